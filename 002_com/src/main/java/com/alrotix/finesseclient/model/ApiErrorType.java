package com.alrotix.finesseclient.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApiErrorType", propOrder = {
    "errorType",
    "errorData",
    "errorMessage"
})
public class ApiErrorType {

    @XmlElement(name = "ErrorType", required = true)
    protected String errorType;
    @XmlElement(name = "ErrorData")
    protected int errorData;
    @XmlElement(name = "ErrorMessage", required = true)
    protected String errorMessage;

    /**
     * Default no-arg constructor
     */
    public ApiErrorType() {
        super();
    }

    /**
     * Gets the value of the errorType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getErrorType() {
        return errorType;
    }

    /**
     * Sets the value of the errorType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setErrorType(String value) {
        this.errorType = value;
    }

    /**
     * Gets the value of the errorData property.
     */
    public int getErrorData() {
        return errorData;
    }

    /**
     * Sets the value of the errorData property.
     */
    public void setErrorData(int value) {
        this.errorData = value;
    }

    /**
     * Gets the value of the errorMessage property.
     *
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets the value of the errorMessage property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }

}
