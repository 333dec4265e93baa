package com.obriren.kotumb.app.Utility.ImgeCroper;

/**
 * Error log with a fixed tag, for messages that need no tag of their own.
 */
public class Log {

    private static final String TAG = "ImgeCroper";

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
