/*
 * Plain stand-in for the outside store-billing library (an operation's result), for use under
 * Robolectric; nothing leaves the machine.
 */
package com.weltario.play.utils.billing;

public class IabResult {
    private final int response;
    private final String message;

    /**
     * Stores the message unchanged, while the library's version appends a response description to
     * it.
     */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
