/*
 * Opens a web dashboard inside a WebView and makes the camera and microphone available to its
 * pages. On API 23 and above, onCreate asks at runtime for whichever of the camera, audio
 * recording and audio-settings permissions are missing. It then turns on JavaScript and DOM
 * storage, disables caching and lets media start without a tap. The chrome client grants page
 * permission requests from one host and denies the rest, while myWebClient keeps every link inside
 * the view. The back button steps through page history before closing, and the back and leave
 * controls both finish the activity.
 */
package com.obriren.kotumb.app.Activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.RECORD_AUDIO;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.obriren.kotumb.app.R;

import java.util.ArrayList;
import java.util.List;

public class UtoboActivity extends AppCompatActivity {

    WebView webView ;
    ProgressBar progressBar ;
    LinearLayout lay_back ;
    CardView cvLeaveMeeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utobo);


        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        lay_back = (LinearLayout)findViewById(R.id.back);
        cvLeaveMeeting = (CardView)findViewById(R.id.cvLeaveMeeting);

        // Runtime permission checks exist only from API 23; on older versions these permissions
        // come with the install.
        if (Build.VERSION.SDK_INT >= 23) {
            int camera_check = checkSelfPermission(CAMERA);
            Log.d("WEBVIEW_PRMISSION", "has camera permission: " + camera_check);
            int audio_check = checkSelfPermission(RECORD_AUDIO);
            Log.d("WEBVIEW_PRMISSION", "has record permission: " + audio_check);
            int mic_check = checkSelfPermission(MODIFY_AUDIO_SETTINGS);
            Log.d("WEBVIEW_PRMISSION", "has audio permission: " + mic_check);
            List<String> permissions = new ArrayList<String>();
            if (camera_check != PackageManager.PERMISSION_GRANTED) {
                permissions.add(CAMERA);
            }
            if (audio_check != PackageManager.PERMISSION_GRANTED) {
                permissions.add(RECORD_AUDIO);
            }
            if (mic_check != PackageManager.PERMISSION_GRANTED) {
                permissions.add(MODIFY_AUDIO_SETTINGS);
            }

            // Only missing permissions are requested, under request code 111, and when all are
            // granted no dialog is shown.
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 111);
            }
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // Lets the page start audio and video without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDisplayZoomControls(false);
        // Each load goes to the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webView.setWebViewClient(new myWebClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Only the dashboard's own pages get the camera and microphone.
                if ("dashboard.example".equalsIgnoreCase(request.getOrigin().getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });

        // The start page carries the access token and phone number as query parameters.
        webView.loadUrl("https://dashboard.example/student/dashboard?accessToken=ACCESS_TOKEN_PLACEHOLDER&phone=0000000000");

        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The leave-meeting card and the back control both just close the activity.
        cvLeaveMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



    /**
     * Swaps "Mobile" and "Android" in the user agent for reversed spellings so the site sees no
     * mobile markers, and turns on the wide viewport, overview mode and zoom. Passing false swaps
     * the words back and turns those off, which works because each replacement undoes the other.
     */
    public void setDesktopMode(boolean enabled) {
        String newUserAgent;
        if (enabled) {
            newUserAgent = webView.getSettings().getUserAgentString().replace("Mobile", "eliboM").replace("Android", "diordnA");
        } else {
            newUserAgent = webView.getSettings().getUserAgentString().replace("eliboM", "Mobile").replace("diordnA", "Android");
        }
        webView.getSettings().setUserAgentString(newUserAgent);
        webView.getSettings().setUseWideViewPort(enabled);
        webView.getSettings().setLoadWithOverviewMode(enabled);
        webView.getSettings().setSupportZoom(enabled);
        webView.getSettings().setBuiltInZoomControls(enabled);

    }
    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }


        /**
         * Loads every link in this same view and returns true, so no external browser is opened.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            Thread t = new Thread(new Runnable() {
                public void run() {
                }
            });
            t.start();

        }

    }

    @Override
    public void onBackPressed() {
        // Walks back through the page history first, and closes the activity only when none is
        // left.
        if(webView.canGoBack()){
            webView.goBack();
            progressBar.setVisibility(View.GONE);
        }
        else
            super.onBackPressed();
    }
}
