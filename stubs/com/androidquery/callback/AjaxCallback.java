/*
 * Stand-in for the android-query library (com.androidquery.callback.AjaxCallback).
 * Why: android-query is replaced by a stand-in because the served jar lacks
 * AQuery.post(String, JSONObject, Class, AjaxCallback) (API differs). Written from the project's
 * calls: callback(String, T, AjaxStatus) overridden by callers, and the chainable url / type /
 * method / header. The request runs with HttpURLConnection on a background thread and
 * callback(...) is called on the main thread. The result is the parsed body of a 2xx response
 * (JSONObject or String); otherwise it is null and the status tells the HTTP code or
 * NETWORK_ERROR.
 */
package com.androidquery.callback;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AjaxCallback<T> {

    private static final int METHOD_POST = 1;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "AQuery-ajax");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    private Class<T> type;
    private int method = -1;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body;
    private String contentType;

    /** Called on the main thread when the request has finished. */
    public void callback(String url, T object, AjaxStatus status) {
    }

    public AjaxCallback<T> url(String url) {
        this.url = url;
        return this;
    }

    public AjaxCallback<T> type(Class<T> type) {
        this.type = type;
        return this;
    }

    /** AQuery.METHOD_GET (0) or AQuery.METHOD_POST (1). */
    public AjaxCallback<T> method(int method) {
        this.method = method;
        return this;
    }

    public AjaxCallback<T> header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Form parameters, sent as application/x-www-form-urlencoded POST body. */
    public AjaxCallback<T> params(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(e.getKey())).append('=').append(encode(e.getValue().toString()));
            }
        }
        body = sb.toString();
        contentType = "application/x-www-form-urlencoded;charset=UTF-8";
        return this;
    }

    /** A JSON object sent as application/json POST body. */
    public AjaxCallback<T> json(JSONObject json) {
        body = json.toString();
        contentType = "application/json";
        return this;
    }

    /** Starts the request on a background thread. */
    public void async() {
        final String requestUrl = url;
        EXECUTOR.execute(() -> {
            int code;
            T result = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(requestUrl.replace(" ", "%20")).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    connection.setRequestProperty(h.getKey(), h.getValue());
                }
                boolean post = body != null || method == METHOD_POST;
                connection.setRequestMethod(post ? "POST" : "GET");
                if (post) {
                    byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
                    connection.setDoOutput(true);
                    if (contentType != null) {
                        connection.setRequestProperty("Content-Type", contentType);
                    }
                    connection.setFixedLengthStreamingMode(bytes.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(bytes);
                    }
                }
                code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    result = transform(read(connection.getInputStream()));
                }
            } catch (IOException e) {
                code = AjaxStatus.NETWORK_ERROR;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final AjaxStatus status = new AjaxStatus(code);
            final T object = result;
            MAIN.post(() -> callback(requestUrl, object, status));
        });
    }

    private T transform(String text) {
        if (type == null) {
            return null;
        }
        try {
            if (type == JSONObject.class) {
                return type.cast(new JSONObject(text));
            }
            if (type == String.class) {
                return type.cast(text);
            }
        } catch (Exception e) {
            // not a JSON object: no result
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
