package com.obriren.kotumb.app;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the callback of each Snackbar the app shows. The material library keeps a Snackbar that
 * waits behind the current one only weakly. On a device the current one times out within
 * seconds; the paused clock keeps it up until a new one replaces it, so a garbage collection
 * while the new one waits for the old one to slide out would drop it unseen.
 */
@Implements(className = ShadowSnackbarManager.MANAGER, isInAndroidSdk = false)
public class ShadowSnackbarManager {
    static final String MANAGER = "com.google.android.material.snackbar.SnackbarManager";
    static final List<Object> shown = new ArrayList<>();

    @RealObject
    private Object manager;

    @Implementation
    protected void show(int duration, @ClassName(MANAGER + "$Callback") Object callback) throws ClassNotFoundException {
        shown.add(callback);
        Class<?> callbackType = Class.forName(MANAGER + "$Callback", false, manager.getClass().getClassLoader());
        Shadow.directlyOn(manager, MANAGER, "show",
                ClassParameter.from(int.class, duration), ClassParameter.from(callbackType, callback));
    }
}
