package com.alrotix.desktopagent.exception;

import com.alrotix.desktopagent.model.UpdateApiErrorType;
import com.alrotix.desktopagent.model.UpdateApiErrorsType;

import java.util.ResourceBundle;

public class FinesseServiceException extends Exception {

    private UpdateApiErrorsType updateErrors;

    public FinesseServiceException(UpdateApiErrorsType errors) {
        // The message is the "problemXmpp" text from the lang bundle, followed by the first API
        // error's message. The errors therefore need at least one entry.
        super(ResourceBundle.getBundle("com.alrotix.desktopagent.bundle.lang").getString("problemXmpp") + ": " + ((UpdateApiErrorType) errors.getApiErrors().get(0)).getErrorMessage());
        this.updateErrors = errors;
    }

}
