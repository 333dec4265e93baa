/*
 * Shows the replies of one comment as rows with the author's full name, the reply text unescaped
 * by Utils.decode and an avatar loaded through AQuery. The adapter reads straight from the list it
 * was given on each bind and count, so entries appended by the owner appear after the owner
 * notifies this adapter.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Model.ReplyComment;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Utils;

import java.util.List;

/**
 * Replies under one comment. The list object is shared with CommentListRecyclerViewAdapter, which
 * appends pages to it and calls notifyDataSetChanged().
 */
public class CommentReplyAdapter extends RecyclerView.Adapter<CommentReplyAdapter.ReplyViewHolder> {

    Activity activity;
    List<ReplyComment> replyComments;

    /**
     * The list is kept by reference, not copied, so getItemCount() and onBindViewHolder() always
     * see the owner's current contents.
     */
    public CommentReplyAdapter(Activity activity, List<ReplyComment> replyComments) {
        this.activity = activity;
        this.replyComments = replyComments;
    }

    @NonNull
    @Override
    public ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comment_reply_item, viewGroup, false);
        return new ReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyViewHolder holder, int position) {
        // A failing row, such as a stale position or a null name field, is only logged, so the row
        // keeps whatever the recycled holder showed before.
        try {
            ReplyComment replyComment = replyComments.get(position);
            holder.tvUserName.setText(replyComment.getFirstName() + " " + replyComment.getLastName());
            // Replies are stored Java-escaped, like comments, and are unescaped for display.
            holder.tvReplyContent.setText(Utils.decode(replyComment.getReplyComment()));
            // The avatar path is appended to API.imageUrl and loaded with memory and file caching
            // at a target width of 300, falling back to ic_user.
            new AQuery(activity).id(holder.ivUserImage).image(API.imageUrl + replyComment.getReplyAvatar(), true, true, 300, R.drawable.ic_user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts every reply in the shared list.
        return replyComments.size();
    }

    public static class ReplyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivUserImage;
        TextView tvUserName, tvReplyContent;

        ReplyViewHolder(View itemView) {
            super(itemView);
            ivUserImage = itemView.findViewById(R.id.ivUserImage);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvReplyContent = itemView.findViewById(R.id.tvReplyContent);
        }
    }
}
