/*
 * Turns a decoded bitmap upright using the EXIF orientation tag of the image file it came from.
 * rotateImage asks getImageOrientation for an angle of 0, 90, 180 or 270 degrees. When the angle
 * is not zero, it draws a rotated copy and recycles the input.
 */
package com.obriren.kotumb.app.Utility;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.IOException;

public class RotateImageCode {

    public static Bitmap rotateImage(Bitmap bitmap, File file) {
        // A null bitmap returns null without reading the file.
        if (bitmap == null) return null;
        try {
            int orientation = getImageOrientation(file.getAbsolutePath());

            // Zero returns the same object, not recycled, so callers should always use the
            // returned bitmap.
            if (orientation == 0)
                return bitmap;

            Matrix matrix = new Matrix();
            // The pivot is the centre, and createBitmap sizes the output to the rotated bounds, so
            // a 400x300 bitmap tagged 90 comes back as 300x400; the true argument filters pixels
            // during the transform.
            matrix.postRotate(orientation, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // From here on the input bitmap can no longer be drawn; only the returned copy is
            // valid.
            bitmap.recycle();
            return bmRotated;
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Maps only the three rotation tags to degrees; normal, flipped, transposed or missing tags
     * give 0, and if the file cannot be read the error is printed and 0 is returned.
     */
    public static int getImageOrientation(String filePath) throws IOException {
        int rotate = 0;

        Matrix matrix = new Matrix();

        try {
            android.media.ExifInterface exif = new android.media.ExifInterface(filePath);
            int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_UNDEFINED);

            if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                rotate = 90;
            } else if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                rotate = 180;
            } else if (orientation == android.media.ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                rotate = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

}
