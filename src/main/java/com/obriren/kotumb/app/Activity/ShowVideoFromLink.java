/*
 * Shows one video's details and plays it. The video is reached either through a link whose last
 * path segment is the video id, or through the "videoId" intent extra. onCreate binds the views,
 * sets up the toolbar and the starting visibility, then asks the status service about the video.
 * If isPublished is "1", the video UI is hidden and a popup leads to HomeScreenActivity. Otherwise
 * the first videoInfo entry fills the page, the inline ExoPlayer starts, and the like, like-count,
 * fullscreen and share handlers are wired. Both dialogs rebind the shared dialog_* view fields,
 * and the fullscreen player reads through a disk cache kept in mediaCache.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.obriren.kotumb.app.Utility.ImgeCroper.Log;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.View.DividerItemDecoration;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the inline player's event listener. buildMediaSource registers it, so
 * onPlayerStateChanged below drives the spinner and keep-screen-on for the inline view.
 */
public class ShowVideoFromLink extends AppCompatActivity implements Player.EventListener {

    private ImageView iv_allow_fullscreen;
    FrameLayout addFullScreen;
    /**
     * Player for the fullscreen dialog. It is created in setFullplayer and released and set to
     * null both when that dialog is dismissed and in onDestroy.
     */
    SimpleExoPlayer fullplayer;
    boolean clicked = true;
    private TextView tv_video_title, ls_video_status, publishVideo, tvVideoDescription, tvUserName, header, tv_likes_count, tvTime, tvLike;
    private ImageView publishLogo, videoStatus_logo, ivUserAvatar, ivThumbnail, ivCross, ivDefaulticon, play_icon;
    private VideoView videoview;
    PlayerView fullscreeplay;
    private User user;
    String activityType = "";
    private ProgressBar spinnerVideoDetails;
    /**
     * Inline player, created once by initializePlayer and released in onDestroy. setOnClick's
     * fullscreen handler needs it to be non-null, which holds because playVideo runs before
     * setOnClick.
     */
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private LinearLayout llEditPost, video_share;
    private RelativeLayout rl_videoContainer;
    private FrameLayout videoThumbnailFrame;

    /**
     * Belongs to the dialog layout, not the activity layout. dialogfindViews rebinds it each time
     * a dialog is built, so it always points at the latest dialog.
     */
    private RecyclerView rv_like_list;
    LinearLayoutManager linearLayoutManager;
    private LinearLayout dialog_llLoading, video_like;

    /**
     * These dialog fields are reassigned by dialogfindViews for every dialog. Code reading them
     * after another dialog has been built sees the newer dialog's views.
     */
    private TextView dialog_termsContionsHeading, dialog_termsConditionText;
    private LinearLayout dialog_termsContionsLayout;
    private RelativeLayout dialog_headerLayout;
    private WebView dialog_web_view;
    private ImageView dismiss_dialog;

    private Toolbar mToolbar;

    VideoLikeListAdapter videoLikeListAdapter;
    /**
     * The adapter is built over this same list object. userLikesListServiceCall clears it before
     * each request and appends to it while parsing.
     */
    List<VideoLikes> videoLikesList = new ArrayList<>();

    /**
     * Created lazily by CacheDataSourceFactory.createDataSource on first use and shared by every
     * factory instance. Released in onDestroy.
     */
    private SimpleCache mediaCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, because every findViewById below searches it.
        setContentView(R.layout.activity_video_details);
        findViews();
        initToolbar();
        setVisibilty();
        Intent intent = getIntent();
        intent.getAction();
        Uri data = intent.getData();


        // When there is neither a link nor an extra, no request is made and the spinner shown by
        // setVisibilty stays visible.
        if (data != null || getIntent().getStringExtra("videoId") != null) {

            String statusUrl = null;

            // When both are present, the extra wins over the link data.
            if (getIntent().getStringExtra("videoId") != null) {

                String v_id = getIntent().getStringExtra("videoId");

                // The URL has the shape base +
                // "services/approved_video_status/<videoId>/<userId>". For example, video 42 and
                // user 7 give ".../approved_video_status/42/7".
                statusUrl = API.base_api + "services/approved_video_status"
                        + "/" + v_id + "/" + SharedPreferencesMethod.getUserInfo(ShowVideoFromLink.this).getUserId();

            } else {
                // For a link whose path ends in "/42", lastIndexOf finds that final slash and the
                // substring after it is "42".
                String link = data.toString();

                Log.e("ShowVideoFromLink $$$ s" + link);

                // the video id is the last path segment of the link
                String linkVideoId = link.substring(link.lastIndexOf('/') + 1, link.length());

                Log.e("ShowVideoFromLink $$$ ss" + linkVideoId);

                statusUrl = API.base_api + "services/approved_video_status"
                        + "/" + linkVideoId + "/" + SharedPreferencesMethod.getUserInfo(ShowVideoFromLink.this).getUserId();

            }


            Log.e("ShowVideoFromLink $$$" + statusUrl);

            AQuery aq = new AQuery(ShowVideoFromLink.this);
            aq.ajax(statusUrl, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);

                    try {
                        // A missing response is turned into a JSONException so it takes the same
                        // catch path as malformed JSON: the spinner is hidden and a toast is
                        // shown.
                        if (object == null) {
                            throw new JSONException("No response");
                        }
                        // getString throws JSONException when the key is absent, which also ends
                        // in the catch below.
                        if (object.getString("isPublished").equals("1")) {

                            tv_likes_count.setVisibility(View.GONE);
                            spinnerVideoDetails.setVisibility(View.GONE);
                            video_share.setVisibility(View.GONE);
                            video_like.setVisibility(View.GONE);
                            // INVISIBLE keeps the player's space in the layout, unlike the GONE
                            // used for the other views.
                            playerView.setVisibility(View.INVISIBLE);

                            String message = object.getString("message");

                            // The popup's click is the only way forward from here. It opens the
                            // home screen and finishes this activity.
                            Utils.showPopup(ShowVideoFromLink.this, message, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Intent i = new Intent(ShowVideoFromLink.this, HomeScreenActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            });

                        } else {

                            // This object is later handed to setOnClick, where the fullscreen and
                            // share handlers read its media name and id.
                            VideoData videoData1 = new VideoData();

                            // Only the first entry of videoInfo is read. An empty or missing array
                            // throws JSONException, which is caught below, where the spinner is
                            // hidden and an error message is shown.
                            videoData1.setUserFirstName(object.getJSONArray("videoInfo").getJSONObject(0).getString("firstName"));
                            videoData1.setUserLastName(object.getJSONArray("videoInfo").getJSONObject(0).getString("lastName"));
                            videoData1.setVideoId(object.getJSONArray("videoInfo").getJSONObject(0).getString("id"));
                            videoData1.setUserAvatar(object.getJSONArray("videoInfo").getJSONObject(0).getString("avatar"));
                            videoData1.setVideoName(object.getJSONArray("videoInfo").getJSONObject(0).getString("media"));
                            videoData1.setVideoThumbnail(object.getJSONArray("videoInfo").getJSONObject(0).getString("thumbnail"));
                            videoData1.setVideoTitle(object.getJSONArray("videoInfo").getJSONObject(0).getString("title"));

                            tv_video_title.setText("Title: " + videoData1.getVideoTitle());

                            ((AQuery) new AQuery(ShowVideoFromLink.this).id(ivUserAvatar)).image(API.imageUrl + videoData1.getUserAvatar());


                            videoData1.setVideoDescription(object.getJSONArray("videoInfo").getJSONObject(0).getString("description"));

                            tvUserName.setText(object.getJSONArray("videoInfo").getJSONObject(0).getString("firstName") + " " +
                                    object.getJSONArray("videoInfo").getJSONObject(0).getString("lastName"));
                            tvTime.setText(object.getJSONArray("videoInfo").getJSONObject(0).getString("createdAt"));

                            String videoDescription = object.getJSONArray("videoInfo").getJSONObject(0).getString("description");

                            // An empty description hides the view rather than showing a bare
                            // "Description: " label.
                            if (videoDescription.length() > 0) {

                                tvVideoDescription.setText("Description: " + videoDescription);

                            } else {
                                tvVideoDescription.setVisibility(View.GONE);
                            }


                            // Example: a like_count of "3" shows "3 " followed by the video_likes
                            // string. A count of "0" hides the view.
                            if (Integer.parseInt(object.getString("like_count")) > 0) {
                                tv_likes_count.setText(object.getString("like_count") + " " + getResources().getString(R.string.video_likes));
                            } else {
                                tv_likes_count.setVisibility(View.GONE);
                            }

                            video_like.setVisibility(View.VISIBLE);

                            // The media file name is appended to API.user_videos.
                            // showfullScreenPopup builds the same URI for the fullscreen player.
                            Uri videoUri = Uri.parse(API.user_videos + videoData1.getVideoName());

                            Log.e("uri %%%%%" + videoUri);



                            // playVideo creates the inline player if needed, prepares this URI and
                            // starts playback.
                            playVideo(videoUri);

                            String likestatus = object.getString("like_status");

                            // The label text set here is the like state that videoLikes reads
                            // back. With "1" the next tap sends an unlike, otherwise it sends a
                            // like.
                            if (likestatus.equals("1")) {
                                Drawable img = getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                                tvLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                                tvLike.startAnimation(Utility.showAnimtion(ShowVideoFromLink.this));
                                tvLike.setText(getResources().getString(R.string.video_unlike));

                            }

                            // The like toggle and the other handlers are installed only after a
                            // successful response, so taps before that do nothing.
                            videoLikes(videoData1.getVideoId());

                            setOnClick(videoData1.getVideoId(), videoData1);

                        }


                    } catch (JSONException e) {
                        // Views already filled before the failing key keep their values; only the
                        // spinner is hidden.
                        e.printStackTrace();
                        spinnerVideoDetails.setVisibility(View.GONE);
                        Toast.makeText(ShowVideoFromLink.this, R.string.error_text, Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }


    }

    /**
     * Binds views from a freshly inflated video_terms_condition_layout into the shared dialog
     * fields. It must run before those fields are touched for a dialog, and each call replaces the
     * previous dialog's references.
     */
    private void dialogfindViews(View v) {
        dialog_web_view = (WebView) v.findViewById(R.id.web_view);
        dialog_termsContionsLayout = (LinearLayout) v.findViewById(R.id.condition_message_layout);
        dialog_termsContionsHeading = (TextView) v.findViewById(R.id.condtion_heading);
        dialog_termsConditionText = (TextView) v.findViewById(R.id.condtion_text);
        dialog_headerLayout = (RelativeLayout) v.findViewById(R.id.header_layout);
        dismiss_dialog = (ImageView) v.findViewById(R.id.dismiss_dialog);
        fullscreeplay = (PlayerView) v.findViewById(R.id.fullscreeplay);
        rv_like_list = (RecyclerView) v.findViewById(R.id.rv_user_like_list);

        dialog_llLoading = (LinearLayout) v.findViewById(R.id.llLoading);

    }

    /**
     * Binds the activity layout's views. It must run after setContentView and before initToolbar
     * and setVisibilty, which dereference these fields.
     */
    private void findViews() {
        videoview = (VideoView) findViewById(R.id.videoview);
        tv_video_title = (TextView) findViewById(R.id.ls_video_title);
        addFullScreen = (FrameLayout) findViewById(R.id.main_media_frame);
        iv_allow_fullscreen = (ImageView) findViewById(R.id.iv_allow_fullscreen);

        ivThumbnail = (ImageView) findViewById(R.id.video_thumbnail);
        ivDefaulticon = (ImageView) findViewById(R.id.default_icon);

        rl_videoContainer = (RelativeLayout) findViewById(R.id.play_video_container);
        playerView = (PlayerView) findViewById(R.id.play_video);

        publishVideo = (TextView) findViewById(R.id.ls_video_publish_status);
        publishLogo = (ImageView) findViewById(R.id.publishVideoStatus_logo);

        spinnerVideoDetails = (ProgressBar) findViewById(R.id.video_loader);
        tvVideoDescription = (TextView) findViewById(R.id.ls_video_description);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        ivUserAvatar = (ImageView) findViewById(R.id.ivUserImage);
        ivCross = (ImageView) findViewById(R.id.remove_video);
        tvLike = (TextView) findViewById(R.id.tvLike);

        video_like = (LinearLayout) findViewById(R.id.video_like);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        videoStatus_logo = (ImageView) findViewById(R.id.videoStatus_logo);
        header = (TextView) findViewById(R.id.header);

        ls_video_status = (TextView) findViewById(R.id.ls_video_status);
        tv_likes_count = (TextView) findViewById(R.id.tv_likes_count);
        tvTime = (TextView) findViewById(R.id.tvTime);
        video_share = (LinearLayout) findViewById(R.id.video_share);

        llEditPost = (LinearLayout) findViewById(R.id.llEditPost);
        videoThumbnailFrame = (FrameLayout) findViewById(R.id.videoThumbnailFrame);

        play_icon = (ImageView) findViewById(R.id.play_icon);

    }


    /**
     * Sets the starting state. The spinner is visible until the status request fails or the player
     * reaches READY, and the edit, status, publish and remove views stay hidden in this screen.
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
        iv_allow_fullscreen.setVisibility(View.VISIBLE);
    }


    /**
     * Reuses the like-list layout as a fullscreen-themed dialog. Every part except the player area
     * is hidden, and a second player plays the same video through the disk cache.
     */
    private void showfullScreenPopup(VideoData videoData) {


        AlertDialog.Builder mBuild = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater mInflaterLoadingView = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflaterLoadingView.inflate(R.layout.video_terms_condition_layout, null);

        mBuild.setView(layout);

        // This must come before setFullplayer, which attaches the new player to fullscreeplay from
        // this layout.
        dialogfindViews(layout);


        dialog_termsContionsLayout.setVisibility(View.GONE);
        dialog_termsContionsHeading.setVisibility(View.GONE);
        dialog_termsConditionText.setVisibility(View.GONE);
        dialog_headerLayout.setVisibility(View.GONE);
        rv_like_list.setVisibility(View.GONE);
        dialog_llLoading.setVisibility(View.GONE);
        dialog_web_view.setVisibility(View.GONE);

        Uri videoUri = Uri.parse(API.user_videos + videoData.getVideoName());

        setFullplayer(videoUri);

        AlertDialog dialog = mBuild.create();

        // On dismiss the screen goes back to portrait and the inline views show again. fullplayer
        // is released and dropped so setFullplayer builds a new one next time. The inline player
        // stays paused.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                addFullScreen.setVisibility(View.VISIBLE);
                videoThumbnailFrame.setVisibility(View.VISIBLE);
                rl_videoContainer.setVisibility(View.VISIBLE);

                if (fullplayer != null) {
                    fullplayer.release();
                    fullplayer = null;
                }

            }
        });
        dialog.setCancelable(true);
        dialog.show();


    }

    /**
     * The player is built only while fullplayer is null. The dismiss listener nulls it, so each
     * fullscreen dialog gets a fresh player.
     */
    private void setFullplayer(Uri videoURI) {


        // Tries to delete the same media directory that CacheDataSourceFactory hands to
        // SimpleCache. The boolean result is ignored.
        File file = new File(getCacheDir(), "media");
        file.delete();

        if (fullplayer == null) {

            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // Uses default renderers and load control, unlike the inline player's tuned buffer
            // settings.
            fullplayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

            // The cache factory gets 100 * 1024 * 1024 = 104,857,600 bytes as the total cache size
            // and 5 * 1024 * 1024 = 5,242,880 bytes as the largest single cache file. The two
            // trailing nulls mean no event handler or listener is attached to the source.
            MediaSource videoSource = new ExtractorMediaSource(videoURI, new CacheDataSourceFactory(this, 100 * 1024 * 1024, 5 * 1024 * 1024), new DefaultExtractorsFactory(), null, null);
            // Play-when-ready is set before prepare, so playback begins as soon as enough data is
            // buffered.
            fullplayer.setPlayWhenReady(true);

            fullplayer.prepare(videoSource);

            fullscreeplay.setPlayer(fullplayer);

            fullplayer.addListener(new Player.EventListener() {

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                // spinnerVideoDetails is the activity's spinner behind the dialog. BUFFERING shows
                // it and READY hides it; ENDED and IDLE leave it as it was.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    switch (playbackState) {

                        case ExoPlayer.STATE_BUFFERING:
                            spinnerVideoDetails.setVisibility(View.VISIBLE);
                            break;
                        case ExoPlayer.STATE_ENDED:

                            break;
                        case ExoPlayer.STATE_IDLE:

                            break;
                        case ExoPlayer.STATE_READY:

                            spinnerVideoDetails.setVisibility(View.GONE);

                            break;
                        default:
                            break;
                    }
                    // The screen stays on only while the player is buffering or ready and also
                    // meant to play. Example: paused in READY gives playWhenReady false, so
                    // keep-screen-on is turned off.
                    if (playbackState == Player.STATE_IDLE ||
                            playbackState == Player.STATE_ENDED || !playWhenReady) {
                        fullscreeplay.setKeepScreenOn(false);
                    } else { // STATE_READY or STATE_BUFFERING
                        fullscreeplay.setKeepScreenOn(true);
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
            });
        }

    }


    /**
     * Shows who liked the video, using the same layout as the fullscreen dialog with the player
     * frame hidden. The request starts before the dialog is shown, and its callback fills
     * rv_like_list, which at that point refers to this dialog's list.
     */
    private void LikePopup(Activity context, String videoId) {

        AlertDialog.Builder mBuild = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        LayoutInflater mInflaterLoadingView = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflaterLoadingView.inflate(R.layout.video_terms_condition_layout, null);

        mBuild.setView(layout);

        dialogfindViews(layout);
        FrameLayout frameLayout = (FrameLayout) layout.findViewById(R.id.frameLayout);
        frameLayout.setVisibility(View.GONE);
        dialog_web_view.setVisibility(View.GONE);
        dialog_headerLayout.setVisibility(View.VISIBLE);
        dialog_termsConditionText.setVisibility(View.GONE);

        dialog_termsContionsLayout.setVisibility(View.VISIBLE);

        dialog_termsContionsHeading.setText("User Like List");

        rv_like_list.setVisibility(View.VISIBLE);

        userLikesListServiceCall(videoId, context);

        final AlertDialog confirmAlert = mBuild.create();

        // The dismiss icon closes the dialog. Because it is cancelable, back or an outside tap
        // also closes it.
        dismiss_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAlert.dismiss();
            }
        });

        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }

    /**
     * Fetches the like list from API.VIDEO_LIKES_LIST + videoId and shows the loading row until
     * the response arrives. Each "likes" entry becomes one VideoLikes item, then a new layout
     * manager and adapter are attached.
     */
    private void userLikesListServiceCall(String videoId, Activity activity) {


        dialog_llLoading.setVisibility(View.VISIBLE);

        // Clearing matters because the same list is appended to on every open. Without it,
        // reopening the dialog would show earlier entries again.
        videoLikesList.clear();
        String u = API.VIDEO_LIKES_LIST + videoId;
        System.out.println("Video Delete URL   " + u);
        AQuery aq = new AQuery(activity);
        aq.ajax(u, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);

                dialog_llLoading.setVisibility(View.GONE);

                // A null response prints as "null" here and fails inside the try block below.
                System.out.println("Video Like List Response   " + object);


                try {
                    // An empty "likes" array leaves the list empty, and the adapter still gets
                    // attached with no rows.
                    for (int i = 0; i < object.getJSONArray("likes").length(); i++) {

                        JSONObject jsonobject = object.getJSONArray("likes").getJSONObject(i);

                        VideoLikes videoLikes = new VideoLikes();
                        videoLikes.setLike_date(jsonobject.getString("likedAt"));
                        videoLikes.setLike_id(jsonobject.getString("likeId"));
                        videoLikes.setVideo_avatar(jsonobject.getString("avatar"));
                        videoLikes.setVideo_first_name(jsonobject.getString("firstName"));
                        videoLikes.setVideo_last_name(jsonobject.getString("lastName"));

                        videoLikesList.add(videoLikes);

                    }


                    linearLayoutManager = new LinearLayoutManager(activity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rv_like_list.setLayoutManager(linearLayoutManager);
                    videoLikeListAdapter = new VideoLikeListAdapter(rv_like_list, activity, videoLikesList);

                    // Each dialog inflates a new RecyclerView, so this adds one divider decoration
                    // per view.
                    rv_like_list.addItemDecoration(new DividerItemDecoration(activity,
                            R.drawable.divider));
                    rv_like_list.setAdapter(videoLikeListAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }


    /**
     * Both players are only paused, not released, so their position is kept. Nothing in this class
     * sets play-when-ready back to true on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (fullplayer != null) {
            fullplayer.setPlayWhenReady(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The players and the fullscreen disk cache are released with the activity.
        if (player != null) {
            player.release();
            player = null;
        }
        if (fullplayer != null) {
            fullplayer.release();
            fullplayer = null;
        }
        if (mediaCache != null) {
            mediaCache.release();
            mediaCache = null;
        }
    }

    /**
     * Repeats the pause from onPause, so both players are also held paused while the activity is
     * stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (fullplayer != null) {
            fullplayer.setPlayWhenReady(false);
        }
    }

    /**
     * Installs the handlers that need the loaded video's id and data. It is called only from the
     * successful status branch in onCreate.
     */
    private void setOnClick(String videoId, VideoData videoData) {

        tv_likes_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LikePopup(ShowVideoFromLink.this, videoId);
            }
        });

        iv_allow_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The second request replaces the first, so the final setting lets the sensor
                // choose any orientation. The dismiss listener later forces portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                // The inline player is paused so only the fullscreen player plays. Nothing resumes
                // the inline player after the dialog closes.
                player.setPlayWhenReady(false);
                showfullScreenPopup(videoData);


            }
        });

        video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                video_share.startAnimation(Utility.showAnimtion(ShowVideoFromLink.this));

                Utils.showVideoSharePopUpMenu(video_share, videoId, videoData, videoId, ShowVideoFromLink.this);

            }
        });

    }

    /**
     * Needs findViews to have run first, because mToolbar and header come from it. The action-bar
     * title is blanked and the header TextView shows the title instead.
     */
    private void initToolbar() {

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        header.setText("Video Details");

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }


    @Override
    public void onBackPressed() {

        finish();
        super.onBackPressed();
    }


    /**
     * Toggles the like state from the label text. Text equal to "Like" (ignoring case) sends a
     * like ending in "/1"; anything else sends an unlike ending in "/0". R.string.video_like must
     * read that way for taps to alternate.
     */
    private void videoLikes(String video_id) {

        video_like.setClickable(true);


        video_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (tvLike.getText().toString().equalsIgnoreCase("Like")) {

                    // Example: video 42 and user 7 give VIDEO_LIKES + "42/7/1".
                    String u = API.VIDEO_LIKES + video_id + "/"
                            + SharedPreferencesMethod.getUserId(ShowVideoFromLink.this) + "/1";
                    System.out.println("Video Like URL   " + u);
                    AQuery aq = new AQuery(ShowVideoFromLink.this);
                    aq.ajax(u, JSONObject.class, new AjaxCallback<JSONObject>() {

                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            super.callback(url, object, status);

                            System.out.println("Video Like Response  " + object);

                            try {
                                // Only a response containing "success" updates the count text. On
                                // failure the count stays as it was, while the icon and label have
                                // already switched below.
                                if (object.has("success")) {

                                    String data = object.getString("like_count");
                                    int likeCount = Integer.parseInt(object.getString("like_count"));

                                    tv_likes_count.setText(String.valueOf(likeCount) + " " + getResources().getString(R.string.video_likes));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    // The icon and label change right away, without waiting for the response. That
                    // text becomes the state the next tap reads.
                    Drawable img = getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    tvLike.startAnimation(Utility.showAnimtion(ShowVideoFromLink.this));
                    tvLike.setText(getResources().getString(R.string.video_unlike));
                } else {
                    // Same request shape with a trailing "/0", for example VIDEO_LIKES + "42/7/0".
                    String u = API.VIDEO_LIKES + video_id + "/"
                            + SharedPreferencesMethod.getUserId(ShowVideoFromLink.this) + "/0";
                    System.out.println("Video Like URL   " + u);
                    AQuery aq = new AQuery(ShowVideoFromLink.this);
                    aq.ajax(u, JSONObject.class, new AjaxCallback<JSONObject>() {

                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            super.callback(url, object, status);

                            System.out.println("Video Like Response  " + object);

                            try {
                                if (object.has("success")) {

                                    String data = object.getString("like_count");
                                    int likeCount = Integer.parseInt(object.getString("like_count"));

                                    tv_likes_count.setText(String.valueOf(likeCount) + " " + getResources().getString(R.string.video_likes));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    Drawable img = getResources().getDrawable(R.drawable.ic_thumb_up);
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    tvLike.startAnimation(Utility.showAnimtion(ShowVideoFromLink.this));
                    tvLike.setText(getResources().getString(R.string.video_like));
                }
            }
        });
    }

    /**
     * Handles a like response when mode is 0, showing the count when above zero and hiding the
     * view at zero. Any other mode is ignored.
     */
    public void getResponse(JSONObject s, int mode) {

        if (mode == 0) {

            System.out.println("Video Likes Response  " + s.toString());

            try {
                if (s.has("success")) {

                    String data = s.getString("like_count");
                    int likeCount = Integer.parseInt(s.getString("like_count"));


                    if (likeCount > 0) {
                        tv_likes_count.setVisibility(View.VISIBLE);
                        tv_likes_count.setText(String.valueOf(likeCount) + " " + getResources().getString(R.string.video_likes));
                    } else {
                        tv_likes_count.setVisibility(View.GONE);
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the inline player only once. Later calls keep the existing player, which stays
     * attached to playerView.
     */
    private void initializePlayer() {

        if (player == null) {

            // By the constructor's parameter order these are: minimum buffer 3000 ms, maximum 5000
            // ms, 1500 ms buffered before playback starts and 5000 ms after a rebuffer. The -1
            // leaves the byte target to the library, and true gives the time thresholds priority.
            DefaultLoadControl loadControl = new DefaultLoadControl(
                    new DefaultAllocator(true, 20), 3000, 5000,
                    1500, 5000, -1, true);

            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(ShowVideoFromLink.this), trackSelector, loadControl);

            playerView.setPlayer(player);


        }

    }


    /**
     * The player is created before the null check, so a null URI still leaves an idle player
     * attached to the view.
     */
    private void playVideo(Uri videoUri) {


        Log.e("videoUri %%%%%" + videoUri);

        initializePlayer();

        if (videoUri == null) {
            return;
        }
        buildMediaSource(videoUri);
    }

    /**
     * Streams the inline video through a plain DefaultDataSourceFactory with no disk cache, unlike
     * the fullscreen player. It then starts playback and registers this activity as the state
     * listener.
     */
    private void buildMediaSource(Uri mUri) {

        Toast.makeText(getApplicationContext(), "Hello Javatpoint" + mUri, Toast.LENGTH_SHORT).show();
        Log.e("%%TTmUri %%%%%%" + mUri);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getResources().getString(R.string.app_name)), bandwidthMeter);
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(mUri);

        player.prepare(mediaSource);

        player.setPlayWhenReady(true);

        player.addListener(this);

    }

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
     * Applies the same spinner and keep-screen-on rules as the fullscreen listener, but for
     * playerView.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        switch (playbackState) {

            case ExoPlayer.STATE_BUFFERING:
                spinnerVideoDetails.setVisibility(View.VISIBLE);
                break;
            case ExoPlayer.STATE_ENDED:

                break;
            case ExoPlayer.STATE_IDLE:

                break;
            case ExoPlayer.STATE_READY:

                spinnerVideoDetails.setVisibility(View.GONE);

                break;
            default:
                break;
        }
        if (playbackState == Player.STATE_IDLE ||
                playbackState == Player.STATE_ENDED || !playWhenReady) {
            playerView.setKeepScreenOn(false);
        } else { // STATE_READY or STATE_BUFFERING
            playerView.setKeepScreenOn(true);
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

    /**
     * An inner class, so it can read and set the activity's mediaCache field. Network reads go
     * through DefaultHttpDataSourceFactory with the app's user agent, wrapped in
     * DefaultDataSourceFactory.
     */
    public class CacheDataSourceFactory implements DataSource.Factory {
        private final Context context;
        private final DefaultDataSourceFactory defaultDatasourceFactory;
        private final long maxFileSize, maxCacheSize;

        CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
            super();
            this.context = context;
            this.maxCacheSize = maxCacheSize;
            this.maxFileSize = maxFileSize;
            String userAgent = Util.getUserAgent(context,
                    context.getString(R.string.app_name));
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            defaultDatasourceFactory = new DefaultDataSourceFactory(this.context,
                    bandwidthMeter,
                    new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
        }

        @Override
        public DataSource createDataSource() {
            // ExoPlayer's SimpleCache allows one instance per directory at a time, so it is
            // created once and reused by every data source.
            if (mediaCache == null) {
                // The evictor removes least-recently-used content once the total passes
                // maxCacheSize, which is 100 MB from setFullplayer.
                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
                mediaCache = new SimpleCache(new File(context.getCacheDir(), "media"), evictor);
            }
            SimpleCache simpleCache = mediaCache;
            // Reads are served from the cache, and misses come from the network and are written
            // through CacheDataSink in files of up to maxFileSize. FLAG_BLOCK_ON_CACHE waits while
            // another reader holds the same span. FLAG_IGNORE_CACHE_ON_ERROR reads upstream for
            // the rest of the request after a cache error.
            return new CacheDataSource(simpleCache, defaultDatasourceFactory.createDataSource(),
                    new FileDataSource(), new CacheDataSink(simpleCache, maxFileSize),
                    CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
        }
    }

}
