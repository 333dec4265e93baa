/*
 * Shows the signed-in user's published videos in a vertical list. The videos are fetched as JSON
 * from a per-user endpoint, turned into VideoData items and kept in one shared list that a
 * PublishVideosAdapter displays. onCreate binds the views, then initStartups clears the list,
 * sends the request and, in the callback, switches between the loading, list and not-found panels.
 * A swipe-to-refresh clears the list and runs the same request again. getResponse and LoadMoreData
 * parse a "videos" array with almost the same fields into that list, and onStop and onDestroy
 * pause or stop playback through the adapter.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Adapter.PublishVideosAdapter;
import com.obriren.kotumb.app.Model.VideoData;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PublishVideosActivity extends AppCompatActivity {

    /**
     * Set to this activity in initStartups and used as the context for each new
     * LinearLayoutManager.
     */
    Context context;
    int pastVisiblesItems;
    int totalItemCount;
    int visibleItemCount;
    /**
     * The one list every parser appends to; each adapter is built on this same reference, so
     * clearing or appending here changes what the adapter shows after a notify.
     */
    List<VideoData> videoDataList = new ArrayList<>();
    int pagination = 0;
    /**
     * Set to true whenever LoadMoreData starts a request.
     */
    boolean loading = true;
    private Toolbar mToolbar;
    private TextView header;
    private RecyclerView rv_video_list;
    private PublishVideosAdapter userVideoListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout mainLayout, llLoading, llDataNotFound;
    private TextView tv_video_notfound;
    private ProgressBar pagination_loader;
    private LinearLayoutManager linearLayoutManager = null;
    /**
     * Holds the most recent request URL built by initStartups.
     */
    private String URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up in findViews, since the later steps use those
        // views without null checks.
        setContentView(R.layout.activity_user_video_list);
        // Views must be found before initStartups runs, because initToolbar uses mToolbar and
        // header at once and the request callback uses the panels.
        findViews();
        initStartups();
    }

    /**
     * Builds the dialog from the caller's builder and makes cvPlusLike act as a close button;
     * cvPlusLike is expected to sit in that dialog's view, and with setCancelable(true) the back
     * key also dismisses it.
     */
    public void showpop(final AlertDialog.Builder alert, final ImageView cvPlusLike)
    {
        final AlertDialog confirmAlert = alert.create();
        cvPlusLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAlert.dismiss();
            }
        });
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }

    private void initStartups() {
        context = this;
        // Emptying the list and notifying the existing adapter clears old rows before the new
        // request, so a refresh never shows stale entries while it waits.
        videoDataList.clear();
        if (userVideoListAdapter != null) {
            userVideoListAdapter.notifyDataSetChanged();
        }
        getIntent();
        // The endpoint ends with the stored user's id; for an id of 42 the URL is API.base_api
        // followed by "services/user_published_video/42".
        URL = API.base_api+"services/user_published_video/"+SharedPreferencesMethod.getUserInfo(this).getUserId();
        System.out.println("Url=="+URL);
        AQuery aQuery = new AQuery(this);

        // AQuery sends the request asynchronously, so the callback runs after initStartups has
        // returned and initToolbar has already set the title.
        aQuery.ajax(URL, JSONObject.class, new AjaxCallback<JSONObject>()
                {

                    @Override
                    public void callback(String url, JSONObject output, AjaxStatus status)
                    {
                        System.out.println("output=="+output);
                        // Whether the response is treated as a success depends only on whether a
                        // "success" key is present, not on its value; a null output, as after a
                        // failed request, goes to the error branch.
                        if (output != null && output.has("success")){
                            llLoading.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                            llDataNotFound.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);

                            try {
                                // A non-empty array builds the list; an empty one shows the
                                // server's "message" text instead.
                                if (output.getJSONArray("published_videos").length()>0){
                                        // Each getString throws if its key is missing, which ends
                                        // the loop in the catch below: items already added stay in
                                        // the list, but no adapter is attached for this response.
                                        for (int i=0;i<output.getJSONArray("published_videos").length();i++){
                                            JSONObject object = output.getJSONArray("published_videos").getJSONObject(i);

                                            VideoData videoData = new VideoData();
                                            System.out.println("Video Array Response    "+object.getString("title"));
                                            videoData.setUserFirstName(object.getString("firstName"));
                                            videoData.setUserLastName(object.getString("lastName"));
                                            videoData.setVideoTitle(object.getString("title"));
                                            videoData.setVideoDescription(object.getString("description"));
                                            videoData.setVideoName(object.getString("media"));
                                            // Only this parser reads like_status; the "videos"
                                            // parsers below leave the like value unset.
                                            videoData.setLike(object.getString("like_status"));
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

                                        // A fresh layout manager and adapter are attached on each
                                        // successful load, both built over the shared
                                        // videoDataList.
                                        linearLayoutManager = new LinearLayoutManager(context);
                                        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
                                        rv_video_list.setLayoutManager(linearLayoutManager);

                                        // The activity is passed both as the context and as the
                                        // adapter's third argument.
                                        userVideoListAdapter = new PublishVideosAdapter(PublishVideosActivity.this, videoDataList, PublishVideosActivity.this);
                                        userVideoListAdapter.notifyDataSetChanged();
                                        rv_video_list.setAdapter(userVideoListAdapter);
                                }else {
                                    // On an empty array mainLayout stays visible from above and
                                    // the not-found panel is added; if "message" is missing,
                                    // getString throws and the text is left unchanged.
                                    llLoading.setVisibility(View.GONE);
                                    llDataNotFound.setVisibility(View.VISIBLE);
                                    String message = output.getString("message");
                                    tv_video_notfound.setText(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Covers a null response and a response without "success", using the
                            // local server-error string instead of any text from the server.
                            llLoading.setVisibility(View.GONE);
                            llDataNotFound.setVisibility(View.VISIBLE);
                            tv_video_notfound.setText(getResources().getString(R.string.video_server_error_text));
                            // The refresh spinner is stopped on this branch too, so a failed
                            // pull-to-refresh does not keep spinning.
                            swipeRefreshLayout.setRefreshing(false);
                            System.out.println("Video List Response Error  "+output);
                        }

                    }

                }
        );

        initToolbar("Publish Videos");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only after a non-empty response, hence the null check before stopping
        // playback.
        if (userVideoListAdapter != null) {
            userVideoListAdapter.stopVideo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (userVideoListAdapter != null) {
            // Pausing on stop, rather than stopping, leaves the adapter able to resume when the
            // screen returns.
            userVideoListAdapter.pauseAllVideo();
        }
    }

    private void findViews() {
        mToolbar = findViewById(R.id.toolbar_actionbar);
        header = findViewById(R.id.header);
        rv_video_list = findViewById(R.id.rv_video_list);
        swipeRefreshLayout = findViewById(R.id.swipelayout);
        mainLayout = findViewById(R.id.mainLayout);
        llLoading = findViewById(R.id.llLoading);
        llDataNotFound = findViewById(R.id.llDataNotFound);
        tv_video_notfound = findViewById(R.id.tv_video_notfound);
        pagination_loader = findViewById(R.id.pagination_loader);

        // Besides looking up views, this wires the pull-to-refresh gesture, so it must run before
        // the user can swipe.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // The list is also cleared inside initStartups, and there the existing adapter is
                // notified of the change as well.
                videoDataList.clear();
                initStartups();
            }
        });
    }

    // Response Handling
    public void getResponse(JSONObject jsonObject, int type) {
        // Type 0 fills the list from a "videos" array and type 4 only checks "published_videos"
        // for emptiness; any other type is ignored.
        if (type == 0) {
            System.out.println("Video List Response   " + jsonObject.toString());

            if (jsonObject.has("success")) {
                llLoading.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);

                try {
                    // Unlike initStartups, an empty array here shows the local not-found string
                    // rather than a server message.
                    if (jsonObject.getJSONArray("videos").length() > 0) {
                        for (int i = 0; i < jsonObject.getJSONArray("videos").length(); i++) {
                            JSONObject object = jsonObject.getJSONArray("videos").getJSONObject(i);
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
                            videoDataList.add(videoData);
                        }

                        linearLayoutManager = new LinearLayoutManager(context);
                        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
                        rv_video_list.setLayoutManager(linearLayoutManager);

                        // Replaces any earlier adapter with a new one over the same list, which by
                        // now holds the earlier rows plus the ones just appended.
                        userVideoListAdapter = new PublishVideosAdapter(this, videoDataList, this);
                        userVideoListAdapter.notifyDataSetChanged();
                        rv_video_list.setAdapter(userVideoListAdapter);
                    } else {
                        llLoading.setVisibility(View.GONE);
                        llDataNotFound.setVisibility(View.VISIBLE);
                        tv_video_notfound.setText(getResources().getString(R.string.video_not_found_text));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                llLoading.setVisibility(View.GONE);
                llDataNotFound.setVisibility(View.VISIBLE);
                tv_video_notfound.setText(getResources().getString(R.string.video_server_error_text));
                System.out.println("Video List Response Error  "+jsonObject.toString());
            }
        }
        // Type 4 shows the list panel and stops the spinner before checking "success", so the
        // spinner stops even when the key is absent.
        if (type == 4) {
            llLoading.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            System.out.println("Publish Video Response   " + jsonObject.toString());

            if (jsonObject.has("success")) {
                llLoading.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);

                try {
                    // Only the empty case is handled: the list and adapter are left untouched, and
                    // a missing array throws into the catch.
                    if (jsonObject.getJSONArray("published_videos").length() == 0) {
                        // Only the TextView is made visible here; the llDataNotFound container
                        // keeps its current visibility.
                        tv_video_notfound.setVisibility(View.VISIBLE);
                        tv_video_notfound.setText("No Publish Videos Found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                }
            }
        }
    }

    /* Fetch Data*/
    private void fetchData(final String URL) {
        // Waits 500 ms on a Handler tied to the calling thread's Looper, then loads the given URL.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LoadMoreData(URL);
            }
        }, 500);
    }

    /**
     * Appends one page to the existing list without clearing it, and relies on
     * userVideoListAdapter having been set by an earlier load.
     */
    private void LoadMoreData(String URL) {
        loading = true;
        AQuery aQuery = new AQuery(this);

        //listener callback for ajax
        aQuery.ajax(URL, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                try {
                    // The pagination loader is hidden first, so it is hidden even when parsing
                    // then fails; a null response throws at the next line and is caught.
                    pagination_loader.setVisibility(View.GONE);
                    for (int i = 0; i < object.getJSONArray("videos").length(); i++) {
                        JSONObject object1 = object.getJSONArray("videos").getJSONObject(i);
                        VideoData videoData = new VideoData();
                        System.out.println("Video Array Response    " + object1.getString("title"));
                        videoData.setUserFirstName(object1.getString("firstName"));
                        videoData.setUserLastName(object1.getString("lastName"));
                        videoData.setVideoTitle(object1.getString("title"));
                        videoData.setVideoDescription(object1.getString("description"));
                        videoData.setVideoName(object1.getString("media"));
                        videoData.setVideoType(object1.getString("mediaType"));
                        videoData.setUserAvatar(object1.getString("avatar"));
                        videoData.setVideoUploadedDate(object1.getString("createdAt"));
                        videoData.setVideoEndDate(object1.getString("endDate"));
                        videoData.setVideoId(object1.getString("id"));
                        videoData.setUserId(object1.getString("userId"));
                        videoData.setVideoLikeCount(object1.getString("like_count"));
                        videoData.setVideoStatus(object1.getString("status"));
                        videoData.setVideoThumbnail(object1.getString("thumbnail"));
                        videoDataList.add(videoData);
                        // Notifying after each item redraws the list once per appended video
                        // rather than once per page.
                        userVideoListAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                }
            }
        });
    }

    /* Initialize toolbar*/
    private void initToolbar(String title) {
        setSupportActionBar(mToolbar);
        // The action bar's own title is blanked; the visible title is the header TextView set
        // below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(title);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves like the back key.
                onBackPressed();
            }
        });
    }

    private void onRefresh(String status, String videoId) {
    }
}
