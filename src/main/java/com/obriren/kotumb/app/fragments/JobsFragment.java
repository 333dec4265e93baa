/*
 * Shows a paged, pull-to-refresh list of jobs for the signed-in user. fetchJobs resets the offset
 * to 0, empties displayUserObjects and requests the first page. A scroll listener requests the
 * next page once the last row is visible. The flag_loading guard lets scrolling start only one
 * such request until the flag is cleared. Server replies come back through getResponse: work code
 * 0 fills the list from a first page, and 1 appends a later page and removes the loading footer.
 * The adapter callback builds rows from displayUserObjects, and tapping a row or its more icon
 * opens JobsDetailsActivity with the job as JSON.
 */
package com.obriren.kotumb.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.obriren.kotumb.app.Activity.JobsDetailsActivity;
import com.obriren.kotumb.app.Adapter.MyListAdapter;
import com.obriren.kotumb.app.Interface.OnGetViewListener;
import com.obriren.kotumb.app.Model.Jobs;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.TimeAgo;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobsFragment extends Fragment {

    public static final String JOBS = "jobs";
    Activity activity;

    private View rootView;


    /**
     * True while a next-page request started by scrolling is pending. It is also left true once a
     * reply shows the end of the data, which stops further scroll loads. The refresh listener and
     * each load-more reply clear it.
     */
    private boolean flag_loading;
    /**
     * Offset sent to the server. It is 0 for the first page and is raised by 70 before each
     * next-page request, so the second and third pages ask for offsets 70 and 140.
     */
    private int pagination;

    private SwipeRefreshLayout swipeLayout;

    private MyListAdapter adapter;

    private ListView listView;

    private View llLoading;

    /**
     * Not-found panel; textView inside it carries the message shown with it, set by showErrorUI or
     * by the offline branches.
     */
    private View llNotFound;
    private TextView textView;

    /**
     * Loading row added to the list for a next-page request and removed again when that page's
     * reply arrives.
     */
    private View footerView;

    private MenuItem searchItem;

    /**
     * Backing list shared with the adapter: fetchJobs clears it, both reply paths append to it,
     * and the row callback reads it by position, so each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Jobs> displayUserObjects = new ArrayList<>();


    RelativeLayout relativeLayout;

    /**
     * Request code for the details screen opened from a row; itemClicked keeps the position of
     * that row and is -1 until one is opened.
     */
    private static final int  ITEM_CLICK = 45;
    private int itemClicked = -1;
    @BindView(R.id.tvInviteCount)
    TextView tvInviteCount;

    public JobsFragment() {


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is kept because findViews and setupListView look up their views from it
        // later, in onResume.
        rootView = inflater.inflate(R.layout.fragment_jobs, container, false);

        llLoading = rootView.findViewById(R.id.progress_circular);

        llNotFound = rootView.findViewById(R.id.llNotFound);
        textView = (TextView) rootView.findViewById(R.id.tv);

        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebinds the refresh listener, builds a fresh adapter over the same
        // displayUserObjects list and reloads from offset 0, so coming back from the details
        // screen shows the first page again.
        findViews();
        setupListView();
        fetchJobs();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



    }

    private void findViews() {

        swipeLayout = rootView.findViewById(R.id.swipelayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears flag_loading so scroll loads work again after the reload. The spinner is
                // hidden at once because fetchJobs shows its own loading view.
                flag_loading = false;
                swipeLayout.setRefreshing(false);
                fetchJobs();
            }
        });
    }

    private void setupListView() {

        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = getAdapter();

        listView.setAdapter(adapter);

        // The callback passed here is used only as a trigger: onScroll calls it with position 0
        // and null views and ignores what it returns. With a null parent the footer is inflated
        // without a parent's layout params.
        setOnLoadMoreListener(listView, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                // load the next page
                if (!Utility.isConnectingToInternet(getActivity())) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    llLoading.setVisibility(View.GONE);
                    llNotFound.setVisibility(View.VISIBLE);
                    textView.setText(getResources().getString(R.string.app_no_internet_error));
                    listView.setVisibility(View.GONE);
                } else {
                    try {
                        listView.setVisibility(View.VISIBLE);

                        footerView = inflater.inflate(R.layout.item_loading, parent, false);
                        listView.addFooterView(footerView);

                        // The offset grows before the URL is built; for example, after a first
                        // page at 0, this request uses offset 70.
                        pagination += 70;
                        String mUrl = API.JOBS + "?userid=" +SharedPreferencesMethod.getUserId(getActivity()) + "&offset=" + pagination;
                        Log.e("@@@@url@@@", ""+mUrl);
                        // Tagged with API.JOBS + 1 rather than API.JOBS, so this reply can be told
                        // apart from a first-page reply.
                        API.sendRequestToServerGET_FRAGMENT(getActivity(), JobsFragment.this, mUrl, API.JOBS + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    private void setOnLoadMoreListener(final ListView listView, final OnGetViewListener onGetViewListener) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is the last item; for example, first 60 plus 10
                // visible equals a total of 70. A total of 0 is skipped so an empty list does not
                // start a load.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0) {
                    if (!flag_loading) {
                        // The flag is set before the callback, so further scroll events during the
                        // same request do nothing.
                        flag_loading = true;
                        onGetViewListener.onGetView(0, null, null);
                    }
                }
                if (listView == null || listView.getChildCount() == 0) {
                } else {
                    listView.getChildAt(0).getTop();

                }
            }
        });
    }

    private MyListAdapter getAdapter() {
        // Each call inflates a new jobs_item view and does not reuse convertView. Any exception
        // while filling the row is caught, so the row is still returned, possibly only partly
        // filled.
        return new MyListAdapter(displayUserObjects, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                    View view = getLayoutInflater().inflate(R.layout.jobs_item, parent, false);

                    TextView tvJobProfileName = (TextView) view.findViewById(R.id.tvJobProfileName);
                    TextView tvCompanyName = (TextView) view.findViewById(R.id.tvCompanyName);
                    TextView tvOrganization = (TextView) view.findViewById(R.id.tvOrganization);
                TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
                TextView tvSkills = (TextView) view.findViewById(R.id.tvSkills);
                TextView tvSalary = (TextView) view.findViewById(R.id.tvSalary);
                TextView tvExp = (TextView) view.findViewById(R.id.tvExp);
                TextView date = (TextView) view.findViewById(R.id.date);
                ImageView imageView = (ImageView) view.findViewById(R.id.share_option);
                ImageView view_more_image = (ImageView) view.findViewById(R.id.view_more_image);


                try {
                    // position indexes displayUserObjects directly, the same list the adapter was
                    // built over.
                    final Jobs userObject = displayUserObjects.get(position);
                    tvJobProfileName.setText(userObject.getTitle());
                    tvCompanyName.setText(userObject.getIndustry());
                    tvSkills.setText(userObject.getSkills());
                    tvOrganization.setText(userObject.getOrganization());
                    tvAddress.setText(userObject.getCity());
                    tvExp.setText("Exp: " + userObject.getExp_value());
                    tvSalary.setText("Salary : " + userObject.getSalary());

                    String create = userObject.getCreatedAt();

                    String dtStart = create;
                    // createdAt is expected as year-month-day hours:minutes:seconds. A parsed
                    // value is shown as relative time, and a value that fails to parse is shown as
                    // the raw server string.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date1 = format.parse(dtStart);
                        date.setText(new TimeAgo().locale(getActivity()).getTimeAgo(date1));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        date.setText(create);
                    }

                    view.setOnClickListener(getItemClickListener(userObject, position));
                    // The more icon opens the same details screen as a row tap, but without the
                    // connectivity check that getItemClickListener makes.
                    view_more_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), JobsDetailsActivity.class);
                            intent.putExtra("data", new Gson().toJson(userObject));
                            intent.putExtra("statusFrom","jobsFragment");
                            startActivityForResult(intent, ITEM_CLICK);
                            itemClicked = position;
                        }
                    });

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.show_SharePopup_jobs(imageView, userObject, userObject.getJob_id(), getActivity());
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return view;
            }
        });
    }

    /**
     * returns onClick listeners for item
     */
    private View.OnClickListener getItemClickListener(final Jobs userObject, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the tap only shows a snackbar and nothing is opened.
                if (!Utility.isConnectingToInternet(getActivity())) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(getActivity(), JobsDetailsActivity.class);
                    intent.putExtra("statusFrom","jobsFragment");
                    intent.putExtra("data", new Gson().toJson(userObject));
                    // The job goes to JobsDetailsActivity as Gson JSON under "data", with
                    // statusFrom naming this fragment as the caller.
                    startActivityForResult(intent, ITEM_CLICK);
                    itemClicked = position;
                }
            }
        };
    }


    /**
     * Loads the first page. When offline it hides the list and shows the no-internet message. When
     * online it resets pagination to 0 and empties the list and adapter at once, so stale rows
     * vanish while loading. It then sends the request tagged API.JOBS. flag_loading is left
     * unchanged here, and any exception is caught and printed.
     */
    public void fetchJobs() {
        try {
            if (!Utility.isConnectingToInternet(getActivity())) {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                textView.setText(getResources().getString(R.string.app_no_internet_error));
                listView.setVisibility(View.GONE);

            } else {
                listView.setVisibility(View.VISIBLE);

                pagination = 0;
                llLoading.setVisibility(View.VISIBLE);
                llNotFound.setVisibility(View.GONE);
                displayUserObjects.clear();
                adapter.notifyDataSetChanged();

                String mUrl = API.JOBS + "?userid=" +SharedPreferencesMethod.getUserId(getActivity()) + "&offset=" + pagination;
                Log.e("SKILL_DEV $$$$$", ""+mUrl);
                API.sendRequestToServerGET_FRAGMENT(getActivity(), JobsFragment.this, mUrl, API.JOBS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles server replies: outerWorkCode 0 is a first-page reply, 1 is a next-page reply, and
     * other codes are ignored. Both paths require RP_MESSAGE to equal ALL_OKAY ignoring case,
     * treat an errors key as no data, and parse the jobs array only when success is present. A
     * JSONException, for example a job missing one of the fields read below, stops the loop;
     * entries added before it stay in the list.
     */
    public void getResponse(JSONObject object, int outerWorkCode) {

        if (outerWorkCode == 0) {
            llLoading.setVisibility(View.GONE);
            Log.e("output", object.toString());
            try {
                String master_code = object.getString("RP_MESSAGE");

                if (master_code.equalsIgnoreCase("ALL_OKAY")) {
                    if (object.has("errors")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (object.has("success")) {
                        // A success reply without a jobs key counts as an empty array, which ends
                        // in the Nothing Found message.
                        JSONArray jsonArray = new JSONArray();
                        if (object.has("jobs")) {
                            jsonArray = object.getJSONArray("jobs");
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            Jobs userObject = new Jobs();
                            String status = null;
                            // An entry without a status leaves status null, and
                            // "1".equalsIgnoreCase(null) is false, so such a job is shown.
                            if (jsonObject.has("status")) {
                                userObject.setStatus(jsonObject.getString("status"));
                                status = jsonObject.getString("status");
                            }
                            // Entries without a nested jobs object are skipped and add no row.
                            if (jsonObject.has("jobs")) {
                                JSONObject jsonFeeds = jsonObject.getJSONObject("jobs");

                                System.out.println("Video Post Response  "+jsonFeeds.toString());

                                userObject.setTitle(jsonFeeds.getString("title"));
                                userObject.setIndustry(jsonFeeds.getString("industry"));
                                userObject.setSkills(jsonFeeds.getString("skills"));
                                userObject.setOrganization(jsonFeeds.getString("organization"));
                                userObject.setCity(jsonFeeds.getString("city"));
                                userObject.setSalary(jsonFeeds.getString("salary"));
                                userObject.setExp_value(jsonFeeds.getString("exp_value"));
                                userObject.setDescription(jsonFeeds.getString("description"));
                                userObject.setEducation(jsonFeeds.getString("education"));
                                userObject.setJob_type(jsonFeeds.getString("job_type"));
                                userObject.setJob_id(jsonFeeds.getString("job_id"));
                                userObject.setUserId(jsonFeeds.getString("userId"));

                                String createdAt = jsonFeeds.getString("createdAt");
                                userObject.setCreatedAt(createdAt);

                                // Jobs whose status is 1 are parsed but never added, so they stay
                                // hidden; for example, of three entries with statuses 0, 1 and
                                // none, two rows appear.
                                if("1".equalsIgnoreCase(status)){
                                    adapter.notifyDataSetChanged();
                                }else{
                                    displayUserObjects.add(userObject);
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }

                        // The check uses the raw array length, so a page whose entries were all
                        // hidden by status shows an empty list without this message.
                        if(jsonArray.length() == 0) {
                            showErrorUI("Nothing Found");
                        }


                    } else {
                        showErrorUI(getString(R.string.something_wrong));
                    }
                } else {
                    showErrorUI(getString(R.string.something_wrong));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorUI(getString(R.string.something_wrong));
            }
        } else if (outerWorkCode == 1) { // onLoadmore
            llLoading.setVisibility(View.GONE);
            // The footer is removed and flag_loading cleared before parsing, so the next scroll to
            // the bottom can ask for another page unless an end condition below sets the flag
            // again.
            flag_loading = false;
            listView.removeFooterView(footerView);
            Log.e("output", object.toString());
            try {

                String master_code = object.getString("RP_MESSAGE");

                if (master_code.equalsIgnoreCase("ALL_OKAY")) {
                    if (object.has("errors")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (object.has("success")) {
                        JSONArray jsonArray = new JSONArray();
                        if (object.has("jobs")) {
                            jsonArray = object.getJSONArray("jobs");
                        }
                        ArrayList<Jobs> videoObjects = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            Jobs userObject = new Jobs();
                            String status = null;
                            if (jsonObject.has("status")) {
                                userObject.setStatus(jsonObject.getString("status"));
                                status = jsonObject.getString("status");
                            }
                            if (jsonObject.has("jobs")) {
                                JSONObject jsonFeeds = jsonObject.getJSONObject("jobs");

                                userObject.setTitle(jsonFeeds.getString("title"));
                                userObject.setIndustry(jsonFeeds.getString("industry"));
                                userObject.setSkills(jsonFeeds.getString("skills"));
                                userObject.setOrganization(jsonFeeds.getString("organization"));
                                userObject.setCity(jsonFeeds.getString("city"));
                                userObject.setExp_value(jsonFeeds.getString("exp_value"));
                                userObject.setDescription(jsonFeeds.getString("description"));
                                userObject.setEducation(jsonFeeds.getString("education"));
                                userObject.setJob_type(jsonFeeds.getString("job_type"));
                                userObject.setJob_id(jsonFeeds.getString("job_id"));
                                userObject.setUserId(jsonFeeds.getString("userId"));
                                userObject.setSalary(jsonFeeds.getString("salary"));
                                String createdAt = jsonFeeds.getString("createdAt");
                                userObject.setCreatedAt(createdAt);

                                if("1".equalsIgnoreCase(status)){
                                    adapter.notifyDataSetChanged();
                                }else{
                                    displayUserObjects.add(userObject);
                                    adapter.notifyDataSetChanged();
                                }

                            }else{
                                // An entry without a nested jobs object counts as the end of the
                                // data: the flag stays set and later scrolls load nothing more.
                                flag_loading = true;
                            }
                        }

                        if (jsonArray.length() == 0) {
                            // An empty page marks the end of the data in the same way.
                            flag_loading = true;
                        }
                    } else {
                        // Other reply shapes show the message and also stop further scroll loads.
                        showErrorUI("Nothing Found");
                        flag_loading = true;
                    }
                } else {
                    showErrorUI("Nothing Found");
                    flag_loading = true;
                }
            } catch (JSONException e) {
                // Unless an entry already set flag_loading in this reply, the flag is still false
                // here, so the next scroll to the bottom sends another request.
                e.printStackTrace();
                showErrorUI(getString(R.string.something_wrong));
            }
        }

    }

    /**
     * Shows the not-found panel with the given text. The list itself is not hidden, so rows
     * already loaded stay on screen.
     */
    private void showErrorUI(String mess) {
        llNotFound.setVisibility(View.VISIBLE);
        textView.setText(mess);
    }

}
