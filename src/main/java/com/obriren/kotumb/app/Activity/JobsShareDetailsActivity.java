/*
 * Shows one job's details, fetched from the server by the job id passed in the launching Intent,
 * and lets the user apply for it, share it, or answer an interview or selection notice. onCreate
 * binds the views, then getDataFromIntent starts an asynchronous fetch. Its callback fills the
 * text views, sets the apply button's label from the application status, and may open the
 * accept/decline dialog. Pressing Apply opens a terms dialog; confirming it calls
 * ApplyJobServiceCall, which on success relabels the button and shows a message dialog that closes
 * the screen. The fields job_id, job_status and accept_decline_value carry state between these
 * callbacks, which all run after onCreate returns.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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
import com.obriren.kotumb.app.Model.Jobs;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are injected by ButterKnife.bind in onCreate, so none of the annotated fields may be
 * touched before that call.
 */
public class JobsShareDetailsActivity extends AppCompatActivity {
    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    @BindView(R.id.ivUser)
    ImageView ivUser;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;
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
    @BindView(R.id.tvJobProfileName)
    TextView tvJobProfileName;
    @BindView(R.id.apply_btn)
    Button apply_btn;
    @BindView(R.id.share_btn)
    Button share_btn;
    @BindView(R.id.tvremarks)
    TextView tvremarks;
    @BindView(R.id.tvJobStatus)
    TextView tvJobStatus;
    /**
     * Read once from the "jobId" Intent extra and used by the fetch URL, the apply URL, sharing
     * and the status update; when the extra is absent it stays null and no fetch is made.
     */
    String job_id;

    /**
     * Key of the array that the fetch response carries its entries under.
     */
    public static final String JOBS = "jobs";
    private ImageView ivSkillDevImage;
    /**
     * Copy of the fetched title, also written into the toolbar header.
     */
    String job_title;
    /**
     * Last "status" value read in the fetch loop; the application-status block runs only when it
     * equals "1", compared case-insensitively.
     */
    String job_status;
    /**
     * Set by the radio listeners to the radio label plus a suffix, for example "Accept" + "ed"
     * gives "Accepted" and "Decline" + "d" gives "Declined"; it stays null until a radio is
     * checked.
     */
    String accept_decline_value;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_share_details);
        ButterKnife.bind(this);
        // The fetch runs before initToolbar, but its callback arrives only after onCreate returns,
        // so the job title it writes replaces the default header that initToolbar sets.
        getDataFromIntent();
        initToolbar();

        apply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the label reads "Apply". Once the fetch or a successful apply
                // sets "Applied" or a status text, taps do nothing.
                if (apply_btn.getText().toString().trim().equalsIgnoreCase("Apply")) {
                    showPopupMsg_for_terms_condition(JobsShareDetailsActivity.this, JobsShareDetailsActivity.this.getString(R.string.apply_job_instruction));
                }


            }

        });

        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares whatever the title, salary, city and organization views show at tap time,
                // so before the fetch completes these are the layout's initial texts.
                Utils.show_Share_jobs(share_btn, tvJobProfileName.getText().toString().trim(), job_id, tvSalary.getText().toString().trim(), tvAddress.getText().toString().trim(), tvOrganization.getText().toString().trim(), JobsShareDetailsActivity.this);

            }
        });



    }

    /**
     * Posts nothing; the job and user ids go in the path, for example job "42" and user "7" give
     * APPLY_JOB + "/42/7". A null response returns silently, and only a "success" value equal to
     * "success" changes the screen.
     */
    private void ApplyJobServiceCall() {
        String url = API.APPLY_JOB + "/" + job_id + "/" + SharedPreferencesMethod.getUserId(JobsShareDetailsActivity.this);
        System.out.println("Video Delete URL   " + url);
        AQuery aq = new AQuery(JobsShareDetailsActivity.this);

        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object == null) {
                    return;
                }
                if (object.has("success")) {
                    String Success = "";
                    try {
                        Success = object.getString("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (Success.equalsIgnoreCase("success")) {
                        if (Success.equalsIgnoreCase("success")) {
                            // Relabelling the button stops the Apply handler from firing again.
                            // The dialog shown next finishes the activity when its Yes is tapped.
                            apply_btn.setText("Applied");
                            JobsShareDetailsActivity.showPopupMsg(JobsShareDetailsActivity.this, JobsShareDetailsActivity.this.getString(R.string.job_apply_success_msg));
                            Utils.logEventJobApply(JobsShareDetailsActivity.this, job_id);
                        }
                    }
                } else if (object.has("errors")) {
                    String Errors = "";
                    try {
                        Errors = object.getString("errors");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (Errors.equalsIgnoreCase("errors")) {

                    }
                }
            }
        });
    }

    /**
     * Hides the default title and up arrow; the custom header text and the back layout, which
     * calls onBackPressed, take their place.
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");
        header.setText(R.string.job_details_text);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void fillValues() {
        try {
            Log.e("tag", "Fillvalues");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The job-view event is logged before the null check, so it is sent even when no "jobId" extra
     * was given.
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            job_id = intent.getStringExtra("jobId");

            Utils.logEventJobView(JobsShareDetailsActivity.this, job_id);


            if (job_id != null) {

                // Query form, for example user "7" and job "42" give JOBS + "?userid=7&jobid=42".
                String URL = API.JOBS + "?userid=" + SharedPreferencesMethod.getUserId(JobsShareDetailsActivity.this) + "&jobid=" + job_id;
                Log.e("@@@@ JOB $$$$$", "" + URL);
                AQuery aq = new AQuery(JobsShareDetailsActivity.this);
                aq.ajax(URL, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        if (object == null) {
                            return;
                        }
                        try {
                            // An empty default makes a response without the array loop zero times
                            // and leave the views untouched.
                            JSONArray root = new JSONArray();
                            if (object.has(JOBS)) {
                                root = object.getJSONArray(JOBS);
                            }


                            // Each element writes to the same views, so when there are several,
                            // the last one's values remain.
                            for (int i = 0; i < root.length(); i++) {
                                JSONObject job_status_array_obj = root.getJSONObject(i);
                                final Jobs job_obj = new Jobs();

                                if (job_status_array_obj.has("status")) {
                                    job_status = job_status_array_obj.getString("status");
                                }
                                // If this element lacks "status", job_status keeps the previous
                                // element's value. A JSONException from any getString here aborts
                                // the rest of the loop.
                                if (job_status.equalsIgnoreCase("1") && job_status_array_obj.has("app_status")) {
                                    JSONObject job_status_obj = job_status_array_obj.getJSONObject("app_status");
                                    final String place = job_status_obj.getString("int_place");
                                    final String time = job_status_obj.getString("int_time");
                                    final String date = job_status_obj.getString("int_date");
                                    final String app_response = job_status_obj.getString("app_response");

                                    // Reads the key spelled "app_satus". A JSON null comes back
                                    // from getString as the text "null", which means no decision
                                    // yet, so the label becomes "Applied" and the status line is
                                    // hidden.
                                    if (job_status_obj.getString("app_satus").equalsIgnoreCase("null")) {
                                        tvJobStatus.setVisibility(View.GONE);
                                        apply_btn.setText("Applied");
                                    } else {
                                        tvJobStatus.setVisibility(View.VISIBLE);
                                        tvJobStatus.setText(getResources().getString(R.string.job_status_text) + " : " + job_status_obj.getString("app_satus"));
                                        // The label becomes the status text itself, so the Apply
                                        // handler stops matching unless the status is literally
                                        // "Apply".
                                        apply_btn.setText(job_status_obj.getString("app_satus"));
                                        // An interview invitation underlines the status line,
                                        // opens the accept dialog at once, and makes tapping the
                                        // line reopen it with the same values.
                                        if (job_status_obj.getString("app_satus").equalsIgnoreCase("Invite to Interview")) {
                                            tvJobStatus.setPaintFlags(tvJobStatus.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                            showPopupMsg_for_accept(JobsShareDetailsActivity.this, date, time, place, app_response, job_id);
                                            tvJobStatus.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    showPopupMsg_for_accept(JobsShareDetailsActivity.this, date, time, place, app_response, job_id);
                                                }
                                            });

                                        }
                                        // A selection is handled exactly as an interview
                                        // invitation: underline, immediate dialog, and a tap to
                                        // reopen.
                                        if (job_status_obj.getString("app_satus").equalsIgnoreCase("Selected")) {
                                            tvJobStatus.setPaintFlags(tvJobStatus.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                            showPopupMsg_for_accept(JobsShareDetailsActivity.this, date, time, place, app_response, job_id);
                                            tvJobStatus.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    showPopupMsg_for_accept(JobsShareDetailsActivity.this, date, time, place, app_response, job_id);
                                                }
                                            });

                                        }
                                    }


                                    // The remark is shown only when it is neither the text "null"
                                    // nor empty.
                                    if (!job_status_obj.getString("remark").equalsIgnoreCase("null") && job_status_obj.getString("remark").length() > 0) {
                                        tvremarks.setVisibility(View.VISIBLE);
                                        tvremarks.setText(getResources().getString(R.string.remarks_text) + " : " + job_status_obj.getString("remark"));
                                    } else {
                                        tvremarks.setVisibility(View.GONE);
                                    }

                                }


                                // The nested object holds the display fields. A missing key throws
                                // JSONException, leaving the fields after it and the header
                                // unchanged.
                                if (job_status_array_obj.has("jobs")) {
                                    JSONObject object1 = job_status_array_obj.getJSONObject("jobs");
                                    System.out.println("Video Post Response  " + object1.toString());

                                    job_title = object1.getString("title");
                                    tvJobProfileName.setText(object1.getString("title"));
                                    tvCompanyName.setText(object1.getString("industry"));
                                    tvSkills.setText(object1.getString("skills"));
                                    tvOrganization.setText(object1.getString("organization"));
                                    tvAddress.setText(object1.getString("city"));
                                    tvEducation.setText(object1.getString("education"));
                                    tvJobType.setText(object1.getString("job_type"));
                                    tvExpirience.setText(object1.getString("exp_value"));
                                    tvSalary.setText(object1.getString("salary"));
                                    tvDescription.setText(object1.getString("description"));
                                    // Replaces the default header set in initToolbar with the job
                                    // title.
                                    header.setText(job_title);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
    }

    /**
     * Static, so it can be called from any activity. Yes dismisses the dialog and finishes the
     * given activity, while back or an outside tap only dismisses it because it is cancelable. Any
     * exception while building it is printed and no dialog appears.
     */
    public static void showPopupMsg(final Activity activity, String msg) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.dialog_normal, null);
            alert.setView(dialogLayout);

            LinearLayout llYes = dialogLayout.findViewById(R.id.llYes);

            TextView tVmessage = dialogLayout.findViewById(R.id.title);
            tVmessage.setText(msg);

            final AlertDialog alertDialog = alert.create();
            llYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    activity.finish();
                }
            });
            alertDialog.setCancelable(true);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The Yes button applies only while the box is checked, and otherwise shows the error line.
     * Checking the box hides that line again. The dialog is dismissed on Yes.
     */
    public void showPopupMsg_for_terms_condition(final Activity activity, String msg) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.dialog_accept_tearms_and_condion, null);
            alert.setView(dialogLayout);

            LinearLayout llYes = dialogLayout.findViewById(R.id.llYes);
            final TextView terms_error = dialogLayout.findViewById(R.id.tv_terms_errror);
            // The error line starts hidden and appears only after Yes is tapped with the box
            // unchecked.
            terms_error.setVisibility(View.GONE);

            final CheckBox termks_conds = dialogLayout.findViewById(R.id.cb_terms_conditions);
            final AlertDialog alertDialog = alert.create();

            // Checking the box hides an error line shown earlier. Unchecking it leaves the line as
            // it is.
            termks_conds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        terms_error.setVisibility(View.GONE);
                    }
                }
            });
            llYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!termks_conds.isChecked()) {

                        terms_error.setVisibility(View.VISIBLE);
                    } else {
                        terms_error.setVisibility(View.GONE);
                        // Dismissed before the request starts; the result is reported later
                        // through the success dialog.
                        alertDialog.dismiss();
                        ApplyJobServiceCall();
                    }

                }
            });
            alertDialog.setCancelable(true);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter named app_status receives the app_response value from the fetch. The radio
     * choice is hidden once a response exists. Confirming a choice posts it with the job id and
     * stored user id.
     */
    public void showPopupMsg_for_accept(final Activity activity, String date, String time, String place, String app_status, final String job_id) {
        try {

            AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.dialog_accept_declain, null);
            alert.setView(dialogLayout);

            LinearLayout llYes = dialogLayout.findViewById(R.id.llYes);
            final TextView tv_date = dialogLayout.findViewById(R.id.tv_date);
            final TextView tv_time = dialogLayout.findViewById(R.id.tv_time);
            final TextView tv_place = dialogLayout.findViewById(R.id.tv_place);
            RadioButton rb_accept = dialogLayout.findViewById(R.id.rb_accept);
            RadioButton rb_declain = dialogLayout.findViewById(R.id.rb_declain);
            final RadioGroup radioGroup = dialogLayout.findViewById(R.id.rdGroup);


            // The choice is hidden when a response exists and a date was given. For example,
            // app_status "Accepted" with date "12/05" hides it, while app_status "null" or an
            // empty date shows it.
            if (!app_status.equalsIgnoreCase("null") && date.length() > 0) {
                radioGroup.setVisibility(View.GONE);
            } else {
                radioGroup.setVisibility(View.VISIBLE);
            }


            // Date, time and place follow the same rule: each is shown with its label prefix only
            // when it is neither the text "null" nor empty.
            if (!date.equalsIgnoreCase("null") && date.length() > 0) {
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(getString(R.string.date) + " : " + date);
            } else {
                tv_date.setVisibility(View.GONE);
            }
            if (!time.equalsIgnoreCase("null") && time.length() > 0) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(getString(R.string.time) + " : " + time);
            } else {
                tv_time.setVisibility(View.GONE);
            }
            if (!place.equalsIgnoreCase("null") && place.length() > 0) {
                tv_place.setVisibility(View.VISIBLE);
                tv_place.setText(getString(R.string.place) + " : " + place);
            } else {
                tv_place.setVisibility(View.GONE);
            }

            // Created before the listeners so the Yes handler can dismiss this instance.
            final AlertDialog alertDialog = alert.create();

            // Only the newly checked radio writes accept_decline_value. The unchecked one's false
            // callback is ignored, so the value always matches the current selection.
            rb_accept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (b) {
                        accept_decline_value = rb_accept.getText().toString() + "ed";
                    }
                }
            });
            rb_declain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (b) {
                        accept_decline_value = rb_declain.getText().toString() + "d";
                    }
                }
            });

            llYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a choice made, it sends, for example, remark "Accepted for interview"
                    // and response "Accepted" to JOB_UPDATE_STATUS.
                    if (rb_accept.isChecked() || rb_declain.isChecked()) {
                        alertDialog.dismiss();
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("applicantUserId", "" + SharedPreferencesMethod.getUserId(activity));
                        param.put("remark", accept_decline_value + " for interview");
                        param.put("job_id", "" + job_id);
                        param.put("response", accept_decline_value);
                        System.out.println("Reply Add  " + param);
                        API.sendRequestToServerPOST_PARAM(activity, API.JOB_UPDATE_STATUS, param);
                    } else if (app_status.equalsIgnoreCase("null")) {
                        radioGroup.setVisibility(View.VISIBLE);
                        Utils.showPopup(JobsShareDetailsActivity.this, "Please Accept or Decline this Acknowledgement");
                    } else {
                        radioGroup.setVisibility(View.GONE);
                        alertDialog.dismiss();
                    }

                }
            });
            alertDialog.setCancelable(true);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles only request code 0. It logs the response and checks RP_MESSAGE; if RP_MESSAGE is
     * absent, getString throws and the exception is printed.
     */
    public void getResponse(JSONObject response, int reqCode) {
        if (reqCode == 0) {
            Log.e("output", response.toString());

            try {
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY") && !response.has("errors")) {
                    if (response.has("success")) {

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
