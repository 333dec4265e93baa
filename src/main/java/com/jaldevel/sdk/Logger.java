package com.jaldevel.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Logging and request helpers of the SDK: log output, the device and SDK details sent with each
 * request, and the parameter encodings used before a request is encrypted.
 */
final class Logger {

    private static final String TAG = "Jaldevel";

    /**
     * Encryption key last stored; returned when the key preferences can't be read.
     */
    static String lastKey;
    /**
     * "version:subversion" of this SDK
     */
    static String sdkVersion;
    /**
     * Android id of the device
     */
    static String deviceId;

    public Logger() {
    }

    static void log(String message) {
        Log.d(TAG, message);
    }

    static void logError(String where, Exception e) {
        Log.e(TAG, where, e);
    }

    static void logException(String where, Exception e) {
        Log.e(TAG, where, e);
    }

    /**
     * The parameters as a URL-encoded query string, e.g. "a=1&b=x%20y".
     */
    static String encodeParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            logError("Logger : encodeParams", e);
        }
        return builder.toString();
    }

    /**
     * The parameters as a JSON object string.
     */
    static String mapToString(Map<String, String> params) {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                object.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        } catch (JSONException e) {
            logError("Logger : mapToString", e);
        }
        return object.toString();
    }

    /**
     * True when the text is a JSON object or a JSON array.
     */
    static boolean isValidJson(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            try {
                new JSONArray(text);
                return true;
            } catch (Exception e1) {
                return false;
            }
        }
    }

    /**
     * Milliseconds from start to end, as text.
     */
    static String getTimeDifference(long start, long end) {
        return String.valueOf(end - start);
    }

    /**
     * The parameters every request carries: app and publisher ids, device and SDK details, and the
     * values the app and the SDK have stored in the SDK preferences. The map is new on each call
     * and may be changed by the caller.
     */
    Map<String, String> getRequestParams(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.survey.one.library.shared.preference",
                Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", prefs.getString("app_id", ""));
        params.put("publisher_key", prefs.getString("publisher_key", ""));
        params.put("device_id", deviceId == null ? "" : deviceId);
        params.put("google_ad_id", prefs.getString("google_ad_id", ""));
        params.put("sdk_full_version", sdkVersion == null ? "" : sdkVersion);
        params.put("package_name", context.getPackageName());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("ip_location", prefs.getString("IPlocation", ""));
        params.put("cell_id", prefs.getString("cellID", "NOT_SET"));
        params.put("cell_location_code", prefs.getString("cellLocationCode", "NOT_SET"));
        params.put("cell_mcc", prefs.getString("cellMCC", "NOT_SET"));
        params.put("cell_mnc", prefs.getString("cellMNC", "NOT_SET"));
        params.put("age", prefs.getString("age_by_app", ""));
        params.put("gender", prefs.getString("gender_by_app", ""));
        params.put("backfill", prefs.getString("backfill_by_app", ""));
        params.put("cadre", prefs.getString("cadre_by_app", ""));
        params.put("user_name", prefs.getString("end_user_name", ""));
        params.put("email", prefs.getString("email_by_app", ""));
        params.put("custom_field", prefs.getString("customField", ""));
        params.put("test_token", prefs.getString("survey_test_code", ""));
        params.put("user_counter", String.valueOf(prefs.getInt("user_counter", 0)));
        if (prefs.getString("allowLocationDetection", "").equalsIgnoreCase("true")) {
            Location location = new LocationFinder().getLastLocation(context);
            if (location != null) {
                params.put("latitude", String.valueOf(location.getLatitude()));
                params.put("longitude", String.valueOf(location.getLongitude()));
            }
        }
        return params;
    }
}
