/*
 * Shows the signed-in user's connections in a paged list and keeps that list in step with two
 * local broadcasts. setView requests the first page. getResponse then either builds a fresh list
 * and adapter from that page, or appends a further page that the adapter's load-more listener
 * asked for. Both receivers edit the same users list in place; they are registered on the attached
 * context in onCreateView and unregistered in onDestroyView. Paging relies on pagination holding
 * the offset of the last appended page, and on a null entry at the end of users marking a page
 * still in flight.
 */
package com.obriren.kotumb.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.SearchConnectionActivtiy;
import com.obriren.kotumb.app.Adapter.FriendListRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConnectionFragment extends BaseFragment {
    /**
     * Captured in onAttach; both receivers are registered and unregistered on it, so it must be
     * set before onCreateView runs.
     */
    Context _context;

    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;

    FriendListRecyclerViewAdapter friendListRecyclerViewAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Offset of the most recently loaded page. setView resets it to 0 and each appended page adds
     * 25, so load-more requests offset pagination + 25: first 25, then 50, and so on.
     */
    int pagination = 0;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;
    @BindView(R.id.tvNouser)
    TextView tvNouser;

    /**
     * receiver handles UPDATE_USER and requestAccepted handles REQUEST_ACCEPTED; each is non-null
     * only while registered.
     */
    private BroadcastReceiver receiver, requestAccepted;
    /**
     * Backing list passed to every new adapter. getResponse replaces it with each first page,
     * while the receivers and paging change it in place. A null entry is the loading row shown
     * while a further page is fetched.
     */
    List<User> users = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", "onCreate");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connections, container, false);
        // Fills the annotated view fields through ConnectionFragment_ViewBinding; everything after
        // this line uses them.
        ButterKnife.bind(this, view);

        ((HomeScreenActivity) getActivity()).updateToolbarTitle(getResources().getString(R.string.connections_title));


        Log.e("onCreateView", "onCreateView");
        // Requests the first page, then registers both receivers so that updates arriving while
        // this view exists reach users.
        setView();
        setRequestAcceptedBroadCast();
        setBroadCast();
        // Without this, onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true);
        return view;
    }

    private void setBroadCast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("BroadcastReceiver", "BroadcastReceiver");
                // The USER extra is the changed user; its userInfo JSON carries the new connection
                // fields.
                User user = intent.getParcelableExtra("USER");
                // Linear scan by userId; because of the break below, only the first match is
                // handled.
                for (int i = 0; i < users.size(); i++) {
                    User s = users.get(i);
                    // The null check skips the loading placeholder row at the end of the list.
                    if (s != null && user.getUserId().equals(s.getUserId())) {
                        try {
                            JSONObject jsonObject = new JSONObject(user.getUserInfo());
                            JSONObject jsonObjectPrevious = new JSONObject(s.getUserInfo());
                            // Only connection_flag and connect_info are copied over, so the rest
                            // of the stored JSON, which came from the server in getResponse, stays
                            // unchanged.
                            if (jsonObject.has("connection_flag"))
                                jsonObjectPrevious.put("connection_flag", jsonObject.getBoolean("connection_flag"));
                            if (jsonObject.has("connect_info"))
                                jsonObjectPrevious.put("connect_info", jsonObject.getJSONObject("connect_info"));

                            s.setUserInfo(jsonObjectPrevious.toString());
                            if (friendListRecyclerViewAdapter != null)
                                friendListRecyclerViewAdapter.notifyItemRemoved(i);
                            // The matched user is then removed, so any update to a shown
                            // connection drops its row; an empty list switches to the not-found
                            // panel.
                            users.remove(i);
                            if (users.size() <= 0) {
                                showNoUser();
                            }

                        } catch (Exception e) {
                            // A parse failure in either userInfo leaves the list unchanged for
                            // this broadcast.
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_USER");
        // Not exported, so only broadcasts sent from within this app reach the receiver.
        ContextCompat.registerReceiver(_context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // Tapping search opens SearchConnectionActivtiy; returning true consumes the click.
        menu.findItem(R.id.search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                startActivity(new Intent(getActivity(), SearchConnectionActivtiy.class));
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setRequestAcceptedBroadCast() {
        requestAccepted = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Log.e("test", "test");
                    User user = intent.getParcelableExtra("USER");
                    // A newly accepted connection goes to the top. If rows are already shown, an
                    // insert notification is enough. Otherwise the not-found panel is hidden and
                    // the layout manager, adapter and load-more listener are set up around the
                    // list.
                    if (users.size() > 0) {
                        users.add(0, user);
                        friendListRecyclerViewAdapter.notifyItemInserted(0);
                    } else {
                        llNotFound.setVisibility(View.GONE);
                        users.add(0, user);
                        linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        rvUserList.setLayoutManager(linearLayoutManager);
                        rvUserList.setNestedScrollingEnabled(false);
                        friendListRecyclerViewAdapter = new FriendListRecyclerViewAdapter(rvUserList, getActivity(), users, ConnectionFragment.this);
                        rvUserList.setAdapter(friendListRecyclerViewAdapter);
                        friendListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Further pages are fetched only once the list holds at least 25
                                // entries; after a first page of, say, 10 rows, nothing more is
                                // requested.
                                if (users.size() >= 25) {
                                    Log.e("inside", "inside");
                                    // The placeholder is added in a posted runnable, after the
                                    // current layout pass; getResponse with arg 1 removes it
                                    // again.
                                    rvUserList.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            users.add(null);
                                            friendListRecyclerViewAdapter.notifyItemInserted(users.size() - 1);
                                        }
                                    });
                                    // The user id fills both path segments; the offset points at
                                    // the next page, for example 25 when pagination is 0.
                                    String link = API.CONNECTECTIONS + SharedPreferencesMethod.getUserId(getActivity()) + "/" + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + (pagination + 25);
                                    API.sendRequestToServerGET_FRAGMENT(getActivity(), ConnectionFragment.this, link, API.CONNECTECTIONS_UPDATE);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions are only logged, and the list keeps whatever changes were made
                    // before the failure.
                    e.printStackTrace();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("REQUEST_ACCEPTED");
        ContextCompat.registerReceiver(_context, requestAccepted, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shared flag: when set, the first page is reloaded, and the flag is cleared so that later
        // resumes do not reload.
        if (Constants.fromProfile) {
            setView();
            Constants.fromProfile = false;
        }
        Log.e("resume", "resume");
    }

    @Override
    public void onDestroyView() {
        Log.e("onDestroyView", "onDestroyView");
        // Each receiver is unregistered only while still set and is then nulled, so a repeated
        // call does not unregister it twice.
        if (receiver != null) {
            _context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (requestAccepted != null) {
            _context.unregisterReceiver(requestAccepted);
            requestAccepted = null;
        }
        super.onDestroyView();
    }

    private void setView() {
        try {
            // Offline: the spinner is hidden, and the not-found panel shows the no-internet text
            // plus a snackbar; no request is sent.
            if (!Utility.isConnectingToInternet(getActivity())) {
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                tvNouser.setText(getResources().getString(R.string.app_no_internet_error));
                Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            } else {
                // Resets paging so that a reload starts from offset 0 and load-more continues from
                // 25.
                pagination = 0;
                String link = API.CONNECTECTIONS + SharedPreferencesMethod.getUserId(getActivity()) + "/" + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + pagination;
                API.sendRequestToServerGET_FRAGMENT(getActivity(), this, link, API.CONNECTECTIONS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles server replies: arg 0 replaces the whole list with a first page, and arg 1 appends a
     * further page. In both cases the loading panel is hidden first. Any JSON error is caught at
     * the bottom and shows the not-found panel; this includes a missing field in a single
     * connection.
     */
    public void getResponse(JSONObject jsonObject, int arg) {
        llLoading.setVisibility(View.GONE);
        try {
            if (arg == 0) {
                // RP_MESSAGE decides the outcome. ALL_OKAY with errors, or without success, shows
                // the not-found panel; ERROR and NO NETWORK show a snackbar instead.
                if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (jsonObject.has("errors")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("success")) {
                        // The list is rebuilt only when connections is present; success without it
                        // leaves the current list and adapter in place.
                        if (jsonObject.has("connections")) {
                            List<User> loaded = new ArrayList<>();
                            // Every field is read with getString, which throws when a key is
                            // absent, so one incomplete entry abandons the whole page.
                            for (int i = 0; i < jsonObject.getJSONArray("connections").length(); i++) {
                                JSONObject o = jsonObject.getJSONArray("connections").getJSONObject(i);
                                User user = new User();
                                user.setFirstName(o.getString("firstName"));
                                user.setMiddleName(o.getString("middleName"));
                                user.setLastName(o.getString("lastName"));
                                user.setAvatar(o.getString("avatar"));
                                user.setUserId(o.getString("userId"));
                                user.setProfileHeadline(o.getString("profileHeadline"));
                                user.setProfileSummary(o.getString("profileSummary"));
                                user.setAadhaarInfo(o.getString("aadhaarinfo"));
                                user.setCity(o.getString("city"));
                                user.setState(o.getString("state"));
                                user.setIsBlocked(o.getString("isBlocked"));
                                user.setIsDeleted(o.getString("isDeleted"));
                                // The raw JSON is kept as userInfo so the UPDATE_USER receiver can
                                // later merge connection fields into it.
                                user.setUserInfo(o.toString());
                                loaded.add(user);
                            }
                            // The new list replaces users and a new adapter is built around it,
                            // which drops any earlier appended pages or placeholder.
                            users = loaded;
                            Log.e("DELETE", "" + users.size());
                            linearLayoutManager = new LinearLayoutManager(getActivity());
                            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            rvUserList.setLayoutManager(linearLayoutManager);
                            rvUserList.setNestedScrollingEnabled(false);
                            friendListRecyclerViewAdapter = new FriendListRecyclerViewAdapter(rvUserList, getActivity(), users, ConnectionFragment.this);
                            rvUserList.setAdapter(friendListRecyclerViewAdapter);
                            friendListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // Same rule as in the REQUEST_ACCEPTED path: a next page is
                                    // requested only when 25 or more entries are present.
                                    if (users.size() >= 25) {
                                        Log.e("inside", "inside");
                                        rvUserList.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                users.add(null);
                                                friendListRecyclerViewAdapter.notifyItemInserted(users.size() - 1);
                                                friendListRecyclerViewAdapter.notifyDataSetChanged2();
                                            }
                                        });
                                        String link = API.CONNECTECTIONS + SharedPreferencesMethod.getUserId(getActivity()) + "/" + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + (pagination + 25);
                                        API.sendRequestToServerGET_FRAGMENT(getActivity(), ConnectionFragment.this, link, API.CONNECTECTIONS_UPDATE);
                                    }
                                }
                            });
                        }

                    } else {
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                } else if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }
            } else if (arg == 1) {
                // Drops the trailing loading row that onLoadMore added. This happens before the
                // reply is checked, so the row also goes away when the reply is a failure.
                users.remove(users.size() - 1);
                friendListRecyclerViewAdapter.notifyItemRemoved(users.size());
                friendListRecyclerViewAdapter.notifyDataSetChanged2();
                friendListRecyclerViewAdapter.setLoaded();
                if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (jsonObject.has("success")) {
                        if (jsonObject.has("connections")) {
                            // New entries are appended after the existing rows.
                            for (int i = 0; i < jsonObject.getJSONArray("connections").length(); i++) {
                                JSONObject o = jsonObject.getJSONArray("connections").getJSONObject(i);
                                User user = new User();
                                user.setFirstName(o.getString("firstName"));
                                user.setMiddleName(o.getString("middleName"));
                                user.setLastName(o.getString("lastName"));
                                user.setAvatar(o.getString("avatar"));
                                user.setUserId(o.getString("userId"));
                                user.setProfileHeadline(o.getString("profileHeadline"));
                                user.setProfileSummary(o.getString("profileSummary"));
                                user.setAadhaarInfo(o.getString("aadhaarinfo"));
                                user.setCity(o.getString("city"));
                                user.setState(o.getString("state"));
                                user.setUserInfo(o.toString());
                                user.setIsDeleted(o.getString("isDeleted"));
                                user.setIsBlocked(o.getString("isBlocked"));
                                users.add(user);
                            }
                            // The offset advances only after a successful page, for example from 0
                            // to 25, so a failed load-more asks for the same offset again.
                            pagination = pagination + 25;
                            friendListRecyclerViewAdapter.notifyDataSetChanged2();
                            friendListRecyclerViewAdapter.setLoaded();
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Reached from either branch on any JSON failure.
            llNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }

    }

    /**
     * Shows the not-found panel without changing the list or its adapter; the UPDATE_USER receiver
     * calls it when the last row is removed.
     */
    public void showNoUser() {
        llNotFound.setVisibility(View.VISIBLE);
    }
}
