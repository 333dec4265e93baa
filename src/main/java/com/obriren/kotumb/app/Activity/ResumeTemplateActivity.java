/*
 * Steps through the resume formats in a WebView and lets the user choose one. onCreate takes the
 * stored choice as the starting resumeId and calls showTemplate, which updates the label and
 * arrows and loads that format's page. The arrows move resumeId within 1 to TEMPLATE_COUNT, and
 * onResume reloads the page when the user comes back from editing. Choosing copies resumeId into
 * requestedId before posting, and getResponse saves requestedId, so paging while the request is in
 * flight does not change what gets stored.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Lets the user browse the resume formats with their own data (the page the server renders at
 * RESUME_TEMPLATE/&lt;id&gt;/&lt;userId&gt;, as ShareResumeActivity shows it) and choose one.
 * Choosing posts SET_DEFAULT_RESUME (userid, resumeid); on success the "resumeid" preference,
 * which MeFragment and ShareResumeActivity read, is set to it. Started with no extras.
 */
public class ResumeTemplateActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Number of resume formats; ids run from 1 to this value.
     */
    private static final int TEMPLATE_COUNT = 3;

    Toolbar mToolbar;
    TextView header;
    TextView tvPrevious;
    TextView tvFormat;
    TextView tvNext;
    WebView webView;
    ProgressBar pbLoading;
    TextView tvEditResume;
    TextView tvSelect;

    /**
     * The format on screen.
     */
    int resumeId = 1;
    /**
     * The format sent with the last SET_DEFAULT_RESUME request.
     */
    int requestedId = 0;
    /**
     * False until the first onResume, which follows the load started in onCreate.
     */
    boolean resumedBefore = false;
    /**
     * Created afresh on each selection in setDefaultResume; it is null until the first selection,
     * which is why getResponse checks it first.
     */
    com.obriren.kotumb.app.View.ProgressBar progressBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_template);
        mToolbar = findViewById(R.id.toolbar);
        header = findViewById(R.id.header);
        tvPrevious = findViewById(R.id.tvPrevious);
        tvFormat = findViewById(R.id.tvFormat);
        tvNext = findViewById(R.id.tvNext);
        webView = findViewById(R.id.wv);
        pbLoading = findViewById(R.id.pbLoading);
        tvEditResume = findViewById(R.id.tvEditResume);
        tvSelect = findViewById(R.id.tvSelect);

        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.resume_template_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Start on the format already chosen, if any.
        try {
            // An empty or non-numeric value fails to parse and falls back to 1; a number outside 1
            // to TEMPLATE_COUNT, such as 0 or 5, keeps the default of 1.
            int stored = Integer.parseInt(SharedPreferencesMethod.getString(this, "resumeid").trim());
            if (stored >= 1 && stored <= TEMPLATE_COUNT) {
                resumeId = stored;
            }
        } catch (NumberFormatException e) {
            resumeId = 1;
        }

        // Hides the spinner that showTemplate shows, once the page has finished loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.setVisibility(View.GONE);
            }
        });

        tvPrevious.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvEditResume.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        showTemplate();
    }

    private void showTemplate() {
        // With resumeId 2 the label reads the format label, then "2", then the "of" label, then
        // "3".
        tvFormat.setText(getResources().getString(R.string.resume_template_format_label) + " " + resumeId + " "
                + getResources().getString(R.string.resume_template_of_label) + " " + TEMPLATE_COUNT);
        // INVISIBLE rather than GONE keeps each arrow's space, so the label does not shift; at
        // format 1 only "next" shows, and at format 3 only "previous" shows.
        tvPrevious.setVisibility(resumeId > 1 ? View.VISIBLE : View.INVISIBLE);
        tvNext.setVisibility(resumeId < TEMPLATE_COUNT ? View.VISIBLE : View.INVISIBLE);
        // Offline, the label and arrows still move to the new format, but the WebView keeps the
        // page it had before.
        if (!Utility.isConnectingToInternet(this)) {
            pbLoading.setVisibility(View.GONE);
            Snackbar.make(webView, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        pbLoading.setVisibility(View.VISIBLE);
        // Format 2 loads RESUME_TEMPLATE + "/2/" + the stored user id.
        webView.loadUrl(API.RESUME_TEMPLATE + "/" + resumeId + "/" + SharedPreferencesMethod.getUserId(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrevious:
                // The bounds are checked again here, even though the arrows are already hidden at
                // the ends.
                if (resumeId > 1) {
                    resumeId--;
                    showTemplate();
                }
                break;
            case R.id.tvNext:
                if (resumeId < TEMPLATE_COUNT) {
                    resumeId++;
                    showTemplate();
                }
                break;
            case R.id.tvEditResume:
                startActivity(new Intent(this, UpdateResumeActivity.class));
                break;
            case R.id.tvSelect:
                setDefaultResume();
                break;
        }
    }

    private void setDefaultResume() {
        if (!Utility.isConnectingToInternet(this)) {
            Utils.showPopup(this, getResources().getString(R.string.app_no_internet_error));
            return;
        }
        // Fixed at the time of sending, so getResponse stores the format that was actually posted.
        requestedId = resumeId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", "" + SharedPreferencesMethod.getUserId(this));
        params.put("resumeid", "" + requestedId);
        progressBar = new com.obriren.kotumb.app.View.ProgressBar(this);
        progressBar.show(getResources().getString(R.string.app_please_wait_text));
        API.sendRequestToServerPOST_PARAM(this, API.SET_DEFAULT_RESUME, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from UpdateResumeActivity shows the edited data.
        if (resumedBefore) {
            // Skipped on the first resume, because onCreate has already started loading that page.
            showTemplate();
        }
        resumedBefore = true;
    }

    /**
     * Code 0 = SET_DEFAULT_RESUME. The response may be null.
     */
    public void getResponse(JSONObject output, int requestCode) {
        Log.e("ResumeTemplateActivity", requestCode + " " + output);
        // Dismissed before the request code is checked, so the dialog closes whatever reply
        // arrives.
        if (progressBar != null) {
            progressBar.dismiss();
        }
        if (requestCode != 0) {
            return;
        }
        try {
            // A null reply, or an RP_MESSAGE other than ALL_OKAY, gets the generic error; a
            // missing RP_MESSAGE makes getString throw, and the catch shows the same error.
            if (output == null || !output.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                Utils.showPopup(this, getResources().getString(R.string.error_text));
            } else if (output.has("errors")) {
                Utils.showPopup(this, Utils.getErrorMessage(output));
            } else {
                // Stored as a decimal string, which is the form onCreate parses on the next open.
                SharedPreferencesMethod.setString(this, "resumeid", String.valueOf(requestedId));
                Utils.showPopup(this, getResources().getString(R.string.resume_template_selected_msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showPopup(this, getResources().getString(R.string.error_text));
        }
    }
}
