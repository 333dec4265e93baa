/*
 * Shows a searchable, paged list of users who can be added to a group, lets the user pick members
 * and admins, and either posts the picks as an invitation or hands them back to the caller when
 * the group is still being created. onCreate reads the group, builds the toolbar and a search view
 * that is added straight to the window, then runs an empty search to fetch the first page. Server
 * replies reach getResponse, which branches on a request code: a fresh first page, a further page
 * appended behind a null loading row, or the invite result. The picks live in the static members
 * and admins lists, which changeView reads and clearSelection empties on back or on success.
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
import com.obriren.kotumb.app.Adapter.InviteForGroupRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.View.DividerItemDecoration;
import com.obriren.kotumb.app.View.ProgressBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.shahroz.svlibrary.interfaces.onSearchListener;
import com.shahroz.svlibrary.interfaces.onSimpleSearchActionsListener;
import com.shahroz.svlibrary.widgets.MaterialSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInviteActivity extends AppCompatActivity implements View.OnClickListener, onSimpleSearchActionsListener, onSearchListener {

    private static ArrayList<String> selectedUserIds = new ArrayList<>();
    /**
     * Public and static, so every instance and other classes share the same list; it holds user
     * ids as strings, which onClick joins with commas, and it is emptied only through
     * clearSelection.
     */
    public static ArrayList<String> admins = new ArrayList<>();
    /**
     * Same rules as admins: shared, static, joined with commas on send, emptied by clearSelection.
     */
    public static ArrayList<String> members = new ArrayList<>();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.tvNouser)
    TextView tvNouser;
    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list for the adapter; during load-more its last entry may be a null loading row, so
     * readers must allow null entries.
     */
    List<User> users = new ArrayList<>();
    /**
     * Offset of the last loaded page, in steps of 10: each new search resets it to 0, and it grows
     * by 10 only when a further page returns at least one user. Load-more asks for pagination +
     * 10.
     */
    int pagination = 0;
    /**
     * Replaced in init by the passed-in group, or given id "0" for a group still being created;
     * its groupId goes into every request path.
     */
    Group group = new Group();
    InviteForGroupRecyclerViewAdapter inviteForGroupRecyclerViewAdapter;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;
    /**
     * Created only when the invite is sent; getResponse dismisses it on any reply once it exists.
     */
    ProgressBar progressBar = null;
    @BindView(R.id.fabAddConnections)
    FloatingActionButton fabAddConnections;
    @BindView(R.id.adView)
    ImageView adView;
    @BindView(R.id.rlAdView)
    RelativeLayout rlAdView;

    /**
     * Not part of the layout: it is attached to the window from a toolbar post and removed in
     * onDestroy.
     */
    private MaterialSearchView mSearchView;

    private WindowManager mWindowManager;

    /**
     * True only once the search view is attached, so onDestroy removes it just in that case, since
     * removing an unattached view throws.
     */
    private boolean mSearchViewAdded = false;
    private MenuItem searchItem;

    /**
     * Lets onCreateOptionsMenu reopen the search view when the menu is rebuilt during a search.
     */
    private boolean searchActive = false;

    /**
     * Gate for onSearch: true at start so the first load runs, set again on open and cleared on
     * close, so queries after closing are ignored.
     */
    private boolean search = true;
    /**
     * Last query sent; load-more reuses it so further pages match the shown list, and
     * searchViewClosed checks it to decide on a reset.
     */
    private String queryText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections_group_invite);
        ButterKnife.bind(this);
        // init must run before onSearch, because the request path is built from group.groupId.
        init();
        initToolbar();
        // An empty query fetches the first page of all candidates.
        onSearch("");
        setClickListener();
        IntentFilter inew = new IntentFilter();
        inew.addAction("ADD_RECEIVED");
        // Not exported, so only broadcasts sent within this app arrive; it is unregistered in
        // onDestroy.
        ContextCompat.registerReceiver(this, getAd, inew, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Because the lists are static, skipping this would carry the picks into the next opening of
     * the screen.
     */
    public static void clearSelection() {
        members.clear();
        admins.clear();
    }

    @Override
    public void onBackPressed() {
        clearSelection();
        super.onBackPressed();
    }

    private void setClickListener() {
        fabAddConnections.setOnClickListener(this);
    }

    /**
     * The banner is hidden first and shown only when the JSON holds a nonempty ad.image; a parse
     * error, or a null ad throwing on isEmpty, is caught and leaves it hidden. A tap opens ad.url
     * in a custom tab only when that url is nonempty.
     */
    private void setUpAdImage(final String ad) {
        hideAdView();
        try {
            if (!ad.isEmpty()) {
                final JSONObject add = new JSONObject(ad);
                if (add.has("ad") && add.getJSONObject("ad").has("image") && (!add.getJSONObject("ad").getString("image").isEmpty())) {
                    rlAdView.setVisibility(View.VISIBLE);
                    AQuery aq = new AQuery(this);
                    // The image path is appended to API.imageAdUrl, with R.drawable.ic_user as the
                    // fallback image.
                    aq.id(adView).image(API.imageAdUrl + add.getJSONObject("ad").getString("image"), true, true, 300, R.drawable.ic_user);
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (add.getJSONObject("ad").has("url") && (!add.getJSONObject("ad").getString("url").isEmpty())) {
                                    Utility.prepareCustomTab(GroupInviteActivity.this, add.getJSONObject("ad").getString("url"));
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
        // A group being created has no server id yet, so "0" is sent in its place; otherwise the
        // Group from the "group" extra replaces the default instance.
        if (getIntent().hasExtra("create_group")) {
            group.groupId = "0";
        } else {
            group = (Group) getIntent().getSerializableExtra("group");
        }
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.header_main_menu_option3));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The window manager holds the search view instead of the layout, which is why onDestroy
        // must remove it again.
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        mSearchView = new MaterialSearchView(this);
        mSearchView.setOnSearchListener(GroupInviteActivity.this);
        mSearchView.setSearchResultsListener(this);

        mSearchView.setHintText(getResources().getString(R.string.invitations_search));

        // The search view is added to the window only once the toolbar
        // has been laid out, so it is posted to the toolbar

        if (mToolbar != null) {
            mToolbar.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The flag keeps a repeated post from adding the view twice; if addView
                        // throws, the flag stays false and onDestroy leaves the view alone.
                        if (!mSearchViewAdded && mWindowManager != null) {
                            if (mWindowManager != null) {
                                mWindowManager.addView(mSearchView, MaterialSearchView.getSearchViewLayoutParams(GroupInviteActivity.this));
                            }

                            mSearchViewAdded = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public void onSearch(String text) {
        Log.e("onSearch", "onSearch " + searchActive);
        if (search) {
            //Do searching
            try {
                if (!Utility.isConnectingToInternet(GroupInviteActivity.this)) {
                    llLoading.setVisibility(View.GONE);
                    if (text.trim().isEmpty() || users.size() <= 0) {
                        llNotFound.setVisibility(View.VISIBLE);
                        tvNouser.setText(getResources().getString(R.string.app_no_internet_error));
                    }
                    Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_LONG).show();
                } else {
                    queryText = text;
                    pagination = 0;
                    llLoading.setVisibility(View.VISIBLE);
                    llNotFound.setVisibility(View.GONE);
                    users.clear();
                    linearLayoutManager = new LinearLayoutManager(this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rvUserList.setLayoutManager(linearLayoutManager);
                    // A new adapter on the cleared list replaces any earlier one, so later notify
                    // calls reach the shown list.
                    inviteForGroupRecyclerViewAdapter = new InviteForGroupRecyclerViewAdapter(rvUserList, GroupInviteActivity.this, users);
                    // Decorations accumulate on each call, so the divider is added only to a list
                    // that has none.
                    if (rvUserList.getItemDecorationCount() == 0) {
                        rvUserList.addItemDecoration(new DividerItemDecoration(GroupInviteActivity.this, R.drawable.divider));
                    }
                    rvUserList.setAdapter(inviteForGroupRecyclerViewAdapter);
                    // With pagination 0, groupId "0" and text "a b", the path ends in 0/0/<user
                    // id>/a%20b, since Uri.encode escapes the space.
                    API.sendRequestToServerGET(GroupInviteActivity.this, API.FIND_MEMBERS_TO_JOIN_GROUP + pagination + "/" + group.groupId + "/" + SharedPreferencesMethod.getUserId(GroupInviteActivity.this) + "/" + Uri.encode(text), API.FIND_MEMBERS_TO_JOIN_GROUP);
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
    public void onItemClicked(String item) {
    }

    @Override
    public void onScroll() {
    }

    @Override
    public void error(String localizedMessage) {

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
        if (searchActive) {
            mSearchView.display();
        }
        return true;
    }

    /**
     * After 200 ms, sends a synthetic touch down and up at (0,0) to the search field, simulating a
     * tap so it takes focus.
     */
    private void openKeyboard() {
        int delayMillis = 200;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchView.getSearchView().dispatchTouchEvent(
                        MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                mSearchView.getSearchView().dispatchTouchEvent(
                        MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, delayMillis);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void setView() {
        try {
            if (!Utility.isConnectingToInternet(GroupInviteActivity.this)) {
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                tvNouser.setText(getResources().getString(R.string.app_no_internet_error));
                Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            } else {
                API.sendRequestToServerGET(GroupInviteActivity.this, API.FIND_MEMBERS_TO_JOIN_GROUP + pagination + "/" + group.groupId + "/" + SharedPreferencesMethod.getUserId(GroupInviteActivity.this), API.FIND_MEMBERS_TO_JOIN_GROUP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each server reply by request code: 0 builds a new list from a first page, 1 appends
     * a further page, 2 is the invite result. The loading panel and any progress dialog are
     * dismissed first in every case.
     */
    public void getResponse(JSONObject response, int requestCode) {
        llLoading.setVisibility(View.GONE);
        Log.e("response", "" + response);
        if (progressBar != null) progressBar.dismiss();
        try {
            if (requestCode == 0) {
                // Within ALL_OKAY, an error key means no users and a success key carries them in
                // users.
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("error")) {
                        // The adapter holds this same list, so clearing it in place and notifying
                        // is enough.
                        users.clear();
                        inviteForGroupRecyclerViewAdapter.notifyDataSetChanged();
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (response.has("success")) {
                        JSONArray usersJson = new JSONArray();
                        if (response.has("users")) {
                            usersJson = response.getJSONArray("users");
                        }

                        // users is replaced by a new list, so the adapter below must be rebuilt on
                        // it or it would keep showing the old one.
                        users = new ArrayList<>();
                        // Every field below must be present, or getString throws, the page is not
                        // shown and the not-found panel appears.
                        for (int i = 0; i < usersJson.length(); i++) {
                            JSONObject userInfo = usersJson.getJSONObject(i);
                            User user = new User();
                            user.setFirstName(userInfo.getString("firstName"));
                            user.setMiddleName(userInfo.getString("middleName"));
                            user.setLastName(userInfo.getString("lastName"));
                            user.setAvatar(userInfo.getString("avatar"));
                            user.setUserId(userInfo.getString("userId"));
                            user.setProfileHeadline(userInfo.getString("profileHeadline"));
                            user.setProfileSummary(userInfo.getString("profileSummary"));
                            user.setCity(userInfo.getString("city"));
                            user.setState(userInfo.getString("state"));
                            // The full JSON of the record is also kept on the user.
                            user.setUserInfo(userInfo.toString());
                            users.add(user);
                        }
                        linearLayoutManager = new LinearLayoutManager(this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvUserList.setLayoutManager(linearLayoutManager);
                        inviteForGroupRecyclerViewAdapter = new InviteForGroupRecyclerViewAdapter(rvUserList, GroupInviteActivity.this, users);
                        if (rvUserList.getItemDecorationCount() == 0) {
                            rvUserList.addItemDecoration(new DividerItemDecoration(GroupInviteActivity.this, R.drawable.divider));
                        }
                        rvUserList.setAdapter(inviteForGroupRecyclerViewAdapter);
                        // Only a list of 10 or more can have another page, since pages come in
                        // tens. A null loading row is appended in a post, so the insert runs after
                        // the current layout or scroll pass, and the next page is requested with
                        // the same query.
                        inviteForGroupRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                if (users.size() >= 10) {
                                    rvUserList.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            users.add(null);
                                            inviteForGroupRecyclerViewAdapter.notifyItemInserted(users.size() - 1);
                                        }
                                    });
                                    // With pagination 10, this asks for offset 20.
                                    API.sendRequestToServerGET(GroupInviteActivity.this, API.FIND_MEMBERS_TO_JOIN_GROUP + (pagination + 10) + "/" + group.groupId + "/" + SharedPreferencesMethod.getUserId(GroupInviteActivity.this) + "/" + Uri.encode(queryText), API.FIND_MEMBERS_TO_JOIN_GROUP_UPDATE);
                                }
                            }
                        });
                        if (users.size() > 0) {
                            llNotFound.setVisibility(View.GONE);
                        } else {
                            llNotFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // ALL_OKAY with neither error nor success also counts as no results.
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    llNotFound.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 1) {
                // Drops the null placeholder added by load-more. If the last item is not that
                // placeholder, the response belongs to an earlier list and is ignored. After
                // removal, users.size() is the placeholder's old index.
                if (users.isEmpty() || users.get(users.size() - 1) != null) {
                    return;
                }
                users.remove(users.size() - 1);
                inviteForGroupRecyclerViewAdapter.notifyItemRemoved(users.size());
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("success")) {
                        JSONArray usersJson = new JSONArray();
                        if (response.has("users")) {
                            usersJson = response.getJSONArray("users");
                        }
                        for (int i = 0; i < usersJson.length(); i++) {
                            JSONObject userInfo = usersJson.getJSONObject(i);
                            User user = new User();
                            user.setFirstName(userInfo.getString("firstName"));
                            user.setMiddleName(userInfo.getString("middleName"));
                            user.setLastName(userInfo.getString("lastName"));
                            user.setAvatar(userInfo.getString("avatar"));
                            user.setUserId(userInfo.getString("userId"));
                            user.setProfileHeadline(userInfo.getString("profileHeadline"));
                            user.setProfileSummary(userInfo.getString("profileSummary"));
                            user.setCity(userInfo.getString("city"));
                            user.setState(userInfo.getString("state"));
                            user.setUserInfo(userInfo.toString());
                            users.add(user);
                        }
                        // The offset advances only when the page held users: from 0, a page of 10
                        // moves pagination to 10, so the next load-more asks for 20. An empty page
                        // leaves pagination and setLoaded untouched.
                        if (usersJson.length() > 0) {
                            pagination = pagination + 10;
                            inviteForGroupRecyclerViewAdapter.notifyDataSetChanged();
                            inviteForGroupRecyclerViewAdapter.setLoaded();
                        }
                    }
                } else {
                    // A failed page can be asked for again.
                    inviteForGroupRecyclerViewAdapter.setLoaded();
                }
            } else if (requestCode == 2) {
                // On success the shared picks are cleared and the screen closes; an errors key
                // shows the server's message, and other outcomes show the no-internet text.
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("errors")) {
                        Snackbar.make(rvUserList, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                    } else if (response.has("success")) {
                        clearSelection();
                        finish();
                    } else {
                        Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Reached on malformed JSON or a missing field in any branch.
            llNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!intent.hasExtra("UPDATE_USER")) {
                    User user = intent.getParcelableExtra("USER");
                    Log.e("test", "test " + user.getUserInfo());
                    for (int i = 0; i < users.size(); i++) {
                        User listed = users.get(i);
                        if (user.getUserId().equals(listed.getUserId())) {
                            try {
                                users.remove(i);
                                users.add(i, user);
                                inviteForGroupRecyclerViewAdapter.notifyItemChanged(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Passes the ADD_RECEIVED string extra of each matching broadcast to setUpAdImage.
     */
    private BroadcastReceiver getAd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setUpAdImage(intent.getStringExtra("ADD_RECEIVED"));
        }
    };

    @Override
    protected void onDestroy() {
        if (getAd != null) {
            unregisterReceiver(getAd);
            getAd = null;
        }
        if (mSearchViewAdded && mWindowManager != null) {
            mWindowManager.removeViewImmediate(mSearchView);
            mSearchViewAdded = false;
        }
        super.onDestroy();
    }

    public void changeView() {
        // The send button shows only while at least one member or admin is picked.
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
                if (!Utility.isConnectingToInternet(this)) {
                    Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> input = new HashMap<>();
                    input.put("groupid", "" + group.groupId);
                    String admin = "";
                    for (String adm : admins) {
                        admin = admin + adm + ",";
                    }
                    admin = admin.substring(0, admin.length());
                    String membersd = "";
                    for (String mem : members) {
                        membersd = membersd + mem + ",";
                    }
                    // The trailing comma is cut only when something was joined, so an empty list
                    // stays an empty string.
                    if (!admin.trim().isEmpty())
                        admin = admin.substring(0, admin.length() - 1);
                    if (!membersd.trim().isEmpty())
                        membersd = membersd.substring(0, membersd.length() - 1);

                    // Same extra that init checks: the caller creates the group, so nothing is
                    // posted here.
                    if (getIntent().hasExtra("create_group")) {
                        Intent intent = new Intent();
                        intent.putExtra("admins", admin);
                        intent.putExtra("members", membersd);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        input.put("admins", "" + admin);
                        input.put("members", "" + membersd);
                        input.put("userid", "" + SharedPreferencesMethod.getUserId(this));
                        Log.e("input", "" + input);

                        // Kept in a field so getResponse can dismiss it when the reply arrives.
                        progressBar = new ProgressBar(this);
                        progressBar.show(getResources().getString(R.string.app_please_wait_text));
                        API.sendRequestToServerPOST_PARAM(this, API.GROUP_INVITE_MEMBER, input);
                        Utils.logEventGroupInviteSend(GroupInviteActivity.this, group.groupId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
