package com.obriren.kotumb.app.Adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.fragments.MyVideosFragment;
import com.obriren.kotumb.app.fragments.PublishedVideosFragment;

/**
 * Pages of ShowVideos. The order is fixed: page 0 is PublishedVideosFragment and page 1 is
 * MyVideosFragment, matching the indexes they pass to ShowVideos.registerData.
 */
public class CategoryAdapter extends FragmentPagerAdapter {

    private Context mContext;

    public CategoryAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new PublishedVideosFragment();
        } else {
            return new MyVideosFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Read by TabLayout.setupWithViewPager for the tab labels.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return mContext.getString(R.string.published_videos_tab_text);
        } else {
            return mContext.getString(R.string.my_videos_tab_text);
        }
    }
}
