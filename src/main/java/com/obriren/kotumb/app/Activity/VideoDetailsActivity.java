/*
 * Shows one video opened from a notification or a group share, fills the author, date, title and
 * description views, then shows either approval and publish status rows or a like row, and streams
 * the file in an ExoPlayer. onCreate runs findViews, initToolbar and initStartup in that order.
 * initStartup fills the videoId and videoData fields, which the click listeners and getResponse
 * read later. A like click sends a GET request and flips the label at once; a later getResponse
 * call with code 0 replaces the shown count. The player is created lazily by the static play,
 * paused in onPause and released in onDestroy, and its state changes show or hide the spinner.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.Model.VideoData;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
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

import java.util.Objects;

import org.json.JSONObject;

/**
 * One video opened from a notification, with like and share. Two launch forms:
 * <ul>
 * <li>"video_id" with the strings video_title, video_desp, video_uri, video_avatar,
 * video_date_time, fullname, avatar, activitytype and, depending on the notification,
 * isPublished or like_count / like_status;</li>
 * <li>"VIDEO_DATA" (VideoData) with "USRE_GRP" (User who shared it into a group).</li>
 * </ul>
 * An approved but unpublished video ("videoapproved") shows its status instead of the like row.
 * Likes go to VIDEO_LIKES + videoId/userId/(1 like | 0 unlike); the reply (code 0) carries the
 * new like_count.
 */
public class VideoDetailsActivity extends AppCompatActivity implements Player.EventListener {

    private Toolbar mToolbar;
    private TextView header;
    private ImageView ivUserAvatar;
    private TextView tvUserName;
    private TextView tvTime;
    private TextView tvVideoTitle;
    private TextView tvVideoDescription;
    private PlayerView playerView;
    private ProgressBar spinnerVideoDetails;
    private ImageView videoStatus_logo;
    private TextView ls_video_status;
    private ImageView publishLogo;
    private TextView publishVideo;
    private TextView tv_likes_count;
    private LinearLayout video_like;
    private TextView tvLike;
    private LinearLayout video_share;

    /**
     * Stays null when there is no media name, because playVideo is then never called; onPause and
     * onDestroy check for null for that reason.
     */
    private SimpleExoPlayer player;
    /**
     * Defaults to "" and stays empty when no id arrives; an empty id hides the like, share and
     * count views near the end of initStartup.
     */
    String videoId = "";
    /**
     * Starts as an empty object so that the shared-video branch still has one to read when the
     * VIDEO_DATA extra is null; its getters are always wrapped in nonNull.
     */
    VideoData videoData = new VideoData();
    /**
     * Only the notification branch sets this, so for a group share it stays "" and the approval
     * rows are never shown.
     */
    String activityType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_info);
        // findViews must run first, because initToolbar uses mToolbar and header and initStartup
        // writes into most of the other views.
        findViews();
        initToolbar();
        initStartup();
    }

    private void findViews() {
        mToolbar = findViewById(R.id.toolbar_actionbar);
        header = findViewById(R.id.header);
        ivUserAvatar = findViewById(R.id.ivUserImage);
        tvUserName = findViewById(R.id.tvUserName);
        tvTime = findViewById(R.id.tvTime);
        tvVideoTitle = findViewById(R.id.ls_video_title);
        tvVideoDescription = findViewById(R.id.ls_video_description);
        playerView = findViewById(R.id.play_video);
        spinnerVideoDetails = findViewById(R.id.video_loader);
        videoStatus_logo = findViewById(R.id.videoStatus_logo);
        ls_video_status = findViewById(R.id.ls_video_status);
        publishLogo = findViewById(R.id.publishVideoStatus_logo);
        publishVideo = findViewById(R.id.ls_video_publish_status);
        tv_likes_count = findViewById(R.id.tv_likes_count);
        video_like = findViewById(R.id.video_like);
        tvLike = findViewById(R.id.tvLike);
        video_share = findViewById(R.id.video_share);
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The default title is blanked because the header TextView set just below carries the
        // title.
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.video_details_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Every extra and getter passes through here, so later trim and equals calls never meet null;
     * for example, a missing "like_count" becomes "", which showLikeCount then turns into "0".
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void initStartup() {
        // Any exception here, such as a VIDEO_DATA extra of another type failing the cast, is only
        // printed, and the screen keeps whatever was filled before it.
        try {
            Intent intent = getIntent();
            String avatar;
            if (intent.hasExtra("VIDEO_DATA")) {
                // Shared into a group: the notification carries the video without an id, and the
                // sharer instead of the author.
                VideoData shared = (VideoData) intent.getSerializableExtra("VIDEO_DATA");
                if (shared != null) {
                    videoData = shared;
                }
                User sharer = intent.getParcelableExtra("USRE_GRP");
                // If the shared VideoData has no id, videoId is "" and liking and sharing are
                // hidden below.
                videoId = nonNull(videoData.getVideoId());
                // Missing name parts become "", so a sharer with first name "Ann" and no last name
                // shows as "Ann " with a trailing space.
                tvUserName.setText(sharer == null ? "" : nonNull(sharer.getFirstName()) + " " + nonNull(sharer.getLastName()));
                avatar = sharer == null ? "" : nonNull(sharer.getAvatar());
            } else {
                videoId = nonNull(intent.getStringExtra("video_id"));
                videoData.setVideoId(videoId);
                videoData.setVideoTitle(nonNull(intent.getStringExtra("video_title")));
                videoData.setVideoDescription(nonNull(intent.getStringExtra("video_desp")));
                videoData.setVideoName(nonNull(intent.getStringExtra("video_uri")));
                videoData.setVideoThumbnail(nonNull(intent.getStringExtra("video_avatar")));
                videoData.setVideoUploadedDate(nonNull(intent.getStringExtra("video_date_time")));
                videoData.setVideoLikeCount(nonNull(intent.getStringExtra("like_count")));
                videoData.setLike(nonNull(intent.getStringExtra("like_status")));
                videoData.setVideoPublish(nonNull(intent.getStringExtra("isPublished")));
                String fullName = nonNull(intent.getStringExtra("fullname"));
                // The notification gives only one combined name, so the whole name goes into the
                // first name and the last name is set to "".
                videoData.setUserFirstName(fullName);
                videoData.setUserLastName("");
                avatar = nonNull(intent.getStringExtra("avatar"));
                videoData.setUserAvatar(avatar);
                activityType = nonNull(intent.getStringExtra("activitytype"));
                tvUserName.setText(fullName);
            }
            // Uses AQuery's image(url, memCache, fileCache, targetWidth, fallbackId): the image is
            // cached in memory and on disk, scaled to width 300, with default_profile as the
            // fallback; an empty avatar leaves only the API.imageUrl base.
            new AQuery(this).id(ivUserAvatar).image(API.imageUrl + avatar, true, true, 300, R.drawable.default_profile);

            tvTime.setText(nonNull(videoData.getVideoUploadedDate()));
            tvVideoTitle.setText(nonNull(videoData.getVideoTitle()));
            String description = nonNull(videoData.getVideoDescription());
            // The trim means a description of only spaces is hidden too; otherwise the text gets
            // the localized label and one space as a prefix.
            if (description.trim().isEmpty()) {
                tvVideoDescription.setVisibility(View.GONE);
            } else {
                tvVideoDescription.setText(getResources().getString(R.string.video_description_text_1) + " " + description);
            }

            if (activityType.equals("videoapproved")) {
                // The uploader's own approved video: status rows instead of liking.
                video_like.setVisibility(View.GONE);
                tv_likes_count.setVisibility(View.GONE);
                videoStatus_logo.setVisibility(View.VISIBLE);
                ls_video_status.setVisibility(View.VISIBLE);
                publishLogo.setVisibility(View.VISIBLE);
                publishVideo.setVisibility(View.VISIBLE);
                ls_video_status.setText(getResources().getString(R.string.video_status_text) + " " + getResources().getString(R.string.video_approved_text));
                videoStatus_logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_mark));
                // Only the exact value "2", after trimming, counts as published; any other value,
                // including "" when no isPublished extra came, shows pending.
                if (nonNull(videoData.getVideoPublish()).trim().equals("2")) {
                    publishVideo.setText(getResources().getString(R.string.video_publish_status) + getResources().getString(R.string.video_published));
                    publishLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_mark));
                } else {
                    publishVideo.setText(getResources().getString(R.string.video_publish_status) + getResources().getString(R.string.pending_text));
                    publishLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pending));
                }
            } else {
                // Only "1" shows the liked icon and the unlike label; any other value, including
                // "", shows the plain Like state.
                showLikeState(nonNull(videoData.getLike()).trim().equals("1"));
                showLikeCount(nonNull(videoData.getVideoLikeCount()));
            }

            // Without an id the video can be neither liked nor shared.
            if (videoId.trim().isEmpty()) {
                video_like.setVisibility(View.GONE);
                video_share.setVisibility(View.GONE);
                tv_likes_count.setVisibility(View.GONE);
            }
            // Listeners are attached even to hidden views; a GONE view receives no clicks, so they
            // have no effect there.
            setOnClick();

            // The media name is appended to the API.user_videos base. With no name the spinner is
            // hidden here, because no player exists to hide it later.
            String media = nonNull(videoData.getVideoName());
            if (!media.trim().isEmpty()) {
                playVideo(Uri.parse(API.user_videos + media));
            } else {
                spinnerVideoDetails.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLikeState(boolean liked) {
        // Sets the thumb icon left of the label and switches the label text; the like click reads
        // this label back as the only record of the current state.
        Drawable img = getResources().getDrawable(liked ? R.drawable.ic_thumb_up_liked : R.drawable.ic_thumb_up);
        tvLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        tvLike.setText(getResources().getString(liked ? R.string.video_unlike : R.string.video_like));
    }

    private void showLikeCount(String count) {
        // Null or blank counts show as 0. The trimmed value is also stored in videoData, which the
        // share popup receives, so " 12 " shows as the video_likes text followed by ": 12" and is
        // stored as "12".
        if (count == null || count.trim().isEmpty()) {
            count = "0";
        }
        tv_likes_count.setText(getResources().getString(R.string.video_likes) + ": " + count.trim());
        videoData.setVideoLikeCount(count.trim());
    }

    private void setOnClick() {
        video_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utility.isConnectingToInternet(VideoDetailsActivity.this)) {
                    Utils.showPopup(VideoDetailsActivity.this, getResources().getString(R.string.app_no_internet_error));
                    return;
                }
                // The label holds the state: "Like" means not liked yet.
                boolean like = tvLike.getText().toString().equalsIgnoreCase(getResources().getString(R.string.video_like));
                String url = API.VIDEO_LIKES + videoId + "/" + SharedPreferencesMethod.getUserId(VideoDetailsActivity.this) + "/" + (like ? 1 : 0);
                // The request is sent before the network reply arrives, so the label changes even
                // if the request later fails.
                API.sendRequestToServerGET(VideoDetailsActivity.this, url, API.VIDEO_LIKES);
                showLikeState(like);
                tvLike.startAnimation(Utility.showAnimtion(VideoDetailsActivity.this));
            }
        });

        tv_likes_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same videoId under the key "videoId" to the likes list screen.
                Intent intent = new Intent(VideoDetailsActivity.this, VideoLikesListActivity.class);
                intent.putExtra("videoId", videoId);
                startActivity(intent);
            }
        });

        video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video_share.startAnimation(Utility.showAnimtion(VideoDetailsActivity.this));
                Utils.showVideoSharePopUpMenu(video_share, videoId, videoData, videoId, VideoDetailsActivity.this);
            }
        });
    }

    /**
     * Code 0 = VIDEO_LIKES: "like_count" is the total after the change. The response may be null.
     */
    public void getResponse(JSONObject jsonObject, int id) {
        // Every response is logged at error level before the id check, including ones this screen
        // ignores.
        Log.e("VideoDetailsActivity", id + " " + jsonObject);
        if (id != 0 || jsonObject == null) {
            return;
        }
        try {
            // getString throws when RP_MESSAGE is absent; that exception is caught below, and the
            // count stays as it was.
            if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY") && jsonObject.has("success")
                    && jsonObject.has("like_count")) {
                // The parse and re-format round trip normalizes the number, so " 07 " becomes "7";
                // a non-numeric value throws NumberFormatException and leaves the count unchanged.
                showLikeCount(String.valueOf(Integer.parseInt(jsonObject.getString("like_count").trim())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification the screen can be the task's only one; going back then
        // enters the app instead of leaving it.
        if (isTaskRoot()) {
            startActivity(new Intent(this, SplashActivity.class));
            // finish removes this screen so that back from the splash screen does not return to
            // it.
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /****************************Play Video**********************************/

    private void playVideo(Uri uri) {
        // A later call reuses the existing player. The listener lets onPlayerStateChanged and
        // onPlayerError drive the spinner.
        player = play(this, player, playerView, uri);
        player.addListener(this);
    }

    /**
     * Plays uri in the player, first building one for playerView when there is none yet, and
     * returns the player. Shared with UploadVideoActivity.
     */
    static SimpleExoPlayer play(Context context, SimpleExoPlayer player, PlayerView playerView, Uri uri) {
        if (player == null) {
            // Buffers between 3 and 5 seconds of media, starts after 1.5 seconds, and waits 5
            // seconds after a rebuffer; -1 leaves the target byte size to be derived from the
            // selected tracks, and true lets the time limits take priority over the size limit.
            DefaultLoadControl loadControl = new DefaultLoadControl(
                    new DefaultAllocator(true, 20), 3000, 5000, 1500, 5000, -1, true);
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), trackSelector, loadControl);
            // The view is attached only when the player is first built; a reused player is already
            // attached.
            playerView.setPlayer(player);
        }
        // A fresh data source factory is built on every call, with a user agent made from the app
        // name.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getResources().getString(R.string.app_name)), bandwidthMeter);
        // ExtractorMediaSource reads a single progressive file from the URI rather than an
        // adaptive stream manifest.
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        // prepare replaces any media already loaded, and setPlayWhenReady(true) starts playback as
        // soon as enough is buffered.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        return player;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pauses playback when the screen leaves the foreground; nothing in this class sets
            // playWhenReady back to true afterwards.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release frees the decoders. Nulling the field makes any later play call build a new
        // player and makes onPause skip it.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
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

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The spinner shows while buffering and hides when ready or ended; STATE_IDLE falls to the
        // default branch and leaves it as it is.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                spinnerVideoDetails.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
            case Player.STATE_ENDED:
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
        // A playback error only hides the spinner; no message is shown to the user.
        spinnerVideoDetails.setVisibility(View.GONE);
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
