/*
 * Runs the sign-in screen. Each locale change re-inflates the layout and rewires every view. The
 * login card validates the fields, disables input and posts a sign-in request through API.
 * getResponse then takes a JSON reply plus a type code and hands successful replies to
 * parseResponse, which shows the OTP box, opens the login-info or profile screen, or stores the
 * user, schedules note reminder alarms and opens the home screen. Launching with the "delete"
 * extra turns the screen into a password confirmation that returns RESULT_OK with the deletion
 * reason. The user field and languageToLoad are shared across these steps.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned in initView, so it is usable only after changeLocale has run setView; the
     * remember-me helpers and the API calls read it.
     */
    private Activity context;

    private TextInputLayout userNameLayout, passwordLayout;
    private TextView tvRegistration, tvLogin, tvForgetPwd, tvPvc, tvText, tvTerms, tvLangKanand, tvLangHindi;
    private TextView tvRegistrationText;
    private CardView cvLogin;
    private EditText etUserName, etPassword;
    private LinearLayout llDialog, rlOtpContainer;
    private OtpEditText etOtp;
    private TextView tvOtpHint, tvResend;
    private ProgressBar pbLoading;
    private CheckBox rememberMe;
    String IMEINumber;
    View hsv;
    ImageView ivForgetPwd;
    ImageView ivRegistration;
    ImageView ivUserName;
    RelativeLayout relativeLayout;
    /**
     * The account being signed in. parseResponse replaces it with a fresh User, and the OTP
     * watcher, verifyOtp and the resend click all read its otp, userId and mobileNumber, so it
     * must be filled before those run.
     */
    User user = new User();
    Locale locale;
    private TextView set_language;
    com.obriren.kotumb.app.View.ProgressBar progressBar;
    /**
     * onRequestPermissionsResult reacts to this request code only; results for any other code are
     * ignored.
     */
    private static final int REQUEST_CODE = 101;
    /**
     * Both come from intent extras and default to false. delete changes the layout, validation and
     * how a successful reply is handled; popup only triggers the deleted-account message on
     * create.
     */
    private boolean delete, popup;
    private String deleteAccountReason;

    /**
     * Language code that the current layout was built with. onResume compares it with the stored
     * default to decide whether to rebuild.
     */
    private String languageToLoad = "";
    Configuration config = new Configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        languageToLoad = SharedPreferencesMethod.getDefaultLanguage(LoginActivity.this);
        System.out.println("Language To Load  " + languageToLoad);
        // The extras are read before changeLocale because changeLocale calls setView, which checks
        // delete to choose between the normal and the delete-confirmation layout.
        delete = getIntent().getBooleanExtra("delete", false);
        deleteAccountReason = getIntent().getStringExtra("reason");
        popup = getIntent().getBooleanExtra("popup", false);
        // Re-inflates the layout, and initView sets context. This must come before the popup and
        // before rememberUserPasswordGet, which both rely on context and the view fields.
        changeLocale(languageToLoad);

        if (popup) {
            Utils.showPopup(LoginActivity.this, "Account Deleted Successfully");
        }
        // In delete mode the stored user's name is already in place and the password must be typed.
        if (!delete) {
            rememberUserPasswordGet();
        }
    }

    /**
     * The screen is rebuilt only when the stored language differs from languageToLoad, for example
     * after the language was changed on another screen. A rebuild creates empty fields, so the
     * remembered credentials are reloaded afterwards.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!languageToLoad.equalsIgnoreCase(SharedPreferencesMethod.getDefaultLanguage(LoginActivity.this))) {
            languageToLoad = SharedPreferencesMethod.getDefaultLanguage(LoginActivity.this);
            changeLocale(languageToLoad);
            if (!delete) {
                rememberUserPasswordGet();
            }
        }


    }


    /**
     * setContentView creates new view objects, so every field lookup, listener and text watcher is
     * attached again here. That is why each locale change ends by calling this method.
     */
    private void setView() {
        setContentView(R.layout.activity_login);
        initView();
        setClickListener();
        setTextWatcher(etUserName, userNameLayout);
        setTextWatcher(etPassword, passwordLayout);
        otpTextChangeListener();
        // Delete mode hides the language, terms and help controls and the whole username row. The
        // stored username is still written into the hidden field, so the sign-in request sends it
        // even though the user cannot see or edit it.
        if (delete) {
            findViewById(R.id.bar).setVisibility(View.GONE);
            findViewById(R.id.hsv).setVisibility(View.GONE);
            findViewById(R.id.select_lang_text).setVisibility(View.GONE);
            findViewById(R.id.tvForgetPwd).setVisibility(View.GONE);
            findViewById(R.id.tvTerms).setVisibility(View.GONE);
            findViewById(R.id.tnc).setVisibility(View.GONE);
            findViewById(R.id.ivUserName).setVisibility(View.GONE);
            findViewById(R.id.delete_text).setVisibility(View.VISIBLE);
            TextView view = findViewById(R.id.etUserName);
            TextView tvLogin = findViewById(R.id.tvLogin);
            tvLogin.setText(getString(R.string.confirm_text));
            Log.e("delete $$$$", "");
            view.setFocusable(false);
            view.setText(SharedPreferencesMethod.getUserInfo(this).getUserName());
            view.setVisibility(View.GONE);
            findViewById(R.id.etUserNameLayout).setVisibility(View.GONE);
        }
    }


    private void initView() {
        context = LoginActivity.this;
        etPassword = (EditText) findViewById(R.id.etPassword);
        set_language = findViewById(R.id.set_language);


        // The label shows the current language in its own script. Any code other than "hi" or
        // "kn", including an empty one, falls back to "English".
        if (languageToLoad.equals("hi")) {
            set_language.setText("हिंदी");
        } else if (languageToLoad.equals("kn")) {
            set_language.setText("ಕನ್ನಡ");
        } else {
            set_language.setText("English");
        }


        etUserName = (EditText) findViewById(R.id.etUserName);
        userNameLayout = (TextInputLayout) findViewById(R.id.etUserNameLayout);
        passwordLayout = (TextInputLayout) findViewById(R.id.etPasswordLayout);
        tvRegistration = (TextView) findViewById(R.id.tvRegistration);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
        cvLogin = (CardView) findViewById(R.id.cv_login);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        rlOtpContainer = (LinearLayout) findViewById(R.id.rlOtpContainer);
        llDialog = (LinearLayout) findViewById(R.id.llDialog);
        etOtp = findViewById(R.id.etOtp);
        tvOtpHint = findViewById(R.id.tvOtpHint);
        tvResend = findViewById(R.id.tv_resend);
        tvPvc = (TextView) findViewById(R.id.tvPvc);
        tvTerms = (TextView) findViewById(R.id.tvTerms);

        // The underline flag is OR-ed into the existing paint flags, so the flags already set on
        // these views are kept.
        tvTerms.setPaintFlags(tvTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPvc.setPaintFlags(tvPvc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvText = findViewById(R.id.tvText);

        ivUserName = findViewById(R.id.ivUserName);
        hsv=findViewById(R.id.hsv);
        rememberMe=(CheckBox)findViewById(R.id.rememberMe);
    }

    /**
     * Watches the OTP field. Any text hides the hint and an empty field shows it again. When the
     * length reaches 6 the keyboard is hidden and the entry is compared, ignoring case, with
     * user's otp. For example, typing "12345" only hides the hint; the sixth character triggers
     * the comparison. Each longer entry, such as a seventh character, repeats the check and fails
     * the match.
     */
    private void otpTextChangeListener() {
        etOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    if (charSequence.length() > 0) {
                        if (charSequence.length() >= 6) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(etOtp.getWindowToken(), 0);
                            if (charSequence.toString().equalsIgnoreCase(user.getOtp())) {
                                // The dialog is kept in a field so that verifyOtp's offline branch
                                // and getResponse's type 1 branch can dismiss it later.
                                progressBar = new com.obriren.kotumb.app.View.ProgressBar(context);
                                progressBar.show(getResources().getString(R.string.app_please_wait_text));
                                verifyOtp();
                            } else {
                                Snackbar.make(cvLogin, getResources().getString(R.string.otp_incorrect_input), Snackbar.LENGTH_SHORT).show();
                            }

                        }
                        tvOtpHint.setVisibility(View.GONE);

                    } else {
                        tvOtpHint.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Sends only the user id to the VERIFY endpoint, because the typed code was already matched
     * against user's otp in the watcher. When offline, the progress dialog from the watcher is
     * dismissed here, so it does not stay on screen.
     */
    private void verifyOtp() {
        try {

            if (Utility.isConnectingToInternet(context)) {
                HashMap<String, String> params = new HashMap<>();

                params.put("userid", ""+user.getUserId());
                API.sendRequestToServerPOST_PARAM(context, API.VERIFY, params);
            } else {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                Snackbar.make(cvLogin, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            // Any exception while building or sending the request is reported to the user as an
            // incorrect OTP.
            Snackbar.make(cvLogin, getResources().getString(R.string.otp_incorrect_input), Snackbar.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Stores the pair in the private "RememberMe" preferences file. commit writes synchronously
     * before returning. Passing two empty strings erases the saved pair, which
     * rememberUserPasswordGet then treats as nothing remembered.
     */
    private void rememberUserPasswordSave(String userName, String password) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("RememberMe", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString("REMEMBER_USERNAME", userName);
            editor.putString("REMEMBER_PASSWORD", password);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Refills the fields from "RememberMe". Both values must be non-empty to count. For example, a
     * saved username with an empty password clears both fields and unchecks the box.
     */
    private void rememberUserPasswordGet(){
        try {
            SharedPreferences sp1=context.getSharedPreferences("RememberMe", MODE_PRIVATE);
            String remember_userName= sp1.getString("REMEMBER_USERNAME", "");
            String remember_password= sp1.getString("REMEMBER_PASSWORD", "");
            if(remember_userName.isEmpty() || remember_password.isEmpty()){
                etUserName.setText("");
                etPassword.setText("");
                rememberMe.setChecked(false);
            }
            else{
                rememberMe.setChecked(true);
                etUserName.setText(remember_userName);
                etPassword.setText(remember_password);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Must run after every initView, because setView creates new views and earlier listeners stay
     * on the discarded ones. All clicks go to this activity's onClick.
     */
    private void setClickListener() {
        tvRegistration.setOnClickListener(LoginActivity.this);
        tvForgetPwd.setOnClickListener(this);
        cvLogin.setOnClickListener(this);
        tvResend.setOnClickListener(this);
        tvPvc.setOnClickListener(this);
        tvTerms.setOnClickListener(this);
        ivUserName.setOnClickListener(this);
        hsv.setOnClickListener(this);
    }

    /**
     * The tooltip currently on screen. showToolTip closes it before opening another, and the hide
     * listener resets it to null.
     */
    ViewTooltip tooltip;

    /**
     * Clears the layout's error as soon as any text is typed. Emptying the field again does not
     * bring the error back; only validation sets it.
     */
    private void setTextWatcher(EditText editText, final TextInputLayout textInputLayout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    textInputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Restores the login text and hides the spinner first, whatever the type, because the sign-in
     * click swapped them. RP_MESSAGE decides the branch: "ALL_OKAY" with an "errors" key shows the
     * server's message, "ALL_OKAY" without one is handled per type, and "ERROR" or "NO NETWORK"
     * show a fixed message. Any other RP_MESSAGE value shows nothing.
     */
    public void getResponse(JSONObject jsonObject, int type) {


        try {
            tvLogin.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            // In the type 0 branch, every failure path calls setEnable so the user can edit the
            // fields and tap the login card again.
            if (type == 0) {
                if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (jsonObject.has("errors")) {
                        Snackbar.make(cvLogin, Utils.getErrorMessage(jsonObject), Snackbar.LENGTH_SHORT).show();
                        setEnable();
                    } else {
                        if (!delete) {
                            parseResponse(jsonObject, type);
                        } else {
                            // In delete mode the reply only confirms the password. The reason from
                            // the launching intent is returned to the caller and this screen
                            // closes without parsing user data.
                            Intent intent = new Intent();
                            intent.putExtra("reason", deleteAccountReason);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }

                } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    setEnable();
                    Snackbar.make(cvLogin, getResources().getString(R.string.connection_error_text), Snackbar.LENGTH_SHORT).show();
                } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    setEnable();
                    Snackbar.make(cvLogin, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }
            } else if (type == 1) {
                // The type 1 branch dismisses the progress dialog that the OTP watcher opened
                // before verifyOtp.
                if (progressBar != null)
                    progressBar.dismiss();
                if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (jsonObject.has("errors")) {
                        Snackbar.make(cvLogin, Utils.getErrorMessage(jsonObject), Snackbar.LENGTH_SHORT).show();
                    } else {
                        parseResponse(jsonObject, type);
                    }

                } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(cvLogin, getResources().getString(R.string.connection_error_text), Snackbar.LENGTH_SHORT).show();
                } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(cvLogin, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }
            } else if (type == 2) {
                if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (jsonObject.has("errors")) {
                        Snackbar.make(cvLogin, Utils.getErrorMessage(jsonObject), Snackbar.LENGTH_SHORT).show();
                    } else {
                        // The type 2 branch replaces user's otp, so the next six-character entry
                        // is compared against this new value.
                        user.setOtp(jsonObject.getString("otp"));
                        Snackbar.make(cvLogin, getResources().getString(R.string.verify_otp_desc2_text), Snackbar.LENGTH_SHORT).show();
                    }

                } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(cvLogin, getResources().getString(R.string.connection_error_text), Snackbar.LENGTH_SHORT).show();
                } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(cvLogin, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            // A failure to read RP_MESSAGE (for example a missing key) re-enables the inputs, so
            // the screen does not stay locked.
            setEnable();
            ex.printStackTrace();
        }
    }

    /**
     * Reads user data from a successful reply and chooses the next screen. Most fields use
     * getString, which throws when a key is absent. The outer catch then only prints the error,
     * and the login stops with no message. personal_info has its own try, so a missing personal
     * field skips the remaining personal fields but the login continues.
     */
    private void parseResponse(JSONObject jsonObject, int type) {

        try {
            System.out.println("Login response====" + jsonObject);
            // Reset on every parsed reply; only the first_login branch sets it back to true.
            Utils.isFirstLogin = false;
            if (jsonObject.has("userdata")) {
                user = new User();
                JSONObject userData = jsonObject.getJSONObject("userdata");

                // Reset to "0%" before any branching; only the first_login path changes it, to
                // "25%".
                SharedPreferencesMethod.setString(LoginActivity.this, "profileStrength", "0%");

                // A blocked or deleted account is checked before any field is copied, so the user
                // object stays empty and the inputs are re-enabled.
                if (userData.has("isBlocked") && userData.getString("isBlocked").equalsIgnoreCase("1")) {
                    setEnable();
                    Snackbar.make(cvLogin, "User is blocked by admin", Snackbar.LENGTH_SHORT).show();

                } else if (userData.has("isDeleted") && userData.getString("isDeleted").equalsIgnoreCase("1")) {
                    setEnable();
                    Snackbar.make(cvLogin, "User Account is deleted", Snackbar.LENGTH_SHORT).show();

                } else {
                    user.setUserName(userData.getString("userName"));
                    user.setUserId(userData.getString("userId"));
                    user.setMobileNumber(userData.getString("mobileNumber"));
                    user.setReferenceId(userData.getString("referenceId"));
                    user.setOtp(userData.getString("otp"));

                    user.setIsConfirmed(userData.getString("isConfirmed"));
                    user.setSet1Questions(jsonObject.getString("set1_questions"));
                    user.setSet2Questions(jsonObject.getString("set2_questions"));
                    user.setSet2Questions(jsonObject.getString("set2_questions"));

                    if (jsonObject.has("personal_info")) {
                        try {
                            JSONObject personalInfo = jsonObject.getJSONObject("personal_info");
                            user.setFirstName(personalInfo.getString("firstName"));
                            user.setMiddleName(personalInfo.getString("middleName"));
                            user.setMiddleName(personalInfo.getString("middleName"));
                            user.setLastName(personalInfo.getString("lastName"));
                            user.setDOB(personalInfo.getString("dateOfBirth"));
                            user.setGender(personalInfo.getString("gender"));
                            user.setEmail(personalInfo.getString("email"));
                            user.setAvatar(personalInfo.getString("avatar"));
                            user.setAddress(personalInfo.getString("address"));
                            user.setCity(personalInfo.getString("city"));
                            user.setState(personalInfo.getString("state"));
                            user.setZipCode(personalInfo.getString("zipcode"));


                            user.setEmailVisibility(personalInfo.getString("emailVisibility"));
                            user.setMobileVisibility(personalInfo.getString("mobileVisibility"));
                            user.setAddressVisibility(personalInfo.getString("addressVisibility"));
                            user.setDobVisibility(personalInfo.getString("dobVisibility"));
                            user.setGenderVisibility(personalInfo.getString("genderVisibility"));

                            // For a JSON null, org.json's getString yields the text "null". The
                            // equalsIgnoreCase check keeps that text out of the optional fields
                            // and leaves them unset.
                            if (personalInfo.has("alternateMobile") && !personalInfo.getString("alternateMobile").equalsIgnoreCase("null") && personalInfo.getString("alternateMobile") != null) {
                                user.setAlternateMobile(personalInfo.getString("alternateMobile"));
                            }


                            if (personalInfo.has("profileSummary") && !personalInfo.getString("profileSummary").equalsIgnoreCase("null") && personalInfo.getString("profileSummary") != null) {
                                user.setProfileSummary(personalInfo.getString("profileSummary"));
                            }

                            if (personalInfo.has("profileHeadline") && !personalInfo.getString("profileHeadline").equalsIgnoreCase("null") && personalInfo.getString("profileHeadline") != null) {
                                user.setProfileHeadline(personalInfo.getString("profileHeadline"));
                            }

                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // An unconfirmed account (isConfirmed "0") is sent to OTP entry unless the
                    // server asks for new login details. getBoolean throws when
                    // "change_login_info" is missing, which ends parsing through the outer catch.
                    if (user.getIsConfirmed().equalsIgnoreCase("0") && !jsonObject.getBoolean("change_login_info")) {
                        rlOtpContainer.setVisibility(View.VISIBLE);
                        Snackbar.make(cvLogin, getResources().getString(R.string.verify_otp_desc2_text), Snackbar.LENGTH_SHORT).show();
                    } else {
                        if (jsonObject.has("languages")) {
                            String language = "";
                            for (int i = 0; i < jsonObject.getJSONArray("languages").length(); i++) {
                                // Joins the trimmed names with ", " and then trims the whole
                                // string. For example, [{"language":" Hindi
                                // "},{"language":"English"}] becomes "Hindi, English, " and is
                                // stored as "Hindi, English,".
                                language = language + jsonObject.getJSONArray("languages").getJSONObject(i).getString("language").trim() + ", ";

                            }

                            SharedPreferencesMethod.setString(LoginActivity.this, SharedPreferencesMethod.LANGUAGES, language.trim());
                        }
                        if (jsonObject.getBoolean("change_login_info")) {
                            Intent intent = new Intent(context, UpdateLoginInfoActivity.class);
                            intent.putExtra("userdata", user);
                            // The typed username and password go to the login-info screen, trimmed
                            // as in the sign-in request.
                            intent.putExtra("username", etUserName.getText().toString().trim());
                            intent.putExtra("password", etPassword.getText().toString().trim());
                            startActivity(intent);
                        } else if (jsonObject.getBoolean("first_login")) {
                            Utils.isFirstLogin = true;
                            Intent intent = new Intent(context, MyProfileActivity.class);
                            intent.putExtra("userdata", user);
                            // This path starts the profile screen without saving the user through
                            // setUserDetails and without finishing this activity.
                            SharedPreferencesMethod.setString(LoginActivity.this, "profileStrength", "25%");
                            startActivity(intent);
                        } else {

                            // schedule a reminder alarm for each of the user's notes
                            if (jsonObject.has("user_notes")) {
                                // Collects the id of each note whose reminder is set up. It is
                                // saved as "note_list", for example [{"id":"7"},{"id":"9"}].
                                JSONArray noteIds = new JSONArray();
                                for (int i = 0; i < jsonObject.getJSONArray("user_notes").length(); i++) {
                                    // Each note has its own try, so one bad entry (a missing key,
                                    // an unparsable date or a non-numeric id) skips only that
                                    // note.
                                    try {
                                        JSONObject noteObject = jsonObject.getJSONArray("user_notes").getJSONObject(i);

                                        Note note = new Note();
                                        note.setNoteID(noteObject.getString("id"));
                                        note.setNoteTitle(noteObject.getString("title"));
                                        note.setNoteDes(noteObject.getString("description"));
                                        note.setNoteDate(noteObject.getString("date"));
                                        note.setNoteTime(noteObject.getString("time"));

                                        Calendar alarmCalendar = Calendar.getInstance();
                                        String formattedAlarmTime = note.getNoteDate() + " " + note.getNoteTime();
                                        // The joined text must match "yyyy-MM-dd HH:mm:ss", with
                                        // the date field first and the time field second.
                                        // Otherwise parse throws and the note gets no alarm.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date parsedAlarmDateTime = null;
                                        parsedAlarmDateTime = sdf.parse(formattedAlarmTime);
                                        alarmCalendar.setTime(parsedAlarmDateTime);
                                        Intent _broadcastIntent = new Intent(getBaseContext(), NotifyReminder.class);
                                        // The Note is written with Java serialization into a byte
                                        // array and sent as the "NOTE" extra. If writeObject
                                        // throws an IOException, such as NotSerializableException,
                                        // the intent goes out without that extra.
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        ObjectOutputStream out = null;
                                        try {
                                            out = new ObjectOutputStream(bos);
                                            out.writeObject(note);
                                            out.flush();
                                            _broadcastIntent.putExtra("NOTE", bos.toByteArray());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                bos.close();
                                            } catch (IOException ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        // The note id serves as both the action and the request
                                        // code, so each note gets its own PendingIntent.
                                        // FLAG_UPDATE_CURRENT replaces the extras of an existing
                                        // one, and setting an alarm with the same PendingIntent
                                        // replaces the previous alarm, so a new login reschedules
                                        // instead of duplicating. A non-numeric id makes parseInt
                                        // throw.
                                        _broadcastIntent.setAction(note.getNoteID());
                                        PendingIntent _remindPendingIntent = PendingIntent.getBroadcast(LoginActivity.this, Integer.parseInt(note.getNoteID()), _broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        AlarmManager _alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                                        JSONObject idObject = new JSONObject();
                                        idObject.put("id", note.getNoteID());
                                        noteIds.put(idObject);

                                        // Before API 19, set fires at the given time. From API 19
                                        // set may be delayed in batches, so setExact is used to
                                        // keep the exact reminder time.
                                        if (Build.VERSION.SDK_INT < 19) {
                                            long timeAlert = alarmCalendar.getTimeInMillis();
                                            _alarmManager.set(AlarmManager.RTC_WAKEUP, timeAlert, _remindPendingIntent);
                                        } else {
                                            _alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), _remindPendingIntent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }


                                SharedPreferencesMethod.setString(LoginActivity.this, "note_list", noteIds.toString());
                            }


                            // The user is saved before HomeScreenActivity starts, so anything that
                            // reads it there finds the new account.
                            SharedPreferencesMethod.setUserDetails(LoginActivity.this, user);
                            Intent intent = new Intent(context, HomeScreenActivity.class);
                            // CLEAR_TOP and NEW_TASK together with finish leave the login screen
                            // off the back stack once the home screen opens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            SharedPreferencesMethod.setInt(getApplicationContext(), "run", 5);
                            startActivity(intent);

                            finish();
                        }
                    }

                }

            } else {
                // With no "userdata" in the reply, a type 0 reply re-enables the inputs and shows
                // a generic error, and a type 1 reply is reported as an incorrect OTP.
                if (type == 0) {
                    setEnable();
                    Snackbar.make(cvLogin, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                } else if (type == 1) {
                    Snackbar.make(cvLogin, getResources().getString(R.string.otp_incorrect_input), Snackbar.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Undoes the locking done by the login click. Restoring the login text and hiding the spinner
     * is done separately at the top of getResponse.
     */
    void setEnable() {
        cvLogin.setClickable(true);
        etPassword.setEnabled(true);
        etUserName.setEnabled(true);
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {
            case R.id.hsv:
                // Language selection is handed to Utils.getLang and runs only when a connection is
                // available.
                if (Utility.isConnectingToInternet(context)) {
                    System.out.println("click========");
                    Utils.getLang(this);
                } else {
                    Snackbar.make(view, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivUserName:
                showToolTip(view, getResources().getString(R.string.login_username_helptext));
                break;
            case R.id.tvPvc:
                // For every stored language, the suffix appended to the privacy URL is "english".
                String location="";
                if(SharedPreferencesMethod.getDefaultLanguage(LoginActivity.this).trim().equalsIgnoreCase("en")){
                    location="english";
                }
                else{
                    location="english";
                }
                Utility.prepareCustomTab(LoginActivity.this, API.privacyUrl+location);
                break;
            case R.id.tvTerms:
                // As for the privacy link, the terms URL always gets the suffix "english".
                String loca="";
                if(SharedPreferencesMethod.getDefaultLanguage(LoginActivity.this).trim().equalsIgnoreCase("en")){
                    loca="english";
                }
                else{
                    loca="english";
                }
                Utility.prepareCustomTab(LoginActivity.this, API.termsUrl+loca);
                break;
            // Asks the server for a new code using the mobile number and id taken from user, plus
            // the stored language name.
            case R.id.tv_resend:
                try {
                    if (Utility.isConnectingToInternet(context)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("mobile", "" + user.getMobileNumber());
                        params.put("userid", "" + user.getUserId());
                        params.put("language", SharedPreferencesMethod.getDefaultLanguageName(LoginActivity.this));
                        API.sendRequestToServerPOST_PARAM(context, API.RESEND_OTP, params);
                    } else {
                        Snackbar.make(view, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Snackbar.make(cvLogin, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
                break;

            case R.id.tvRegistration:
                startActivity(new Intent(context, SignupActivity.class));
                break;

            case R.id.tvForgetPwd:
                startActivity(new Intent(context, ForgetPasswordActivity.class));
                break;

            // Runs only when validation passes and a connection exists. The login card and both
            // fields are then locked and the spinner replaces the label until getResponse or
            // setEnable restores them. Prefixing with "" turns a null token into the text "null".
            case R.id.cv_login:
                if (validation()) {
                    try {
                        if (Utility.isConnectingToInternet(context)) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("password", "" + etPassword.getText().toString().trim());
                            params.put("username", "" + etUserName.getText().toString().trim());
                            params.put("token", "" + FirebaseInstanceId.getInstance().getToken());
                            params.put("languageCode", (languageToLoad));
                            Log.e("input", "" + params.keySet());
                            tvLogin.setVisibility(View.GONE);
                            pbLoading.setVisibility(View.VISIBLE);
                            cvLogin.setClickable(false);
                            etPassword.setEnabled(false);
                            etUserName.setEnabled(false);

                            Log.e("SIGN_IN ****", "" + params.keySet());
                            API.sendRequestToServerPOST_PARAM(context, API.SIGN_IN, params);
                            // The remember-me choice is saved as soon as the request is sent,
                            // whether or not the sign-in later succeeds. An unchecked box erases
                            // the stored pair.
                            if(rememberMe.isChecked()){
                                rememberUserPasswordSave(etUserName.getText().toString().trim(),etPassword.getText().toString().trim());
                            }
                            else{
                                rememberUserPasswordSave("","");
                            }
                        } else {
                            Snackbar.make(view, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            // Each language case stores the code and then rebuilds the screen through
            // changeLocale. The Hindi and Kannada cases also offer to switch the keyboard.
            case R.id.tv_lan_english:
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


        }
    }

    /**
     * The shown array holds the instance that this listener belongs to. When an older tooltip
     * hides after a newer one has opened, tooltip is therefore not cleared. Tooltips hide after
     * 20000 ms (20 seconds) or when tapped.
     */
    void showToolTip(View view, String text) {
        if (tooltip != null) {
            tooltip.close();
        }
        final ViewTooltip[] shown = new ViewTooltip[1];
        tooltip = ViewTooltip
                .on(view)
                .autoHide(true, 20000L)
                .clickToHide(true)
                .align(ViewTooltip.ALIGN.START)
                .position(ViewTooltip.Position.TOP)
                .text(text)
                .textColor(Color.WHITE)
                .color(getResources().getColor(R.color.colorPrimary))
                .corner(10)
                .onHide(new ViewTooltip.ListenerHide() {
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
     * Hides the keyboard from both fields and then opens a dialog. Its positive button opens the
     * system input-method picker, so the user can choose a keyboard for the new language.
     */
    void changeKeyBoard() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
        mInputMethodManager.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);

        builder.setTitle(getResources().getString(R.string.app_alert_text));
        builder.setMessage(getResources().getString(R.string.keyboard_change_message));
        builder.setCancelable(true);
        builder.setPositiveButton(
                getResources().getString(R.string.app_select_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                        imm.showInputMethodPicker();
                        dialog.dismiss();

                    }
                });

        builder.setNegativeButton(
                getResources().getString(R.string.cancel_btn_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();


                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * An open llDialog is closed first. Only when it is hidden does back leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (llDialog.getVisibility() == View.VISIBLE) {
            llDialog.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fields are trimmed, so "   " counts as empty. In delete mode only the password is checked,
     * because the username row is hidden and filled automatically.
     */
    private boolean validation() {
        boolean result = true;
        if (delete) {
            try {
                passwordLayout.setErrorEnabled(true);
                if (etPassword.getText().toString().trim().isEmpty()) {
                    passwordLayout.setError(getResources().getString(R.string.password_empty_input));
                    result = false;
                } else {
                    passwordLayout.setErrorEnabled(false);
                }
                if (!result) {
                    return result;
                }
                passwordLayout.setErrorEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            return result;
        } else {
            try {
                passwordLayout.setErrorEnabled(true);
                userNameLayout.setErrorEnabled(true);
                // In normal mode both fields are checked before returning, so an empty username
                // and an empty password show two errors at once and the method returns false.
                if (etUserName.getText().toString().trim().isEmpty()) {
                    enableError(userNameLayout, getResources().getString(R.string.username_empty_input));
                    result = false;
                } else {
                    userNameLayout.setErrorEnabled(false);
                }

                if (etPassword.getText().toString().trim().isEmpty()) {
                    enableError(passwordLayout, getResources().getString(R.string.password_empty_input));
                    result = false;
                } else {
                    passwordLayout.setErrorEnabled(false);
                }

                if (!result) {
                    return result;
                }
                // Reached only when both fields are filled, leaving no error displayed on either
                // layout.
                userNameLayout.setErrorEnabled(false);
                passwordLayout.setErrorEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            return result;
        }

    }

    /**
     * Sets the JVM default locale and updates the base context's resources, then calls setView so
     * the layout re-inflates with strings in the new language. A new Configuration is built each
     * time, so only its locale is set here.
     */
    private void changeLocale(String lang) {

        locale = new Locale(lang);
        Locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setView();
    }

    /**
     * An empty grantResults array, as for a cancelled request, is reported as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted.", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(this, "Permission denied.", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Function to enable errorEnabled and set error text display
     *
     * @param textInputLayout TextInputLayout object
     * @param s               String value
     */
    void enableError(TextInputLayout textInputLayout, String s) {
        // Switches the layout's error on and applies the TextInputLayoutHintText style before
        // setting the message, so the message is shown in that style.
        if (textInputLayout != null || !s.isEmpty()) {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setErrorTextAppearance(R.style.TextInputLayoutHintText);
            textInputLayout.setError(s);
        }
    }
}
