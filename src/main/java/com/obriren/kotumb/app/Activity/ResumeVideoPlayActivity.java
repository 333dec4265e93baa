/*
 * Shows one user's video resume. On creation it asks the server for a home profile: the signed-in
 * user's when opened from "MeFragment", otherwise the one named by the USERID extra. getResponse
 * turns personal_info.video_resume into a URL that an inline ExoPlayer streams. A fullscreen
 * button pauses that player and opens a full-screen dialog with a second player, which reads
 * through a disk cache in the "media" folder under the app cache; dismissing the dialog releases
 * that player and the cache. The delete card is shown only for the signed-in user's own resume; it
 * sends a delete request and closes the screen once the user confirms the success dialog.
 * Lifecycle callbacks pause both players in onPause and onStop and release them in onDestroy.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Model.VideoData;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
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
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

import org.json.JSONObject;

/**
 * Holds two independent ExoPlayer instances. player drives the inline view; it is created once and
 * kept until onDestroy. fullplayer drives the fullscreen dialog; it is created for each dialog and
 * released on dismiss.
 */
public class ResumeVideoPlayActivity extends AppCompatActivity implements Player.EventListener {
    private  PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Shared disk cache for the fullscreen player. CacheDataSourceFactory.createDataSource creates
     * it lazily, and releaseMediaCache sets it back to null, so the next fullscreen session builds
     * a fresh one.
     */
    SimpleCache mediaCache;
    private ImageView ivUserAvatar, ivThumbnail, play_icon, ivDefaulticon;
    private FrameLayout videoThumbnailFrame, addFullScreen;
    private RelativeLayout rl_videoContainer,dialog_headerLayout;
    private ProgressBar spinnerVideoDetails;
    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.cv_delete_video)
    CardView cv_delete_video;
    /**
     * Non-null only while a fullscreen dialog is open; setFullplayer builds it only when it is
     * null, and the dismiss listener releases and clears it.
     */
    SimpleExoPlayer fullplayer;
    PlayerView fullscreeplay;
    private VideoView videoview;
    private ImageView iv_allow_fullscreen;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_video_play);
        ButterKnife.bind(this);
        initToolbar();
        findViews();
        setVisibilty();
        // The loader stays visible until getResponse sees a successful response; on an error
        // message or a parse failure it is never hidden.
        spinnerVideoDetails.setVisibility(View.VISIBLE);

        // When opened from "MeFragment", the screen loads the signed-in user's own profile using
        // the id in shared preferences; otherwise it loads the user named by the USERID extra. The
        // same check in setVisibilty decides whether the delete card is shown.
        if(getIntent().getStringExtra("activityFrom").equalsIgnoreCase("MeFragment")){
            API.sendRequestToServerGET(this, API.HOME + SharedPreferencesMethod.getUserId(ResumeVideoPlayActivity.this), API.HOME);

        }else{
            API.sendRequestToServerGET(this, API.HOME + getIntent().getStringExtra("USERID"), API.HOME);

        }

        cv_delete_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete URL always targets the signed-in user, as VIDEO_RESUME_DELETE + "/" +
                // id. The card is visible only on the own-profile path, so it matches the video
                // that was loaded.
                String videoDeleteUrl=API.VIDEO_RESUME_DELETE + "/" + SharedPreferencesMethod.getUserId(ResumeVideoPlayActivity.this);

                System.out.println("Video Delete URL "+"  "+ videoDeleteUrl);
                AQuery aq = new AQuery(ResumeVideoPlayActivity.this);

                aq.ajax(videoDeleteUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        System.out.println("Delete Video Response "+"  "+object);
                        // Treats a null body, a status other than 200, or an "errors" key as
                        // failure and shows a snackbar; only a 200 response without errors reaches
                        // the success dialog.
                        if (object == null || status.getCode() != 200 || object.has("errors")) {
                            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        // The success dialog closes the activity when its OK area is tapped.
                        showPopup(ResumeVideoPlayActivity.this, getString(R.string.post_delete_video_success_msg));


                    }
                });

            }
        });





    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.video_resume_title));
        // The toolbar's up arrow behaves like the back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds a custom-styled alert from dialog_normal that shows msg. Tapping the OK area finishes
     * the given activity and then dismisses the dialog. Cancelling with back or an outside tap
     * only closes the dialog and leaves the screen open.
     */
    public void showPopup(final Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.dialog_normal, null);
        builder.setView(dialoglayout);

        LinearLayout ll_ok = (LinearLayout) dialoglayout.findViewById(R.id.llYes);
        TextView tv_msg = (TextView) dialoglayout.findViewById(R.id.title);
        TextView tv_ok = (TextView) dialoglayout.findViewById(R.id.tvYes);
        tv_msg.setText(msg);
        final AlertDialog confirmAlert = builder.create();

        ll_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                confirmAlert.dismiss();
            }
        });

        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }


    /**
     * Handles the JSON of the home request. RP_MESSAGE "ALL_OKAY" with a "success" key hides the
     * loader; if personal_info.video_resume is present, it also starts inline playback and wires
     * the fullscreen button. "ERROR" and "NO NETWORK" show matching snackbars, and any other value
     * does nothing. A missing RP_MESSAGE or any other JSON error is printed and swallowed, leaving
     * the loader visible.
     */
    public void getResponse(JSONObject liveVideo) {
        Log.e("home api ****", liveVideo.toString());
        try {
            Log.e("home response ***", liveVideo.toString());
            if (liveVideo.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                if (liveVideo.has("success")) {
                    spinnerVideoDetails.setVisibility(View.GONE);

                    if (liveVideo.has("personal_info")) {
                        JSONObject personal_info = liveVideo.getJSONObject("personal_info");
                        if (personal_info.has("video_resume")) {
                            String videoName = personal_info.getString("video_resume");
                            if (videoName != null) {
                                // The stream URL is the API.user_videos base with the stored file
                                // name appended, e.g. base + "clip.mp4".
                                Uri videoUri = Uri.parse(API.user_videos + videoName);
                                Log.e("@@@video uri @@@@@", ""+videoUri);
                                playVideo(videoUri);
                                // Carries only the file name, so the fullscreen dialog can rebuild
                                // the same URL.
                                VideoData videoData = new VideoData();
                                videoData.setVideoName(videoName);
                                setOnClick(videoName, videoData);
                            }
                        }
                    }



                }
            } else if (liveVideo.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
               Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
            } else if (liveVideo.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Looks up the views not bound by ButterKnife. It must run after setContentView and before
     * setVisibilty, which uses iv_allow_fullscreen, rl_videoContainer and ivDefaulticon.
     */
    private void findViews() {
        ivDefaulticon = (ImageView) findViewById(R.id.default_icon);
        rl_videoContainer = (RelativeLayout) findViewById(R.id.play_video_container);
        addFullScreen = (FrameLayout) findViewById(R.id.main_media_frame);
        playerView = (PlayerView) findViewById(R.id.play_video);
        spinnerVideoDetails = (ProgressBar) findViewById(R.id.video_loader);
        videoview = (VideoView) findViewById(R.id.videoview);

        videoThumbnailFrame = (FrameLayout) findViewById(R.id.videoThumbnailFrame);
        ivThumbnail = (ImageView) findViewById(R.id.video_thumbnail);
        play_icon = (ImageView) findViewById(R.id.play_icon);
        iv_allow_fullscreen = findViewById(R.id.iv_allow_fullscreen);
    }

    /**
     * Hides the placeholder icon and shows the video container and fullscreen button. The delete
     * card is shown only when the screen was opened from MeFragment.
     */
    private void setVisibilty() {
        ivDefaulticon.setVisibility(View.GONE);
        rl_videoContainer.setVisibility(View.VISIBLE);
        iv_allow_fullscreen.setVisibility(View.VISIBLE);
        if(getIntent().getStringExtra("activityFrom").equalsIgnoreCase("MeFragment")){
            cv_delete_video.setVisibility(View.VISIBLE);

        }else {
            cv_delete_video.setVisibility(View.GONE);

        }

    }


    /**
     * Binds views of the fullscreen dialog's layout into fields; showfullScreenPopup calls it
     * before using dialog_headerLayout or fullscreeplay.
     */
    private void dialogfindViews(View view) {
        dialog_headerLayout=view.findViewById(R.id.header_layout);
        fullscreeplay = view.findViewById(R.id.fullscreeplay);

    }


    /**
     * Creates the inline player before the null check, so the PlayerView gets a player even when
     * there is no URI; a null URI leaves that player unprepared.
     */
    private void playVideo(final Uri videoUri) {

        initializePlayer();
        if (videoUri == null) {
            return;
        }
        buildMediaSource(videoUri);

    }

    /**
     * Streams the URL through a plain DefaultDataSourceFactory with an app-name user agent,
     * without the disk cache used in fullscreen. Playback then starts as soon as enough media is
     * ready.
     */
    private void buildMediaSource(Uri url) {


        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(ResumeVideoPlayActivity.this, Util.getUserAgent(ResumeVideoPlayActivity.this, getResources().getString(R.string.app_name)), bandwidthMeter);

        ExtractorMediaSource videoSource =
                new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(url);


        // Relies on playVideo having called initializePlayer first, since player is null until
        // then.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        player.addListener(this);
    }

    /**
     * Shows a full-screen, black, title-less dialog that reuses video_terms_condition_layout with
     * its header hidden, and plays the same video in a second player. That player is prepared
     * before the dialog is shown. On dismiss, the screen returns to portrait, the inline views are
     * shown again, and the second player and its cache are released. The inline player stays
     * paused, as setOnClick paused it.
     */
    private void showfullScreenPopup(VideoData videoData) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ResumeVideoPlayActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.video_terms_condition_layout, null);
        builder.setView(dialoglayout);

        dialogfindViews(dialoglayout);
        dialog_headerLayout.setVisibility(View.GONE);
       Uri videoUri = Uri.parse(API.user_videos + videoData.getVideoName());
        setFullplayer(videoUri);

        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ResumeVideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                addFullScreen.setVisibility(View.VISIBLE);
                videoThumbnailFrame.setVisibility(View.VISIBLE);
                rl_videoContainer.setVisibility(View.VISIBLE);
                if(fullplayer!=null){
                    fullplayer.release();
                    fullplayer=null;

                }
                // Releasing the cache sets mediaCache to null, so the next fullscreen session
                // creates a new SimpleCache.
                releaseMediaCache();

            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Builds the inline player only on the first call; later calls keep the existing instance.
     */
    private void initializePlayer() {
        if (player == null) {
            // Create a default TrackSelector
            DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(true, 20), 3000,5000, 1500,5000, -1, true);

            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // Adaptive selection chooses track bitrates from the measured bandwidth.
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(ResumeVideoPlayActivity.this), trackSelector, loadControl);
            playerView.setPlayer(player);

        }
    }

    private void setFullplayer(Uri videoUri) {
        // Empties the "media" folder under the app cache before each fullscreen session.
        // SimpleCache in CacheDataSourceFactory writes to that folder, so bytes cached by earlier
        // sessions are not reused.
        Utils.deleteRecursively(new File(getCacheDir(), "media"));
        if (fullplayer == null) {
            // Create a default TrackSelector

            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            fullplayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            // Reads through a disk cache capped at 100 * 1024 * 1024 = 104,857,600 bytes and
            // written in files of at most 5 * 1024 * 1024 = 5,242,880 bytes. The two null
            // arguments mean no event handler or listener.
            MediaSource videoSource = new ExtractorMediaSource(videoUri,
                    new CacheDataSourceFactory(this, 100 * 1024 * 1024, 5 * 1024 * 1024), new DefaultExtractorsFactory(), null, null);
            fullplayer.setPlayWhenReady(true);
            fullplayer.prepare(videoSource);
            fullscreeplay.setPlayer(fullplayer);

            fullplayer.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
                }
                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }
                @Override
                public void onLoadingChanged(boolean isLoading) {
                }
                // Mirrors buffering on the activity's loader. The screen is kept awake only while
                // playback is intended and under way: READY with playWhenReady true keeps it on,
                // while READY after a pause (playWhenReady false) lets it turn off.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        case Player.STATE_IDLE:
                            break;
                        case Player.STATE_BUFFERING:
                            spinnerVideoDetails.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            spinnerVideoDetails.setVisibility(View.GONE);
                            break;
                        case Player.STATE_ENDED:
                    }
                    if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE || !playWhenReady) {
                        fullscreeplay.setKeepScreenOn(false);
                    } else { // STATE_READY, STATE_BUFFERING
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
     * Wires the fullscreen button; videoData supplies the file name for the dialog.
     */
    private void setOnClick(String s, VideoData videoData) {

        iv_allow_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // Requests landscape and then full-sensor orientation; the last request is the one
                // that applies, letting the device's sensor choose the rotation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                // Pauses the inline player so the two players do not play at the same time.
                player.setPlayWhenReady(false);
                showfullScreenPopup(videoData);

            }
        });

    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    /**
     * Pausing in both onPause and onStop keeps playback halted whenever the screen is not in the
     * foreground. The players keep their state and are released only in onDestroy.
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

    /**
     * Releases both players after the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (player != null) {
            // Detaches this activity as a listener before the inline player is released.
            player.removeListener(this);
            player.release();
            player = null;
        }

        if (fullplayer != null) {
            fullplayer.release();
            fullplayer = null;
        }
        // Also releases the fullscreen cache, in case the activity is destroyed while the dialog
        // is open.
        releaseMediaCache();

    }

    /**
     * Releases and forgets the shared cache. Errors on release are printed and ignored, and the
     * field is cleared either way; with no cache present, a call does nothing.
     */
    private void releaseMediaCache() {
        if (mediaCache != null) {
            try {
                mediaCache.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaCache = null;
        }
    }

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



    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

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
     * Supplies data sources that read through a disk cache in the "media" folder and fall back to
     * DefaultDataSourceFactory, over HTTP for remote URLs, for bytes not yet cached. It is an
     * inner class because it stores the cache in the activity's mediaCache field.
     */
    public class CacheDataSourceFactory implements DataSource.Factory {
        private final Context context;
        private final DefaultDataSourceFactory defaultDatasourceFactory;
        private final long maxFileSize, maxCacheSize;

        /**
         * maxCacheSize bounds the whole cache for eviction, and maxFileSize bounds each file the
         * sink writes.
         */
        CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
            super();
            this.context = context;
            this.maxCacheSize = maxCacheSize;
            this.maxFileSize = maxFileSize;
            String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            defaultDatasourceFactory = new DefaultDataSourceFactory(this.context, bandwidthMeter,
                    new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
        }

        @Override
        public DataSource createDataSource() {
            // One SimpleCache serves the screen until it is released. The evictor drops
            // least-recently-used content once the cache exceeds maxCacheSize bytes.
            if (mediaCache == null) {
                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
                mediaCache = new SimpleCache(new File(context.getCacheDir(), "media"), evictor);
            }
            SimpleCache simpleCache = mediaCache;
            // Reads go to the cache first; misses go upstream, and CacheDataSink stores what is
            // read. FLAG_BLOCK_ON_CACHE makes a reader wait while another reader holds the same
            // content. FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache for the rest of a request
            // after a cache error.
            return new CacheDataSource(simpleCache, defaultDatasourceFactory.createDataSource(),
                    new FileDataSource(), new CacheDataSink(simpleCache, maxFileSize),
                    CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
        }
    }
}
