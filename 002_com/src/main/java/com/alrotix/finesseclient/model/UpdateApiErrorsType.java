/*
 * Wraps the repeated apiError elements of an update into a list with one UpdateApiErrorType per
 * element, in document order.
 */
package com.alrotix.finesseclient.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateApiErrorsType", propOrder = {
        "apiErrors"
})
public class UpdateApiErrorsType {

    @XmlElement(name = "apiError", required = true)
    protected List<UpdateApiErrorType> apiErrors;

    // Creates the list on the first call and returns it live, so it is never null and callers
    // change it in place.
    public List<UpdateApiErrorType> getApiErrors() {
        if (apiErrors == null) {
            apiErrors = new ArrayList<UpdateApiErrorType>();
        }
        return this.apiErrors;
    }
}
