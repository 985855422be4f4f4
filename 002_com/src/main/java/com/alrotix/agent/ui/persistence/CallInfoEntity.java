/*
 * Holds one call-history record and writes it to, or reads it from, the binary form used by the
 * Chronicle map in CallInfoRepository. The eight-argument constructor fills everything but key,
 * which stays 0 until the repository's save assigns the next generated value. writeMarshallable
 * and readMarshallable move the fields in one fixed sequence: the key, four strings, the two
 * longs, then two more strings. The no-argument constructor lets the map build an empty instance
 * before reading into it.
 */
package com.alrotix.agent.ui.persistence;

import net.openhft.chronicle.bytes.BytesIn;
import net.openhft.chronicle.bytes.BytesMarshallable;
import net.openhft.chronicle.bytes.BytesOut;

public class CallInfoEntity implements BytesMarshallable {

    /**
     * Map key for this record, also serialized as the first field so a read entity carries its own
     * key.
     */
    private long key;
    private String id;
    private String name;
    private String phoneNumber;
    private String callVariables;
    /**
     * Passed to new Date(...) by CallInfoRepository.fetchReverse, so it is read as epoch
     * milliseconds.
     */
    private long startCall;
    private long duration;
    private String type;
    private String contactName;

    public CallInfoEntity() {
    }

    public CallInfoEntity(String id, String name, String phoneNumber, String callVariables, long startCall, long duration, String type, String contactName) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.callVariables = callVariables;
        this.startCall = startCall;
        this.duration = duration;
        this.type = type;
        this.contactName = contactName;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCallVariables() {
        return callVariables;
    }

    public void setCallVariables(String callVariables) {
        this.callVariables = callVariables;
    }

    public long getStartCall() {
        return startCall;
    }

    public void setStartCall(long startCall) {
        this.startCall = startCall;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void readMarshallable(BytesIn bytes) {
        key = bytes.readLong();
        id = bytes.readUtf8();
        name = bytes.readUtf8();
        phoneNumber = bytes.readUtf8();
        callVariables = bytes.readUtf8();
        startCall = bytes.readLong();
        duration = bytes.readLong();
        type = bytes.readUtf8();
        contactName = bytes.readUtf8();
    }

    @Override
    public void writeMarshallable(BytesOut bytes) {
        bytes.writeLong(key);
        bytes.writeUtf8(id);
        bytes.writeUtf8(name);
        bytes.writeUtf8(phoneNumber);
        bytes.writeUtf8(callVariables);
        bytes.writeLong(startCall);
        bytes.writeLong(duration);
        bytes.writeUtf8(type);
        bytes.writeUtf8(contactName);
    }

    @Override
    public String toString() {
        return "CallInfoEntity{" +
                "key=" + key +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", callVariables='" + callVariables + '\'' +
                ", startCall=" + startCall +
                ", duration=" + duration +
                ", type=" + type +
                ", contactName=" + contactName +
                '}';
    }
}
