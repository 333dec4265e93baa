/*
 * Lists the users who liked one video. onCreate binds the views, sets up the toolbar and requests
 * the like list for the videoId extra. For reply type 1, getResponse turns the "likes" array into
 * VideoLikes rows and attaches a RecyclerView with a divider and an adapter.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Adapter.VideoLikeListAdapter;
import com.obriren.kotumb.app.Model.VideoLikes;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.View.DividerItemDecoration;
import com.obriren.kotumb.app.View.ProgressBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoLikesListActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife.bind in onCreate; these fields are null before that call.
     */
    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.rlAdView)
    RelativeLayout rlAdView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;
    @BindView(R.id.fabAddConnections)
    FloatingActionButton fabAddConnections;
    @BindView(R.id.tvNouser)
    TextView tvNouser;
    @BindView(R.id.adView)
    ImageView adView;
    private LinearLayoutManager linearLayoutManager;
    int pagination = 0;
    ProgressBar progressBar;
    VideoLikeListAdapter videoLikeListAdapter;

    /**
     * Filled by getResponse and handed to the adapter.
     */
    List<VideoLikes> videoLikesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections_group_invite);
        // Binding comes first because initToolbar uses the bound toolbar and header.
        ButterKnife.bind(this);
        initToolbar();
        Intent intent = getIntent();
        String video_id = intent.getStringExtra("videoId");
        // If the extra is missing, string concatenation appends "null" to the endpoint.
        String Url = API.VIDEO_LIKES_LIST+video_id;
        System.out.println("Video Like List Url  "+Url);
        API.sendRequestToServerGET(this,Url,API.VIDEO_LIKES_LIST);

    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // The action bar title is cleared, the header view shows the likes label, and the up arrow
        // runs the back action.
        header.setText(getResources().getString(R.string.likes_btn_text));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Handles only reply type 1. The loading view is hidden before parsing, so it goes away even
     * if parsing fails.
     */
    public void getResponse(JSONObject response, int type){
        if(type == 1){
            llLoading.setVisibility(View.GONE);
            System.out.println("Like List Response   "+response.toString());

            try {
                // A missing key throws, which skips the list setup below, so nothing is listed,
                // not even rows already parsed.
                for(int i=0;i<response.getJSONArray("likes").length();i++){
                    JSONObject object = response.getJSONArray("likes").getJSONObject(i);
                    VideoLikes model = new VideoLikes();
                    model.setLike_date(object.getString("likedAt"));
                    model.setLike_id(object.getString("likeId"));
                    model.setVideo_avatar(object.getString("avatar"));
                    model.setVideo_first_name(object.getString("firstName"));
                    model.setVideo_last_name(object.getString("lastName"));
                    videoLikesList.add(model);
                }
                // A layout manager, the adapter over videoLikesList and a divider are set up each
                // time a type-1 reply arrives.
                linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rvUserList.setLayoutManager(linearLayoutManager);
                videoLikeListAdapter = new VideoLikeListAdapter(rvUserList,this,videoLikesList);
                rvUserList.addItemDecoration(new DividerItemDecoration(VideoLikesListActivity.this, R.drawable.divider));
                rvUserList.setAdapter(videoLikeListAdapter);


            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
