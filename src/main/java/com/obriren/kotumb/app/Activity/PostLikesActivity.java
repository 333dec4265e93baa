/*
 * Shows the users who liked one post as a list and keeps that list current. onCreate binds the
 * views, reads the post from the launching intent's "BUNDLE" extra and requests the first page of
 * likes. getResponse parses each page with Gson into postLikes and tells the adapter which rows
 * changed, while the adapter's load-more callback asks for the next offset. Two non-exported
 * broadcast receivers run alongside: one adds or removes a like for the shown post, the other
 * shows or hides a tappable ad image. Both receivers are registered in onCreate and unregistered
 * in onDestroy.
 */
package com.obriren.kotumb.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Adapter.LikeListRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.Model.PostLikes;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.View.DividerItemDecoration;
import com.obriren.kotumb.app.View.ProgressBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class PostLikesActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.tvNouser)
    TextView tvNouser;
    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;
    @BindView(R.id.fabAddConnections)
    FloatingActionButton fabAddConnections;
    @BindView(R.id.adView)
    ImageView adView;
    @BindView(R.id.rlAdView)
    RelativeLayout rlAdView;
    /**
     * Rows backing the adapter, handed to it in init, where a null entry stands for the progress
     * row. Each change to this list is followed by a notify call with the matching positions, so
     * an add or remove without one would put the list and adapter out of step.
     */
    public ArrayList<PostLikes> postLikes = new ArrayList<>();
    LikeListRecyclerViewAdapter likeListRecyclerViewAdapter;
    Bundle bundle;
    /**
     * Replaced by the bundle's "post" entry in init. Its post_id builds the first request URL and
     * filters the like and unlike broadcasts.
     */
    Post post = new Post();
    /**
     * Offset of the last page loaded. It is 0 for the first request and rises by 10 only when a
     * later page brings at least one like, so the next load-more asks for pagination + 10.
     */
    int pagination = 0;
    private LinearLayoutManager linearLayoutManager;
    ProgressBar progressBar = null;

    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections_group_invite);
        // ButterKnife.bind fills the @BindView fields through PostLikesActivity_ViewBinding, so it
        // must run after setContentView and before initToolbar and init touch any view.
        ButterKnife.bind(this);
        initToolbar();
        init();
        setBroadCast();
        // Registered with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not delivered.
        // The JSON string arrives in an extra named like the action, "ADD_RECEIVED".
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_RECEIVED");
        ContextCompat.registerReceiver(this, getAd, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private BroadcastReceiver getAd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setUpAdImage(intent.getStringExtra("ADD_RECEIVED"));
        }
    };

    /**
     * Hides the ad first, then shows it only when the JSON has an "ad" object with a non-empty
     * "image". Any other input leaves it hidden, including a null string, whose isEmpty call
     * throws into the catch. Example: {"ad":{"image":"a.png"}} loads API.imageAdUrl + "a.png".
     */
    private void setUpAdImage(String json) {
        hideAdView();
        try{
            if (!json.isEmpty()){
                JSONObject ad = new JSONObject(json);
                if(ad!=null && ad.has("ad") && ad.getJSONObject("ad").has("image") && !ad.getJSONObject("ad").getString("image").isEmpty()){
                    rlAdView.setVisibility(View.VISIBLE);
                    // AQuery loads the image into adView with memory and file caching on, a target
                    // width of 300 and ic_user as the fallback drawable.
                    new AQuery(PostLikesActivity.this).
                            id(adView).
                            image(API.imageAdUrl+ad.getJSONObject("ad").getString("image"),true,true,300,R.drawable.ic_user);
                    // The listener captures this parsed ad. A tap opens the ad's "url" in a custom
                    // tab only when that url is present and non-empty, and the next ad broadcast
                    // replaces the listener.
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (ad!=null && ad.getJSONObject("ad").has("url") && !ad.getJSONObject("ad").getString("url").isEmpty()){
                                    Utility.prepareCustomTab(PostLikesActivity.this,ad.getJSONObject("ad").getString("url"));
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void hideAdView() {
        rlAdView.setVisibility(View.GONE);
    }

    private void setBroadCast() {
        // Each broadcast carries a Post as "post" and a PostLikes as "likeinfo". Only broadcasts
        // whose post_id matches the shown post, trimmed and compared ignoring case, change the
        // list.
        receiver = new BroadcastReceiver() {



            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().trim().equalsIgnoreCase("group_post_like")) {
                        try {
                            Post post1 = (Post) intent.getSerializableExtra("post");
                            PostLikes postLikes1 = (PostLikes) intent.getSerializableExtra("likeinfo");
                            // temp stays true unless a row with the same userId is already
                            // present, so a repeated like from one user adds no second row.
                            boolean temp = true;
                            if (post1 != null && post.post_id.trim().equalsIgnoreCase(post1.post_id.trim())) {
                                if(post.post_id.trim().equalsIgnoreCase(post1.post_id.trim())) {
                                    for (int i = 0; i < postLikes.size(); i++) {
                                        if (postLikes1 != null && postLikes.get(i) != null && postLikes.get(i).userId.trim().equalsIgnoreCase(postLikes1.userId.trim())) {
                                            temp = false;
                                            break;
                                        }
                                    }
                                }
                                if( likeListRecyclerViewAdapter!=null && temp) {
                                    // Appended at the end: with 3 rows, the new like goes to index
                                    // 3 and that one position is reported as inserted.
                                    postLikes.add(postLikes1);
                                    likeListRecyclerViewAdapter.notifyItemRangeInserted(postLikes.size() - 1, 1);

                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (intent.getAction().trim().equalsIgnoreCase("group_post_unlike")) {
                        try {
                            PostLikes postLikes1 = (PostLikes) intent.getSerializableExtra("likeinfo");
                            Post post1 = (Post) intent.getSerializableExtra("post");
                            if (post1 != null && post.post_id.trim().equalsIgnoreCase(post1.post_id.trim())) {
                                // Only the first row with the matching userId is removed. After
                                // notifyItemRemoved(i), all remaining rows are rebound because the
                                // later positions shifted down by one.
                                for (int i = 0; i < postLikes.size(); i++) {
                                    if (postLikes1 != null && postLikes.get(i).userId.trim().equalsIgnoreCase(postLikes1.userId.trim())) {
                                        postLikes.remove(i);
                                        if( likeListRecyclerViewAdapter!=null ) {
                                            likeListRecyclerViewAdapter.notifyItemRemoved(i);
                                            likeListRecyclerViewAdapter.notifyItemRangeChanged(0, postLikes.size());
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Log.e("test", "test");
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("group_post_like");
        intentFilter.addAction("group_post_unlike");

        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * If the bundle has no "post", post becomes null and the first request is skipped. Otherwise
     * the URL is the likes path, the post id, "/" and the offset, so the first page ends in "/0".
     */
    private void init() {
        try {
            bundle = getIntent().getBundleExtra("BUNDLE");
            if (bundle != null) {
                post = (Post) bundle.getSerializable("post");
            }
            if (post!=null) {
                API.sendRequestToServerGET(this, API.GROUP_POST_LIKES + post.post_id + "/" + pagination, API.GROUP_POST_LIKES);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvUserList.setLayoutManager(linearLayoutManager);
        likeListRecyclerViewAdapter = new LikeListRecyclerViewAdapter(rvUserList, this, postLikes);
        likeListRecyclerViewAdapter.setImageBaseUrl(bundle.getString("img_base_url"));
        rvUserList.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));
        rvUserList.setAdapter(likeListRecyclerViewAdapter);
        // A request is sent only when at least 10 rows are shown, so a post whose first page was
        // shorter never pages further.
        likeListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add null , so the adapter will check view_type and show progress bar at bottom
                if (postLikes.size() >= 10) {
                    // The progress row is added through post(), so it lands after the current
                    // callback returns, while the request below is sent at once.
                    rvUserList.post(new Runnable() {
                        @Override
                        public void run() {
                            // The null entry is the row the adapter shows as a progress bar. The
                            // reqType 1 branch of getResponse removes the last null element,
                            // expecting it to be this entry.
                            postLikes.add(null);
                            likeListRecyclerViewAdapter.notifyItemInserted(postLikes.size() - 1);
                        }
                    });
                    // Takes the post id from the first loaded row and asks for offset pagination +
                    // 10, which is ".../10" while pagination is 0. pagination itself advances only
                    // when that page arrives with rows.
                    API.sendRequestToServerGET(PostLikesActivity.this, API.GROUP_POST_LIKES + postLikes.get(0).post_id+"/"+(pagination + 10), API.GROUP_POST_LIKES_UPDATE);
                }
            }

        });

    }


    /**
     * Makes the toolbar the action bar with an up arrow and an empty title, and puts the likes
     * label in the separate header TextView. The navigation click runs onBackPressed.
     */
    private void initToolbar() {
        try {
            setSupportActionBar(mToolbar);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            header.setText(getResources().getString(R.string.likes_btn_text));
        } catch (Exception e) {
            e.printStackTrace();

        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Hides the loading view for every call. Rows count only when RP_MESSAGE is ALL_OKAY and a
     * "success" key exists; they come from the "group_post_likes" string, which Gson parses as a
     * list of PostLikes. reqType 0 appends rows, or shows llNotFound when none came or the
     * response failed. reqType 1 appends a later page.
     */
    public void getResponse(JSONObject response, int reqType) {
        llLoading.setVisibility(View.GONE);
        Log.e("response",""+response);
        if (progressBar != null) {
            progressBar.dismiss();
        }


        try {
            if (reqType == 0) {
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("success")) {
                        ArrayList<PostLikes> postLikes1 = new ArrayList<>();
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<PostLikes>>() {
                        }.getType();
                        postLikes1 = gson.fromJson(response.getString("group_post_likes"), type);
                        postLikes.addAll(postLikes1);
                        if (postLikes1.size() > 0) {
                            // The inserted range starts at the old size: 0 old rows plus 10 new
                            // gives notifyItemRangeInserted(0, 10). setLoaded runs only when rows
                            // came.
                            likeListRecyclerViewAdapter.notifyItemRangeInserted(postLikes.size()-postLikes1.size(), postLikes1.size());
                            likeListRecyclerViewAdapter.setLoaded();
                        }else {
                            llNotFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else {
                    llNotFound.setVisibility(View.VISIBLE);

                }
            } else if (reqType == 1) {
                // Drops the null progress row before anything else, so it goes away even
                // when the response is not ALL_OKAY.
                int placeholderIndex = postLikes.lastIndexOf(null);
                if (placeholderIndex >= 0) {
                    postLikes.remove(placeholderIndex);
                    likeListRecyclerViewAdapter.notifyItemRemoved(placeholderIndex);
                }
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (response.has("success")) {
                        ArrayList<PostLikes> postLikes1 = new ArrayList<>();
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<PostLikes>>() {
                        }.getType();
                        postLikes1 = gson.fromJson(response.getString("group_post_likes"), type);
                        postLikes.addAll(postLikes1);
                        if (postLikes1.size() > 0) {
                            // Example: 10 rows plus the null row. The null is dropped, 10 more
                            // arrive, pagination goes from 0 to 10, and rows 10 to 19 are reported
                            // as inserted. An empty page leaves pagination unchanged.
                            pagination += 10;
                            likeListRecyclerViewAdapter.notifyItemRangeInserted(postLikes.size()-postLikes1.size(), postLikes1.size());
                            likeListRecyclerViewAdapter.setLoaded();
                        }
                    }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Each receiver is unregistered and then set to null, so these checks skip it on any later
        // pass.
        if (receiver!=null){
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (getAd != null) {
            unregisterReceiver(getAd);
            getAd = null;
        }
        super.onDestroy();
    }



}
