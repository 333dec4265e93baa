/*
 * Shows the reported posts of one group, which arrives in the launching intent along with the user
 * and an optional type. onCreate binds the views, reads the extras, sets up the toolbar and sends
 * a GET for the first page. The server reply comes back through getResponse. With request 0 it
 * parses the list and builds a new adapter over it. With request 1 it appends a further page to
 * the same posts list and notifies the adapter. The loading and not-found panels are switched from
 * both the request path and the response path.
 */
package com.obriren.kotumb.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Adapter.ReportPostListRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.GroupMembers;
import com.obriren.kotumb.app.Model.ReportPost;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.View.ProgressBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportedPostActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;
    @BindView(R.id.container)
    CoordinatorLayout container;
    @BindView(R.id.rvPostList)
    RecyclerView rvPostList;
    @BindView(R.id.cvPost)
    CardView cvPost;

    /**
     * Set to this activity in init; it is used as the context for the connectivity check and for
     * the API calls.
     */
    Context context;
    public Group group;
    List<GroupMembers> members = new ArrayList<>();
    List<GroupMembers> member_requested = new ArrayList<>();
    List<GroupMembers> member_invited = new ArrayList<>();
    List<GroupMembers> member_blocked = new ArrayList<>();
    /**
     * Holds the reported posts on screen; it is replaced on a first-page response and grows on
     * each later page.
     */
    List<ReportPost> posts = new ArrayList<>();
    /**
     * Filled from img_base_url in a first-page response and passed on to the adapter.
     */
    String USER_IMAGE_BASE_URL = "";
    /**
     * Offset of the last page that was loaded; it starts at 0 and rises by 5 only when a later
     * page brings items.
     */
    int pagination = 0;
    private LinearLayoutManager linearLayoutManager = null;
    private BroadcastReceiver receiver;

    ProgressBar progressBar = null;
    User user;
    /**
     * Stays 0 unless the intent's type extra is 3; the value is passed on to the adapter.
     */
    int type = 0;


    ReportPostListRecyclerViewAdapter reportPostListRecyclerViewAdapter;
    /**
     * ButterKnife.bind must run before init because init reads cvPost. init must run before
     * getGroupInfo because the request needs context and group.
     */
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_reported_post);
        ButterKnife.bind(this);
        init();
        initToolbar();
        getGroupInfo();
        setClickListener();
    }
    /**
     * When offline, shows a snackbar, hides the loading panel, shows not-found and sends nothing.
     * Otherwise it requests the first page at path REPORTED_GROUP_POST/groupId/0.
     */
    private void getGroupInfo() {
        try {
            if(!Utility.isConnectingToInternet(context)) {
                Snackbar.make(rvPostList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                return;
            }
            // Resetting the offset to 0 makes later load-more requests count from the first page
            // again.
            pagination = 0;
            API.sendRequestToServerGET(context, API.REPORTED_GROUP_POST+"/"+group.groupId+"/"+pagination, API.REPORTED_GROUP_POST);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void init() {
        try {
            context = this;
            // A missing group extra leaves group null, and getGroupInfo then fails inside its own
            // try block.
            group = (Group) getIntent().getSerializableExtra("group");
            user = getIntent().getParcelableExtra("USER");
            // Without a type extra the card keeps its layout visibility. A value of 3 hides the
            // card and sets type to 3. Any other value shows the card and leaves type at 0.
            if(getIntent().hasExtra("type")){
                if(getIntent().getIntExtra("type",0) == 3){
                    cvPost.setVisibility(View.GONE);
                    type = 3;
                }else{
                    cvPost.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getGroupInfo, an offline check here leaves both panels as they are. When online it
     * shows the loading panel and hides not-found before sending the request.
     */
    private void getAllPost() {
        try {
            if(!Utility.isConnectingToInternet(context)) {
                Snackbar.make(rvPostList,getResources().getString(R.string.app_no_internet_error),Snackbar.LENGTH_SHORT).show();
                return;
            }
            llLoading.setVisibility(View.VISIBLE);
            llNotFound.setVisibility(View.GONE);
            getGroupInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Only ever shows the not-found panel when there are no posts; it never hides it.
     */
    public void hideLayout(){
        if(posts.size()<=0){
            llNotFound.setVisibility(View.VISIBLE);
        }
    }

    private void setClickListener() {

    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.reported_post_list_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * request 0 handles a first-page reply and request 1 handles a load-more reply. Any exception,
     * for example a missing RP_MESSAGE key, is printed and stops processing of the rest of the
     * reply.
     */
    public void getResponse(JSONObject response, int request) {
        Log.e("response",""+response);
        try {
           if(progressBar != null) {
                progressBar.dismiss();

            }

            if (request == 0) {
                llLoading.setVisibility(View.GONE);
                // A reply with an errors key counts as empty even when RP_MESSAGE is ALL_OKAY;
                // success is checked only when there is no errors key.
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("errors")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (response.has("success")) {
                        if (response.has("img_base_url")) {
                            USER_IMAGE_BASE_URL = response.getString("img_base_url");

                        }

                        Gson gson;
                        Type type;
                        if (response.has("post_reports")) {
                            gson = new Gson();
                            type = new TypeToken<List<ReportPost>>() {
                            }.getType();
                            posts = gson.fromJson(response.getString("post_reports"), type);
                            // A new layout manager and adapter are built on every first-page
                            // reply, so a reload replaces the whole list view.
                            linearLayoutManager = new LinearLayoutManager(this);
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rvPostList.setLayoutManager(linearLayoutManager);
                            // The adapter receives the posts list. Later changes to posts in
                            // onLoadMore and in the request 1 branch are followed by notify calls
                            // on this adapter.
                            reportPostListRecyclerViewAdapter = new ReportPostListRecyclerViewAdapter(rvPostList, this, posts,user);
                            reportPostListRecyclerViewAdapter.setUserImageBaseUrl(USER_IMAGE_BASE_URL);
                            reportPostListRecyclerViewAdapter.setType(this.type);
                            reportPostListRecyclerViewAdapter.setGroupImageBaseUrl(getIntent().getStringExtra("group_img_base_url"));
                            rvPostList.setAdapter(reportPostListRecyclerViewAdapter);

                            reportPostListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    Log.e("load more", "load moe");
                                    // Load-more runs only once at least 5 posts are present; with
                                    // 3 posts, for example, no request is sent.
                                    if (posts.size() >= 5) {
                                        // Adds a null entry at the end as a placeholder row,
                                        // queued on the RecyclerView's message queue. The request
                                        // 1 branch removes this last entry.
                                        rvPostList.post(new Runnable() {
                                            public void run() {
                                                posts.add(null);
                                                reportPostListRecyclerViewAdapter.notifyItemInserted(posts.size() - 1);
                                            }
                                        });

                                        // Asks for the offset pagination+5. With pagination 0 the
                                        // offset is 5; after that page arrives with items,
                                        // pagination becomes 5 and the next request asks for 10.
                                        API.sendRequestToServerGET(ReportedPostActivity.this, API.REPORTED_GROUP_POST + group.groupId + "/" + (pagination + 5), API.REPORTED_GROUP_POST_UPDATE);
                                    }
                                }
                            });

                            if (posts.size() <= 0) {
                                llNotFound.setVisibility(View.VISIBLE);
                            }
                        }else{
                            llNotFound.setVisibility(View.VISIBLE);
                        }
                    }else{
                        llNotFound.setVisibility(View.VISIBLE);
                    }

                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    llNotFound.setVisibility(View.VISIBLE);
                }
            }else if(request == 1) {
                Log.e("output",""+response);
                // Drops the last entry, the placeholder, before parsing. After removal,
                // posts.size() equals the placeholder's old index, which is what notifyItemRemoved
                // receives.
                posts.remove(posts.size() - 1);
                reportPostListRecyclerViewAdapter.notifyItemRemoved(posts.size());
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (!response.has("errors")) {
                        if (response.has("success")) {
                            Gson gson;
                            Type type;
                            if (response.has("post_reports")) {
                                gson = new Gson();
                                type = new TypeToken<List<ReportPost>>() {
                                }.getType();
                                List<ReportPost> post_lists = gson.fromJson(response.getString("post_reports"), type);
                                posts.addAll(post_lists);
                                // An empty page leaves pagination unchanged and skips setLoaded.
                                if (post_lists.size() > 0) {
                                    pagination = pagination + 5;
                                    reportPostListRecyclerViewAdapter.notifyDataSetChanged();
                                    reportPostListRecyclerViewAdapter.setLoaded();
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver only if one was set, then clears the field so a second call
        // does not unregister it again.
        if(receiver != null){
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
