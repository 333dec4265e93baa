/*
 * Searches, as the user types, one of three lists: friend suggestions, received invitations or
 * sent invitations. The query hint taken from the "page" extra decides which list is searched.
 * Each text change resets the shared list and offset and calls SearchData, which sends a Volley
 * request. A reply for a first page goes to onGetResponseSearch, which builds a fresh adapter with
 * a load-more listener. A reply that arrives while the list ends in a null placeholder goes to
 * onGetLoadMoreResponse, which appends the next page. The callbacks share userObjects, pagination
 * and newText.
 */
package com.obriren.kotumb.app.Activity;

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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obriren.kotumb.app.Adapter.FriendListRecyclerViewAdapter;
import com.obriren.kotumb.app.Adapter.UserRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteSearchActivity extends AppCompatActivity {

    
    @BindView(R.id.searchview)
    SearchView searchview;
    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    @BindView(R.id.no_data)
    TextView no_data;


    /**
     * Offset of the last page appended by load-more. Every text change resets it to 0, and a
     * load-more request asks for pagination + 6. For example, with pagination at 0 the request
     * asks for offset 6, and once that page arrives pagination becomes 6, so the next request asks
     * for 12.
     */
    int pagination = 0;
    /**
     * Latest query text. Load-more listeners read it to build their URLs, and SearchData compares
     * it with the query a request was sent for so that replies for older text are dropped.
     */
    private String newText = "";
    /**
     * Backing list of the current adapter; a trailing null marks the load-more placeholder row.
     * onGetResponseSearch replaces it with a new list, so only the adapter built at that point
     * shares this reference.
     */
    ArrayList<User> userObjects = new ArrayList<>();

    /**
     * Serves the suggestions mode; friendListRecyclerViewAdapter serves both invitation modes.
     * Each stays null until its mode gets a first reply.
     */
    UserRecyclerViewAdapter userRecyclerViewAdapter;
    FriendListRecyclerViewAdapter friendListRecyclerViewAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created on the first request and reused for all later ones.
     */
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_search);
        // Views must be bound before the extra is applied, because the hint is set on the bound
        // searchview.
        ButterKnife.bind(this);

        try {

            // The extra becomes the query hint, and later only that hint string decides the search
            // mode. It has to match one of the three names compared in onQueryTextChange, ignoring
            // case.
            String page = getIntent().getStringExtra("page");
            searchview.setQueryHint(page);

        } catch (Exception e) {
            e.printStackTrace();
        }

        initToolbar();

        searchViewSetUp();


    }


    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the queue's dispatchers, so queued requests are no longer processed while the
            // activity is being destroyed.
            requestQueue.stop();
        }
        super.onDestroy();
    }


    private void initToolbar() {

        setSupportActionBar(mToolbar);
        // setSupportActionBar has just installed mToolbar, so the action bar exists at this point.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void searchViewSetUp() {
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView; results come only from
                // text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String s) {
                // Every change starts a fresh search: the query is stored, the list is emptied and
                // the offset is reset before any request is built.
                newText = s;
                userObjects.clear();
                pagination = 0;
                // Notifying the current mode's adapter shows the emptied list at once. Before the
                // mode's first reply the adapter is still null, and this step is skipped.
                if (searchview.getQueryHint().toString().equalsIgnoreCase("Suggetions Search")) {
                    if (userRecyclerViewAdapter != null) {
                        userRecyclerViewAdapter.notifyDataSetChanged();
                    }
                } else if (searchview.getQueryHint().toString().equalsIgnoreCase("Recieved Search")) {
                    if (friendListRecyclerViewAdapter != null) {
                        friendListRecyclerViewAdapter.notifyDataSetChanged();
                    }
                } else if (searchview.getQueryHint().toString().equalsIgnoreCase("Sent Search")) {

                    if (friendListRecyclerViewAdapter != null) {
                        friendListRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
                // An empty query leaves the list cleared and sends no request.
                if (!s.isEmpty()) {
                    if (searchview.getQueryHint().toString().equalsIgnoreCase("Sent Search")) {
                        // Invitation URLs put the user id and the encoded query in the path, with
                        // the offset (0 here) in the query string.
                        String url = API.INVITATIONS_SENT + SharedPreferencesMethod.getUserId(InviteSearchActivity.this) + "/" + Uri.encode(s) + "/?offset=" + pagination;
                        SearchData(url, "sent");
                        no_data.setVisibility(View.GONE);
                        userObjects.clear();
                    } else if (searchview.getQueryHint().toString().equalsIgnoreCase("Suggetions Search")) {
                        // Suggestion URLs carry the offset in the path instead, fixed at 0 for a
                        // first page, and send the user id as a query parameter.
                        String url = API.SUGGESTION_USERS + 0 + "/" + Uri.encode(s) + "/?userid=" + SharedPreferencesMethod.getUserId(InviteSearchActivity.this);
                        SearchData(url, "sugg");
                        no_data.setVisibility(View.GONE);
                        userObjects.clear();
                    } else if (searchview.getQueryHint().toString().equalsIgnoreCase("Recieved Search")) {
                        String url = API.INVITATIONS_RECEIVED + SharedPreferencesMethod.getUserId(InviteSearchActivity.this) + "/" + Uri.encode(s) + "/?offset=" + pagination;
                        SearchData(url, "get");
                        no_data.setVisibility(View.GONE);
                        userObjects.clear();
                    } else {
                        // A hint matching none of the three modes sends nothing and shows the
                        // no-data text.
                        llLoading.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                        userObjects.clear();

                    }

                }

                return false;
            }
        });

    }

    /**
     * The status value picks the array key and the adapter: "sugg" reads "results", while "get"
     * and "sent" read "invitations". Request errors are logged and shown in a snackbar, and the
     * loading view is left as it is.
     */
    private void SearchData(final String url, final String status) {

        System.out.println("Status Have   "+status);
        // Captures the text this request belongs to, so that a reply can be checked against
        // whatever the user typed later.
        final String query = newText;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    System.out.println("Main Response  " + url);
                    // The text changed after this request was sent. For example, a reply for "ab"
                    // that arrives after "abc" was typed is dropped here.
                    if (!query.equals(newText)) {
                        return;
                    }
                    // A trailing null is the placeholder a load-more listener posts, so its
                    // presence marks this reply as a next page rather than a first page.
                    boolean loadMore = !userObjects.isEmpty() && userObjects.get(userObjects.size() - 1) == null;
                    JSONObject jsonObject = new JSONObject(response);
                    if(status.equalsIgnoreCase("sugg")){
                        System.out.println("Status   "+status);
                        if (!loadMore) {
                            onGetResponseSearch(jsonObject,"results","sugg");
                        } else {
                            // Only a load-more page reaches here, so the adapter built by the
                            // first response is already set.
                            onGetLoadMoreResponse(userRecyclerViewAdapter, jsonObject, "results","sugg");
                        }


                    }else if(status.equalsIgnoreCase("get")){
                        System.out.println("Status   "+status);
                        if (!loadMore) {
                            onGetResponseSearch(jsonObject,"invitations","get");
                        } else {
                            onGetLoadMoreResponse(friendListRecyclerViewAdapter, jsonObject, "invitations","get");
                        }

                    }else if(status.equalsIgnoreCase("sent")){
                        System.out.println("Status   "+status);
                        if (!loadMore) {
                            onGetResponseSearch(jsonObject,"invitations","sent");
                        } else {
                            onGetLoadMoreResponse(friendListRecyclerViewAdapter, jsonObject, "invitations","sent");
                        }
                    }




                } catch (Exception e) {
                    // Parse failures end here, and the generic error is shown. This includes a
                    // missing key on any user object, because getString then throws JSONException.
                    e.printStackTrace();
                    Snackbar.make(rvUserList, R.string.error_text, Snackbar.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("Response  Error  " + error.toString());
                Snackbar.make(rvUserList, R.string.error_text, Snackbar.LENGTH_SHORT).show();

            }
        });

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);


    }


    /**
     * Appends a next page. The placeholder row is removed, each user in the named array is parsed
     * and added, the offset grows by 6, and the adapter for status is refreshed. If the array key
     * is absent, only the placeholder is removed and the offset stays as it was.
     */
    private void onGetLoadMoreResponse(RecyclerView.Adapter videoRecyclerViewAdapters, JSONObject response, String isArrayName,String status) throws JSONException {
        llLoading.setVisibility(View.GONE);
        // The last item is the null placeholder that SearchData checked for before routing here.
        // For example, with 6 users plus the placeholder, index 6 is removed, and notifying that
        // same position keeps the adapter in step with the list.
        userObjects.remove(userObjects.size() - 1);
        videoRecyclerViewAdapters.notifyItemRemoved(userObjects.size());
        response.has("errors");
        if (response.has(isArrayName)) {
            JSONArray array = response.getJSONArray(isArrayName);
            for (int i = 0; i < array.length(); i++) {
                JSONObject userJson = array.getJSONObject(i);
                System.out.println("After Result  "+userJson.toString());
                User userObject = new User();
                userObject.setFirstName(userJson.getString("firstName"));
                userObject.setMiddleName(userJson.getString("middleName"));
                userObject.setLastName(userJson.getString("lastName"));
                userObject.setAvatar(userJson.getString("avatar"));
                userObject.setUserId(userJson.getString("userId"));
                userObject.setProfileHeadline(userJson.getString("profileHeadline"));
                userObject.setProfileSummary(userJson.getString("profileSummary"));
                userObject.setAadhaarInfo(userJson.getString("aadhaarinfo"));
                userObject.setCity(userJson.getString("city"));
                userObject.setState(userJson.getString("state"));
                userObject.setUserInfo(userJson.toString());
                userObjects.add(userObject);
            }
            // Grows by a fixed 6 whatever the array length, matching the pagination + 6 offset the
            // listener requested.
            pagination = pagination + 6;

                if(status.equalsIgnoreCase("sugg")){
                    userRecyclerViewAdapter.notifyDataSetChanged();
                    userRecyclerViewAdapter.setLoaded();
                    llLoading.setVisibility(View.GONE);
                }
                else if(status.equalsIgnoreCase("sent")){
                    friendListRecyclerViewAdapter.notifyDataSetChanged();
                    friendListRecyclerViewAdapter.setLoaded();
                    llLoading.setVisibility(View.GONE);
                } else if(status.equalsIgnoreCase("get")){
                    friendListRecyclerViewAdapter.notifyDataSetChanged();
                    friendListRecyclerViewAdapter.setLoaded();
                    llLoading.setVisibility(View.GONE);
                }

        }

    }


    /**
     * Handles a first page. It shows any server error message, then, if the array is present,
     * rebuilds userObjects from it and installs a new layout manager and a new adapter for the
     * mode. A reply carrying both "errors" and the array still fills the list, because the
     * snackbar does not stop the parsing.
     */
    private void onGetResponseSearch(JSONObject jsonObject, String isArrayName, String status) throws JSONException {
        llLoading.setVisibility(View.GONE);
        if (jsonObject.has("errors")) {
            Snackbar.make(rvUserList, Utils.getErrorMessage(jsonObject), Snackbar.LENGTH_SHORT).show();
        }
        if (jsonObject.has(isArrayName)) {

            JSONArray array = jsonObject.getJSONArray(isArrayName);
            userObjects.clear();
            // A new list object, so the adapter created below holds it; an earlier adapter keeps
            // the old list, which was emptied just above.
            userObjects = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {

                JSONObject userJson = jsonObject.getJSONArray(isArrayName).getJSONObject(i);
                System.out.println("After Result2  "+userJson.toString());
                User userObject = new User();
                userObject.setFirstName(userJson.getString("firstName"));
                userObject.setMiddleName(userJson.getString("middleName"));
                userObject.setLastName(userJson.getString("lastName"));
                userObject.setAvatar(userJson.getString("avatar"));
                userObject.setUserId(userJson.getString("userId"));
                userObject.setProfileHeadline(userJson.getString("profileHeadline"));
                userObject.setProfileSummary(userJson.getString("profileSummary"));
                userObject.setAadhaarInfo(userJson.getString("aadhaarinfo"));
                userObject.setCity(userJson.getString("city"));
                userObject.setState(userJson.getString("state"));
                userObject.setUserInfo(userJson.toString());
                userObjects.add(userObject);

            }

            if(status.equalsIgnoreCase("sent")) {

                // Each first page creates a new layout manager and adapter instead of reusing the
                // existing ones.
                linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                rvUserList.setLayoutManager(linearLayoutManager);
                rvUserList.setNestedScrollingEnabled(false);
                friendListRecyclerViewAdapter = new FriendListRecyclerViewAdapter(rvUserList,this,userObjects,null);
                rvUserList.setAdapter(friendListRecyclerViewAdapter);
                System.out.println("Find User   "+status);
                friendListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Only a list of at least 6 items asks for more, so a first page with
                        // fewer than 6 users never leads to a further request.
                        if (userObjects.size() >= 6) {
                            Log.e("inside", "inside");
                            // The placeholder is added in a runnable posted to the view, which
                            // runs on a later turn of the main thread, while the request below is
                            // queued at once.
                            rvUserList.post(new Runnable() {
                                @Override
                                public void run() {
                                    userObjects.add(null);
                                    friendListRecyclerViewAdapter.notifyItemInserted(userObjects.size() - 1);
                                }
                            });
                            // Asks for the offset after the current one, for example 6 while
                            // pagination is 0, using newText as it stands when the listener fires.
                            String url = API.INVITATIONS_SENT + SharedPreferencesMethod.getUserId(InviteSearchActivity.this) + "/" + Uri.encode(newText) + "/?offset=" + (pagination + 6);
                            SearchData(url, "sent");
                        }
                    }
                });
                llLoading.setVisibility(View.GONE);
            } else if(status.equalsIgnoreCase("sugg")){
                linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                rvUserList.setLayoutManager(linearLayoutManager);
                rvUserList.setNestedScrollingEnabled(false);
                userRecyclerViewAdapter = new UserRecyclerViewAdapter(rvUserList, this, userObjects);
                rvUserList.setAdapter(userRecyclerViewAdapter);
                System.out.println("Find User   "+status);
                userRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if (userObjects.size() >= 6) {
                            Log.e("inside", "inside");
                            rvUserList.post(new Runnable() {
                                @Override
                                public void run() {
                                    userObjects.add(null);
                                    userRecyclerViewAdapter.notifyItemInserted(userObjects.size() - 1);
                                }
                            });
                            // Same offset rule as the other listeners, but the offset goes in the
                            // path, as in the first suggestions URL.
                            String url = API.SUGGESTION_USERS + (pagination +6)+ "/" + Uri.encode(newText) + "/?userid=" + SharedPreferencesMethod.getUserId(InviteSearchActivity.this);
                            SearchData(url, "sugg");
                        }
                    }
                });
                llLoading.setVisibility(View.GONE);
            }else if(status.equalsIgnoreCase("get")){
                linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                rvUserList.setLayoutManager(linearLayoutManager);
                rvUserList.setNestedScrollingEnabled(false);
                friendListRecyclerViewAdapter = new FriendListRecyclerViewAdapter(rvUserList,this,userObjects,null);
                rvUserList.setAdapter(friendListRecyclerViewAdapter);
                System.out.println("Find User   "+status);
                friendListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if (userObjects.size() >= 6) {
                            Log.e("inside", "inside");
                            rvUserList.post(new Runnable() {
                                @Override
                                public void run() {
                                    userObjects.add(null);
                                    friendListRecyclerViewAdapter.notifyItemInserted(userObjects.size() - 1);
                                }
                            });
                            String url = API.INVITATIONS_RECEIVED + SharedPreferencesMethod.getUserId(InviteSearchActivity.this) + "/" + Uri.encode(newText) + "/?offset=" + (pagination +6);
                            SearchData(url, "get");
                        }
                    }
                });
                llLoading.setVisibility(View.GONE);
            }

        }


    }




}
