/*
 * Shows a list of Post objects as rows, each with a text description and one image view, and asks
 * a listener for more posts when scrolling nears the end of the list. A null entry in the list
 * stands for a loading row. The scroll listener sets a loading flag after each request, and no
 * further request is made until the caller calls setLoaded. Set the base URL with
 * setUserImageBaseUrl before rows with avatars are bound.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

public class OrganizationAboutUsAdapter extends RecyclerView.Adapter<OrganizationAboutUsAdapter.MyViewHolder> {


    Context context;
    List<Post> posts;
    ArrayList<Integer> personImages;
    /**
     * Avatar paths are appended to this prefix. While it is empty, the avatar path is used on its
     * own.
     */
    String userImageBaseUrl  = "";


    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;


    private int lastVisibleItem, totalItemCount, visibleItemCount;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    Activity activity;

    public OrganizationAboutUsAdapter(RecyclerView recyclerView,
                                      Context context,
                                      List<Post> posts) {
        this.context = context;
        this.posts = posts;
        this.personImages = personImages;

        // The RecyclerView must already have a LinearLayoutManager. Any other manager fails this
        // cast, and with no manager the scroll callback throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: with 20 items, the last visible position at 14 and 6 children shown, 20
                // <= 14 + 6, so a load is requested once.
                if (!isLoading &&
                        totalItemCount <= (lastVisibleItem + visibleItemCount)) {
                    if (onLoadMoreListener != null)
                        onLoadMoreListener.onLoadMore();
                    // The flag is set even when no listener is registered, so later scrolls make
                    // no request until setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    public void setUserImageBaseUrl(String userImageBaseUrl){
        this.userImageBaseUrl = userImageBaseUrl;
    }

    /**
     * Every view type gets the item layout, so a null post also gets this layout, and its bind
     * clears the row.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.about_us_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Any exception while binding is only printed, and the row keeps whatever it showed
        // before.
        try{

            Post post = posts.get(position);
            new ArrayList<>();
            if (post == null) {
                holder.post_description.setText("");
                holder.image.setVisibility(View.GONE);
                return;
            }
            holder.post_description.setText(post.content);
            // The avatar and the post image load into the same ImageView. When a post image
            // exists, it replaces the avatar. When it doesn't, the view is hidden below, and the
            // avatar isn't shown either.
            if (post.avatar != null) {
                new AQuery(context).id(holder.image).image(userImageBaseUrl + post.avatar.trim(), true, true, 300, R.drawable.ic_user);
            }

            // A null or empty image hides the image view.
            if (post.image != null && !post.image .trim().isEmpty()) {
                holder.image.setVisibility(View.VISIBLE);
                new AQuery(context).id(holder.image).image(API.course_media + post.image.trim(), true, true, 300, R.drawable.no_image);
                Log.e("userImageBaseUrl ##", API.course_media + post.image.trim());
            } else {
                holder.image.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are reported as the loading type, but onCreateViewHolder inflates the same
        // layout for both types.
        return posts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Call this after new posts are added, so the scroll listener can request the next batch.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView  post_description;
        ImageView image;
        YouTubePlayerView youTubeView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            post_description = itemView.findViewById(R.id.post_description);
            image = itemView.findViewById(R.id.image_icon);
        }
    }
}
