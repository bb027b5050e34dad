/*
 * The one checked error type that every request failure reaches the callbacks as. The cause may be
 * null, as it is for an HTTP status error.
 */
package com.weltario.play.http.error;

/**
 * A request that did not give a usable answer: no connection, an HTTP error or a body that could
 * not be parsed.
 */
public class AppException extends Exception {

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
