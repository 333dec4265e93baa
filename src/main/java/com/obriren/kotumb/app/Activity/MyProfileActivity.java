/*
 * Collects and saves the first-login personal details for the user passed in the intent. onCreate
 * sets the locale, binds the views, empties the shared education list, then builds, fills and
 * loads the screen in that order. Most field work is handed to a PersonalInfoForm: the activity
 * calls its listen, fill, validate and saved methods, and params supplies the POST body for the
 * save. Replies to the save and to each lookup request arrive in getResponse, which dispatches on
 * the request code; a successful save runs onSaved, which stores the user and replaces the task
 * with the home screen. Education entries are added on EducationActivity and read back from
 * Constants.educationsList each time onResume runs.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Adapter.EducationListAdapter;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.PersonalInfoForm;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * First-login profile wizard, opened after sign-up or a first login with the new user as
 * "userdata". The user enters the personal details (visibility of birth date and gender, the
 * "differently abled" flag, address with pincode lookup, languages) and education; PERSONAL_INFO
 * saves them, then the user is stored and the home screen opens. The user id is not stored yet,
 * so the education screen gets it as "USERID", and the lookup lists the preload service would
 * cache are fetched here.
 * getResponse codes: 0 = PERSONAL_INFO, 1 = ZIPCODES, 2 = ZIPCODE, 3 = GET_LANGUAGE,
 * 4 = ZIPCODE_CLICKED, 7 = COURSES, 8 = SCHOOLS.
 */
public class MyProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they are null until that call
     * has run.
     */
    @BindView(R.id.maLanguageLayout)
    TextInputLayout maLanguageLayout;
    @BindView(R.id.maLanguage)
    MultiAutoCompleteTextView maLanguage;
    @BindView(R.id.ivLanguage)
    ImageView ivLanguage;
    @BindView(R.id.cbDOB)
    CheckBox cbDOB;
    @BindView(R.id.cbChallenged)
    CheckBox cbChallenged;
    @BindView(R.id.ivDOB)
    ImageView ivDOB;
    @BindView(R.id.ivChallenged)
    ImageView ivChallenged;
    @BindView(R.id.cbGender)
    CheckBox cbGender;
    @BindView(R.id.etMiddleName)
    EditText etMiddleName;
    @BindView(R.id.ivGender)
    ImageView ivGender;
    @BindView(R.id.cvAddEducation)
    CardView cvAddEducation;
    @BindView(R.id.rvEducationList)
    RecyclerView rvEducationList;

    private Toolbar mToolbar;
    private TextView header;
    private EditText etFirstName, etLastName, etDOB, etEmail;
    private TextInputLayout etFirstNameLayout, etLastNameLayout, etDOBLayout, etEmailLayout;
    private AutoCompleteTextView etZipCode;
    private RadioGroup rgGender;
    private CardView cvSave;
    private TextView tvSave;
    private ProgressBar pbLoading;

    /**
     * Starts as an empty User, so later calls have an object even when the intent carries no
     * "userdata"; the parcel from the intent replaces it.
     */
    private User user = new User();
    /**
     * Created before initView, because initView calls form.listen and fillView calls form.fill.
     */
    private PersonalInfoForm form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is changed before the layout is inflated, so the layout's strings come out in
        // the stored language.
        Utility.changeLocale(this, SharedPreferencesMethod.getDefaultLanguage(this));
        setContentView(R.layout.activity_my_profile);
        // Must follow setContentView, because it looks views up in the inflated layout, and must
        // come before initView, which sets listeners on bound views such as cvAddEducation and
        // ivDOB.
        ButterKnife.bind(this);
        form = new PersonalInfoForm(this);

        if (getIntent().hasExtra("userdata")) {
            user = getIntent().getParcelableExtra("userdata");
        }
        // Education entries saved from here are collected in this list by the education screen.
        Constants.educationsList.clear();

        // initView finds the views that initToolbar, fillView and loadLookups write into, so it
        // has to run first.
        initView();
        initToolbar();
        fillView();
        loadLookups();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar_actionbar);
        header = findViewById(R.id.header);
        etFirstName = findViewById(R.id.etFirstName);
        etFirstNameLayout = findViewById(R.id.etFirstNameLayout);
        etLastName = findViewById(R.id.etLastName);
        etLastNameLayout = findViewById(R.id.etLastNameLayout);
        etDOB = findViewById(R.id.etDOB);
        etDOBLayout = findViewById(R.id.etDOBLayout);
        etEmail = findViewById(R.id.etEmail);
        etEmailLayout = findViewById(R.id.etEmailLayout);
        etZipCode = findViewById(R.id.etZipCode);
        rgGender = findViewById(R.id.rgGender);
        cvSave = findViewById(R.id.cvSave);
        tvSave = findViewById(R.id.tvSave);
        pbLoading = findViewById(R.id.pbLoading);

        etDOB.setOnClickListener(this);
        cvSave.setOnClickListener(this);
        cvAddEducation.setOnClickListener(this);
        ivDOB.setOnClickListener(this);
        ivGender.setOnClickListener(this);
        ivChallenged.setOnClickListener(this);
        ivLanguage.setOnClickListener(this);
        // Typing any character hides the layout's error; deleting the text back to empty does not
        // show it again.
        clearErrorOnInput(etFirstName, etFirstNameLayout);
        clearErrorOnInput(etLastName, etLastNameLayout);
        clearErrorOnInput(etEmail, etEmailLayout);
        // Starts with an empty suggestion list, so the field already has an adapter before any
        // pincode reply (codes 1 and 2) arrives.
        etZipCode.setAdapter(new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, new ArrayList<String>()));
        form.listen();

        rvEducationList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off, so the education list moves with the rest of the page
        // instead of scrolling on its own.
        rvEducationList.setNestedScrollingEnabled(false);
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.app_my_profile_text));
    }

    private void clearErrorOnInput(EditText editText, final TextInputLayout layout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    layout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Whatever the login reply already held (personal_info) is shown; both visibility boxes
     * default to visible.
     */
    private void fillView() {
        form.fill(user);
        String languages = SharedPreferencesMethod.getString(this, SharedPreferencesMethod.LANGUAGES);
        if (!languages.isEmpty()) {
            // A stored value ending in "," gets a space appended, so "Hindi," is shown as "Hindi,
            // "; any other value is shown unchanged.
            maLanguage.setText(languages.endsWith(",") ? languages + " " : languages);
        }
    }

    /**
     * The preload service starts only once a user is stored, so the lists this wizard and the
     * education screen use are cached here under the service's keys when missing.
     */
    private void loadLookups() {
        // Cached languages are given to the form first, so the language field has its choices even
        // when the device is offline.
        String languages = SharedPreferencesMethod.getString(this, SharedPreferencesMethod.ALL_LANGUAGES);
        if (!languages.isEmpty()) {
            form.setLanguageAdapter(languages);
        }
        // Offline, nothing is fetched; lists missing from the cache stay missing until the next
        // time this screen opens while online.
        if (!Utility.isConnectingToInternet(this)) {
            return;
        }
        // Each list is requested only when its cache key is empty; the replies land in getResponse
        // codes 3, 7 and 8, which write those same keys.
        if (languages.isEmpty()) {
            API.sendRequestToServerGET(this, API.GET_LANGUAGE, API.GET_LANGUAGE);
        }
        if (SharedPreferencesMethod.getString(this, "COURSES").isEmpty()) {
            API.sendRequestToServerGET(this, API.COURSES, API.COURSES);
        }
        if (SharedPreferencesMethod.getString(this, "SCHOOLS").isEmpty()) {
            API.sendRequestToServerGET(this, API.SCHOOLS, API.SCHOOLS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The education screen appends each saved entry to Constants.educationsList.
        EducationListAdapter adapter = new EducationListAdapter(this, Constants.educationsList);
        // Editing needs a stored user id, which exists only after this wizard is saved.
        adapter.menu = false;
        rvEducationList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etDOB:
                form.pickDate(etDOB, etDOBLayout);
                break;
            case R.id.cvAddEducation:
                Intent intent = new Intent(this, EducationActivity.class);
                // The id comes from the intent's user, because no user id has been stored on the
                // device yet.
                intent.putExtra("USERID", user.getUserId());
                startActivity(intent);
                break;
            case R.id.cvSave:
                save();
                break;
            case R.id.ivDOB:
                form.showToolTip(v, getResources().getString(R.string.scr_a_dob_visibility_helptext));
                break;
            case R.id.ivGender:
                form.showToolTip(v, getResources().getString(R.string.scr_a_gender_visibility_helptext));
                break;
            case R.id.ivChallenged:
                form.showToolTip(v, getResources().getString(R.string.scr_a_challenged_helptext));
                break;
            case R.id.ivLanguage:
                form.showToolTip(v, getResources().getString(R.string.scr_a_language_helptext));
                break;
        }
    }

    private String selectedGender() {
        int checked = rgGender.getCheckedRadioButtonId();
        // -1 means no button is checked, and the gender is then sent as an empty string.
        if (checked == -1) {
            return "";
        }
        RadioButton button = findViewById(checked);
        // Male and Female map to fixed English values whatever the locale, so "Male" is sent even
        // when the button's label is translated; any other button sends its label text.
        if (checked == R.id.rbMale) {
            return "Male";
        } else if (checked == R.id.rbFemale) {
            return "Female";
        }
        return button.getText().toString();
    }

    private void save() {
        // Validation runs before the connectivity check, so field errors still show while offline.
        if (!form.validate(selectedGender())) {
            return;
        }
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(cvSave, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled until getResponse handles code 0, which re-enables it before
        // anything else.
        setSaving(true);
        // Concatenating with "" passes the id as a String, whatever type getUserId returns.
        API.sendRequestToServerPOST_PARAM(this, API.PERSONAL_INFO, form.params("" + user.getUserId(), selectedGender()));
    }

    private void setSaving(boolean saving) {
        cvSave.setClickable(!saving);
        tvSave.setVisibility(saving ? View.GONE : View.VISIBLE);
        pbLoading.setVisibility(saving ? View.VISIBLE : View.GONE);
    }

    /**
     * Request codes as in the class comment. The output may be null when the request helper
     * failed.
     */
    public void getResponse(JSONObject response, int code) {
        // Only the save disables the button, so only code 0 re-enables it; doing so first covers
        // the null, error and exception paths alike.
        if (code == 0) {
            setSaving(false);
        }
        try {
            if (response == null) {
                // Lookup failures are silent, and only a failed save shows a message.
                if (code == 0) {
                    Snackbar.make(cvSave, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            String rp = response.getString("RP_MESSAGE");
            if (!rp.equalsIgnoreCase("ALL_OKAY")) {
                if (code == 0) {
                    // An RP_MESSAGE of "NO NETWORK" gets the no-internet text; any other value
                    // other than ALL_OKAY gets the generic error.
                    Snackbar.make(cvSave, getResources().getString(rp.equalsIgnoreCase("NO NETWORK") ? R.string.app_no_internet_error : R.string.error_text), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            switch (code) {
                case 0:
                    // "errors" is checked before "success", so a reply carrying both counts as a
                    // failure.
                    if (response.has("errors")) {
                        Snackbar.make(cvSave, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                    } else if (response.has("success")) {
                        onSaved(response);
                    } else {
                        Snackbar.make(cvSave, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                case 2:
                    // Codes 1 and 2 share one handler, and the boolean tells the form that code 2
                    // was the one that arrived.
                    form.showZipSuggestions(response, code == 2);
                    break;
                case 3:
                    if (response.has("success") && response.has("all_languages")) {
                        // The whole reply is cached as a string under ALL_LANGUAGES, which is the
                        // same string loadLookups hands to the form on later opens.
                        SharedPreferencesMethod.setString(this, SharedPreferencesMethod.ALL_LANGUAGES, response.toString());
                        form.setLanguageAdapter(response.toString());
                    }
                    break;
                case 4:
                    form.fillPlace(response);
                    break;
                case 7:
                    // Courses and schools are only cached here, and nothing on this screen reads
                    // them.
                    if (response.has("success") && response.has("courses")) {
                        SharedPreferencesMethod.setString(this, "COURSES", response.toString());
                    }
                    break;
                case 8:
                    if (response.has("success") && response.has("schools")) {
                        SharedPreferencesMethod.setString(this, "SCHOOLS", response.toString());
                    }
                    break;
            }
        } catch (Exception e) {
            // JSON errors in any branch stop there; for code 0 the button has already been
            // re-enabled at the top.
            e.printStackTrace();
        }
    }

    /**
     * The entered details go on the user from sign-up/login, which is then stored; that also
     * starts the preload service. The server's personal_info wins where it is returned.
     */
    private void onSaved(JSONObject response) throws Exception {
        // The entered values go onto the user first, so the personal_info fields below can
        // overwrite them with the server's values.
        form.saved(user, selectedGender());
        if (response.has("personal_info")) {
            JSONObject info = response.getJSONObject("personal_info");
            if (info.has("avatar")) {
                user.setAvatar(info.getString("avatar"));
            }
            if (info.has("emailVisibility")) {
                user.setEmailVisibility(info.getString("emailVisibility"));
            }
            if (info.has("mobileVisibility")) {
                user.setMobileVisibility(info.getString("mobileVisibility"));
            }
            if (info.has("addressVisibility")) {
                user.setAddressVisibility(info.getString("addressVisibility"));
            }
        }
        if (response.has("profileStrength")) {
            // Trimmed, then a "%" is added when it is missing: " 60 " becomes "60%", and "60%"
            // stays as it is.
            String strength = response.getString("profileStrength").trim();
            SharedPreferencesMethod.setString(this, "profileStrength", strength.endsWith("%") ? strength : strength + "%");
        }
        SharedPreferencesMethod.setUserDetails(this, user);
        SharedPreferencesMethod.setInt(getApplicationContext(), "run", 5);

        Intent intent = new Intent(this, HomeScreenActivity.class);
        // CLEAR_TASK with NEW_TASK leaves the home screen as the only screen in the task, so
        // pressing back from it does not return to this wizard.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
