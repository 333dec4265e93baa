/*
 * Shows the user's invitation screen as four swipeable tabs: suggested users, invitations
 * received, invitations sent and a share page. InviteFragment rebuilds the pager, its custom tab
 * views and the search menu entry on every resume. It keeps the pager adapter and tab strip in
 * static fields so the static nested PlaceholderFragment can rewrite the count badges. Each
 * PlaceholderFragment sends a GET request for its section, receives the JSON through getResponse,
 * fills a RecyclerView and loads further pages at offsets six apart. Non-exported broadcast
 * receivers add or drop rows, adjust the badges and trigger a refetch that is merged without
 * duplicates.
 */
package com.obriren.kotumb.app.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Activity.ConnectionsActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.InviteSearchActivity;
import com.obriren.kotumb.app.Adapter.RequestsRecyclerViewAdapter;
import com.obriren.kotumb.app.Adapter.UserRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.shahroz.svlibrary.interfaces.onSearchListener;
import com.shahroz.svlibrary.interfaces.onSimpleSearchActionsListener;
import com.shahroz.svlibrary.widgets.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to the MaterialSearchView created in initToolbar, but most listener callbacks here are
 * empty, so only onSearch and onCancelSearch have an effect.
 */
public class InviteFragment extends BaseFragment implements onSimpleSearchActionsListener, onSearchListener, View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * ButterKnife binds only non-private fields, which is why the bound views here have package or
     * public access.
     */
    @BindView(R.id.container)
    public
    ViewPager mViewPager;
    /**
     * Static so that PlaceholderFragment, a static nested class, can call getTabView on it to
     * rebuild tab badges; it is replaced on every onResume.
     */
    private static SectionsPagerAdapter mSectionsPagerAdapter;
    private MaterialSearchView mSearchView;
    /**
     * Shared in the same way as the adapter: PlaceholderFragment looks up the tabs at positions 1
     * and 2 here to change the received and sent badges.
     */
    public static TabLayout tabLayout;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.llYouMayKnow)
    LinearLayout llYouMayKnow;
    private String queryText = "";
    private boolean mSearchViewAdded = false;
    private WindowManager mWindowManager;
    /**
     * Checked when the options menu is built, to reshow the search view; onCancelSearch resets it
     * to false.
     */
    private boolean searchActive = false;
    /**
     * Kept so that onResume can detach the listener it added last time before adding a new one,
     * leaving one listener on the pager instead of one per resume.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View rootView = inflater.inflate(R.layout.invites_tab, container, false);
        ButterKnife.bind(this, rootView);
        // The tab strip is looked up by id rather than bound, and it is written to the static
        // field that every PlaceholderFragment reads.
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        ((HomeScreenActivity) getActivity()).updateToolbarTitle(getResources().getString(R.string.header_main_menu_option3));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the static adapter only if it is the one attached to this fragment's pager, so a
        // newer InviteFragment that has already installed its own adapter keeps it.
        if (mViewPager != null && mViewPager.getAdapter() == mSectionsPagerAdapter) {
            mSectionsPagerAdapter = null;
        }
        // The tab strip is cleared under the same rule: only if the static field still points at
        // the strip inside this fragment's view.
        if (getView() != null && tabLayout == getView().findViewById(R.id.tabs)) {
            tabLayout = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter is built on every resume and stored in the static field that the pages
        // use for their tab badges.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // A limit of 5 is above the 4 pages, so every page stays created while the user swipes,
        // and its receivers stay registered with it.
        mViewPager.setOffscreenPageLimit(5);
        Log.e("onResume", "InviteFragment");
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(0);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views below must be
        // set after it or they would be discarded.
        tabLayout.setupWithViewPager(mViewPager);
        // Tab positions follow the pager, not the section numbers: position 1 is received, 2 is
        // sent, 3 is share and 0 is suggestions, matching getItem. Each tab starts with an empty
        // count, so no badge shows until a page reports one.
        tabLayout.getTabAt(1).setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.invitations_received_text), ""));
        tabLayout.getTabAt(2).setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.invitations_sent_text), ""));
        tabLayout.getTabAt(3).setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.share_btn_text), ""));
        tabLayout.getTabAt(0).setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.suggestions_btn_text), ""));

        // Opens ConnectionsActivity with the SUGGESTION extra set to true whenever the
        // you-may-know row is tapped.
        llYouMayKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConnectionsActivity.class);
                intent.putExtra("SUGGESTION", true);
                getActivity().startActivity(intent);
            }
        });

        // On the first resume the field is still null, so nothing is removed; on later resumes
        // this drops the listener that the previous resume added.
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                System.out.println("Search Item  " + mViewPager.getTransitionName());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Asks for menu participation, so onCreateOptionsMenu runs and wires the search item to
        // whichever tab is current.
        setHasOptionsMenu(true);
        initToolbar();

        // The stored tabIndex overrides the setCurrentItem(0) above, so the user lands on the last
        // saved tab rather than on suggestions.
        mViewPager.setCurrentItem(SharedPreferencesMethod.getInt(getContext(), "tabIndex"));
    }

    /**
     * Builds a new MaterialSearchView on each resume, routes its search and result events back to
     * this fragment, and makes the toolbar navigation icon act as the back button.
     */
    private void initToolbar() {
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mSearchView = new MaterialSearchView(getContext());
        mSearchView.setOnSearchListener(this);
        mSearchView.setSearchResultsListener(this);
        mSearchView.setHintText(getResources().getString(R.string.invitations_search));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        if (null != mToolbar) {
            mToolbar.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!mSearchViewAdded) {
                            WindowManager manager = mWindowManager;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            });
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.search);
        // The search action does not open the in-place search view; it starts InviteSearchActivity
        // with a page label for the current tab. On the share tab at position 3 nothing is
        // started, yet the click is still consumed by returning true.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(getContext(), InviteSearchActivity.class);
                if (mViewPager.getCurrentItem() == 0) {
                    intent.putExtra("page", "Suggetions Search");
                    startActivity(intent);
                } else if (mViewPager.getCurrentItem() == 1) {
                    intent.putExtra("page", "Recieved Search");
                    startActivity(intent);
                } else if (mViewPager.getCurrentItem() == 2) {
                    intent.putExtra("page", "Sent Search");
                    startActivity(intent);
                }
                return true;
            }
        });
        // Reshows the search view when the menu is rebuilt while a search is marked active.
        if (searchActive) {
            mSearchView.display();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onScroll() {

    }

    @Override
    public void error(String retryText) {

    }


    @Override
    public void onItemClicked(String result) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void searchViewOpened() {

    }

    @Override
    public void searchViewClosed() {

    }

    /**
     * Requests suggested users matching the query, starting at offset 0, with this fragment passed
     * to the request helper. Uri.encode escapes the query inside the path, so a query such as a b
     * is sent as a%20b and a slash cannot add a path segment.
     */
    private void setView(String query) {
        API.sendRequestToServerGET_FRAGMENT(getActivity(), this, API.SUGGESTION_USERS + "0/" + Uri.encode(query) + "/?userid=" + SharedPreferencesMethod.getUserId(getActivity()), API.SUGGESTION_USERS);
        System.out.println("Search User   " + API.SUGGESTION_USERS + "0/" + query + "/?userid=" + SharedPreferencesMethod.getUserId(getActivity()) + " " + API.SUGGESTION_USERS);
        Log.e("@API.SUGGESTION_USERS@",API.SUGGESTION_USERS + "0/"+ query + "/?userid=" + SharedPreferencesMethod.getUserId(getActivity()));
    }

    /**
     * Forwards every submitted query straight to setView.
     */
    @Override
    public void onSearch(String s) {
        setView(s);
    }

    /**
     * Marks search as inactive so a later menu rebuild does not reshow the view, then hides it.
     */
    @Override
    public void onCancelSearch() {
        Log.e("onCancelSearch", "onCancelSearch");
        searchActive = false;
        mSearchView.hide();

    }

    /**
     * Maps the four pager positions to PlaceholderFragment sections and builds the custom tab
     * views that carry an icon and a count badge.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Tab positions are mapped to the section numbers used by PlaceholderFragment
            switch (position) {
                case 0:
                    position = 3;
                    break;
                case 1:
                    position = 0;
                    break;
                case 2:
                    position = 1;
                    break;
                case 3:
                    position = 2;
                    break;

            }

            // For example, swiping to position 1 creates section 0, the received list, and
            // position 3 creates section 2, the share page. getCount keeps positions within 0 to
            // 3, so every position goes through the switch.
            return PlaceholderFragment.newInstance(position);
        }



        @Override
        public int getCount() {

            // Fixed at four, matching the four cases in getItem and the four custom tab views set
            // in onResume.
            return 4;
        }

        /**
         * Builds one tab view from the invite_tab layout. The icon is chosen by comparing the
         * trimmed label, case-insensitively, with each tab string, so a label that matches none
         * keeps the layout's default image.
         */
        public View getTabView(String name, String count) {
            android.view.View v = LayoutInflater.from(getActivity()).inflate(R.layout.invite_tab, null);
            Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
            TextView tv = (TextView) v.findViewById(R.id.tv);
            ImageView ivImage = (ImageView) v.findViewById(R.id.ivImage);
            tv.setText(name);
            if (name.trim().equalsIgnoreCase(getResources().getString(R.string.share_btn_text))) {
                ivImage.setImageResource(R.drawable.new_invite_share);
            }
            if (name.trim().equalsIgnoreCase(getResources().getString(R.string.suggestions_btn_text))) {
                ivImage.setImageResource(R.drawable.new_sugg_icon);
            }
            if (name.trim().equalsIgnoreCase(getResources().getString(R.string.invitations_sent_text))) {
                ivImage.setImageResource(R.drawable.new_invitation_sent);
            }
            if (name.trim().equalsIgnoreCase(getResources().getString(R.string.invitations_received_text))) {
                ivImage.setImageResource(R.drawable.new_invitation_receive_icon);
            }
            TextView tvCount = (TextView) v.findViewById(R.id.tvCount);
            // The check is on string length, so counts of up to two characters are kept: 7 and 42
            // show as they are, while 150 shows as 99+.
            if (count.length() > 2) {
                count = "99+";
            }
            tvCount.setText(count);
            // An empty count leaves the badge at the visibility the layout gives it; only a
            // non-empty count forces it visible.
            if (!count.isEmpty()) {
                tvCount.setVisibility(View.VISIBLE);
            }
            return v;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // onResume sets a custom view with its own label on every tab right after
            // setupWithViewPager, and those views are what the tab strip shows.
            switch (position) {
                case 0:
                    return getResources().getString(R.string.invitations_received_text);

                case 1:
                    return getResources().getString(R.string.invitations_sent_text);
                case 2:
                    return getResources().getString(R.string.invitations_received_text);

                case 3:

                    return getResources().getString(R.string.invitations_sent_text);

            }
            return null;
        }
    }

    /**
     * One pager page, whose section number sets its layout and its first request: 0 received
     * invitations, 1 sent invitations, 2 the share page and 3 suggested users. Being static, it
     * reaches the host only through the static tabLayout and mSectionsPagerAdapter fields.
     */
    public static class PlaceholderFragment extends Fragment {
        private View rootView;
        Activity activity;
        /**
         * Holds the rows of whichever adapter is current. The receivers and load-more callbacks
         * read this field on each call, and load-more appends a null entry as a temporary
         * placeholder row.
         */
        List<User> users = new ArrayList<>();
        private LinearLayoutManager linearLayoutManager;
        RecyclerView rvUserList;
        LinearLayout llLoading, llNotFound;
        TextView textView;
        private static final String ARG_SECTION_NUMBER = "section_number";
        private BroadcastReceiver receiver;
        private BroadcastReceiver requestReceiver;
        RequestsRecyclerViewAdapter friendListRecyclerViewAdapter;
        private User user;
        UserRecyclerViewAdapter userRecyclerViewAdapter;
        /**
         * Offset of the last page merged in. setView resets it to 0 and each successful load-more
         * reply raises it by 6, so the next load-more asks for pagination + 6.
         */
        int pagination = 0;
        /**
         * Set in onAttach(Context) and used both to register and to unregister the two receivers,
         * so both calls go through the same context.
         */
        Context _context;

        public PlaceholderFragment() {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            user = new User();
        }

        @Override
        public void onResume() {
            super.onResume();
            int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER, 0);
        }

        /**
         * Stores the section number in the arguments, which the framework keeps when it recreates
         * the fragment, instead of passing it to a constructor.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState) {
            // Arguments are required here; a page built without newInstance has none, and
            // getArguments returns null.
            final Bundle args = getArguments();
            Log.e("args", "" + args.getInt(ARG_SECTION_NUMBER, 0));
            int sectionNumber = args.getInt(ARG_SECTION_NUMBER, 0);
            // Section 2 is the share page: it has no list, registers no receivers and sends no
            // request.
            if (sectionNumber == 2) {
                rootView = inflater.inflate(R.layout.fragment_share, container, false);
                final TextView tvLink = (TextView) rootView.findViewById(R.id.line_branch);
                CardView cvShare = (CardView) rootView.findViewById(R.id.cvShare);
                cvShare.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        // When offline only a Snackbar is shown; otherwise
                        // HomeScreenActivity.createDynamicLink gets the activity saved in
                        // onAttach, the stored user id and Utils.referralCode.
                        if (!Utility.isConnectingToInternet(getActivity())) {
                            Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                        } else {
                            HomeScreenActivity.createDynamicLink(activity, SharedPreferencesMethod.getUserId(activity), Utils.referralCode);
                        }
                    }
                });
            } else {
                rootView = inflater.inflate(R.layout.fragment_invites, container, false);
                rvUserList = (RecyclerView) rootView.findViewById(R.id.rvUserList);
                llLoading = (LinearLayout) rootView.findViewById(R.id.llLoading);
                llNotFound = (LinearLayout) rootView.findViewById(R.id.llNotFound);
                textView = (TextView) rootView.findViewById(R.id.tv);
                // Sets the empty-list message: section 0 gets the received text and every other
                // list section gets the sent text.
                if (sectionNumber == 0) {
                    textView.setText(getResources().getString(R.string.invitations_received_not_found));
                } else {

                    textView.setText(getResources().getString(R.string.invitations_sent_not_found));
                }
                // Only sections 0 and 1 register receivers, so broadcasts never add or remove
                // suggestion rows.
                if (sectionNumber != 3) {
                    setBroadCast(sectionNumber);
                    setReceivedBroadCast(sectionNumber);
                }
                // Starts the first request for this section with an empty query.
                setView(rootView, sectionNumber, "");
            }
            return rootView;
        }

        /**
         * Saves the host activity for the share link. The framework still calls this deprecated
         * overload from onAttach(Context) when the host is an activity.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            this.activity = activity;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            _context = context;
        }

        @Override
        public void onDestroyView() {
            // Unregisters each receiver that onCreateView registered and sets it to null.
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so a second onDestroyView must not repeat the call.
            if (receiver != null) {
                _context.unregisterReceiver(receiver);
                receiver = null;
            }
            if (requestReceiver != null) {
                _context.unregisterReceiver(requestReceiver);
                requestReceiver = null;
            }
            super.onDestroyView();

        }

        /**
         * Sends the section's first-page request, or, when offline, hides the spinner and shows
         * the not-found panel with the no-internet text. Section 2 matches no branch and sends
         * nothing, and any exception is only printed.
         */
        public void setView(View rootView, int sectionNumber, String query) {
            try {
                if (!Utility.isConnectingToInternet(getActivity())) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    llLoading.setVisibility(View.GONE);
                    llNotFound.setVisibility(View.VISIBLE);
                    textView.setText(getResources().getString(R.string.app_no_internet_error));
                } else {
                    // The reset makes a reload start from the first page even after several
                    // load-more pages.
                    pagination = 0;
                    if (sectionNumber == 1) {
                        API.sendRequestToServerGET_FRAGMENT(getActivity(), this, API.INVITATIONS_SENT + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + pagination, API.INVITATIONS_SENT);
                        System.out.println("Invitation Sent  " + API.INVITATIONS_SENT + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + pagination + " " + API.INVITATIONS_SENT);
                    } else if (sectionNumber == 0) {
                        API.sendRequestToServerGET_FRAGMENT(getActivity(), this, API.INVITATIONS_RECEIVED + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + pagination, API.INVITATIONS_RECEIVED);
                        System.out.println("Invitation Recived  " + API.INVITATIONS_RECEIVED + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + pagination + " " + API.INVITATIONS_RECEIVED);
                    } else if (sectionNumber == 3) {
                        // The offset segment is fixed at 0 for this first request; the suggestion
                        // load-more path later puts pagination + 6 in its place.
                        API.sendRequestToServerGET_FRAGMENT(getActivity(), this, API.SUGGESTION_USERS + "0/" + query + "/?userid=" + SharedPreferencesMethod.getUserId(getActivity()), API.SUGGESTION_USERS);
                        Log.e("@API.SUGGESTION_USERS@",API.SUGGESTION_USERS + "0/"+ query + "/?userid=" + SharedPreferencesMethod.getUserId(getActivity()));
                        System.out.println("Invitation Suggestion User  " + API.SUGGESTION_USERS + "0/?userid=" + SharedPreferencesMethod.getUserId(getActivity()) + " " + API.SUGGESTION_USERS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Registers a receiver for UPDATE_USER that removes the row whose user id equals the
         * broadcast user's, then lowers the tab badge and refetches through updateCount. The loop
         * breaks after the first match, so at most one row is removed per broadcast.
         */
        private void setBroadCast(final int sectionNumber) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.e("test", "test");
                    User user = intent.getParcelableExtra("USER");
                    for (int i = 0; i < users.size(); i++) {

                        try {

                            User temp = users.get(i);

                            if (user.getUserId().equals(temp.getUserId())) {
                                try {
                                    if (friendListRecyclerViewAdapter != null) {
                                        // The adapter is told about the removal before the row
                                        // leaves the list. If no adapter exists yet, the row is
                                        // still dropped from the list and the badge is still
                                        // updated.
                                        friendListRecyclerViewAdapter.notifyItemRemoved(i);
                                    }
                                    users.remove(i);
                                    updateCount(sectionNumber);
                                    // Once the last row is gone the not-found panel is shown.
                                    if (users.size() <= 0) {
                                        showNoUser();
                                    }
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("UPDATE_USER");
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver, which stays
            // registered until onDestroyView.
            ContextCompat.registerReceiver(_context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        /**
         * Registers a receiver that puts a newly received or sent invitation at the top of the
         * list. REQUEST_RECEIVED is applied only on tab 0 and REQUEST_SEND only on tab 1, so both
         * pages can register for both actions without inserting the same user twice.
         */
        private void setReceivedBroadCast(final int tab) {
            requestReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ((tab == 0 && intent.getAction().equalsIgnoreCase("REQUEST_RECEIVED")) || (tab == 1 && intent.getAction().equalsIgnoreCase("REQUEST_SEND"))) {
                        User user = intent.getParcelableExtra("USER");
                        // If rows are already shown, the user is inserted at index 0 of the
                        // existing adapter. On an empty list a new adapter is built here, with the
                        // same layout manager and load-more logic that the first-load path uses.
                        if (users.size() > 0) {
                            users.add(0, user);
                            friendListRecyclerViewAdapter.notifyItemInserted(0);
                        } else {
                            llNotFound.setVisibility(View.GONE);
                            users.add(0, user);
                            linearLayoutManager = new LinearLayoutManager(getActivity());
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rvUserList.setLayoutManager(linearLayoutManager);
                            friendListRecyclerViewAdapter = new RequestsRecyclerViewAdapter(rvUserList, getActivity(), users, PlaceholderFragment.this);
                            // setTab gets the page's section number here, 0 or 1.
                            friendListRecyclerViewAdapter.setTab(tab);
                            rvUserList.setAdapter(friendListRecyclerViewAdapter);
                            friendListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // Load-more fires only once at least 6 rows are shown, 6 being
                                    // the step the offsets advance by.
                                    if ((users.size() >= 6)) {

                                        Log.e("inside", "inside");
                                        // The null placeholder is appended on a later pass of the
                                        // message queue through post, while the request is sent at
                                        // once; the load-more reply removes the last entry as that
                                        // placeholder.
                                        rvUserList.post(new Runnable() {
                                            public void run() {
                                                users.add(null);
                                                friendListRecyclerViewAdapter.notifyItemInserted(users.size() - 1);
                                            }
                                        });
                                        if (tab == 1) {
                                            // Asks for the page after the current one: with
                                            // pagination 0 the offset is 6, and after one merged
                                            // page it is 12.
                                            API.sendRequestToServerGET_FRAGMENT(getActivity(), PlaceholderFragment.this, API.INVITATIONS_SENT + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + (pagination + 6), API.INVITATIONS_SENT_UPDATE);
                                        } else {
                                            System.out.println("Invitation Received 2   " + API.INVITATIONS_RECEIVED + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + (pagination + 6) + " " + API.INVITATIONS_RECEIVED_UPDATE);
                                            API.sendRequestToServerGET_FRAGMENT(getActivity(), PlaceholderFragment.this, API.INVITATIONS_RECEIVED + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + (pagination + 6), API.INVITATIONS_RECEIVED_UPDATE);
                                        }

                                    }
                                }
                            });
                        }
                        // Sets the badge to the list size: with 3 rows shown, one new invitation
                        // makes it 4.
                        addCount(tab, users.size());
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("REQUEST_RECEIVED");
            filter.addAction("REQUEST_SEND");
            ContextCompat.registerReceiver(_context, requestReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        }


        /**
         * Handles every reply for this page by type: 0, 1 and 6 replace the list and build a fresh
         * adapter, 2, 3 and 7 merge a load-more page, and 4 and 5 merge a refetch without
         * duplicates. The loading panel is hidden first, and any exception, including a
         * JSONException for a missing key, shows the not-found panel.
         */
        public void getResponse(JSONObject output, int type) {
            llLoading.setVisibility(View.GONE);
            try {
                if (type == 0 || type == 1 || type == 6) {
                    if(type == 6){
                        Log.e("output",output.toString());
                    }
                    System.out.println("Invitation Response  " + output.toString());
                    // RP_MESSAGE is compared case-insensitively: ALL_OKAY proceeds, ERROR and NO
                    // NETWORK show the not-found panel, and any other value changes nothing beyond
                    // hiding the loader.
                    if (output.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                        // An errors key wins even when success is also present.
                        if (output.has("errors")) {
                            llNotFound.setVisibility(View.VISIBLE);
                        } else {
                            if (output.has("success")) {
                                // A success reply that has neither key changes nothing beyond
                                // hiding the loader.
                                if (output.has("invitations") || output.has("results")) {
                                    llNotFound.setVisibility(View.GONE);
                                    JSONArray jsonArray = new JSONArray();
                                    if (output.has("invitations")) {
                                        jsonArray = output.getJSONArray("invitations");
                                    }
                                    // When both keys exist, results is read last and replaces
                                    // invitations.
                                    if (output.has("results")) {
                                        jsonArray = output.getJSONArray("results");
                                    }
                                    // An empty array shows the not-found panel, but the code still
                                    // goes on and installs an adapter over the empty list.
                                    if (jsonArray.length() <= 0) {
                                        llNotFound.setVisibility(View.VISIBLE);
                                    }
                                    // A new list object replaces the old one once every row is
                                    // parsed. The receivers read the field on every broadcast, so
                                    // they work on this list, and the new adapter is given this
                                    // same list.
                                    List<User> loaded = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject c = jsonArray.getJSONObject(i);
                                        User user = new User();
                                        // getString throws if any of these keys is missing, so one
                                        // incomplete row sends the whole reply to the catch block.
                                        // Because loaded is assigned to users only after the loop,
                                        // the rows shown before stay in place.
                                        user.setFirstName(c.getString("firstName"));
                                        user.setMiddleName(c.getString("middleName"));
                                        user.setLastName(c.getString("lastName"));
                                        user.setAvatar(c.getString("avatar"));
                                        user.setUserId(c.getString("userId"));
                                        user.setProfileHeadline(c.getString("profileHeadline"));
                                        user.setProfileSummary(c.getString("profileSummary"));
                                        user.setAadhaarInfo(c.getString("aadhaarinfo"));
                                        user.setCity(c.getString("city"));
                                        user.setState(c.getString("state"));
                                        user.setUserInfo(c.toString());
                                        user.setIsDeleted(c.getString("isDeleted"));
                                        user.setIsBlocked(c.getString("isBlocked"));
                                        loaded.add(user);
                                    }
                                    users = loaded;
                                    if(type == 6){
                                        Log.e("output","size "+users.size());
                                    }
                                    linearLayoutManager = new LinearLayoutManager(getActivity());
                                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    rvUserList.setLayoutManager(linearLayoutManager);
                                    // Type 6 is the suggestion list and uses
                                    // UserRecyclerViewAdapter; types 0 and 1 use
                                    // RequestsRecyclerViewAdapter, with the type passed as its
                                    // tab.
                                    if (type == 6) {
                                        userRecyclerViewAdapter = new UserRecyclerViewAdapter(rvUserList, getActivity(), users);
                                        rvUserList.setAdapter(userRecyclerViewAdapter);
                                        userRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore() {
                                                if ((users.size() >= 6)) {
                                                    Log.e("inside", "inside");
                                                    rvUserList.post(new Runnable() {
                                                        public void run() {
                                                            users.add(null);
                                                            userRecyclerViewAdapter.notifyItemInserted(users.size() - 1);
                                                        }
                                                    });
                                                    System.out.println("Invtation Suggetion User   " + API.SUGGESTION_USERS + (pagination + 6) + "/?userid=" + SharedPreferencesMethod.getUserId(getActivity()) + "  " + API.SUGGESTION_USERS_UPDATE);
                                                    // The next suggestion page uses pagination + 6 as
                                                    // its path segment, so from pagination 0 it asks for
                                                    // offset 6, and the request carries no query
                                                    // segment.
                                                    API.sendRequestToServerGET_FRAGMENT(getActivity(), PlaceholderFragment.this, API.SUGGESTION_USERS + (pagination + 6) + "/?userid=" + SharedPreferencesMethod.getUserId(getActivity()), API.SUGGESTION_USERS_UPDATE);
                                                }
                                            }
                                        });
                                    } else {

                                        friendListRecyclerViewAdapter = new RequestsRecyclerViewAdapter(rvUserList, getActivity(), users, PlaceholderFragment.this);
                                        friendListRecyclerViewAdapter.setTab(type);
                                        rvUserList.setAdapter(friendListRecyclerViewAdapter);
                                        friendListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore() {
                                                // This path uses the same six-row threshold. The
                                                // type captured from this reply picks the URL and
                                                // the update type for the next request.
                                                if ((users.size() >= 6)) {
                                                    Log.e("inside", "inside");
                                                    rvUserList.post(new Runnable() {
                                                        public void run() {
                                                            users.add(null);
                                                            friendListRecyclerViewAdapter.notifyItemInserted(users.size() - 1);
                                                        }
                                                    });
                                                    if (type == 1) {
                                                        System.out.println("Invitations Sent 2  " + API.INVITATIONS_SENT + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + (pagination + 6) + " " + API.INVITATIONS_SENT_UPDATE);
                                                        API.sendRequestToServerGET_FRAGMENT(getActivity(), PlaceholderFragment.this, API.INVITATIONS_SENT + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + (pagination + 6), API.INVITATIONS_SENT_UPDATE);
                                                    } else if (type == 0) {
                                                        System.out.println("Invitations Received 2  " + API.INVITATIONS_RECEIVED + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + (pagination + 6) + " " + API.INVITATIONS_RECEIVED_UPDATE);
                                                        API.sendRequestToServerGET_FRAGMENT(getActivity(), PlaceholderFragment.this, API.INVITATIONS_RECEIVED + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + (pagination + 6), API.INVITATIONS_RECEIVED_UPDATE);
                                                    } else if (type == 6) {
                                                        System.out.println("Suggestion User 2  " + API.SUGGESTION_USERS + (pagination + 6) + "/?userid=" + SharedPreferencesMethod.getUserId(getActivity()) + " " + API.SUGGESTION_USERS_UPDATE);
                                                        API.sendRequestToServerGET_FRAGMENT(getActivity(), PlaceholderFragment.this, API.SUGGESTION_USERS + (pagination + 6) + "/?userid=" + SharedPreferencesMethod.getUserId(getActivity()), API.SUGGESTION_USERS_UPDATE);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                    // For received and sent, total_rows sets the badge from the
                                    // server's total rather than from the list size: total_rows 8
                                    // shows 8, and 120 shows 99+ through getTabView. A value of 0
                                    // leaves the badge as it was, and a missing key clears it.
                                    if (output.has("total_rows")) {
                                        if (Integer.parseInt(output.getString("total_rows")) > 0) {
                                            if(type == 0){
                                                TabLayout.Tab tab = tabLayout.getTabAt(1);
                                                tab.setCustomView(null);
                                                tab.setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.invitations_received_text), "" + Integer.parseInt(output.getString("total_rows"))));
                                            }else if(type == 1) {
                                                TabLayout.Tab tab = tabLayout.getTabAt(2);
                                                tab.setCustomView(null);
                                                tab.setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.invitations_sent_text), "" + Integer.parseInt(output.getString("total_rows"))));
                                            }
                                        }
                                    }else{
                                        if(type == 0){
                                            TabLayout.Tab tab = tabLayout.getTabAt(1);
                                            tab.setCustomView(null);
                                            tab.setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.invitations_received_text), ""));
                                        }else if(type == 1) {
                                            TabLayout.Tab tab = tabLayout.getTabAt(2);
                                            tab.setCustomView(null);
                                            tab.setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.invitations_sent_text), ""));
                                        }
                                    }
                                }
                            } else {
                                llNotFound.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (output.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (output.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    }

                }
                // Load-more replies. The last entry is removed first because the load-more
                // callback appended the null placeholder there. The removal is reported at the new
                // size, which is the placeholder's old index: with 6 rows and the placeholder at
                // index 6, index 6 is notified.
                if (type == 2 || type == 3||type ==7) {
                    users.remove(users.size() - 1);
                    if(type ==7){
                        userRecyclerViewAdapter.notifyItemRemoved(users.size());
                    }else {
                        friendListRecyclerViewAdapter.notifyItemRemoved(users.size());
                    }
                    if (output.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                        if (output.has("success")) {
                            if (output.has("invitations") || output.has("results")) {
                                JSONArray jsonArray = new JSONArray();
                                if (output.has("invitations")) {
                                    jsonArray = output.getJSONArray("invitations");
                                }
                                if (output.has("results")) {
                                    jsonArray = output.getJSONArray("results");
                                }
                                llNotFound.setVisibility(View.GONE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    User user = new User();
                                    user.setFirstName(c.getString("firstName"));
                                    user.setMiddleName(c.getString("middleName"));
                                    user.setLastName(c.getString("lastName"));
                                    user.setAvatar(c.getString("avatar"));
                                    user.setUserId(c.getString("userId"));
                                    user.setProfileHeadline(c.getString("profileHeadline"));
                                    user.setProfileSummary(c.getString("profileSummary"));
                                    user.setAadhaarInfo(c.getString("aadhaarinfo"));
                                    user.setCity(c.getString("city"));
                                    user.setState(c.getString("state"));
                                    user.setUserInfo(c.toString());
                                    user.setIsDeleted(c.getString("isDeleted"));
                                    user.setIsBlocked(c.getString("isBlocked"));
                                    users.add(user);
                                }
                                // The offset advances only after a successful page, so a failed
                                // load-more leaves it unchanged and the next attempt asks for the
                                // same offset.
                                pagination = pagination + 6;
                                if(type ==7){
                                    userRecyclerViewAdapter.notifyDataSetChanged();
                                    userRecyclerViewAdapter.setLoaded();
                                }else {
                                    friendListRecyclerViewAdapter.notifyDataSetChanged();
                                    friendListRecyclerViewAdapter.setLoaded();
                                }
                            }
                        }

                    } else {
                        // A reply other than ALL_OKAY still calls setLoaded, with the placeholder
                        // already removed and the offset unchanged.
                        if(type ==7){
                            userRecyclerViewAdapter.setLoaded();
                        }else {
                            friendListRecyclerViewAdapter.setLoaded();
                        }
                    }
                }
                // Refetch replies requested by updateCount after a removal. Each returned
                // invitation is appended only if its userId, compared case-insensitively, is not
                // already in the list. For example, with rows A, B and C shown and a reply of B, C
                // and D, only D is added.
                if (type == 4 || type == 5) {

                    if (output.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                        if (output.has("success")) {
                            if (output.has("invitations")) {
                                llNotFound.setVisibility(View.GONE);

                                // A refetch changes neither pagination nor the adapter's loaded
                                // state; it only appends missing rows and refreshes the request
                                // adapter.
                                for (int i = 0; i < output.getJSONArray("invitations").length(); i++) {
                                    JSONObject c = output.getJSONArray("invitations").getJSONObject(i);
                                    User user = new User();
                                    boolean found = true;
                                    for (int j = 0; j < users.size(); j++) {
                                        User newUser = users.get(j);
                                        if (newUser.getUserId().equalsIgnoreCase(c.getString("userId"))) {
                                            found = false;
                                            break;
                                        }
                                    }
                                    if (found) {
                                        user.setFirstName(c.getString("firstName"));
                                        user.setMiddleName(c.getString("middleName"));
                                        user.setLastName(c.getString("lastName"));
                                        user.setAvatar(c.getString("avatar"));
                                        user.setUserId(c.getString("userId"));
                                        user.setProfileHeadline(c.getString("profileHeadline"));
                                        user.setProfileSummary(c.getString("profileSummary"));
                                        user.setAadhaarInfo(c.getString("aadhaarinfo"));
                                        user.setCity(c.getString("city"));
                                        user.setState(c.getString("state"));
                                        user.setUserInfo(c.toString());
                                        user.setIsDeleted(c.getString("isDeleted"));
                                        user.setIsBlocked(c.getString("isBlocked"));
                                        users.add(user);
                                    }
                                }
                                friendListRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }

            } catch (Exception e) {
                llNotFound.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }

        /**
         * Called by the UPDATE_USER receiver once the last row has been removed.
         */
        public void showNoUser() {
            llNotFound.setVisibility(View.VISIBLE);
        }

        /**
         * Lowers the received or sent badge by one after a row is removed, then asks the server
         * for the current page again; that reply is merged without duplicates. Section 0 maps to
         * tab position 1 and section 1 to position 2, matching getItem, and any other value is
         * used unchanged as a position.
         */
        public void updateCount(int tab) {
            int position = tab;
            if(tab == 0){
                position=1;
            }else if(tab ==1){
                position=2;
            }
            TextView tvCount = (TextView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tvCount);
            String count = tvCount.getText().toString();
            // An empty badge is simply hidden; there is no number to decrement.
            if (count.trim().isEmpty()) {
                tvCount.setVisibility(View.GONE);
            } else if (!count.endsWith("+")) {
                // Decrements the badge by one. For example, "5" becomes "4" and stays visible,
                // while "1" becomes "0" and is hidden. A capped "99+" from getTabView is left as
                // it is.
                tvCount.setText("" + (Integer.parseInt(count) - 1));
                if ((Integer.parseInt(count) - 1) > 0) {
                    tvCount.setVisibility(View.VISIBLE);
                } else {
                    tvCount.setVisibility(View.GONE);
                }
            }
            // The refetch uses the current pagination offset rather than 0, so it reloads the last
            // page merged in: offset 0 before any load-more, and offset 6 after one merged page.
            if (tab == 1) {
                System.out.println("Invitations Sent 3   " + API.INVITATIONS_SENT + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + pagination + " " + API.INVITATIONS_SENT_UPDATE_);
                API.sendRequestToServerGET_FRAGMENT(getActivity(), PlaceholderFragment.this, API.INVITATIONS_SENT + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + pagination, API.INVITATIONS_SENT_UPDATE_);
            } else if (tab == 0) {
                System.out.println("Invitations Sent+Received 3   " + API.INVITATIONS_SENT + API.INVITATIONS_RECEIVED + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + pagination + " " + API.INVITATIONS_RECEIVED_UPDATE_);
                API.sendRequestToServerGET_FRAGMENT(getActivity(), PlaceholderFragment.this, API.INVITATIONS_RECEIVED + SharedPreferencesMethod.getUserId(getActivity()) + "/?offset=" + pagination, API.INVITATIONS_RECEIVED_UPDATE_);
            }
        }

        /**
         * Replaces the received or sent tab's custom view with one that shows count, using the
         * same section-to-position mapping as updateCount. For a tab value other than 0 or 1 the
         * custom view is cleared and nothing replaces it.
         */
        public void addCount(int tab, int count) {

            int position = tab;
            if(tab == 0){
                position = 1;
            }else if(tab == 1){
                position = 2;
            }

            TabLayout.Tab tabcount = tabLayout.getTabAt(position);
            tabcount.setCustomView(null);
            if (tab == 0) {
                tabcount.setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.invitations_received_text), "" + count));
            }
            if (tab == 1) {
                tabcount.setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.invitations_sent_text), "" + count));
            }

        }
    }


}
