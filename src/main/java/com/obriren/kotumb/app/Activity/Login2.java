/*
 * Drives a sign-in screen that also serves as an account-deletion confirmation step and as an OTP
 * check for unconfirmed users. onCreate and onResume apply the saved language through
 * changeLocale, which rebuilds the whole layout via setView, so every view field is re-bound each
 * time the language changes. A login tap validates the fields, posts the credentials with
 * API.sendRequestToServerPOST_PARAM and disables input. Replies come back through getResponse with
 * an integer request type, and parseResponse fills the shared user field, schedules note reminders
 * and routes to the next screen. The OTP watcher, verifyOtp and the resend action read that same
 * user field, which the sign-in reply fills before the OTP container is shown.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.obriren.kotumb.app.BroadcastReciever.NotifyReminder;
import com.obriren.kotumb.app.Model.Note;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.View.OtpEditText;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its clickable views through one onClick switch on view id, because setClickListener
 * registers this activity as the listener for each of them.
 */
public class Login2 extends AppCompatActivity implements View.OnClickListener {
    private EditText etPassword;
    private TextInputLayout userNameLayout, passwordLayout;
    private EditText etUserName;
    private TextView tvLogin, tvForgetPwd, tvLangEnglish, tvLangHindi, tvLangKanand, tvRegistrationText;
    private TextView tvRegistration;
    /**
     * Assigned to this activity in initView and used as the Context for preferences, snackbars,
     * progress dialogs and requests, so it is null until setView has run once.
     */
    private Activity context;
    private ProgressBar pbLoading;
    private LinearLayout rlOtpContainer, llDialog;
    private OtpEditText etOtp;
    private TextView tvOtpHint, tvResend, tvPvc, tvTerms, tvText;
    /**
     * Language code currently applied to the layout; onResume compares it with the stored default
     * to notice a change made on another screen.
     */
    private String languageToLoad = "";
    /**
     * delete comes from the "delete" extra and turns the screen into a deletion confirmation;
     * popup comes from the "popup" extra and shows a deletion message on open.
     */
    private boolean delete, popup;
    /**
     * Taken from the "reason" extra and handed back unchanged in the result intent when deletion
     * is confirmed.
     */
    private String deleteAccountReason;
    /**
     * Blocking progress dialog created by the OTP watcher; verifyOtp dismisses it when offline,
     * and the type-1 reply branch dismisses it otherwise.
     */
    com.obriren.kotumb.app.View.ProgressBar progressBar;
    private Button click;
    Locale locale;
    Configuration config = new Configuration();
    private CheckBox rememberMe;
    RelativeLayout relativeLayout;
    LinearLayout linearLayout;
    ImageView ivUserName, ivRegistration, ivForgetPwd;
    View hsv;
    /**
     * Tooltip currently on screen, closed before a new one opens and cleared by its own hide
     * listener.
     */
    ViewTooltip tooltip;
    private CardView cvLogin;

    /**
     * Shared by parseResponse, the OTP watcher, verifyOtp and resend. parseResponse replaces it
     * with a fresh instance on each reply carrying userdata, while the type-2 reply overwrites
     * only its otp.
     */
    User user = new User();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        languageToLoad = SharedPreferencesMethod.getDefaultLanguage(this);
        System.out.println("Language To Load  " + languageToLoad);
        // Extras set by whoever opens this screen; without them the screen behaves as a normal
        // login.
        delete = getIntent().getBooleanExtra("delete", false);
        deleteAccountReason = getIntent().getStringExtra("reason");
        popup = getIntent().getBooleanExtra("popup", false);
        // Applies the locale and inflates activity_login, replacing the layout set just above, and
        // assigns context and every view field through initView.
        changeLocale(languageToLoad);

        if (popup) {
            Utils.showPopup(this, "Account Deleted Successfully");
        }
        // Must follow changeLocale, because it reads context and the text fields that initView
        // assigns; before that they are null and the catch would swallow the failure.
        rememberUserPasswordGet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds only when the stored language differs from the applied one. Rebuilding inflates
        // fresh, empty fields, so saved credentials are restored again except in delete mode,
        // where the username comes from stored user info instead.
        if (!languageToLoad.equalsIgnoreCase(SharedPreferencesMethod.getDefaultLanguage(this))) {
            languageToLoad = SharedPreferencesMethod.getDefaultLanguage(this);
            changeLocale(languageToLoad);
            if (!delete) {
                rememberUserPasswordGet();
            }
        }

    }

    /**
     * Inflates the layout, re-binds views and attaches listeners and watchers to the new views; it
     * runs on each locale change, so listeners land on fresh views rather than piling up on old
     * ones.
     */
    private void setView() {
        setContentView(R.layout.activity_login);
        initView();
        setClickListener();
        setTextWatcher(etUserName, userNameLayout);
        setTextWatcher(etPassword, passwordLayout);
        otpTextChangeListener();

        // In delete mode, hides the language, registration, forgot-password, terms and help
        // controls, shows the delete text and relabels the login button with the confirm text.
        if (delete) {
            findViewById(R.id.bar).setVisibility(View.GONE);
            findViewById(R.id.hsv).setVisibility(View.GONE);
            findViewById(R.id.select_lang_text).setVisibility(View.GONE);
            findViewById(R.id.tv_Registration).setVisibility(View.GONE);
            findViewById(R.id.ivRegistration).setVisibility(View.GONE);
            findViewById(R.id.tvForgetPwd).setVisibility(View.GONE);
            findViewById(R.id.ivForgetPwd).setVisibility(View.GONE);
            findViewById(R.id.tvTerms).setVisibility(View.GONE);
            findViewById(R.id.tnc).setVisibility(View.GONE);
            findViewById(R.id.ivUserName).setVisibility(View.GONE);

            findViewById(R.id.delete_text).setVisibility(View.VISIBLE);
            TextView tvUserName = (TextView) findViewById(R.id.etUserName);
            TextView tvDeleteAccount = (TextView) findViewById(R.id.tvLogin);
            tvDeleteAccount.setText(getString(R.string.confirm_text));
            tvUserName.setFocusable(false);
            // The username field is hidden but still read by validation and the login request, so
            // it is filled from stored user info; only the password has to be typed to confirm.
            tvUserName.setText(SharedPreferencesMethod.getUserInfo(this).getUserName());
            tvUserName.setVisibility(View.GONE);
        }
    }

    /**
     * Initializing Views
     */
    private void initView() {
        context = this;
        etPassword = findViewById(R.id.etPassword);
        linearLayout = findViewById(R.id.linear_layout);
        etUserName = findViewById(R.id.etUserName);
        userNameLayout = findViewById(R.id.etUserNameLayout);
        passwordLayout = findViewById(R.id.etPasswordLayout);
        tvRegistration = findViewById(R.id.tvRegistration);
        tvLogin = findViewById(R.id.tvLogin);
        tvRegistrationText = findViewById(R.id.tv_Registration);
        tvForgetPwd = findViewById(R.id.tvForgetPwd);
        tvLangEnglish = findViewById(R.id.tv_lan_english);
        tvLangHindi = findViewById(R.id.tv_lan_hindi);
        tvLangKanand = findViewById(R.id.tv_lan_kannada);
        tvRegistrationText = (TextView) findViewById(R.id.tv_Registration);
        cvLogin = (CardView) findViewById(R.id.cv_login);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        rlOtpContainer = (LinearLayout) findViewById(R.id.rlOtpContainer);
        llDialog = (LinearLayout) findViewById(R.id.llDialog);
        etOtp = (OtpEditText) findViewById(R.id.etOtp);
        tvOtpHint = (TextView) findViewById(R.id.tvOtpHint);
        tvResend = (TextView) findViewById(R.id.tv_resend);
        tvPvc = (TextView) findViewById(R.id.tvPvc);
        tvTerms = (TextView) findViewById(R.id.tvTerms);
        // ORs the underline flag into the existing paint flags so the other flags already set on
        // the text are kept.
        tvTerms.setPaintFlags(tvTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPvc.setPaintFlags(tvPvc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvText = (TextView) findViewById(R.id.tvText);
        ivUserName = findViewById(R.id.ivUserName);
        ivForgetPwd = findViewById(R.id.ivForgetPwd);
        hsv = findViewById(R.id.hsv);
        ivRegistration = findViewById(R.id.ivRegistration);
        rememberMe = (CheckBox) findViewById(R.id.rememberMe);
    }

    private void otpTextChangeListener() {
        etOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Any non-empty input hides the hint, and clearing the field shows it again.
                    if (s.length() > 0) {
                        // The check starts at six or more characters: typing "12345" only hides
                        // the hint, and the sixth character closes the keyboard and compares the
                        // text with user.getOtp(), ignoring case. A match shows the progress
                        // dialog and calls verifyOtp; a mismatch shows the incorrect-OTP message.
                        if (s.length() >= 6) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(etOtp.getWindowToken(), 0);
                            if (s.toString().equalsIgnoreCase(user.getOtp())) {
                                progressBar = new com.obriren.kotumb.app.View.ProgressBar(context);
                                progressBar.show(getResources().getString(R.string.app_please_wait_text));
                                verifyOtp();
                            } else
                                Snackbar.make(cvLogin, getResources().getString(R.string.otp_incorrect_input), Snackbar.LENGTH_SHORT).show();
                        }
                        tvOtpHint.setVisibility(View.GONE);
                    } else
                        tvOtpHint.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // Any exception is only printed, so the typed text stays and no message is
                    // shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Sends only the user id to API.VERIFY, since the OTP was already matched locally by the
     * watcher. When offline it dismisses the progress dialog itself, because no reply will arrive
     * to close it.
     */
    private void verifyOtp() {
        try {
            if (!Utility.isConnectingToInternet(context)) {
                if (progressBar != null)
                    progressBar.dismiss();
                Snackbar.make(cvLogin, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_LONG).show();
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", "" + user.getUserId());
            API.sendRequestToServerPOST_PARAM(context, API.VERIFY, params);
        } catch (Exception e) {
            Snackbar.make(cvLogin, getResources().getString(R.string.otp_incorrect_input), Snackbar.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    // to save user details into shared preferences
    private void rememberUserPasswordSave(String user, String pass) {
        // Stores both values in the "RememberMe" preferences, and commit writes them
        // synchronously. Passing two empty strings clears the remembered login, which is what the
        // login tap does when the box is unchecked.
        SharedPreferences.Editor editor = context.getSharedPreferences("RememberMe", MODE_PRIVATE).edit();
        editor.putString("REMEMBER_USERNAME", user);
        editor.putString("REMEMBER_PASSWORD", pass);
        editor.commit();
    }

    private void rememberUserPasswordGet() {
        try {
            SharedPreferences shared = context.getSharedPreferences("RememberMe", MODE_PRIVATE);
            String mRememberUser = shared.getString("REMEMBER_USERNAME", "");
            String mRememberPass = shared.getString("REMEMBER_PASSWORD", "");
            // Restores only when both values are present; if either is empty, both fields are
            // cleared and the box is unchecked.
            if (mRememberUser.isEmpty() || mRememberPass.isEmpty()) {
                etUserName.setText("");
                etPassword.setText("");
                rememberMe.setChecked(false);
            } else {
                rememberMe.setChecked(true);
                etUserName.setText(mRememberUser);
                etPassword.setText(mRememberPass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has to rerun after every setView, because each inflation creates new view objects without
     * listeners.
     */
    private void setClickListener() {
        tvRegistration.setOnClickListener(this);
        tvRegistrationText.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        cvLogin.setOnClickListener(this);
        tvLangEnglish.setOnClickListener(this);
        tvLangHindi.setOnClickListener(this);
        tvLangKanand.setOnClickListener(this);
        tvResend.setOnClickListener(this);
        tvPvc.setOnClickListener(this);
        tvTerms.setOnClickListener(this);
        ivUserName.setOnClickListener(this);
        ivForgetPwd.setOnClickListener(this);
        ivRegistration.setOnClickListener(this);
        hsv.setOnClickListener(this);
    }

    /**
     * Clears the layout's error as soon as any text is entered; the error is set again only by
     * validation.
     */
    private void setTextWatcher(final EditText editText, final TextInputLayout textInputLayout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    textInputLayout.setErrorEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Handles a reply by request type. Branch 0 covers the login or deletion request and
     * re-enables input on failure. Branch 1 closes the OTP progress dialog before parsing. Branch
     * 2 stores a newly sent OTP. Each branch checks RP_MESSAGE for ALL_OKAY, ERROR or NO NETWORK;
     * any other value shows nothing.
     */
    public void getResponse(JSONObject response, int requestType) {
        try {
            // Restores the login label and hides the spinner before looking at the type, so the
            // button looks idle whatever the outcome.
            tvLogin.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            if (requestType == 0) {
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    // An ALL_OKAY reply can still carry an "errors" key, which is shown as a
                    // failure and re-enables the inputs.
                    if (response.has("errors")) {
                        Snackbar.make(cvLogin, Utils.getErrorMessage(response), Snackbar.LENGTH_LONG).show();
                        setEnable();
                    } else {
                        // In delete mode a successful reply skips parsing and finishes with
                        // RESULT_OK and the stored reason.
                        if (!delete)
                            parseResponse(response, requestType);
                        else {
                            Intent intent = new Intent();
                            intent.putExtra("reason", deleteAccountReason);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    setEnable();
                    Snackbar.make(cvLogin, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    setEnable();
                    Snackbar.make(cvLogin, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }
            } else if (requestType == 1) {
                if (progressBar != null)
                    progressBar.dismiss();
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("errors")) {
                        Snackbar.make(cvLogin, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                    } else
                        parseResponse(response, requestType);
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(cvLogin, getResources().getString(R.string.error_text), Snackbar.LENGTH_LONG).show();
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(cvLogin, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }
            } else if (requestType == 2) {
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("errors")) {
                        Snackbar.make(cvLogin, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                    } else {
                        // Replaces the otp the watcher compares against, so only the latest code
                        // sent is accepted.
                        user.setOtp(response.getString("otp"));
                        Snackbar.make(cvLogin, getResources().getString(R.string.verify_otp_desc2_text), Snackbar.LENGTH_LONG).show();
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(cvLogin, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(cvLogin, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            // A reply without RP_MESSAGE or any other parse error lands here and re-enables the
            // inputs.
            setEnable();
            e.printStackTrace();
        }
    }

    private void parseResponse(JSONObject response, int requestType) {
        try {
            // A reply without "userdata" counts as a failure: type 0 re-enables the inputs with a
            // general error, and type 1 reports a wrong OTP.
            if (response.has("userdata")) {
                user = new User();
                JSONObject data = response.getJSONObject("userdata");

                // isBlocked and isDeleted are compared as strings to "1"; either one stops the
                // login with a message and re-enables the inputs.
                if (data.has("isBlocked") && data.getString("isBlocked").equalsIgnoreCase("1")) {
                    setEnable();
                    Snackbar.make(cvLogin, "User is blocked by admin", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                if (data.has("isDeleted") && data.getString("isDeleted").equalsIgnoreCase("1")) {
                    setEnable();
                    Snackbar.make(cvLogin, "User Account is deleted", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // getString throws when a key is missing, so any absent userdata key abandons the
                // whole parse through the outer catch.
                user.setUserName(data.getString("userName"));
                user.setUserId(data.getString("userId"));
                user.setMobileNumber(data.getString("mobileNumber"));
                user.setReferenceId(data.getString("referenceId"));
                user.setOtp(data.getString("otp"));
                user.setIsConfirmed(data.getString("isConfirmed"));

                // The question sets are read from the top level of the reply, not from userdata.
                user.setSet1Questions(response.getString("set1_questions"));
                user.setSet2Questions(response.getString("set2_questions"));

                if (response.has("personal_info")) {
                    // Personal info has its own catch, so a missing field keeps the values read
                    // before it and the login still continues.
                    try {
                        JSONObject info = response.getJSONObject("personal_info");

                        user.setFirstName(info.getString("firstName"));
                        user.setMiddleName(info.getString("middleName"));
                        user.setMiddleName(info.getString("middleName"));
                        user.setLastName(info.getString("lastName"));
                        user.setDOB(info.getString("dateOfBirth"));
                        user.setGender(info.getString("gender"));
                        user.setEmail(info.getString("email"));
                        user.setAvatar(info.getString("avatar"));
                        user.setAddress(info.getString("address"));
                        user.setCity(info.getString("city"));
                        user.setState(info.getString("state"));
                        user.setZipCode(info.getString("zipcode"));

                        user.setEmailVisibility(info.getString("emailVisibility"));
                        user.setMobileVisibility(info.getString("mobileVisibility"));
                        user.setAddressVisibility(info.getString("addressVisibility"));
                        user.setDobVisibility(info.getString("dobVisibility"));
                        user.setGenderVisibility(info.getString("genderVisibility"));

                        // Optional fields are set only when present and not the literal text
                        // "null", which org.json's getString returns for a JSON null.
                        if (info.has("alternateMobile"))
                            if (!info.getString("alternateMobile").equalsIgnoreCase("null"))
                                if (info.getString("alternateMobile") != null)
                                    user.setAlternateMobile(info.getString("alternateMobile"));

                        if (info.has("profileSummary"))
                            if (!info.getString("profileSummary").equalsIgnoreCase("null"))
                                if (info.getString("profileSummary") != null)
                                    user.setProfileSummary(info.getString("profileSummary"));

                        if (info.has("profileHeadline"))
                            if (!info.getString("profileHeadline").equalsIgnoreCase("null"))
                                if (info.getString("profileHeadline") != null)
                                    user.setProfileHeadline(info.getString("profileHeadline"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // An unconfirmed user ("0") who does not need to change login info gets the OTP
                // entry shown and stays on this screen until the watcher matches a code. Because
                // change_login_info is read with getBoolean, a reply without it throws and ends
                // the parse.
                if (user.getIsConfirmed().equalsIgnoreCase("0") && response.getBoolean("change_login_info") == false) {
                    rlOtpContainer.setVisibility(View.VISIBLE);
                    Snackbar.make(cvLogin, getResources().getString(R.string.verify_otp_desc2_text), Snackbar.LENGTH_SHORT).show();
                } else {

                    if (response.has("languages")) {
                        String lang = "";
                        // Joins the language names with ", " after each one, then trims; trim
                        // removes only the trailing space, so "English, Hindi, " is stored as
                        // "English, Hindi," with the final comma.
                        for (int i = 0; i < response.getJSONArray("languages").length(); i++) {
                            lang = lang + response.getJSONArray("languages").getJSONObject(i).getString("language").trim() + ", ";
                        }
                        SharedPreferencesMethod.setString(this, SharedPreferencesMethod.LANGUAGES, lang.trim());
                    }

                    Intent intent;

                    // Routing order: change_login_info opens UpdateLoginInfoActivity with the
                    // typed credentials, otherwise first_login opens MyProfileActivity, otherwise
                    // notes are scheduled and the user is saved before going home. Only the home
                    // path saves the user details here.
                    if (response.getBoolean("change_login_info")) {
                        intent = new Intent(context, UpdateLoginInfoActivity.class);
                        intent.putExtra("userdata", user);
                        intent.putExtra("username", etUserName.getText().toString().trim());
                        intent.putExtra("password", etPassword.getText().toString().trim());
                    } else if (response.getBoolean("first_login")) {
                        intent = new Intent(context, MyProfileActivity.class);
                        intent.putExtra("userdata", user);
                    } else {
                        if (response.has("user_notes")) {

                            JSONArray array = new JSONArray();
                            for (int i = 0; i < response.getJSONArray("user_notes").length(); i++) {
                                // Each note has its own catch, so a bad date, time or id skips
                                // only that note and the loop goes on.
                                try {
                                    JSONObject noteObj = response.getJSONArray("user_notes").getJSONObject(i);

                                    Note notes = new Note();
                                    notes.setNoteID(noteObj.getString("id"));
                                    notes.setNoteTitle(noteObj.getString("title"));
                                    notes.setNoteDes(noteObj.getString("description"));
                                    notes.setNoteDate(noteObj.getString("date"));
                                    notes.setNoteTime(noteObj.getString("time"));

                                    Calendar calendar = Calendar.getInstance();
                                    String date = notes.getNoteDate() + " " + notes.getNoteTime();
                                    // The date and time are joined with a space and must match
                                    // yyyy-MM-dd HH:mm:ss exactly; they are parsed in the device's
                                    // default time zone.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date dateTime = (Date) formatter.parse(date);
                                    calendar.setTime(dateTime);

                                    Intent myIntent = new Intent(getBaseContext(), NotifyReminder.class);

                                    // Serializes the Note into bytes for the "NOTE" extra. If Note
                                    // cannot be serialized, writeObject throws an IOException that
                                    // is printed, and the alarm is still set without the extra.
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    ObjectOutputStream out = null;
                                    try {
                                        out = new ObjectOutputStream(bos);
                                        out.writeObject(notes);
                                        out.flush();
                                        myIntent.putExtra("NOTE", bos.toByteArray());
                                    } catch (IOException ie) {
                                        ie.printStackTrace();
                                    } finally {
                                        try {
                                            bos.close();
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    // Using the note id as the action keeps each note's intent
                                    // distinct. The id also serves as the request code through
                                    // Integer.parseInt, so a non-numeric id throws and skips that
                                    // note. FLAG_UPDATE_CURRENT replaces the extras of an existing
                                    // alarm for the same note.
                                    myIntent.setAction(notes.getNoteID());

                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.parseInt(notes.getNoteID()), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                                    // The id is recorded only after the PendingIntent was created,
                                    // so notes that failed earlier are left out of the stored
                                    // list.
                                    JSONObject obj = new JSONObject();
                                    obj.put("id", notes.getNoteID());
                                    array.put(obj);

                                    // Below API 19, set already fires at the exact time; from 19
                                    // on, setExact is needed for exact timing.
                                    if (Build.VERSION.SDK_INT < 19) {
                                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                                    } else {
                                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Saves the ids as a JSON array such as [{"id":"7"}], replacing any
                            // earlier list.
                            SharedPreferencesMethod.setString(this, "note_list", array.toString());
                        }
                        SharedPreferencesMethod.setUserDetails(this, user);
                        intent = new Intent(context, HomeScreenActivity.class);
                    }
                    // Clears the task so that going back from the next screen does not return to
                    // this login.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SharedPreferencesMethod.setInt(getApplicationContext(), "run", 5);
                    startActivity(intent);
                    finish();
                }
            } else {
                if (requestType == 0) {
                    setEnable();
                    Snackbar.make(cvLogin, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                } else if (requestType == 1) {
                    Snackbar.make(cvLogin, getResources().getString(R.string.otp_incorrect_input), Snackbar.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Undoes the disabling done on the login tap; every failure path of the sign-in reply calls
     * it.
     */
    void setEnable() {
        cvLogin.setClickable(true);
        etPassword.setEnabled(true);
        etUserName.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_lan_english:
                // Each language tap saves the code as the default and rebuilds the layout in that
                // locale; Hindi and Kannada also offer to switch the keyboard.
                languageToLoad = "en";
                SharedPreferencesMethod.setDefaultLanguage(getApplicationContext(), languageToLoad);
                changeLocale(languageToLoad);
                break;
            case R.id.tv_lan_hindi:
                languageToLoad = "hi";
                SharedPreferencesMethod.setDefaultLanguage(getApplicationContext(), languageToLoad);
                changeLocale(languageToLoad);
                changeKeyBoard();
                break;
            case R.id.tv_lan_kannada:
                languageToLoad = "kn";
                SharedPreferencesMethod.setDefaultLanguage(getApplicationContext(), languageToLoad);
                changeLocale(languageToLoad);
                changeKeyBoard();
                break;
            case R.id.tvForgetPwd:
                startActivity(new Intent(context, ForgetPasswordActivity.class));
                break;
            case R.id.tvTerms:
                if (SharedPreferencesMethod.getDefaultLanguage(this).trim().equalsIgnoreCase("en"))
                    Utility.prepareCustomTab(this, API.termsUrl + "english");
                else
                    Utility.prepareCustomTab(this, API.termsUrl + "english");
                break;
            case R.id.tvPvc:
                if (SharedPreferencesMethod.getDefaultLanguage(this).trim().equalsIgnoreCase("en"))
                    Utility.prepareCustomTab(this, API.privacyUrl + "english");
                else
                    Utility.prepareCustomTab(this, API.privacyUrl + "english");
                break;
            case R.id.linear_layout:
                System.out.println("click========");
                Utils.getLang(this);
                break;
            case R.id.tvRegistration:
            case R.id.tv_Registration:
                Utils.getLang(this);
                break;
            case R.id.cv_login:
                // Sends nothing when a field is empty; validation has already marked the empty
                // field with an error.
                if (validation()) {
                    try {
                        if (!Utility.isConnectingToInternet(context)) {
                            Snackbar.make(v, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                            return;
                        }

                        // Both fields are trimmed. The "" + prefix turns a null token into the
                        // text "null" rather than a null map value.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("password", "" + etPassword.getText().toString().trim());
                        params.put("username", "" + etUserName.getText().toString().trim());
                        params.put("token", "" + FirebaseInstanceId.getInstance().getToken());
                        // only the parameter names are logged, never the credentials
                        Log.e("input", "" + params.keySet());
                        // Hides the label, shows the spinner and disables the inputs so another
                        // tap cannot resend while a reply is pending; getResponse and setEnable
                        // undo this.
                        tvLogin.setVisibility(View.GONE);
                        pbLoading.setVisibility(View.VISIBLE);
                        cvLogin.setClickable(false);
                        etPassword.setEnabled(false);
                        etUserName.setEnabled(false);
                        API.sendRequestToServerPOST_PARAM(context, API.SIGN_IN, params);
                        // The remember-me choice is saved right after sending, before the outcome
                        // is known, so a failed login still stores the typed values.
                        if (rememberMe.isChecked()) {
                            rememberUserPasswordSave(etUserName.getText().toString().trim(), etPassword.getText().toString().trim());
                        } else {
                            rememberUserPasswordSave("", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_resend:
                try {
                    // When offline, the resend returns without any message.
                    if (!Utility.isConnectingToInternet(context)) {
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("mobile", "" + user.getMobileNumber());
                    params.put("userid", "" + user.getUserId());
                    // Sends the language name from preferences, not the short code kept in
                    // languageToLoad.
                    params.put("language", SharedPreferencesMethod.getDefaultLanguageName(this));

                    API.sendRequestToServerPOST_PARAM(context, API.RESEND_OTP, params);
                } catch (Exception e) {
                    Snackbar.make(cvLogin, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case R.id.ivUserName:
                showToolTip(v, getResources().getString(R.string.login_username_helptext));
                break;
            case R.id.ivRegistration:
                showToolTip(v, getResources().getString(R.string.register_new_account_help_text));
                break;
            case R.id.ivForgetPwd:
                showToolTip(v, getResources().getString(R.string.login_forget_pwd_helptext));
                break;
        }
    }

    /**
     * Closes any open tooltip before building a new one. It hides itself after 20000 ms or on a
     * tap.
     */
    void showToolTip(View v, String desc) {
        if (tooltip != null)
            tooltip.close();
        // A one-slot array lets the hide callback see which tooltip it belongs to. It clears the
        // field only if the field still points to that tooltip, so a newer tooltip opened
        // meanwhile is not lost.
        final ViewTooltip[] shown = new ViewTooltip[1];
        tooltip = ViewTooltip.on(v).autoHide(true, 20000L).clickToHide(true).align(ViewTooltip.ALIGN.START).position(ViewTooltip.Position.TOP).text(desc).textColor(Color.WHITE).color(getResources().getColor(R.color.colorPrimary)).corner(10).onHide(new ViewTooltip.ListenerHide() {
            @Override
            public void onHide(View view) {
                if (tooltip == shown[0]) {
                    tooltip = null;
                }
            }
        });
        shown[0] = tooltip;
        tooltip.show();
    }

    /**
     * Hides the keyboard from both fields, then offers to open the system input-method picker;
     * cancelling just closes the dialog.
     */
    void changeKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(getResources().getString(R.string.app_alert_text));
        builder.setMessage(getResources().getString(R.string.keyboard_change_message));
        builder.setCancelable(true);

        builder.setPositiveButton(getResources().getString(R.string.app_select_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showInputMethodPicker();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * onBackPressed method for back navigation
     */
    @Override
    public void onBackPressed() {
        // Back first closes llDialog when it is visible, and leaves the screen only on a second
        // press.
        if (llDialog.getVisibility() == View.VISIBLE)
            llDialog.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    /**
     * Both fields are checked on every call, so both errors can show at once. For example, a blank
     * username and "x " as the password set only the username error and return false.
     */
    private boolean validation() {
        boolean isValid = true;
        try {
            passwordLayout.setErrorEnabled(true);
            userNameLayout.setErrorEnabled(true);
            if (etUserName.getText().toString().trim().isEmpty()) {
                userNameLayout.setError(getResources().getString(R.string.username_empty_input));
                isValid = false;
            } else userNameLayout.setErrorEnabled(false);
            if (etPassword.getText().toString().trim().isEmpty()) {
                passwordLayout.setError(getResources().getString(R.string.password_empty_input));
                isValid = false;
            } else passwordLayout.setErrorEnabled(false);
            if (isValid) {
                userNameLayout.setErrorEnabled(false);
                passwordLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * Sets the process default locale and updates the base context's resources, then calls setView
     * so the layout is inflated with strings in that language. Text typed before the call is lost
     * with the old views.
     */
    private void changeLocale(String language) {
        locale = new Locale(language);
        Locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setView();
    }

    //For changing language fucntion which is called from button OnClick directly defined
    public void getLang(View view) {
        Utils.getLang(this);
    }
}
