package com.alrotix.finesseclient.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <pre>
 * &lt;complexType name="ApiErrorsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ApiError" type="{}ApiErrorType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApiErrorsType", propOrder = {
    "apiErrors"
})
@XmlRootElement(name = "ApiErrors")
public class ApiErrors {

    @XmlElement(name = "ApiError", required = true)
    protected List<ApiErrorType> apiErrors;

    /**
     * Default no-arg constructor
     */
    public ApiErrors() {
        super();
    }

    /**
     * Gets the value of the apiErrors property.
     */
    public List<ApiErrorType> getApiErrors() {
        if (apiErrors == null) {
            apiErrors = new ArrayList<>();
        }
        return this.apiErrors;
    }

}
