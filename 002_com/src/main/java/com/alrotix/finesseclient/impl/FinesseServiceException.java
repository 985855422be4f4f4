/*
 * Checked exception for failed API calls: it holds either the parsed REST error list or the parsed
 * update error list, and its message joins a localised prefix from the lang resource bundle with
 * the first error's message.
 */
package com.alrotix.finesseclient.impl;

import com.alrotix.finesseclient.model.ApiErrorType;
import com.alrotix.finesseclient.model.ApiErrors;
import com.alrotix.finesseclient.model.UpdateApiErrorType;
import com.alrotix.finesseclient.model.UpdateApiErrorsType;

import java.util.ResourceBundle;

public class FinesseServiceException extends Exception {

    private ApiErrors errors;
    private UpdateApiErrorsType updateErrors;

    public FinesseServiceException(ApiErrors errors) {
        // Needs at least one error in the list and a problemRest key in the bundle; with an empty
        // list, get(0) throws instead.
        super(ResourceBundle.getBundle("com.alrotix.desktopagent.bundle.lang").getString("problemRest") + ": " + ((ApiErrorType) errors.getApiErrors().get(0)).getErrorMessage());
        this.errors = errors;
    }

    /**
     * Same pattern for update errors, using the problemXmpp bundle key and storing them in
     * updateErrors.
     */
    public FinesseServiceException(UpdateApiErrorsType errors) {
        super(ResourceBundle.getBundle("com.alrotix.desktopagent.bundle.lang").getString("problemXmpp") + ": " + ((UpdateApiErrorType) errors.getApiErrors().get(0)).getErrorMessage());
        this.updateErrors = errors;
    }

}
