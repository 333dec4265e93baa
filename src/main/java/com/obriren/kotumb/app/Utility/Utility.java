package com.obriren.kotumb.app.Utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obriren.kotumb.app.Model.DisplayUserObject;
import com.obriren.kotumb.app.Model.GroupMembers;
import com.obriren.kotumb.app.Model.PostComments;
import com.obriren.kotumb.app.Model.RewardObject;
import com.obriren.kotumb.app.Model.SkillDevLikeUserObject;
import com.obriren.kotumb.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: connectivity, custom tabs, list parsing and a shared
 * loading dialog.
 */
public class Utility {

    /**
     * The one dialog of showLoading/hideLoading; a new showLoading replaces an open one.
     */
    private static ProgressDialog loadingDialog;

    /**
     * True when the device has a connected network. Reachability of the server is not checked.
     */
    public static boolean isConnectingToInternet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows the activity in the given language (a locale code such as "en"), as the screens do
     * before setContentView with SharedPreferencesMethod.getDefaultLanguage.
     */
    public static void changeLocale(Activity activity, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Tap feedback: the view fades in from 30% opacity over 300 ms.
     */
    public static Animation showAnimtion(Context context) {
        Animation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(300);
        return animation;
    }

    /**
     * Opens the URL in a Custom Tab with a colorPrimary toolbar and the page title. Works from any
     * context: outside an activity the tab is started as a new task.
     */
    public static void prepareCustomTab(Context context, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();
        if (!(context instanceof Activity)) {
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    public static boolean isEmailIdValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The word of text at the touch offset: the run of characters between the nearest space or
     * line break on either side. An offset on a separator or at the end belongs to the word on
     * its left, e.g. ("see www.example.com now", 7) gives "www.example.com". Gives "" when there
     * is no word there.
     */
    public static String findWordForRightHanded(String text, int offset) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (offset >= text.length()) {
            offset = text.length() - 1;
        }
        if (offset < 0) {
            offset = 0;
        }
        if (isWordSeparator(text.charAt(offset)) && offset > 0) {
            offset--;
        }
        if (isWordSeparator(text.charAt(offset))) {
            return "";
        }
        int start = offset;
        while (start > 0 && !isWordSeparator(text.charAt(start - 1))) {
            start--;
        }
        int end = offset;
        while (end < text.length() && !isWordSeparator(text.charAt(end))) {
            end++;
        }
        return text.substring(start, end);
    }

    private static boolean isWordSeparator(char c) {
        return c == ' ' || c == '\n' || c == '\r' || c == '\t';
    }

    /**
     * Display users (skill_devs entries), read with Gson; keys are the field names.
     */
    public static ArrayList<DisplayUserObject> getDisplayUserObjects(JSONArray array) throws JSONException {
        return fromJsonArray(array, new TypeToken<ArrayList<DisplayUserObject>>() {
        });
    }

    /**
     * Users who liked a display user (skill_devs_likes entries), read with Gson.
     */
    public static ArrayList<SkillDevLikeUserObject> getLikedUserObjects(JSONArray array) throws JSONException {
        return fromJsonArray(array, new TypeToken<ArrayList<SkillDevLikeUserObject>>() {
        });
    }

    /**
     * Comments (skill_devs_comments entries), read with Gson.
     */
    public static ArrayList<PostComments> getPostCommentsObjects(JSONArray array) throws JSONException {
        return fromJsonArray(array, new TypeToken<ArrayList<PostComments>>() {
        });
    }

    /**
     * Group members (group_members entries), read with Gson.
     */
    public static ArrayList<GroupMembers> getGroupMemberObjects(JSONArray array) throws JSONException {
        return fromJsonArray(array, new TypeToken<ArrayList<GroupMembers>>() {
        });
    }

    /**
     * Reward history entries (reward_points). points, rewardType and createdAt are required and
     * a missing one throws; title and type ("credit" or a deduction) are read when present.
     */
    public static ArrayList<RewardObject> getRewardObjects(JSONArray array) throws JSONException {
        ArrayList<RewardObject> rewards = new ArrayList<>();
        if (array == null) {
            return rewards;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            RewardObject reward = new RewardObject(object.getString("points"), object.getString("rewardType"), object.getString("createdAt"));
            reward.setTitle(object.optString("title"));
            reward.settType(object.optString("type"));
            rewards.add(reward);
        }
        return rewards;
    }

    private static <T> ArrayList<T> fromJsonArray(JSONArray array, TypeToken<ArrayList<T>> type) throws JSONException {
        if (array == null) {
            return new ArrayList<>();
        }
        ArrayList<T> list = new Gson().fromJson(array.toString(), type.getType());
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * Shows the shared, non-cancelable loading dialog; a null message shows the "please wait"
     * text. Closed by hideLoading.
     */
    public static void showLoading(Context context, String message) {
        hideLoading();
        loadingDialog = new ProgressDialog(context, R.style.AlertDialogCustom);
        loadingDialog.setMessage(message != null ? message : context.getString(R.string.app_please_wait_text));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Closes the dialog of showLoading, if any. Safe to call when none is showing or its screen
     * has already gone.
     */
    public static void hideLoading() {
        if (loadingDialog == null) {
            return;
        }
        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The dialog's window was already removed with its activity.
            e.printStackTrace();
        }
        loadingDialog = null;
    }

    /**
     * True while the app's process is in the foreground or visible to the user.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        return false;
    }

    /**
     * Tells the user the feature is not available yet.
     */
    public static void ComingSoonPopup(Activity activity) {
        Utils.showPopup(activity, "Coming soon");
    }
}
