/*
 * Shows a form for name, email, phone, subject and message and posts it either as feedback or as a
 * contact request. The choice depends on whether the launching intent carries a "FEEDBACK" extra.
 * The same extra picks the header text and prefills name, email and phone from the stored user.
 * onCreate binds the views, then wires the toolbar, the save click and a watcher per field that
 * clears that field's error once text is typed. On save, validation() flags bad fields and onClick
 * sends the trimmed values through API and locks the form. getResponse then unlocks it and either
 * closes the screen or shows a Snackbar.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ContactFeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * ButterKnife.bind in onCreate fills every view field below. Each EditText is paired with the
     * TextInputLayout that shows its error.
     */
    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    @BindView(R.id.header)
    TextView header;

    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etNameLayout)
    TextInputLayout etNameLayout;

    @BindView(R.id.etEmail)
    EditText etEmail;
    @BindView(R.id.etEmailLayout)
    TextInputLayout etEmailLayout;

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etPhoneLayout)
    TextInputLayout etPhoneLayout;

    @BindView(R.id.etSubject)
    EditText etSubject;
    @BindView(R.id.etSubjectLayout)
    TextInputLayout etSubjectLayout;

    @BindView(R.id.etMessage)
    EditText etMessage;
    @BindView(R.id.etMessageLayout)
    TextInputLayout etMessageLayout;

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    @BindView(R.id.cvSave)
    CardView cvSave;
    @BindView(R.id.tvSave)
    TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_feedback);
        // Binding must come after setContentView, since the views are looked up in the inflated
        // layout, and before any helper below that touches a field.
        ButterKnife.bind(this);
        initToolbar();
        setClickListener();
        setTextWatcher(etName, etNameLayout);
        setTextWatcher(etEmail, etEmailLayout);
        setTextWatcher(etPhone, etPhoneLayout);
        setTextWatcher(etSubject, etSubjectLayout);
        setTextWatcher(etMessage, etMessageLayout);
        if (getIntent().hasExtra("FEEDBACK")) {
            fillValues();
        }
    }

    private void setClickListener() {
        cvSave.setOnClickListener(this);
    }

    /**
     * The watcher hides the layout's error as soon as the field holds at least one character.
     * Deleting back to empty does not bring the error back; only validation() sets errors.
     */
    private void setTextWatcher(EditText view, final TextInputLayout layout) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    layout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The toolbar title is left empty and the screen title goes into the separate header TextView.
     * The navigation icon calls onBackPressed.
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        try {
            if (getIntent().hasExtra("FEEDBACK")) {
                header.setText(getResources().getString(R.string.feedback_title));
            } else {
                header.setText(getResources().getString(R.string.contact_us_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Email, phone and first plus last name, joined by one space, come from the user read through
     * SharedPreferencesMethod.
     */
    private void fillValues() {
        User user = SharedPreferencesMethod.getUserInfo(this);
        etEmail.setText(user.getEmail());
        etPhone.setText(user.getMobileNumber());
        etName.setText(user.getFirstName() + " " + user.getLastName());
    }

    /**
     * Returns true for a non-empty string that does not start with '0' and that Long.valueOf
     * parses. "4512" and "-7" give true; "0451", "" and "12a" give false. "99999999999999999999"
     * is beyond the long range, so parsing fails and it gives false. A null argument throws
     * NullPointerException from length(), which is not caught here.
     */
    public static Boolean isValidLong(String code) {
        try {
            if (code.length() <= 0) {
                return false;
            }
            if (code.startsWith("0")) {
                return false;
            }
            Long i = Long.valueOf(code);
            if (i != null)
                return true;
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    /**
     * validation() calls this first, so errors from an earlier attempt do not stay on fields that
     * are now valid.
     */
    void disableError() {
        etNameLayout.setErrorEnabled(false);
        etEmailLayout.setErrorEnabled(false);
        etPhoneLayout.setErrorEnabled(false);
        etSubjectLayout.setErrorEnabled(false);
        etMessageLayout.setErrorEnabled(false);
    }

    void enableError(TextInputLayout layout, String error) {
        if (layout != null || !error.isEmpty()) {
            layout.setErrorEnabled(true);
            layout.setErrorTextAppearance(R.style.TextInputLayoutHintText);
            layout.setError(error);
        }
    }

    /**
     * Checks the fields in screen order and flags each one that fails. Only the first failure,
     * seen while result is still true, takes focus and the soft keyboard. The method returns true
     * only when all five fields pass. If a step throws, the exception is printed and the value of
     * result reached so far is returned.
     */
    private boolean validation() {
        disableError();
        boolean result = true;
        try {
            // The keyboard is hidden first so that it reappears only on the field that receives
            // focus.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);

            Pattern pattern;
            Matcher matcher;
            // The pattern is a run of ten or eleven digits whose first is 1 to 9. Because find()
            // is used below, any such run inside the input is enough. "01234567890" passes through
            // "1234567890", while "0987654321" fails because its longest run starting with 1-9 has
            // nine digits.
            String PHONE_PATTERN = "[1-9][0-9]{9,10}";
            pattern = Pattern.compile(PHONE_PATTERN);

            if (etName.getText().toString().trim().isEmpty()) {
                result = false;
                etName.requestFocus();
                imm.showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT);
                enableError(etNameLayout, getResources().getString(R.string.name_empty_input));
            }
            if (etEmail.getText().toString().trim().isEmpty()) {
                if (result) {
                    result = false;
                    etEmail.requestFocus();
                    imm.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(etEmailLayout, getResources().getString(R.string.email_empty_input));
            } else if (!Utility.isEmailIdValid(etEmail.getText().toString().trim())) {
                if (result) {
                    result = false;
                    etEmail.requestFocus();
                    imm.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(etEmailLayout, getResources().getString(R.string.email_incorrect_input_format));
            }
            if (etPhone.getText().toString().trim().isEmpty()) {
                if (result) {
                    result = false;
                    etPhone.requestFocus();
                    imm.showSoftInput(etPhone, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(etPhoneLayout, getResources().getString(R.string.mobile_empty_input));
            } else if (etPhone.getText().toString().trim().length() < 10) {
                if (result) {
                    result = false;
                    etPhone.requestFocus();
                    imm.showSoftInput(etPhone, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(etPhoneLayout, getResources().getString(R.string.mobile_incorrect_input_minlength));
            } else {
                matcher = pattern.matcher(etPhone.getText().toString().trim());
                if (!matcher.find()) {
                    if (result) {
                        result = false;
                        etPhone.requestFocus();
                        imm.showSoftInput(etPhone, InputMethodManager.SHOW_IMPLICIT);
                    }
                    enableError(etPhoneLayout, getResources().getString(R.string.mobile_incorrect_input_number));
                }
            }
            if (etSubject.getText().toString().trim().isEmpty()) {
                if (result) {
                    result = false;
                    etSubject.requestFocus();
                    imm.showSoftInput(etSubject, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(etSubjectLayout, getResources().getString(R.string.subject_empty_input));
            }
            if (etMessage.getText().toString().trim().isEmpty()) {
                if (result) {
                    result = false;
                    etMessage.requestFocus();
                    imm.showSoftInput(etMessage, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(etMessageLayout, getResources().getString(R.string.message_empty_input));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cvSave:
                if (validation()) {
                    try {
                        // When offline, only a Snackbar is shown and the form stays editable;
                        // nothing is sent.
                        if (!Utility.isConnectingToInternet(ContactFeedbackActivity.this)) {
                            Snackbar.make(view, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                        } else {
                            HashMap map = new HashMap();
                            map.put("name", "" + etName.getText().toString().trim());
                            map.put("mobile", "" + etPhone.getText().toString().trim());
                            map.put("email", "" + etEmail.getText().toString().trim());
                            map.put("subject", "" + etSubject.getText().toString().trim());
                            map.put("message", "" + etMessage.getText().toString().trim());
                            // The save text swaps for the spinner, and the card and all fields are
                            // disabled so the form cannot be resubmitted or edited during the
                            // request. setEnable() reverses each of these steps.
                            tvSave.setVisibility(View.GONE);
                            pbLoading.setVisibility(View.VISIBLE);
                            cvSave.setClickable(false);
                            etName.setEnabled(false);
                            etPhone.setEnabled(false);
                            etEmail.setEnabled(false);
                            etSubject.setEnabled(false);
                            etMessage.setEnabled(false);
                            Log.e("input", "" + map);
                            // The same extra that chose the header chooses the endpoint:
                            // API.FEEDBACK when it is present, API.CONTACT when it is not.
                            if (getIntent().hasExtra("FEEDBACK")) {
                                API.sendRequestToServerPOST_PARAM(ContactFeedbackActivity.this, API.FEEDBACK, map);
                            } else {
                                API.sendRequestToServerPOST_PARAM(ContactFeedbackActivity.this, API.CONTACT, map);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    void setEnable() {
        tvSave.setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.GONE);
        cvSave.setClickable(true);
        etName.setEnabled(true);
        etPhone.setEnabled(true);
        etEmail.setEnabled(true);
        etSubject.setEnabled(true);
        etMessage.setEnabled(true);
    }

    /**
     * Unlocks the form first, then acts only when flag is 0, comparing RP_MESSAGE without regard
     * to case. ALL_OKAY with an "errors" key shows Utils.getErrorMessage's text, with "success" it
     * closes the screen, and with neither it shows the generic error. ERROR shows the generic
     * error and NO NETWORK shows the offline message; any other value shows nothing.
     */
    public void getResponse(JSONObject response, int flag) {
        try {
            setEnable();
            if (flag == 0) {
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    // "errors" is checked before "success", so a reply carrying both keys shows
                    // the error and keeps the screen open.
                    if (response.has("errors")) {
                        Snackbar.make(cvSave, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                    } else if (response.has("success")) {
                        finish();
                    } else {
                        Snackbar.make(cvSave, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                        setEnable();
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(cvSave, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                    setEnable();
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(cvSave, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    setEnable();
                }
            }
        } catch (Exception e) {
            // A reply without RP_MESSAGE makes getString throw JSONException, printed here. The
            // form is already unlocked by then and no message is shown.
            e.printStackTrace();
        }
    }
}
