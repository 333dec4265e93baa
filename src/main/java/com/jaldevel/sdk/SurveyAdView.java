/*
 * Coordinates a survey session through static state shared with JaldevelWebActivity and
 * WebAppInterface. The constructor opens the SDK preferences and creates a media directory. When
 * the stored key is expired, or no IP location is stored, it also requests a key; that reply loads
 * a location page in a new WebView. When the page reports a location, locationCallback stores it,
 * uploads user details if they were never accepted, and replays a fetchSurvey that was deferred
 * while the location was unknown. fetchSurvey throttles requests and posts an encrypted query
 * through a fresh WebView whose bridge reports results to the static listener, and displaysurvey
 * then starts JaldevelWebActivity.
 */
package com.jaldevel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class used by user to launch surveyAd
 */
final class SurveyAdView {

    /**
     * Used to store mediaId which is unique for each survey
     */
    static int surveyId;

    /**
     * Shared preferences of the SDK
     */
    static SharedPreferences prefs;

    /**
     * Holds the previous status of surveyFetch
     */
    public static Map<String, String> surveyReadyStatus;

    /**
     * Used to store extraParam
     */
    public static String extraParam = "";

    public static boolean surveyInProgress = false;
    /**
     * Last failure code reported by the web view
     */
    public static String failureCode;

    /**
     * Used to check weather its firstLoad of webView or detect by download interface.
     */
    public static boolean firstLoad = true;
    /**
     * Receives the IP location reported by the web view
     */
    public static ResultListener locationCallback;
    /**
     * Web view used to load the location page and surveys
     */
    public static WebView webView;
    /**
     * This is used as a callbackListener in this Library
     */
    static JaldevelListener listener;
    /**
     * This is used to store mediaDirectory in memory using ContextWrapper.
     */
    public static File mediaDir;
    /**
     * Context used to get resources and preferences
     */
    Context context;
    /**
     * This is used to count no. of times surveyFetch is called.
     */
    int fetchCount = 0;
    /**
     * This is used to store current location as name it in MediaDirectory
     */
    String locationName = "defaultLocation";
    /**
     * This is used to perform surveyFetch after downloading of IPDetails, stored on preference when IPLocationCall in progress
     */
    boolean pendingFetch = false;

    /**
     * This method initializes surveyAd
     * Creates a mediaDir for current location
     */
    public SurveyAdView(final Context context, JaldevelListener listener) {

        // listener is static, so this assignment replaces the listener seen by every instance and
        // by WebAppInterface, which reads SurveyAdView.listener directly.
        this.listener = listener;

        prefs = context.getSharedPreferences("com.survey.one.library.shared.preference",
                Context.MODE_PRIVATE);

        // The map is rebuilt by each constructor with "Default" set to "false", so
        // getSurveyReadyStatus("Default") stays false until a fetch reply marks it ready.
        surveyReadyStatus = new HashMap<>();
        surveyReadyStatus.put("Default", "false");

        // Called on the main thread by WebAppInterface.surveyLocation once the location page
        // reports a location; destroy() sets this field to null.
        locationCallback = new ResultListener() {

            /**
             * Used to store the IP location once it is known
             *
             * @param location IP location of the client
             */
            @Override
            public void onResult(String location) {
                // Only the first report is stored: once isIPLocation is "1", later reports do
                // nothing, so neither the upload nor the replay below runs again.
                if (!prefs.getString("isIPLocation", "").equalsIgnoreCase("1")) {

                    // uploadUserDetails sets save_user_details_flag only after a reply whose
                    // responseId is "0", so an upload that is not accepted is tried again on a
                    // later location or key reply.
                    if (!prefs.getString("save_user_details_flag", "").equalsIgnoreCase("1"))
                        uploadUserDetails();

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("isIPLocation", "1");
                    editor.putString("IPlocation", location);
                    // commit() writes synchronously, so the replayed fetchSurvey below already
                    // sees isIPLocation as "1" and sends its request instead of deferring again.
                    editor.commit();


                    // pendingFetch is set only by a fetchSurvey call made before a location was
                    // stored; the replay reuses the static surveyId and extraParam saved by that
                    // call.
                    if (pendingFetch) {
                        fetchSurvey(SurveyAdView.this.context, SurveyAdView.this.listener,
                                SurveyAdView.surveyId, SurveyAdView.extraParam);
                    }
                }
            }


        };

        // context is assigned after locationCallback is created, but the callback reads it at call
        // time, so it uses this value or a later one set by fetchSurvey or displaysurvey.
        this.context = context;

        //Create directory for media
        Logger.log("surveyAdView create directory");
        // locationName is still "defaultLocation" here, so getDir returns the app-private
        // directory for "location_defaultLocation"; any failure is only logged and leaves the
        // static mediaDir unchanged.
        try {
            ContextWrapper cw = new ContextWrapper(this.context.getApplicationContext());
            mediaDir = cw.getDir("location_" + locationName, Context.MODE_PRIVATE);
            mediaDir.mkdirs();
        } catch (Exception e) {
            Logger.logError("surveyAdview : createDirectoryForMedia", e);
        }


        //Get public key for application from server
        Logger.log("surveyAdView getEncryptionKey");
        Map<String, String> parameters = new HashMap<>();
        // Handles the key server reply: it rebuilds the key from the reply, stores it, then either
        // loads the location page or, when a location is already stored, uploads user details if
        // they were never accepted.
        HttpPostTask getKeyTask = new HttpPostTask() {
            @Override
            public void onResponse(String result) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // The array needs at least 11 elements, since indexes 0 to 10 are read below:
                    // 0 to 7 form the key and 8 to 10 the timestamp.
                    JSONArray enKey = jsonObject.getJSONArray("enkey");

                    List<String> publicKeyArray = new ArrayList();

                    for (int i = 0; i < enKey.length(); i++) {
                        String k;
                        // Elements 2 and 7 are raised by one and element 4 is lowered by one, and
                        // a result below 10 is padded to two digits; e.g. "09" at index 2 becomes
                        // "10", and "05" at index 4 becomes "04".
                        if (i == 2) {
                            int s = Integer.parseInt(enKey.getString(i)) + 1;
                            if (s < 10)
                                k = "0" + s;
                            else
                                k = String.valueOf(s);
                        } else if (i == 4) {
                            int s = Integer.parseInt(enKey.getString(i)) - 1;
                            if (s < 10)
                                k = "0" + s;
                            else
                                k = String.valueOf(s);
                        } else if (i == 7) {
                            int s = Integer.parseInt(enKey.getString(i)) + 1;
                            if (s < 10)
                                k = "0" + s;
                            else
                                k = String.valueOf(s);
                        } else {
                            k = enKey.getString(i);
                        }

                        publicKeyArray.add(k);
                    }

                    // The key joins the adjusted elements in the order 6, 1, 2, 4, 3, 7, 0, 5. The
                    // timestamp concatenates elements 8, 9 and 10 and parses the result as a long,
                    // e.g. "17", "00", "00" gives 170000.
                    String publicKey = publicKeyArray.get(6) + publicKeyArray.get(1) + publicKeyArray.get(2) + publicKeyArray.get(4) + publicKeyArray.get(3) + publicKeyArray.get(7) + publicKeyArray.get(0) + publicKeyArray.get(5);
                    Long timestamp = Long.parseLong(publicKeyArray.get(8) + publicKeyArray.get(9) + publicKeyArray.get(10));

                    // The key is stored under the label "543"; uploadUserDetails and fetchSurvey
                    // read it back under the same label, falling back to "NOT_SET".
                    AppPreferences.storeEncryptionKey(SurveyAdView.this.context, "543", timestamp, publicKey);

                    // The location flag is read again when the reply arrives, not taken from the
                    // check made before the request.
                    if (!prefs.getString("isIPLocation", "").equalsIgnoreCase("1")) {
                        //Fetch IPLocation
                        Logger.log("surveyAdView fetch location");
                        // The location view is built on the application context.
                        // JaldevelWebActivity's static webView and bridge are replaced before
                        // initWebView is called, and destroy() later releases both.
                        webView = new WebView(SurveyAdView.this.context.getApplicationContext());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        webView.setLayoutParams(layoutParams);

                        JaldevelWebActivity.bridge = new WebAppInterface(SurveyAdView.this.context);
                        JaldevelWebActivity.webView = webView;

                        JaldevelWebActivity.initWebView();

                        // The location service URL is passed as the query string of the bundled
                        // location.html page.
                        String call = "file:///android_asset/location.html?" + ApiUrls.locationUrl;
                        webView.loadUrl(call);
                    } else {
                        if (!prefs.getString("save_user_details_flag", "").equalsIgnoreCase("1"))
                            uploadUserDetails();
                    }
                } catch (JSONException e) {
                    Logger.logError("SurveyAdView : getEncryptionKey", e);
                }

            }
        };

        // The same empty parameter map is posted in both branches. When the key is still valid and
        // a location is already stored, no request is made, so the constructor does not upload
        // user details.
        getKeyTask.params = parameters;
        if (AppPreferences.isKeyExpired(this.context))
            getKeyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ApiUrls.keyUrl);
        else if (!prefs.getString("isIPLocation", "").equalsIgnoreCase("1"))
            // The key is still valid but no location was stored: the key reply fetches it.
            getKeyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ApiUrls.keyUrl);
    }


    /**
     * Used to store weather survey is downloaded or not
     *
     * @param location location name
     * @param ready    "true" if a survey is ready
     */
    public static void setSurveyReadyStatus(String location, String ready) {
        // Requires a constructed SurveyAdView, because the map is created by the constructor.
        Logger.log("surveyAdView set survey ready status");
        surveyReadyStatus.put(location, ready);
    }

    /**
     * Used to get cureent status of survey either it is available or not
     *
     * @param location location name
     * @return SurveyReadyState
     */
    public static boolean getSurveyReadyStatus(String location) {
        Logger.log("surveyAdView getSurveyReadyStatus");
        try {
            // An unknown location returns null from get, and the resulting exception is caught and
            // logged, so it reads as not ready.
            if (surveyReadyStatus.get(location).equalsIgnoreCase("true"))
                return true;
            else
                return false;
        } catch (Exception e) {
            Logger.logError("getSurveyReadyStatus", e);
            return false;
        }
    }

    /**
     * This method is used to destroy all views of surveyAd
     */
    public static void destroy() {
        // Teardown runs in this order: the location callback, then this class's web view (detached
        // from any parent before destroy), then the bridge's static contexts, then
        // JaldevelWebActivity's web view. Both web view fields are set to the same view by the key
        // reply and by fetchSurvey. The null checks make a repeated call do nothing but log.
        Logger.log("surveyAdView destroy : 0");
        locationCallback = null;
        if (webView != null) {
            Logger.log("surveyAdView destroy : 1");
            ViewGroup parentViewGroup = (ViewGroup) webView.getParent();
            if (parentViewGroup != null) {
                Logger.log("surveyAdView destroy : 2");
                parentViewGroup.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }

        if (JaldevelWebActivity.bridge != null) {
            Logger.log("surveyAdView destroy : 3");
            JaldevelWebActivity.bridge.release();
            JaldevelWebActivity.bridge = null;
        }

        if (JaldevelWebActivity.webView != null) {
            Logger.log("surveyAdView destroy : 4");
            JaldevelWebActivity.webView.destroy();
            JaldevelWebActivity.webView = null;
        }

    }

    /**
     * Used to store preference of surveyReady
     *
     * @param isSurveyReady boolean value of state of surveyFetch
     */
    public static void storeSurveyReady(String isSurveyReady) {
        // Persists the flag that fetchSurvey checks for mediaId 0; WebAppInterface stores "true"
        // for failure code 104, and fetchSurvey stores "false" once 24 hours have passed since the
        // last fetch request.
        Logger.log("surveyAdView is survey ready");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isSurveyReady", isSurveyReady);
        editor.commit();
    }

    /**
     * Returns true only when the reply is JSON whose responseId reads as "0"; malformed JSON or a
     * missing field is logged and gives false.
     */
    private static boolean checkResponse(String result) {
        Logger.log("surveyAdView check response");
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("responseId").equals("0"))
                return true;
            else
                return false;
        } catch (JSONException e) {
            Logger.logError("surveyAdView : checkResponse", e);
        }

        return false;
    }

    /**
     * Builds the common request parameters plus purpose and SDK version, encrypts their encoded
     * form with the stored key, and posts the result as the single parameter "q".
     */
    protected final void uploadUserDetails() {
        Logger.log("surveyAdView upload user details");
        Map<String, String> parameters = new Logger().getRequestParams(context);
        parameters.put("purpose", "save-user-details");
        parameters.put("sdk_version", context.getString(R.string.version));

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("survey_test_code", "");
        editor.commit();
        String query = AesEncryption.encrypt(Logger.encodeParams(parameters), AppPreferences.getEncryptionKey(context, "543",
                "NOT_SET"), "sendAsyncRequestToUploadUserDetails_" + prefs.getString("isIPLocation", "NOT_SET"));

        HttpPostTask userUploadTask = new HttpPostTask() {
            @Override
            public void onResponse(String result) {
                if (checkResponse(result)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("save_user_details_flag", "1");
                    editor.commit();
                }
            }
        };

        // The plain parameters are cleared and the same map is reused, so only the encrypted "q"
        // value is sent.
        parameters.clear();
        parameters.put("q", query);
        userUploadTask.params = parameters;
        userUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ApiUrls.apiUrl);
    }

    /**
     * Shows the fetched survey: JaldevelWebActivity is started from the given activity.
     */
    public final void displaysurvey(Activity activity, JaldevelListener listener) {
        // The activity replaces the stored context, so ActivityLauncher starts JaldevelWebActivity
        // from it on the UI thread.
        Logger.log("surveyAdView display survey");
        this.context = activity;
        this.listener = listener;
        activity.runOnUiThread(new ActivityLauncher(this));
    }

    /**
     * Without a stored IP location, only sets pendingFetch for the location callback to replay.
     * For mediaId 0, stops early while a ready survey is recorded. A request within 10 seconds of
     * the previous one fails as a flood, and extraParam must be blank or valid JSON. If "Default"
     * is already marked ready, the call ends with no callback. Otherwise a fresh WebView posts the
     * encrypted query; for a nonzero mediaId while offline, it shows the HTML saved for that id
     * instead.
     */
    public final void fetchSurvey(Context context, JaldevelListener listener, final int mediaId, final String extraParam) {
        Logger.log("surveyAdView fetch survey");
        this.context = context;
        this.listener = listener;
        // extraParam and surveyId are static, so these writes are shared with the location
        // callback and with WebAppInterface, which reads surveyId to tell a regular fetch (0) from
        // a survey link.
        this.extraParam = extraParam;
        this.surveyId = mediaId;

        if (prefs.getString("isIPLocation", "").equalsIgnoreCase("1")) {
            final Calendar calendar = Calendar.getInstance();
            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            final String currentDate = dateFormat.format(calendar.getTime());

            // The current time is kept as text so the same string can be stored as
            // last_fetch_request_timestamp.
            final String systemMiliseconds = "" + calendar.getTimeInMillis();

            Long systemTimestamp = Long.parseLong(systemMiliseconds);

            // A missing timestamp defaults to "0", so the first request passes both the 10-second
            // and the 24-hour checks.
            final String lastFetchMiliseconds = prefs.getString("last_fetch_request_timestamp", "0");
            Long lastFetchTimestamp = Long.parseLong(lastFetchMiliseconds);

            //Check if already a ready survey exist on mediaId = 0 fetch request & more then 24 hours are crossed
            if (mediaId == 0) {
                // Resets the stored ready flag once 24 hours have passed since the last fetch
                // request; e.g. with the last request at 1,000,000 ms, a call at 87,400,001 ms or
                // later resets it.
                if (systemTimestamp > lastFetchTimestamp + 24 * 60 * 60 * 1000) {
                    storeSurveyReady("false");
                }

                // While a ready survey is recorded, the listener gets a failure carrying the last
                // failure code reported by the web view, which is null if none was reported.
                if (prefs.getString("isSurveyReady", "").equalsIgnoreCase("true")) {

                    if (SurveyAdView.this.listener != null)
                        SurveyAdView.this.listener.jaldevelSurveyFetchFailed(failureCode, this.extraParam);
                    return;
                }

            }

            //Check if 10 seconds are crossed from last fetch call
            if (systemTimestamp > (lastFetchTimestamp + (10 * 1000))) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("last_fetch_request_timestamp", systemMiliseconds);
                editor.commit();

                //Check if extra param is blank or valid JSON
                if (extraParam.equalsIgnoreCase("") || Logger.isValidJson(extraParam)) {
                    //Skip if a survey is already ready for the default location
                    if (!getSurveyReadyStatus("Default")) {

                        //Check current date is different from last survey fetch date
                        if (!currentDate.equalsIgnoreCase(prefs.getString("last_survey_upload_timestamp", "NOT_SET"))) {
                            SharedPreferences.Editor editor1 = prefs.edit();

                            editor1.putInt("user_counter", 0);
                            editor1.commit();
                        }

                        fetchCount++;

                        // The previous web view is detached and destroyed, and the previous
                        // bridge's static contexts are cleared, before the new ones are made, so
                        // each fetch loads in a fresh WebView.
                        if (webView != null) {
                            ViewGroup oldParent = (ViewGroup) webView.getParent();
                            if (oldParent != null)
                                oldParent.removeView(webView);
                            webView.destroy();
                        }
                        if (JaldevelWebActivity.bridge != null)
                            JaldevelWebActivity.bridge.release();

                        webView = new WebView(SurveyAdView.this.context.getApplicationContext());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        webView.setLayoutParams(layoutParams);

                        JaldevelWebActivity.bridge = new WebAppInterface(SurveyAdView.this.context);
                        JaldevelWebActivity.webView = webView;

                        JaldevelWebActivity.initWebView();

                        String call = null;

                        Map<String, String> data = new Logger().getRequestParams(SurveyAdView.this.context);
                        data.put("purpose", "get-survey-details-sdk");
                        data.put("sdk_version", SurveyAdView.this.context.getString(R.string.version));
                        data.put("app_location", "Default");
                        // A stored survey_id takes precedence; mediaId is used only when none is
                        // stored.
                        data.put("survey_id", prefs.getString("survey_id", String.valueOf(mediaId)));

                        String parm = extraParam;
                        data.put("extra_param", parm);


                        // surveyId was set from mediaId above, so client_app_url is sent only for
                        // a nonzero mediaId.
                        if (SurveyAdView.surveyId != 0) {
                            data.put("client_app_url", "true");
                        }

                        SharedPreferences.Editor editor2 = prefs.edit();
                        editor2.putString("survey_test_code", "");
                        editor2.commit();
                        String query = AesEncryption.encrypt(Logger.encodeParams(data), AppPreferences.getEncryptionKey(SurveyAdView.this.context, "543",
                                "NOT_SET"), "fetchSurvey");

                        try {
                            // Base64.DEFAULT output can contain '+', '/', '=' and line breaks, so
                            // it is URL-encoded before being sent as the form body "q=...".
                            call = "q=" + URLEncoder.encode(query, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Logger.logError("SurveyAdView : fetchSurvey", e);
                        }

                        // WebAppInterface.release clears this field again.
                        JaldevelWebActivity.context = SurveyAdView.this.context;

                        // A regular fetch (mediaId 0) always posts. A survey link posts only when
                        // online; offline, it loads the HTML that downloadFiles saved under the
                        // survey id, or fails when none was saved.
                        if (mediaId == 0) {
                            webView.postUrl(ApiUrls.surveysUrl, call.getBytes());
                        } else {
                            ConnectivityChecker internetChecker = new ConnectivityChecker(SurveyAdView.this.context);
                            if (internetChecker.isConnected()) {
                                webView.postUrl(ApiUrls.surveysUrl, call.getBytes());
                            } else {
                                String html = AppPreferences.getPreference(SurveyAdView.this.context, "" + SurveyAdView.surveyId, "");
                                if (html.equalsIgnoreCase("")) {
                                    if (SurveyAdView.this.listener != null)
                                        SurveyAdView.this.listener.jaldevelSurveyFetchFailed("JALDEVEL :: Request cancelled." +
                                                "You are offline so Please download survey first.", this.extraParam);
                                    return;
                                }
                                String mime = "text/html";
                                String encoding = "utf-8";
                                webView.loadDataWithBaseURL("", html, mime, encoding, "");

                            }
                        }

                        // Reported when the request or offline page is started, not when it
                        // finishes; the outcome arrives later through WebAppInterface.
                        if (SurveyAdView.this.listener != null)
                            SurveyAdView.this.listener.jaldevelSurveyFetchStarted(this.extraParam);
                    }
                } else {
                    if (SurveyAdView.this.listener != null)
                        SurveyAdView.this.listener.jaldevelSurveyFetchFailed("JALDEVEL :: Extra Parameter should be blank or valid json object", this.extraParam);
                }
            } else {
                if (SurveyAdView.this.listener != null)
                    SurveyAdView.this.listener.jaldevelSurveyFetchFailed("JALDEVEL :: Request cancelled." +
                            " Flood detected. Please wait for 10 seconds before making a new request", this.extraParam);
            }
        } else {
            // Nothing is sent and no callback fires; locationCallback replays this fetch once a
            // location is stored.
            pendingFetch = true;
        }
    }
}
