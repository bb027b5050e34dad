/*
 * Runs each Request on its own new thread. If the override property is set, the backend host is
 * swapped first. The call is then made with 15-second timeouts, and the whole body is read into
 * memory and handed to the request's callback for parsing. Connection errors, read errors and
 * non-200 statuses are posted to the main looper as an AppException instead. Both paths use the
 * callback, so setCallback must run before performRequest.
 */
package com.weltario.play.http;

import android.os.Handler;
import android.os.Looper;

import com.weltario.play.http.error.AppException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs each request on a background thread and delivers its result on the main looper. The
 * system property nuts.api.url, when set, replaces the backend host of every request.
 */
public class RequestManager {

    private static final String API_HOST = "https://api.gamesdk.example";

    private static RequestManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two threads calling it at the same time cannot each create a manager.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Starts one new thread per call and returns at once, so the caller learns the result only
     * through the callback.
     */
    public void performRequest(final Request request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        }).start();
    }

    private void execute(final Request request) {
        try {
            String url = request.url;
            String apiUrl = System.getProperty("nuts.api.url");
            if (apiUrl != null && url.startsWith(API_HOST)) {
                url = apiUrl + url.substring(API_HOST.length());
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(request.method.name());
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            // Only status 200 counts as success, so 201 or 204 are reported as errors too; the
            // message carries the status and the final url.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new AppException("HTTP " + status + " " + url, null);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until the stream reports its end, appending each chunk, so a body of any
            // length ends up as one array.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            // deliver parses on this worker thread and posts the outcome to the main looper
            // itself.
            request.callback.deliver(mainHandler, body.toByteArray());
        } catch (final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.callback.fail(e instanceof AppException ? (AppException) e
                            : new AppException(e.toString(), e));
                }
            });
        }
    }
}
