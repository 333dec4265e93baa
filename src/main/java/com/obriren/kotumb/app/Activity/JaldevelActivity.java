/*
 * Sends the survey-completion request and shows its outcome. onCreate calls recordSurvey, which
 * either shows the offline popup or posts the user id, plus the SDK response code when the extra
 * is present. The reply arrives in getResponse with code 0. Every path ends in a popup whose
 * button closes the screen.
 */
package com.obriren.kotumb.app.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Records a taken survey on the server (COMPLETE_SURVEY, getResponse code 0) and tells the user the
 * result. Started by the survey screen (MainActivity) after the survey SDK uploaded the answers,
 * with the SDK's "response_code" extra. If recording fails, Utils.tookSurvey stays set and the
 * home screen tries again.
 */
public class JaldevelActivity extends AppCompatActivity {

    private ProgressBar pbLoading;
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jaldevel);
        pbLoading = findViewById(R.id.pbLoading);
        tvStatus = findViewById(R.id.tvStatus);
        recordSurvey();
    }

    private void recordSurvey() {
        // When offline, nothing is sent and the survey flags are left unchanged.
        if (!Utility.isConnectingToInternet(this)) {
            Utils.showPopup(this, getResources().getString(R.string.app_no_internet_error), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return;
        }
        pbLoading.setVisibility(View.VISIBLE);
        tvStatus.setText(getResources().getString(R.string.scr_a_survey_recording));
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", "" + SharedPreferencesMethod.getUserId(this));
        if (getIntent().hasExtra("response_code")) {
            params.put("response_code", "" + getIntent().getStringExtra("response_code"));
        }
        API.sendRequestToServerPOST_PARAM(this, API.COMPLETE_SURVEY, params);
    }

    /**
     * 0 = COMPLETE_SURVEY. Success clears the taken flag and the survey tile's eligibility.
     */
    public void getResponse(JSONObject response, int code) {
        // Replies for other request codes are ignored, so the progress bar stays visible for them.
        if (code != 0) {
            return;
        }
        pbLoading.setVisibility(View.GONE);
        tvStatus.setText("");
        // The generic error text is the fallback for a null response, an unknown RP_MESSAGE, a
        // reply with neither "errors" nor "success", or a parse exception.
        String message = getResources().getString(R.string.error_text);
        try {
            if (response != null) {
                String rp = response.getString("RP_MESSAGE");
                if (rp.equalsIgnoreCase("NO NETWORK")) {
                    message = getResources().getString(R.string.app_no_internet_error);
                } else if (rp.equalsIgnoreCase("ALL_OKAY") && response.has("errors")) {
                    message = Utils.getErrorMessage(response);
                } else if (rp.equalsIgnoreCase("ALL_OKAY") && response.has("success")) {
                    Utils.tookSurvey = false;
                    Utils.canTakeSurvey = "0";
                    message = getResources().getString(R.string.scr_a_survey_recorded);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The popup is shown for every outcome, and the screen only closes when its button is
        // pressed.
        Utils.showPopup(this, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
