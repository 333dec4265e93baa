/*
 * Shows reported-user entries in a RecyclerView with paged loading and lets the user act on each
 * report. A null entry in the list is drawn as a progress row. Other entries show the reporter and
 * reported names, the reason and both avatars, each loaded through AQuery from BASE_URL plus its
 * path. A scroll listener added in the constructor calls OnLoadMoreListener once the end comes
 * near and blocks further calls until setLoaded runs. The action button opens a dialog whose two
 * choices each send a GET to the report-action endpoint, remove the row and ask the
 * ReportedUserActivity host to update its layout.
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
import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.Activity.ReportedUserActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.ReportedUser;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;

import java.util.List;

public class UserReportedListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Held by reference; null entries mark loading rows, and showPopUp removes entries from it in
     * place.
     */
    List<ReportedUser> users;
    Activity activity;
    /**
     * Single user given to the constructor; clicking the reporter name opens this same user's
     * profile for every row.
     */
    User user;

    /**
     * Prefix for avatar paths; it stays empty until setBASE_URL is called, so the raw path is
     * requested until then.
     */
    String BASE_URL = "";

    // all the loading stuff
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Refreshed from the layout manager on every scroll and read only by the load-more check.
     */
    private int lastVisibleItem, totalItemCount, visibleItemCount;
    /**
     * isLoading gates onLoadMore so it fires once per page until setLoaded clears it.
     */
    private boolean isLoading, suggestion = false;

    public UserReportedListRecyclerViewAdapter(RecyclerView recyclerView, Activity activ, List<ReportedUser> users, User user) {
        this.users = users;
        this.user = user;
        this.activity = activ;

        // on scroll listener
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Fires when the visible window reaches the end: with 20 items, the last visible
                // at position 14 and 6 children on screen, 20 <= 14 + 6 triggers it. It also fires
                // on any scroll while all items fit on screen.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleItemCount)) {

                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so loading stays blocked until
                    // setLoaded.
                    isLoading = true;
                }
            }
        });
    }

    public void setBASE_URL(String BASE_URL) {
        this.BASE_URL = BASE_URL;
    }

    /**
     * Must be called after each page arrives, or onLoadMore is never called again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading footer and is bound with a LoadingViewHolder.
        return users.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reported_user_item, viewGroup, false);
            return new UserViewHolder(v);
        } else if (i == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }

        // getItemViewType produces only the two types above, so this branch is not reached with
        // that mapping.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // usr is null for a loading row and is only dereferenced inside the UserViewHolder branch.
        final ReportedUser usr = users.get(i);

        if (viewHolder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) viewHolder;

            // Concatenating with "" shows a null name as the text "null" instead of throwing.
            userViewHolder.tvUserFromName.setText("" + usr.fromName);
            userViewHolder.tvUserToName.setText("" + usr.toName);
            userViewHolder.tvPostContent.setText((usr.reason));

            // AQuery loads the avatar with memory and file caching, a 300-pixel target width and
            // ic_user as the fallback image.
            new AQuery(activity).id(userViewHolder.ivUserFromImage).image(BASE_URL + usr.fromAvatar, true, true, 300, R.drawable.ic_user);
            new AQuery(activity).id(userViewHolder.ivUserToImage).image(BASE_URL + usr.toAvatar, true, true, 300, R.drawable.ic_user);
            setOnClickListener(userViewHolder, usr, i);

            // The reported user's name opens that user's profile by id through API; the reporter's
            // name opens the adapter-wide user.
            openProfileVolley(userViewHolder, usr.toUserId);
            openProfile(userViewHolder.tvUserFromName);

        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    private void openProfile(TextView tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, OtherUserProfileActivity.class);
                i.putExtra("USER", user);
                activity.startActivity(i);
            }
        });
    }


    private void openProfileVolley(UserViewHolder userViewHolder, final String id) {
        userViewHolder.tvUserToName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                API.openOtherUserProfile(id, activity);
            }
        });
    }

    /**
     * The action is tied to the bound position; after a removal, notifyItemRangeChanged from 0
     * rebinds every row so these positions stay current.
     */
    public void setOnClickListener(UserViewHolder userViewHolder, ReportedUser usr, final int position) {
        userViewHolder.llEditPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUp(activity.getResources().getString(R.string.block_user_dialog_msg), position);
            }
        });
    }

    /**
     * Kept as a field because the dialog's own button handlers dismiss it, and they are created
     * before dialog.create assigns it.
     */
    AlertDialog confirmAlert;

    private void showPopUp(String message, int position) {
        try {
            final int pos = position;

            AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_view_for_create_group_screen, null);
            dialog.setView(dialogView);

            LinearLayout llYes = (LinearLayout) dialogView.findViewById(R.id.llYes);
            LinearLayout llCancel = (LinearLayout) dialogView.findViewById(R.id.llCancel);
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
            TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);

            tvCancel.setText(activity.getResources().getString(R.string.post_report_ignore_btn_text));
            tvTitle.setText(message);
            llYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Utility.isConnectingToInternet(activity)) {
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        confirmAlert.dismiss();
                        return;
                    }

                    // Accepting sends flag 1 at the end of the path: report id, group id, reported
                    // user id, then 1, e.g. the action path plus "7/3/12/1".
                    API.sendRequestToServerGET(activity, API.GROUP_USER_REPORT_ACTION + users.get(pos).id + "/" + users.get(pos).group_id + "/" + users.get(pos).toUserId + "/1", API.GROUP_USER_REPORT_ACTION);
                    // Removes the row, rebinds the rest and lets the host activity update its
                    // layout; the activity must be a ReportedUserActivity or the cast in
                    // hideLayout throws.
                    notifyItemRemoved(pos);
                    users.remove(pos);
                    notifyItemRangeChanged(0, users.size());
                    hideLayout();
                    confirmAlert.dismiss();
                }
            });

            llCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Utility.isConnectingToInternet(activity)) {
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        confirmAlert.dismiss();
                        return;
                    }

                    // Ignoring sends the same path ending in 0 instead of 1 and removes the row
                    // the same way.
                    API.sendRequestToServerGET(activity, API.GROUP_USER_REPORT_ACTION + users.get(pos).id + "/" + users.get(pos).group_id + "/" + users.get(pos).toUserId + "/0", API.GROUP_USER_REPORT_ACTION);
                    notifyItemRemoved(pos);
                    users.remove(pos);
                    notifyItemRangeChanged(0, users.size());
                    hideLayout();
                    confirmAlert.dismiss();
                }
            });

            confirmAlert = dialog.create();
            confirmAlert.setCancelable(true);
            confirmAlert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the host screen and assumes the adapter was built with a ReportedUserActivity.
     */
    void hideLayout() {
        ((ReportedUserActivity) activity).hideLayout();
    }


    /**
     * Item row: llEditPost opens the action dialog, and the two name views carry the profile
     * clicks.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserFromName, tvUserToName, tvPostContent;
        ImageView ivUserFromImage, ivUserToImage;
        CardView cvContainer;
        LinearLayout llEditPost;

        UserViewHolder(View itemView) {
            super(itemView);
            tvUserFromName = (TextView) itemView.findViewById(R.id.tvUserFromName);
            tvUserToName = (TextView) itemView.findViewById(R.id.tvUserToName);
            ivUserFromImage = (ImageView) itemView.findViewById(R.id.ivUserFromImage);
            ivUserToImage = (ImageView) itemView.findViewById(R.id.ivUserToImage);
            cvContainer = (CardView) itemView.findViewById(R.id.cvContainer);
            llEditPost = (LinearLayout) itemView.findViewById(R.id.llEditPost);
            tvPostContent = (TextView) itemView.findViewById(R.id.tvPostContent);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }
}
