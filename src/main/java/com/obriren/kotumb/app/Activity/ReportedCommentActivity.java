/*
 * Shows the reported comments of one group, loaded page by page from the server and filterable
 * through a search overlay. onCreate binds the views, reads the group and user from the launching
 * intent, builds the toolbar and window-level search view, then runs an empty search; that search
 * clears the list and requests offset 0. getResponse handles replies: type 0 replaces the list and
 * adapter, and type 1 appends a further page and advances pagination by 10. A broadcast carrying
 * ad JSON shows a clickable banner. The floating button sends the admins and members id lists
 * either back to the caller or to the server as a group invite.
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
import com.obriren.kotumb.app.Adapter.ReportCommentListRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.ReportPost;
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
import java.util.List;

import org.json.JSONObject;

/**
 * The activity both mutates reportPostList and calls the adapter's notify methods, so every change
 * to that list must be followed by a notify call on the current adapter.
 */
public class ReportedCommentActivity extends AppCompatActivity implements View.OnClickListener, onSimpleSearchActionsListener, onSearchListener {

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
    ReportCommentListRecyclerViewAdapter reportCommentListRecyclerViewAdapter;
    /**
     * Read by changeView and the floating-button handler; this class never adds to either list.
     */
    public ArrayList<String> admins = new ArrayList<>();
    public ArrayList<String> members = new ArrayList<>();
    List<ReportPost> reportPostList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Offset of the last page loaded. Each new search resets it to 0, load-more asks for
     * pagination + 10, and it only advances when that extra page comes back non-empty.
     */
    int pagination = 0;
    User user;
    /**
     * Replaced in init by the intent's "group" extra; its groupId is part of every request URL.
     */
    Group group = new Group();
    /**
     * Created only when an invite is posted; getResponse dismisses it on any reply.
     */
    ProgressBar progressBar = null;
    private MaterialSearchView mSearchView;
    private WindowManager mWindowManager;
    /**
     * Guards adding the search view to the window manager once and removing it in onDestroy only
     * if it was added.
     */
    private boolean mSearchViewAdded = false;
    /**
     * Lets onCreateOptionsMenu show the search view again when the menu is rebuilt while
     * searching.
     */
    private boolean searchActive = false;
    /**
     * Gate for onSearch. It starts true so the first load in onCreate runs, becomes false once the
     * search view closes, and becomes true again when it reopens.
     */
    private boolean search = true;
    /**
     * Last query sent; setView and load-more reuse it so later pages keep the same filter.
     */
    private String queryText = "";
    private MenuItem searchItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reported_user_and_comment);
        // Binding must come before init, which writes to tvNouser; init must come before onSearch,
        // which needs group.
        ButterKnife.bind(this);
        init();
        initToolbar();
        onSearch("");
        setClickListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_RECEIVED");
        // Registered as not exported, so only broadcasts from inside the app reach the ad
        // receiver.
        ContextCompat.registerReceiver(this, getAd, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void setClickListener() {
        fabAddConnections.setOnClickListener(this);
    }

    private void setUpAdImage(String adDetailString) {
        // Hidden first, so an ad without an image, bad JSON or a null string all leave the banner
        // hidden.
        hideAdView();
        try {
            // A missing extra makes adDetailString null; the exception that follows is caught
            // below.
            if (!adDetailString.isEmpty()) {
                final JSONObject ad = new JSONObject(adDetailString);
                if (ad.has("ad") && ad.getJSONObject("ad").has("image") && !ad.getJSONObject("ad").getString("image").isEmpty()) {
                    rlAdView.setVisibility(View.VISIBLE);
                    AQuery aQuery = new AQuery(this);
                    // The image file name from the JSON is appended to the ad base URL.
                    aQuery.id(adView).image(API.imageAdUrl + ad.getJSONObject("ad").getString("image"), true, true, 300, R.drawable.ic_user);
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // A click does nothing when the ad has no "url" or an empty one.
                                if (ad.getJSONObject("ad").has("url") && !ad.getJSONObject("ad").getString("url").isEmpty()) {
                                    Utility.prepareCustomTab(ReportedCommentActivity.this, ad.getJSONObject("ad").getString("url"));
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


    private BroadcastReceiver getAd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The ad JSON arrives under an extra whose key equals the action name.
            setUpAdImage(intent.getStringExtra("ADD_RECEIVED"));
        }
    };

    private void hideAdView() {
        rlAdView.setVisibility(View.GONE);
    }


    private void init() {
        group = (Group) getIntent().getSerializableExtra("group");
        // The same user is handed to every adapter this activity builds.
        user = getIntent().getParcelableExtra("USER");
        tvNouser.setText(getResources().getString(R.string.no_reported_comments_found_msg));
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.reported_comments_btn_text));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The search view is attached to the window rather than the layout, so onDestroy must
        // remove it itself.
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mSearchView = new MaterialSearchView(this);
        mSearchView.setOnSearchListener(this);
        mSearchView.setSearchResultsListener(this);
        mSearchView.setHintText(getResources().getString(R.string.invitations_search));
        if (mToolbar != null) {
            // Posting to the toolbar defers the add until the view hierarchy is attached and has a
            // window to add to.
            mToolbar.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!mSearchViewAdded && mWindowManager != null) {
                            mWindowManager.addView(mSearchView, MaterialSearchView.getSearchViewLayoutParams(ReportedCommentActivity.this));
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
    public void onSearch(String queryText) {
        Log.e("onSearch", "onSearch " + searchActive);
        // Calls arriving after the search view closed are ignored until searchViewOpened sets
        // search back to true.
        if (search) {
            try {
                if (!Utility.isConnectingToInternet(this)) {
                    llLoading.setVisibility(View.GONE);
                    // Offline with a non-empty query and rows already on screen, the current list
                    // stays and only the snackbar appears.
                    if (queryText.trim().isEmpty() || reportPostList.size() <= 0) {
                        llNotFound.setVisibility(View.VISIBLE);
                        tvNouser.setText(getResources().getString(R.string.app_no_internet_error));
                    }
                    Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                } else {
                    // A new search starts over: offset 0, empty list and a fresh adapter, so old
                    // rows vanish while the loading view shows.
                    this.queryText = queryText;
                    pagination = 0;
                    llLoading.setVisibility(View.VISIBLE);
                    llNotFound.setVisibility(View.GONE);
                    reportPostList.clear();
                    linearLayoutManager = new LinearLayoutManager(this);
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    rvUserList.setLayoutManager(linearLayoutManager);
                    reportCommentListRecyclerViewAdapter = new ReportCommentListRecyclerViewAdapter(rvUserList, this, reportPostList, user);
                    rvUserList.setAdapter(reportCommentListRecyclerViewAdapter);
                    // URL is base + groupId/offset/encoded query; for group 42 and query "a b" it
                    // ends in 42/0/a%20b.
                    API.sendRequestToServerGET(ReportedCommentActivity.this, API.GROUP_COMMENT_REPORT_LIST + group.groupId + "/" + pagination + "/" + Uri.encode(queryText), API.GROUP_COMMENT_REPORT_LIST);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void searchViewOpened() {
        Log.e("searchViewOpened", "searchViewOpened " + searchActive);
        searchActive = true;
        search = true;
    }

    @Override
    public void searchViewClosed() {
        Log.e("searchViewClosed", "searchViewClosed " + queryText);
        // Closing with a non-empty filter reloads the unfiltered list; it runs before search is
        // set false, so it passes the gate.
        if (!queryText.trim().isEmpty()) {
            Log.e("inside if", "inside if");
            onSearch("");
        }
        search = false;
    }

    @Override
    public void onItemClicked(String item) {

    }

    @Override
    public void onScroll() {

    }

    @Override
    public void error(String localizedMessage) {

    }

    @Override
    public void onCancelSearch() {
        Log.e("onCancelSearch", "onCancelSearch");
        // Cleared so a later menu rebuild does not redisplay the search view.
        searchActive = false;
        mSearchView.hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchItem = menu.findItem(R.id.search);
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                mSearchView.display();
                openKeyboard();
                return true;
            }
        });
        // Restores an open search view after the options menu is recreated.
        if (searchActive) {
            mSearchView.display();
        }
        return true;
    }

    private void openKeyboard() {

        // simulated tap on the search field so the soft keyboard opens
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A down and up pair at (0,0) makes the field take focus; the 200 ms delay lets
                // display() finish first.
                mSearchView.getSearchView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                mSearchView.getSearchView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 200);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-requests the current offset with the current query, or shows the offline message.
     */
    private void setView() {
        try {
            if (!Utility.isConnectingToInternet(this)) {
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                tvNouser.setText(getResources().getString(R.string.app_no_internet_error));
                Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            } else {
                API.sendRequestToServerGET(ReportedCommentActivity.this, API.GROUP_COMMENT_REPORT_LIST + group.groupId + "/" + pagination + "/" + Uri.encode(queryText), API.GROUP_COMMENT_REPORT_LIST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type 0 is a first-page reply and type 1 a load-more reply; loading and progress views are
     * cleared for every reply before parsing.
     */
    public void getResponse(JSONObject result, int type) {
        llLoading.setVisibility(View.GONE);
        Log.e("response", "" + result);
        if (progressBar != null) {
            progressBar.dismiss();
        }
        try {
            if (type == 0) {
                if (result.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    // With status ALL_OKAY, an "errors" key means no reports, so the list is
                    // emptied and the not-found view shown.
                    if (result.has("errors")) {
                        reportPostList.clear();
                        reportCommentListRecyclerViewAdapter.notifyDataSetChanged();
                        llNotFound.setVisibility(View.VISIBLE);
                    } else {
                        if (result.has("success") && result.has("comment_reports")) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<ReportPost>>() {
                            }.getType();
                            // Gson returns a new list object, so the adapter is rebuilt below; the
                            // previous adapter still refers to the old list.
                            reportPostList = gson.fromJson(result.getString("comment_reports"), listType);

                            linearLayoutManager = new LinearLayoutManager(ReportedCommentActivity.this);
                            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            rvUserList.setLayoutManager(linearLayoutManager);
                            reportCommentListRecyclerViewAdapter = new ReportCommentListRecyclerViewAdapter(rvUserList, this, reportPostList, user);
                            rvUserList.setAdapter(reportCommentListRecyclerViewAdapter);

                            if (result.has("img_base_url")) {
                                // Image base URLs, when sent, are given to the adapter for
                                // building full image paths.
                                reportCommentListRecyclerViewAdapter.setUserImageBaseUrl("" + result.getString("img_base_url"));
                            }
                            if (result.has("group_img_base_url")) {
                                reportCommentListRecyclerViewAdapter.setGroupImageBaseUrl("" + result.getString("group_img_base_url"));
                            }
                            reportCommentListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // More is requested only after a full page; with 7 rows
                                    // loaded, scrolling to the end sends nothing.
                                    if (reportPostList.size() >= 10) {
                                        rvUserList.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // null entry shows the loading row at the end of the list
                                                reportPostList.add(null);
                                                // Posted to the RecyclerView so the insert runs
                                                // outside the scroll callback that triggered
                                                // load-more.
                                                reportCommentListRecyclerViewAdapter.notifyItemInserted(reportPostList.size() - 1);
                                            }
                                        });
                                        // Asks for the next offset while pagination stays
                                        // unchanged; the reply is tagged
                                        // GROUP_COMMENT_REPORT_LIST_UPDATE.
                                        API.sendRequestToServerGET(ReportedCommentActivity.this, API.GROUP_COMMENT_REPORT_LIST + group.groupId + "/" + (pagination + 10) + "/" + Uri.encode(queryText), API.GROUP_COMMENT_REPORT_LIST_UPDATE);
                                    }
                                }
                            });

                            // A successful reply with an empty array still shows the not-found
                            // view.
                            if (reportPostList.size() > 0) {
                                llNotFound.setVisibility(View.GONE);
                            } else {
                                llNotFound.setVisibility(View.VISIBLE);
                            }
                        } else {
                            llNotFound.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (result.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    // ERROR and NO NETWORK replies keep any existing rows and show the not-found
                    // view.
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (result.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    llNotFound.setVisibility(View.VISIBLE);
                }
            } else if (type == 1) {
                // Drops the null loading row added in onLoadMore(). This happens before the status
                // is checked, so the row goes away even on error. If the last element is not
                // that row, the response belongs to an earlier list and is ignored.
                if (reportPostList.isEmpty() || reportPostList.get(reportPostList.size() - 1) != null) {
                    return;
                }
                reportPostList.remove(reportPostList.size() - 1);
                // After the removal the old last index equals the new size, which is the position
                // reported as removed.
                reportCommentListRecyclerViewAdapter.notifyItemRemoved(reportPostList.size());
                if (result.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (result.has("success") && result.has("comment_reports")) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<ReportPost>>() {
                        }.getType();
                        List<ReportPost> reports = gson.fromJson(result.getString("comment_reports"), listType);
                        // With pagination 0 and 10 new rows, pagination becomes 10 and the next
                        // request uses offset 20.
                        reportPostList.addAll(reports);
                        // An empty page leaves pagination unchanged and does not call setLoaded.
                        if (reports.size() > 0) {
                            pagination = pagination + 10;
                            reportCommentListRecyclerViewAdapter.notifyDataSetChanged();
                            reportCommentListRecyclerViewAdapter.setLoaded();
                        }
                    }
                } else {
                    // A failed page can be asked for again.
                    reportCommentListRecyclerViewAdapter.setLoaded();
                }
            }
        } catch (Exception e) {
            // Any parse failure, such as a missing RP_MESSAGE, ends with the not-found view.
            llNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    public void hideLayout() {
        // Shows the not-found view only while no rows are loaded.
        if (reportPostList.size() <= 0) {
            llNotFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (getAd != null) {
            // The field is nulled after unregistering so the receiver is not unregistered twice.
            unregisterReceiver(getAd);
            getAd = null;
        }
        if (mSearchViewAdded && mWindowManager != null) {
            // Removed immediately because the window manager, not the activity layout, holds the
            // search view.
            mWindowManager.removeViewImmediate(mSearchView);
            mSearchViewAdded = false;
        }
        super.onDestroy();
    }

    public void changeView() {
        // The button is shown only when at least one admin or member id is present.
        if (members.size() <= 0 && admins.size() <= 0) {
            fabAddConnections.hide();
        } else fabAddConnections.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fabAddConnections) {
            try {
                if (!Utility.isConnectingToInternet(this)) {
                    Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("groupid", "" + group.groupId);
                    // Ids are joined with a trailing comma that is cut off below; ["3","5"]
                    // becomes "3,5," and then "3,5".
                    String adminIds = "";
                    for (String adminId : admins) {
                        adminIds = adminIds + adminId + ",";
                    }
                    if (!adminIds.trim().isEmpty()) {
                        adminIds.substring(0, adminIds.length());
                    }
                    String memberIds = "";
                    for (String memberId : members) {
                        memberIds = memberIds + memberId + ",";
                    }
                    if (!adminIds.trim().isEmpty()) {
                        adminIds = adminIds.substring(0, adminIds.length() - 1);
                    }
                    if (!memberIds.trim().isEmpty()) {
                        memberIds = memberIds.substring(0, memberIds.length() - 1);
                    }
                    // When launched with "create_group", the id lists go back as the activity
                    // result and no request is sent.
                    if (getIntent().hasExtra("create_group")) {
                        Intent i = new Intent();
                        i.putExtra("admins", adminIds);
                        i.putExtra("members", memberIds);
                        setResult(RESULT_OK, i);
                        finish();
                    } else {
                        param.put("admins", "" + adminIds);
                        param.put("members", "" + memberIds);
                        // The signed-in user id comes from shared preferences; the progress dialog
                        // stays until getResponse dismisses it.
                        param.put("userid", "" + SharedPreferencesMethod.getUserId(this));
                        Log.e("input", "" + param);
                        progressBar = new ProgressBar(this);
                        progressBar.show(getResources().getString(R.string.app_please_wait_text));
                        API.sendRequestToServerPOST_PARAM(this, API.GROUP_INVITE_MEMBER, param);
                        Utils.logEventGroupInviteSend(this, group.groupId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
