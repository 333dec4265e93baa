/*
 * Hosts a two-tab pager of job lists, with one page of jobs to apply to and one of applied jobs,
 * plus a search menu item. onCreateView sets the toolbar title through the host activity, then,
 * only when online, builds a SectionsPagerAdapter on the child fragment manager. It links the
 * pager to the TabLayout and swaps each tab for a custom icon-and-count view. The adapter's
 * getCount, getItem and getPageTitle all agree on positions 0 and 1. getTabView picks the tab icon
 * by matching the title text against the same two strings.
 */
package com.obriren.kotumb.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.JobSearchActivity;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

public class JobFragment extends Fragment {
    /**
     * Holds the view from the latest onCreateView and is returned from it.
     */
    private View rootView;

    ViewPager mViewPager;
    TabLayout tabLayout;
    /**
     * Replaced each time the view is created.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Set when the options menu is built. Its click listener opens the job search screen.
     */
    private MenuItem searchItem;

    public JobFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the event with an empty parameter bundle each time the fragment is created, not
        // each time it is shown.
        Utils.logEvent("jobs_menu_item", new Bundle(), getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_job, container, false);

        mViewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        // Without this call the framework never calls onCreateOptionsMenu, and the search item
        // does not appear.
        setHasOptionsMenu(true);

        try {
            ((HomeScreenActivity) getActivity()).updateToolbarTitle(getString(R.string.jobs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When offline, no adapter is set, so the pager stays empty and the tabs get no custom
        // views.
        if (!Utility.isConnectingToInternet(getActivity())) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
        } else {

            mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            // The limit of 3 exceeds the two pages, so neither page fragment is torn down while
            // swiping between them.
            mViewPager.setOffscreenPageLimit(3);
            Log.e("onResume", "InviteFragment");

            mViewPager.setAdapter(mSectionsPagerAdapter);
            // setupWithViewPager makes one tab per adapter page from getPageTitle, so it must
            // follow setAdapter. The custom views must come after it, or the rebuilt tabs would
            // drop them.
            this.tabLayout.setupWithViewPager(this.mViewPager);


            // Both tabs pass an empty count, so getTabView never shows a count badge here.
            tabLayout.getTabAt(0).setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.jobs_to_apply), ""));
            tabLayout.getTabAt(1).setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.applied_jobs), ""));

        }



        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        searchItem = menu.findItem(R.id.search);
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true consumes the click after starting JobSearchActivity.
                startActivity(new Intent(getActivity(), JobSearchActivity.class));
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
    // Pages for jobs to apply and applied jobs
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new JobsFragment();
                case 1:
                    return new AppliedJobsFragment();
            }
            return null;
        }

        /**
         * title is the tab title and also picks the icon, so it must equal one of the two title
         * strings. count is the count text.
         */
        public View getTabView(String title, String count) {
            // Inflated with no parent, because the TabLayout attaches the view itself.
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.invite_tab, null);
            TextView tvTitle = (TextView) tabView.findViewById(R.id.tv);
            ImageView ivImage = tabView.findViewById(R.id.ivImage);
            tvTitle.setText(title);
            // Both checks ignore surrounding spaces and letter case. A title that matches neither
            // string keeps the image from the layout.
            if (title.trim().equalsIgnoreCase(getResources().getString(R.string.jobs_to_apply))) {
                ivImage.setImageResource(R.drawable.new_apply_job_icon);
            }
            if (title.trim().equalsIgnoreCase(getResources().getString(R.string.applied_jobs))) {
                ivImage.setImageResource(R.drawable.new_applied_job_icon);
            }
            TextView tvCount = (TextView) tabView.findViewById(R.id.tvCount);
            String countText = count;
            // Any count longer than two characters is capped: "7" and "42" show as they are, while
            // "150" shows "99+".
            if (count.length() > 2) {
                countText = "99+";
            }
            tvCount.setText(countText);
            // An empty count never changes visibility, so the badge keeps the layout's default. A
            // visible badge is never hidden again by this method.
            if (!countText.isEmpty()) {
                tvCount.setVisibility(View.VISIBLE);
            }
            return tabView;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            if (i == 0) {
                return getResources().getString(R.string.jobs_to_apply);
            }
            // Positions other than 0 and 1 have no title.
            if (i != 1) {
                return null;
            }
            return getResources().getString(R.string.applied_jobs);

        }

        @Override
        public int getCount() {
            return 2;
        }
    }


}
