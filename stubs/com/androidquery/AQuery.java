/*
 * Stand-in for the android-query library (com.androidquery.AQuery).
 * Why: the only served jar (0.25.9) has no post(String, JSONObject, Class, AjaxCallback) that the
 * project calls (API differs), and it needs org.apache.http at run time. Written from the
 * project's calls only: ajax GET / POST-form / post(JSONObject) through AjaxCallback, and
 * id(View).image(...) which loads the picture in the background and shows the fallback drawable
 * when loading fails.
 */
package com.androidquery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AQuery {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private static final ExecutorService IMAGE_EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "AQuery-image");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    // Memory cache for image(..., memCache = true, ...), sized to an eighth of the heap.
    private static final LruCache<String, Bitmap> MEMORY =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    // The url each ImageView is waiting for; a recycled view only shows its latest request.
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private View view;

    public AQuery(Context context) {
    }

    public AQuery id(View view) {
        this.view = view;
        return this;
    }

    public AQuery image(String url) {
        return image(url, true, true, 0, 0);
    }

    /**
     * Loads url into the current ImageView. A positive targetWidth downsamples the picture to
     * about that width; fallbackId (when not 0) is shown if the picture cannot be loaded.
     * fileCache is accepted but not used: the stand-in keeps pictures in memory only.
     */
    public AQuery image(final String url, final boolean memCache, boolean fileCache, final int targetWidth, final int fallbackId) {
        if (!(view instanceof ImageView)) {
            return this;
        }
        final ImageView imageView = (ImageView) view;
        if (url == null) {
            if (fallbackId != 0) {
                imageView.setImageResource(fallbackId);
            }
            return this;
        }
        Bitmap cached = memCache ? MEMORY.get(url) : null;
        if (cached != null) {
            PENDING.remove(imageView);
            imageView.setImageBitmap(cached);
            return this;
        }
        PENDING.put(imageView, url);
        IMAGE_EXECUTOR.execute(() -> {
            final Bitmap bitmap = download(url, targetWidth);
            MAIN.post(() -> {
                if (!url.equals(PENDING.get(imageView))) {
                    return;
                }
                PENDING.remove(imageView);
                if (bitmap != null) {
                    if (memCache) {
                        MEMORY.put(url, bitmap);
                    }
                    imageView.setImageBitmap(bitmap);
                } else if (fallbackId != 0) {
                    imageView.setImageResource(fallbackId);
                }
            });
        });
        return this;
    }

    public <K> AQuery ajax(String url, Class<K> type, AjaxCallback<K> callback) {
        callback.url(url).type(type);
        return ajax(callback);
    }

    /** Sends params as a form POST (values by toString(), null values left out). */
    public <K> AQuery ajax(String url, Map<String, ?> params, Class<K> type, AjaxCallback<K> callback) {
        callback.url(url).type(type);
        callback.params(params);
        return ajax(callback);
    }

    public <K> AQuery ajax(AjaxCallback<K> callback) {
        callback.async();
        return this;
    }

    /** Sends json as an application/json POST body. */
    public <K> AQuery post(String url, JSONObject json, Class<K> type, AjaxCallback<K> callback) {
        callback.url(url).type(type);
        callback.json(json);
        return ajax(callback);
    }

    private static Bitmap download(String url, int targetWidth) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            byte[] data;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (targetWidth > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= targetWidth) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
