/*
 * Binds a list of GalleryData to grid cells. Each cell's image URL is API.gallary_media plus the
 * trimmed media name, and AQuery loads it into the cell. The same URL is passed to
 * ImageViewActivity through its static setLink before that screen starts on a tap. The adapter
 * keeps the caller's list object and reads it on every bind and count, so caller changes appear
 * after a notify call.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.ImageViewActivity;
import com.obriren.kotumb.app.Model.GalleryData;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;

import java.util.List;

/**
 * Gallery images of a display user, shown in a grid. Tapping an image opens it full screen.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    Activity activity;
    List<GalleryData> galleryData;

    public GalleryAdapter(Activity activity, List<GalleryData> galleryData) {
        this.activity = activity;
        this.galleryData = galleryData;
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_list_item, viewGroup, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position) {
        // An exception here, for example from a null media name reaching trim(), is printed and
        // nothing more, so the cell keeps what it last showed.
        try {
            // Media names are file names under the display-user upload folder.
            final String url = API.gallary_media + galleryData.get(position).getGalleryMedia().trim();
            // AQuery caches the image in memory and on file, scales it to a target width of 300
            // pixels, and shows no_image when loading fails.
            new AQuery(activity).id(holder.ivGalleryImage).image(url, true, true, 300, R.drawable.no_image);
            holder.ivGalleryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link travels through the static setLink rather than an intent extra, so
                    // it has to be set before the activity is started.
                    ImageViewActivity.setLink(url);
                    activity.startActivity(new Intent(activity, ImageViewActivity.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return galleryData.size();
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGalleryImage;

        GalleryViewHolder(View itemView) {
            super(itemView);
            ivGalleryImage = itemView.findViewById(R.id.ivGalleryImage);
        }
    }
}
