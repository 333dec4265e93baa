/*
 * Shows another member's profile and lets the signed-in member connect, accept, decline, cancel or
 * remove a connection, open a chat, give or ask for a recommendation, and report them. onCreate
 * takes the user from the launching intent, or from the last path segment of a link URI, draws the
 * header, then sends a profile POST and a HOME GET whose replies come back through getResponse. A
 * good profile reply goes to parseResponse, which stores the raw JSON in the user's userInfo and
 * fills every card and list from it. Connection state lives in connectionFlag, status,
 * ACTION_USER_ID and the connect_info object inside userInfo. Button clicks and the two registered
 * broadcasts rewrite that JSON and call initConnectionFlag to redraw the buttons and menu items.
 */
package com.obriren.kotumb.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Adapter.EducationListAdapter;
import com.obriren.kotumb.app.Adapter.ProfessionListAdapter;
import com.obriren.kotumb.app.Adapter.RecomRecyclerViewAdapter;
import com.obriren.kotumb.app.Adapter.UserRecyclerViewAdapter;
import com.obriren.kotumb.app.Model.Education;
import com.obriren.kotumb.app.Model.Profession;
import com.obriren.kotumb.app.Model.Recommendations;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets one onClick switch serve the connect/accept, decline,
 * message, connections and resume views that setClickListener registers, as well as the help icons
 * routed to showToolTip.
 */
public class OtherUserProfileActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.header)
    TextView header;

    @BindView(R.id.cvDecline)
    CardView cvDecline;

    @BindView(R.id.cvMessage)
    CardView cvMessage;

    @BindView(R.id.llConnectAccept)
    LinearLayout llConnectAccept;

    @BindView(R.id.llDecline)
    LinearLayout llDecline;

    @BindView(R.id.llMessage)
    LinearLayout llMessage;

    @BindView(R.id.cvConnectAccept)
    CardView cvConnectAccept;

    @BindView(R.id.ivUser)
    ImageView ivUser;

    @BindView(R.id.tvUserName)
    TextView tvUserName;

    @BindView(R.id.tvProfession)
    TextView tvProfession;

    @BindView(R.id.tvConnectionCount)
    TextView tvConnectionCount;

    @BindView(R.id.tvConnectAccept)
    TextView tvConnectAccept;

    @BindView(R.id.llContainer)
    LinearLayout llContainer;

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    @BindView(R.id.tvAbout)
    TextView tvAbout;

    @BindView(R.id.tvLanguage)
    TextView tvLanguage;

    @BindView(R.id.tvEmail)
    TextView tvEmail;

    @BindView(R.id.tvMobile)
    TextView tvMobile;

    @BindView(R.id.tvAddress)
    TextView tvAddress;

    @BindView(R.id.tvDSkills)
    TextView tvDSkills;

    @BindView(R.id.tvSkills)
    TextView tvSkills;

    @BindView(R.id.rvEducationList)
    RecyclerView rvEducationList;

    @BindView(R.id.llNoEducation)
    LinearLayout llNoEducation;

    @BindView(R.id.rvOrganisationList)
    RecyclerView rvOrganisationList;

    @BindView(R.id.rvRecommendations)
    RecyclerView rvRecommendations;

    @BindView(R.id.llConnections)
    LinearLayout llConnections;

    @BindView(R.id.cvDSkills)
    CardView cvDSkills;

    @BindView(R.id.cvSkillsDes)
    CardView cvSkillsDes;

    @BindView(R.id.cvEducation)
    CardView cvEducation;

    @BindView(R.id.cvDSkillsDes)
    CardView cvDSkillsDes;

    @BindView(R.id.cvSkills)
    CardView cvSkills;

    @BindView(R.id.cvRecom)
    CardView cvRecom;

    @BindView(R.id.cvLanguageKnown)
    CardView cvLanguageKnown;

    @BindView(R.id.cvAboutMe)
    CardView cvAboutMe;

    @BindView(R.id.cvProfession)
    CardView cvProfession;

    @BindView(R.id.cvEmail)
    CardView cvEmail;

    @BindView(R.id.cvAddress)
    CardView cvAddress;

    @BindView(R.id.cvMobile)
    CardView cvMobile;

    @BindView(R.id.hlDSkills)
    HorizontalScrollView hlDSkills;

    @BindView(R.id.hlSkillsContainer)
    LinearLayout hlSkillsContainer;

    @BindView(R.id.hlSkills)
    HorizontalScrollView hlSkills;

    @BindView(R.id.cvProfessionDetails)
    CardView cvProfessionDetails;

    @BindView(R.id.tvDSkillsDes)
    TextView tvDSkillsDes;

    @BindView(R.id.tvSkillsDes)
    TextView tvSkillsDes;

    @BindView(R.id.llDSkillsContainer)
    LinearLayout llDSkillsContainer;

    @BindView(R.id.llNoDSkills)
    LinearLayout llNoDSkills;

    @BindView(R.id.llNoSkills)
    LinearLayout llNoSkills;

    @BindView(R.id.llNoProfession)
    LinearLayout llNoProfession;

    @BindView(R.id.llNoSkillsDes)
    LinearLayout llNoSkillsDes;

    @BindView(R.id.llNoDSkillsDes)
    LinearLayout llNoDSkillsDes;

    @BindView(R.id.tvCity)
    TextView tvCity;

    @BindView(R.id.adView)
    ImageView adView;

    @BindView(R.id.cvPersonalDetails)
    CardView cvPersonalDetails;

    @BindView(R.id.llgender)
    LinearLayout llgender;

    @BindView(R.id.tvgender)
    TextView tvgender;

    @BindView(R.id.lldob)
    LinearLayout lldob;

    @BindView(R.id.tvdob)
    TextView tvdob;

    @BindView(R.id.llchallenged)
    LinearLayout llchallenged;

    @BindView(R.id.tvchallenged)
    TextView tvchallenged;

    @BindView(R.id.rlAdView)
    RelativeLayout rlAdView;

    @BindView(R.id.tvAdharVerified)
    TextView tvAdharVerified;

    @BindView(R.id.tvConnectionsLabel)
    TextView tvConnectionsLabel;

    @BindView(R.id.tv_record_resume)
    TextView tv_record_resume;

    /**
     * Written only by the request-id 1 branch of getResponse. The resume view's click opens the
     * player only when this holds RecordResume, which is set when video_resume is anything other
     * than the string null.
     */
    String play_resume = "";

    /**
     * Kept in fields so that positive-button listeners attached after show can dismiss the same
     * dialog they belong to, and so reportPopup's custom views can close confirmAlert.
     */
    AlertDialog recomDialog;
    AlertDialog askRecomDialog;
    AlertDialog confirmAlert;

    /**
     * Mirrors connection_flag from userInfo. When false there is no connection record and the main
     * button offers connect; when true, status decides between cancel, accept and unfriend.
     */
    boolean connectionFlag = false;

    /**
     * Connect status string copied from connect_info. This class treats 0 as a pending request and
     * 1 as an existing connection, and it sends 2 after a cancel or decline and 4 after an
     * unfriend.
     */
    String status = "";

    /**
     * Id of the member who acted last on the connection. It is compared with the signed-in id to
     * tell a request this member sent, which offers cancel, from one they received, which offers
     * accept and decline.
     */
    String ACTION_USER_ID = "";

    com.obriren.kotumb.app.View.ProgressBar progressBar;

    /**
     * Profile being shown. Its userInfo string holds the raw profile JSON and acts as the shared
     * store that initConnectionFlag, the click handlers and the broadcast receiver all read and
     * rewrite.
     */
    private User user;

    /**
     * True only when the intent carried a data URI. serviceCall then puts the id into the URL path
     * and sends zeros as both viewer and user ids.
     */
    private boolean deepLink;

    /**
     * Starts as an empty object so the has checks in setWorkRecyclerView and
     * setEducationRecyclerView work before a reply arrives. parseResponse replaces it with the
     * reply's profile object.
     */
    private JSONObject profile = new JSONObject();

    private EducationListAdapter educationListAdapter;

    private ProfessionListAdapter professionListAdapter;

    private LinearLayoutManager linearLayoutManager;

    private RecomRecyclerViewAdapter recomRecyclerViewAdapter;

    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them. It
     * is set through setHolder, and its llAcceptConnect view is clicked after a connect request is
     * sent.
     */
    private static UserRecyclerViewAdapter.UserViewHolder holder;


    /**
     * Tooltip currently on screen, if any, so that showToolTip can close it before opening a new
     * one. The onHide listener sets it back to null.
     */
    ViewTooltip v;
    /**
     * These three menu items are filled in onCreateOptionsMenu. initConnectionFlag, showBlockedUI
     * and the connection handlers toggle them, so they stay null until the options menu has been
     * created.
     */
    MenuItem askRecom;
    MenuItem recom;
    MenuItem report;

    /**
     * Static setter for the shared holder. The value stays in place for later instances of this
     * activity until it is set again.
     */
    public static void setHolder(UserRecyclerViewAdapter.UserViewHolder holder) {
        OtherUserProfileActivity.holder = holder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, because bind looks up each @BindView id
        // in the layout that setContentView has just inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_profile);
        ButterKnife.bind(this);

        initToolbar();
        // init reads the USER parcel first. The deep-link branch below may then replace that user
        // with one that carries only an id.
        init();

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // A data URI means a link opened the screen. The extra user is replaced by a fresh User
        // holding only the id, and deepLink makes serviceCall request the profile by path.
        if(data != null) {

            try {
                deepLink = true;
                user = new User();
                String trigger = data.toString(); /// to get from path

                // Takes everything after the last slash, so a link ending in /profile/42 gives the
                // id 42. A link ending in a slash gives an empty id.
                String str = trigger.substring(trigger.lastIndexOf("/")+1 , trigger.length());
                user.setUserId(str);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // The order matters here. setupViews draws whatever the user already holds, serviceCall
        // needs the user's id, and the click listeners are attached last.
        setupViews();
        serviceCall();
        setClickListener();

        // Both actions go to receiver, which merges connection state only for the same user id.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_USER");
        filter.addAction("REQUEST_SEND");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // A second receiver listens for ad payloads. The string extra it receives under the same
        // key is parsed by setUpAdImage.
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("ADD_RECEIVED");
        ContextCompat.registerReceiver(this, getAd, filter2, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initToolbar() {

        // The toolbar title is blanked because the screen shows its title in the separate header
        // TextView instead.
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("");

        header.setText(getResources().getString(R.string.header_main_menu_option2));

        // The navigation arrow is routed through onBackPressed so that the task-root handling
        // below also applies to it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When this activity is not the task root, back behaves as usual. When it is the root, for
        // example after a link opened the app straight here, back opens SplashActivity and
        // finishes this activity instead of leaving the app.
        if (!isTaskRoot()) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(OtherUserProfileActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Expects a JSON string containing an ad object. The ad shows only when ad.image is a
     * non-empty name, and tapping it opens ad.url in a custom tab when that url is present and
     * non-empty.
     */
    private void setUpAdImage(String c) {

        // The ad is hidden first so that a payload without an image removes any earlier ad instead
        // of leaving it on screen.
        hideAdView();

        try {
            // A null payload throws on isEmpty and lands in the catch, so the ad simply stays
            // hidden.
            if(!c.isEmpty()) {

                JSONObject jsonObject = new JSONObject(c);

                if(jsonObject.has("ad")) {

                    if(jsonObject.getJSONObject("ad").has("image") && !jsonObject.getJSONObject("ad").getString("image").isEmpty()) {

                        rlAdView.setVisibility(View.VISIBLE);



                        AQuery aq = new AQuery(OtherUserProfileActivity.this);
                        // The image path is imageAdUrl followed by the image name. With these
                        // AQuery arguments the image is cached in memory and on file, loaded at
                        // width 300, and ic_user is used as the fallback.
                        aq.id(adView).image(API.imageAdUrl+jsonObject.getJSONObject("ad").getString("image"), true, true, 300, R.drawable.ic_user);


                        adView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {

                                    // The url is checked at click time on the parsed object the
                                    // listener captured, so an ad without a url shows but does
                                    // nothing when tapped.
                                    if(jsonObject.getJSONObject("ad").has("url") && !jsonObject.getJSONObject("ad").getString("url").isEmpty()) {
                                        Utility.prepareCustomTab(OtherUserProfileActivity.this, jsonObject.getJSONObject("ad").getString("url"));
                                    }

                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void hideAdView() {
        rlAdView.setVisibility(View.GONE);
    }

    private void init() {
        Intent intent = getIntent();
        // Reads the User parcel passed under USER. It is null when the intent has no such extra,
        // and setupViews handles that case by opening HomeScreenActivity.
        user = getIntent().getParcelableExtra("USER");
    }

    /**
     * Redraws the connect area from the connection_flag and connect_info keys stored in
     * user.getUserInfo(). It also copies them into connectionFlag, status and ACTION_USER_ID,
     * which onClick relies on.
     */
    private void initConnectionFlag() {

        try {
            final JSONObject object = new JSONObject(user.getUserInfo());

            // When the key is absent nothing changes at all, so the buttons and menu items keep
            // whatever state they had before.
            if(object.has("connection_flag")) {

                // Resets to a baseline first: only the main button, and no recommendation items.
                // Each branch below then only turns on what it needs.
                llConnectAccept.setVisibility(View.VISIBLE);
                llDecline.setVisibility(View.GONE);
                llMessage.setVisibility(View.GONE);

                askRecom.setVisible(false);
                recom.setVisible(false);

                connectionFlag = object.getBoolean("connection_flag");

                if(object.getBoolean("connection_flag")) {

                    if(object.has("connect_info")) {
                        JSONObject jsonObject = object.getJSONObject("connect_info");

                        status = jsonObject.getString("status");
                        ACTION_USER_ID = jsonObject.getString("actionUserId");

                        // Worked case: status 0 with an actionUserId equal to the signed-in id
                        // means this member sent the request, so the button reads cancel. Any
                        // other actor means the request was received, so the button reads accept
                        // and decline appears.
                        if(status.trim().equalsIgnoreCase("0")) {

                            if(SharedPreferencesMethod.getUserId(OtherUserProfileActivity.this).trim().equalsIgnoreCase(ACTION_USER_ID.trim())) {
                                tvConnectAccept.setText(getResources().getString(R.string.request_cancel_btn_text));
                            }
                            else {
                                tvConnectAccept.setText(getResources().getString(R.string.request_accept_btn_text));
                                llDecline.setVisibility(View.VISIBLE);
                            }
                        }
                        else if(status.trim().equalsIgnoreCase("1")) {

                            // Status 1 is an existing connection, which shows the unfriend text,
                            // the message button and both recommendation items. Any other status
                            // keeps the baseline and leaves the main button text as it was.
                            tvConnectAccept.setText(getResources().getString(R.string.unfriend_btn_text));
                            llMessage.setVisibility(View.VISIBLE);
                            askRecom.setVisible(true);
                            recom.setVisible(true);
                        }
                    }
                }
                else {
                    // A connection_flag of false means no record exists, so the button offers a
                    // new connection.
                    tvConnectAccept.setText(getResources().getString(R.string.connect_btn_text));
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the header card from the user model. It runs once in onCreate with the intent's data,
     * and again in parseResponse after personal_info has been copied in.
     */
    private void setupViews() {

        if(user != null) {
            try {

                tvUserName.setText(user.getFirstName()+" "+user.getLastName());

                Log.e("TAG", user.getMobileVisibility()+" "+user.getAddressVisibility() + " "+user.getEmailVisibility());

                // Null, the literal string null and blank text all count as absent and hide the
                // card. The summary below follows the same rule.
                if(user.getProfileHeadline() != null && !user.getProfileHeadline().trim().equalsIgnoreCase("null") && !user.getProfileHeadline().trim().isEmpty()) {
                    tvProfession.setText(user.getProfileHeadline()+"");
                    cvProfession.setVisibility(View.VISIBLE);
                }
                else {
                    cvProfession.setVisibility(View.GONE);
                }

                if(user.getProfileSummary() != null && !user.getProfileSummary().trim().equalsIgnoreCase("null") && !user.getProfileSummary().trim().isEmpty()) {
                    tvAbout.setText(user.getProfileSummary()+"");
                    cvAboutMe.setVisibility(View.VISIBLE);
                }
                else {
                    cvAboutMe.setVisibility(View.GONE);
                }

                // A null getAadhaarInfo throws here, and the catch then skips the city and avatar
                // lines that follow.
                if(user.getAadhaarInfo().equalsIgnoreCase("true")) {

                    tvAdharVerified.setVisibility(View.VISIBLE);
                }
                else {
                    tvAdharVerified.setVisibility(View.GONE);
                }

                // Joins city and state with a comma, so values such as Pune and Maharashtra show
                // as Pune, Maharashtra.
                tvCity.setText(user.getCity() + ", "+user.getState());

                AQuery aq = new AQuery(this);
                // The avatar path is imageUrl followed by the avatar name, with the same AQuery
                // caching and width arguments as the ad, and default_profile as the fallback.
                aq.id(ivUser).image(API.imageUrl+user.getAvatar(), true, true, 300, R.drawable.default_profile);

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // With no user at all, HomeScreenActivity is opened with SINGLE_TOP. This activity
            // itself is not finished here.
            Intent intent = new Intent(OtherUserProfileActivity.this, HomeScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

    }

    /**
     * Sends the profile request and a second GET to API.HOME followed by the user id. Replies to
     * both arrive later in getResponse.
     */
    private void serviceCall() {
        try {

            // When offline, neither request is sent and only a snackbar appears.
            if(!Utility.isConnectingToInternet(OtherUserProfileActivity.this)) {
                Snackbar.make(ivUser, OtherUserProfileActivity.this.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                return;
            }

            HashMap<String, Object> input = new HashMap<>();
            String url = "";
            // A normal open sends a POST to PROFILE with the viewer id from preferences and the
            // shown user's id. A link open puts the id in the path and sends 0 for both body ids.
            if(!deepLink) {
                url = API.PROFILE;
                input.put("viewerid", "" + SharedPreferencesMethod.getUserId(OtherUserProfileActivity.this));
                input.put("userid", "" + user.getUserId());
            }
            else {
                url = API.PROFILE + "/"+user.getUserId();
                input.put("viewerid", 0);
                input.put("userid", 0);
            }


            Log.e("input", "" + input);
            API.sendRequestToServerPOST_PARAM(OtherUserProfileActivity.this, url, input);

            // This GET is sent in both modes, right after the profile request.
            API.sendRequestToServerGET(OtherUserProfileActivity.this, API.HOME+user.getUserId(), API.HOME);
            Log.e("&&&API.HOME ####",API.HOME+user.getUserId());

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only these five views get this activity as their click listener. The ivAddress, ivEmail and
     * ivMobile cases in onClick are not registered here.
     */
    private void setClickListener() {
        cvDecline.setOnClickListener(this);
        cvConnectAccept.setOnClickListener(this);
        llConnections.setOnClickListener(this);
        cvMessage.setOnClickListener(this);
        tv_record_resume.setOnClickListener(this);
    }


    /**
     * Public callback for request replies. RequestId selects how the reply is read, and RP_MESSAGE
     * carries ALL_OKAY, ERROR or NO NETWORK; every case except a clean ALL_OKAY ends in a
     * snackbar.
     */
    public void getResponse(JSONObject c, int RequestId) {
        try {

            System.out.println("Ohter Profile Response  "+c);

            if (RequestId == 0) {
                // An ALL_OKAY reply can still carry an errors key. In that case the error text is
                // shown and nothing is parsed.
                if (c.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if(c.has("errors")) {
                        Snackbar.make(ivUser, Utils.getErrorMessage(c), Snackbar.LENGTH_SHORT).show();
                    }
                    else {
                        Log.e("Profile $%%$", "$%%$%" + c);
                        // Parsing runs before the analytics event, so the event's name fields
                        // already hold the values copied from personal_info.
                        parseResponse(c);

                        Bundle params = new Bundle();
                        params.putString("UserId", user.getUserId());
                        params.putString("FullName", user.getFirstName()+" "+user.getLastName());

                        // Log an app event
                        Utils.logEvent("User_profile_view", params, OtherUserProfileActivity.this);

                    }
                } else if (c.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(ivUser, OtherUserProfileActivity.this.getResources().getString(R.string.error_text),
                            Snackbar.LENGTH_SHORT).show();

                } else if (c.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(ivUser, OtherUserProfileActivity.this.getResources().getString(R.string.app_no_internet_error),
                            Snackbar.LENGTH_SHORT).show();

                }
            }
            else if (RequestId == 1) {
                // Request id 1 is read only for personal_info.video_resume. It has no effect on
                // the profile cards.
                if (c.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if(c.has("errors")) {
                        Snackbar.make(ivUser, Utils.getErrorMessage(c), Snackbar.LENGTH_SHORT).show();
                    }
                    else if (c.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {

                        // Only a reply with both success and personal_info is read. A video_resume
                        // equal to the string null hides the resume view and sets the shared
                        // Utils.VideoResumeActivity; any other value shows the view.
                        if(c.has("success") && c.has("personal_info")) {
                            JSONObject personal_info = c.getJSONObject("personal_info");

                            if(personal_info.has("video_resume")) {
                                if(personal_info.getString("video_resume").equalsIgnoreCase("null")) {
                                    Utils.VideoResumeActivity = "VideoResume";
                                    play_resume = "PlayResume";
                                    tv_record_resume.setVisibility(View.GONE);

                                }
                                else {
                                    play_resume = "RecordResume";
                                    tv_record_resume.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    } else if (c.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                        Snackbar.make(findViewById(android.R.id.content), OtherUserProfileActivity.this.getResources().getString(R.string.error_text),
                                Snackbar.LENGTH_SHORT).show();

                    } else if (c.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                        Snackbar.make(findViewById(android.R.id.content), OtherUserProfileActivity.this.getResources().getString(R.string.app_no_internet_error),
                                Snackbar.LENGTH_SHORT).show();

                    }
                }
                else if (c.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(ivUser, OtherUserProfileActivity.this.getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();

                } else if (c.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(ivUser, OtherUserProfileActivity.this.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the whole profile from the reply: connection buttons, languages, counts, skills,
     * personal and contact details, work, education and recommendations. Every exception is caught
     * here, so a bad key stops parsing but leaves the cards already drawn in place.
     */
    private void parseResponse(JSONObject object) {
        try {
            Log.e("output", "" + object);
            // The spinner is swapped for the content before anything else, so the container shows
            // even if parsing stops part-way.
            pbLoading.setVisibility(View.GONE);

            llContainer.setVisibility(View.VISIBLE);

            // This must come before initConnectionFlag, which reads connection_flag and
            // connect_info from the stored JSON.
            user.setUserInfo(object.toString());

            initConnectionFlag();

            // Language names are joined with a trailing comma and space, and the tail is trimmed
            // off below.
            if(object.has("languages")) {
                String str = "";
                for(int i = 0; i < object.getJSONArray("languages").length(); i++) {
                    str  += object.getJSONArray("languages").getJSONObject(i).getString("language").trim()+", ";
                }

                // Worked case: English and Hindi build "English, Hindi, ". Trimming gives
                // "English, Hindi," and dropping the last character leaves "English, Hindi". An
                // empty array leaves the card in its layout state.
                if(!str.trim().isEmpty()) {
                    cvLanguageKnown.setVisibility(View.VISIBLE);
                    tvLanguage.setText(str.trim().substring(0, str.trim().length() - 1));
                }
            }

            if(object.has("profile")) {
                profile = object.getJSONObject("profile");

                if(profile.has("connections_count")) {
                    // The count is copied as text, exactly as it arrives in the reply.
                    tvConnectionCount.setText(profile.getString("connections_count"));
                }

                if(profile.has("userdata")) {
                    JSONObject userData = profile.getJSONObject("userdata");

                    // A blocked or deleted flag of 1 replaces the profile with a message and
                    // returns. Skills, personal details, work, education and recommendations are
                    // then never filled.
                    if(userData.has("isBlocked") && userData.getString("isBlocked").equalsIgnoreCase("1")) {
                        showBlockedUI("This user has been blocked by admin. This profile is no longer accessible.");
                        return;
                    }
                    else if(userData.has("isDeleted") && userData.getString("isDeleted").equalsIgnoreCase("1")) {
                        showBlockedUI("This user has been deleted. This profile is no longer accessible.");
                        return;
                    }

                    // Any role other than KU1 hides all four skill cards. The skill code below
                    // still writes text inside them, but the cards stay hidden.
                    if(userData.has("role")) {
                        if(!userData.getString("role").equals("KU1")) {
                            cvSkills.setVisibility(View.GONE);
                            cvSkillsDes.setVisibility(View.GONE);
                            cvDSkills.setVisibility(View.GONE);
                            cvDSkillsDes.setVisibility(View.GONE);
                        }
                    }

                    // Stored on the model because setUpVisibilityViews reads the mobile number
                    // from the user, not from personal_info.
                    if(userData.has("mobileNumber")) {
                        user.setMobileNumber(userData.getString("mobileNumber").trim());
                    }
                }

                // Missing, empty or all-blank skill lists show the no-skills placeholder.
                // Otherwise the skills appear as one comma-joined text.
                if(profile.has("user_cskills")) {

                    if(profile.getJSONArray("user_cskills").length() <= 0) {
                        hlSkills.setVisibility(View.GONE);
                        tvSkills.setVisibility(View.GONE);
                        llNoSkills.setVisibility(View.VISIBLE);
                    }
                    else {
                        // The horizontal scroll view stays hidden in every branch. Skills are
                        // shown only through the joined text.
                        hlSkills.setVisibility(View.GONE);
                        llNoSkills.setVisibility(View.GONE);

                        tvSkills.setVisibility(View.VISIBLE);
                        String skillString = "";
                        // Joins the non-blank skills with a comma and space. For example, Java, a
                        // blank entry and SQL give "Java, SQL".
                        for (int i = 0; i < profile.getJSONArray("user_cskills").length(); i++) {
                            if(!profile.getJSONArray("user_cskills").getJSONObject(i).getString("skill").trim().isEmpty()) {
                                if(skillString.isEmpty()) {
                                    skillString = skillString.trim() + profile.getJSONArray("user_cskills").getJSONObject(i).getString("skill").trim();
                                }
                                else {
                                    skillString = skillString + ", " + profile.getJSONArray("user_cskills").getJSONObject(i).getString("skill").trim();

                                }
                            }
                        }
                        tvSkills.setText(skillString + "");

                        // If every entry was blank the joined text is empty, so the placeholder
                        // comes back and the text hides again.
                        if(skillString.isEmpty()) {
                            hlSkills.setVisibility(View.GONE);
                            llNoSkills.setVisibility(View.VISIBLE);
                            tvSkills.setVisibility(View.GONE);
                        }
                    }

                }
                else {
                    hlSkills.setVisibility(View.GONE);
                    llNoSkills.setVisibility(View.VISIBLE);
                    tvSkills.setVisibility(View.GONE);
                }

                // The second skill list follows the same rules as the first: a placeholder when
                // missing, empty or all blank, and a comma-joined text otherwise.
                if(profile.has("user_dskills")) {
                    if(profile.getJSONArray("user_dskills").length() <= 0) {
                        hlDSkills.setVisibility(View.GONE);
                        tvDSkills.setVisibility(View.GONE);
                        llNoDSkills.setVisibility(View.VISIBLE);
                    }
                    else {
                        hlDSkills.setVisibility(View.GONE);
                        tvDSkills.setVisibility(View.VISIBLE);
                        llNoDSkills.setVisibility(View.GONE);
                        String skillString = "";
                        // Same join as above, so blank entries never produce a doubled comma.
                        for (int i = 0; i < profile.getJSONArray("user_dskills").length(); i++) {
                            if(!profile.getJSONArray("user_dskills").getJSONObject(i).getString("skill").trim().isEmpty()) {

                                if(skillString.isEmpty()) {
                                    skillString = skillString.trim() + profile.getJSONArray("user_dskills").getJSONObject(i).getString("skill").trim();
                                }
                                else {
                                    skillString = skillString + ", " + profile.getJSONArray("user_dskills").getJSONObject(i).getString("skill").trim();

                                }
                            }
                        }
                        tvDSkills.setText(skillString + "");

                        if(skillString.isEmpty()) {
                            hlDSkills.setVisibility(View.GONE);
                            tvDSkills.setVisibility(View.GONE);
                            llNoDSkills.setVisibility(View.VISIBLE);
                        }
                    }

                }
                else {
                    hlDSkills.setVisibility(View.GONE);
                    tvDSkills.setVisibility(View.GONE);
                    llNoDSkills.setVisibility(View.VISIBLE);
                }

                // Copies the personal fields into the user model first, then redraws from the
                // model. The fields are not written to the views directly.
                if(profile.has("personal_info")) {
                    JSONObject personal_info = profile.getJSONObject("personal_info");

                    // Names are copied only when all three keys exist, so a reply missing any one
                    // of them keeps the old names.
                    if (personal_info.has("firstName") && personal_info.has("lastName") && personal_info.has("middleName")) {
                        user.setFirstName(personal_info.getString("firstName"));
                        user.setMiddleName(personal_info.getString("middleName"));
                        user.setLastName(personal_info.getString("lastName"));
                    }

                    if (personal_info.has("avatar")) {
                        user.setAvatar(personal_info.getString("avatar"));

                    }

                    if (personal_info.has("profileHeadline")) {
                        user.setProfileHeadline(personal_info.getString("profileHeadline"));
                    }

                    if (personal_info.has("profileSummary")) {
                        user.setProfileSummary(personal_info.getString("profileSummary"));
                    }

                    if (personal_info.has("aadhaarinfo")) {
                        user.setAadhaarInfo(personal_info.getString("aadhaarinfo"));
                    }

                    if (personal_info.has("city")) {
                        user.setCity(personal_info.getString("city"));
                    }

                    if (personal_info.has("state")) {
                        user.setState(personal_info.getString("state"));
                    }

                    if (personal_info.has("gender")) {
                        user.setGender(personal_info.getString("gender"));
                    }

                    if (personal_info.has("dateOfBirth")) {
                        user.setDOB(personal_info.getString("dateOfBirth"));
                    }

                    if (personal_info.has("isChallenged")) {
                        user.setIsChallenged(personal_info.getString("isChallenged"));
                    }

                    if (personal_info.has("genderVisibility")) {
                        user.setGenderVisibility(personal_info.getString("genderVisibility"));
                    }

                    if (personal_info.has("dobVisibility")) {
                        user.setDobVisibility(personal_info.getString("dobVisibility"));
                    }

                    // setupViews runs again here so the header shows the fields just copied. It
                    // does not read any of the visibility fields that follow.
                    setupViews();

                    // The email is read only when its visibility key is present, and getString
                    // throws if email itself is absent. The address below works the same way.
                    if(personal_info.has("emailVisibility")) {
                        user.setEmail(personal_info.getString("email"));
                        user.setEmailVisibility(personal_info.getString("emailVisibility"));
                    }

                    if(personal_info.has("mobileVisibility")) {
                        user.setMobileVisibility(personal_info.getString("mobileVisibility"));
                    }

                    if(personal_info.has("addressVisibility")) {
                        user.setAddress(personal_info.getString("address"));
                        user.setAddressVisibility(personal_info.getString("addressVisibility"));
                    }

                    // This runs after all the visibility fields are copied, because it decides
                    // each contact card from them.
                    setUpVisibilityViews();

                    // getString throws when skillDescription is absent, which ends parsing here
                    // and skips work, education and recommendations. The literal string null and
                    // blank text count as empty.
                    if(personal_info.getString("skillDescription") != null && !personal_info.getString("skillDescription").equalsIgnoreCase("null") && !personal_info.getString("skillDescription").trim().isEmpty()) {
                        tvSkillsDes.setText(""+personal_info.getString("skillDescription"));

                        System.out.println("Des    "+personal_info.getString("skillDescription"));
                        llNoSkillsDes.setVisibility(View.GONE);
                    }
                    else {
                        llNoSkillsDes.setVisibility(View.VISIBLE);
                        tvSkillsDes.setVisibility(View.GONE);
                    }

                    // Interests follow the same rule as skillDescription: the literal string null
                    // and blank text show the placeholder.
                    if(personal_info.getString("interests") != null && !personal_info.getString("interests").equalsIgnoreCase("null") && !personal_info.getString("interests").trim().isEmpty()) {
                        tvDSkillsDes.setText(""+personal_info.getString("interests"));
                        llNoDSkillsDes.setVisibility(View.GONE);
                    }
                    else {
                        llNoDSkillsDes.setVisibility(View.VISIBLE);
                        tvDSkillsDes.setVisibility(View.GONE);
                    }
                }

                // Both lists read the profile field assigned above, so they must run after that
                // assignment.
                setWorkRecyclerView();

                setEducationRecyclerView();
            }

            // Recommendations are read from the top-level reply, not from profile, so they load
            // even when profile is absent.
            if(object.has("recommendations")) {
                setRecomRecyclerView(object.getJSONArray("recommendations"));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every profile card, connection control and menu item, and reuses the connections label
     * to show msgText. The menu items must already exist, or the call throws at the first of them.
     */
    private void showBlockedUI(String msgText) {

        cvLanguageKnown.setVisibility(View.GONE);
        cvProfession.setVisibility(View.GONE);
        cvSkills.setVisibility(View.GONE);
        cvSkillsDes.setVisibility(View.GONE);
        cvDSkills.setVisibility(View.GONE);
        cvDSkillsDes.setVisibility(View.GONE);
        cvRecom.setVisibility(View.GONE);
        cvAboutMe.setVisibility(View.GONE);
        cvProfession.setVisibility(View.GONE);
        cvEducation.setVisibility(View.GONE);
        cvProfessionDetails.setVisibility(View.GONE);
        llConnections.setVisibility(View.GONE);
        llDecline.setVisibility(View.GONE);
        llMessage.setVisibility(View.GONE);
        tvConnectionCount.setVisibility(View.GONE);
        tvAddress.setVisibility(View.GONE);
        tvCity.setVisibility(View.GONE);
        tvConnectAccept.setVisibility(View.GONE);
        recom.setVisible(false);
        report.setVisible(false);
        askRecom.setVisible(false);
        tvConnectionsLabel.setText(msgText);
    }

    /**
     * Shows email, address and mobile only when each one's visibility is 0 and its value is
     * non-blank after trimming.
     */
    private void setUpVisibilityViews() {

        try {
            if(user.getEmailVisibility().trim().equalsIgnoreCase("0") && !user.getEmail().trim().isEmpty()) {
                cvEmail.setVisibility(View.VISIBLE);
                tvEmail.setText(user.getEmail().trim());
            }
            else {
                cvEmail.setVisibility(View.GONE);
            }

            if(user.getAddressVisibility().trim().equalsIgnoreCase("0") && !user.getAddress().trim().isEmpty()) {
                cvAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(user.getAddress().trim());
            }
            else {
                cvAddress.setVisibility(View.GONE);
            }

            if(user.getMobileVisibility().trim().equalsIgnoreCase("0") && !user.getMobileNumber().trim().isEmpty()) {
                cvMobile.setVisibility(View.VISIBLE);
                tvMobile.setText(user.getMobileNumber().trim());
            }
            else {
                cvMobile.setVisibility(View.GONE);
            }

            // The personal details card shows when either gender or date-of-birth visibility is 0.
            // Each row inside it is then turned on separately.
            if(user.getGenderVisibility().equalsIgnoreCase("0") || user.getDobVisibility().equalsIgnoreCase("0")) {

                cvPersonalDetails.setVisibility(View.VISIBLE);

                if(user.getGenderVisibility().equalsIgnoreCase("0")) {

                    llgender.setVisibility(View.VISIBLE);
                    // Any gender value other than M, in either case, is shown as Female.
                    tvgender.setText(user.getGender().equalsIgnoreCase("M") ? "Male" : "Female");
                }

                if(user.getDobVisibility().equalsIgnoreCase("0")) {
                    lldob.setVisibility(View.VISIBLE);
                    String str = user.getDOB();

                    try {
                        // Worked case: 1990-03-05 parses with yyyy-MM-dd and prints as 05 March,
                        // 1990, using month names from the default locale. Text that does not
                        // parse is shown exactly as it came.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat outputformat = new SimpleDateFormat("dd MMMM, yyyy");
                        Date date = null;
                        String output = null;

                        date = df.parse(str);
                        output = outputformat.format(date);
                        tvdob.setText(output);
                    } catch(ParseException e) {
                        e.printStackTrace();
                        tvdob.setText(str);
                    }
                }

                // The challenged row is checked only inside the card branch, so it stays hidden
                // when neither gender nor birth date is visible.
                if(user.getIsChallenged().equalsIgnoreCase("1")) {
                    llchallenged.setVisibility(View.VISIBLE);
                    tvchallenged.setText("Yes");
                }
            }
        } catch(Exception e) {
            // A null from any getter above ends the method here, so the rows after that point keep
            // their previous state.
            e.printStackTrace();
        }
    }

    /**
     * Builds Profession rows from profile.work_experience and shows either the list or the
     * no-profession placeholder.
     */
    private void setWorkRecyclerView() {

        try {
            // Each list gets a new layout manager, since one manager cannot be attached to two
            // RecyclerViews. The field keeps only the last one created.
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvOrganisationList.setLayoutManager(linearLayoutManager);
            rvOrganisationList.setNestedScrollingEnabled(false);

            List<Profession> professionList = new ArrayList<>();

            if(profile.has("work_experience")) {

                // Every entry needs all seven keys. A missing key throws, and the catch then
                // leaves the adapter unset and the visibility unchanged.
                for (int i = 0; i < profile.getJSONArray("work_experience").length(); i++) {

                    JSONObject object = profile.getJSONArray("work_experience").getJSONObject(i);

                    Profession profession = new Profession();
                    profession.setId(object.getString("id"));
                    profession.setCompanyName(object.getString("organizationName"));
                    profession.setProfessionName(object.getString("organizationRole"));
                    profession.setYearFrom(object.getString("yearFrom"));
                    profession.setYearTo(object.getString("yearTo"));
                    profession.setDescription(object.getString("description"));
                    profession.setIsCurrent(object.getString("isCurrent"));

                    professionList.add(profession);

                    System.out.println("Descriptions  "+object.getString("description"));
                }

                // The adapter is attached even for an empty array. The check below then picks the
                // list or the placeholder.
                professionListAdapter = new ProfessionListAdapter(OtherUserProfileActivity.this, professionList);
                professionListAdapter.menu = false;
                rvOrganisationList.setAdapter(professionListAdapter);

                // An empty array shows the placeholder, and any entries show the list.
                if (profile.getJSONArray("work_experience").length() <= 0) {
                    rvOrganisationList.setVisibility(View.GONE);
                    llNoProfession.setVisibility(View.VISIBLE);
                }
                else {
                    rvOrganisationList.setVisibility(View.VISIBLE);
                    llNoProfession.setVisibility(View.GONE);
                }
            }
            else {
                rvOrganisationList.setVisibility(View.GONE);
                llNoProfession.setVisibility(View.VISIBLE);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the reply's recommendations array into Recommendations rows, keeps only those whose
     * status is not 0, and shows or hides the recommendation card.
     */
    private void setRecomRecyclerView(JSONArray recommendations) {

        try {
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvRecommendations.setLayoutManager(linearLayoutManager);
            rvRecommendations.setNestedScrollingEnabled(false);

            List<Recommendations> recommendationsList = new ArrayList<>();



            for(int i = 0; i < recommendations.length(); i++) {
                JSONObject object = recommendations.getJSONObject(i);
                Recommendations recommendations1 = new Recommendations();

                // This local user shadows the field, so building these rows never touches the
                // profile being shown.
                User user = new User();
                user.setFirstName(object.getString("firstName"));
                user.setMiddleName(object.getString("middleName"));
                user.setLastName(object.getString("lastName"));
                user.setAvatar(object.getString("avatar"));
                user.setUserId(object.getString("userId"));
                user.setProfileHeadline(object.getString("profileHeadline"));
                user.setProfileSummary(object.getString("profileSummary"));
                user.setCity(object.getString("city"));
                user.setState(object.getString("state"));
                // Each row keeps its full raw entry as userInfo, so the adapter can read keys
                // beyond the fields set here.
                user.setUserInfo(object.toString());

                recommendations1.setUser(user);
                recommendations1.setRecomId(object.getString("id"));
                recommendations1.setDescription(object.getString("description"));
                recommendations1.setStatus(object.getString("status"));

                recommendationsList.add(recommendations1);
            }

            // Worked case: statuses 1, 0 and 1 leave two rows. The status-0 rows are collected
            // first and removed afterwards, because removing inside the for-each loop would risk a
            // ConcurrentModificationException.
            List<Recommendations> remove = new ArrayList<>();

            for (Recommendations item : recommendationsList){

                if (item.getStatus().equalsIgnoreCase("0")){

                    remove.add(item);
                }

            }

            recommendationsList.removeAll(remove);

            recomRecyclerViewAdapter = new RecomRecyclerViewAdapter(rvRecommendations, OtherUserProfileActivity.this, recommendationsList);
            rvRecommendations.setAdapter(recomRecyclerViewAdapter);

            // The card hides when no rows are left after filtering.
            if(recommendationsList.isEmpty()) {
                cvRecom.setVisibility(View.GONE);
            }
            else {
                cvRecom.setVisibility(View.VISIBLE);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds Education rows from profile.education_details, the same way setWorkRecyclerView
     * builds work rows.
     */
    private void setEducationRecyclerView() {

        try {
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvEducationList.setLayoutManager(linearLayoutManager);
            rvEducationList.setNestedScrollingEnabled(false);

            if(profile.has("education_details")) {


                List<Education> educationList = new ArrayList<>();

                // Each entry needs id, course, school, year and description. A missing key throws,
                // and the catch skips setting the adapter.
                for (int i = 0; i < profile.getJSONArray("education_details").length(); i++) {

                    JSONObject object = profile.getJSONArray("education_details").getJSONObject(i);

                    Education education = new Education();
                    education.setId(object.getString("id"));
                    education.setCourse(object.getString("course"));
                    education.setSchool(object.getString("school"));
                    education.setYearOfPassing(object.getString("year"));
                    education.setDetails(object.getString("description"));

                    educationList.add(education);
                }

                educationListAdapter = new EducationListAdapter(OtherUserProfileActivity.this, educationList);
                Log.e("profile", "" + educationList.size());

                educationListAdapter.menu = false;

                rvEducationList.setAdapter(educationListAdapter);


                if (profile.getJSONArray("education_details").length() <= 0) {
                    rvEducationList.setVisibility(View.GONE);
                    llNoEducation.setVisibility(View.VISIBLE);
                }
                else {
                    rvEducationList.setVisibility(View.VISIBLE);
                    llNoEducation.setVisibility(View.GONE);
                }

            }
            else {
                rvEducationList.setVisibility(View.GONE);
                llNoEducation.setVisibility(View.VISIBLE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Picks one of four actions from connectionFlag, status and ACTION_USER_ID: connect,
            // cancel own request, accept a received request, or unfriend.
            case R.id.cvConnectAccept :
                try {

                    if(!Utility.isConnectingToInternet(OtherUserProfileActivity.this)) {
                        Snackbar.make(ivUser, OtherUserProfileActivity.this.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                        return;
                    }

                    // The map is final so the dialog listeners below can add status to it later.
                    // All three ids are filled now, and only status differs by branch.
                    final HashMap<String, Object> input = new HashMap<>();

                    input.put("user_id_1", "" + SharedPreferencesMethod.getUserId(OtherUserProfileActivity.this));
                    input.put("user_id_2", "" + user.getUserId());
                    input.put("action_user_id", "" + SharedPreferencesMethod.getUserId(OtherUserProfileActivity.this));

                    if(connectionFlag) {

                        if (status.trim().equalsIgnoreCase("0")) {

                            // The signed-in member sent this pending request, so the click cancels
                            // it, after confirmation.
                            if(SharedPreferencesMethod.getUserId(OtherUserProfileActivity.this).trim().equalsIgnoreCase(ACTION_USER_ID.trim())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(OtherUserProfileActivity.this, R.style.AlertDialogCustom);
                                builder.setTitle(""+getResources().getString(R.string.app_alert_text));
                                builder.setMessage(""+getResources().getString(R.string.confirm_cancel_request_message));
                                builder.setCancelable(true);

                                builder.setPositiveButton(
                                        ""+getResources().getString(R.string.primary_number_yes_btn_text),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                try {

                                                    if(!Utility.isConnectingToInternet(OtherUserProfileActivity.this)) {
                                                        Snackbar.make(cvConnectAccept, OtherUserProfileActivity.this.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                                                        return;
                                                    }

                                                    // Sends status 2, resets the screen to connect,
                                                    // rewrites the stored connect_info status to 2 with
                                                    // connection_flag false, and sends UPDATE_USER so
                                                    // other screens can refresh.
                                                    input.put("status", "2");

                                                    connectionFlag = false;

                                                    tvConnectAccept.setText(getResources().getString(R.string.connect_btn_text));
                                                    llDecline.setVisibility(View.GONE);
                                                    llMessage.setVisibility(View.GONE);
                                                    askRecom.setVisible(false);
                                                    recom.setVisible(false);

                                                    status = input.get("status").toString();

                                                    // getJSONObject throws if connect_info is absent.
                                                    // The catch then skips the broadcast and the server
                                                    // request.
                                                    JSONObject userData = new JSONObject(user.getUserInfo());
                                                    userData.getJSONObject("connect_info").put("status", "2");
                                                    Log.e("CONNECTION_INFO", "" + userData.toString());

                                                    userData.put("connection_flag", connectionFlag);
                                                    user.setUserInfo(userData.toString());

                                                    Intent intent = new Intent();
                                                    intent.setAction("UPDATE_USER");
                                                    intent.putExtra("USER", user);
                                                    OtherUserProfileActivity.this.sendBroadcast(intent);

                                                    API.sendRequestToServerPOST_PARAM(OtherUserProfileActivity.this, API.CONNECT, input);


                                                } catch(Exception e) {
                                                    e.printStackTrace();
                                                }

                                                dialog.dismiss();
                                            }

                                        });

                                builder.setNegativeButton(
                                        ""+getResources().getString(R.string.primary_number_no_btn_text),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {


                                                dialog.dismiss();
                                            }

                                        });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                            else {
                                //Accept
                                if(!Utility.isConnectingToInternet(OtherUserProfileActivity.this)) {
                                    // Accepting needs no confirmation. Status 1 is sent, the
                                    // message button and recommendation items appear, and the
                                    // stored connect_info status becomes 1.
                                    Snackbar.make(cvConnectAccept, OtherUserProfileActivity.this.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                                    return;
                                }

                                connectionFlag = true;
                                input.put("status", "1");

                                llDecline.setVisibility(View.GONE);
                                tvConnectAccept.setText(getResources().getString(R.string.unfriend_btn_text));
                                llMessage.setVisibility(View.VISIBLE);

                                askRecom.setVisible(true);
                                recom.setVisible(true);

                                status = input.get("status").toString();

                                // Here the request goes out before the stored JSON is rewritten,
                                // so an absent connect_info stops only the broadcast below.
                                API.sendRequestToServerPOST_PARAM(OtherUserProfileActivity.this, API.CONNECT, input);

                                JSONObject userData = new JSONObject(user.getUserInfo());
                                userData.getJSONObject("connect_info").put("status", "1");

                                user.setUserInfo(userData.toString());

                                Intent intent = new Intent();
                                // REQUEST_ACCEPTED is not one of the actions this activity's
                                // receiver listens for.
                                intent.setAction("REQUEST_ACCEPTED");
                                intent.putExtra("USER", user);
                                OtherUserProfileActivity.this.sendBroadcast(intent);
                            }

                        }
                        else if (status.trim().equalsIgnoreCase("1")) {

                            // Removing an existing connection asks for confirmation first.
                            AlertDialog.Builder builder = new AlertDialog.Builder(OtherUserProfileActivity.this, R.style.AlertDialogCustom);
                            builder.setTitle(""+getResources().getString(R.string.app_alert_text));
                            builder.setMessage(""+getResources().getString(R.string.confirm_unfriend_message));
                            builder.setCancelable(true);

                            builder.setPositiveButton(
                                    ""+getResources().getString(R.string.done_btn_text),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            try {

                                                if(!Utility.isConnectingToInternet(OtherUserProfileActivity.this)) {
                                                    Snackbar.make(cvConnectAccept, OtherUserProfileActivity.this.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_LONG).show();
                                                    return;
                                                }

                                                // Sends status 4 and clears the message button and
                                                // recommendation items.
                                                input.put("status", "4");

                                                connectionFlag = false;

                                                tvConnectAccept.setText(getResources().getString(R.string.connect_btn_text));
                                                llDecline.setVisibility(View.GONE);
                                                llMessage.setVisibility(View.GONE);
                                                askRecom.setVisible(false);
                                                recom.setVisible(false);

                                                status = input.get("status").toString();

                                                JSONObject userData = new JSONObject(user.getUserInfo());
                                                // The same 4 is written into connect_info, and
                                                // connection_flag is set false, so a later
                                                // initConnectionFlag shows connect.
                                                userData.getJSONObject("connect_info").put("status", "" + status);
                                                userData.put("connection_flag", connectionFlag);
                                                user.setUserInfo(userData.toString());

                                                Intent intent = new Intent();
                                                intent.setAction("UPDATE_USER");
                                                intent.putExtra("USER", user);
                                                OtherUserProfileActivity.this.sendBroadcast(intent);

                                                API.sendRequestToServerPOST_PARAM(OtherUserProfileActivity.this, API.CONNECT, input);

                                            } catch(Exception e) {
                                                e.printStackTrace();
                                            }

                                            dialog.dismiss();
                                        }

                                    });

                            builder.setNegativeButton(
                                    ""+getResources().getString(R.string.cancel_btn_text),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }

                                    });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                    else {

                        //Connect
                        if(!Utility.isConnectingToInternet(OtherUserProfileActivity.this)) {
                            // With no connection record, the click sends a new request without
                            // asking for confirmation.
                            Snackbar.make(cvConnectAccept, OtherUserProfileActivity.this.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_LONG).show();
                            return;
                        }

                        // Status 0 marks a new pending request. ACTION_USER_ID becomes the
                        // signed-in id so this member sees cancel rather than accept.
                        input.put("status", "0");
                        llDecline.setVisibility(View.GONE);

                        connectionFlag = true;
                        ACTION_USER_ID = SharedPreferencesMethod.getUserId(OtherUserProfileActivity.this).trim();

                        tvConnectAccept.setText(getResources().getString(R.string.request_cancel_btn_text));

                        status = input.get("status").toString();

                        JSONObject userData = new JSONObject(user.getUserInfo());
                        userData.put("connection_flag", connectionFlag);

                        // A fresh connect_info replaces any old one, so the cancel path and the
                        // receiver later find both keys.
                        JSONObject userInfo = new JSONObject();
                        userInfo.put("status", "" + status);
                        userInfo.put("actionUserId", "" + ACTION_USER_ID);

                        userData.put("connect_info", userInfo);
                        System.out.println("Other User Request    "+userData.toString());

                        user.setUserInfo(userData.toString());

                        Intent intent = new Intent();
                        intent.setAction("REQUEST_SEND");
                        intent.putExtra("USER", user);
                        // REQUEST_SEND is one of this activity's own receiver actions. The
                        // receiver merges only when the user id matches.
                        OtherUserProfileActivity.this.sendBroadcast(intent);

                        // Clicks the shared list row's connect view, when one was set through
                        // setHolder.
                        if(holder != null) {
                            holder.llAcceptConnect.performClick();
                        }

                        API.sendRequestToServerPOST_PARAM(OtherUserProfileActivity.this, API.CONNECT, input);

                        // Log an apps event
                        Utils.logEventUserConnectRequest(OtherUserProfileActivity.this, user.getUserId());
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.cvDecline :
                try {


                        // Declining a received request asks for confirmation first.
                        AlertDialog.Builder builder = new AlertDialog.Builder(OtherUserProfileActivity.this, R.style.AlertDialogCustom);
                        builder.setTitle("" + getResources().getString(R.string.app_alert_text));
                        builder.setMessage(getResources().getString(R.string.confirm_decline_request_message));
                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                "" + getResources().getString(R.string.primary_number_yes_btn_text),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        try {

                                            if(!Utility.isConnectingToInternet(OtherUserProfileActivity.this)) {
                                                Snackbar.make(cvDecline, OtherUserProfileActivity.this.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_LONG).show();
                                                return;
                                            }

                                            // Builds its own map, since the outer map belongs to
                                            // the connect case. Status 2 is sent, the same value a
                                            // cancel sends.
                                            HashMap<String, Object> input = new HashMap<>();
                                            input.put("user_id_1", "" + SharedPreferencesMethod.getUserId(OtherUserProfileActivity.this));
                                            input.put("user_id_2", "" + user.getUserId());
                                            input.put("action_user_id", "" + SharedPreferencesMethod.getUserId(OtherUserProfileActivity.this));
                                            input.put("status", "2");

                                            connectionFlag = false;

                                            Log.e("input", "" + input);

                                            tvConnectAccept.setText(getResources().getString(R.string.connect_btn_text));

                                            llDecline.setVisibility(View.GONE);

                                            // Only connection_flag is rewritten here, and
                                            // connect_info keeps its old status. With the flag
                                            // false, initConnectionFlag shows connect.
                                            JSONObject userData = new JSONObject(user.getUserInfo());
                                            userData.put("connection_flag", connectionFlag);
                                            user.setUserInfo(userData.toString());

                                            Intent intent = new Intent();
                                            intent.setAction("UPDATE_USER");
                                            intent.putExtra("USER", user);
                                            OtherUserProfileActivity.this.sendBroadcast(intent);

                                            API.sendRequestToServerPOST_PARAM(OtherUserProfileActivity.this, API.CONNECT, input);

                                        } catch(Exception e) {
                                            e.printStackTrace();
                                        }

                                        dialog.dismiss();
                                    }

                                });

                        builder.setNegativeButton(
                                "" + getResources().getString(R.string.primary_number_no_btn_text),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }

                                });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.cvMessage :
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing ChatActivity in this task to the
                // front and closes the activities above it, instead of stacking a second chat.
                Intent intent = new Intent(OtherUserProfileActivity.this, ChatActivity.class);
                intent.putExtra("USER", user);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.llConnections :
                // Passes the shown user along so the connections screen lists that member's
                // connections.
                Intent connectionsIntent = new Intent(OtherUserProfileActivity.this, ConnectionsActivity.class);
                connectionsIntent.putExtra("USER", user);
                startActivity(connectionsIntent);
                break;

            case R.id.ivAddress :
                // The three help icons each show their own visibility help text through
                // showToolTip.
                showToolTip(v, getResources().getString(R.string.address_visibility_helptext));
                break;

            case R.id.ivEmail :
                showToolTip(v, getResources().getString(R.string.Email_visibility_helptext));
                break;

            case R.id.ivMobile :
                showToolTip(v, getResources().getString(R.string.mobile_visibility_helptext));
                break;

            case R.id. tv_record_resume:
                // Opens the player only when the id-1 reply set play_resume to RecordResume, and
                // passes this screen's name as activityFrom.
                if(play_resume.equalsIgnoreCase("RecordResume")) {
                    Intent intent1 = new Intent(OtherUserProfileActivity.this, ResumeVideoPlayActivity.class);
                    intent1.putExtra("USERID", user.getUserId() );
                    intent1.putExtra("activityFrom" , "OtherUserProfileActivity");
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * Shows one tooltip at a time above the given view. Any tooltip already open is closed first.
     */
    void showToolTip(View v, String message) {
        if (this.v != null) {
            this.v.close();
        }

        // The anonymous onHide listener needs an effectively final holder, and the tooltip
        // reference only exists once the builder chain below returns.
        final ViewTooltip[] shown = new ViewTooltip[1];
        // Hides after 20000 ms, which is 20 seconds, or on tap. It sits above the anchor, aligned
        // to its start, in white text on the primary colour.
        this.v = ViewTooltip.on(v)
                .autoHide(true, 20000)
                .clickToHide(true)
                .align(ViewTooltip.ALIGN.START)
                .position(ViewTooltip.Position.TOP)
                .text(message)
                .textColor(Color.WHITE)
                .color(getResources().getColor(R.color.colorPrimary))
                .corner(10)
                .onHide(new ViewTooltip.ListenerHide() {
                    @Override
                    public void onHide(View view) {
                        // Clearing the field on hide means the next call does not close a tooltip
                        // that is already gone. A newer tooltip in the field is kept.
                        if (OtherUserProfileActivity.this.v == shown[0]) {
                            OtherUserProfileActivity.this.v = null;
                        }
                    }
                });;

        // Recorded after the chain returns, so the onHide check compares against this exact
        // tooltip.
        shown[0] = this.v;
        this.v.show();
    }

    /**
     * Opens a dialog for writing a recommendation and sends it to RECOM with from_user, to_user
     * and the trimmed text, then logs an event.
     */
    private void recomUser() {

        try {

            final Boolean isInEditMode = Boolean.valueOf(false);

            AlertDialog.Builder builder = new AlertDialog.Builder(OtherUserProfileActivity.this, R.style.AlertDialogCustom);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = layoutInflater.inflate(R.layout.recommendation_popup, null);


            builder.setView(dialogView);

            final EditText etRecommend = (EditText) dialogView.findViewById(R.id.etRecommend);
            final TextView tvRecommendText = (TextView) dialogView.findViewById(R.id.tvRecommendText);
            tvRecommendText.setText(""+getResources().getString(R.string.recommendation_desc));
            final TextInputLayout etRecommendLayout = (TextInputLayout) dialogView.findViewById(R.id.etRecommendLayout);

            // The empty listener only makes the button appear. Its real handler is attached after
            // show.
            builder.setPositiveButton(""+getResources().getString(R.string.share_resume_send_btn),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }

                    });

            builder.setNegativeButton(""+getResources().getString(R.string.cancel_btn_text),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });


            recomDialog = builder.create();
            recomDialog.setCancelable(false);
            recomDialog.show();

            // Replacing the listener after show keeps the dialog open on bad input, because the
            // builder's listener always dismisses it. getButton returns the button only once the
            // dialog has been shown.
            recomDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(isInEditMode.booleanValue()) {
                        recomDialog.dismiss();
                    }

                    // Text that is empty after trimming shows an error on the field layout, and
                    // the dialog stays open.
                    if(etRecommend.getText().toString().trim().isEmpty()) {

                        etRecommendLayout.setErrorEnabled(true);
                        etRecommendLayout.setError(OtherUserProfileActivity.this.getString(R.string.recom_description_empty_input));
                    }
                    else {

                        etRecommendLayout.setErrorEnabled(false);

                        // When offline the dialog stays open with the text kept, so the member can
                        // try again.
                        if(!Utility.isConnectingToInternet(OtherUserProfileActivity.this)) {
                            Snackbar.make(header, OtherUserProfileActivity.this.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                            return;
                        }

                        recomDialog.dismiss();

                        HashMap<String, Object> input = new HashMap<>();

                        input.put("from_user", SharedPreferencesMethod.getUserId(OtherUserProfileActivity.this));
                        input.put("to_user", "" + user.getUserId());
                        input.put("description", "" + etRecommend.getText().toString().trim());

                        Log.e("request", "" + input);

                        // The request is sent first, and then the recommendation event is logged
                        // with both ids.
                        API.sendRequestToServerPOST_PARAM(OtherUserProfileActivity.this, API.RECOM, input);


                        Bundle params = new Bundle();
                        params.putString("RecommendedTo", user.getUserId());
                        params.putString("RecommendedBy", SharedPreferencesMethod.getUserId(OtherUserProfileActivity.this));

                        // Log an apps event
                        Utils.logEvent("Give_Recommendation", params, OtherUserProfileActivity.this);
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same dialog pattern as recomUser, but with the ask layout and the ASK_FOR_RECOM
     * endpoint, and logs no event.
     */
    private void askRecomUser() {

        try {

            final Boolean isInEditMode = Boolean.valueOf(false);

            AlertDialog.Builder builder = new AlertDialog.Builder(OtherUserProfileActivity.this, R.style.AlertDialogCustom);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = layoutInflater.inflate(R.layout.ask_recommendation_popup, null);


            builder.setView(dialogView);

            final EditText etRecommend = (EditText) dialogView.findViewById(R.id.etRecommend);
            final TextInputLayout etRecommendLayout = (TextInputLayout) dialogView.findViewById(R.id.etRecommendLayout);

            builder.setPositiveButton(""+getResources().getString(R.string.share_resume_send_btn),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }

                    });

            builder.setNegativeButton(""+getResources().getString(R.string.cancel_btn_text),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });


            askRecomDialog = builder.create();
            askRecomDialog.setCancelable(false);
            askRecomDialog.show();

            askRecomDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(isInEditMode.booleanValue()) {
                        askRecomDialog.dismiss();
                    }

                    // Uses the same empty check and error text as the recommendation dialog.
                    if(etRecommend.getText().toString().trim().isEmpty()) {

                        etRecommendLayout.setErrorEnabled(true);
                        etRecommendLayout.setError(OtherUserProfileActivity.this.getString(R.string.recom_description_empty_input));
                    }
                    else {

                        etRecommendLayout.setErrorEnabled(false);

                        if(!Utility.isConnectingToInternet(OtherUserProfileActivity.this)) {
                            Snackbar.make(header, OtherUserProfileActivity.this.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                            return;
                        }

                        askRecomDialog.dismiss();


                        HashMap<String, Object> input = new HashMap<>();

                        input.put("from_user", SharedPreferencesMethod.getUserId(OtherUserProfileActivity.this));
                        input.put("to_user", "" + user.getUserId());
                        input.put("description", "" + etRecommend.getText().toString().trim());

                        Log.e("request", "" + input);

                        // The same three keys as a recommendation go to ASK_FOR_RECOM.
                        API.sendRequestToServerPOST_PARAM(OtherUserProfileActivity.this, API.ASK_FOR_RECOM, input);
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on broadcasts about the user shown here. It copies just connection_flag and
     * connect_info into the stored JSON, keeping the rest of the profile, and then redraws the
     * buttons.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // A broadcast without a USER extra throws here, and the outer catch drops it.
                final User receivedUser = (User) intent.getParcelableExtra("USER");

                if(receivedUser.getUserId().equals(user.getUserId())) {

                    try {

                        JSONObject receivedObject = new JSONObject(receivedUser.getUserInfo());
                        JSONObject currentObject = new JSONObject(user.getUserInfo());

                        if(receivedObject.has("connection_flag")) {
                            currentObject.put("connection_flag", receivedObject.getBoolean("connection_flag"));
                        }

                        if(receivedObject.has("connect_info")) {
                            currentObject.put("connect_info", receivedObject.getJSONObject("connect_info"));
                        }

                        user.setUserInfo(currentObject.toString());

                        initConnectionFlag();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch(Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Passes the ADD_RECEIVED string straight to setUpAdImage, which also handles null and empty
     * payloads.
     */
    private BroadcastReceiver getAd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setUpAdImage(intent.getStringExtra("ADD_RECEIVED"));
        }
    };

    @Override
    protected void onDestroy() {

        // Each receiver is unregistered once and then set to null, so a second pass skips it.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch absorbs that.
        try {
            if(getAd != null) {
                unregisterReceiver(getAd);
                getAd = null;
            }

            if(receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // The superclass runs last, after both receivers are released.
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_other_user_profile, menu);

        // The items are captured here so that initConnectionFlag and showBlockedUI can show or
        // hide them later.
        askRecom = menu.findItem(R.id.ask_recom);
        recom = menu.findItem(R.id.recom);
        report = menu.findItem(R.id.report);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            // Each item opens its dialog. The base class is still called below for every item.
            case R.id.ask_recom :
                askRecomUser();
                break;

            case R.id.recom :
                recomUser();
                break;

            case R.id.report :
                try {

                    // Holds the two ids. reportPopup adds the reason key when the member submits.
                    HashMap<String, Object> input = new HashMap<>();
                    input.put("fromUserId", "" + SharedPreferencesMethod.getUserId(OtherUserProfileActivity.this));
                    input.put("toUserId", "" + user.getUserId());
                    Log.e("input", "" + input.toString());

                    reportPopup(""+OtherUserProfileActivity.this.getResources().getString(R.string.user_report_btn_text), API.USER_REPORT, input);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Custom dialog with its own yes and cancel views instead of builder buttons. Yes checks the
     * reason, adds it to input, shows the reported notice, sends input to api, hides the keyboard
     * and closes the dialog.
     */
    private void reportPopup(String title, final String api, final HashMap<String, Object> input) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(OtherUserProfileActivity.this, R.style.AlertDialogCustom);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = layoutInflater.inflate(R.layout.report_popup, null);

            builder.setView(dialogView);

            final EditText etTitle =  dialogView.findViewById(R.id.etTitle);
            TextView Pop_title = dialogView.findViewById(R.id.Pop_title);
            Pop_title.setText(title);
            final TextInputLayout etTitleLayout =  dialogView.findViewById(R.id.etTitleLayout);
            LinearLayout bYes =  dialogView.findViewById(R.id.llYes);
            LinearLayout bCancel =  dialogView.findViewById(R.id.llCancel);

            bYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Clears any earlier error so that only the current check's result shows.
                    etTitleLayout.setErrorEnabled(false);

                    if (etTitle.getText().toString().trim().isEmpty()) {

                        etTitleLayout.setErrorEnabled(true);
                        etTitleLayout.setError(""+ OtherUserProfileActivity.this.getResources().getString(R.string.reason_empty_input));

                    } else if (Utility.isConnectingToInternet(OtherUserProfileActivity.this)) {

                        // The reason is written into the caller's map, so each submission
                        // overwrites the previous reason.
                        input.put("reason", "" + etTitle.getText().toString().trim());
                        Log.e("input", "" + input);

                        Utils.showPopup(OtherUserProfileActivity.this, ""+OtherUserProfileActivity.this.getResources().getString(R.string.user_has_been_reported_msg));

                        API.sendRequestToServerPOST_PARAM(OtherUserProfileActivity.this, api, input);

                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);

                        // confirmAlert is assigned below, before show, so it is already set by the
                        // time either view can be tapped.
                        confirmAlert.dismiss();

                    } else {
                        // When offline a notice appears and the report dialog stays open.
                        Utils.showPopup(OtherUserProfileActivity.this, ""+OtherUserProfileActivity.this.getResources().getString(R.string.app_no_internet_error));
                    }
                }
            });

            bCancel.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {

                                               InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                               imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);

                                               // Cancel hides the keyboard before closing, the same
                                               // way yes does.
                                               confirmAlert.dismiss();
                                           }
                                       }
            );

            confirmAlert = builder.create();
            // Unlike the recommendation dialogs, this one can be dismissed with back or by tapping
            // outside it.
            confirmAlert.setCancelable(true);
            confirmAlert.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
