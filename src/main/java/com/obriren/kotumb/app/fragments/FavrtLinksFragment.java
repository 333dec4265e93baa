/*
 * Shows saved links in two swipeable tabs: FavLinkFragment loads from the FAVOURITES_LINKS_ADMIN
 * endpoint, and ListLinkFragment loads from FAVOURITES_LINKS and can also add a link through a
 * dialog. The outer fragment builds the ViewPager and tab strip and sends the toolbar add action
 * to the ListLinkFragment it keeps in listLinkFragment. Each tab asks for its first page when its
 * view is created. getResponse then handles each reply by a method code: first page, next page or,
 * for the list tab only, an added link. Both tabs page by an offset that steps by 6 and mark a
 * pending page with a null row in their list.
 */
package com.obriren.kotumb.app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Adapter.LinksRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Link;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.View.ProgressBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavrtLinksFragment extends BaseFragment {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * The one ListLinkFragment used both as the pager's second page and as the target of the add
     * menu action, so the dialog always works on the list the pager shows.
     */
    ListLinkFragment listLinkFragment;


    @BindView(R.id.container)
    ViewPager mViewPager;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    @BindView(R.id.header)
    TextView header;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are not called, and
        // the add action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_favrt_links, container, false);
        ButterKnife.bind(this, rootView);
        // A fresh instance is made first and then replaced by any ListLinkFragment already held by
        // the child fragment manager, as after the activity is recreated. FragmentPagerAdapter
        // reuses a stored fragment instead of calling getItem, so without the swap the menu would
        // call an instance that was never attached.
        listLinkFragment= ListLinkFragment.newInstance(1);
        for (Fragment f : getChildFragmentManager().getFragments())
            if (f instanceof ListLinkFragment) listLinkFragment = (ListLinkFragment) f;


        // The cast on the next line ties this fragment to HomeScreenActivity; any other host
        // activity throws ClassCastException.
        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        ((HomeScreenActivity) getActivity()).updateToolbarTitle(getResources().getString(R.string.home_favourite_title));

        // Uses the child fragment manager, so the pages are nested in this fragment and restored
        // with it.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 is above the 2 pages, so both tab views stay alive while swiping and their
        // first-page requests are not repeated on each return.
        mViewPager.setOffscreenPageLimit(3);
        // Tab labels come from SectionsPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);


        return rootView;
    }



    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_link, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();



        if (id == R.id.action_add) {
            try {
                // Opens the dialog on the list tab whichever tab is visible. Any exception, such
                // as a null getActivity() when the list tab is not attached, is only printed.
                listLinkFragment.openAddLinkPopUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returning false leaves the event unconsumed, so normal menu processing still goes on for
        // it.
        return false;
    }


    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment = null;

            // FragmentPagerAdapter calls getItem only when it holds no fragment for a position.
            // Position 0 then gets a new FavLinkFragment, and position 1 gets the shared
            // listLinkFragment rather than a new one.
            if (position == 0)
                fragment = FavLinkFragment.newInstance(position + 1);
            else {
                fragment =listLinkFragment;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.fav_link_title);

                case 1:
                    return getResources().getString(R.string.user_links_text);

            }
            // Any position other than 0 or 1 gets an empty title.
            return "";
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }
    }


    /**
     * Lists links from FAVOURITES_LINKS with the adapter's delete layout turned on, loads further
     * pages on scroll, and adds links through openAddLinkPopUp. Unlike FavLinkFragment, it extends
     * BaseFragment and handles a third reply code for added links.
     */
    public static class ListLinkFragment extends BaseFragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        @BindView(R.id.rvUserList)
        RecyclerView rvUserList;
        @BindView(R.id.tvLinks)
        TextView tvLinks;

        @BindView(R.id.llLoading)
        LinearLayout llLoading;


        @BindView(R.id.llNotFound)
        LinearLayout llNotFound;

        @BindView(R.id.adView)
        ImageView adView;

        @BindView(R.id.rlAdView)
        RelativeLayout rlAdView;


        User user;
        /**
         * Created for each add request; getResponse dismisses it on every reply for as long as it
         * is non-null.
         */
        ProgressBar progressBar = null;
        /**
         * Offset of the last page loaded, in steps of 6. It starts at 0 for the first request and
         * grows only when a next page brings links back.
         */
        int pagination = 0;
        /**
         * Starts as an empty list, so an add reply can append to it even before any first page has
         * loaded. A first-page reply replaces it with a new list.
         */
        List<Link> links = new ArrayList<>();
        private LinearLayoutManager linearLayoutManager = null;
        /**
         * Null until a first page succeeds or an add reply arrives; the add path builds it if it
         * is still null.
         */
        LinksRecyclerViewAdapter linksRecyclerViewAdapter = null;

        /**
         * Public no-argument constructor so the framework can recreate the fragment; arguments are
         * given through newInstance.
         */
        public ListLinkFragment() {
        }


        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static ListLinkFragment newInstance(int sectionNumber) {
            ListLinkFragment fragment = new ListLinkFragment();
            Bundle args = new Bundle();
            // Kept in the arguments bundle, which is saved and restored with the fragment.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        /**
         * Private, but FavrtLinksFragment can still call it, because an enclosing class may reach
         * a nested class's private members. The dialog sends the add request only after both
         * fields pass validation.
         */
        private void openAddLinkPopUp() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because the dialog supplies the container through
            // setView.
            View dialogLayout = inflater.inflate(R.layout.add_fvrt_popup, null);
            builder.setView(dialogLayout);

            final EditText etTitle = dialogLayout.findViewById(R.id.etTitle);
            final TextInputLayout etTitleLayout = dialogLayout.findViewById(R.id.etTitleLayout);


            final EditText etUrl = dialogLayout.findViewById(R.id.etUrl);
            final TextInputLayout etUrlLayout = dialogLayout.findViewById(R.id.etUrlLayout);


            // Click handling for the positive button is set after show() so the dialog stays open on validation errors
            builder.setPositiveButton(getResources().getString(R.string.save_btn_text), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            builder.setNegativeButton(getResources().getString(R.string.cancel_btn_text), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });


            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(true);
            alertDialog.show();

            // getButton returns null until the dialog has been shown, so this lookup must come
            // after show().
            Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Boolean wantToCloseDialog = false;

                    if (wantToCloseDialog == true)
                        alertDialog.dismiss();

                    // Errors are cleared on every tap, so a message from an earlier attempt goes
                    // away once that field is fixed.
                    etTitleLayout.setErrorEnabled(false);
                    etUrlLayout.setErrorEnabled(false);

                    // Checks run in order and stop at the first failure: empty title, then empty
                    // URL, then a URL that Patterns.WEB_URL rejects, then no connection. Only one
                    // error shows at a time; for example, a blank title together with a bad URL
                    // shows just the title error.
                    if (etTitle.getText().toString().trim().isEmpty()) {
                        etTitleLayout.setErrorEnabled(true);
                        etTitleLayout.setError(getResources().getString(R.string.empty_title_error));
                    } else if (etUrl.getText().toString().trim().isEmpty()) {
                        etUrlLayout.setErrorEnabled(true);
                        etUrlLayout.setError(getResources().getString(R.string.empty_url_error));
                    } else if (!Patterns.WEB_URL.matcher(etUrl.getText().toString().trim()).matches()) {
                        etUrlLayout.setErrorEnabled(true);
                        etUrlLayout.setError(getResources().getString(R.string.valid_url_error));
                    } else if (Utility.isConnectingToInternet(getActivity()) == true) {
                        // Title and URL are sent trimmed, matching the text that was validated
                        // above.
                        HashMap<String, String> mBasicParams = new HashMap<String, String>();
                        mBasicParams.put("userid", SharedPreferencesMethod.getUserId(getActivity()) + "");
                        mBasicParams.put("title", etTitle.getText().toString().trim() + "");
                        mBasicParams.put("url", etUrl.getText().toString().trim() + "");

                        // The spinner stays up until getResponse handles a reply.
                        progressBar = new ProgressBar(getActivity());
                        progressBar.show(getActivity().getResources().getString(R.string.app_please_wait_text));

                        Log.e("API.SHARE_RESUME", API.SHARE_RESUME + "");

                        // The list is not changed here; the new link appears only when the reply
                        // with fav_link is handled in getResponse.
                        API.sendRequestToServerPOST_PARAM_FRAGMENT(getActivity(), ListLinkFragment.this, API.ADD_FAV, mBasicParams);

                        // The dialog closes as soon as the request is sent, without waiting for
                        // the reply.
                        alertDialog.dismiss();
                    } else {
                        // Without a connection the dialog stays open with the text kept, so the
                        // user can try again.
                        Snackbar.make(etTitleLayout, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();

                    }
                }
            });
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.content_links, container, false);
            ButterKnife.bind(this, rootView);
            // init must come before setView, because the request URL built there reads the user's
            // id.
            init();
            setView();

            return rootView;
        }

        private void init() {
            // If this returns null, the request in setView throws on user.getUserId(), and
            // setView's catch only prints it.
            user = SharedPreferencesMethod.getUserInfo(getActivity());
        }

        private void setView() {

            try {

                // Without a connection, the loading row is swapped for the not-found view with the
                // no-internet text, and no request is sent.
                if (Utility.isConnectingToInternet(getActivity()) == false) {
                    llLoading.setVisibility(View.GONE);
                    llNotFound.setVisibility(View.VISIBLE);

                    tvLinks.setText(getResources().getString(R.string.app_no_internet_error));
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();

                } else {
                    // Set ahead of time, so the no-links message is what shows if the reply later
                    // reveals the not-found view.
                    tvLinks.setText(getResources().getString(R.string.app_no_link_found));

                    // The URL is FAVOURITES_LINKS, then the offset, then //?userid=. For example,
                    // pagination 0 and user id 42 give a URL ending in 0//?userid=42.
                    API.sendRequestToServerGET_FRAGMENT(getActivity(), ListLinkFragment.this,
                            API.FAVOURITES_LINKS + pagination + "//?userid=" + user.getUserId(),
                            API.FAVOURITES_LINKS);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Hides the loading row and the list, leaving only the not-found view. The paths in
         * getResponse show not-found without hiding the list.
         */
        public void showNotFound() {
            llLoading.setVisibility(View.GONE);

            llNotFound.setVisibility(View.VISIBLE);
            rvUserList.setVisibility(View.GONE);
        }

        /**
         * Code 0 rebuilds the list from a first page, code 1 appends a next page, and code 2
         * appends one added link. Any exception, such as a missing key, shows the not-found view.
         */
        public void getResponse(JSONObject response, int method) {


            // Hidden for every reply before any parsing, so the loading row never stays up after a
            // response.
            llLoading.setVisibility(View.GONE);

            if (progressBar != null)
                progressBar.dismiss();

            Log.e("response", response + "");

            try {
                /* First page of links */
                if (method == 0) {
                    // getString throws if RP_MESSAGE is missing, which lands in the catch at the
                    // end and shows not-found.
                    if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                        JSONArray array;
                        // An errors key wins over success even when RP_MESSAGE is ALL_OKAY.
                        if (response.has("errors")) {

                            llNotFound.setVisibility(View.VISIBLE);

                        } else if (response.has("success")) {
                            // A missing links key leaves an empty array, giving an empty list
                            // rather than an error.
                            array = new JSONArray();
                            if (response.has("links"))
                                array = response.getJSONArray("links");

                            // A new list drops anything held before, including a link added before
                            // this first page arrived.
                            links = new ArrayList<>();

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);

                                Link link = new Link();
                                // Each entry needs id, url and title. One missing key throws and
                                // discards the whole page through the catch.
                                link.setLinkId(jsonObject.getString("id"));
                                link.setLink(jsonObject.getString("url"));
                                link.setLinkName(jsonObject.getString("title"));

                                links.add(link);
                            }

                            // A new layout manager and adapter are built for each first-page
                            // reply. Only this tab calls setUpDeleteLayout(true) and
                            // setFragment(this).
                            linearLayoutManager = new LinearLayoutManager(getActivity());
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rvUserList.setLayoutManager(linearLayoutManager);
                            linksRecyclerViewAdapter = new LinksRecyclerViewAdapter(rvUserList, getActivity(), links);
                            linksRecyclerViewAdapter.setUpDeleteLayout(true);
                            linksRecyclerViewAdapter.setFragment(this);
                            rvUserList.setAdapter(linksRecyclerViewAdapter);

                            linksRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // More is requested only when at least 6 links are held, so a
                                    // first page shorter than 6 never asks for more. The request
                                    // uses offset pagination + 6: with pagination 0 it asks for 6,
                                    // and pagination moves to 6 only when that page returns links.
                                    if (links.size() >= 6) {
                                        // Posting defers the list change out of the scroll
                                        // callback that fired onLoadMore, since RecyclerView
                                        // rejects adapter updates made during one.
                                        rvUserList.post(new Runnable() {
                                            public void run() {
                                                // null item stands for the loading row at the bottom
                                                links.add(null);
                                                linksRecyclerViewAdapter.notifyItemInserted(links.size() - 1);
                                            }
                                        });

                                        API.sendRequestToServerGET_FRAGMENT(getActivity(), ListLinkFragment.this,
                                                API.FAVOURITES_LINKS + (pagination + 6) + "//?userid=" + user.getUserId(),
                                                API.FAVOURITES_LINKS_UPDATE);

                                    }
                                }
                            });


                        } else {
                            // A reply with neither errors nor success also shows not-found.
                            llNotFound.setVisibility(View.VISIBLE);

                        }

                    } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                        // ERROR and NO NETWORK both show not-found; any other RP_MESSAGE leaves
                        // the views as they are.
                        llNotFound.setVisibility(View.VISIBLE);

                    } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                        llNotFound.setVisibility(View.VISIBLE);

                    }
                    /* Next page after load more */
                } else if (method == 1) {

                    // Removes the last item, the null row posted in onLoadMore. On an empty list,
                    // remove(-1) throws and the catch shows not-found.
                    links.remove(links.size() - 1);
                    // After the removal, size equals the index the row held. For example, 7 items
                    // with the row at index 6 leave a size of 6.
                    linksRecyclerViewAdapter.notifyItemRemoved(links.size());
                    if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                        if (response.has("success")) {
                            JSONArray array = new JSONArray();

                            if (response.has("links"))
                                array = response.getJSONArray("links");


                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);

                                Link link = new Link();
                                link.setLinkId(jsonObject.getString("id"));
                                link.setLink(jsonObject.getString("url"));
                                link.setLinkName(jsonObject.getString("title"));

                                links.add(link);

                            }

                            if (array.length() > 0) {
                                // The offset advances by 6 for each non-empty page, from 0 to 6
                                // after the second page. An empty page leaves it unchanged and
                                // skips setLoaded.
                                pagination = pagination + 6;
                                /*call this when data download is finished*/
                                linksRecyclerViewAdapter.notifyDataSetChanged();

                                linksRecyclerViewAdapter.setLoaded();
                            }

                        }

                    } else {
                        // Any RP_MESSAGE other than ALL_OKAY calls setLoaded without adding links.
                        linksRecyclerViewAdapter.setLoaded();
                    }

                }
                // POST API
                else if (method == 2) {

                    if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                        if (response.has("success")) {
                            // fav_link holds the one link just saved, and it is appended at the
                            // end of the list.
                            if (response.has("fav_link")) {

                                JSONObject jsonObject = response.getJSONObject("fav_link");
                                Link link = new Link();
                                link.setLinkId(jsonObject.getString("id"));
                                link.setLink(jsonObject.getString("url"));
                                link.setLinkName(jsonObject.getString("title"));

                                links.add(link);

                                // All three views are set, so the list shows even if an earlier
                                // errors reply had left the not-found view up.
                                llLoading.setVisibility(View.GONE);
                                llNotFound.setVisibility(View.GONE);
                                rvUserList.setVisibility(View.VISIBLE);

                                // The adapter is null when no first page has succeeded. It is then
                                // built the same way as for a first page, on the links list.
                                if (linksRecyclerViewAdapter == null) {
                                    linearLayoutManager = new LinearLayoutManager(getActivity());
                                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    rvUserList.setLayoutManager(linearLayoutManager);
                                    linksRecyclerViewAdapter = new LinksRecyclerViewAdapter(rvUserList, getActivity(), links);
                                    linksRecyclerViewAdapter.setUpDeleteLayout(true);
                                    linksRecyclerViewAdapter.setFragment(this);
                                    rvUserList.setAdapter(linksRecyclerViewAdapter);
                                }


                                // Refreshes the whole list for the one appended item.
                                linksRecyclerViewAdapter.notifyDataSetChanged();
                            }

                        }

                    }


                }


            } catch (Exception e) {
                // A parse failure in any branch shows not-found, and the list keeps whatever it
                // held.
                llNotFound.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }


    }


    /**
     * Same flow as ListLinkFragment but read-only, for FAVOURITES_LINKS_ADMIN. It has no delete
     * layout, add dialog, progress bar or code 2 branch, and it extends Fragment directly.
     */
    public static class FavLinkFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        @BindView(R.id.rvUserList)
        RecyclerView rvUserList;
        @BindView(R.id.tvLinks)
        TextView tvLinks;

        @BindView(R.id.llLoading)
        LinearLayout llLoading;


        @BindView(R.id.llNotFound)
        LinearLayout llNotFound;

        @BindView(R.id.adView)
        ImageView adView;

        @BindView(R.id.rlAdView)
        RelativeLayout rlAdView;

        User user;
        int pagination = 0;
        /**
         * Null until a first page succeeds; a code 1 reply before that throws, and the catch shows
         * not-found.
         */
        List<Link> links;
        LinksRecyclerViewAdapter linksRecyclerViewAdapter;
        private LinearLayoutManager linearLayoutManager;

        public FavLinkFragment() {
        }


        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static FavLinkFragment newInstance(int sectionNumber) {
            FavLinkFragment fragment = new FavLinkFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.content_links, container, false);
            ButterKnife.bind(this, rootView);
            init();
            setView();

            return rootView;
        }

        private void init() {
            // Must run before setView, whose request URL reads user's id.
            user = SharedPreferencesMethod.getUserInfo(getActivity());

        }

        private void setView() {

            try {

                // Without a connection, no request is sent and the not-found view shows the
                // no-internet text.
                if (Utility.isConnectingToInternet(getActivity()) == false) {
                    llLoading.setVisibility(View.GONE);
                    llNotFound.setVisibility(View.VISIBLE);

                    tvLinks.setText(getResources().getString(R.string.app_no_internet_error));

                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();

                } else {
                    tvLinks.setText(getResources().getString(R.string.app_no_link_found));

                    // Unlike ListLinkFragment, the path has a single slash before ?userid=. For
                    // example, offset 0 and user id 42 give a URL ending in 0/?userid=42.
                    API.sendRequestToServerGET_FRAGMENT(getActivity(), FavLinkFragment.this,
                            API.FAVOURITES_LINKS_ADMIN + pagination + "/?userid=" + user.getUserId(),
                            API.FAVOURITES_LINKS_ADMIN);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Handles codes 0 and 1 the same way as ListLinkFragment; any other code only hides the
         * loading row.
         */
        public void getResponse(JSONObject response, int method) {


            llLoading.setVisibility(View.GONE);


            Log.e("response", response + "");

            try {
                // First page of links
                if (method == 0) {
                    if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                        JSONArray array;
                        if (response.has("errors")) {

                            llNotFound.setVisibility(View.VISIBLE);

                        } else if (response.has("success")) {
                            array = new JSONArray();
                            if (response.has("links"))
                                array = response.getJSONArray("links");


                            links = new ArrayList<>();

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);

                                Link link = new Link();
                                link.setLinkId(jsonObject.getString("id"));
                                link.setLink(jsonObject.getString("url"));
                                link.setLinkName(jsonObject.getString("title"));

                                links.add(link);

                            }

                            linearLayoutManager = new LinearLayoutManager(getActivity());
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                            rvUserList.setLayoutManager(linearLayoutManager);
                            // setUpDeleteLayout and setFragment are not called here, unlike on the
                            // list tab.
                            linksRecyclerViewAdapter = new LinksRecyclerViewAdapter(rvUserList, getActivity(), links);
                            rvUserList.setAdapter(linksRecyclerViewAdapter);


                            linksRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // Same threshold of 6 and same offset step of 6 as the list
                                    // tab. The next page is requested with
                                    // FAVOURITES_LINKS_UPDATE_ADMIN as the last argument.
                                    if (links.size() >= 6) {
                                        rvUserList.post(new Runnable() {
                                            public void run() {
                                                // null item stands for the loading row at the bottom
                                                links.add(null);
                                                linksRecyclerViewAdapter.notifyItemInserted(links.size() - 1);
                                            }
                                        });

                                        API.sendRequestToServerGET_FRAGMENT(getActivity(), FavLinkFragment.this,
                                                API.FAVOURITES_LINKS_ADMIN + (pagination + 6) + "/?userid=" + user.getUserId(),
                                                API.FAVOURITES_LINKS_UPDATE_ADMIN);


                                    }
                                }
                            });


                        } else {
                            llNotFound.setVisibility(View.VISIBLE);

                        }

                    } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                        llNotFound.setVisibility(View.VISIBLE);

                    } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                        llNotFound.setVisibility(View.VISIBLE);

                    }
                    // Next page after load more
                } else if (method == 1) {

                    // Takes off the null row posted in onLoadMore before any new links are
                    // appended.
                    links.remove(links.size() - 1);
                    linksRecyclerViewAdapter.notifyItemRemoved(links.size());
                    if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                        if (response.has("success")) {
                            JSONArray array = new JSONArray();

                            if (response.has("links"))
                                array = response.getJSONArray("links");


                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);

                                Link link = new Link();
                                link.setLinkId(jsonObject.getString("id"));
                                link.setLink(jsonObject.getString("url"));
                                link.setLinkName(jsonObject.getString("title"));

                                links.add(link);

                            }

                            if (array.length() > 0) {
                                // The offset grows by 6 only when links came back, so an empty
                                // page is asked for again at the same offset.
                                pagination = pagination + 6;
                                /*call this when data download is finished*/
                                linksRecyclerViewAdapter.notifyDataSetChanged();
                                linksRecyclerViewAdapter.setLoaded();
                            }

                        }

                    } else {
                        linksRecyclerViewAdapter.setLoaded();
                    }

                }


            } catch (Exception e) {
                // A failure while parsing either code shows not-found and leaves the list as it
                // was.
                llNotFound.setVisibility(View.VISIBLE);

                e.printStackTrace();
            }
        }

    }

}
