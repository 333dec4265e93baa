/*
 * Lets the user enter or edit one education record (course, school, passing year, description) and
 * posts it to the server. onCreate binds the views. init prefills the form when an Education
 * arrives as the "DATA" extra, and it wires the course and school fields to load their suggestion
 * lists, either from the JSON cached in shared preferences under "COURSES" and "SCHOOLS" or by a
 * server request. getResponse takes results by an integer tag: 0 for a save, 1 for the course
 * list, 2 for the school list. The save cards run eduValidation, build a parameter map, lock the
 * form and post to EDUCATION or EDUCATION_UPDATE; the tag 0 branch unlocks and clears the form.
 * The flags clg, degree, opened and clearFocus, and each field's Boolean view tag, are shared
 * between the listeners, the watchers and validation.
 */
package com.obriren.kotumb.app.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Model.Education;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A single onClick switch on view id handles both save cards and the year field; setClickListener
 * registers this activity for exactly those three views.
 */
public class EducationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this activity at the start of init and passed to the API, preference and connectivity
     * helpers; the listeners read it, so it must be set before any of them can fire.
     */
    Activity context;

    @BindView(R.id.header)
    TextView header;

    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;


    /**
     * Course field; its suggestion adapter is set only in the tag 1 branch of getResponse, so
     * until a course list is loaded this class has given it no entries.
     */
    @BindView(R.id.etDegree)
    AutoCompleteTextView etDegree;
    /**
     * School field, given its suggestions by the tag 2 branch of getResponse; its text decides
     * whether the city row is shown.
     */
    @BindView(R.id.etCollege)
    AutoCompleteTextView etCollege;

    @BindView(R.id.etEduDes)
    EditText etEduDes;

    @BindView(R.id.etDegreeLayout)
    TextInputLayout etDegreeLayout;

    @BindView(R.id.etCollegeLayout)
    TextInputLayout etCollegeLayout;

    @BindView(R.id.etEduDesLayout)
    TextInputLayout etEduDesLayout;

    /**
     * Shown by the text watcher when it starts a course request, and hidden at the top of the tag
     * 1 branch whether or not the response is accepted; pbCollege does the same for schools with
     * tag 2.
     */
    @BindView(R.id.pbDegree)
    ProgressBar pbDegree;
    @BindView(R.id.pbCollege)
    ProgressBar pbCollege;


    /**
     * A click opens the year spinner popup from showDatePopup, which writes the chosen year here
     * as plain text.
     */
    @BindView(R.id.etYearOfPassing)
    EditText etYearOfPassing;


    /**
     * cvEduSave posts and then finishes on the success popup; cvEduSaveandContinue posts and keeps
     * the screen for another entry. In edit mode the second card is hidden.
     */
    @BindView(R.id.cvEduSave)
    CardView cvEduSave;
    @BindView(R.id.cvEduSaveandContinue)
    CardView cvEduSaveandContinue;

    @BindView(R.id.tvEduSave)
    TextView tvEduSave;
    @BindView(R.id.tvEduSaveandContinue)
    TextView tvEduSaveandContinue;


    /**
     * pbEduLoading takes the place of tvEduSave while a save request is pending, and seEduLoading
     * takes the place of tvEduSaveandContinue; the tag 0 branch hides both loaders and shows both
     * labels again.
     */
    @BindView(R.id.pbEduLoading)
    ProgressBar pbEduLoading;
    @BindView(R.id.seEduLoading)
    ProgressBar seEduLoading;

    @BindView(R.id.etYearOfPassingLayout)
    TextInputLayout etYearOfPassingLayout;


    /**
     * Shown when the school text is not an exact entry of the loaded school list; while it is
     * visible, the city text is appended to the school name that onClick sends.
     */
    @BindView(R.id.llCityContainer)
    LinearLayout llCityContainer;
    @BindView(R.id.etCollegeCity)
    EditText etCollegeCity;


    /**
     * Non-null only in edit mode, when the "DATA" extra is present; its id is sent as
     * "educationid".
     */
    Education education;

    ArrayAdapter<String> spinnerAdapter;

    private Calendar calendar;
    private int year, month, day;

    /**
     * Holds "save" until a card's click passes validation, then "saveAndExit" or
     * "saveAndContinue"; the tag 0 branch picks its success popup from it, and with "save" no
     * popup is shown.
     */
    String selectedbtn = "save";
    /**
     * Filled on each save click from shared preferences, or from the "USERID" extra when that
     * value is empty.
     */
    private String userId = "";


    /**
     * Replaced by a new list on each accepted course response and always ended with "Other"; it
     * decides whether the typed course needs the dropdown reopened.
     */
    List<String> courses = new ArrayList<>();
    /**
     * Same as courses, for school names; its contents also set the city row's visibility in the
     * tag 2 branch.
     */
    List<String> schools = new ArrayList<>();
    /**
     * Load gate for the text watcher: when false, the next qualifying edit skips its list load and
     * sets it back to true. Both flags start true and fillView sets both false. In the watcher,
     * both cached branches test and reset clg, while degree is used only by the uncached course
     * branch.
     */
    boolean clg = true;
    /**
     * Gate for the uncached course request in the text watcher: a false value skips one request,
     * and the watcher then resets it to true.
     */
    boolean degree = true;

    /**
     * ButterKnife.bind must run first because all the setup uses the bound views. init runs before
     * setEditTextWatcher, so fillView's prefilling setText calls reach no text watcher, and the
     * false flags it sets take effect on the first later edit instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education);
        ButterKnife.bind(/* activity: */ this);
        init();
        initToolbar();
        setClickListener();
        setEditTextWatcher();
    }

    /**
     * The action bar title is left empty and the header TextView shows the screen title; the
     * navigation icon acts like the back button.
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.profile_education_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void init() {
        try {
            context = this;

            // Captures today's date into the year, month and day fields; the year pickers below
            // read the current date on their own.
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            // The "DATA" extra switches the screen into edit mode. Any exception in this try is
            // caught and printed, so the listener setup after it still runs.
            if (getIntent().hasExtra("DATA")) {
                education = getIntent().getParcelableExtra("DATA");
                fillView();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // The first focus change only sets opened to true, so focus the course field may get as
        // the screen opens does not pop the list. Later, gaining focus clicks the field when
        // clearFocus is true or the field is empty; clearFocus is false only inside
        // eduValidation's clearing pass, where only an empty field reopens.
        etDegree.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("onFocusChange", "onFocusChange " + opened + " " + clearFocus);
                if (hasFocus) {

                    if (opened) {
                        if (clearFocus
                                || etDegree.getText().toString().trim().isEmpty()) {
                            etDegree.performClick();
                        }
                    }
                }
                opened = true;
            }
        });

        // A click loads or shows the course suggestions. With nothing cached and a connection, it
        // sends a request and shows the dropdown with whatever adapter is already set; the list
        // itself arrives later through getResponse with tag 1. Offline with nothing cached, it
        // returns without showing anything.
        etDegree.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (SharedPreferencesMethod.getString(context, "COURSES").isEmpty()) {

                        if (Utility.isConnectingToInternet(context)) {
                            API.sendRequestToServerGET(context, API.COURSES, API.COURSES);
                        } else {
                            return;
                        }


                    } else {
                        // use the courses cached in shared preferences
                        getResponse(new JSONObject(SharedPreferencesMethod.getString(context, "COURSES")), 1);
                    }
                    // With a cached list, getResponse has just rebuilt the adapter synchronously,
                    // so the dropdown opens with the full list; a cached string that is not valid
                    // JSON throws, is caught, and no dropdown is shown.
                    etDegree.showDropDown();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Unlike the course field there is no opened guard: every time the school field gains
        // focus it is clicked, which loads or shows the school suggestions.
        etCollege.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        etCollege.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // Same as the course click, using the "SCHOOLS" cache, API.SCHOOLS and tag 2.
        etCollege.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (SharedPreferencesMethod.getString(context, "SCHOOLS").isEmpty()) {

                        if (Utility.isConnectingToInternet(context)) {
                            API.sendRequestToServerGET(context, API.SCHOOLS, API.SCHOOLS);
                        } else {
                            return;
                        }


                    } else {
                        // use the schools cached in shared preferences
                        getResponse(new JSONObject(SharedPreferencesMethod.getString(context, "SCHOOLS")), 2);
                    }
                    etCollege.showDropDown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Edit-mode prefill: copies the record into the four fields, relabels the save card as update
     * and hides save-and-continue, leaving one save path.
     */
    private void fillView() {
        try {
            // Closes both load gates so that the first later edit skips one list load; see the
            // flag fields.
            clg = false;
            degree = false;

            etDegree.setText(education.getCourse());
            etCollege.setText(education.getSchool());
            etYearOfPassing.setText(education.getYearOfPassing());
            etEduDes.setText(education.getDetails());

            tvEduSave.setText(getResources().getString(R.string.update_btn_text));

            cvEduSaveandContinue.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickListener() {
        cvEduSave.setOnClickListener(this);
        cvEduSaveandContinue.setOnClickListener(this);
        etYearOfPassing.setOnClickListener(this);
    }

    /**
     * Checks run in this order: course empty, school empty, dropdown tags, year empty. The result
     * is true only if no check failed. Every failing field gets its error, but focus and keyboard
     * go only to the first failing empty field. Example: course filled, school and year empty;
     * isSuccess is true after the course, the school gets focus and its error and isSuccess turns
     * false, so the year gets only its error and false is returned.
     */
    private boolean eduValidation() {
        disableEduError();
        boolean isSuccess = false;
        // clearFocus is false only while clearFocus() runs, so focus that lands on the course
        // field as a side effect opens its list only if that field is empty; it is true again
        // before the course check can request focus.
        clearFocus = false;
        clearFocus();
        clearFocus = true;

        // Hides the keyboard first; it is shown again only for a failing course or school field.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etDegree.getWindowToken(), 0);
        try {
            if (etDegree.getText().toString().trim().isEmpty()) {

                etDegree.requestFocus();
                imm.showSoftInput(etDegree, InputMethodManager.SHOW_IMPLICIT);
                enableError(etDegreeLayout, context.getResources().getString(R.string.course_name_empty_input));
                isSuccess = false;

            } else {
                isSuccess = true;
            }

            // The school field takes focus only when the course check passed, so focus stays on
            // the first failing field.
            if (etCollege.getText().toString().trim().isEmpty()) {
                if (isSuccess) {
                    etCollege.requestFocus();
                    imm.showSoftInput(etCollege, InputMethodManager.SHOW_IMPLICIT);
                }
                enableError(etCollegeLayout, context.getResources().getString(R.string.school_name_empty_input));
                isSuccess = false;


            }


            // A Boolean false tag, which afterTextChanged writes on every edit of the field, fails
            // with the select-from-list error; a null tag, on a field not edited since the screen
            // opened, is not checked. These checks set errors but move no focus.
            if (etCollege.getTag() != null)
                if (!(boolean) etCollege.getTag()) {
                    enableError(etCollegeLayout, getString(R.string.select_from_dropdown_text));
                    isSuccess = false;
                }
            if (etDegree.getTag() != null)
                if (!(boolean) etDegree.getTag()) {
                    enableError(etDegreeLayout, getString(R.string.select_from_dropdown_text));
                    isSuccess = false;
                }

            // The year field itself is not focused. Instead requestChildFocus is called on its
            // layout's parent, and only when every earlier check passed.
            if (etYearOfPassing.getText().toString().trim().isEmpty()) {
                if (isSuccess) {
                    etYearOfPassingLayout.getParent().requestChildFocus(etYearOfPassingLayout, etYearOfPassingLayout);

                }

                enableError(etYearOfPassingLayout, context.getResources().getString(R.string.passing_year_empty_select));
                isSuccess = false;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception is caught above, the value reached so far is returned.
        return isSuccess;
    }

    /**
     * Starts false and becomes true after the course field's first focus change; see that field's
     * focus listener.
     */
    boolean opened = false;
    /**
     * Read by the course field's focus listener; eduValidation sets it false only while it clears
     * focus from the fields.
     */
    boolean clearFocus = true;
    /**
     * Passed, still null, to the DatePickerDialog constructor in getDateShow; that method then
     * sets its own listener on the dialog.
     */
    DatePickerDialog.OnDateSetListener mDateSetListener = null;

    /**
     * The course field's focus listener can run while focus is cleared here, which is why
     * eduValidation wraps this call with the clearFocus flag.
     */
    private void clearFocus() {
        etCollege.clearFocus();
        etCollegeCity.clearFocus();
        Log.e("enabled", "enabled 1");
        etDegree.clearFocus();
        Log.e("enabled", "enabled 2");
        etEduDes.clearFocus();
        etYearOfPassing.clearFocus();
    }

    /**
     * The description is not validated, so its error is never enabled or cleared here.
     */
    private void disableEduError() {
        etDegreeLayout.setErrorEnabled(false);
        etCollegeLayout.setErrorEnabled(false);
        etYearOfPassingLayout.setErrorEnabled(false);
    }


    /**
     * Turns the error on, applies the error text style, then sets the message.
     */
    void enableError(TextInputLayout textInputLayout, String msg) {
        if (textInputLayout != null || !msg.isEmpty()) {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setErrorTextAppearance(R.style.TextInputLayoutHintText);
            textInputLayout.setError(msg);

        }

    }

    /**
     * Course, school and year get watchers that clear their error on input; the description has
     * none.
     */
    private void setEditTextWatcher() {
        setTextWatcher(etDegree, etDegreeLayout);
        setTextWatcher(etCollege, etCollegeLayout);
        setTextWatcher(etYearOfPassing, etYearOfPassingLayout);


    }

    /**
     * onTextChanged clears the error and may load the course or school list; afterTextChanged
     * marks the field as not chosen from the list and reopens the list when the field is emptied.
     */
    private void setTextWatcher(final EditText editText, final TextInputLayout textInputLayout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(java.lang.CharSequence charSequence, int i, int i1, int i2) {
                // Only non-empty text clears the error, so deleting down to empty leaves any error
                // shown.
                if (charSequence.length() > 0) {


                    textInputLayout.setErrorEnabled(false);
                }


                // Any edit of the school name hides the city row; the tag 2 branch of getResponse
                // decides again whether to show it.
                if (editText == etCollege)
                    llCityContainer.setVisibility(View.GONE);

                if (charSequence.length() >= 1) {
                    try {
                        // Nothing cached: request the course list if degree allows it, then set
                        // degree true. Cached: rebuild the adapter from the cache through
                        // getResponse tag 1 if clg allows it, then set clg true. Offline with
                        // nothing cached, it returns at once.
                        if (editText == etDegree) {
                            // load courses from the server unless they are cached in shared preferences
                            if (SharedPreferencesMethod.getString(context, "COURSES").isEmpty()) {
                                if (Utility.isConnectingToInternet(context)) {
                                    if (degree) {
                                        pbDegree.setVisibility(View.VISIBLE);
                                        API.sendRequestToServerGET(context, API.COURSES, API.COURSES);
                                    }
                                    degree = true;

                                } else {
                                    return;
                                }
                            } else {
                                if (clg)
                                    getResponse(new JSONObject(SharedPreferencesMethod.getString(context, "COURSES")), 1);
                                clg = true;
                            }
                        }
                        // Same for schools, except that here both the uncached and the cached
                        // branch test and reset clg.
                        if (editText == etCollege) {
                            // load schools from the server unless they are cached in shared preferences
                            if (SharedPreferencesMethod.getString(context, "SCHOOLS").isEmpty()) {
                                if (Utility.isConnectingToInternet(context)) {
                                    if (clg) {
                                        pbCollege.setVisibility(View.VISIBLE);
                                        API.sendRequestToServerGET(context, API.SCHOOLS, API.SCHOOLS);
                                    }
                                    clg = true;
                                } else {
                                    return;
                                }
                            } else {
                                if (clg)
                                    getResponse(new JSONObject(SharedPreferencesMethod.getString(context, "SCHOOLS")), 2);
                                clg = true;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs after every text change, including the setText("") calls in the tag 0 branch of
            // getResponse.
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (editText == etCollege) {
                        Log.e("TAG", "maSkills");
                        // An emptied school field is clicked so that its list loads or opens
                        // again. The tag is then set false, so eduValidation fails the field while
                        // the tag stays false.
                        if (etCollege.getText().toString().trim().isEmpty()) {
                            Log.e("TAG", "if");
                            etCollege.performClick();
                        }
                        etCollege.setTag(false);
                    }
                    // Same for the course field, with the tag written before the click.
                    if (editText == etDegree) {
                        etDegree.setTag(false);
                        if (etDegree.getText().toString().trim().isEmpty()) {
                            etDegree.performClick();
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The three tag branches are separate ifs; an exception in any of them is caught and printed,
     * skipping the rest of that call.
     */
    public void getResponse(JSONObject response, int responseTag) {
        try {
            // The save result is handled whatever RP_MESSAGE says. A failed request (ERROR or NO
            // NETWORK) has neither errors nor success, so it gets the error popup, and the resets
            // below make the buttons and fields usable again.
            if (responseTag == 0) {
                // "errors" is checked before "success", so a response with both shows only the
                // error message.
                if (response.has("errors")) {
                    Snackbar.make(etCollegeLayout, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                } else if (response.has("success")) {
                    Snackbar.make(etCollegeLayout, response.getString("success"), Snackbar.LENGTH_SHORT).show();

                    // Builds the saved record from the response's "education" object; a missing
                    // key throws, the final catch takes over, and the resets below do not run for
                    // that response.
                    JSONObject eduRes = response.getJSONObject("education");

                    // The record replaces Constants.education and is appended to
                    // Constants.educationsList; this branch does not check edit mode, so an update
                    // is appended as well.
                    Constants.education = new Education();
                    Constants.education.setId(eduRes.getString("id"));
                    Constants.education.setCourse(eduRes.getString("course"));
                    Constants.education.setSchool(eduRes.getString("school"));
                    Constants.education.setYearOfPassing(eduRes.getString("year"));
                    Constants.education.setDetails(eduRes.getString("description"));

                    Constants.educationsList.add(Constants.education);

                    // Set to true after each successful save, whichever card was used.
                    Constants.completeProfileActivity = true;
                    // saveAndExit finishes the activity when the popup's button is clicked;
                    // saveAndContinue keeps the screen, whose fields are cleared below, and sets
                    // Constants.addAnotherEducationButton on that click.
                    if (selectedbtn.equals("saveAndExit")) {
                        Utils.showPopup(this, getString(R.string.success_text), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EducationActivity.this.finish();
                            }
                        });
                    } else if (selectedbtn.equals("saveAndContinue")) {
                        Utils.showPopup(this, getString(R.string.success_text_and_add_eduction), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Constants.addAnotherEducationButton = true;
                            }
                        });
                    }

                } else {
                    Utils.showPopup(this, getResources().getString(R.string.error_text));
                }
                // These resets run for the errors, success, failed and unknown branches alike.
                // Both buttons' loaders are reset even though only one was shown. All fields are
                // then cleared for the next entry.
                tvEduSave.setVisibility(View.VISIBLE);
                tvEduSaveandContinue.setVisibility(View.VISIBLE);
                pbEduLoading.setVisibility(View.GONE);
                seEduLoading.setVisibility(View.GONE);

                cvEduSave.setClickable(true);
                cvEduSaveandContinue.setClickable(true);

                etDegree.setEnabled(true);
                etCollege.setEnabled(true);
                etYearOfPassing.setEnabled(true);
                etEduDes.setEnabled(true);


                llCityContainer.setVisibility(View.GONE);

                // These calls fire the text watchers: the course and school fields are clicked
                // again because they are now empty, and their tags become false.
                etDegree.setText("");
                etCollege.setText("");
                etYearOfPassing.setText("");
                etEduDes.setText("");


            }
            if (responseTag == 1) {
                // The course spinner is hidden first, so it stops even when the response is
                // rejected. A list is accepted only when RP_MESSAGE is ALL_OKAY and both "success"
                // and "courses" exist; a missing RP_MESSAGE throws and is caught.
                pbDegree.setVisibility(View.GONE);
                Log.e("!!!!API.COURSES", API.COURSES + "  " + response);
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY") &&
                        response.has("success") && response.has("courses")) {
                    // The whole response is cached as a string; later clicks and edits parse it
                    // back and run this branch again, writing the same string.
                    SharedPreferencesMethod.setString(this, "COURSES", response.toString());

                    courses = new ArrayList<>();


                    // Example: courses named A and B give the list [A, B, Other], and with
                    // threshold 1 the field suggests after one typed character.
                    for (int i = 0; i < response.getJSONArray("courses").length(); i++) {
                        courses.add(response.getJSONArray("courses").getJSONObject(i).getString("courseName"));
                    }
                    courses.add("Other");
                    String cAray[] = new String[courses.size()];
                    courses.toArray(cAray);

                    ArrayAdapter<String> addresses = new ArrayAdapter<String>
                            (this, R.layout.autocomplete_item, cAray);
                    etDegree.setAdapter(addresses);
                    etDegree.setThreshold(1);
                    Utils.addOtherOptionHandler(etDegree, courses, this);


                    // The dropdown is reopened only if the current text is not an exact,
                    // case-sensitive entry of the new list.
                    if (!etDegree.getText().toString().trim().isEmpty()) {
                        if (!courses.contains(etDegree.getText().toString().trim()))
                            etDegree.showDropDown();
                    }

                }
            }
            if (responseTag == 2) {
                // Mirrors tag 1 for schools, with the "schools" array, "schoolName" and the
                // "SCHOOLS" cache key.
                pbCollege.setVisibility(View.GONE);
                Log.e("API.SCHOOLS", API.SCHOOLS + "  " + response);
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY") &&
                        response.has("success") && response.has("schools")) {
                    SharedPreferencesMethod.setString(this, "SCHOOLS", response.toString());
                    schools = new ArrayList<>();


                    for (int i = 0; i < response.getJSONArray("schools").length(); i++) {
                        schools.add(response.getJSONArray("schools").getJSONObject(i).getString("schoolName"));
                    }

                    schools.add("Other");
                    String cAray[] = new String[schools.size()];
                    schools.toArray(cAray);

                    ArrayAdapter<String> addresses = new ArrayAdapter<String>
                            (this, R.layout.autocomplete_item, cAray);
                    etCollege.setAdapter(addresses);
                    etCollege.setThreshold(1);
                    Utils.addOtherOptionHandler(etCollege, schools, this);


                    if (!etCollege.getText().toString().trim().isEmpty()) {
                        if (!schools.contains(etCollege.getText().toString().trim()))
                            etCollege.showDropDown();
                    }

                    // a school not in the list needs its city entered separately
                    if (schools.contains(etCollege.getText().toString().trim())) {
                        // An empty school field is not an entry of the list unless the list holds
                        // an empty name, so an empty field also shows the city row.
                        llCityContainer.setVisibility(View.GONE);
                    } else {
                        llCityContainer.setVisibility(View.VISIBLE);
                    }


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both save cases repeat the same steps and differ only in selectedbtn, the loader shown and
     * the card made unclickable.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cvEduSave:
                try {
                    if (eduValidation()) {
                        // selectedbtn is set before the connection check, so an offline attempt
                        // still changes it; it is read only when a save result arrives.
                        selectedbtn = "saveAndExit";
                        // With no connection, a snackbar is shown and the method returns before
                        // anything is locked.
                        if (!Utility.isConnectingToInternet(context)) {
                            Snackbar.make(view, context.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        HashMap<String, String> data = new HashMap<String, String>();

                        // In edit mode the record id is sent along, and the request goes to
                        // EDUCATION_UPDATE below.
                        if (getIntent().hasExtra("DATA")) {
                            data.put("educationid", education.getId());
                        }
                        // The shared-preferences id is used first; the "USERID" extra is used only
                        // when that id is empty.
                        userId = SharedPreferencesMethod.getUserId(this);
                        if (getIntent().hasExtra("USERID"))
                            if (userId.isEmpty()) {
                                userId = getIntent().getStringExtra("USERID");
                            }

                        data.put("userid", userId);
                        data.put("coursename", etDegree.getText().toString().trim() + "");
                        // With the city row visible, the city is appended after a space: school
                        // "Greenfield College" and city "Springfield" are sent as "Greenfield
                        // College Springfield".
                        if (llCityContainer.getVisibility() == View.VISIBLE)
                            data.put("schoolname", etCollege.getText().toString().trim() + " " + etCollegeCity.getText().toString().trim());
                        else
                            data.put("schoolname", etCollege.getText().toString().trim() + "");
                        data.put("passingyear", etYearOfPassing.getText().toString().trim() + "");
                        data.put("description", etEduDes.getText().toString().trim() + "");


                        // Only this card's label is swapped for its loader and only this card is
                        // made unclickable; all four fields are disabled. The tag 0 branch undoes
                        // this for both cards.
                        tvEduSave.setVisibility(View.GONE);
                        pbEduLoading.setVisibility(View.VISIBLE);
                        cvEduSave.setClickable(false);
                        etDegree.setEnabled(false);
                        etCollege.setEnabled(false);
                        etYearOfPassing.setEnabled(false);
                        etEduDes.setEnabled(false);


                        // Edit mode posts to EDUCATION_UPDATE; otherwise a new record is posted to
                        // EDUCATION.
                        if (getIntent().hasExtra("DATA")) {
                            API.sendRequestToServerPOST_PARAM(context, API.EDUCATION_UPDATE, data);
                        } else {
                            API.sendRequestToServerPOST_PARAM(context, API.EDUCATION, data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.cvEduSaveandContinue:
                try {
                    if (eduValidation()) {
                        // Same flow as cvEduSave, with "saveAndContinue" and the seEduLoading
                        // loader.
                        selectedbtn = "saveAndContinue";
                        if (!Utility.isConnectingToInternet(context)) {
                            Snackbar.make(view, context.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        HashMap<String, String> data = new HashMap<String, String>();

                        if (getIntent().hasExtra("DATA")) {
                            data.put("educationid", education.getId());
                        }
                        userId = SharedPreferencesMethod.getUserId(this);
                        if (getIntent().hasExtra("USERID"))
                            if (userId.isEmpty()) {
                                userId = getIntent().getStringExtra("USERID");
                            }

                        data.put("userid", userId);
                        data.put("coursename", etDegree.getText().toString().trim() + "");
                        if (llCityContainer.getVisibility() == View.VISIBLE)
                            data.put("schoolname", etCollege.getText().toString().trim() + " " + etCollegeCity.getText().toString().trim());
                        else
                            data.put("schoolname", etCollege.getText().toString().trim() + "");
                        data.put("passingyear", etYearOfPassing.getText().toString().trim() + "");
                        data.put("description", etEduDes.getText().toString().trim() + "");

                        tvEduSaveandContinue.setVisibility(View.GONE);
                        seEduLoading.setVisibility(View.VISIBLE);
                        cvEduSaveandContinue.setClickable(false);
                        etDegree.setEnabled(false);
                        etCollege.setEnabled(false);
                        etYearOfPassing.setEnabled(false);
                        etEduDes.setEnabled(false);


                        if (getIntent().hasExtra("DATA")) {
                            API.sendRequestToServerPOST_PARAM(context, API.EDUCATION_UPDATE, data);
                        } else {
                            API.sendRequestToServerPOST_PARAM(context, API.EDUCATION, data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.etYearOfPassing:
                showDatePopup(context);
                break;
        }


    }


    /**
     * Shows a DatePickerFragmentDialog bounded from the fixed parsed minimum date up to now, and
     * writes only the picked year into the given field; if parsing fails, no bounds are set and
     * the dialog still shows.
     */
    private void showCal(EditText editText) {
        DatePickerFragmentDialog datePickerFragmentDialog = DatePickerFragmentDialog.newInstance(
                new DatePickerFragmentDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerFragmentDialog pickerDialog, int year, int monthOfYear, int dayOfMonth) {
                        editText.setText("" + year);
                    }
                }, 2014, 11, 16);

        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd")
                    .parse("1947-01-01");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            datePickerFragmentDialog.setMinDate(calendar.getTimeInMillis());
            datePickerFragmentDialog.setMaxDate(Calendar.getInstance().getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        datePickerFragmentDialog.setTitle("");
        datePickerFragmentDialog.show(getSupportFragmentManager(), "");

    }

    /**
     * Builds a custom dialog with a year Spinner and a confirm row. With current year Y the loop
     * adds 1970 through Y+4; entry i holds 1970+i, so index Y-1970 preselects Y.
     */
    public void showDatePopup(Activity context) {
        try {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.date_picker_dialog, null);
            dialogBuilder.setView(dialogView);
            LinearLayout llYes = dialogView.findViewById(R.id.llYes);
            Spinner year = (Spinner) dialogView.findViewById(R.id.year);
            ArrayList<String> years = new ArrayList<>();
            int thisYear =  Calendar.getInstance().get(Calendar.YEAR);

            for (int i = 1970; i <= thisYear + 4; i++) {
                years.add(Integer.toString(i));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.autocomplete_item, years);
            year.setAdapter(adapter);
            year.setSelection(thisYear - 1970);

            AlertDialog b = dialogBuilder.create();
            llYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    String yearSelected = year.getSelectedItem().toString().trim();
                    // The dialog is dismissed before the year is written; the text change then
                    // clears the year error through its watcher.
                    b.dismiss();
                    etYearOfPassing.setText(yearSelected);
                }
            });
            // Cancelling the dialog leaves the year field unchanged.
            b.setCancelable(true);
            b.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the platform DatePickerDialog on today's date with a transparent window background,
     * then tries to hide its day column.
     */
    public void getDateShow(EditText editText) {
        Calendar cal = Calendar.getInstance();
        int year2 = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        @SuppressLint("ResourceType") DatePickerDialog dialog = new DatePickerDialog(EducationActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, mDateSetListener, year2, month, day);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        // hide the day column so that only the year is picked
        View viewDialog = dialog.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));

        try {
            // If no view with that system id exists, findViewById returns null and this call
            // throws; the catch then also opens the spinner popup from showDatePopup, in addition
            // to the dialog already shown.
            viewDialog.setVisibility(View.GONE);
        }catch (Exception e){
            showDatePopup(context);
        }

        // Replaces the null listener passed to the constructor; only the year is written to the
        // field, as plain digits.
        dialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                editText.setText(String.valueOf(year));

            }
        });

    }
}
