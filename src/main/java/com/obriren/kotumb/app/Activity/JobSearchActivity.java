/*
 * Runs a job search screen: each change to the query text resets paging and sends a GET for the
 * first page, and scrolling to the bottom of the list requests the next page at a larger offset.
 * Replies reach getResponse, which drops any whose URL differs from the latest request and fills
 * the shared displayUserObjects list that the adapter from getAdapter renders. A request id of 0
 * replaces the list; 1 appends to it. Each row opens JobsDetailsActivity with the job serialised
 * as JSON, choosing the screen mode by whether the job's status is "1".
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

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

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobSearchActivity extends AppCompatActivity {

    public static final String JOBS = "jobs";
    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    @BindView(R.id.searchview)
    SearchView searchview;
    @BindView(R.id.rvUserList)
    ListView rvUserList;
    Activity context;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.no_data)
    TextView no_data;
    /**
     * Offset of the next page request; it grows by 70 per scroll load and is reset to 0 on every
     * query change, so after two loads the offset is 140.
     */
    int pagination=0;
    /**
     * Backing list shared by the adapter and getResponse; the adapter reads rows from it by
     * position, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<Jobs> displayUserObjects = new ArrayList<>();
    private MyListAdapter adapter;
    private View footerView;
    /**
     * True while a page request is pending or after an empty page, which blocks onScroll from
     * sending more; only a reply with request id 1 or a query change clears it.
     */
    private boolean flag_loading;
    private boolean logged;
    /**
     * Static, so the last query is shared by every instance of this activity; the scroll listener
     * reads it to build page URLs.
     */
    private static String newText="";
    /**
     * URL of the latest search or page request. A reply sent for any other URL belongs to an
     * older query and is ignored.
     */
    private String searchUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_search);
        ButterKnife.bind(this);
        init();
        initToolbar();
        searchViewSetUp();
        // Page loader called from onScroll; the listener arguments are unused and the return value
        // is ignored.
        setOnLoadMoreListener(rvUserList, new OnGetViewListener() {
            @Override
            public View onGetView(int row, View view, ViewGroup viewGroup) {
                LayoutInflater inflater=getLayoutInflater();
                footerView=inflater.inflate(R.layout.item_loading,viewGroup,false);
                // Offset is raised before the request is built, so the first scroll load asks for
                // offset 70 while the first page used 0.
                pagination=pagination+70;
                Activity activity = JobSearchActivity.this;
                SharedPreferencesMethod.getUserId(activity);
                try {
                    // With an empty query, substring throws, the catch below swallows it and no
                    // request is sent; pagination has already grown and flag_loading stays true
                    // until the query text changes.
                    String firstChar = newText.substring(0, 1);
                    if (firstChar.equalsIgnoreCase("#")) {
                        // A leading "#" is stripped before encoding, so "#java" is sent as keyword
                        // "java".
                        String keyword = newText.startsWith("#") ? newText.substring(1) : newText;
                        String url = API.JOBS + "?userid=" + SharedPreferencesMethod.getUserId(JobSearchActivity.this) + "&offset=" + pagination + "/&keyword=" + URLEncoder.encode(keyword, "UTF-8");
                        System.out.println("Skill Url#  " + url);
                        Log.e("##Skill Url#", "" + url);
                        searchUrl = url;
                        // The tag differs from the first-page request by the trailing "1".
                        API.sendRequestToServerGET(activity, url, API.JOBS + "1");
                    } else {
                        String url = API.JOBS + "?userid=" + SharedPreferencesMethod.getUserId(JobSearchActivity.this) + "&offset=" + pagination + "/&keyword=" + URLEncoder.encode(newText, "UTF-8");
                        System.out.println("Skill Url  " + url);
                        Log.e("##Skill Url#", "" + url);
                        searchUrl = url;
                        API.sendRequestToServerGET(activity, url, API.JOBS + "1");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Calls listener at most once per pending load: the flag is set here and cleared only by the
     * page reply or a new query.
     */
    private void setOnLoadMoreListener(ListView rvUserList, final OnGetViewListener listener) {
        rvUserList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, e.g. first visible 60 + 10 visible == 70
                // total; an empty list never triggers it.
                if((firstVisibleItem+visibleItemCount)==totalItemCount && totalItemCount!=0)
                {
                    if(flag_loading == false)
                    {
                        flag_loading = true;
                        listener.onGetView(0, null, null);
                    }
                }
            }
        });
    }


    private void initToolbar() {
        setSupportActionBar(mToolbar);
        // Fails fast if the layout's toolbar did not yield an action bar; the title is blanked so
        // only the search view shows.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

    }

    private void init() {
        context = this;
    }

    private void searchViewSetUp() {

        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            // The listener parameter shadows the static field, which is why the assignment below
            // names the class.
            @Override
            public boolean onQueryTextChange(String newText) {
                //Reset Data Loading
                flag_loading = false;
                pagination = 0;
                // Sets a fresh adapter over the shared list before it is cleared, so the old
                // results vanish as soon as the text changes.
                rvUserList.setAdapter(getAdapter());
                JobSearchActivity.newText = newText;
                // Clearing the text only resets paging and the adapter; no request is sent and the
                // current list contents are kept.
                if (!newText.isEmpty()) {
                    try {
                        // Same "#" handling as the page loader; only the "#" branch also toggles
                        // the loading views inside the try, and both branches reach the same steps
                        // after the catch.
                        String firstChar = newText.substring(0, 1);
                        String keyword = newText.startsWith("#") ? newText.substring(1) : newText;
                        System.out.println("Search Text 2   " +newText);
                        if (firstChar.equalsIgnoreCase("#")) {
                            String uri = API.JOBS + "?userid=" + SharedPreferencesMethod.getUserId(JobSearchActivity.this)+"&offset="+pagination + "/&keyword=" + URLEncoder.encode(keyword, "UTF-8");
                            searchUrl = uri;
                            Log.e("search@@@@", "" +uri);
                            API.sendRequestToServerGET(context, uri, API.JOBS);
                            System.out.println("Skill Url2#   " +uri);
                            no_data.setVisibility(View.GONE);
                            llLoading.setVisibility(View.VISIBLE);
                            displayUserObjects.clear();
                        } else {
                            String uri = API.JOBS + "?userid=" + SharedPreferencesMethod.getUserId(JobSearchActivity.this)+"&offset="+pagination + "/&keyword=" + URLEncoder.encode(newText, "UTF-8");
                            searchUrl = uri;
                            Log.e("search@@@@", "" +uri);
                            API.sendRequestToServerGET(context, uri, API.JOBS);
                            System.out.println("Skill Url2   " +uri);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The shared list is emptied so results for the new query do not mix with the
                    // old ones; replies to older queries are ignored in getResponse.
                    no_data.setVisibility(View.GONE);
                    llLoading.setVisibility(View.VISIBLE);
                    displayUserObjects.clear();
                }
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    /**
     * Handles replies for both the first page and later pages; any JSON error is caught and
     * printed, leaving the list as far as it was filled.
     */
    public void getResponse(JSONObject response, int requestId) {
        try {
            Log.e("response",""+response.toString());
            // The match is on the full URL string including the offset, so once a later scroll
            // moves searchUrl from offset 70 to 140, a late reply for 70 is dropped.
            if (!response.getString("RP_URL").equals(searchUrl)) return;
            // First-page reply: results are added to the list that the query change has already
            // cleared.
            if (requestId == 0) {
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {

                    if (response.has("errors")) {

                        Snackbar.make(rvUserList, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();

                    } else if (response.has("success")) {


                        // A reply without the jobs array is treated as an empty page, which shows
                        // the no-data text.
                        JSONArray userList = new JSONArray();
                        if (response.has(JOBS)) userList = response.getJSONArray(JOBS);
                        for (int i = 0; i < userList.length(); i++) {
                            JSONObject jsonObject = userList.getJSONObject(i);
                            Jobs jobs =new Jobs();
                            String status = null;

                            if (jsonObject.has("status")){
                                status = (String) jsonObject.getString("status");
                            }

                            // Only for status "1" are the application details copied from
                            // app_status; other entries keep just their status if it is present.
                            if ("1".equalsIgnoreCase(status)) {
                                //Status 1 data getting
                                if (jsonObject.has("app_status")) {
                                    JSONObject appStatus = jsonObject.getJSONObject("app_status");

                                    jobs.setApp_satus(appStatus.getString("app_satus"));
                                    jobs.setRemark(appStatus.getString("remark"));
                                    jobs.setInt_place(appStatus.getString("int_place"));
                                    jobs.setInt_time(appStatus.getString("int_time"));
                                    jobs.setInt_date(appStatus.getString("int_date"));
                                    jobs.setIsInvited(appStatus.getString("isInvited"));
                                    jobs.setApp_response(appStatus.getString("app_response"));
                                    jobs.setStatus(jsonObject.getString("status"));
                                }

                            } else {

                                if (jsonObject.has("status")) {

                                    jobs.setStatus(jsonObject.getString("status"));

                                }
                            }

                            // Entries without a jobs object are skipped entirely and never added
                            // to the list.
                            if (jsonObject.has("jobs")) {
                                JSONObject jobJson = jsonObject.getJSONObject("jobs");
                                System.out.println("Video Post Response  " +jobJson.toString());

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
                                llLoading.setVisibility(View.GONE);
                                // A new adapter is built and set for each added entry, so the list
                                // redraws from the top on every item of the first page.
                                adapter = getAdapter();
                                rvUserList.setAdapter(adapter);
                                if(displayUserObjects.size() == 0){
                                    no_data.setVisibility(View.VISIBLE);
                                }
                            }


                        }
                        // Runs after the loop so an empty or skipped-only result also hides the
                        // spinner and shows the no-data text.
                        llLoading.setVisibility(View.GONE);
                        if(displayUserObjects.size() == 0){
                            no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Snackbar.make(rvUserList, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                    }

                }
            }

            // Page reply: the loading flag is cleared first so that later scrolls can request
            // again, unless the page below turns out empty.
            if (requestId == 1){
                flag_loading = false;
                rvUserList.removeFooterView(footerView);
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {

                    if (response.has("errors")) {

                        Snackbar.make(rvUserList, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();

                    } else if (response.has("success")) {


                        JSONArray userList = new JSONArray();
                        if (response.has(JOBS)) userList = response.getJSONArray(JOBS);
                        for (int i = 0; i < userList.length(); i++) {
                            JSONObject jsonObject = userList.getJSONObject(i);
                            Jobs jobs =new Jobs();
                            // Unlike the first page, paged entries never read app_status; only
                            // status and the job fields are copied.
                            String status = null;

                            if (jsonObject.has("status")) {
                                jobs.setStatus(jsonObject.getString("status"));
                                status = (String) jsonObject.getString("status");

                            }
                            if (jsonObject.has("jobs")) {
                                JSONObject jobJson = jsonObject.getJSONObject("jobs");
                                System.out.println("Video Post Response  " +jobJson.toString());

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
                                llLoading.setVisibility(View.GONE);
                                // Appends reuse the existing adapter from the first page and only
                                // notify it, keeping the scroll position.
                                adapter.notifyDataSetChanged();
                                if(displayUserObjects.size() == 0){
                                    flag_loading= true;
                                }
                            }


                        }
                        // An empty page sets the flag again, so scrolling stops sending requests
                        // until the next query change resets it.
                        if (userList.length() == 0) {
                            flag_loading = true;
                        }
                    } else {
                        Snackbar.make(rvUserList, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new adapter over the same shared list; the callback inflates a fresh row
     * every time and binds the job at position row.
     */
    private MyListAdapter getAdapter() {
        return new MyListAdapter(displayUserObjects, new OnGetViewListener() {
            @Override
            public View onGetView(int row, View oldView, ViewGroup viewGroup) {

                View v = getLayoutInflater().inflate(R.layout.jobs_item, viewGroup, false);
                TextView tvJobProfileName = (TextView) v.findViewById(R.id.tvJobProfileName);
                TextView tvCompanyName = (TextView) v.findViewById(R.id.tvCompanyName);
                TextView tvOrganization = (TextView) v.findViewById(R.id.tvOrganization);
                TextView tvAddress = (TextView) v.findViewById(R.id.tvAddress);
                TextView tvSkills = (TextView) v.findViewById(R.id.tvSkills);
                TextView tvSalary = (TextView) v.findViewById(R.id.tvSalary);
                TextView tvExp = (TextView) v.findViewById(R.id.tvExp);
                final ImageView share_btn = (ImageView) v.findViewById(R.id.share_option);
                final ImageView viewMore = (ImageView) v.findViewById(R.id.view_more_image);
                final TextView tvDate = (TextView) v.findViewById(R.id.date);

                try {
                    // An out-of-range row throws here and is caught below, returning the inflated
                    // row with no text.
                    final Jobs userObject = displayUserObjects.get(row);
                    tvJobProfileName.setText(userObject.getTitle());
                    tvCompanyName.setText(userObject.getIndustry());
                    tvSkills.setText(userObject.getSkills());
                    tvOrganization.setText(userObject.getOrganization());
                    tvAddress.setText(userObject.getCity());
                    tvExp.setText("Exp: " + userObject.getExp_value());
                    tvSalary.setText("Salary : " + userObject.getSalary());
                    String created_At = userObject.getCreatedAt();
                    String dt =created_At;
                    // createdAt is expected as "yyyy-MM-dd HH:mm:ss". If parsing fails, the raw
                    // string is shown instead of the relative time.
                    SimpleDateFormat formt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = formt.parse(dt);
                        tvDate.setText(new TimeAgo().locale(JobSearchActivity.this).getTimeAgo(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        tvDate.setText(created_At);
                    }

                    v.setOnClickListener(getItemClickListener(userObject, row));
                    viewMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status "1" opens the details screen in applied mode, any other value
                            // or null in the plain jobs mode; the row click below makes the same
                            // choice.
                            if ("1".equalsIgnoreCase(userObject.getStatus())) {
                                Intent myIntent = new Intent(JobSearchActivity.this, JobsDetailsActivity.class);
                                myIntent.putExtra("statusFrom", "AppliedjobsFragment");
                                Gson gson = new Gson();
                                String myJson = gson.toJson(userObject);
                                myIntent.putExtra("data", myJson);
                                startActivity(myIntent);
                            } else {
                                Intent myIntent = new Intent(JobSearchActivity.this, JobsDetailsActivity.class);
                                myIntent.putExtra("statusFrom", "jobsFragment");
                                Gson gson = new Gson();
                                String myJson = gson.toJson(userObject);
                                myIntent.putExtra("data", myJson);
                                startActivity(myIntent);
                            }
                        }
                    });

                    share_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.show_SharePopup_jobs(share_btn, userObject, userObject.getJob_id(), JobSearchActivity.this);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return v;
            }
        });
    }

    /**
     * Unlike the view-more button, the row click first checks connectivity and shows a snackbar
     * instead of opening details when offline.
     */
    private View.OnClickListener getItemClickListener(final Jobs userObject, final int i) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasInternet = Utility.isConnectingToInternet(JobSearchActivity.this);
                if (!hasInternet) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();

                } else {
                    if ("1".equalsIgnoreCase(userObject.getStatus())) {
                        Intent myIntent = new Intent(JobSearchActivity.this, JobsDetailsActivity.class);
                        myIntent.putExtra("statusFrom", "AppliedjobsFragment");
                        Gson gson = new Gson();
                        String myJson = gson.toJson(userObject);
                        myIntent.putExtra("data", myJson);
                        startActivity(myIntent);
                    } else {
                        Intent myIntent = new Intent(JobSearchActivity.this, JobsDetailsActivity.class);
                        myIntent.putExtra("statusFrom", "jobsFragment");
                        Gson gson = new Gson();
                        String myJson = gson.toJson(userObject);
                        myIntent.putExtra("data", myJson);
                        startActivity(myIntent);
                    }
                }
            }
        };
    }
}
