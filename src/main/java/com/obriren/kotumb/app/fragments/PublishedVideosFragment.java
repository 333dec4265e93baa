/*
 * Shows the signed-in user's published videos in a vertical list inside a ShowVideos host, loading
 * them from the server with AQuery. onCreateView inflates the layout, and findViews wires the
 * views and then calls initStartups if a network is up; pulling to refresh runs initStartups
 * again. Each reply rebuilds videoDataList in full. When it has items, a fresh adapter is built;
 * otherwise the not-found panel shows the server's message or a fixed error text. The host reaches
 * the adapter's pause and stop through the VideoInterface methods, which, like onStop, do nothing
 * before the first adapter exists.
 */
package com.obriren.kotumb.app.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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
import com.obriren.kotumb.app.Adapter.PublishVideosAdapter;
import com.obriren.kotumb.app.Model.VideoData;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PublishedVideosFragment extends Fragment implements ShowVideos.VideoInterface {
    private Toolbar mToolbar;
    private TextView header;
    private RecyclerView rv_video_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout mainLayout;
    private LinearLayout llLoading;
    private LinearLayout llDataNotFound;
    private TextView tv_video_notfound;

    /**
     * Shared by the refresh listener, initStartups and the reply callback, and handed to each new
     * adapter; every reply rebuilds it from scratch.
     */
    List<VideoData> videoDataList = new ArrayList<>();
    private PublishVideosAdapter userVideoListAdapter;

    private ProgressBar pagination_loader;
    int pagination = 0;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    boolean loading = true;
    private LinearLayoutManager linearLayoutManager = null;

    /**
     * Holds only the most recent request URL; it is rebuilt on each load.
     */
    private String URL = "";
    View view;

    @Override
    public void onAttach(Context context) {
        // Passes this fragment to the host under index 0; the cast throws if the host is any
        // activity other than ShowVideos.
        super.onAttach(context);
        ((ShowVideos) getActivity()).registerData(0, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field because findViews looks everything up through it.
        view=inflater.inflate(R.layout.activity_user_video_list,container,false);
        findViews();
        return view;
    }

    private void findViews() {
        mToolbar = (Toolbar)view.findViewById(R.id.toolbar_actionbar);
        header=(TextView) view.findViewById(R.id.header);
        // The shared layout's own toolbar and title are hidden in this fragment.
        mToolbar.setVisibility(View.GONE);
        header.setVisibility(View.GONE);

        rv_video_list=(RecyclerView)view.findViewById(R.id.rv_video_list);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipelayout);
        mainLayout=(LinearLayout) view.findViewById(R.id.mainLayout);
        llLoading=(LinearLayout)view.findViewById(R.id.llLoading);
        llDataNotFound=(LinearLayout)view.findViewById(R.id.llDataNotFound);
        tv_video_notfound=(TextView)view.findViewById(R.id.tv_video_notfound);
        pagination_loader=(ProgressBar) view.findViewById(R.id.pagination_loader);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Together with the clear and notify at the start of initStartups, a refresh
                // removes the old rows before the new request goes out.
                swipeRefreshLayout.setRefreshing(true);
                videoDataList.clear();
                initStartups();
            }
        });

        // If the device is offline at creation, nothing is requested and only a popup is shown. A
        // later pull to refresh still calls initStartups without checking the network.
        if (isNetworkAvailable()){
            initStartups();
        }
        else {
            Utils.showPopup(getActivity(),getActivity().getResources().getString(R.string.app_no_internet_error));
        }

    }

    private void initStartups() {
        videoDataList.clear();
        if (userVideoListAdapter != null) {
            userVideoListAdapter.notifyDataSetChanged();
        }

        // The user id comes from the stored user info, so that info must exist before this runs;
        // for example, a user id of 42 gives base_api followed by
        // services/user_published_video/42.
        URL= API.base_api+"services/user_published_video/"+ SharedPreferencesMethod.getUserInfo(getActivity()).getUserId();
        System.out.println("Url=="+URL);
        AQuery aQuery = new AQuery(getActivity());
        aQuery.ajax(URL, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                System.out.println("output=="+object);
                // The user left the screen before the reply came.
                if (!isAdded()) return;
                // Only the presence of the success key is checked, not its value. A null object,
                // which AQuery passes when no JSON came back, takes the error branch below.
                if (object != null && object.has("success")) {

                    llLoading.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    llDataNotFound.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // Cleared again here because the reply arrives later, and the list must hold
                    // only this reply's items.
                    if (videoDataList.size() != 0) {
                        videoDataList.clear();
                    }

                    try {

                        if(object.getJSONArray("published_videos").length()>0) {

                            // Every field is read with getString, so an item missing any of these
                            // keys throws. The catch below logs it, the items added so far stay in
                            // the list, and no new adapter is built for this reply.
                            for (int i = 0; i < object.getJSONArray("published_videos").length(); i++) {
                                JSONObject obj = object.getJSONArray("published_videos").getJSONObject(i);
                                VideoData videoData = new VideoData();
                                System.out.println("Video Array Response    " + obj.getString("title"));

                                videoData.setUserFirstName(obj.getString("firstName"));
                                videoData.setUserLastName(obj.getString("lastName"));
                                videoData.setVideoTitle(obj.getString("title"));
                                videoData.setVideoDescription(obj.getString("description"));
                                videoData.setVideoName(obj.getString("media"));
                                videoData.setLike(obj.getString("like_status"));
                                videoData.setVideoType(obj.getString("mediaType"));
                                videoData.setUserAvatar(obj.getString("avatar"));
                                videoData.setVideoUploadedDate(obj.getString("createdAt"));
                                videoData.setVideoEndDate(obj.getString("endDate"));
                                videoData.setVideoId(obj.getString("id"));
                                videoData.setUserId(obj.getString("userId"));
                                videoData.setVideoLikeCount(obj.getString("like_count"));
                                videoData.setVideoStatus(obj.getString("status"));
                                videoData.setVideoApproved(obj.getString("isApproved"));
                                videoData.setVideoPublish(obj.getString("isPublished"));
                                videoData.setVideoThumbnail(obj.getString("thumbnail"));

                                videoDataList.add(videoData);
                            }

                            // A new layout manager and adapter are made on each non-empty reply,
                            // rather than reusing the previous ones.
                            linearLayoutManager = new LinearLayoutManager(getActivity());
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rv_video_list.setLayoutManager(linearLayoutManager);
                            userVideoListAdapter = new PublishVideosAdapter(getActivity(), videoDataList, getActivity());
                            userVideoListAdapter.notifyDataSetChanged();
                            rv_video_list.setAdapter(userVideoListAdapter);

                        }
                        else{

                            llLoading.setVisibility(View.GONE);
                            llDataNotFound.setVisibility(View.VISIBLE);
                            // The not-found text comes from the reply's message key; if that key
                            // is missing, getString throws and the panel shows without new text.
                            String message=object.getString("message");
                            tv_video_notfound.setText(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // Reached on a null reply or one without success: the spinner stops and a
                    // fixed error text is shown instead of the list.
                    swipeRefreshLayout.setRefreshing(false);
                    llLoading.setVisibility(View.GONE);
                    llDataNotFound.setVisibility(View.VISIBLE);
                    tv_video_notfound.setText(getResources().getString(R.string.video_server_error_text));
                    System.out.println("Video List Response Error  " + String.valueOf(object));
                }
            }
        });
    }

    @Override
    public void onStop() {
        // The adapter is only created once a non-empty load has been parsed in full, so it is
        // checked before touching it.
        if (userVideoListAdapter != null) {
            userVideoListAdapter.pauseAllVideo();
        }
        super.onStop();
    }

    /**
     * Called through ShowVideos.VideoInterface. Like onStop, it does nothing until the adapter
     * has been created.
     */
    @Override
    public void StopAllVideos() {
        if (userVideoListAdapter != null) {
            userVideoListAdapter.stopVideo();
        }
    }

    @Override
    public void PauseAllVideos() {
        // Pauses rather than stops, the same call onStop makes.
        if (userVideoListAdapter != null) {
            userVideoListAdapter.pauseAllVideo();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which counts as offline;
        // otherwise the network must also report itself as connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
