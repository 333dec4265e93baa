/*
 * Shows a list of posts as rows that each hold a text body and one image, and asks for more posts
 * when the list is scrolled near its end. The constructor hooks a scroll listener onto the given
 * RecyclerView, which fires the load-more callback once and then sets isLoading; the owner must
 * call setLoaded after appending a page, or no further page is requested. Binding sets the text,
 * loads the avatar into the row's image, then swaps in the post's own image from the course media
 * base or hides the view.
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

public class JobfairAboutUsAdapter extends RecyclerView.Adapter<JobfairAboutUsAdapter.MyViewHolder> {
    List<Post> posts;
    Activity activity;
    ArrayList<Integer> personImages;
    /**
     * Guards the scroll trigger: true from the moment onLoadMore fires until setLoaded is called,
     * so repeated scroll events during one fetch do not request the same page again.
     */
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    private int visibleItemCount;
    private int lastVisibleItem, totalItemCount;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    String userImageBaseUrl;
    Context context;

    public JobfairAboutUsAdapter(RecyclerView recyclerView, Context activity, List<Post> posts) {
        // Empty by default, so until setUserImageBaseUrl is called the avatar URL is just the
        // post's trimmed avatar path.
        userImageBaseUrl = "";
        this.context = activity;
        this.posts = posts;
        this.personImages = personImages;
        // The cast requires the RecyclerView to already have a LinearLayoutManager set; the
        // listener below reads its counts on every scroll event.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when the rows on screen reach the end: with 20 items, 5 attached children
                // and the last visible at index 15, 20 <= 15 + 5 triggers a load.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleItemCount)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    public void setUserImageBaseUrl(String userImageBaseUrl) {
        this.userImageBaseUrl = userImageBaseUrl;
    }

    @NonNull
    @Override
    public JobfairAboutUsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.about_us_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        try {
            final Post post = posts.get(position);

            ArrayList<String> memeUrl = new ArrayList<>();
            holder.post_description.setText(post.content);
            AQuery aQuery = new AQuery(context);
            // AQuery is asked to use its memory and file caches, downsample to 300 pixels wide and
            // show ic_user on failure; a null avatar becomes an empty path. This targets the same
            // ImageView that the post image below then replaces or hides.
            aQuery.id(holder.image).image(this.userImageBaseUrl + (post.avatar == null ? "" : post.avatar.trim()), true, true, 300, R.drawable.ic_user);
            // A null or empty image hides the view, so the row does not keep whatever
            // the recycled holder last showed.
            if (post.image != null && !post.image.trim().isEmpty()) {
                holder.image.setVisibility(View.VISIBLE);
                AQuery aQuery1 = new AQuery(context);
                aQuery1.id(holder.image).image(API.course_media + post.image.trim(), true, true, 300, R.drawable.no_image);
                Log.e("userImageBaseUrl ##", API.course_media + post.image.trim());
            } else {
                holder.image.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row, though onCreateViewHolder inflates the same about-us
        // layout for both types.
        return posts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView post_description;
        ImageView image;
        YouTubePlayerView youTubeView;

        public MyViewHolder(View itemView) {
            super(itemView);
            post_description = itemView.findViewById(R.id.post_description);
            image = itemView.findViewById(R.id.image_icon);
        }
    }

    /**
     * Call after the next page has been added so that scrolling can trigger onLoadMore again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
