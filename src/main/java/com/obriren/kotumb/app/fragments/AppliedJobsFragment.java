/*
 * Shows the current user's applied jobs as a paged list with pull-to-refresh. Each onResume finds
 * the swipe layout again, builds a new list adapter over displayUserObjects and calls fetchJobs,
 * which clears the list and requests offset 0. Scrolling to the end requests more pages through
 * the load-more listener. Replies arrive in getResponse: one branch fills the list from scratch,
 * and the other appends a page and removes the loading footer. flag_loading is shared by the
 * scroll listener, the refresh handler and the pagination branch, so only one page request is
 * pending at a time and paging stops once the server returns nothing more.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class AppliedJobsFragment extends Fragment {

    /**
     * Key of the jobs array in a reply.
     */
    public static final String JOBS = "jobs";

    /**
     * Request code used when JobsDetailsActivity is opened from a row or from its button.
     */
    private static final  int ITEM_CLICK=45;

    Activity activity;
    private ListView listView;
    private View footerView;
    /**
     * True while a page request is pending, or after paging has reached the end. The scroll
     * listener only fires while it is false, and a swipe refresh sets it back to false.
     */
    private boolean flag_loading;
    private SwipeRefreshLayout swipeLayout;
    private MyListAdapter adapter;
    private MenuItem searchItem;
    RelativeLayout relativeLayout;
    /**
     * Progress view shown during the first-page load and hidden by both branches of getResponse.
     */
    private View llLoading;
    /**
     * Message line inside llNotFound, set by showErrorUI and by the offline paths.
     */
    private TextView textView;
    private View llNotFound;

    @BindView(R.id.tvInviteCount)
    TextView tvInviteCount;


    private View rootView;
    /**
     * Offset sent to the server. It is 0 for the first page and goes up by 70 on each load-more,
     * for example 70, then 140, then 210.
     */
    private int pagination;

    /**
     * Rows behind MyListAdapter: fetchJobs clears it, getResponse appends to it, and the row
     * renderer reads from it by position.
     */
    private ArrayList<Jobs> displayUserObjects = new ArrayList<>();
    /**
     * Position of the last row opened in JobsDetailsActivity, or -1 if none has been opened yet.
     */
    private int itemClicked = -1;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the loading and empty-state views are found here; the list and the swipe layout are
        // found in onResume.
        rootView = inflater.inflate(R.layout.fragment_applied_jobs, container, false);
        llLoading = rootView.findViewById(R.id.progress_circular);

        llNotFound = rootView.findViewById(R.id.llNotFound);
        textView = rootView.findViewById(R.id.tv);
        setHasOptionsMenu(true);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // findViews and setupListView must run before fetchJobs, because fetchJobs uses listView
        // and adapter. A new adapter is built on every resume.
        findViews();
        setupListView();

        fetchJobs();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void findViews() {
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipelayout);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh turns paging back on and hides the swipe spinner straight away,
                // leaving llLoading to show progress while fetchJobs reloads from offset 0.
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


        // The OnGetViewListener is used here as a plain callback: it is called with 0, null, null,
        // and its return value is ignored.
        setOnLoadMoreListener(listView, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                // When offline, the list is hidden behind the not-found panel. flag_loading stays
                // true, so paging stays off until a swipe refresh.
                if (!(Utility.isConnectingToInternet(getActivity()))) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    llLoading.setVisibility(View.GONE);
                    llNotFound.setVisibility(View.VISIBLE);
                    textView.setText(getResources().getString(R.string.app_no_internet_error));
                    listView.setVisibility(View.GONE);
                } else {

                    try {
                        listView.setVisibility(View.VISIBLE);
                        footerView = (View) inflater.inflate(
                                R.layout.item_loading, parent, false);


                        // The footer adds a loading row at the end of the list; the pagination
                        // branch of getResponse removes it again.
                        listView.addFooterView(footerView);
                        pagination = pagination + 70;

                        String final_api_url = API.JOBS_APPLIED + "?userid=" + SharedPreferencesMethod.getUserId(getActivity()) + "&offset=" + pagination;

                        Log.e("@@@@url@@@", "" + final_api_url);
                        // Unlike the first-page request, this request's tag is JOBS_APPLIED
                        // followed by "1".
                        API.sendRequestToServerGET_FRAGMENT(getActivity(), AppliedJobsFragment.this, final_api_url, API.JOBS_APPLIED + "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        });
    }

    /**
     * Calls the listener when the last item is visible and the list is not empty; for example,
     * first visible 5 plus 10 visible equals 15 total. flag_loading is set first, so later scroll
     * events ignore the end of the list until a reply clears the flag.
     */
    private void setOnLoadMoreListener(final ListView listView, final OnGetViewListener listener) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {


            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0) {
                    if (!flag_loading) {
                        flag_loading = true;
                        listener.onGetView(0, null, null);
                    }
                }
                if (listView == null || listView.getChildCount() == 0)
                    return;
                listView.getChildAt(0).getTop();
            }


            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });


    }

    /**
     * Each row is inflated fresh from applied_jobs_item, ignoring convertView, and filled from
     * displayUserObjects at that position. Any exception while filling it is logged, and the
     * partly filled row is still returned.
     */
    private MyListAdapter getAdapter() {
        return new MyListAdapter(displayUserObjects,

                new OnGetViewListener() {


                    @Override
                    public View onGetView(final int position, View convertView, ViewGroup parent) {

                        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
                        convertView = layoutInflaterAndroid.inflate(R.layout.applied_jobs_item, parent, false);
                        TextView tvJobProfileName = convertView.findViewById(R.id.tvJobProfileName);
                        TextView tvCompanyName = convertView.findViewById(R.id.tvCompanyName);
                        TextView tvOrganization = convertView.findViewById(R.id.tvOrganization);
                        TextView tvAddress = convertView.findViewById(R.id.tvAddress);
                        TextView tvSkills = convertView.findViewById(R.id.tvSkills);
                        TextView tvSalary = convertView.findViewById(R.id.tvSalary);
                        TextView tvExp = convertView.findViewById(R.id.tvExp);
                        TextView tvDate = convertView.findViewById(R.id.date);
                        Button view_more_btn = convertView.findViewById(R.id.view_more_btn);
                        ImageView share_btn = convertView.findViewById(R.id.share_option);

                        try {

                            Jobs userObject = displayUserObjects.get(position);

                            tvJobProfileName.setText(userObject.getTitle());
                            tvCompanyName.setText(userObject.getIndustry());
                            tvSkills.setText(userObject.getSkills());
                            tvOrganization.setText(userObject.getOrganization());
                            tvAddress.setText(userObject.getCity());
                            tvExp.setText("Exp: " + userObject.getExp_value());
                            tvSalary.setText("Salary : " + userObject.getSalary());



                            String oldTime = userObject.getCreatedAt();
                            // createdAt is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown
                            // as a relative time; text that does not match the pattern is shown
                            // exactly as received.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String newFormat = "";
                            try {
                                Date timedate = format.parse(oldTime);
                                newFormat = new TimeAgo().locale(getActivity()).getTimeAgo(timedate);

                                tvDate.setText(newFormat);

                            } catch (ParseException e) {
                                e.printStackTrace();
                                tvDate.setText(oldTime);
                            }


                            // Status "1" shows the application state from app_status. org.json's
                            // getString turns a JSON null into the text "null", which is shown as
                            // "Applied". Any other status shows "View More".
                            if (userObject.getStatus().equalsIgnoreCase("1")) {
                                if (userObject.getApp_satus().equalsIgnoreCase("null")) {
                                    view_more_btn.setText("Applied");
                                } else {
                                    view_more_btn.setText(userObject.getApp_satus());
                                }


                            } else {
                                view_more_btn.setText("View More");
                            }

                            // Tapping the row checks for a connection first; the button below
                            // opens the same screen without that check.
                            convertView.setOnClickListener(getItemClickListener(userObject, position));
                            view_more_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), JobsDetailsActivity.class);
                                    intent.putExtra("statusFrom","AppliedjobsFragment");
                                    // The job is sent to the details screen as Gson JSON under the
                                    // key data, and statusFrom names this list as the source.
                                    intent.putExtra("data", new Gson().toJson(userObject));
                                    startActivityForResult(intent, ITEM_CLICK);
                                    itemClicked = position;
                                }
                            });

                            // The share icon opens a share popup, anchored on the icon itself, for
                            // this job and its job id.
                            share_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //showPopup
                                    Utils.show_SharePopup_jobs(share_btn,userObject,userObject.getJob_id(), getActivity());
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return convertView;
                    }
                });

    }

    /**
     * Holds on to the row's job and position; when offline, a tap only shows a Snackbar.
     */
    private View.OnClickListener getItemClickListener(final Jobs userObject, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(Utility.isConnectingToInternet(getActivity()))) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                }

                else {

                    Intent intent = new Intent(getActivity(), JobsDetailsActivity.class);
                    intent.putExtra("statusFrom","AppliedjobsFragment");
                    intent.putExtra("data", new Gson().toJson(userObject));
                    startActivityForResult(intent, ITEM_CLICK);
                    itemClicked = position;
                }
            }
        };

    }











    /**
     * Starts over from offset 0. It clears the rows and updates the adapter before sending the
     * request, so old rows disappear at once, shows llLoading and hides the not-found panel. When
     * offline, it hides the list and shows the no-internet text instead. Any exception is only
     * logged.
     */
    public void fetchJobs() {
        try {
            if (!(Utility.isConnectingToInternet(getActivity()))) {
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


                final String final_api_url = API.JOBS_APPLIED + "?userid=" + SharedPreferencesMethod.getUserId(getActivity()) + "&offset=" + pagination;

                Log.e("SKILL_DEV $$$$$", "" + final_api_url);
                API.sendRequestToServerGET_FRAGMENT(getActivity(), this, final_api_url, API.JOBS_APPLIED);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives replies; i chooses the branch: 0 fills the list from scratch, 1 appends a page, and
     * any other value does nothing.
     */
    public void getResponse(JSONObject output, int i) {
        if (i == 0) {
            llLoading.setVisibility(View.GONE);
            Log.e("output", output.toString());

            try {
                if (output.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {

                    // A reply with errors only shows the not-found panel and keeps whatever
                    // message text it already had.
                    if (output.has("errors")) {
                        llNotFound.setVisibility(View.VISIBLE);

                    } else if (output.has("success")) {



                        JSONArray jobsArray = new JSONArray();

                        // A missing jobs array counts as empty, which ends in "Nothing Found".
                        if (output.has(JOBS)) {
                            jobsArray = output.getJSONArray(JOBS);
                        }
                        for (int j = 0; j < jobsArray.length(); j++) {
                            JSONObject jobsObject = jobsArray.getJSONObject(j);
                            Jobs jobs = new Jobs();

                            // app_status details are read only when the status is "1".
                            String status=null;
                            if (jobsObject.has("status")) {
                                jobs.setStatus(jobsObject.getString("status"));
                                status = jobsObject.getString("status");
                            }
                            if(status!=null) {
                                if (status.equalsIgnoreCase("1")) {
                                    if (jobsObject.has("app_status")) {
                                        JSONObject app_status = jobsObject.getJSONObject("app_status");
                                        // Each app_status field is read with getString, so a
                                        // missing field throws JSONException. That shows the
                                        // something-wrong message for the rest of the reply, but
                                        // jobs already added stay in the list.
                                        jobs.setApp_satus(app_status.getString("app_satus"));
                                        jobs.setRemark(app_status.getString("remark"));
                                        jobs.setInt_place(app_status.getString("int_place"));
                                        jobs.setInt_time(app_status.getString("int_time"));
                                        jobs.setInt_date(app_status.getString("int_date"));
                                        jobs.setIsInvited(app_status.getString("isInvited"));
                                        jobs.setApp_response(app_status.getString("app_response"));

                                    }

                                }
                            }

                            // Entries without a jobs object are skipped, though they still count
                            // toward the length check below.
                            if (jobsObject.has("jobs")) {
                                JSONObject jobJson = jobsObject.getJSONObject("jobs");
                                System.out.println("Video Post Response  " + jobJson.toString());

                                jobs.setTitle(jobJson.getString("title"));
                                jobs.setIndustry(jobJson.getString("industry"));
                                jobs.setSkills(jobJson.getString("skills"));
                                jobs.setOrganization(jobJson.getString("organization"));
                                jobs.setCity(jobJson.getString("city"));
                                jobs.setSalary(jobJson.getString("salary"));
                                jobs.setExp_value(jobJson.getString("exp_value"));

                                jobs.setDescription(jobJson.getString("description"));
                                jobs.setEducation(jobJson.getString("education"));
                                jobs.setJob_type(jobJson.getString("job_type"));
                                jobs.setJob_id(jobJson.getString("job_id"));
                                jobs.setUserId(jobJson.getString("userId"));
                                jobs.setCreatedAt(jobJson.getString("createdAt"));


                                displayUserObjects.add(jobs);
                                // The adapter is told after each added job, so rows appear as they
                                // are parsed.
                                adapter.notifyDataSetChanged();
                            }

                        }

                        if (jobsArray.length() == 0) {
                            showErrorUI("Nothing Found");
                        }
                    } else {
                        showErrorUI(getString(R.string.something_wrong));
                    }
                } else {
                    // Any RP_MESSAGE other than ALL_OKAY shows the something-wrong text, and so
                    // does an ALL_OKAY reply without errors or success.
                    showErrorUI(getString(R.string.something_wrong));
                }

            } catch (JSONException e2) {
                e2.printStackTrace();
                showErrorUI(getString(R.string.something_wrong));
            }


        }
        //case for pagination
        else if (i == 1) {
            // The flag is cleared and the footer removed before parsing, so the next scroll to the
            // end can request again unless a check below sets the flag back.
            llLoading.setVisibility(View.GONE);
            flag_loading = false;
            listView.removeFooterView(footerView);
            Log.e("output", output.toString());

            try {
                if (output.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {

                    if (output.has("errors")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (output.has("success")) {
                        JSONArray jobsArray = new JSONArray();

                        if (output.has(JOBS)) {
                            jobsArray = output.getJSONArray(JOBS);
                        }

                        ArrayList<Jobs> jobsList = new ArrayList<>();

                        for (int j = 0; j < jobsArray.length(); j++) {
                            JSONObject jobsObject = jobsArray.getJSONObject(j);

                            Jobs jobs = new Jobs();

                            String status=null;
                            if (jobsObject.has("status")) {
                                jobs.setStatus(jobsObject.getString("status"));
                                status = jobsObject.getString("status");
                            }
                            if(status!=null) {
                                if (status.equalsIgnoreCase("1")) {
                                    if (jobsObject.has("app_status")) {
                                        JSONObject app_status = jobsObject.getJSONObject("app_status");
                                        jobs.setApp_satus(app_status.getString("app_satus"));
                                        jobs.setRemark(app_status.getString("remark"));
                                        jobs.setInt_place(app_status.getString("int_place"));
                                        jobs.setInt_time(app_status.getString("int_time"));
                                        jobs.setInt_date(app_status.getString("int_date"));
                                        jobs.setIsInvited(app_status.getString("isInvited"));
                                        jobs.setApp_response(app_status.getString("app_response"));

                                    }

                                }
                            }

                            if (jobsObject.has("jobs")) {
                                JSONObject jobJson = jobsObject.getJSONObject("jobs");
                                jobs.setTitle(jobJson.getString("title"));
                                jobs.setIndustry(jobJson.getString("industry"));
                                jobs.setSkills(jobJson.getString("skills"));
                                jobs.setOrganization(jobJson.getString("organization"));
                                jobs.setCity(jobJson.getString("city"));
                                jobs.setExp_value(jobJson.getString("exp_value"));

                                jobs.setDescription(jobJson.getString("description"));
                                jobs.setEducation(jobJson.getString("education"));
                                jobs.setJob_type(jobJson.getString("job_type"));
                                jobs.setJob_id(jobJson.getString("job_id"));
                                jobs.setUserId(jobJson.getString("userId"));
                                jobs.setSalary(jobJson.getString("salary"));
                                jobs.setCreatedAt(jobJson.getString("createdAt"));


                                displayUserObjects.add(jobs);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An entry without a jobs object, like an empty array below, sets
                                // flag_loading so no further page is requested until a swipe
                                // refresh.
                                flag_loading = true;
                            }


                        }

                        if (jobsArray.length() == 0) {
                            flag_loading = true;
                        }
                    } else {
                        // A failed page shows "Nothing Found" over the list and ends paging.
                        showErrorUI("Nothing Found");
                        flag_loading = true;
                    }
                } else {
                    showErrorUI("Nothing Found");
                    flag_loading = true;
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
                // flag_loading stays cleared on this path, so scrolling to the end can send
                // another request.
                showErrorUI(getString(R.string.something_wrong));
            }

        }

    }



    /**
     * Shows the not-found panel with the given text; the list's visibility is left unchanged.
     */
    private void showErrorUI(String msg) {
        llNotFound.setVisibility(View.VISIBLE);
        textView.setText(msg);
    }


}
