/*
 * Shows one page per image path, each image loaded from base_url followed by that path. The
 * constructor copies the given list, so later changes to the caller's list are not seen, and a
 * null or empty list gives zero pages. instantiateItem inflates a page, adds it to the container
 * and returns the view itself as the page key, which isViewFromObject matches by identity and
 * destroyItem removes.
 */
package com.obriren.kotumb.app.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.View.CustomImageView;

import java.util.ArrayList;
import java.util.List;

public class ImagePostPagerAdapter extends PagerAdapter{
    private List<String> mPagerList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private String base_url = "";

    public ImagePostPagerAdapter(List<String> pagerList,Context context,String base_url) {

        if(pagerList != null && pagerList.size() > 0) {
            mPagerList.addAll(pagerList);
        }
        mContext = context;

        this.base_url = base_url;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
       return mPagerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    class ViewHolder{
        public CustomImageView pic;

        ViewHolder(View view){
            pic = (CustomImageView)view.findViewById(R.id.pic);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mInflater.inflate(R.layout.item_post_image_pager, container, false);
        ViewHolder holder = new ViewHolder(itemView);
        Log.e("TAG",base_url+mPagerList.get(position));
        // AQuery loads the image with memory and file caching, a target width of 300 and ic_user
        // as the fallback image.
        new AQuery(mContext).id(holder.pic).image(base_url + mPagerList.get(position), true, true, 300, R.drawable.ic_user);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
