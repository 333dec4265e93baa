/*
 * Shows one user video in an ExoPlayer view with its author, description, date, like toggle and
 * like count, filled from whichever of three intent layouts started the screen. onCreate binds the
 * views, sets up the toolbar and hides the status rows. initStartup then picks a branch by extra
 * key, and each branch ends with playVideo, the like toggle from videoLikes and the click handlers
 * from setOnClick. Where a count is fetched, the length of the likes array becomes "Likes: N", and
 * tapping the count opens a dialog whose recycler is filled from the same likers endpoint. The
 * dialog view fields are rebound on each popup, so they point at the most recently opened dialog.
 * The single SimpleExoPlayer is created lazily, paused and resumed with the activity, released on
 * destroy, and its buffering state drives the spinner.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Adapter.VideoLikeListAdapter;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.Model.VideoData;
import com.obriren.kotumb.app.Model.VideoLikes;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.View.DividerItemDecoration;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity registers itself as the player's listener in buildMediaSource; of the
 * Player.EventListener callbacks, only onPlayerStateChanged does any work.
 */
public class ShowVideoActivity extends AppCompatActivity implements Player.EventListener {

    private Toolbar mToolbar;
    private ProgressBar spinnerVideoDetails;
    private TextView publishVideo, tvVideoDescription, tvLike, tv_likes_count, tv_video_title, tvTime, ls_video_status, header;
    private ImageView publishLogo, videoStatus_logo, ivThumbnail;
    private PlayerView playerView;
    private RelativeLayout rl_videoContainer;
    private User user;
    boolean clicked = true;
    private RelativeLayout dialog_headerLayout;
    private LinearLayout dialog_llLoading;


    private LinearLayout dialog_termsContionsLayout, video_like, video_share;
    private TextView dialog_termsContionsHeading, dialog_termsConditionText;
    private WebView dialog_web_view;
    private ImageView dismiss_dialog, ivCross, ivDefaulticon;
    /**
     * Set by initStartup to "videoapproved" or "publishedvideonotification" when one of those
     * notification types opened the screen; it stays empty otherwise.
     */
    String activityType = "";
    /**
     * Shared by every likers request: it is cleared when a request starts and filled when the
     * response arrives, and the dialog adapter reads it directly.
     */
    List<VideoLikes> videoLikesList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    VideoLikeListAdapter videoLikeListAdapter;
    private RecyclerView rv_like_list;
    private LinearLayout llEditPost;
    private ImageView ivUserAvatar;
    private TextView tvUserName;
    private VideoView videoview;
    private FrameLayout videoThumbnailFrame;
    private ImageView play_icon;


    /**
     * Order matters here. The views exist only after setContentView, initToolbar uses mToolbar and
     * header bound by findViews, and setVisibilty runs before initStartup so that the
     * videoapproved branch can show again the status rows it hides.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the status bar is hidden at first; initializePlayer later widens this to immersive
        // mode with the navigation bar hidden too.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_details);
        findViews();
        initToolbar();
        setVisibilty();
        initStartup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts playback that onPause halted. When no startup branch matched, or after
        // onDestroy cleared the field, there is no player and nothing happens.
        if (player != null)
            player.setPlayWhenReady(true);
    }

    /**
     * Rebinds the shared dialog fields to the views of the given inflated layout. Each call from
     * LikePopup retargets them at the newest dialog, and userLikesListServiceCall and its callback
     * work on whatever these fields hold when they run.
     */
    private void dialogfindViews(View dialog_view) {
        dialog_web_view = dialog_view.findViewById(R.id.web_view);
        dialog_termsContionsLayout = dialog_view.findViewById(R.id.condition_message_layout);
        dialog_termsContionsHeading = dialog_view.findViewById(R.id.condtion_heading);
        dialog_termsConditionText = dialog_view.findViewById(R.id.condtion_text);
        dialog_headerLayout = dialog_view.findViewById(R.id.header_layout);
        dismiss_dialog = dialog_view.findViewById(R.id.dismiss_dialog);
        rv_like_list = dialog_view.findViewById(R.id.rv_user_like_list);
        dialog_llLoading = dialog_view.findViewById(R.id.llLoading);

    }

    /**
     * Every lookup must run after setContentView, otherwise each one returns null.
     */
    private void findViews() {
        videoview = findViewById(R.id.videoview);
        ivThumbnail = findViewById(R.id.video_thumbnail);
        ivDefaulticon = findViewById(R.id.default_icon);
        rl_videoContainer = findViewById(R.id.play_video_container);
        playerView = findViewById(R.id.play_video);
        publishVideo = findViewById(R.id.ls_video_publish_status);
        publishLogo = findViewById(R.id.publishVideoStatus_logo);
        spinnerVideoDetails = findViewById(R.id.video_loader);
        tvVideoDescription = findViewById(R.id.ls_video_description);
        tvUserName = findViewById(R.id.tvUserName);
        ivUserAvatar = findViewById(R.id.ivUserImage);
        ivCross = findViewById(R.id.remove_video);
        tvLike = findViewById(R.id.tvLike);
        video_like = findViewById(R.id.video_like);
        mToolbar = findViewById(R.id.toolbar_actionbar);
        videoStatus_logo = findViewById(R.id.videoStatus_logo);
        header = findViewById(R.id.header);
        ls_video_status = findViewById(R.id.ls_video_status);
        tv_likes_count = findViewById(R.id.tv_likes_count);
        tvTime = findViewById(R.id.tvTime);
        video_share = findViewById(R.id.video_share);
        llEditPost = findViewById(R.id.llEditPost);
        videoThumbnailFrame = findViewById(R.id.videoThumbnailFrame);
        play_icon = findViewById(R.id.play_icon);
    }

    /**
     * Default look: status, publish and edit rows hidden, player container and spinner shown. The
     * spinner stays visible until the player reports STATE_READY.
     */
    private void setVisibilty() {
        ivDefaulticon.setVisibility(View.GONE);
        ivCross.setVisibility(View.GONE);
        rl_videoContainer.setVisibility(View.VISIBLE);
        spinnerVideoDetails.setVisibility(View.VISIBLE);
        publishLogo.setVisibility(View.GONE);
        publishVideo.setVisibility(View.GONE);
        ls_video_status.setVisibility(View.GONE);
        videoStatus_logo.setVisibility(View.GONE);
        llEditPost.setVisibility(View.GONE);
    }

    /**
     * Chooses a startup path by extra key, in this order: video_id, then video_Uri, then videoUri.
     * An intent with none of them leaves the screen with no player and no click handlers. Any
     * exception, such as from a string extra that reads as null, is caught at the end and printed,
     * so every step after the failing line is skipped.
     */
    private void initStartup() {
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("video_id")) {
                VideoData videoData = new VideoData();

                String video_id = intent.getStringExtra("video_id");
                String videoTitle = intent.getStringExtra("video_title");
                String videoDescription = intent.getStringExtra("video_desp");
                String videoLikeCount = intent.getStringExtra("video_like_count");
                String videoDate = intent.getStringExtra("video_date_time");
                String video_username = intent.getStringExtra("video_user");
                String video_avatar = intent.getStringExtra("video_avatar");
                String videoUri = intent.getStringExtra("video_uri");

                videoData.setUserFirstName(video_username);
                videoData.setVideoUploadedDate(videoDate);
                videoData.setVideoTitle(videoTitle);
                videoData.setVideoLikeCount(videoLikeCount);
                videoData.setVideoId(video_id);
                videoData.setVideoDescription(videoDescription);
                videoData.setVideoName(videoUri);
                videoData.setUserAvatar(video_avatar);

                // A missing video_desp extra reads as null and throws here, skipping the rest of
                // this branch. A non-empty text such as "Nice clip" is shown after the
                // video_description_text_1 string and one space.
                if (videoDescription.length() > 0) {
                    tvVideoDescription.setText(getResources().getString(R.string.video_description_text_1) + " " + videoDescription);
                } else {
                    tvVideoDescription.setVisibility(View.GONE);
                }
                // Defaults to the logged-in user's name; the activitytype case below replaces it
                // with the fullname extra.
                tvUserName.setText(SharedPreferencesMethod.getUserInfo(this).getFirstName() + " " + SharedPreferencesMethod.getUserInfo(this).getLastName());

                if (intent.hasExtra("activitytype")) {
                    tvUserName.setText(intent.getStringExtra("fullname"));
                    AQuery dailog_aQuery = new AQuery(this);
                    // Loads the avatar extra first. Both recognised notification types below then
                    // load the logged-in user's avatar into the same view, so this image remains
                    // only for other activitytype values.
                    dailog_aQuery.id(ivUserAvatar).image(API.imageUrl + intent.getStringExtra("avatar"), true, true, 300, R.drawable.default_profile);
                    // An approved video gets no like button; both status rows are shown, approved
                    // with a check mark and publish status pending.
                    if (intent.getStringExtra("activitytype").equals("videoapproved")) {
                        activityType = "videoapproved";
                        video_like.setVisibility(View.GONE);
                        dailog_aQuery = new AQuery(this);
                        dailog_aQuery.id(ivUserAvatar).image(API.imageUrl + SharedPreferencesMethod.getUserInfo(this).getAvatar(), true, true, 300, R.drawable.default_profile);
                        publishLogo.setVisibility(View.VISIBLE);
                        publishVideo.setVisibility(View.VISIBLE);
                        ls_video_status.setVisibility(View.VISIBLE);
                        videoStatus_logo.setVisibility(View.VISIBLE);
                        ls_video_status.setText(getResources().getString(R.string.video_status_text) + " " + getResources().getString(R.string.video_approved_text));
                        publishVideo.setText("Publish Status: " + getResources().getString(R.string.pending_text));
                        videoStatus_logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_mark));
                        publishLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pending));
                    } else if (intent.getStringExtra("activitytype").equals("publishedvideonotification")) {
                        // A published video shows the like button and the count. The count fetched
                        // below replaces the raw video_like_count text, which is set after this
                        // block, once the response arrives.
                        activityType = "publishedvideonotification";
                        tv_likes_count.setVisibility(View.VISIBLE);
                        video_like.setVisibility(View.VISIBLE);
                        dailog_aQuery = new AQuery(this);
                        dailog_aQuery.id(ivUserAvatar).image(API.imageUrl + SharedPreferencesMethod.getUserInfo(this).getAvatar(), true, true, 300, R.drawable.default_profile);

                        // The likers list gives the count without changing the user's like.
                        String videoLikesURL = API.VIDEO_LIKES_LIST + video_id;
                        AQuery aQuery = new AQuery(ShowVideoActivity.this);
                        aQuery.ajax(videoLikesURL, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                                super.callback(url, jsonObject, status);
                                System.out.println("Video Like Response  " + jsonObject);
                                try {
                                    if (jsonObject.has("success")) {
                                        // Each entry of "likes" is one liker, so 12 entries show
                                        // as "Likes: 12". A missing array throws into the catch
                                        // below, leaving the label as it was.
                                        int likeCount = jsonObject.getJSONArray("likes").length();
                                        tv_likes_count.setText("Likes: " + String.valueOf(likeCount));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    // Without activitytype, the avatar comes from the video_avatar extra.
                    AQuery aQuery = new AQuery(this);
                    aQuery.id(ivUserAvatar).image(API.imageUrl + video_avatar, true, true, 300, R.drawable.default_profile);
                }


                tvTime.setText(videoDate);
                // Shows the video_like_count extra as given; in the published-notification path
                // the likers response later overwrites it with "Likes: N".
                tv_likes_count.setText(videoLikeCount);
                // The stream address is the user_videos prefix followed by the video_uri extra;
                // playVideo creates the player on first use.
                playVideo(Uri.parse(API.user_videos + videoUri));

                String videoLikesURL = API.VIDEO_LIKES + video_id + "/" + SharedPreferencesMethod.getUserId(ShowVideoActivity.this) + "/" + 1;
                System.out.println("Video Like URL   " + videoLikesURL);
                // Attaches the like toggle, then the count and share handlers; videoData carries
                // the fields read above to the share menu.
                videoLikes(video_id);
                setOnClick(video_id, videoData);

            } else if (intent.hasExtra("video_Uri")) {
                VideoData videoData = new VideoData();
                user = intent.getParcelableExtra("user");
                String videoUri = intent.getStringExtra("videoUri");
                String videoDescription = intent.getStringExtra("videoDescription");
                String video_id = intent.getStringExtra("videoId");
                intent.getStringExtra("video_userName");

                videoData.setUserFirstName(SharedPreferencesMethod.getUserInfo(this).getFirstName());
                videoData.setUserLastName(SharedPreferencesMethod.getUserInfo(this).getLastName());
                videoData.setVideoId(video_id);
                // The stored description carries the same string-resource prefix that the first
                // path shows, while the text view below shows the bare description.
                videoData.setVideoDescription(getResources().getString(R.string.video_description_text_1) + " " + videoDescription);
                videoData.setVideoName(videoUri);

                tvUserName.setText(SharedPreferencesMethod.getUserInfo(this).getFirstName() + " " + SharedPreferencesMethod.getUserInfo(this).getLastName());
                tvVideoDescription.setText(videoDescription);
                AQuery dailog_aQuery = new AQuery(this);
                dailog_aQuery.id(ivUserAvatar).image(API.imageUrl + user.getAvatar(), true, true, 300, R.drawable.default_profile);

                playVideo(Uri.parse(API.user_videos + videoUri));

                String videoLikesURL = API.VIDEO_LIKES + video_id + "/" + SharedPreferencesMethod.getUserId(ShowVideoActivity.this) + "/" + 1;
                System.out.println("Video Like URL   " + videoLikesURL);
                videoLikes(video_id);

                setOnClick(video_id, videoData);
            } else if (intent.hasExtra("videoUri")) {
                videoGetData(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like the video_Uri path, except that the name shown and stored comes from the User
     * parcel instead of the logged-in user, and a likers request sets the count label. A missing
     * user parcel throws at the first getFirstName call, before any view has changed.
     */
    private void videoGetData(Intent intent) {
        try {
            VideoData videoData = new VideoData();
            user = intent.getParcelableExtra("user");
            String videoUri = intent.getStringExtra("videoUri");
            String videoDescription = intent.getStringExtra("videoDescription");
            String video_id = intent.getStringExtra("videoId");
            intent.getStringExtra("video_userName");
            intent.getStringExtra("fname");
            intent.getStringExtra("laname");

            videoData.setUserFirstName(user.getFirstName());
            videoData.setUserLastName(user.getLastName());
            videoData.setVideoId(video_id);
            videoData.setVideoDescription(getResources().getString(R.string.video_description_text_1) + " " + videoDescription);
            videoData.setVideoName(videoUri);

            System.out.println("check===" + user.getFirstName() + " " + user.getLastName() + "==" + user.getAvatar());
            tvUserName.setText(user.getFirstName() + " " + user.getLastName());
            tvVideoDescription.setText(videoDescription);
            AQuery dailog_aQuery = new AQuery(this);
            dailog_aQuery.id(ivUserAvatar).image(API.imageUrl + user.getAvatar(), true, true, 300, R.drawable.default_profile);

            playVideo(Uri.parse(API.user_videos + videoUri));

            String videoLikesURL = API.VIDEO_LIKES_LIST + video_id;
            AQuery aQuery = new AQuery(ShowVideoActivity.this);
            aQuery.ajax(videoLikesURL, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                    super.callback(url, jsonObject, status);
                    System.out.println("Video Like Response  " + jsonObject);
                    try {
                        if (jsonObject.has("success")) {
                            // The count is the number of entries, so 3 entries give "Likes: 3"; a
                            // response without the array throws into the catch and the label keeps
                            // its text.
                            int likeCount = jsonObject.getJSONArray("likes").length();
                            tv_likes_count.setText("Likes: " + String.valueOf(likeCount));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            System.out.println("Video Like URL   " + videoLikesURL);
            // The like toggle is attached before the click handlers; neither waits for the likers
            // response.
            videoLikes(video_id);

            setOnClick(video_id, videoData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the likers dialog from the terms-and-conditions layout: it hides the frame, web view
     * and body text, and shows the header and the recycler under the heading "User Like List". The
     * list request starts before the dialog is created, so the loading row is showing when the
     * dialog opens, and the callback fills the recycler whenever the response arrives.
     */
    private void LikePopup(final Activity context, String video_id) {
        AlertDialog.Builder builder_dialog = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        LayoutInflater dialog_layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_view = dialog_layoutInflater.inflate(R.layout.video_terms_condition_layout, null);
        builder_dialog.setView(dialog_view);
        final AlertDialog confirmAlert;

        // Must run before the visibility calls below and before userLikesListServiceCall, because
        // both use the fields it sets.
        dialogfindViews(dialog_view);

        FrameLayout frameLayout = (FrameLayout) dialog_view.findViewById(R.id.frameLayout);
        frameLayout.setVisibility(View.GONE);
        dialog_web_view.setVisibility(View.GONE);
        dialog_headerLayout.setVisibility(View.VISIBLE);
        dialog_termsConditionText.setVisibility(View.GONE);
        dialog_termsContionsLayout.setVisibility(View.VISIBLE);
        dialog_termsContionsHeading.setText("User Like List");
        rv_like_list.setVisibility(View.VISIBLE);
        userLikesListServiceCall(video_id, context);

        confirmAlert = builder_dialog.create();
        // The close icon dismisses the dialog, and setCancelable lets the back key close it too.
        dismiss_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
            }
        });

        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }

    /**
     * Clears the shared list before the request, so a reopened dialog starts from an empty list.
     * Each likes entry must have likedAt, likeId, avatar, firstName and lastName; a missing key
     * throws into the catch, so no adapter is set and the recycler stays empty.
     */
    private void userLikesListServiceCall(String video_id, Activity context) {
        try {
            dialog_llLoading.setVisibility(View.VISIBLE);
            videoLikesList.clear();
            String videoLikesListURL = API.VIDEO_LIKES_LIST + video_id;
            System.out.println("Video Delete URL   " + videoLikesListURL);
            new AQuery(context).ajax(videoLikesListURL, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    // Hidden before parsing, so the loading row goes away even when parsing fails.
                    dialog_llLoading.setVisibility(View.GONE);
                    System.out.println("Video Like List Response   " + object);
                    try {
                        for (int i = 0; i < object.getJSONArray("likes").length(); i++) {
                            JSONObject jsonObject = object.getJSONArray("likes").getJSONObject(i);

                            VideoLikes videoLikes = new VideoLikes();
                            videoLikes.setLike_date(jsonObject.getString("likedAt"));
                            videoLikes.setLike_id(jsonObject.getString("likeId"));
                            videoLikes.setVideo_avatar(jsonObject.getString("avatar"));
                            videoLikes.setVideo_first_name(jsonObject.getString("firstName"));
                            videoLikes.setVideo_last_name(jsonObject.getString("lastName"));
                            videoLikesList.add(videoLikes);
                        }

                        // rv_like_list is read from the field when the response arrives, so it is
                        // the latest dialog's recycler; each response adds one divider decoration
                        // to it.
                        linearLayoutManager = new LinearLayoutManager(context);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rv_like_list.setLayoutManager(linearLayoutManager);
                        videoLikeListAdapter = new VideoLikeListAdapter(rv_like_list, context, videoLikesList);
                        rv_like_list.addItemDecoration(
                                new DividerItemDecoration(context, R.drawable.divider));
                        rv_like_list.setAdapter(videoLikeListAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the count label opens the likers dialog for this video; tapping share plays the
     * shared animation, then opens the share menu anchored on the share view.
     */
    private void setOnClick(final String video_id, final VideoData videoData) {
        tv_likes_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikePopup(ShowVideoActivity.this, video_id);
            }
        });

        video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video_share.startAnimation(Utility.showAnimtion(ShowVideoActivity.this));
                Utils.showVideoSharePopUpMenu(video_share, video_id, videoData, video_id, ShowVideoActivity.this);
            }
        });
    }

    /**
     * Shows the up arrow and launcher logo with no title, since the visible heading is the header
     * text view. Up navigation follows the same rule as onBackPressed: when the HomeScreenActivity
     * preference is true it opens HomeScreenActivity before finishing, otherwise it only finishes.
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.mipmap.ic_launcher);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        header.setText("Video Details");

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesMethod.getBoolean(ShowVideoActivity.this, "HomeScreenActivity")) {
                    finish();
                } else {
                    Intent intent = new Intent(ShowVideoActivity.this, HomeScreenActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    /**
     * Uses the same routing as the toolbar's up button, driven by the HomeScreenActivity
     * preference.
     */
    @Override
    public void onBackPressed() {
        if (!SharedPreferencesMethod.getBoolean(ShowVideoActivity.this, "HomeScreenActivity")) {
            finish();
        } else {
            Intent intent = new Intent(ShowVideoActivity.this, HomeScreenActivity.class);
            startActivity(intent);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * The toggle keeps no flag of its own: the label text is the state, compared with "Like"
     * ignoring case. A tap while it reads Like sends the VIDEO_LIKES URL ending in 1, so video 42
     * and user 7 give the prefix followed by 42/7/1; it then shows the liked icon and the text
     * "Unlike". A tap on Unlike sends the same URL ending in 0 and restores the plain icon and
     * "Like". The label is set in this handler, not from any server response.
     */
    private void videoLikes(final String video_id) {
        try {
            video_like.setClickable(true);
            video_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tvLike.getText().toString().equalsIgnoreCase("Like")) {
                        String videoLikesURL = API.VIDEO_LIKES + video_id + "/" + SharedPreferencesMethod.getUserId(ShowVideoActivity.this) + "/" + 1;
                        System.out.println("Video Like URL   " + videoLikesURL);
                        Drawable img = getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                        tvLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                        tvLike.startAnimation(Utility.showAnimtion(ShowVideoActivity.this));
                        API.sendRequestToServerGET(ShowVideoActivity.this, videoLikesURL, API.VIDEO_LIKES);
                        tvLike.setText("Unlike");
                    } else {
                        String videoLikesURL = API.VIDEO_LIKES + video_id + "/" + SharedPreferencesMethod.getUserId(ShowVideoActivity.this) + "/" + 0;
                        System.out.println("Video Like URL   " + videoLikesURL);
                        Drawable img = getResources().getDrawable(R.drawable.ic_thumb_up);
                        tvLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                        tvLike.startAnimation(Utility.showAnimtion(ShowVideoActivity.this));
                        API.sendRequestToServerGET(ShowVideoActivity.this, videoLikesURL, API.VIDEO_LIKES);
                        tvLike.setText("Like");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only id 0 is handled; other ids are ignored, a response without success does nothing, and a
     * parsing failure is printed.
     */
    public void getResponse(JSONObject jsonObject, int id) {
        if (id == 0) {
            System.out.println("Video Likes Response  " + jsonObject);
            try {
                if (jsonObject.has("success")) {
                    jsonObject.getString("like_count");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /****************************Play Video**********************************/

    private SimpleExoPlayer player;

    /**
     * Creates the player once; later calls keep the existing one. The load control keeps between 3
     * and 5 seconds of media buffered, starts playback after 1.5 seconds and after a rebuffer
     * waits for 5 seconds, with the byte target left unset (-1) and time limits taking priority
     * over size. The allocator trims its memory on reset.
     */
    private void initializePlayer() {
        if (player == null) {

            DefaultLoadControl loadControl = new DefaultLoadControl(
                    new DefaultAllocator(true, 20), 3000, 5000, 1500, 5000, -1, true);

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), trackSelector, loadControl);

            playerView.setPlayer(player);
            // Switches to immersive fullscreen with the navigation bar hidden once the player is
            // attached to the view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * initializePlayer runs before the null check, so even a null URI leaves a created player
     * attached to the view.
     */
    private void playVideo(Uri uri) {
        initializePlayer();

        if (uri == null)
            return;

        buildMediaSource(uri);
    }

    /**
     * Wraps the URI in an ExtractorMediaSource over a DefaultDataSourceFactory that sends the app
     * name as user agent, prepares it and starts as soon as it is ready. Each startup path calls
     * this once, so the activity is added as a listener once.
     */
    private void buildMediaSource(Uri mUri) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getResources().getString(R.string.app_name)), bandwidthMeter);

        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(mUri);
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        player.addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing keeps the prepared media, and onResume starts playback again when the user
        // returns to the screen.
        if (player != null)
            player.setPlayWhenReady(false);
    }

    /**
     * Stops the player and releases its resources; clearing the field makes the null checks in
     * onResume and onPause skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Empty, as are the other callbacks below except onPlayerStateChanged; Player.EventListener
     * requires them.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * The spinner is shown while buffering and hidden when ready; idle and ended states leave it
     * as it was.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                spinnerVideoDetails.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                spinnerVideoDetails.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
