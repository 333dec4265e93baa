/*
 * Shows a paged list of the stored user's videos, or a publish-list screen, depending on an intent
 * extra. initStartups sends the first request and registers pull-to-refresh. getResponse handles
 * replies: it fills videoDataList with active videos followed by archived ones, then wires up a
 * fresh adapter and a scroll listener. Scrolling to the last row raises pagination by 10, and
 * after a 500 ms delay LoadMoreData fetches that page and inserts its rows above the archived
 * block. The scroll listener, the refresh listener and the page callback all share the loading
 * flag, the pagination offset and archivedCount.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Adapter.UserVideoListAdapter;
import com.obriren.kotumb.app.Model.VideoData;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserVideoListActivity extends AppCompatActivity {

    /**
     * Set to this activity in initStartups and passed to the request helper and the layout
     * manager.
     */
    Context context;
    /**
     * Rows shown by the adapter, with active videos first and archived videos last. Refresh clears
     * it in place, and later pages insert above the archived block.
     */
    List<VideoData> videoDataList = new ArrayList<>();
    private LinearLayout mainLayout, llLoading,llDataNotFound;
    private RecyclerView rv_video_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    private UserVideoListAdapter userVideoListAdapter;
    /**
     * Offset appended to the request URL as "/offset". It starts at 0, grows by 10 for each page
     * triggered and returns to 0 on refresh.
     */
    int pagination = 0;
    /**
     * Gates the scroll trigger: true means another page may be requested. It is cleared when a
     * page is triggered and set again when a page reply brings rows, a page request fails, or the
     * list is refreshed.
     */
    boolean loading = true;
    /** How many archived videos end the list; later pages of active videos go above them. */
    int archivedCount;
    /**
     * Scratch values filled in onScrolled to test whether the last row is on screen.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * A new manager replaces this one on each list reply, and the scroll listener reads whichever
     * one is current.
     */
    private LinearLayoutManager linearLayoutManager = null;
    private Toolbar mToolbar;
    private TextView header,tv_video_notfound;
    /**
     * Base address for paging: the user video endpoint plus the user id. It is set only in the
     * my_video branch, so in the other branch it stays empty.
     */
    private String URL = "";
    public  int video_position = -1;
    /**
     * Shown when a page is triggered and hidden as soon as that page's reply arrives.
     */
    private ProgressBar pagination_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_video_list);
        // Views are looked up before initStartups, which uses the toolbar, the header and the
        // refresh layout.
        findViews();
        initStartups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only after the first list reply, so it may still be null here.
        if (userVideoListAdapter != null) {
            userVideoListAdapter.stopVideo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same null guard as in onDestroy.
        if (userVideoListAdapter != null) {
            userVideoListAdapter.pauseAllVideo();
        }
    }

    private void initStartups() {
        // Any exception while starting is only logged.
        try {
            context = this;
            Intent intent = getIntent();

            // The extra picks the mode. With neither extra present, no request is sent and no
            // refresh listener is set.
            if (intent.hasExtra("my_video")) {
                // With pagination at 0, the first request is URL + "/0". The same base is kept in
                // the field so the scroll listener can page on it.
                URL = API.MY_VIDEO_GET + SharedPreferencesMethod.getUserId(context);
                API.sendRequestToServerGET(context, URL + "/" + pagination, API.MY_VIDEO_GET);
                initToolbar("My Video List");
                onRefresh(URL,API.MY_VIDEO_GET);

            } else if (intent.hasExtra("other_video")) {
                // The publish list is requested once without an offset, while a refresh asks for
                // the endpoint plus "/0".
                API.sendRequestToServerGET(context,API.VIDEO_PUBLISH,API.VIDEO_PUBLISH);
                initToolbar("My Publish Video List");
                onRefresh(API.VIDEO_PUBLISH,API.VIDEO_PUBLISH);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the pull-to-refresh action for one endpoint. The URL parameter hides the field of
     * the same name, so a refresh always uses the address passed in here.
     */
    private void onRefresh(final String URL, final String requestType) {

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // The list, offset and paging flag are reset and the adapter is notified before
                // the new request, so old rows vanish and the reply starts a fresh list at offset
                // 0.
                videoDataList.clear();
                pagination = 0;
                loading = true;
                if (userVideoListAdapter != null) {
                    userVideoListAdapter.notifyDataSetChanged();
                }
                rv_video_list.refreshDrawableState();
                rv_video_list.invalidate();
                API.sendRequestToServerGET(context, URL + "/" + pagination, requestType);
            }
        });
    }

    private void findViews() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        header = (TextView) findViewById(R.id.header);
        rv_video_list = (RecyclerView)findViewById(R.id.rv_video_list);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipelayout);
        mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        llLoading = (LinearLayout)findViewById(R.id.llLoading);
        llDataNotFound = (LinearLayout)findViewById(R.id.llDataNotFound);
        tv_video_notfound = (TextView)findViewById(R.id.tv_video_notfound);
        pagination_loader = (ProgressBar)findViewById(R.id.pagination_loader);
    }

    /**
     * Handles a server reply by its type number: type 0 builds the video list and type 4 handles
     * the publish list reply. Other types are ignored.
     */
    public void getResponse(JSONObject response, int requestype) {

        if (requestype == 0) {
            VideoData videoData;
            System.out.println("Video List Response   " + response.toString());

            // Only the presence of the "success" key is checked, not its value.
            if (response.has("success")) {
                llLoading.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                llDataNotFound.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                try {
                    // Each entry is copied field by field. getString throws if a key is missing,
                    // which ends parsing in the catch below while keeping the rows added so far.
                    if (response.getJSONArray("videos").length() > 0) {
                        for (int i = 0; i < response.getJSONArray("videos").length(); i++) {
                            JSONObject object = response.getJSONArray("videos").getJSONObject(i);

                            videoData = new VideoData();
                            System.out.println("Video Array Response    "+object.getString("title")+"=="+object.getString("isApproved"));
                            videoData.setUserFirstName(object.getString("firstName"));
                            videoData.setUserLastName(object.getString("lastName"));
                            videoData.setVideoTitle(object.getString("title"));
                            videoData.setVideoDescription(object.getString("description"));
                            videoData.setVideoName(object.getString("media"));
                            videoData.setVideoType(object.getString("mediaType"));
                            videoData.setUserAvatar(object.getString("avatar"));
                            videoData.setVideoUploadedDate(object.getString("createdAt"));
                            videoData.setVideoEndDate(object.getString("endDate"));
                            videoData.setVideoId(object.getString("id"));
                            videoData.setUserId(object.getString("userId"));
                            videoData.setVideoLikeCount(object.getString("like_count"));
                            videoData.setVideoStatus(object.getString("status"));
                            videoData.setVideoApproved(object.getString("isApproved"));
                            videoData.setVideoPublish(object.getString("isPublished"));
                            videoData.setVideoThumbnail(object.getString("thumbnail"));
                            videoDataList.add(videoData);
                        }
                    }

                    // Stored before the archived rows are appended, so later pages know where to
                    // insert. Example: 10 videos and 3 archived give 13 rows with archivedCount 3,
                    // so the next page goes in at index 10.
                    archivedCount = response.getJSONArray("archived_videos").length();
                    if (response.getJSONArray("archived_videos").length() > 0) {
                        for (int i = 0; i < response.getJSONArray("archived_videos").length(); i++) {
                            JSONObject object = response.getJSONArray("archived_videos").getJSONObject(i);

                            videoData = new VideoData();
                            System.out.println("Video Archived Response    "+object.getString("title"));
                            videoData.setUserFirstName(object.getString("firstName"));
                            videoData.setUserLastName(object.getString("lastName"));
                            videoData.setVideoTitle(object.getString("title"));
                            videoData.setVideoDescription(object.getString("description"));
                            videoData.setVideoName(object.getString("media"));
                            videoData.setVideoType(object.getString("mediaType"));
                            videoData.setUserAvatar(object.getString("avatar"));
                            videoData.setVideoUploadedDate(object.getString("createdAt"));
                            videoData.setVideoEndDate(object.getString("endDate"));
                            videoData.setVideoId(object.getString("id"));
                            videoData.setUserId(object.getString("userId"));
                            videoData.setVideoLikeCount(object.getString("like_count"));
                            videoData.setVideoStatus(object.getString("status"));
                            videoData.setVideoApproved(object.getString("isApproved"));
                            videoData.setVideoPublish(object.getString("isPublished"));
                            videoData.setVideoThumbnail(object.getString("thumbnail"));
                            videoDataList.add(videoData);
                        }
                    }

                    // When both arrays are empty, the server's "message" text is shown in place of
                    // the list.
                    if(response.getJSONArray("videos").length() == 0 && response.getJSONArray("archived_videos").length() == 0 ){
                        llLoading.setVisibility(View.GONE);
                        llDataNotFound.setVisibility(View.VISIBLE);
                        String message = response.getString("message");
                        tv_video_notfound.setText(message);

                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
                // Runs even after a parsing error, so whatever rows were read are still shown. A
                // new layout manager and adapter are built over videoDataList on every such reply.
                linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_video_list.setLayoutManager(linearLayoutManager);
                userVideoListAdapter = new UserVideoListAdapter(this,videoDataList);
                userVideoListAdapter.notifyDataSetChanged();
                rv_video_list.setAdapter(userVideoListAdapter);
                // Triggers the next page when the last row comes into view while loading is true.
                rv_video_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (loading) {
                            visibleItemCount = linearLayoutManager.getChildCount();
                            totalItemCount = linearLayoutManager.getItemCount();
                            pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                            // Example: 5 rows on screen, the first visible at 15 and 20 in total
                            // gives 20 >= 20, so the next page is fetched.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // Cleared first so further scroll events do nothing until
                                // the page reply arrives.
                                loading = false;
                                // From offset 0, the first triggered page asks for URL + "/10" and
                                // the next for "/20".
                                pagination += 10;
                                pagination_loader.setVisibility(View.VISIBLE);
                                fetchData(URL+"/"+pagination);
                            }
                        }
                    }
                });
            } else {

                // Without "success", the server-error text is shown, and the main layout is not
                // made visible on this path.
                llLoading.setVisibility(View.GONE);
                llDataNotFound.setVisibility(View.VISIBLE);
                tv_video_notfound.setText(getResources().getString(R.string.video_server_error_text));
                System.out.println("Video List Response Error  " + response.toString());
            }
        }




        // The publish reply only toggles the views and the not-found text; no rows are added to
        // the list here.
        if(requestype == 4){
            llLoading.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            System.out.println("Publish Video Response   "+response.toString());


            if (response.has("success")) {
                llLoading.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);

                try {
                    // An empty array shows the not-found text. A missing array throws, and the
                    // exception is only logged.
                    if(response.getJSONArray("published_videos").length() == 0){
                        llDataNotFound.setVisibility(View.VISIBLE);
                        tv_video_notfound.setVisibility(View.VISIBLE);
                        tv_video_notfound.setText("No Publish Videos Found");

                    }


                }catch (Exception e){
                    e.printStackTrace();
                    e.getMessage();
                }
            }


        }

    }

    /**
     * Waits 500 ms before the request by posting to a Handler on the calling thread, which here is
     * the thread running the scroll callback.
     */
    private void fetchData(final String URL) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The URL passed in already carries the new offset.
                LoadMoreData(URL);
            }
        }, 500);
    }

    /**
     * Sets the scroll trigger again when the reply arrives: after a page with rows, or after a
     * failure so the page can be asked for again.
     */
    private void LoadMoreData(String urlTop) {
        // AQuery sends the request and calls back with the parsed JSON and a status.
        AQuery aq = new AQuery(this);
        aq.ajax(urlTop, JSONObject.class, new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                try {
                    // Hidden before parsing, so the loader disappears even when parsing fails. A
                    // null json from a failed request throws inside the try and is handled in the
                    // catch.
                    pagination_loader.setVisibility(View.GONE);
                    // Later pages read only "videos", inserted above the archived rows;
                    // "archived_videos" is not read here.
                    for (int i = 0; i < json.getJSONArray("videos").length(); i++) {
                        JSONObject object = json.getJSONArray("videos").getJSONObject(i);

                        VideoData videoData = new VideoData();
                        System.out.println("Video Array Response    "+object.getString("title"));
                        videoData.setUserFirstName(object.getString("firstName"));
                        videoData.setUserLastName(object.getString("lastName"));
                        videoData.setVideoTitle(object.getString("title"));
                        videoData.setVideoDescription(object.getString("description"));
                        videoData.setVideoName(object.getString("media"));
                        videoData.setVideoType(object.getString("mediaType"));
                        videoData.setUserAvatar(object.getString("avatar"));
                        videoData.setVideoUploadedDate(object.getString("createdAt"));
                        videoData.setVideoEndDate(object.getString("endDate"));
                        videoData.setVideoId(object.getString("id"));
                        videoData.setUserId(object.getString("userId"));
                        videoData.setVideoLikeCount(object.getString("like_count"));
                        videoData.setVideoStatus(object.getString("status"));
                        videoData.setVideoApproved(object.getString("isApproved"));
                        videoData.setVideoPublish(object.getString("isPublished"));
                        videoData.setVideoThumbnail(object.getString("thumbnail"));
                        // Inserts above the archived block. Example: 13 rows with archivedCount 3
                        // put the first new row at index 10 and the second at 11, keeping archived
                        // rows last.
                        videoDataList.add(videoDataList.size() - archivedCount, videoData);
                    }
                    // Reached only if every row parsed. An empty page leaves the scroll trigger
                    // cleared, so no further pages are requested.
                    loading = json.getJSONArray("videos").length() > 0;
                    // Redraws the whole list once the page's rows are in.
                    userVideoListAdapter.notifyDataSetChanged();


                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                    // A failed request restores the offset so the same page is asked for again.
                    // Rows added before a parse failure stay in the list and are shown.
                    if (json == null) {
                        pagination -= 10;
                    }
                    loading = true;
                    userVideoListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The action bar title is blanked so the header TextView shows the screen's name, and the up
     * arrow runs the normal back action.
     */
    private void initToolbar(String headerTitle) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(headerTitle);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
