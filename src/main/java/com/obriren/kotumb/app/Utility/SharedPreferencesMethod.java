/*
 * Wraps one private SharedPreferences file, named by PREFERENCE, with typed getters and setters
 * plus key constants for user profile fields, settings and cached lists. Every setter writes with
 * commit, so the write finishes before the method returns. Saving a user also starts the
 * background preload actions of GetPreLoadDataService and schedules a daily repeating
 * NotifyReminder broadcast. clear undoes this: it cancels note alarms and that daily alarm, wipes
 * the file, keeps only the default language, and cancels all notifications. Getters fall back to
 * fixed defaults when a key is absent: false, "", 0, "en" or "[]".
 */
package com.obriren.kotumb.app.Utility;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obriren.kotumb.app.BroadcastReciever.NotifyReminder;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.Services.GetPreLoadDataService;

import java.util.Calendar;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharedPreferencesMethod {
    /**
     * Name of the single preferences file that every method here reads and writes, always opened
     * in MODE_PRIVATE.
     */
    private static String PREFERENCE = "kotumb_prefrences";
    public static final String USER_INTEREST = "USER_INTEREST"; public static final String DEVICE_ID = "DEVICE_ID"; public static final String DEVICE_LATITUDE = "DEVICE_LATITUDE"; public static final String DEVICE_LONGITUDE = "DEVICE_LONGITUDE"; public static final String FCM_REGISTER_ID = "FCM_REGISTER_ID"; public static final String USER_REGION = "USER_REGION"; public static final String USER_DOB = "USER_DOB"; public static final String USER_PIC = "user_profile_pic"; public static final String USER_ADDRESS = "USER_ADDRESS"; public static final String USER_CITY = "USER_CITY"; public static final String USER_ABOUT = "USER_ABOUT"; public static final String USER_DEVICE_TOKEN = "USER_DEVICE_TOKEN"; public static final String IS_DOWNLOADING = "IS_DOWNLOADING"; public static final String DOWNLOAD_FILE_ID = "DOWNLOAD_FILE_ID";
    public static final String DOWNLOAD_WALK_ID = "DOWNLOAD_WALK_ID"; public static final String NO_OF_NOTIFICATION = "NO_OF_NOTIFICATION"; public static final String AD = "AD"; public static final String AUTO_PLAY_AUDIO = "AUTO_PLAY_AUDIO";
    public static final String INTEREST_A = "INTEREST_A";
    public static final String INTEREST_B = "INTEREST_B";
    public static final String INTEREST_C = "INTEREST_C"; public static final String LOCATION_DIALOG_NEVER = "LOCATION_DIALOG_NEVER"; public static final String OFFLINE_DIALOG_NEVER = "OFFLINE_DIALOG_NEVER";public static final String LOCATION_SERVICE_MODE = "LOCATION_SERVICE_MODE"; public static final String ORGANISATIONS = "ORGANISATIONS"; public static final String COURSES = "COURSES"; public static final String JOBROLES = "JOBROLES"; public static final String INDUSTRIES = "INDUSTRIES"; public static final String SCHOOLS = "SCHOOLS"; public static final String SKILLS = "SKILLS"; public static final String USERID = "USER_ID";
    public static String REFRAL_USER_COUNT = "refral_user_count";
    public static final String IS_NOTIFICATION_DISABLED = "IS_NOTIFICATION_DISABLED";
    public static final String IS_NOTIFICATION_SOUND_DISABLED = "IS_NOTIFICATION_SOUND_DISABLED";
    public static final String IS_NOTIFICATION_VIBRATIONS_DISABLED = "IS_NOTIFICATION_VIBRATIONS_DISABLED";
    public static String POP_UP = "firstTime";
    public static String POP_UP_2 = "stopTime";
    public static String ONLYONCE_PROFILE_COMPLETION = "onlyonce_profile_completion";
    public static final String DEFAULT_LANGUAGE = "default_language";
    /**
     * Private, so this key is reached only through setDefaultLanguageName and
     * getDefaultLanguageName.
     */
    private static final String DEFAULT_LANGUAGE_NAME = "default_language_name";
    public static String ALL_LANGUAGES = "ALL_LANGUAGES";
    public static String MODE = "MODE";
    /**
     * Has the same value as the "userName" key that setUserDetails and setUserInfo write, so both
     * name one stored entry.
     */
    public static String REMEMBER_USERNAME = "userName";
    public static String REMEMBER_PASSWORD = "password";
    public static final String CURRENT_COUNTRY = "CURRENT_COUNTRY";
    public static String LANGUAGES = "languages";
    public static final String CITY_ID = "CITY_ID";
    public static final String CITY_IMAGE = "CITY_IMAGE";
    public static final String CITY_INTRO = "CITY_INTRO";
    public static final String CITY_AUDIO_URL = "CITY_AUDIO_URL";
    public static final String CITY_LAT = "city_latitude";
    public static final String CITY_LONG = "city_longitude";
    public static final String APK_VERSION = "APK_VERSION";

    /**
     * Set by the history, double and long setters to the application context of the context
     * passed in, and kept after the call returns.
     */
    public static Context appContext;

    /**
     * Returns a fresh editor on each call; nothing it holds is saved until the caller commits or
     * applies it.
     */
    public static SharedPreferences.Editor getEditor(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return sharedPreferences.edit();
    }

    public static SharedPreferences getSharedPreference(Context mcontext) {
        return mcontext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Uses the boolean's text as the key: passing true reads the entry named "true", and an absent
     * entry reads as false.
     */
    public static boolean getBoolean(Context mcontext, boolean isshow) {
        return getSharedPreference(mcontext).getBoolean(String.valueOf(isshow), false);
    }

    public static boolean getBoolean(Context mcontext, String ptyp) {
        return getSharedPreference(mcontext).getBoolean(ptyp, false);
    }

    /**
     * Same lookup as getBoolean, except an absent key reads as true instead of false.
     */
    public static boolean getBooleanDefaultTrue(Context mcontext, String ptyp) {
        return getSharedPreference(mcontext).getBoolean(ptyp, true);
    }public static void setStringSharedPreferencehistory(Context context, String key, Set<String> value) {
        // Also sets the static appContext as a side effect; the set is stored as one entry and the
        // write is synchronous.
        appContext = context.getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(key, value);
        editor.commit();
    }public static Set<String> getStringSharedPreferenceshistory(Context c, String key) {
        // Returns null, not an empty set, when the key was never stored, so callers must check for
        // null.
        SharedPreferences pref = c.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return pref.getStringSet(key, null);
    }
    public static void setBoolean(Context mcontext, String ptyp, boolean pValue) {
        SharedPreferences.Editor mEditor = getEditor(mcontext);
        mEditor.putBoolean(ptyp, pValue);
        mEditor.commit();
    }

    /**
     * An absent key and a stored empty string both come back as "", so callers cannot tell them
     * apart.
     */
    public static String getString(Context mcontext, String ptyp) {
        return getSharedPreference(mcontext).getString(ptyp, "");
    }

    public static void setString(Context mcontext, String ptyp, String pValue) {
        SharedPreferences.Editor mEditor = getEditor(mcontext);
        mEditor.putString(ptyp, pValue);
        mEditor.commit();
    }

    /**
     * Commits the login identity fields first, then setUserInfo commits the profile fields in a
     * second write, and setUpdateData then starts preloading and schedules the daily alarm.
     * "userName" is written by both commits from the same getter.
     */
    public static void setUserDetails(Context context, User u) {
        SharedPreferences.Editor e = SharedPreferencesMethod.getEditor(context);
        e.putString("userName", u.getUserName());
        e.putString("userId", u.getUserId());
        e.putString("mobileNumber", u.getMobileNumber());
        e.putString("referenceId", u.getReferenceId());
        e.putString("otp", u.getOtp());
        e.putString("isConfirmed", u.getIsConfirmed());
        e.putString("displayName", u.getDisplayName());
        e.commit();
        SharedPreferencesMethod.setUserInfo(context, u);
        setUpdateData(context);
    }

    /**
     * Starts seven preload actions, then schedules a wake-up broadcast to NotifyReminder. For
     * example, a call at 09:00 first fires at 09:00 the next day and then every 24 hours. Because
     * the intent's component, action and request code stay the same and FLAG_UPDATE_CURRENT is
     * used, calling this again replaces the existing alarm instead of adding a second one.
     */
    public static void setUpdateData(Context context) {
        GetPreLoadDataService.startActionGetNameOrg(context);
        GetPreLoadDataService.startActionGetSchools(context);
        GetPreLoadDataService.startActionGetCourses(context);
        GetPreLoadDataService.startActionGetRoles(context);
        GetPreLoadDataService.startActionGetSkills(context);
        GetPreLoadDataService.startActionGetIndustries(context);
        GetPreLoadDataService.startActionGetLanguage(context);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        Intent intent = new Intent(context, NotifyReminder.class);
        intent.setAction(NotifyReminder.SERVICE_CALL);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NotifyReminder.CALLSERVICE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager pushAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, which fits in an int before the cast to
        // long.
        pushAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), (long) (24 * 60 * 60 * 1000), pendingIntent);
    }

    /**
     * Stores the first name from getOnlyFirstName under "firstName"; getUserInfo reads it back
     * through setFirstName.
     */
    public static void setUserInfo(Context context, User u) {
        SharedPreferences.Editor e = SharedPreferencesMethod.getEditor(context);
        e.putString("firstName", u.getOnlyFirstName());
        e.putString("lastName", u.getLastName());
        e.putString("dateOfBirth", u.getDOB());
        e.putString("gender", u.getGender());
        e.putString("email", u.getEmail());
        e.putString("avatar", u.getAvatar());
        e.putString("address", u.getAddress());
        e.putString("city", u.getCity());
        e.putString("state", u.getState());
        e.putString("zipcode", u.getZipCode());
        e.putString("alternateMobile", u.getAlternateMobile());
        e.putString("profileHeadline", u.getProfileHeadline());
        e.putString("profileSummary", u.getProfileSummary());
        e.putString("emailVisibility", u.getEmailVisibility());
        e.putString("mobileVisibility", u.getMobileVisibility());
        e.putString("addressVisibility", u.getAddressVisibility());
        e.putString("dobVisibility", u.getDobVisibility());
        e.putString("genderVisibility", u.getGenderVisibility());
        e.putString("middleName", u.getMiddleName());
        e.putString("userName", u.getUserName());
        e.putString("isChallenged", u.getIsChallenged());
        e.commit();
    }

    /**
     * An absent key reads as 0.
     */
    public static int getInt(Context mcontext, String ptyp) {
        return getSharedPreference(mcontext).getInt(ptyp, 0);
    }

    public static void setInt(Context mcontext, String ptyp, int pValue) {
        SharedPreferences.Editor mEditor = getEditor(mcontext);
        mEditor.putInt(ptyp, pValue);
        mEditor.commit();
    }

    /**
     * The double is kept as a float, which holds about seven significant digits, so 77.5945627
     * reads back as roughly 77.59456.
     */
    public static void setDoubleSharedPreference(Context context, String key, double value) {
        appContext = context.getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, (float) value);
        editor.commit();
    }public static Double getDoubleSharedPreferences(Context context, String key) {
        // An absent key gives 0.0. The result is boxed from a primitive, so it is never null.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return (double) pref.getFloat(key, 0);
    }

    public static void setLongSharedPreference(Context context, String key, long value) {
        appContext = context.getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
    }public static long getLongSharedPreferences(Context context, String key) {
        // An absent key reads as 0.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return pref.getLong(key, 0);
    }
    /**
     * Any exception is printed and swallowed, so a failure in an early step skips every later
     * step, including the wipe and the notification cancel.
     */
    public static void clear(Context context) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            // Read before the wipe so the language choice survives logout.
            String l = getDefaultLanguage(context);
            // Must run before the file is cleared, because it finds the alarms to cancel through
            // the stored "note_list" entry.
            clearNotes(context);
            // Cancels the daily alarm that setUpdateData scheduled.
            clearSerViceCall(context);
            editor.remove(PREFERENCE);
            editor.clear();
            editor.commit();
            context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit().clear().commit();
            // Writes the saved language back. If none was stored, this now stores "en" explicitly.
            setString(context, DEFAULT_LANGUAGE, l);
            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same component, action and request code that setUpdateData used, so the
     * PendingIntent matches and cancel removes that repeating alarm.
     */
    public static void clearSerViceCall(Context context) {
        Intent intent = new Intent(context, NotifyReminder.class);
        intent.setAction(NotifyReminder.SERVICE_CALL);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NotifyReminder.CALLSERVICE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager pushAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pushAlarmManager.cancel(pendingIntent);
    }
    /**
     * Reads "note_list" as a JSON array of objects, each with an "id". Each id is used as both the
     * intent action and the integer request code, so {"id":"42"} cancels the broadcast with action
     * "42" and request code 42. A non-numeric id throws inside the loop, and notes after it are
     * left uncancelled.
     */
    public static void clearNotes(Context context) {
        try {
            JSONArray pJsonArray = new JSONArray();
            // A missing or empty "note_list" leaves the array empty, so the loop does nothing.
            if (!(getHasString(context, "note_list").isEmpty()))
                pJsonArray = new JSONArray(getHasString(context, "note_list"));
            for (int i = 0; i < pJsonArray.length(); i++) {
                JSONObject jObject = pJsonArray.getJSONObject(i);
                Intent intent = new Intent(context, NotifyReminder.class);
                intent.setAction(jObject.getString("id"));
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(jObject.getString("id")), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager pushAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                pushAlarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when no user has been saved.
     */
    public static String getUserId(Context context) {
        return getString(context, "userId");
    }

    /**
     * Rebuilds a User from the keys written by setUserDetails and setUserInfo, with "" for any
     * field never stored. It does not read referenceId, otp, isConfirmed or displayName.
     */
    public static User getUserInfo(Context context) {
        User u = new User();
        u.setUserId(getUserId(context));
        u.setFirstName(getString(context, "firstName"));
        u.setMiddleName(getString(context, "middleName"));
        u.setLastName(getString(context, "lastName"));
        u.setDOB(getString(context, "dateOfBirth"));
        u.setMobileNumber(getString(context, "mobileNumber"));
        u.setGender(getString(context, "gender"));
        u.setEmail(getString(context, "email"));
        u.setAvatar(getString(context, "avatar"));
        u.setAddress(getString(context, "address"));
        u.setCity(getString(context, "city"));
        u.setState(getString(context, "state"));
        u.setZipCode(getString(context, "zipcode"));
        u.setAlternateMobile(getString(context, "alternateMobile"));
        u.setProfileHeadline(getString(context, "profileHeadline"));
        u.setProfileSummary(getString(context, "profileSummary"));
        u.setMobileVisibility(getString(context, "mobileVisibility"));
        u.setEmailVisibility(getString(context, "emailVisibility"));
        u.setAddressVisibility(getString(context, "addressVisibility"));
        u.setUserName(getString(context, "userName"));
        u.setDobVisibility(getString(context, "dobVisibility"));
        u.setGenderVisibility(getString(context, "genderVisibility"));

        u.setMiddleName(getString(context, "middleName"));

        u.setIsChallenged(getString(context, "isChallenged"));
        return u;
    }
    /**
     * Falls back to "en" when no language has been stored.
     */
    public static String getDefaultLanguage(Context mcontext) {
        return getSharedPreference(mcontext).getString(DEFAULT_LANGUAGE, "en");
    }

    /**
     * Commits the new code first, then starts the same seven preload actions as setUpdateData
     * without scheduling the alarm.
     */
    public static void setDefaultLanguage(Context context, String pValue) {
        setString(context, DEFAULT_LANGUAGE, pValue);
        GetPreLoadDataService.startActionGetNameOrg(context);
        GetPreLoadDataService.startActionGetSchools(context);
        GetPreLoadDataService.startActionGetCourses(context);
        GetPreLoadDataService.startActionGetRoles(context);
        GetPreLoadDataService.startActionGetSkills(context);
        GetPreLoadDataService.startActionGetIndustries(context);
        GetPreLoadDataService.startActionGetLanguage(context);
    }
    /**
     * Returns the stored string, or "" when the key is absent. A key holding a non-string value
     * makes getString throw, and the caller catches that exception in clearNotes.
     */
    public static String getHasString(Context context, String str) {
        SharedPreferences preferences = SharedPreferencesMethod.getSharedPreference(context);
        if (preferences.contains(str)) {
            return preferences.getString(str, "");

        } else
            return "";
    }
    /**
     * The "[]" fallback lets the result go straight into a JSONArray constructor when nothing is
     * stored; a stored empty string is still returned as "".
     */
    public static String getArray(Context context, String str) {
        SharedPreferences preferences = SharedPreferencesMethod.getSharedPreference(context);
        if (preferences.contains(str)) {
            return preferences.getString(str, "");

        } else
            return "[]";
    }public static void setDefaultLanguageName(Activity activity, String mDefaultLanguage) {
        // Stores the display name of the language apart from the code held under DEFAULT_LANGUAGE.
        setString(activity, DEFAULT_LANGUAGE_NAME, mDefaultLanguage);
    }public static String getDefaultLanguageName(Activity activity) {
        String l = getString(activity, DEFAULT_LANGUAGE_NAME);
        if (l == null)
            l = "english";
        // getString gives "" for an absent key, so this branch is what turns a missing name into
        // "english".
        if (l.isEmpty())
            l = "english";
        return l;
    }
}
