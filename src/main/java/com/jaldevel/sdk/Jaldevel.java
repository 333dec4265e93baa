/*
 * Configures a survey SDK and passes calls on to a SurveyAdView. The constructor saves the
 * publisher key and app id both in one SharedPreferences file and in static ApiConfig fields, and
 * derives the server host from the app id. It also marks no survey as ready, starts a background
 * lookup of the advertising id and caches cell tower details once. After that, setParam stores
 * options in the same file, fetchSurvey loads a survey and showSurvey displays it. SurveyAdView's
 * static flags (surveyInProgress, the ready status, listener) are shared by every instance and
 * gate what destroy is allowed to release.
 */
package com.jaldevel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class Jaldevel {

    JaldevelListener listener;
    Context context;
    /**
     * Holder whose preferences field setParam points at the same preferences file the constructor
     * opens, so both read and write one store.
     */
    PrefsHolder prefsStore;
    private SurveyAdView surveyManager;
    /**
     * Preferences file opened in the constructor; the advertising-id callback writes to it later
     * on the main thread.
     */
    private SharedPreferences prefs;

    /**
     * appId must have at least five characters, or substring throws
     * StringIndexOutOfBoundsException after only the publisher key has been stored.
     */
    public Jaldevel(Context context, String publisherKey, String appId, JaldevelListener jaldevelListener) {
        Logger.log("jaldevel object created");
        this.context = context;
        prefsStore = new PrefsHolder();
        this.prefs = context
                .getApplicationContext()
                .getSharedPreferences("com.survey.one.library.shared.preference", 0);
        // ApiConfig fields are static, so constructing a second instance overwrites the key, app
        // id and URLs for every instance.
        ApiConfig.publisherKey = publisherKey;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("publisher_key", publisherKey);
        editor.commit();

        // The first five characters of the app id select the data center host
        String dataCenterNumber = appId.substring(0, 5).toLowerCase();
        ApiConfig.appId = appId;
        ApiConfig.baseUrl = System.getProperty("jaldevel.base_url", "https://www.survey-host.example/apis/api_v4/api_sdk_v4/".replace("www",
                dataCenterNumber));
        ApiConfig.host = dataCenterNumber + ".survey-host.example";
        // A survey server set through jaldevel.base_url also serves the survey pages, so pages from
        // its host keep the "Android" bridge.
        if (System.getProperty("jaldevel.base_url") != null) {
            ApiConfig.assetUrl = android.net.Uri.parse(ApiConfig.baseUrl).getHost();
        }
        SharedPreferences.Editor editor1 = prefs.edit();
        editor1.putString("app_id", appId);
        editor1.commit();
        this.listener = jaldevelListener;
        surveyManager = new SurveyAdView(context, jaldevelListener);
        // Starts each instance with the static ready flag false, so isSurveyReady reports false
        // until a fetch succeeds.
        SurveyAdView.storeSurveyReady("false");
        // Must come after context is set above, since getJaldevelSDKVersion reads resources through
        // it.
        Logger.sdkVersion = getJaldevelSDKVersion();
        Logger.deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("DEVICE_ID : " + Logger.deviceId);

        // getAdvertisingIdInfo blocks and may not run on the main thread, so it runs in
        // doInBackground; onPostExecute stores the result on the main thread. Any lookup failure
        // leaves the result null, and null is still written under google_ad_id.
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected final String doInBackground(Void... params) {
                AdvertisingIdClient.Info googlePlayServicesInfo = null;
                try {
                    googlePlayServicesInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String advertisingId = null;
                // When the lookup failed, the info object is null; the NullPointerException from
                // getId is caught, so null is returned.
                try {
                    advertisingId = googlePlayServicesInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return advertisingId;
            }

            @Override
            protected final void onPostExecute(String result) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("google_ad_id", result);
                editor.commit();
            }
        }.execute(new Void[0]);

        // Cell details are queried only while at least one of the four cached values is still the
        // NOT_SET sentinel. When the operator string is empty, mcc and mnc are stored as NOT_SET,
        // so the lookup repeats on the next construction.
        String cellId = prefs.getString("cellID", "NOT_SET");
        String locationCode = prefs.getString("cellLocationCode", "NOT_SET");
        String mcc = prefs.getString("cellMCC", "NOT_SET");
        String mnc = prefs.getString("cellMNC", "NOT_SET");
        if (cellId.equalsIgnoreCase("NOT_SET") || locationCode.equalsIgnoreCase("NOT_SET")
                || mcc.equalsIgnoreCase("NOT_SET") || mnc.equalsIgnoreCase("NOT_SET")) {

            Logger.log("get cell details");
            try {
                TelephonyManager telephonyManager = (TelephonyManager) this.context
                        .getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // A non-GSM location fails the cast, and a null location fails at getCid. These
                // and any other exception, such as a denied permission, reach the catch below with
                // nothing stored.
                GsmCellLocation gsmCellLocation =
                        (GsmCellLocation) telephonyManager.getCellLocation();

                int cid = gsmCellLocation.getCid();
                int lac = gsmCellLocation.getLac();
                cellId = String.valueOf(cid);
                locationCode = String.valueOf(lac);
                String networkOperator = telephonyManager.getNetworkOperator();

                // The operator string is the MCC's three digits followed by the MNC, e.g. "310260"
                // gives mcc "310" and mnc "260".
                if (!TextUtils.isEmpty(networkOperator)) {
                    mcc = networkOperator.substring(0, 3);
                    mnc = networkOperator.substring(3);
                } else {
                    mcc = "NOT_SET";
                    mnc = "NOT_SET";
                }
                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putString("cellID", cellId);
                editor2.putString("cellLocationCode", locationCode);
                editor2.putString("cellMCC", mcc);
                editor2.putString("cellMNC", mnc);
                editor2.commit();
            } catch (Exception e) {
                // Cell details are optional; failures are ignored
            }
        }
    }

    /**
     * Tears down state only when no survey is showing. Both branches null context, so setParam and
     * getJaldevelSDKVersion cannot be used afterwards.
     */
    public void destroy() {
        Logger.log("destroy : 0");
        // While a survey is showing, nothing is released, so repeated calls during display are
        // no-ops.
        if (SurveyAdView.surveyInProgress) {
            return;
        }
        // The argument is ignored; this checks the Default slot. A ready survey keeps
        // surveyManager and SurveyAdView state so it can still be shown, and only the references
        // are dropped.
        if (isSurveyReady("Default")) {
            WebAppInterface.release();
            SurveyAdView.listener = null;
            listener = null;
            context = null;
            Logger.log("destroy : 1");
        } else {
            listener = null;
            context = null;
            if (surveyManager != null) {
                SurveyAdView.destroy();
                surveyManager = null;
                Logger.log("destroy : 2");
            }
            SurveyAdView.listener = null;
            Logger.log("destroy : 3");
        }
    }

    /**
     * Maps a parameter name, matched case-insensitively, to its stored key and commits value as a
     * string; e.g. setParam("AGE", "25") stores age_by_app = "25". Names matching no branch are
     * ignored without error, and a null param throws NullPointerException.
     */
    public void setParam(String param, String value) {
        Logger.log("set param");
        prefsStore.preferences = context.getSharedPreferences("com.survey.one.library.shared.preference", 0);
        if (param.equalsIgnoreCase("age")) {
            SharedPreferences.Editor editor = prefsStore
                    .preferences
                    .edit();
            editor.putString("age_by_app", value);
            editor.commit();
        } else if (param.equalsIgnoreCase("gender")) {
            SharedPreferences.Editor editor = prefsStore
                    .preferences
                    .edit();
            editor.putString("gender_by_app", value);
            editor.commit();
        } else if (param.equalsIgnoreCase("backfill")) {
            SharedPreferences.Editor editor = prefsStore
                    .preferences
                    .edit();
            editor.putString("backfill_by_app", value);
            editor.commit();
        } else if (param.equalsIgnoreCase("cadre")) {
            SharedPreferences.Editor editor = prefsStore
                    .preferences
                    .edit();
            editor.putString("cadre_by_app", value);
            editor.commit();
        } else if (param.equalsIgnoreCase("testToken")) {
            SharedPreferences.Editor editor = prefsStore
                    .preferences
                    .edit();
            editor.putString("survey_test_code", value);
            editor.commit();
        } else if (param.equalsIgnoreCase("userName")) {
            SharedPreferences.Editor editor = prefsStore
                    .preferences
                    .edit();
            editor.putString("end_user_name", value);
            editor.commit();
        } else if (param.equalsIgnoreCase("userEmail")) {
            SharedPreferences.Editor editor = prefsStore
                    .preferences
                    .edit();
            editor.putString("email_by_app", value);
            editor.commit();
        } else if (param.equalsIgnoreCase("confirmationOnIncentiveSurveys")) {
            SharedPreferences.Editor editor = prefsStore
                    .preferences
                    .edit();
            editor.putString("incentiveConfirmationDisplay", value);
            editor.commit();
        } else if (param.equalsIgnoreCase("showUploadConfirmationPopUp")) {
            SharedPreferences.Editor editor = prefsStore
                    .preferences
                    .edit();
            editor.putString("show_upload_popup", value);
            editor.commit();
        } else if (param.equalsIgnoreCase("savePendingSurveys")) {
            SharedPreferences.Editor editor = prefsStore
                    .preferences
                    .edit();
            editor.putString("save_pending_surveys", value);
            editor.commit();
        } else if (param.equalsIgnoreCase("allowJaldevelToDetectEmail")) {
            SharedPreferences.Editor editor = prefsStore
                    .preferences
                    .edit();
            editor.putString("allowEmailDetection", value);
            editor.commit();
        } else if (param.equalsIgnoreCase("allowJaldevelToDetectLocation")) {
            SharedPreferences.Editor editor = prefsStore
                    .preferences
                    .edit();
            editor.putString("allowLocationDetection", value);
            editor.commit();
        } else if (param.equalsIgnoreCase("customField")) {
            SharedPreferences.Editor editor = prefsStore
                    .preferences
                    .edit();
            editor.putString("customField", value);
            editor.commit();
        }
    }

    public void clearCache(String param) {
        Logger.log("clear cache");
        // Unlike isSurveyReady, this passes the caller's slot name through, so only that slot is
        // marked not ready.
        SurveyAdView.setSurveyReadyStatus(param, "false");
    }

    /**
     * Clears surveyInProgress so destroy can release state again, and recreates the survey manager
     * if destroy dropped it. The fetch in slot 0 runs only when the Default slot is not already
     * ready, so a second call while a survey is cached does nothing and fires no callback.
     */
    public void fetchSurvey(Context context, JaldevelListener jaldevelListener, String extraParam) {
        Logger.log("fetch Survey");
        SurveyAdView.surveyInProgress = false;
        if (surveyManager == null) {
            surveyManager = new SurveyAdView(context, jaldevelListener);
        }
        try {
            Logger.log("fetch Survey with ID");
            if (!SurveyAdView.getSurveyReadyStatus("Default")) {
                surveyManager.fetchSurvey(context, jaldevelListener, 0, extraParam);
            }
        } catch (Exception e) {
            Logger.logError("Jaldevel:fetchSurvey", e);
            // Failure reaches the passed listener only while the static SurveyAdView.listener is
            // set, so after destroy cleared it the error is only logged; code 118 comes from this
            // fetch path.
            if (SurveyAdView.listener != null) {
                jaldevelListener
                        .jaldevelSurveyFetchFailed(
                                "Response corrupt :: error Code :: " + String.valueOf(118),
                                SurveyAdView.extraParam);
            }
        }
    }

    /**
     * surveyInProgress is set even when no survey is ready, and then destroy stays a no-op until
     * fetchSurvey clears it. The activity replaces the stored context.
     */
    public void showSurvey(Activity activity, JaldevelListener Listener) {
        Logger.log("show survey");
        SurveyAdView.surveyInProgress = true;
        this.context = activity;
        this.listener = Listener;
        try {
            if (SurveyAdView.getSurveyReadyStatus("Default")) {
                // After destroy has dropped surveyManager, this throws NullPointerException, which
                // the catch reports with code 119.
                surveyManager.displaysurvey(activity, Listener);
            }
        } catch (Exception e) {
            Logger.logError("Jaldevel:showSurvey", e);
            if (SurveyAdView.listener != null) {
                Listener
                        .jaldevelSurveyFetchFailed(
                                "Response corrupt :: error Code :: " + String.valueOf(119),
                                SurveyAdView.extraParam);
            }
        }
    }

    public boolean isSurveyReady(String param) {
        Logger.log("is survey ready");
        try {
            // The param argument is ignored; any exception from the status lookup is logged and
            // reported as not ready.
            return SurveyAdView.getSurveyReadyStatus("Default");
        } catch (Exception e) {
            Logger.logError("Jaldevel:isSurveyReady", e);
            return false;
        }
    }

    public String getJaldevelSDKVersion() {
        Logger.log("get jaldevel version");
        // Joins the version and subversion string resources with a colon, e.g. "4.1" and "2" give
        // "4.1:2"; throws NullPointerException once destroy has cleared context.
        return context.getString(R.string.version) + ":" + context.getString(R.string.subversion);
    }
}
