/*
 * Dialog states bound to the XML type dialogState; each constant maps to and from its exact name.
 */
package com.alrotix.desktopagent.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * This enum represents dialog state.
 *
 *
 */
@XmlType(name = "dialogState")
@XmlEnum
public enum DialogState {
    INITIATING,
    INITIATED,
    ALERTING,
    ACTIVE,
    FAILED,
    DROPPED,
    ACCEPTED;

    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive and throws IllegalArgumentException for unknown text.
     */
    public static DialogState fromValue(String v) {
        return valueOf(v);
    }

}
