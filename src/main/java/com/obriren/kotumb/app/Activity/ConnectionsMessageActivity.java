/*
 * Shows the signed-in user's connections in a paged list and lets a search overlay swap that list
 * for server search results. onCreate binds the views, adds the search view to the window and
 * calls setView, which sends the first GET for offset 0. Replies come into getResponse with a
 * method code. Codes 0 and 1 build and extend the browsing list held in users and pagination.
 * Codes 2 and 3 do the same for searchedUsers and searchPagination. queryText decides which of the
 * two lists recyclerViewSetUp shows, and the adapter's load-more callback asks for the next page
 * of six.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Context;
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
 * Acts as the search view's action and result listener and as a click listener, so the search
 * overlay calls straight back into onSearch and onCancelSearch.
 */
public class ConnectionsMessageActivity extends AppCompatActivity implements onSimpleSearchActionsListener, onSearchListener,View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.header)
    TextView header;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.tvNouser)
    TextView tvNouser;

    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;

    @BindView(R.id.llLoading)
    LinearLayout llLoading;

    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;

    MessageRecyclerViewAdapter messageRecyclerViewAdapter;
    /**
     * Replaced on every recyclerViewSetUp call, together with the adapter.
     */
    private LinearLayoutManager linearLayoutManager;

    /**
     * Browsing list, without a search term; rebuilt by code 0 and extended by code 1.
     */
    List<User> users = new ArrayList<>();
    /**
     * Search-result list; emptied at the start of each code 2 reply and extended by code 3.
     */
    List<User> searchedUsers = new ArrayList<>();

    /**
     * Offset of the last browsing page that was added; code 1 raises it by 6 only when the page
     * had rows.
     */
    int pagination = 0;
    /**
     * The same offset for search pages; reset to 0 by each code 2 reply.
     */
    int searchPagination = 0;

    private WindowManager mWindowManager;
    private MaterialSearchView mSearchView;
    /**
     * Keeps the search view from being added to the window manager twice, and tells onDestroy
     * whether there is anything to remove.
     */
    private boolean mSearchViewAdded = false;
    private MenuItem searchItem;
    private boolean searchActive = false;
    /**
     * Current search term; empty means browsing mode, and the response handlers check it before
     * they redraw the list.
     */
    private String queryText = "";
    String userStatus="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        initToolbar();
        setClickListener();
        // queryText is still empty here, so this requests the first unfiltered page.
        setView(queryText);

    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.connections_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The search overlay is not part of the layout. It is added straight to the window manager
        // as its own window.
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mSearchView = new MaterialSearchView(this);
        mSearchView.setOnSearchListener(this);
        mSearchView.setSearchResultsListener(this);
        mSearchView.setHintText(getResources().getString(R.string.invitations_search));
        if (mToolbar != null) {
            // Posted to the toolbar's queue so addView runs after onCreate has finished, and the
            // guard keeps it from running again.
            mToolbar.post(new Runnable() {
                @Override
                public void run() {
                    if (!mSearchViewAdded && mWindowManager != null) {
                        mWindowManager.addView(mSearchView, MaterialSearchView.getSearchViewLayoutParams(ConnectionsMessageActivity.this));
                        mSearchViewAdded = true;
                    }
                }
            });
        }

        // The floating button is hidden on this screen, even though setClickListener still
        // registers a listener for it.
        fab.hide();
    }

    private void setClickListener() {
        fab.setOnClickListener(this);
    }


    /**
     * Sends the first page (offset 0) for either browsing or a search term. The request tag chosen
     * here decides which getResponse branch handles the reply. With no connection it shows a
     * snackbar and sends nothing.
     */
    private void setView(String searchTerm) {

        try {
            if (!(Utility.isConnectingToInternet(this))) {
                Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                return;
            }
            // An empty term gives a path with an empty segment, for example
            // ".../id/id//?offset=0", and the plain connections tag.
            if(searchTerm.isEmpty()) {
                API.sendRequestToServerGET(ConnectionsMessageActivity.this, API.CONNECTECTIONS + SharedPreferencesMethod.getUserId(this) + "/" + SharedPreferencesMethod.getUserId(this) + "/" + searchTerm + "/?offset=" + 0, API.CONNECTECTIONS);
            }
            else
            {
                // A non-empty term is percent-encoded so spaces or slashes can't break the path,
                // for example "a b" becomes "a%20b", and it is sent with the search tag.
                API.sendRequestToServerGET(ConnectionsMessageActivity.this, API.CONNECTECTIONS + SharedPreferencesMethod.getUserId(this) + "/" + SharedPreferencesMethod.getUserId(this) + "/" + Uri.encode(searchTerm) + "/?offset=" + 0, API.CONNECTECTIONS_SEARCH);
                System.out.println("Search URL 1     "+ API.CONNECTECTIONS + SharedPreferencesMethod.getUserId(this) + "/" + SharedPreferencesMethod.getUserId(this) + "/" + searchTerm + "/?offset=" + 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles each server reply by method code. Code 0 replaces the browsing list, 1 appends a
     * browsing page, 2 replaces the search results and 3 appends a search page. Any parse failure
     * falls into the catch, which shows the not-found view.
     */
    public void getResponse(JSONObject result, int methodName) {
        // Both status views are hidden first, so each branch below only has to turn on the one it
        // needs.
        llLoading.setVisibility(View.GONE);
        llNotFound.setVisibility(View.GONE);
        String RP_MESSAGE;
        Log.e("response", "" + result);
        try {

            if (methodName == 0) {

                RP_MESSAGE = result.getString("RP_MESSAGE");
                if (RP_MESSAGE.equalsIgnoreCase("ALL_OKAY")) {

                    // Even with an ALL_OKAY status, an "errors" key is treated as no results.
                    if (result.has("errors")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (result.has("success")) {


                        // Rows can come under "connections" or "results". If both are present,
                        // "results" wins because it is read last. If neither is present, the array
                        // stays empty.
                        JSONArray jsonArray = new JSONArray();
                        if (result.has("connections")) {
                            jsonArray = result.getJSONArray("connections");
                        }
                        if (result.has("results")) {
                            jsonArray = result.getJSONArray("results");
                        }
                        // A new list object, so the adapter built from the old list is only
                        // updated through the recyclerViewSetUp call below.
                        users = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject usersJson = jsonArray.getJSONObject(i);
                            User user = new User();

                            // getString throws when a key is missing, so one incomplete row aborts
                            // the whole reply and the catch shows the not-found view.
                            user.setFirstName(usersJson.getString("firstName"));
                            user.setMiddleName(usersJson.getString("middleName"));
                            user.setLastName(usersJson.getString("lastName"));
                            user.setAvatar(usersJson.getString("avatar"));
                            user.setUserId(usersJson.getString("userId"));
                            user.setAadhaarInfo(usersJson.getString("aadhaarinfo"));
                            user.setProfileSummary(usersJson.getString("profileSummary"));
                            // The whole row JSON is kept on the user, next to the parsed fields.
                            user.setUserInfo(usersJson.toString());

                            // Of the four codes, only code 0 reads the nested "userInfo" block for
                            // blocked state and role.
                            if(usersJson.has("userInfo"))
                            {
                                JSONObject userInfoObj = usersJson.getJSONObject("userInfo");
                                user.setIsBlocked(userInfoObj.getString("isBlocked"));
                                user.setRole(userInfoObj.getString("role"));
                            }
                            users.add(user);
                        }

                        // If a search started while this reply was on its way, the browsing list
                        // is stored but not drawn.
                        if (queryText.isEmpty())
                            recyclerViewSetUp(users, pagination,queryText);

                    } else {
                        rvUserList.setVisibility(View.GONE);
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else if (RP_MESSAGE.equalsIgnoreCase("ERROR")) {
                    rvUserList.setVisibility(View.GONE);
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (RP_MESSAGE.equalsIgnoreCase("NO NETWORK")) {
                    llNotFound.setVisibility(View.VISIBLE);
                }
            } else if (methodName == 1)
            {


                // Removes the null placeholder row that the load-more callback appended, before
                // any status check. This also runs when the reply reports an error.
                users.remove(users.size() - 1);
                messageRecyclerViewAdapter.notifyItemRemoved(users.size());
                RP_MESSAGE = result.getString("RP_MESSAGE");
                if (RP_MESSAGE.equalsIgnoreCase("ALL_OKAY")) {

                    if (result.has("success")) {

                        JSONArray jsonArray = new JSONArray();
                        if (result.has("connections")) {
                            jsonArray = result.getJSONArray("connections");
                        }
                        if (result.has("results")) {
                            jsonArray = result.getJSONArray("results");
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject usersJson = jsonArray.getJSONObject(i);
                            User user = new User();

                            user.setFirstName(usersJson.getString("firstName"));
                            user.setMiddleName(usersJson.getString("middleName"));
                            user.setLastName(usersJson.getString("lastName"));
                            user.setAvatar(usersJson.getString("avatar"));
                            user.setUserId(usersJson.getString("userId"));
                            user.setAadhaarInfo(usersJson.getString("aadhaarinfo"));
                            user.setProfileSummary(usersJson.getString("profileSummary"));
                            user.setUserInfo(usersJson.toString());
                            users.add(user);
                        }

                        // An empty page leaves pagination as it is and skips setLoaded, so the
                        // adapter is not told that loading has finished.
                        if (jsonArray.length() > 0) {
                            pagination = pagination + 6;
                            Log.e("TAG", "TEST" + pagination);
                            System.out.println("Paginationas   " + pagination);
                            messageRecyclerViewAdapter.notifyDataSetChanged();
                            messageRecyclerViewAdapter.setLoaded();
                        }
                    }
                }

            }

            if (methodName == 2) {

                // The search results are cleared and the offset reset before the status is read,
                // so every code 2 reply starts a new result set.
                searchedUsers = new ArrayList<>();
                searchPagination = 0;
                RP_MESSAGE = result.getString("RP_MESSAGE");
                if (RP_MESSAGE.equalsIgnoreCase("ALL_OKAY")) {

                    if (result.has("errors")) {

                        rvUserList.setVisibility(View.GONE);
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (result.has("success")) {

                        JSONArray jsonArray = new JSONArray();
                        if (result.has("connections")) {
                            jsonArray = result.getJSONArray("connections");
                        }
                        if (result.has("results")) {
                            jsonArray = result.getJSONArray("results");
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject usersJson = jsonArray.getJSONObject(i);
                            User user = new User();

                            user.setFirstName(usersJson.getString("firstName"));
                            user.setMiddleName(usersJson.getString("middleName"));
                            user.setLastName(usersJson.getString("lastName"));
                            user.setAvatar(usersJson.getString("avatar"));
                            user.setUserId(usersJson.getString("userId"));
                            user.setAadhaarInfo(usersJson.getString("aadhaarinfo"));
                            user.setProfileSummary(usersJson.getString("profileSummary"));
                            user.setUserInfo(usersJson.toString());
                            searchedUsers.add(user);
                        }

                        // The results are drawn only while a term is still set, so a search that
                        // was cancelled does not replace the browsing list.
                        if(!queryText.isEmpty())
                            recyclerViewSetUp(searchedUsers, searchPagination,queryText);

                    } else {
                        // searchedUsers was just emptied above, so here this only checks whether a
                        // term is still set.
                        if (searchedUsers.size() == 0 && !queryText.isEmpty()) {

                            rvUserList.setVisibility(View.GONE);
                        }

                            llNotFound.setVisibility(View.VISIBLE);

                    }
                } else if (RP_MESSAGE.equalsIgnoreCase("ERROR")) {
                    if (searchedUsers.size() == 0 && !queryText.isEmpty()) {
                        rvUserList.setVisibility(View.GONE);
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else if (RP_MESSAGE.equalsIgnoreCase("NO NETWORK")) {

                    if (searchedUsers.size() == 0 && !queryText.isEmpty()) {
                        llNotFound.setVisibility(View.VISIBLE);
                        rvUserList.setVisibility(View.GONE);
                    }
                }


            } else if (methodName == 3) {

                // Removes the search list's trailing null placeholder, in the same way as code 1.
                searchedUsers.remove(searchedUsers.size() - 1);
                messageRecyclerViewAdapter.notifyItemRemoved(searchedUsers.size());
                RP_MESSAGE = result.getString("RP_MESSAGE");
                if (RP_MESSAGE.equalsIgnoreCase("ALL_OKAY")) {

                    if (result.has("success")) {

                        JSONArray jsonArray = new JSONArray();
                        if (result.has("connections")) {
                            jsonArray = result.getJSONArray("connections");
                        }
                        if (result.has("results")) {
                            jsonArray = result.getJSONArray("results");
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject usersJson = jsonArray.getJSONObject(i);
                            User user = new User();

                            user.setFirstName(usersJson.getString("firstName"));
                            user.setMiddleName(usersJson.getString("middleName"));
                            user.setLastName(usersJson.getString("lastName"));
                            user.setAvatar(usersJson.getString("avatar"));
                            user.setUserId(usersJson.getString("userId"));
                            user.setAadhaarInfo(usersJson.getString("aadhaarinfo"));
                            user.setProfileSummary(usersJson.getString("profileSummary"));
                            user.setUserInfo(usersJson.toString());
                            searchedUsers.add(user);
                        }

                        // Both a non-empty page and an active term are needed before the offset
                        // advances by 6 and the adapter is refreshed.
                        if (jsonArray.length() > 0 && !queryText.isEmpty()) {
                            searchPagination = searchPagination + 6;

                            messageRecyclerViewAdapter.notifyDataSetChanged();
                            messageRecyclerViewAdapter.setLoaded();
                        }

                    }

                }
            }

        } catch (Exception e) {
            // Covers missing keys, non-array values and a missing placeholder (index -1 on an
            // empty list) alike.
            llNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
        }
    }

    /**
     * Builds a new layout manager and adapter for the given list, then installs a load-more
     * callback. The callback appends a null placeholder row and requests the next page of the
     * browsing or search list. The branch depends on the queryText parameter, which hides the
     * field of the same name, so it is fixed when this method is called.
     */
    public void recyclerViewSetUp(List<User> userList, int pagination,String queryText) {
        // For an empty list the status views keep their current state, so a loading or not-found
        // view stays on screen.
        if (userList.size() > 0) {
            llLoading.setVisibility(View.GONE);
            llNotFound.setVisibility(View.GONE);
            rvUserList.setVisibility(View.VISIBLE);
        }

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvUserList.setLayoutManager(linearLayoutManager);
        messageRecyclerViewAdapter = new MessageRecyclerViewAdapter(rvUserList, this, userList);
        messageRecyclerViewAdapter.setConnections(true);
        // The adapter is switched to share-resume mode when the activity was opened with that
        // extra.
        if (getIntent().hasExtra("SHARERESUME")) {
            messageRecyclerViewAdapter.setFromShareResume(true);
        }
        rvUserList.setAdapter(messageRecyclerViewAdapter);

        // The adapter calls this near the end of the list. The reply handler for code 1 or 3 later
        // removes the placeholder and calls setLoaded.
        messageRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A list shorter than one page of six can't have more rows, so no request is sent.
                if (userList.size() >= 6) {
                    // The placeholder is added through post because RecyclerView does not allow
                    // adapter changes from inside a scroll callback.
                    rvUserList.post(new Runnable() {
                        @Override
                        public void run() {

                            userList.add(null);
                            messageRecyclerViewAdapter.notifyItemInserted(userList.size() - 1);
                        }
                    });
                    // Browsing uses the field pagination and the update tag. For example, after
                    // the first page (pagination 0) it asks for offset 6, and after that reply is
                    // handled (pagination 6) it asks for offset 12.
                    if (queryText.isEmpty()) {
                        String urlData = API.CONNECTECTIONS + SharedPreferencesMethod.getUserId(ConnectionsMessageActivity.this) + "/" + SharedPreferencesMethod.getUserId(ConnectionsMessageActivity.this) + "/" + queryText + "//?offset=" + (searchPagination + 6);
                        System.out.println("Search URL    " + urlData);
                        Log.e("inside if", "insode if " + (ConnectionsMessageActivity.this.pagination + 6));
                        API.sendRequestToServerGET(ConnectionsMessageActivity.this, API.CONNECTECTIONS + SharedPreferencesMethod.getUserId(ConnectionsMessageActivity.this) + "/" + SharedPreferencesMethod.getUserId(ConnectionsMessageActivity.this) + "/" + queryText + "//?offset=" + (ConnectionsMessageActivity.this.pagination + 6), API.CONNECTECTIONS_UPDATE);
                    } else

                    {

                        Log.e("inside else", "insode else " + (searchPagination + 6));
                        // Search mode encodes the term and pages with searchPagination, so the two
                        // lists keep separate offsets.
                        API.sendRequestToServerGET(ConnectionsMessageActivity.this, API.CONNECTECTIONS + SharedPreferencesMethod.getUserId(ConnectionsMessageActivity.this) + "/" + SharedPreferencesMethod.getUserId(ConnectionsMessageActivity.this) + "/" + Uri.encode(queryText) + "//?offset=" + (searchPagination + 6), API.CONNECTECTIONS_SEARCH_UPDATE);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchItem = menu.findItem(R.id.search);
        // A tap on the search icon opens the overlay and then focuses its text field.
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                mSearchView.display();
                openKeyboard();
                return true;
            }
        });
        // When the menu is rebuilt, the overlay is shown again if a search was marked active.
        if (searchActive) {
            mSearchView.display();
        }

        return true;
    }

    /**
     * After 200 ms, long enough for display() to show the overlay, it sends a fake touch down and
     * up at (0,0) to the search field so it takes focus as if tapped.
     */
    private void openKeyboard() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchView.getSearchView().dispatchTouchEvent(
                        MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN, 0, 0, 0)
                );
                mSearchView.getSearchView().dispatchTouchEvent(
                        MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_UP, 0, 0, 0)
                );
            }
        }, 200);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScroll() {
    }

    @Override
    public void error(String localizedMessage) {

    }

    @Override
    public void onSearch(String query) {
        Log.e("onSearch", "onSearch " + users.size());


        try {
            // An empty query restores the browsing list only if a search was under way; otherwise
            // nothing changes. A non-empty query empties the list, shows the loading view and
            // requests the first search page.
            if (query.isEmpty()) {

                // queryText still holds the previous term here, because it is updated only after
                // this branch.
                if (!queryText.isEmpty())
                    recyclerViewSetUp(users, pagination,query);


            } else {

                // An empty adapter is installed first so old rows vanish while the search request
                // runs.
                recyclerViewSetUp(new ArrayList<>(), 0,queryText);
                llLoading.setVisibility(View.VISIBLE);
                llNotFound.setVisibility(View.GONE);
                setView(query);
            }
            // Updated last, so the checks above see the previous term. From here on, the response
            // branches use the new term to decide whether to draw.
            queryText = query;



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClicked(String item) {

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
        // Only hides the overlay. queryText and the list shown are left as they are.
        searchActive = false;
        mSearchView.hide();
    }

    @Override
    protected void onDestroy() {
        // The overlay was added to the window manager by hand, so it must be removed before the
        // activity is destroyed; the flag stops a second removal.
        if (mSearchViewAdded && mWindowManager != null) {
            mWindowManager.removeView(mSearchView);
            mSearchViewAdded = false;
        }
        super.onDestroy();
    }
}
