/*
 * Turns a response body into the type named by the subclass's type argument, and passes it to
 * onSuccess; errors go to onError.
 */
package com.weltario.play.http.callback;

import com.google.gson.Gson;
import com.weltario.play.http.error.AppException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the body with Gson into the type argument of the subclass; a raw subclass gets the body
 * as a String.
 */
public abstract class JsonCallback<T> extends AbstractCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onError(AppException e);

    @Override
    @SuppressWarnings("unchecked")
    protected T parse(byte[] body) throws Exception {
        String json = new String(body, "UTF-8");
        Class<?> subclass = getClass();
        // Climbs from the runtime class to the direct subclass of JsonCallback, because that
        // class's generic superclass holds T. For an anonymous new JsonCallback<LoginBean>()
        // {...}, the loop does not run and T resolves to LoginBean.
        while (subclass.getSuperclass() != JsonCallback.class) {
            subclass = subclass.getSuperclass();
        }
        Type type = subclass.getGenericSuperclass();
        // A subclass that extends JsonCallback without a type argument gets the decoded text as
        // is.
        if (!(type instanceof ParameterizedType)) {
            return (T) json;
        }
        T result = new Gson().fromJson(json, ((ParameterizedType) type).getActualTypeArguments()[0]);
        // Gson gives null for an empty body, which becomes an error here rather than a null passed
        // to onSuccess.
        if (result == null) {
            throw new IllegalStateException("Empty response");
        }
        return result;
    }

    @Override
    protected void deliverSuccess(T result) {
        onSuccess(result);
    }

    @Override
    protected void deliverError(AppException e) {
        onError(e);
    }
}
