/*
 * A checked exception that carries only a message string.
 */
package com.alrotix.desktopagent.exception;

public class LoginException extends Exception {

    public LoginException(String message) {
        super(message);
    }
}
