/*
 * Lets a user whose login info must change pick a new email user name and a new password before
 * entering the app. Typing in the name field runs local checks and, for a name that differs from
 * the current one, an availability request whose reply comes back through getResponse with code 1
 * and sets userNameCorrect. The password fields are checked as they change. The update button runs
 * validation, which requires userNameCorrect, before posting the change with code 0. A code 0
 * reply first re-enables the form, then either reports the outcome or stores or forwards the user
 * and closes this screen.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opened by the login screen when the server answers change_login_info: the user picks a new user
 * name (an email, checked with CHECKUSERNAME as on the sign-up screen) and a new password, sent with
 * CHANGE_LOGIN_INFO. The login screen has not stored the user on this path, so a successful change
 * stores it here and continues to the first-login profile or the home screen.
 * Extras: "userdata" (User), "username" and "password" (what was typed on the login screen).
 * getResponse codes: 0 = CHANGE_LOGIN_INFO, 1 = CHECKUSERNAME.
 */
public class UpdateLoginInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The activity itself, passed to the API helper and used for the connection checks and toasts.
     */
    private Activity context;
    private EditText etUserName;
    private EditText etPassword;
    private EditText etCPassword;
    private TextInputLayout userNameLayout;
    private TextInputLayout passwordLayout;
    private TextInputLayout cPasswordLayout;
    private CardView cvRegister;
    private TextView tvRegister;
    private ProgressBar pbLoading;
    private ProgressBar pbUserName;
    private ImageView ivWrong;
    private ImageView ivCorrect;
    private LinearLayout llSuggestion;
    private TextView tvUserNames;

    /**
     * Replaced by the "userdata" extra when present; its id is sent as userid, and after success
     * it takes the new name and is stored or forwarded.
     */
    private User user = new User();
    /**
     * User name typed on the login screen; it prefills the name field, and typing it again (case
     * ignored) needs no server check.
     */
    private String oldUserName = "";
    /**
     * Password typed on the login screen, sent unchanged as oldpassword.
     */
    private String oldPassword = "";
    /**
     * Trimmed password text captured just before each edit, so onTextChanged can tell whether the
     * trimmed value really changed.
     */
    private String passOld = "";
    /**
     * True only while the name text is the unchanged current name or a name the server reported
     * free; validation refuses the update while it is false.
     */
    private boolean userNameCorrect = false;
    /**
     * Name sent in the latest availability request, or null when none is outstanding for the
     * current text; applyUserNameCheck drops any reply that does not match it.
     */
    private String pendingUserName = null;
    /**
     * Reused for every check; put replaces the single username entry each time.
     */
    private HashMap<String, Object> inputUserName = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.changeLocale(this, SharedPreferencesMethod.getDefaultLanguage(this));
        setContentView(R.layout.activity_change_info);
        context = this;

        // Each extra is optional; without userdata the default User built above is used.
        if (getIntent().hasExtra("userdata")) {
            user = getIntent().getParcelableExtra("userdata");
        }
        if (getIntent().hasExtra("username")) {
            oldUserName = getIntent().getStringExtra("username");
        }
        if (getIntent().hasExtra("password")) {
            oldPassword = getIntent().getStringExtra("password");
        }

        initView();
        cvRegister.setOnClickListener(this);
        // initView fills the name field before this watcher is attached, so the prefilled name
        // triggers no check.
        setUserNameWatcher();
        setTextWatcher(etPassword, passwordLayout);
        setTextWatcher(etCPassword, cPasswordLayout);
    }

    /**
     * The shared change-info layout also serves the change-password screen. Here the old password
     * is the one just typed on the login screen, so its field stays hidden, and the user name field
     * starts with the current name.
     */
    private void initView() {
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        etCPassword = findViewById(R.id.etCPassword);
        userNameLayout = findViewById(R.id.etUserNameLayout);
        passwordLayout = findViewById(R.id.etPasswordLayout);
        cPasswordLayout = findViewById(R.id.etCPasswordLayout);
        cvRegister = findViewById(R.id.cv_register);
        tvRegister = findViewById(R.id.tvRegister);
        pbLoading = findViewById(R.id.pbLoading);
        pbUserName = findViewById(R.id.pbUserName);
        ivWrong = findViewById(R.id.ivWrong);
        ivCorrect = findViewById(R.id.ivCorrect);
        llSuggestion = findViewById(R.id.llSuggestion);
        tvUserNames = findViewById(R.id.tvUserNames);

        findViewById(R.id.etOldPasswordLayout).setVisibility(View.GONE);
        findViewById(R.id.tvChangePass).setVisibility(View.GONE);
        tvRegister.setText(getResources().getString(R.string.update_btn_text));
        ivWrong.setVisibility(View.GONE);
        pbUserName.setVisibility(View.GONE);
        llSuggestion.setVisibility(View.GONE);

        etUserName.setText(oldUserName);
        // The current name needs no availability check.
        userNameCorrect = !oldUserName.trim().isEmpty();
        ivCorrect.setVisibility(userNameCorrect ? View.VISIBLE : View.GONE);
    }

    /**
     * Same checks as the sign-up screen: at least 6 characters and an email address, then an
     * availability request. Only the reply whose echoed name equals the current text is applied.
     */
    private void setUserNameWatcher() {
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit first clears the previous result and forgets the outstanding request,
                // so a late reply for older text no longer matches pendingUserName and is dropped.
                ivCorrect.setVisibility(View.GONE);
                ivWrong.setVisibility(View.GONE);
                pbUserName.setVisibility(View.GONE);
                llSuggestion.setVisibility(View.GONE);
                userNameLayout.setErrorEnabled(false);
                userNameCorrect = false;
                pendingUserName = null;
                String name = etUserName.getText().toString().trim();
                if (name.isEmpty()) {
                    return;
                }
                // Checks run in order and only the first failure shows; for example "ab@c" fails
                // the length check before the email check is reached.
                if (name.length() < 6) {
                    enableError(userNameLayout, getResources().getString(R.string.username_incorrect_input_atleast));
                } else if (!Utility.isEmailIdValid(name)) {
                    enableError(userNameLayout, getResources().getString(R.string.email_incorrect_input_format));
                } else if (name.equalsIgnoreCase(oldUserName.trim())) {
                    userNameCorrect = true;
                    ivCorrect.setVisibility(View.VISIBLE);
                } else if (!Utility.isConnectingToInternet(context)) {
                    Snackbar.make(cvRegister, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                } else {
                    pbUserName.setVisibility(View.VISIBLE);
                    pendingUserName = name;
                    inputUserName.put("username", "" + name);
                    API.sendRequestToServerPOST_PARAM(context, API.CHECKUSERNAME, inputUserName);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setTextWatcher(final EditText editText, final TextInputLayout textInputLayout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the password field records its previous value; the confirm field's watcher
                // compares against the password field directly.
                if (editText == etPassword) {
                    passOld = etPassword.getText().toString().trim();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0)
                    textInputLayout.setErrorEnabled(false);
                if (editText == etPassword && charSequence.length() > 0) {
                    // A changed password invalidates the confirmation typed for the old one.
                    if (!etCPassword.getText().toString().trim().isEmpty() && !passOld.equals(etPassword.getText().toString().trim())) {
                        // Clearing the confirm field fires its own watcher with empty text, which
                        // sets no mismatch error.
                        etCPassword.setText("");
                    }
                    // The length error appears while typing, for example after 5 characters, and
                    // each further edit clears it before setting it again if the text is still
                    // short.
                    if (etPassword.getText().toString().trim().length() < 6) {
                        enableError(passwordLayout, getResources().getString(R.string.password_incorrect_input_atleast));
                    }
                }
                // Trimmed texts are compared, so "secret1 " matches "secret1".
                if (editText == etCPassword && !etCPassword.getText().toString().trim().isEmpty()
                        && !etPassword.getText().toString().trim().equals(etCPassword.getText().toString().trim())) {
                    enableError(cPasswordLayout, getResources().getString(R.string.confirm_password_input_match));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    void enableError(TextInputLayout textInputLayout, String message) {
        // A missing layout or an empty message leaves the current error state untouched.
        if (textInputLayout == null || message.isEmpty()) {
            return;
        }
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setErrorTextAppearance(R.style.TextInputLayoutHintText);
        textInputLayout.setError(message);
    }

    /**
     * Clears all three errors, then checks each field on its own so every failing field shows its
     * message at once; returns true only when none failed.
     */
    private boolean validation() {
        userNameLayout.setErrorEnabled(false);
        passwordLayout.setErrorEnabled(false);
        cPasswordLayout.setErrorEnabled(false);
        boolean isAllOk = true;
        String name = etUserName.getText().toString().trim();
        if (name.isEmpty()) {
            enableError(userNameLayout, getResources().getString(R.string.username_empty_input));
            isAllOk = false;
        } else if (name.length() < 6) {
            enableError(userNameLayout, getResources().getString(R.string.username_incorrect_input_atleast));
            isAllOk = false;
        } else if (!Utility.isEmailIdValid(name)) {
            enableError(userNameLayout, getResources().getString(R.string.email_incorrect_input_format));
            isAllOk = false;
        } else if (!userNameCorrect) {
            enableError(userNameLayout, getResources().getString(R.string.username_incorrect_input_name_exists));
            isAllOk = false;
        }

        if (etPassword.getText().toString().trim().isEmpty()) {
            enableError(passwordLayout, getResources().getString(R.string.password_empty_input));
            isAllOk = false;
        } else if (etPassword.getText().toString().trim().length() < 6) {
            enableError(passwordLayout, getResources().getString(R.string.password_incorrect_input_atleast));
            isAllOk = false;
        }

        // An empty confirmation gets the same empty-password message as the password field.
        if (etCPassword.getText().toString().trim().isEmpty()) {
            enableError(cPasswordLayout, getResources().getString(R.string.password_empty_input));
            isAllOk = false;
        } else if (!etPassword.getText().toString().trim().equals(etCPassword.getText().toString().trim())) {
            enableError(cPasswordLayout, getResources().getString(R.string.confirm_password_input_match));
            isAllOk = false;
        }
        return isAllOk;
    }

    /**
     * Locks the inputs and the button and swaps the button text for the spinner during
     * CHANGE_LOGIN_INFO; getResponse code 0 undoes it.
     */
    private void setEnable(boolean enable) {
        etUserName.setEnabled(enable);
        etPassword.setEnabled(enable);
        etCPassword.setEnabled(enable);
        cvRegister.setClickable(enable);
        tvRegister.setVisibility(enable ? View.VISIBLE : View.GONE);
        pbLoading.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cv_register) {
            if (!validation()) {
                return;
            }
            // Validation runs before the connection check, so field errors show even when offline.
            if (!Utility.isConnectingToInternet(context)) {
                Snackbar.make(view, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                return;
            }
            // The field values are sent trimmed; oldpassword is the login-screen password exactly
            // as it was passed in.
            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", "" + user.getUserId());
            params.put("username", "" + etUserName.getText().toString().trim());
            params.put("oldpassword", "" + oldPassword);
            params.put("password", "" + etPassword.getText().toString().trim());
            params.put("password_confirm", "" + etCPassword.getText().toString().trim());
            setEnable(false);
            API.sendRequestToServerPOST_PARAM(context, API.CHANGE_LOGIN_INFO, params);
        }
    }

    /**
     * 0 = CHANGE_LOGIN_INFO, 1 = CHECKUSERNAME. The output may be null when the request helper
     * failed.
     */
    public void getResponse(JSONObject response, int code) {
        try {
            if (code == 0) {
                // The form is unlocked before any branch runs, so the user can retry after every
                // outcome.
                setEnable(true);
                if (response == null) {
                    Snackbar.make(cvRegister, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                String message = response.getString("RP_MESSAGE");
                // An ALL_OKAY reply can still carry errors, which take precedence over success; NO
                // NETWORK and every other message get their own snackbars and keep the form
                // filled.
                if (message.equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("errors")) {
                        Snackbar.make(cvRegister, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                    } else if (response.has("success")) {
                        onLoginInfoChanged(response);
                    } else {
                        Snackbar.make(cvRegister, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                    }
                } else if (message.equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(cvRegister, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(cvRegister, getResources().getString(R.string.connection_error_text), Snackbar.LENGTH_SHORT).show();
                }
            } else if (code == 1) {
                applyUserNameCheck(response);
            }
        } catch (Exception e) {
            setEnable(true);
            e.printStackTrace();
        }
    }

    /**
     * The new name is kept on the user. With first_login the profile wizard follows and stores the
     * user itself after its save, as the login screen does; otherwise the user is stored now.
     */
    private void onLoginInfoChanged(JSONObject response) throws Exception {
        // The name is set before either branch, so the stored or forwarded copy of the user
        // carries the new name.
        user.setUserName(etUserName.getText().toString().trim());
        Toast.makeText(context, "" + response.getString("success"), Toast.LENGTH_SHORT).show();
        Intent intent;
        // first_login must be present and true; the profile screen opens without clearing the
        // task, while the home path clears it so that back does not return to the login screens.
        if (response.has("first_login") && response.getBoolean("first_login")) {
            Utils.isFirstLogin = true;
            SharedPreferencesMethod.setString(context, "profileStrength", "25%");
            intent = new Intent(context, MyProfileActivity.class);
            intent.putExtra("userdata", user);
        } else {
            SharedPreferencesMethod.setUserDetails(context, user);
            SharedPreferencesMethod.setInt(getApplicationContext(), "run", 5);
            intent = new Intent(context, HomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    private void applyUserNameCheck(JSONObject response) throws Exception {
        // A reply is ignored when no check was sent for the current text.
        if (!etUserName.getText().toString().trim().equalsIgnoreCase(pendingUserName)) {
            return;
        }
        pbUserName.setVisibility(View.GONE);
        // The spinner is hidden even when the helper failed, and the name then stays unconfirmed.
        if (response == null) {
            return;
        }
        // Any RP_MESSAGE other than ALL_OKAY marks the name wrong without showing an error text.
        if (!response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
            ivWrong.setVisibility(View.VISIBLE);
            userNameCorrect = false;
            return;
        }
        // A reply for an older text is ignored; the latest request is still pending.
        if (response.has("username") && !response.getString("username").equalsIgnoreCase(etUserName.getText().toString().trim())) {
            pbUserName.setVisibility(View.VISIBLE);
            return;
        }
        // success without errors confirms the name; anything else marks it taken, may list
        // suggestions, and shows an error below the field.
        if (response.has("success") && !response.has("errors")) {
            ivCorrect.setVisibility(View.VISIBLE);
            ivWrong.setVisibility(View.GONE);
            userNameCorrect = true;
            userNameLayout.setErrorEnabled(false);
        } else {
            ivWrong.setVisibility(View.VISIBLE);
            ivCorrect.setVisibility(View.GONE);
            userNameCorrect = false;
            if (response.has("suggestion")) {
                showSuggestions(response.getJSONArray("suggestion"));
            }
            // An error text that contains "@" is shown as given; any other, or none, is replaced
            // by the local name-exists text.
            String error = response.has("errors") ? response.getString("errors") : "";
            if (error.contains("@")) {
                enableError(userNameLayout, error);
            } else {
                enableError(userNameLayout, getResources().getString(R.string.username_incorrect_input_name_exists));
            }
        }
    }

    /**
     * Joins the suggested names with two spaces and trims the trailing pair, so [a, b] becomes "a
     * b"; an empty array leaves the suggestion row hidden.
     */
    private void showSuggestions(JSONArray array) {
        try {
            if (array.length() > 0) {
                String names = "";
                for (int i = 0; i < array.length(); i++) {
                    names = names + array.getString(i) + "  ";
                }
                tvUserNames.setText(names.trim());
                llSuggestion.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
