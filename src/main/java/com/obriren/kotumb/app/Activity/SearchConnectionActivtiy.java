/*
 * Searches the signed-in user's connections as text is typed into the search box and shows the
 * matches in a paged list. Each text change resets the list and pagination, then sends a
 * first-page GET request. Replies come back through getResponse, where request code 0 marks a
 * first-page reply and code 1 a load-more reply. An accepted first-page reply rebuilds the list,
 * adapter and load-more listener; that listener requests the next page at an offset, and its reply
 * is appended to the list. Stale replies are filtered by comparing searchUrl and the generation
 * counters, which every text change updates.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Adapter.FriendListRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.DisplayUserObject;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchConnectionActivtiy extends AppCompatActivity {
    @BindView(R.id.no_data)
    TextView no_data;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    /**
     * JSON key of the array of user entries in both first-page and load-more replies.
     */
    public static final String CONNECTIONS = "connections";
    Activity context;
    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    /**
     * Offset of the last page appended. It starts at 0 and is reset on every text change, and each
     * accepted load-more reply raises it by 6. The next load-more asks for pagination + 6.
     */
    int pagination = 0;
    private String newText = "";
    /**
     * Bumped on every query change; a load-more reply is only taken in if no change came after
     * its request was sent.
     */
    private int queryGeneration = 0;
    /**
     * Copy of queryGeneration taken when a load-more request is sent, and compared when its reply
     * arrives.
     */
    private int loadMoreGeneration = 0;
    /**
     * URL of the latest first-page request, or null while the box is empty. A first-page reply
     * sent for any other URL belongs to an older query and is ignored.
     */
    private String searchUrl;

    @BindView(R.id.searchview)
    SearchView searchview;
    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;
    private LinearLayoutManager linearLayoutManager;
    private FriendListRecyclerViewAdapter friendListRecyclerViewAdapter;

    /**
     * Backing list of the current adapter. While a load-more is pending, its last entry is a null
     * placeholder, which is removed when the reply comes in.
     */
    ArrayList<User> userObjects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_connections);

        // Binding must come before the setup calls below, since they use the bound views.
        ButterKnife.bind(this);

        init();
        initToolbar();
        searchViewSetUp();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_USER");
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        // Throws only if no action bar is present after setSupportActionBar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void init() {
        context = this;

    }

    /**
     * Only text changes start a search; submit returns false and adds no behaviour of its own.
     */
    private void searchViewSetUp() {
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                SearchConnectionActivtiy.this.newText = newText;
                // Raising the counter makes any load-more reply still in flight fail the check in
                // onGetLoadMoreResponse.
                queryGeneration++;

                // Old rows are cleared before any request goes out. The adapter is null until the
                // first accepted first-page reply.
                userObjects.clear();
                pagination = 0;
                if (friendListRecyclerViewAdapter != null)
                    friendListRecyclerViewAdapter.notifyDataSetChanged();

                // An empty query sends no request and leaves the list empty, with no spinner.
                searchUrl = null;
                llLoading.setVisibility(View.GONE);
                if (!newText.isEmpty()) {
                    String userId = SharedPreferencesMethod.getUserId(SearchConnectionActivtiy.this);
                    // The user id fills both path slots, followed by the encoded query text.
                    String URL = API.CONNECTECTIONS + userId + "/" + userId + "/" + Uri.encode(newText);
                    // getResponse accepts a first-page reply only if its RP_URL equals this value.
                    // For example, after typing "an" and then "ann", the reply for "an" carries
                    // the older URL and is dropped.
                    searchUrl = URL;
                    API.sendRequestToServerGET(context, URL, API.CONNECTECTIONS + "2");
                    no_data.setVisibility(View.GONE);
                    llLoading.setVisibility(View.VISIBLE);
                    userObjects.clear();
                }
                return false;
            }
        });
    }

    /**
     * Any exception, such as a missing JSON key, is caught and logged. Updates made before the
     * failing step are kept.
     */
    public void getResponse(JSONObject response, int requestCode) {
        try {
            Log.e("response", response.toString());
            // If the box is empty, searchUrl is null, so equals is false and every first-page
            // reply is ignored.
            if (requestCode == 0 && response.getString("RP_URL").equals(searchUrl))
                onGetResponseSearch(response);


            // Load-more replies are not matched by URL; onGetLoadMoreResponse filters them by
            // generation.
            if (requestCode == 1)
                onGetLoadMoreResponse(response);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGetLoadMoreResponse(JSONObject response) throws JSONException {
        // The query changed after this page was requested, so the reply belongs to an old search.
        if (loadMoreGeneration != queryGeneration)
            return;
        // Drops the last entry, which is expected to be the null placeholder posted when this page
        // was requested, and notifies its former position.
        userObjects.remove(userObjects.size() - 1);
        friendListRecyclerViewAdapter.notifyItemRemoved(userObjects.size());

        // Rows are appended only if the message is ALL_OKAY, no "errors" key is present, and both
        // "success" and the connections array exist. Otherwise nothing is added.
        if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
            if (!response.has("errors"))
                if (response.has("success")) {
                    if (response.has(CONNECTIONS)) {
                        JSONArray connections = response.getJSONArray(CONNECTIONS);

                        for (int i = 0; i < connections.length(); i++) {
                            JSONObject jsonObject = connections.getJSONObject(i);

                            User user = new User();
                            user.setFirstName(jsonObject.getString("firstName"));
                            user.setMiddleName(jsonObject.getString("middleName"));
                            user.setLastName(jsonObject.getString("lastName"));
                            user.setAvatar(jsonObject.getString("avatar"));
                            user.setUserId(jsonObject.getString("userId"));
                            user.setProfileHeadline(jsonObject.getString("profileHeadline"));
                            user.setProfileSummary(jsonObject.getString("profileSummary"));
                            user.setAadhaarInfo(jsonObject.getString("aadhaarinfo"));
                            user.setCity(jsonObject.getString("city"));
                            user.setState(jsonObject.getString("state"));
                            user.setUserInfo(jsonObject.toString());
                            userObjects.add(user);

                        }
                        // For example, after the first page pagination is 0, so the request asks
                        // for offset 6. Once that reply succeeds, pagination becomes 6 and the
                        // next request asks for offset 12.
                        pagination = pagination + 6;
                        friendListRecyclerViewAdapter.notifyDataSetChanged();

                    }

                }
        }
        // Reached on every path past the generation check, including replies that added no rows.
        friendListRecyclerViewAdapter.setLoaded();
    }

    /**
     * Hides the spinner for any accepted reply. On success it builds a new list, layout manager
     * and adapter. An "errors" key or a missing "success" key shows the server's error in a
     * snackbar instead.
     */
    private void onGetResponseSearch(JSONObject response) throws JSONException {
        llLoading.setVisibility(View.GONE);

        if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
            if (response.has("errors"))
                Snackbar.make(rvUserList, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
            else if (response.has("success")) {
                    if (response.has(CONNECTIONS)) {
                        JSONArray connections = response.getJSONArray(CONNECTIONS);
                        // The list held by the previous adapter is emptied, and a new list takes
                        // its place as the backing list of the adapter built below.
                        userObjects.clear();
                        userObjects = new ArrayList<>();
                        for (int i = 0; i < connections.length(); i++) {
                            // Re-reads the same array as connections on each pass.
                            JSONObject jsonObject = response.getJSONArray(CONNECTIONS).getJSONObject(i);

                            User user = new User();
                            user.setFirstName(jsonObject.getString("firstName"));
                            user.setMiddleName(jsonObject.getString("middleName"));
                            user.setLastName(jsonObject.getString("lastName"));
                            user.setAvatar(jsonObject.getString("avatar"));
                            user.setUserId(jsonObject.getString("userId"));
                            user.setProfileHeadline(jsonObject.getString("profileHeadline"));
                            user.setProfileSummary(jsonObject.getString("profileSummary"));
                            user.setAadhaarInfo(jsonObject.getString("aadhaarinfo"));
                            user.setCity(jsonObject.getString("city"));
                            user.setState(jsonObject.getString("state"));
                            user.setUserInfo(jsonObject.toString());

                            userObjects.add(user);

                        }
                        linearLayoutManager = new LinearLayoutManager(this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvUserList.setLayoutManager(linearLayoutManager);
                        rvUserList.setNestedScrollingEnabled(false);
                        // A new adapter is built for every accepted first-page reply, so the
                        // load-more listener below is attached afresh each time.
                        friendListRecyclerViewAdapter = new FriendListRecyclerViewAdapter(rvUserList, this, userObjects, null);
                        rvUserList.setAdapter(friendListRecyclerViewAdapter);
                        // The no-data text appears only when the reply held zero entries.
                        no_data.setVisibility(userObjects.isEmpty() ? View.VISIBLE : View.GONE);
                        friendListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {

                                // Paging starts only once the list holds 6 or more entries, and a
                                // pending null placeholder counts toward this size.
                                if (userObjects.size() >= 6) {
                                    Log.e("inside", "inside");
                                    // Posting defers adding the placeholder until after this
                                    // callback returns on the UI thread, then announces its
                                    // position to the adapter.
                                    rvUserList.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            userObjects.add(null);
                                            friendListRecyclerViewAdapter.notifyItemInserted(userObjects.size() - 1);
                                        }
                                    });
                                    String userId = SharedPreferencesMethod.getUserId(SearchConnectionActivtiy.this);
                                    // Same path as the first page, plus the offset. For example,
                                    // with pagination 6 the request carries offset=12.
                                    String URL = API.CONNECTECTIONS + userId + "/" + userId + "/" + Uri.encode(newText) + "/?offset=" + (pagination + 6);
                                    // Ties this request to the current query, so
                                    // onGetLoadMoreResponse drops the reply if the text changes
                                    // before it arrives.
                                    loadMoreGeneration = queryGeneration;
                                    API.sendRequestToServerGET(SearchConnectionActivtiy.this, URL, API.CONNECTECTIONS_UPDATE + "2");
                                }
                            }
                        });

                    }

                } else
                    Snackbar.make(rvUserList, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();

        }


    }

    /**
     * Paging against the user-search endpoint instead. With 10 or more entries, it posts a null
     * placeholder and requests the trimmed query text at offset pagination + 10, passing the user
     * id as a query parameter.
     */
    private void onLoadMoreCalled() {


        if (userObjects.size() >= 10) {
            Log.e("inside", "inside");
            rvUserList.post(new Runnable() {
                @Override
                public void run() {
                    userObjects.add(null);
                }
            });
            String SEARCH_URL = API.SEARCH_USERS + "/"
                    + searchview.getQuery().toString().trim() + "/"
                    + (pagination + 10) + "/?userid=" + SharedPreferencesMethod.getUserId(this);

            API.sendRequestToServerGET(context, SEARCH_URL, API.SEARCH_USERS_UPDATE);
        }
    }

    /**
     * Only defers to the superclass; no requests or views are released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns a listener that opens OrganizationActivity and passes the given object, serialized
     * to JSON by Gson, in the "data" extra.
     */
    private View.OnClickListener getItemClickListener(final DisplayUserObject userObject) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchConnectionActivtiy.this, OrganizationActivity.class);
                intent.putExtra("data", new Gson().toJson(userObject));
                startActivity(intent);
            }
        };
    }
}
