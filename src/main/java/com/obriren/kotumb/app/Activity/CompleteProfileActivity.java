/*
 * Edits one section of the signed-in user's profile at a time. It shows the requested section,
 * fills it from the passed or fetched profile JSON, checks input and posts each save through API,
 * whose replies are handled in getResponse by their numeric code. PersonalInfoForm owns the
 * personal-detail fields, such as validation, date picking, zip suggestions and the language list,
 * while MobileChange owns the mobile-number dialogs; replies meant for them are handed back to
 * them here. State is shared through Constants (profession and education lists, the uploaded
 * avatar and the reload flags) and through SharedPreferencesMethod (stored user and cached
 * catalogs). Each save locks its control before sending, and resetLoaders unlocks it when a reply
 * with the same code reaches getResponse.
 */
package com.obriren.kotumb.app.Activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.obriren.kotumb.app.Utility.MobileChange;
import com.obriren.kotumb.app.Utility.PermissionsUtils;
import com.obriren.kotumb.app.Utility.PersonalInfoForm;
import com.obriren.kotumb.app.Utility.RequestParameters;
import com.obriren.kotumb.app.Utility.RotateImageCode;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

    /**
     * Reuses the cropper's own request code, so onActivityResult can recognise the cropped picture
     * that Crop.start delivers.
     */
    public static final int REQUEST_CROP = Crop.REQUEST_CROP;
    /**
     * Request code for the scanner intent started in scanAadhaarQr; onActivityResult matches it to
     * send SCAN_RESULT into fillFromAadhaarQr.
     */
    private static final int REQUEST_SCAN_QR = 49374;

    /**
     * The bound views below are filled by ButterKnife.bind in onCreate and are null before that
     * call, so nothing may touch them earlier.
     */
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
    /**
     * Visible only while a verified Aadhaar is locked; tapping it unlocks the fields again without
     * any server call.
     */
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
    /**
     * Its clickability is the Aadhaar save lock: it is cleared while locked or while a
     * verification request is in flight.
     */
    @BindView(R.id.cvAdharSave)
    CardView cvAdharSave;
    @BindView(R.id.tvAdharSave)
    TextView tvAdharSave;
    @BindView(R.id.pbAdharLoading)
    ProgressBar pbAdharLoading;
    @BindView(R.id.pbImageLoading)
    ProgressBar pbImageLoading;
    /**
     * Starts the QR scan; hidden whenever the Aadhaar fields are locked.
     */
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
    /**
     * Comma-separated current skills; suggestions come from the SKILLS catalog through
     * setSkillAdapter.
     */
    @BindView(R.id.maSkills)
    MultiAutoCompleteTextView maSkills;
    @BindView(R.id.maLanguageLayout)
    TextInputLayout maLanguageLayout;
    @BindView(R.id.maLanguage)
    MultiAutoCompleteTextView maLanguage;
    /**
     * Holds a single industry name, sent unchanged as the current industry by saveSkills.
     */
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
    /**
     * Shown with a "skills not allowed" text when the profile role is not KU1; hidden for normal
     * users.
     */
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
    /**
     * Checked means the e-mail is visible to others and is sent as "0"; unchecked is sent as "1".
     */
    @BindView(R.id.cbEmail)
    CheckBox cbEmail;
    /**
     * Checked only when the profile's isChallenged value is exactly "1".
     */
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
    /**
     * Does not delete anything here; onClick hands the deletion over to the home screen.
     */
    @BindView(R.id.cv_delete_acc)
    TextView cv_delete_acc;
    @BindView(R.id.cvAddMoreDSkills)
    CardView cvAddMoreDSkills;
    /**
     * Hidden together with llAddDSkills for any role other than KU1.
     */
    @BindView(R.id.llAddSkills)
    LinearLayout llAddSkills;
    @BindView(R.id.llAddDSkills)
    LinearLayout llAddDSkills;
    /**
     * Used as the anchor for general snackbars and scrolled to the top whenever a section is
     * shown.
     */
    @BindView(R.id.nvcontainer)
    NestedScrollView nvcontainer;
    @BindView(R.id.etMiddleName)
    EditText etMiddleName;

    /**
     * Section containers, looked up by id in initView; showSection keeps only the tapped one
     * visible.
     */
    private LinearLayout llPictureSection, llPersonalSection, llOrganisationSection, llSkillSection,
            llEducationSection, llRecomSection, llAadharSection;
    /**
     * Personal-detail fields, also looked up in initView rather than bound.
     */
    private EditText etFirstName, etLastName, etDOB, etEmail, etAddress, etCity, etState, etHeadline, etSummary;
    private TextInputLayout etDOBLayout;
    private AutoCompleteTextView etZipCode;
    private RadioGroup rgGender;
    private TextView tvMobile;
    private CardView cvSavePersonal;
    private TextView tvSavePersonal;
    private ProgressBar pbPersonalLoading;

    /**
     * View id of the profile-tab entry that opened this screen; showSection turns any unknown id
     * into ll_personal_details.
     */
    private int section;
    /**
     * Starts as an empty object, so the fill methods find no keys before a profile arrives; a
     * PROFILE reply replaces it whole.
     */
    private JSONObject profile = new JSONObject();
    /**
     * Empty until the RECOMMENDATIONS extra or a PROFILE reply supplies it; fillRecommendations
     * rebuilds its list from it.
     */
    private JSONArray recommendations = new JSONArray();
    /**
     * A new adapter is built on every fill, so these hold only the latest one.
     */
    private ProfessionListAdapter professionListAdapter;
    private EducationListAdapter educationListAdapter;
    /**
     * Names from the SKILLS catalog. saveSkills uses List.contains on it, an exact and
     * case-sensitive match, to tell known skills from custom ones.
     */
    private final List<String> skillCatalog = new ArrayList<>();
    /**
     * Created before initView because initView calls form.listen and loadCatalogs calls
     * form.setLanguageAdapter.
     */
    private PersonalInfoForm form;
    /**
     * Owns the change-mobile dialogs; codes 8 and 9 in getResponse report back to it.
     */
    private MobileChange mobileChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the layout is inflated after the language change.
        Utility.changeLocale(this, SharedPreferencesMethod.getDefaultLanguage(this));
        setContentView(R.layout.activity_complete_profile);
        // Binding must come before the helpers below, which receive this activity and the bound
        // tvUpdatePhone.
        ButterKnife.bind(this);
        form = new PersonalInfoForm(this);
        mobileChange = new MobileChange(this, tvUpdatePhone);

        // Order matters: initView reads the "id" extra and picks the section, the toolbar needs
        // the bound mToolbar, and the catalog adapters are set before any profile fill.
        initView();
        initToolbar();
        setClickListeners();
        loadCatalogs();

        // Cleared here so a flag left over from an earlier visit does not start a second fetch in
        // the onResume that follows onCreate.
        Constants.completeProfileActivity = false;
        String data = getIntent().getStringExtra("DATA");
        // A blank or "{}" DATA counts as absent; for example DATA "{}" shows the stored user and
        // requests PROFILE.
        if (data != null && !data.trim().isEmpty() && !data.trim().equals("{}")) {
            try {
                profile = new JSONObject(data);
                if (getIntent().hasExtra("RECOMMENDATIONS")) {
                    // Recommendations are read only when DATA was usable; otherwise the PROFILE
                    // reply supplies them.
                    recommendations = new JSONArray(getIntent().getStringExtra("RECOMMENDATIONS"));
                }
                fillProfile();
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed DATA or RECOMMENDATIONS falls back to a server fetch. If only
                // RECOMMENDATIONS fails, profile is already set but is not drawn until the reply
                // arrives.
                requestProfile();
            }
        } else {
            // The stored user fills the form first so the fields are not blank while PROFILE is in
            // flight.
            fillFromStoredUser();
            requestProfile();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_RECEIVED");
        // Registered as not exported, so only broadcasts from this app can reach the receiver; the
        // ad JSON travels in an extra named like the action.
        ContextCompat.registerReceiver(this, adReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profession and education screens raise this after a save; their entries are then
        // reloaded from the server.
        if (Constants.completeProfileActivity) {
            // Reset before fetching so each save on those screens causes only one reload.
            Constants.completeProfileActivity = false;
            // Also marks the profile tab for a reload, since its entries changed as well.
            Constants.fromProfile = true;
            requestProfile();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check and the nulling below stop a second unregister, which would throw
        // IllegalArgumentException for a receiver that is no longer registered.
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
        etLastName = findViewById(R.id.etLastName);
        etDOB = findViewById(R.id.etDOB);
        etDOBLayout = findViewById(R.id.etDOBLayout);
        rgGender = findViewById(R.id.rgGender);
        etEmail = findViewById(R.id.etEmail);
        tvMobile = findViewById(R.id.tvMobile);
        etAddress = findViewById(R.id.etAddress);
        etZipCode = findViewById(R.id.etZipCode);
        etCity = findViewById(R.id.etCity);
        etState = findViewById(R.id.etState);
        etHeadline = findViewById(R.id.etHeadline);
        etSummary = findViewById(R.id.etSummary);
        cvSavePersonal = findViewById(R.id.cvSavePersonal);
        tvSavePersonal = findViewById(R.id.tvSavePersonal);
        pbPersonalLoading = findViewById(R.id.pbPersonalLoading);

        // Callers that pass no "id" get the personal details section.
        section = getIntent().getIntExtra("id", R.id.ll_personal_details);
        // Must run after the section containers above have been looked up.
        showSection();

        rvOrganisationList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off so the lists scroll with nvcontainer instead of inside it.
        rvOrganisationList.setNestedScrollingEnabled(false);
        rvEducationList.setLayoutManager(new LinearLayoutManager(this));
        rvEducationList.setNestedScrollingEnabled(false);
        rvRecommendations.setLayoutManager(new LinearLayoutManager(this));
        rvRecommendations.setNestedScrollingEnabled(false);

        // The comma tokenizer gives each comma-separated token its own suggestions, and threshold
        // 1 starts suggesting after the first typed character.
        maSkills.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        maSkills.setThreshold(1);
        maDSkills.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        maDSkills.setThreshold(1);
        maIndustries.setThreshold(1);
        maDIndustries.setThreshold(1);

        // The banner, warning, Edit card and every spinner start hidden; replies and fills show
        // them when needed.
        rlAdView.setVisibility(View.GONE);
        tvWarning.setVisibility(View.GONE);
        cvEdit.setVisibility(View.GONE);
        pbAdharLoading.setVisibility(View.GONE);
        pbImageLoading.setVisibility(View.GONE);
        pbPersonalLoading.setVisibility(View.GONE);

        // Called last, after every field it may use has been found.
        form.listen();
    }

    /**
     * Only the tapped section is shown; the picture goes with the personal details.
     */
    private void showSection() {
        // All containers are hidden first, so exactly one section is visible afterwards, or two
        // for the personal details with its picture.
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
            // Unknown ids are normalised here so later checks of section see the personal details
            // id.
            section = R.id.ll_personal_details;
            llPictureSection.setVisibility(View.VISIBLE);
            llPersonalSection.setVisibility(View.VISIBLE);
            title = R.string.scr_a_personal_details_title;
        }
        header.setText(getResources().getString(title));
        // Each section opens at the top, whatever the previous scroll position was.
        nvcontainer.scrollTo(0, 0);
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just been called
        // with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // The up arrow behaves exactly like the back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setClickListeners() {
        // Every view here is routed to onClick. A new clickable view must be added both here and
        // to onClick, and each entry must already be bound or found, or setOnClickListener throws.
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
        // The preload service's cached replies are read from these keys; an empty value is what
        // triggers a fetch below.
        String skills = SharedPreferencesMethod.getString(this, "SKILLS");
        String industries = SharedPreferencesMethod.getString(this, "INDUSTRIES");
        String languages = SharedPreferencesMethod.getString(this, SharedPreferencesMethod.ALL_LANGUAGES);
        // Adapters are set from the cache first, even an empty one, and the replies for codes 4,
        // 40 and 10 replace them later.
        setSkillAdapter(skills);
        setIndustryAdapter(industries);
        form.setLanguageAdapter(languages);
        // When offline no fetch is made, and the fields keep whatever lists the cache gave.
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

    private void setSkillAdapter(String cached) {
        // PersonalInfoForm.namesOf receives the array key and the name key of the cached reply.
        List<String> names = PersonalInfoForm.namesOf(cached, "skills", "skill");
        // Clears and refills the same list object that saveSkills reads, so a later GET_SKILLS
        // reply updates the known-skill check too.
        skillCatalog.clear();
        skillCatalog.addAll(names);
        // Both skill fields show the same names, each through its own adapter.
        maSkills.setAdapter(new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, names));
        maDSkills.setAdapter(new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, names));
    }

    private void setIndustryAdapter(String cached) {
        // Same pattern as skills, with the "industries" array and its "sector" names.
        List<String> names = PersonalInfoForm.namesOf(cached, "industries", "sector");
        maIndustries.setAdapter(new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, names));
        maDIndustries.setAdapter(new ArrayAdapter<>(this, R.layout.autocomplete_item, android.R.id.text1, names));
    }

    // ---------------------------------------------------------------- profile data

    private void requestProfile() {
        // Without a connection only a snackbar is shown, and the fields keep what they already
        // hold.
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(nvcontainer, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> input = new HashMap<>();
        // The user's own id is sent as both userid and viewerid, so the profile is fetched as its
        // owner sees it.
        input.put("userid", "" + SharedPreferencesMethod.getUserId(this));
        input.put("viewerid", "" + SharedPreferencesMethod.getUserId(this));
        // The reply arrives in getResponse as code 7.
        API.sendRequestToServerPOST_PARAM(this, API.PROFILE, input);
    }

    /**
     * Until the profile arrives, the personal fields show the stored user.
     */
    private void fillFromStoredUser() {
        // The stored user fills the personal fields through the form; the PROFILE reply later
        // overwrites them.
        User user = SharedPreferencesMethod.getUserInfo(this);
        form.fill(user);
        // The mobile number comes from its own preference key, the same key that a successful
        // CHANGE_MOBILE reply (code 9) writes.
        tvMobile.setText(clean(SharedPreferencesMethod.getString(this, "mobileNumber")));
        etHeadline.setText(clean(user.getProfileHeadline()));
        etSummary.setText(clean(user.getProfileSummary()));
        // Only "1" means hidden, so any other value, empty or null included, leaves the box
        // checked.
        cbEmail.setChecked(!"1".equals(user.getEmailVisibility()));
        cbMobile.setChecked(!"1".equals(user.getMobileVisibility()));
        cbAddress.setChecked(!"1".equals(user.getAddressVisibility()));
        // Spoken languages come from the LANGUAGES key, which the PROFILE reply rewrites.
        setLanguagesText(SharedPreferencesMethod.getString(this, SharedPreferencesMethod.LANGUAGES));
        showAvatar(user.getAvatar());
    }

    private static String clean(String value) {
        return PersonalInfoForm.clean(value);
    }

    private void setLanguagesText(String languages) {
        String text = clean(languages);
        // Adds a trailing comma so the next typed token starts a new entry; "Hindi, English"
        // becomes "Hindi, English,", while "" and "Hindi," stay as they are.
        maLanguage.setText(text.isEmpty() || text.endsWith(",") ? text : text + ",");
    }

    private void showAvatar(String avatar) {
        // An avatar uploaded in this session (Constants.avatar, set by code 0) wins over the
        // profile's name, so an older profile copy cannot bring back the previous picture.
        String name = Constants.avatar != null && !Constants.avatar.isEmpty() ? Constants.avatar : clean(avatar);
        // AQuery loads the image with memory and file caching at width 300 and shows
        // default_profile if it fails.
        new AQuery(this).id(ivUser).image(API.imageUrl + name, true, true, 300, R.drawable.default_profile);
    }

    /**
     * Fills every section from the profile object (as the profile tab received it) and the
     * recommendations array.
     */
    private void fillProfile() {
        try {
            // userdata is optional; without it the skill rows and the warning keep their earlier
            // state.
            if (profile.has("userdata")) {
                JSONObject userdata = profile.getJSONObject("userdata");
                tvMobile.setText(clean(userdata.optString("mobileNumber")));
                // Only normal users ("KU1") have skills.
                boolean normalUser = !userdata.has("role") || userdata.getString("role").equalsIgnoreCase("KU1");
                // Both skill rows are hidden together for roles other than KU1.
                llAddSkills.setVisibility(normalUser ? View.VISIBLE : View.GONE);
                llAddDSkills.setVisibility(normalUser ? View.VISIBLE : View.GONE);
                if (!normalUser) {
                    tvWarning.setText(getResources().getString(R.string.scr_a_skills_not_allowed));
                    tvWarning.setVisibility(View.VISIBLE);
                } else {
                    tvWarning.setVisibility(View.GONE);
                }
            }
            // Each part is optional, and a missing key leaves its fields untouched.
            if (profile.has("personal_info")) {
                fillPersonal(profile.getJSONObject("personal_info"));
            }
            if (profile.has("adhaar_info")) {
                fillAadhaar(profile.getJSONObject("adhaar_info"));
            }
            // These four run even when their keys are missing, so the lists and skill texts are
            // reset to empty on each fill.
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
        form.checkGender(clean(info.optString("gender")));
        etEmail.setText(clean(info.optString("email")));
        etAddress.setText(clean(info.optString("address")));
        // The raw zipcode is handed to the form, which sets the zip field itself.
        form.setZip(info.optString("zipcode"));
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
        // Unlike the visibility boxes, this one is checked only by "1".
        cbChallenged.setChecked("1".equals(info.optString("isChallenged")));
        etSkillsDes.setText(clean(info.optString("skillDescription")));
        etDSkillsDes.setText(clean(info.optString("interests")));
        // Languages are not read from personal_info but from the stored LANGUAGES string.
        setLanguagesText(SharedPreferencesMethod.getString(this, SharedPreferencesMethod.LANGUAGES));
        showAvatar(info.optString("avatar"));
    }

    /**
     * A verified Aadhaar ("verificationStatus" 1) is shown read-only until Edit is tapped.
     */
    private void fillAadhaar(JSONObject info) {
        // The number fills both number fields, so a reloaded record passes the match check in
        // validateAadhaar.
        String number = clean(info.optString("aadharNumber"));
        etAdharCardNumber.setText(number);
        etConfirmAdharCardNumber.setText(number);
        etAdharName.setText(clean(info.optString("nameOnAadhar")));
        etAdharFatherName.setText(clean(info.optString("fatherName")));
        etAdharDOB.setText(clean(info.optString("dateOfBirth")));
        etAdharPin.setText(clean(info.optString("zipcode")));
        // Any value other than "1", empty included, leaves the record editable.
        boolean verified = "1".equals(clean(info.optString("verificationStatus")));
        setAadhaarEditable(!verified);
        cvEdit.setVisibility(verified ? View.VISIBLE : View.GONE);
        // The save button reads as verified or as verify, matching the lock state.
        tvAdharSave.setText(getResources().getString(verified ? R.string.scr_a_aadhaar_verified : R.string.scr_a_aadhaar_verify));
    }

    private void setAadhaarEditable(boolean editable) {
        // All six Aadhaar fields are enabled or disabled together.
        EditText[] fields = {etAdharCardNumber, etConfirmAdharCardNumber, etAdharName, etAdharDOB, etAdharFatherName, etAdharPin};
        for (EditText field : fields) {
            field.setEnabled(editable);
        }
        // Locking also makes the save card unclickable, so a verified record cannot be resent
        // until Edit is tapped.
        cvAdharSave.setClickable(editable);
        ivQrCode.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    private void fillProfessions() throws Exception {
        // The list lives in Constants, where other code can read it; clearing it first stops
        // entries from doubling on each reload.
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
                // organizationIndustry is optional, and without it the sector stays unset.
                if (object.has("organizationIndustry")) {
                    profession.setSector(object.getString("organizationIndustry"));
                }
                Constants.professionList.add(profession);
            }
        }
        // A fresh adapter is built over the shared list on every fill, with its menu flag set.
        professionListAdapter = new ProfessionListAdapter(this, Constants.professionList);
        professionListAdapter.menu = true;
        rvOrganisationList.setAdapter(professionListAdapter);
    }

    private void fillEducations() throws Exception {
        // Cleared for the same reason as the profession list.
        Constants.educationsList.clear();
        if (profile.has("education_details")) {
            JSONArray array = profile.getJSONArray("education_details");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Education education = new Education();
                education.setId(object.optString("id"));
                education.setCourse(object.optString("course"));
                education.setSchool(object.optString("school"));
                // The server's "year" field becomes the year of passing.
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
        // Current and desired skills come from separate arrays, each turned into editable comma
        // text.
        maSkills.setText(skillsText("user_cskills"));
        maDSkills.setText(skillsText("user_dskills"));
    }

    private String skillsText(String key) throws Exception {
        StringBuilder builder = new StringBuilder();
        if (profile.has(key)) {
            JSONArray array = profile.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                // Each entry's skill is trimmed, and blank ones are skipped.
                String skill = array.getJSONObject(i).optString("skill").trim();
                if (!skill.isEmpty()) {
                    // Each skill is followed by ", "; for example Java, a blank entry and "SQL "
                    // give "Java, SQL, ", so the user can keep typing after the last one.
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
        // Built from the recommendations array alone; the profile object plays no part here.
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
            // The author's whole JSON entry is kept as its user info string alongside the separate
            // fields.
            author.setUserInfo(object.toString());
            Recommendations recommendation = new Recommendations();
            recommendation.setUser(author);
            recommendation.setRecomId(object.optString("id"));
            recommendation.setDescription(object.optString("description"));
            recommendation.setStatus(object.optString("status"));
            list.add(recommendation);
        }
        // A new adapter replaces the old one on every fill.
        RecomRecyclerViewAdapter adapter = new RecomRecyclerViewAdapter(rvRecommendations, this, list);
        adapter.setShowSwitch(true);
        rvRecommendations.setAdapter(adapter);
        // The no-recommendations text appears only when the list is empty.
        tvRecom.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        tvRecom.setText(getResources().getString(R.string.scr_a_no_recommendations));
    }

    // ---------------------------------------------------------------- clicks

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the picture area and the camera icon open the same picker.
        if (id == R.id.rlChangeImage || id == R.id.ivCamera) {
            pickImage();
        } else if (id == R.id.etDOB) {
            // The personal and Aadhaar birth dates each get the picker bound to their own field
            // and layout.
            form.pickDate(etDOB, etDOBLayout);
        } else if (id == R.id.etAdharDOB) {
            form.pickDate(etAdharDOB, etAdharDOBLayout);
        } else if (id == R.id.tvUpdatePhone) {
            mobileChange.showChangeMobileDialog();
        } else if (id == R.id.cvSavePersonal) {
            savePersonal();
        } else if (id == R.id.cv_delete_acc) {
            // DELETE_ACC replies are routed to the home screen only, so the home screen runs the
            // deletion.
            Intent intent = new Intent(this, HomeScreenActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP reuses a running home screen and delivers
            // this extra to it, instead of stacking a new copy.
            intent.putExtra("delete_account", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // Closed so this screen is not left above the home screen.
            finish();
        } else if (id == R.id.cvAddProfession) {
            // After a save those screens raise Constants.completeProfileActivity, which onResume
            // turns into a reload.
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
            // Unlocks the fields for editing; nothing changes on the server until the record is
            // verified again.
            setAadhaarEditable(true);
            cvEdit.setVisibility(View.GONE);
            tvAdharSave.setText(getResources().getString(R.string.scr_a_aadhaar_verify));
        } else if (id == R.id.ivQrCode) {
            // The scanned result comes back through onActivityResult with REQUEST_SCAN_QR.
            scanAadhaarQr();
        } else if (id == R.id.ivAddress) {
            // Each info icon opens a tooltip anchored to itself with its help text.
            form.showToolTip(v, getResources().getString(R.string.address_visibility_helptext));
        } else if (id == R.id.ivEmail) {
            form.showToolTip(v, getResources().getString(R.string.Email_visibility_helptext));
        } else if (id == R.id.ivMobile) {
            form.showToolTip(v, getResources().getString(R.string.mobile_visibility_helptext));
        } else if (id == R.id.ivDOB) {
            form.showToolTip(v, getResources().getString(R.string.scr_a_dob_visibility_helptext));
        } else if (id == R.id.ivGender) {
            form.showToolTip(v, getResources().getString(R.string.scr_a_gender_visibility_helptext));
        } else if (id == R.id.ivChallenged) {
            form.showToolTip(v, getResources().getString(R.string.scr_a_challenged_helptext));
        } else if (id == R.id.ivLanguage) {
            form.showToolTip(v, getResources().getString(R.string.scr_a_language_helptext));
        } else if (id == R.id.ivSkills) {
            form.showToolTip(v, getResources().getString(R.string.scr_a_skills_helptext));
        } else if (id == R.id.ivDesired) {
            form.showToolTip(v, getResources().getString(R.string.scr_a_desired_skills_helptext));
        } else if (id == R.id.ivIndustries) {
            form.showToolTip(v, getResources().getString(R.string.scr_a_industries_helptext));
        } else if (id == R.id.ivDIndustries) {
            form.showToolTip(v, getResources().getString(R.string.scr_a_desired_industries_helptext));
        }
    }

    /**
     * Puts the cursor after the last entered skill, ready for another one, and opens the list.
     */
    private void addMore(MultiAutoCompleteTextView field) {
        // The text is trimmed before the comma check.
        String text = field.getText().toString().trim();
        // "Java" becomes "Java, ". "Java, " trims to "Java," and is left as typed, and an empty
        // field stays empty.
        if (!text.isEmpty() && !text.endsWith(",")) {
            field.setText(text + ", ");
        }
        field.requestFocus();
        // The cursor goes to the end so the next typed token starts after the last skill.
        field.setSelection(field.getText().length());
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard, and the system may decline it.
        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }

    private void enableError(TextInputLayout layout, String message) {
        PersonalInfoForm.enableError(layout, message);
    }

    // ---------------------------------------------------------------- personal details

    private String selectedGender() {
        // Maps the checked radio button to the text sent to the server; with none checked the
        // result is "", which form.validate receives.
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

    private void savePersonal() {
        // Validation runs before the connection check, so field errors show even when offline.
        if (!form.validate(selectedGender())) {
            return;
        }
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(cvSavePersonal, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        // The form supplies the base parameters, and headline, summary and visibility flags are
        // added here.
        HashMap<String, Object> params = form.params("" + SharedPreferencesMethod.getUserId(this), selectedGender());
        params.put(RequestParameters.PROFILE_HEADLINE, etHeadline.getText().toString().trim());
        params.put(RequestParameters.PROFILE_SUMMERY, etSummary.getText().toString().trim());
        // The boxes are inverted for the server: checked, meaning visible, goes as "0".
        params.put(RequestParameters.SHOW_EMAIL, cbEmail.isChecked() ? "0" : "1");
        params.put(RequestParameters.SHOW_MOBILE, cbMobile.isChecked() ? "0" : "1");
        params.put(RequestParameters.SHOW_ADDRESS, cbAddress.isChecked() ? "0" : "1");
        // Locks the save button; resetLoaders for code 2 unlocks it when any reply arrives.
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
        // Runs only on a successful code 2 reply, and uses the field values at that moment.
        User user = SharedPreferencesMethod.getUserInfo(this);
        // The form copies its own fields and the chosen gender into the stored user.
        form.saved(user, selectedGender());
        user.setProfileHeadline(etHeadline.getText().toString().trim());
        user.setProfileSummary(etSummary.getText().toString().trim());
        user.setEmailVisibility(cbEmail.isChecked() ? "0" : "1");
        user.setMobileVisibility(cbMobile.isChecked() ? "0" : "1");
        user.setAddressVisibility(cbAddress.isChecked() ? "0" : "1");
        // An avatar uploaded in this session is also written, so the stored user does not keep an
        // older picture name.
        if (Constants.avatar != null && !Constants.avatar.isEmpty()) {
            user.setAvatar(Constants.avatar);
        }
        SharedPreferencesMethod.setUserInfo(this, user);
        // Makes the profile tab reload when the user returns to it.
        Constants.fromProfile = true;
        Utils.showPopup(this, getResources().getString(R.string.success_text));
    }

    // ---------------------------------------------------------------- skills

    /**
     * Current skills: catalog skills go as current_skills, the others as current_custom_skills_,
     * with the current industry and the skills description.
     */
    private void saveSkills() {
        // The typed text is normalised by PersonalInfoForm.joined, and an empty result blocks the
        // save.
        String skills = PersonalInfoForm.joined(maSkills.getText().toString());
        if (skills.isEmpty()) {
            enableError(maSkillsLayout, getResources().getString(R.string.scr_a_skills_empty_input));
            return;
        }
        // A previous empty-input error is cleared once the field has content.
        maSkillsLayout.setErrorEnabled(false);
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(cvSaveSkills, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        StringBuilder known = new StringBuilder();
        StringBuilder custom = new StringBuilder();
        // Each token of the joined text, split on ", ", goes to known when it is exactly in
        // skillCatalog and to custom otherwise; with catalog [Java], "Java, Kotlin" gives known
        // "Java" and custom "Kotlin".
        for (String skill : skills.split(", ")) {
            StringBuilder target = skillCatalog.contains(skill) ? known : custom;
            // The separator goes only between entries, so neither string starts or ends with ", ".
            if (target.length() > 0) {
                target.append(", ");
            }
            target.append(skill);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(RequestParameters.USERID, "" + SharedPreferencesMethod.getUserId(this));
        params.put(RequestParameters.CURRENT_SKILLS, known.toString());
        params.put(RequestParameters.CURRENT_CUSTOM_SKILLS, custom.toString());
        // The industry may be empty and is sent as typed, without a catalog check.
        params.put(RequestParameters.CURRENT_INDUSTRIES, maIndustries.getText().toString().trim());
        params.put(RequestParameters.DESCRIPTION, etSkillsDes.getText().toString().trim());
        // Locks the button until resetLoaders for code 5 unlocks it.
        cvSaveSkills.setClickable(false);
        tvSaveSkills.setEnabled(false);
        API.sendRequestToServerPOST_PARAM(this, API.ADD_SKILLS, params);
    }

    /**
     * Desired skills with the desired industry ("sector") and the interests text.
     */
    private void saveDesiredSkills() {
        // Same empty check as saveSkills, with its own error field.
        String skills = PersonalInfoForm.joined(maDSkills.getText().toString());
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
        // Desired skills are sent as the whole joined text, with no split between catalog and
        // custom skills.
        params.put(RequestParameters.DESIRED_SKILLS, skills);
        params.put(RequestParameters.SECTOR, maDIndustries.getText().toString().trim());
        params.put(RequestParameters.INTEREST, etDSkillsDes.getText().toString().trim());
        // Locked until resetLoaders for code 11 unlocks it.
        cvSaveDSkills.setClickable(false);
        tvSaveDSkills.setEnabled(false);
        API.sendRequestToServerPOST_PARAM(this, API.ADD_DSKILLS, params);
    }

    // ---------------------------------------------------------------- Aadhaar

    private boolean validateAadhaar() {
        // Every check runs even after a failure, so all errors appear at once.
        boolean ok = true;
        String number = etAdharCardNumber.getText().toString().trim();
        // Needs exactly twelve digits and nothing else; a number typed with spaces between its
        // groups fails.
        if (!number.matches("\\d{12}")) {
            enableError(etAdharCardNumberLayout, getResources().getString(R.string.scr_a_aadhaar_number_invalid));
            ok = false;
        } else {
            etAdharCardNumberLayout.setErrorEnabled(false);
        }
        // Compared after trimming, so surrounding spaces do not cause a mismatch.
        if (!etConfirmAdharCardNumber.getText().toString().trim().equals(number)) {
            enableError(etConfirmAdharCardNumberLayout, getResources().getString(R.string.scr_a_aadhaar_number_mismatch));
            ok = false;
        } else {
            etConfirmAdharCardNumberLayout.setErrorEnabled(false);
        }
        // The name is required, while the date of birth and father's name are not checked.
        if (etAdharName.getText().toString().trim().isEmpty()) {
            enableError(etAdharNameLayout, getResources().getString(R.string.scr_a_aadhaar_name_empty));
            ok = false;
        } else {
            etAdharNameLayout.setErrorEnabled(false);
        }
        String pin = etAdharPin.getText().toString().trim();
        // The pincode is optional; if given it must be six characters long, since only the length
        // is checked. "56001" fails and "" passes.
        if (!pin.isEmpty() && pin.length() != 6) {
            enableError(etAdharPinLayout, getResources().getString(R.string.zipcode_incorrect_input_maxlength));
            ok = false;
        } else {
            etAdharPinLayout.setErrorEnabled(false);
        }
        return ok;
    }

    private void saveAadhaar() {
        // Invalid input shows its errors and sends nothing.
        if (!validateAadhaar()) {
            return;
        }
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(cvAdharSave, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Both number fields are sent, as well as the name, date of birth, father's name and
        // pincode as typed.
        params.put(RequestParameters.USERID, "" + SharedPreferencesMethod.getUserId(this));
        params.put(RequestParameters.ADHAR_NUMBER, etAdharCardNumber.getText().toString().trim());
        params.put(RequestParameters.CONFIRM_ADHAR_NUMBER, etConfirmAdharCardNumber.getText().toString().trim());
        params.put(RequestParameters.NAME_ADHAR, etAdharName.getText().toString().trim());
        params.put(RequestParameters.DATEOFBIRTH, etAdharDOB.getText().toString().trim());
        params.put(RequestParameters.FATHER_NAME, etAdharFatherName.getText().toString().trim());
        params.put(RequestParameters.PINCODE, etAdharPin.getText().toString().trim());
        // Swaps the label for the spinner and locks the card; resetLoaders for code 1 restores
        // both.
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
        // An implicit intent; any installed app that handles this action may answer it.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            // startActivityForResult throws ActivityNotFoundException when no app handles the
            // action, which the catch turns into a snackbar.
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
        // Fields are filled only from the first element that carries a uid attribute.
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            // Walks the parse events, skipping elements without uid, until one matches or the
            // document ends.
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getAttributeValue(null, "uid") != null) {
                    String uid = parser.getAttributeValue(null, "uid");
                    // The uid goes into both number fields, so the match check in validateAadhaar
                    // passes.
                    etAdharCardNumber.setText(uid);
                    etConfirmAdharCardNumber.setText(uid);
                    // Absent or blank attributes leave the typed values as they are.
                    setIfPresent(etAdharName, parser.getAttributeValue(null, "name"));
                    setIfPresent(etAdharPin, parser.getAttributeValue(null, "pc"));
                    String careOf = parser.getAttributeValue(null, "co");
                    if (careOf != null) {
                        // A care-of text with a colon keeps what follows the first colon, so "S/O:
                        // Father Name" gives "Father Name".
                        int colon = careOf.indexOf(':');
                        // Without a colon a leading letter-slash-O prefix is removed, so "S/O
                        // Father Name" gives "Father Name", while "Father Name" is kept unchanged.
                        setIfPresent(etAdharFatherName, colon >= 0 ? careOf.substring(colon + 1).trim() : careOf.replaceFirst("^[A-Za-z]/[Oo]\\s*", "").trim());
                    }
                    String dob = parser.getAttributeValue(null, "dob");
                    // A DD/MM/YYYY date is reordered to YYYY-MM-DD; dates in any other shape, such
                    // as a year alone, are passed on as they are.
                    if (dob != null && dob.matches("\\d{2}/\\d{2}/\\d{4}")) {
                        dob = dob.substring(6) + "-" + dob.substring(3, 5) + "-" + dob.substring(0, 2);
                    }
                    // dob may be null when the code carries only yob, and then the field is left
                    // unchanged.
                    setIfPresent(etAdharDOB, dob);
                    // Stops after the first matching element.
                    return;
                }
                event = parser.next();
            }
            // Reached when the whole document has no element with a uid.
            Snackbar.make(ivQrCode, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // Text that is not XML ends up here as a parse error.
            Snackbar.make(ivQrCode, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
        }
    }

    private static void setIfPresent(EditText field, String value) {
        // Null or blank values never overwrite a field; other values are trimmed before they are
        // set.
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
            // The picker offers gallery and camera in a custom dialog and uses 500 as its maximum
            // size.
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
                // The picker's result comes back through onPickResult.
                PickImageDialog.build(setup).setOnPickResult(this).show(this);
            }
        } catch (Exception e) {
            // Any failure while building or showing the picker is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled here; other codes go to the default handling.
        if (requestCode == 2) {
            if (PermissionsUtils.getInstance(this).areAllPermissionsGranted(grantResults)) {
                // Reopens the picker once every requested permission was granted, so the user does
                // not have to tap again.
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPickResult(PickResult r) {
        // An error from the picker is shown as a popup instead of starting the crop.
        if (r.getError() == null) {
            try {
                // The crop is written to one fixed file in the app's own pictures folder, so each
                // pick overwrites the previous one.
                Uri destination = Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "kotumb_profile.jpeg"));
                // asSquare forces a square crop, and the result returns to onActivityResult with
                // REQUEST_CROP.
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
        // Cancelled or empty results are passed to the default handling and change nothing here.
        if (resultCode != RESULT_OK || result == null) {
            super.onActivityResult(requestCode, resultCode, result);
            return;
        }
        if (requestCode == REQUEST_CROP) {
            // Crop.getOutput gives the cropped file's Uri, which is then uploaded.
            uploadPicture(Crop.getOutput(result));
            return;
        }
        if (requestCode == REQUEST_SCAN_QR) {
            String contents = result.getStringExtra("SCAN_RESULT");
            // A scan that returns no SCAN_RESULT is ignored.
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
            // The bitmap is read from the crop Uri and then transformed by
            // ConvertBitmap.Mytransform.
            Bitmap bitmap = ConvertBitmap.Mytransform(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
            // Rotation is taken from the crop file at the Uri's path, since the Uri was built from
            // a file.
            Bitmap rotated = RotateImageCode.rotateImage(bitmap, new File(uri.getPath()));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            rotated.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bytes = stream.toByteArray();
            // The preview changes before the connection check, so when offline the new picture
            // shows here but is not uploaded.
            ivUser.setImageBitmap(rotated);
            if (!Utility.isConnectingToInternet(this)) {
                Snackbar.make(ivUser, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put(RequestParameters.USERID, "" + SharedPreferencesMethod.getUserId(this));
            // NO_WRAP keeps the base64 text on one line inside the data URI.
            params.put(RequestParameters.AVATAR, "data:image/png;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP));
            // Hidden again by resetLoaders for code 0.
            pbImageLoading.setVisibility(View.VISIBLE);
            API.sendRequestToServerPOST_PARAM(this, API.UPDATE_PROFILE_PIC, params);
        } catch (Exception e) {
            // Any failure to read, rotate or encode the picture ends in an error popup, and no
            // request is sent.
            e.printStackTrace();
            Utils.showPopup(this, getResources().getString(R.string.error_text));
        }
    }

    // ---------------------------------------------------------------- mobile number

    // ---------------------------------------------------------------- ads

    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        // The ad JSON arrives in an extra named like the broadcast action.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handled on the main thread, where receivers registered this way are called, so it
            // can change views directly.
            setUpAdImage(intent.getStringExtra("ADD_RECEIVED"));
        }
    };

    /**
     * Shows the ad banner for an ad reply from GetAddService; a tap opens ad.url.
     */
    private void setUpAdImage(String response) {
        // Hidden first, so an empty, malformed or imageless reply also removes any earlier banner.
        rlAdView.setVisibility(View.GONE);
        try {
            if (response == null || response.isEmpty()) {
                return;
            }
            // A reply without an "ad" object throws here, and the catch leaves the banner hidden.
            final JSONObject ad = new JSONObject(response).getJSONObject("ad");
            if (ad.optString("image").isEmpty()) {
                return;
            }
            rlAdView.setVisibility(View.VISIBLE);
            new AQuery(this).id(adView).image(API.imageAdUrl + ad.getString("image"), true, true, 300, R.drawable.default_ad);
            // The listener captures this ad, so a tap opens the URL of the latest ad shown.
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = ad.optString("url");
                    // An ad without a url leaves the tap with no effect.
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
        // Runs before any check, so locked buttons and spinners recover even from null or failed
        // replies.
        resetLoaders(code);
        try {
            // Codes the user started with a tap report failures, while catalog, zip and language
            // lookups (3, 4, 6, 10, 12, 40) stay silent. A null reply to code 2 shows an error,
            // and a null reply to code 4 shows nothing.
            boolean userAction = code == 0 || code == 1 || code == 2 || code == 5 || code == 8 || code == 9 || code == 11 || code == 20;
            if (response == null) {
                if (userAction) {
                    Snackbar.make(nvcontainer, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            // A reply without RP_MESSAGE throws here, and the catch ends it with nothing shown.
            String rp = response.getString("RP_MESSAGE");
            if (!rp.equalsIgnoreCase("ALL_OKAY")) {
                // The profile fetch (7) also reports this kind of failure, and "NO NETWORK" gets
                // the no-internet text instead of the general error.
                if (userAction || code == 7) {
                    Snackbar.make(nvcontainer, getResources().getString(rp.equalsIgnoreCase("NO NETWORK") ? R.string.app_no_internet_error : R.string.error_text), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            // An "errors" key wins even with ALL_OKAY, and the server's message is shown as a
            // popup.
            if (response.has("errors")) {
                if (userAction || code == 7) {
                    Utils.showPopup(this, Utils.getErrorMessage(response));
                }
                return;
            }
            switch (code) {
                case 0:
                    // Picture upload: the returned avatar name goes to Constants.avatar and the
                    // stored user, so showAvatar and other screens use the new picture.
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
                        // A successful verification locks the fields as verified and shows the
                        // server's own success text.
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
                    // Both zip lookups go to the form, and the flag tells it the reply belongs to
                    // code 6.
                    form.showZipSuggestions(response, code == 6);
                    break;
                case 4:
                    if (response.has("success") && response.has("skills")) {
                        // The whole reply is cached under SKILLS, so loadCatalogs can skip the
                        // fetch next time, and it is parsed again for the adapters.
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
                        // The profile is replaced whole, while recommendations keep their earlier
                        // value when the reply has none.
                        profile = response.getJSONObject("profile");
                        if (response.has("recommendations")) {
                            recommendations = response.getJSONArray("recommendations");
                        }
                        if (response.has("languages")) {
                            StringBuilder languages = new StringBuilder();
                            JSONArray array = response.getJSONArray("languages");
                            for (int i = 0; i < array.length(); i++) {
                                // Each language is trimmed and followed by ", ", so English and
                                // Hindi give "English, Hindi, ".
                                languages.append(array.getJSONObject(i).getString("language").trim()).append(", ");
                            }
                            // The final trim leaves a trailing comma, as in "English, Hindi,",
                            // which setLanguagesText then keeps unchanged.
                            SharedPreferencesMethod.setString(this, SharedPreferencesMethod.LANGUAGES, languages.toString().trim());
                        }
                        fillProfile();
                    }
                    break;
                case 8:
                    if (response.has("otp")) {
                        // The OTP text from the reply is passed to the dialog helper.
                        mobileChange.showOtpPopup(response.getString("otp"));
                    }
                    break;
                case 9:
                    if (response.has("success")) {
                        // The new number is taken back from the helper and written where
                        // fillFromStoredUser reads it.
                        SharedPreferencesMethod.setString(this, "mobileNumber", mobileChange.getNewMobile());
                        tvMobile.setText(mobileChange.getNewMobile());
                        Constants.fromProfile = true;
                        Utils.showPopup(this, getResources().getString(R.string.scr_a_mobile_changed));
                    }
                    break;
                case 10:
                    if (response.has("success") && response.has("all_languages")) {
                        // The full language catalog is cached and loaded into the form's language
                        // field.
                        SharedPreferencesMethod.setString(this, SharedPreferencesMethod.ALL_LANGUAGES, response.toString());
                        form.setLanguageAdapter(response.toString());
                    }
                    break;
                case 12:
                    // The form fills the place fields from the clicked zip's reply.
                    form.fillPlace(response);
                    break;
                case 20:
                    // A logout reply: the stored user is dropped and the login screen opens.
                    SharedPreferencesMethod.clear(this);
                    // CLEAR_TASK with NEW_TASK leaves the login screen alone in a new task, so
                    // back cannot return to the profile.
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    break;
                case 40:
                    if (response.has("success") && response.has("industries")) {
                        // Cached and applied like the skills catalog.
                        SharedPreferencesMethod.setString(this, "INDUSTRIES", response.toString());
                        setIndustryAdapter(response.toString());
                    }
                    break;
            }
        } catch (Exception e) {
            // An exception in any case is only logged, since the loaders were already reset.
            e.printStackTrace();
        }
    }

    private void resetLoaders(int code) {
        // Only codes whose request locked a control do anything here: 0 picture, 1 Aadhaar, 2
        // personal details, 5 current skills and 11 desired skills.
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
                // Unlocks the personal save button and brings its label back in place of the
                // spinner.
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
