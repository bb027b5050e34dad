/*
 * Plain stand-in for the outside sign-in service SDK (its result callback), for use under
 * Robolectric; nothing leaves the machine.
 */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
