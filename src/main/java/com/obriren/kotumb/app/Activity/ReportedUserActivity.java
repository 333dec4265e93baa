/*
 * Shows a group's reported users in a paged, searchable list that is fetched by GET requests and
 * filled from JSON replies. onCreate reads the group and user from the intent and sets up the
 * toolbar. It also creates a search view that is added as its own window, then calls onSearch with
 * an empty query, which resets the list and offset and asks for the first page. getResponse parses
 * each reply: a fresh list replaces the adapter and installs a load-more listener, while an
 * appended page removes the null placeholder row that listener added and grows the list. A
 * broadcast registered in onCreate supplies an ad banner, and the floating button sends or returns
 * the comma-joined admin and member ids.
 */
package com.obriren.kotumb.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.obriren.kotumb.app.Adapter.UserReportedListRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.ReportedUser;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.View.ProgressBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shahroz.svlibrary.interfaces.onSearchListener;
import com.shahroz.svlibrary.interfaces.onSimpleSearchActionsListener;
import com.shahroz.svlibrary.widgets.MaterialSearchView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ReportedUserActivity extends AppCompatActivity implements View.OnClickListener, onSimpleSearchActionsListener, onSearchListener {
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
    @BindView(R.id.fabAddConnections)
    FloatingActionButton fabAddConnections;
    @BindView(R.id.adView)
    ImageView adView;
    @BindView(R.id.rlAdView)
    RelativeLayout rlAdView;
    /**
     * Ids for the floating button; changeView shows it only when either list has an entry, and
     * onClick joins each list into a comma-separated string.
     */
    public ArrayList<String> admins = new ArrayList<>();
    public ArrayList<String> members = new ArrayList<>();
    UserReportedListRecyclerViewAdapter userReportedListRecyclerViewAdapter;
    /**
     * Backs the adapter; getResponse may swap in a new list object, and the load-more listener
     * reads the field, so it sees the current one. A null entry marks the loading row.
     */
    List<ReportedUser> users = new ArrayList<>();
    /**
     * Offset of the last page loaded, stepped by ten; onSearch resets it to 0 and each non-empty
     * appended page advances it.
     */
    int pagination = 0;
    Group group = new Group();
    /**
     * Created only for the invite POST in onClick, and dismissed on the next reply.
     */
    ProgressBar progressBar = null;
    private LinearLayoutManager linearLayoutManager;
    private MaterialSearchView mSearchView;
    private MenuItem searchItem;
    private WindowManager mWindowManager;
    /**
     * True while the search view is attached to the window manager, so it is added once and
     * removed in onDestroy.
     */
    private boolean mSearchViewAdded = false;
    private boolean searchActive = false;
    /**
     * Gate for onSearch: true at start and when the search view opens, false after it closes, so
     * queries that arrive while it is closed are ignored.
     */
    private boolean search = true;
    private User user;
    /**
     * Last query sent by onSearch; load more reuses it so later pages keep the same filter, and
     * closing the search view checks it to decide whether to reload the unfiltered list.
     */
    private String queryText = "";

    @Override
    public void onScroll() {
    }

    @Override
    public void error(String localizedMessage) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reported_user_and_comment);
        ButterKnife.bind(this);

        // get intent data
        init();

        //set toolbar
        initToolbar();

        //set up view
        onSearch("");

        //set click listener
        setClickListener();

        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_RECEIVED");
        // Registered as not exported, so only broadcasts from this app reach getAd; the ad JSON
        // arrives in the extra of the same name, and onDestroy unregisters the receiver.
        ContextCompat.registerReceiver(this, getAd, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    private void setClickListener() {
        fabAddConnections.setOnClickListener(this);
    }

    @Override
    public void onItemClicked(String query) {
    }

    /**
     * Hides the banner first, then shows it only when the string parses as JSON with a non-empty
     * ad.image. An empty string, a missing key or a parse failure leave it hidden, and a null
     * string throws inside the try and is caught the same way.
     */
    private void setUpAdImage(String ad_) {
        hideAdView();
        try {
            if (!ad_.isEmpty()) {
                final JSONObject ad = new JSONObject(ad_);
                if (ad.has("ad") && ad.getJSONObject("ad").has("image") && !ad.getJSONObject("ad").getString("image").isEmpty()) {
                    rlAdView.setVisibility(View.VISIBLE);
                    AQuery ab = new AQuery(ReportedUserActivity.this);
                    // AQuery loads the image with memory and file caching, a 300-pixel target
                    // width and ic_user as the fallback.
                    ab.id(adView).image(API.imageAdUrl + ad.getJSONObject("ad").getString("image"), true, true, 300, R.drawable.ic_user);
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // A tap opens ad.url in a custom tab only when that key is present
                                // and non-empty; otherwise the tap does nothing.
                                if (ad.getJSONObject("ad").has("url") && !ad.getJSONObject("ad").getString("url").isEmpty()) {
                                    Utility.prepareCustomTab(ReportedUserActivity.this, ad.getJSONObject("ad").getString("url"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideAdView() {
        rlAdView.setVisibility(View.GONE);
    }

    private void init() {
        // group supplies the id for every request URL, and user is passed to each adapter that is
        // built.
        group = (Group) getIntent().getSerializableExtra("group");
        user = getIntent().getParcelableExtra("USER");
    }

    /**
     * Initialize the Toolbar
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.reported_users_list_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The search view is not part of the layout; it is added to the window manager as a
        // separate window, so the window service is needed.
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mSearchView = new MaterialSearchView(this);
        mSearchView.setOnSearchListener(this);
        mSearchView.setSearchResultsListener(this);

        mSearchView.setHintText(getResources().getString(R.string.invitations_search));


        if (mToolbar != null) {
            // Posting waits until the toolbar is attached, so the activity window exists when the
            // search view window is added; a failure is logged and the view stays unadded.
            mToolbar.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!mSearchViewAdded && mWindowManager != null) {
                            mWindowManager.addView(mSearchView, MaterialSearchView.getSearchViewLayoutParams(ReportedUserActivity.this));
                            mSearchViewAdded = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public void onSearch(String query) {
        Log.e("onSearch", "onSearch" + " " + searchActive);
        if (search) {
            try {
                // When offline, the current list stays; the not-found panel with the no-internet
                // text appears only if the query is blank or the list is already empty.
                if (!Utility.isConnectingToInternet(ReportedUserActivity.this)) {
                    llLoading.setVisibility(View.GONE);
                    if (query.trim().isEmpty() || users.size() <= 0) {
                        llNotFound.setVisibility(View.VISIBLE);
                        tvNouser.setText(getResources().getString(R.string.app_no_internet_error));
                    }
                    Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // Each search starts from offset 0 with a cleared list and a new adapter, so rows
                // from an earlier query are dropped before the reply arrives.
                queryText = query;
                // add action on search
                pagination = 0;
                llLoading.setVisibility(View.VISIBLE);
                llNotFound.setVisibility(View.GONE);
                users.clear();
                linearLayoutManager = new LinearLayoutManager(ReportedUserActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rvUserList.setLayoutManager(linearLayoutManager);
                userReportedListRecyclerViewAdapter = new UserReportedListRecyclerViewAdapter(rvUserList, ReportedUserActivity.this, users, user);
                rvUserList.setAdapter(userReportedListRecyclerViewAdapter);
                // The URL is base, group id, user id, offset and encoded query; for group 5, user
                // 9 and query "a b" the tail is 5/9/0/a%20b. The last argument marks the reply as
                // a fresh list.
                API.sendRequestToServerGET(ReportedUserActivity.this, API.GROUP_USER_REPORT_LIST + group.groupId + "/" + SharedPreferencesMethod.getUserId(ReportedUserActivity.this) + "/" + pagination + "/" + Uri.encode(query), API.GROUP_USER_REPORT_LIST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void searchViewOpened() {
        Log.e("searchViewOpened", "searchViewOpened" + " " + searchActive);
        // searchActive lets onCreateOptionsMenu redisplay the view if the menu is rebuilt, and
        // search re-enables onSearch.
        searchActive = true;
        search = true;
    }

    @Override
    public void searchViewClosed() {
        Log.e("searchViewClosed", "searchViewClosed" + " " + queryText);
        // Closing after a filtered search reloads the full list before onSearch is disabled; with
        // no query the current list is kept.
        if (!queryText.trim().isEmpty()) {
            Log.e("inside if", "inside if");
            onSearch("");
        }
        search = false;
    }

    @Override
    public void onCancelSearch() {
        Log.e("onCancelSearch", "onCancelSearch");
        searchActive = false;
        mSearchView.hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchItem = menu.findItem(R.id.search);
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mSearchView.display();
                openKeyboard();
                return true;
            }
        });
        // Keeps the search view showing when the menu is recreated while a search is open.
        if (searchActive) {
            mSearchView.display();
        }
        return true;
    }

    private void openKeyboard() {
        // After 200 ms, sends a synthetic tap, a down then an up event at 0,0, to the search field
        // to focus it once the view has been displayed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchView.getSearchView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                mSearchView.getSearchView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 200L);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the list with the offset placed before the group and user ids and with no query;
     * offline, it always shows the not-found panel.
     */
    private void setView() {
        try {
            if (!Utility.isConnectingToInternet(ReportedUserActivity.this)) {
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                tvNouser.setText(getResources().getString(R.string.app_no_internet_error));
                Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                return;
            }
            API.sendRequestToServerGET(ReportedUserActivity.this, API.GROUP_USER_REPORT_LIST + pagination + "/" + group.groupId + "/" + SharedPreferencesMethod.getUserId(ReportedUserActivity.this), API.GROUP_USER_REPORT_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides loading and any progress dialog first, then req picks the path: 0 builds a fresh list
     * and 1 appends a page. Any parse error shows the not-found panel.
     */
    public void getResponse(JSONObject response, int req) {
        llLoading.setVisibility(View.GONE);
        Log.e("response", "" + response);
        if (progressBar != null) {
            progressBar.dismiss();
        }
        try {
            if (req == 0) {
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    // An errors key alongside ALL_OKAY means no results, so the list is emptied
                    // and the not-found panel is shown.
                    if (response.has("errors")) {
                        users.clear();
                        userReportedListRecyclerViewAdapter.notifyDataSetChanged();
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (response.has("success") && response.has("reported_users")) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<ReportedUser>>() {
                        }.getType();
                        // Gson replaces the users field with a new list object, so a new adapter
                        // is built around it rather than notifying the old one.
                        users = gson.fromJson(response.getString("reported_users"), listType);
                        linearLayoutManager = new LinearLayoutManager(ReportedUserActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvUserList.setLayoutManager(linearLayoutManager);
                        userReportedListRecyclerViewAdapter = new UserReportedListRecyclerViewAdapter(rvUserList, ReportedUserActivity.this, users, user);
                        rvUserList.setAdapter(userReportedListRecyclerViewAdapter);
                        // img_base_url, when present, is handed to the adapter as its image base.
                        if (response.has("img_base_url")) {
                            userReportedListRecyclerViewAdapter.setBASE_URL("" + response.getString("img_base_url"));
                        }
                        userReportedListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // A first page with fewer than ten rows means load more does
                                // nothing. Otherwise a null row is posted to show loading, and the
                                // next page is requested at pagination + 10; after the first page
                                // at offset 0, the request uses 10.
                                if (users.size() >= 10) {
                                    rvUserList.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            users.add(null);
                                            userReportedListRecyclerViewAdapter.notifyItemInserted(users.size() - 1);
                                        }
                                    });
                                    // The UPDATE request code routes this reply to the append
                                    // branch.
                                    API.sendRequestToServerGET(ReportedUserActivity.this, API.GROUP_USER_REPORT_LIST + group.groupId + "/" + SharedPreferencesMethod.getUserId(ReportedUserActivity.this) + "/" + (pagination + 10) + "/" + Uri.encode(queryText), API.GROUP_USER_REPORT_LIST_UPDATE);
                                }
                            }
                        });
                        if (users.size() > 0) {
                            llNotFound.setVisibility(View.GONE);
                        } else {
                            llNotFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // ALL_OKAY without both success and reported_users, as well as ERROR and
                        // NO NETWORK replies, all end with the not-found panel.
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    llNotFound.setVisibility(View.VISIBLE);
                }
            } else if (req == 1) {
                // drop the loading placeholder added on load more. If the last element is not
                // that row, the response belongs to an earlier list and is ignored.
                if (users.isEmpty() || users.get(users.size() - 1) != null) {
                    return;
                }
                // The placeholder is removed first, so its former index equals the new size.
                users.remove(users.size() - 1);
                userReportedListRecyclerViewAdapter.notifyItemRemoved(users.size());
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY") && response.has("success") && response.has("reported_users")) {

                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ReportedUser>>() {
                    }.getType();
                    List<ReportedUser> users_ = gson.fromJson(response.getString("reported_users"), listType);
                    // New rows go onto the same list object the adapter holds, so
                    // notifyDataSetChanged shows them.
                    users.addAll(users_);
                    // Only a non-empty page advances the offset by ten and calls setLoaded; an
                    // empty page calls neither, so the offset stays where it was.
                    if (users_.size() > 0) {
                        pagination = pagination + 10;
                        userReportedListRecyclerViewAdapter.notifyDataSetChanged();
                        userReportedListRecyclerViewAdapter.setLoaded();
                    }
                } else if (!response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    // A failed page can be asked for again.
                    userReportedListRecyclerViewAdapter.setLoaded();
                }
            }
        } catch (Exception e) {
            llNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Shows the not-found panel when the list holds no rows; a list holding only the placeholder
     * counts as non-empty.
     */
    public void hideLayout() {
        if (users.size() <= 0) {
            llNotFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receive event when ad is received
     */
    private BroadcastReceiver getAd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the ad JSON string from the ADD_RECEIVED extra; setUpAdImage keeps the banner
            // hidden when that value is empty or missing.
            setUpAdImage(intent.getStringExtra("ADD_RECEIVED"));
        }
    };

    @Override
    protected void onDestroy() {
        // getAd is nulled after unregistering, so it is unregistered at most once.
        if (getAd != null) {
            unregisterReceiver(getAd);
            getAd = null;
        }
        // The search view was added outside the layout, so it is removed here; otherwise it would
        // stay attached after the activity is gone.
        if (mSearchViewAdded && mWindowManager != null) {
            mWindowManager.removeViewImmediate(mSearchView);
            mSearchViewAdded = false;
        }
        super.onDestroy();
    }

    /**
     * Shows the floating button only when at least one admin or member id is held.
     */
    public void changeView() {
        if (members.size() > 0 || admins.size() > 0) {
            fabAddConnections.show();
        } else {
            fabAddConnections.hide();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fabAddConnections) {
            try {
                if (!Utility.isConnectingToInternet(ReportedUserActivity.this)) {
                    Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String, Object> input = new HashMap<>();
                input.put("groupid", "" + group.groupId);
                // Each list is joined with trailing commas and the last comma is then dropped:
                // admins 3 and 7 give "3,7," and then "3,7". An empty list stays empty.
                String admin = "";
                for (String temp : admins) {
                    admin = admin + temp + ",";
                }
                admin = admin.substring(0, admin.length());
                String member = "";
                for (String temp : members) {
                    member = member + temp + ",";
                }

                if (!admin.trim().isEmpty()) {
                    admin = admin.substring(0, admin.length() - 1);
                }

                if (!member.trim().isEmpty()) {
                    member = member.substring(0, member.length() - 1);
                }

                // When opened with create_group, the joined ids go back to the caller as the
                // result and nothing is sent. Otherwise they are posted with the group and user
                // ids behind a progress dialog, and the invite is logged for analytics.
                if (getIntent().hasExtra("create_group")) {
                    Intent intent = new Intent();
                    intent.putExtra("admins", admin);
                    intent.putExtra("members", member);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {

                    input.put("admins", "" + admin);
                    input.put("members", "" + member);
                    input.put("userid", "" + SharedPreferencesMethod.getUserId(ReportedUserActivity.this));
                    Log.e("input", "" + input);

                    // getResponse dismisses this dialog when the next reply arrives.
                    progressBar = new ProgressBar(ReportedUserActivity.this);
                    progressBar.show(getResources().getString(R.string.app_please_wait_text));
                    API.sendRequestToServerPOST_PARAM(ReportedUserActivity.this, API.GROUP_INVITE_MEMBER, input);

                    //Analytics
                    Utils.logEventGroupInviteSend(ReportedUserActivity.this, group.groupId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
