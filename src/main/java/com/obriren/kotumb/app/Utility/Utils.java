/*
 * Static helper hub for an Android app. It keeps process-wide mutable values, such as the user
 * name, referral and reward data, share text, survey settings and an ads list, in public static
 * fields that any screen can read or overwrite. It also builds state-based drawables and color
 * lists, and shows the app's custom alert dialogs from inflated layouts. Some flows chain through
 * several methods: getLang fetches languages with AQuery and passes them to
 * showChangeLanguagePopup, which applies the choice locally or after a server call and then
 * restarts the app at the splash screen. Share popup menus either open in-app group sharing or
 * build a Firebase Dynamic Link whose short form goes into an ACTION_SEND intent. Firebase
 * Analytics logging and ExoPlayer setup are wrapped here too.
 */
package com.obriren.kotumb.app.Utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.JoinedGroupListActivity;
import com.obriren.kotumb.app.Activity.MessageActivity;
import com.obriren.kotumb.app.Activity.ShowVideoFromLink;
import com.obriren.kotumb.app.Activity.SplashActivity;
import com.obriren.kotumb.app.Activity.WebViewActivity;
import com.obriren.kotumb.app.Adapter.LanguageAdapter;
import com.obriren.kotumb.app.Interface.OnDoneListener;
import com.obriren.kotumb.app.Interface.OnGetLanguageListener;
import com.obriren.kotumb.app.Interface.OnGetViewListener;
import com.obriren.kotumb.app.Interface.OnResponseListener;
import com.obriren.kotumb.app.Interface.OnStringResponseListener;
import com.obriren.kotumb.app.Model.AppLanguage;
import com.obriren.kotumb.app.Model.Jobs;
import com.obriren.kotumb.app.Model.JobsUserObject;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.Model.VideoData;
import com.obriren.kotumb.app.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saschpe.android.customtabs.CustomTabsHelper;
import saschpe.android.customtabs.WebViewFallback;

public class Utils {

    /**
     * Shared state for the whole process. These are plain statics, so they start again from these
     * initial values whenever the process is recreated, and any class may change them without
     * notice.
     */
    public static String userName = "";
    public static String referralCode = "";
    public static String rewardPoints = "";
    public static JSONArray rewards;
    /**
     * Appended after two newlines to the caption that showShareExternalOptions builds. While it
     * stays empty, the caption just ends with those newlines.
     */
    public static String shareText = "";
    public static Calendar appStartTime;
    /**
     * Starts at 10 seconds. No code in this class changes it.
     */
    public static int surveyTimeInSeconds = 10;
    /**
     * Created eagerly, so readers can iterate it without a null check even before any ads are
     * added.
     */
    public static ArrayList<JSONObject> globalAds = new ArrayList<>();
    public static boolean tookSurvey;
    public static String base_url_group = "";
    /**
     * A string flag that starts as "0", not a boolean. Comparisons against it must use string
     * equality.
     */
    public static String canTakeSurvey = "0";
    public static boolean isFirstLogin = false;
    public static String NewUser = "";
    public static String VideoResumeActivity = "";
    public static String MobileNo = "";

    /**
     * Reads versionName from the PackageManager entry for the app's own package name. Flags 0 asks
     * for no extra package data, which is all this lookup needs.
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    /**
     * colorId is a color resource id, not a color int. From API 23 the two-argument getColor is
     * used with a null theme; older releases use the single-argument form, which that API level
     * deprecates.
     */
    public static void setButtonBackgroundColor(Context context, Button btn, int colorId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btn.setBackgroundColor(context.getResources().getColor(colorId, null));
        } else {
            btn.setBackgroundColor(context.getResources().getColor(colorId));
        }
    }

    /**
     * Same lookup as the Button overload, applied to any TextView.
     */
    public static void setButtonBackgroundColor(Context context, TextView btn, int colorId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btn.setBackgroundColor(context.getResources().getColor(colorId, null));
        } else {
            btn.setBackgroundColor(context.getResources().getColor(colorId));
        }
    }

    /**
     * Builds a two-state drawable. The selected state shows the pressed resource. The enabled
     * state shows a half-transparent copy of the normal image. The normal resource must resolve to
     * a BitmapDrawable, because it is cast to one to get its pixels.
     */
    public static Drawable setDrawableSelector(Context context, int normal, int pressed) {
        Drawable normalDrawable = ContextCompat.getDrawable(context, normal);
        Drawable pressedDrawable = ContextCompat.getDrawable(context, pressed);
        Bitmap bitmap = null;
        Bitmap bmap = null;
        if (normalDrawable != null) {
            bmap = ((BitmapDrawable) normalDrawable).getBitmap();
        }
        try {
            if (normalDrawable != null) {
                // A blank ARGB_8888 bitmap with the normal image's intrinsic size, so the faded
                // copy keeps the original's dimensions.
                bitmap = Bitmap.createBitmap(
                        normalDrawable.getIntrinsicWidth(),
                        normalDrawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = null;
            if (bitmap != null) {
                canvas = new Canvas(bitmap);
            }

            Paint paint = new Paint();
            // Alpha 126 out of 255 draws the copy at about 49% opacity.
            paint.setAlpha(126);
            if (bmap != null) {
                canvas.drawBitmap(bmap, 0, 0, paint);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Finally set the pressed state image and default disabled image
        Drawable disabledDrawable = new BitmapDrawable(context.getResources(), bitmap);

        // A StateListDrawable uses the first entry whose states all match. A view that is both
        // selected and enabled therefore shows the pressed image. No empty-state entry is added,
        // so a view that is neither selected nor enabled matches no entry.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        states.addState(new int[]{android.R.attr.state_enabled}, disabledDrawable);
        return states;
    }

    /**
     * Checked state is added first and the empty state set last. An empty set matches any state,
     * so placing it earlier would hide the checked image.
     */
    public static StateListDrawable selectorRadioImage(Context context, Drawable normal, Drawable selected) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_checked}, selected);
        states.addState(new int[]{}, normal);
        return states;
    }

    /**
     * Same checked-first ordering as selectorRadioImage, but with solid ColorDrawables made from
     * color ints. The context parameter is not read here.
     */
    public static StateListDrawable selectorRadioButton(Context context,
                                                        @ColorInt int normal,
                                                        @ColorInt int checked) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(checked));
        states.addState(new int[]{}, new ColorDrawable(normal));
        return states;
    }

    /**
     * ColorStateList pairs the state arrays with the colors by position: index 0 (checked) gets
     * checked, and index 1 (empty, which matches anything) gets normal.
     */
    public static ColorStateList selectorRadioText(Context context,
                                                   @ColorInt int normal,
                                                   @ColorInt int checked) {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        checked,
                        normal
                }
        );
    }

    /**
     * Context-free form of selectorRadioImage, with checked tried before the catch-all empty
     * state.
     */
    public static StateListDrawable selectorRadioDrawable(Drawable normal,
                                                          Drawable checked) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_checked}, checked);
        states.addState(new int[]{}, normal);
        return states;
    }

    /**
     * Pressed color first, then the catch-all normal color. A view that is not pressed falls
     * through to the second entry.
     */
    public static StateListDrawable selectorBackgroundColor(Context context,
                                                            @ColorInt int normal,
                                                            @ColorInt int pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        states.addState(new int[]{}, new ColorDrawable(normal));
        return states;
    }

    /**
     * Drawable version of selectorBackgroundColor, with the same pressed-then-default order.
     */
    public static StateListDrawable selectorBackgroundDrawable(Drawable normal,
                                                               Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    /**
     * Text colors for the pressed state, with normal as the fallback. It is ordered by position
     * like selectorRadioText.
     */
    public static ColorStateList selectorText(Context context,
                                              @ColorInt int normal,
                                              @ColorInt int pressed) {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        pressed,
                        normal
                }
        );
    }

    /**
     * Dialog with a title and an underlined link label. Tapping the label opens WebViewActivity
     * with the text under the "WEB_MEET" extra and closes the dialog. The confirm row closes the
     * dialog and, when shown over ShowVideoFromLink, also moves to the home screen and finishes
     * that activity.
     */
    public static void showPopup1(final Activity activity, String title, final String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, R.style.AlertDialogCustom);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_vedio_urll, null);
        builder.setView(customView);
        final LinearLayout llYes = customView.findViewById(R.id.llYes);
        TextView tvTitle = customView.findViewById(R.id.title);
        TextView url = customView.findViewById(R.id.url);
        // OR-ing in the underline flag keeps the label's existing paint flags, such as
        // anti-aliasing, instead of replacing them.
        url.setPaintFlags(url.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        final TextView tvYes = customView.findViewById(R.id.tvYes);
        tvTitle.setText(title);
        url.setText(text);

        // The dialog is created before the click listeners are set, so both listeners can capture
        // it and dismiss it.
        final AlertDialog confirmAlert = builder.create();
        url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("WEB_MEET", text);
                activity.startActivity(intent);
                confirmAlert.dismiss();
            }
        });

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof ShowVideoFromLink) {
                    Intent intent = new Intent(activity, HomeScreenActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                confirmAlert.dismiss();
            }
        });
        // Cancelable, so back or a tap outside closes the dialog without running the confirm-row
        // logic.
        confirmAlert.setCancelable(true);
        // The dialog was just created and has not been shown, so this check passes and show()
        // runs.
        if (!confirmAlert.isShowing()) {
            confirmAlert.show();
        }
    }

    /**
     * Fills the date, time, place and description views of the job-description layout. Its single
     * button only closes the dialog.
     */
    public static void showPopupInvite(final Activity activity, String date, String time, String place, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, R.style.AlertDialogCustom);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_jobs_description, null);
        builder.setView(customView);
        final LinearLayout llYes = customView.findViewById(R.id.llYes);
        TextView tvDate = customView.findViewById(R.id.date);
        TextView tvTime = customView.findViewById(R.id.time);
        TextView tvPlace = customView.findViewById(R.id.place);
        TextView tvDescription = customView.findViewById(R.id.desc);
        tvDate.setText(date);
        tvTime.setText(time);
        tvPlace.setText(place);
        tvDescription.setText(description);

        final AlertDialog confirmAlert = builder.create();
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
            }
        });

        confirmAlert.setCancelable(true);
        if (!confirmAlert.isShowing()) {
            confirmAlert.show();
        }
    }

    /**
     * Single-button message dialog. When the host is ShowVideoFromLink, confirming also replaces
     * that screen with the home screen.
     */
    public static void showPopup(final Activity activity, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, R.style.AlertDialogCustom);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_normal, null);
        builder.setView(customView);
        final LinearLayout llYes = customView.findViewById(R.id.llYes);
        TextView tvTitle = customView.findViewById(R.id.title);
        final TextView tvYes = customView.findViewById(R.id.tvYes);

        tvTitle.setText(title);
        final AlertDialog confirmAlert = builder.create();
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof ShowVideoFromLink) {
                    Intent intent = new Intent(activity, HomeScreenActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                confirmAlert.dismiss();
            }
        });

        confirmAlert.setCancelable(true);
        if (!confirmAlert.isShowing()) {
            confirmAlert.show();
        }
    }


    /**
     * The dialog is not cancelable, so the only way out is the button, and the caller's listener
     * runs whenever the dialog closes. The dialog is dismissed first, and the listener then gets a
     * null view, so it must not use its argument.
     */
    public static void showPopup(final Activity activity, String title, final View.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, R.style.AlertDialogCustom);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_normal, null);
        builder.setView(customView);
        final LinearLayout llYes = customView.findViewById(R.id.llYes);
        TextView tvTitle = customView.findViewById(R.id.title);
        final TextView tvYes = customView.findViewById(R.id.tvYes);

        tvTitle.setText(title);
        final AlertDialog confirmAlert = builder.create();
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(null);
                }
            }
        });

        confirmAlert.setCancelable(false);
        if (!confirmAlert.isShowing()) {
            confirmAlert.show();
        }
    }

    /**
     * Same as the three-argument showPopup, except that the button label is replaced with yes
     * before the dialog is created.
     */
    public static void showPopup(final Activity activity, String title, final View.OnClickListener onClickListener, String yes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, R.style.AlertDialogCustom);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_normal, null);
        builder.setView(customView);
        final LinearLayout llYes = customView.findViewById(R.id.llYes);
        TextView tvTitle = customView.findViewById(R.id.title);
        final TextView tvYes = customView.findViewById(R.id.tvYes);

        tvTitle.setText(title);
        tvYes.setText(yes);
        final AlertDialog confirmAlert = builder.create();
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(null);
                }
            }
        });

        confirmAlert.setCancelable(false);
        if (!confirmAlert.isShowing()) {
            confirmAlert.show();
        }
    }


    public static String encode(String s) {
        return StringEscapeUtils.escapeJava(s);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion at that node.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Runs after the children have been removed, because File.delete cannot remove a directory
        // that still has entries. Its boolean result is not checked.
        file.delete();
    }

    public static String decode(String s) {
        try {
            return StringEscapeUtils.unescapeJava(s);
        } catch (Exception e) {
            e.printStackTrace();
            return s;
        }
    }

    /**
     * Opens url in a Chrome Custom Tab with a share menu item, the primary color as toolbar color,
     * and the page title shown. The keep-alive extra is added before launch. WebViewFallback
     * handles devices with no Custom Tabs provider.
     */
    public static void openCustomTab(String url, Activity activity) {

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        builder.addDefaultShareMenuItem().setToolbarColor(activity.getResources().getColor(R.color.colorPrimary))
                .setShowTitle(true);

        CustomTabsIntent customTabsIntent = builder.build();
        CustomTabsHelper.addKeepAliveExtra(activity, customTabsIntent.intent);
        CustomTabsHelper.openCustomTab(activity, customTabsIntent,
                Uri.parse(url),
                new WebViewFallback());

    }

    /**
     * Replaced with a new list at the start of each getLanguages call and filled by its callback.
     * The listener receives this same list instance, not a copy.
     */
    private static ArrayList<AppLanguage> languages;

    /**
     * Asks for free text to stand in for an "Other" choice. Blank or whitespace-only input sets an
     * error on the field and keeps the dialog open. Non-blank input closes the dialog and passes
     * the trimmed text to the listener.
     */
    public static void showOthersPopup(final Activity activity, final AutoCompleteTextView autoCompleteTextView, final OnStringResponseListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, R.style.AlertDialogCustom);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_other, null);
        builder.setView(customView);

        final LinearLayout llYes = customView.findViewById(R.id.llYes);
        TextView tvTitle = customView.findViewById(R.id.title);
        final EditText other = customView.findViewById(R.id.other);
        final TextView tvYes = customView.findViewById(R.id.tvYes);

        final AlertDialog confirmAlert = builder.create();
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming before the empty check makes input such as "   " count as empty.
                String text = other.getText().toString().trim();
                if (!text.isEmpty()) {
                    confirmAlert.dismiss();
                    if (listener != null) {
                        listener.onGotResponse(text);
                    }
                } else {
                    other.setError("Cannot be empty");
                }
            }
        });

        confirmAlert.setCancelable(true);
        if (!confirmAlert.isShowing()) {
            confirmAlert.show();
        }

        // Registered after show(), but it still fires for any later dismissal, including back or a
        // tap outside. If the field still reads "other" in any case, it is cleared, so the
        // placeholder option is not kept as a real value.
        confirmAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (autoCompleteTextView.getText().toString().equalsIgnoreCase("other")) {
                    autoCompleteTextView.setText("");
                }

            }
        });

    }

    /**
     * Single-value mode: custom text replaces the field instead of being appended.
     */
    public static void addOtherOptionHandler(final AutoCompleteTextView autoCompleteTextView, List<String> data, final Activity activity) {

        addOtherOptionHandler(autoCompleteTextView, data, activity, false);
    }

    /**
     * Attaches the suggestion adapter and reacts to picks that contain "Other". Multi-value
     * example with add true: "Java, Other," loses "Other," and becomes "Java, ". After the user
     * types "Kotlin", the field becomes "Java, Kotlin, ".
     */
    public static void addOtherOptionHandler(final AutoCompleteTextView autoCompleteTextView, List<String> data, final Activity activity, final boolean add) {
        addCustomAdapter(autoCompleteTextView, data, activity);


        autoCompleteTextView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The tag is set to Boolean true on each pick, and again after the custom text is
                // written.
                autoCompleteTextView.setTag(true);
                if (autoCompleteTextView.getText().toString().contains("Other")) {
                    // The text is only removed when it is followed by a comma. A single-select
                    // value of "Other" stays as it is until the popup's answer replaces it, or
                    // until the dismiss handler clears it.
                    String s = autoCompleteTextView.getText().toString().replace("Other,", "");
                    autoCompleteTextView.setText(s);
                    showOthersPopup(activity, autoCompleteTextView, new OnStringResponseListener() {
                        @Override
                        public void onGotResponse(String string) {

                            if (add) {
                                // Trimming drops the trailing space left by the removal, so
                                // exactly one space separates the earlier items from the new
                                // entry.
                                String s = autoCompleteTextView.getText().toString().trim();
                                String spaceToAdd = "";

                                if (!s.isEmpty()) {
                                    spaceToAdd = " ";
                                }

                                autoCompleteTextView.setText(s + spaceToAdd + string + ", ");
                                autoCompleteTextView.setTag(true);
                            } else {
                                autoCompleteTextView.setText(string);
                                autoCompleteTextView.setTag(true);
                            }
                            // Closes the suggestion list that setText can reopen, then puts the
                            // cursor after the last character so typing continues at the end.
                            autoCompleteTextView.dismissDropDown();
                            autoCompleteTextView.setSelection(autoCompleteTextView.getText().toString().length());
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a progress dialog, resets the shared language list and fetches the language list from
     * API.GET_APP_LANGUAGE as JSON through AQuery.
     */
    public static void getLanguages(final Activity activity, final OnGetLanguageListener listener) {
        System.out.println("Inside function===");

        final ProgressDialog progressDialog = new ProgressDialog(activity, R.style.AlertDialogCustom);
        progressDialog.setMessage("Loading");
        progressDialog.show();

        languages = new ArrayList<>();

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {

                // Dismissed first, so the spinner closes whatever the response holds.
                progressDialog.dismiss();
                System.out.println("langResponse==" + jsonObject);

                try {
                    if (jsonObject != null) {
                        // The listener is called only when a "languages" key is present. A
                        // non-null response without it just closes the spinner.
                        if (jsonObject.has("languages")) {
                            JSONArray array = jsonObject.getJSONArray("languages");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                System.out.println("language===" + object);

                                // A per-item catch, so one malformed entry is skipped and the rest
                                // of the list is still parsed.
                                try {
                                    languages.add(new AppLanguage(object));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (listener != null) {
                                listener.onGotLanguage(languages);
                            }

                        }
                    } else {

                        // This branch runs only for a null response, so the concatenation shows
                        // the text "null".
                        showPopup(activity, jsonObject + "");
                    }


                } catch (JSONException e) {
                    showPopup(activity, e.getMessage());
                    e.printStackTrace();
                }
            }
        };

        AQuery aq = new AQuery(activity);
        aq.ajax(API.GET_APP_LANGUAGE, JSONObject.class, cb);
    }

    /**
     * Lists the languages with the saved default marked in the adapter, in a dialog that back
     * cannot dismiss. Update checks connectivity first. With no selection it just closes. With no
     * stored user id it applies the language locally. Otherwise it asks the server to change the
     * language and applies it when the reply arrives.
     */
    public static void showChangeLanguagePopup(ArrayList<AppLanguage> data, Activity activity) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        dialog.setTitle(activity.getResources().getString(R.string.select_language));

        LayoutInflater inflate = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflate.inflate(R.layout.change_langauge_popup2, null);

        String defaultLanguage = SharedPreferencesMethod.getDefaultLanguage(activity);

        dialog.setView(dialogLayout);

        ListView listView = dialogLayout.findViewById(R.id.listView);
        final LanguageAdapter languageAdapter = new LanguageAdapter(data, activity);

        languageAdapter.setOldLang(defaultLanguage);

        listView.setAdapter(languageAdapter);

        dialog.setCancelable(false);
        dialog.setPositiveButton(activity.getResources().getString(R.string.update_btn_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                if (Utility.isConnectingToInternet(activity)) {
                    AppLanguage selectedLang = languageAdapter.getSelectedLang();

                    if (selectedLang != null) {
                        final String userId = SharedPreferencesMethod.getUserId(activity);
                        // A missing or empty user id means there is no account to update on the
                        // server, so the language is changed on the device alone.
                        if (userId == null || userId.isEmpty()) {
                            performChangeLangRitual(activity, selectedLang);
                        } else {
                            callServ(selectedLang, activity, getChangeLanguageResponseListener(selectedLang, activity));
                        }
                    } else {
                        dialog.dismiss();
                    }

                } else {
                    showPopup(activity, activity.getString(R.string.app_no_internet_error));
                }


            }
        });
        dialog.setNegativeButton(activity.getResources().getString(R.string.cancel_btn_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        dialog.create().show();


    }

    /**
     * Turns callServ's result into an action. Any non-null JSON applies the language and restarts
     * the app. Null shows the generic error text.
     */
    private static OnResponseListener getChangeLanguageResponseListener(final AppLanguage finalSelectedLang, final Activity activity) {
        return new OnResponseListener() {
            @Override
            public void onGotResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    performChangeLangRitual(activity, finalSelectedLang);
                } else {
                    showPopup(activity, activity.getString(R.string.something_wrong));
                }
            }
        };
    }

    /**
     * Clears the stored service-call state and marks data for refresh, then saves the new language
     * code and name. Only after that does it start SplashActivity and finish the current screen,
     * so the app restarts under the new language. Passing zero to overridePendingTransition
     * removes the transition animation for that switch.
     */
    private static void performChangeLangRitual(Activity activity, AppLanguage selectedLang) {
        SharedPreferencesMethod.clearSerViceCall(activity);
        SharedPreferencesMethod.setUpdateData(activity);
        SharedPreferencesMethod.setDefaultLanguage(activity,
                selectedLang.getLang_code());
        SharedPreferencesMethod.setDefaultLanguageName(activity,
                selectedLang.getLanguage());
        activity.startActivity(new Intent(activity, SplashActivity.class));
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Builds the URL by appending the user id and language code as path segments. For example,
     * user "42" with code "hi" gives CHANGE_LANG + "42/hi". A reply with a "success" key goes to
     * the listener. Other non-null JSON is shown raw in a popup and the listener is not called. A
     * null reply passes null to the listener.
     */
    private static void callServ(final AppLanguage appLanguage, final Activity activity, final OnResponseListener responseListener) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading");

        progressDialog.show();

        String lang_code = appLanguage.getLang_code();
        String userId = SharedPreferencesMethod.getUserId(activity);
        String serviceURL = API.CHANGE_LANG + userId + "/" + lang_code;
        System.out.println("Change Lang API  " + serviceURL);


        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                // Dismissed before branching, so the spinner closes on success, error and null
                // replies alike.
                progressDialog.dismiss();

                if (jsonObject != null) {
                    if (jsonObject.has("success")) {
                        responseListener.onGotResponse(jsonObject);
                    } else {
                        showPopup(activity, jsonObject + "");
                    }
                } else {
                    responseListener.onGotResponse(null);
                }

            }
        };
        AQuery aq = new AQuery(activity);
        aq.ajax(serviceURL, JSONObject.class, cb);
    }

    /**
     * Entry point for changing language: fetches the list, then opens the picker once it arrives.
     */
    public static void getLang(final Activity activity) {
        Utils.getLanguages(activity, new OnGetLanguageListener() {
            @Override
            public void onGotLanguage(ArrayList<AppLanguage> data) {
                System.out.println("lang==" + data);
                Utils.showChangeLanguagePopup(data, activity);
            }
        });
    }

    /**
     * Two-button dialog that cannot be cancelled, so the user must choose. Each button closes the
     * dialog before calling its listener and passes the clicked view. A null listener makes that
     * button just close.
     */
    public static void showPopup(final Activity activity, String title, String yes, String cancel, final View.OnClickListener onClickYesListener, final View.OnClickListener onClickNoListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, R.style.AlertDialogCustom);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_ok_cancel, null);
        builder.setView(customView);
        final LinearLayout llYes = customView.findViewById(R.id.llYes);
        TextView tvTitle = customView.findViewById(R.id.title);
        final TextView tvYes = customView.findViewById(R.id.tvYes);
        final LinearLayout llNo = customView.findViewById(R.id.llCancel);
        final TextView tvNo = customView.findViewById(R.id.tvCancel);

        tvTitle.setText(title);
        tvYes.setText(yes);
        tvNo.setText(cancel);
        final AlertDialog confirmAlert = builder.create();
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
                if (onClickYesListener != null) {
                    onClickYesListener.onClick(v);
                }
            }
        });

        llNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
                if (onClickNoListener != null) {
                    onClickNoListener.onClick(v);
                }
            }
        });

        confirmAlert.setCancelable(false);
        if (!confirmAlert.isShowing()) {
            confirmAlert.show();
        }


    }

    /**
     * Suggestion rows use autocomplete_item, with the text placed in android.R.id.text1 inside
     * that layout.
     */
    private static void addCustomAdapter(final AutoCompleteTextView autoCompleteTextView, List<String> data, Context context) {
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(context, R.layout.autocomplete_item, android.R.id.text1, data);
        autoCompleteTextView.setAdapter(adapter);
    }


    /**
     * Prefers a local message looked up through the response's "errorKey", and falls back to the
     * server's "errors" text. For example, {"errorKey":"X","errors":"Bad"} with no mapping for X
     * returns "Bad". If "errorKey" is missing, the catch also returns "errors". If "errors" is
     * missing too, the JSONException reaches the caller.
     */
    public static String getErrorMessage(JSONObject jsonObject) throws JSONException {
        try {
            String errorKey = jsonObject.getString("errorKey");
            String message = ErrorMessages.getInstance().getMessageFor(errorKey);

            if (message != null) {
                return message;
            }

            return jsonObject.getString("errors");

        } catch (JSONException e) {
            e.printStackTrace();
            return jsonObject.getString("errors");
        }
    }


    /**
     * Builds a plain-text share. The caption holds the user's full name, a fixed "Shared a post
     * via" sentence, then API.share_post_link + "group/singlePost/" + postId + "/" + post.post_id,
     * then two newlines and shareText. For example, postId "7" and post_id "31" make the link end
     * in "group/singlePost/7/31".
     */
    private static void showShareExternalOptions(Post post, String postId, Activity activity) {

        String user_name = "";
        String caption = "";
        String url = "";
        User user1 = SharedPreferencesMethod.getUserInfo(activity);
        user_name = user1.getFirstName() + " " + user1.getLastName();

        user_name = user_name + " " + "Shared a post via Kotumb App" + ": \n\n";
        String host1 = API.share_post_link;
        Log.e("host @@@@", host1 + "");
        String postUrl = "group/singlePost/" + postId + "/";
        url = user_name + host1 + postUrl + post.post_id;
        caption = url;
        caption = caption + "\n\n" + shareText;
        System.out.println("Share Post Link    " + caption);
        Log.e("shareBody @@@@", caption + "");
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Posts with an image still get the text/plain type, so only the caption is shared and the
        // image is not attached.
        if (!post.image.equals("")) {
            sharingIntent.setType("text/plain");
        }
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Kotumb Share");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, caption);

        // Wrapped in a chooser, so the user picks the target app each time instead of using a
        // saved default.
        activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.share_using)));
    }


    /**
     * Two menu items: id 0 shares inside the app through a group picker, and id 1 shares the post
     * outside the app as text. The listener is attached after show(), which still works because
     * item clicks only arrive later.
     */
    public static void showSharePopUpMenu(LinearLayout v, final Post post, final String postId, final Activity activity) {


        PopupMenu popup = new PopupMenu(activity, v);

        popup.getMenu().add(1, 0, 1, activity.getString(R.string.share_in_app_text));
        popup.getMenu().add(1, 1, 1, activity.getString(R.string.share_external_text));

        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        Intent intent = new Intent(activity, JoinedGroupListActivity.class);
                        intent.putExtra("postType", "group_post");
                        // The Post object travels as an intent extra, so it must be Parcelable or
                        // Serializable.
                        intent.putExtra("post", post);
                        activity.startActivity(intent);
                        break;
                    case 1:
                        showShareExternalOptions(post, postId, activity);
                        break;

                }
                return false;
            }
        });
    }

    /**
     * Like showSharePopUpMenu, but external sharing builds a dynamic link whose title is the
     * content cut to its first 120 characters. For example, a 300-character post keeps characters
     * 0 to 119, and null content becomes an empty title.
     */
    public static void showSharePopUpMenuPostDetails(LinearLayout v, final Post post, final String postId, final String content, final Activity activity) {


        PopupMenu popup = new PopupMenu(activity, v);

        popup.getMenu().add(1, 0, 1, activity.getString(R.string.share_in_app_text));
        popup.getMenu().add(1, 1, 1, activity.getString(R.string.share_external_text));

        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        Intent intent = new Intent(activity, JoinedGroupListActivity.class);
                        intent.putExtra("postType", "group_post");
                        intent.putExtra("post", post);
                        activity.startActivity(intent);
                        break;
                    case 1:
                        if (content != null) {
                            if (content.length() > 120) {
                                String limitcontent = content.substring(0, 120);
                                createDynamicLink1(activity, postId, post.post_id, limitcontent);
                            } else {
                                String limitcontent = content;
                                createDynamicLink1(activity, postId, post.post_id, limitcontent);
                            }
                        } else {
                            String limitcontent = "";
                            createDynamicLink1(activity, postId, post.post_id, limitcontent);
                        }
                        break;

                }
                return false;
            }
        });
    }

    /**
     * Same flow as showSharePopUpMenuPostDetails. Here any exception while building the link is
     * caught and printed, so the menu action cannot crash the screen.
     */
    public static void showSharePopUpMenu_post(LinearLayout v, final Post post, final String postId, final String content, final Activity activity) {


        PopupMenu popup = new PopupMenu(activity, v);

        popup.getMenu().add(1, 0, 1, activity.getString(R.string.share_in_app_text));
        popup.getMenu().add(1, 1, 1, activity.getString(R.string.share_external_text));

        popup.show();

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0:
                    Intent intent = new Intent(activity, JoinedGroupListActivity.class);
                    intent.putExtra("postType", "group_post");
                    intent.putExtra("post", post);
                    activity.startActivity(intent);
                    break;
                case 1:
                    try {
                        if (content != null) {
                            if (content.length() > 120) {
                                String limitcontent = content.substring(0, 120);

                                createDynamicLink1(activity, postId, post.post_id, limitcontent);
                            } else {
                                String limitcontent = content;

                                createDynamicLink1(activity, postId, post.post_id, limitcontent);
                            }

                        } else {
                            String limitcontent = "";
                            createDynamicLink1(activity, postId, post.post_id, limitcontent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
            return false;
        });
    }

    /**
     * In-app sharing logs job_share and passes the group list a summary such as "Driver,
     * Location: Pune, Salary: 20000\n\njobId=5" as a job_post. External sharing uses "title,
     * Salary : salary,  organization" as the dynamic-link title.
     */
    public static void showSharePopup_jobs(Button v, final JobsUserObject jobsUserObject, final String job_id, final Activity activity) {


        PopupMenu popup = new PopupMenu(activity, v);


        popup.getMenu().add(1, 0, 1, activity.getString(R.string.share_in_app_text));
        popup.getMenu().add(1, 1, 1, activity.getString(R.string.share_external_text));


        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        logEvent("job_share", new Bundle(), activity);
                        String textLine = jobsUserObject.getTitle() + ",  Location: "
                                + jobsUserObject.getCity() + ", Salary: " + jobsUserObject.getSalary() + "\n\njobId=" + jobsUserObject.getJob_id();

                        Intent intent = new Intent(activity, JoinedGroupListActivity.class);
                        intent.putExtra("title", textLine);
                        intent.putExtra("postType", "job_post");
                        intent.putExtra("jobId", jobsUserObject.getJob_id());
                        activity.startActivity(intent);
                        break;
                    case 1:
                        try {
                            // The null check covers only the external branch. The in-app branch
                            // reads the job fields directly.
                            if (jobsUserObject != null) {

                                String textline1 = jobsUserObject.getTitle() + ",  Salary : " + jobsUserObject.getSalary() + ",  " + jobsUserObject.getOrganization();
                                createDynamicLinkForJobs(activity, job_id, textline1);
                            } else {
                                String textline1 = "";
                                createDynamicLinkForJobs(activity, job_id, textline1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
                return false;
            }
        });
    }


    /**
     * Same two options as showSharePopup_jobs, for the Jobs model and anchored to an ImageView.
     */
    public static void show_SharePopup_jobs(ImageView v, final Jobs jobsUserObject, final String job_id, final Activity activity) {


        PopupMenu popup = new PopupMenu(activity, v);


        popup.getMenu().add(1, 0, 1, activity.getString(R.string.share_in_app_text));
        popup.getMenu().add(1, 1, 1, activity.getString(R.string.share_external_text));


        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        logEvent("job_share", new Bundle(), activity);
                        String textLine = jobsUserObject.getTitle() + ",  Location: "
                                + jobsUserObject.getCity() + ", Salary: " + jobsUserObject.getSalary() + "\n\njobId=" + jobsUserObject.getJob_id();

                        Intent intent = new Intent(activity, JoinedGroupListActivity.class);
                        intent.putExtra("title", textLine);
                        intent.putExtra("postType", "job_post");
                        intent.putExtra("jobId", jobsUserObject.getJob_id());
                        activity.startActivity(intent);
                        break;
                    case 1:
                        try {
                            if (jobsUserObject != null) {

                                String textline1 = jobsUserObject.getTitle() + ",  Salary : " + jobsUserObject.getSalary() + ",  " + jobsUserObject.getOrganization();
                                createDynamicLinkForJobs(activity, job_id, textline1);
                            } else {
                                String textline1 = "";
                                createDynamicLinkForJobs(activity, job_id, textline1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
                return false;
            }
        });
    }

    /**
     * Job sharing from separate strings instead of a model object. The in-app summary takes the
     * same shape as in the model-based versions. The external title joins its parts with a comma
     * and three spaces, and a null title makes the link title empty.
     */
    public static void show_Share_jobs(Button popupd, String str_title, String job_id,
                                       String salary, String locations,
                                       String organization, Activity activity) {


        PopupMenu popup = new PopupMenu(activity, popupd);


        popup.getMenu().add(1, 0, 1, activity.getString(R.string.share_in_app_text));
        popup.getMenu().add(1, 1, 1, activity.getString(R.string.share_external_text));


        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        logEvent("job_share", new Bundle(), activity);
                        String textLine = str_title + ",  Location: "
                                + locations + ", Salary: " + salary + "\n\njobId=" + job_id;

                        Intent intent = new Intent(activity, JoinedGroupListActivity.class);
                        intent.putExtra("title", textLine);
                        intent.putExtra("postType", "job_post");
                        intent.putExtra("jobId", job_id);
                        activity.startActivity(intent);
                        break;
                    case 1:
                        try {
                            if (str_title != null) {

                                String textline1 = str_title + ",   Salary: " + salary + ",   " + organization;
                                createDynamicLinkForJobs(activity, job_id, textline1);
                            } else {
                                String textline1 = "";
                                createDynamicLinkForJobs(activity, job_id, textline1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
                return false;
            }
        });
    }


    /**
     * In-app sharing opens MessageActivity with the whole VideoData plus its name, likes, date,
     * uploader id, avatar, title, file name and description as separate extras. External sharing
     * goes straight to createDynamicLinkForVedios with video_id.
     */
    public static void showVideoSharePopUpMenu(LinearLayout v, final String videoDetails, final VideoData videoData, final String video_id, final Activity activity) {


        PopupMenu popup = new PopupMenu(activity, v);

        popup.getMenu().add(1, 0, 1, activity.getString(R.string.share_in_app_text));
        popup.getMenu().add(1, 1, 1, activity.getString(R.string.share_external_text));


        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        Intent intent = new Intent(activity, MessageActivity.class);

                        intent.putExtra("videos", videoData);
                        intent.putExtra("videoid", videoDetails);
                        intent.putExtra("videoName", videoData.getUserFirstName() + " " + videoData.getUserLastName());
                        intent.putExtra("videoLike", videoData.getVideoLikeCount());
                        intent.putExtra("videoDate", videoData.getVideoUploadedDate());
                        intent.putExtra("videoUserId", videoData.getUserId());
                        intent.putExtra("videoUserAvatar", videoData.getUserAvatar());
                        intent.putExtra("videoTitle", videoData.getVideoTitle());
                        intent.putExtra("videoFormate", videoData.getVideoName());
                        intent.putExtra("videoDesp", videoData.getVideoDescription());

                        activity.startActivity(intent);
                        break;
                    case 1:
                        createDynamicLinkForVedios(activity, video_id);
                        break;

                }
                return false;
            }
        });
    }

    /**
     * Fetches the user's upload-limit record from API.base_api, takes its published-video message,
     * and appends a newline and the video's link built from API.share_post_link and the video id.
     * The combined text is offered through a share chooser.
     */
    private static void showVideoShareExternalOptions(final String video_id, final VideoData videoData, String videoDetails, final Activity activity) {

        User user1 = SharedPreferencesMethod.getUserInfo(activity);
        final String[] message = {""};

        // The user id is the last path segment of the request, so the reply concerns the signed-in
        // user.
        String url = API.base_api + "services/upload_video_limits/" + user1.getUserId();
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                System.out.println("Response== " + json);
                try {
                    // A missing key or response leaves the message empty, so the shared body starts
                    // with the newline.
                    message[0] = json.getString("outside_message_on_video_approved_and_published");
                } catch (Exception e) {
                    e.printStackTrace();
                    message[0] = "";
                }
                String shareBody = message[0] + "" +
                        "\n" + API.share_post_link + "KotumbVideo/video/" + videoData.getVideoId();

                // Html.fromHtml is used only for this log line. The intent gets the raw string
                // even though its type is set to text/html.
                System.out.println("Share Post Link    " + Html.fromHtml(shareBody));
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/html");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Kotumb Share");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.share_using)));
            }
        };
        AQuery aq = new AQuery(activity);

        aq.ajax(url, JSONObject.class, cb);

    }


    /**
     * One-item menu whose item has id 0. What deletion means is decided by the caller's listener.
     */
    public static void showDeletePopUpMenu(View v, Activity activity, PopupMenu.OnMenuItemClickListener onMenuItemClickListener) {

        PopupMenu popup = new PopupMenu(activity, v);

        popup.getMenu().add(1, 0, 1, activity.getString(R.string.delete_btn_text));

        popup.show();

        popup.setOnMenuItemClickListener(onMenuItemClickListener);
    }

    /**
     * Info dialog whose title view is handed to the caller through onGetView at position 0 after
     * the default text is set, so the caller can change its content or styling. The dismiss
     * listener is set on the builder and so applies to the created dialog.
     */
    public static void showPopupInTextView(FragmentActivity activity, String title, OnGetViewListener onGetViewListener, DialogInterface.OnDismissListener dismissListener) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, R.style.AlertDialogCustom);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_normal, null);
        builder.setView(customView);

        LinearLayout llYes = customView.findViewById(R.id.llYes);
        TextView tvTitle = customView.findViewById(R.id.title);

        TextView tvYes = customView.findViewById(R.id.tvYes);
        builder.setOnDismissListener(dismissListener);
        tvTitle.setText(title);
        if (onGetViewListener != null) {
            // Called before create(), so the caller's changes are in place when the dialog first
            // draws.
            onGetViewListener.onGetView(0, tvTitle, null);
        }

        final AlertDialog confirmAlert = builder.create();
        llYes.setOnClickListener(view -> confirmAlert.dismiss());
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }

    /**
     * Sends the event through Firebase Analytics and echoes its name to the error log under tag
     * "c". Exceptions are caught and printed so that analytics errors do not reach the calling
     * screen.
     */
    public static void logEvent(String events, Bundle bundle, Context context) {
        try {
            FirebaseAnalytics.getInstance(context).logEvent(events, bundle);
            Log.e("c", events);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a job application under Apply_job, with the current user and job ids in the bundle.
     */
    public static void logEventJobApply(Activity activity, String job_id) {
        Bundle bundle = new Bundle();
        bundle.putString("UserId", SharedPreferencesMethod.getUserId(activity));
        bundle.putString("jobId", job_id);
        logEvent("Apply_job", bundle, activity);
    }

    public static void logEventJobView(Activity activity, String job_id) {
        Bundle bundle = new Bundle();
        bundle.putString("UserId", SharedPreferencesMethod.getUserId(activity));
        bundle.putString("jobId", job_id);
        logEvent("Job_View", bundle, activity);
    }


    /**
     * Sends the same Job_View event with the same keys as logEventJobView, so analytics treats the
     * two calls as one event.
     */
    public static void logEventJobsMenuItem(Activity activity, String job_id) {
        Bundle bundle = new Bundle();
        bundle.putString("UserId", SharedPreferencesMethod.getUserId(activity));
        bundle.putString("jobId", job_id);
        logEvent("Job_View", bundle, activity);
    }

    /**
     * Group post likes, keyed by UserId and GroupId.
     */
    public static void logEventGroupLike(Activity activity, String group_id) {
        Bundle bundle = new Bundle();
        bundle.putString("UserId", SharedPreferencesMethod.getUserId(activity));
        bundle.putString("GroupId", group_id);
        logEvent("Group_post_like", bundle, activity);
    }

    public static void logEventGroupCommented(Activity activity, String group_id) {
        Bundle bundle = new Bundle();
        bundle.putString("UserId", SharedPreferencesMethod.getUserId(activity));
        bundle.putString("GroupId", group_id);
        logEvent("Group_post_comment", bundle, activity);
    }

    /**
     * The current user is SentFrom and the target user is SentTo.
     */
    public static void logEventUserConnectRequest(Activity activity, String user_id) {
        Bundle bundle = new Bundle();
        bundle.putString("SentFrom", SharedPreferencesMethod.getUserId(activity));
        bundle.putString("SentTo", user_id);
        logEvent("Send_connect_req", bundle, activity);
    }

    /**
     * The keys are reversed compared with the request event. The current user, who accepts, is
     * SentTo, and the other user is SentFrom, so both events name the same direction for one
     * request.
     */
    public static void logEventUserConnectAccept(Activity activity, String user_id) {
        Bundle bundle = new Bundle();
        bundle.putString("SentTo", SharedPreferencesMethod.getUserId(activity));
        bundle.putString("SentFrom", user_id);
        logEvent("Accept_connect_req", bundle, activity);
    }


    /**
     * Group events use the lower-case key "userId", while job and post events use "UserId".
     * Reports must query each spelling separately.
     */
    public static void logEventGroupInviteSend(Activity activity, String group_id) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", SharedPreferencesMethod.getUserId(activity));
        bundle.putString("GroupId", group_id);
        logEvent("Group_invite_send", bundle, activity);
    }

    public static void logEventGroupInviteAccept(Activity activity, String group_id) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", SharedPreferencesMethod.getUserId(activity));
        bundle.putString("GroupId", group_id);
        logEvent("Group_invite_accept", bundle, activity);
    }

    public static void logEventGroupJoinRequest(Activity activity, String group_id) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", SharedPreferencesMethod.getUserId(activity));
        bundle.putString("GroupId", group_id);
        logEvent("Join_request", bundle, activity);
    }

    /**
     * Replaces the primary clip with plain text under an empty label.
     */
    public static void copyToClipboard(String text, Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData stringClip = ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(stringClip);
    }


    /**
     * Uses the image-dialog layout but puts url into the title view. The single button only closes
     * the dialog.
     */
    public static void showPopupWithImage(String url, String image, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, R.style.AlertDialogCustom);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_normal_image, null);
        builder.setView(customView);
        final LinearLayout llYes = customView.findViewById(R.id.llYes);
        TextView tvTitle = customView.findViewById(R.id.title);
        final TextView tvYes = customView.findViewById(R.id.tvYes);
        tvTitle.setText(url);

        final AlertDialog confirmAlert = builder.create();
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
            }
        });

        confirmAlert.setCancelable(true);
        if (!confirmAlert.isShowing()) {
            confirmAlert.show();
        }
    }


    /**
     * URL-encodes the input first so that spaces and other characters do not make MimeTypeMap
     * reject it, then lower-cases the result. For example, "my file.PDF" becomes "my%20file.PDF",
     * and the method returns "pdf". A string with no dot gives an empty string.
     */
    public static String getExtension(String str) {


        try {
            //For Safe URL characters
            str = URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
        }


        String extension = MimeTypeMap.getFileExtensionFromUrl(str);
        return extension.toLowerCase();
    }

    /**
     * Platform alert dialog with one OK button. The button's own handler does nothing, so the
     * dialog closes through default behavior. onDone runs on any dismissal, whether from OK, back
     * or a tap outside, so listener must not be null.
     */
    public static void showVideoPopup(String s, Activity activity, final OnDoneListener listener) {

        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            builder.setMessage(s);
            builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onDone();
                }
            });
            android.app.AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Prepares a progressive (extractor-based) source whose data source uses the app name in its
     * user agent, then starts playback as soon as the source is ready. The activity is cast to
     * Player.EventListener, so it must implement that interface. Each call adds it as a listener
     * again.
     */
    public static void buildMediaSource(
            Uri mUri, SimpleExoPlayer exoPlayer, Activity activity) {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(
                        activity, Util.getUserAgent(
                        activity,
                        activity.getResources().getString(R.string.app_name)
                ), (DefaultBandwidthMeter) bandwidthMeter
                );
        MediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mUri);
        exoPlayer.prepare(mediaSource);
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.addListener((Player.EventListener) activity);
    }

    /**
     * Creates a player only when none is passed in. Java passes the reference by value, so the
     * caller's variable stays null, and the new player is reachable only through
     * mPlayerView.getPlayer().
     */
    public static void initializePlayer(PlayerView mPlayerView, SimpleExoPlayer exoPlayer, Activity activity) {
        if (exoPlayer == null) {
            // Buffer times in milliseconds: keep 3 to 5 seconds ahead, start playback after 1.5
            // seconds of buffer, and require 5 seconds after a rebuffer. -1 lets the player derive
            // the byte target from the tracks, and true puts the time thresholds ahead of size
            // limits.
            LoadControl loadControl = new DefaultLoadControl(
                    new DefaultAllocator(true, 20),
                    3000,
                    5000,
                    1500,
                    5000,
                    -1,
                    true
            );
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);

            TrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            RenderersFactory renderersFactory = new DefaultRenderersFactory(activity);

            SimpleExoPlayer exoPlayer1 =
                    ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);

            mPlayerView.setPlayer(exoPlayer1);

            // Immersive full screen that hides the status bar and the navigation bar while
            // playing.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);// hide status bar
        }
    }

    /**
     * Initializes first so that the view holds a player before one is looked up. A null uri
     * returns after that setup, leaving a player attached but not prepared.
     */
    public static void playVideo(Uri uri, PlayerView mPlayerView, SimpleExoPlayer exoPlayer, Activity activity) {

        initializePlayer(mPlayerView, exoPlayer, activity);
        if (uri == null) {
            return;
        }
        if (exoPlayer == null) {
            // Picks up the player that initializePlayer attached, because the reference passed in
            // was null.
            exoPlayer = (SimpleExoPlayer) mPlayerView.getPlayer();
        }
        buildMediaSource(uri, exoPlayer, activity);
    }


    public static void createDynamicLink1(Activity activity, final String groupId, final String postId, final String message) {

        String host = "https://www.app.example/";

        String dynamicLink = "https://links.example";
        // The long link carries the target link, followed by "&apn" with the app's package and
        // "&st" with the URL-encoded social title. The target link's own parameters are separated
        // by "/?" so that they stay inside the link value.
        String link = dynamicLink + "/?link=" + host + "?userID=" +
                SharedPreferencesMethod.getUserId(activity) + "/?groupId=" + groupId + "/?postId=" + postId
                + "&apn=" + activity.getPackageName() + "&st=" + Uri.encode(message);
        Bundle bundle = new Bundle();
        // Logged here before the short link exists, and again on success, so one successful share
        // records two App_Invite_people events.
        logEvent("App_Invite_people", bundle, activity);


        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(link))
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // Fails fast with a NullPointerException if the task succeeded without
                            // a result, before getShortLink is called.
                            Objects.requireNonNull(task.getResult());
                            Uri dynamicLinkUri = task.getResult().getShortLink();
                            Log.e("main ", "short link " + dynamicLinkUri.toString());
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, dynamicLinkUri.toString());
                            sendIntent.setType("text/plain");
                            // ACTION_SEND is started directly, with no chooser, so a saved default
                            // share target may be used.
                            activity.startActivity(sendIntent);
                            logEvent("App_Invite_people", new Bundle(), activity);

                        } else {
                            Toast.makeText(activity, "Exception : " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Same short-link flow as createDynamicLink1, but with the job id and URL-encoded job text.
     * job_share is logged only after a successful link.
     */
    public static void createDynamicLinkForJobs(Activity context, final String job_id, final String job_String) {
        String host = "https://www.app.example/";
        String dynamicLink = "https://links.example";
        String link = dynamicLink + "/?link=" + host +
                "?userID=" + SharedPreferencesMethod.getUserId(context) + "/?jobId=" + job_id + "&apn=" + context.getPackageName() + "&st=" + Uri.encode(job_String);
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(link))
                .buildShortDynamicLink()
                .addOnCompleteListener(context, task -> {
                    if (task.isSuccessful()) {

                        Objects.requireNonNull(task.getResult());
                        Uri dynamicLinkUri = task.getResult().getShortLink();
                        Log.e("main ", "short link " + dynamicLinkUri.toString());
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, dynamicLinkUri.toString());
                        sendIntent.setType("text/plain");
                        context.startActivity(sendIntent);
                        logEvent("job_share", new Bundle(), context);
                    } else {
                        Toast.makeText(context, "Exception : " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    public static void createDynamicLinkForVedios(Activity activity, final String video_id) {
        String host = "https://www.app.example/";
        String dynamicLink = "https://links.example";
        // The social title comes from a string resource and is appended as-is, without Uri.encode,
        // unlike the title in the other two link builders.
        String link = dynamicLink + "/?link=" + host + "?userID=" + SharedPreferencesMethod.getUserId(activity) + "/?videoId=" + video_id + "&apn=" + activity.getPackageName() + "&st=" + activity.getString(R.string.check_out_1);
        Bundle bundle = new Bundle();
        // Like createDynamicLink1, this logs App_Invite_people once here and once after a
        // successful share.
        logEvent("App_Invite_people", bundle, activity);

        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(link))
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // Short link created
                            Objects.requireNonNull(task.getResult());

                            // The short link is sent on its own as plain text, with no added
                            // message.
                            Uri dynamicLinkUri = task.getResult().getShortLink();

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, dynamicLinkUri.toString());
                            sendIntent.setType("text/plain");
                            activity.startActivity(sendIntent);
                            logEvent("App_Invite_people", new Bundle(), activity);

                        } else {
                            // Error
                            Toast.makeText(activity, "Exception : " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

}
