/*
 * Runs a sign-up screen that validates input as it is typed, checks the username and mobile number
 * with the server, then confirms the account with a one-time code. Server calls go out through
 * API, and replies come back into getResponse, where an int picks the branch and RP_MESSAGE picks
 * the outcome. Pressing register runs validation, locks the form and posts the sign-up. A reply
 * carrying userId and otp shows the code panel and starts SMS user consent; the receiver
 * registered in onStart launches the consent screen, and onActivityResult copies the six-digit
 * code into etOtp. A code matching the stored one triggers verifyOtp, and a reply with userdata
 * opens MyProfileActivity, while the fields userNameCorrect, isUserNameLoading and pendingUserName
 * tie the username watchers, validation and the reply handler together.
 */
package com.obriren.kotumb.app.Activity;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.obriren.kotumb.app.BroadcastReciever.SMSReceiver;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.View.OtpEditText;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every view registered in setClickListener is handled
 * by the single switch in onClick.
 */
public class SignupActivity<T> extends AppCompatActivity implements View.OnClickListener {
    private EditText etReferal;
    private EditText etPassword, etUserName, etCPassword, etUserPhone;
    private TextInputLayout referralLayout;
    private TextInputLayout userNameLayout, passwordLayout, cPasswordLayout, userPhoneLayout;
    private TextView tvSignIn, tvRegister, tvLangEnglish, tvOtpHint;
    private CardView cvRegister, cvOtpSubmit;
    private ProgressBar pbLoading, pbUserName;
    private View hsv;
    private CheckBox cbAcceptTC;
    private Activity context;
    private ImageView ivCorrect, ivWrong;
    /**
     * True only after a matching username reply reports success; it is reset to false whenever a
     * new check is sent or a reply rejects the name, and validation refuses to register while it
     * is false.
     */
    private boolean userNameCorrect = false;
    /**
     * Set when a username check is sent and cleared at the end of the param 3 branch; while set, a
     * reply naming a different username keeps the spinner showing instead of marking the name
     * wrong.
     */
    private boolean isUserNameLoading = false;
    /**
     * Trimmed text of the last username check sent, or null after any edit that did not send a new
     * check; the param 3 branch drops replies whose current text does not equal it.
     */
    private String pendingUserName = null;
    private OtpEditText etOtp;
    private LinearLayout rlOtpContainer;
    private TextView tvResend;
    private LinearLayout llDialog, llSuggestion;
    private TextView tvPvc, tvTerms, tvText, tvUserNames;
    /**
     * Language code read from preferences in onCreate before any view is built, because initView
     * chooses the language label from it; it starts as an empty string, which shows the English
     * label.
     */
    private String languageToLoad = "";
    ArrayAdapter<String> arrayAdapter;
    /**
     * Blocking progress dialog for mobile-number checks; a new one is created per request, and it
     * is dismissed in the param 1 and param 4 branches and by verifyOtp when offline.
     */
    com.obriren.kotumb.app.View.ProgressBar progressBar;
    String referralCode;

    Locale myLocale;
    /**
     * Password text captured just before each change so the password branch of the watcher can
     * tell whether the text really changed.
     */
    private String passOld = "";
    /**
     * Replaced by a fresh Configuration on each changeLocale call, so only the locale is carried
     * into the resource update.
     */
    Configuration config = new Configuration();
    Pattern pattern;
    /**
     * Holds the userId and otp from the sign-up reply; every local OTP comparison reads
     * user.getOtp(), and the object is replaced by the sign-up reply and again by parseResponse.
     */
    User user = new User();
    /**
     * One map reused for every username check; only its "username" key is written, so each send
     * overwrites the previous value.
     */
    HashMap<String, Object> inputUserName = new HashMap<>();
    /**
     * Kept as a field so the button listeners built inside showPopUp can dismiss the dialog they
     * belong to; it is assigned by create() before show(), so it is set before any button can be
     * pressed.
     */
    AlertDialog mobileAvailibilityPopup;


    /**
     * Created anew in each onStart and unregistered in onStop, so one receiver is live only while
     * the screen is visible.
     */
    private SMSReceiver smsReceiver;
    /**
     * Same value as the literal 1 that onActivityResult matches for a result carrying an
     * authAccount extra.
     */
    private static final int REQUEST_CODE = 1;

    private static final String TAG = "SIGNUP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);


        // Logs the USERID and REFCODE extras of the launching intent; missing extras are logged as
        // null.
        Log.e(TAG, "User id is : " + getIntent().getStringExtra("USERID") + " Referrel code is : " + getIntent().getStringExtra("REFCODE"));

        // The stored language must be read before changeLocale, because the locale decides which
        // strings the rebuilt layout shows and initView labels the language switch from this
        // value.
        languageToLoad = SharedPreferencesMethod.getDefaultLanguage(SignupActivity.this);
        changeLocale(languageToLoad);
    }

    public static final int RequestPermissionCode = 1;
    String[] StringArray;
    Account[] account;

    ArrayList<String> SampleArrayList;


    /**
     * Below API 23 permissions are granted at install time, so the method reports true without
     * asking; from 23 on it asks ContextCompat whether the permission is currently granted.
     */
    private boolean checkPermission(String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            int result = ContextCompat.checkSelfPermission(
                    this, permission);
            return result == PackageManager.PERMISSION_GRANTED;
        }
        return true;

    }

    /**
     * Resolves a Firebase dynamic link from the launching intent and only logs the outcome;
     * nothing on screen changes either way.
     */
    private void dynamicLinkCall() {
        Log.e(TAG, " $$$$Come into dynamic link : ");

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {
                        Log.e(TAG, "dynamic link: " + data);
                        // The success callback also fires with null data when the intent carries
                        // no dynamic link, so the link is read only when data is present.
                        if (data != null) {
                            Log.e(TAG, "dynamic link: " + data.getLink().toString());
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "$$$$ onFailure dynamic link pendingDynamicLinkData : " + e.getMessage());
                        Log.e(TAG, "getDynamicLink:onFailure", e);
                    }
                });
    }

    /**
     * Signs in anonymously with Firebase Auth and, once that succeeds, writes referrerUid under
     * users/<anonymous uid>/userID in the Realtime Database; no failure listener is attached, so a
     * failed sign-in writes nothing and shows nothing.
     */
    private void createAnonymousAccountWithReferrerInfo(final String referrerUid) {
        FirebaseAuth.getInstance()
                .signInAnonymously()
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        // Read after sign-in succeeds, so the current user here is the new
                        // anonymous one whose uid keys the database record.
                        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                        Toast.makeText(SignupActivity.this, "Found Deep Link!" + firebaseUser.toString(), Toast.LENGTH_LONG).show();
                        Log.e(TAG, "FirebaseUser #####" + firebaseUser.toString());
                        // Keep track of which user referred the current user
                        DatabaseReference userRecord = FirebaseDatabase.getInstance()
                                .getReference()
                                .child("users")
                                .child(firebaseUser.getUid());
                        userRecord.child("userID").setValue(referrerUid);
                        Log.e(TAG, "FirebaseUser #####" + userRecord.toString());
                    }
                });
    }


    @Override
    protected void onStart() {
        super.onStart();
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // smsReceiver is set by every onStart, so each stop unregisters the receiver registered by
        // the matching start.
        if (smsReceiver != null)
            unregisterReceiver(smsReceiver);
    }

    /**
     * Sets the JVM default locale and the base context's resource configuration, then rebuilds the
     * whole screen through setView; the new views start empty, so text typed before a language
     * switch is lost.
     */
    private void changeLocale(String languageToLoad) {
        myLocale = new Locale(languageToLoad);
        Locale.setDefault(myLocale);

        config = new Configuration();
        config.locale = myLocale;
        // Only strings loaded after this update come out in the new language, which is why
        // setView, and with it the layout inflation, runs after it.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setView();
    }

    /**
     * Inflates the layout and wires it up in a fixed order: initView must bind the fields before
     * any listener is attached to them.
     */
    private void setView() {
        setContentView(R.layout.activity_signup);
        initView();
        setClickListener();
        // The username field gets both a focus listener and a text watcher, and both can send a
        // username check.
        userNameFocusLost(etUserName);
        // One watcher factory serves all four fields; inside it the branches pick the field by
        // object identity.
        setTextWatcher(etPassword, passwordLayout);
        setTextWatcher(etUserName, userNameLayout);
        setTextWatcher(etCPassword, cPasswordLayout);
        setTextWatcher(etUserPhone, userPhoneLayout);
        otpTextChangeListener();

    }

    private void initView() {
        // context is assigned first because the API calls and connectivity checks made by the
        // listeners pass it.
        context = this;
        etReferal = findViewById(R.id.etReferCode);
        referralLayout = findViewById(R.id.etRefferalLayout);
        etPassword = findViewById(R.id.etPassword);
        etUserName = findViewById(R.id.etUserName);
        etCPassword = findViewById(R.id.etCPassword);
        etUserPhone = findViewById(R.id.etUserPhone);
        etOtp = findViewById(R.id.etOtp);
        userNameLayout = findViewById(R.id.etUserNameLayout);

        // A throwaway EditText is built only to log its default text size; it is never added to
        // the layout.
        EditText editText = new EditText(this);
        float test = editText.getTextSize();
        Log.e(TAG, "Text size is : " + test);


        passwordLayout = findViewById(R.id.etPasswordLayout);
        cPasswordLayout = findViewById(R.id.etCPasswordLayout);
        userPhoneLayout = findViewById(R.id.etUserPhoneLayout);
        tvSignIn = findViewById(R.id.tvSignIn);
        tvRegister = findViewById(R.id.tvRegister);


        tvLangEnglish = (TextView) findViewById(R.id.tv_lan_english);
        // The language switch shows the name of the current language: "hi" and "kn" get their own
        // labels, and any other code, including the initial empty one, shows English.
        if (languageToLoad.equals("hi")) {
            tvLangEnglish.setText("हिंदी");

        } else if (languageToLoad.equals("kn")) {
            tvLangEnglish.setText("ಕನ್ನಡ");
        } else {
            tvLangEnglish.setText("English");
        }

        tvOtpHint = findViewById(R.id.tvOtpHint);
        cvRegister = findViewById(R.id.cv_register);
        cvOtpSubmit = findViewById(R.id.cv_otp_submit);
        pbLoading = findViewById(R.id.pbLoading);
        pbUserName = findViewById(R.id.pbUserName);
        cbAcceptTC = findViewById(R.id.cbAcceptTC);
        ivWrong = findViewById(R.id.ivWrong);
        ivCorrect = findViewById(R.id.ivCorrect);
        rlOtpContainer = findViewById(R.id.rlOtpContainer);
        tvResend = findViewById(R.id.tv_resend);
        llDialog = findViewById(R.id.llDialog);
        tvPvc = findViewById(R.id.tvPvc);
        tvTerms = findViewById(R.id.tvTerms);
        tvText = findViewById(R.id.tvText);
        tvUserNames = findViewById(R.id.tvUserNames);
        llSuggestion = findViewById(R.id.llSuggestion);
        hsv = findViewById(R.id.hsv);


        // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint flags the view already had.
        tvTerms.setPaintFlags(tvTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPvc.setPaintFlags(tvPvc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        etUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Both paths return false, so the IME action is never consumed and the editor's default
        // handling, such as moving focus on Next, still runs.
        etUserPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_NEXT) {

                    return false;
                }
                return false;
            }
        });


    }

    private void setClickListener() {
        // All of these views are routed to onClick in this class, which switches on the view id.
        cvRegister.setOnClickListener(this);
        cvOtpSubmit.setOnClickListener(this);
        rlOtpContainer.setOnClickListener(this);
        tvLangEnglish.setOnClickListener(this);
        tvResend.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        tvPvc.setOnClickListener(this);
        tvTerms.setOnClickListener(this);
        hsv.setOnClickListener(this);
    }


    /**
     * On focus loss the username goes through the same steps as the text watcher: icons, error and
     * suggestions are cleared, then a trimmed length under 6 shows the length error, text that
     * Utility.isEmailIdValid rejects shows the format error, being offline shows a snackbar, and
     * otherwise a check is sent; for example "abc" stops at the length error and sends nothing.
     */
    private void userNameFocusLost(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Log.e("onTextChanged", "" + etUserName.getText().toString().trim().length());
                    ivCorrect.setVisibility(View.GONE);
                    ivWrong.setVisibility(View.GONE);
                    userNameLayout.setErrorEnabled(false);
                    llSuggestion.setVisibility(View.GONE);
                    // An empty field leaves the cleared state as it is and sends nothing.
                    if (editText.getText().toString().length() > 0) {

                        Pattern pattern = Pattern.compile("^[A-Za-z0-9_.@-]{1,50}$");
                        if (etUserName.getText().toString().trim().length() < 6) {

                            enableError(userNameLayout, getResources().getString(R.string.username_incorrect_input_atleast));
                        } else if (!etUserName.getText().toString().trim().isEmpty() && !Utility.isEmailIdValid(etUserName.getText().toString().trim())) {

                            enableError(userNameLayout, getResources().getString(R.string.email_incorrect_input_format));
                        } else if (!Utility.isConnectingToInternet(context)) {
                            Snackbar.make(cvRegister, getResources().getString(R.string.app_no_internet_error),
                                    Snackbar.LENGTH_SHORT).show();
                            return;
                        } else if (editText.getText().toString().length() > 5) {
                            // Before sending, the spinner is shown, userNameCorrect is dropped so
                            // validation blocks until a reply arrives, and pendingUserName records
                            // the text so that reply can later be matched against the field.
                            pbUserName.setVisibility(View.VISIBLE);
                            userNameCorrect = false;
                            isUserNameLoading = true;
                            pendingUserName = etUserName.getText().toString().trim();

                            inputUserName.put("username", "" + etUserName.getText().toString().trim());
                            Log.e("input", "" + inputUserName);

                            API.sendRequestToServerPOST_PARAM(context, API.CHECKUSERNAME, inputUserName);
                        }
                    }
                }
            }
        });
    }


    /**
     * Attaches one TextWatcher whose branches act only on the field it belongs to, compared by
     * reference with the bound views.
     */
    private void setTextWatcher(final EditText editText, final TextInputLayout textInputLayout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the password before the edit so onTextChanged can compare old and new
                // text.
                if (editText == etPassword) {
                    passOld = etPassword.getText().toString().trim();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text clears the field's error first; the branches below may set a
                // new one.
                if (s.length() > 0) {
                    textInputLayout.setErrorEnabled(false);
                }
                if (editText == etUserName) {
                    // Clearing pendingUserName on every edit means a reply still in flight for
                    // earlier text is dropped by the param 3 branch unless this edit sends a new
                    // check below.
                    pendingUserName = null;
                    Log.e("onTextChanged", "" + etUserName.getText().toString().trim().length());
                    ivCorrect.setVisibility(View.GONE);
                    ivWrong.setVisibility(View.GONE);
                    userNameLayout.setErrorEnabled(false);
                    llSuggestion.setVisibility(View.GONE);
                    if (s.length() > 0) {

                        Pattern pattern = Pattern.compile("^[A-Za-z0-9_.@-]{1,50}$");
                        if (etUserName.getText().toString().trim().length() < 6) {
                            enableError(userNameLayout, getResources().getString(R.string.username_incorrect_input_atleast));

                        } else if (!etUserName.getText().toString().trim().isEmpty() && !Utility.isEmailIdValid(etUserName.getText().toString().trim())) {
                            enableError(userNameLayout, getResources().getString(R.string.email_incorrect_input_format));

                        } else if (!Utility.isConnectingToInternet(context)) {
                            Snackbar.make(cvRegister, getResources().getString(R.string.app_no_internet_error),
                                    Snackbar.LENGTH_SHORT).show();
                            return;
                        } else if (s.length() > 5) {
                            pbUserName.setVisibility(View.VISIBLE);
                            userNameCorrect = false;
                            isUserNameLoading = true;
                            pendingUserName = etUserName.getText().toString().trim();

                            inputUserName.put("username", "" + etUserName.getText().toString().trim());
                            Log.e("input", "" + inputUserName);

                            API.sendRequestToServerPOST_PARAM(context, API.CHECKUSERNAME, inputUserName);
                        }
                    }
                }
                // Mobile branch: isValidLong rejects empty text, a leading zero and anything that
                // is not a whole number; fewer than 10 characters shows the length error, and 10
                // or more, while online, shows the progress dialog and sends a GET with the number
                // appended to API.CHECK_MOBILE. For example "98765" gives the length error,
                // "0987654321" gives the number error, and "9876543210" sends a request.
                if (editText == etUserPhone) {
                    userPhoneLayout.setErrorEnabled(false);
                    if (s.length() > 0) {
                        if (isValidLong(etUserPhone.getText().toString())) {
                            if (etUserPhone.getText().toString().length() < 10) {
                                enableError(userPhoneLayout, getResources().getString(R.string.mobile_incorrect_input_minlength));

                            } else if (etUserPhone.getText().toString().length() >= 10) {
                                if (!Utility.isConnectingToInternet(context)) {
                                    Snackbar.make(cvRegister, getResources().getString(R.string.app_no_internet_error),
                                            Snackbar.LENGTH_SHORT).show();
                                    return;
                                }
                                // A new dialog is created per request and stored in the field, so
                                // getResponse dismisses the most recent one.
                                progressBar = new com.obriren.kotumb.app.View.ProgressBar(context);
                                progressBar.show(getResources().getString(R.string.app_message_checking_mobile_number));

                                API.sendRequestToServerGET(context, API.CHECK_MOBILE + etUserPhone.getText().toString().trim(), API.CHECK_MOBILE);

                            }
                        } else {
                            enableError(userPhoneLayout, getResources().getString(R.string.mobile_incorrect_input_number));

                        }
                    }
                }
                // If the confirm field already has text and the password really changed, the
                // confirm field is cleared and flagged, so a stale confirmation is never kept; for
                // example with both fields "abc123", typing "4" makes passOld "abc123" and the new
                // text "abc1234", so the confirm field is emptied.
                if (editText == etPassword) {
                    passwordLayout.setErrorEnabled(false);
                    if (s.length() > 0) {
                        if (!etCPassword.getText().toString().trim().isEmpty() && !(passOld.equals( etPassword.getText().toString().trim()) )) {
                            // Emptying the confirm field also runs that field's own watcher, which
                            // sets the same empty-input error.
                            etCPassword.setText("");
                            enableError(cPasswordLayout, getResources().getString(R.string.password_empty_input));
                        }
                        Pattern pass = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z!@#$%^&*\\d]{1,12}");
                        // Only the length is checked while typing; under 6 trimmed characters
                        // shows the length error.
                        if (etPassword.getText().toString().trim().length() < 6) {
                            enableError(passwordLayout, getResources().getString(R.string.password_incorrect_input_length));

                        }
                    }
                }
                // Re-evaluated on every change to the confirm field: empty text shows the empty
                // error and a trimmed mismatch with the password shows the match error.
                if (editText == etCPassword) {
                    cPasswordLayout.setErrorEnabled(false);

                    if (etCPassword.getText().toString().trim().isEmpty()) {
                        enableError(cPasswordLayout, getResources().getString(R.string.password_empty_input));
                    } else if (!etPassword.getText().toString().trim().equals(etCPassword.getText().toString().trim())) {
                        enableError(cPasswordLayout, getResources().getString(R.string.confirm_password_input_match));
                    }


                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Accepts a string only if it is non-empty, does not start with "0" and Long.valueOf can parse
     * it: "" and "0123" give false, "12a" and a 20-digit number throw NumberFormatException and
     * give false, "9876543210" gives true, and "-5" also gives true; code must not be null, since
     * code.length() would throw outside the catch.
     */
    public static Boolean isValidLong(String code) {
        try {
            if (code.length() <= 0) {
                return false;
            } else if (code.startsWith("0")) {
                return false;
            }

            Long test = Long.valueOf(code);
            if (test != null)
                return true;
        } catch (NumberFormatException e) {
            return false;
        }
        return false;

    }

    /**
     * Returns false as soon as any of the listed characters appears in data, and true otherwise;
     * an empty string gives true.
     */
    private boolean checkSpecialChar(String data) {
        if (data.contains("!") || data.contains("@") || data.contains("#") || data.contains("$")
                || data.contains("%") || data.contains("^") || data.contains("&") || data.contains("*") ||
                data.contains(".")) {
            return false;
        }

        return true;


    }


    /**
     * Watches the code field: at 6 or more characters it hides the keyboard and warns when the
     * text differs from the stored OTP, ignoring case, and it toggles the hint according to
     * whether any text is present.
     */
    private void otpTextChangeListener() {
        etOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (s.length() >= 6) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etOtp.getWindowToken(), 0);

                        // This comparison only warns; the actual verification request is sent from
                        // the submit button in onClick.
                        if (!s.toString().equalsIgnoreCase(user.getOtp())) {
                            Snackbar.make(cvRegister, getResources().getString(R.string.otp_incorrect_input),
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    tvOtpHint.setVisibility(View.GONE);
                } else {
                    tvOtpHint.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Sends only the stored user id to the verify endpoint, since onClick has already matched the
     * typed code against user.getOtp(); when offline it dismisses any progress dialog and shows
     * the no-internet snackbar instead.
     */
    private void verifyOtp() {
        try {
            if (!Utility.isConnectingToInternet(context)) {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                Snackbar.make(cvRegister, getResources().getString(R.string.app_no_internet_error),
                        Snackbar.LENGTH_SHORT).show();
                return;
            }
            HashMap<String, Object> inputData = new HashMap<>();
            inputData.put("userid", "" + user.getUserId());
            API.sendRequestToServerPOST_PARAM(context, API.VERIFY, inputData);

        } catch (Exception e) {
            // Any exception while building or sending the request is reported to the user as an
            // incorrect code.
            Snackbar.make(cvRegister, getResources().getString(R.string.otp_incorrect_input),
                    Snackbar.LENGTH_SHORT).show();

            e.printStackTrace();
        }

    }


    /**
     * Clears the errors of the four input layouts; validation calls it first so only the errors
     * found in the current pass remain.
     */
    void disableError() {
        userNameLayout.setErrorEnabled(false);
        passwordLayout.setErrorEnabled(false);
        userPhoneLayout.setErrorEnabled(false);
        cPasswordLayout.setErrorEnabled(false);
    }

    /**
     * Shows message as the layout's error text, styled with TextInputLayoutHintText.
     */
    void enableError(TextInputLayout layout, String message) {
        if (layout == null && message.isEmpty()) {

        } else {

            layout.setErrorEnabled(true);
            layout.setErrorTextAppearance(R.style.TextInputLayoutHintText);
            layout.setError(message);
        }

    }


    /**
     * Clearing focus from etUserName can fire the focus listener set in userNameFocusLost, which
     * may send a fresh username check and reset userNameCorrect.
     */
    private void clearFocus() {
        etUserName.clearFocus();
        etUserPhone.clearFocus();
        etPassword.clearFocus();
        etCPassword.clearFocus();
    }


    /**
     * Checks the fields in the order phone, username, password, confirm password, terms, and shows
     * an error on each field that fails. hasAuthError stays true while everything passes, and
     * later fields request focus only while it is still true, so focus and the keyboard land on
     * the first failing field; an exception returns whatever value it held at that point.
     */
    private boolean validation() {
        disableError();
        boolean hasAuthError = true;
        try {
            clearFocus();

            Pattern pattern = Pattern.compile("^[A-Za-z0-9_.@-]{6,50}$");
            // Not anchored, so find() accepts any run of 10 or 11 digits starting with 1-9 inside
            // the text; "919876543210" passes because an 11-digit run inside it matches.
            Pattern patternIndiaPhone = Pattern.compile("[1-9][0-9]{9,10}");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etUserPhone.getWindowToken(), 0);
            boolean b = pattern.matcher(etUserName.getText().toString().trim()).find();
            // Phone checks run first; each failing case shows its error, puts the keyboard on the
            // phone field and marks the form invalid, and only a passing phone resets hasAuthError
            // to true.
            if (etUserPhone.getText().toString().trim().isEmpty()) {
                etUserPhone.requestFocus();
                imm.showSoftInput(etUserPhone, InputMethodManager.SHOW_IMPLICIT);
                enableError(userPhoneLayout, getResources().getString(R.string.mobile_empty_input));
                hasAuthError = false;

            } else if (etUserPhone.getText().toString().trim().length() < 10) {
                etUserPhone.requestFocus();
                imm.showSoftInput(etUserPhone, InputMethodManager.SHOW_IMPLICIT);
                enableError(userPhoneLayout, getResources().getString(R.string.mobile_incorrect_input_minlength));
                hasAuthError = false;

            } else if (!patternIndiaPhone.matcher(etUserPhone.getText().toString().trim()).find()) {
                etUserPhone.requestFocus();
                imm.showSoftInput(etUserPhone, InputMethodManager.SHOW_IMPLICIT);
                enableError(userPhoneLayout, getResources().getString(R.string.mobile_incorrect_input_number));
                hasAuthError = false;
            } else {
                hasAuthError = true;

            }

            // Username checks run in the order empty, trimmed length under 6, email format via
            // Utility.isEmailIdValid, server confirmation, character pattern; only the first
            // failing case shows an error.
            if (etUserName.getText().toString().trim().isEmpty()) {
                if (hasAuthError) {
                    etUserName.requestFocus();
                    imm.showSoftInput(etUserName, InputMethodManager.SHOW_IMPLICIT);
                }
                hasAuthError = false;

                enableError(userNameLayout, getResources().getString(R.string.email_empty_input));

            } else if (etUserName.getText().toString().trim().length() < 6) {
                if (hasAuthError) {
                    etUserName.requestFocus();
                    imm.showSoftInput(etUserName, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(userNameLayout, getResources().getString(R.string.username_incorrect_input_atleast));
                hasAuthError = false;

            } else if (!etUserName.getText().toString().trim().isEmpty() && !Utility.isEmailIdValid(etUserName.getText().toString().trim())) {
                if (hasAuthError) {
                    etUserName.requestFocus();
                    imm.showSoftInput(etUserName, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(userNameLayout, getResources().getString(R.string.email_incorrect_input_format));
                hasAuthError = false;

            } else if (!userNameCorrect) {
                if (hasAuthError) {
                    etUserName.requestFocus();
                    imm.showSoftInput(etUserName, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(userNameLayout, getResources().getString(R.string.username_incorrect_input_name_exists));
                hasAuthError = false;
            } else if (!b) {
                if (hasAuthError) {
                    etUserName.requestFocus();
                    imm.showSoftInput(etUserName, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(userNameLayout, getResources().getString(R.string.username_incorrect_input_atleast));
                hasAuthError = false;
            }

            // Password needs at least 6 characters after trimming; no character rules are applied
            // here.
            if (etPassword.getText().toString().trim().isEmpty()) {
                if (hasAuthError) {
                    etPassword.requestFocus();
                    imm.showSoftInput(etPassword, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(passwordLayout, getResources().getString(R.string.password_empty_input));
                hasAuthError = false;

            } else if (etPassword.getText().toString().trim().length() < 6) {
                if (hasAuthError) {
                    etPassword.requestFocus();
                    imm.showSoftInput(etPassword, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(passwordLayout, getResources().getString(R.string.password_incorrect_input_length));
                hasAuthError = false;

            }

            // The confirmation is compared with the password after both are trimmed.
            if (etCPassword.getText().toString().trim().isEmpty()) {
                if (hasAuthError) {
                    etCPassword.requestFocus();
                    imm.showSoftInput(etCPassword, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(cPasswordLayout, getResources().getString(R.string.password_empty_input));
                hasAuthError = false;

            } else if (!etPassword.getText().toString().trim().equals(etCPassword.getText().toString().trim())) {
                if (hasAuthError) {
                    etCPassword.requestFocus();
                    imm.showSoftInput(etCPassword, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(cPasswordLayout, getResources().getString(R.string.confirm_password_input_match));
                hasAuthError = false;

            }


            // An unchecked terms box returns false at once, whatever the field checks found, and
            // leaves their errors on screen.
            if (!cbAcceptTC.isChecked()) {
                Snackbar.make(cvRegister, getResources().getString(R.string.term_conditions_accept),
                        Snackbar.LENGTH_SHORT).show();
                return false;

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return hasAuthError;
    }


    /**
     * Restores the register label and hides its spinner for every reply before branching. param
     * selects how the reply is read, and RP_MESSAGE chooses between ALL_OKAY, ERROR and NO
     * NETWORK; a reply without RP_MESSAGE, or any other JSON failure, ends in the catch with only
     * a stack trace.
     */
    public void getResponse(JSONObject response, int param) {
        try {
            tvRegister.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);

            // With param 0 a clean reply must carry both userId and otp: they are stored, the code
            // panel is shown and SMS consent is started. Every other outcome re-enables the form
            // through setEnable, while the success path leaves it locked.
            if (param == 0) {
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("errors")) {
                        String message = Utils.getErrorMessage(response);
                        Snackbar.make(cvRegister, message,
                                Snackbar.LENGTH_SHORT).show();
                        setEnable();
                    } else {
                        if (response.has("userId") && response.has("otp")) {
                            user = new User();
                            user.setUserId(response.getString("userId"));
                            user.setOtp(response.getString("otp"));
                            rlOtpContainer.setVisibility(View.VISIBLE);
                            Snackbar.make(cvRegister, getResources().getString(R.string.verify_otp_desc2_text),
                                    Snackbar.LENGTH_SHORT).show();
                            // Consent listening starts only after a code has been sent; the
                            // consent intent then arrives through the receiver registered in
                            // onStart.
                            startSmsUserConsent();
                        } else {
                            Snackbar.make(cvRegister, getResources().getString(R.string.error_text),
                                    Snackbar.LENGTH_SHORT).show();
                            setEnable();
                        }
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(cvRegister, getResources().getString(R.string.connection_error_text),
                            Snackbar.LENGTH_SHORT).show();
                    setEnable();
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(cvRegister, getResources().getString(R.string.app_no_internet_error),
                            Snackbar.LENGTH_SHORT).show();
                    setEnable();
                }
            } else if (param == 1) {
                // With param 1 the progress dialog is dismissed first; a clean reply goes to
                // parseResponse, which opens the profile only when the reply has userdata.
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("errors")) {
                        String message = Utils.getErrorMessage(response);
                        Snackbar.make(cvRegister, message,
                                Snackbar.LENGTH_SHORT).show();
                    } else {
                        parseResponse(response);
                    }

                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(cvRegister, getResources().getString(R.string.connection_error_text),
                            Snackbar.LENGTH_SHORT).show();
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(cvRegister, getResources().getString(R.string.app_no_internet_error),
                            Snackbar.LENGTH_SHORT).show();
                }
            } else if (param == 2) {
                // With param 2 a clean reply replaces the stored OTP, so both the watcher and the
                // submit button compare against the new code from then on.
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("errors")) {
                        String message = Utils.getErrorMessage(response);
                        Snackbar.make(cvRegister, message,
                                Snackbar.LENGTH_SHORT).show();
                    } else {
                        user.setOtp(response.getString("otp"));
                        Snackbar.make(cvRegister, getResources().getString(R.string.otp_resend_message),
                                Snackbar.LENGTH_SHORT).show();

                    }

                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(cvRegister, getResources().getString(R.string.connection_error_text),
                            Snackbar.LENGTH_SHORT).show();
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(cvRegister, getResources().getString(R.string.app_no_internet_error),
                            Snackbar.LENGTH_SHORT).show();
                }

            } else if (param == 3) {
                // A reply is ignored when no check was sent for the current text.
                if (!etUserName.getText().toString().trim().equalsIgnoreCase(pendingUserName)) {
                    // For example, if a check was sent and the user then deletes down to "alice",
                    // the watcher sets pendingUserName to null, equalsIgnoreCase(null) is false,
                    // and the reply only hides the spinner.
                    pbUserName.setVisibility(View.GONE);
                    return;
                }
                // Old suggestions are hidden before the reply is read; showSuggestions makes them
                // visible again when this reply carries some.
                llSuggestion.setVisibility(View.GONE);

                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("username")) {
                        // A second guard: the reply's own username must equal the current text,
                        // ignoring case. A reply for an earlier text can pass the first guard when
                        // a newer check for the current text is pending; it then keeps the spinner
                        // showing while loading and leaves the name unconfirmed.
                        if (response.getString("username").equalsIgnoreCase(etUserName.getText().toString().trim())) {
                            // The presence of a success key, not its value, marks the name as
                            // available; this is the only place userNameCorrect becomes true.
                            if (response.has("success")) {
                                ivCorrect.setVisibility(View.VISIBLE);
                                ivWrong.setVisibility(View.GONE);
                                pbUserName.setVisibility(View.GONE);
                                userNameCorrect = true;
                                disableError();

                            } else {
                                ivWrong.setVisibility(View.VISIBLE);
                                ivCorrect.setVisibility(View.GONE);
                                pbUserName.setVisibility(View.GONE);
                                userNameCorrect = false;
                                if (response.has("suggestion")) {
                                    showSuggestions(response.getJSONArray("suggestion"));
                                }
                                String message = getResources().getString(R.string.username_incorrect_input_name_exists);
                                // getString throws when the reply has no errors key; the outer
                                // catch then skips the error text and the pattern check below, and
                                // isUserNameLoading stays true.
                                String error = response.getString("errors");
                                // An error text containing "@" is shown as the server sent it; any
                                // other text is replaced by the generic name-exists message.
                                if (error.contains("@")) {
                                    message = error;
                                    enableError(userNameLayout, message);
                                } else {
                                    enableError(userNameLayout, getResources().getString(R.string.username_incorrect_input_name_exists));

                                }

                            }
                        } else {
                            if (isUserNameLoading) {

                                pbUserName.setVisibility(View.VISIBLE);
                                ivWrong.setVisibility(View.GONE);
                                ivCorrect.setVisibility(View.GONE);
                            }
                            userNameCorrect = false;
                        }
                    } else {
                        // A clean reply without a username key is treated as a rejection.
                        ivWrong.setVisibility(View.VISIBLE);
                        ivCorrect.setVisibility(View.GONE);
                        pbUserName.setVisibility(View.GONE);
                        userNameCorrect = false;
                        if (response.has("suggestion")) {
                            showSuggestions(response.getJSONArray("suggestion"));
                        }
                        enableError(userNameLayout, getResources().getString(R.string.username_incorrect_input_name_exists));
                    }

                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    // Connection errors, missing network and any unknown RP_MESSAGE all leave the
                    // name unconfirmed with the wrong icon shown, so validation blocks
                    // registration until a later check succeeds.
                    Snackbar.make(cvRegister, getResources().getString(R.string.connection_error_text),
                            Snackbar.LENGTH_SHORT).show();
                    ivWrong.setVisibility(View.VISIBLE);
                    pbUserName.setVisibility(View.GONE);
                    ivCorrect.setVisibility(View.GONE);
                    userNameCorrect = false;
                    if (response.has("suggestion")) {
                        showSuggestions(response.getJSONArray("suggestion"));
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(cvRegister, getResources().getString(R.string.app_no_internet_error),
                            Snackbar.LENGTH_SHORT).show();
                    ivWrong.setVisibility(View.VISIBLE);
                    pbUserName.setVisibility(View.GONE);
                    ivCorrect.setVisibility(View.GONE);
                    userNameCorrect = false;
                    if (response.has("suggestion")) {
                        showSuggestions(response.getJSONArray("suggestion"));
                    }
                } else {
                    ivWrong.setVisibility(View.VISIBLE);
                    ivCorrect.setVisibility(View.GONE);
                    pbUserName.setVisibility(View.GONE);
                    userNameCorrect = false;
                    if (response.has("suggestion")) {
                        showSuggestions(response.getJSONArray("suggestion"));
                    }
                    enableError(userNameLayout, getResources().getString(R.string.username_incorrect_input_name_exists));

                }


                // Runs after whichever outcome above: if the trimmed text is not 6 to 50 allowed
                // characters, the icons are hidden and the length error replaces any other
                // message; validation repeats this check, so a name confirmed here is still
                // refused there.
                Pattern pattern = Pattern.compile("^[A-Za-z0-9_.@-]{6,50}$");
                if (!pattern.matcher(etUserName.getText().toString().trim()).find()) {
                    ivWrong.setVisibility(View.GONE);
                    ivCorrect.setVisibility(View.GONE);
                    pbUserName.setVisibility(View.GONE);
                    enableError(userNameLayout, getResources().getString(R.string.username_incorrect_input_atleast));
                }

                // The check has finished, so a later reply for a different username no longer
                // keeps the spinner showing.
                isUserNameLoading = false;


            } else if (param == 4) {
                // With param 4 the progress dialog is dismissed; available set to true asks the
                // user about the number through showPopUp, available false does nothing, and a
                // clean reply lacking success or available marks Utils.NewUser.
                Log.e("TAG", "" + response.toString());
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("success") && response.has("available")) {
                        if (response.getBoolean("available")) {
                            showPopUp(getResources().getString(R.string.mobile_number_exist_message));
                        }

                    } else {
                        Utils.NewUser = "newUser";
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts the SMS Retriever API and only reports the outcome in a toast; this is separate from
     * the user-consent flow started by startSmsUserConsent.
     */
    public void startSMSListener() {
        Task<Void> task1 = SmsRetriever.getClient(this).startSmsRetriever();
        task1.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(SignupActivity.this, "SMS Retriever starts", Toast.LENGTH_LONG).show();
            }
        });

        task1.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Fail to start API
                Toast.makeText(SignupActivity.this, "Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a dialog from a custom layout with message as its title. The yes button keeps the
     * number and closes the dialog; the other button clears the phone field, whose watcher then
     * only clears the error because the text is empty.
     */
    private void showPopUp(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SignupActivity.this, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_view_for_create_group_screen, null);
        dialogBuilder.setView(dialogView);
        LinearLayout llYes = dialogView.findViewById(R.id.llYes);
        LinearLayout llCancel = dialogView.findViewById(R.id.llCancel);
        TextView llCancelText = dialogView.findViewById(R.id.tvCancel);
        TextView title = dialogView.findViewById(R.id.title);
        View space = dialogView.findViewById(R.id.space);
        title.setText(message);
        llCancelText.setText(getResources().getString(R.string.primary_number_no_btn_text));

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileAvailibilityPopup.dismiss();
            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etUserPhone.setText("");
                mobileAvailibilityPopup.dismiss();
            }
        });
        mobileAvailibilityPopup = dialogBuilder.create();
        // Not cancelable, so back presses and outside touches cannot close it; only its two
        // buttons can.
        mobileAvailibilityPopup.setCancelable(false);

        mobileAvailibilityPopup.show();

    }

    /**
     * Joins the suggestions with two spaces and trims the end, so ["ab1","ab2"] becomes "ab1
     * ab2". The text is written only while tvUserNames is empty, so the first list shown stays
     * until the layout is rebuilt; an empty array leaves the panel hidden.
     */
    void showSuggestions(JSONArray array) {
        try {
            if (array.length() > 0) {
                llSuggestion.setVisibility(View.VISIBLE);
                String user = "";
                for (int i = 0; i < array.length(); i++) {
                    user = user + array.getString(i) + "  ";

                }
                Log.e("TAG", "" + user);
                if (tvUserNames.getText().toString().isEmpty()) {
                    tvUserNames.setText("" + user.trim());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses the locking done by the register click, re-enabling the inputs, the register card
     * and the terms checkbox.
     */
    void setEnable() {
        etPassword.setEnabled(true);
        etUserName.setEnabled(true);
        etCPassword.setEnabled(true);
        etUserPhone.setEnabled(true);
        cvRegister.setClickable(true);
        cbAcceptTC.setClickable(true);
        cbAcceptTC.setEnabled(true);
    }


    /**
     * Builds a User from the userdata object plus the top-level set1_questions and set2_questions,
     * resets the "run" preference to 0 and opens MyProfileActivity with the user as an extra. A
     * reply without userdata shows the incorrect-code message; a missing key inside it throws, and
     * the catch leaves the screen as it is.
     */
    private void parseResponse(JSONObject response) {
        try {
            if (response.has("userdata")) {
                JSONObject jsonObject = response.getJSONObject("userdata");

                user = new User();
                user.setUserName(jsonObject.getString("userName"));
                user.setUserId(jsonObject.getString("userId"));
                user.setMobileNumber(jsonObject.getString("mobileNumber"));
                user.setReferenceId(jsonObject.getString("referenceId"));
                user.setOtp(jsonObject.getString("otp"));
                user.setIsConfirmed(jsonObject.getString("isConfirmed"));
                user.setSet1Questions(response.getString("set1_questions"));
                user.setSet2Questions(response.getString("set2_questions"));

                Intent intent = new Intent(context, MyProfileActivity.class);
                intent.putExtra("userdata", user);
                // NEW_TASK together with CLEAR_TASK clears the existing task, so back from the
                // profile screen does not return here; finish() also ends this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SharedPreferencesMethod.setInt(SignupActivity.this, "run", 0);
                startActivity(intent);
                finish();
            } else {
                Snackbar.make(cvRegister, getResources().getString(R.string.otp_incorrect_input),
                        Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Hides the keyboard from each of the four fields, then offers a dialog whose select button
     * opens the system input method picker.
     */
    void changeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etCPassword.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etUserPhone.getWindowToken(), 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(getResources().getString(R.string.app_alert_text));
        builder.setMessage(getResources().getString(R.string.keyboard_change_message));
        builder.setCancelable(true);
        builder.setPositiveButton(
                getResources().getString(R.string.app_select_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        final InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);

                        imm.showInputMethodPicker();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.cancel_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int
                            id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_register:

                // Registration is sent only when validation passes and the device is online;
                // "terms" is always sent as 1 because validation already requires the checkbox.
                if (validation()) {
                    try {
                        if (!Utility.isConnectingToInternet(context)) {
                            Snackbar.make(v, getResources().getString(R.string.app_no_internet_error),
                                    Snackbar.LENGTH_SHORT).show();
                            return;
                        }

                        HashMap<String, Object> inputData = new HashMap<>();
                        inputData.put("username", "" + etUserName.getText().toString().trim());
                        inputData.put("mobile", "" + etUserPhone.getText().toString().trim());
                        inputData.put("password", "" + etPassword.getText().toString().trim());
                        inputData.put("password_confirm", "" + etCPassword.getText().toString().trim());
                        inputData.put("terms", "" + 1);
                        inputData.put("referredBy", "" + etReferal.getText().toString().trim());
                        // Swapping the label for the spinner and disabling the inputs locks the
                        // form until a reply path in getResponse calls setEnable or hides the
                        // spinner.
                        tvRegister.setVisibility(View.GONE);
                        pbLoading.setVisibility(View.VISIBLE);
                        cvRegister.setClickable(false);
                        cbAcceptTC.setClickable(false);
                        etPassword.setEnabled(false);
                        etUserName.setEnabled(false);
                        etCPassword.setEnabled(false);
                        etUserPhone.setEnabled(false);
                        cbAcceptTC.setEnabled(false);
                        API.sendRequestToServerPOST_PARAM(context, API.SIGN_UP, inputData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.cv_otp_submit:
                // The typed code must be exactly 6 characters and match the stored OTP, ignoring
                // case, before verifyOtp is called; a 5-character entry gets the six-digit
                // message, and a wrong 6-character one gets the incorrect-code message.
                if (etOtp.getText().length() == 6) {
                    if (etOtp.getText().toString().equalsIgnoreCase(user.getOtp())) {
                        verifyOtp();
                    } else {
                        Snackbar.make(cvRegister, getResources().getString(R.string.otp_incorrect_input),
                                Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(cvRegister, getResources().getString(R.string.verify_otp_six_digit),
                            Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_lan_english:
                // The choice is saved before changeLocale, so the rebuilt views and any later
                // start read the same language; the rebuild discards the text already typed.
                languageToLoad = "en";
                SharedPreferencesMethod.setDefaultLanguage(context, "en");
                changeLocale(languageToLoad);
                break;
            case R.id.tv_lan_hindi:
                languageToLoad = "hi";
                SharedPreferencesMethod.setDefaultLanguage(context, "hi");
                changeLocale(languageToLoad);
                changeKeyBoard();
                break;
            case R.id.hsv:
                System.out.println("click====");
                // Passes a null view, which getLang does not read.
                getLang(null);
                break;

            case R.id.tv_lan_kannada:
                languageToLoad = "kn";
                SharedPreferencesMethod.setDefaultLanguage(context, "kn");
                changeLocale(languageToLoad);
                changeKeyBoard();
                break;
            case R.id.tvSignIn:
                // finishAffinity also closes the activities below this one in the task, so login
                // becomes the screen left.
                if (isTaskRoot()) {
                    startActivity(new Intent(context, LoginActivity.class));
                    finishAffinity();
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                    finishAffinity();
                }
                break;
            case R.id.tvPvc:
                // Opens the privacy page in a custom tab, with "english" appended to the base URL
                // in both branches.
                if (SharedPreferencesMethod.getDefaultLanguage(SignupActivity.this)
                        .trim().equalsIgnoreCase("en")) {
                    Utility.prepareCustomTab(this, API.privacyUrl + "english");
                } else {
                    Utility.prepareCustomTab(this, API.privacyUrl + "english");
                }
                break;
            case R.id.tvTerms:
                // Opens the terms page in a custom tab, with "english" appended to the base URL in
                // both branches.
                if (SharedPreferencesMethod.getDefaultLanguage(SignupActivity.this)
                        .trim().equalsIgnoreCase("en")) {
                    Utility.prepareCustomTab(this, API.termsUrl + "english");
                } else {
                    Utility.prepareCustomTab(this, API.termsUrl + "english");
                }
                break;
            case R.id.tv_resend:
                try {
                    // Offline, the click does nothing and shows no message.
                    if (!Utility.isConnectingToInternet(context)) {
                        return;
                    }

                    HashMap<String, Object> inputData = new HashMap<>();
                    // Sends the current phone text together with the user id stored from the
                    // sign-up reply and the saved language name.
                    inputData.put("mobile", "" + etUserPhone.getText().toString().trim());
                    inputData.put("userid", "" + user.getUserId());
                    inputData.put("language", SharedPreferencesMethod.getDefaultLanguageName(this));
                    API.sendRequestToServerPOST_PARAM(context, API.RESEND_OTP, inputData);
                } catch (Exception e) {
                    Snackbar.make(cvRegister, getResources().getString(R.string.error_text),
                            Snackbar.LENGTH_SHORT).show();

                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A visible llDialog is closed by the first back press; only a later press leaves the
        // screen.
        if (llDialog.getVisibility() == View.VISIBLE) {
            llDialog.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stops with a snackbar when offline; otherwise hands the language selection to Utils.getLang.
     */
    public void getLang(View view) {

        if (!Utility.isConnectingToInternet(context)) {
            Snackbar.make(cvRegister, getResources().getString(R.string.app_no_internet_error),
                    Snackbar.LENGTH_SHORT).show();
            return;
        }
        System.out.println("click========");

        Utils.getLang(this);
    }

    /**
     * Passing null as the sender means a consent prompt may come for an SMS from any sender; both
     * callbacks only show a toast.
     */
    private void startSmsUserConsent() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        client.startSmsUserConsent(null)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast
                                .makeText(getApplicationContext(), "On Success", Toast.LENGTH_LONG)
                                .show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast
                                .makeText(getApplicationContext(), "On OnFailure", Toast.LENGTH_LONG)
                                .show();
                    }
                });
    }

    /**
     * The listener's onSuccess starts the consent intent for a result under REQ_USER_CONSENT.
     * Registering with SmsRetriever.SEND_PERMISSION means only broadcasts from senders holding
     * that permission reach the receiver.
     */
    private void registerBroadcastReceiver() {

        smsReceiver = new SMSReceiver();
        smsReceiver.smsBroadcastReceiverListener = new SMSReceiver.SmsBroadcastReceiverListener() {
            @Override
            public void onSuccess(Intent intent) {
                // REQ_USER_CONSENT is an instance field, initialised to 200 when the activity is
                // constructed, so it already holds 200 when this callback runs.
                startActivityForResult(intent, REQ_USER_CONSENT);
            }

            @Override
            public void onFailure() {

            }
        };

        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);

    }

    /**
     * Request code that ties the consent screen launched from the receiver to its branch in
     * onActivityResult.
     */
    private int REQ_USER_CONSENT = 200;
    private String wantPermission = "android.permission.GET_ACCOUNTS";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The consent result is used only when the user approved and data came back; a denial or a
        // null intent is ignored.
        if (requestCode == REQ_USER_CONSENT) {
            if ((resultCode == RESULT_OK) && (data != null)) {
                // The whole SMS text; the code is extracted from it with a regex
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                getOtpFromMessage(message);
            }
        } else if (requestCode == 1) {
            // Request code 1 copies the authAccount extra into the username field, which fires the
            // text watcher and can send a username check.
            if (data != null) {
                String result = data.getStringExtra("authAccount");
                etUserName.setText(result);
            }
        }
    }

    /**
     * The empty alternative in "(|^)" lets the group match at any position, so find() returns the
     * first run of six digits anywhere in the message, even inside a longer number: "Code
     * 12345678" yields "123456". Setting etOtp fires the code watcher, which compares the code
     * with the stored OTP; a null message makes matcher() throw, and the catch keeps the field as
     * it was.
     */
    private void getOtpFromMessage(String message) {
        try {
            Log.e(TAG, "Message is : " + message);
            Pattern otpPattern = Pattern.compile("(|^)\\d{6}");
            Matcher matcher = otpPattern.matcher(message);
            if (matcher.find()) {
                etOtp.setText(matcher.group(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getHintPhoneNumber() {
    }
}
