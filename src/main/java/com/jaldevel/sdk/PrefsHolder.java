package com.jaldevel.sdk;

import android.content.SharedPreferences;

/**
 * Holds a reference to the SDK shared preferences.
 */
public final class PrefsHolder {

    SharedPreferences preferences;
}
