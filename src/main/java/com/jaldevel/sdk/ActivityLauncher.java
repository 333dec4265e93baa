package com.jaldevel.sdk;

import android.content.Intent;

/**
 * Used to launch JaldevelWebActivity from the context of a survey view
 */
final class ActivityLauncher implements Runnable {
    /**
     * Survey view whose context starts the activity
     */
    final SurveyAdView adView;

    /**
     * Constructor
     *
     * @param surveyAdView survey view whose context is used
     */
    ActivityLauncher(SurveyAdView surveyAdView) {
        adView = surveyAdView;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(adView.context, JaldevelWebActivity.class);
        adView.context.startActivity(intent);

    }
}
