package com.obriren.kotumb.app.Utility.ImgeCroper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picked picture and hands the result back to the starting activity:
 * Crop.of(source, destination).asSquare().start(activity). The cropped JPEG is written to
 * destination on a background thread; the activity then gets onActivityResult with request code
 * REQUEST_CROP (6709), RESULT_OK and an intent from which getOutput(intent) reads the
 * destination. A picture that cannot be read or written gives RESULT_CANCELED.
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;

    /**
     * Longest side, in pixels, the source is decoded at, so large camera pictures fit in memory.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    private final Uri source;
    private final Uri destination;
    private boolean square;

    private Crop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * Crops to the largest centred square, e.g. 1200×800 becomes the middle 800×800. Without it
     * the whole picture is kept.
     */
    public Crop asSquare() {
        square = true;
        return this;
    }

    public void start(Activity activity) {
        Intent data = new Intent();
        data.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        final PendingIntent result = activity.createPendingResult(REQUEST_CROP, data,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        final ContentResolver resolver = activity.getContentResolver();

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean cropped = crop(resolver);
                try {
                    result.send(cropped ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                } catch (PendingIntent.CanceledException e) {
                    Log.e("Crop result not delivered: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * The destination of a successful crop, or null when the intent carries none.
     */
    public static Uri getOutput(Intent result) {
        if (result == null) {
            return null;
        }
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    private boolean crop(ContentResolver resolver) {
        if (source == null || destination == null) {
            Log.e("Crop needs a source and a destination");
            return false;
        }
        try {
            Bitmap bitmap = decode(resolver);
            if (bitmap == null) {
                Log.e("Crop could not decode " + source);
                return false;
            }
            if (square) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap squared = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                        (bitmap.getHeight() - side) / 2, side, side);
                if (squared != bitmap) {
                    bitmap.recycle();
                }
                bitmap = squared;
            }
            OutputStream out = resolver.openOutputStream(destination);
            if (out == null) {
                Log.e("Crop could not open " + destination);
                return false;
            }
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            Log.e("Crop failed: " + e);
            return false;
        }
    }

    private Bitmap decode(ContentResolver resolver) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(source);
        if (in == null) {
            return null;
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        in = resolver.openInputStream(source);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
