/*
 * Fills one row per VideoLikes entry with the liker's full name, the like time and the avatar, and
 * opens the liker's profile on tap. The caller's list is kept by reference and read on every bind
 * and count.
 */
package com.obriren.kotumb.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Model.VideoLikes;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;

import java.util.List;

/**
 * Users who liked a video, with the time of each like. The list is not paged. The RecyclerView
 * argument mirrors the other list adapters; only the context and the list are kept.
 */
public class VideoLikeListAdapter extends RecyclerView.Adapter<VideoLikeListAdapter.LikeViewHolder> {

    Context context;
    List<VideoLikes> videoLikes;

    public VideoLikeListAdapter(RecyclerView recyclerView, Context context, List<VideoLikes> videoLikes) {
        this.context = context;
        this.videoLikes = videoLikes;
    }

    @NonNull
    @Override
    public LikeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_like_list_item, viewGroup, false);
        return new LikeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LikeViewHolder holder, int position) {
        // A failed bind is only printed and the row keeps the recycled holder's old content.
        try {
            final VideoLikes like = videoLikes.get(position);
            // A missing name part shows as the text "null", because Java string concatenation
            // turns null into that word.
            holder.tvUserName.setText(like.getVideo_first_name() + " " + like.getVideo_last_name());
            holder.tvLikeDate.setText(like.getLike_date());
            // Loads the avatar with memory and file caching at a target width of 300, and shows
            // ic_user as the fallback image.
            new AQuery(context).id(holder.ivUserImage).image(API.imageUrl + like.getVideo_avatar(), true, true, 300, R.drawable.ic_user);
            // Attached on each bind so the click uses this position's entry.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only some callers fill the liker's user id; without it there is no profile
                    // to open.
                    if (like.getUser_id() != null && !like.getUser_id().trim().isEmpty()) {
                        API.openOtherUserProfile(like.getUser_id(), context);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return videoLikes.size();
    }

    public static class LikeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llContainer;
        ImageView ivUserImage;
        TextView tvUserName, tvLikeDate;

        LikeViewHolder(View itemView) {
            super(itemView);
            llContainer = itemView.findViewById(R.id.llContainer);
            ivUserImage = itemView.findViewById(R.id.ivUserImage);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvLikeDate = itemView.findViewById(R.id.tvLikeDate);
        }
    }
}
