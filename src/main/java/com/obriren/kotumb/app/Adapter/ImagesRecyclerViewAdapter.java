/*
 * Displays images in a RecyclerView in one of two modes fixed by the constructor. In one mode,
 * byte arrays are decoded to bitmaps and kept parallel to a Uri list. In the other, image names
 * are appended to groupImageBaseUrl and loaded through AQuery. A null entry in the active list
 * becomes a progress-bar row instead of an image. In name mode a scroll listener asks the
 * OnLoadMoreListener for more data, then stays quiet until the caller calls setLoaded. Tapping an
 * image opens ImageViewActivity, and the clear icon removes that row from the backing lists and
 * calls hideView on the host.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.ImageViewActivity;
import com.obriren.kotumb.app.Activity.ImagesShowActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.R;

import java.util.ArrayList;
import java.util.List;

public class ImagesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    //To know whether it is the Uri of any image or its name in DB.
    private boolean isURI = false;
    private int visibleItemCount, totalItemCount, lastVisibleItem;
    /**
     * Set when a load-more request fires and cleared only by setLoaded, so one request goes out
     * per page however many scroll events follow.
     */
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean showCancel = true;
    String groupImageBaseUrl = "";
    Activity activity;
    ArrayList<Uri> uriList = new ArrayList<>();
    List<String> imagesName;
    List<byte[]> imagesByteAraay;

    /**
     * Byte-array mode: the caller must keep imagesByteAraay and uriList the same length and order,
     * because removal deletes the same index from both. No scroll listener is added, so load-more
     * never fires in this mode.
     */
    public ImagesRecyclerViewAdapter(Activity activity, List<byte[]> imagesByteAraay, ArrayList<Uri> uriList)
    {
        this.imagesByteAraay = imagesByteAraay;
        this.activity = activity;
        this.uriList = uriList;
        isURI = true;
    }


    /**
     * Name mode: the RecyclerView must already have a LinearLayoutManager, because it is cast here
     * and captured by the scroll listener.
     */
    public ImagesRecyclerViewAdapter(final RecyclerView recyclerView, Activity activity, List<String> imagesName)
    {


        this.imagesName = imagesName;
        this.activity = activity;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires once the visible window reaches the end: with 20 items, 5 on screen and
                // last visible position 15, the test is 20 <= 15 + 5. isLoading is set even when
                // no listener is attached, so setLoaded must be called before any later request.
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
        isURI = false;
    }

    public void setShowCancel(boolean showCancel)
    {
        this.showCancel = showCancel;
    }

    public void setGroupImageBaseUrl(String groupImageBaseUrl)
    {
        this.groupImageBaseUrl = groupImageBaseUrl;
    }

    public void setLoaded()
    {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
    {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * A null element marks the loading footer; position indexes whichever list the mode uses.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (isURI)
        {
            return imagesByteAraay.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
        }
        else
        {
            return imagesName.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
        }
    }

    @Override
    public int getItemCount()
    {
        if (isURI)
            return imagesByteAraay.size();
        else
            return imagesName.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder recyclerViewHolder = null;
        if (viewType == VIEW_TYPE_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_item, parent, false);
            recyclerViewHolder = new ImageViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_LOADING)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            recyclerViewHolder = new LoadingViewHolder(view);
        }
        return recyclerViewHolder;
    }

    /**
     * Any exception while binding, such as a null byte array, is printed, and the row is left as
     * far as it got.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        try
        {
            if (holder instanceof ImageViewHolder)
            {

                final ImageViewHolder imageHolder = (ImageViewHolder) holder;
                if (isURI)
                {
                    // Decodes the full bitmap on every bind; the click handler below reuses this
                    // same Bitmap instance.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(imagesByteAraay.get(position), 0, imagesByteAraay.get(position).length);
                    imageHolder.ivSelectedImage.setImageBitmap(bitmap);
                    imageHolder.ivSelectedImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bitmap reaches ImageViewActivity through a static setter rather
                            // than the Intent, so it has to be set before startActivity.
                            ImageViewActivity.setImage(bitmap);
                            activity.startActivity(new Intent(activity,ImageViewActivity.class));
                        }
                    });

                }
                else
                {
                    final String images = imagesName.get(position);
                    (new AQuery(activity)).id(imageHolder.ivSelectedImage).
                            image(groupImageBaseUrl + images,
                                    true, true, 300, R.drawable.ic_user);
                    // AQuery was asked for memory and file caching, a 300 px target width and
                    // ic_user as fallback; the click passes the same full URL on as the link.
                    imageHolder.ivSelectedImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageViewActivity.setLink(groupImageBaseUrl + images);
                            activity.startActivity(new Intent(activity,ImageViewActivity.class));
                        }
                    });
                }

                // showCancel is read only at bind time, so changing it affects rows bound
                // afterwards.
                if (showCancel)
                {
                    imageHolder.ivClear.setVisibility(View.VISIBLE);
                }
                else
                {
                    imageHolder.ivClear.setVisibility(View.GONE);
                }
                setOnClickListener(imageHolder, position);
            }
            else if (holder instanceof LoadingViewHolder)
            {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes the item at the position captured at bind time. It notifies the removal, deletes the
     * entry from the lists, then marks every remaining row changed so each rebinds and captures a
     * fresh position. For example, removing position 1 of 4 rebinds rows 0 to 2, so the former row
     * 3 now removes index 2. The host must be an ImagesShowActivity for hideView; otherwise the
     * cast throws and the catch prints it.
     */
    public void setOnClickListener(final ImageViewHolder holder, final int position)
    {
        holder.ivClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    if (isURI)
                    {
                        notifyItemRemoved(position);
                        imagesByteAraay.remove(position);
                        uriList.remove(position);
                        notifyItemRangeChanged(0, imagesByteAraay.size());

                    }
                    else
                    {
                        notifyItemRemoved(position);
                        imagesName.remove(position);
                        notifyItemRangeChanged(0, imagesName.size());
                    }
                    ((ImagesShowActivity) activity).hideView();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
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

    public static class ImageViewHolder extends RecyclerView.ViewHolder
    {
        ImageView ivSelectedImage;

        ImageView ivClear;

        ImageViewHolder(View view)
        {
            super(view);
            ivSelectedImage = (ImageView) view.findViewById(R.id.ivSelectedImage);
            ivClear = (ImageView) view.findViewById(R.id.ivClear);

        }
    }
}
