/*
 * Lets a signed-in user change their password. onCreate applies the saved language, then setView
 * inflates the layout, binds the views and attaches live validation watchers to the old, new and
 * confirm password fields. Tapping the card checks every field again, checks connectivity, locks
 * the form behind a spinner and posts the user id with the old and new passwords to the
 * change-password endpoint. getResponse takes a server reply and an error code, unlocks the form,
 * and either shows the server's message and closes the screen or shows an error snackbar.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import java.util.Locale;

import org.json.JSONObject;

public class UpdatePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etUserName;
    private EditText etPassword;
    private EditText etCPassword;
    private TextInputLayout userNameLayout;
    private TextInputLayout passwordLayout;
    private TextInputLayout cPasswordLayout;
    private CardView cvRegister;
    private TextView tvRegister;
    private Activity context;
    private ProgressBar pbLoading;
    private TextView tvUserNames;
    private ImageView ivWrong;
    private ImageView ivCorrect;
    private ProgressBar pbUserName;
    private boolean userNameCorrect = false;
    private boolean isUserNameLoading = false;
    private LinearLayout llSuggestion;
    private EditText etOldPassword;
    private TextInputLayout etOldPasswordLayout;
    private TextView tvChangePass;
    private String languageToLoad="";
    Locale locale ;
    /**
     * Holds the new-password text as it was just before the current edit, so the watcher can tell
     * whether the edit changed the value.
     */
    private String passOld ="";
    Configuration config = new Configuration();
    /**
     * Replaced in initView by the stored user info; its id is what the change request identifies
     * the account by.
     */
    User user = new User();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageToLoad = SharedPreferencesMethod.getDefaultLanguage(this);
        // changeLocale ends by calling setView, so the layout is inflated only after the chosen
        // locale is in place and its strings come out in that language.
        changeLocale(languageToLoad);

    }

    private void changeLocale(String lang)
    {
        locale = new Locale(lang);
        // setDefault is static, so this changes the process-wide default locale, not just this
        // screen's.
        locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;
        // Pushes the new locale into the base context's resources, which setContentView and
        // getString read from afterwards.
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        setView();
    }

    private void setView() {

        setContentView(R.layout.activity_change_info);

        // initView must run before the watchers are attached, because setTextWatcher and the
        // watcher bodies read the EditText and layout fields it assigns.
        initView();

        setClickListener();
        setTextWatcher(etPassword,passwordLayout);
        setTextWatcher(etCPassword,cPasswordLayout);
        setTextWatcher(etOldPassword,etOldPasswordLayout);

    }

    private void initView() {
        context = this;
        // Loads the saved user from SharedPreferences; onClick later reads its id.
        user = SharedPreferencesMethod.getUserInfo(context);
        etPassword = findViewById(R.id.etPassword);
        etUserName = findViewById(R.id.etUserName);
        // The layout also holds username widgets, which this screen hides.
        etUserName.setVisibility(View.GONE);

        etCPassword = findViewById(R.id.etCPassword);
        etOldPassword = findViewById(R.id.etOldPassword);
        etOldPasswordLayout = findViewById(R.id.etOldPasswordLayout);

        userNameLayout = findViewById(R.id.etUserNameLayout);
        userNameLayout.setVisibility(View.GONE);
        passwordLayout = findViewById(R.id.etPasswordLayout);
        cPasswordLayout = findViewById(R.id.etCPasswordLayout);
        tvRegister = findViewById(R.id.tvRegister);
        cvRegister = findViewById(R.id.cv_register);
        pbLoading = findViewById(R.id.pbLoading);
        ivWrong = findViewById(R.id.ivWrong);
        ivCorrect = findViewById(R.id.ivCorrect);
        pbUserName = findViewById(R.id.pbUserName);
        ivCorrect.setVisibility(View.VISIBLE);
        tvUserNames = findViewById(R.id.tvUserNames);

        tvChangePass = findViewById(R.id.tvChangePass);
        tvChangePass.setVisibility(View.VISIBLE);
        llSuggestion = findViewById(R.id.llSuggestion);

    }


    private void setClickListener() {
        cvRegister.setOnClickListener(this);
    }

    /**
     * One watcher is made per field. Each watcher compares editText by identity against the three
     * fields to pick which rules to apply, so all three share this one body.
     */
    private void setTextWatcher(final EditText editText, final TextInputLayout textInputLayout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Snapshots the trimmed new password before the edit lands; onTextChanged compares
                // it with the value after the edit.
                if(editText==etPassword)
                {
                    passOld = etPassword.getText().toString().trim();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Any non-empty text clears this field's own error first; the rules below may set
                // it again.
                if(charSequence.length()>0)
                    textInputLayout.setErrorEnabled(false);

                if(editText==etPassword)
                {
                    passwordLayout.setErrorEnabled(false);
                    if(charSequence.length()>0)
                    {

                        // If a confirmation was already typed and the new password really changed,
                        // the confirmation is wiped and flagged. For example, with both fields
                        // "abcdef", typing "g" gives passOld "abcdef" against "abcdefg", so the
                        // confirmation is cleared. The setText("") also fires the confirm field's
                        // own watcher.
                        if(!etCPassword.getText().toString().trim().isEmpty() && !passOld.equals(etPassword.getText().toString().trim()))
                        {
                            etCPassword.setText("");
                            enableError(cPasswordLayout,getResources().getString(R.string.password_empty_input));
                        }
                        // The minimum is 6 characters after trimming; "abc12 " trims to 5
                        // characters and gets the error.
                        if(etPassword.getText().toString().trim().length()<6)
                        {
                            enableError(passwordLayout,getResources().getString(R.string.password_incorrect_input_atleast));
                        }
                    }
                }
                if(editText==etCPassword)
                {
                    cPasswordLayout.setErrorEnabled(false);
                    // An empty confirmation gets the empty-input message. Otherwise it must equal
                    // the trimmed new password, or it gets the mismatch message.
                    if(etCPassword.getText().toString().trim().isEmpty())
                    {
                        enableError(cPasswordLayout,getResources().getString(R.string.password_empty_input));
                    }
                    else if(!etPassword.getText().toString().trim().equals(etCPassword.getText().toString().trim()))
                    {
                        enableError(cPasswordLayout,getResources().getString(R.string.confirm_password_input_match));

                    }
                }

                if(editText==etOldPassword)
                {
                    etOldPasswordLayout.setErrorEnabled(false);
                    // The old password uses the same 6-character minimum as the new one while the
                    // user types.
                    if(etOldPassword.getText().toString().trim().length()<6)
                    {
                        enableError(etOldPasswordLayout,getResources().getString(R.string.password_incorrect_input_atleast));
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }



    /**
     * Clears the error state on all three password layouts. validation calls it so that messages
     * from earlier attempts do not linger.
     */
    void disableError()
    {
        passwordLayout.setErrorEnabled(false);
        etOldPasswordLayout.setErrorEnabled(false);
        cPasswordLayout.setErrorEnabled(false);
    }

    /**
     * Turns on the layout's error display, styles it and sets the message.
     */
    void enableError(TextInputLayout textInputLayout, String message)
    {
        if(textInputLayout!=null || !message.isEmpty())
        {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setErrorTextAppearance(R.style.TextInputLayoutHintText);
            textInputLayout.setError(message);
        }
    }

    /**
     * Every field is checked without stopping at the first failure, so each bad field shows its
     * own message at once. The method returns false if any check failed.
     */
    private boolean validation() {
        disableError();
        boolean isAllOk = true;
        try
        {

            if(etOldPassword.getText().toString().trim().isEmpty())
            {
                enableError(etOldPasswordLayout,getResources().getString(R.string.old_password_empty_input));
                isAllOk =  false;
            }

            if(etPassword.getText().toString().trim().isEmpty())
            {
                enableError(passwordLayout,getResources().getString(R.string.password_empty_input));
                isAllOk =  false;
            }
            else if(etPassword.getText().toString().trim().length()<6)
            {
                enableError(passwordLayout,getResources().getString(R.string.password_incorrect_input_atleast));
                isAllOk =  false;
            }

            if(etCPassword.getText().toString().trim().isEmpty())
            {
                enableError(cPasswordLayout,getResources().getString(R.string.password_empty_input));
                isAllOk =  false;
            }

            else if(!etPassword.getText().toString().trim().equals(etCPassword.getText().toString().trim()))
            {
                enableError(cPasswordLayout,getResources().getString(R.string.confirm_password_input_match));
                isAllOk =  false;
            }
        }
        catch (Exception e)
        {
            // If a check throws, the exception is only printed, and the result reflects only the
            // checks made before it.
            e.printStackTrace();
        }



        return isAllOk;

    }

    /**
     * The form is unlocked whatever the outcome. The reply is only read when errorCode is 0; for
     * any other code the form is just re-enabled, with no message.
     */
    public void getResponse(JSONObject jsonObject, int errorCode)
    {
        try
        {
            tvRegister.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            setVisible();
            if(errorCode == 0)
            {
                if(jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY"))
                {
                    // Inside an ALL_OKAY reply, an "errors" key wins over "success". Its text is
                    // built by Utils.getErrorMessage.
                    if(jsonObject.has("errors"))
                    {
                        Snackbar.make(cvRegister, Utils.getErrorMessage(jsonObject), Snackbar.LENGTH_SHORT).show();
                    }
                    else if(jsonObject.has("success"))
                    {
                        // Only a "success" value equal to "success", in any letter case, counts as
                        // done. The server's "msg" is shown and the activity finishes; any other
                        // value gives the generic error.
                        if(jsonObject.getString("success").equalsIgnoreCase("success"))
                        {
                            Toast.makeText(context,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else
                        {
                            Snackbar.make(cvRegister, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Snackbar.make(cvRegister, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                    }
                }
                else if(jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ERROR"))
                {
                    Snackbar.make(cvRegister, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                }
                else if(jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK"))
                {
                    Snackbar.make(cvRegister, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }
            }

        }catch (Exception e)
        {
            // A missing key, such as no RP_MESSAGE or no msg, or any other failure while reading
            // the reply falls back to the generic error snackbar.
            Snackbar.make(cvRegister, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Undoes the lock set in onClick: the fields are enabled again and the card becomes clickable.
     */
    void setVisible()
    {
        etPassword.setEnabled(true);
        etCPassword.setEnabled(true);
        etOldPassword.setEnabled(true);
        cvRegister.setClickable(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_register:
                // Nothing is sent unless every field passes validation; failing fields already
                // show their messages.
                if(validation())
                {
                    try
                    {
                        if(!Utility.isConnectingToInternet(context))
                        {
                            Snackbar.make(view, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                        }
                        else
                        {
                            HashMap<String, String> param = new HashMap<>();
                            // Appending "" turns the user id into the string the parameter map
                            // requires.
                            param.put("userid", user.getUserId()+"");
                            param.put("oldpassword", etOldPassword.getText().toString().trim()+"");
                            param.put("password", etPassword.getText().toString().trim()+"");
                            // validation already required the trimmed confirmation to equal the
                            // trimmed new password, so sending the new password here gives the
                            // same value.
                            param.put("password_confirm", etPassword.getText().toString().trim()+"");

                            // The spinner replaces the button text and the card stops taking taps,
                            // which prevents duplicate submissions until getResponse calls
                            // setVisible.
                            tvRegister.setVisibility(View.GONE);
                            pbLoading.setVisibility(View.VISIBLE);
                            cvRegister.setClickable(false);
                            etPassword.setEnabled(false);
                            etOldPassword.setEnabled(false);

                            // Logs only the endpoint at error level, not the parameters.
                            Log.e("INPUT",API.CHANGE_PASSWORD);
                            API.sendRequestToServerPOST_PARAM(context, API.CHANGE_PASSWORD, param);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

}
