/*
 * Lists a group's reported posts and lets an admin act on each report. The hosting screen owns the
 * list, in which a null entry is the progress row. Because the scroll listener stops asking for
 * pages once onLoadMore fires, the screen must call setLoaded() after each page. Rows are filled
 * by the static bindReport, which ReportCommentListRecyclerViewAdapter also calls with its
 * CommentViewHolder, a subclass of PostViewHolder. The card opens the post screen, and the menu
 * button leads to ignore, delete or block, each sent as a GET through API.sendRequestToServerGET.
 * Ignore and a confirmed delete remove every row of that post and then call hideLayout; block
 * leaves the rows in place.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.PostDetailsActivity;
import com.obriren.kotumb.app.Activity.ReportedPostActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.Model.ReportPost;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;

import java.util.List;

/**
 * Reported posts of one group, with paging. A null entry is the loading row. Each row shows the
 * post, who reported it and why, and offers an admin menu to ignore the report, delete the post
 * or block its author.
 */
public class ReportPostListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * The list object is kept, not copied, so removals here change the caller's list too.
     */
    List<ReportPost> posts;
    Activity activity;
    /**
     * The user handed to the screen. It is null when the screen was opened from a notification.
     */
    User user;
    /**
     * The setters turn null into an empty string, so bindReport can call isEmpty() on these.
     */
    String userImageBaseUrl = "";
    String groupImageBaseUrl = "";
    /**
     * 3 when the screen was opened from a report notification. Passed on to the post screen.
     */
    int type = 0;
    /**
     * The admin menu dialog. Each option handler dismisses it through this field, so it is
     * assigned before show().
     */
    AlertDialog alert;
    /**
     * The confirmation opened from the menu; opening another one replaces this reference.
     */
    AlertDialog confirmAlert;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment onLoadMore fires until the screen calls setLoaded().
     */
    private boolean isLoading;
    private int visibleItemCount, lastVisibleItem, totalItemCount;

    /**
     * The RecyclerView must already have a LinearLayoutManager; its scroll position drives paging.
     */
    public ReportPostListRecyclerViewAdapter(RecyclerView recyclerView, Activity activity, List<ReportPost> posts, User user) {
        this.posts = posts;
        this.activity = activity;
        this.user = user;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager != null) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 10 items, 4 attached children and last visible 5, the sum is
                    // 9, which is under 10, so nothing fires. At last visible 6 the sum reaches 10
                    // and a page is requested.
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

    public void setUserImageBaseUrl(String userImageBaseUrl) {
        this.userImageBaseUrl = userImageBaseUrl == null ? "" : userImageBaseUrl;
    }

    public void setGroupImageBaseUrl(String groupImageBaseUrl) {
        this.groupImageBaseUrl = groupImageBaseUrl == null ? "" : groupImageBaseUrl;
    }

    /**
     * Stored and passed to the post screen as the "type" extra in openPost.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row; every other entry is a post report.
        return posts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.report_post_item, viewGroup, false);
            return new PostViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        try {
            final ReportPost report = posts.get(position);
            if (viewHolder instanceof PostViewHolder) {
                PostViewHolder holder = (PostViewHolder) viewHolder;
                // Here the content view is always filled, even when empty, unlike the comment
                // list, which hides it.
                holder.tvPostContent.setText(text(report.content).trim());
                bindReport(activity, holder, report, userImageBaseUrl, groupImageBaseUrl);
                setOnClickListener(holder, report);
            } else if (viewHolder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * What a reported post row and a reported comment row share: author, time, reporter, reason,
     * avatar (userImageBaseUrl, or API.imageUrl when empty), the post's first image, and the
     * author and reporter links to their profiles.
     */
    static void bindReport(final Activity activity, PostViewHolder holder, final ReportPost report, String userImageBaseUrl, String groupImageBaseUrl) {
        holder.tvUserName.setText(fullName(report.firstName, report.middleName, report.lastName));
        holder.tvTime.setText(text(report.createdAt));
        holder.tvReportedBy.setText(activity.getResources().getString(R.string.reported_by_text) + " " + text(report.fromName));
        holder.tvReason.setText(activity.getResources().getString(R.string.report_reason_text) + " " + text(report.reason));
        // The user base is never null because the setters turn null into empty. The group base has
        // no fallback, so when it is empty the bare file name is loaded.
        String avatarBase = userImageBaseUrl.isEmpty() ? API.imageUrl : userImageBaseUrl;
        // AQuery loads the avatar with memory and file caching, a target width of 300 and ic_user
        // as the fallback.
        new AQuery(activity).id(holder.ivUserImage).image(avatarBase + text(report.avatar).trim(), true, true, 300, R.drawable.ic_user);

        // Only the first image of a post is previewed; a PDF post shows none.
        String firstImage = text(report.image).split("\\|")[0].trim();
        // The image field holds names separated by "|". Example: "a.jpg|b.jpg" previews a.jpg, and
        // "doc.PDF" is hidden because the test lowercases. "|a.jpg" starts with an empty name and
        // is hidden, and a null or empty field splits into one empty string and is hidden.
        if (!firstImage.isEmpty() && !firstImage.toLowerCase().endsWith(".pdf")) {
            holder.ivPostImage.setVisibility(View.VISIBLE);
            new AQuery(activity).id(holder.ivPostImage).image(groupImageBaseUrl + firstImage, true, true, 300, R.drawable.no_image);
        } else {
            // Visibility is set in both branches because recycled holders keep the last value.
            holder.ivPostImage.setVisibility(View.GONE);
        }
        holder.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author link passes report.userId as it is, while the reporter link below
                // opens only for a non-empty id.
                API.openOtherUserProfile(report.userId, activity);
            }
        });
        holder.tvReportedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (report.fromUserId != null && !report.fromUserId.isEmpty()) {
                    API.openOtherUserProfile(report.fromUserId, activity);
                }
            }
        });
    }

    private void setOnClickListener(PostViewHolder holder, final ReportPost report) {
        // Listeners are set again on every bind, so a recycled holder acts on the report it
        // currently shows.
        holder.cvContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost(report);
            }
        });
        holder.llEditPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(report);
            }
        });
    }

    /**
     * PostDetailsActivity refreshes a post it is given from the server, so the fields a report
     * lacks are filled in there.
     */
    private void openPost(ReportPost report) {
        Intent intent = new Intent(activity, PostDetailsActivity.class);
        intent.putExtra("post", toPost(report));
        intent.putExtra("group", getGroup(report));
        intent.putExtra("group_img_base_url", groupImageBaseUrl);
        intent.putExtra("type", type);
        intent.putExtra("USER", user);
        activity.startActivity(intent);
    }

    /**
     * The admin menu of a reported post. Only the ignore, delete and block entries apply here.
     */
    private void showOptions(final ReportPost report) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        View dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_view_for_group_post, null);
        builder.setView(dialogView);
        // The shared group post menu is inflated fresh on each call, so the unused entries are
        // hidden and the needed ones made visible every time.
        LinearLayout llIgnore = dialogView.findViewById(R.id.llIgnore);
        LinearLayout llDeletePost = dialogView.findViewById(R.id.llDeletePost);
        LinearLayout llBlockUser = dialogView.findViewById(R.id.llBlockUser);
        dialogView.findViewById(R.id.llEditPost).setVisibility(View.GONE);
        dialogView.findViewById(R.id.llRemoveUser).setVisibility(View.GONE);
        dialogView.findViewById(R.id.llReportPost).setVisibility(View.GONE);
        dialogView.findViewById(R.id.llReportUser).setVisibility(View.GONE);
        llIgnore.setVisibility(View.VISIBLE);
        llDeletePost.setVisibility(View.VISIBLE);
        // Admins cannot block themselves.
        if (text(report.userId).equalsIgnoreCase(SharedPreferencesMethod.getUserId(activity))) {
            llBlockUser.setVisibility(View.GONE);
        } else {
            llBlockUser.setVisibility(View.VISIBLE);
        }

        llIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option closes the menu first, so the menu is closed even when the
                // connection check fails.
                alert.dismiss();
                if (!Utility.isConnectingToInternet(activity)) {
                    Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                    return;
                }
                // Dismisses the post's reports; the post stays. The reply has no routing branch.
                String url = API.REPORTED_GROUP_POST_ACTION + report.post_id + "/" + SharedPreferencesMethod.getUserId(activity);
                API.sendRequestToServerGET(activity, url, API.REPORTED_GROUP_POST_ACTION);
                // A post may have several report rows, and all rows with its id go, not just this
                // one. Offline, the return above keeps them.
                removeReportsOfPost(report.post_id);
            }
        });
        llDeletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // Example: post_id "15" and admin id "7" give GROUP_POST_DELETE + "15/7". The
                // request is sent only after the confirmation.
                String url = API.GROUP_POST_DELETE + report.post_id + "/" + SharedPreferencesMethod.getUserId(activity);
                showPopUp(activity.getResources().getString(R.string.delete_post_dialog_msg), url, API.GROUP_POST_DELETE, report);
            }
        });
        llBlockUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // Built from the report's group and author, with no admin id in the path.
                // Confirming it sends the request and keeps every row.
                String url = API.GROUP_BLOCK_MEMBER + report.group_id + "/" + report.userId;
                showPopUp(activity.getResources().getString(R.string.block_user_dialog_msg), url, API.GROUP_BLOCK_MEMBER, report);
            }
        });

        alert = builder.create();
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Confirms and sends a GET. serviceUrl is the routing key; neither key used here has a
     * routing branch, so the replies are dropped. A deleted post takes its report rows with it.
     */
    private void showPopUp(String title, final String url, final String serviceUrl, final ReportPost report) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        View dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_view_for_create_group_screen, null);
        builder.setView(dialogView);
        LinearLayout llYes = dialogView.findViewById(R.id.llYes);
        LinearLayout llCancel = dialogView.findViewById(R.id.llCancel);
        TextView tvTitle = dialogView.findViewById(R.id.title);
        // Unlike the comment list's dialog, the cancel button keeps its layout label and only
        // closes the dialog.
        tvTitle.setText(title);

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.isConnectingToInternet(activity)) {
                    Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                    confirmAlert.dismiss();
                    return;
                }
                // For a delete, the rows are removed and the success message is shown right after
                // the request call returns, without waiting for the reply.
                API.sendRequestToServerGET(activity, url, serviceUrl);
                if (serviceUrl.equalsIgnoreCase(API.GROUP_POST_DELETE)) {
                    removeReportsOfPost(report.post_id);
                    Utils.showPopup(activity, activity.getString(R.string.post_delete_success_msg));
                }
                confirmAlert.dismiss();
            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
            }
        });

        confirmAlert = builder.create();
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }

    /**
     * The position is looked up at removal time, since rows may have moved since the bind.
     */
    private void removeReport(ReportPost report) {
        removeRow(this, posts, report);
        hideLayout();
    }

    static void removeRow(RecyclerView.Adapter<?> adapter, List<ReportPost> rows, ReportPost row) {
        // indexOf returns -1 when the row is already gone, so a repeated call changes nothing.
        int index = rows.indexOf(row);
        if (index >= 0) {
            rows.remove(index);
            adapter.notifyItemRemoved(index);
            // Rebinds every remaining row after the removal.
            adapter.notifyItemRangeChanged(0, rows.size());
        }
    }

    private void removeReportsOfPost(String postId) {
        // Walks backwards so that removing index i does not shift rows not yet visited, and each
        // notifyItemRemoved(i) matches the list at that moment. Example: for rows p1, p2, p1 and
        // postId p1, i=2 removes, i=1 keeps and i=0 removes, leaving p2.
        for (int i = posts.size() - 1; i >= 0; i--) {
            ReportPost item = posts.get(i);
            // Null entries, such as the loading row, are skipped. A null postId matches rows whose
            // post_id is null or empty.
            if (item != null && text(item.post_id).equalsIgnoreCase(text(postId))) {
                posts.remove(i);
                notifyItemRemoved(i);
            }
        }
        notifyItemRangeChanged(0, posts.size());
        hideLayout();
    }

    /**
     * Shows the screen's empty view once the last report is gone.
     */
    void hideLayout() {
        if (activity instanceof ReportedPostActivity) {
            ((ReportedPostActivity) activity).hideLayout();
        }
    }

    private Group getGroup(ReportPost report) {
        // The activity's full group is used when it has one; otherwise a group carrying only the
        // report's id is built.
        if (activity instanceof ReportedPostActivity && ((ReportedPostActivity) activity).group != null) {
            return ((ReportedPostActivity) activity).group;
        }
        Group group = new Group();
        group.groupId = report.group_id;
        return group;
    }

    /**
     * Copies what a report carries. The remaining text fields are empty rather than null, since
     * the post screen reads several of them without checks.
     */
    private Post toPost(ReportPost report) {
        Post post = new Post();
        post.post_id = text(report.post_id);
        post.group_id = text(report.group_id);
        post.userId = text(report.userId);
        post.firstName = text(report.firstName);
        post.middleName = text(report.middleName);
        post.lastName = text(report.lastName);
        post.avatar = text(report.avatar);
        post.title = text(report.title);
        post.content = text(report.content);
        post.image = text(report.image);
        post.createdAt = text(report.createdAt);
        // updatedAt and duration are both filled from createdAt, the only time the report carries.
        post.updatedAt = text(report.createdAt);
        post.duration = text(report.createdAt);
        post.postType = "";
        post.sharedPostId = "";
        post.sharedPostGroupId = "";
        post.sharedPostUserId = "";
        post.sharedPostUserName = "";
        post.profileHeadline = "";
        post.role = "";
        post.url = "";
        return post;
    }

    private static String fullName(String first, String middle, String last) {
        // Each part is trimmed, the parts are joined with spaces, and runs of spaces collapse to
        // one. Example: "Ana", null, "Ray" gives "Ana  Ray" and then "Ana Ray". Three empty parts
        // give "".
        return (text(first).trim() + " " + text(middle).trim() + " " + text(last).trim()).replaceAll(" +", " ").trim();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Public and static so that CommentViewHolder can extend it and bindReport can fill either
     * kind of row. The row layout must define every id looked up here.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        CardView cvContainer;
        ImageView ivUserImage, ivPostImage;
        TextView tvUserName, tvTime, tvPostContent, tvReportedBy, tvReason;
        LinearLayout llEditPost;

        PostViewHolder(View itemView) {
            super(itemView);
            cvContainer = itemView.findViewById(R.id.cvContainer);
            ivUserImage = itemView.findViewById(R.id.ivUserImage);
            ivPostImage = itemView.findViewById(R.id.ivPostImage);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvPostContent = itemView.findViewById(R.id.tvPostContent);
            tvReportedBy = itemView.findViewById(R.id.tvReportedBy);
            tvReason = itemView.findViewById(R.id.tvReason);
            llEditPost = itemView.findViewById(R.id.llEditPost);
        }
    }

    /**
     * Holds only the indeterminate progress bar shown for the null entry.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
