/*
 * Searches users by name. Every change to the query, submit or click on the search icon calls
 * performSearch, which empties the list, resets the offset to 0 and sends a GET tagged
 * API.SEARCH_USERS. onResume resends that first page for the trimmed query. getResponse treats
 * index 0 as a first page, which rebuilds users and the adapter and installs a load-more listener
 * that requests offset pagination + 10. It treats index 1 as a further page, which removes the
 * trailing null loading row, appends users and advances pagination by 10. searchUrl ties
 * first-page replies to the newest query, and an "UPDATE_USER" broadcast swaps a changed user into
 * users in place.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Adapter.UserRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    @BindView(R.id.searchview)
    SearchView searchview;
    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;

    /**
     * Adapter built by the last first-page reply; load-more, page replies and the broadcast
     * receiver all notify it. performSearch and onResume put fresh empty adapters on the list
     * without replacing this field.
     */
    UserRecyclerViewAdapter userRecyclerViewAdapter;
    Activity context;

    /**
     * Offset of the last page appended. A load asks for pagination + 10, and only a successful
     * page reply adds the 10. After the first page (0) the next request is offset 10, and after
     * that reply it is 20. Each new search resets it to 0.
     */
    int pagination = 0;

    /**
     * Backs userRecyclerViewAdapter and stays null until the first reply that carries results.
     * While a page is loading, its last element is null, and index 1 replies check for that.
     */
    List<User> users;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Keeps the Home_page_search event to one log per activity instance.
     */
    private boolean logged;
    /**
     * URL of the latest first-page request, or null while the box is empty. A first-page reply
     * sent for any other URL belongs to an older query and is ignored.
     */
    private String searchUrl;
    /**
     * ButterKnife.bind must run first because init, initToolbar and searchViewSetUp all use the
     * bound views. The receiver is registered as not exported, so it takes no broadcasts from
     * other apps, and onDestroy unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        init();
        initToolbar();
        searchViewSetUp();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_USER");
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void init() {
        context = this;
    }

    private void searchViewSetUp() {
        // Both callbacks return false, which leaves the SearchView's own handling in place. A
        // request goes out on every keystroke, so getResponse filters stale replies by searchUrl.
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                performSearch(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                performSearch(s);
                return false;
            }
        });

        disableSearchViewActionMode(searchview);

        searchview.setOnSearchClickListener(view -> performSearch(searchview.getQuery().toString()));
    }

    /**
     * Starts a new search from offset 0. The list gets an empty adapter at once, so old results
     * vanish while the request is out. The query is not trimmed here, unlike in onResume: for the
     * text "a b" the URL is SEARCH_USERS + "/a%20b/0/?userid=" + the stored user id.
     */
    private void performSearch(String s) {
        try {
            pagination = 0;

            List<User> userList = new ArrayList<>();
            rvUserList.setAdapter(new UserRecyclerViewAdapter(rvUserList, SearchActivity.this, userList));
            // Cleared before the empty check, so an empty box leaves no URL to match and any
            // first-page reply still in flight is dropped.
            searchUrl = null;
            if (!s.isEmpty()) {
                String url = API.SEARCH_USERS + "/" + Uri.encode(s) + "/" + pagination + "/?userid=" + SharedPreferencesMethod.getUserId(SearchActivity.this);
                searchUrl = url;
                API.sendRequestToServerGET(context, url, API.SEARCH_USERS);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Also runs right after onCreate, so this is where the vertical layout manager is first set.
     * Coming back to the screen clears the list and resends the first page for the trimmed query;
     * nothing is sent when the box is blank.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvUserList.setLayoutManager(linearLayoutManager);
            List<User> userList = new ArrayList<>();
            rvUserList.setAdapter(new UserRecyclerViewAdapter(rvUserList, SearchActivity.this, userList));
            if(!searchview.getQuery().toString().trim().isEmpty()){
                pagination=0;
                String url = API.SEARCH_USERS + "/" + Uri.encode(searchview.getQuery().toString().trim()) + "/" + pagination+"/?userid="+SharedPreferencesMethod.getUserId(SearchActivity.this);
                searchUrl = url;
                API.sendRequestToServerGET(context, url, API.SEARCH_USERS);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Blocks the text-selection toolbar in the search box: the callback's onCreateActionMode
     * returns false, which cancels the action mode. The EditText is found through the SearchView's
     * search_src_text id.
     */
    private void disableSearchViewActionMode(SearchView searchView) {

        if (Build.VERSION.SDK_INT >= 11) {
            EditText searchText = (EditText) searchView.findViewById(R.id.search_src_text);
            searchText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                            return false;

                        }
                        public void onDestroyActionMode(ActionMode mode) {

                        }

                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            return false;
                        }

                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            return false;
                        }
                    });

        }

    }

    /**
     * Handles server replies for this screen. Any failure, including a missing key, throws into
     * the catch and is only printed.
     */
    public void getResponse(JSONObject response, int index) {
        try{
            Log.e("response",response.toString());
            // Only first pages are matched by URL. Typing "a" then "ab" sends two requests, and
            // searchUrl holds the "ab" URL, so a late reply whose RP_URL is the "a" URL returns
            // here.
            if (index == 0 && !response.getString("RP_URL").equals(searchUrl)) return;
            if (index == 0 && response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {

                if (response.has("errors")) {
                    Snackbar.make(rvUserList, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                } else if (response.has("success")) {
                    if (!logged) {
                        Utils.logEvent("Home_page_search", new Bundle(), this);
                        logged = true;
                    }
                    if (response.has("results")) {
                        // A fresh list per reply. getString throws if an entry lacks any listed
                        // key, so one incomplete entry aborts the whole reply before the adapter
                        // is replaced.
                        users = new ArrayList<>();

                        for (int i = 0; i < response.getJSONArray("results").length(); i++) {

                            JSONObject object = response.getJSONArray("results").getJSONObject(i);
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

                        // A new layout manager and adapter per first page put the list back at the
                        // top.
                        linearLayoutManager = new LinearLayoutManager(this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvUserList.setLayoutManager(linearLayoutManager);
                        userRecyclerViewAdapter=new UserRecyclerViewAdapter(rvUserList, SearchActivity.this, users);
                        rvUserList.setAdapter(userRecyclerViewAdapter);

                        userRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Loads more only when users holds at least 10 elements, a pending
                                // null row included.
                                if(users.size()>=10) {
                                    Log.e("inside", "inside");
                                    // The null row is added in a posted Runnable, so the insert
                                    // runs after the current callback returns. Index 1 replies
                                    // look for this row.
                                    rvUserList.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            users.add(null);
                                            userRecyclerViewAdapter.notifyItemInserted(users.size() - 1);
                                        }
                                    });
                                    // The query is read again from the search box. This URL is not
                                    // stored in searchUrl, so page replies are matched by the
                                    // trailing null row rather than by URL.
                                    String url = API.SEARCH_USERS + "/" + Uri.encode(searchview.getQuery().toString().trim()) + "/" + (pagination + 10)+"/?userid="+SharedPreferencesMethod.getUserId(SearchActivity.this);

                                    API.sendRequestToServerGET(context, url, API.SEARCH_USERS_UPDATE);
                                }
                            }
                        });
                    }
                } else {
                    Snackbar.make(rvUserList, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                }
            }

            if(index == 1) {
                // Drops the null loading row added in onLoadMore. If the last element is not
                // that row, the response belongs to an earlier list and is ignored.
                if (users.isEmpty() || users.get(users.size() - 1) != null) {
                    return;
                }
                // After removal, the size equals the old index of the null row. With ten users
                // plus the row, the size drops from 11 to 10 and item 10 is reported removed.
                users.remove(users.size()-1);
                userRecyclerViewAdapter.notifyItemRemoved(users.size());

                // setLoaded is called only after results are appended here, or below when
                // RP_MESSAGE is not ALL_OKAY.
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {

                    if (response.has("errors")) {
                    } else if (response.has("success")) {

                        if (response.has("results")) {

                            for (int i = 0; i < response.getJSONArray("results").length(); i++) {

                                JSONObject object = response.getJSONArray("results").getJSONObject(i);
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
                            // The offset moves by 10 whatever the number of results: 0 becomes 10,
                            // and the next load asks for 20.
                            pagination=pagination+10;
                            userRecyclerViewAdapter.notifyDataSetChanged();
                            userRecyclerViewAdapter.setLoaded();
                        }
                    }
                } else {
                    // A failed page can be asked for again.
                    userRecyclerViewAdapter.setLoaded();
                }
            }



        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Nulling the field after unregistering keeps a later call from unregistering it again.
        if(receiver !=null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * Replaces, at the same position, the first user whose id matches the USER extra, and
     * refreshes only that row. Before any results arrive, users is null and the loop throws into
     * the outer catch. An id not in the list changes nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                Log.e("test","test");
                User user_new = intent.getParcelableExtra("USER");
                for(int i=0;i<users.size();i++){
                    User user = users.get(i);
                    if(user_new.getUserId().equals(user.getUserId())){
                        try {
                            users.remove(i);
                            users.add(i,user_new);
                            userRecyclerViewAdapter.notifyItemChanged(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };
}
