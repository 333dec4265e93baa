/*
 * Collects one work-experience entry (organisation, role, industry sector, From and To dates, a
 * current-job checkbox and a description), validates it, and posts it to the server. An intent
 * extra "organization" switches to edit mode: the entry is pre-filled, its id goes out as expid,
 * the update endpoint is used, and the saved reply replaces the matching item in
 * Constants.professionList. Role and organisation suggestions come from JSON cached in shared
 * preferences or from GET requests, and getResponse turns both into adapters by code. Date fields
 * show dd-MM-yyyy and are sent as yyyy-MM-dd. The To date is bounded by the From date and today.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Model.Profession;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.AutoCompleteAdapter;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ProfessionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Today's date, captured once in init; these three seed the initial selection of the
     * DatePickerFragmentDialog pickers in showCal and showCal3.
     */
    private int year, month, day;
    /**
     * Set in init and not refreshed; showCal4 formats it to check whether the From date equals the
     * day the screen was opened.
     */
    private Calendar calendar;
    /**
     * Assigned in init and used for every preferences and API call; it is null before init runs,
     * so anything that needs it must come after init in onCreate.
     */
    Activity context;

    @BindView(R.id.cvEduSaveandContinue)
    CardView cvEduSaveandContinue;
    @BindView(R.id.seEduLoading)
    ProgressBar seEduLoading;
    @BindView(R.id.tvEduSaveandContinue)
    TextView tvEduSaveandContinue;
    /**
     * Records which save button started the request, so getResponse can choose the popup after a
     * successful save; the initial "save" matches neither popup branch.
     */
    String selectedbtn = "save";
    /**
     * Empty for a new entry, replaced by the parcelled entry in edit mode; its id finds the list
     * item to replace, and its sector preselects the industry spinner.
     */
    Profession profession = new Profession();
    @BindView(R.id.etNameOrgLayout)
    TextInputLayout etNameOrgLayout;
    @BindView(R.id.etNameOrg)
    AutoCompleteTextView etNameOrg;
    @BindView(R.id.etRoleOrgLayout)
    TextInputLayout etRoleOrgLayout;
    @BindView(R.id.etRoleOrg)
    AutoCompleteTextView etRoleOrg;
    @BindView(R.id.etIndustriesLayout)
    TextInputLayout etIndustriesLayout;
    @BindView(R.id.etIndustries)
    AutoCompleteTextView etIndustries;
    @BindView(R.id.etDateFromOrgLayout)
    TextInputLayout etDateFromOrgLayout;
    @BindView(R.id.etDateFromOrg)
    EditText etDateFromOrg;
    @BindView(R.id.etDateToOrgLayout)
    TextInputLayout etDateToOrgLayout;
    @BindView(R.id.etDateToOrg)
    EditText etDateToOrg;
    @BindView(R.id.etWorkDetailsOrgLayout)
    TextInputLayout etWorkDetailsOrgLayout;
    @BindView(R.id.etWorkDetailsOrg)
    EditText etWorkDetailsOrg;
    @BindView(R.id.cbCurrentOrg)
    CheckBox cbCurrentOrg;
    @BindView(R.id.pbOrg)
    ProgressBar pbOrg;
    @BindView(R.id.pbRoleOrg)
    ProgressBar pbRoleOrg;
    @BindView(R.id.cvOrgSave)
    CardView cvOrgSave;
    @BindView(R.id.pbOrgLoading)
    ProgressBar pbOrgLoading;
    @BindView(R.id.tvOrgSave)
    TextView tvOrgSave;

    /**
     * yyyy-MM-dd form of the last accepted To date, written by the To-date picker callbacks and
     * compared with today's date to set the current-job checkbox.
     */
    private String toDate = "";
    /**
     * Role names from the last job-roles reply plus a trailing "Other"; rebuilt on each code 1
     * reply and checked to decide whether the typed role needs the dropdown.
     */
    List<String> roles = new ArrayList<>();
    /**
     * Distinct, non-blank sector names behind the industry spinner; code 1 replies rebuild the
     * spinner only while this list is empty.
     */
    List<String> sector = new ArrayList<>();
    /**
     * Organisation names from the last organisations reply plus "Other", rebuilt on each code 2
     * reply.
     */
    List<String> names = new ArrayList<>();
    /**
     * role and org gate one list lookup in the text watcher, opened suppresses the dropdown on the
     * first focus of the organisation field, and clearFocus lets orgValidation clear focus without
     * reopening a non-empty organisation list.
     */
    boolean role = true, org = true, opened = false, clearFocus = true;
    @BindView(R.id.spIndustry)
    Spinner spIndustry;
    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    @BindView(R.id.header)
    TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The checkbox listener is attached before init because fillView may check the box, and
        // masking the To field depends on that listener. The watchers are attached after init, so
        // fillView's setText calls trigger no lookups. setUpAdpter runs last because it needs
        // context, which init sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession);
        ButterKnife.bind(this);
        setOncheckChangeListener();
        init();
        initToolbar();
        setClickListener();
        setEditTextWatcher();
        setUpAdpter();
    }


    /**
     * Fills the industry spinner. When "INDUSTRIES" is cached, its "industries" array is used
     * directly. Otherwise, if online, the job-roles list is requested, and a code 1 reply builds
     * the spinner from the sectors of the roles. Offline with no cache, the spinner stays empty.
     */
    private void setUpAdpter() {
        try {
            String skills = SharedPreferencesMethod.getString(context, "INDUSTRIES");
            if (skills.isEmpty()){
                if (!Utility.isConnectingToInternet(context)) {
                    return;
                }
                // Shows the role progress bar; the code 1 branch of getResponse hides it again.
                pbRoleOrg.setVisibility(View.VISIBLE);
                API.sendRequestToServerGET(context, API.JOBROLES, API.JOBROLES);
                role = true;
            }else {
                // A cached value that is not valid JSON throws here and is swallowed by the catch,
                // leaving the spinner empty.
                JSONObject object = new JSONObject(SharedPreferencesMethod.getString(context, "INDUSTRIES"));
                setUpSpinnerAdapterBySkills(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initToolbar() {
        // The toolbar title is blanked and the separate header view carries the screen title; the
        // navigation icon behaves like the back button.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.profile_professional_title));
        // Setting Click on navigation Icon
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void init() {
        // Must run before any listener that reads context. It also decides between edit mode (an
        // extra is present) and a new entry.
        try {
            context = this;
            //intiating today date
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            if (getIntent().hasExtra("organization")) {
                // Edit mode: the parcelled entry replaces the empty default and fillView copies it
                // into the fields.
                profession = getIntent().getParcelableExtra("organization");
                fillView();
            }else {
                // For a new entry the current-job checkbox stays disabled until a From date is
                // picked; the From picker callbacks re-enable it.
                cbCurrentOrg.setEnabled(false);

            }

            // Focusing the role field runs the same path as clicking it, so tabbing into the field
            // also loads and shows the list.
            etRoleOrg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        etRoleOrg.performClick();
                    }
                }
            });
            // Uses the cached "JOBROLES" reply when present, passing it to getResponse with code 1
            // to rebuild the adapter. Otherwise it sends a GET if online and returns silently if
            // offline. The server reply is not awaited here.
            etRoleOrg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        String skills = SharedPreferencesMethod.getString(context, "JOBROLES");
                        if (skills.isEmpty()){
                            if (!Utility.isConnectingToInternet(context)) {
                                return;
                            }
                            API.sendRequestToServerGET(context, API.JOBROLES, API.JOBROLES);
                        }else {
                            JSONObject object = new JSONObject(SharedPreferencesMethod.getString(context, "JOBROLES"));
                            getResponse(object, 1);
                        }

                        // Shows whatever adapter the field holds at this moment; an exception
                        // earlier in the block skips this call.
                        etRoleOrg.showDropDown();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            etRoleOrg.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });

            // The first focus change only sets opened, so initial focus does not pop the list.
            // Later focus opens it when clearFocus is true or the field is empty; orgValidation
            // sets clearFocus false so that focus landing here while it clears the fields opens
            // only an empty field's list.
            etNameOrg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (opened)
                            if (clearFocus || etNameOrg.getText().toString().trim().isEmpty())
                                etNameOrg.performClick();
                    }
                    opened = true;
                }
            });
            // Same pattern as the role click with the "ORGANISATIONS" cache and code 2. Here
            // showDropDown sits outside the try, so it still runs after a parse error, but not
            // after the offline return.
            etNameOrg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String skills = SharedPreferencesMethod.getString(context, "ORGANISATIONS");
                        if (skills.isEmpty()){
                            if (!Utility.isConnectingToInternet(context)) {
                                return;
                            }
                            API.sendRequestToServerGET(context, API.ORGANIZATION, API.ORGANIZATION);
                        }else {
                            JSONObject object = new JSONObject(SharedPreferencesMethod.getString(context, "ORGANISATIONS"));
                            getResponse(object, 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    etNameOrg.showDropDown();
                }
            });
            etNameOrg.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOncheckChangeListener() {
        // Checking the box masks the To field as a current job; unchecking restores it. Both paths
        // clear the To text, because the listener fires only when the checked state actually
        // changes.
        cbCurrentOrg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    maskToDate();
                }else{
                    unmaskToDate(true, 1f, Color.WHITE);
                }
            }
        });
    }

    /**
     * Sets the To layout's enabled state, alpha and background together and always empties the To
     * text. Callers pass (true, 1f, WHITE) to restore the field and (false, 0.5f, GRAY) to grey it
     * out.
     */
    private void unmaskToDate(boolean b, float v, int white) {
        etDateToOrgLayout.setEnabled(b);
        etDateToOrgLayout.setAlpha(v);
        etDateToOrgLayout.setBackgroundColor(white);
        etDateToOrg.setText("");
    }

    /**
     * Greys out and disables the To field through unmaskToDate; the To text is emptied here, and
     * orgValidation skips the To check while the box is checked.
     */
    private void maskToDate() {
        try {
            Date date = Calendar.getInstance().getTime();
            String todays_date = new SimpleDateFormat("dd-MM-yyyy").format(date);
            unmaskToDate(false, 0.5f, Color.GRAY);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the edit-mode entry into the fields. Server dates arrive as yyyy-MM-dd and are
     * reformatted to the dd-MM-yyyy shown on screen. Any exception stops the copy part-way,
     * leaving later fields and the button text unchanged.
     */
    private void fillView() {
        try {
            DateFormat dateFormat, dateFormat1;
            dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            // Cleared so that, once watchers exist, the first text change in each field skips the
            // list lookup and only resets the flag to true.
            role = false;
            org = false;
            etNameOrg.setText(profession.getCompanyName());
            etRoleOrg.setText(profession.getProfessionName());
            // "0000-00-00" marks an unset date and leaves the field blank instead of being parsed.
            if (!profession.getYearFrom().trim().equalsIgnoreCase("0000-00-00")){
                etDateFromOrg.setText(dateFormat.format(dateFormat1.parse(profession.getYearFrom())));
            }
            etWorkDetailsOrg.setText(profession.getDescription());
            // isCurrent is parsed as an integer, so a non-numeric value throws and ends fillView
            // here.
            if (Integer.parseInt(profession.getIsCurrent()) == 1) {
                // Checking the box fires the listener, which empties the To text. The next line
                // must therefore come after it so the To field ends up showing today's date.
                cbCurrentOrg.setChecked(true);
                etDateToOrg.setText(dateFormat.format(Calendar.getInstance().getTime()));
            } else {
                if (!profession.getYearTo().trim().equalsIgnoreCase("0000-00-00")) {
                    etDateToOrg.setText(dateFormat.format(dateFormat1.parse(profession.getYearTo())));
                }
            }
            // Edit mode shows the update label and hides the save-and-continue card, so only
            // cvOrgSave can submit an edit.
            tvOrgSave.setText(getResources().getString(R.string.update_btn_text));
            cvEduSaveandContinue.setVisibility(View.GONE);
            Log.e("sector ", profession.getSector() + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickListener() {
        cvOrgSave.setOnClickListener(this);
        etDateFromOrg.setOnClickListener(this);
        etDateToOrg.setOnClickListener(this);
        cvEduSaveandContinue.setOnClickListener(this);
    }

    /**
     * Returns true only when all required fields are filled and no dropdown field was left with a
     * false tag. Every failing field gets its error, but only the first failing field takes focus.
     * An exception returns the value reached so far.
     */
    private boolean orgValidation() {
        disableOrgError();
        boolean valid = false;
        // clearFocus is false only while the fields lose focus, so the organisation focus listener
        // opens the list only if the field is empty.
        clearFocus = false;
        clearFocus();
        valid = true;
        clearFocus = true;
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard first; it is shown again only for the name or role field when
            // that field is the first failure.
            imm.hideSoftInputFromWindow(etNameOrg.getWindowToken(), 0);
            if (etNameOrg.getText().toString().trim().isEmpty()) {
                etNameOrg.requestFocus();
                imm.showSoftInput(etNameOrg, InputMethodManager.SHOW_IMPLICIT);
                valid = false;
                enableError(etNameOrgLayout, getResources().getString(R.string.org_name_empty_input));
            }
            if (etRoleOrg.getText().toString().trim().isEmpty()) {
                // The valid check before focusing means focus stays on the earliest empty field,
                // in the order name, role, From, To.
                if (valid) {
                    etRoleOrg.requestFocus();
                    imm.showSoftInput(etRoleOrg, InputMethodManager.SHOW_IMPLICIT);
                }
                valid = false;
                enableError(etRoleOrgLayout, getResources().getString(R.string.org_role_empty_input));
            }
            if (etDateFromOrg.getText().toString().trim().isEmpty()) {
                if (valid) {
                    // The From field opens a picker instead of typing, so the parent is asked to
                    // bring the layout into view rather than focusing the field.
                    etDateFromOrgLayout.getParent().requestChildFocus(etDateFromOrgLayout, etDateFromOrgLayout);
                }
                valid = false;
                enableError(etDateFromOrgLayout, getResources().getString(R.string.from_year_empty_input));
            }
            // A To date is required only when the checkbox is unchecked; a current job is sent
            // with an empty toyear.
            if (!cbCurrentOrg.isChecked()) {
                if (etDateToOrg.getText().toString().trim().isEmpty()) {
                    if (valid) {
                        etDateToOrg.getParent().requestChildFocus(etDateToOrg, etDateToOrg);
                    }
                    valid = false;
                    enableError(etDateToOrgLayout, getResources().getString(R.string.to_year_empty_input));
                }
            }

            // afterTextChanged sets a field's tag to false on every edit. A false tag fails with
            // the select-from-dropdown error, while a null tag from a field never edited passes
            // this check.
            if (etNameOrg.getTag() != null) if (!(boolean) etNameOrg.getTag()){
                valid = false;
                enableError(etNameOrgLayout, getString(R.string.select_from_dropdown_text));
            }
            if (etRoleOrg.getTag() != null)if (!(boolean) etRoleOrg.getTag()){
                enableError(etRoleOrgLayout, getString(R.string.select_from_dropdown_text));
                valid = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    private void clearFocus() {
        // Removes focus from all six inputs so validation starts from a neutral state.
        etNameOrg.clearFocus();
        etRoleOrg.clearFocus();
        etIndustries.clearFocus();
        etDateFromOrg.clearFocus();
        etDateToOrg.clearFocus();
        etWorkDetailsOrg.clearFocus();
    }

    /**
     * Turns on the layout's error display, applies the shared error text style and sets the
     * message; exceptions are printed and ignored.
     */
    void enableError(TextInputLayout layout, String errorMessage) {
        if (layout != null || !errorMessage.isEmpty()) {
            try {
                layout.setErrorEnabled(true);
                layout.setErrorTextAppearance(R.style.TextInputLayoutHintText);
                layout.setError(errorMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void disableOrgError() {
        // Clears errors on all six layouts, including the industries layout, so each validation
        // pass starts without stale messages.
        etNameOrgLayout.setErrorEnabled(false);
        etRoleOrgLayout.setErrorEnabled(false);
        etIndustriesLayout.setErrorEnabled(false);
        etDateFromOrgLayout.setErrorEnabled(false);
        etDateToOrgLayout.setErrorEnabled(false);
        etWorkDetailsOrgLayout.setErrorEnabled(false);
    }

    private void setEditTextWatcher() {
        // Five fields clear their error as the user types; the industries field and the spinner
        // get no watcher.
        setTextWatcher(etNameOrg, etNameOrgLayout);
        setTextWatcher(etRoleOrg, etRoleOrgLayout);
        setTextWatcher(etDateFromOrg, etDateFromOrgLayout);
        setTextWatcher(etDateToOrg, etDateToOrgLayout);
        setTextWatcher(etWorkDetailsOrg, etWorkDetailsOrgLayout);
    }

    /**
     * Attaches a watcher that clears the layout's error on any non-empty text and refreshes the
     * role or organisation suggestions on each change. After every edit it marks the field's tag
     * false and reopens the full list when the field becomes empty.
     */
    private void setTextWatcher(final EditText editText, final TextInputLayout textInputLayout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Error text disappears as soon as the field holds at least one character;
                // emptying the field does not bring it back.
                if (s.length() > 0) {
                    textInputLayout.setErrorEnabled(false);
                }

                if (s.length() >= 1)
                    try {
                        // When the role field changes, the list is fetched or rebuilt only while
                        // role is true. Either way role ends as true, so a false flag skips
                        // exactly one change. For example, after fillView sets role to false, the
                        // first edit skips the lookup and the second one runs it.
                        if (editText == etRoleOrg) {
                            String skills = SharedPreferencesMethod.getString(context, "JOBROLES");
                            // With no cached roles the server is asked, and the progress bar stays
                            // up until a code 1 reply arrives; offline, the method returns before
                            // touching the flag.
                            if (skills.isEmpty()){
                                if (!Utility.isConnectingToInternet(context)) {
                                    return;
                                }
                                if (role) {
                                    pbRoleOrg.setVisibility(View.VISIBLE);
                                    API.sendRequestToServerGET(context, API.JOBROLES, API.JOBROLES);
                                }
                                role = true;
                            }else {
                                if (role) {
                                    JSONObject object = new JSONObject(SharedPreferencesMethod.getString(context, "JOBROLES"));
                                    getResponse(object, 1);
                                }
                                role = true;
                            }
                        }

                        // Same one-shot gating as the role branch, using the org flag, the
                        // "ORGANISATIONS" cache, the organisation progress bar and code 2.
                        if (editText == etNameOrg) {
                            String skills = SharedPreferencesMethod.getString(context, "ORGANISATIONS");
                            if (skills.isEmpty()) {
                                if (!Utility.isConnectingToInternet(context)) {
                                    return;
                                }
                                if (org) {
                                    pbOrg.setVisibility(View.VISIBLE);
                                    API.sendRequestToServerGET(context, API.ORGANIZATION, API.ORGANIZATION);
                                }
                                org = true;
                            }else {
                                if (org) {
                                    JSONObject object = new JSONObject(SharedPreferencesMethod.getString(context, "ORGANISATIONS"));
                                    getResponse(object, 2);
                                }
                                org = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after the text is committed. An empty field calls performClick to load and
                // show its full list again. Setting the tag to false marks the text as typed
                // rather than picked, which orgValidation rejects.
                try {
                    if (editText == etNameOrg) {
                        Log.e("TAG", "maSkills");
                        if (etNameOrg.getText().toString().trim().isEmpty()) {
                            Log.e("TAG", "if");
                            etNameOrg.performClick();
                        }
                        etNameOrg.setTag(false);
                    }
                    if (editText == etRoleOrg) {
                        if (etRoleOrg.getText().toString().trim().isEmpty())
                            etRoleOrg.performClick();
                        etRoleOrg.setTag(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Handles server replies by code: 0 is the result of a save, 1 a job-role list, 2 an
     * organisation list. The lists and a successful save require RP_MESSAGE to equal ALL_OKAY,
     * ignoring case.
     */
    public void getResponse(JSONObject response, int code) {
        try {
            // Code 0 is a save reply. An "errors" key takes precedence and is shown as a snackbar.
            // The success branch needs RP_MESSAGE equal to ALL_OKAY and a "success" key, and
            // anything else shows the generic error popup.
            if (code == 0) {
                if (response.has("errors")) {
                    String msg = Utils.getErrorMessage(response);
                    Snackbar.make(etNameOrg, msg, Snackbar.LENGTH_SHORT).show();
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY") && response.has("success")) {
                    Snackbar.make(etNameOrg, response.getString("success"), Snackbar.LENGTH_SHORT).show();
                    // The saved entry is rebuilt from the reply and appended to, or replaces the
                    // edited entry in, Constants.professionList, so other screens see it without reloading.
                    // organizationIndustry is optional.
                    JSONObject job = response.getJSONObject("experience");
                    // Constants.profession is replaced with a fresh object built only from the
                    // reply's "experience" object, not from the on-screen fields.
                    Constants.profession = new Profession();
                    Constants.profession.setId(job.getString("id"));
                    Constants.profession.setCompanyName(job.getString("organizationName"));
                    Constants.profession.setProfessionName(job.getString("organizationRole"));
                    Constants.profession.setYearFrom(job.getString("yearFrom"));
                    Constants.profession.setYearTo(job.getString("yearTo"));
                    Constants.profession.setDescription(job.getString("description"));
                    Constants.profession.setIsCurrent(job.getString("isCurrent"));
                    if (job.has("organizationIndustry")) {
                        Constants.profession.setSector(job.getString("organizationIndustry"));
                    }
                    // An index is searched for only in edit mode, and the loop keeps the last
                    // entry whose id matches. A new entry, or an edit whose id is not in the list,
                    // is appended instead of replaced.
                    int index = -1;
                    if (getIntent().hasExtra("organization")) {
                        for (int i = 0; i < Constants.professionList.size(); i++) {
                            if (profession.getId().equals(Constants.professionList.get(i).getId())) index = i;
                        }
                    }
                    if (index != -1) {
                        Constants.professionList.set(index, Constants.profession);
                    } else {
                        Constants.professionList.add(Constants.profession);
                    }
                    // Flag left in Constants after any successful save.
                    Constants.completeProfileActivity = true;

                    // Save-and-exit closes the screen only when the user dismisses the popup;
                    // save-and-continue keeps it open and sets
                    // Constants.addAnotherProfessionButton from the popup's click.
                    if (selectedbtn.equals("saveAndExit")) {
                        Utils.showPopup(ProfessionActivity.this, getString(R.string.success_text), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                    } else if (selectedbtn.equals("saveAndContinue")) {
                        Utils.showPopup(ProfessionActivity.this, getString(R.string.success_text_and_add_profession), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Constants.addAnotherProfessionButton = true;
                            }
                        });
                    }

                    System.out.println("Descriptions  " + job.getString("description"));
                }else {
                    Utils.showPopup(ProfessionActivity.this, getResources().getString(R.string.error_text));
                }
                // Undoes the loading state and re-enables every input that onClick disabled. This
                // runs after all three code 0 outcomes, so a failed save leaves the form editable
                // with its values intact.
                tvOrgSave.setVisibility(View.VISIBLE);
                pbOrgLoading.setVisibility(View.GONE);
                cvOrgSave.setClickable(true);
                etNameOrg.setEnabled(true);
                etRoleOrg.setEnabled(true);
                spIndustry.setEnabled(true);
                etDateFromOrg.setEnabled(true);
                etDateToOrg.setEnabled(true);
                etWorkDetailsOrg.setEnabled(true);
                // The checkbox is re-enabled here even for a new entry, where init had disabled
                // it.
                cbCurrentOrg.setEnabled(true);
                cvEduSaveandContinue.setClickable(true);
                tvEduSaveandContinue.setVisibility(View.VISIBLE);
                seEduLoading.setVisibility(View.GONE);
                // Only a successful save clears the form. Setting the name and role to "" fires
                // their watchers, and afterTextChanged then calls performClick on each empty
                // field, reopening both lists. The description and checkbox keep their values.
                if (!response.has("errors") && response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY") && response.has("success")) {
                    etNameOrg.setText("");
                    etRoleOrg.setText("");
                    etDateFromOrg.setText("");
                    etDateToOrg.setText("");
                }


            }


            // Code 1 is a job-roles reply, from the server or from the "JOBROLES" cache. It hides
            // the role progress bar even when RP_MESSAGE is not ALL_OKAY, and requires both
            // "success" and "jobroles" before touching the lists.
            if (code == 1) {

                Log.e("output", response + "");
                pbRoleOrg.setVisibility(View.GONE);
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("success") && response.has("jobroles")) {
                        roles = new ArrayList<>();
                        // The spinner is built from the roles' sectors only while sector is empty,
                        // so a spinner already filled from "INDUSTRIES" or an earlier reply keeps
                        // its adapter and selection.
                        if (sector.size() == 0){
                            setUpSpinnerAdapter(response);
                        }
                        for (int i = 0; i < response.getJSONArray("jobroles").length(); i++) {
                            roles.add(response.getJSONArray("jobroles").getJSONObject(i).getString("roleName"));
                        }
                        // "Other" is always the last suggestion, after the server's role names in
                        // reply order.
                        roles.add("Other");
                        String rolesArray[] = roles.toArray(new String[roles.size()]);
                        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.autocomplete_item, rolesArray);
                        ArrayList<String> returnedList = new ArrayList<String>();
                        Collections.addAll(returnedList, rolesArray);
                        // The dropdown uses AutoCompleteAdapter over a copy of the role names; a
                        // threshold of 1 starts filtering after the first typed character.
                        AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, R.layout.autocomplete_item, android.R.id.text1, returnedList);
                        etRoleOrg.setAdapter(adapter);
                        etRoleOrg.setThreshold(1);
                        Utils.addOtherOptionHandler(etRoleOrg, roles,ProfessionActivity.this);
                        // If the typed role is not an exact entry of the new list, the dropdown
                        // opens so the user can pick one; an exact match leaves it closed.
                        if (!etRoleOrg.getText().toString().trim().isEmpty() && !roles.contains(etRoleOrg.getText().toString().trim()))
                            etRoleOrg.showDropDown();
                        if (!etIndustries.getText().toString().trim().isEmpty() && !sector.contains(etIndustries.getText().toString().trim()))
                            etIndustries.showDropDown();
                    }

                }
            }

            // Code 2 is an organisations reply. Unlike code 1, this branch stores the whole reply
            // under "ORGANISATIONS", so later clicks and edits build the list from preferences
            // without a request.
            if (code == 2) {
                pbOrg.setVisibility(View.GONE);
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("success") && response.has("organizations")) {
                        SharedPreferencesMethod.setString(this,"ORGANISATIONS",response.toString());
                        names = new ArrayList<>();
                        for (int i = 0; i < response.getJSONArray("organizations").length(); i++) {
                            names.add(response.getJSONArray("organizations").getJSONObject(i).getString("organizationName"));
                        }
                        // As with roles, "Other" is appended after the server's names, and the
                        // list opens when the typed text is not an exact entry.
                        names.add("Other");
                        String rolesArray[] = names.toArray(new String[names.size()]);
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.autocomplete_item, rolesArray);
                        etNameOrg.setAdapter(spinnerArrayAdapter);
                        etNameOrg.setThreshold(1);
                        Utils.addOtherOptionHandler(etNameOrg, names,ProfessionActivity.this);
                        if (!etNameOrg.getText().toString().trim().isEmpty() && !names.contains(etNameOrg.getText().toString().trim()))
                            etNameOrg.showDropDown();
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
    * Derives the spinner entries from the "sector" field of each job role and keeps the first
    * occurrence of each non-blank value in reply order. For example, sectors "IT", " ", "IT",
    * "Health" give the list [IT, Health]. If the entry's sector is "Health", position becomes 1
    * and the spinner preselects it.
    */
   void setUpSpinnerAdapter(JSONObject object) {
        try {
                if (object.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (object.has("success") && object.has("jobroles")) {
                        System.out.println("Get Response From "+object.has("industries"));
                        sector = new ArrayList<>();
                        int position = -1;

                        for (int i = 0; i < object.getJSONArray("jobroles").length(); i++) {
                            if (!sector.contains(object.getJSONArray("jobroles").getJSONObject(i).getString("sector")) && !object.getJSONArray("jobroles").getJSONObject(i).getString("sector").trim().isEmpty()) {
                                sector.add(object.getJSONArray("jobroles").getJSONObject(i).getString("sector").trim());
                                // position is set only when a sector is first added, so it indexes
                                // the item just appended at size minus one.
                                if ( object.getJSONArray("jobroles").getJSONObject(i).getString("sector").equals(profession.getSector())){
                                    position = sector.size() -1 ;
                                }

                            }
                        }
                        String rolesArray[] = sector.toArray(new String[sector.size()]);
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.selected_item, rolesArray);
                        spinnerArrayAdapter.setDropDownViewResource(R.layout.autocomplete_item);
                        spIndustry.setAdapter(spinnerArrayAdapter);
                        // With no match, the spinner keeps its default first item, which is sent
                        // as the sector on save.
                        if (position != -1){
                            spIndustry.setSelection(position);
                        }
                        Log.e("TAG", spIndustry.getSelectedItem().toString() + "");
                    }

                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same distinct-sector build as setUpSpinnerAdapter, but read from the "industries" array of
     * the cached INDUSTRIES reply, which needs both "success" and "industries".
     */
    private void setUpSpinnerAdapterBySkills(JSONObject object) {
        try {
            if (object.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY") ) {

                if (object.has("success") && object.has("industries") ) {

                    sector = new ArrayList<>();
                    int position = -1;

                    for (int i = 0; i < object.getJSONArray("industries").length(); i++) {
                        if (!sector.contains(object.getJSONArray("industries").getJSONObject(i).getString("sector")) && !object.getJSONArray("industries").getJSONObject(i).getString("sector").trim().isEmpty()) {
                            sector.add(object.getJSONArray("industries").getJSONObject(i).getString("sector").trim());
                            if ( object.getJSONArray("industries").getJSONObject(i).getString("sector").equals(profession.getSector())){
                                position = sector.size() -1 ;
                            }

                        }
                    }
                    String rolesArray[] = sector.toArray(new String[sector.size()]);
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.selected_item, rolesArray);
                    spinnerArrayAdapter.setDropDownViewResource(R.layout.autocomplete_item);
                    spIndustry.setAdapter(spinnerArrayAdapter);
                    if (position != -1){
                        spIndustry.setSelection(position);
                    }
                    Log.e("TAG", spIndustry.getSelectedItem().toString() + "");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The two save cards build identical parameters. They differ only in the selectedbtn
        // value, which loading indicator they show and which card they make unclickable. The date
        // fields open pickers instead of the keyboard.
        switch (view.getId()) {

            case R.id.cvEduSaveandContinue:
                // Nothing is sent unless validation passes. selectedbtn is set before the
                // connectivity check, so an offline tap still changes it.
                if (orgValidation()) {
                    try {
                        selectedbtn = "saveAndContinue";
                        if (!Utility.isConnectingToInternet(context)) {
                            String message = getResources().getString(R.string.app_no_internet_error);
                            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        HashMap<String, String> params = new HashMap<>();
                        // expid is sent only in edit mode and identifies the entry to update on
                        // the server.
                        if (getIntent().hasExtra("organization")){
                            params.put("expid", profession.getId());
                        }
                        params.put("userid", SharedPreferencesMethod.getUserId(this));
                        params.put("organization", "" + etNameOrg.getText().toString().trim());
                        params.put("role", "" + etRoleOrg.getText().toString().trim());
                        DateFormat dateFormat, dateFormat1;
                        dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date;
                        // Validation guarantees a From date. Text shown as dd-MM-yyyy is
                        // re-emitted as yyyy-MM-dd, so day 05 of month 03 goes out with -03-05 at
                        // the end. An unparsable text throws and stops the request in the catch.
                        date = dateFormat.parse(etDateFromOrg.getText().toString().trim());
                        params.put("fromyear", "" + dateFormat1.format(date));
                        // An empty To date, as for a checked current job, is sent as an empty
                        // toyear rather than parsed.
                        if (etDateToOrg.getText().toString().trim().isEmpty()) {
                            params.put("toyear", "");
                        } else {
                            date = dateFormat.parse(etDateToOrg.getText().toString().trim());
                            params.put("toyear", "" + dateFormat1.format(date));
                        }
                        params.put("description", "" + etWorkDetailsOrg.getText().toString().trim());
                        // With an empty spinner the selected item is null, and the sector is
                        // sent as "".
                        params.put("sector", spIndustry.getSelectedItem() == null ? "" : spIndustry.getSelectedItem().toString());
                        // currentorg is "1" when the checkbox is checked and "0" otherwise.
                        if (cbCurrentOrg.isChecked()) {
                            params.put("currentorg", "1");
                        } else {
                            params.put("currentorg", "0");
                        }
                        // Disables the card and every input while the request is in flight; the
                        // code 0 branch of getResponse restores them.
                        tvEduSaveandContinue.setVisibility(View.GONE);
                        seEduLoading.setVisibility(View.VISIBLE);
                        cvEduSaveandContinue.setClickable(false);

                        etNameOrg.setEnabled(false);
                        etRoleOrg.setEnabled(false);
                        spIndustry.setEnabled(false);
                        etDateFromOrg.setEnabled(false);
                        etDateToOrg.setEnabled(false);
                        etWorkDetailsOrg.setEnabled(false);
                        cbCurrentOrg.setEnabled(false);

                        // Edit mode posts to the update endpoint and a new entry to the create
                        // endpoint, with the same parameter map.
                        if (getIntent().hasExtra("organization")){
                            API.sendRequestToServerPOST_PARAM(context, API.UPDATE_WORK_EXPERIANCE, params);
                        }else {
                            API.sendRequestToServerPOST_PARAM(context, API.WORK_EXPERIANCE, params);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.cvOrgSave:
                if (orgValidation()) {
                    try {
                        // Same request as the continue card; only the resulting popup closes the
                        // screen after success.
                        selectedbtn = "saveAndExit";
                        if (!Utility.isConnectingToInternet(context)) {
                            String message = getResources().getString(R.string.app_no_internet_error);
                            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        HashMap<String, String> params = new HashMap<>();
                        if (getIntent().hasExtra("organization")){
                            params.put("expid", profession.getId());
                        }
                        params.put("userid", SharedPreferencesMethod.getUserId(this));
                        params.put("organization", "" + etNameOrg.getText().toString().trim());
                        params.put("role", "" + etRoleOrg.getText().toString().trim());
                        DateFormat dateFormat, dateFormat1;
                        dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date;
                        date = dateFormat.parse(etDateFromOrg.getText().toString().trim());
                        params.put("fromyear", "" + dateFormat1.format(date));
                        if (etDateToOrg.getText().toString().trim().isEmpty()) {
                            params.put("toyear", "");
                        } else {
                            date = dateFormat.parse(etDateToOrg.getText().toString().trim());
                            params.put("toyear", "" + dateFormat1.format(date));
                        }
                        params.put("description", "" + etWorkDetailsOrg.getText().toString().trim());
                        params.put("sector", spIndustry.getSelectedItem() == null ? "" : spIndustry.getSelectedItem().toString());
                        if (cbCurrentOrg.isChecked()) {
                            params.put("currentorg", "1");
                        } else {
                            params.put("currentorg", "0");
                        }
                        // The save card's own label and progress bar are swapped here; the
                        // continue card is left untouched.
                        tvOrgSave.setVisibility(View.GONE);
                        pbOrgLoading.setVisibility(View.VISIBLE);
                        cvOrgSave.setClickable(false);

                        etNameOrg.setEnabled(false);
                        etRoleOrg.setEnabled(false);
                        spIndustry.setEnabled(false);
                        etDateFromOrg.setEnabled(false);
                        etDateToOrg.setEnabled(false);
                        etWorkDetailsOrg.setEnabled(false);
                        cbCurrentOrg.setEnabled(false);

                        if (getIntent().hasExtra("organization")){
                            API.sendRequestToServerPOST_PARAM(context, API.UPDATE_WORK_EXPERIANCE, params);
                        }else {
                            API.sendRequestToServerPOST_PARAM(context, API.WORK_EXPERIANCE, params);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.etDateFromOrg:
                // The From field opens the spinner-style picker limited to the last hundred years.
                showCal2((EditText) view);
                break;

            case R.id.etDateToOrg:

                // The To picker needs a From date to compute its minimum, so without one a popup
                // asks for the From date instead.
                if (!etDateFromOrg.getText().toString().trim().isEmpty()){
                    showCal4((EditText) view);
                }else
                    Utils.showPopup(ProfessionActivity.this, getResources().getString(R.string.from_year_empty_input));

                break;

        }
    }

    /**
     * Opens the spinner-style To picker. Its minimum is the day after the From date, or the From
     * date itself when it equals the day the screen was opened. For example, a From date on the
     * 10th of a past month allows the 11th as the earliest To date.
     */
    private void showCal4(final EditText source) {
        DateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date sourceDate;
        try {
            // An unparsable From text leaves sourceDate null, and the minimum is then computed
            // from the current time instead.
            sourceDate = myFormat.parse(etDateFromOrg.getText().toString().trim());
        } catch (ParseException e) {
            e.printStackTrace();
            sourceDate = null;
        }

        Calendar startDate = Calendar.getInstance();
        try {
            if (etDateFromOrg.getText().toString().trim().equalsIgnoreCase(myFormat.format(calendar.getTimeInMillis()))) {
                if (sourceDate != null) {
                    startDate.setTime(sourceDate);
                }
            } else {
                if (sourceDate != null) {
                    startDate.setTime(sourceDate);
                }
                // Moves the minimum one day past the From date, so a To date cannot equal a From
                // date that lies before the opening day.
                startDate.add(Calendar.DATE, 1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The picker starts on today and sets no maximum, so future days can be chosen; the
        // callback rejects them.
        Calendar defaultDate = Calendar.getInstance();
        new SpinnerDatePickerDialogBuilder()
                .context(ProfessionActivity.this)
                .dialogTheme(R.style.AlertDialogCustom)
                .callback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 2 becomes "03", and one-digit days and
                        // months get a leading zero, so 7 becomes "07".
                        String month = "" + (monthOfYear + 1);
                        String day = "" + dayOfMonth;
                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        if (month.length() == 1) {
                            month = "0" + month;
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String dateString =  year + "-" + month + "-" + day;
                        try {
                            Date mDate = sdf.parse(dateString);
                            if (mDate != null) {
                                long timeInMilliseconds = mDate.getTime();
                                // Both sides are reduced to midnight by formatting and re-parsing
                                // with yyyy-MM-dd. Any day after today is therefore refused with a
                                // popup and the field is left unchanged.
                                if (timeInMilliseconds > sdf.parse(sdf.format(Calendar.getInstance().getTime())).getTime()) {
                                    Utils.showPopup(ProfessionActivity.this, getResources().getString(R.string.to_year_not_more_then_today));
                                    return;
                                }
                            }
                            toDate = year + "-" + month + "-" + day;
                            String todays_date = sdf.format(Calendar.getInstance().getTime());
                            // Picking today's date checks the current-job box and any other day
                            // unchecks it. A change of state fires the listener, which empties the
                            // To text.
                            if (toDate.toString().trim().equalsIgnoreCase(todays_date.trim())) {
                                cbCurrentOrg.setChecked(true);
                            } else {
                                cbCurrentOrg.setChecked(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The field is written after the checkbox update, so the date survives the
                        // listener's clearing and appears as dd-MM-yyyy.
                        source.setText(day + "-" + month + "-" + year);
                    }
                })
                .spinnerTheme(R.style.NumberPickerStyle)
                .showTitle(true)
                .showDaySpinner(true)
                .defaultDate(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DATE))
                .minDate(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE))

                .build().show();
    }

    /**
     * Alternative To picker built on DatePickerFragmentDialog, starting at the year, month and day
     * captured in init, with the same future-date rejection and checkbox rule as showCal4.
     */
    private void showCal3(final EditText source) {

        DatePickerFragmentDialog mDate = DatePickerFragmentDialog.newInstance(new DatePickerFragmentDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerFragmentDialog view, int year, int monthOfYear, int dayOfMonth) {
                String month = "" + (monthOfYear + 1);
                String day = "" + dayOfMonth;
                if (day.length() == 1) {
                    day = "0" + day;
                }
                if (month.length() == 1) {
                    month = "0" + month;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateString =  year + "-" + month + "-" + day;
                try {
                    Date mDate = sdf.parse(dateString);
                    if (mDate != null) {
                        long timeInMilliseconds = mDate.getTime();
                        if (timeInMilliseconds > sdf.parse(sdf.format(Calendar.getInstance().getTime())).getTime()) {
                            Utils.showPopup(ProfessionActivity.this, getResources().getString(R.string.to_year_not_more_then_today));
                            return;
                        }
                    }
                    toDate = year + "-" + month + "-" + day;
                    String todays_date = sdf.format(Calendar.getInstance().getTime());
                    if (toDate.toString().trim().equalsIgnoreCase(todays_date.trim())) {
                        cbCurrentOrg.setChecked(true);
                    } else {
                        cbCurrentOrg.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                source.setText(day + "-" + month + "-" + year);
            }
        }, year, month, day);


        // The minimum uses the showCal4 rule but compares the From date with the current time
        // instead of the opening day. A From text that fails to parse throws here, and the dialog
        // is not shown at all.
        try {
            DateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date sourceDate = myFormat.parse(etDateFromOrg.getText().toString().trim());
            Calendar mCal1 = Calendar.getInstance();
            if (etDateFromOrg.getText().toString().trim().equalsIgnoreCase(myFormat.format(mCal1.getTimeInMillis()))) {
                if (sourceDate != null) {
                    mCal1.setTime(sourceDate);
                }
            } else {

                if (sourceDate != null) {
                    mCal1.setTime(sourceDate);
                }
                mCal1.add(Calendar.DATE, 1);

            }
            mDate.setMinDate(mCal1);
            mDate.setTitle("");
            mDate.show(getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Alternative From picker built on DatePickerFragmentDialog. Choosing a day writes it as
     * dd-MM-yyyy, empties the To field and enables the unchecked current-job box, because the old
     * To date may no longer follow the new From date.
     */
    private void showCal(final EditText source) {
        DatePickerFragmentDialog mDate = DatePickerFragmentDialog.newInstance(new DatePickerFragmentDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerFragmentDialog view, int year, int monthOfYear, int dayOfMonth) {
                String month = "" + (monthOfYear + 1);
                String day = "" + dayOfMonth;
                if (day.length() == 1) {
                    day = "0" + day;
                }
                if (month.length() == 1) {
                    month = "0" + month;
                }
                source.setText(day + "-" + month + "-" + year);

                etDateToOrg.setText("");
                cbCurrentOrg.setEnabled(true);
                cbCurrentOrg.setChecked(false);
            }
        }, year, month, day);
        // Limits the picker to a fixed earliest day parsed from a literal up to now; if parsing
        // fails, the empty catch leaves the picker without bounds.
        try {
            SimpleDateFormat startDate = new SimpleDateFormat("yyyy-MM-dd");
            Date sDate = startDate.parse("1947-01-01");
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(sDate);
            mDate.setMinDate(mCal.getTimeInMillis());
            mDate.setMaxDate(Calendar.getInstance().getTimeInMillis());
        } catch (Exception e) {
        }

        mDate.setTitle("");
        mDate.show(getSupportFragmentManager(), "");


    }

    /**
     * The From picker in use. It is a spinner dialog starting on today, bounded from the same
     * calendar day a hundred years back up to today. A pick resets the To field and the checkbox
     * just like showCal.
     */
    private void showCal2(final EditText source) {

        try {
            Calendar defaultDate = Calendar.getInstance();
            new SpinnerDatePickerDialogBuilder()
                    .context(ProfessionActivity.this)
                    .dialogTheme(R.style.AlertDialogCustom)
                    .callback(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            String month = "" + (monthOfYear + 1);
                            String day = "" + dayOfMonth;
                            if (day.length() == 1) {
                                day = "0" + day;
                            }
                            if (month.length() == 1) {
                                month = "0" + month;
                            }
                            source.setText(day + "-" + month + "-" + year);

                            etDateToOrg.setText("");
                            // Enabling the box here is what first makes it usable for a new entry,
                            // where init disabled it. Unchecking it fires the listener only if it
                            // was checked, restoring the To field.
                            cbCurrentOrg.setEnabled(true);
                            cbCurrentOrg.setChecked(false);
                        }
                    })
                    .spinnerTheme(R.style.NumberPickerStyle)
                    .showTitle(true)
                    .showDaySpinner(true)
                    .defaultDate(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DATE))
                    .maxDate(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DATE))
                    .minDate(defaultDate.get(Calendar.YEAR)-100, defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DATE))

                    .build().show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
