/*
 * Shows the signed-in user's notifications in a RecyclerView, loaded from the server in pages of
 * 25, with ad rows mixed into the same list. onCreateView picks the toolbar title, requests the
 * first page through setView and registers a broadcast receiver; getResponse then branches on its
 * integer code, where 0 rebuilds the list and adapter, 1 appends a further page and 100 or above
 * handles an ad reply. The notifications list, pagination, AD_OFFSET and firstTime are shared by
 * the request builders, the response handler and the receiver. Ad rows are filled by
 * loadAdForThisView from the static Utils.globalAds cache, fetched when empty and cached per
 * position. onAttach must run before onCreateView, since the receiver is registered with the
 * context saved there.
 */
package com.obriren.kotumb.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Adapter.NotificationRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Interface.OnResponseListener;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.Notification;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.Model.VideoData;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends BaseFragment {
    /**
     * The view fields below are injected by ButterKnife.bind in onCreateView, so they are null
     * before that call and must not be touched from onCreate or onAttach.
     */
    @BindView(R.id.swipelayout)
    SwipeRefreshLayout swipelayout;

    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;

    @BindView(R.id.llLoading)
    LinearLayout llLoading;

    @BindView(R.id.tvNoNotification)
    TextView tvNoNotification;

    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;

    /**
     * Bubble that announces new notifications; showNewNotificationsBubble shows or hides it and
     * sets its click handler.
     */
    @BindView(R.id.new_notifications)
    TextView new_notifications;

    /**
     * Saved in onAttach and used both to register and to unregister the receiver, so both calls go
     * through the same context.
     */
    Context _context;

    /**
     * Null until the first page-0 reply with a success key, and rebuilt on every such reply; the
     * broadcast and swipe handlers check it for null before notifying it.
     */
    NotificationRecyclerViewAdapter notificationRecyclerViewAdapter;

    /**
     * Backing list shared with the adapter: real notifications, empty Notification objects used as
     * ad slots, and a trailing null while a further page is loading. A page-0 reply swaps in a new
     * ArrayList and builds a new adapter on it, so after that the field and the adapter hold the
     * same object and clear() empties both.
     */
    List<Notification> notifications = new ArrayList<Notification>();
    /**
     * Offset of the last page loaded, in steps of 25. Loading more requests pagination + 25, but
     * the field only advances once that page's reply with a notifications array is parsed; every
     * refresh path resets it to 0.
     */
    int pagination = 0;

    User user;

    /**
     * Replaced by a fresh manager on every page-0 reply.
     */
    private LinearLayoutManager linearLayoutManager = null;
    /**
     * Non-null only between setBroadCast and onDestroyView, which is how onDestroyView knows
     * whether there is a receiver to unregister.
     */
    private BroadcastReceiver receiver = null;

    /**
     * Static, so it is shared by every instance of the fragment; removeBlackListedNotifications
     * drops entries whose id equals one of these strings, ignoring case.
     */
    public static ArrayList<String> notificationToRemove = new ArrayList<>();

    /**
     * Set from the "hide" argument. While true, setView and the load-more request add
     * "?clear=false" to the URL; the swipe, broadcast and bubble refreshes never add it.
     */
    public boolean firstTime = true;

    /**
     * Number of notifications between ad slots. A page-0 reply may replace it with noti_ad_offset;
     * a non-numeric value makes Integer.parseInt throw, and the outer catch then drops that whole
     * reply.
     */
    private int AD_OFFSET = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_notification, container, false);
        ButterKnife.bind(this, view);

        // The "hide" argument chooses both the toolbar title and firstTime; for example hide=true
        // gives the main-menu title and requests that carry "?clear=false".
        final Bundle args = getArguments();
        if (args != null && args.getBoolean("hide")) {
            firstTime = true;
            ((HomeScreenActivity) getActivity()).updateToolbarTitle(getResources().getString(R.string.header_main_menu_option1));
        } else {
            firstTime = false;
            ((HomeScreenActivity) getActivity()).updateToolbarTitle(getResources().getString(R.string.home_notification_title));
        }

        // Reset before the first request so a recreated view starts again from offset 0 rather
        // than a stale page.
        pagination = 0;
        setView();

        // Registers a new receiver on every onCreateView; onDestroyView is the matching
        // unregister, so the two must stay paired.
        setBroadCast();
        Log.d("check", "Notificationfragment opened");
        // Pull-to-refresh reloads from offset 0 under the API.NOTIFICATION name, so the reply
        // rebuilds the list and adapter instead of appending.
        swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    llNotFound.setVisibility(View.GONE);
                    pagination = 0;
                    // The spinner is hidden at once instead of waiting for the reply. The list is
                    // emptied, and the adapter told, before the first page arrives.
                    swipelayout.setRefreshing(false);
                    notifications.clear();
                    if (notificationRecyclerViewAdapter != null)
                        notificationRecyclerViewAdapter.notifyDataSetChanged();

                    String userId = SharedPreferencesMethod.getUserId(getActivity());
                    // With pagination just reset to 0 this builds a ".../<userId>/0" URL, and
                    // unlike setView it never adds the clear flag.
                    String vdoPaginationApi = API.NOTIFICATION + userId + "/" + pagination;
                    API.sendRequestToServerGET_FRAGMENT(getActivity(), NotificationFragment.this, vdoPaginationApi, API.NOTIFICATION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * Cursor into Utils.globalAds used by getAUniqueAd to hand out ads in turn; it wraps to 0 when
     * it reaches the cache size.
     */
    private int index;


    /**
     * When offline, shows the not-found panel with the no-internet text plus a Snackbar and
     * returns without a request. Otherwise it resets the empty-state text and requests offset 0.
     */
    private void setView() {
        try {

            if (!Utility.isConnectingToInternet(getActivity())) {
                llNotFound.setVisibility(View.VISIBLE);
                rvUserList.setVisibility(View.GONE);
                llLoading.setVisibility(View.GONE);


                tvNoNotification.setText(getResources().getString(R.string.app_no_internet_error));
                Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();


                return;
            }
            // The same TextView serves both the offline message and the empty-list message, so it
            // has to be reset whenever a request goes out.
            tvNoNotification.setText(getResources().getString(R.string.no_notification_found));

            String userId = SharedPreferencesMethod.getUserId(getActivity());

            // Example: firstTime true and user id "42" give API.NOTIFICATION + "42/0?clear=false";
            // with firstTime false the query part is left off.
            String clear = firstTime ? "?clear=false" : "";

            // always reloads the first page
            String vdoPaginationApi = API.NOTIFICATION + userId + "/0" + clear;
            System.out.println("Video URL  " + vdoPaginationApi);
            String FinalApiName = API.NOTIFICATION;


            // The fragment itself and the request name go to API.sendRequestToServerGET_FRAGMENT
            // along with the URL.
            API.sendRequestToServerGET_FRAGMENT(getActivity(), this, vdoPaginationApi, FinalApiName);
            Log.e("API.NOTIFICATION ####", "" + vdoPaginationApi);

        } catch (Exception e) {
            // Only printed; a failure here leaves the loading panel as it is.
            e.printStackTrace();
        }


    }

    /**
     * Runs before onCreateView in the fragment lifecycle, which is what lets setBroadCast use
     * _context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _context = context;
    }

    /**
     * Handles a server reply by its code: 0 parses a first page and builds a new adapter, 1
     * appends a further page behind the loading row, and 100 or above stores ad data. Any
     * exception, including a required key missing from one entry, ends handling of the whole reply
     * in the outer catch.
     */
    public void getResponse(JSONObject response, int i) {
        // Hidden for every reply code, ad replies included, before anything is parsed.
        llLoading.setVisibility(View.GONE);
        try {
            System.out.println("Notification Response    " + response);
            Log.e("first list", response.toString());
            if (i == 0) {
                Log.e("first list i=0", response.toString());
                // getString throws when RP_MESSAGE is absent, which goes to the outer catch and
                // shows the not-found panel only if the list is empty.
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {

                    // An "errors" key wins over "success": the panel is shown and the list and
                    // adapter are left untouched.
                    if (response.has("errors")) {

                        llNotFound.setVisibility(View.VISIBLE);
                        return;

                    } else if (response.has("success")) {
                        // Starts as an empty array so a success reply without "notifications"
                        // still reaches the adapter setup below, which then shows an empty list
                        // and hides the not-found panel.
                        JSONArray notificationList = new JSONArray();
                        if (response.has("notifications")) {
                            notificationList = response.getJSONArray("notifications");
                        }

                        Log.e("notificationList ---", "" + notificationList);
                        if (response.has("noti_ad_offset")) {
                            AD_OFFSET = Integer.parseInt(response.getString("noti_ad_offset"));
                        }

                        // A new list object, so the old adapter keeps the old list until it is
                        // replaced further down.
                        notifications = new ArrayList<Notification>();


                        for (int j = 0; j < notificationList.length(); j++) {
                            JSONObject notificationJSON = notificationList.getJSONObject(j);
                            Notification notification = new Notification();
                            User user = new User();

                            // Group info: when the nested object lacks groupName, groupId or logo,
                            // the group name falls back to the entry's top-level comment, or to ""
                            // if that is missing too; the Group is attached either way.
                            if (notificationJSON.has("group_img_base_url"))
                                notification.setGroupImageURL(notificationJSON.getString("group_img_base_url"));
                            if (notificationJSON.has("groupInfo")) {
                                Group groupInfo = new Group();
                                try {
                                    JSONObject jsonObject = notificationJSON.getJSONObject("groupInfo");
                                    groupInfo.groupName = jsonObject.getString("groupName");
                                    groupInfo.groupId = jsonObject.getString("groupId");
                                    groupInfo.logo = jsonObject.getString("logo");
                                } catch (JSONException e) {
                                    try {
                                        groupInfo.groupName = notificationJSON.getString("comment");
                                    } catch (JSONException e1) {
                                        groupInfo.groupName = "";
                                        e1.printStackTrace();
                                    }
                                    e.printStackTrace();
                                }
                                notification.setGroup(groupInfo);
                            }
                            // Each count key present overwrites the one before, so comment_count
                            // wins over like_count, which wins over share_count; for example
                            // share_count 3 and like_count 7 leave the count at 7.
                            if (notificationJSON.has("share_count"))
                                notification.setCount(notificationJSON.getInt("share_count"));

                            if (notificationJSON.has("like_count")) {
                                notification.setCount(notificationJSON.getInt("like_count"));
                            }
                            if (notificationJSON.has("comment_count")) {
                                notification.setCount(notificationJSON.getInt("comment_count"));
                            }
                            // field_id is optional here but is read again without a check near the
                            // end of the entry, so an entry without it still throws and ends the
                            // reply.
                            if (notificationJSON.has("field_id")) {
                                notification.setFieldId(notificationJSON.getInt("field_id"));
                            }
                            if (notificationJSON.has("comment")) {
                                notification.setComment(notificationJSON.getString("comment"));
                            }
                            // If any postInfo key is missing or of the wrong type, the post is set
                            // to null instead of a half-filled Post.
                            if (notificationJSON.has("postInfo")) {
                                Post postInfo = new Post();
                                if (notificationJSON.has("postInfo")) {
                                    try {
                                        JSONObject jsonObject = notificationJSON.getJSONObject("postInfo");
                                        System.out.println("Video Post Response  " + jsonObject.toString());
                                        postInfo.post_id = jsonObject.getString("post_id");
                                        postInfo.firstName = jsonObject.getString("firstName");
                                        postInfo.middleName = jsonObject.getString("middleName");
                                        postInfo.lastName = jsonObject.getString("lastName");
                                        postInfo.userId = jsonObject.getString("userId");
                                        postInfo.title = jsonObject.getString("title");
                                        postInfo.content = jsonObject.getString("content");
                                        postInfo.image = jsonObject.getString("image");
                                        postInfo.postType = jsonObject.getString("postType");
                                        postInfo.sharedPostId = jsonObject.getString("sharedPostId");
                                        postInfo.sharedPostUserId = jsonObject.getString("sharedPostUserId");
                                        postInfo.sharedPostGroupId = jsonObject.getString("sharedPostGroupId");
                                        postInfo.profileHeadline = jsonObject.getString("profileHeadline");
                                        postInfo.createdAt = jsonObject.getString("createdAt");
                                        postInfo.updatedAt = jsonObject.getString("updatedAt");
                                        postInfo.group_id = jsonObject.getString("group_id");
                                        postInfo.avatar = jsonObject.getString("avatar");
                                        postInfo.total_likes = jsonObject.getInt("total_likes");
                                        postInfo.total_comments = jsonObject.getInt("total_comments");
                                        postInfo.duration = jsonObject.getString("duration");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        postInfo = null;
                                    }

                                    notification.setPost(postInfo);

                                }
                            }
                            // From here on the top-level keys firstName, lastName, avatar, userId,
                            // profileHeadline, profileSummary, city, state, status, id,
                            // activityTime, activityType, description, media and mediaType are
                            // required; a missing one throws, ending the loop and skipping the
                            // adapter setup for this reply.
                            user.setFirstName(notificationJSON.getString("firstName"));
                            if (notificationJSON.has("middleName"))
                                user.setMiddleName(notificationJSON.getString("middleName"));
                            user.setLastName(notificationJSON.getString("lastName"));
                            user.setAvatar(notificationJSON.getString("avatar"));

                            notification.setAvatar(notificationJSON.getString("avatar"));
                            System.out.println("name===" + notificationJSON.getString("firstName") + "==" + notificationJSON.getString("avatar"));
                            notification.setFullname(notificationJSON.getString("firstName") + " " + notificationJSON.getString("lastName"));

                            user.setUserId(notificationJSON.getString("userId"));
                            user.setProfileHeadline(notificationJSON.getString("profileHeadline"));
                            user.setProfileSummary(notificationJSON.getString("profileSummary"));
                            user.setCity(notificationJSON.getString("city"));
                            user.setState(notificationJSON.getString("state"));
                            notification.setStatus(notificationJSON.getString("status"));
                            // Keeps the whole raw entry as text on the user.
                            user.setUserInfo(notificationJSON.toString());
                            notification.setUser(user);


                            // The same server id is stored as both id and notificationId;
                            // getLastAdIndex reads getId, while the group-member-deleted broadcast
                            // matches on getNotificationId.
                            notification.setId(notificationJSON.getString("id"));
                            notification.setNotificationTime(notificationJSON.getString("activityTime"));
                            notification.setNotificationId(notificationJSON.getString("id"));
                            notification.setNotificationType(notificationJSON.getString("activityType"));
                            // The type branches below set the message either from the entry or
                            // from a template on the reply, and some replace the user's name and
                            // avatar with those from a nested userInfo object.
                            if (notificationJSON.getString("activityType").equals("group_post_like")) {
                                System.out.println("message==" + notificationJSON.getString("message"));
                                notification.setMessage(notificationJSON.getString("message"));
                            }
                            if (notificationJSON.getString("activityType").equals("publishedvideonotification")) {
                                if (notificationJSON.has("like_status")) {
                                    System.out.println("found==");
                                    notification.setLike(notificationJSON.getString("like_status"));
                                    notification.setLikeCount(notificationJSON.getString("like_count"));
                                }
                                // The thumbnail is read from publish_video only when the entry
                                // also has a top-level "thumbnail" key; title and message are read
                                // without a check.
                                if (notificationJSON.has("thumbnail"))
                                    notification.setThumbnail(notificationJSON.getJSONObject("publish_video").getString("thumbnail"));
                                notification.setTitle(notificationJSON.getJSONObject("publish_video").getString("title"));
                                notification.setMessage(response.getString("owner_video_published_notification"));
                                // user was attached to the notification above; it is the same
                                // object, so these setters change the notification's user too.
                                user.setFirstName(notificationJSON.getJSONObject("publish_video_userInfo").getString("firstName"));
                                user.setLastName(notificationJSON.getJSONObject("publish_video_userInfo").getString("lastName"));
                                user.setAvatar(notificationJSON.getJSONObject("publish_video_userInfo").getString("avatar"));
                            }
                            if (notificationJSON.getString("activityType").equals("videoapproved")) {
                                if (notificationJSON.has("like_status")) {
                                    System.out.println("found===");
                                    notification.setLike(notificationJSON.getString("like_status"));
                                }
                                // approved_video must carry isPublished, title and thumbnail, and
                                // approved_video_userInfo must exist, or the whole reply is
                                // dropped.
                                notification.setIsPublished(notificationJSON.getJSONObject("approved_video").getString("isPublished"));
                                notification.setMessage(response.getString("video_approved_message"));
                                notification.setTitle(notificationJSON.getJSONObject("approved_video").getString("title"));
                                notification.setThumbnail(notificationJSON.getJSONObject("approved_video").getString("thumbnail"));
                                user.setFirstName(notificationJSON.getJSONObject("approved_video_userInfo").getString("firstName"));
                                user.setLastName(notificationJSON.getJSONObject("approved_video_userInfo").getString("lastName"));
                                user.setAvatar(notificationJSON.getJSONObject("approved_video_userInfo").getString("avatar"));
                            }
                            if (notificationJSON.getString("activityType").equals("videorejected")) {
                                notification.setMessage(response.getString("video_reject_message"));
                            }
                            if (notificationJSON.getString("activityType").equals("newvideonotification")) {
                                notification.setMessage(response.getString("all_user_video_published_notification"));
                            }
                            // Example: an entry of type "videolikes" takes thumbnail and title
                            // from its "videolikes" object, takes the message from
                            // video_like_message only when present, and takes name and avatar from
                            // video_userInfo.
                            if (notificationJSON.getString("activityType").equals("videolikes")) {
                                if (notificationJSON.has("like_status")) {
                                    System.out.println("found==");
                                    notification.setLike(notificationJSON.getString("like_status"));
                                    notification.setLikeCount(notificationJSON.getString("video_like_count"));
                                }
                                System.out.println("testing==" + notificationJSON.getJSONObject("videolikes").getString("thumbnail"));
                                notification.setThumbnail(notificationJSON.getJSONObject("videolikes").getString("thumbnail"));
                                notification.setTitle(notificationJSON.getJSONObject("videolikes").getString("title"));
                                if (notificationJSON.has("video_like_message")) {
                                    notification.setMessage(notificationJSON.getString("video_like_message"));
                                }
                                user.setFirstName(notificationJSON.getJSONObject("video_userInfo").getString("firstName"));
                                user.setLastName(notificationJSON.getJSONObject("video_userInfo").getString("lastName"));
                                user.setAvatar(notificationJSON.getJSONObject("video_userInfo").getString("avatar"));
                            }
                            notification.setFieldId(notificationJSON.getInt("field_id"));
                            notification.setVideo_date_time(notificationJSON.getString("activityTime"));
                            notification.setNotificationDes(notificationJSON.getString("description"));
                            notification.setMedia(notificationJSON.getString("media"));
                            notification.setMediaType(notificationJSON.getString("mediaType"));
                            notification.setNotifyUserFirstName(notificationJSON.getString("firstName"));
                            notification.setNotifyUserLasrName(notificationJSON.getString("lastName"));

                            // Ad slot rule: after each notification, an empty Notification is
                            // added when the rows since the last ad slot exceed AD_OFFSET. With
                            // AD_OFFSET 3: rows 0-2 are notifications, the third makes 3-(-1)=4>3,
                            // so an ad goes at 3; rows 4-6 follow and 7-3=4>3 puts the next ad at
                            // 7. With AD_OFFSET 1 every notification is followed by an ad.
                            notifications.add(notification);
                            int index = getLastAdIndex();
                            if (notifications.size() - index > AD_OFFSET) {
                                notifications.add(new Notification());
                            }
                        }

                        // A fresh layout manager and adapter are built for every page-0 reply, so
                        // scroll position is not kept across reloads.
                        linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvUserList.setLayoutManager(linearLayoutManager);

                        llNotFound.setVisibility(View.GONE);

                        // The adapter gets this fragment as well as the list, so it can call back
                        // into it, for example loadAdForThisView for ad rows.
                        notificationRecyclerViewAdapter = new NotificationRecyclerViewAdapter(rvUserList, getActivity(), this, notifications);
                        rvUserList.setAdapter(notificationRecyclerViewAdapter);
                        rvUserList.setVisibility(View.VISIBLE);

                        Log.e("notificatios---", "" + notifications);
                        notificationRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // The 25-row threshold counts ad slots and null rows as well as
                                // notifications; for example 10 notifications with AD_OFFSET 1
                                // make 20 rows, so no further page is requested.
                                if (notifications.size() >= 25) {
                                    // Posting the null loading row puts the insert on a later pass
                                    // of the main loop, outside the callback that called
                                    // onLoadMore.
                                    rvUserList.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Adding progress item
                                            notifications.add(null);
                                            notificationRecyclerViewAdapter.notifyItemInserted(notifications.size() - 1);
                                        }
                                    });

                                    String userId = SharedPreferencesMethod.getUserId(getActivity());

                                    String clear = firstTime ? "?clear=false" : "";
                                    // Example: pagination 0 asks for ".../<userId>/25"; it uses
                                    // the NOTIFICATION_UPDATE name and keeps the clear flag if
                                    // firstTime is set.
                                    String vdoPaginationApi = API.NOTIFICATION + userId + "/" + (pagination + 25) + clear;
                                    API.sendRequestToServerGET_FRAGMENT(getActivity(), NotificationFragment.this, vdoPaginationApi, API.NOTIFICATION_UPDATE);

                                }
                            }
                        });
                        // The adapter can trigger a full reload through setView via this listener.
                        notificationRecyclerViewAdapter.setRefreshListener(getRefreshListener());
                        // Returning here skips the empty-state check below, which only runs for an
                        // ALL_OKAY reply with neither errors nor success.
                        return;
                    }

                    if (notifications.size() == 0) {
                        llNotFound.setVisibility(View.VISIBLE);
                        rvUserList.setVisibility(View.GONE);

                    }


                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    llNotFound.setVisibility(View.VISIBLE);
                    rvUserList.setVisibility(View.GONE);
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {


                    llNotFound.setVisibility(View.VISIBLE);
                    rvUserList.setVisibility(View.GONE);
                }
            } else if (i == 1) {
                Log.e("for updating list", response.toString());
                // Removes the last row before looking at the reply, so the trailing loading row
                // goes away whatever the result; on an empty list remove(-1) throws and the outer
                // catch takes over.
                notifications.remove(notifications.size() - 1);
                // After the removal, size() equals the old last position, which is where the
                // loading row was.
                notificationRecyclerViewAdapter.notifyItemRemoved(notifications.size());
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("success")) {
                        JSONArray notificationList = new JSONArray();

                        if (response.has("notifications")) {
                            notificationList = response.getJSONArray("notifications");


                            // Appends with the same ad-slot rule as page 0, counting from the last
                            // ad slot already in the list, so the spacing carries over across
                            // pages.
                            for (int j = 0; j < notificationList.length(); j++) {
                                JSONObject notificationJSON = notificationList.getJSONObject(j);
                                Notification notification = getNotification(notificationJSON, response);
                                notifications.add(notification);
                                int index = getLastAdIndex();
                                if (notifications.size() - index > AD_OFFSET) {
                                    notifications.add(new Notification());
                                }
                            }
                            Log.e("noti%%%%----if(i=1)", "notifications" + notifications);
                            // Advanced only when the reply had a notifications array, so an empty
                            // or failed page leaves the offset where it was and the next load-more
                            // asks for the same offset again.
                            pagination = pagination + 25;
                            notificationRecyclerViewAdapter.notifyDataSetChanged();
                            notificationRecyclerViewAdapter.setLoaded();
                            Log.e("noti%%%%----if(i=1)", "notifications= " + notifications);

                        }
                    }
                }
            } else if (i >= 100) {
                // Ad reply: stores the image base in the static API.imageAdUrl, keeps the raw
                // reply in ads and fills the first holder in loadingViewHolders.
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")
                        && response.has("success")) {
                    if (response.has("ad_img_url")) {
                        API.imageAdUrl = response.getString("ad_img_url");
                        System.out.println("Get AD    " + response.toString());
                        ads.add(response.toString());
                        NotificationRecyclerViewAdapter.AdsViewHolder viewHolder = loadingViewHolders.get(0);
                        HomeScreenActivity.setUpAdImage(response.toString(), viewHolder, getActivity());
                    }
                }
            }
        } catch (Exception e) {
            // The not-found panel appears only when nothing is listed, so a failed further page
            // keeps the rows already shown.
            if (notifications.size() == 0)
                llNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
            Log.d("ERROR", "" + response);
        }
    }


    /**
     * Collects the position of every entry whose id matches a blacklisted id, then removes those
     * positions from last to first. Example: ids matching at positions 1 and 2 remove 2 first, so
     * the entry at 1 has not moved. The list passed in is changed and returned.
     */
    private List<Notification> removeBlackListedNotifications(List<Notification> notifications) {
        ArrayList<Integer> indexesToRemove = new ArrayList<>();
        int index = 0;
        for (Notification notification : notifications) {
            for (String notificationId : notificationToRemove) {
                if (notification.getId().equalsIgnoreCase(notificationId))
                    indexesToRemove.add(index);
            }
            index++;
        }
        // remove from the end so earlier removals don't shift later indexes
        for (int k = indexesToRemove.size() - 1; k >= 0; k--) {
            notifications.remove((int) indexesToRemove.get(k));
        }

        return notifications;
    }

    /**
     * Scans from the end down to position 1, skipping null loading rows, and returns the first
     * position whose id is empty, treating it as an ad slot; it returns -1 when none is found.
     * Position 0 is never checked, which the insertion rule never needs since the first row is
     * always a notification.
     */
    private int getLastAdIndex() {
        for (int j = notifications.size() - 1; j > 0; j--) {
            if (notifications.get(j) != null && notifications.get(j).getId().isEmpty()) {
                return j;
            }
        }
        return -1;
    }

    /**
     * The listener ignores the response it gets and simply reruns setView, which reloads from
     * offset 0 with the clear flag rule.
     */
    private OnResponseListener getRefreshListener() {
        return new OnResponseListener() {
            @Override
            public void onGotResponse(JSONObject response) {
                setView();
            }
        };
    }


    /**
     * Builds one Notification from a further-page entry; the reply is passed in because some
     * messages come from reply-level templates. Missing required keys throw JSONException up to
     * getResponse, which stops appending the rest of that page.
     */
    private Notification getNotification(JSONObject jsonObject, JSONObject response) throws JSONException {
        Notification notification = new Notification();
        User user = new User();
        if (jsonObject.has("group_img_base_url"))
            notification.setGroupImageURL(jsonObject.getString("group_img_base_url"));
        if (jsonObject.has("groupInfo")) {
            Group groupInfo = new Group();
            try {
                JSONObject jsonObject1 = jsonObject.getJSONObject("groupInfo");
                groupInfo.groupName = jsonObject1.getString("groupName");
                groupInfo.groupId = jsonObject1.getString("groupId");
                groupInfo.logo = jsonObject1.getString("logo");
            } catch (JSONException e) {
                try {
                    groupInfo.groupName = jsonObject.getString("comment");
                } catch (JSONException e1) {
                    groupInfo.groupName = "";
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
            notification.setGroup(groupInfo);
        }
        // As in the first-page parser, comment_count overrides like_count, which overrides
        // share_count.
        if (jsonObject.has("share_count"))
            notification.setCount(jsonObject.getInt("share_count"));

        if (jsonObject.has("like_count")) {
            notification.setCount(jsonObject.getInt("like_count"));
        }
        if (jsonObject.has("comment_count")) {
            notification.setCount(jsonObject.getInt("comment_count"));
        }
        if (jsonObject.has("field_id")) {
            notification.setFieldId(jsonObject.getInt("field_id"));
        }
        if (jsonObject.has("comment")) {
            notification.setComment(jsonObject.getString("comment"));
        }
        if (jsonObject.has("postInfo")) {
            Post postInfo = new Post();
            if (jsonObject.has("postInfo")) {
                try {

                    JSONObject jsonObject1 = jsonObject.getJSONObject("postInfo");
                    System.out.println("Video Post Response  " + jsonObject1.toString());
                    postInfo.post_id = jsonObject1.getString("post_id");
                    postInfo.firstName = jsonObject1.getString("firstName");
                    postInfo.middleName = jsonObject1.getString("middleName");
                    postInfo.lastName = jsonObject1.getString("lastName");
                    postInfo.userId = jsonObject1.getString("userId");
                    postInfo.title = jsonObject1.getString("title");
                    postInfo.content = jsonObject1.getString("content");
                    postInfo.image = jsonObject1.getString("image");
                    postInfo.postType = jsonObject1.getString("postType");
                    postInfo.sharedPostId = jsonObject1.getString("sharedPostId");
                    postInfo.sharedPostUserId = jsonObject1.getString("sharedPostUserId");
                    postInfo.sharedPostGroupId = jsonObject1.getString("sharedPostGroupId");
                    postInfo.profileHeadline = jsonObject1.getString("profileHeadline");
                    postInfo.createdAt = jsonObject1.getString("createdAt");
                    postInfo.updatedAt = jsonObject1.getString("updatedAt");
                    postInfo.group_id = jsonObject1.getString("group_id");
                    postInfo.avatar = jsonObject1.getString("avatar");
                    postInfo.total_likes = jsonObject1.getInt("total_likes");
                    postInfo.total_comments = jsonObject1.getInt("total_comments");
                    postInfo.duration = jsonObject1.getString("duration");
                } catch (JSONException e) {
                    e.printStackTrace();
                    postInfo = null;
                }

                notification.setPost(postInfo);

            }
        }
        user.setFirstName(jsonObject.getString("firstName"));
        if (jsonObject.has("middleName"))
            user.setMiddleName(jsonObject.getString("middleName"));
        user.setLastName(jsonObject.getString("lastName"));
        user.setAvatar(jsonObject.getString("avatar"));

        notification.setAvatar(jsonObject.getString("avatar"));
        System.out.println("name===" + jsonObject.getString("firstName") + "==" + jsonObject.getString("avatar"));
        notification.setFullname(jsonObject.getString("firstName") + " " + jsonObject.getString("lastName"));

        user.setUserId(jsonObject.getString("userId"));
        user.setProfileHeadline(jsonObject.getString("profileHeadline"));
        user.setProfileSummary(jsonObject.getString("profileSummary"));
        user.setCity(jsonObject.getString("city"));
        user.setState(jsonObject.getString("state"));
        notification.setStatus(jsonObject.getString("status"));
        user.setUserInfo(jsonObject.toString());
        notification.setUser(user);


        notification.setId(jsonObject.getString("id"));
        notification.setNotificationTime(jsonObject.getString("activityTime"));
        notification.setNotificationId(jsonObject.getString("id"));
        notification.setNotificationType(jsonObject.getString("activityType"));
        if (jsonObject.getString("activityType").equals("group_post_like")) {
            System.out.println("message==" + jsonObject.getString("message"));
            notification.setMessage(jsonObject.getString("message"));
        }
        if (jsonObject.getString("activityType").equals("publishedvideonotification")) {
            if (jsonObject.has("like_status")) {
                System.out.println("found==");
                notification.setLike(jsonObject.getString("like_status"));
                notification.setLikeCount(jsonObject.getString("like_count"));
            }
            // In this parser the publish_video thumbnail and title are both read without a check,
            // so publish_video must carry both.
            notification.setThumbnail(jsonObject.getJSONObject("publish_video").getString("thumbnail"));
            notification.setTitle(jsonObject.getJSONObject("publish_video").getString("title"));
            notification.setMessage(response.getString("owner_video_published_notification"));
            user.setFirstName(jsonObject.getJSONObject("publish_video_userInfo").getString("firstName"));
            user.setLastName(jsonObject.getJSONObject("publish_video_userInfo").getString("lastName"));
            user.setAvatar(jsonObject.getJSONObject("publish_video_userInfo").getString("avatar"));
        }
        if (jsonObject.getString("activityType").equals("videorejected")) {
            notification.setMessage(response.getString("video_reject_message"));
        }
        // In this parser the videoapproved branch sets no isPublished value, and it copies the
        // approved_video thumbnail only when the entry has a top-level "thumbnail" key.
        if (jsonObject.getString("activityType").equals("videoapproved")) {
            if (jsonObject.has("like_status")) {
                System.out.println("found===");
                notification.setLike(jsonObject.getString("like_status"));
            }
            notification.setMessage(response.getString("video_approved_message"));
            if (jsonObject.has("thumbnail"))
                notification.setThumbnail(jsonObject.getJSONObject("approved_video").getString("thumbnail"));
            notification.setTitle(jsonObject.getJSONObject("approved_video").getString("title"));
            user.setFirstName(jsonObject.getJSONObject("approved_video_userInfo").getString("firstName"));
            user.setLastName(jsonObject.getJSONObject("approved_video_userInfo").getString("lastName"));
            user.setAvatar(jsonObject.getJSONObject("approved_video_userInfo").getString("avatar"));
        }
        if (jsonObject.getString("activityType").equals("newvideonotification")) {
            notification.setMessage(response.getString("all_user_video_published_notification"));
        }
        if (jsonObject.getString("activityType").equals("videolikes")) {
            if (jsonObject.has("like_status")) {
                System.out.println("found==");
                notification.setLike(jsonObject.getString("like_status"));
                notification.setLikeCount(jsonObject.getString("video_like_count"));
            }
            notification.setThumbnail(jsonObject.getJSONObject("videolikes").getString("thumbnail"));
            notification.setTitle(jsonObject.getJSONObject("videolikes").getString("title"));
            if (jsonObject.has("video_like_message")) {
                notification.setMessage(jsonObject.getString("video_like_message"));
            }
            user.setFirstName(jsonObject.getJSONObject("video_userInfo").getString("firstName"));
            user.setLastName(jsonObject.getJSONObject("video_userInfo").getString("lastName"));
            user.setAvatar(jsonObject.getJSONObject("video_userInfo").getString("avatar"));
        }
        notification.setFieldId(jsonObject.getInt("field_id"));
        notification.setVideo_date_time(jsonObject.getString("activityTime"));
        notification.setNotificationDes(jsonObject.getString("description"));
        notification.setMedia(jsonObject.getString("media"));
        notification.setMediaType(jsonObject.getString("mediaType"));
        notification.setNotifyUserFirstName(jsonObject.getString("firstName"));
        notification.setNotifyUserLasrName(jsonObject.getString("lastName"));
        return notification;
    }

    /**
     * Maps a flat video object to VideoData; every key read is required, so a missing one throws
     * JSONException to the caller.
     */
    private VideoData getVideoInfo(JSONObject jsonObject) throws JSONException {

        VideoData videoData = new VideoData();
        videoData.setVideoTitle(jsonObject.getString("title"));
        videoData.setVideoType(jsonObject.getString("type"));
        videoData.setVideoName(jsonObject.getString("media"));
        videoData.setVideoDescription(jsonObject.getString("description"));
        videoData.setVideoId(jsonObject.getString("id"));
        return videoData;
    }

    /**
     * Maps a flat post object to Post; middleName is the only optional key, and any other missing
     * key throws JSONException.
     */
    private Post getPostInfo(JSONObject jsonObject) throws JSONException {

        Post post = new Post();
        post.post_id = jsonObject.getString("post_id");
        post.group_id = jsonObject.getString("group_id");
        post.userId = jsonObject.getString("userId");
        post.title = jsonObject.getString("title");
        post.content = jsonObject.getString("content");
        post.image = jsonObject.getString("image");
        post.postType = jsonObject.getString("postType");
        post.sharedPostId = jsonObject.getString("sharedPostId");
        post.sharedPostGroupId = jsonObject.getString("sharedPostGroupId");
        post.sharedPostUserId = jsonObject.getString("sharedPostUserId");
        post.createdAt = jsonObject.getString("createdAt");
        post.updatedAt = jsonObject.getString("updatedAt");
        post.firstName = jsonObject.getString("firstName");
        if (jsonObject.has("middleName"))
            post.middleName = jsonObject.getString("middleName");
        post.lastName = jsonObject.getString("lastName");
        post.avatar = jsonObject.getString("avatar");
        post.profileHeadline = jsonObject.getString("profileHeadline");
        post.duration = jsonObject.getString("duration");
        post.total_likes = jsonObject.getInt("total_likes");
        post.total_comments = jsonObject.getInt("total_comments");

        return post;
    }

    /**
     * Maps a flat group object to Group; all fourteen keys are required and admins_count and
     * members_count must be integers.
     */
    private Group getGroupInfo(JSONObject jsonObject) throws JSONException {
        Group grp = new Group();
        grp.groupId = jsonObject.getString("groupId");
        grp.groupName = jsonObject.getString("groupName");
        grp.userId = jsonObject.getString("userId");
        grp.groupSummary = jsonObject.getString("groupSummary");
        grp.logo = jsonObject.getString("logo");
        grp.category = jsonObject.getString("category");
        grp.delete_status = jsonObject.getString("delete_status");
        grp.owner_type = jsonObject.getString("owner_type");
        grp.privacy = jsonObject.getString("privacy");
        grp.createdAt = jsonObject.getString("createdAt");
        grp.updatedAt = jsonObject.getString("updatedAt");
        grp.category_name = jsonObject.getString("category_name");
        grp.admins_count = jsonObject.getInt("admins_count");
        grp.members_count = jsonObject.getInt("members_count");
        return grp;
    }


    /**
     * Builds and registers one receiver. An intent with a "refresh" extra reloads from offset 0
     * whatever its action; otherwise "groupmemberdeleted" drops a matching group invitation and
     * "notifications" shows the new-notifications bubble. The other registered actions act only
     * when they carry the refresh extra.
     */
    private void setBroadCast() {
        try {
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.e("BroadcastReceiver", "BroadcastReceiver");
                    if (intent.hasExtra("refresh")) {
                        llNotFound.setVisibility(View.GONE);
                        // Clears the shared list and resets the offset before the page-0 request,
                        // so the rebuild in getResponse starts from nothing.
                        pagination = 0;
                        notifications.clear();

                        rvUserList.refreshDrawableState();
                        rvUserList.invalidate();

                        // No adapter yet while the first page has not come.
                        if (notificationRecyclerViewAdapter != null)
                            notificationRecyclerViewAdapter.notifyDataSetChanged();

                        String  userId = SharedPreferencesMethod.getUserId(getActivity());
                        String vdoPaginationApi = API.NOTIFICATION + userId + "/" + pagination;
                        API.sendRequestToServerGET_FRAGMENT(getActivity(), NotificationFragment.this, vdoPaginationApi, API.NOTIFICATION);
                    } else if (intent.getAction().trim().equalsIgnoreCase("groupmemberdeleted")) {

                        // The "id" extra is matched against each entry's notificationId after
                        // trimming, ignoring case.
                        String memberId = intent.getStringExtra("id");
                        for (int i = 0; i < notifications.size(); i++) {

                            // Ad slots and the loading row hold no notification id.
                            if (notifications.get(i) != null && notifications.get(i).getNotificationId() != null
                                    && notifications.get(i).getNotificationId().trim().equalsIgnoreCase(memberId.trim())) {
                                if (notifications.get(i).getNotificationType().equalsIgnoreCase("groupinvitation")) {
                                    notifications.remove(i);
                                    notificationRecyclerViewAdapter.notifyItemRemoved(i);
                                    // Rebinds every remaining row so the positions held by visible
                                    // rows line up with the shortened list.
                                    notificationRecyclerViewAdapter.notifyItemRangeChanged(0, notifications.size());
                                }
                                // Stops at the first id match even when its type is not
                                // groupinvitation, so at most one entry is removed per broadcast.
                                break;
                            }
                        }

                    } else if (intent.getAction().equalsIgnoreCase("notifications"))
                        showNewNotificationsBubble(true);

                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("groupinvitation");
            intentFilter.addAction("notifications");
            intentFilter.addAction("grouprequested");
            intentFilter.addAction("grouprequestaccept");
            intentFilter.addAction("groupmemberdeleted");

            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
            ContextCompat.registerReceiver(_context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When status is true, shows the bubble and sets a click handler that scrolls to the top,
     * resets pagination and requests offset 0 without the clear flag before hiding the bubble.
     * Each call replaces the earlier click handler.
     */
    public void showNewNotificationsBubble(boolean status) {
        if (status) {
            new_notifications.setVisibility(View.VISIBLE);
            new_notifications.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rvUserList.smoothScrollToPosition(0);

                    String vdoPaginationApi =  API.NOTIFICATION + SharedPreferencesMethod.getUserId(getActivity()) + "/" + 0;
                    pagination = 0;
                    swipelayout.setRefreshing(false);
                    API.sendRequestToServerGET_FRAGMENT(getActivity(), NotificationFragment.this, vdoPaginationApi, API.NOTIFICATION);
                    new_notifications.setVisibility(View.GONE);
                }
            });
        } else {
            new_notifications.setVisibility(View.GONE);
        }
    }


    /**
     * Unregisters through the same _context used for registration and nulls the field, so a second
     * call does not try to unregister again, which Android rejects with IllegalArgumentException.
     */
    @Override
    public void onDestroyView() {
        Log.e("onDestroyView", "onDestroyView");
        if (receiver != null) {
            _context.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();

    }


    /**
     * Static image base from the last ad fetch, shared by all instances; it is null until a fetch
     * reply sets it.
     */
    private static String ad_img_url;
    /**
     * While false, an empty ad cache makes loadAdForThisView fetch ads; the fetch failure paths
     * set it to false as well.
     */
    private boolean enableDefaultAds;

    /**
     * The ad reply branch of getResponse fills the first holder in this list.
     */
    private ArrayList<NotificationRecyclerViewAdapter.AdsViewHolder> loadingViewHolders = new ArrayList<>();
    private ArrayList<String> ads = new ArrayList<>();
    /**
     * Position to the holder first used there and the ad data built for it, so binding that
     * position again reuses the same ad instead of taking a new one.
     */
    private HashMap<Integer, Pair<NotificationRecyclerViewAdapter.AdsViewHolder, JSONObject>> map = new HashMap<>();

    /**
     * First bind of a position takes the next cached ad, or fetches when the cache is empty. Later
     * binds copy the title, description and image drawable from the holder stored for that
     * position and pass taps to that holder's itemView; for example position 3 first bound by
     * holder A and rebound by holder B shows A's image on B, and tapping B clicks A.
     */
    public void loadAdForThisView(final NotificationRecyclerViewAdapter.AdsViewHolder viewHolder, final int position) {
        if (!map.containsKey(position)) {
            if (Utils.globalAds.size() > 0) {
                try {
                    setupNewAd(getAUniqueAd(), position, viewHolder, ad_img_url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                if (!enableDefaultAds)
                    fetchNewAds(viewHolder, position);
            }
        } else {
            try {
                final Pair<NotificationRecyclerViewAdapter.AdsViewHolder, JSONObject> pair = map.get(position);
                final NotificationRecyclerViewAdapter.AdsViewHolder viewHolder1 = pair.first;
                TextView header = (TextView) viewHolder.itemView.findViewById(R.id.header);
                TextView desc = (TextView) viewHolder.itemView.findViewById(R.id.desc);
                JSONObject response = pair.second.getJSONObject("ad");

                header.setText(response.getString("title"));
                desc.setText(response.getString("description"));
                viewHolder.adView.setImageDrawable(viewHolder1.adView.getDrawable());

                viewHolder.rlAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println("click-----------------");
                        viewHolder1.itemView.performClick();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while copying, such as an ad without a title or description, hides
                // the ad row instead of showing partial content.
                viewHolder.rlAdView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Asynchronous ad fetch for one row. The reply's ads are merged into the global cache without
     * duplicate ids, the next ad in turn is taken and the image base is saved before the row is
     * set up. Any exception in the callback or while starting the request shows the default ad on
     * that holder.
     */
    private void fetchNewAds(final NotificationRecyclerViewAdapter.AdsViewHolder viewHolder, final int position) {
        String getAdUrl = API.GET_ADS + SharedPreferencesMethod.getUserId(getActivity()) + "?ad_ids=";

        try {
            AQuery androidQuery = new AQuery(getActivity());
            androidQuery.ajax(getAdUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    try {
                        if (object != null) {
                            Log.e(getActivity().getClass().getName(), object.toString());
                            // Adds RP_MESSAGE to the reply object so it carries the same marker as
                            // other replies.
                            object.put("RP_MESSAGE", "ALL_OKAY");
                            if (object.has("ads")) {
                                JSONArray jsonArray = object.getJSONArray("ads");

                                for (int loop = 0; loop < jsonArray.length(); loop++) {
                                    if (!contains(jsonArray.getJSONObject(loop), Utils.globalAds))
                                        Utils.globalAds.add(jsonArray.getJSONObject(loop));
                                }

                                // If the reply's ads array is empty and the cache is still empty,
                                // getAUniqueAd throws IndexOutOfBoundsException and the catch
                                // shows the default ad.
                                JSONObject object1 = getAUniqueAd();
                                // A reply without ad_img_url throws here, after its ads were
                                // already added to the cache, so the next bind can use them even
                                // though this row gets the default ad.
                                ad_img_url = object.getString("ad_img_url");
                                setupNewAd(object1, position, viewHolder, ad_img_url);
                            }
                        } else {
                            JSONObject errObj = new JSONObject();
                            if (status.getCode() == -101) {
                                errObj.put("RP_MESSAGE", "NO NETWORK");
                            } else {
                                errObj.put("RP_MESSAGE", "ERROR");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        enableDefaultAds = false;
                        setupDefaultAd(viewHolder);
                    }
                }
            }.method(0).header("Auth-Key", "AUTH_KEY_PLACEHOLDER"));
        } catch (Exception e) {
            e.printStackTrace();
            enableDefaultAds = false;
            setupDefaultAd(viewHolder);
        }
    }

    /**
     * Fills a row with a built-in image, a fixed background colour and fixed text. The empty click
     * listener replaces any earlier one, so tapping the default ad does nothing.
     */
    private void setupDefaultAd(NotificationRecyclerViewAdapter.AdsViewHolder holder) {
        holder.adView.setImageResource(R.drawable.ads_1);
        holder.rlAdView.setBackgroundColor(Color.parseColor("#FFF6E8"));


        View viewHolder = holder.itemView;
        viewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        TextView header = (TextView) viewHolder.findViewById(R.id.header);
        TextView desc = (TextView) viewHolder.findViewById(R.id.desc);
        header.setText("Advertise with Kotumb");
        desc.setText("Contact us for more information");

    }

    /**
     * Wraps one ad in a reply-shaped object with success, reset_ad, ad_img_url and ad keys, and
     * stores it in map before calling setUpAdImage, so a later bind of the position finds it even
     * if the image setup fails. A null image_url leaves the ad_img_url key out, since org.json's
     * put removes a key given a null value.
     */
    private void setupNewAd(JSONObject object, int position, NotificationRecyclerViewAdapter.AdsViewHolder viewHolder, String image_url) throws JSONException {
        JSONObject response = new JSONObject();
        response.put("success", "success");
        response.put("reset_ad", "false");
        response.put("ad_img_url", image_url);
        response.put("ad", object);
        map.put(position, new Pair<>(viewHolder, response));
        HomeScreenActivity.setUpAdImage(response.toString(), viewHolder, getActivity());

    }

    /**
     * Hands out cached ads in turn, wrapping back to the start; with 3 ads the calls return
     * indexes 0, 1, 2, then 0 again. On an empty cache the index is reset to 0 and get(0) throws
     * IndexOutOfBoundsException.
     */
    public JSONObject getAUniqueAd() {
        if (index >= Utils.globalAds.size())
            index = 0;
        JSONObject jsonObject = Utils.globalAds.get(index);
        index++;
        return jsonObject;
    }

    /**
     * Compares ids case-insensitively; a cached ad without an id is skipped after its exception is
     * printed, and if the incoming ad has no id every comparison fails, so it returns false and
     * the ad is added.
     */
    private boolean contains(JSONObject jsonObject, ArrayList<JSONObject> globalAds) {
        for (JSONObject object : globalAds) {
            try {
                if (jsonObject.getString("id").equalsIgnoreCase(object.getString("id")))
                    return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
