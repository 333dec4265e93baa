/*
 * Shows the signed-in user's resume as HTML in a WebView and lets them share it by email or by
 * message to a contact. onCreate applies the stored language, binds views, reads the resume id in
 * initToolbar and starts DownloadWebPageTask, which fetches the template on a background thread
 * and loads it into the WebView. The floating button opens an email dialog; a valid address opens
 * a note dialog whose share button posts the email and note. Choosing a contact instead starts
 * ConnectionsMessageActivity, and its returned user id and note are posted from onActivityResult.
 * Both server replies reach getResponse, which dismisses the shared progress dialog and shows a
 * popup that finishes the activity.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ShareResumeActivity extends AppCompatActivity {

    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.wv)
    WebView wv;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    /**
     * Progress dialog shared by both share requests. Each request replaces it with a new one, and
     * getResponse dismisses whichever is current.
     */
    com.obriren.kotumb.app.View.ProgressBar progressBar = null;
    /**
     * Used when no "resumeid" preference is stored; initToolbar overwrites it otherwise.
     */
    String resumeid = "1";
    /**
     * Kept as a field so the close button and the email listener can dismiss it from their own
     * callbacks.
     */
    AlertDialog emailDialog;

    /**
     * Pairs the stored language code with country "IN"; for example a stored "hi" gives the locale
     * hi_IN.
     */
    private void setLanguage() {
        String name = SharedPreferencesMethod.getDefaultLanguage(ShareResumeActivity.this);
        Locale locale = new Locale(name, "IN");
        setLocale(locale, ShareResumeActivity.this);
    }

    /**
     * Sets the JVM default locale and writes it into the resource configuration, so later
     * getString calls resolve in that language. On N_MR1 and above a configuration context is
     * created and its resources are updated; below that, the passed context's resources are
     * updated.
     */
    public static void setLocale(Locale locale, Context ctx) {
        Resources res = ctx.getResources();
        Configuration config = res.getConfiguration();
        Locale.setDefault(locale);
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Context newCtx = ctx.getApplicationContext().createConfigurationContext(config);
            ctx = newCtx.createConfigurationContext(config);
        }
        ctx.getResources().updateConfiguration(config, res.getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so that text in the inflated layout comes from the chosen
        // locale.
        setLanguage();
        setContentView(R.layout.activity_share_resume);
        ButterKnife.bind(this);
        // Must run before initwebView, because it loads resumeid, which the template URL uses.
        initToolbar();
        initwebView();

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before the dialog opens; when offline, only a snackbar
                // is shown.
                if (Utility.isConnectingToInternet(ShareResumeActivity.this)) {
                    EmailPopup();
                } else {
                    Snackbar.make(view, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_LONG).show();
                }
            }
        });

        setLanguage();
    }

    private void initwebView() {

        // The URL is RESUME_TEMPLATE/resumeid/userId; for example, resumeid "1" and user "42" give
        // ".../1/42".
        String url = API.RESUME_TEMPLATE + "/" + resumeid + "/" + SharedPreferencesMethod.getUserId(ShareResumeActivity.this);
        Log.e("initwebView ####", "" + url);
        new ShareResumeActivity.DownloadWebPageTask().execute(url);

    }

    /**
     * Opens a second dialog on top of the email dialog. The share button gets a listener only when
     * s equals "Send via Mail" (ignoring case). Cancel closes only this note dialog, so the email
     * dialog stays open.
     */
    public void NotePopup(EditText etEmail, TextInputLayout etEmailLayout, String s) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View confirmAlertView = inflater.inflate(R.layout.dialog_resume_note, null);
        alertDialogBuilder.setView(confirmAlertView);

        final EditText Note = (EditText) confirmAlertView.findViewById(R.id.resume_note);
        TextView cancel = (TextView) confirmAlertView.findViewById(R.id.cancel);
        final TextView share_resume = (TextView) confirmAlertView.findViewById(R.id.share_note);
        share_resume.setText(R.string.home_share_resume_link);
        if (s.equalsIgnoreCase("Send via Mail")) {
            share_resume.setOnClickListener(getEmailListener(Note, etEmail, etEmailLayout));
        }

        final AlertDialog confirmAlert = alertDialogBuilder.create();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAlert.dismiss();
            }
        });
        confirmAlert.show();
    }

    private void EmailPopup() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShareResumeActivity.this);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View confirmAlertView = inflater.inflate(R.layout.email_popup_redesign, null);
        alertDialogBuilder.setView(confirmAlertView);
        final EditText etEmail = confirmAlertView.findViewById(R.id.etEmail);
        final TextInputLayout etEmailLayout = confirmAlertView.findViewById(R.id.etEmailLayout);
        final TextView share = confirmAlertView.findViewById(R.id.share_resume);
        TextView share_contacts = confirmAlertView.findViewById(R.id.share_contacts);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (!etEmail.getText().toString().isEmpty() && etEmail.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                    NotePopup(etEmail, etEmailLayout, share.getText().toString());
                    etEmailLayout.setErrorEnabled(false);

                } else {
                    enableError(etEmailLayout, getResources().getString(R.string.email_incorrect_input_format));
                }
            }
        });
        // The contacts path does not depend on the email field being valid.
        share_contacts.setOnClickListener(getContactsClickListener());
        emailDialog = alertDialogBuilder.create();
        // Not cancelable, so back presses and outside taps leave it open; only the close view or a
        // successful email send dismisses it.
        emailDialog.setCancelable(false);
        emailDialog.show();

        // The close view is looked up after show(), once the dialog's layout is attached to its
        // window.
        Window window = emailDialog.getWindow();
        if (window != null) {
            View decor = window.getDecorView();
            View close = decor.findViewById(R.id.cancel);
            close.setOnClickListener(getDismissListener());
        }
    }

    /**
     * Returns early only when the layout is null and the error is empty. Exceptions thrown while
     * setting the error are caught and printed.
     */
    void enableError(TextInputLayout textInputLayout, String error) {
        if (textInputLayout == null && error.isEmpty()) {
            return;
        }
        try {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setErrorTextAppearance(R.style.TextInputLayoutHintText);
            textInputLayout.setError(error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener getContactsClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is the code onActivityResult checks for.
                Intent intent = new Intent(ShareResumeActivity.this, ConnectionsMessageActivity.class);
                intent.putExtra("SHARERESUME", "");
                startActivityForResult(intent, 1);
            }
        };
    }

    private View.OnClickListener getDismissListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailDialog.dismiss();
            }
        };
    }

    /**
     * Checks the trimmed address again, first for emptiness and then with Utility.isEmailIdValid.
     * When online, it posts the email and note; the reply comes back through getResponse. On
     * success it dismisses the email dialog, not the note dialog.
     */
    private View.OnClickListener getEmailListener(final EditText Note, final EditText etEmail, final TextInputLayout
            etEmailLayout) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Boolean error = false;
                    if (error) {
                        emailDialog.dismiss();
                    }
                    etEmailLayout.setErrorEnabled(false);
                    if (etEmail.getText().toString().trim().isEmpty()) {
                        etEmailLayout.setErrorEnabled(true);
                        etEmailLayout.setError(getResources().getString(R.string.email_empty_input));
                    } else if (!Utility.isEmailIdValid(etEmail.getText().toString().trim())) {
                        etEmailLayout.setErrorEnabled(true);
                        etEmailLayout.setError(getResources().getString(R.string.email_incorrect_input_format));
                    } else {
                        if (Utility.isConnectingToInternet(ShareResumeActivity.this)) {
                            HashMap<String, String> input = new HashMap<>();
                            input.put("email", "" + etEmail.getText().toString().trim());
                            input.put("note", "" + Note.getText().toString().trim());
                            System.out.println("Resume Note   " + input);

                            progressBar = new com.obriren.kotumb.app.View.ProgressBar(ShareResumeActivity.this);
                            progressBar.show(getResources().getString(R.string.app_please_wait_text));
                            // Appends userId, "/" and resumeid to the static API.SHARE_RESUME and
                            // stores the result back into that field before posting to it.
                            API.SHARE_RESUME = API.SHARE_RESUME + SharedPreferencesMethod.getUserId(ShareResumeActivity.this) + "/" + resumeid;
                            Log.e("API.SHARE_RESUME", "" + API.SHARE_RESUME);
                            API.sendRequestToServerPOST_PARAM(ShareResumeActivity.this, API.SHARE_RESUME, input);
                            emailDialog.dismiss();
                        } else {
                            Snackbar.make(etEmailLayout, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only request code 1 with non-null data triggers a post; resultCode is not consulted.
            if (requestCode == 1) {
                if (data != null) {
                    progressBar = new com.obriren.kotumb.app.View.ProgressBar(ShareResumeActivity.this);
                    progressBar.show(getResources().getString(R.string.app_please_wait_text));
                    HashMap<String, String> output = new HashMap<>();
                    output.put("from_user", "" + SharedPreferencesMethod.getUserId(ShareResumeActivity.this));
                    // Concatenating with "" turns a missing extra into the text "null".
                    output.put("to_user", "" + data.getStringExtra("userId"));
                    output.put("note", "" + data.getStringExtra("note"));

                    System.out.println("Contact Input    " + output);
                    API.sendRequestToServerPOST_PARAM(ShareResumeActivity.this, API.SHARE_RESUME_MESSAGE, output);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.share_resume_title_text));
        mToolbar.setNavigationOnClickListener(new onClickListener());
        // An empty stored value keeps the current resumeid.
        if (!SharedPreferencesMethod.getString(ShareResumeActivity.this, "resumeid").isEmpty()) {
            resumeid = SharedPreferencesMethod.getString(ShareResumeActivity.this, "resumeid");
        }
    }

    /**
     * Handles the server's JSON reply. requestid 0 is treated as the email share and 1 as the
     * contact message. "ALL_OKAY" in RP_MESSAGE selects the success path; a missing RP_MESSAGE key
     * throws a JSONException, which the outer catch prints.
     */
    public void getResponse(JSONObject output, int requestid) {
        // GET RESPONSE AND CHECK RESPONSE
        try {
            if (progressBar != null) {
                progressBar.dismiss();
            }
            Log.e("output #####", "" + output);
            if (output.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                if (requestid == 0) {
                    if (output.has("message")) {
                        // Any message text is shown. The analytics event and the closing popup
                        // follow only when it equals "success" (ignoring case).
                        Snackbar.make(mToolbar, output.getString("message"), Snackbar.LENGTH_SHORT).show();
                        if (output.getString("message").equalsIgnoreCase("success")) {

                            Bundle bundle = new Bundle();   //logevent for Resume Analytics
                            bundle.putString("UserId", SharedPreferencesMethod.getUserId(ShareResumeActivity.this));
                            bundle.putString("SharedVia", "Email");
                            Utils.logEvent("Share_resume", bundle, ShareResumeActivity.this);

                            // Tapping the popup's button finishes the activity.
                            Utils.showPopup(ShareResumeActivity.this,
                                    getResources().getString(R.string.resume_email_sent_success),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                        }
                    }
                } else if (requestid == 1) {
                    // Message-share replies carry their result under "success" rather than
                    // "message".
                    if (output.has("success")) {
                        Snackbar.make(mToolbar, output.getString("success"), Snackbar.LENGTH_SHORT).show();
                        if (output.getString("success").equalsIgnoreCase("success")) {

                            Bundle bundle = new Bundle();      //logevent for Resume Analytics
                            bundle.putString("UserId", SharedPreferencesMethod.getUserId(ShareResumeActivity.this));
                            bundle.putString("SharedVia", "Message");
                            Utils.logEvent("Share_resume", bundle, ShareResumeActivity.this);

                            Utils.showPopup(ShareResumeActivity.this,
                                    getResources().getString(R.string.resume_message_sent_success),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                        }
                    }
                }
            } else {
                // Server errors under "errors" are turned into text by Utils.getErrorMessage;
                // otherwise a generic error string is shown.
                if (output.has("errors")) {
                    Snackbar.make(mToolbar, Utils.getErrorMessage(output), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(mToolbar, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Makes the toolbar's up arrow behave like the back button.
     */
    class onClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Downloads each URL with a blocking GET and returns all the bodies joined into one string. A
     * failure on one URL is caught and printed, so the text gathered so far is still returned.
     */
    private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            try {
                // When offline, it returns "", so onPostExecute only hides the spinner.
                if (Utility.isConnectingToInternet(ShareResumeActivity.this)) {
                    for (String url : urls) {
                        Log.e("url @@@@@@", "" + url);
                        DefaultHttpClient client = null;
                        try {
                            Log.e("url &&&&&&&&&&&", "" + url);
                            client = new DefaultHttpClient();
                            HttpGet httpGet = new HttpGet(url);

                            // Firebase Performance's wrapper runs the request and records it for
                            // network monitoring.
                            HttpResponse execute = FirebasePerfHttpClient.execute(client, httpGet);
                            InputStream content = execute.getEntity().getContent();

                            BufferedReader buffer = new BufferedReader(
                                    new InputStreamReader(content));
                            String s = "";
                            try {
                                while ((s = buffer.readLine()) != null) {
                                    // Lines are joined without newlines, so the HTML reaches the
                                    // WebView with its line breaks removed.
                                    response += s;
                                    Log.e("response &&&&&&&&&&&", "" + response);
                                }
                            } finally {
                                buffer.close();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (client != null) {
                                // Shuts down this URL's client connections whether or not the read
                                // succeeded.
                                client.getConnectionManager().shutdown();
                            }
                        }
                    }
                    return response;
                } else {
                    Snackbar.make(wv, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download and applies the stored locale again.
            setLanguage();
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden even when the result is empty.
            pbLoading.setVisibility(View.GONE);
            if (!result.isEmpty()) {
                wv.getSettings().setUseWideViewPort(true);
                // JavaScript is enabled so scripts in the fetched HTML can run; wide viewport and
                // overview mode scale the page to the screen width.
                wv.getSettings().setJavaScriptEnabled(true);
                wv.setWebChromeClient(new webChromeClient() {
                });
                wv.getSettings().setLoadWithOverviewMode(true);
                // Returning true from the listener consumes long presses, so the WebView's own
                // long-press handling does not start.
                wv.setOnLongClickListener(new onLongClickListener());
                wv.setLongClickable(false);

                Log.e("result", "" + result);
                // The HTML is loaded as inline UTF-8 data with a null base URL, not by navigating
                // to the template URL.
                wv.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
                setLanguage();
            }
        }

        class webChromeClient extends WebChromeClient {
        }

        class onLongClickListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                return true;

            }
        }
    }
}
