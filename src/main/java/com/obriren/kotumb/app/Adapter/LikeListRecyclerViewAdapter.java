/*
 * Lists the users who liked a post, with a spinner row wherever the list holds null. Item rows
 * show the joined name and avatar and open that user's profile on tap through
 * API.openOtherUserProfile. A scroll listener set up in the constructor asks for the next page
 * once near the end and waits for setLoaded before asking again; setImageBaseUrl supplies the
 * prefix for avatar paths.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.PostLikes;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;

import java.util.List;

public class LikeListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<PostLikes> postLikes;
    Activity activity;
    AlertDialog alert;
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    private int visibleItemCount;
    private int lastVisibleItem, totalItemCount;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Empty until setImageBaseUrl is called, so avatar paths are used as given.
     */
    String base_url = "";

    public LikeListRecyclerViewAdapter(RecyclerView recyclerView, Activity activity, List<PostLikes> postLikes) {
        this.postLikes = postLikes;
        this.activity = activity;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 30 likes, 8 attached rows and the last visible at index 22, 30 <= 22 + 8
                // loads the next page; isLoading then holds until setLoaded.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleItemCount)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    public void setImageBaseUrl(String base_url) {
        this.base_url = base_url;
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The caller marks a pending page by adding a null entry, which maps to the spinner
        // layout.
        return postLikes.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return postLikes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.member_list_item, viewGroup, false);
            return new GroupViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        // getItemViewType only yields the two types handled above, so this return is not reached
        // by its values.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        try {
            // Null for a spinner row, but only dereferenced in the item branch, so loading rows
            // bind without error.
            final PostLikes postLike = postLikes.get(position);
            if (viewHolder instanceof GroupViewHolder) {
                GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
                // The middle name is taken untrimmed; an empty one leaves two spaces, which the
                // replace below turns into one, so Ann, empty and Lee give Ann Lee.
                String str = postLike.firstName.trim() + " " + postLike.middleName + " " + postLike.lastName.trim();
                groupViewHolder.tvUserName.setText(str.replaceAll("  ", " "));
                // The admin label of the shared member layout is hidden for every like row.
                groupViewHolder.llAdminTextContainer.setVisibility(View.GONE);
                AQuery aQuery = new AQuery(activity);
                aQuery.id(groupViewHolder.ivGroupImage).image(base_url + postLike.avatar.trim(), true, true, 300, R.drawable.ic_user);
                // Rebinding the listener on each bind keeps a recycled row pointing to its current
                // user.
                setOnClickListener(groupViewHolder, postLike, position);
            } else if (viewHolder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            // Errors are only printed; the row keeps what it showed before.
            e.printStackTrace();
        }
    }

    /**
     * A tap anywhere on the row container opens the liked user's profile by that user's id.
     */
    public void setOnClickListener(GroupViewHolder holder, final PostLikes likeId, int position) {
        holder.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                API.openOtherUserProfile(likeId.userId, activity);
            }
        });
    }

    /**
     * Static, so it holds only views; the adapter attaches behaviour to them on bind.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName, tvCount;
        ImageView ivGroupImage;
        RelativeLayout rlContainer;
        LinearLayout llAdminTextContainer;

        GroupViewHolder(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            ivGroupImage = itemView.findViewById(R.id.ivGroupImage);
            rlContainer = itemView.findViewById(R.id.rlContainer);
            tvCount = itemView.findViewById(R.id.tvCount);
            llAdminTextContainer = itemView.findViewById(R.id.llAdminTextContainer);
        }
    }

    /**
     * Wraps the item_loading layout's progress bar, which is set indeterminate on bind.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);

        }
    }
}
