/*
 * Base for response handlers. RequestManager calls deliver with the raw body from its worker
 * thread, and calls fail on the main thread for errors in the call itself. Subclasses supply parse
 * and the two deliver hooks.
 */
package com.weltario.play.http.callback;

import android.os.Handler;

import com.weltario.play.http.error.AppException;

/**
 * Turns a response body into T on the request's thread, then reports on the main looper.
 */
public abstract class AbstractCallback<T> {

    protected abstract T parse(byte[] body) throws Exception;

    protected abstract void deliverSuccess(T result);

    protected abstract void deliverError(AppException e);

    /**
     * parse runs on the calling worker thread, and only the outcome is posted. An exception from
     * parse becomes an "Unreadable response" AppException that keeps it as the cause.
     */
    public void deliver(Handler handler, byte[] body) {
        try {
            final T result = parse(body);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliverSuccess(result);
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliverError(new AppException("Unreadable response", e));
                }
            });
        }
    }

    /**
     * Does not post through a handler, so the caller must already be on the main thread, as
     * RequestManager's error path is.
     */
    public void fail(AppException e) {
        deliverError(e);
    }
}
