/*
 * An agent's state record, meaning a key, a state, a reason code, a creation time and a duration.
 * It is written to and read from Chronicle bytes in a fixed field order.
 */
package com.alrotix.agent.ui.persistence;

import net.openhft.chronicle.bytes.BytesIn;
import net.openhft.chronicle.bytes.BytesMarshallable;
import net.openhft.chronicle.bytes.BytesOut;

public class UserStateEntity implements BytesMarshallable {

    private long key;
    private String state;
    private String reasonCode;
    private long timestamp;
    private int duration;

    /**
     * Needed to create an empty instance that readMarshallable then fills.
     */
    public UserStateEntity() {
    }

    public UserStateEntity(long key, String state, String reasonCode) {
        this.key = key;
        this.state = state;
        this.reasonCode = reasonCode;
        // Milliseconds since the epoch at construction; duration stays 0 until setDuration is
        // called.
        this.timestamp = System.currentTimeMillis();
    }

    public long getKey() {
        return key;
    }

    public String getState() {
        return state;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void readMarshallable(BytesIn bytes) {
        // Fields are read in the same order and with the same types as writeMarshallable writes
        // them. Changing one side without the other misreads every field that follows.
        key = bytes.readLong();
        state = bytes.readUtf8();
        reasonCode = bytes.readUtf8();
        timestamp = bytes.readLong();
        duration = bytes.readInt();
    }

    @Override
    public void writeMarshallable(BytesOut bytes) {
        bytes.writeLong(key);
        bytes.writeUtf8(state);
        bytes.writeUtf8(reasonCode);
        bytes.writeLong(timestamp);
        bytes.writeInt(duration);
    }

}
