/*
 * Wraps the personal-details views of the hosting activity. They are all looked up once in the
 * constructor, so the activity's layout must already be set. The screen calls listen once to wire
 * the inputs, fill to show a stored user, validate before saving, params to build the request body
 * and saved to copy the entered values back onto the user. Typing a pincode sends lookups, and the
 * screen passes their replies to showZipSuggestions or fillPlace. The visibility checkboxes map to
 * "0"/"1" the same way in fill, params and saved.
 */
package com.obriren.kotumb.app.Utility;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.material.textfield.TextInputLayout;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The personal-details fields of the profile editor and of the first-login profile wizard (same
 * view ids in both layouts): their checks, request values and stored-user values, the pincode
 * lookup, the date picker and the help tooltips. The pincode requests go with the screen as
 * context, so their replies reach its getResponse, which hands them to showZipSuggestions and
 * fillPlace. The gender value is the screen's own (its selectedGender).
 */
public class PersonalInfoForm {

    private final Activity activity;
    private final EditText etFirstName, etMiddleName, etLastName, etDOB, etEmail, etAddress, etCity, etState;
    private final TextInputLayout etFirstNameLayout, etLastNameLayout, etDOBLayout, etEmailLayout, etZipCodeLayout;
    private final AutoCompleteTextView etZipCode;
    private final RadioGroup rgGender;
    private final TextView tvGenderError;
    private final CheckBox cbDOB, cbGender, cbChallenged;
    private final MultiAutoCompleteTextView maLanguage;

    /**
     * The distinct pincodes of the latest lookup reply. The list is rebuilt on each reply, and the
     * adapter gets a copy of it.
     */
    private final List<String> zipSuggestions = new ArrayList<>();
    /**
     * Zip text the code sets from the stored profile; its watcher skips that one change.
     */
    private String zipSetByCode = "";
    /**
     * The tooltip that is open now, or null once it has hidden.
     */
    private ViewTooltip tooltip;

    /**
     * findViewById only searches the activity's current layout, so this constructor must run after
     * the layout is set.
     */
    public PersonalInfoForm(Activity activity) {
        this.activity = activity;
        etFirstName = activity.findViewById(R.id.etFirstName);
        etMiddleName = activity.findViewById(R.id.etMiddleName);
        etLastName = activity.findViewById(R.id.etLastName);
        etDOB = activity.findViewById(R.id.etDOB);
        etEmail = activity.findViewById(R.id.etEmail);
        etAddress = activity.findViewById(R.id.etAddress);
        etCity = activity.findViewById(R.id.etCity);
        etState = activity.findViewById(R.id.etState);
        etFirstNameLayout = activity.findViewById(R.id.etFirstNameLayout);
        etLastNameLayout = activity.findViewById(R.id.etLastNameLayout);
        etDOBLayout = activity.findViewById(R.id.etDOBLayout);
        etEmailLayout = activity.findViewById(R.id.etEmailLayout);
        etZipCodeLayout = activity.findViewById(R.id.etZipCodeLayout);
        etZipCode = activity.findViewById(R.id.etZipCode);
        rgGender = activity.findViewById(R.id.rgGender);
        tvGenderError = activity.findViewById(R.id.tvGenderError);
        cbDOB = activity.findViewById(R.id.cbDOB);
        cbGender = activity.findViewById(R.id.cbGender);
        cbChallenged = activity.findViewById(R.id.cbChallenged);
        maLanguage = activity.findViewById(R.id.maLanguage);
    }

    /**
     * The language tokenizer, the gender error that a choice hides and the pincode watcher:
     * three digits start the suggestions, a full pincode is looked up directly, a picked
     * suggestion sends ZIPCODE_CLICKED.
     */
    public void listen() {
        // The comma tokenizer allows several languages in one field and completes each one
        // separately. A threshold of 1 suggests after the first character.
        maLanguage.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        maLanguage.setThreshold(1);
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tvGenderError.setVisibility(View.GONE);
            }
        });
        // The threshold of 3 matches the shortest text that triggers a prefix lookup below.
        etZipCode.setThreshold(3);
        etZipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears a pincode error left by validate.
                etZipCodeLayout.setErrorEnabled(false);
                String zip = s.toString().trim();
                // A change that equals the text set by setZip is skipped once, and then the flag
                // is cleared. For example, fill sets "560001", this check skips it, and later
                // typing starts lookups as usual. An empty field also equals an empty flag, but
                // nothing under three characters is looked up anyway.
                if (zip.equals(zipSetByCode)) {
                    // The stored value set by the code: no search, once.
                    zipSetByCode = "";
                    return;
                }
                if (!Utility.isConnectingToInternet(activity)) {
                    return;
                }
                // Six characters send a full-pincode lookup, three to five send a prefix lookup,
                // and fewer send nothing. For example, "5600" sends ZIPCODES + "5600". The text is
                // sent as typed, because digits are not checked here.
                if (zip.length() == 6) {
                    API.sendRequestToServerGET(activity, API.ZIPCODE + zip, API.ZIPCODE);
                } else if (zip.length() >= 3) {
                    API.sendRequestToServerGET(activity, API.ZIPCODES + zip, API.ZIPCODES);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etZipCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked item's text is the pincode, and the ZIPCODE_CLICKED reply is what
                // fillPlace reads.
                String zip = parent.getItemAtPosition(position).toString();
                if (Utility.isConnectingToInternet(activity)) {
                    API.sendRequestToServerGET(activity, API.ZIPCODE_CLICKED + zip, API.ZIPCODE_CLICKED);
                }
            }
        });
    }

    /**
     * Shows the user's personal details; the visibility boxes are checked unless hidden ("1").
     */
    public void fill(User user) {
        // clean turns null or the text "null" into "", so a missing value never shows as "null".
        etFirstName.setText(clean(user.getOnlyFirstName()));
        etMiddleName.setText(clean(user.getMiddleName()));
        etLastName.setText(clean(user.getLastName()));
        etDOB.setText(clean(user.getDOB()));
        etEmail.setText(clean(user.getEmail()));
        etAddress.setText(clean(user.getAddress()));
        // Uses setZip so that showing the stored pincode does not start a lookup.
        setZip(user.getZipCode());
        etCity.setText(clean(user.getCity()));
        etState.setText(clean(user.getState()));
        checkGender(clean(user.getGender()));
        // A visibility of "1" means hidden, so the box is unchecked only for "1"; null or "0"
        // leaves it checked. The challenged box works the other way: it is checked only for "1".
        cbDOB.setChecked(!"1".equals(user.getDobVisibility()));
        cbGender.setChecked(!"1".equals(user.getGenderVisibility()));
        cbChallenged.setChecked("1".equals(user.getIsChallenged()));
    }

    /**
     * Sets the pincode without starting a lookup.
     */
    public void setZip(String zip) {
        // The flag is set before setText, because setText runs the watcher at once and the watcher
        // compares against it.
        zipSetByCode = clean(zip);
        etZipCode.setText(zipSetByCode);
    }

    public void checkGender(String gender) {
        // "male"/"m" and "female"/"f" are matched in any case, any other non-empty text selects
        // Other, and an empty value leaves the current choice as it is.
        if (gender.equalsIgnoreCase("male") || gender.equalsIgnoreCase("m")) {
            rgGender.check(R.id.rbMale);
        } else if (gender.equalsIgnoreCase("female") || gender.equalsIgnoreCase("f")) {
            rgGender.check(R.id.rbFemale);
        } else if (!gender.isEmpty()) {
            rgGender.check(R.id.rbOther);
        }
    }

    public static String clean(String value) {
        // For example, " null " becomes "" and " Pune " becomes "Pune".
        if (value == null || value.trim().equalsIgnoreCase("null")) {
            return "";
        }
        return value.trim();
    }

    /**
     * The distinct, non-empty itemKey values of a cached lookup reply's arrayKey array.
     */
    public static List<String> namesOf(String cached, String arrayKey, String itemKey) {
        List<String> names = new ArrayList<>();
        try {
            // Null, empty text, a missing arrayKey or a parse error give an empty list. If a later
            // element fails to parse, the names collected so far are returned.
            if (cached == null || cached.isEmpty()) {
                return names;
            }
            JSONObject object = new JSONObject(cached);
            if (!object.has(arrayKey)) {
                return names;
            }
            JSONArray array = object.getJSONArray(arrayKey);
            for (int i = 0; i < array.length(); i++) {
                // optString gives "" for a missing key, so items without itemKey are skipped, and
                // duplicates are dropped.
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

    public void setLanguageAdapter(String cached) {
        List<String> names = namesOf(cached, "all_languages", "language");
        // With nothing cached, the adapter gets an empty list and no suggestions appear.
        maLanguage.setAdapter(new ArrayAdapter<>(activity, R.layout.autocomplete_item, android.R.id.text1, names));
    }

    /**
     * The comma-separated parts of text as "A, B" (the tokenizer leaves a trailing separator).
     */
    public static String joined(String text) {
        StringBuilder builder = new StringBuilder();
        // For example, "Hindi, English, " gives "Hindi, English", and "" or "," gives "".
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

    public void showToolTip(View v, String message) {
        // Closes any open tooltip first, so at most one is shown at a time.
        if (tooltip != null) {
            tooltip.close();
        }
        // The one-element array lets the hide listener, which is built before the assignment, know
        // its own tooltip. A late hide of an older tooltip then does not clear a newer one. The
        // tooltip hides after 20000 ms or on a tap.
        final ViewTooltip[] shown = new ViewTooltip[1];
        tooltip = ViewTooltip.on(v)
                .autoHide(true, 20000)
                .clickToHide(true)
                .align(ViewTooltip.ALIGN.START)
                .position(ViewTooltip.Position.TOP)
                .text(message)
                .textColor(Color.WHITE)
                .color(activity.getResources().getColor(R.color.colorPrimary))
                .corner(10)
                .onHide(new ViewTooltip.ListenerHide() {
                    @Override
                    public void onHide(View view) {
                        if (tooltip == shown[0]) {
                            tooltip = null;
                        }
                    }
                });
        shown[0] = tooltip;
        tooltip.show();
    }

    public void pickDate(final EditText target, final TextInputLayout layout) {
        final Calendar calendar = Calendar.getInstance();
        // The fixed pattern and locale keep the stored date in the same yyyy-MM-dd form whatever
        // the device language is.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            if (!target.getText().toString().trim().isEmpty()) {
                // A stored date opens the picker on that day. Text that cannot be parsed is
                // logged, and the picker opens on today.
                calendar.setTime(format.parse(target.getText().toString().trim()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // The picker's month is zero-based, like Calendar's, so it is passed on unchanged.
                picked.set(year, month, dayOfMonth);
                target.setText(format.format(picked.getTime()));
                layout.setErrorEnabled(false);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The latest selectable date is now, so a future birth date cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    public static void enableError(TextInputLayout layout, String message) {
        layout.setErrorEnabled(true);
        layout.setErrorTextAppearance(R.style.TextInputLayoutHintText);
        layout.setError(message);
    }

    /**
     * Names and birth date are required, as is a gender; an email and a pincode (6 digits) are
     * checked only when entered. Every failing field shows its error.
     */
    public boolean validate(String gender) {
        boolean ok = true;
        if (etFirstName.getText().toString().trim().isEmpty()) {
            enableError(etFirstNameLayout, activity.getResources().getString(R.string.firstname_empty_input));
            ok = false;
        }
        if (etLastName.getText().toString().trim().isEmpty()) {
            enableError(etLastNameLayout, activity.getResources().getString(R.string.lastname_empty_input));
            ok = false;
        }
        if (etDOB.getText().toString().trim().isEmpty()) {
            enableError(etDOBLayout, activity.getResources().getString(R.string.scr_a_dob_empty_input));
            ok = false;
        }
        // An empty gender means none is chosen. listen's radio listener hides this error again on
        // the next choice.
        if (gender.isEmpty()) {
            tvGenderError.setVisibility(View.VISIBLE);
            ok = false;
        }
        String email = etEmail.getText().toString().trim();
        if (!email.isEmpty() && !Utility.isEmailIdValid(email)) {
            enableError(etEmailLayout, activity.getResources().getString(R.string.email_incorrect_input_format));
            ok = false;
        }
        String zip = etZipCode.getText().toString().trim();
        // Only the length is checked here, so "56001" fails and any six characters pass.
        if (!zip.isEmpty() && zip.length() != 6) {
            enableError(etZipCodeLayout, activity.getResources().getString(R.string.zipcode_incorrect_input_maxlength));
            ok = false;
        }
        return ok;
    }

    /**
     * The request values both personal-info saves send; "0" = visible to others, as the
     * profile's *Visibility fields.
     */
    public HashMap<String, Object> params(String userId, String gender) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(RequestParameters.USERID, userId);
        params.put(RequestParameters.FIRSTNAME, etFirstName.getText().toString().trim());
        params.put(RequestParameters.MIDDLENAME, etMiddleName.getText().toString().trim());
        params.put(RequestParameters.LASTNAME, etLastName.getText().toString().trim());
        params.put(RequestParameters.DATEOFBIRTH, etDOB.getText().toString().trim());
        params.put(RequestParameters.GENDER, gender);
        params.put(RequestParameters.EMAIL, etEmail.getText().toString().trim());
        params.put(RequestParameters.ADDRESS, etAddress.getText().toString().trim());
        params.put(RequestParameters.ZIP, etZipCode.getText().toString().trim());
        params.put(RequestParameters.CITY, etCity.getText().toString().trim());
        params.put(RequestParameters.STATE, etState.getText().toString().trim());
        // joined drops the trailing separator the tokenizer leaves, and any empty parts.
        params.put(RequestParameters.LANGUAGE, joined(maLanguage.getText().toString()));
        // A checked box sends "0" (visible) and an unchecked one sends "1". The challenged box is
        // the other way: checked sends "1".
        params.put(RequestParameters.SHOW_DOB, cbDOB.isChecked() ? "0" : "1");
        params.put(RequestParameters.SHOW_GENDER, cbGender.isChecked() ? "0" : "1");
        params.put(RequestParameters.IS_CHALLENGED, cbChallenged.isChecked() ? "1" : "0");
        return params;
    }

    /**
     * After a save: the entered details go on the user, and the languages are stored as the
     * profile's "A, B," list.
     */
    public void saved(User user, String gender) {
        user.setFirstName(etFirstName.getText().toString().trim());
        user.setMiddleName(etMiddleName.getText().toString().trim());
        user.setLastName(etLastName.getText().toString().trim());
        user.setDOB(etDOB.getText().toString().trim());
        user.setGender(gender);
        user.setEmail(etEmail.getText().toString().trim());
        user.setAddress(etAddress.getText().toString().trim());
        user.setZipCode(etZipCode.getText().toString().trim());
        user.setCity(etCity.getText().toString().trim());
        user.setState(etState.getText().toString().trim());
        user.setDobVisibility(cbDOB.isChecked() ? "0" : "1");
        user.setGenderVisibility(cbGender.isChecked() ? "0" : "1");
        user.setIsChallenged(cbChallenged.isChecked() ? "1" : "0");
        String languages = joined(maLanguage.getText().toString());
        // Stored with a trailing comma, for example "Hindi, English,", while no languages store
        // "".
        SharedPreferencesMethod.setString(activity, SharedPreferencesMethod.LANGUAGES, languages.isEmpty() ? "" : languages + ",");
    }

    /**
     * ZIPCODES (prefix) and ZIPCODE (full pincode) both answer zipcodes[{zipcode, city, state}].
     * A full pincode with exactly one match fills the place at once.
     */
    public void showZipSuggestions(JSONObject response, boolean exact) throws Exception {
        if (!response.has("zipcodes")) {
            return;
        }
        JSONArray array = response.getJSONArray("zipcodes");
        // The pincode is filled at once only if the single match equals the text in the field now.
        // If the user has edited the field since the request, the reply is shown as suggestions
        // instead.
        String typed = etZipCode.getText().toString().trim();
        if (exact && array.length() == 1 && array.getJSONObject(0).optString("zipcode").equals(typed)) {
            fillPlace(array.getJSONObject(0));
            return;
        }
        // The list is rebuilt from this reply alone, with empty and repeated pincodes skipped.
        zipSuggestions.clear();
        for (int i = 0; i < array.length(); i++) {
            String zip = array.getJSONObject(i).optString("zipcode");
            if (!zip.isEmpty() && !zipSuggestions.contains(zip)) {
                zipSuggestions.add(zip);
            }
        }
        etZipCode.setAdapter(new ArrayAdapter<>(activity, R.layout.autocomplete_item, android.R.id.text1, new ArrayList<>(zipSuggestions)));
        // The dropdown opens only while the field has focus, so a reply that comes after the user
        // has left the field adds no popup.
        if (!zipSuggestions.isEmpty() && etZipCode.hasFocus()) {
            etZipCode.showDropDown();
        }
    }

    /**
     * Fills city and state from a ZIPCODE_CLICKED reply (zipcodes[0] or the object itself).
     */
    public void fillPlace(JSONObject response) throws Exception {
        JSONObject place = response;
        // A non-empty zipcodes array gives its first element; otherwise the reply object itself is
        // read. A missing city or state leaves that field as it is.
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
