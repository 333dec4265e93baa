/*
 * Shows a paged list of recommendations, each with the recommending user's name, avatar and
 * description, plus an optional visibility switch. A null list entry marks a loading-spinner row.
 * A scroll listener set up in the constructor calls OnLoadMoreListener once the end is near, then
 * blocks further calls until the owner calls setLoaded. Toggling a switch updates the item's
 * status locally and posts the new status to the server. Tapping a card opens the other user's
 * profile, or the personal-details section of the profile editor when the recommender is the
 * logged-in user.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.CompleteProfileActivity;
import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Recommendations;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;

import java.util.HashMap;
import java.util.List;

public class RecomRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * True from the moment load-more fires until setLoaded is called; it is set even when no
     * listener is registered.
     */
    private boolean isLoading;

    List<Recommendations> recommendationsList;
    Activity activity;
    private OnLoadMoreListener onLoadMoreListener;

    private int visibleItemCount, totalItemCount, lastVisibleItem;
    /**
     * Read at bind time, so changing it only affects rows bound afterwards.
     */
    private boolean showSwitch = false;


    public void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager, or the cast fails here.
     */
    public RecomRecyclerViewAdapter(RecyclerView recyclerView, Activity act, List<Recommendations> users) {
        this.recommendationsList = users;
        this.activity = act;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();


                // e.g. 20 items with 8 children attached and item 12 last visible gives 20 <= 20,
                // so loading starts. Near the end this fires on any scroll until isLoading blocks
                // it.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleItemCount))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list selects the loading row layout.
        return recommendationsList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setLoaded() {
        isLoading = false;
    }
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.onLoadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        return recommendationsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        if (i == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recom_list_item, viewGroup, false);
            UserViewHolder vh = new UserViewHolder(itemView);
            return vh;
        } else if (i == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, int i) {
        try {
            if (mholder instanceof UserViewHolder) {
                // loading rows hold a null item, so the user is only read for item rows
                final User user = recommendationsList.get(i).getUser();

                UserViewHolder holder = (UserViewHolder) mholder;

                holder.tvUserName.setText(user.getFirstName() + " " + user.getLastName());
                holder.tvNotification.setText(recommendationsList.get(i).getDescription());

                // The divider line is hidden only under the last row.
                if (i < recommendationsList.size() - 1)
                    holder.line.setVisibility(View.VISIBLE);
                else
                    holder.line.setVisibility(View.GONE);

                // The listener is cleared before setChecked, so restoring a recycled row's state
                // does not send a status request.
                holder.sVisible.setOnCheckedChangeListener(null);
                if (showSwitch) {
                    holder.sVisible.setVisibility(View.VISIBLE);
                    // Status "1" means visible, and any other value shows the switch off.
                    if (recommendationsList.get(i).getStatus().equalsIgnoreCase("1"))
                        holder.sVisible.setChecked(true);
                    else
                        holder.sVisible.setChecked(false);
                } else
                    holder.sVisible.setVisibility(View.GONE);

                AQuery aQuery = new AQuery(activity);
                // Loads the avatar from the image base URL plus the avatar path, using memory and
                // file cache, a 300 px target width and ic_user as the fallback.
                aQuery.id(holder.ivUserImage).image(API.imageUrl + user.getAvatar(), true, true, 300, R.drawable.ic_user);

                setOnClickListener(holder, recommendationsList.get(i), i);
            } else if (mholder instanceof LoadingViewHolder) {

                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) mholder;

                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnClickListener(final UserViewHolder holder, final Recommendations recommendations, final int position) {

        final User user = recommendations.getUser();
        holder.sVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("checked", "" + isChecked);
                if (!Utility.isConnectingToInternet(activity)) {
                    // When offline, the switch is flipped back and a no-internet popup is shown,
                    // with no request sent.
                    holder.sVisible.setChecked(!isChecked);
                    Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userid", SharedPreferencesMethod.getUserId(activity));
                    params.put("recommend_id", "" + recommendations.getRecomId());
                    if (isChecked)
                        params.put("status", "1");
                    else
                        params.put("status", "0");
                    // Keeps the list item's status equal to the sent value, so a later rebind
                    // shows the switched state.
                    recommendationsList.get(position).setStatus("" + params.get("status"));
                    Log.e("request", "" + params);
                    API.sendRequestToServerPOST_PARAM(activity, API.RECOM_STATUS_CHANGE, params);
                }
            }
        });


        holder.cvContainer.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // User ids are compared trimmed and ignoring case to decide between the other
                // user's profile and the logged-in user's own profile editor.
                if (!SharedPreferencesMethod.getUserId(activity).trim().equalsIgnoreCase(user.getUserId().trim())) {
                    Intent intent = new Intent(activity, OtherUserProfileActivity.class);

                    intent.putExtra("USER", user);

                    activity.startActivity(intent);
                } else {
                    Intent intent1 = new Intent(activity, CompleteProfileActivity.class);
                    // The extra passes the personal-details view id so CompleteProfileActivity can
                    // be told which section to open.
                    intent1.putExtra("id", R.id.ll_personal_details);
                    activity.startActivity(intent1);
                }
            }

        });

    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        TextView tvUserName, tvNotification;
        ImageView ivUserImage;
        CardView cvContainer;
        Switch sVisible;
        View line;

        UserViewHolder(View itemView) {
            super(itemView);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvNotification = (TextView) itemView.findViewById(R.id.tvNotification);
            ivUserImage = (ImageView) itemView.findViewById(R.id.ivUserImage);
            cvContainer = (CardView) itemView.findViewById(R.id.cvContainer);
            sVisible = (Switch) itemView.findViewById(R.id.sVisible);
            line = itemView.findViewById(R.id.view);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }


}
