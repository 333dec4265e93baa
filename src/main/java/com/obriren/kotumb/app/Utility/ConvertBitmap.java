package com.obriren.kotumb.app.Utility;

import android.graphics.Bitmap;

public class ConvertBitmap {

    /**
     * Longest side, in pixels, of a picked picture; the same limit the image picker is set up
     * with.
     */
    private static final int MAX_SIZE = 500;

    /**
     * Scales the bitmap down, keeping its aspect ratio, so neither side exceeds 500 px; e.g.
     * 2000×1500 becomes 500×375. A bitmap already within the limit, or null, is returned as is.
     * The input is left untouched.
     */
    public static Bitmap Mytransform(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest <= MAX_SIZE) {
            return bitmap;
        }
        float scale = (float) MAX_SIZE / longest;
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
