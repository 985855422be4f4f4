/*
 * Lists the user states as an XML enum keyed by constant name. fromValue("READY") returns READY,
 * while an unknown or lower-case string throws IllegalArgumentException.
 */
package com.alrotix.finesseclient.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "state")
@XmlEnum
public enum State {

    LOGOUT,
    LOGIN,
    NOT_READY,
    READY,
    RESERVED,
    RESERVED_OUTBOUND,
    RESERVED_OUTBOUND_PREVIEW,
    TALKING,
    WORK,
    WORK_READY,
    UNKNOWN;

    public String value() {
        return name();
    }

    public static State fromValue(String v) {
        return valueOf(v);
    }
}
