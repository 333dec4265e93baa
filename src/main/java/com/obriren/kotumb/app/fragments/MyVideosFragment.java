/*
 * Shows the signed-in user's own videos in a list that reloads on a swipe or a broadcast and grows
 * page by page as the user scrolls to the end. getResponse loads the first reply, fills
 * videoDataList with active videos followed by archived ones, rebuilds the adapter and adds a
 * scroll listener. Reaching the bottom schedules fetchData, which after a delay calls LoadMoreData
 * to insert more active videos above the archived block. The loading flag, the pagination offset,
 * archivedCount and the stored URL are the state these steps share. The host must be ShowVideos,
 * and this fragment implements its interface to pause or stop playback.
 */
package com.obriren.kotumb.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Activity.ShowVideos;
import com.obriren.kotumb.app.Adapter.UserVideoListAdapter;
import com.obriren.kotumb.app.Model.VideoData;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyVideosFragment extends Fragment implements ShowVideos.VideoInterface {

    private TextView header;
    private Toolbar mToolbar;
    /**
     * Root inflated in onCreateView, so findViews must run after the inflation.
     */
    View view;
    /**
     * Rows in display order: active videos first, then the last archivedCount rows are archived
     * ones. Each full load clears it and refills it.
     */
    List<VideoData> videoDataList = new ArrayList<>();
    private RecyclerView rv_video_list;
    private LinearLayout llDataNotFound, llLoading;
    private LinearLayout mainLayout;
    private TextView tv_video_notfound;
    private UserVideoListAdapter userVideoListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Offset of the last page requested, added to the URL as a path segment. It grows by 10 per
     * page and goes back to 0 on a swipe refresh or a broadcast refresh.
     */
    int pagination = 0;
    /**
     * True means scrolling to the end may request another page.
     */
    boolean loading = true;
    /** How many archived videos end the list; later pages of active videos go above them. */
    int archivedCount;
    /**
     * Scratch values taken from the layout manager on each scroll event.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    private ProgressBar pagination_loader;
    /**
     * Replaced on each full load; the scroll listener reads this field, so it always measures the
     * manager that is attached at that moment.
     */
    private LinearLayoutManager linearLayoutManager = null;
    /**
     * Base address for page requests, set by getResponse before any scroll listener exists.
     */
    private String URL = "";
    IntentFilter intentFilter;

    public int video_position = -1;

    /**
     * The cast needs a ShowVideos host and throws ClassCastException under any other activity; the
     * fragment registers itself under key 1.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((ShowVideos) getActivity()).registerData(1, MyVideosFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_user_video_list, container, false);
        findViews();

        // An empty adapter gives the list something to show until the first reply arrives and
        // replaces it.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_video_list.setLayoutManager(linearLayoutManager);
        userVideoListAdapter = new UserVideoListAdapter(getActivity(), new ArrayList());
        userVideoListAdapter.notifyDataSetChanged();
        rv_video_list.setAdapter(userVideoListAdapter);

        // Only this first load checks the network. Without a network only a popup appears, and
        // because onRefresh runs from getResponse, no swipe refresh listener is installed either.
        if (isNetworkAvailable()) {

            getResponse();
        } else {

            Utils.showPopup(getActivity(), getActivity().getResources().getString(R.string.app_no_internet_error));
        }

        // Registered each time the view is created; StopAllVideos is the only place that
        // unregisters it.
        intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_myVideos");
        getActivity().registerReceiver (receiver, intentFilter);
        return view;
    }

    /**
     * Full reload: it stores the base URL, installs the swipe handler and requests the first set
     * of active and archived videos. The callback then rebuilds the list and adapter.
     */
    private void getResponse() {
        String json_obj_url = API.MY_VIDEO_GET + SharedPreferencesMethod.getUserId(getActivity());
        URL = json_obj_url;
        // setOnRefreshListener replaces any earlier listener, so calling this on each reload
        // leaves just one swipe handler.
        onRefresh(URL, API.MY_VIDEO_GET);
        Log.e("MYVID", "json obj is : " + json_obj_url);
        AQuery aQuery = new AQuery(getActivity());
        aQuery.ajax(json_obj_url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.e("MYVID", "json obj is : " + object);
                // The user left the screen before the reply came.
                if (!isAdded()) return;
                // A null reply shows the server-error text.
                if (object != null) {
                    if (object.has("success")) {
                        llLoading.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);
                        llDataNotFound.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        // Old rows are dropped so that a reload does not append to the previous
                        // result.
                        if (videoDataList.size() != 0) {
                            videoDataList.clear();
                        }
                        try {
                            int leng = object.getJSONArray("videos").length();
                            if (leng > 0) {
                                for (int i = 0; i < object.getJSONArray("videos").length(); i++) {

                                    JSONObject jsonObject = object.getJSONArray("videos").getJSONObject(i);

                                    VideoData videoData = new VideoData();

                                    System.out.println("Video Array Response    " + jsonObject.getString("title") + "==" + jsonObject.getString("isApproved"));

                                    videoData.setUserFirstName(jsonObject.getString("firstName"));

                                    videoData.setUserLastName(jsonObject.getString("lastName"));

                                    videoData.setVideoTitle(jsonObject.getString("title"));
                                    videoData.setVideoDescription(jsonObject.getString("description"));
                                    videoData.setVideoName(jsonObject.getString("media"));
                                    videoData.setVideoType(jsonObject.getString("mediaType"));
                                    videoData.setUserAvatar(jsonObject.getString("avatar"));
                                    videoData.setVideoUploadedDate(jsonObject.getString("createdAt"));
                                    videoData.setVideoEndDate(jsonObject.getString("endDate"));
                                    videoData.setVideoId(jsonObject.getString("id"));
                                    videoData.setUserId(jsonObject.getString("userId"));
                                    videoData.setVideoLikeCount(jsonObject.getString("like_count"));
                                    videoData.setVideoStatus(jsonObject.getString("status"));
                                    videoData.setVideoApproved(jsonObject.getString("isApproved"));
                                    videoData.setVideoPublish(jsonObject.getString("isPublished"));
                                    videoData.setVideoThumbnail(jsonObject.getString("thumbnail"));

                                    videoDataList.add(videoData);


                                }
                            }

                            // Stored before the archived loop because LoadMoreData uses it to
                            // insert above the archived rows. If "archived_videos" is missing,
                            // getJSONArray throws first and the value from an earlier load is
                            // kept.
                            archivedCount = object.getJSONArray("archived_videos").length();
                            if (object.getJSONArray("archived_videos").length() > 0) {
                                for (int i = 0; i < object.getJSONArray("archived_videos").length(); i++) {

                                    JSONObject jsonObject = object.getJSONArray("archived_videos").getJSONObject(i);

                                    VideoData videoData = new VideoData();

                                    System.out.println("Video Archived Response    " + jsonObject.getString("title"));

                                    videoData.setUserFirstName(jsonObject.getString("firstName"));

                                    videoData.setUserLastName(jsonObject.getString("lastName"));

                                    videoData.setVideoTitle(jsonObject.getString("title"));
                                    videoData.setVideoDescription(jsonObject.getString("description"));
                                    videoData.setVideoName(jsonObject.getString("media"));
                                    videoData.setVideoType(jsonObject.getString("mediaType"));
                                    videoData.setUserAvatar(jsonObject.getString("avatar"));
                                    videoData.setVideoUploadedDate(jsonObject.getString("createdAt"));
                                    videoData.setVideoEndDate(jsonObject.getString("endDate"));
                                    videoData.setVideoId(jsonObject.getString("id"));
                                    videoData.setUserId(jsonObject.getString("userId"));
                                    videoData.setVideoLikeCount(jsonObject.getString("like_count"));
                                    videoData.setVideoStatus(jsonObject.getString("status"));
                                    videoData.setVideoApproved(jsonObject.getString("isApproved"));
                                    videoData.setVideoPublish(jsonObject.getString("isPublished"));
                                    videoData.setVideoThumbnail(jsonObject.getString("thumbnail"));

                                    videoDataList.add(videoData);


                                }
                            }


                            // With both arrays empty, the server's own "message" text is shown
                            // instead of a list.
                            if (object.getJSONArray("videos").length() == 0 && object.getJSONArray("archived_videos").length() == 0) {
                                llLoading.setVisibility(View.GONE);
                                llDataNotFound.setVisibility(View.VISIBLE);
                                String msg = object.getString("message");
                                tv_video_notfound.setText(msg);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This runs after the catch, so the rows parsed before an exception are
                        // still shown.
                        userVideoListAdapter.notifyDataSetChanged();
                        linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        rv_video_list.setLayoutManager(linearLayoutManager);
                        // The new adapter is built around videoDataList, which LoadMoreData later
                        // adds to, followed by notifyDataSetChanged.
                        userVideoListAdapter = new UserVideoListAdapter(getActivity(), videoDataList);
                        userVideoListAdapter.notifyDataSetChanged();
                        rv_video_list.setAdapter(userVideoListAdapter);


                        rv_video_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);

                                // The loading flag is cleared just before a page is scheduled and
                                // set back to true only when the page reply arrives, so it blocks
                                // repeat triggers while the page request is in flight.
                                if (loading) {

                                    visibleItemCount = linearLayoutManager.getChildCount();
                                    totalItemCount = linearLayoutManager.getItemCount();
                                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                                    // Example: 20 rows, 6 children on screen, first visible
                                    // position 14 gives 6 + 14 = 20 >= 20 and triggers a page; at
                                    // position 13 the sum is 19 and nothing happens.
                                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                                        loading = false;
                                        // The first page after a full load asks for offset 10, as
                                        // URL + "/10", then 20, and so on.
                                        pagination = pagination + 10;
                                        //Do pagination.. i.e. fetch new data
                                        pagination_loader.setVisibility(View.VISIBLE);
                                        fetchData(URL + "/" + pagination);

                                    }
                                }
                            }
                        });
                    } else {
                        // A reply without "success" shows the generic server-error text.
                        llLoading.setVisibility(View.GONE);
                        llDataNotFound.setVisibility(View.VISIBLE);
                        tv_video_notfound.setText(getResources().getString(R.string.video_server_error_text));
                        System.out.println("Video List Response Error  " + object.toString());

                    }

                } else {
                    llLoading.setVisibility(View.GONE);
                    llDataNotFound.setVisibility(View.VISIBLE);
                    tv_video_notfound.setText(getResources().getString(R.string.video_server_error_text));
                }
            }
        });
    }


    /**
     * new Handler() binds to the looper of the calling thread. Called from onScrolled on the UI
     * thread, LoadMoreData starts there 500 ms later.
     */
    private void fetchData(final String URL) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadMoreData(URL);

            }
        }, 500);
    }

    /**
     * Requests one page of active videos and adds them to the shared list, then notifies the
     * adapter.
     */
    private void LoadMoreData(String LoadMoreData) {

        AQuery aQuery = new AQuery(getActivity());
        aQuery.ajax(LoadMoreData, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // The flag is re-armed when the response arrives, not when the request starts.
                loading = true;
                try {

                    pagination_loader.setVisibility(View.GONE);


                    // Page responses read only "videos", not "archived_videos", and insert them
                    // above the archived rows. A null object throws inside the try, after the
                    // loader is already hidden. An empty page adds nothing, and loading is
                    // already true, so reaching the end again schedules the next offset.
                    for (int i = 0; i < object.getJSONArray("videos").length(); i++) {

                        JSONObject jsonObject = object.getJSONArray("videos").getJSONObject(i);

                        VideoData videoData = new VideoData();

                        System.out.println("Video Array Response    " + jsonObject.getString("title"));

                        videoData.setUserFirstName(jsonObject.getString("firstName"));

                        videoData.setUserLastName(jsonObject.getString("lastName"));

                        videoData.setVideoTitle(jsonObject.getString("title"));
                        videoData.setVideoDescription(jsonObject.getString("description"));
                        videoData.setVideoName(jsonObject.getString("media"));
                        videoData.setVideoType(jsonObject.getString("mediaType"));
                        videoData.setUserAvatar(jsonObject.getString("avatar"));
                        videoData.setVideoUploadedDate(jsonObject.getString("createdAt"));
                        videoData.setVideoEndDate(jsonObject.getString("endDate"));
                        videoData.setVideoId(jsonObject.getString("id"));
                        videoData.setUserId(jsonObject.getString("userId"));
                        videoData.setVideoLikeCount(jsonObject.getString("like_count"));
                        videoData.setVideoStatus(jsonObject.getString("status"));
                        videoData.setVideoApproved(jsonObject.getString("isApproved"));
                        videoData.setVideoPublish(jsonObject.getString("isPublished"));
                        videoData.setVideoThumbnail(jsonObject.getString("thumbnail"));

                        // Example: 15 rows of which 3 are archived puts the first new video at
                        // index 12 and the next at 13, so the archived rows stay last.
                        videoDataList.add(videoDataList.size() - archivedCount, videoData);


                    }


                    userVideoListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sets the spinner colours and a swipe handler that does the same reset as the broadcast
     * receiver, then reloads through getResponse.
     */
    private void onRefresh(String URL, String API_Name) {
        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // The spinner is hidden at once; the list stays empty until the reload
                        // reply refills it.
                        swipeRefreshLayout.setRefreshing(false);

                        videoDataList.clear();
                        // Resetting the offset makes the next page after the reload start again at
                        // 10.
                        pagination = 0;
                        if (userVideoListAdapter != null)
                            userVideoListAdapter.notifyDataSetChanged();
                        rv_video_list.refreshDrawableState();
                        rv_video_list.invalidate();
                        getResponse();

                    }
                }
        );
    }


    /**
     * Looks up every view inside view, so it needs the inflated root; the toolbar and header in
     * this layout are hidden.
     */
    private void findViews() {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar_actionbar);
        mToolbar.setVisibility(View.GONE);
        header = (TextView) view.findViewById(R.id.header);
        header.setVisibility(View.GONE);


        rv_video_list = (RecyclerView) view.findViewById(R.id.rv_video_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipelayout);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        llLoading = (LinearLayout) view.findViewById(R.id.llLoading);
        llDataNotFound = (LinearLayout) view.findViewById(R.id.llDataNotFound);
        tv_video_notfound = (TextView) view.findViewById(R.id.tv_video_notfound);
        pagination_loader = (ProgressBar) view.findViewById(R.id.pagination_loader);
    }

    @Override
    public void onStop() {

        // A non-empty list means the reply has arrived and the adapter holding those rows is in
        // place.
        if (videoDataList.size() > 0) {
            userVideoListAdapter.pauseAllVideo();
        }
        super.onStop();
    }



    /**
     * Unregisters the receiver that onCreateView registered, so it must run after that and only
     * once per registration; Android throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    @Override
    public void StopAllVideos() {
        getActivity().unregisterReceiver (receiver);
        if (videoDataList.size() > 0) {
            userVideoListAdapter.stopVideo();
        }
    }

    @Override
    public void PauseAllVideos() {
        if (videoDataList.size() > 0) {
            userVideoListAdapter.pauseAllVideo();
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Receives the "refresh_myVideos" action, but acts only when the intent has a "refresh" extra.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("refresh")) {
                videoDataList.clear();
                pagination = 0;
                // No adapter yet while the first page has not come.
                if (userVideoListAdapter != null)
                    userVideoListAdapter.notifyDataSetChanged();
                rv_video_list.refreshDrawableState();
                rv_video_list.invalidate();
                // Reloads from offset 0, then asks the host to select tab 1 and to call its
                // RefereshLimit.
                getResponse();
                ((ShowVideos)getActivity()).SetTab(1);
                ((ShowVideos)getActivity()).RefereshLimit();
            }
        }
    };
}
