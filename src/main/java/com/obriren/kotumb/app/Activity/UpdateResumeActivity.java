/*
 * Lets the signed-in user edit the personal part of a resume. onCreate binds the views, loads the
 * stored resume from the server into the form and wires the update button. Loading fills the
 * editable fields and keeps the values the form does not show (resume id, interests, headline,
 * country, profile URL, mobile number) in fields, because the update POST in insertResumeData
 * sends them back with the edited text. Validation gates the update. getZipCode runs on each pin
 * code change and before saving; it looks the code up and either fills city and state or disables
 * the update button. All requests share one lazily built Volley queue.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateResumeActivity extends AppCompatActivity{

    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;

    @BindView(R.id.header)
    TextView header;

    //Input From Value...
    @BindView(R.id.rsFirstName)
    EditText resumefirstName;
    @BindView(R.id.rsMiddleName)
    EditText resumeMiddleName;
    @BindView(R.id.rsLastName)
    EditText resumeLastName;
    @BindView(R.id.rsEmail)
    EditText resumeEmail;
    @BindView(R.id.rsState)
    EditText resumeState;
    @BindView(R.id.rsProfileSummery)
    EditText resumeProfileSummery;
    @BindView(R.id.rsAddress)
    EditText resumeAddress;
    @BindView(R.id.rsPincode)
    EditText resumePinCode;
    @BindView(R.id.rsCity)
    EditText resumeCity;

    //Input Layout
    @BindView(R.id.rsFirstNameLayout)
    TextInputLayout rsFirstNameLayout;
    @BindView(R.id.rsMIddleNameLayout)
    TextInputLayout rsMIddleNameLayout;
    @BindView(R.id.rsLastNameLayout)
    TextInputLayout rsLastNameLayout;
    @BindView(R.id.rsPincodeLayout)
    TextInputLayout rsPincodeLayout;
    @BindView(R.id.rsStateLayout)
    TextInputLayout rsSateLayout;
    @BindView(R.id.rsCityLayout)
    TextInputLayout rsCityLayout;
    @BindView(R.id.rsProfileSummaryLayout)
    TextInputLayout rsProfileSummaryLayout;
    @BindView(R.id.rsEmailLayout)
    TextInputLayout rsEmailLayout;

    //Textview Declaration
    @BindView(R.id.tvResumeUpdate)
    TextView updateResume;

    /**
     * Filled by getResumeDetails from the server response and sent back unchanged by
     * insertResumeData; they stay null until that response has been parsed.
     */
    String resumeId;
    String intrest,profileHeadline,country;
    String ProfileURL;
    String  mobile_number;

    boolean pin = true;

    ArrayList<String> years = new ArrayList<>();


    /**
     * ButterKnife.bind must run before initToolbar, which dereferences mToolbar and header.
     * getResumeDetails and updateResumeDetails both return at once, and the first leaves a request
     * in flight.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_resume);
        ButterKnife.bind(this);

        initToolbar();
        setView();
        getResumeDetails();
        updateResumeDetails();
    }

    private void initToolbar() {

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        header.setText(getResources().getString(R.string.resume_template_edit_resume_btn_txt));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before going back, issues a GET for this user's resume info through the API
                // helper, passing the URL prefix as the last argument.
                API.sendRequestToServerGET(UpdateResumeActivity.this, API.GET_RESUME_INFO+ SharedPreferencesMethod.getUserId(UpdateResumeActivity.this),API.GET_RESUME_INFO);
                onBackPressed();

            }
        });
    }

    public void updateResumeDetails() {

        updateResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception thrown while validating or setting up the request is printed
                    // and swallowed, so it does not propagate out of the click handler.
                    Validation();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getResumeDetails() {
        // Dismissed only inside the success branch of the response listener below.
        final ProgressDialog progressDialog = new ProgressDialog(UpdateResumeActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait_text));
        progressDialog.show();

        User user = SharedPreferencesMethod.getUserInfo(this);
        String user_id = user.getUserId();

        String urlGET = API.GET_RESUME_INFO + user_id;

        // The (String) null cast selects the constructor overload that takes a request body
        // string, so the GET carries no body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlGET, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.toString().equalsIgnoreCase("")) { } else {

                    progressDialog.dismiss();
                    System.out.println("Get Respoonse   "+response);
                    try {

                        // userInfo is parsed again from its string form. getString throws if a key
                        // is absent, which skips every assignment after it and lands in the catch,
                        // so a missing key leaves the later fields empty and the later stored
                        // values null.
                        JSONObject jsonObject = new JSONObject(response.get("userInfo").toString());

                        resumefirstName.setText(jsonObject.getString("firstName"));
                        resumeMiddleName.setText(jsonObject.getString("middleName"));
                        resumeLastName.setText(jsonObject.getString("lastName"));
                        resumeEmail.setText(jsonObject.getString("email"));
                        resumeAddress.setText(jsonObject.getString("address"));
                        resumeCity.setText(jsonObject.getString("city"));
                        resumeState.setText(jsonObject.getString("state"));
                        resumePinCode.setText(jsonObject.getString("zipcode"));
                        resumeProfileSummery.setText(jsonObject.getString("profileSummary"));

                        // The watcher is attached only after the pin code has been filled from the
                        // server, so populating the form does not start a lookup. From then on
                        // every character change sends one getZipCode request with the whole
                        // current text.
                        resumePinCode.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                getZipCode(resumePinCode.getText().toString());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        intrest = jsonObject.getString("interests");
                        profileHeadline = jsonObject.getString("profileHeadline");
                        resumeId = jsonObject.getString("resumeId");
                        country = jsonObject.getString("country");
                        ProfileURL = jsonObject.getString("profileUrl");
                        System.out.println("Profile URL   "+ProfileURL);
                        mobile_number = jsonObject.getString("mobileNumber");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Posts the edited form together with the stored values as form parameters. getParams is
     * called when Volley encodes the body, so it reads the fields' text at that point, not when
     * this method is called.
     */
    public void insertResumeData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(UpdateResumeActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait_text));
            progressDialog.show();

            final User user = SharedPreferencesMethod.getUserInfo(this);
            final String user_id = user.getUserId();

            String url = API.UPDATE_RESUME;

            StringRequest  stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pin=false;
                    try {

                        // Success is shown only when a profile URL was loaded; with an empty URL
                        // the response is consumed without any message and the dialog stays up.
                        if (!ProfileURL.equalsIgnoreCase("")){
                            System.out.println("Main Response  "+response);
                            progressDialog.dismiss();

                            Snackbar.make(updateResume,"success", Snackbar.LENGTH_SHORT).show();

                            Utils.showPopup(UpdateResumeActivity.this, getString(R.string.success_text));

                        }
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    // Concatenating with an empty string turns a null value into the text "null",
                    // for example resumeId before the load finishes. profileUrl is put without it,
                    // so a null URL goes in as null. The resume id is sent under both resumeid and
                    // resumeId.
                    Map<String, String> formvalues = new HashMap<String, String>();
                    formvalues.put("userid",""+user_id);
                    formvalues.put("resumeid",""+resumeId);
                    formvalues.put("avatar", "" + user.getAvatar());
                    formvalues.put("resumeId", "" + resumeId);
                    formvalues.put("zipcode",""+resumePinCode.getText().toString());
                    formvalues.put("profileUrl",ProfileURL);
                    formvalues.put("country",""+country);
                    formvalues.put("firstname", "" + resumefirstName.getText().toString().trim());
                    formvalues.put("middlename", "" + resumeMiddleName.getText().toString().trim());
                    formvalues.put("lastname", "" + resumeLastName.getText().toString().trim());
                    formvalues.put("email", "" + resumeEmail.getText().toString().trim());
                    formvalues.put("mobile",""+mobile_number);
                    formvalues.put("address",""+resumeAddress.getText().toString().trim());
                    formvalues.put("city",""+resumeCity.getText().toString().trim());
                    formvalues.put("headline",""+profileHeadline);
                    formvalues.put("summary",""+resumeProfileSummery.getText().toString().trim());

                    formvalues.put("interest",""+intrest);
                    formvalues.put("state",""+resumeState.getText().toString().trim());

                    System.out.println("Get Input   "+formvalues);
                    return formvalues;
                }
            };
            getRequestQueue().add(stringRequest);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Looks up the same ids ButterKnife has already bound, so each field ends up pointing at the
     * view it already held.
     */
    private void setView() {
        //Input Type
        resumefirstName = (EditText) findViewById(R.id.rsFirstName);
        resumeMiddleName = (EditText) findViewById(R.id.rsMiddleName);
        resumeLastName = (EditText) findViewById(R.id.rsLastName);
        resumeEmail = (EditText) findViewById(R.id.rsEmail);
        resumeState = (EditText) findViewById(R.id.rsState);
        resumeCity = (EditText) findViewById(R.id.rsCity);
        resumeAddress = (EditText) findViewById(R.id.rsAddress);
        resumePinCode = (EditText) findViewById(R.id.rsPincode);
        resumeProfileSummery = (EditText) findViewById(R.id.rsProfileSummery);


        //Textview
        updateResume = (TextView) findViewById(R.id.tvResumeUpdate);

    }

    /**
     * The checks are ordered, and only the first failing one shows an error, on its own layout;
     * saving needs every check to pass. For the pin code, "56001" fails the under-six test and
     * "5600011" fails the exactly-six test, both with the same message, while "560001" reaches the
     * last branch.
     */
    public void Validation() {

        disableError();

        // Accepts letters, digits and spaces only, so "Anne-Marie" fails and gets the numeric-name
        // message.
        final String NAME_PATTERN = "[a-zA-Z0-9 ]+";

        boolean firstname= Pattern.matches(NAME_PATTERN,resumefirstName.getText().toString().trim());
        boolean lastname= Pattern.matches(NAME_PATTERN,resumeLastName.getText().toString().trim());

        final String EMAIL_PATTERN = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

        String email_address = resumeEmail.getText().toString().trim();

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before any error is shown or any request is sent.
        imm.hideSoftInputFromWindow(resumeLastName.getWindowToken(), 0);

        if (resumefirstName.getText().toString().trim().isEmpty()) {
            enableError(rsFirstNameLayout,getResources().getString(R.string.firstname_empty_input));
        } else if (resumeLastName.getText().toString().trim().isEmpty()) {
            enableError(rsLastNameLayout,getResources().getString(R.string.lastname_empty_input));
        } else if (!firstname) {
            enableError(rsFirstNameLayout,getResources().getString(R.string.name_incorrect_input_numeric));
        } else if (!lastname) {
            enableError(rsLastNameLayout,getResources().getString(R.string.name_incorrect_input_numeric));
        } else if (!email_address.matches(EMAIL_PATTERN) || email_address.equalsIgnoreCase("")) {
            enableError(rsEmailLayout,getResources().getString(R.string.email_incorrect_input_format));
        } else if (resumePinCode.getText().toString().trim().length() <6) {
            enableError(rsPincodeLayout,getResources().getString(R.string.zipcode_incorrect_input_maxlength));
        }
        else if (resumePinCode.getText().toString().equalsIgnoreCase("")) {
            enableError(rsPincodeLayout,getResources().getString(R.string.zipcode_empty_input));
        } else if (resumePinCode.getText().toString().trim().length() !=6) {
            enableError(rsPincodeLayout,getResources().getString(R.string.zipcode_incorrect_input_maxlength));
        }
        else {
                // The lookup and the update are sent back to back and complete independently, so
                // the update does not wait for the lookup to refresh city and state.
                getZipCode(resumePinCode.getText().toString());
                insertResumeData();
        }
    }

    /**
     * Returns early only when the layout is null and the message is empty. Any other failure, such
     * as a null layout with a message, is caught and printed.
     */
    void enableError(TextInputLayout view, String str) {
        if (view == null && str.isEmpty())
            return;
        try {
            view.setErrorEnabled(true);
            view.setErrorTextAppearance(R.style.TextInputLayoutHintText);
            view.setError(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the zip code service and walks the zipcodes array in its response. Each entry reruns
     * the checks, so with several entries the last one decides whether the button is left enabled
     * or disabled. The match compares against the field's text when the response arrives, not
     * against the argument, so if the user typed again in the meantime, an older response can
     * disable the button.
     */
    public void getZipCode(final String zipcode) {
        String url = API.ZIPCODE + zipcode;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("Get Response   "+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("zipcodes"));

                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject_response = jsonArray.getJSONObject(i);
                        String city =jsonObject_response.getString("city");
                        String state =jsonObject_response.getString("state");
                        String responseZipcode =jsonObject_response.getString("zipcode");

                        System.out.println("City "+city);
                        // This length check uses the argument. With "56001" the length error is
                        // set here, and the comparison below may then replace it with the mismatch
                        // message.
                        if (!(zipcode.trim().length() <6)) {
                            rsPincodeLayout.setErrorEnabled(false);
                        }else {
                            enableError(rsPincodeLayout,getResources().getString(R.string.zipcode_incorrect_input_maxlength));
                        }
                        // Compares text ignoring case but without trimming, so field text with a
                        // trailing space does not match.
                        if (responseZipcode.equalsIgnoreCase(resumePinCode.getText().toString())){

                            System.out.println("City    "+city);
                            resumeCity.setText(city);
                            resumeState.setText(state);
                            rsPincodeLayout.setErrorEnabled(false);
                            updateResume.setEnabled(true);
                        }else {
                            enableError(rsPincodeLayout,getResources().getString(R.string.zipcode_incorrect_input));
                            updateResume.setEnabled(false);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            // Network errors are ignored, leaving the button and error state as they were.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        getRequestQueue().add(stringRequest);
    }

    private RequestQueue requestQueue;

    /**
     * Created on first use from the application context rather than the activity, and reused by
     * all three request kinds instead of each call building its own queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    private void setEvent() {

    }

    /**
     * Clears the error state on all eight layouts, including ones Validation never marks. An
     * exception on one layout stops the remaining ones from being cleared.
     */
    void disableError() {
        try {
            rsFirstNameLayout.setErrorEnabled(false);
            rsMIddleNameLayout.setErrorEnabled(false);
            rsLastNameLayout.setErrorEnabled(false);
            rsCityLayout.setErrorEnabled(false);
            rsSateLayout.setErrorEnabled(false);
            rsPincodeLayout.setErrorEnabled(false);
            rsEmailLayout.setErrorEnabled(false);
            rsProfileSummaryLayout.setErrorEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
