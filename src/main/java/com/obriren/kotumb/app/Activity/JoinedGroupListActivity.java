/*
 * Lists the groups that the user stored in SharedPreferencesMethod has joined, so that the post or
 * job post named in the launching intent can be shared to one of them, with search, paging and
 * live updates. onCreate reads the share target in init, installs the toolbar and a window-level
 * search view, then runs onSearch with an empty query. onSearch and the load-more listener send
 * GET requests whose replies come back through getResponse, which rebuilds the list for a first
 * page or appends to it for a later page. The groups list backs the adapter and is also edited in
 * place by the group broadcast receiver. pagination, queryText, pageRequestPending and
 * stalePageResponses keep page replies in step with the search that asked for them.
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
import com.obriren.kotumb.app.Adapter.GroupListRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.View.DividerItemDecoration;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shahroz.svlibrary.interfaces.onSearchListener;
import com.shahroz.svlibrary.interfaces.onSimpleSearchActionsListener;
import com.shahroz.svlibrary.widgets.MaterialSearchView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as both the search listener and the search-actions listener of mSearchView;
 * onItemClicked, onScroll and error do nothing.
 */
public class JoinedGroupListActivity extends AppCompatActivity implements onSimpleSearchActionsListener, onSearchListener{

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.header) TextView header;
    private MenuItem searchItem;
    private MaterialSearchView mSearchView;
    private WindowManager mWindowManager;
    /**
     * mSearchView is added straight to the window by WindowManager, not to the layout, so this
     * flag records whether that happened; it prevents a second add and tells onDestroy to remove
     * the view.
     */
    private boolean mSearchViewAdded = false;
    /**
     * Offset of the last page loaded. It is 0 after a new search and grows by 10 for each
     * non-empty extra page, while load-more asks for pagination + 10.
     */
    int pagination = 0;
    /**
     * Set by init from the intent; post_type stays null when postType is neither job_post nor
     * group_post.
     */
    String post_type, job_title;
    @BindView(R.id.tvNouser) TextView tvNoGroup;
    @BindView(R.id.rvUserList) RecyclerView rvGroupList;
    @BindView(R.id.llLoading) LinearLayout llLoading;
    @BindView(R.id.llNotFound) LinearLayout llNotFound;
    Post post;
    /**
     * Backing list for the adapter. getResponse replaces this reference with a freshly parsed list
     * on a first page, so the adapter has to be rebuilt whenever the reference changes.
     */
    List<Group> groups = new ArrayList<>();
    GroupListRecyclerViewAdapter groupListRecyclerViewAdapter;
    private LinearLayoutManager linearLayoutManager;
    //ads
    @BindView(R.id.adView) ImageView adView;
    @BindView(R.id.rlAdView) RelativeLayout rlAdView;
    /**
     * Receives ad payloads broadcast under the action ADD_RECEIVED, with the JSON in an extra of
     * the same name.
     */
    private BroadcastReceiver getAd = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            setUpAdImage(intent.getStringExtra("ADD_RECEIVED"));
        }
    };
    /**
     * True while the search view is open, so onCreateOptionsMenu can show the view again when the
     * menu is rebuilt.
     */
    private boolean searchActive = false;
    /**
     * Gates onSearch. It starts true so the first load runs, is set true again when the search
     * view opens, and is set false once the view closes.
     */
    private boolean search = true;
    /**
     * Last query sent by onSearch; load-more requests and searchViewClosed reuse it.
     */
    private String queryText = "";
    /**
     * Marks a load-more request in flight. If a new search starts during it, stalePageResponses
     * counts the page reply that must be dropped when it arrives.
     */
    private boolean pageRequestPending = false;
    private int stalePageResponses = 0;

    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_groups);

        /** binding view with knife(to reduce code)**/
        ButterKnife.bind(this);

        init();

        initToolbar();

        // Initial load with an empty query; it runs because search starts out true.
        onSearch("");

        setBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_RECEIVED");
        // Registered as not exported, so only this app's broadcasts reach the ad receiver;
        // onDestroy unregisters it.
        ContextCompat.registerReceiver(this, getAd, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The banner starts hidden and is shown only when the JSON holds an ad object with a non-empty
     * image. A null payload throws inside the try and is caught, so the ad stays hidden.
     */
    private void setUpAdImage(String json) {
        hideAdView();
        try {
            final JSONObject ad;
            if (!json.isEmpty()) {
                ad = new JSONObject(json);
                if (ad.has("ad")) {
                    if(ad.getJSONObject("ad").has("image") && !ad.getJSONObject("ad").getString("image").isEmpty()) {
                        rlAdView.setVisibility(View.VISIBLE);
                        AQuery androidQuery = new AQuery(this);
                        // The image path is appended to API.imageAdUrl, and R.drawable.default_ad
                        // is the fallback.
                        androidQuery.id(adView).image(API.imageAdUrl+ad.getJSONObject("ad").getString("image"), true, true, 300, R.drawable.default_ad);
                        // A click opens the ad's url in a custom tab; it does nothing when url is
                        // absent or empty.
                        adView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    if(ad.getJSONObject("ad").has("url") && !ad.getJSONObject("ad").getString("url").isEmpty()) {
                                        Utility.prepareCustomTab(JoinedGroupListActivity.this, ad.getJSONObject("ad").getString("url"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void hideAdView() {
        rlAdView.setVisibility(View.GONE);
    }

    /**
     * The postType extra must be present, because it is compared with equalsIgnoreCase here and
     * again each time an adapter is built, and a missing extra throws. job_post carries only a
     * title, group_post carries a Post and its type, and any other value carries just the Post.
     */
    private void init() {
        if(getIntent().getStringExtra("postType").equalsIgnoreCase("job_post")){
            post_type = getIntent().getStringExtra("postType");
            job_title = getIntent().getStringExtra("title");
        } else if(getIntent().getStringExtra("postType").equalsIgnoreCase("group_post")){
            post_type = getIntent().getStringExtra("postType");
            post = (Post) getIntent().getSerializableExtra("post");
        } else {
            post = (Post) getIntent().getSerializableExtra("post");
        }
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.header_main_mygroup_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mWindowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        mSearchView = new MaterialSearchView(this);
        mSearchView.setOnSearchListener(this);
        mSearchView.setSearchResultsListener(this);
        mSearchView.setHintText(getResources().getString(R.string.invitations_search));
        if(mToolbar != null) {
            // The addView is posted to the toolbar so it runs after the toolbar is attached; any
            // failure is only logged.
            mToolbar.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!mSearchViewAdded && mWindowManager != null) {
                            mWindowManager.addView(mSearchView, MaterialSearchView.getSearchViewLayoutParams(JoinedGroupListActivity.this));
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
    public void onItemClicked(String item) {

    }

    @Override
    public void onScroll() {

    }

    @Override
    public void error(String message) {

    }

    @Override
    public void onSearch(String query) {
        Log.e("onSearch", "onSearch ");
        // Resets paging and fetches the first page for query. An empty adapter is rebuilt first so
        // old results vanish while loading.
        if (search) {
            try {
                // When offline, the not-found text is shown only if the query is blank or nothing
                // is listed, so existing results stay visible. A snackbar appears either way and
                // no request is sent.
                if(!Utility.isConnectingToInternet(this)){
                    llLoading.setVisibility(View.GONE);
                    if (query.trim().isEmpty() || groups.size() <= 0) {
                        llNotFound.setVisibility(View.VISIBLE);
                        tvNoGroup.setText(getResources().getString(R.string.app_no_internet_error));
                    }
                    Snackbar.make(rvGroupList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                queryText = query;
                pagination = 0;
                // A load-more reply still in flight now belongs to the old list, and counting it
                // lets getResponse drop it instead of appending it to the new results. For
                // example: a page request is pending and the user searches abc, so
                // stalePageResponses becomes 1; the late page reply is then discarded and the
                // counter returns to 0.
                if (pageRequestPending) {
                    stalePageResponses++;
                    pageRequestPending = false;
                }
                llLoading.setVisibility(View.VISIBLE);
                llNotFound.setVisibility(View.GONE);
                groups.clear();
                (linearLayoutManager = new LinearLayoutManager(this)).setOrientation(LinearLayoutManager.VERTICAL);
                rvGroupList.setLayoutManager(linearLayoutManager);
                // The adapter is rebuilt around the cleared list and given the share target,
                // chosen from postType the same way as in getResponse.
                groupListRecyclerViewAdapter = new GroupListRecyclerViewAdapter(rvGroupList, this, groups, null);
                if (getIntent().getStringExtra("postType").equalsIgnoreCase("job_post")) {
                    groupListRecyclerViewAdapter.setShareJobPost(true, post_type, job_title);
                } else if (getIntent().getStringExtra("postType").equalsIgnoreCase("group_post")) {
                    groupListRecyclerViewAdapter.setSharePost(true, post, post_type);
                } else {
                    groupListRecyclerViewAdapter.setSharePost(true, post);
                }
                groupListRecyclerViewAdapter.setType(0);
                // The divider is added only once, since adding it on every search would stack
                // dividers.
                if (rvGroupList.getItemDecorationCount() == 0) {
                    rvGroupList.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));
                }
                rvGroupList.setHasFixedSize(true);
                rvGroupList.setAdapter(groupListRecyclerViewAdapter);

                /** send request to kotumblic API for get group list from user **/
                String url = API.JOINED_GROUPS + SharedPreferencesMethod.getUserId(JoinedGroupListActivity.this) +"/" +pagination +"/" +Uri.encode(query);
                // The URL is JOINED_GROUPS + user id / offset / encoded query. For example, user
                // 42, offset 0 and query "my group" give JOINED_GROUPS + "42/0/my%20group".
                API.sendRequestToServerGET(JoinedGroupListActivity.this, url, API.JOINED_GROUPS);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void searchViewOpened() {
        Log.e("searchViewOpened", "searchViewOpened "+searchActive);
        // Turns onSearch back on after searchViewClosed turned it off.
        searchActive = true;
        search = true;
    }

    @Override
    public void searchViewClosed() {
        Log.e("searchViewClosed", "searchViewClosed");
        // A non-empty last query is cleared by reloading with "" before search is set false. In
        // the other order, onSearch would skip the reload.
        if (!queryText.trim().isEmpty()) {
            onSearch("");
        }
        search = false;
    }

    @Override
    public void onCancelSearch() {
        Log.e("onCancelSearch", "onCancelSearch");
        // Clearing searchActive stops onCreateOptionsMenu from reopening the view.
        searchActive = false;
        mSearchView.hide();
    }

    private void setView() {
        try {
            if(!Utility.isConnectingToInternet(this)){
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                tvNoGroup.setText(getResources().getString(R.string.app_no_internet_error));
                Snackbar.make(rvGroupList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                return;
            }

            /** send request to kotumblic API for get group list from user **/
            String url = API.JOINED_GROUPS + SharedPreferencesMethod.getUserId(JoinedGroupListActivity.this) +"/" +pagination +"/" +Uri.encode(queryText);
            API.sendRequestToServerGET(JoinedGroupListActivity.this, url, API.JOINED_GROUPS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** result of sendRequestToServerGET, if response from server is json object
     *
     * @param response : return from sendRequestToServerGET
     * @param api_number : request number of sendRequestToServerGET
     */
    public void getResponse(JSONObject response, int api_number) {
        // A page reply (api_number 1) that arrives after a new search has started is dropped here,
        // before it touches any view, and it uses up one stale count.
        if (api_number == 1 && stalePageResponses > 0) {
            stalePageResponses--;
            return;
        }
        llLoading.setVisibility(View.GONE);
        Log.e("response",""+response);
        try {
            // api_number 0 handles a first-page reply: errors means no groups, and success with
            // groups replaces the list.
            if(api_number == 0) {
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    // The list cleared here is the one held by the adapter from onSearch, so
                    // notifying that adapter empties the view.
                    if (response.has("errors")) {
                        groups.clear();
                        groupListRecyclerViewAdapter.notifyDataSetChanged();
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (response.has("success")) {
                        if (response.has("groups")) {
                            llNotFound.setVisibility(View.GONE);
                            groups = new ArrayList<>();
                            Gson gson = new Gson();
                            Type typeRogList = new TypeToken<List<Group>>() {
                            }.getType();
                            // Gson parses the groups array into a new list. The adapter from
                            // onSearch still holds the old list, so it is replaced below.
                            groups = gson.fromJson(response.getString("groups"), typeRogList);

                            if (groups.size() <= 0) {
                                llNotFound.setVisibility(View.VISIBLE);
                            }

                            (linearLayoutManager = new LinearLayoutManager(this)).setOrientation(LinearLayoutManager.VERTICAL);
                            rvGroupList.setLayoutManager(linearLayoutManager);
                            groupListRecyclerViewAdapter = new GroupListRecyclerViewAdapter(rvGroupList, this, groups, null);
                            if (getIntent().getStringExtra("postType").equalsIgnoreCase("job_post")) {
                                groupListRecyclerViewAdapter.setShareJobPost(true, post_type, job_title);
                            } else if (getIntent().getStringExtra("postType").equalsIgnoreCase("group_post")) {
                                groupListRecyclerViewAdapter.setSharePost(true, post, post_type);
                            } else {
                                groupListRecyclerViewAdapter.setSharePost(true, post);
                            }
                            if (response.has("group_img_base_url")) {
                                groupListRecyclerViewAdapter.setImageBaseUrl(response.getString("group_img_base_url"));
                            }
                            // setType gets api_number, which is 0 on this path, the same value
                            // onSearch uses.
                            groupListRecyclerViewAdapter.setType(api_number);
                            if (rvGroupList.getItemDecorationCount() == 0) {
                                rvGroupList.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));
                            }
                            rvGroupList.setHasFixedSize(true);
                            rvGroupList.setAdapter(groupListRecyclerViewAdapter);

                            groupListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // More is requested only while at least 10 groups are listed;
                                    // a shorter list is taken as complete.
                                    if (groups.size() >= 10) {
                                        Log.e("inside", "inside");
                                        rvGroupList.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A null entry is the loading row. It is posted to
                                                // the RecyclerView's queue, and the page reply
                                                // removes it as the last element.
                                                groups.add(null);
                                                groupListRecyclerViewAdapter.notifyItemInserted(groups.size() - 1);
                                            }
                                        });


                                        /** send request to kotumblic API for get group list from user **/
                                        String userId = SharedPreferencesMethod.getUserId(JoinedGroupListActivity.this);
                                        // Offset of the next page: pagination 0 asks for offset
                                        // 10, and pagination 10 asks for 20.
                                        int postLimit = pagination + 10;
                                        String url = API.JOINED_GROUPS + userId + "/" + postLimit + "/" + Uri.encode(queryText);
                                        // Marked pending so that onSearch can mark this reply
                                        // stale if a new search starts first.
                                        pageRequestPending = true;
                                        API.sendRequestToServerGET(JoinedGroupListActivity.this, url, API.JOINED_GROUPS_UPDATE);
                                    }
                                }
                            });

                            if (groups.size() > 0) {
                                llNotFound.setVisibility(View.GONE);
                            } else {
                                llNotFound.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    llNotFound.setVisibility(View.VISIBLE);
                }
            } else if(api_number == 1) {
                // api_number 1 handles a later page, and the trailing null loading row is removed
                // first.
                pageRequestPending = false;
                groups.remove(groups.size() - 1);
                groupListRecyclerViewAdapter.notifyItemRemoved(groups.size());
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if(response.has("success") && response.has("groups")) {
                        llNotFound.setVisibility(View.GONE);
                        List<Group> groupList = new ArrayList<>();
                        Gson gson = new Gson();
                        Type typeRogList = new TypeToken<List<Group>>() {
                        }.getType();
                        groupList = gson.fromJson(response.getString("groups"), typeRogList);
                        // Parsed groups are appended after the ones already shown.
                        groups.addAll(groupList);

                        // On success, notifyDataSetChanged, the offset step and setLoaded run only
                        // when the page held groups.
                        if (groupList.size() > 0) {
                            groupListRecyclerViewAdapter.notifyDataSetChanged();
                            pagination = pagination + 10;
                            groupListRecyclerViewAdapter.setLoaded();
                        }
                    }
                } else {
                    // A reply that is not ALL_OKAY still calls setLoaded, without advancing
                    // pagination.
                    groupListRecyclerViewAdapter.setLoaded();
                }
            }
        } catch (Exception e) {
            // Any JSON or parse failure falls back to the not-found view.
            llNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Tapping the search item opens the window-level search view and focuses its field.
        // Returning true ends menu handling there.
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
            // Reopens search when the menu is rebuilt while search was active.
            mSearchView.display();
        }
        return true;
    }

    private void openKeyboard() {
        // After 200 ms, a synthetic touch down and up at the field's top-left corner acts as a tap
        // on the search field.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchView.getSearchView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
                mSearchView.getSearchView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));
            }
        }, 200);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void setBroadCast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Keeps the shown list in step with group changes broadcast elsewhere in the
                    // app. Groups are matched by groupId, trimmed and compared case-insensitively,
                    // and only the first match is handled.
                    if (intent.getAction().trim().equalsIgnoreCase("group_created")) {
                        Group group = (Group) intent.getSerializableExtra("group");
                        // New groups go to the top of the list.
                        groups.add(0, group);
                        if (linearLayoutManager != null && groupListRecyclerViewAdapter != null) {
                            groupListRecyclerViewAdapter.notifyItemRangeInserted(0, 1);
                            // Notify item added
                            groupListRecyclerViewAdapter.notifyItemRangeChanged(0, groups.size());  // Notify item range changed
                        }
                    } else if (intent.getAction().trim().equalsIgnoreCase("group_updated")) {
                        Group group = (Group) intent.getSerializableExtra("group");
                        for (int i = 0; i < groups.size(); i++) {
                            if (groups.get(i).groupId.trim().equalsIgnoreCase(group.groupId.trim())) {
                                groups.remove(i);
                                // The updated group replaces the old one at the same position.
                                groups.add(i, group);
                                if (linearLayoutManager != null && groupListRecyclerViewAdapter != null) {
                                    groupListRecyclerViewAdapter.notifyItemChanged(i);  // Notify item changed
                                }
                                break;
                            }
                        }
                    } else if (intent.getAction().trim().equalsIgnoreCase("group_member_delete")) {
                        Group group = (Group) intent.getSerializableExtra("group");
                        String userId = intent.getStringExtra("userId");
                        // The group is dropped from the list only when the removed member is this
                        // user.
                        if(userId.trim().equalsIgnoreCase(SharedPreferencesMethod.getUserId(JoinedGroupListActivity.this))) {
                            for (int i = 0; i < groups.size(); i++) {
                                if (groups.get(i).groupId.trim().equalsIgnoreCase(group.groupId.trim())) {
                                    if (linearLayoutManager != null && groupListRecyclerViewAdapter != null) {
                                        groupListRecyclerViewAdapter.notifyItemRemoved(i);
                                        groups.remove(i);
                                        groupListRecyclerViewAdapter.notifyItemRangeChanged(0, groups.size());  // Notify item range changed
                                    }
                                    break;
                                }
                            }
                        }
                    } else if (intent.getAction().trim().equalsIgnoreCase("group_deleted")) {
                        Group group = (Group) intent.getSerializableExtra("group");
                        for (int i = 0; i < groups.size(); i++) {
                            if (groups.get(i).groupId.trim().equalsIgnoreCase(group.groupId.trim())) {
                                // The removal runs only when an adapter exists, so without one the
                                // list is left unchanged.
                                if (linearLayoutManager != null && groupListRecyclerViewAdapter != null) {
                                    groupListRecyclerViewAdapter.notifyItemRemoved(i);
                                    groups.remove(i);
                                    groupListRecyclerViewAdapter.notifyItemRangeChanged(0, groups.size());  // Notify item range changed
                                }
                                break;
                            }
                        }
                    }
                    Log.e("test", "test");
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("group_created");
        filter.addAction("group_updated");
        filter.addAction("group_member_delete");
        filter.addAction("group_deleted");
        // Registered for the four actions handled above, not exported; onDestroy unregisters it.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // UnRegister Receiver
        if(receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if(getAd != null) {
            unregisterReceiver(getAd);
            getAd = null;
        }
        if (mSearchViewAdded && mWindowManager != null) {
            // The search view lives on the window rather than in the layout, so it must be removed
            // explicitly before the activity goes.
            mWindowManager.removeViewImmediate(mSearchView);
            mSearchViewAdded = false;
        }
        super.onDestroy();
    }
}
