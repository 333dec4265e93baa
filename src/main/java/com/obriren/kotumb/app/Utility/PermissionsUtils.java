package com.obriren.kotumb.app.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for taking or picking a picture (camera and external storage).
 */
public class PermissionsUtils {

    /**
     * Request code of the permission request; callers reopen the picker in
     * onRequestPermissionsResult when this code comes back fully granted.
     */
    private static final int REQUEST_CODE = 2;

    private static PermissionsUtils instance;

    private PermissionsUtils() {
    }

    public static synchronized PermissionsUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /**
     * True when every required permission is already granted. Otherwise the missing ones are
     * requested with code 2 (when the context is an Activity) and false is returned; the answer
     * arrives in the activity's onRequestPermissionsResult.
     */
    public boolean requiredPermissionsGranted(Context context) {
        List<String> required = new ArrayList<>();
        required.add(Manifest.permission.CAMERA);
        // From Android 13 on the storage permissions are never granted to apps, so asking for
        // them would always fail.
        if (Build.VERSION.SDK_INT < 33) {
            required.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            required.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : required) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
        }
        return false;
    }

    /**
     * True when the result holds at least one entry and all of them are granted. An empty result
     * means the request was interrupted.
     */
    public boolean areAllPermissionsGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
