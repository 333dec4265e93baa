/*
 * Shows a paged list of users: either the connections of the user passed in the "USER" extra, or
 * people suggested for the signed-in user when a "SUGGESTION" extra is present. onCreate binds
 * views, reads the intent, sets up the toolbar and sends the first GET request. getResponse builds
 * the list for tag 0 and appends further pages for tag 1; the adapter's load-more callback asks
 * for those pages in steps of 25. Two receivers, registered in onCreate and removed in onDestroy,
 * replace a row when an updated user is broadcast and show an ad image when one arrives.
 */
package com.obriren.kotumb.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Adapter.UserRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionsActivity extends AppCompatActivity {



    /**
     * Profile whose connections are listed. It is set only when the intent carries a "USER" extra,
     * and its id is read by setView and by the load-more request in the connections case.
     */
    User user;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.tvNouser)
    TextView tvNouser;
    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;

    @BindView(R.id.adView)
    ImageView adView;
    @BindView(R.id.rlAdView) RelativeLayout rlAdView;

    /**
     * Offset of the last page merged into the list. It starts at 0 and grows by 25 only when an
     * appended page comes back non-empty, so a load-more asks for pagination + 25, e.g. 0, then
     * 25, then 50.
     */
    int pagination = 0;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Backing list shared with the adapter. It is replaced on each tag 0 reply and extended on tag
     * 1, and it ends with a null placeholder while a further page loads.
     */
    List<User> users;
    UserRecyclerViewAdapter userRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections);

        ButterKnife.bind(this);

        init();
        initToolbar();
        setView();

        // Both receivers are registered as not exported, so broadcasts from other apps do not
        // reach them; onDestroy unregisters each one.
        IntentFilter iff = new IntentFilter();
        iff.addAction("UPDATE_USER");
        iff.addAction("REQUEST_SEND");
        ContextCompat.registerReceiver(this, receiver, iff, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter iff2 = new IntentFilter();
        iff2.addAction("ADD_RECEIVED");
        ContextCompat.registerReceiver(this, getAd, iff2, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Passes the "ADD_RECEIVED" string extra, read as JSON, to setUpAdImage.
     */
    private BroadcastReceiver getAd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            setUpAdImage(intent.getStringExtra("ADD_RECEIVED"));
        }
    };

    /**
     * Acts only on intents without an "UPDATE_USER" extra. The "USER" parcel replaces the list
     * entry that has the same user id, and only that row is refreshed. With no matching id the
     * list is left unchanged, and exceptions are printed and ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (!intent.hasExtra("UPDATE_USER")) {
                try {
                    User user = intent.getParcelableExtra("USER");
                    Log.e("test","test "+user.getUserInfo());
                    for (int i = 0; i < users.size(); i++) {
                        User userinfo = users.get(i);
                        if (user.getUserId().equals(userinfo.getUserId())) {

                            try {
                                // Removing and then inserting at the same index keeps the row's
                                // position, so notifyItemChanged(i) points at the right row; the
                                // return stops after the first match.
                                users.remove(i);
                                users.add(i, user);
                                userRecyclerViewAdapter.notifyItemChanged(i);
                                return;
                            }catch (Exception e){
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Hides the ad first, then shows it again only if the JSON has a non-empty ad.image. The image
     * URL is API.imageAdUrl plus that value, with R.drawable.default_ad as the placeholder. A tap
     * opens ad.url in a custom tab when that value is non-empty. An empty or unparsable response
     * leaves the ad hidden, since the exception is caught and printed.
     */
    private void setUpAdImage(final String response){
        hideAdView();
        try{
            if(!response.isEmpty()){
                final JSONObject ad = new JSONObject(response);
                if(ad.has("ad")) {
                    if (ad.getJSONObject("ad").has("image")) {
                        if (!ad.getJSONObject("ad").getString("image").isEmpty()) {
                            rlAdView.setVisibility(View.VISIBLE);
                            AQuery aq = new AQuery(ConnectionsActivity.this);
                            aq.id(adView).image(API.imageAdUrl + ad.getJSONObject("ad").getString("image"), true, true, 300, R.drawable.default_ad);

                            adView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (ad.getJSONObject("ad").has("url")) {
                                            if (!ad.getJSONObject("ad").getString("url").isEmpty()) {
                                                Utility.prepareCustomTab(ConnectionsActivity.this, ad.getJSONObject("ad").getString("url"));
                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void hideAdView(){
        rlAdView.setVisibility(View.GONE);
    }

    /**
     * Without a "USER" extra the user field stays null.
     */
    private void init() {

        if (getIntent().hasExtra("USER")) {
            user = getIntent().getParcelableExtra("USER");
        }

    }

    private void initToolbar() {

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("");

        // The same "SUGGESTION" extra also chooses the request in setView and in load-more, so the
        // header text and the fetched data follow one flag.
        if (getIntent().hasExtra("SUGGESTION")) {
            header.setText(getResources().getString(R.string.people_you_may_know_text));
        } else {
            header.setText(getResources().getString(R.string.connections_title));
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

    }

    /**
     * Sends the first page request. With no connection it instead shows the not-found panel with
     * the no-internet text and a snackbar, and stops. In the suggestions case the not-found text
     * is switched to the no-suggestions message before the request, so it is in place if
     * llNotFound is shown later. Suggestions put the offset in the path ("0/"), while connections
     * pass pagination as an ?offset= query.
     */
    private void setView() {

        try {

            if (!Utility.isConnectingToInternet(this)) {
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                tvNouser.setText(getResources().getString(R.string.app_no_internet_error));
                Snackbar.make(findViewById(android.R.id.content),
                        getResources().getString(R.string.app_no_internet_error),
                        Snackbar.LENGTH_SHORT)
                        .show();
                return;
            }

            if (getIntent().hasExtra("SUGGESTION")) {
                tvNouser.setText(getResources().getString(R.string.no_suggestions_found_error));
                API.sendRequestToServerGET(this,
                        API.SUGGESTION_USERS + "0/" + "?userid=" + SharedPreferencesMethod.getUserId(this)
                        ,API.SUGGESTION_USERS);
            } else {

                API.sendRequestToServerGET(this,
                        API.CONNECTECTIONS + user.getUserId() + "/"
                                + SharedPreferencesMethod.getUserId(this) + "/"
                                + "?offset=" + pagination
                        ,API.CONNECTECTIONS);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles a server reply by tag: 0 builds the list and adapter from scratch, and 1 appends a
     * page to the existing list. Any exception, such as one user object missing a field read by
     * getString, shows the not-found panel.
     */
    public void getResponse(JSONObject response, int tag) {

        // The loading panel is hidden for every reply, whatever the tag or outcome.
        llLoading.setVisibility(View.GONE);
        Log.e("response", "" + response);
        try {
            if (tag == 0) {

                // An RP_MESSAGE of ALL_OKAY with an "errors" key, ERROR or NO NETWORK all show the
                // not-found panel. Any other RP_MESSAGE leaves the views unchanged apart from the
                // hidden loading panel.
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("errors")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (response.has("success")) {

                        // The array starts empty, so a success without either key yields an empty
                        // list. When both keys exist, "results" wins because it is read second.
                        JSONArray array = new JSONArray();
                        if(response.has("connections")) {
                            array = response.getJSONArray("connections");
                        }
                        if(response.has("results")) {
                            array = response.getJSONArray("results");
                        }

                        // A fresh list is built each time, so a repeated tag 0 reply replaces the
                        // rows rather than extending them.
                        users = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object = array.getJSONObject(i);

                            User user = new User();
                            user.setFirstName(object.getString("firstName"));
                            user.setMiddleName(object.getString("middleName"));
                            user.setLastName(object.getString("lastName"));
                            user.setAvatar(object.getString("avatar"));
                            user.setUserId(object.getString("userId"));
                            user.setProfileHeadline(object.getString("profileHeadline"));
                            user.setProfileSummary(object.getString("profileSummary"));
                            user.setAadhaarInfo(object.getString("aadhaarinfo"));
                            user.setCity(object.getString("city"));
                            user.setState(object.getString("state"));
                            // Keeps the raw JSON of the entry on the user, alongside the parsed
                            // fields.
                            user.setUserInfo(object.toString());

                            users.add(user);

                        }

                        linearLayoutManager = new LinearLayoutManager(ConnectionsActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvUserList.setLayoutManager(linearLayoutManager);
                        // The adapter receives this same list instance, so later adds, removals
                        // and the receiver's replacements appear once the matching notify call
                        // runs.
                        userRecyclerViewAdapter = new UserRecyclerViewAdapter(rvUserList, this, users);
                        rvUserList.setAdapter(userRecyclerViewAdapter);

                        userRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {

                                // Load-more acts only once the list holds at least 25 entries;
                                // with fewer, no placeholder is added and nothing is requested.
                                if (users.size() >= 25) {

                                    // placeholder row shown while the next page loads
                                    rvUserList.post(new Runnable() {
                                        // Posting defers the insert to the view's message queue,
                                        // outside the callback that triggered load-more.
                                        public void run() {

                                            users.add(null);
                                            userRecyclerViewAdapter.notifyItemInserted(users.size() - 1);

                                        }
                                    });

                                    // Asks for the page after the current one, e.g. offset 25
                                    // while pagination is 0. It uses the _UPDATE tag so the reply
                                    // is appended instead of rebuilding the list.
                                    if (!getIntent().hasExtra("SUGGESTION")) {
                                        API.sendRequestToServerGET(ConnectionsActivity.this,
                                                API.CONNECTECTIONS + user.getUserId() + "/"
                                                        + SharedPreferencesMethod.getUserId(ConnectionsActivity.this) + "/"
                                                        + "?offset=" + (pagination + 25),
                                                API.CONNECTECTIONS_UPDATE);
                                    } else {
                                        API.sendRequestToServerGET(ConnectionsActivity.this,
                                                API.SUGGESTION_USERS + (pagination + 25) + "/"
                                                        + "?userid=" + SharedPreferencesMethod.getUserId(ConnectionsActivity.this),
                                                API.SUGGESTION_USERS_UPDATE);
                                    }

                                }

                            }
                        });

                    } else {
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    llNotFound.setVisibility(View.VISIBLE);
                }

            } else if (tag == 1) {

                // drop the loading placeholder row
                users.remove(users.size() - 1);
                // This assumes the placeholder is the last entry. After the removal, users.size()
                // equals the placeholder's former index: e.g. 26 entries become 25, and position
                // 25 is reported removed.
                userRecyclerViewAdapter.notifyItemRemoved(users.size());

                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("success")) {

                        JSONArray array = new JSONArray();
                        if(response.has("connections")) {
                            array = response.getJSONArray("connections");
                        }
                        if(response.has("results")) {
                            array = response.getJSONArray("results");
                        }

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object = array.getJSONObject(i);

                            User user = new User();
                            user.setFirstName(object.getString("firstName"));
                            user.setMiddleName(object.getString("middleName"));
                            user.setLastName(object.getString("lastName"));
                            user.setAvatar(object.getString("avatar"));
                            user.setUserId(object.getString("userId"));
                            user.setProfileHeadline(object.getString("profileHeadline"));
                            user.setProfileSummary(object.getString("profileSummary"));
                            user.setAadhaarInfo(object.getString("aadhaarinfo"));
                            user.setCity(object.getString("city"));
                            user.setState(object.getString("state"));
                            user.setUserInfo(object.toString());

                            users.add(user);

                        }

                        // pagination moves by 25 only here, so an empty page leaves the next
                        // request at the same offset. notifyDataSetChanged and setLoaded are
                        // skipped for that page as well.
                        if (array.length() > 0) {
                            pagination = pagination + 25;
                            userRecyclerViewAdapter.notifyDataSetChanged();
                            userRecyclerViewAdapter.setLoaded();

                        }
                    }
                } else {
                    // A failed page can be asked for again.
                    userRecyclerViewAdapter.setLoaded();
                }

            }
        } catch (Exception e) {
            llNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }

    }

    /**
     * Unregisters both receivers and nulls the fields, so the null checks prevent a second
     * unregister of the same receiver.
     */
    @Override
    protected void onDestroy() {
        if(receiver != null){
            unregisterReceiver(receiver);
            receiver = null;
        }

        if(getAd != null){
            unregisterReceiver(getAd);
            getAd = null;
        }

        super.onDestroy();
    }
}
