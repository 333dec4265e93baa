/*
 * Stores strings in two private SharedPreferences files: an "encryption_key" file holding a key
 * fetched from ApiUrls.keyUrl, and a general file for other settings. getEncryptionKey checks
 * isKeyExpired, and once the stored expiry has passed it starts an asynchronous POST. The callback
 * rebuilds the response into a key and writes it through storeEncryptionKey, but the call itself
 * returns whatever is stored at that moment. storeEncryptionKey also copies the key into
 * Logger.lastKey, which getEncryptionKey returns when the preferences file can't be opened.
 */
package com.jaldevel.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppPreferences {
    /**
     * Because the refresh runs on the thread pool, the first call after expiry still returns the
     * old stored value, or failsafeValue if nothing was ever stored. Later calls see the new key
     * once the callback has written it.
     */
    public static String getEncryptionKey(final Context context, String key, String failsafeValue) {
        SharedPreferences sharedPreferences;
        try {
            sharedPreferences = context.getSharedPreferences("encryption_key", Context.MODE_PRIVATE);
        } catch (Exception e) {
            Logger.logException("AppPreferances : getEncryptionKey 1", e);
            return Logger.lastKey;
        }
        if (isKeyExpired(context)) {
            // The key request is posted with an empty parameter map.
            HashMap<String, String> data = new HashMap<>();
            HttpPostTask httpPostTask = new HttpPostTask() {
                @Override
                public void onResult(String output) {
                    ArrayList<String> list = new ArrayList<>();
                    try {
                        String s4 = null, s5 = null, s8 = null;
                        JSONObject jsonObject = new JSONObject(output);
                        JSONArray enkey = jsonObject.getJSONArray("enkey");
                        for (int i = 0; i < enkey.length(); i++) {
                            // Elements 2 and 7 are raised by one and element 4 is lowered by one,
                            // each left-padded to two digits when below 10. For example, "5" at
                            // index 2 becomes "06", and "12" at index 4 becomes "11".
                            if(i==2){
                                s4 = Integer.parseInt(enkey.getString(i)) + 1 < 10 ? "0" + (Integer.parseInt(enkey.getString(i)) + 1) : String.valueOf(Integer.parseInt(enkey.getString(i)) + 1);
                                list.add(s4);
                            }
                            else if(i==4){
                                s5 = Integer.parseInt(enkey.getString(i)) - 1 < 10 ? "0" + (Integer.parseInt(enkey.getString(i)) - 1) : String.valueOf(Integer.parseInt(enkey.getString(i)) - 1);
                                list.add(s5);
                            }
                            else if(i==7){
                                s8 = Integer.parseInt(enkey.getString(i)) + 1 < 10 ? "0" + (Integer.parseInt(enkey.getString(i)) + 1) : String.valueOf(Integer.parseInt(enkey.getString(i)) + 1);
                                list.add(s8);
                            }
                            else {
                                list.add(enkey.getString(i));
                            }
                        }
                        // The key joins elements 0 to 7 in a fixed order, and elements 8 to 10 are
                        // read as well, so the array needs at least 11 entries. Those last three
                        // are concatenated into the lifetime in seconds: "3", "6", "00" gives
                        // 3600.
                        String key = list.get(6) + list.get(1) + list.get(2) + list.get(4) + list.get(3) + list.get(7) + list.get(0) + list.get(5);
                        Long expirationDuration = Long.parseLong(list.get(8) + list.get(9) + list.get(10));
                        // Stored under the name "543", which is the same name every caller in the
                        // document passes to getEncryptionKey.
                        AppPreferences.storeEncryptionKey(context, "543", expirationDuration, key);
                    } catch (JSONException e) {
                        Logger.logException("AppPreferances : getEncryptionKey 2",e);
                    }
                }
            };
            httpPostTask.params = data;
            httpPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ApiUrls.keyUrl);
        }
        String value = sharedPreferences.getString(key, failsafeValue);
        Logger.log("jaldevel key returned : " + key + " : " );
        return value;
    }

    public static void storeEncryptionKey(Context context, String key, Long duration, String data) {
        Logger.lastKey = data;
        SharedPreferences.Editor editor = context.getSharedPreferences("encryption_key", Context.MODE_PRIVATE).edit();
        editor.putString(key, data);
        // Expiry is an absolute time in milliseconds: now plus duration seconds times 1000. A
        // duration of 3600 therefore expires one hour after this write.
        editor.putLong("keyExpirationTime", Long.parseLong(Calendar.getInstance().getTimeInMillis() + "") + (duration * 1000));
        editor.apply();
        Logger.log("jaldevel key updated : " + key + " :");
    }

    public static boolean isKeyExpired(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("encryption_key", Context.MODE_PRIVATE);
        // A missing expiry defaults to 0, so a key that was never stored counts as expired and
        // triggers a fetch.
        Long expirationDuration = sharedPreferences.getLong("keyExpirationTime", 0);

        if (Calendar.getInstance().getTimeInMillis() > expirationDuration) {
            return true;
        }
        return false;
    }

    public static void savePreference(Context context, String key, String value) {
        // This file is separate from "encryption_key". fetchFailedUpload and fetchSuccessUpload
        // open it directly by this name, so the name has to stay the same in all three places.
        SharedPreferences prefs = context.getSharedPreferences("com.survey.one.library.shared.preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();

    }

    public static String getPreference(Context context, String name, String value) {
        SharedPreferences prefs = context.getSharedPreferences("com.survey.one.library.shared.preference", Context.MODE_PRIVATE);
        return prefs.getString(name, value);
    }
}
