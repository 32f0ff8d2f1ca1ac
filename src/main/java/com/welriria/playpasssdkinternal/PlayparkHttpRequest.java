/*
 * Runs each HTTP exchange on a new thread and returns either the parsed JSON object or the failure
 * text through a callback posted to the main looper. sendRequest starts the thread. request opens
 * the connection, writes a URL-encoded form body when the instance was built for POST, and reads
 * the whole response as UTF-8. Any exception, including a non-200 status or a body that is not a
 * JSON object, ends in onFailure.
 */
package com.welriria.playpasssdkinternal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Sends a request to the account API off the main thread and answers on the main thread. */
public class PlayparkHttpRequest {
    private final boolean isPost;
    /**
     * Bound to the main looper, so both callbacks run on the UI thread whatever thread started the
     * request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PlayparkHttpRequest(boolean isPost) {
        this.isPost = isPost;
    }

    public static abstract class HttpRequestCallback {
        public abstract void onSuccess(JsonObject jsonResult);

        /**
         * Not abstract, so a subclass that does not override it only gets this log line.
         */
        public void onFailure(String message) {
            Log.d(PlaypassConstant.WELRIRIA_LOGTAG, "Request failed : " + message);
        }
    }

    public void sendRequest(final String url, final List<NameValuePair> params, final HttpRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getAsJsonObject throws for a JSON array or primitive, so such a body also
                    // goes to onFailure.
                    final JsonObject result = JsonParser.parseString(request(url, params)).getAsJsonObject();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the exception's class and message reach the callback. For
                            // example, a 500 status arrives as "java.lang.Exception: HTTP 500".
                            callback.onFailure(e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private String request(String url, List<NameValuePair> params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // In GET mode no body is written and the connection keeps its default GET method, so
            // params are not sent at all.
            if (isPost) {
                StringBuilder body = new StringBuilder();
                if (params != null) {
                    for (NameValuePair pair : params) {
                        // The separator comes before every pair except the first. For example,
                        // id=a and key=b give id=a&key=b, with each name and value URL-encoded and
                        // a null value sent as empty.
                        if (body.length() > 0) body.append('&');
                        body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                    }
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Any status other than 200, including other 2xx codes, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            in.close();
            return response.toString("UTF-8");
        } finally {
            // Runs after success and after any exception, including the thrown status error.
            connection.disconnect();
        }
    }
}
