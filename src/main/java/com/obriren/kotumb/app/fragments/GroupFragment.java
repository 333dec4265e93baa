/*
 * Shows the user's groups in two swipeable tabs, joined groups and public groups, each a
 * PlaceholderFragment page that loads a paged list and renders it through
 * GroupListRecyclerViewAdapter. The outer fragment owns a MaterialSearchView that is added
 * straight to the window manager. Typed text is debounced through a Handler and then sent to the
 * page of the selected tab through setView. The pager adapter keeps the myGroup and publicGroup
 * fields pointing at the live pages, which is how search reaches them. getResponse takes a JSON
 * reply and either rebuilds a page's list or appends the next page, while the joined-groups page
 * also patches its list from in-app broadcasts about group and membership changes.
 */
package com.obriren.kotumb.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Activity.CreateGroupActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Adapter.GroupListRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.GroupMembers;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.View.DividerItemDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shahroz.svlibrary.interfaces.onSearchListener;
import com.shahroz.svlibrary.interfaces.onSimpleSearchActionsListener;
import com.shahroz.svlibrary.widgets.MaterialSearchView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Hosts the tab pager and the search overlay. It acts as its own click listener, search-action
 * listener and search listener, so every MaterialSearchView callback below lands on this instance.
 */
public class GroupFragment extends BaseFragment  implements View.OnClickListener,onSimpleSearchActionsListener,onSearchListener {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.header)
    TextView header;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    @BindView(R.id.container)
    ViewPager mViewPager;

    @BindView(R.id.faCreateGroup)
    FloatingActionButton faCreateGroup;


    /**
     * Static, so it is shared by every instance of this fragment. performSearch and the search
     * callbacks read the selected tab from whichever view was created last.
     */
    static TabLayout tabLayout;
    private static SectionsPagerAdapter mSectionsPagerAdapter;

    private MaterialSearchView mSearchView;
    private MenuItem searchItem;

    //flag to set search box is opened or not
    private boolean searchActive = false;
    /**
     * Gate for onSearch. It is set true when the overlay opens and false once it has closed, so
     * text events that arrive after closing schedule no search.
     */
    private boolean search = true;
    /**
     * Guards addView and removeViewImmediate, so the search view is attached to the window at most
     * once and is removed only while attached.
     */
    private boolean mSearchViewAdded = false;
    private WindowManager mWindowManager;
    /**
     * Holds the most recent text from onSearch. A debounced check always searches this value, not
     * the text that was current when that check was posted.
     */
    private String latestQuery;
    /**
     * Holds the query last sent to a page. searchViewClosed reads it to decide whether an empty
     * search is needed to bring back the unfiltered list.
     */
    private String  queryText="";
    /**
     * Page fields set by the pager adapter in getItem and instantiateItem. Each stays null until
     * the pager creates or restores that page.
     */
    private PlaceholderFragment myGroup = null;
    private PlaceholderFragment publicGroup = null;
    /**
     * Delay in milliseconds before each posted check runs. The check itself asks only for idle_min
     * - 500, which is 500 ms, of quiet since the last edit.
     */
    long idle_min = 1000;//1 seconds
    long last_text_edit = 0;
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the fragment, and the debounce checks run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Set just before performSearch is called and cleared at the end of performSearch once the
     * page has been told.
     */
    boolean already_queried=false;
    // runs the search once typing has paused long enough
    private Runnable input_finish_checker = new Runnable()
    {
        // Each onSearch posts this check 1000 ms later. Edits at t=0 and t=700 post checks for
        // t=1000 and t=1700. At t=1000 the test is 1000 > 700 + 500 = 1200, which is false, so
        // nothing happens. At t=1700 the test is 1700 > 1200, so the text typed at t=700 is
        // searched.
        public void run()
        {
            if (System.currentTimeMillis() > (last_text_edit + idle_min-500) && !already_queried)
            {


                already_queried=true;
                performSearch(latestQuery);
            }
        }
    };
    /**
     * Builds the search overlay before any view exists, so onCreateView can attach it to the
     * window later. setHasOptionsMenu is needed for onCreateOptionsMenu to be called and add the
     * search icon.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        this.mSearchView = new MaterialSearchView(getActivity());

        //attach listeners to MaterialSearchView
        this.mSearchView.setOnSearchListener(this);
        // This fragment receives both the typed text and the overlay's open, close and cancel
        // callbacks.
        this.mSearchView.setSearchResultsListener(this);

        //search hint test
        this.mSearchView.setHintText(getResources().getString(R.string.invitations_search));
        Log.e("onCreate","InviteFragment");

    }
    /**
     * Inflates the tab layout, wires the pager to the tabs and queues the search overlay to be
     * added to the window after the toolbar's next layout pass.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.groups_tab, container, false);
        ButterKnife.bind(this, view);

        // Replaces the toolbar bound by ButterKnife with the activity's action-bar toolbar. Below,
        // it is used only to post the deferred addView.
        mToolbar = getActivity().findViewById(R.id.toolbar_actionbar);
         tabLayout = view.findViewById(R.id.tabs);
        ((HomeScreenActivity) getActivity()).updateToolbarTitle(getResources().getString(R.string.header_main_group_title));
        // Uses the child fragment manager, so the two pages belong to this fragment rather than to
        // the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // A limit of 3 exceeds the two pages, so both pages stay created while the other is shown
        // and the page fields remain usable for search.
        mViewPager.setOffscreenPageLimit(3);
        Log.e("onResume","InviteFragment");
        //set pager adapter to viewPager
        mViewPager.setAdapter(mSectionsPagerAdapter);
        faCreateGroup.setOnClickListener(this);

        //set pager adapter to tabLayout and link it to view pager
        tabLayout.setupWithViewPager(mViewPager);
        // The count passed is empty, so getTabView leaves the badge's visibility as the layout
        // defines it.
        tabLayout.getTabAt(0).setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.header_main_mygroup_title), ""));
        tabLayout.getTabAt(1).setCustomView(mSectionsPagerAdapter.getTabView(getResources().getString(R.string.header_main_publicgroup_title), ""));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Switching tabs closes an open search, because performSearch sends a query only
                // to the tab that is selected when it runs.
                if (searchActive) {
                    searchActive = false;
                    mSearchView.hide();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        if (mToolbar != null) {
            // Posted to the toolbar so the add happens after the current layout pass. The flag is
            // set only after addView returns, so a thrown exception is printed and leaves the view
            // marked as not added.
            mToolbar.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        //add searchView to windowManager
                        if (!mSearchViewAdded && mWindowManager != null) {
                            mWindowManager.addView(mSearchView, MaterialSearchView.getSearchViewLayoutParams(getActivity()));
                            mSearchViewAdded = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // One-shot request from the activity to open on the public tab. The flag is cleared here
        // so a later view of this screen starts on tab 0, the pager's default.
        HomeScreenActivity activity = (HomeScreenActivity) getActivity();
        if (activity != null) {
            if (activity.openPublicGroup) {
                mViewPager.setCurrentItem(1);
                activity.openPublicGroup = false;
            }
        }

        return view;
    }
    /**
     * Does not search directly. It stores the text and the edit time and posts a delayed check, so
     * a burst of keystrokes searches only once typing pauses. Calls are ignored while search is
     * false, which is the case after the overlay has closed.
     */
    @Override
    public void onSearch(String query) {
        Log.e("onSearch","onSearch "+searchActive);

        if (search){
            latestQuery=query;
            last_text_edit=System.currentTimeMillis();
            handler.postDelayed(input_finish_checker,idle_min);

        }



    }

    /**
     * Sends the query to the page of the selected tab: 0 is the joined-groups page, anything else
     * is the public page. The page fields are set by the adapter's getItem and instantiateItem.
     */
    private void performSearch(String query){
        try{
            // Recording the query lets searchViewClosed tell whether a filter is currently
            // applied.
            this.queryText=query;

            if ( tabLayout.getSelectedTabPosition()==0) {
                // Throws if that page has not been created yet and its field is still null; the
                // catch below prints the exception.
                this.myGroup.setView(0, query);

            }
            else {
                this.publicGroup.setView(1, query);
            }

            // Cleared so that a later pause in typing can run another search.
            already_queried=false;

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the activity's bottom tabs and this fragment's tab strip while searching. It also
     * turns onSearch back on, which searchViewClosed had turned off.
     */
    @Override
    public void searchViewOpened() {
        Log.e("searchViewOpened","searchViewOpened "+searchActive);
        searchActive = true;
        search=true;
        this.getActivity().findViewById(R.id.bottom_tab_layout).setVisibility(View.GONE);
        this.tabLayout.setVisibility(View.GONE);
    }

    /**
     * Restores both bars. If a non-blank query was applied, onSearch("") runs while search is
     * still true and schedules an empty search that reloads the whole list of the tab. search is
     * set false only after that call, so that the call is not ignored.
     */
    @Override
    public void searchViewClosed() {
        Log.e("searchViewClosed","searchViewClosed "+queryText);
        this.getActivity().findViewById(R.id.bottom_tab_layout).setVisibility(View.VISIBLE);
        this.tabLayout.setVisibility(View.VISIBLE);

        if (!queryText.trim().isEmpty()){
            Log.e("inside if","inside if");
            this.onSearch("");
        }

        search=false;
    }

    /**
     * Clears searchActive before hiding, so onCreateOptionsMenu does not display the overlay again
     * when the menu is rebuilt.
     */
    @Override
    public void onCancelSearch() {
        Log.e("onCancelSearch","onCancelSearch");
        searchActive = false;
        mSearchView.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The overlay was added to the window directly and is not part of this fragment's view tree,
     * so it must be removed here. removeViewImmediate detaches it synchronously before the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mSearchViewAdded && mWindowManager != null) {
            mWindowManager.removeViewImmediate(mSearchView);
            mSearchViewAdded = false;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClicked(String item) {

    }

    @Override
    public void onScroll() {

    }

    @Override
    public void error(String localizedMessage) {

    }

    /**
     * Two-page adapter. Besides creating the pages, it records them in the outer fragment's
     * myGroup and publicGroup fields, which performSearch relies on.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {


        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when it has no fragment for the position yet.
         */
        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:

                    // The position becomes the page's section number. That number selects the
                    // joined or public URL in setView and decides whether the page registers the
                    // group broadcast receiver.
                    myGroup = PlaceholderFragment.newInstance(position);

                    return myGroup;
                case 1:

                    publicGroup = PlaceholderFragment.newInstance(position);

                    return publicGroup;
                default:
                    myGroup = PlaceholderFragment.newInstance(position);
                    return myGroup;

            }

        }

        /**
         * Called for every page, also for one the fragment manager restored without calling
         * getItem, so myGroup and publicGroup hold the shown pages either way.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PlaceholderFragment page = (PlaceholderFragment) super.instantiateItem(container, position);
            if (position == 1) {
                publicGroup = page;
            } else {
                myGroup = page;
            }
            return page;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two tabs given custom views in onCreateView.
            return 2;
        }


        /**
         * Builds a custom tab view with a title, an icon chosen by comparing the title against the
         * two tab title strings, and a count badge. A count longer than two characters becomes
         * "99+", so "150" shows "99+" while "42" is shown as is. An empty count leaves the badge's
         * visibility as the layout defines it.
         */
        public View getTabView(String title, String count) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.invite_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.tv);
            ImageView ivImage = (ImageView) v.findViewById(R.id.ivImage);
            tv.setText(title);

            if (title.trim().equalsIgnoreCase(getResources().getString(R.string.header_main_mygroup_title))) {
                ivImage.setImageResource(R.drawable.new_mygroup_image);
            }

            if (title.trim().equalsIgnoreCase(getResources().getString(R.string.header_main_publicgroup_title))) {
                ivImage.setImageResource(R.drawable.new_public_group_image);
            }

            TextView tvCount = (TextView) v.findViewById(R.id.tvCount);
            if (count.length() > 2) {
                count = "99+";
            }
            tvCount.setText(count);

            if (!count.isEmpty())
                tvCount.setVisibility(View.VISIBLE);

            return v;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:

                    return getResources().getString(R.string.header_main_mygroup_title);

                case 1:
                    return getResources().getString(R.string.header_main_publicgroup_title);

            }
            return null;
        }
    }

    /**
     * One list page. Its section number, 0 for joined groups and 1 for public groups, fixes which
     * URL it loads and whether it listens for group broadcasts.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        RecyclerView rvUserList;

        LinearLayout llLoading;

        LinearLayout llNotFound;

        TextView textView;

        CardView cvContainer;

        /**
         * Saved in onAttach, so both receivers are registered and unregistered against the same
         * context.
         */
        Context _context;

        /**
         * Replaced on every setView and on every first-page response. The receivers and the
         * load-more listener read this field, so they always reach the current adapter.
         */
        GroupListRecyclerViewAdapter groupListRecyclerViewAdapter;
        /**
         * Both receivers are registered in onCreateView and unregistered, then nulled, in
         * onDestroyView. requestReceiver is registered for every page; receiver only for index 0.
         */
        private BroadcastReceiver receiver, requestReceiver;

        /**
         * Non-null once setView or a first-page response has built a list. Every broadcast branch
         * requires it and the adapter to be set before notifying the adapter.
         */
        private LinearLayoutManager linearLayoutManager = null;
        /**
         * Backing list handed to the adapter. setView clears it in place, a first-page response
         * replaces it with the parsed list, and load-more appends a null row as a loading marker.
         */
        List<Group> groups = new ArrayList<>();
        private SwipeRefreshLayout swipelayout;
        /**
         * Offset of the last loaded page, in steps of 25. setView resets it to 0, and it rises
         * only when a next page brings at least one row.
         */
        int pagination = 0;
        /**
         * Query of the list currently shown, reused when asking for the next page.
         */
        private String queryText="";

        public PlaceholderFragment() {
        }

        @Override
        public void onResume() {
            super.onResume();

        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number travels in the arguments bundle, so it survives the fragment
            // manager recreating the page through the empty constructor.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            Bundle args = getArguments();
            Log.e("args", args.getInt(ARG_SECTION_NUMBER, 0) + "");
             // A bundle without the key yields 0, the joined-groups page.
             int index = args.getInt(ARG_SECTION_NUMBER, 0);
            View rootView = inflater.inflate(R.layout.fragment_group_list, container, false);
            rvUserList = (RecyclerView) rootView.findViewById(R.id.rvGroupList);
            llLoading = (LinearLayout) rootView.findViewById(R.id.llLoading);
            llNotFound = (LinearLayout) rootView.findViewById(R.id.llNotFound);
            textView = rootView.findViewById(R.id.tv);
            cvContainer = (CardView) rootView.findViewById(R.id.cvContainer);
            textView.setText(getResources().getString(R.string.msg_no_group_found));
                swipelayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipelayout);

            // Only the joined-groups page follows in-app changes to the user's groups.
            if (index == 0) {

                setBroadCast();

            }
            setReceivedBroadCast(index);
            // Starts the first load with no query. Pull-to-refresh below does the same, which
            // drops any search filter on this page.
            setView(index,"");
            swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
                @Override
                public void onRefresh(){
                    setView(index,"");
                    // The pull spinner is stopped at once; progress is shown instead through
                    // llLoading, which setView makes visible.
                    swipelayout.setRefreshing(false);
                }
            });
            return rootView;
        }


        @Override
        public void onAttach(Context context) {

            super.onAttach(context);

            this._context = context;

        }
        /**
         * Unregisters here because registration happens in onCreateView. Nulling the fields makes
         * any later call skip the unregister.
         */
        @Override
        public void onDestroyView() {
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
         * Starts a fresh load of page 0 for the given tab and query. When offline, it only shows a
         * snackbar and the no-internet message, then returns, leaving the list and pagination
         * untouched. Otherwise it resets paging, shows the loading panel and binds a new adapter
         * over the emptied list before sending the request, so old rows disappear at once.
         */
        public void setView(int index,String query){
            try {

                if (!Utility.isConnectingToInternet(getActivity())) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error),
                            Snackbar.LENGTH_SHORT).show();
                    llLoading.setVisibility(View.GONE);
                    llNotFound.setVisibility(View.VISIBLE);

                    textView.setText(getResources().getString(R.string.app_no_internet_error));
                    return;
                }
                pagination=0;
                this.queryText=query;

                llLoading.setVisibility(View.VISIBLE);
                llNotFound.setVisibility(View.GONE);
                cvContainer.setVisibility(View.GONE);
                // Cleared before the new adapter is built, so the adapter starts empty until the
                // response arrives.
                groups.clear();
                linearLayoutManager = new LinearLayoutManager(getActivity());

                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rvUserList.setLayoutManager(linearLayoutManager);

                groupListRecyclerViewAdapter = new GroupListRecyclerViewAdapter(rvUserList, getActivity(), groups, this);
                groupListRecyclerViewAdapter.setType(index);
                // Each load builds a new adapter, but the decoration belongs to the RecyclerView,
                // so the check adds the divider only once.
                if (rvUserList.getItemDecorationCount() == 0) {
                    rvUserList.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider));
                }

                rvUserList.setHasFixedSize(true);
                rvUserList.setAdapter(groupListRecyclerViewAdapter);
                if (index == 1) {

                    // Appends the user id, "/", the offset, "/" and the URL-encoded query to the
                    // base. With offset 0 and query "a b" the URL ends in "/0/a%20b", and an empty
                    // query leaves a trailing "/".
                    String url = API.PUBLIC_GROUPS + SharedPreferencesMethod.getUserId(getActivity()) + "/" + pagination+"/"+Uri.encode(query);
                    API.sendRequestToServerGET_FRAGMENT(getActivity(), PlaceholderFragment.this, url, API.PUBLIC_GROUPS);


                }
                if (index == 0) {

                    // Same path layout as the public URL, but built on the joined-groups base.
                    String url = API.JOINED_GROUPS + SharedPreferencesMethod.getUserId(getActivity()) + "/" + pagination+"/"+Uri.encode(query);

                    API.sendRequestToServerGET_FRAGMENT(getActivity(), PlaceholderFragment.this, url, API.JOINED_GROUPS);
                    Log.e("API.JOINED_GROUPS ###", "" + url);
                }
            }catch(Exception e){
                e.printStackTrace();
            }


        }


        /**
         * Keeps the joined-groups list in step with group changes broadcast inside the app,
         * without a reload. Most actions find the row by a trimmed, case-insensitive groupId match
         * and stop at the first match. Adapter notifications happen only once a list has been
         * built.
         */
        private void setBroadCast() {
            try {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        int i = 0;
                        Group group = null;


                        // A created group goes to the top. The list panel replaces the empty
                        // message because the list may have been empty before.
                        if (intent.getAction().trim().equalsIgnoreCase("group_created")) {
                            group = (Group) intent.getSerializableExtra("group");


                            groups.add(0, group);

                            if (linearLayoutManager != null && groupListRecyclerViewAdapter != null) {
                                groupListRecyclerViewAdapter.notifyItemRangeInserted(0, 1);
                                groupListRecyclerViewAdapter.notifyItemRangeChanged(0, groups.size());
                                rvUserList.scrollToPosition(0);
                                groupListRecyclerViewAdapter.notifyDataSetChanged();
                                cvContainer.setVisibility(View.VISIBLE);
                                llNotFound.setVisibility(View.GONE);

                            }

                        } else if (intent.getAction().trim().equalsIgnoreCase("group_updated")) {
                            group = (Group) intent.getSerializableExtra("group");

                            // Copies the changed fields onto the existing object instead of
                            // replacing it, so the row keeps its position and only that item is
                            // redrawn.
                            for (i = 0; i < groups.size(); i++) {
                                if (groups.get(i).groupId.trim().equalsIgnoreCase(group.groupId.trim())) {


                                    groups.get(i).logo = group.logo;
                                    groups.get(i).groupName = group.groupName;
                                    groups.get(i).groupSummary = group.groupSummary;
                                    groups.get(i).category = group.category;
                                    groups.get(i).category_name = group.category_name;
                                    groups.get(i).privacy = group.privacy;
                                    groups.get(i).members_count = group.members_count;
                                    groups.get(i).admins_count = group.admins_count;
                                    if (linearLayoutManager != null && groupListRecyclerViewAdapter != null) {
                                        groupListRecyclerViewAdapter.notifyItemChanged(i);

                                    }

                                    break;
                                }
                            }
                        } else if (intent.getAction().trim().equalsIgnoreCase("group_member_delete")) {

                            group = (Group) intent.getSerializableExtra("group");
                            String userId = intent.getStringExtra("userId");
                            for (i = 0; i < groups.size(); i++) {
                                if (groups.get(i).groupId.trim().equalsIgnoreCase(group.groupId.trim())) {
                                    if (linearLayoutManager != null && groupListRecyclerViewAdapter != null) {
                                        // If the removed member is the current user, the group
                                        // leaves this list; otherwise only its member count
                                        // changes. notifyItemRemoved(i) is called before the
                                        // removal, and the range notify afterwards rebinds the
                                        // rows that shifted up.
                                        if (userId.trim().equalsIgnoreCase(SharedPreferencesMethod.getUserId(_context))) {
                                            groupListRecyclerViewAdapter.notifyItemRemoved(i);

                                            groups.remove(i);
                                            groupListRecyclerViewAdapter.notifyItemRangeChanged(0, groups.size());
                                        } else {
                                            groups.get(i).members_count = group.members_count;
                                            groupListRecyclerViewAdapter.notifyItemChanged(i);
                                        }

                                    }
                                    break;
                                }
                            }

                        } else if (intent.getAction().trim().equalsIgnoreCase("group_deleted")) {
                            group = (Group) intent.getSerializableExtra("group");
                            for (i = 0; i < groups.size(); i++) {
                                // Removes the deleted group's row only when a list has been built;
                                // the loop stops at the first match either way.
                                if (groups.get(i).groupId.trim().equalsIgnoreCase(group.groupId.trim())) {
                                    if (linearLayoutManager != null && groupListRecyclerViewAdapter != null) {
                                        groupListRecyclerViewAdapter.notifyItemRemoved(i);
                                        groups.remove(i);
                                        groupListRecyclerViewAdapter.notifyItemRangeChanged(0, groups.size());
                                    }
                                    break;

                                }
                            }
                        } else if (intent.getAction().trim().equalsIgnoreCase("all_group_deleted")) {
                            String categoryId = intent.getStringExtra("category");
                            // Compares each row's trimmed category with the broadcast category id.
                            // Because the loop breaks after one match, only the first group in
                            // that category is removed per broadcast.
                            for (i = 0; i < groups.size(); i++) {
                                if (groups.get(i).category.trim().equalsIgnoreCase(categoryId)) {
                                    if (linearLayoutManager != null && groupListRecyclerViewAdapter != null) {
                                        groupListRecyclerViewAdapter.notifyItemRemoved(i);
                                        groups.remove(i);
                                        groupListRecyclerViewAdapter.notifyItemRangeChanged(0, groups.size());
                                    }
                                    break;

                                }
                            }
                        }
                        else if (intent.getAction().trim().equalsIgnoreCase("group_member_block")) {
                            List<GroupMembers> group_members = null;
                            group = (Group) intent.getSerializableExtra("group");
                            for (i = 0; i < groups.size(); i++) {
                                if (groups.get(i).groupId.trim().equalsIgnoreCase(group.groupId.trim())) {
                                    // Only the first entry of group_members is checked. When it is
                                    // the current user the group is dropped from this list;
                                    // otherwise the group's member count is updated.
                                    group_members = (ArrayList<GroupMembers>) intent.getSerializableExtra("group_members");
                                    if (linearLayoutManager != null && groupListRecyclerViewAdapter != null) {
                                        if (group_members.get(0).userId.trim().equalsIgnoreCase(SharedPreferencesMethod.getUserId(getActivity()))) {
                                            groupListRecyclerViewAdapter.notifyItemRemoved(i);
                                            groups.remove(i);
                                            groupListRecyclerViewAdapter.notifyDataSetChanged();
                                        } else {
                                            groups.get(i).members_count = group.members_count;
                                            groupListRecyclerViewAdapter.notifyItemChanged(i);
                                        }
                                    }
                                    break;
                                }
                            }
                        } else if (intent.getAction().trim().equalsIgnoreCase("group_member_unblock")) {
                            List<GroupMembers> group_members = null;
                            group = (Group) intent.getSerializableExtra("group");
                            group_members = (ArrayList<GroupMembers>) intent.getSerializableExtra("group_members");
                            if (linearLayoutManager != null && groupListRecyclerViewAdapter != null) {
                                // When the first listed member is the current user, the group is
                                // added back at the top; for anyone else nothing changes here.
                                if (group_members.get(0).userId.trim().equalsIgnoreCase(SharedPreferencesMethod.getUserId(getActivity()))) {

                                    groups.add(0, group);


                                    groupListRecyclerViewAdapter.notifyItemRangeInserted(0, 1);
                                    groupListRecyclerViewAdapter.notifyItemRangeChanged(0, groups.size());


                                }
                            }

                        } else if (intent.getAction().trim().equalsIgnoreCase("group_member_accept")) {

                            List<GroupMembers> group_members = null;
                            group = (Group) intent.getSerializableExtra("group");
                            group_members = (ArrayList<GroupMembers>) intent.getSerializableExtra("group_members");
                            // If the accepted member is the current user, the group is inserted at
                            // the top. In every other case, including when no adapter exists yet,
                            // the matching row's member count is refreshed.
                            if (linearLayoutManager != null && groupListRecyclerViewAdapter != null
                                    && group_members.get(0).userId.trim().equalsIgnoreCase(SharedPreferencesMethod.getUserId(getActivity()))) {


                                groups.add(0, group);

                                groupListRecyclerViewAdapter.notifyItemRangeInserted(0, 1);
                                groupListRecyclerViewAdapter.notifyItemRangeChanged(0, groups.size());

                                rvUserList.scrollToPosition(0);



                            } else {
                                for (i = 0; i < groups.size(); i++) {
                                    if (groups.get(i).groupId.trim().equalsIgnoreCase(group.groupId.trim())) {
                                        groups.get(i).members_count = group.members_count;
                                        if (linearLayoutManager != null && groupListRecyclerViewAdapter != null) {
                                            groupListRecyclerViewAdapter.notifyItemChanged(i);
                                        }
                                        break;
                                    }
                                }
                            }
                        } else if (intent.getAction().trim().equalsIgnoreCase("group_member_role_update")) {
                            // A role change alters only the member and admin counts shown on the
                            // row.
                            group = (Group) intent.getSerializableExtra("group");
                            for (i = 0; i < groups.size(); i++) {
                                if (groups.get(i).groupId.trim().equalsIgnoreCase(group.groupId.trim())) {
                                    groups.get(i).members_count = group.members_count;
                                    groups.get(i).admins_count = group.admins_count;
                                    if (linearLayoutManager != null && groupListRecyclerViewAdapter != null) {
                                        groupListRecyclerViewAdapter.notifyItemChanged(i);
                                    }
                                    break;
                                }
                            }

                        }

                        Log.e("test", "test");
                    }
                };
                IntentFilter newMessageFilter = new IntentFilter();
                newMessageFilter.addAction("group_created");
                newMessageFilter.addAction("group_updated");
                newMessageFilter.addAction("group_member_delete");
                newMessageFilter.addAction("group_deleted");
                newMessageFilter.addAction("all_group_deleted");
                newMessageFilter.addAction("group_member_block");
                newMessageFilter.addAction("group_member_accept");
                newMessageFilter.addAction("group_member_unblock");
                newMessageFilter.addAction("group_member_role_update");

                // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app's own
                // package; registration errors are printed.
                ContextCompat.registerReceiver(_context, receiver, newMessageFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Registers a receiver for REQUEST_RECEIVED and REQUEST_SEND, using the same not-exported
         * flag; onDestroyView unregisters it.
         */
        private void setReceivedBroadCast(int i) {
            try {
                requestReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                    }
                };
                IntentFilter newMessageFilter = new IntentFilter();
                newMessageFilter.addAction("REQUEST_RECEIVED");
                newMessageFilter.addAction("REQUEST_SEND");

                ContextCompat.registerReceiver(_context, requestReceiver, newMessageFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Handles a JSON reply for this page. i is 0 or 1 for a first page of the joined or public
         * tab, which builds a new list and adapter, and 2 for a next page appended to the current
         * list. RP_MESSAGE decides the outcome, and any exception shows the not-found panel.
         */
        public void getResponse(JSONObject response, int i) {

            // Hidden first, so the loading panel never stays up whatever the outcome.
            llLoading.setVisibility(View.GONE);

            Log.e("***************", "i----" + i);
            System.out.println("Group Fragment Response    "+response.toString());

            Log.e("***************", response.toString());
            try {
                if (i == 1 || i == 0) {
                    Log.e("output", response.toString());
                    if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {

                        // An ALL_OKAY reply with errors counts as an empty result: the list is
                        // cleared in place and the empty message is shown.
                        if (response.has("errors")) {

                            groups.clear();
                            groupListRecyclerViewAdapter.notifyDataSetChanged();
                            llNotFound.setVisibility(View.VISIBLE);
                            cvContainer.setVisibility(View.GONE);


                        } else if (response.has("success")) {


                            if (response.has("groups")) {
                                llNotFound.setVisibility(View.GONE);
                                // The field is replaced with a new list, and a new adapter is
                                // built over it below. Code that reads groups later, such as the
                                // receivers, therefore works on this list.
                                groups = new ArrayList<>();


                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<List<Group>>() {
                                    }.getType();

                                    groups = gson.fromJson(response.getString("groups"), listType);
                                Log.e("groups%%%%%%",groups+"");

                                // An empty array keeps the list card hidden and shows the
                                // not-found panel.
                                if (groups.size() > 0) {
                                    cvContainer.setVisibility(View.VISIBLE);

                                } else {
                                    llNotFound.setVisibility(View.VISIBLE);
                                }


                                linearLayoutManager = new LinearLayoutManager(getActivity());

                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                rvUserList.setLayoutManager(linearLayoutManager);

                                groupListRecyclerViewAdapter = new GroupListRecyclerViewAdapter(rvUserList, getActivity(), groups, this);
                                // The image base URL is optional in the response.
                                if (response.has("group_img_base_url"))
                                    groupListRecyclerViewAdapter.setImageBaseUrl(response.getString("group_img_base_url"));
                                groupListRecyclerViewAdapter.setType(i);
                                if (rvUserList.getItemDecorationCount() == 0) {
                                    rvUserList.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider));
                                }

                                rvUserList.setHasFixedSize(true);
                                rvUserList.setAdapter(groupListRecyclerViewAdapter);



                                groupListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // The next page is requested only when at least 25 rows
                                        // are held, meaning the first page was full. With
                                        // pagination 0 and 25 rows the request uses offset 25; if
                                        // that page brings rows, pagination becomes 25 and the
                                        // next request uses offset 50.
                                        if (groups.size()>=25) {

                                            Log.e("inside", "inside");
                                            rvUserList.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The null row is the loading marker. It is posted
                                                    // to the RecyclerView, so it is inserted after the
                                                    // current callback returns.
                                                    groups.add(null);
                                                    groupListRecyclerViewAdapter.notifyItemInserted(groups.size() - 1);
                                                    Log.e("%% onLoadMore %%%",""+groups);                                            }
                                            });

                                            // Both branches send the same PUBLIC_GROUPS_UPDATE
                                            // tag; only the base URL differs between the tabs.
                                            if (i == 1)
                                                API.sendRequestToServerGET_FRAGMENT(getActivity(), PlaceholderFragment.this, API.PUBLIC_GROUPS + SharedPreferencesMethod.getUserId(getActivity()) + "/" + (pagination+25)+"/"+Uri.encode(queryText), API.PUBLIC_GROUPS_UPDATE);
                                            else
                                                API.sendRequestToServerGET_FRAGMENT(getActivity(), PlaceholderFragment.this, API.JOINED_GROUPS + SharedPreferencesMethod.getUserId(getActivity()) + "/" + (pagination+25)+"/"+Uri.encode(queryText), API.PUBLIC_GROUPS_UPDATE);
                                        }

                                    }
                                });


                            }

                        } else {
                            llNotFound.setVisibility(View.VISIBLE);
                        }
                    } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                }
                if (i == 2) {
                    // drop the loading placeholder appended by onLoadMore. If the last element is
                    // not that row, the response belongs to an earlier list and is ignored.
                    if (groups.isEmpty() || groups.get(groups.size() - 1) != null) {
                        return;
                    }
                    // After the removal, groups.size() equals the marker's old index. For example,
                    // 26 entries with the marker at 25 leave 25, and index 25 is the one notified.
                    groups.remove(groups.size() - 1);
                    groupListRecyclerViewAdapter.notifyItemRemoved(groups.size());

                    if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                        if (response.has("success")) {
                           if (response.has("groups")) {
                                llNotFound.setVisibility(View.GONE);

                                new ArrayList<>();


                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<List<Group>>() {
                                    }.getType();
                                    Log.e("%% (i==2) groups %%%",""+groups);

                                    Log.e("% i=2 groups_updated %",""+groups);


                                    // New rows are appended after the existing ones. pagination
                                    // advances and setLoaded is called only when the page held at
                                    // least one row.
                                    List<Group> groups_updated = gson.fromJson(response.getString("groups"), listType);
                                groups.addAll(groups_updated);
                                Log.e("%% (i==2) %%%",""+groups);

                                    if (groups_updated.size() > 0) {
                                    groupListRecyclerViewAdapter.notifyDataSetChanged();
                                    pagination=pagination+25;
                                    groupListRecyclerViewAdapter.setLoaded();
                                        Log.e("setLoaded ",""+groups);
                                }
                            }
                        }

                    } else {
                        // A failed page can be asked for again.
                        groupListRecyclerViewAdapter.setLoaded();
                    }

                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    // Reached when i is not 2, since this chain follows the i == 2 check: an ERROR
                    // reply shows the not-found panel.
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    llNotFound.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                // Any JSON or parsing exception ends with the not-found panel shown.
                llNotFound.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }

        /**
         * Shows the empty panel without touching the list or the adapter.
         */
        public void showNoUser() {
            llNotFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the search icon; tapping it displays the overlay and then opens the keyboard. The menu
     * can be rebuilt while searching, so searchActive redisplays the overlay here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        searchItem = menu.findItem(R.id.search);

        //set onlcik listener on search icon
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                mSearchView.display();
                openKeyboard();
                return true;
            }
        });

        //display searchView, Arrow Back/Close key if searchActive is true
        if (searchActive) {
            mSearchView.display();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    // simulates a tap on the search field so the soft keyboard opens
    private void openKeyboard() {
        // Waits 200 ms after display() before sending a synthetic down and up at (0,0) to the
        // search field.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchView.getSearchView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                mSearchView.getSearchView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 200);
    }

    /**
     * Only the floating create button is wired to this listener, in onCreateView. It starts
     * CreateGroupActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.faCreateGroup:
                startActivity(new Intent(this.getActivity(), CreateGroupActivity.class));
                break;



        }
    }
}
