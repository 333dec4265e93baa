/*
 * Shows one job posting and lets the user apply for it or answer an interview invitation. onCreate
 * either forwards a link to JobsShareDetailsActivity or decodes the job from the intent into
 * userObject with Gson. fillValues, initToolbar, the button listeners and the dialogs then all
 * read userObject. Applying goes through a terms dialog whose confirm button calls
 * ApplyJobServiceCall, which sends a request built from the job id and the stored user id. A
 * "success" reply sets the button to "Applied" and shows a dialog that closes the screen. When the
 * job was opened from AppliedjobsFragment with an interview or selection status,
 * showPopupMsg_for_accept posts the user's accept or decline to the job-status endpoint.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Model.JobsUserObject;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one job posting. It gets its data from a JSON "data" extra; opened from a link, it
 * hands the job id (the last segment of the link's URI) to JobsShareDetailsActivity.
 */
public class JobsDetailsActivity extends AppCompatActivity {
    /**
     * The annotated views are assigned by ButterKnife.bind(this) in onCreate, through
     * JobsDetailsActivity_ViewBinding, so they must not be read before that call.
     */
    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;

    @BindView(R.id.ivUser)
    ImageView ivUser;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.share_btn)
    Button share_btn;

    @BindView(R.id.tvJobProfileName)
    TextView tvJobProfileName;
    @BindView(R.id.tvremarks)
    TextView tvremarks;
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;
    @BindView(R.id.tvJobStatus)
    TextView tvJobStatus;
    @BindView(R.id.tvSkills)
    TextView tvSkills;
    @BindView(R.id.tvOrganization)
    TextView tvOrganization;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvJobType)
    TextView tvJobType;
    @BindView(R.id.tvExpirience)
    TextView tvExpirience;
    @BindView(R.id.tvEducation)
    TextView tvEducation;
    @BindView(R.id.tvSalary)
    TextView tvSalary;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.apply_btn)
    Button apply_btn;

    private ImageView ivSkillDevImage;
    /**
     * The job decoded from the "data" extra. It stays null when that extra is missing or cannot be
     * parsed, and every method after onCreate's null check reads it without checking again.
     */
    private JobsUserObject userObject;
    /**
     * Set by the accept and decline radio listeners in showPopupMsg_for_accept and sent both as
     * the response and as the start of the remark. It keeps the last choice made, even across
     * later openings of the dialog.
     */
    String accept_decline_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_details);
        // Must run right after setContentView so that the bound views exist before any of them is
        // used below.
        ButterKnife.bind(this);

        // Opened from a link: the last path segment of the URI is the job id, e.g. a URI ending
        // in "/42" opens job "42". The link carries no job data, so the job is handed to
        // JobsShareDetailsActivity, which loads a job by its id, and this screen closes.
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        if (data != null) {
            String uriString = data.toString();
            // If the URI holds no "/", lastIndexOf gives -1 and substring(0) makes the whole URI
            // string the id.
            int startIndex = uriString.lastIndexOf("/");
            String jobId = uriString.substring(startIndex + 1, uriString.length());
            Intent jobIntent = new Intent(this, JobsShareDetailsActivity.class);
            jobIntent.putExtra("jobId", jobId);
            startActivity(jobIntent);
            finish();
            return;
        }
        // Order matters here. fillValues and initToolbar both read userObject, so the null return
        // keeps them from running when no job was decoded.
        getDataFromIntent();
        if (userObject == null) {
            return;
        }
        fillValues();
        initToolbar();
        apply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the label "Apply" opens the terms dialog, compared after trimming and
                // ignoring case. Once the button reads "Applied" or an application status set by
                // fillValues, taps do nothing.
                if (apply_btn.getText().toString().trim().equalsIgnoreCase("Apply"))
                    showPopupMsg_for_terms_condition(JobsDetailsActivity.this, getString(R.string.apply_job_instruction));
            }
        });

        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showSharePopup_jobs(share_btn, userObject, userObject.getJob_id(), JobsDetailsActivity.this);
            }
        });

    }

    /**
     * Builds the URL as APPLY_JOB/jobId/userId; for example, job "42" and user "7" give APPLY_JOB
     * + "/42/7". AQuery sends it, and the callback below runs once the reply arrives.
     */
    private void ApplyJobServiceCall() {
        String url = API.APPLY_JOB + "/" + userObject.getJob_id() + "/" + SharedPreferencesMethod.getUserId(this);

        System.out.println("Video Delete URL   " + url);
        AQuery androidQuery = new AQuery(this);
        androidQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);

                // No response body, e.g. on a network failure
                if (json == null) {
                    Utils.showPopup(JobsDetailsActivity.this, getString(R.string.error_text));
                    return;
                }

                // The reply is read by its keys. A "success" key whose value equals "success" in
                // any case marks the application as done; any other value under that key shows
                // nothing.
                if (json.has("success")) {
                    String msgStatus = null;
                    try {
                        msgStatus = json.getString("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (msgStatus.equalsIgnoreCase("success")) {
                        // Relabelling the button also stops the apply listener from opening the
                        // terms dialog again. The dialog shown next finishes the activity when its
                        // button is pressed.
                        apply_btn.setText("Applied");
                        showPopupMsg(JobsDetailsActivity.this, getString(R.string.job_apply_success_msg));
                        Utils.logEventJobApply(JobsDetailsActivity.this, userObject.getJob_id());
                    }
                } else if (json.has("errors")) {
                    String statusMsg = null;
                    try {
                        statusMsg = json.getString("errors");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (statusMsg.equalsIgnoreCase("errors")) {

                    }
                    Utils.showPopup(JobsDetailsActivity.this, statusMsg);
                }
            }
        });

    }

    /**
     * Hides the action bar's own title and up arrow and uses the custom header and back views
     * instead. The header shows the job title, so userObject must already be set.
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");
        header.setText(userObject.getTitle());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Fills the screen from userObject and chooses the apply button's label. Any exception, such
     * as a missing field, is printed, and the screen keeps whatever was filled before it.
     */
    private void fillValues() {
        try {
            Log.e("tag", "Fillvalues");
            // Logs a job-view event each time the screen is filled.
            Utils.logEventJobView(this, userObject.getJob_id());
            tvJobProfileName.setText(userObject.getTitle());
            tvCompanyName.setText(userObject.getIndustry());
            tvSkills.setText(userObject.getSkills());
            tvOrganization.setText(userObject.getOrganization());
            // City, state and pincode are joined with single spaces; for example, "X", "Y" and "1"
            // give "X Y 1". A null part shows as the text "null".
            tvAddress.setText(userObject.getCity() + " " + userObject.getState() + " " + userObject.getPincode());
            tvEducation.setText(userObject.getEducation());
            tvJobType.setText(userObject.getJob_type());
            tvExpirience.setText(userObject.getExp_value());
            tvSalary.setText(userObject.getSalary());
            tvDescription.setText(userObject.getDescription());
            // Status and remarks are shown only for status "1" when the screen was opened from
            // AppliedjobsFragment. With status "1" from another screen, the button keeps the label
            // set by the layout.
            if ("1".equalsIgnoreCase(userObject.getStatus())) {

                // Without a "statusFrom" extra, getStringExtra returns null, this call throws, and
                // the catch below skips the rest of the method.
                if (getIntent().getStringExtra("statusFrom").equalsIgnoreCase("AppliedjobsFragment")) {

                    // A missing status arrives as the text "null", so that string, not a Java
                    // null, means there is no status yet. In that case the button just reads
                    // "Applied".
                    if (userObject.getApp_satus().equalsIgnoreCase("null")) {
                        tvJobStatus.setVisibility(View.GONE);
                        apply_btn.setText("Applied");
                    } else {
                        tvJobStatus.setVisibility(View.VISIBLE);
                        tvJobStatus.setText(getResources().getString(R.string.job_status_text) + " : " + userObject.getApp_satus());
                        // The button shows the status text, such as "Selected", which keeps the
                        // apply listener from acting because the label no longer reads "Apply".
                        apply_btn.setText(userObject.getApp_satus());

                        // An interview invitation underlines the status, opens the accept dialog
                        // at once, and lets a tap on the status open the dialog again.
                        if (userObject.getApp_satus().equalsIgnoreCase("Invite to Interview")) {
                            tvJobStatus.setPaintFlags(tvJobStatus.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            showPopupMsg_for_accept(this, userObject);
                            tvJobStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showPopupMsg_for_accept(JobsDetailsActivity.this, userObject);
                                }
                            });
                        }
                        // A selection gets the same handling as an interview invitation.
                        if (userObject.getApp_satus().equalsIgnoreCase("Selected")) {
                            tvJobStatus.setPaintFlags(tvJobStatus.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            showPopupMsg_for_accept(this, userObject);
                            tvJobStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showPopupMsg_for_accept(JobsDetailsActivity.this, userObject);
                                }
                            });
                        }
                    }

                    // Remarks are shown only when the text is neither empty nor the literal
                    // "null".
                    if (!userObject.getRemark().equalsIgnoreCase("null") && userObject.getRemark().length() > 0) {
                        tvremarks.setVisibility(View.VISIBLE);
                        tvremarks.setText(getResources().getString(R.string.remarks_text) + " : " + userObject.getRemark());
                    } else {
                        tvremarks.setVisibility(View.GONE);
                    }
                }
            } else {
                // Any status other than "1", including null, sets the label to "Apply".
                apply_btn.setText("Apply");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the "data" extra JSON into userObject with Gson and copies its user id into the
     * static Constants.JobsDetails_userId. A parse error is printed and leaves userObject null, so
     * onCreate returns early.
     */
    private void getDataFromIntent() {
        try {

            Intent intent = getIntent();
            if (intent != null) {
                String data = intent.getStringExtra("data");
                if (data != null) {
                    Gson gson = new Gson();
                    userObject = gson.fromJson(data, JobsUserObject.class);
                    Constants.JobsDetails_userId = userObject.getUserId();
                } else {
                    // finish() only schedules the close, so onCreate returns early when
                    // userObject is null.
                    finish();
                }
            } else {
                finish();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so any activity can use it. It shows a message with one button and cannot be
     * cancelled, so that button is the only way out, and pressing it finishes the given activity.
     */
    public static void showPopupMsg(final Activity activity, String message) {

        try {

            AlertDialog.Builder dialog_pop = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialView = li.inflate(R.layout.dialog_normal, null);
            dialog_pop.setView(dialView);
            LinearLayout btnDone = (LinearLayout) dialView.findViewById(R.id.llYes);
            TextView tvMessage = (TextView) dialView.findViewById(R.id.title);
            tvMessage.setText(message);

            // The dialog is created before the listener is set, so the listener can dismiss this
            // instance.
            final AlertDialog dialog = dialog_pop.create();

            btnDone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramView) {
                    dialog.dismiss();
                    activity.finish();
                }
            });

            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to accept the terms before applying. The confirm button shows an error line
     * until the checkbox is ticked; only then does it dismiss the dialog and apply.
     */
    public void showPopupMsg_for_terms_condition(final Activity activity, String message) {

        try {

            AlertDialog.Builder dialog_pop = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialView = li.inflate(R.layout.dialog_accept_tearms_and_condion, null);
            dialog_pop.setView(dialView);

            LinearLayout btnTearmsCondion = (LinearLayout) dialView.findViewById(R.id.llYes);
            final TextView terms_error = (TextView) dialView.findViewById(R.id.tv_terms_errror);
            terms_error.setVisibility(View.GONE);
            final CheckBox termsConditions = (CheckBox) dialView.findViewById(R.id.cb_terms_conditions);

            final AlertDialog dialog = dialog_pop.create();

            // Ticking the box hides any error shown earlier. Unticking it leaves the error hidden
            // until the next confirm.
            termsConditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        terms_error.setVisibility(View.GONE);
                    }
                }
            });

            btnTearmsCondion.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramView) {
                    if (!termsConditions.isChecked()) {
                        terms_error.setVisibility(View.VISIBLE);

                    } else {
                        terms_error.setVisibility(View.GONE);
                        dialog.dismiss();
                        // Terms accepted: apply for the job on the server
                        ApplyJobServiceCall();
                    }


                }
            });

            // The back key or a tap outside closes the dialog without applying.
            dialog.setCancelable(true);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interview details and lets the user accept or decline. The date, time and place
     * lines each appear only when their field is neither empty nor the text "null".
     */
    public void showPopupMsg_for_accept(final Activity activity, final JobsUserObject jobsUserObject) {

        try {

            AlertDialog.Builder dialog_pop = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialView = li.inflate(R.layout.dialog_accept_declain, null);
            dialog_pop.setView(dialView);

            LinearLayout btnYes = (LinearLayout) dialView.findViewById(R.id.llYes);
            final TextView tv_date = (TextView) dialView.findViewById(R.id.tv_date);
            final TextView tv_time = (TextView) dialView.findViewById(R.id.tv_time);
            final TextView tv_place = (TextView) dialView.findViewById(R.id.tv_place);
            final RadioButton rb_accept = (RadioButton) dialView.findViewById(R.id.rb_accept);
            final RadioButton rb_declain = (RadioButton) dialView.findViewById(R.id.rb_declain);
            final RadioGroup radioGroup = (RadioGroup) dialView.findViewById(R.id.rdGroup);

            // When a response already exists, the radio group is hidden, so no second answer can
            // be chosen here.
            if (!jobsUserObject.getApp_response().equalsIgnoreCase("null") && jobsUserObject.getApp_response().length() > 0) {
                radioGroup.setVisibility(View.GONE);
            } else {
                radioGroup.setVisibility(View.VISIBLE);
            }

            if (!jobsUserObject.getInt_date().equalsIgnoreCase("null") && jobsUserObject.getInt_date().length() > 0) {
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(getString(R.string.date)+" : " + jobsUserObject.getInt_date());
            } else {
                tv_date.setVisibility(View.GONE);
            }

            if (!jobsUserObject.getInt_time().equalsIgnoreCase("null") && jobsUserObject.getInt_time().length() > 0) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(getString(R.string.time)+" : " + jobsUserObject.getInt_time());
            } else {
                tv_time.setVisibility(View.GONE);
            }

            if (!jobsUserObject.getInt_place().equalsIgnoreCase("null") && jobsUserObject.getInt_place().length() > 0) {
                tv_place.setVisibility(View.VISIBLE);
                tv_place.setText(getString(R.string.place)+" : " + jobsUserObject.getInt_place());
            } else {
                tv_place.setVisibility(View.GONE);
            }
            final AlertDialog dialog = dialog_pop.create();

            rb_accept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        // The word sent is the button label plus a suffix: the label "Accept"
                        // gives "Accepted" and "Decline" gives "Declined". This relies on those
                        // labels.
                        accept_decline_value = rb_accept.getText().toString() + "ed";
                    }
                }
            });

            rb_declain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        accept_decline_value = rb_declain.getText().toString() + "d";
                    }
                }
            });

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With a choice made, posts the applicant id, the job id, the response and a
                    // remark such as "Accepted for interview" to JOB_UPDATE_STATUS.
                    if (rb_accept.isChecked() || rb_declain.isChecked()) {
                        dialog.dismiss();
                        HashMap<String, String> reqHash = new HashMap<String, String>();
                        reqHash.put("applicantUserId", "" + SharedPreferencesMethod.getUserId(activity));
                        reqHash.put("remark", accept_decline_value + " for interview");
                        reqHash.put("job_id", "" + jobsUserObject.getJob_id());
                        reqHash.put("response", accept_decline_value);
                        System.out.println("Reply Add  " + reqHash);
                        API.sendRequestToServerPOST_PARAM(activity, API.JOB_UPDATE_STATUS, reqHash);
                    } else {
                        // With no choice made, the dialog just closes if a response already
                        // exists. Otherwise it stays open and asks the user for an answer.
                        if (!jobsUserObject.getApp_response().equalsIgnoreCase("null") && jobsUserObject.getApp_response().length() > 0) {
                            radioGroup.setVisibility(View.GONE);
                            dialog.dismiss();
                        } else {
                            radioGroup.setVisibility(View.VISIBLE);
                            Utils.showPopup(JobsDetailsActivity.this, "Please Accept or Decline this Acknowledgement");
                        }
                    }

                }
            });


            dialog.setCancelable(true);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a server reply by request code. For code 0 it logs the JSON and checks that
     * "RP_MESSAGE" is "ALL_OKAY" and which of "success" or "errors" is present. A missing
     * RP_MESSAGE throws JSONException, which is printed.
     */
    public void getResponse(JSONObject jsonObject, int REQUEST_CODE) {

        if (REQUEST_CODE == 0) {
            Log.e("output", jsonObject.toString());
            try {
                if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (jsonObject.has("success") && !jsonObject.has("errors")) {

                    } else if (!jsonObject.has("success") && jsonObject.has("errors")) {

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

}
