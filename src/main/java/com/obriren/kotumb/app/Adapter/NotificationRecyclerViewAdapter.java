package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.ImageViewActivity;
import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.Activity.PostDetailsActivity;
import com.obriren.kotumb.app.Activity.ShowVideoActivity;
import com.obriren.kotumb.app.Activity.ShowVideos;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Interface.OnResponseListener;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.Notification;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.fragments.NotificationFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity notifications with paging. Rows are of three kinds: null is the loading row; a
 * notification with an empty id is an ad slot, filled by the fragment (only when there is one,
 * since NotificationActivity's items carry no id at all); anything else is a notification. A
 * tap opens what the notification is about and marks it read; a long press deletes it. Group
 * invitations and join requests get accept and decline buttons.
 */
public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_AD = 2;

    Activity activity;
    /**
     * The fragment that owns the list and loads the ads; null in NotificationActivity.
     */
    NotificationFragment fragment;
    List<Notification> notifications;
    /**
     * Told after a group request was accepted, so the owner reloads the first page.
     */
    OnResponseListener refreshListener;

    /**
     * True while an accept waits for its reply; API holds one response listener at a time.
     */
    private boolean acceptPending;

    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private int visibleItemCount, lastVisibleItem, totalItemCount;

    /**
     * The RecyclerView must already have a LinearLayoutManager; its scroll position drives paging.
     */
    public NotificationRecyclerViewAdapter(RecyclerView recyclerView, Activity activity, NotificationFragment fragment, List<Notification> notifications) {
        this.activity = activity;
        this.fragment = fragment;
        this.notifications = notifications;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager != null) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleItemCount)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Blocks further requests until setLoaded().
                        isLoading = true;
                    }
                }
            }
        });
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setRefreshListener(OnResponseListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public int getItemViewType(int position) {
        Notification notification = notifications.get(position);
        if (notification == null) {
            return VIEW_TYPE_LOADING;
        }
        if (fragment != null && TextUtils.isEmpty(notification.getId())) {
            return VIEW_TYPE_AD;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_list_item, viewGroup, false);
            return new NotificationViewHolder(view);
        } else if (viewType == VIEW_TYPE_AD) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_ad_item, viewGroup, false);
            return new AdsViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof NotificationViewHolder) {
                bindNotification((NotificationViewHolder) holder, notifications.get(position));
            } else if (holder instanceof AdsViewHolder) {
                // The fragment keeps one ad per position and fills the row from it.
                fragment.loadAdForThisView((AdsViewHolder) holder, position);
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindNotification(NotificationViewHolder holder, final Notification notification) {
        final String type = text(notification.getNotificationType()).trim();
        holder.tvNotification.setText(getNotificationText(notification, type));
        holder.tvTime.setText(text(notification.getNotificationTime()));

        User user = notification.getUser();
        String avatar = user != null && user.getAvatar() != null ? user.getAvatar() : text(notification.getAvatar());
        new AQuery(activity).id(holder.ivUserImage).image(API.imageUrl + avatar.trim(), true, true, 300, R.drawable.ic_user);

        // Video notifications preview the video's thumbnail; others may carry an image.
        holder.ivMedia.setOnClickListener(null);
        if (isVideoType(type) && !text(notification.getThumbnail()).trim().isEmpty()) {
            holder.ivMedia.setVisibility(View.VISIBLE);
            new AQuery(activity).id(holder.ivMedia).image(API.user_videos + notification.getThumbnail().trim(), true, true, 300, R.drawable.no_image);
        } else if (!isVideoType(type) && !text(notification.getMedia()).trim().isEmpty()
                && text(notification.getMediaType()).trim().equalsIgnoreCase("image")) {
            final String mediaUrl = API.get_mediaLink + notification.getMedia().trim();
            holder.ivMedia.setVisibility(View.VISIBLE);
            new AQuery(activity).id(holder.ivMedia).image(mediaUrl, true, true, 300, R.drawable.no_image);
            holder.ivMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageViewActivity.setLink(mediaUrl);
                    activity.startActivity(new Intent(activity, ImageViewActivity.class));
                }
            });
        } else {
            holder.ivMedia.setVisibility(View.GONE);
        }

        if (type.equalsIgnoreCase("groupinvitation") || type.equalsIgnoreCase("grouprequested")) {
            holder.llActions.setVisibility(View.VISIBLE);
            holder.llAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptGroupRequest(notification, type);
                }
            });
            holder.llDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    declineGroupRequest(notification, type);
                }
            });
        } else {
            holder.llActions.setVisibility(View.GONE);
        }

        holder.cvContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markRead(notification);
                openNotification(notification, type);
            }
        });
        holder.cvContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeletePopUp(notification);
                return true;
            }
        });
    }

    /**
     * An unread notification (status "0") is marked read on the server when it is opened. The URL
     * is its own routing key, so the reply is dropped, as the decline's is.
     */
    private void markRead(Notification notification) {
        if (!"0".equals(notification.getStatus())) {
            return;
        }
        String url = API.MARK_NOTIFICATION_READ + notification.getNotificationId() + "/" + SharedPreferencesMethod.getUserId(activity);
        API.sendRequestToServerGET(activity, url, url);
        notification.setStatus("1");
    }

    /**
     * A long press offers to delete the notification. The row goes at once and the server is told
     * (NOTIFICATION_DELETE); the reply is dropped, as the decline's is.
     */
    private void showDeletePopUp(final Notification notification) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_view_for_create_group_screen, null);
        builder.setView(dialogView);
        ((TextView) dialogView.findViewById(R.id.title)).setText(getString(R.string.delete_notification_dialog_msg));
        final AlertDialog confirmAlert = builder.create();
        dialogView.findViewById(R.id.llYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
                if (!Utility.isConnectingToInternet(activity)) {
                    Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                    return;
                }
                String url = API.NOTIFICATION_DELETE + notification.getNotificationId() + "/" + SharedPreferencesMethod.getUserId(activity);
                API.sendRequestToServerGET(activity, url, url);
                removeNotification(notification);
            }
        });
        dialogView.findViewById(R.id.llCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
            }
        });
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }

    /**
     * The sentence shown for a notification: the actor's name and the same texts the push
     * notifications use, with the group name where one applies. Server-written messages and
     * descriptions cover the other kinds.
     */
    private String getNotificationText(Notification notification, String type) {
        String name = actorName(notification);
        String groupName = groupName(notification);
        String message = text(notification.getMessage()).trim();
        if (type.equalsIgnoreCase("requested")) {
            return name + " " + getString(R.string.notification_sent_request);
        } else if (type.equalsIgnoreCase("requestaccepted")) {
            return name + " " + getString(R.string.notification_accept_request);
        } else if (type.equalsIgnoreCase("asked_recommend")) {
            return name + " " + getString(R.string.notification_ask_recommendation);
        } else if (type.equalsIgnoreCase("profileviewed")) {
            return name + " " + getString(R.string.notification_viewed_profile);
        } else if (type.equalsIgnoreCase("groupinvitation")) {
            return (name + " " + getString(R.string.notification_ask_join_group) + " " + groupName).trim();
        } else if (type.equalsIgnoreCase("grouprequested")) {
            return (name + " " + getString(R.string.notification_request_join_group) + " " + groupName).trim();
        } else if (type.equalsIgnoreCase("grouprequestaccept")) {
            return (name + " " + getString(R.string.notification_request_accepted_join_group) + " " + groupName).trim();
        } else if (type.equalsIgnoreCase("group_post_comment")) {
            return name + " " + getString(R.string.notification_commented_your_post);
        } else if (type.equalsIgnoreCase("group_post_like")) {
            return message.isEmpty() ? name + " " + getString(R.string.notification_liked_your_post) : message;
        } else if (type.equalsIgnoreCase("groupsharepost") || type.equalsIgnoreCase("group_shared_post") || type.equalsIgnoreCase("group_post_shared")) {
            return (name + " " + getString(R.string.tile_noti_shared_post) + " " + groupName).trim();
        } else if (type.equalsIgnoreCase("group_post_add")) {
            return (name + " " + getString(R.string.tile_noti_posted_in) + " " + groupName).trim();
        }
        // The video kinds carry a message written by the server.
        if (!message.isEmpty()) {
            return message;
        }
        // Descriptions keep extra data after a '|' (e.g. the group name); only the first part
        // is text.
        String description = text(notification.getNotificationDes()).split("\\|")[0].trim();
        return description.isEmpty() ? name : description;
    }

    /**
     * Video notifications open the video, post notifications the post, and the rest the profile
     * of the user the notification is about.
     */
    private void openNotification(Notification notification, String type) {
        if (isVideoType(type)) {
            openVideo(notification, type);
            return;
        }
        if (type.equalsIgnoreCase("newvideonotification")) {
            Intent intent = new Intent(activity, ShowVideos.class);
            intent.putExtra("tab", "1");
            activity.startActivity(intent);
            return;
        }
        if (notification.getPost() != null && !text(notification.getPost().post_id).isEmpty()) {
            Intent intent = new Intent(activity, PostDetailsActivity.class);
            intent.putExtra("post", notification.getPost());
            // The post screen reloads the post and needs at least the group id to do so.
            Group group = notification.getGroup();
            if (group == null) {
                group = new Group();
                group.groupId = notification.getPost().group_id;
                group.groupName = "";
            }
            intent.putExtra("group", group);
            intent.putExtra("group_img_base_url", text(notification.getGroupImageURL()));
            intent.putExtra("back", true);
            intent.putExtra("openCommentView", type.equalsIgnoreCase("group_post_comment"));
            activity.startActivity(intent);
            return;
        }
        User user = notification.getUser();
        if (user != null && !text(user.getUserId()).trim().isEmpty()
                && !user.getUserId().trim().equalsIgnoreCase(SharedPreferencesMethod.getUserId(activity).trim())) {
            Intent intent = new Intent(activity, OtherUserProfileActivity.class);
            intent.putExtra("USER", user);
            activity.startActivity(intent);
        }
    }

    /**
     * ShowVideoActivity reads the same extras the video push notifications carry. field_id holds
     * the video's id.
     */
    private void openVideo(Notification notification, String type) {
        User user = notification.getUser();
        String fullName = user != null ? text(user.getFirstName()) + " " + text(user.getLastName()) : text(notification.getFullname());
        Intent intent = new Intent(activity, ShowVideoActivity.class);
        intent.putExtra("video_id", String.valueOf(notification.getFieldId()));
        intent.putExtra("video_title", text(notification.getTitle()));
        intent.putExtra("video_desp", "");
        intent.putExtra("video_uri", text(notification.getMedia()));
        intent.putExtra("video_avatar", text(notification.getThumbnail()));
        intent.putExtra("video_user", "");
        intent.putExtra("video_like_count", text(notification.getLikeCount()));
        intent.putExtra("like_count", text(notification.getLikeCount()));
        intent.putExtra("like_status", text(notification.getLike()));
        intent.putExtra("isPublished", text(notification.getIsPublished()));
        intent.putExtra("fullname", fullName.trim());
        intent.putExtra("avatar", user != null ? text(user.getAvatar()) : text(notification.getAvatar()));
        intent.putExtra("activitytype", type);
        intent.putExtra("video_date_time", text(notification.getVideo_date_time()));
        activity.startActivity(intent);
    }

    /**
     * An invitation is accepted for the viewer; a join request to the viewer's group is accepted
     * for the requester, by the viewer as admin. The reply has no routing branch, so it arrives
     * only through API's response listener, which is registered first.
     */
    private void acceptGroupRequest(final Notification notification, String type) {
        if (!Utility.isConnectingToInternet(activity)) {
            Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
            return;
        }
        if (acceptPending) {
            return;
        }
        final String groupId = groupId(notification);
        String me = SharedPreferencesMethod.getUserId(activity);
        String url;
        if (type.equalsIgnoreCase("groupinvitation")) {
            url = API.GROUP_ACCEPT_REQUEST + groupId + "/" + me;
            Utils.logEventGroupInviteAccept(activity, groupId);
        } else {
            url = API.GROUP_ACCEPT_MEMBER + groupId + "/" + requesterId(notification) + "/" + me;
        }
        API.setResponseListener(new OnResponseListener() {
            @Override
            public void onGotResponse(JSONObject response) {
                // The listener is shared by every accept request in the app. It is cleared so a
                // later accept elsewhere does not come back to this list.
                API.setResponseListener(null);
                acceptPending = false;
                if (response == null) {
                    return;
                }
                if (response != null && response.has("errors")) {
                    try {
                        Utils.showPopup(activity, response.getString("errors"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                removeNotification(notification);
                if (refreshListener != null) {
                    refreshListener.onGotResponse(response);
                }
            }
        });
        acceptPending = true;
        API.sendRequestToServerGET(activity, url, API.GROUP_ACCEPT_REQUEST);
    }

    /**
     * Declining removes the membership row (the viewer's invitation, or the requester's
     * request). The URL itself is the routing key, so the reply reaches no screen (the
     * GROUP_DELETE_MEMBER key belongs to the group screen and the public-group list). The row
     * goes at once.
     */
    private void declineGroupRequest(Notification notification, String type) {
        if (!Utility.isConnectingToInternet(activity)) {
            Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
            return;
        }
        String memberId = type.equalsIgnoreCase("groupinvitation") ? SharedPreferencesMethod.getUserId(activity) : requesterId(notification);
        String url = API.GROUP_DELETE_MEMBER + groupId(notification) + "/" + memberId;
        API.sendRequestToServerGET(activity, url, url);
        removeNotification(notification);
    }

    private void removeNotification(Notification notification) {
        int index = notifications.indexOf(notification);
        if (index >= 0) {
            notifications.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(0, notifications.size());
        }
    }

    private String groupId(Notification notification) {
        if (notification.getGroup() != null && !text(notification.getGroup().groupId).isEmpty()) {
            return notification.getGroup().groupId;
        }
        return String.valueOf(notification.getFieldId());
    }

    private String requesterId(Notification notification) {
        return notification.getUser() != null ? text(notification.getUser().getUserId()) : "";
    }

    private String actorName(Notification notification) {
        User user = notification.getUser();
        if (user != null) {
            return (text(user.getFirstName()) + " " + text(user.getLastName())).trim();
        }
        return text(notification.getFullname()).trim();
    }

    /**
     * From the group info when present, otherwise from the text after the first '|' of the
     * description, as the push notifications read it.
     */
    private String groupName(Notification notification) {
        if (notification.getGroup() != null && !text(notification.getGroup().groupName).trim().isEmpty()) {
            return notification.getGroup().groupName.trim();
        }
        String[] tags = text(notification.getNotificationDes()).trim().split("\\|");
        return tags.length >= 2 ? tags[1].trim() : "";
    }

    private static boolean isVideoType(String type) {
        return type.equalsIgnoreCase("videoapproved") || type.equalsIgnoreCase("publishedvideonotification") || type.equalsIgnoreCase("videolikes");
    }

    private String getString(int id) {
        return activity.getResources().getString(id);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        CardView cvContainer;
        ImageView ivUserImage, ivMedia;
        TextView tvNotification, tvTime, tvAccept, tvDecline;
        LinearLayout llActions, llAccept, llDecline;

        NotificationViewHolder(View view) {
            super(view);
            cvContainer = view.findViewById(R.id.cvContainer);
            ivUserImage = view.findViewById(R.id.ivUserImage);
            ivMedia = view.findViewById(R.id.ivMedia);
            tvNotification = view.findViewById(R.id.tvNotification);
            tvTime = view.findViewById(R.id.tvTime);
            tvAccept = view.findViewById(R.id.tvAccept);
            tvDecline = view.findViewById(R.id.tvDecline);
            llActions = view.findViewById(R.id.llActions);
            llAccept = view.findViewById(R.id.llAccept);
            llDecline = view.findViewById(R.id.llDecline);
        }
    }

    /**
     * An ad slot. The fragment and HomeScreenActivity.setUpAdImage fill adView, the header and
     * desc texts inside itemView, and rlAdView.
     */
    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        public ImageView adView;
        public RelativeLayout rlAdView;

        public AdsViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.adView);
            rlAdView = view.findViewById(R.id.rlAdView);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
