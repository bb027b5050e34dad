/*
 * One HTTP call: the url and method are fixed at construction, and the callback set afterwards is
 * where RequestManager sends the answer.
 */
package com.weltario.play.http;

import com.weltario.play.http.callback.AbstractCallback;

public class Request {

    public enum RequestMethod {
        GET, POST
    }

    public final String url;

    public final RequestMethod method;

    AbstractCallback<?> callback;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void setCallback(AbstractCallback<?> callback) {
        this.callback = callback;
    }
}
