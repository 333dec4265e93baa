package com.obriren.kotumb.app.Activity;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Adapter.EducationListAdapter;
import com.obriren.kotumb.app.Adapter.ProfessionListAdapter;
import com.obriren.kotumb.app.Adapter.RecomRecyclerViewAdapter;
import com.obriren.kotumb.app.Model.Education;
import com.obriren.kotumb.app.Model.Profession;
import com.obriren.kotumb.app.Model.Recommendations;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.ConvertBitmap;
import com.obriren.kotumb.app.Utility.ImgeCroper.Crop;
import com.obriren.kotumb.app.Utility.PermissionsUtils;
import com.obriren.kotumb.app.Utility.RequestParameters;
import com.obriren.kotumb.app.Utility.RotateImageCode;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Profile editor, opened from the profile tab with the tapped section's view id as "id"
 * (ll_personal_details, ll_organisation, ll_skill, ll_education, ll_recom, ll_aadhar or ivUser),
 * the profile JSON as "DATA" and the recommendations as "RECOMMENDATIONS". Without DATA (other
 * callers pass only the id), or after the profession/education screens saved something
 * (Constants.completeProfileActivity), the profile is fetched with PROFILE. Every save sets
 * Constants.fromProfile, which makes the profile tab reload.
 * getResponse codes: 0 = UPDATE_PROFILE_PIC, 1 = ADHAR_VERIFICATION, 2 = UPDATE_PERSONAL_INFO,
 * 3 = ZIPCODES, 4 = GET_SKILLS, 5 = ADD_SKILLS, 6 = ZIPCODE, 7 = PROFILE, 8 = SEND_OTP,
 * 9 = CHANGE_MOBILE, 10 = GET_LANGUAGE, 11 = ADD_DSKILLS, 12 = ZIPCODE_CLICKED, 20 = LOGOUT,
 * 40 = GET_INDUSTRIES.
 */
public class CompleteProfileActivity extends AppCompatActivity implements View.OnClickListener, IPickResult {

    public static final int REQUEST_CROP = 6709;
    private static final int REQUEST_SCAN_QR = 49374;

    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.etAdharCardNumberLayout)
    TextInputLayout etAdharCardNumberLayout;
    @BindView(R.id.etAdharCardNumber)
    EditText etAdharCardNumber;
    @BindView(R.id.etConfirmAdharCardNumberLayout)
    TextInputLayout etConfirmAdharCardNumberLayout;
    @BindView(R.id.etConfirmAdharCardNumber)
    EditText etConfirmAdharCardNumber;
    @BindView(R.id.etAdharNameLayout)
    TextInputLayout etAdharNameLayout;
    @BindView(R.id.etAdharName)
    EditText etAdharName;
    @BindView(R.id.etAdharDOBLayout)
    TextInputLayout etAdharDOBLayout;
    @BindView(R.id.etAdharDOB)
    EditText etAdharDOB;
    @BindView(R.id.cvEdit)
    CardView cvEdit;
    @BindView(R.id.etAdharFatherNameLayout)
    TextInputLayout etAdharFatherNameLayout;
    @BindView(R.id.etAdharFatherName)
    EditText etAdharFatherName;
    @BindView(R.id.etAdharPinLayout)
    TextInputLayout etAdharPinLayout;
    @BindView(R.id.etAdharPin)
    EditText etAdharPin;
    @BindView(R.id.cvAdharSave)
    CardView cvAdharSave;
    @BindView(R.id.tvAdharSave)
    TextView tvAdharSave;
    @BindView(R.id.pbAdharLoading)
    ProgressBar pbAdharLoading;
    @BindView(R.id.pbImageLoading)
    ProgressBar pbImageLoading;
    @BindView(R.id.ivQrCode)
    ImageView ivQrCode;
    @BindView(R.id.ivCamera)
    ImageView ivCamera;
    @BindView(R.id.ivChallenged)
    ImageView ivChallenged;
    @BindView(R.id.rvOrganisationList)
    RecyclerView rvOrganisationList;
    @BindView(R.id.cvAddProfession)
    CardView cvAddProfession;
    @BindView(R.id.cvAddEducation)
    CardView cvAddEducation;
    @BindView(R.id.rvEducationList)
    RecyclerView rvEducationList;
    @BindView(R.id.rvRecommendations)
    RecyclerView rvRecommendations;
    @BindView(R.id.tvRecom)
    TextView tvRecom;
    @BindView(R.id.maSkills)
    MultiAutoCompleteTextView maSkills;
    @BindView(R.id.maLanguageLayout)
    TextInputLayout maLanguageLayout;
    @BindView(R.id.maLanguage)
    MultiAutoCompleteTextView maLanguage;
    @BindView(R.id.maIndustries)
    AutoCompleteTextView maIndustries;
    @BindView(R.id.maIndustriesLayout)
    TextInputLayout maIndustriesLayout;
    @BindView(R.id.maDIndustries)
    AutoCompleteTextView maDIndustries;
    @BindView(R.id.maDIndustriesLayout)
    TextInputLayout maDIndustriesLayout;
    @BindView(R.id.maSkillsLayout)
    TextInputLayout maSkillsLayout;
    @BindView(R.id.etSkillsDes)
    EditText etSkillsDes;
    @BindView(R.id.etSkillsDesLayout)
    TextInputLayout etSkillsDesLayout;
    @BindView(R.id.maDSkills)
    MultiAutoCompleteTextView maDSkills;
    @BindView(R.id.maDSkillsLayout)
    TextInputLayout maDSkillsLayout;
    @BindView(R.id.etDSkillsDes)
    EditText etDSkillsDes;
    @BindView(R.id.etDSkillsDesLayout)
    TextInputLayout etDSkillsDesLayout;
    @BindView(R.id.cvSaveSkills)
    CardView cvSaveSkills;
    @BindView(R.id.cvSaveDSkills)
    CardView cvSaveDSkills;
    @BindView(R.id.tvSaveSkills)
    TextView tvSaveSkills;
    @BindView(R.id.tvSaveDSkills)
    TextView tvSaveDSkills;
    @BindView(R.id.tvWarning)
    TextView tvWarning;
    @BindView(R.id.ivDesired)
    ImageView ivDesired;
    @BindView(R.id.ivSkills)
    ImageView ivSkills;
    @BindView(R.id.ivIndustries)
    ImageView ivIndustries;
    @BindView(R.id.ivDIndustries)
    ImageView ivDIndustries;
    @BindView(R.id.ivLanguage)
    ImageView ivLanguage;
    @BindView(R.id.ivUser)
    ImageView ivUser;
    @BindView(R.id.rlChangeImage)
    RelativeLayout rlChangeImage;
    @BindView(R.id.tvUpdatePhone)
    TextView tvUpdatePhone;
    @BindView(R.id.adView)
    ImageView adView;
    @BindView(R.id.rlAdView)
    RelativeLayout rlAdView;
    @BindView(R.id.cbEmail)
    CheckBox cbEmail;
    @BindView(R.id.cbChallenged)
    CheckBox cbChallenged;
    @BindView(R.id.cbAddress)
    CheckBox cbAddress;
    @BindView(R.id.cbMobile)
    CheckBox cbMobile;
    @BindView(R.id.ivMobile)
    ImageView ivMobile;
    @BindView(R.id.ivAddress)
    ImageView ivAddress;
    @BindView(R.id.ivEmail)
    ImageView ivEmail;
    @BindView(R.id.cbDOB)
    CheckBox cbDOB;
    @BindView(R.id.ivDOB)
    ImageView ivDOB;
    @BindView(R.id.cbGender)
    CheckBox cbGender;
    @BindView(R.id.ivGender)
    ImageView ivGender;
    @BindView(R.id.cvAddMoreSkills)
    CardView cvAddMoreSkills;
    @BindView(R.id.cv_delete_acc)
    TextView cv_delete_acc;
    @BindView(R.id.cvAddMoreDSkills)
    CardView cvAddMoreDSkills;
    @BindView(R.id.llAddSkills)
    LinearLayout llAddSkills;
    @BindView(R.id.llAddDSkills)
    LinearLayout llAddDSkills;
    @BindView(R.id.nvcontainer)
    NestedScrollView nvcontainer;
    @BindView(R.id.etMiddleName)
    EditText etMiddleName;

    private LinearLayout llPictureSection, llPersonalSection, llOrganisationSection, llSkillSection,
            llEducationSection, llRecomSection, llAadharSection;
    private EditText etFirstName, etLastName, etDOB, etEmail, etAddress, etCity, etState, etHeadline, etSummary;
    private TextInputLayout etFirstNameLayout, etLastNameLayout, etDOBLayout, etEmailLayout, etZipCodeLayout;
    private AutoCompleteTextView etZipCode;
    private RadioGroup rgGender;
    private TextView tvGenderError;
    private TextView tvMobile;
    private CardView cvSavePersonal;
    private TextView tvSavePersonal;
    private ProgressBar pbPersonalLoading;

    private int section;
    private JSONObject profile = new JSONObject();
    private JSONArray recommendations = new JSONArray();
    private ProfessionListAdapter professionListAdapter;
    private EducationListAdapter educationListAdapter;
    private final List<String> skillCatalog = new ArrayList<>();
    private final List<String> zipSuggestions = new ArrayList<>();
    private String zipSetByCode = "";
    private ViewTooltip tooltip;

    private String newMobile = "";
    private String otp = "";
    private AlertDialog otpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeLocale(SharedPreferencesMethod.getDefaultLanguage(this));
        setContentView(R.layout.activity_complete_profile);
        ButterKnife.bind(this);

        initView();
        initToolbar();
        setClickListeners();
        loadCatalogs();

        Constants.completeProfileActivity = false;
        String data = getIntent().getStringExtra("DATA");
        if (data != null && !data.trim().isEmpty() && !data.trim().equals("{}")) {
            try {
                profile = new JSONObject(data);
                if (getIntent().hasExtra("RECOMMENDATIONS")) {
                    recommendations = new JSONArray(getIntent().getStringExtra("RECOMMENDATIONS"));
                }
                fillProfile();
            } catch (Exception e) {
                e.printStackTrace();
                requestProfile();
            }
        } else {
            fillFromStoredUser();
            requestProfile();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_RECEIVED");
        ContextCompat.registerReceiver(this, adReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void changeLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profession and education screens raise this after a save; their entries are then
        // reloaded from the server.
        if (Constants.completeProfileActivity) {
            Constants.completeProfileActivity = false;
            Constants.fromProfile = true;
            requestProfile();
        }
    }

    @Override
    protected void onDestroy() {
        if (adReceiver != null) {
            unregisterReceiver(adReceiver);
            adReceiver = null;
        }
        super.onDestroy();
    }

    private void initView() {
        llPictureSection = findViewById(R.id.llPictureSection);
        llPersonalSection = findViewById(R.id.llPersonalSection);
        llOrganisationSection = findViewById(R.id.llOrganisationSection);
        llSkillSection = findViewById(R.id.llSkillSection);
        llEducationSection = findViewById(R.id.llEducationSection);
        llRecomSection = findViewById(R.id.llRecomSection);
        llAadharSection = findViewById(R.id.llAadharSection);
        etFirstName = findViewById(R.id.etFirstName);
        etFirstNameLayout = findViewById(R.id.etFirstNameLayout);
        etLastName = findViewById(R.id.etLastName);
        etLastNameLayout = findViewById(R.id.etLastNameLayout);
        etDOB = findViewById(R.id.etDOB);
        etDOBLayout = findViewById(R.id.etDOBLayout);
        rgGender = findViewById(R.id.rgGender);
        tvGenderError = findViewById(R.id.tvGenderError);
        etEmail = findViewById(R.id.etEmail);
        etEmailLayout = findViewById(R.id.etEmailLayout);
        tvMobile = findViewById(R.id.tvMobile);
        etAddress = findViewById(R.id.etAddress);
        etZipCode = findViewById(R.id.etZipCode);
        etZipCodeLayout = findViewById(R.id.etZipCodeLayout);
        etCity = findViewById(R.id.etCity);
        etState = findViewById(R.id.etState);
        etHeadline = findViewById(R.id.etHeadline);
        etSummary = findViewById(R.id.etSummary);
        cvSavePersonal = findViewById(R.id.cvSavePersonal);
        tvSavePersonal = findViewById(R.id.tvSavePersonal);
        pbPersonalLoading = findViewById(R.id.pbPersonalLoading);

        section = getIntent().getIntExtra("id", R.id.ll_personal_details);
        showSection();

        rvOrganisationList.setLayoutManager(new LinearLayoutManager(this));
        rvOrganisationList.setNestedScrollingEnabled(false);
        rvEducationList.setLayoutManager(new LinearLayoutManager(this));
        rvEducationList.setNestedScrollingEnabled(false);
        rvRecommendations.setLayoutManager(new LinearLayoutManager(this));
        rvRecommendations.setNestedScrollingEnabled(false);

        maLanguage.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        maLanguage.setThreshold(1);
        maSkills.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        maSkills.setThreshold(1);
        maDSkills.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        maDSkills.setThreshold(1);
        maIndustries.setThreshold(1);
        maDIndustries.setThreshold(1);

        rlAdView.setVisibility(View.GONE);
        tvWarning.setVisibility(View.GONE);
        cvEdit.setVisibility(View.GONE);
        pbAdharLoading.setVisibility(View.GONE);
        pbImageLoading.setVisibility(View.GONE);
        pbPersonalLoading.setVisibility(View.GONE);

        setZipWatcher();
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tvGenderError.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the tapped section is shown; the picture goes with the personal details.
     */
    private void showSection() {
        llPictureSection.setVisibility(View.GONE);
        llPersonalSection.setVisibility(View.GONE);
        llOrganisationSection.setVisibility(View.GONE);
        llSkillSection.setVisibility(View.GONE);
        llEducationSection.setVisibility(View.GONE);
        llRecomSection.setVisibility(View.GONE);
        llAadharSection.setVisibility(View.GONE);
        int title;
        if (section == R.id.ivUser) {
            llPictureSection.setVisibility(View.VISIBLE);
            title = R.string.scr_a_profile_picture_title;
        } else if (section == R.id.ll_organisation) {
            llOrganisationSection.setVisibility(View.VISIBLE);
            title = R.string.profile_professional_title;
        } else if (section == R.id.ll_skill) {
            llSkillSection.setVisibility(View.VISIBLE);
            title = R.string.scr_a_skills_title;
        } else if (section == R.id.ll_education) {
            llEducationSection.setVisibility(View.VISIBLE);
            title = R.string.profile_education_title;
        } else if (section == R.id.ll_recom) {
            llRecomSection.setVisibility(View.VISIBLE);
            title = R.string.scr_a_recommendations_title;
        } else if (section == R.id.ll_aadhar) {
            llAadharSection.setVisibility(View.VISIBLE);
            title = R.string.scr_a_aadhaar_title;
        } else {
            section = R.id.ll_personal_details;
            llPictureSection.setVisibility(View.VISIBLE);
            llPersonalSection.setVisibility(View.VISIBLE);
            title = R.string.scr_a_personal_details_title;
        }
        header.setText(getResources().getString(title));
        nvcontainer.scrollTo(0, 0);
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setClickListeners() {
        View[] views = {rlChangeImage, ivCamera, etDOB, tvUpdatePhone, cvSavePersonal, cv_delete_acc,
                cvAddProfession, cvAddEducation, cvSaveSkills, cvSaveDSkills, cvAddMoreSkills, cvAddMoreDSkills,
                cvAdharSave, cvEdit, ivQrCode, etAdharDOB,
                ivAddress, ivEmail, ivMobile, ivDOB, ivGender, ivChallenged, ivLanguage,
                ivSkills, ivDesired, ivIndustries, ivDIndustries};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    // ---------------------------------------------------------------- lookup lists

    /**
     * Skills, industries and languages come from the preload service's cache, or are requested
     * when it is empty.
     */
    private void loadCatalogs() {
        String skills = SharedPreferencesMethod.getString(this, "SKILLS");
        String industries = SharedPreferencesMethod.getString(this, "INDUSTRIES");
        String languages = SharedPreferencesMethod.getString(this, SharedPreferencesMethod.ALL_LANGUAGES);
        setSkillAdapter(skills);
        setIndustryAdapter(industries);
        setLanguageAdapter(languages);
        if (!Utility.isConnectingToInternet(this)) {
            return;
        }
        if (skills.isEmpty()) {
            API.sendRequestToServerGET(this, API.GET_SKILLS, API.GET_SKILLS);
        }
        if (industries.isEmpty()) {
            API.sendRequestToServerGET(this, API.GET_INDUSTRIES, API.GET_INDUSTRIES);
        }
        if (languages.isEmpty()) {
            API.sendRequestToServerGET(this, API.GET_LANGUAGE, API.GET_LANGUAGE);
        }
    }

    private static List<String> namesOf(String cached, String arrayKey, String itemKey) {
        List<String> names = new ArrayList<>();
        try {
            if (cached == null || cached.isEmpty()) {
                return names;
            }
            JSONObject object = new JSONObject(cached);
            if (!object.has(arrayKey)) {
                return names;
            }
            JSONArray array = object.getJSONArray(arrayKey);
            for (int i = 0; i < array.length(); i++) {
                String name = array.getJSONObject(i).optString(itemKey).trim();
                if (!name.isEmpty() && !names.contains(name)) {
                    names.add(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    private void setSkillAdapter(String cached) {
        List<String> names = namesOf(cached, "skills", "skill");
        skillCatalog.clear();
        skillCatalog.addAll(names);
        maSkills.setAdapter(new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, names));
        maDSkills.setAdapter(new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, names));
    }

    private void setIndustryAdapter(String cached) {
        List<String> names = namesOf(cached, "industries", "sector");
        maIndustries.setAdapter(new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, names));
        maDIndustries.setAdapter(new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, names));
    }

    private void setLanguageAdapter(String cached) {
        List<String> names = namesOf(cached, "all_languages", "language");
        maLanguage.setAdapter(new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, names));
    }

    // ---------------------------------------------------------------- profile data

    private void requestProfile() {
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(nvcontainer, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> input = new HashMap<>();
        input.put("userid", "" + SharedPreferencesMethod.getUserId(this));
        input.put("viewerid", "" + SharedPreferencesMethod.getUserId(this));
        API.sendRequestToServerPOST_PARAM(this, API.PROFILE, input);
    }

    /**
     * Until the profile arrives, the personal fields show the stored user.
     */
    private void fillFromStoredUser() {
        User user = SharedPreferencesMethod.getUserInfo(this);
        etFirstName.setText(clean(user.getOnlyFirstName()));
        etMiddleName.setText(clean(user.getMiddleName()));
        etLastName.setText(clean(user.getLastName()));
        etDOB.setText(clean(user.getDOB()));
        etEmail.setText(clean(user.getEmail()));
        tvMobile.setText(clean(SharedPreferencesMethod.getString(this, "mobileNumber")));
        etAddress.setText(clean(user.getAddress()));
        zipSetByCode = clean(user.getZipCode());
        etZipCode.setText(zipSetByCode);
        etCity.setText(clean(user.getCity()));
        etState.setText(clean(user.getState()));
        etHeadline.setText(clean(user.getProfileHeadline()));
        etSummary.setText(clean(user.getProfileSummary()));
        checkGender(clean(user.getGender()));
        cbDOB.setChecked(!"1".equals(user.getDobVisibility()));
        cbGender.setChecked(!"1".equals(user.getGenderVisibility()));
        cbEmail.setChecked(!"1".equals(user.getEmailVisibility()));
        cbMobile.setChecked(!"1".equals(user.getMobileVisibility()));
        cbAddress.setChecked(!"1".equals(user.getAddressVisibility()));
        cbChallenged.setChecked("1".equals(user.getIsChallenged()));
        setLanguagesText(SharedPreferencesMethod.getString(this, SharedPreferencesMethod.LANGUAGES));
        showAvatar(user.getAvatar());
    }

    private static String clean(String value) {
        if (value == null || value.trim().equalsIgnoreCase("null")) {
            return "";
        }
        return value.trim();
    }

    private void checkGender(String gender) {
        if (gender.equalsIgnoreCase("male") || gender.equalsIgnoreCase("m")) {
            rgGender.check(R.id.rbMale);
        } else if (gender.equalsIgnoreCase("female") || gender.equalsIgnoreCase("f")) {
            rgGender.check(R.id.rbFemale);
        } else if (!gender.isEmpty()) {
            rgGender.check(R.id.rbOther);
        }
    }

    private void setLanguagesText(String languages) {
        String text = clean(languages);
        maLanguage.setText(text.isEmpty() || text.endsWith(",") ? text : text + ",");
    }

    private void showAvatar(String avatar) {
        String name = Constants.avatar != null && !Constants.avatar.isEmpty() ? Constants.avatar : clean(avatar);
        new AQuery(this).id(ivUser).image(API.imageUrl + name, true, true, 300, R.drawable.default_profile);
    }

    /**
     * Fills every section from the profile object (as the profile tab received it) and the
     * recommendations array.
     */
    private void fillProfile() {
        try {
            if (profile.has("userdata")) {
                JSONObject userdata = profile.getJSONObject("userdata");
                tvMobile.setText(clean(userdata.optString("mobileNumber")));
                // Only normal users ("KU1") have skills.
                boolean normalUser = !userdata.has("role") || userdata.getString("role").equalsIgnoreCase("KU1");
                llAddSkills.setVisibility(normalUser ? View.VISIBLE : View.GONE);
                llAddDSkills.setVisibility(normalUser ? View.VISIBLE : View.GONE);
                if (!normalUser) {
                    tvWarning.setText(getResources().getString(R.string.scr_a_skills_not_allowed));
                    tvWarning.setVisibility(View.VISIBLE);
                } else {
                    tvWarning.setVisibility(View.GONE);
                }
            }
            if (profile.has("personal_info")) {
                fillPersonal(profile.getJSONObject("personal_info"));
            }
            if (profile.has("adhaar_info")) {
                fillAadhaar(profile.getJSONObject("adhaar_info"));
            }
            fillProfessions();
            fillEducations();
            fillSkills();
            fillRecommendations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillPersonal(JSONObject info) {
        etFirstName.setText(clean(info.optString("firstName")));
        etMiddleName.setText(clean(info.optString("middleName")));
        etLastName.setText(clean(info.optString("lastName")));
        etDOB.setText(clean(info.optString("dateOfBirth")));
        checkGender(clean(info.optString("gender")));
        etEmail.setText(clean(info.optString("email")));
        etAddress.setText(clean(info.optString("address")));
        zipSetByCode = clean(info.optString("zipcode"));
        etZipCode.setText(zipSetByCode);
        etCity.setText(clean(info.optString("city")));
        etState.setText(clean(info.optString("state")));
        etHeadline.setText(clean(info.optString("profileHeadline")));
        etSummary.setText(clean(info.optString("profileSummary")));
        // "0" is visible to others.
        cbEmail.setChecked(!"1".equals(info.optString("emailVisibility")));
        cbMobile.setChecked(!"1".equals(info.optString("mobileVisibility")));
        cbAddress.setChecked(!"1".equals(info.optString("addressVisibility")));
        cbDOB.setChecked(!"1".equals(info.optString("dobVisibility")));
        cbGender.setChecked(!"1".equals(info.optString("genderVisibility")));
        cbChallenged.setChecked("1".equals(info.optString("isChallenged")));
        etSkillsDes.setText(clean(info.optString("skillDescription")));
        etDSkillsDes.setText(clean(info.optString("interests")));
        setLanguagesText(SharedPreferencesMethod.getString(this, SharedPreferencesMethod.LANGUAGES));
        showAvatar(info.optString("avatar"));
    }

    /**
     * A verified Aadhaar ("verificationStatus" 1) is shown read-only until Edit is tapped.
     */
    private void fillAadhaar(JSONObject info) {
        String number = clean(info.optString("aadharNumber"));
        etAdharCardNumber.setText(number);
        etConfirmAdharCardNumber.setText(number);
        etAdharName.setText(clean(info.optString("nameOnAadhar")));
        etAdharFatherName.setText(clean(info.optString("fatherName")));
        etAdharDOB.setText(clean(info.optString("dateOfBirth")));
        etAdharPin.setText(clean(info.optString("zipcode")));
        boolean verified = "1".equals(clean(info.optString("verificationStatus")));
        setAadhaarEditable(!verified);
        cvEdit.setVisibility(verified ? View.VISIBLE : View.GONE);
        tvAdharSave.setText(getResources().getString(verified ? R.string.scr_a_aadhaar_verified : R.string.scr_a_aadhaar_verify));
    }

    private void setAadhaarEditable(boolean editable) {
        EditText[] fields = {etAdharCardNumber, etConfirmAdharCardNumber, etAdharName, etAdharDOB, etAdharFatherName, etAdharPin};
        for (EditText field : fields) {
            field.setEnabled(editable);
        }
        cvAdharSave.setClickable(editable);
        ivQrCode.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    private void fillProfessions() throws Exception {
        Constants.professionList.clear();
        if (profile.has("work_experience")) {
            JSONArray array = profile.getJSONArray("work_experience");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Profession profession = new Profession();
                profession.setId(object.optString("id"));
                profession.setCompanyName(object.optString("organizationName"));
                profession.setProfessionName(object.optString("organizationRole"));
                profession.setYearFrom(object.optString("yearFrom"));
                profession.setYearTo(object.optString("yearTo"));
                profession.setDescription(object.optString("description"));
                profession.setIsCurrent(object.optString("isCurrent"));
                if (object.has("organizationIndustry")) {
                    profession.setSector(object.getString("organizationIndustry"));
                }
                Constants.professionList.add(profession);
            }
        }
        professionListAdapter = new ProfessionListAdapter(this, Constants.professionList);
        professionListAdapter.menu = true;
        rvOrganisationList.setAdapter(professionListAdapter);
    }

    private void fillEducations() throws Exception {
        Constants.educationsList.clear();
        if (profile.has("education_details")) {
            JSONArray array = profile.getJSONArray("education_details");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Education education = new Education();
                education.setId(object.optString("id"));
                education.setCourse(object.optString("course"));
                education.setSchool(object.optString("school"));
                education.setYearOfPassing(object.optString("year"));
                education.setDetails(object.optString("description"));
                Constants.educationsList.add(education);
            }
        }
        educationListAdapter = new EducationListAdapter(this, Constants.educationsList);
        educationListAdapter.menu = true;
        rvEducationList.setAdapter(educationListAdapter);
    }

    private void fillSkills() throws Exception {
        maSkills.setText(skillsText("user_cskills"));
        maDSkills.setText(skillsText("user_dskills"));
    }

    private String skillsText(String key) throws Exception {
        StringBuilder builder = new StringBuilder();
        if (profile.has(key)) {
            JSONArray array = profile.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                String skill = array.getJSONObject(i).optString("skill").trim();
                if (!skill.isEmpty()) {
                    builder.append(skill).append(", ");
                }
            }
        }
        return builder.toString();
    }

    /**
     * The owner sees every recommendation with a switch that shows or hides it on the profile
     * (RECOM_STATUS_CHANGE, sent by the adapter).
     */
    private void fillRecommendations() throws Exception {
        List<Recommendations> list = new ArrayList<>();
        for (int i = 0; i < recommendations.length(); i++) {
            JSONObject object = recommendations.getJSONObject(i);
            User author = new User();
            author.setFirstName(object.optString("firstName"));
            author.setMiddleName(object.optString("middleName"));
            author.setLastName(object.optString("lastName"));
            author.setAvatar(object.optString("avatar"));
            author.setUserId(object.optString("userId"));
            author.setProfileHeadline(object.optString("profileHeadline"));
            author.setProfileSummary(object.optString("profileSummary"));
            author.setCity(object.optString("city"));
            author.setState(object.optString("state"));
            author.setUserInfo(object.toString());
            Recommendations recommendation = new Recommendations();
            recommendation.setUser(author);
            recommendation.setRecomId(object.optString("id"));
            recommendation.setDescription(object.optString("description"));
            recommendation.setStatus(object.optString("status"));
            list.add(recommendation);
        }
        RecomRecyclerViewAdapter adapter = new RecomRecyclerViewAdapter(rvRecommendations, this, list);
        adapter.setShowSwitch(true);
        rvRecommendations.setAdapter(adapter);
        tvRecom.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        tvRecom.setText(getResources().getString(R.string.scr_a_no_recommendations));
    }

    // ---------------------------------------------------------------- clicks

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlChangeImage || id == R.id.ivCamera) {
            pickImage();
        } else if (id == R.id.etDOB) {
            pickDate(etDOB, etDOBLayout);
        } else if (id == R.id.etAdharDOB) {
            pickDate(etAdharDOB, etAdharDOBLayout);
        } else if (id == R.id.tvUpdatePhone) {
            showChangeMobileDialog();
        } else if (id == R.id.cvSavePersonal) {
            savePersonal();
        } else if (id == R.id.cv_delete_acc) {
            // DELETE_ACC replies are routed to the home screen only, so the home screen runs the
            // deletion.
            Intent intent = new Intent(this, HomeScreenActivity.class);
            intent.putExtra("delete_account", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else if (id == R.id.cvAddProfession) {
            startActivity(new Intent(this, ProfessionActivity.class));
        } else if (id == R.id.cvAddEducation) {
            startActivity(new Intent(this, EducationActivity.class));
        } else if (id == R.id.cvSaveSkills) {
            saveSkills();
        } else if (id == R.id.cvSaveDSkills) {
            saveDesiredSkills();
        } else if (id == R.id.cvAddMoreSkills) {
            addMore(maSkills);
        } else if (id == R.id.cvAddMoreDSkills) {
            addMore(maDSkills);
        } else if (id == R.id.cvAdharSave) {
            saveAadhaar();
        } else if (id == R.id.cvEdit) {
            setAadhaarEditable(true);
            cvEdit.setVisibility(View.GONE);
            tvAdharSave.setText(getResources().getString(R.string.scr_a_aadhaar_verify));
        } else if (id == R.id.ivQrCode) {
            scanAadhaarQr();
        } else if (id == R.id.ivAddress) {
            showToolTip(v, getResources().getString(R.string.address_visibility_helptext));
        } else if (id == R.id.ivEmail) {
            showToolTip(v, getResources().getString(R.string.Email_visibility_helptext));
        } else if (id == R.id.ivMobile) {
            showToolTip(v, getResources().getString(R.string.mobile_visibility_helptext));
        } else if (id == R.id.ivDOB) {
            showToolTip(v, getResources().getString(R.string.scr_a_dob_visibility_helptext));
        } else if (id == R.id.ivGender) {
            showToolTip(v, getResources().getString(R.string.scr_a_gender_visibility_helptext));
        } else if (id == R.id.ivChallenged) {
            showToolTip(v, getResources().getString(R.string.scr_a_challenged_helptext));
        } else if (id == R.id.ivLanguage) {
            showToolTip(v, getResources().getString(R.string.scr_a_language_helptext));
        } else if (id == R.id.ivSkills) {
            showToolTip(v, getResources().getString(R.string.scr_a_skills_helptext));
        } else if (id == R.id.ivDesired) {
            showToolTip(v, getResources().getString(R.string.scr_a_desired_skills_helptext));
        } else if (id == R.id.ivIndustries) {
            showToolTip(v, getResources().getString(R.string.scr_a_industries_helptext));
        } else if (id == R.id.ivDIndustries) {
            showToolTip(v, getResources().getString(R.string.scr_a_desired_industries_helptext));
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

    /**
     * Puts the cursor after the last entered skill, ready for another one, and opens the list.
     */
    private void addMore(MultiAutoCompleteTextView field) {
        String text = field.getText().toString().trim();
        if (!text.isEmpty() && !text.endsWith(",")) {
            field.setText(text + ", ");
        }
        field.requestFocus();
        field.setSelection(field.getText().length());
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }

    private void pickDate(final EditText target, final TextInputLayout layout) {
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            if (!target.getText().toString().trim().isEmpty()) {
                calendar.setTime(format.parse(target.getText().toString().trim()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                target.setText(format.format(picked.getTime()));
                layout.setErrorEnabled(false);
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

    private static String joined(String text) {
        StringBuilder builder = new StringBuilder();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(part.trim());
            }
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------- personal details

    private String selectedGender() {
        int checked = rgGender.getCheckedRadioButtonId();
        if (checked == R.id.rbMale) {
            return "Male";
        } else if (checked == R.id.rbFemale) {
            return "Female";
        } else if (checked == R.id.rbOther) {
            return "Other";
        }
        return "";
    }

    private boolean validatePersonal() {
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

    private void savePersonal() {
        if (!validatePersonal()) {
            return;
        }
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(cvSavePersonal, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(RequestParameters.USERID, "" + SharedPreferencesMethod.getUserId(this));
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
        params.put(RequestParameters.PROFILE_HEADLINE, etHeadline.getText().toString().trim());
        params.put(RequestParameters.PROFILE_SUMMERY, etSummary.getText().toString().trim());
        params.put(RequestParameters.LANGUAGE, joined(maLanguage.getText().toString()));
        // "0" = visible to others, as the profile's *Visibility fields.
        params.put(RequestParameters.SHOW_EMAIL, cbEmail.isChecked() ? "0" : "1");
        params.put(RequestParameters.SHOW_MOBILE, cbMobile.isChecked() ? "0" : "1");
        params.put(RequestParameters.SHOW_ADDRESS, cbAddress.isChecked() ? "0" : "1");
        params.put(RequestParameters.SHOW_DOB, cbDOB.isChecked() ? "0" : "1");
        params.put(RequestParameters.SHOW_GENDER, cbGender.isChecked() ? "0" : "1");
        params.put(RequestParameters.IS_CHALLENGED, cbChallenged.isChecked() ? "1" : "0");
        setSavingPersonal(true);
        API.sendRequestToServerPOST_PARAM(this, API.UPDATE_PERSONAL_INFO, params);
    }

    private void setSavingPersonal(boolean saving) {
        cvSavePersonal.setClickable(!saving);
        tvSavePersonal.setVisibility(saving ? View.GONE : View.VISIBLE);
        pbPersonalLoading.setVisibility(saving ? View.VISIBLE : View.GONE);
    }

    /**
     * The stored user is updated with the saved details, so screens reading it agree at once.
     */
    private void onPersonalSaved() {
        User user = SharedPreferencesMethod.getUserInfo(this);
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
        user.setProfileHeadline(etHeadline.getText().toString().trim());
        user.setProfileSummary(etSummary.getText().toString().trim());
        user.setEmailVisibility(cbEmail.isChecked() ? "0" : "1");
        user.setMobileVisibility(cbMobile.isChecked() ? "0" : "1");
        user.setAddressVisibility(cbAddress.isChecked() ? "0" : "1");
        user.setDobVisibility(cbDOB.isChecked() ? "0" : "1");
        user.setGenderVisibility(cbGender.isChecked() ? "0" : "1");
        user.setIsChallenged(cbChallenged.isChecked() ? "1" : "0");
        if (Constants.avatar != null && !Constants.avatar.isEmpty()) {
            user.setAvatar(Constants.avatar);
        }
        SharedPreferencesMethod.setUserInfo(this, user);
        String languages = joined(maLanguage.getText().toString());
        SharedPreferencesMethod.setString(this, SharedPreferencesMethod.LANGUAGES, languages.isEmpty() ? "" : languages + ",");
        Constants.fromProfile = true;
        Utils.showPopup(this, getResources().getString(R.string.success_text));
    }

    private void setZipWatcher() {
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
                if (!Utility.isConnectingToInternet(CompleteProfileActivity.this)) {
                    return;
                }
                // Three digits start the suggestions; a full pincode is looked up directly.
                if (zip.length() == 6) {
                    API.sendRequestToServerGET(CompleteProfileActivity.this, API.ZIPCODE + zip, API.ZIPCODE);
                } else if (zip.length() >= 3) {
                    API.sendRequestToServerGET(CompleteProfileActivity.this, API.ZIPCODES + zip, API.ZIPCODES);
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
                if (Utility.isConnectingToInternet(CompleteProfileActivity.this)) {
                    API.sendRequestToServerGET(CompleteProfileActivity.this, API.ZIPCODE_CLICKED + zip, API.ZIPCODE_CLICKED);
                }
            }
        });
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
        etZipCode.setAdapter(new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, new ArrayList<>(zipSuggestions)));
        if (!zipSuggestions.isEmpty() && etZipCode.hasFocus()) {
            etZipCode.showDropDown();
        }
    }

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

    // ---------------------------------------------------------------- skills

    /**
     * Current skills: catalog skills go as current_skills, the others as current_custom_skills_,
     * with the current industry and the skills description.
     */
    private void saveSkills() {
        String skills = joined(maSkills.getText().toString());
        if (skills.isEmpty()) {
            enableError(maSkillsLayout, getResources().getString(R.string.scr_a_skills_empty_input));
            return;
        }
        maSkillsLayout.setErrorEnabled(false);
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(cvSaveSkills, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        StringBuilder known = new StringBuilder();
        StringBuilder custom = new StringBuilder();
        for (String skill : skills.split(", ")) {
            StringBuilder target = skillCatalog.contains(skill) ? known : custom;
            if (target.length() > 0) {
                target.append(", ");
            }
            target.append(skill);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(RequestParameters.USERID, "" + SharedPreferencesMethod.getUserId(this));
        params.put(RequestParameters.CURRENT_SKILLS, known.toString());
        params.put(RequestParameters.CURRENT_CUSTOM_SKILLS, custom.toString());
        params.put(RequestParameters.CURRENT_INDUSTRIES, maIndustries.getText().toString().trim());
        params.put(RequestParameters.DESCRIPTION, etSkillsDes.getText().toString().trim());
        cvSaveSkills.setClickable(false);
        tvSaveSkills.setEnabled(false);
        API.sendRequestToServerPOST_PARAM(this, API.ADD_SKILLS, params);
    }

    /**
     * Desired skills with the desired industry ("sector") and the interests text.
     */
    private void saveDesiredSkills() {
        String skills = joined(maDSkills.getText().toString());
        if (skills.isEmpty()) {
            enableError(maDSkillsLayout, getResources().getString(R.string.scr_a_skills_empty_input));
            return;
        }
        maDSkillsLayout.setErrorEnabled(false);
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(cvSaveDSkills, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(RequestParameters.USERID, "" + SharedPreferencesMethod.getUserId(this));
        params.put(RequestParameters.DESIRED_SKILLS, skills);
        params.put(RequestParameters.SECTOR, maDIndustries.getText().toString().trim());
        params.put(RequestParameters.INTEREST, etDSkillsDes.getText().toString().trim());
        cvSaveDSkills.setClickable(false);
        tvSaveDSkills.setEnabled(false);
        API.sendRequestToServerPOST_PARAM(this, API.ADD_DSKILLS, params);
    }

    // ---------------------------------------------------------------- Aadhaar

    private boolean validateAadhaar() {
        boolean ok = true;
        String number = etAdharCardNumber.getText().toString().trim();
        if (!number.matches("\\d{12}")) {
            enableError(etAdharCardNumberLayout, getResources().getString(R.string.scr_a_aadhaar_number_invalid));
            ok = false;
        } else {
            etAdharCardNumberLayout.setErrorEnabled(false);
        }
        if (!etConfirmAdharCardNumber.getText().toString().trim().equals(number)) {
            enableError(etConfirmAdharCardNumberLayout, getResources().getString(R.string.scr_a_aadhaar_number_mismatch));
            ok = false;
        } else {
            etConfirmAdharCardNumberLayout.setErrorEnabled(false);
        }
        if (etAdharName.getText().toString().trim().isEmpty()) {
            enableError(etAdharNameLayout, getResources().getString(R.string.scr_a_aadhaar_name_empty));
            ok = false;
        } else {
            etAdharNameLayout.setErrorEnabled(false);
        }
        String pin = etAdharPin.getText().toString().trim();
        if (!pin.isEmpty() && pin.length() != 6) {
            enableError(etAdharPinLayout, getResources().getString(R.string.zipcode_incorrect_input_maxlength));
            ok = false;
        } else {
            etAdharPinLayout.setErrorEnabled(false);
        }
        return ok;
    }

    private void saveAadhaar() {
        if (!validateAadhaar()) {
            return;
        }
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(cvAdharSave, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(RequestParameters.USERID, "" + SharedPreferencesMethod.getUserId(this));
        params.put(RequestParameters.ADHAR_NUMBER, etAdharCardNumber.getText().toString().trim());
        params.put(RequestParameters.CONFIRM_ADHAR_NUMBER, etConfirmAdharCardNumber.getText().toString().trim());
        params.put(RequestParameters.NAME_ADHAR, etAdharName.getText().toString().trim());
        params.put(RequestParameters.DATEOFBIRTH, etAdharDOB.getText().toString().trim());
        params.put(RequestParameters.FATHER_NAME, etAdharFatherName.getText().toString().trim());
        params.put(RequestParameters.PINCODE, etAdharPin.getText().toString().trim());
        cvAdharSave.setClickable(false);
        tvAdharSave.setVisibility(View.GONE);
        pbAdharLoading.setVisibility(View.VISIBLE);
        API.sendRequestToServerPOST_PARAM(this, API.ADHAR_VERIFICATION, params);
    }

    /**
     * The Aadhaar card's QR code is read with an installed barcode scanner app; without one the
     * user is told so.
     */
    private void scanAadhaarQr() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(intent, REQUEST_SCAN_QR);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(ivQrCode, getResources().getString(R.string.scr_a_no_scanner), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The Aadhaar QR code holds one XML element whose attributes are uid (number), name, co (care
     * of, e.g. "S/O name"), dob (dd/MM/yyyy or yyyy-MM-dd) or yob, and pc (pincode).
     */
    private void fillFromAadhaarQr(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getAttributeValue(null, "uid") != null) {
                    String uid = parser.getAttributeValue(null, "uid");
                    etAdharCardNumber.setText(uid);
                    etConfirmAdharCardNumber.setText(uid);
                    setIfPresent(etAdharName, parser.getAttributeValue(null, "name"));
                    setIfPresent(etAdharPin, parser.getAttributeValue(null, "pc"));
                    String careOf = parser.getAttributeValue(null, "co");
                    if (careOf != null) {
                        int colon = careOf.indexOf(':');
                        setIfPresent(etAdharFatherName, colon >= 0 ? careOf.substring(colon + 1).trim() : careOf.replaceFirst("^[A-Za-z]/[Oo]\\s*", "").trim());
                    }
                    String dob = parser.getAttributeValue(null, "dob");
                    if (dob != null && dob.matches("\\d{2}/\\d{2}/\\d{4}")) {
                        dob = dob.substring(6) + "-" + dob.substring(3, 5) + "-" + dob.substring(0, 2);
                    }
                    setIfPresent(etAdharDOB, dob);
                    return;
                }
                event = parser.next();
            }
            Snackbar.make(ivQrCode, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(ivQrCode, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
        }
    }

    private static void setIfPresent(EditText field, String value) {
        if (value != null && !value.trim().isEmpty()) {
            field.setText(value.trim());
        }
    }

    // ---------------------------------------------------------------- picture

    /**
     * Same picker as the group screens: gallery or camera, then a square crop.
     */
    private void pickImage() {
        try {
            PickSetup setup = new PickSetup()
                    .setTitle(getResources().getString(R.string.scr_a_choose_profile_picture))
                    .setTitleColor(getResources().getColor(R.color.textColor))
                    .setProgressText(getResources().getString(R.string.app_please_wait_text))
                    .setProgressTextColor(getResources().getColor(R.color.textColor))
                    .setCancelText(getResources().getString(R.string.cancel_btn_text))
                    .setCancelTextColor(getResources().getColor(R.color.colorPrimary))
                    .setButtonTextColor(getResources().getColor(R.color.textColor))
                    .setDimAmount(0.3f)
                    .setFlip(true)
                    .setMaxSize(500)
                    .setPickTypes(EPickType.GALLERY, EPickType.CAMERA)
                    .setCameraButtonText(getResources().getString(R.string.app_camera_btn_text))
                    .setGalleryButtonText(getResources().getString(R.string.app_gallery_btn_text))
                    .setButtonOrientationInt(LinearLayout.HORIZONTAL)
                    .setSystemDialog(false)
                    .setGalleryIcon(R.mipmap.gallery_colored)
                    .setCameraIcon(R.mipmap.camera_colored)
                    .setIconGravityInt(Gravity.LEFT);
            // Missing permissions are requested with code 2; the picker opens again once granted.
            if (PermissionsUtils.getInstance(this).requiredPermissionsGranted(this)) {
                PickImageDialog.build(setup).setOnPickResult(this).show(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (PermissionsUtils.getInstance(this).areAllPermissionsGranted(grantResults)) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPickResult(PickResult r) {
        if (r.getError() == null) {
            try {
                Uri destination = Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "kotumb_profile.jpeg"));
                Crop.of(r.getUri(), destination).asSquare().start(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utils.showPopup(this, r.getError().getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode != RESULT_OK || result == null) {
            super.onActivityResult(requestCode, resultCode, result);
            return;
        }
        if (requestCode == REQUEST_CROP) {
            uploadPicture(Crop.getOutput(result));
            return;
        }
        if (requestCode == REQUEST_SCAN_QR) {
            String contents = result.getStringExtra("SCAN_RESULT");
            if (contents != null) {
                fillFromAadhaarQr(contents);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    /**
     * The cropped picture is transformed and rotated as on the group screens, shown at once and
     * sent as a base64 data URI in "avatar".
     */
    private void uploadPicture(Uri uri) {
        try {
            Bitmap bitmap = ConvertBitmap.Mytransform(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
            Bitmap rotated = RotateImageCode.rotateImage(bitmap, new File(uri.getPath()));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] bytes = stream.toByteArray();
            ivUser.setImageBitmap(rotated);
            if (!Utility.isConnectingToInternet(this)) {
                Snackbar.make(ivUser, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put(RequestParameters.USERID, "" + SharedPreferencesMethod.getUserId(this));
            params.put(RequestParameters.AVATAR, "data:image/png;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP));
            pbImageLoading.setVisibility(View.VISIBLE);
            API.sendRequestToServerPOST_PARAM(this, API.UPDATE_PROFILE_PIC, params);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showPopup(this, getResources().getString(R.string.error_text));
        }
    }

    // ---------------------------------------------------------------- mobile number

    private void showChangeMobileDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.scr_a_dialog_mobile, null);
        final EditText etMobile = view.findViewById(R.id.etMobile);
        final TextInputLayout etMobileLayout = view.findViewById(R.id.etMobileLayout);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle(getResources().getString(R.string.scr_a_change_mobile_title))
                .setView(view)
                .setPositiveButton(getResources().getString(R.string.scr_a_send_otp), null)
                .setNegativeButton(getResources().getString(R.string.cancel_btn_text), null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String mobile = etMobile.getText().toString().trim();
            String error = null;
            if (mobile.isEmpty()) {
                error = getResources().getString(R.string.mobile_empty_input);
            } else if (!mobile.matches("\\d+")) {
                error = getResources().getString(R.string.mobile_incorrect_input_number);
            } else if (mobile.length() != 10) {
                error = getResources().getString(R.string.mobile_incorrect_input_minlength);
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

    private void sendOtp() {
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(tvUpdatePhone, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("language", SharedPreferencesMethod.getDefaultLanguageName(this));
        params.put("mobile", newMobile);
        params.put("userid", "" + SharedPreferencesMethod.getUserId(this));
        API.sendRequestToServerPOST_PARAM(this, API.SEND_OTP, params);
    }

    /**
     * The code from SEND_OTP is compared on the device; a match sends CHANGE_MOBILE.
     */
    private void showOtpPopup() {
        if (otpDialog != null && otpDialog.isShowing()) {
            otpDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.otp_popup, null);
        final EditText etOtp = view.findViewById(R.id.etOtp);
        final TextView tvOtpHint = view.findViewById(R.id.tvOtpHint);
        final TextView tvResend = view.findViewById(R.id.tv_resend);
        final TextView tvTimer = view.findViewById(R.id.tv_otp_timer);
        tvTimer.setVisibility(View.VISIBLE);
        tvResend.setVisibility(View.GONE);
        final CountDownTimer timer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                tvTimer.setText(getResources().getString(R.string.otp_timer_text_1) + " " + ((int) millisUntilFinished) / 1000 + " sec. " + getResources().getString(R.string.otp_timer_text_2));
            }

            public void onFinish() {
                tvTimer.setVisibility(View.GONE);
                tvResend.setVisibility(View.VISIBLE);
            }
        };
        timer.start();
        otpDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom).setView(view).create();
        otpDialog.setOnDismissListener(d -> timer.cancel());
        etOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvOtpHint.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
                if (s.length() >= 6) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etOtp.getWindowToken(), 0);
                    if (s.toString().equalsIgnoreCase(otp)) {
                        otpDialog.dismiss();
                        changeMobile();
                    } else {
                        Utils.showPopup(CompleteProfileActivity.this, getResources().getString(R.string.otp_incorrect_input));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvResend.setOnClickListener(v -> {
            otpDialog.dismiss();
            sendOtp();
        });
        otpDialog.show();
    }

    private void changeMobile() {
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(tvUpdatePhone, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", "" + SharedPreferencesMethod.getUserId(this));
        params.put("mobile", newMobile);
        API.sendRequestToServerPOST_PARAM(this, API.CHANGE_MOBILE, params);
    }

    // ---------------------------------------------------------------- ads

    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setUpAdImage(intent.getStringExtra("ADD_RECEIVED"));
        }
    };

    /**
     * Shows the ad banner for an ad reply from GetAddService; a tap opens ad.url.
     */
    private void setUpAdImage(String response) {
        rlAdView.setVisibility(View.GONE);
        try {
            if (response == null || response.isEmpty()) {
                return;
            }
            final JSONObject ad = new JSONObject(response).getJSONObject("ad");
            if (ad.optString("image").isEmpty()) {
                return;
            }
            rlAdView.setVisibility(View.VISIBLE);
            new AQuery(this).id(adView).image(API.imageAdUrl + ad.getString("image"), true, true, 300, R.drawable.default_ad);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = ad.optString("url");
                    if (!url.isEmpty()) {
                        Utility.prepareCustomTab(CompleteProfileActivity.this, url);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- replies

    /**
     * Request codes as in the class comment. The output may be null when the request helper
     * failed.
     */
    public void getResponse(JSONObject response, int code) {
        resetLoaders(code);
        try {
            boolean userAction = code == 0 || code == 1 || code == 2 || code == 5 || code == 8 || code == 9 || code == 11 || code == 20;
            if (response == null) {
                if (userAction) {
                    Snackbar.make(nvcontainer, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            String rp = response.getString("RP_MESSAGE");
            if (!rp.equalsIgnoreCase("ALL_OKAY")) {
                if (userAction || code == 7) {
                    Snackbar.make(nvcontainer, getResources().getString(rp.equalsIgnoreCase("NO NETWORK") ? R.string.app_no_internet_error : R.string.error_text), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            if (response.has("errors")) {
                if (userAction || code == 7) {
                    Utils.showPopup(this, Utils.getErrorMessage(response));
                }
                return;
            }
            switch (code) {
                case 0:
                    if (response.has("success")) {
                        if (response.has("avatar")) {
                            Constants.avatar = response.getString("avatar");
                            User user = SharedPreferencesMethod.getUserInfo(this);
                            user.setAvatar(Constants.avatar);
                            SharedPreferencesMethod.setUserInfo(this, user);
                        }
                        Constants.fromProfile = true;
                        Utils.showPopup(this, getResources().getString(R.string.success_text));
                    }
                    break;
                case 1:
                    if (response.has("success")) {
                        Constants.fromProfile = true;
                        setAadhaarEditable(false);
                        cvEdit.setVisibility(View.VISIBLE);
                        tvAdharSave.setText(getResources().getString(R.string.scr_a_aadhaar_verified));
                        Utils.showPopup(this, "" + response.getString("success"));
                    }
                    break;
                case 2:
                    if (response.has("success")) {
                        onPersonalSaved();
                    }
                    break;
                case 3:
                case 6:
                    showZipSuggestions(response, code == 6);
                    break;
                case 4:
                    if (response.has("success") && response.has("skills")) {
                        SharedPreferencesMethod.setString(this, "SKILLS", response.toString());
                        setSkillAdapter(response.toString());
                    }
                    break;
                case 5:
                case 11:
                    if (response.has("success")) {
                        Constants.fromProfile = true;
                        Utils.showPopup(this, getResources().getString(R.string.success_text));
                    }
                    break;
                case 7:
                    if (response.has("profile")) {
                        profile = response.getJSONObject("profile");
                        if (response.has("recommendations")) {
                            recommendations = response.getJSONArray("recommendations");
                        }
                        if (response.has("languages")) {
                            StringBuilder languages = new StringBuilder();
                            JSONArray array = response.getJSONArray("languages");
                            for (int i = 0; i < array.length(); i++) {
                                languages.append(array.getJSONObject(i).getString("language").trim()).append(", ");
                            }
                            SharedPreferencesMethod.setString(this, SharedPreferencesMethod.LANGUAGES, languages.toString().trim());
                        }
                        fillProfile();
                    }
                    break;
                case 8:
                    if (response.has("otp")) {
                        otp = response.getString("otp");
                        showOtpPopup();
                    }
                    break;
                case 9:
                    if (response.has("success")) {
                        SharedPreferencesMethod.setString(this, "mobileNumber", newMobile);
                        tvMobile.setText(newMobile);
                        Constants.fromProfile = true;
                        Utils.showPopup(this, getResources().getString(R.string.scr_a_mobile_changed));
                    }
                    break;
                case 10:
                    if (response.has("success") && response.has("all_languages")) {
                        SharedPreferencesMethod.setString(this, SharedPreferencesMethod.ALL_LANGUAGES, response.toString());
                        setLanguageAdapter(response.toString());
                    }
                    break;
                case 12:
                    fillPlace(response);
                    break;
                case 20:
                    // A logout reply: the stored user is dropped and the login screen opens.
                    SharedPreferencesMethod.clear(this);
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    break;
                case 40:
                    if (response.has("success") && response.has("industries")) {
                        SharedPreferencesMethod.setString(this, "INDUSTRIES", response.toString());
                        setIndustryAdapter(response.toString());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetLoaders(int code) {
        switch (code) {
            case 0:
                pbImageLoading.setVisibility(View.GONE);
                break;
            case 1:
                pbAdharLoading.setVisibility(View.GONE);
                tvAdharSave.setVisibility(View.VISIBLE);
                cvAdharSave.setClickable(true);
                break;
            case 2:
                setSavingPersonal(false);
                break;
            case 5:
                cvSaveSkills.setClickable(true);
                tvSaveSkills.setEnabled(true);
                break;
            case 11:
                cvSaveDSkills.setClickable(true);
                tvSaveDSkills.setEnabled(true);
                break;
        }
    }
}
