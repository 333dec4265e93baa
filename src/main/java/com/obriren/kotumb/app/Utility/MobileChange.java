/*
 * Runs a two-step change of the mobile number. The entry dialog checks the number, stores it in
 * newMobile and posts SEND_OTP. The screen later passes the returned code to showOtpPopup, which
 * keeps it in otp. When the typed code matches, CHANGE_MOBILE is posted with that same newMobile.
 * The first send, any resend and the final change all read newMobile, so it has to stay unchanged
 * between the dialog and the popup. Only one OTP dialog is kept at a time, and dismissing it
 * always stops its countdown.
 */
package com.obriren.kotumb.app.Utility;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.obriren.kotumb.app.R;

import java.util.HashMap;

/**
 * The mobile number change of the profile editor and the home screen: the number dialog,
 * SEND_OTP, the OTP popup and CHANGE_MOBILE. The requests go with the screen as context, so their
 * replies reach its getResponse, which hands the SEND_OTP code to showOtpPopup and reads the
 * changed number from getNewMobile. The no-network message is a snackbar on snackView.
 */
public class MobileChange {

    private final Activity activity;
    private final View snackView;
    /**
     * Set only after the number passes every check in the entry dialog, so getNewMobile returns ""
     * until then.
     */
    private String newMobile = "";
    /**
     * The latest code handed to showOtpPopup. A resend replaces it, so an older code stops
     * matching.
     */
    private String otp = "";
    private AlertDialog otpDialog;

    public MobileChange(Activity activity, View snackView) {
        this.activity = activity;
        this.snackView = snackView;
    }

    public String getNewMobile() {
        return newMobile;
    }

    public void showChangeMobileDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.scr_a_dialog_mobile, null);
        final EditText etMobile = view.findViewById(R.id.etMobile);
        final TextInputLayout etMobileLayout = view.findViewById(R.id.etMobileLayout);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                .setTitle(activity.getResources().getString(R.string.scr_a_change_mobile_title))
                .setView(view)
                .setPositiveButton(activity.getResources().getString(R.string.scr_a_send_otp), null)
                .setNegativeButton(activity.getResources().getString(R.string.cancel_btn_text), null)
                .create();
        // The click listener is attached after the dialog is shown, because getButton only returns
        // the button from then on. Replacing the button's listener also stops the automatic
        // dismiss, so the dialog stays open while an error is shown.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String mobile = etMobile.getText().toString().trim();
            String error = null;
            // The checks run in order, so only the first failing one is reported. For example,
            // "98a" gives the digits error, and "98765" passes the digits check but fails the
            // 10-digit check.
            if (mobile.isEmpty()) {
                error = activity.getResources().getString(R.string.mobile_empty_input);
            } else if (!mobile.matches("\\d+")) {
                error = activity.getResources().getString(R.string.mobile_incorrect_input_number);
            } else if (mobile.length() != 10) {
                error = activity.getResources().getString(R.string.mobile_incorrect_input_minlength);
            }
            if (error != null) {
                etMobileLayout.setErrorEnabled(true);
                etMobileLayout.setError(error);
                return;
            }
            dialog.dismiss();
            newMobile = mobile;
            sendOtp();
        }));
        dialog.show();
    }

    /**
     * When offline, a snackbar is shown and false is returned. Callers then just return, so no
     * request is sent and no dialog is reopened.
     */
    private boolean connected() {
        if (Utility.isConnectingToInternet(activity)) {
            return true;
        }
        Snackbar.make(snackView, activity.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
        return false;
    }

    private void sendOtp() {
        if (!connected()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("language", SharedPreferencesMethod.getDefaultLanguageName(activity));
        params.put("mobile", newMobile);
        // The user id is turned into a string by concatenating it with "".
        params.put("userid", "" + SharedPreferencesMethod.getUserId(activity));
        API.sendRequestToServerPOST_PARAM(activity, API.SEND_OTP, params);
    }

    /**
     * The code the server returned with SEND_OTP is compared on the device, as on the
     * forgot-password screen; a match sends CHANGE_MOBILE. Resend shows after 30 seconds.
     */
    public void showOtpPopup(String code) {
        otp = code;
        // Dismissing the previous popup fires its dismiss listener, which cancels the old
        // countdown before a new one starts.
        if (otpDialog != null && otpDialog.isShowing()) {
            otpDialog.dismiss();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.otp_popup, null);
        final EditText etOtp = view.findViewById(R.id.etOtp);
        final TextView tvOtpHint = view.findViewById(R.id.tvOtpHint);
        final TextView tvResend = view.findViewById(R.id.tv_resend);
        final TextView tvTimer = view.findViewById(R.id.tv_otp_timer);
        tvTimer.setVisibility(View.VISIBLE);
        tvResend.setVisibility(View.GONE);
        // The countdown runs 30000 ms and ticks every 1000 ms. The text shows whole seconds left,
        // so 29999 ms shows as 29.
        final CountDownTimer timer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                tvTimer.setText(activity.getResources().getString(R.string.otp_timer_text_1) + " " + millisUntilFinished / 1000 + " sec. " + activity.getResources().getString(R.string.otp_timer_text_2));
            }

            public void onFinish() {
                tvTimer.setVisibility(View.GONE);
                tvResend.setVisibility(View.VISIBLE);
            }
        };
        timer.start();
        otpDialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom).setView(view).create();
        // Every dismissal cancels the countdown, whether it comes from a match, a resend or the
        // user.
        otpDialog.setOnDismissListener(d -> timer.cancel());
        etOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvOtpHint.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
                // The comparison runs from the sixth character on, and again on each later edit.
                // It ignores case, so "ab12cd" matches "AB12CD".
                if (s.length() >= 6) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etOtp.getWindowToken(), 0);
                    if (s.toString().equalsIgnoreCase(otp)) {
                        otpDialog.dismiss();
                        changeMobile();
                    } else {
                        Utils.showPopup(activity, activity.getResources().getString(R.string.otp_incorrect_input));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A resend closes this popup and posts SEND_OTP again for the same newMobile. The new code
        // comes back through showOtpPopup, which opens a fresh popup and timer.
        tvResend.setOnClickListener(v -> {
            otpDialog.dismiss();
            sendOtp();
        });
        otpDialog.show();
    }

    /**
     * Sends the number that was confirmed in the entry dialog, not anything typed in the popup.
     */
    private void changeMobile() {
        if (!connected()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", "" + SharedPreferencesMethod.getUserId(activity));
        params.put("mobile", newMobile);
        API.sendRequestToServerPOST_PARAM(activity, API.CHANGE_MOBILE, params);
    }
}
