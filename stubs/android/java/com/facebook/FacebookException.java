/*
 * Plain stand-in for the outside sign-in service SDK (its error type), for use under
 * Robolectric; nothing leaves the machine.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
