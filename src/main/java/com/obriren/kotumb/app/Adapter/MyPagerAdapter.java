package com.obriren.kotumb.app.Adapter;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages built from (title, fragment) pairs. The caller's list object itself is kept, so entries
 * the caller removes later (GroupInfoActivity.setLimitations) disappear once the adapter is set
 * on the pager again.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Pair<String, Fragment>> fragments;

    public MyPagerAdapter(ArrayList<Pair<String, Fragment>> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position).second;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).first;
    }
}
