package com.jaldevel.sdk;

/**
 * Callbacks of the survey SDK to the app. extraParam is the app's extra parameter (or the
 * server's response carrying it) of the current request.
 */
public interface JaldevelListener {

    void jaldevelSurveyFetchStarted(String extraParam);

    void jaldevelSurveyFetchSuccess(String response);

    void jaldevelSurveyFetchFailed(String message, String extraParam);

    void jaldevelSurveyDisplayed(String extraParam);

    void jaldevelSurveySubmittedForUpload(int reward, String rewardCurrency, String responseCode,
                                          boolean isRewardEnabled, String extraParam);

    void jaldevelUploadComplete(int reward, String rewardCurrency, String responseCode,
                                boolean isRewardEnabled, String extraParam);

    void jaldevelUserDisqualified(int reward, String rewardCurrency, String responseCode,
                                  boolean isRewardEnabled, String extraParam);

    void jaldevelUploadFailed(String extraParam);

    void jaldevelSurveyClosed(String extraParam);

    /**
     * Called when the survey screen closes, with the JSON array of the responses made in it.
     */
    void jaldevelClosed(String responseArrayJson);
}
