package com.obriren.kotumb.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaldevel.sdk.Jaldevel;
import com.jaldevel.sdk.JaldevelListener;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;

/**
 * Survey screen behind the home tab's survey tile (shown only when Utils.canTakeSurvey is "1").
 * It asks the survey SDK for a survey and shows it. Once the SDK reports the answers uploaded, the
 * survey counts as taken (Utils.tookSurvey); when the survey closes, JaldevelActivity records the
 * completion on the server (COMPLETE_SURVEY) so the reward can be credited.
 */
public class MainActivity extends AppCompatActivity implements JaldevelListener {

    /**
     * Publisher key and app id of this app's survey account. They are configuration values of the
     * survey provider; the app id's first five characters select its data center.
     */
    public static final String SURVEY_PUBLISHER_KEY = "YOUR_SURVEY_PUBLISHER_KEY";
    public static final String SURVEY_APP_ID = "YOUR_SURVEY_APP_ID";

    private Toolbar mToolbar;
    private TextView header;
    private ProgressBar pbLoading;
    private TextView tvStatus;

    private Jaldevel jaldevel;
    private String responseCode = "";
    private boolean closed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = findViewById(R.id.toolbar);
        header = findViewById(R.id.header);
        pbLoading = findViewById(R.id.pbLoading);
        tvStatus = findViewById(R.id.tvStatus);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.scr_a_survey_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        startSurvey();
    }

    private void startSurvey() {
        if (!Utility.isConnectingToInternet(this)) {
            showStatus(getResources().getString(R.string.app_no_internet_error));
            return;
        }
        pbLoading.setVisibility(View.VISIBLE);
        tvStatus.setText(getResources().getString(R.string.scr_a_survey_loading));
        try {
            jaldevel = new Jaldevel(this, SURVEY_PUBLISHER_KEY, SURVEY_APP_ID, this);
            // The respondent is identified by the app's user id, so the completion can be matched
            // to the user.
            jaldevel.setParam("userName", SharedPreferencesMethod.getUserId(this));
            // A survey fetched earlier is shown at once; fetchSurvey does nothing while one is
            // ready.
            if (jaldevel.isSurveyReady("Default")) {
                jaldevel.showSurvey(this, this);
            } else {
                jaldevel.fetchSurvey(this, this, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showStatus(getResources().getString(R.string.scr_a_survey_unavailable));
        }
    }

    private void showStatus(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(View.GONE);
                tvStatus.setText(text);
            }
        });
    }

    /**
     * Leaves the survey screen once. When the survey was taken, the completion is recorded by
     * JaldevelActivity.
     */
    private void onSurveyFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                closed = true;
                if (Utils.tookSurvey) {
                    Intent intent = new Intent(MainActivity.this, JaldevelActivity.class);
                    intent.putExtra("response_code", responseCode);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    public void jaldevelSurveyFetchStarted(String extraParam) {
    }

    @Override
    public void jaldevelSurveyFetchSuccess(String response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jaldevel != null && !isFinishing()) {
                    jaldevel.showSurvey(MainActivity.this, MainActivity.this);
                }
            }
        });
    }

    @Override
    public void jaldevelSurveyFetchFailed(String message, String extraParam) {
        showStatus(getResources().getString(R.string.scr_a_survey_unavailable));
    }

    @Override
    public void jaldevelSurveyDisplayed(String extraParam) {
        showStatus("");
    }

    @Override
    public void jaldevelSurveySubmittedForUpload(int reward, String rewardCurrency, String responseCode, boolean isRewardEnabled, String extraParam) {
        showStatus(getResources().getString(R.string.scr_a_survey_recording));
    }

    @Override
    public void jaldevelUploadComplete(int reward, String rewardCurrency, String responseCode, boolean isRewardEnabled, String extraParam) {
        this.responseCode = responseCode == null ? "" : responseCode;
        Utils.tookSurvey = true;
    }

    @Override
    public void jaldevelUserDisqualified(int reward, String rewardCurrency, String responseCode, boolean isRewardEnabled, String extraParam) {
        showStatus(getResources().getString(R.string.scr_a_survey_disqualified));
    }

    @Override
    public void jaldevelUploadFailed(String extraParam) {
        showStatus(getResources().getString(R.string.error_text));
    }

    @Override
    public void jaldevelSurveyClosed(String extraParam) {
        onSurveyFinished();
    }

    @Override
    public void jaldevelClosed(String responseArrayJson) {
        onSurveyFinished();
    }

    @Override
    protected void onDestroy() {
        if (jaldevel != null) {
            jaldevel.destroy();
            jaldevel = null;
        }
        super.onDestroy();
    }
}
