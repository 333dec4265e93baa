/*
 * Runs a three-step password recovery screen: the user enters a username, answers two security
 * questions, then sets a new password. Each step posts a request through
 * API.sendRequestToServerPOST_PARAM, and replies come back through getResponse, where callCount 0
 * is handled as the username lookup, 1 as the reset and 2 as the OTP send. The lookup reply fills
 * the Questions and otpRequest fields, which later steps read for the answers, the user id and the
 * mobile number. Correct answers trigger an OTP send, and the returned code is stored in otp and
 * checked inside a dialog before the password container is shown.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.View.OtpEditText;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick switch serves the six views registered in
 * setClickListeners.
 */
public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.etUserName)
    EditText etUserName;
    @BindView(R.id.cvSubmit)
    CardView cvSubmit;
    @BindView(R.id.etUserNameLayout)
    TextInputLayout etUserNameLayout;
    @BindView(R.id.tvSubmit)
    TextView tvSubmit;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.pbChangeLoading)
    ProgressBar pbChangeLoading;
    @BindView(R.id.ivUserName)
    ImageView ivUserName;
    @BindView(R.id.ivQuestionOne)
    ImageView ivQuestionOne;
    @BindView(R.id.ivQuestionTwo)
    ImageView ivQuestionTwo;
    @BindView(R.id.llUserNameContainer)
    LinearLayout llUserNameContainer;
    @BindView(R.id.tvQuestionOne)
    TextView tvQuestionOne;
    @BindView(R.id.etQuestionOne)
    EditText etQuestionOne;
    @BindView(R.id.etQuestionOneLayout)
    TextInputLayout etQuestionOneLayout;
    @BindView(R.id.tvQuestionTwo)
    TextView tvQuestionTwo;
    @BindView(R.id.etQuestionTwo)
    EditText etQuestionTwo;
    @BindView(R.id.etQuestionTwoLayout)
    TextInputLayout etQuestionTwoLayout;
    @BindView(R.id.cvQuestionSubmit)
    CardView cvQuestionSubmit;
    @BindView(R.id.llQuestionsContainer)
    LinearLayout llQuestionsContainer;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.etPasswordLayout)
    TextInputLayout etPasswordLayout;
    @BindView(R.id.etCPassword)
    EditText etCPassword;
    @BindView(R.id.etCPasswordLayout)
    TextInputLayout etCPasswordLayout;
    @BindView(R.id.cvUpdate)
    CardView cvUpdate;
    @BindView(R.id.tvUpdate)
    TextView tvUpdate;
    @BindView(R.id.llPasswordContainer)
    LinearLayout llPasswordContainer;

    /**
     * Set to this in init and passed to Utility and API calls made from click handlers.
     */
    Activity context;
    /**
     * A fresh instance is created before each OTP send, and getResponse dismisses it when any
     * reply arrives.
     */
    com.obriren.kotumb.app.View.ProgressBar progressBar;
    /**
     * The tooltip on screen, if any; showToolTip closes it before opening another, and its hide
     * listener clears it.
     */
    ViewTooltip tooltip;
    /**
     * Replaced by the ques_ans object of the lookup reply; later read for question1, question2,
     * answer1, answer2 and userId.
     */
    JSONObject Questions = new JSONObject();
    /**
     * Body for SEND_OTP, rebuilt in parseResponse with language, mobile and userid, and reused
     * unchanged by the resend link.
     */
    HashMap<String, Object> otpRequest = new HashMap<>();
    /**
     * Code taken from the SEND_OTP reply, trimmed; the dialog compares the entered code with it,
     * ignoring case.
     */
    private String otp = "";
    /**
     * Kept in a field so the listeners built inside OtpPopup can dismiss the dialog they belong
     * to.
     */
    AlertDialog otpAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Binding must come before setClickListeners and init, because the @BindView fields stay
        // null until ButterKnife fills them.
        ButterKnife.bind(this);
        setToolbar();
        setClickListeners();
        init();
    }

    private void init() {
        context = this;
        // Every input clears its own error as the user types, so a shown error disappears on the
        // first character.
        setTextWatcher(etUserName, etUserNameLayout);
        setTextWatcher(etQuestionOne, etQuestionOneLayout);
        setTextWatcher(etQuestionTwo, etQuestionTwoLayout);
        setTextWatcher(etPassword, etPasswordLayout);
        setTextWatcher(etCPassword, etCPasswordLayout);
    }

    private void setTextWatcher(EditText text, final TextInputLayout textInputLayout) {
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only turns the error off; it is shown again only when a validator runs and
                // fails.
                if (charSequence.length() > 0)
                    textInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given a
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar title is blanked, so the screen name appears only in the custom header
        // view.
        getSupportActionBar().setTitle("");
        TextView header = findViewById(R.id.header);
        header.setText(getResources().getString(R.string.login_forget_pwd));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves the same as the back key.
                onBackPressed();
            }
        });
    }

    /**
     * Clears every field's error first so at most one error shows; a username of only spaces trims
     * to empty and fails.
     */
    private boolean forgetPasswordValidation() {
        setErrorDisable();
        try {
            if (etUserName.getText().toString().trim().isEmpty()) {
                etUserNameLayout.setErrorEnabled(true);
                etUserNameLayout.setError(getResources().getString(R.string.username_empty_input));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Checks in order: empty, shorter than 6 after trimming, then different from the confirmation.
     * For example, "abc12" (5 characters) fails the length check, while " abcdef " trims to
     * "abcdef" and passes. A mismatch error is placed on the confirm field.
     */
    private boolean passwordValidation() {
        setErrorDisable();
        try {
            if (etPassword.getText().toString().trim().isEmpty()) {
                etPasswordLayout.setErrorEnabled(true);
                etPasswordLayout.setError(getResources().getString(R.string.password_empty_input));
                return false;
            } else if (etPassword.getText().toString().trim().length() < 6) {
                etPasswordLayout.setErrorEnabled(true);
                etPasswordLayout.setError(getResources().getString(R.string.password_incorrect_input_atleast));
                return false;
            } else if (!etPassword.getText().toString().trim().equals(etCPassword.getText().toString().trim())) {
                etCPasswordLayout.setErrorEnabled(true);
                etCPasswordLayout.setError(getResources().getString(R.string.confirm_password_input_match));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Answers are trimmed and compared with answer1 and answer2 ignoring case, so "Paris " matches
     * "paris". The first question is fully checked before the second. If reading Questions throws,
     * the catch logs it and the method returns true.
     */
    private boolean QuestionsValidation() {
        setErrorDisable();
        try {
            if (etQuestionOne.getText().toString().trim().isEmpty()) {
                etQuestionOneLayout.setErrorEnabled(true);
                etQuestionOneLayout.setError(getResources().getString(R.string.security_answer_empty_input));
                return false;
            } else if (!etQuestionOne.getText().toString().trim().equalsIgnoreCase(Questions.getString("answer1"))) {
                etQuestionOneLayout.setErrorEnabled(true);
                etQuestionOneLayout.setError(getResources().getString(R.string.security_answer_incorrect_input));
                return false;
            } else if (etQuestionTwo.getText().toString().trim().isEmpty()) {
                etQuestionTwoLayout.setErrorEnabled(true);
                etQuestionTwoLayout.setError(getResources().getString(R.string.security_answer_empty_input));
                return false;
            } else if (!etQuestionTwo.getText().toString().trim().equalsIgnoreCase(Questions.getString("answer2"))) {
                etQuestionTwoLayout.setErrorEnabled(true);
                etQuestionTwoLayout.setError(getResources().getString(R.string.security_answer_incorrect_input));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Turns off the errors of all five inputs across the three steps, whichever step is visible.
     */
    private void setErrorDisable() {
        etQuestionOneLayout.setErrorEnabled(false);
        etUserNameLayout.setErrorEnabled(false);
        etQuestionTwoLayout.setErrorEnabled(false);
        etPasswordLayout.setErrorEnabled(false);
        etCPasswordLayout.setErrorEnabled(false);
    }

    private void setClickListeners() {
        cvSubmit.setOnClickListener(this);
        cvQuestionSubmit.setOnClickListener(this);
        cvUpdate.setOnClickListener(this);
        ivUserName.setOnClickListener(this);
        ivQuestionTwo.setOnClickListener(this);
        ivQuestionOne.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Submit buttons run their step's validator first and then check connectivity; help icons
        // only open tooltips.
        switch (v.getId()) {
            case R.id.cvSubmit:
                if (forgetPasswordValidation()) {
                    if (Utility.isConnectingToInternet(context)) {
                        try {
                            HashMap<String, Object> request = new HashMap<>();
                            request.put("username", "" + etUserName.getText().toString().trim());
                            request.put("language", SharedPreferencesMethod.getDefaultLanguageName(this));
                            Log.e("input", API.FORGET_PASSWORD + " " + request);
                            // Hiding the label, showing the spinner and disabling the button and
                            // field blocks a second submit while the lookup is pending; setEnable
                            // undoes this on failure replies.
                            tvSubmit.setVisibility(View.GONE);
                            pbLoading.setVisibility(View.VISIBLE);
                            cvSubmit.setClickable(false);
                            etUserName.setEnabled(false);
                            API.sendRequestToServerPOST_PARAM(context, API.FORGET_PASSWORD, request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        Snackbar.make(v, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_LONG).show();
                }
                break;
            case R.id.cvUpdate:
                if (passwordValidation()) {
                    try {
                        if (Utility.isConnectingToInternet(context)) {
                            HashMap<String, Object> request = new HashMap<>();
                            // The user id comes from the lookup reply, so this needs parseResponse
                            // to have run; if getString throws, the catch skips the request.
                            request.put("userid", "" + Questions.getString("userId"));
                            request.put("password", "" + etPassword.getText().toString().trim());
                            request.put("password_confirm", "" + etCPassword.getText().toString().trim());
                            tvUpdate.setVisibility(View.GONE);
                            pbChangeLoading.setVisibility(View.VISIBLE);
                            cvUpdate.setClickable(false);
                            etPassword.setEnabled(false);
                            etCPassword.setEnabled(false);
                            API.sendRequestToServerPOST_PARAM(context, API.RESET_PASSWORD, request);
                        } else
                            Snackbar.make(v, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.ivUserName:
                showToolTip(v, getResources().getString(R.string.forget_pwd_username_helptext));
                break;
            case R.id.ivQuestionTwo:
            // Both question help icons fall through to the same help text.
            case R.id.ivQuestionOne:
                showToolTip(v, getResources().getString(R.string.forget_pwd_squestion_helptext));
                break;
            case R.id.cvQuestionSubmit:
                if (QuestionsValidation()) {
                    try {
                        if (Utility.isConnectingToInternet(context)) {
                            progressBar = new com.obriren.kotumb.app.View.ProgressBar(this);
                            progressBar.show(getResources().getString(R.string.app_please_wait_text));
                            // Stores the send time under "otp_time" so the resend link can enforce
                            // a 30 second gap.
                            SharedPreferencesMethod.setLongSharedPreference(this, "otp_time", System.currentTimeMillis());
                            API.sendRequestToServerPOST_PARAM(this, API.SEND_OTP, otpRequest);
                        } else
                            Snackbar.make(v, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Builds the OTP dialog with a 30 second countdown that then reveals a resend link, and checks
     * the code once six characters are typed. A match reveals the password step and closes the
     * dialog.
     */
    private void OtpPopup() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.otp_popup, null);
        alertDialogBuilder.setView(view);
        OtpEditText etOtp = view.findViewById(R.id.etOtp);
        TextView tvOtpHint = view.findViewById(R.id.tvOtpHint);
        TextView tvResendOtp = view.findViewById(R.id.tv_resend);
        TextView tv_timer = view.findViewById(R.id.tv_otp_timer);
        tv_timer.setVisibility(View.VISIBLE);
        tvResendOtp.setVisibility(View.GONE);
        // Counts 30000 ms in 1000 ms ticks; each tick shows whole seconds left, for example 14800
        // ms is shown as 14.
        CountDownTimer timer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_timer.setText(String.valueOf(getResources().getString(R.string.otp_timer_text_1) + " " + ((int) millisUntilFinished) / 1000 + " sec. " + getResources().getString(R.string.otp_timer_text_2)));
            }

            // When the countdown ends, the timer text is swapped for the resend link.
            public void onFinish() {
                tv_timer.setVisibility(View.GONE);
                tvResendOtp.setVisibility(View.VISIBLE);
            }
        };
        timer.start();
        etOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() > 0) {
                        // The comparison runs only at six or more characters, after hiding the
                        // keyboard.
                        if (s.length() >= 6) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etOtp.getWindowToken(), 0);
                            // the entered code is checked against the one returned by the server
                            if (s.toString().equalsIgnoreCase(otp)) {
                                // Switches the containers before closing the dialog, so the
                                // password step is visible once the dialog is gone.
                                verifyOtp();
                                otpAlertDialog.dismiss();
                            } else
                                Utils.showPopup(ForgetPasswordActivity.this, getResources().getString(R.string.otp_incorrect_input));
                        }
                        // The hint shows only while the field is empty.
                        tvOtpHint.setVisibility(View.GONE);
                    } else
                        tvOtpHint.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvResendOtp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // With no connection the click does nothing: the dialog stays open and the
                    // link stays visible.
                    if (!Utility.isConnectingToInternet(ForgetPasswordActivity.this))
                        return;
                    progressBar = new com.obriren.kotumb.app.View.ProgressBar(ForgetPasswordActivity.this);
                    progressBar.show(getResources().getString(R.string.app_please_wait_text));
                    // The current dialog closes; a new one is created by OtpPopup when the
                    // SEND_OTP reply arrives in getResponse.
                    otpAlertDialog.dismiss();
                    long otpTime = System.currentTimeMillis();
                    // Sends again only if at least 30000 ms have passed since the stored time. For
                    // example, stored 1000 and now 25000 gives 24000, so nothing is sent; the
                    // stored time is updated only when a request goes out.
                    if (otpTime - SharedPreferencesMethod.getLongSharedPreferences(ForgetPasswordActivity.this, "otp_time") >= 30000) {
                        API.sendRequestToServerPOST_PARAM(ForgetPasswordActivity.this, API.SEND_OTP, otpRequest);
                        SharedPreferencesMethod.setLongSharedPreference(ForgetPasswordActivity.this, "otp_time", otpTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvResendOtp.setVisibility(View.GONE);
                tv_timer.setVisibility(View.VISIBLE);
                timer.start();
            }
        });
        // Cancel closes the dialog but leaves the questions step shown, so submitting the answers
        // again requests a new code.
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel_btn_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                otpAlertDialog.dismiss();
            }
        });
        otpAlertDialog = alertDialogBuilder.create();
        // Not cancelable, so back presses and outside touches cannot close it; only Cancel, a
        // matching code or a resend closes it.
        otpAlertDialog.setCancelable(false);
        otpAlertDialog.show();
    }

    /**
     * The username container was already hidden in parseResponse, so this leaves only the password
     * step visible.
     */
    private void verifyOtp() {
        llQuestionsContainer.setVisibility(View.GONE);
        llPasswordContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one tooltip at a time above the given view; any earlier tooltip is closed first.
     */
    void showToolTip(View view, String msg) {
        if (tooltip != null)
            tooltip.close();
        // A one-element array is used because the anonymous hide listener needs a final holder,
        // and the tooltip instance only exists after the builder returns.
        final ViewTooltip[] shown = new ViewTooltip[1];
        tooltip = ViewTooltip
                .on(view)
                .autoHide(true, 20000)
                .clickToHide(true)
                .align(ViewTooltip.ALIGN.START)
                .position(ViewTooltip.Position.TOP)
                .text(msg)
                .textColor(Color.WHITE)
                .color(getResources().getColor(R.color.colorPrimary))
                .corner(10)
                .onHide(new ViewTooltip.ListenerHide() {
                    @Override
                    public void onHide(View view) {
                        // Clears the field only if it still points to this same tooltip, so a late
                        // hide of an older tooltip does not drop the reference to a newer one.
                        if (tooltip == shown[0]) {
                            tooltip = null;
                        }
                    }
                });
        shown[0] = tooltip;
        tooltip.show();
    }

    /**
     * Restores the controls of both the username and password steps, whichever request failed,
     * undoing what the submit and update clicks disabled.
     */
    void setEnable() {
        cvSubmit.setClickable(true);
        etUserName.setEnabled(true);
        tvSubmit.setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.GONE);
        tvUpdate.setVisibility(View.VISIBLE);
        pbChangeLoading.setVisibility(View.GONE);
        cvUpdate.setClickable(true);
        etPassword.setEnabled(true);
        etCPassword.setEnabled(true);
    }

    /**
     * The progress overlay is dismissed before anything else, for every reply. RP_MESSAGE values
     * other than ALL_OKAY, ERROR and NO NETWORK lead to no UI change.
     */
    public void getResponse(JSONObject response, int callCount) {
        if (progressBar != null) {
            progressBar.dismiss();
        }
        try {
            switch (callCount) {
                case 0:
                    if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                        // An ALL_OKAY reply counts as a success only if it has no errors key and
                        // does include ques_ans; otherwise the server's message is shown.
                        if (response.has("errors") || !response.has("ques_ans")) {
                            Snackbar.make(cvSubmit, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                            setEnable();
                        } else
                            parseResponse(response, callCount);
                    } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                        setEnable();
                        Snackbar.make(cvSubmit, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                    } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                        setEnable();
                        Snackbar.make(cvSubmit, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                        if (response.has("errors")) {
                            Snackbar.make(cvSubmit, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                            setEnable();
                        } else if (response.has("success")) {
                            Utils.showPopup(this, getResources().getString(R.string.password_reset_success));
                            finish();
                        } else {
                            // ALL_OKAY with neither errors nor success is treated as a generic
                            // error.
                            setEnable();
                            Snackbar.make(cvSubmit, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                        }
                    } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                        setEnable();
                        Snackbar.make(cvSubmit, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                    } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                        setEnable();
                        Snackbar.make(cvSubmit, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // This branch does not call setEnable, because sending an OTP disables no
                    // controls; only the overlay was shown.
                    if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                        if (response.has("errors"))
                            Snackbar.make(cvSubmit, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                        else {
                            // The code is stored before the dialog is built, so the dialog's
                            // watcher compares against the newest value.
                            otp = response.getString("otp").trim();
                            OtpPopup();
                        }
                    } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR"))
                        Snackbar.make(cvSubmit, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                    else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK"))
                        Snackbar.make(cvSubmit, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on the lookup reply (callCount 0); other counts leave the screen unchanged.
     */
    private void parseResponse(JSONObject response, int callCount) {
        if (callCount == 0) {
            try {
                // Questions is replaced before the question texts are read, so the labels and
                // later validation use the same object.
                Questions = response.getJSONObject("ques_ans");
                llUserNameContainer.setVisibility(View.GONE);
                llQuestionsContainer.setVisibility(View.VISIBLE);
                tvQuestionOne.setText(Questions.getString("question1"));
                tvQuestionTwo.setText(Questions.getString("question2"));
                // A new map is built on each lookup so no mobile or user id from an earlier reply
                // stays in it.
                otpRequest = new HashMap<>();
                otpRequest.put("language", SharedPreferencesMethod.getDefaultLanguageName(this));
                // The mobile number is read from the top level of the reply, while the user id
                // comes from inside ques_ans.
                otpRequest.put("mobile", "" + response.getString("mobileNumber"));
                otpRequest.put("userid", "" + Questions.getString("userId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
