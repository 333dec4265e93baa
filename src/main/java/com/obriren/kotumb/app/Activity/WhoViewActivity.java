package com.obriren.kotumb.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.obriren.kotumb.app.Utility.Utility;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server responses reach getResponse, and the "UPDATE_USER" broadcast updates single rows in
 * place.
 */
public class WhoViewActivity extends AppCompatActivity {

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

    User user;

    /**
     * Null until the first page arrives. During a load-more it ends with a null placeholder that
     * the flag 1 branch of getResponse removes.
     */
    List<User> users;

    private LinearLayoutManager linearLayoutManager;
    UserRecyclerViewAdapter userRecyclerViewAdapter;
    /**
     * Offset of the last page appended, starting at 0; load-more asks for pagination+6.
     */
    int pagination = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_view);

        // Must run before initToolbar and setView because both use the bound views.
        ButterKnife.bind(this);

        initToolbar();
        setView();

        // Registered as not exported, so only broadcasts from this app reach the receiver;
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_USER");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void setView() {
        // Requests offset 0 for the current user. When offline only a snackbar appears, and
        // llLoading stays visible because only getResponse hides it.
        if (Utility.isConnectingToInternet(this)) {
            tvNouser.setText(getResources().getString(R.string.profile_view_no_view));
            API.sendRequestToServerGET(this, API.PROFILE_VIEWS + SharedPreferencesMethod.getUserId(this)+"/0", API.PROFILE_VIEWS);
        } else {
            Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
        }
    }
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.profile_view_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * With flag 0 the first page is parsed and the adapter is built; with flag 1 a further page is
     * appended. Any exception, such as a missing key in a result object, shows the not-found view.
     */
    public void getResponse(JSONObject jsonObject, int flag) {
        llLoading.setVisibility(View.GONE);
        Log.e("response", "" + jsonObject);
        try {
            if (flag == 0) {
                if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    // An "errors" key takes precedence over "success" even when RP_MESSAGE is
                    // ALL_OKAY.
                    if (jsonObject.has("errors")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("success")) {
                        JSONArray jsonArray = new JSONArray();
                        // Without "results" the array stays empty, so an adapter with an empty
                        // list is still installed.
                        if (jsonObject.has("results"))
                            jsonArray = jsonObject.getJSONArray("results");
                        users = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject j = jsonArray.getJSONObject(i);
                            User user = new User();
                            user.setFirstName(j.getString("firstName"));
                            user.setMiddleName(j.getString("middleName"));
                            user.setLastName(j.getString("lastName"));
                            user.setAvatar(j.getString("avatar"));
                            user.setUserId(j.getString("userId"));
                            user.setProfileHeadline(j.getString("profileHeadline"));
                            user.setProfileSummary(j.getString("profileSummary"));
                            user.setAadhaarInfo(j.getString("aadhaarinfo"));
                            user.setCity(j.getString("city"));
                            user.setState(j.getString("state"));
                            user.setUserInfo(j.toString());
                            users.add(user);
                        }
                        linearLayoutManager = new LinearLayoutManager(this);
                        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        rvUserList.setLayoutManager(linearLayoutManager);
                        userRecyclerViewAdapter = new UserRecyclerViewAdapter(rvUserList, this, users);
                        rvUserList.setAdapter(userRecyclerViewAdapter);
                        userRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Further pages are requested only once at least 6 users are
                                // loaded; for example, a first page of 4 never triggers a
                                // load-more.
                                if (users.size() >= 6) {
                                    rvUserList.post(new Runnable() {
                                        public void run() {
                                            // The null placeholder is added via post so the list
                                            // is not changed during the RecyclerView's current
                                            // scroll callback.
                                            users.add(null);
                                            userRecyclerViewAdapter.notifyItemInserted(users.size() - 1);
                                        }
                                    });
                                    // The offset is the last page offset plus 6: with pagination 0
                                    // the path ends in "/6", and after that page succeeds the next
                                    // request ends in "/12".
                                    API.sendRequestToServerGET(WhoViewActivity.this, API.PROFILE_VIEWS + SharedPreferencesMethod.getUserId(WhoViewActivity.this) + "/" + (pagination+6), API.PROFILE_VIEWS_UPDATE);
                                }
                            }
                        });
                    } else {
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    llNotFound.setVisibility(View.VISIBLE);
                }
            } else if (flag == 1) {
                // Removes the trailing placeholder before parsing. After removal the list size
                // equals the placeholder's old index, which is why size() is passed to
                // notifyItemRemoved.
                users.remove(users.size() - 1);
                userRecyclerViewAdapter.notifyItemRemoved(users.size());
                userRecyclerViewAdapter.setLoaded();
                if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (jsonObject.has("success")) {
                        JSONArray jsonArray = new JSONArray();
                        if (jsonObject.has("results")) {
                            jsonArray = jsonObject.getJSONArray("results");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                User user = new User();
                                user.setFirstName(j.getString("firstName"));
                                user.setMiddleName(j.getString("middleName"));
                                user.setLastName(j.getString("lastName"));
                                user.setAvatar(j.getString("avatar"));
                                user.setUserId(j.getString("userId"));
                                user.setProfileHeadline(j.getString("profileHeadline"));
                                user.setProfileSummary(j.getString("profileSummary"));
                                user.setAadhaarInfo(j.getString("aadhaarinfo"));
                                user.setCity(j.getString("city"));
                                user.setState(j.getString("state"));
                                user.setUserInfo(j.toString());
                                users.add(user);
                            }
                            // Advances only when "results" is present; a reply without it leaves
                            // pagination unchanged, so the next load-more asks for the same offset
                            // again.
                            pagination +=6;
                            userRecyclerViewAdapter.notifyDataSetChanged();
                            userRecyclerViewAdapter.setLoaded();
                        }
                    }
                }
            }
        } catch (Exception e) {
            llNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the receiver makes a repeated onDestroy skip unregistering.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * Replaces the first list entry whose userId matches the broadcast user and refreshes only
     * that row. Null placeholders are skipped, and nothing happens while users is still null.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("test", "test");
            User user = intent.getParcelableExtra("USER");
            User user1;

            for (int i = 0; users != null && i < users.size(); i++) {
                user1 = users.get(i);
                if (user1 != null && user.getUserId().equals(user1.getUserId())) {
                    try {
                        users.remove(i);
                        users.add(i, user);
                        userRecyclerViewAdapter.notifyItemChanged(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };


}
