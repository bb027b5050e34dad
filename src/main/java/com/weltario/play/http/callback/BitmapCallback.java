/*
 * Decodes a response body as an image and passes the result or the error to onSuccess or
 * onFailure.
 */
package com.weltario.play.http.callback;

import android.graphics.BitmapFactory;

import com.weltario.play.http.error.AppException;

/**
 * Decodes the body as a Bitmap.
 */
public abstract class BitmapCallback<T> extends AbstractCallback<T> {

    public abstract void onSuccess(T bitmap);

    public abstract void onFailure(AppException e);

    @Override
    @SuppressWarnings("unchecked")
    protected T parse(byte[] body) {
        // decodeByteArray returns null for bytes it cannot decode. Throwing here makes deliver
        // report "Unreadable response" instead of handing null to onSuccess.
        T bitmap = (T) BitmapFactory.decodeByteArray(body, 0, body.length);
        if (bitmap == null) {
            throw new IllegalStateException("Not an image");
        }
        return bitmap;
    }

    @Override
    protected void deliverSuccess(T result) {
        onSuccess(result);
    }

    @Override
    protected void deliverError(AppException e) {
        onFailure(e);
    }
}
