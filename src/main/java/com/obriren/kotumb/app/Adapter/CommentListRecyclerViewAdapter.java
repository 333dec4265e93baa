/*
 * Shows a post's comments in a RecyclerView, where a null entry in the list becomes a spinner row,
 * and asks an OnLoadMoreListener for more comments once the last row scrolls into view. Each
 * comment row gets a popup menu whose delete, edit, reply and report items depend on the viewer's
 * user id, the group's role and membership flags and the comment's role; these actions open
 * dialogs that send requests through the API helpers and update the list without waiting for the
 * server. Tapping a row's reply toggle loads that comment's replies with Volley into a nested
 * RecyclerView, and scrolling it fetches more in offsets of 5. The reply list, offset, loading
 * flag, reply adapter and reply layout manager are adapter fields shared by all rows. Reply paging
 * works only after getAllReplies has built commentReplyAdapter and linearLayoutManager for a row.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.GroupPostActivity;
import com.obriren.kotumb.app.Activity.PostDetailsActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.PostComments;
import com.obriren.kotumb.app.Model.ReplyComment;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values returned by getItemViewType: a real comment gets VIEW_TYPE_ITEM and a null
     * placeholder gets VIEW_TYPE_LOADING.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    Activity activity;
    /**
     * The caller's list itself is stored, not a copy, so removals in showPopUp and text changes in
     * editCommentPopup also change the caller's list.
     */
    List<PostComments> comments;
    /**
     * Read from the hosting activity in the constructor. It stays null when the activity is
     * neither of the two checked types.
     */
    Group group;
    /**
     * Holds the last delete or report dialog. Both showPopUp and reportPopup assign it, so its
     * button listeners dismiss whichever one was created most recently.
     */
    AlertDialog confirmAlert;
    AlertDialog editCommentAlert, replyComments;
    /**
     * The replies of the comment whose replies were loaded last. getAllReplies swaps in a new list
     * each time, and LoadMoreScroll appends to it.
     */
    List<ReplyComment> reply_comments = new ArrayList<>();
    CommentReplyAdapter commentReplyAdapter;
    /**
     * Static, so every adapter instance shares one queue. getRequestQueue creates it on first use.
     */
    private static RequestQueue requestQueue;
    /**
     * Offset appended to the reply URL. It starts at 0 for a first page, grows by 5 before each
     * further page and drops by 5 again when a page request fails.
     */
    int pagination = 0;
    boolean loading = true;
    /**
     * Layout manager of the nested reply list, set only in getAllReplies. The constructor's local
     * variable of the same name is a different object: the outer list's manager.
     */
    LinearLayoutManager linearLayoutManager;
    int pastVisiblesItems;
    private int visibleItemCountReply, totalItemCountReply;
    /**
     * Prefix joined to a comment's trimmed avatar path when binding. Because it starts empty, the
     * avatar path is used on its own until setUserImageBaseUrl is called.
     */
    String userImageBaseUrl = "", groupImageBaseUrl = "";
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment onLoadMore is fired until the caller calls setLoaded, which keeps a
     * fling from firing it again and again.
     */
    private boolean isLoading;
    private int visibleItemCount;
    private int totalItemCount;
    private int lastVisibleItem;

    public void setUserImageBaseUrl(String userImageBaseUrl) {
        this.userImageBaseUrl = userImageBaseUrl;
    }

    public void setGroupImageBaseUrl(String groupImageBaseUrl) {
        this.groupImageBaseUrl = groupImageBaseUrl;
    }

    /**
     * The RecyclerView passed in must already have a LinearLayoutManager, since the constructor
     * casts its layout manager to that type. It also attaches the scroll listener that drives
     * outer pagination.
     */
    public CommentListRecyclerViewAdapter(RecyclerView recyclerView, Activity activity, List<PostComments> comments) {
        this.comments = comments;
        this.activity = activity;

        if (activity instanceof GroupPostActivity) {
            group = ((GroupPostActivity) activity).group;
        } else if (activity instanceof PostDetailsActivity) {
            group = ((PostDetailsActivity) activity).group;
        }
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only lastVisibleItem feeds the decision below. The two counts are just stored.
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // For example, with 10 entries and position 9 visible, 9 >= 9 fires the listener.
                // The flag is set even when no listener is registered, so loading stays blocked
                // until setLoaded is called.
                if (!isLoading && lastVisibleItem >= getItemCount() - 1) {

                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    /**
     * The caller must call this after it appends a page, and usually after it removes its null
     * placeholder. Without it, onLoadMore never fires again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A caller shows the spinner row by adding null to the list and hides it by removing that
        // null.
        return comments.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.post_comment_item, viewGroup, false);
            return new GroupViewHolder(view);
        } else if (type == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading_comments, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        // Not reached while getItemViewType returns only the two types above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            // This local name hides the list field, so in this method "comments" means the single
            // comment at position. In setOnClickListener it means the whole list again.
            final PostComments comments = this.comments.get(position);
            if (viewHolder instanceof GroupViewHolder) {
                final GroupViewHolder holder = (GroupViewHolder) viewHolder;

                // The middle name is not trimmed, so an empty middle name gives two spaces. The
                // replace collapses each pair of spaces, so "Ann" + " " + "" + " " + "Lee" becomes
                // "Ann Lee"; a run of three spaces becomes two.
                String name = comments.firstName.trim() + " " + comments.middleName + " " + comments.lastName.trim();
                holder.tvUserName.setText(name.replaceAll("  ", " "));

                // Comment text is stored encoded and decoded for display. A blank comment hides
                // the text view completely.
                if (!comments.comment.trim().isEmpty()) {
                    holder.tvCommentContent.setVisibility(View.VISIBLE);
                    holder.tvCommentContent.setText(Utils.decode(comments.comment));
                } else
                    holder.tvCommentContent.setVisibility(View.GONE);

                // The divider is hidden above the first row only. Recycled holders need both
                // branches because a holder can move between positions.
                if (position == 0) {
                    holder.viewLine.setVisibility(View.GONE);
                } else {
                    holder.viewLine.setVisibility(View.VISIBLE);
                }
                // AQuery loads the avatar with memory and file caching, a target width of 300 and
                // ic_user as fallback.
                new AQuery(activity).id(holder.ivUserImage).image(userImageBaseUrl + comments.avatar.trim(), true, true, 300, R.drawable.ic_user);

                // The first matching rule decides whether the menu button shows. Own comment,
                // group role "0" or comment role "1" show it. After that, a group where isMember
                // is "0" hides it, then comment role "0" hides it, and anything else shows it.
                // Example: a member viewer, group role "1", someone else's comment with role "0" →
                // hidden.
                if (comments.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(activity))) {
                    holder.llEditPost.setVisibility(View.VISIBLE);
                } else if (group.role.equalsIgnoreCase("0")) {
                    holder.llEditPost.setVisibility(View.VISIBLE);
                } else if (comments.role.equalsIgnoreCase("1")) {
                    holder.llEditPost.setVisibility(View.VISIBLE);
                } else if (group.isMember.equalsIgnoreCase("0")) {
                    holder.llEditPost.setVisibility(View.GONE);
                } else if (comments.role.equalsIgnoreCase("0")) {
                    holder.llEditPost.setVisibility(View.GONE);
                } else {
                    holder.llEditPost.setVisibility(View.VISIBLE);
                }

                // Wires the menu button and captures this bind's position for the menu actions.
                setOnClickListener(holder, comments, position);

                holder.tvUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        API.openOtherUserProfile(comments.userId, activity);
                    }
                });

                // Ends in "/" so LoadMoreScroll can append the offset directly, for example
                // .../postId/commentId/10.
                final String URL = API.GET_COMMENT_REPLY + comments.post_id + "/" + comments.comment_id + "/";

                // Reply Comment Code

                holder.comment_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // reply_comments and pagination are fields of the adapter, not of this
                        // row, so collapsing the row that shows them empties the list and
                        // restarts paging at offset 0.
                        if (holder.comment_reply_container.getVisibility() == View.VISIBLE) {
                            holder.comment_reply_container.setVisibility(View.GONE);
                            // Shared state is reset only when this row shows the current reply
                            // adapter. Collapsing some other row leaves the active row's list and
                            // offset alone.
                            if (holder.comment_reply_recyclerview.getAdapter() == commentReplyAdapter) {
                                reply_comments.clear();
                                pagination = 0;
                            }
                        } else {
                            // The loader stays visible until getAllReplies gets a response or an
                            // error.
                            holder.comment_reply_loader.setVisibility(View.VISIBLE);
                            getAllReplies(comments, holder, URL);
                        }
                    }
                });


                // Pagination Code Starts From here

                holder.comment_reply_recyclerview.clearOnScrollListeners();
                // Holders are recycled, so old listeners are cleared first. Otherwise listeners
                // would pile up, each holding an older comment's URL and holder.
                holder.comment_reply_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        // loading gates paging. It is cleared here when a page is requested and
                        // set back to true in LoadMoreScroll when a non-empty page arrives. Only
                        // the row showing the current reply adapter pages.
                        if (loading && recyclerView.getAdapter() == commentReplyAdapter) {
                            System.out.println("Pagination  " + pagination + " Reply Comment Size  " + reply_comments.size());
                            System.out.println("Pagination Inside  " + pagination + " Reply Comment Size In  " + reply_comments.size());
                            // These counts come from the shared reply layout manager set in
                            // getAllReplies, not from recyclerView's own layout manager.
                            visibleItemCountReply = linearLayoutManager.getChildCount();
                            totalItemCountReply = linearLayoutManager.getItemCount();
                            pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                            System.out.println("Visible Count " + visibleItemCountReply);
                            System.out.println("TotalCountReply " + totalItemCountReply);
                            System.out.println("Past Count " + pastVisiblesItems);
                            // Fires only when the last child reaches the end exactly. For example,
                            // 5 visible children from first position 0 with 5 items gives 5 + 0 ==
                            // 5, so the offset goes from 0 to 5 and a page is requested.
                            if ((visibleItemCountReply + pastVisiblesItems) == totalItemCountReply) {
                                loading = false;
                                pagination += 5;
                                // fetchData waits 500 ms before the request starts.
                                fetchData(URL + pagination, holder);
                            }
                        }
                    }
                });
            } else if (viewHolder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the row's popup menu on each tap. Items are made visible case by case below, and if
     * the outer condition fails, the tap shows nothing.
     */
    public void setOnClickListener(final GroupViewHolder holder, final PostComments comment, final int position) {
        try {
            holder.llEditPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(activity, holder.llEditPost);
                    popup.getMenuInflater().inflate(R.menu.menu_comments, popup.getMenu());
                    // The menu opens for the viewer's own comment, when the group role is "0", or
                    // when the comment role is "1" or "0".
                    if (comment.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(activity)) || group.role.equalsIgnoreCase("0") ||
                            comment.role.equalsIgnoreCase("1") || comment.role.equalsIgnoreCase("0")) {
                        // Group role "0" can delete comments whose role is "0".
                        if (group.role.equalsIgnoreCase("0") && comment.role.equalsIgnoreCase("0")) {
                            popup.getMenu().findItem(R.id.action_delete).setVisible(true);
                        }
                        // On your own comment, edit, reply and delete are all shown.
                        if (comment.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(activity))) {
                            popup.getMenu().findItem(R.id.action_edit).setVisible(true);
                            popup.getMenu().findItem(R.id.action_reply).setVisible(true);
                            popup.getMenu().findItem(R.id.action_delete).setVisible(true);
                        }
                        boolean isUser = comment.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(activity));
                        // On someone else's role "1" comment, a viewer whose group role is "1"
                        // gets report and any other viewer gets delete.
                        if (comment.role.equalsIgnoreCase("1") && !isUser) {
                            if (group.role.equalsIgnoreCase("1"))
                                popup.getMenu().findItem(R.id.action_report).setVisible(true);
                            else
                                popup.getMenu().findItem(R.id.action_delete).setVisible(true);
                        }
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.action_delete:
                                        // Here "comments" is the adapter's list, indexed by the
                                        // position captured at bind time. After a delete,
                                        // showPopUp rebinds every row so captured positions match
                                        // the list again.
                                        String url = API.GROUP_POST_COMMENT_DELETE + comments.get(position).comment_id + "/" + SharedPreferencesMethod.getUserId(activity);
                                        Log.e("TAG", "" + url);
                                        // Passing null input sends showPopUp down its GET path,
                                        // which also removes the row locally.
                                        showPopUp(activity.getResources().getString(R.string.delete_comment_dialog_msg), url, API.GROUP_POST_COMMENT_DELETE, position, null);
                                        break;
                                    case R.id.action_edit:
                                        editCommentPopup(position);
                                        break;
                                    case R.id.action_reply:
                                        commentReplyPopup(comment, position, holder);
                                        break;
                                    case R.id.action_report:
                                        // The reason text is added to this map as "description"
                                        // when the report dialog is confirmed.
                                        HashMap<String, Object> input = new HashMap<>();
                                        input.put("userid", "" + SharedPreferencesMethod.getUserId(activity));
                                        input.put("groupid", "" + group.groupId);
                                        input.put("post_id", "" + comment.post_id);
                                        input.put("commentid", "" + comment.comment_id);
                                        reportPopup(activity.getResources().getString(R.string.report_comment_btn_text),
                                                API.GROUP_POST_COMMENT_REPORT, API.GROUP_POST_COMMENT_REPORT, position, input);
                                        break;
                                }
                                // Returning false reports the click as not consumed by this
                                // listener.
                                return false;
                            }
                        });
                        popup.show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static holder that caches the row's views, including the nested reply list, its container,
     * its first-load loader and the paging loader.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName, tvCommentContent, tvTime,comment_reply;
        ImageView ivUserImage;
        LinearLayout cvContainer, llEditPost,comment_reply_container,comment_reply_list;
        View viewLine, more;
        ProgressBar pagination_loader,comment_reply_loader;
        RecyclerView comment_reply_recyclerview;

        GroupViewHolder(View itemView) {
            super(itemView);

            tvUserName = itemView.findViewById(R.id.tvUserName);
            ivUserImage = itemView.findViewById(R.id.ivUserImage);

            cvContainer = itemView.findViewById(R.id.cvContainer);
            tvTime = itemView.findViewById(R.id.tvTime);
            comment_reply = itemView.findViewById(R.id.comment_reply);
            tvCommentContent = itemView.findViewById(R.id.tvPostContent);
            viewLine = itemView.findViewById(R.id.viewLine);
            llEditPost = itemView.findViewById(R.id.llEditPost);
            more = itemView.findViewById(R.id.more);
            pagination_loader = itemView.findViewById(R.id.pagination_loader);
            comment_reply_container = itemView.findViewById(R.id.comment_reply_container);
            comment_reply_list = itemView.findViewById(R.id.comment_reply_list);
            comment_reply_recyclerview = itemView.findViewById(R.id.comment_reply_recyclerview);
            comment_reply_loader = itemView.findViewById(R.id.comment_reply_loader);
        }
    }

    /**
     * Holds the spinner shown for a null entry in the list.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Reuses the one-field dialog layout to edit the comment at position. The field is prefilled
     * with the decoded text.
     */
    private void editCommentPopup(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.change_group_name, null);
        builder.setView(dialogView);
        final EditText etTitle = dialogView.findViewById(R.id.etTitle);
        TextView Pop_title = dialogView.findViewById(R.id.Pop_title);
        Pop_title.setText(activity.getResources().getString(R.string.edit_commment_text_hint));
        etTitle.setHint(activity.getResources().getString(R.string.edit_commment_text_hint));

        etTitle.setText(Utils.decode(comments.get(position).comment));

        try {
            // The cursor index is measured on the stored, undecoded string, not on the text in the
            // field. If that index is out of range, setSelection throws, and the catch lets the
            // dialog open anyway.
            etTitle.setSelection(comments.get(position).comment.trim().length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final TextInputLayout etTitleLayout = dialogView.findViewById(R.id.etTitleLayout);

        final LinearLayout llYes = dialogView.findViewById(R.id.llYes);
        final LinearLayout llCancel = dialogView.findViewById(R.id.llCancel);

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Clears the previous error before each validation.
                    etTitleLayout.setErrorEnabled(false);
                    String comment = etTitle.getText().toString().trim();
                    // An empty or all-whitespace edit keeps the dialog open with an error message.
                    if (comment.isEmpty()) {
                        etTitleLayout.setErrorEnabled(true);
                        etTitleLayout.setError(activity.getResources().getString(R.string.enter_comment_error_text));
                    } else if (Utility.isConnectingToInternet(activity)) {
                        HashMap<String, Object> input = new HashMap<String, Object>();
                        input.put("comment_id", "" + comments.get(position).comment_id);
                        input.put("comment", "" + Utils.encode(comment));

                        Log.e("input", "" + input);

                        // The list and row update right after the request is sent, without waiting
                        // for the server's answer, and the local copy keeps the encoded text.
                        API.sendRequestToServerPOST_PARAM(activity, API.GROUP_POST_COMMENT_EDIT, input);
                        comments.get(position).comment = Utils.encode(comment);
                        // Rebinding the row decodes the new stored text for display.
                        notifyItemChanged(position);
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                        editCommentAlert.dismiss();
                    } else {
                        // With no connection, the dialog closes and the edit is discarded.
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        editCommentAlert.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                editCommentAlert.dismiss();
            }
        });

        // Not cancelable, so only the save and cancel buttons close it, and both hide the
        // keyboard.
        editCommentAlert = builder.create();
        editCommentAlert.setCancelable(false);
        editCommentAlert.show();
    }

    /**
     * Opens a one-field dialog for replying to the given comment. Confirming hands the field to
     * addReplies.
     */
    private void commentReplyPopup(final PostComments postComments, int position, GroupViewHolder holder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.change_group_name, null);
        builder.setView(dialogView);
        final EditText etTitle = dialogView.findViewById(R.id.etTitle);
        TextView Pop_title = dialogView.findViewById(R.id.Pop_title);
        Pop_title.setText(activity.getResources().getString(R.string.reply_commment_text_hint));
        etTitle.setHint(activity.getResources().getString(R.string.reply_commment_text_hint));
        final TextInputLayout etTitleLayout = dialogView.findViewById(R.id.etTitleLayout);

        final LinearLayout llYes = dialogView.findViewById(R.id.llYes);
        final LinearLayout llCancel = dialogView.findViewById(R.id.llCancel);

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, and the dialog closes right after. The nested reply
                // list is not reloaded here.
                addReplies(postComments, etTitle);

                replyComments.dismiss();
            }
        });

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                replyComments.dismiss();
            }
        });

        replyComments = builder.create();
        replyComments.setCancelable(false);
        replyComments.show();
    }

    /**
     * Posts a reply as a comment whose reply_id is the parent comment's id, with the trimmed text
     * encoded the same way as edits. It then logs a group-commented event. Its parameter named
     * comments hides the list field.
     */
    private void addReplies(PostComments comments, EditText editText) {
        HashMap<String, Object> comment_reply_data = new HashMap<>();
        comment_reply_data.put("userid", "" + SharedPreferencesMethod.getUserId(activity));
        comment_reply_data.put("groupid", "" + group.groupId);
        comment_reply_data.put("post_id", "" + comments.post_id);
        comment_reply_data.put("comment", "" + Utils.encode(editText.getText().toString().trim()));
        comment_reply_data.put("reply_id", "" + comments.comment_id);

        System.out.println("Reply Add  " + comment_reply_data);

        API.sendRequestToServerPOST_PARAM(activity, API.GROUP_ADD_COMMENT, comment_reply_data);
        Utils.logEventGroupCommented(activity, group.groupId);
    }

    // Get All Data First

    private void getAllReplies(final PostComments comments, final GroupViewHolder holder, final String URL) {
        // Fetches the first page of replies for one comment into a new list, which becomes
        // reply_comments.
        reply_comments = new ArrayList<>();
        pagination = 0;
        loading = true;
        // The response listener adds to this local reference. That list is still the one made
        // above, even if another getAllReplies call replaces the field before the response
        // arrives.
        final List<ReplyComment> replies = reply_comments;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("Comment Reply Response  " + response);
                // The reply container is only made visible once a response arrives. On a network
                // error the loader is hidden and the error logged.
                holder.comment_reply_container.setVisibility(View.VISIBLE);
                holder.comment_reply_loader.setVisibility(View.GONE);
                holder.comment_reply_list.setVisibility(View.VISIBLE);
                try {
                    // The replies come as a JSON array under "commentReplies". A missing key or
                    // missing reply field throws into the catch, and only the replies parsed so
                    // far are kept.
                    JSONArray jsonArray = new JSONArray(response.getString("commentReplies"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        System.out.println("Reply Array  " + jsonObject.getString("comment"));
                        ReplyComment replyComment = new ReplyComment();
                        replyComment.setCommentId(jsonObject.getString("comment_id"));
                        replyComment.setReplyId(jsonObject.getString("reply_id"));
                        replyComment.setPostId(jsonObject.getString("post_id"));
                        replyComment.setReplyComment(jsonObject.getString("comment"));
                        replyComment.setFirstName(jsonObject.getString("firstName"));
                        replyComment.setLastName(jsonObject.getString("lastName"));
                        replyComment.setGroupID(jsonObject.getString("group_id"));
                        replyComment.setReplyAvatar(jsonObject.getString("avatar"));
                        replies.add(replyComment);
                        // A new layout manager and adapter are built on every pass of the loop,
                        // and the ones from the last pass stay in the fields. An empty array
                        // leaves the previous adapter and layout manager in place, and this row's
                        // list gets no adapter.
                        linearLayoutManager = new LinearLayoutManager(activity);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        holder.comment_reply_recyclerview.setLayoutManager(linearLayoutManager);
                        commentReplyAdapter = new CommentReplyAdapter(activity, replies);
                        commentReplyAdapter.notifyDataSetChanged();
                        holder.comment_reply_recyclerview.setHasFixedSize(true);
                        holder.comment_reply_recyclerview.setAdapter(commentReplyAdapter);
                        // Each pass scrolls back to the first reply.
                        holder.comment_reply_recyclerview.smoothScrollToPosition(0);
                        System.out.println("Reply Comment Size First    " + reply_comments.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Comment Reply Response Error " + error.toString());
                // The container stays hidden, so the toggle tries a fresh load on the next tap.
                holder.comment_reply_loader.setVisibility(View.GONE);
            }
        });
        // Every adapter reuses one Volley request queue.
        getRequestQueue().add(jsonObjectRequest);
    }

    // Loads the next page of replies and appends it to the reply list
    private void LoadMoreScroll(final String URL, final GroupViewHolder holder) {
        // Shown for the whole request and hidden in both the response and error listeners.
        holder.pagination_loader.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("Second Main Response  " + response + "URL  " + URL);
                holder.pagination_loader.setVisibility(View.GONE);
                try {
                    // Parse failures and network errors are only printed, and the list keeps
                    // whatever was appended. Paging resumes only after a non-empty page.
                    JSONArray jsonArray = new JSONArray(response.getString("commentReplies"));
                    // An empty page turns loading off, which stops the scroll listener from asking
                    // again.
                    loading = jsonArray.length() > 0;
                    System.out.println("JSON ARRAY RESPONSE  " + jsonArray.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        System.out.println("Second Array  " + jsonObject.toString());
                        ReplyComment replyComment = new ReplyComment();
                        replyComment.setCommentId(jsonObject.getString("comment_id"));
                        replyComment.setReplyId(jsonObject.getString("reply_id"));
                        replyComment.setPostId(jsonObject.getString("post_id"));
                        replyComment.setReplyComment(jsonObject.getString("comment"));
                        replyComment.setFirstName(jsonObject.getString("firstName"));
                        replyComment.setLastName(jsonObject.getString("lastName"));
                        replyComment.setGroupID(jsonObject.getString("group_id"));
                        replyComment.setReplyAvatar(jsonObject.getString("avatar"));
                        // Appends to the shared list, which is the same list that
                        // commentReplyAdapter displays.
                        reply_comments.add(replyComment);
                        // The whole reply list is refreshed after each appended item.
                        commentReplyAdapter.notifyDataSetChanged();
                        System.out.println("Pagination Second  " + pagination + " Reply Comment Size Second  " + reply_comments.size());
                    }
                } catch (Exception e) {
                    System.out.println("Pagination Error " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Pagination Volley Error " + error.toString());
                holder.pagination_loader.setVisibility(View.GONE);
                // Steps the offset back and reopens paging so the next scroll retries the same
                // page. For example, a failed request at offset 10 leaves 5, and the next trigger
                // asks for 10 again.
                pagination -= 5;
                loading = true;
            }
        });

        getRequestQueue().add(jsonObjectRequest);
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the static queue does not keep this activity
            // alive.
            requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Delays the next-page request by 500 ms on the looper of the calling thread, which is the UI
     * thread for the scroll callback. It also hides the first-page loader.
     */
    private void fetchData(final String URL, final GroupViewHolder holder) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadMoreScroll(URL, holder);
                holder.comment_reply_loader.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Asks for a report reason. Confirming puts the reason into the caller's map as "description"
     * and posts the map to url.
     */
    private void reportPopup(String text, final String url, final String apiUrl, final int position,
                             final HashMap<String, Object> input) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.report_popup, null);
        builder.setView(dialogView);
        final EditText etTitle = dialogView.findViewById(R.id.etTitle);
        TextView Pop_title = dialogView.findViewById(R.id.Pop_title);
        Pop_title.setText(text);

        final TextInputLayout etTitleLayout = dialogView.findViewById(R.id.etTitleLayout);

        final LinearLayout llYes = dialogView.findViewById(R.id.llYes);
        final LinearLayout llCancel = dialogView.findViewById(R.id.llCancel);

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etTitleLayout.setErrorEnabled(false);

                // An empty reason shows an error and keeps the dialog open.
                if (etTitle.getText().toString().trim().isEmpty()) {
                    etTitleLayout.setErrorEnabled(true);
                    etTitleLayout.setError(activity.getResources().getString(R.string.reason_empty_input));

                } else if (Utility.isConnectingToInternet(activity)) {
                    input.put("description", "" + etTitle.getText().toString().trim());
                    // The confirmation message shows before the request is sent and does not
                    // depend on its result.
                    Utils.showPopup(activity, activity.getResources().getString(R.string.comment_has_been_reported_msg));

                    Log.e("input", "" + String.valueOf(input));

                    API.sendRequestToServerPOST_PARAM(activity, url, input);

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                    confirmAlert.dismiss();
                } else {
                    // Unlike the other dialogs, this one stays open when there is no connection,
                    // so the user can retry.
                    Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                }
            }
        });

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                confirmAlert.dismiss();
            }
        });

        confirmAlert = builder.create();
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }

    /**
     * Yes/cancel confirmation dialog. With null input, confirming sends a GET to url and removes
     * the comment at position right away.
     */
    private void showPopUp(String title, final String url, final String apiUrl, final int position,
                           final HashMap<String, Object> input) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_view_for_create_group_screen, null);
        builder.setView(dialogView);

        LinearLayout llYes = dialogView.findViewById(R.id.llYes);
        LinearLayout llCancel = dialogView.findViewById(R.id.llCancel);
        TextView titleText = dialogView.findViewById(R.id.title);
        TextView tvYes = dialogView.findViewById(R.id.tvYes);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);

        titleText.setText(title);

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isConnectingToInternet(activity)) {

                    if (input == null) {
                        API.sendRequestToServerGET(activity, url, apiUrl);
                        // After removal, every row is rebound so that the positions captured by
                        // the menu listeners match the shortened list.
                        notifyItemRemoved(position);
                        comments.remove(position);
                        notifyItemRangeChanged(0, comments.size());
                        confirmAlert.dismiss();
                    } else {
                        API.sendRequestToServerPOST_PARAM(activity, url, input);
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        confirmAlert.dismiss();
                    }

                } else {
                    // With no connection, nothing is sent and the dialog closes.
                    Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                    confirmAlert.dismiss();
                }
            }
        });

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
            }
        });

        // Assigned to the shared field that the button listeners above dismiss.
        confirmAlert = builder.create();
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }
}
