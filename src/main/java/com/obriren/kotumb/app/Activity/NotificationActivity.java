/*
 * Shows the stored user's notifications in a vertical list. onCreate binds the layout's views and
 * sets up the toolbar, then setView either reports no connection or sends a GET request for the
 * user id. getResponse takes a parsed JSON reply and a method code: code 0 builds the first list
 * of Notification objects and a new adapter, and code 1 drops the list's last entry and appends a
 * further page. Both codes share the notifications list and the adapter, so code 1 needs an
 * earlier successful code 0. A failure while handling a reply shows the not-found panel.
 */
package com.obriren.kotumb.app.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Adapter.NotificationRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Notification;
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

public class NotificationActivity extends AppCompatActivity {

    /**
     * Views are found by id in activity_notification when ButterKnife.bind runs in onCreate, and
     * they stay null until then.
     */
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
    User user;
    /**
     * Notification list behind the adapter; each code-0 reply replaces it and code-1 replies
     * extend it.
     */
    List<Notification> notifications;
    NotificationRecyclerViewAdapter notificationRecyclerViewAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Offset raised by 6 after each appended page, so it goes 0, 6, 12 after two pages.
     */
    int pagination = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bind so the annotated views exist, and bind must come
        // before initToolbar and setView, which read those fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);
        initToolbar();
        setView();
    }

    /**
     * Empties the action bar title and puts the notification title in the header TextView instead;
     * the up arrow acts like the back button.
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.home_notification_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * When offline, only the not-found panel and a short snackbar appear, and no request is sent.
     * When online, the stored user id is appended to the notification endpoint, and the same
     * endpoint constant is passed as the third argument. Exceptions are only printed.
     */
    private void setView() {
        try {
            if (!Utility.isConnectingToInternet(this)) {
                llNotFound.setVisibility(View.VISIBLE);
                Snackbar.make(rvUserList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            } else {
                String current_user_id = SharedPreferencesMethod.getUserId(NotificationActivity.this);
                API.sendRequestToServerGET(this, API.NOTIFICATION + current_user_id, API.NOTIFICATION);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the loading panel first, whatever the outcome. Method 0 handles the first reply and
     * method 1 a further page; other codes do nothing more. A missing RP_MESSAGE, a missing field
     * or a wrong type throws and lands in the catch, which shows the not-found panel.
     */
    public void getResponse(JSONObject response, int method) {
        llLoading.setVisibility(View.GONE);
        Log.e("response", "" + response);
        try {
            if (method == 0) {
                // RP_MESSAGE is compared without regard to case, so all_okay also matches; a value
                // other than the three handled leaves the screen with neither a list nor the
                // panel.
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("errors")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (response.has("success")) {

                        // An empty array stands in when notifications is absent, which gives an
                        // empty list and an adapter with no rows rather than the not-found panel.
                        JSONArray jsonArray = new JSONArray();
                        if (response.has("notifications")) {
                            jsonArray = response.getJSONArray("notifications");
                        }
                        notifications = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Notification notification = new Notification();
                            // Every key read here is required: getString throws JSONException on a
                            // missing key, so one incomplete entry aborts the whole parse before
                            // the adapter is set.
                            User user = new User();
                            user.setFirstName(jsonObject.getString("firstName"));
                            user.setMiddleName(jsonObject.getString("middleName"));
                            user.setLastName(jsonObject.getString("lastName"));
                            user.setAvatar(jsonObject.getString("avatar"));
                            user.setUserId(jsonObject.getString("userId"));
                            user.setProfileHeadline(jsonObject.getString("profileHeadline"));
                            user.setProfileSummary(jsonObject.getString("profileSummary"));
                            user.setCity(jsonObject.getString("city"));
                            user.setState(jsonObject.getString("state"));
                            // The entry's full JSON text is kept on the user alongside the picked
                            // fields.
                            user.setUserInfo((jsonObject.toString()));
                            notification.setUser(user);
                            notification.setStatus(jsonObject.getString("status"));
                            notification.setNotificationId(jsonObject.getString("id"));
                            notification.setComment(jsonObject.getString("comment"));
                            notification.setNotificationType(jsonObject.getString("activityType"));
                            notification.setMedia(jsonObject.getString("media"));
                            notification.setMediaType(jsonObject.getString("mediaType"));
                            // The notifying user's names come from the same firstName and lastName
                            // keys as the nested user.
                            notification.setNotifyUserFirstName(jsonObject.getString("firstName"));
                            notification.setNotifyUserLasrName(jsonObject.getString("lastName"));

                            notifications.add(notification);
                            System.out.println("Get Media  " + notification.getNotificationType());
                        }
                        linearLayoutManager = new LinearLayoutManager(this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvUserList.setLayoutManager(linearLayoutManager);
                        // A new layout manager and adapter are installed on each code-0 reply,
                        // replacing any earlier list on screen.
                        notificationRecyclerViewAdapter = new NotificationRecyclerViewAdapter(rvUserList, this, null, notifications);
                        rvUserList.setAdapter(notificationRecyclerViewAdapter);
                        notificationRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                notifications.size();
                            }
                        });


                    } else {
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    llNotFound.setVisibility(View.VISIBLE);
                }
            } else if (method == 1) {
                // This runs before RP_MESSAGE is checked, so every code-1 reply drops the current
                // last entry. With 7 entries, index 6 is removed, and notifyItemRemoved(6) names
                // that same old position because size is read after the removal. An empty or
                // never-built list throws here, which shows the not-found panel.
                notifications.remove(notifications.size() - 1);
                notificationRecyclerViewAdapter.notifyItemRemoved(notifications.size());
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("success")) {
                        // Pages arrive under connections, not notifications, and each entry must
                        // also carry aadhaarinfo; without connections nothing is appended and
                        // setLoaded is not called.
                        if (response.has("connections")) {

                            for (int j = 0; j < response.getJSONArray("connections").length(); j++) {
                                JSONObject jsonObject = response.getJSONArray("connections").getJSONObject(j);
                                Notification notification = new Notification();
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
                                user.setUserInfo((jsonObject.toString()));
                                notification.setUser(user);
                                notification.setStatus(jsonObject.getString("status"));
                                notification.setNotificationId(jsonObject.getString("id"));
                                notification.setComment(jsonObject.getString("comment"));
                                notification.setNotificationType(jsonObject.getString("activityType"));
                                notification.setMedia(jsonObject.getString("media"));
                                notification.setMediaType(jsonObject.getString("mediaType"));
                                notification.setNotifyUserFirstName(jsonObject.getString("firstName"));
                                notification.setNotifyUserLasrName(jsonObject.getString("lastName"));
                                notifications.add(notification);

                            }
                            // Appended rows are announced with a full data-set change, and
                            // setLoaded is then called on the adapter.
                            pagination = pagination + 6;
                            notificationRecyclerViewAdapter.notifyDataSetChanged();
                            notificationRecyclerViewAdapter.setLoaded();
                        }
                    }
                }

            }

        } catch (Exception e) {
            llNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

}
