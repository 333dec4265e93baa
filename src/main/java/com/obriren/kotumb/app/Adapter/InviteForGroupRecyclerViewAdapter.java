/*
 * Lists users who can be invited to a group, showing each one's name, summary, location and
 * avatar. A null entry in the list marks the footer row. Selection state lives in the members and
 * admins collections on GroupInviteActivity, shared by every row. Binding reads them to restore
 * highlights, and the two click handlers move a user's id between them before calling changeView
 * on the host. In suggestion mode the footer is a card that opens ConnectionsActivity; otherwise
 * it is a spinner, and a scroll listener asks for more pages until setLoaded is called.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.ConnectionsActivity;
import com.obriren.kotumb.app.Activity.GroupInviteActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;

import java.util.List;

public class InviteForGroupRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<User> users;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private boolean isLoading;
    private int visibleItemCount, totalItemCount, lastVisibleItem;
    private OnLoadMoreListener onLoadMoreListener;
    Activity activity;
    /**
     * Chooses the footer layout when holders are created, so it has to be set before the list
     * first lays out.
     */
    private boolean suggestion = false;

    /**
     * The RecyclerView must already use a LinearLayoutManager; it is cast once here and reused by
     * every scroll callback.
     */
    public InviteForGroupRecyclerViewAdapter(RecyclerView recyclerView, Activity activity, List<User> users) {
        this.users = users;
        this.activity = activity;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Triggers when the last visible position plus the children on screen reaches the
                // item count, for example 15 + 5 >= 20. isLoading is set even when no listener is
                // attached, and only setLoaded clears it.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleItemCount)))
                {
                    if (onLoadMoreListener != null)
                    {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    public void setSuggestion(boolean suggestion) {
        this.suggestion = suggestion;
    }

    /**
     * Call after appending a page, and removing any null footer, so the scroll trigger can fire
     * again.
     */
    public void setLoaded()
    {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
    {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        return users.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder recyclerViewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_invite_group, parent, false);
            recyclerViewHolder = new UserViewHolder(view);
            // Rows are never recycled, because binding only switches the selected highlight on and
            // never resets it; a reused view would keep another user's styling.
            recyclerViewHolder.setIsRecyclable(false);
        }
        else if (viewType == VIEW_TYPE_LOADING) {
            // Both footer kinds share the loading view type; suggestion picks which layout backs
            // it.
            if (suggestion) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_view_all, parent, false);
                recyclerViewHolder = new ViewAllViewHolder(view);
            }
            else {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
                recyclerViewHolder = new LoadingViewHolder(view);
            }
        }
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Fetched before the holder check; for the footer this is null and is only
            // dereferenced in the item branch.
            final User user = users.get(position);
            if (holder instanceof UserViewHolder) {
                final UserViewHolder userHolder = (UserViewHolder) holder;

                //Setting the userName
                userHolder.tvUserName.setText(user.getFirstName() + " " + user.getLastName());
                //Setting the Customer's about
                if (user.getProfileSummary() != null && !user.getProfileSummary().trim().equalsIgnoreCase("null") && !user.getProfileSummary().trim().isEmpty()) {
                    // Reached only when the summary is non-null, is not the literal text "null" in
                    // any case, and is not blank after trimming.
                    userHolder.tvAbout.setText("" + user.getProfileSummary().trim());
                    userHolder.tvAbout.setVisibility(View.VISIBLE);
                }
                else {
                    userHolder.tvAbout.setText("");
                    userHolder.tvAbout.setVisibility(View.GONE);
                }

                // Only switches highlights on; a user in neither collection keeps the look of the
                // freshly inflated layout.
                if (GroupInviteActivity.members.contains(user.getUserId())) {
                    userHolder.rlSelectUser.setVisibility(View.VISIBLE);
                    userHolder.tvInviteMember.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    userHolder.tvInviteMember.setBackground(activity.getResources().getDrawable(R.drawable.text_primary_color));
                }
                // An admin id highlights both the member and the admin labels.
                if (GroupInviteActivity.admins.contains(user.getUserId())) {
                    userHolder.rlSelectUser.setVisibility(View.VISIBLE);
                    userHolder.tvInviteMember.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    userHolder.tvInviteMember.setBackground(activity.getResources().getDrawable(R.drawable.text_primary_color));
                    userHolder.tvSetAsAdmin.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    userHolder.tvSetAsAdmin.setBackground(activity.getResources().getDrawable(R.drawable.text_primary_color));
                }

                //Setting the Customer's location
                userHolder.tvLocation.setText(user.getCity().trim() + ", " + user.getState().trim());
                (new AQuery(activity)).id(userHolder.ivUserImage).
                        image(API.imageUrl + user.getAvatar(),
                                true, true, 300, R.drawable.ic_user);
                // If getCity or getState returns null, the trim above throws, the catch prints it,
                // and the avatar load and these handlers are skipped for this row.
                setOnClickListener(userHolder, user, position);
            }
            else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
            else if (holder instanceof ViewAllViewHolder) {
                ViewAllViewHolder viewAllViewHolder = (ViewAllViewHolder) holder;
                // The card opens ConnectionsActivity with the boolean extra SUGGESTION set to
                // true.
                viewAllViewHolder.cvViewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, ConnectionsActivity.class);
                        intent.putExtra("SUGGESTION", true);
                        activity.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both handlers treat the visibility of rlSelectUser as the row's selected flag instead of
     * rereading the shared collections. Each first clears the user from members and admins, so a
     * click adds the id to at most one of them. Trace: tapping the admin label on an unselected
     * user adds the id to admins; a later card tap finds rlSelectUser visible and takes the else
     * branch, leaving the user in neither collection.
     */
    public void setOnClickListener(final UserViewHolder holder, final User user, final int position) {
        holder.cvContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Hidden means unselected: clear any earlier role, then record the id as a
                    // member.
                    if (holder.rlSelectUser.getVisibility() == View.GONE) {
                        updateSelectedUserList(user);
                        ((GroupInviteActivity)activity).members.add(user.getUserId());
                        holder.rlSelectUser.setVisibility(View.VISIBLE);
                        holder.tvInviteMember.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                        holder.tvInviteMember.setBackground(activity.getResources().getDrawable(R.drawable.text_primary_color));
                    } else {
                        // Selected in either role: the card tap deselects the user fully.
                        updateSelectedUserList(user);
                        holder.rlSelectUser.setVisibility(View.GONE);
                        holder.tvInviteMember.setTextColor(activity.getResources().getColor(R.color.black));
                        holder.tvInviteMember.setBackground(activity.getResources().getDrawable(R.drawable.text_black_color));
                    }
                    // The admin label is reset on both branches, because a card tap never leaves
                    // the user as an admin.
                    holder.tvSetAsAdmin.setTextColor(activity.getResources().getColor(R.color.black));
                    holder.tvSetAsAdmin.setBackground(activity.getResources().getDrawable(R.drawable.text_black_color));
                    ((GroupInviteActivity)activity).changeView();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.tvSetAsAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Unselected: clear any role and record the id as an admin; only the admin
                    // label is highlighted here.
                    if (holder.rlSelectUser.getVisibility() == View.GONE) {
                        updateSelectedUserList(user);
                        ((GroupInviteActivity)activity).admins.add(user.getUserId());
                        holder.rlSelectUser.setVisibility(View.VISIBLE);
                        holder.tvSetAsAdmin.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                        holder.tvSetAsAdmin.setBackground(activity.getResources().getDrawable(R.drawable.text_primary_color));
                    } else {
                        // Selected in either role: the tap deselects the user and resets both
                        // labels.
                        updateSelectedUserList(user);
                        holder.rlSelectUser.setVisibility(View.GONE);
                        holder.tvInviteMember.setTextColor(activity.getResources().getColor(R.color.black));
                        holder.tvInviteMember.setBackground(activity.getResources().getDrawable(R.drawable.text_black_color));
                        holder.tvSetAsAdmin.setTextColor(activity.getResources().getColor(R.color.black));
                        holder.tvSetAsAdmin.setBackground(activity.getResources().getDrawable(R.drawable.text_black_color));
                    }
                    ((GroupInviteActivity)activity).changeView();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes the user's id from whichever shared collections hold it, leaving the user
     * unselected; callers add the new role afterwards.
     */
    private void updateSelectedUserList(User user) {
        if (((GroupInviteActivity)activity).admins.contains(user.getUserId())) {
            ((GroupInviteActivity)activity).admins.remove(user.getUserId());
        }
        if (((GroupInviteActivity)activity).members.contains(user.getUserId())) {
            ((GroupInviteActivity)activity).members.remove(user.getUserId());
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view)
        {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Footer card used in suggestion mode; onBindViewHolder gives it the click that opens
     * ConnectionsActivity.
     */
    private class ViewAllViewHolder extends RecyclerView.ViewHolder {
        public CardView cvViewAll;

        public ViewAllViewHolder(View view) {
            super(view);
            cvViewAll = (CardView) view.findViewById(R.id.cvViewAll);
        }
    }

    /**
     * Views for one user row; the click handlers read the visibility of rlSelectUser as the row's
     * selection state.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        //User's Name
        TextView tvUserName;
        //User's Image
        ImageView ivUserImage;
        //User's Location
        TextView tvLocation;
        //User's Profile Summary
        TextView tvAbout;
        //Button for inviting the user as admin
        TextView tvSetAsAdmin;
        RelativeLayout rlSelectUser;
        TextView tvInviteMember;
        //Cardview to detect click
        CardView cvContainer;
        LinearLayout llAdminTextContainer;

        UserViewHolder(View view) {
            super(view);
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            ivUserImage = (ImageView) view.findViewById(R.id.ivUserImage);
            tvLocation = (TextView) view.findViewById(R.id.tvLocation);
            cvContainer = (CardView) view.findViewById(R.id.cvContainer);
            tvAbout = (TextView) view.findViewById(R.id.tvAbout);
            tvSetAsAdmin = (TextView) view.findViewById(R.id.tvSetAsAdmin);
            rlSelectUser=view.findViewById(R.id.rlSelectUser) ;
            llAdminTextContainer=view.findViewById(R.id.llAdminTextContainer);
            tvInviteMember = view.findViewById(R.id.inviteAsMember);
        }
    }
}
