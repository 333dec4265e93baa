package com.obriren.kotumb.app.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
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
import com.obriren.kotumb.app.Utility.RequestParameters;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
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
    private EditText etFirstName, etLastName, etDOB, etEmail, etAddress, etCity, etState;
    private TextInputLayout etFirstNameLayout, etLastNameLayout, etDOBLayout, etEmailLayout, etZipCodeLayout;
    private AutoCompleteTextView etZipCode;
    private RadioGroup rgGender;
    private TextView tvGenderError;
    private CardView cvSave;
    private TextView tvSave;
    private ProgressBar pbLoading;

    private User user = new User();
    private ViewTooltip tooltip;
    private final List<String> zipSuggestions = new ArrayList<>();
    private ArrayAdapter<String> zipAdapter;
    /**
     * Zip text the code sets from the stored profile; its watcher skips that one change.
     */
    private String zipSetByCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeLocale(SharedPreferencesMethod.getDefaultLanguage(this));
        setContentView(R.layout.activity_my_profile);
        ButterKnife.bind(this);

        if (getIntent().hasExtra("userdata")) {
            user = getIntent().getParcelableExtra("userdata");
        }
        // Education entries saved from here are collected in this list by the education screen.
        Constants.educationsList.clear();

        initView();
        initToolbar();
        fillView();
        loadLookups();
    }

    private void changeLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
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
        etAddress = findViewById(R.id.etAddress);
        etZipCode = findViewById(R.id.etZipCode);
        etZipCodeLayout = findViewById(R.id.etZipCodeLayout);
        etCity = findViewById(R.id.etCity);
        etState = findViewById(R.id.etState);
        rgGender = findViewById(R.id.rgGender);
        tvGenderError = findViewById(R.id.tvGenderError);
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
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tvGenderError.setVisibility(View.GONE);
            }
        });
        clearErrorOnInput(etFirstName, etFirstNameLayout);
        clearErrorOnInput(etLastName, etLastNameLayout);
        clearErrorOnInput(etEmail, etEmailLayout);

        maLanguage.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        maLanguage.setThreshold(1);

        zipAdapter = new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, zipSuggestions);
        etZipCode.setAdapter(zipAdapter);
        etZipCode.setThreshold(3);
        etZipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etZipCodeLayout.setErrorEnabled(false);
                String zip = s.toString().trim();
                if (zip.equals(zipSetByCode)) {
                    // The stored value set by the code: no search, once.
                    zipSetByCode = "";
                    return;
                }
                if (!Utility.isConnectingToInternet(MyProfileActivity.this)) {
                    return;
                }
                // Three digits start the suggestions; a full pincode is looked up directly.
                if (zip.length() == 6) {
                    API.sendRequestToServerGET(MyProfileActivity.this, API.ZIPCODE + zip, API.ZIPCODE);
                } else if (zip.length() >= 3) {
                    API.sendRequestToServerGET(MyProfileActivity.this, API.ZIPCODES + zip, API.ZIPCODES);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etZipCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String zip = parent.getItemAtPosition(position).toString();
                if (Utility.isConnectingToInternet(MyProfileActivity.this)) {
                    API.sendRequestToServerGET(MyProfileActivity.this, API.ZIPCODE_CLICKED + zip, API.ZIPCODE_CLICKED);
                }
            }
        });

        rvEducationList.setLayoutManager(new LinearLayoutManager(this));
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
        etFirstName.setText(clean(user.getOnlyFirstName()));
        etMiddleName.setText(clean(user.getMiddleName()));
        etLastName.setText(clean(user.getLastName()));
        etDOB.setText(clean(user.getDOB()));
        etEmail.setText(clean(user.getEmail()));
        etAddress.setText(clean(user.getAddress()));
        etCity.setText(clean(user.getCity()));
        etState.setText(clean(user.getState()));
        zipSetByCode = clean(user.getZipCode());
        etZipCode.setText(zipSetByCode);
        String gender = clean(user.getGender());
        if (gender.equalsIgnoreCase("male") || gender.equalsIgnoreCase("m")) {
            rgGender.check(R.id.rbMale);
        } else if (gender.equalsIgnoreCase("female") || gender.equalsIgnoreCase("f")) {
            rgGender.check(R.id.rbFemale);
        } else if (!gender.isEmpty()) {
            rgGender.check(R.id.rbOther);
        }
        cbDOB.setChecked(!"1".equals(user.getDobVisibility()));
        cbGender.setChecked(!"1".equals(user.getGenderVisibility()));
        cbChallenged.setChecked("1".equals(user.getIsChallenged()));
        String languages = SharedPreferencesMethod.getString(this, SharedPreferencesMethod.LANGUAGES);
        if (!languages.isEmpty()) {
            maLanguage.setText(languages.endsWith(",") ? languages + " " : languages);
        }
    }

    private static String clean(String value) {
        if (value == null || value.trim().equalsIgnoreCase("null")) {
            return "";
        }
        return value.trim();
    }

    /**
     * The preload service starts only once a user is stored, so the lists this wizard and the
     * education screen use are cached here under the service's keys when missing.
     */
    private void loadLookups() {
        String languages = SharedPreferencesMethod.getString(this, SharedPreferencesMethod.ALL_LANGUAGES);
        if (!languages.isEmpty()) {
            setLanguageAdapter(languages);
        }
        if (!Utility.isConnectingToInternet(this)) {
            return;
        }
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

    private void setLanguageAdapter(String cached) {
        try {
            JSONObject object = new JSONObject(cached);
            if (!object.has("all_languages")) {
                return;
            }
            JSONArray array = object.getJSONArray("all_languages");
            List<String> names = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String name = array.getJSONObject(i).optString("language").trim();
                if (!name.isEmpty() && !names.contains(name)) {
                    names.add(name);
                }
            }
            maLanguage.setAdapter(new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, names));
        } catch (Exception e) {
            e.printStackTrace();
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
                pickDate();
                break;
            case R.id.cvAddEducation:
                Intent intent = new Intent(this, EducationActivity.class);
                intent.putExtra("USERID", user.getUserId());
                startActivity(intent);
                break;
            case R.id.cvSave:
                save();
                break;
            case R.id.ivDOB:
                showToolTip(v, getResources().getString(R.string.scr_a_dob_visibility_helptext));
                break;
            case R.id.ivGender:
                showToolTip(v, getResources().getString(R.string.scr_a_gender_visibility_helptext));
                break;
            case R.id.ivChallenged:
                showToolTip(v, getResources().getString(R.string.scr_a_challenged_helptext));
                break;
            case R.id.ivLanguage:
                showToolTip(v, getResources().getString(R.string.scr_a_language_helptext));
                break;
        }
    }

    private void showToolTip(View v, String message) {
        if (tooltip != null) {
            tooltip.close();
        }
        tooltip = ViewTooltip.on(v)
                .autoHide(true, 20000)
                .clickToHide(true)
                .align(ViewTooltip.ALIGN.START)
                .position(ViewTooltip.Position.TOP)
                .text(message)
                .textColor(Color.WHITE)
                .color(getResources().getColor(R.color.colorPrimary))
                .corner(10)
                .onHide(new ViewTooltip.ListenerHide() {
                    @Override
                    public void onHide(View view) {
                        tooltip = null;
                    }
                });
        tooltip.show();
    }

    private void pickDate() {
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            if (!etDOB.getText().toString().trim().isEmpty()) {
                calendar.setTime(format.parse(etDOB.getText().toString().trim()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                etDOB.setText(format.format(picked.getTime()));
                etDOBLayout.setErrorEnabled(false);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void enableError(TextInputLayout layout, String message) {
        layout.setErrorEnabled(true);
        layout.setErrorTextAppearance(R.style.TextInputLayoutHintText);
        layout.setError(message);
    }

    private String selectedGender() {
        int checked = rgGender.getCheckedRadioButtonId();
        if (checked == -1) {
            return "";
        }
        RadioButton button = findViewById(checked);
        if (checked == R.id.rbMale) {
            return "Male";
        } else if (checked == R.id.rbFemale) {
            return "Female";
        }
        return button.getText().toString();
    }

    private boolean validation() {
        boolean ok = true;
        if (etFirstName.getText().toString().trim().isEmpty()) {
            enableError(etFirstNameLayout, getResources().getString(R.string.firstname_empty_input));
            ok = false;
        }
        if (etLastName.getText().toString().trim().isEmpty()) {
            enableError(etLastNameLayout, getResources().getString(R.string.lastname_empty_input));
            ok = false;
        }
        if (etDOB.getText().toString().trim().isEmpty()) {
            enableError(etDOBLayout, getResources().getString(R.string.scr_a_dob_empty_input));
            ok = false;
        }
        if (selectedGender().isEmpty()) {
            tvGenderError.setVisibility(View.VISIBLE);
            ok = false;
        }
        String email = etEmail.getText().toString().trim();
        if (!email.isEmpty() && !Utility.isEmailIdValid(email)) {
            enableError(etEmailLayout, getResources().getString(R.string.email_incorrect_input_format));
            ok = false;
        }
        String zip = etZipCode.getText().toString().trim();
        if (!zip.isEmpty() && zip.length() != 6) {
            enableError(etZipCodeLayout, getResources().getString(R.string.zipcode_incorrect_input_maxlength));
            ok = false;
        }
        return ok;
    }

    private void save() {
        if (!validation()) {
            return;
        }
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(cvSave, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(RequestParameters.USERID, "" + user.getUserId());
        params.put(RequestParameters.FIRSTNAME, etFirstName.getText().toString().trim());
        params.put(RequestParameters.MIDDLENAME, etMiddleName.getText().toString().trim());
        params.put(RequestParameters.LASTNAME, etLastName.getText().toString().trim());
        params.put(RequestParameters.DATEOFBIRTH, etDOB.getText().toString().trim());
        params.put(RequestParameters.GENDER, selectedGender());
        params.put(RequestParameters.EMAIL, etEmail.getText().toString().trim());
        params.put(RequestParameters.ADDRESS, etAddress.getText().toString().trim());
        params.put(RequestParameters.ZIP, etZipCode.getText().toString().trim());
        params.put(RequestParameters.CITY, etCity.getText().toString().trim());
        params.put(RequestParameters.STATE, etState.getText().toString().trim());
        // "0" = visible to others, as the profile's *Visibility fields.
        params.put(RequestParameters.SHOW_DOB, cbDOB.isChecked() ? "0" : "1");
        params.put(RequestParameters.SHOW_GENDER, cbGender.isChecked() ? "0" : "1");
        params.put(RequestParameters.IS_CHALLENGED, cbChallenged.isChecked() ? "1" : "0");
        params.put(RequestParameters.LANGUAGE, languagesText());
        setSaving(true);
        API.sendRequestToServerPOST_PARAM(this, API.PERSONAL_INFO, params);
    }

    /**
     * The typed languages as "A, B" (the tokenizer leaves a trailing separator).
     */
    private String languagesText() {
        String[] parts = maLanguage.getText().toString().split(",");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(part.trim());
            }
        }
        return builder.toString();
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
        if (code == 0) {
            setSaving(false);
        }
        try {
            if (response == null) {
                if (code == 0) {
                    Snackbar.make(cvSave, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            String rp = response.getString("RP_MESSAGE");
            if (!rp.equalsIgnoreCase("ALL_OKAY")) {
                if (code == 0) {
                    Snackbar.make(cvSave, getResources().getString(rp.equalsIgnoreCase("NO NETWORK") ? R.string.app_no_internet_error : R.string.error_text), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            switch (code) {
                case 0:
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
                    showZipSuggestions(response, code == 2);
                    break;
                case 3:
                    if (response.has("success") && response.has("all_languages")) {
                        SharedPreferencesMethod.setString(this, SharedPreferencesMethod.ALL_LANGUAGES, response.toString());
                        setLanguageAdapter(response.toString());
                    }
                    break;
                case 4:
                    fillPlace(response);
                    break;
                case 7:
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
            e.printStackTrace();
        }
    }

    /**
     * The entered details go on the user from sign-up/login, which is then stored; that also
     * starts the preload service. The server's personal_info wins where it is returned.
     */
    private void onSaved(JSONObject response) throws Exception {
        user.setFirstName(etFirstName.getText().toString().trim());
        user.setMiddleName(etMiddleName.getText().toString().trim());
        user.setLastName(etLastName.getText().toString().trim());
        user.setDOB(etDOB.getText().toString().trim());
        user.setGender(selectedGender());
        user.setEmail(etEmail.getText().toString().trim());
        user.setAddress(etAddress.getText().toString().trim());
        user.setZipCode(etZipCode.getText().toString().trim());
        user.setCity(etCity.getText().toString().trim());
        user.setState(etState.getText().toString().trim());
        user.setDobVisibility(cbDOB.isChecked() ? "0" : "1");
        user.setGenderVisibility(cbGender.isChecked() ? "0" : "1");
        user.setIsChallenged(cbChallenged.isChecked() ? "1" : "0");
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
        String languages = languagesText();
        SharedPreferencesMethod.setString(this, SharedPreferencesMethod.LANGUAGES, languages.isEmpty() ? "" : languages + ",");
        if (response.has("profileStrength")) {
            String strength = response.getString("profileStrength").trim();
            SharedPreferencesMethod.setString(this, "profileStrength", strength.endsWith("%") ? strength : strength + "%");
        }
        SharedPreferencesMethod.setUserDetails(this, user);
        SharedPreferencesMethod.setInt(getApplicationContext(), "run", 5);

        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * ZIPCODES (prefix) and ZIPCODE (full pincode) both answer zipcodes[{zipcode, city, state}].
     * A full pincode with exactly one match fills the place at once.
     */
    private void showZipSuggestions(JSONObject response, boolean exact) throws Exception {
        if (!response.has("zipcodes")) {
            return;
        }
        JSONArray array = response.getJSONArray("zipcodes");
        String typed = etZipCode.getText().toString().trim();
        if (exact && array.length() == 1 && array.getJSONObject(0).optString("zipcode").equals(typed)) {
            fillPlace(array.getJSONObject(0));
            return;
        }
        zipSuggestions.clear();
        for (int i = 0; i < array.length(); i++) {
            String zip = array.getJSONObject(i).optString("zipcode");
            if (!zip.isEmpty() && !zipSuggestions.contains(zip)) {
                zipSuggestions.add(zip);
            }
        }
        zipAdapter = new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, new ArrayList<>(zipSuggestions));
        etZipCode.setAdapter(zipAdapter);
        if (!zipSuggestions.isEmpty() && etZipCode.hasFocus()) {
            etZipCode.showDropDown();
        }
    }

    /**
     * Fills city and state from a ZIPCODE_CLICKED reply (zipcodes[0] or the object itself).
     */
    private void fillPlace(JSONObject response) throws Exception {
        JSONObject place = response;
        if (response.has("zipcodes") && response.getJSONArray("zipcodes").length() > 0) {
            place = response.getJSONArray("zipcodes").getJSONObject(0);
        }
        if (place.has("city")) {
            etCity.setText(clean(place.getString("city")));
        }
        if (place.has("state")) {
            etState.setText(clean(place.getString("state")));
        }
    }
}
