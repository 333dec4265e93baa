/*
 * Shows the URL passed in the "WEB_MEET" extra inside a WebView and sets up the page differently
 * for three kinds of URL. onCreate asks for camera and audio permissions, picks one of three
 * branches by regex on the URL, loads the page, and then installs the clients. Two URL patterns
 * are checked: a landscape pattern with a desktop user agent, and a portrait media pattern with
 * autoplay. For URLs outside the portrait media pattern, load errors hand the URL to another app
 * and set error_msg, which onResume reads to close this screen when the user returns.
 */
package com.obriren.kotumb.app.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obriren.kotumb.app.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends AppCompatActivity {
    WebView webview;
    /**
     * Holds the raw URL from the intent extra and may be null; the error callbacks and
     * isRequestFromPageOrigin all read it after onCreate.
     */
    String webURL;
    ProgressBar progressBar;
    RelativeLayout relativeLayout;
    private final static int REQUEST_MICROPHONE = 1001;
    /**
     * Applied only in the landscape branch, where it replaces the WebView's default user agent.
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.0 Safari/537.36";
    String DESKTOP_USER_AGENT1 = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
    /**
     * Acts as a flag: "abc" means no handoff happened, and "error" means the page was opened
     * externally and onResume should finish this activity.
     */
    String error_msg = "abc";
    /**
     * Assigned in showPopUp after the button listeners are attached; the listeners run only after
     * show(), so by then alert is set.
     */
    AlertDialog alert;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        relativeLayout = findViewById(R.id.relative_layout);

        progressBar = findViewById(R.id.progressBar_webview);
        // The bar stays visible until the chosen branch below hides it, or until a WebViewClient
        // callback toggles it per page.
        progressBar.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        webURL = intent.getStringExtra("WEB_MEET");
        webview = findViewById(R.id.webview);
        relativeLayout.setVisibility(View.VISIBLE);

        LinearLayout linearLayout=findViewById(R.id.back);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onBackPressed();
            }
        });


        // Runtime permission checks only exist from API 23, so older devices skip straight to
        // loading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            Log.d("WEBVIEW_PRMISSION", "has camera permission: " + hasCameraPermission);

            int hasMicPermission1 = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            Log.d("WEBVIEW_PRMISSION", "has record permission: " + hasMicPermission1);

            int hasMicPermission = checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            Log.d("WEBVIEW_PRMISSION", "has audio permission: " + hasMicPermission);

            // Collects only the permissions not yet granted; for example, with camera granted but
            // both audio permissions missing, a two-entry array is requested with code 111.
            List<String> list = new ArrayList<>();
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.CAMERA);
            }

            if (hasMicPermission1 != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.RECORD_AUDIO);
            }

            if (hasMicPermission != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            }

            if (!list.isEmpty()) {
                requestPermissions(list.toArray(new String[list.size()]), 111);

            }
        }
        progressBar.setVisibility(View.VISIBLE);

        // Any exception while configuring or loading the page is reported with the same generic
        // snackbar as a missing URL, and the activity stays open.
        try {
            if (webURL != null) {
                // With .* on both sides the regex matches the text anywhere in the URL, so a query
                // parameter containing it also selects this branch.
                if (webURL.matches(".*(bluejeans|bluejeans.com).*")) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    WebSettings webSettings = webview.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setSupportZoom(true);
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setDisplayZoomControls(false);
                    webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                    webview.setScrollbarFadingEnabled(false);
                    webview.getSettings().setUseWideViewPort(true);
                    webview.getSettings().setDomStorageEnabled(true);
                    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webview.setVerticalScrollBarEnabled(true);
                    webview.setHorizontalScrollBarEnabled(true);

                    // Loading starts before the later zoom and user-agent settings are applied, so
                    // those settings come after the load call.
                    webview.loadUrl(webURL);

                    webSettings.setDisplayZoomControls(true);
                    webSettings.setSupportZoom(true);
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setUserAgentString(DESKTOP_USER_AGENT);
                    // Hides the bar right after the load call rather than when the page finishes;
                    // the WebViewClient installed below shows it again on page start and hides it
                    // on page finish.
                    progressBar.setVisibility(View.GONE);
                } else if (webURL.matches(".*(utobo|utobo.google).*")) {
                    progressBar.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    WebSettings webSettings = webview.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setSupportZoom(false);
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                    webSettings.setDisplayZoomControls(false);
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setDatabaseEnabled(true);
                    webview.loadUrl(webURL);
                    progressBar.setVisibility(View.GONE);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    webview.getSettings().setJavaScriptEnabled(true);
                    webview.getSettings().setLoadWithOverviewMode(true);
                    webview.getSettings().setUseWideViewPort(true);
                    webview.getSettings().setSupportZoom(true);
                    webview.getSettings().setBuiltInZoomControls(true);
                    webview.getSettings().setDisplayZoomControls(false);
                    webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                    webview.setScrollbarFadingEnabled(false);
                    webview.getSettings().setUseWideViewPort(true);
                    webview.getSettings().setDomStorageEnabled(true);
                    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webview.setVerticalScrollBarEnabled(true);
                    webview.setHorizontalScrollBarEnabled(true);
                    webview.loadUrl(webURL);
                    webview.getSettings().setDisplayZoomControls(false);
                    webview.getSettings().setSupportZoom(false);
                    webview.getSettings().setBuiltInZoomControls(false);
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                // A missing extra leaves the WebView empty; only the snackbar tells the user, and
                // the activity is not finished.
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Camera and microphone requests from page content reach onPermissionRequest; the Android
        // side permissions asked for above are separate from this grant.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // The grant or deny decision is posted to the UI thread before the request is
                // answered.
                WebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Grants every requested resource only when the requesting origin has the
                        // same scheme and host as the loaded URL; any other origin is denied.
                        if (isRequestFromPageOrigin(request.getOrigin())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                });
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                Log.d("WEBVIEW_PRMISSION", "onPermissionRequestCanceled");
            }
        });

        // URLs matching the portrait media pattern keep the default WebViewClient, so they get no
        // progress toggling, no viewport rewrite and no external handoff on errors.
        if (webURL != null && webURL.matches(".*(utobo|utobo.google).*")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            webview.setWebViewClient(new WebViewClient() {


                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progressBar.setVisibility(View.VISIBLE);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // For the landscape pattern the page stays in place and error_msg is reset.
                    // For other URLs, only main-frame errors open the URL in an external app;
                    // subresource errors are ignored.
                    super.onReceivedError(view, request, error);
                    if (webURL.matches(".*(bluejeans|bluejeans.com).*")) {
                        relativeLayout.setVisibility(View.VISIBLE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        error_msg = "abc";
                    } else if (request.isForMainFrame()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        error_msg = "error";
                        relativeLayout.setVisibility(View.GONE);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webURL));
                        startActivity(intent);
                    }

                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The superclass call cancels the load by default. Outside the landscape
                    // pattern every SSL error, main-frame or not, hands the URL off and marks
                    // error_msg for onResume.
                    super.onReceivedSslError(view, handler, error);

                    if (webURL.matches(".*(bluejeans|bluejeans.com).*")) {
                        relativeLayout.setVisibility(View.VISIBLE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        error_msg = "abc";
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        error_msg = "error";
                        relativeLayout.setVisibility(View.GONE);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webURL));
                        startActivity(intent);
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    // Same handling as onReceivedError: HTTP error statuses on subresources are
                    // ignored unless the URL matches the landscape pattern.
                    if (webURL.matches(".*(bluejeans|bluejeans.com).*")) {
                        relativeLayout.setVisibility(View.VISIBLE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        error_msg = "abc";
                    } else if (request.isForMainFrame()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        error_msg = "error";
                        relativeLayout.setVisibility(View.GONE);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webURL));
                        startActivity(intent);
                    }
                }




                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                    // Runs on every resource load, so the page's viewport meta tag is reset to
                    // width 100% and scale 1.0 again as each resource arrives; the null callback
                    // drops the script's result.
                    view.evaluateJavascript(
                            "document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=100%, initial-scale=' + 1.0);",
                            null);
                }
            });
        }

    }

    private boolean isRequestFromPageOrigin(Uri origin) {
        if (origin == null || webURL == null) {
            return false;
        }
        Uri page = Uri.parse(webURL);
        String pageHost = page.getHost();
        String pageScheme = page.getScheme();
        return pageHost != null && pageScheme != null
                && pageHost.equalsIgnoreCase(origin.getHost())
                && pageScheme.equalsIgnoreCase(origin.getScheme());
    }

    /**
     * Returning from the external app after a handoff set error_msg to "error" closes this screen
     * instead of showing the failed page again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        relativeLayout.setVisibility(View.VISIBLE);
        if (error_msg.equalsIgnoreCase("error")) {
            finish();
        }

    }

    /**
     * Builds a non-cancelable dialog with a title and optional Yes and Cancel rows. Yes clears the
     * group invite selection and finishes the activity; Cancel only dismisses the dialog.
     */
    private void showPopUp(String title, boolean displayYes, boolean displayNo) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_view_for_webview_screen, null);
            dialogBuilder.setView(dialogView);

            LinearLayout llYes = dialogView.findViewById(R.id.llYes);
            LinearLayout llCancel = dialogView.findViewById(R.id.llCancel);
            LinearLayout first_layer = dialogView.findViewById(R.id.first_layer);


            TextView title_of_dialog = dialogView.findViewById(R.id.title);
            View space = dialogView.findViewById(R.id.space);

            title_of_dialog.setText(title);

            // Hiding either button also hides the spacer between them, so a single remaining
            // button has no gap beside it.
            if (!displayYes) {
                space.setVisibility(View.GONE);
                llYes.setVisibility(View.GONE);
            }
            if (!displayNo) {
                space.setVisibility(View.GONE);
                llCancel.setVisibility(View.GONE);
            }

            llYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupInviteActivity.clearSelection();
                    alert.dismiss();
                    finish();
                }
            });

            llCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });

            alert = dialogBuilder.create();
            alert.setCancelable(false);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
