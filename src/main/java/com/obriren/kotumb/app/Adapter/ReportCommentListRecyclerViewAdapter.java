/*
 * Lists a group's reported comments for an admin to act on. The hosting screen owns the list, in
 * which a null entry is shown as a progress row. After onLoadMore fires, the screen must call
 * setLoaded() before another page is requested. Each comment row reuses
 * ReportPostListRecyclerViewAdapter.bindReport for the fields it shares with post reports, and
 * adds the comment and the post text. Tapping the card opens the commented post. The menu button
 * opens a confirmation whose two buttons send a remove or ignore GET, drop the row through
 * ReportPostListRecyclerViewAdapter.removeRow and then call hideLayout.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obriren.kotumb.app.Activity.PostDetailsActivity;
import com.obriren.kotumb.app.Activity.ReportedCommentActivity;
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
 * Reported comments of one group, with paging. A null entry is the loading row. Each row shows
 * the comment, the post it was made on, who reported it and why; its menu removes the comment or
 * ignores the report.
 */
public class ReportCommentListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * The list object is kept, not copied, so rows removed here also leave the caller's list, and
     * rows the caller adds appear after a notify call.
     */
    List<ReportPost> reports;
    Activity activity;
    /**
     * The user handed to the screen; null when it was opened from a notification.
     */
    User user;
    /**
     * The setters turn null into an empty string, so bindReport can call isEmpty() on these. An
     * empty user base makes bindReport use API.imageUrl instead.
     */
    String userImageBaseUrl = "";
    String groupImageBaseUrl = "";
    /**
     * The current confirmation dialog. Its button handlers read this field when clicked, so it is
     * assigned before show().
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
    public ReportCommentListRecyclerViewAdapter(RecyclerView recyclerView, Activity activity, List<ReportPost> reports, User user) {
        this.reports = reports;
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
                    // Fires when the last visible position plus the number of attached children
                    // reaches the item count, which happens a little before the true end. Example:
                    // with 20 items, 5 children and last visible 15, 15 + 5 = 20 is at least 20,
                    // so a page is requested.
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

    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row; every other entry is a comment report.
        return reports.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            // The comment layout must provide every id that PostViewHolder looks up, plus
            // tvComment.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.report_comment_item, viewGroup, false);
            return new CommentViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Any exception while binding is printed, and the row is left as far as binding got.
        try {
            final ReportPost report = reports.get(position);
            if (viewHolder instanceof CommentViewHolder) {
                CommentViewHolder holder = (CommentViewHolder) viewHolder;
                // Comments are stored Java-escaped and unescaped for display.
                holder.tvComment.setText(Utils.decode(text(report.comment)));

                // The post the comment belongs to, when the report carries it.
                if (!text(report.content).trim().isEmpty()) {
                    holder.tvPostContent.setVisibility(View.VISIBLE);
                    holder.tvPostContent.setText(text(report.content).trim());
                } else {
                    // Hidden explicitly because holders are recycled; otherwise a holder that
                    // showed post text for an earlier row would keep showing it.
                    holder.tvPostContent.setVisibility(View.GONE);
                }
                // The shared fields are filled by the post adapter, so both lists show a report
                // the same way.
                ReportPostListRecyclerViewAdapter.bindReport(activity, holder, report, userImageBaseUrl, groupImageBaseUrl);
                setOnClickListener(holder, report);
            } else if (viewHolder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOnClickListener(CommentViewHolder holder, final ReportPost report) {
        // Listeners are set again on every bind, so a recycled holder always acts on the report it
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
                showPopUp(activity.getResources().getString(R.string.delete_comment_dialog_msg), report);
            }
        });
    }

    /**
     * Opens the commented post with its comments panel. Only the ids are known here; the post
     * screen loads the post and its group from the server.
     */
    private void openPost(ReportPost report) {
        // Without a post id there is nothing to open, so the tap does nothing.
        if (text(report.post_id).isEmpty()) {
            return;
        }
        Post post = new Post();
        post.post_id = report.post_id;
        post.group_id = text(report.group_id);
        // Every text field the report cannot supply is set to empty rather than left null.
        post.userId = "";
        post.firstName = "";
        post.middleName = "";
        post.lastName = "";
        post.avatar = "";
        post.title = "";
        post.content = text(report.content);
        post.image = text(report.image);
        post.postType = "";
        post.sharedPostId = "";
        post.sharedPostGroupId = "";
        post.sharedPostUserId = "";
        post.sharedPostUserName = "";
        post.createdAt = "";
        post.updatedAt = "";
        post.profileHeadline = "";
        post.duration = "";
        post.role = "";
        post.url = "";
        Group group = new Group();
        group.groupId = text(report.group_id);
        group.groupName = "";

        Intent intent = new Intent(activity, PostDetailsActivity.class);
        intent.putExtra("post", post);
        intent.putExtra("group", group);
        intent.putExtra("group_img_base_url", groupImageBaseUrl);
        intent.putExtra("USER", user);
        intent.putExtra("openCommentView", true);
        activity.startActivity(intent);
    }

    /**
     * Yes removes the comment (trailing 1); the cancel button, relabelled Ignore, keeps it and
     * clears the report (trailing 0). Both drop the row. The reply has no routing branch.
     */
    private void showPopUp(String message, final ReportPost report) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        View dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_view_for_create_group_screen, null);
        builder.setView(dialogView);
        LinearLayout llYes = dialogView.findViewById(R.id.llYes);
        LinearLayout llCancel = dialogView.findViewById(R.id.llCancel);
        TextView tvTitle = dialogView.findViewById(R.id.title);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        // The shared yes/cancel layout is reused, with its cancel label replaced by the ignore
        // text. Because the dialog is cancelable, closing it any other way sends nothing.
        tvCancel.setText(activity.getResources().getString(R.string.post_report_ignore_btn_text));
        tvTitle.setText(message);

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendAction runs before dismiss, so the row is already gone when the dialog
                // closes.
                sendAction(report, "1");
                confirmAlert.dismiss();
            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(report, "0");
                confirmAlert.dismiss();
            }
        });

        confirmAlert = builder.create();
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }

    /**
     * GET .../{commentId}/{adminId}/{1 remove | 0 ignore}, then drops the row. Offline, only the
     * message is shown and the row stays.
     */
    private void sendAction(ReportPost report, String action) {
        // Offline, nothing is sent, and the click handler that called this still dismisses the
        // dialog.
        if (!Utility.isConnectingToInternet(activity)) {
            Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
            return;
        }
        // Example: comment_id "42", admin id "7" and action "1" give
        // REPORTED_GROUP_POST_COMMENT_ACTION + "42/7/1".
        String url = API.REPORTED_GROUP_POST_COMMENT_ACTION + report.comment_id + "/" + SharedPreferencesMethod.getUserId(activity) + "/" + action;
        API.sendRequestToServerGET(activity, url, API.REPORTED_GROUP_POST_COMMENT_ACTION);
        // The row is removed as soon as the request call returns, without waiting for the reply.
        ReportPostListRecyclerViewAdapter.removeRow(this, reports, report);
        hideLayout();
    }

    /**
     * Shows the screen's empty view once the last report is gone.
     */
    void hideLayout() {
        // Only a ReportedCommentActivity host gets the callback; in any other host nothing
        // happens.
        if (activity instanceof ReportedCommentActivity) {
            ((ReportedCommentActivity) activity).hideLayout();
        }
    }

    /**
     * Turns null into an empty string; used for every optional report field before it is
     * displayed, trimmed or compared.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * The reported post row's views plus the comment.
     */
    public static class CommentViewHolder extends ReportPostListRecyclerViewAdapter.PostViewHolder {
        TextView tvComment;

        CommentViewHolder(View itemView) {
            super(itemView);
            tvComment = itemView.findViewById(R.id.tvComment);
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
