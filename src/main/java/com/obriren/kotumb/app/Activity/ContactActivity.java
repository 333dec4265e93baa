package com.obriren.kotumb.app.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;

/**
 * Contact-us web page. Nothing starts it: ContactFeedbackActivity took its place. It carries the
 * four views its ContactActivity_ViewBinding binds, and shows API.contactUsLink in the WebView.
 */
public class ContactActivity extends AppCompatActivity {

    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.wv)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.contact_us_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pbLoading.setVisibility(View.GONE);
            }
        });
        pbLoading.setVisibility(View.VISIBLE);
        webView.loadUrl(API.contactUsLink);
    }
}
