/*
 * Loads and shows the user's referral details. onCreate first fills the screen from cached values:
 * the code in Utils.referralCode and the count stored under REFRAL_USER_COUNT. It then sends one
 * GET request, whose reply reaches getResponse. On success, getResponse refreshes the code,
 * refills the shared referrals list in place, stores the new count and redraws the list. Every
 * other outcome goes through showNotFound, which puts a message in the not-found panel.
 */
package com.obriren.kotumb.app.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.obriren.kotumb.app.Adapter.MyListAdapter;
import com.obriren.kotumb.app.Interface.OnGetViewListener;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's referral details, opened from the invite card of the profile tab: the referral code,
 * how many people joined with it, who they are, and a share button for the invite link.
 * REFERREL_DETAILS is routed with a contains match and a one-argument getResponse.
 */
public class InvitationDetails extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TextView header;
    private TextView tvReferralCode;
    private TextView tvReferralCount;
    private CardView cvShare;
    private ListView listView;
    private LinearLayout llLoading;
    private LinearLayout llNotFound;
    private TextView tvNoReferral;

    /**
     * One list is shared by the adapter's row callback and getResponse. It is final and only
     * cleared and refilled, never replaced, so the adapter always reads the current entries.
     */
    private final ArrayList<JSONObject> referrals = new ArrayList<>();
    private MyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_details);
        initView();
        initToolbar();
        loadDetails();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        header = findViewById(R.id.header);
        tvReferralCode = findViewById(R.id.tvReferralCode);
        tvReferralCount = findViewById(R.id.tvReferralCount);
        cvShare = findViewById(R.id.cvShare);
        listView = findViewById(R.id.listView);
        llLoading = findViewById(R.id.llLoading);
        llNotFound = findViewById(R.id.llNotFound);
        tvNoReferral = findViewById(R.id.tvNoReferral);
        cvShare.setOnClickListener(this);

        // These cached values stay on screen until a successful reply replaces them, so an offline
        // visit still shows the last known code and count.
        tvReferralCode.setText(Utils.referralCode);
        tvReferralCount.setText(SharedPreferencesMethod.getString(this, SharedPreferencesMethod.REFRAL_USER_COUNT));

        adapter = new MyListAdapter(referrals, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused, and a new reward_item row is inflated only when none
                // is passed in.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.reward_item, parent, false);
                }
                TextView name = convertView.findViewById(R.id.name);
                TextView value = convertView.findViewById(R.id.value);
                JSONObject item = referrals.get(position);
                // A missing field gives an empty string from optString, so trimming removes the
                // space left between names. For example, "Ana" plus " " plus "" becomes "Ana".
                name.setText((item.optString("firstName") + " " + item.optString("lastName")).trim());
                value.setText(item.optString("createdAt"));
                return convertView;
            }
        });
        listView.setAdapter(adapter);
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.scr_a_invitation_details_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadDetails() {
        // When offline, no request is sent, so getResponse never runs and the cached code and
        // count stay on screen.
        if (!Utility.isConnectingToInternet(this)) {
            llLoading.setVisibility(View.GONE);
            llNotFound.setVisibility(View.VISIBLE);
            tvNoReferral.setText(getResources().getString(R.string.app_no_internet_error));
            return;
        }
        llLoading.setVisibility(View.VISIBLE);
        llNotFound.setVisibility(View.GONE);
        // The reply is routed by the key, which the contains branch for REFERREL_DETAILS matches.
        API.sendRequestToServerGET(this, API.REFERREL_DETAILS + "/" + SharedPreferencesMethod.getUserId(this), API.REFERREL_DETAILS);
    }

    /**
     * Reply of REFERREL_DETAILS: "referral_code" and the "referral" array of the users who joined
     * with it (firstName, lastName, createdAt). The count is kept under REFRAL_USER_COUNT.
     */
    public void getResponse(JSONObject response) {
        // The loading panel is hidden first so that it disappears on every path below, including
        // the exception path.
        llLoading.setVisibility(View.GONE);
        try {
            if (response == null) {
                showNotFound(getResources().getString(R.string.error_text));
                return;
            }
            // getString throws if RP_MESSAGE is missing. The catch at the end turns that into the
            // generic error message.
            String message = response.getString("RP_MESSAGE");
            if (message.equalsIgnoreCase("NO NETWORK")) {
                showNotFound(getResources().getString(R.string.app_no_internet_error));
            } else if (!message.equalsIgnoreCase("ALL_OKAY")) {
                showNotFound(getResources().getString(R.string.error_text));
            } else if (response.has("errors")) {
                showNotFound(Utils.getErrorMessage(response));
            } else if (response.has("success")) {
                // A blank or missing code leaves the cached one in place rather than showing an
                // empty field.
                if (response.has("referral_code") && !response.getString("referral_code").trim().isEmpty()) {
                    Utils.referralCode = response.getString("referral_code").trim();
                    tvReferralCode.setText(Utils.referralCode);
                }
                // The list is cleared before refilling, so a repeated reply does not add the same
                // rows twice.
                referrals.clear();
                if (response.has("referral")) {
                    JSONArray array = response.getJSONArray("referral");
                    for (int i = 0; i < array.length(); i++) {
                        referrals.add(array.getJSONObject(i));
                    }
                }
                // The count is taken from the number of entries received. For example, an array of
                // 3 entries stores and shows "3", which initView reads on the next visit.
                String count = "" + referrals.size();
                SharedPreferencesMethod.setString(this, SharedPreferencesMethod.REFRAL_USER_COUNT, count);
                tvReferralCount.setText(count);
                adapter.notifyDataSetChanged();
                // An empty array still stores and shows "0" before the no-referrals message
                // appears.
                if (referrals.isEmpty()) {
                    showNotFound(getResources().getString(R.string.scr_a_no_referrals));
                }
            } else {
                showNotFound(getResources().getString(R.string.scr_a_no_referrals));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNotFound(getResources().getString(R.string.error_text));
        }
    }

    /**
     * The list is not hidden here. Only the message text is set and the panel made visible.
     */
    private void showNotFound(String text) {
        tvNoReferral.setText(text);
        llNotFound.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cvShare) {
            if (!Utility.isConnectingToInternet(this)) {
                Snackbar.make(cvShare, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                return;
            }
            // The share link uses the current referral code, which a successful reply may already
            // have refreshed.
            HomeScreenActivity.createDynamicLink(this, SharedPreferencesMethod.getUserId(this), Utils.referralCode);
        }
    }
}
