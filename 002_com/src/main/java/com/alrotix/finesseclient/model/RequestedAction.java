/*
 * Lists the call actions as an XML enum, and each constant maps to its own name. So
 * fromValue("HOLD") returns HOLD, while "hold" or null throws.
 */
package com.alrotix.finesseclient.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "requestedAction")
@XmlEnum
public enum RequestedAction {

    MAKE_CALL,
    ANSWER,
    HOLD,
    RETRIEVE,
    DROP,
    UPDATE_CALL_DATA,
    SEND_DTMF,
    CONSULT_CALL,
    CONFERENCE,
    TRANSFER,
    TRANSFER_SST,
    SILENT_MONITOR,
    BARGE_CALL;

    public String value() {
        return name();
    }

    public static RequestedAction fromValue(String v) {
        return valueOf(v);
    }
}
