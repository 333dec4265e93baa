package com.obriren.kotumb.app.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * Base of the home screen's fragments. mFragmentNavigation lets a fragment open another one in
 * the host's current tab; it is the host activity when that implements FragmentNavigation (the
 * home screen does), and null for fragments hosted elsewhere (e.g. pager pages).
 */
public class BaseFragment extends Fragment {

    protected FragmentNavigation mFragmentNavigation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentNavigation) {
            mFragmentNavigation = (FragmentNavigation) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentNavigation = null;
    }

    /**
     * Server replies routed to this fragment by API; reqType tells the requests apart. Fragments
     * that send requests override it.
     */
    public void getResponse(JSONObject response, int reqType) {
    }

    public interface FragmentNavigation {
        void pushFragment(Fragment fragment);
    }
}
