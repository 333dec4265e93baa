/*
 * Stand-in for the coreprogress library by lizhangqu (io.github.lizhangqu.coreprogress.ProgressHelper).
 * Why: not served by Maven. Written from the project's call: withProgress(RequestBody,
 * ProgressUIListener) returns an okhttp3 RequestBody that counts the bytes written and reports
 * them to the listener on the main thread.
 */
package io.github.lizhangqu.coreprogress;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a RequestBody so that writing it posts start, one progress update per chunk written (bytes
 * so far, total, fraction or -1 when the length is not positive, bytes per second since start) and
 * finish to the main thread.
 */
public final class ProgressHelper {

    private ProgressHelper() {
    }

    public static RequestBody withProgress(final RequestBody requestBody, final ProgressUIListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return requestBody.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                final long startTime = SystemClock.elapsedRealtime();
                main.post(() -> listener.onUIProgressStart(total));
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final long done = written;
                        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - startTime);
                        final float speed = done * 1000f / elapsed;
                        final float percent = total > 0 ? (float) done / total : -1f;
                        main.post(() -> listener.onUIProgressChanged(done, total, percent, speed));
                    }
                });
                requestBody.writeTo(counting);
                counting.flush();
                main.post(listener::onUIProgressFinish);
            }
        };
    }
}
