/*
 * Holds one apiError entry of an update: the error type and message as strings and a numeric
 * errorData, bound in the listed element order.
 */
package com.alrotix.finesseclient.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateApiErrorType", propOrder = {
    "errorType",
    "errorData",
    "errorMessage"
})
public class UpdateApiErrorType {

    @XmlElement(required = true)
    protected String errorType;
    // A primitive int, so a missing errorData element reads as 0, the same as an explicit zero.
    protected int errorData;
    @XmlElement(required = true)
    protected String errorMessage;

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String value) {
        this.errorType = value;
    }

    public int getErrorData() {
        return errorData;
    }

    public void setErrorData(int value) {
        this.errorData = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }
}
