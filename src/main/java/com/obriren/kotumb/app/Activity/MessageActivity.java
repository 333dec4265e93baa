/*
 * Shows the signed-in user's message conversations in a paged list, with a search overlay that
 * swaps in a separate filtered list. setView builds the request URL and sends it through API with
 * a request code, and getResponse parses the returned JSON into User objects: codes 0 and 1 build
 * and extend users, and codes 2 and 3 build and extend searchedUsers. recyclerViewSetUp installs a
 * fresh adapter over whichever list is shown and asks for the next page of six when the adapter
 * calls its load-more listener. queryText decides which list is on screen: empty means users,
 * otherwise searchedUsers. A broadcast receiver, registered in onCreate and removed in onDestroy,
 * can move an updated conversation to the top of both lists.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Adapter.MessageRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.shahroz.svlibrary.interfaces.onSearchListener;
import com.shahroz.svlibrary.interfaces.onSimpleSearchActionsListener;
import com.shahroz.svlibrary.widgets.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own search-view listener and as the click listener for the floating button; the view
 * fields below are filled by ButterKnife.bind in onCreate.
 */
public class MessageActivity extends AppCompatActivity implements onSimpleSearchActionsListener, onSearchListener, View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.tvNouser)
    TextView tvNouser;

    /**
     * Recreated together with the adapter on every recyclerViewSetUp call.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Replaced on each recyclerViewSetUp; getResponse and the receiver notify whichever adapter is
     * current, which is bound to the list that was passed in last.
     */
    MessageRecyclerViewAdapter messageRecyclerViewAdapter;
    /**
     * Unfiltered conversation list; while a page is loading it ends with a null placeholder that
     * the code-1 response removes.
     */
    List<User> users = new ArrayList<>();
    /**
     * Conversations for queryText, kept only when their entry has last_msg_flag true; it ends with
     * a null placeholder while a search page loads.
     */
    List<User> searchedUsers = new ArrayList<>();
    /**
     * Offset of the last unfiltered page loaded, in steps of 6: 0 after the first page, 6 after
     * one extra page, and so on.
     */
    int pagination = 0;
    /**
     * Same as pagination but for searchedUsers; reset to 0 whenever a code-2 search response
     * arrives.
     */
    int searchPagination = 0;
    String userStatus = "";
    private WindowManager mWindowManager;
    /**
     * Guards the window overlay so it is added once and removed in onDestroy only if it was added.
     */
    private boolean mSearchViewAdded = false;
    /**
     * Search UI shown as a separate window through mWindowManager rather than inside the activity
     * layout.
     */
    private MaterialSearchView mSearchView;
    private MenuItem searchItem;
    private boolean searchActive = false;
    /**
     * Query currently applied; the response handlers and the receiver use it to decide which list
     * gets adapter updates.
     */
    private String queryText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);

        // Order matters: initToolbar needs the bound views, and setView uses rvUserList to anchor
        // its snackbar.
        initToolbar();
        setClickListener();
        // First load: an empty query fetches the unfiltered list from offset 0.
        setView("");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_CHAT");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // Clears the stored notifications string each time this screen is created.
        SharedPreferencesMethod.setString(MessageActivity.this, "notifications", "");

        header.setText(getResources().getString(R.string.header_message_text));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The search view is built here but attached to the window later, in the posted runnable
        // below.
        mSearchView = new MaterialSearchView(this);
        mSearchView.setOnSearchListener(this);
        mSearchView.setSearchResultsListener(this);
        mSearchView.setHintText(getResources().getString(R.string.invitations_search));

        tvNouser.setText(getResources().getString(R.string.no_message_found));


        if (mToolbar != null) {
            // Posting defers addView until the toolbar is attached, so the activity window exists
            // when the overlay is added; the flag check keeps a second run from adding it twice.
            mToolbar.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!mSearchViewAdded && mWindowManager != null) {
                            mWindowManager.addView(mSearchView, MaterialSearchView.getSearchViewLayoutParams(MessageActivity.this));
                            mSearchViewAdded = true;
                            System.out.println("Search Data " + mSearchViewAdded);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void setClickListener() {
        fab.setOnClickListener(this);
    }

    /**
     * Fetches page zero for a query, or shows the offline message and sends nothing when there is
     * no connection.
     */
    private void setView(String queryText) {
        try {
            if (!Utility.isConnectingToInternet(this)) {
                Snackbar snackbar = Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_LONG);
                snackbar.show();
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                tvNouser.setText(getResources().getString(R.string.app_no_internet_error));
            } else {
                tvNouser.setText(getResources().getString(R.string.no_message_found));
                // The query is percent-encoded into the path, so "a b" becomes "a%20b", and an
                // empty query leaves an empty segment: MESSAGES_LIST + userId + "//?offset=0".
                String message_url = API.MESSAGES_LIST + SharedPreferencesMethod.getUserId(MessageActivity.this) + "/" + Uri.encode(queryText) + "/" + "?offset=0";
                System.out.println("Message URL     " + message_url);
                Log.e("***Message URL$$$$ ", "" + message_url);
                // The request code tells getResponse which list to fill: MESSAGES_LIST for the
                // unfiltered list, MESSAGES_LIST_SEARCH for a search.
                if (queryText.isEmpty()) {
                    API.sendRequestToServerGET(MessageActivity.this, message_url, API.MESSAGES_LIST);
                } else {
                    API.sendRequestToServerGET(MessageActivity.this, message_url, API.MESSAGES_LIST_SEARCH);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a JSON response tagged with requestCode: 0 rebuilds users, 1 appends a page to
     * users, 2 rebuilds searchedUsers and 3 appends a page to them. The loading and not-found
     * views are hidden first, and each branch shows not-found again on an error or empty result.
     * Any exception, such as a missing key making getString throw, shows not-found and hides the
     * list.
     */
    public void getResponse(JSONObject response, int requestCode) {
        llLoading.setVisibility(View.GONE);
        llNotFound.setVisibility(View.GONE);
        Log.e("response", "" + response);
        System.out.println("Message Response " + response.toString());
        try {
            if (requestCode == 0) {
                // RP_MESSAGE drives the outcome: ALL_OKAY with success parses entries, while
                // ALL_OKAY with errors, ERROR or NO NETWORK show not-found.
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("errors")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (response.has("success")) {
                        // Entries come from connections or results; results wins when both are
                        // present because it is read last, and if neither is present the array
                        // stays empty.
                        JSONArray jsonArray = new JSONArray();
                        if (response.has("connections")) {
                            jsonArray = response.getJSONArray("connections");
                        }
                        if (response.has("results")) {
                            jsonArray = response.getJSONArray("results");
                        }

                        // A fresh list, so the first page replaces everything loaded before,
                        // including any pending null placeholder.
                        users = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo_inside = jsonArray.getJSONObject(i);
                            User user = new User();
                            System.out.println("Message Name    " + jo_inside.getString("firstName"));
                            user.setFirstName(jo_inside.getString("firstName"));
                            user.setMiddleName(jo_inside.getString("middleName"));
                            user.setMiddleName(jo_inside.getString("middleName"));
                            user.setLastName(jo_inside.getString("lastName"));
                            user.setAvatar(jo_inside.getString("avatar"));
                            user.setUserId(jo_inside.getString("userId"));
                            user.setAadhaarInfo(jo_inside.getString("aadhaarinfo"));
                            // The whole entry is kept as JSON text; the receiver later parses it
                            // back to read last_msg_flag.
                            user.setUserInfo(jo_inside.toString());
                            // userInfo is optional; blocked state and role are only set when it is
                            // present.
                            if (jo_inside.has("userInfo")) {
                                JSONObject userInfo = jo_inside.getJSONObject("userInfo");
                                user.setIsBlocked(userInfo.getString("isBlocked"));
                                user.setRole(userInfo.getString("role"));
                            }

                            users.add(user);
                        }

                        // Only redraws when no search is active, so an unfiltered response cannot
                        // replace search results on screen; users is still updated for when the
                        // search is cleared.
                        if (queryText.isEmpty()) {
                            recyclerViewSetUp(users, pagination,queryText);
                        }

                    } else {
                        rvUserList.setVisibility(View.GONE);
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    rvUserList.setVisibility(View.GONE);
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    rvUserList.setVisibility(View.GONE);
                    llNotFound.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 1) {
                // Drops the null placeholder that onLoadMore appended, then reports its removal at
                // the new last index.
                users.remove(users.size() - 1);
                messageRecyclerViewAdapter.notifyItemRemoved(users.size());
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("success")) {

                        JSONArray jsonArray = new JSONArray();
                        if (response.has("connections")) {
                            jsonArray = response.getJSONArray("connections");
                        }
                        if (response.has("results")) {
                            jsonArray = response.getJSONArray("results");
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo_inside = jsonArray.getJSONObject(i);
                            User user = new User();
                            user.setFirstName(jo_inside.getString("firstName"));
                            user.setMiddleName(jo_inside.getString("middleName"));
                            user.setLastName(jo_inside.getString("lastName"));
                            user.setAvatar(jo_inside.getString("avatar"));
                            user.setUserId(jo_inside.getString("userId"));
                            user.setAadhaarInfo(jo_inside.getString("aadhaarinfo"));
                            user.setUserInfo(jo_inside.toString());
                            String connectionid = (String) jo_inside.get("userId");
                            System.out.println("USER ID" + connectionid);

                            users.add(user);
                        }
                        // Load-more asks for offset pagination + 6, so after the first page
                        // (pagination 0) it asks for 6; this success moves pagination to 6, so the
                        // next request asks for 12. setLoaded lets the adapter fire its listener
                        // again.
                        if (jsonArray.length() > 0) {
                            pagination = pagination + 6;
                            messageRecyclerViewAdapter.notifyDataSetChanged();
                            messageRecyclerViewAdapter.setLoaded();
                        }
                    }
                } else {
                    // A failed page can be asked for again.
                    messageRecyclerViewAdapter.setLoaded();
                }
            }

            if (requestCode == 2) {

                // A new search result set starts over, discarding earlier search pages and
                // resetting the search offset.
                searchedUsers = new ArrayList<>();
                searchPagination = 0;
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("errors")) {
                        rvUserList.setVisibility(View.GONE);
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (response.has("success")) {
                        JSONArray jsonArray = new JSONArray();
                        if (response.has("connections")) {
                            jsonArray = response.getJSONArray("connections");
                        }
                        if (response.has("results")) {
                            jsonArray = response.getJSONArray("results");
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo_inside = jsonArray.getJSONObject(i);
                            User user = new User();
                            user.setFirstName(jo_inside.getString("firstName"));
                            user.setMiddleName(jo_inside.getString("middleName"));
                            user.setLastName(jo_inside.getString("lastName"));
                            user.setAvatar(jo_inside.getString("avatar"));
                            user.setUserId(jo_inside.getString("userId"));
                            user.setAadhaarInfo(jo_inside.getString("aadhaarinfo"));
                            user.setUserInfo(jo_inside.toString());

                            // Entries without last_msg_flag, or with it false, are left out of the
                            // search results.
                            if (jo_inside.has("last_msg_flag")) {
                                if (jo_inside.getBoolean("last_msg_flag")) {
                                    searchedUsers.add(user);
                                }
                            }

                        }
                        // Shown only if a query is still active when the response is handled.
                        if (!queryText.isEmpty()) {
                            recyclerViewSetUp(searchedUsers, searchPagination, queryText);
                        }
                    } else {
                        // Not-found appears only while a search is active and nothing matched,
                        // leaving the unfiltered view alone otherwise.
                        if (searchedUsers.size() == 0 && !queryText.isEmpty()) {
                            rvUserList.setVisibility(View.GONE);
                            llNotFound.setVisibility(View.VISIBLE);

                        }
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {

                    if (searchedUsers.size() == 0 && !queryText.isEmpty()) {
                        rvUserList.setVisibility(View.GONE);
                        llNotFound.setVisibility(View.VISIBLE);

                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {

                    if (searchedUsers.size() == 0 && !queryText.isEmpty()) {
                        llNotFound.setVisibility(View.VISIBLE);
                        rvUserList.setVisibility(View.GONE);
                    }
                }
            } else if (requestCode == 3) {
                // Removes the null placeholder that onLoadMore appended to searchedUsers.
                searchedUsers.remove(searchedUsers.size() - 1);
                messageRecyclerViewAdapter.notifyItemRemoved(searchedUsers.size());

                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("success")) {
                        JSONArray jsonArray = new JSONArray();
                        if (response.has("connections")) {
                            jsonArray = response.getJSONArray("connections");
                        }
                        if (response.has("results")) {
                            jsonArray = response.getJSONArray("results");
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo_inside = jsonArray.getJSONObject(i);
                            User user = new User();
                            user.setFirstName(jo_inside.getString("firstName"));
                            user.setMiddleName(jo_inside.getString("middleName"));
                            user.setLastName(jo_inside.getString("lastName"));
                            user.setAvatar(jo_inside.getString("avatar"));
                            user.setUserId(jo_inside.getString("userId"));
                            user.setAadhaarInfo(jo_inside.getString("aadhaarinfo"));
                            user.setUserInfo(jo_inside.toString());
                            if (jo_inside.has("last_msg_flag")) {
                                if (jo_inside.getBoolean("last_msg_flag")) {
                                    searchedUsers.add(user);

                                }
                            }

                        }
                        // Advances by 6 whenever the server page had entries, even if the
                        // last_msg_flag filter kept none of them, so the offset follows the
                        // server's pages.
                        if (jsonArray.length() > 0 && !queryText.isEmpty()) {
                            searchPagination = searchPagination + 6;
                            messageRecyclerViewAdapter.notifyDataSetChanged();
                            messageRecyclerViewAdapter.setLoaded();
                        }
                    }
                } else {
                    // A failed page can be asked for again.
                    messageRecyclerViewAdapter.setLoaded();
                }
            }
        } catch (Exception e) {
            llNotFound.setVisibility(View.VISIBLE);
            rvUserList.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Installs a new layout manager and adapter over the given list and wires load-more to it. The
     * listener captures the list and searchText, but it reads the pagination and searchPagination
     * fields when it fires, so later pages use up-to-date offsets.
     */
    public void recyclerViewSetUp(final List<User> users, final int pagination, final String searchText) {
        try {
            // With an empty list, the loading and not-found views keep whatever visibility the
            // caller set.
            if (users.size() > 0) {
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.GONE);
                rvUserList.setVisibility(View.VISIBLE);
            }
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvUserList.setLayoutManager(linearLayoutManager);
            messageRecyclerViewAdapter = new MessageRecyclerViewAdapter(rvUserList, MessageActivity.this, users);
            rvUserList.setAdapter(messageRecyclerViewAdapter);

            // When launched with a videos extra, the adapter works in video-share mode and videoId
            // holds the id to share.
            if (getIntent().hasExtra("videos")) {
                messageRecyclerViewAdapter.setVideoShare(true);
                videoId = getIntent().getStringExtra("videoid");
            }


            messageRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Load-more runs only when the list holds at least 6 rows, so a short first
                    // page never triggers a request.
                    if (users.size() >= 6) {
                        // Posted so the null footer is inserted after the current callback
                        // returns; the code-1 or code-3 response removes it again.
                        rvUserList.post(new Runnable() {
                            public void run() {
                                users.add(null);
                                messageRecyclerViewAdapter.notifyItemInserted(users.size() - 1);
                            }
                        });

                        // The search text captured at setup picks the request: with pagination at
                        // 6, the unfiltered request asks for offset 12 with code
                        // MESSAGES_LIST_UPDATE.
                        if (searchText.isEmpty()) {
                            API.sendRequestToServerGET(MessageActivity.this, API.MESSAGES_LIST + SharedPreferencesMethod.getUserId(MessageActivity.this) + "/" + searchText + "/" + "/?offset=" + (MessageActivity.this.pagination + 6), API.MESSAGES_LIST_UPDATE);

                        } else {
                            API.sendRequestToServerGET(MessageActivity.this, API.MESSAGES_LIST + SharedPreferencesMethod.getUserId(MessageActivity.this) + "/" + Uri.encode(searchText) + "/" + "/?offset=" + (searchPagination + 6), API.MESSAGES_LIST_SEARCH_UPDATE);
                        }
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Tapping the search item opens the overlay, then simulates a tap on its field.
        searchItem = menu.findItem(R.id.search);
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mSearchView.display();
                openKeyboard();
                return true;
            }
        });

        // Re-displays the overlay when the menu is rebuilt while searchActive is set.
        if (searchActive) {
            mSearchView.display();
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sends a synthetic down touch and then an up touch at point 0,0 to the search field 200 ms
     * later, as if the user had tapped it; each event uses the current uptime for both its times.
     */
    private void openKeyboard() {

        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                mSearchView.getSearchView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                mSearchView.getSearchView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 200);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSearch(String query) {
        Log.e("onSearch", "onSearch " + users.size());

        try {

            if (query.isEmpty()) {
                if (!queryText.isEmpty()) {
                    recyclerViewSetUp(users, pagination,query);
                }
            } else {
                // With an empty list, load-more cannot fire, since it needs at least 6 rows, until
                // the search response installs the real list.
                recyclerViewSetUp(new ArrayList<User>(), 0 , queryText);
                llLoading.setVisibility(View.VISIBLE);
                llNotFound.setVisibility(View.GONE);
                setView(query);
            }
            queryText = query;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void error(String localizedMessage) {

    }

    @Override
    public void searchViewOpened() {
        Log.e("searchViewOpened", "searchViewOpened " + searchActive);

    }

    @Override
    public void searchViewClosed() {
        Log.e("searchViewClosed", "searchViewClosed");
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
    public void onClick(View v) {

        // The floating button opens ConnectionsMessageActivity.
        if (v.getId() == R.id.fab) {
            startActivity(new Intent(MessageActivity.this, ConnectionsMessageActivity.class));
        }

    }

    /**
     * Reorders both lists when an UPDATE_CHAT broadcast carries a User under USER. The user's
     * existing row, matched case-insensitively on userId, is removed from each list and put back
     * at the top when its stored JSON has last_msg_flag true. Adapter notifications are sent only
     * for the list on screen, chosen by queryText.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                User user = intent.getParcelableExtra("USER");

                // A broadcast without USER leaves user null, so this call throws a
                // NullPointerException that the catch below swallows.
                Log.e("TAG", "" + user.getUserInfo());

                if (users.size() > 0) {
                    for (int i = 0; i < users.size(); i++) {
                        if (users.get(i).getUserId().equalsIgnoreCase(user.getUserId())) {
                            users.remove(i);
                            if (queryText.isEmpty()) {
                                messageRecyclerViewAdapter.notifyItemRemoved(i);
                                messageRecyclerViewAdapter.notifyItemRangeChanged(0, users.size());
                            }
                            // Only the first match is removed.
                            break;
                        }
                    }

                    // Example: a user at position 3 whose update has last_msg_flag true is removed
                    // from 3 and inserted at 0; with the flag false or absent it stays removed.
                    JSONObject jsonObject = new JSONObject(user.getUserInfo());
                    if (jsonObject.has("last_msg_flag")) {
                        if (jsonObject.getBoolean("last_msg_flag")) {
                            users.add(0, user);
                            if (queryText.isEmpty()) {
                                messageRecyclerViewAdapter.notifyItemInserted(0);
                            }

                        }
                    }

                } else {
                    // An empty list takes the user without checking last_msg_flag, and gets a
                    // fresh adapter when no search is active.
                    users.add(user);
                    if (queryText.isEmpty()) {
                        recyclerViewSetUp(users, pagination , queryText);
                    }

                }

                if (searchedUsers.size() > 0) {
                    for (int i = 0; i < searchedUsers.size(); i++) {
                        if (searchedUsers.get(i).getUserId().equalsIgnoreCase(user.getUserId())) {
                            searchedUsers.remove(i);
                            if (!queryText.isEmpty()) {
                                messageRecyclerViewAdapter.notifyItemRemoved(i);
                                messageRecyclerViewAdapter.notifyItemRangeChanged(0, searchedUsers.size());
                            }
                            break;
                        }
                    }

                    JSONObject jsonObject = new JSONObject(user.getUserInfo());
                    if (jsonObject.has("last_msg_flag")) {
                        if (jsonObject.getBoolean("last_msg_flag")) {
                            // getJSONObject throws when last_msg_info is absent; the catch below
                            // swallows it and the rest of the update is skipped.
                            JSONObject msgInfo = jsonObject.getJSONObject("last_msg_info");
                            // Only keep users whose last message has a date
                            if (!msgInfo.getString("messagedAT").trim().isEmpty()) {
                                searchedUsers.add(0, user);
                                if (!queryText.isEmpty()) {
                                    messageRecyclerViewAdapter.notifyItemInserted(0);
                                }
                            }
                        }
                    }

                } else {
                    // As with users, an empty search list takes the user without any check.
                    searchedUsers.add(user);
                    if (!queryText.isEmpty()) {
                            recyclerViewSetUp(searchedUsers, pagination , queryText);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Set from the videoid extra in recyclerViewSetUp; empty when no video is being shared.
     */
    public String videoId = "";

    @Override
    protected void onDestroy() {
        // Nulled after unregistering, so the check above skips it if it is reached again.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // The overlay lives in the window manager, not in the activity layout, so it has to be
        // removed here explicitly.
        if (mSearchViewAdded && mWindowManager != null) {
            mWindowManager.removeViewImmediate(mSearchView);
            mSearchViewAdded = false;
        }
        super.onDestroy();
    }
}
