/*
 * Serves as the JavaScript bridge of the survey web views: the page calls these methods, and most
 * of them post their work to the main looper before they touch the listener, preferences or
 * JaldevelWebActivity. Results flow back through static fields of SurveyAdView: the listener,
 * surveyId, extraParam, failureCode and the ready-status map. SurveyAdView.surveyId decides
 * whether a reply is handled as a regular fetch (0) or as a survey link. The context is static and
 * shared with JaldevelWebActivity, and release() clears both.
 */
package com.jaldevel.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Interface is used for Javascript to perform call back according to the request
 */
public final class WebAppInterface {


    /**
     * Application Context. This is used to access preference and resource
     */
    public static Context context;


    /**
     * Constructor, to set context
     *
     * @param context Application context
     */
    WebAppInterface(Context context) {
        // The constructor writes the static field, so the newest bridge's context is the one every
        // instance uses.
        WebAppInterface.context = context;
    }

    /**
     * Used to parsre JSON query for checking number of servey send from server
     *
     * @param jsonString Jsonstring recievd from WebView
     * @return no. of Survey
     */
    private static int countSurveys(String jsonString) {
        // Counts the entries of "surveyDetails"; malformed JSON or a missing array leaves the
        // count at 0. The count is also stored as JaldevelWebActivity.surveyMode, which
        // finishWebView checks.
        int numberOfSurveyMedia = 0;
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray surveryArray = json.getJSONArray("surveyDetails");
            numberOfSurveyMedia = surveryArray.length();
        } catch (Exception e) {
            Logger.logError("WebAppInterface : gotoCheckSurveyCount", e);
        }

        JaldevelWebActivity.surveyMode = numberOfSurveyMedia;
        return numberOfSurveyMedia;
    }

    /**
     * Clears the stored context references
     */
    public static void release(){
        // Clears both static contexts; the next bridge's constructor sets this class's context
        // again, and fetchSurvey sets JaldevelWebActivity's.
        context = null;
        JaldevelWebActivity.context = null;
    }

    /**
     * Used to dismiss JaldevelWebActivity from javascript
     */
    @JavascriptInterface
    public final void finishWebView() {
        // Reports jaldevelClosed with the collected responses unless surveyMode is exactly 1, then
        // finishes the activity if one is set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (JaldevelWebActivity.surveyMode != 1) {
                    if (SurveyAdView.listener != null)
                        SurveyAdView.listener.jaldevelClosed(JaldevelWebActivity.responseArray.toString());
                }
                if (JaldevelWebActivity.activity != null)
                    JaldevelWebActivity.activity.finish();
            }
        });
    }

    @JavascriptInterface
    public final void takeImage(final String surveyFlowName, final String questionId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // JaldevelWebActivity.context must hold a JaldevelWebActivity here, since it is
                // cast without a check.
                JaldevelWebActivity activity = ((JaldevelWebActivity) JaldevelWebActivity.context);
                activity.choseOption(surveyFlowName, questionId);
            }
        });
    }


    @JavascriptInterface
    public final void consoleLog(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                System.out.println("::::::::::::Console LOG::::" + message);
            }
        });
    }

    /**
     * Used to store the survey for offline use and download files from the given url.
     *
     * @param url   url received from WebView
     * @param value value stored under the current survey id
     */
    @JavascriptInterface
    public final void downloadFiles(final String url, final String value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only while firstLoad is true is the page value saved under the current surveyId
                // and the download started; surveyFetchSuccess clears firstLoad after an online
                // survey-link reply.
                if (SurveyAdView.firstLoad) {
                    AppPreferences.savePreference(context, "" + SurveyAdView.surveyId, value);
                    JaldevelWebActivity.download(url);
                }
            }
        });
    }

    /**
     * Used to notify when surveyLocation is saved on device from WebView
     *
     * @param location This is IPLocation of client
     */
    @JavascriptInterface
    public final void surveyLocation(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // Forwards to the callback set by the SurveyAdView constructor.
                SurveyAdView.locationCallback.onResult(location);
            }
        });
    }

    /**
     * Used to notify a successful survey fetch from javascript
     */
    @JavascriptInterface
    public final void surveyFetchSuccess(final String response) {


        // The reply replaces the static extraParam, which the location callback passes to a
        // replayed fetchSurvey.
        SurveyAdView.extraParam = response;

        // Regular survey fetch response

        if (SurveyAdView.surveyId == 0) {
            // Runs on the calling thread, so surveyMode and the ready status are set before the
            // listener's success call is queued.
            countSurveys(response);

            SurveyAdView.setSurveyReadyStatus("Default", "true");

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (SurveyAdView.listener != null)
                        SurveyAdView.listener.jaldevelSurveyFetchSuccess(response);

                }
            });

            // serverExtraParam is itself a JSON string and is parsed a second time. Only when its
            // extraCallFlagToMeasureFetchResponseTime is "1" is fetchSuccessUpload called and the
            // contexts released; a missing field is logged and skips both.
            try {
                JSONObject jsonObject = new JSONObject(response);

                String extraParam = jsonObject.getString("serverExtraParam");
                jsonObject = new JSONObject(extraParam);

                String extraFlag = jsonObject.getString("extraCallFlagToMeasureFetchResponseTime");

                if (extraFlag.equalsIgnoreCase("1")) {
                    JaldevelWebActivity.fetchSuccessUpload();
                    release();
                }
            } catch (JSONException e) {
                Logger.logError("WebAppInterface : surveyFetchSuccess", e);
            }


        } else { // survey Link response
            // Online, the first success only clears firstLoad and sends no notice; later successes
            // mark "Default" ready and report success. Offline, success is reported at once.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ConnectivityChecker connectivityChecker = new ConnectivityChecker(context);
                    if (connectivityChecker.isConnected()) {
                        if (SurveyAdView.firstLoad) {
                            SurveyAdView.firstLoad = false;
                        } else {
                            SurveyAdView.setSurveyReadyStatus("Default", "true");

                            if (SurveyAdView.listener != null)
                                SurveyAdView.listener.jaldevelSurveyFetchSuccess(response);
                        }
                    } else {
                        SurveyAdView.setSurveyReadyStatus("Default", "true");

                        if (SurveyAdView.listener != null)
                            SurveyAdView.listener.jaldevelSurveyFetchSuccess(response);
                    }
                }
            });
        }


    }

    @JavascriptInterface
    public final void surveyFetchFailed(final String failureCode, final String response) {

        // The failure callback below receives the reply itself as its extra parameter.
        SurveyAdView.extraParam = response;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (SurveyAdView.listener != null)
                    SurveyAdView.listener.jaldevelSurveyFetchFailed(failureCode, response);

                // Code "104" persists isSurveyReady as "true". Until 24 hours pass after the last
                // fetch request, mediaId 0 fetches then fail early with the code stored in
                // failureCode.
                if (failureCode.equalsIgnoreCase("104"))
                    SurveyAdView.storeSurveyReady("true");

                SurveyAdView.failureCode = failureCode;
            }
        });
        // Mirrors the measurement step of surveyFetchSuccess but calls fetchFailedUpload.
        // release() below runs for every surveyId and can run before the posted block above.
        if (SurveyAdView.surveyId == 0) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);

                String extraParam = jsonObject.getString("serverExtraParam");
                jsonObject = new JSONObject(extraParam);

                String extraFlag = jsonObject.getString("extraCallFlagToMeasureFetchResponseTime");

                if (extraFlag.equalsIgnoreCase("1")) {
                    JaldevelWebActivity.fetchFailedUpload();
                }
            } catch (JSONException e) {
                Logger.logError("WebAppInterface : surveyFetchFailed : " + failureCode + " : " + response, e);
            }
        }
        release();
    }

    @JavascriptInterface
    public final void surveyCompleted(final int responseId, final String extraResponseParam, final String result, final int surveyCompleteStatus, final String surveyName, final String extraParam) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Passes all completion values to JaldevelWebActivity.gotoPostResponse on the main
                // thread.
                JaldevelWebActivity.gotoPostResponse(responseId, extraResponseParam, result, surveyCompleteStatus, surveyName, extraParam);
            }
        });
    }


}
