/*
 * Lets the user take a recorded video file, preview it, and upload it with a thumbnail as a
 * multipart POST. A file path arrives either as the launching intent's "path" extra or through a
 * "videoPath" broadcast, and both routes go through handleVideo, which shows the file size, loads
 * a thumbnail and arms the preview controls. Tapping the thumbnail plays the file inline in one
 * ExoPlayer. The fullscreen icon opens a dialog with a second player that reads through a disk
 * cache held in mediaCache. The upload button needs the terms checkbox ticked, then
 * uploadVideoServer sends the file with progress feedback and resets the screen from the server's
 * answer. The broadcast receiver and call-state listener are registered in onCreate and removed in
 * onDestroy, and key, videofile, thumb and the two players are the state the handlers share.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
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
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import io.github.lizhangqu.coreprogress.ProgressHelper;
import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements Player.EventListener so the inline player can report to the activity;
 * buildMediaSource registers it, and of the callbacks only onPlayerStateChanged does any work.
 */
public class UploadVideoResumeActivity extends AppCompatActivity implements com.google.android.exoplayer2.Player.EventListener {

    ImageView play_icon;
    LinearLayout dialog_llLoading, dialog_termsContionsLayout, progressLayout;
    private TextView dialog_termsContionsHeading, dialog_termsConditionText, terms_error, tv_terms_condtion;
    ImageView dismiss_dialog, iv_fullscreen, removeVideo;
    Bitmap thumb;
    CardView cv_recordVideo, videoCard, cv_Upload;
    String thumbnailPath = "";
    WebView dialog_web_view;
    FrameLayout videoThumbnailFrame, addFullScreen, frameLayout;
    RelativeLayout play_video_container;
    private RelativeLayout dialog_headerLayout, rl_videoContainer;
    /**
     * player drives the inline preview in playerView, and fullplayer drives the fullscreen dialog.
     * Each is rebuilt from scratch every time it is needed.
     */
    SimpleExoPlayer player, fullplayer;
    /**
     * Shared between CacheDataSourceFactory, which creates it lazily, and releaseMediaCache, which
     * releases it and sets it back to null so the next fullscreen session builds a new one.
     */
    SimpleCache mediaCache;
    TelephonyManager mgr;
    PhoneStateListener phoneStateListener;
    CheckBox termsConditions;
    ImageView video_thumbnail;
    private TextView txtPercentage;
    private ProgressBar uploadProgress;
    ProgressBar progressBar;
    int VIDEO_REQUEST_CODE = 121;
    ProgressDialog progressDialog;
    Toolbar mToolbar;

    String termsCondtionMessage = "";
    RecyclerView rv_like_list;
    PlayerView fullscreeplay;

    String Video_DIRECTORY = "";
    private TextView tv_video_title, header;
    private File videofile;
    /**
     * Path of the video now on screen, read by the fullscreen click handlers at click time; an
     * empty string means no video is loaded.
     */
    private String key = "";
    private PlayerView playerView;
    VideoView videoview;
    /**
     * Receives "videoPath" broadcasts, registered in onCreate as not exported, and treats the
     * "path" extra exactly like the launching intent's extra in onCreate.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                System.out.println("videoPath==" + intent.getStringExtra("path"));
                handleVideo(intent.getStringExtra("path"));
                iv_fullscreen.setVisibility(View.VISIBLE);
                // key is assigned after handleVideo, but the click listener below reads it only
                // when tapped, so it always sees the latest path.
                key = intent.getStringExtra("path");
                iv_fullscreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The second request replaces the first, leaving the orientation to the
                        // sensor in every direction while the fullscreen dialog is open; onDismiss
                        // later pins it back to portrait.
                        UploadVideoResumeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        UploadVideoResumeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

                        // Pauses the inline preview so it does not keep playing under the
                        // fullscreen player.
                        if (player != null) {
                            player.setPlayWhenReady(false);
                        }
                        rl_videoContainer.setVisibility(View.VISIBLE);
                        addFullScreen.setVisibility(View.GONE);
                        showfullScreenPopup(key);
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    IntentFilter intentFilter;
    /**
     * Set by the call-state listener below; it is true while a call rings or is active and false
     * once the phone is idle again.
     */
    boolean onCall = false;
    String terms = "";
    String video1 = "", video2 = "";
    int usedLimit = 0, availableLimit = 0, totalLimit_used = 0, totalLimit = 0;
    MenuItem otherVideoList, videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video_resume);

        findViews();

        initToolbar();


        // Starting state: no remove button and no terms error until a video is loaded or an upload
        // is attempted.
        removeVideo.setVisibility(View.GONE);
        terms_error.setVisibility(View.GONE);

        play_video_container.setVisibility(View.VISIBLE);
        videoThumbnailFrame.setVisibility(View.VISIBLE);
        play_icon.setVisibility(View.VISIBLE);

        // With no "path" extra the screen opens with no video, and the fullscreen icon gets no
        // click handler until a broadcast delivers a path.
        if (getIntent().hasExtra("path")) {
            key = getIntent().getStringExtra("path");
            System.out.println("path==" + key);
            handleVideo(key);

            iv_fullscreen.setVisibility(View.VISIBLE);
            iv_fullscreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UploadVideoResumeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    UploadVideoResumeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    rl_videoContainer.setVisibility(View.VISIBLE);
                    addFullScreen.setVisibility(View.GONE);
                    showfullScreenPopup(key);
                }
            });
        }


        // Both calls wire listeners onto views, so they must run after findViews has bound the
        // fields.
        termsConditionCheck();

        setOnClick();

        // Only the "videoPath" action is matched. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app, and onDestroy must unregister this same receiver instance.
        intentFilter = new IntentFilter();
        intentFilter.addAction("videoPath");
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Maps call states to onCall. Below API 23 a ringing call sets it; from API 23 only an
        // answered (off-hook) call sets it; in both cases an idle state clears it.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (Build.VERSION.SDK_INT < 23) {
                        System.out.println("onstop======11");
                        onCall = true;
                    }
                    //Incoming call
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    onCall = false;
                    //when it come out of calls
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        onCall = true;
                        System.out.println("onstop======12");
                    }
                    //calls in progress
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // getSystemService may return null on devices without telephony, so the listener is
        // attached only when a manager exists.
        mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // Opens the camera screen to record a video; a new recording comes back through the
        // "videoPath" broadcast rather than an activity result.
        cv_recordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent openCameraIntent = new Intent(getApplicationContext(), CameraActivity.class);
                startActivity(openCameraIntent);
            }
        });


    }

    private void findViews() {
        cv_recordVideo = findViewById(R.id.cv_record);
        cv_Upload = findViewById(R.id.cv_upload);
        video_thumbnail = findViewById(R.id.video_thumbnail);
        removeVideo = findViewById(R.id.remove_video);
        videoCard = findViewById(R.id.video_card);
        playerView = findViewById(R.id.play_video);
        videoview = findViewById(R.id.videoview);
        iv_fullscreen = findViewById(R.id.iv_allow_fullscreen);
        addFullScreen = findViewById(R.id.main_media_frame);
        // Uses the same view id that findViews later assigns to play_video_container, so both
        // fields point to one view and a visibility change through either affects both.
        rl_videoContainer = (RelativeLayout) findViewById(R.id.play_video_container);
        play_icon = findViewById(R.id.play_icon);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("Video Title");
        final int start = builder.length();
        builder.append("*");
        final int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsConditions = (CheckBox) findViewById(R.id.cb_terms_conditions);
        txtPercentage = (TextView) findViewById(R.id.txtPercentage);
        uploadProgress = (ProgressBar) findViewById(R.id.upload_progress);
        progressLayout = (LinearLayout) findViewById(R.id.video_upload_progress);
        terms_error = (TextView) findViewById(R.id.tv_terms_errror);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        header = (TextView) findViewById(R.id.header);

        tv_terms_condtion = (TextView) findViewById(R.id.tv_terms_condtion);
        // Underlines the whole terms text from index 0 to its length so it reads as a link.
        SpannableString content = new SpannableString(getResources().getString(R.string.terms_and_conditions_text));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tv_terms_condtion.setText(content);

        play_video_container = (RelativeLayout) findViewById(R.id.play_video_container);
        videoThumbnailFrame = (FrameLayout) findViewById(R.id.videoThumbnailFrame);

        System.out.println("Upload URL  " + API.VIDEO_UPLOAD);
    }

    private void showfullScreenPopup(final String path) {

        // Uses the platform's fullscreen no-title theme so the dialog covers the whole screen,
        // including the status bar.
        AlertDialog.Builder dialog = new AlertDialog.Builder(UploadVideoResumeActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.video_terms_condition_layout, null);
        dialog.setView(dialogView);
        // Must run before setFullplayer, which attaches the new player to fullscreeplay, a field
        // bound here to this dialog's view.
        dialogfindViews(dialogView);

        // The layout is shared with the terms popup, so every part except the player frame is
        // hidden here.
        dialog_termsContionsLayout.setVisibility(View.GONE);
        dialog_termsContionsHeading.setVisibility(View.GONE);
        dialog_termsConditionText.setVisibility(View.GONE);
        dialog_headerLayout.setVisibility(View.GONE);
        rv_like_list.setVisibility(View.GONE);
        dialog_llLoading.setVisibility(View.GONE);
        dialog_web_view.setVisibility(View.GONE);

        setFullplayer(Uri.parse(path));

        final AlertDialog alertDialog = dialog.create();
        // Runs on every dismissal, whether by back press or outside tap, since the dialog is
        // cancelable. It restores portrait and the inline views and frees the fullscreen player
        // and its cache.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                addFullScreen.setVisibility(View.VISIBLE);
                videoThumbnailFrame.setVisibility(View.VISIBLE);
                rl_videoContainer.setVisibility(View.VISIBLE);

                if (fullplayer != null) {
                    fullplayer.stop();
                    fullplayer.release();
                    fullplayer = null;
                }
                // Releasing the cache after the player stops lets the next createDataSource build
                // a fresh SimpleCache on the same folder.
                releaseMediaCache();
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    private void setFullplayer(Uri uri) {

        // Empties the "media" cache folder that CacheDataSourceFactory uses, so each fullscreen
        // session starts with no cached data from earlier files.
        File delCache = new File(UploadVideoResumeActivity.this.getCacheDir(), "media");
        Utils.deleteRecursively(delCache);
        fullplayer = null;

        if (fullplayer == null) {

            // 1. Create a default TrackSelector
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            TrackSelection.Factory adaptiveTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(adaptiveTrackSelectionFactory);

            // Default renderers and adaptive track selection; for a single local file the adaptive
            // selector has a single video track to choose.
            fullplayer = ExoPlayerFactory.newSimpleInstance(UploadVideoResumeActivity.this, trackSelector);

            // This is the MediaSource representing the media to be played.
            ExtractorMediaSource videoSource =
                    new ExtractorMediaSource(uri, new CacheDataSourceFactory(UploadVideoResumeActivity.this, 100 * 1024 * 1024, 5 * 1024 * 1024),
                            new DefaultExtractorsFactory(), null, null);
            // Prepare the player with the source.
            fullplayer.setPlayWhenReady(true);
            // The source reads through CacheDataSourceFactory, capped at 100 * 1024 * 1024 =
            // 104,857,600 bytes in total and 5 * 1024 * 1024 = 5,242,880 bytes per cache file.
            // Play-when-ready is set before prepare, so playback starts as soon as the first data
            // is buffered.
            fullplayer.prepare(videoSource);
            // Binds the player to the PlayerView from the most recently inflated dialog.
            fullscreeplay.setPlayer(fullplayer);
            fullplayer.addListener(new Player.EventListener() {

                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest,
                                              int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups,
                                            TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int state) {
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
     * Exceptions from release are printed and swallowed; mediaCache is nulled either way, so a
     * failed release still lets a new cache be created.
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

    /**
     * Rebinds the shared dialog fields to the view just inflated, so after each call they refer
     * only to the newest dialog, whether fullscreen or terms popup.
     */
    private void dialogfindViews(View v) {
        dialog_web_view = (WebView) v.findViewById(R.id.web_view);
        dialog_termsContionsLayout = (LinearLayout) v.findViewById(R.id.condition_message_layout);
        dialog_termsContionsHeading = (TextView) v.findViewById(R.id.condtion_heading);
        dialog_termsConditionText = (TextView) v.findViewById(R.id.condtion_text);
        dialog_headerLayout = (RelativeLayout) v.findViewById(R.id.header_layout);
        dismiss_dialog = (ImageView) v.findViewById(R.id.dismiss_dialog);
        rv_like_list = (RecyclerView) v.findViewById(R.id.rv_user_like_list);
        dialog_llLoading = (LinearLayout) v.findViewById(R.id.llLoading);
        frameLayout = v.findViewById(R.id.frameLayout);
        fullscreeplay = (PlayerView) v.findViewById(R.id.fullscreeplay);
        rv_like_list = (RecyclerView) v.findViewById(R.id.rv_user_like_list);
        progressBar = (ProgressBar) v.findViewById(R.id.video_loader);
    }

    /**
     * The action bar's title is blanked and the separate header TextView shows the screen title
     * instead. The navigation arrow closes the activity.
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.upload_videos_text));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void textWatcher(final EditText et_input, final TextInputLayout text_layout, final String message) {
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Only hides the error when the box becomes checked. Unchecking shows nothing, and the upload
     * click re-checks the box and shows the error itself.
     */
    private void termsConditionCheck() {
        termsConditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    terms_error.setVisibility(View.GONE);
                }

            }
        });
    }


    /**
     * Wires the upload and remove buttons; the upload goes ahead only with the terms box checked.
     */
    private void setOnClick() {
        cv_Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked box shows both the inline error text and a popup, and no request is
                // made.
                if (!termsConditions.isChecked()) {
                    terms_error.setVisibility(View.VISIBLE);
                    Utils.showPopup(UploadVideoResumeActivity.this, getResources().getString(R.string.terms_and_condition_text));
                } else {
                    terms_error.setVisibility(View.GONE);
                    uploadVideoServer();
                }

            }
        });

        // Returns the screen to its empty state: the preview stops, thumbnail and upload controls
        // are hidden, and the record button comes back.
        removeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Inside remove icon--------------------------------------------");
                videoview.setVisibility(View.GONE);
                if (player != null) {
                    player.stop();
                    player.release();
                }
                play_video_container.setVisibility(View.GONE);
                playerView.setVisibility(View.GONE);
                videoThumbnailFrame.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.VISIBLE);
                iv_fullscreen.setVisibility(View.GONE);
                removeVideo.setVisibility(View.GONE);
                // Clearing key marks that no video is loaded. videofile keeps the old File until
                // handleVideo replaces it.
                key = "";
                cv_Upload.setVisibility(View.GONE);
                video_thumbnail.setImageBitmap(null);
                cv_recordVideo.setVisibility(View.VISIBLE);
            }
        });

        tv_terms_condtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private void termsConditionPopup(final Activity activity) {

        final AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.video_terms_condition_layout, null);
        dialog.setView(dialogView);
        dialogfindViews(dialogView);

        dialog_termsContionsLayout.setVisibility(View.VISIBLE);
        dialog_termsContionsHeading.setVisibility(View.VISIBLE);
        dialog_termsConditionText.setVisibility(View.VISIBLE);
        rv_like_list.setVisibility(View.GONE);
        dialog_web_view.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        dialog_termsConditionText.setText(Html.fromHtml(terms));
        final AlertDialog confirmAlert = dialog.create();
        dismiss_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
            }
        });
        confirmAlert.setCancelable(true);
        confirmAlert.show();

        dialog_llLoading.setVisibility(View.GONE);
    }

    /**
     * Takes a local file path, shows its size, reveals the preview and upload controls, starts an
     * async thumbnail load and makes the thumbnail start inline playback. Any exception is
     * printed, and the UI stays as far as it got.
     */
    private void handleVideo(String selectedVideoPath) {
        try {
            videofile = new File(selectedVideoPath);
            DecimalFormat df = new DecimalFormat("0.00");

            // File.length gives 0 for a missing file, so a bad path shows "0.00 MB". Example:
            // 52,428,800 bytes / 1024 = 51,200 KB, / 1024 = 50 MB, formatted as "50.00".
            double fileSizeInBytes = videofile.length();
            // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
            double fileSizeInKB = fileSizeInBytes / 1024;
            // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
            double fileSizeInMB = fileSizeInKB / 1024;

            Utils.showPopup(UploadVideoResumeActivity.this, "Video size: " + df.format(fileSizeInMB) + " MB");

            video_thumbnail.setVisibility(View.VISIBLE);
            videoCard.setVisibility(View.VISIBLE);
            // The record button is hidden while a video is loaded; removing the video or a
            // successful upload brings it back.
            cv_recordVideo.setVisibility(View.GONE);
            play_icon.setVisibility(View.VISIBLE);

            cv_Upload.setVisibility(View.VISIBLE);
            removeVideo.setVisibility(View.VISIBLE);
            videoThumbnailFrame.setVisibility(View.VISIBLE);

            final Uri uri = Uri.fromFile(videofile);

            System.out.println("filepath==" + selectedVideoPath + "===" + fileSizeInMB
                    + "===" + uri + "==" + videofile.getAbsolutePath());
            // The VideoView gets a controller but is hidden right away; preview playback goes
            // through the ExoPlayer view instead.
            MediaController media_Controller = new MediaController(this);
            videoview.setMediaController(media_Controller);

            videoview.setVisibility(View.GONE);

            this.thumbnailPath = selectedVideoPath;

            // Glide decodes a frame from the local video path off the main thread and delivers the
            // bitmap in onResourceReady. thumb stays null, or keeps the previous video's frame,
            // until then, and uploadVideoServer reads it.
            Glide.with(this)
                    .asBitmap()
                    .load(selectedVideoPath)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            thumb = resource;
                            video_thumbnail.setImageBitmap(thumb);
                        }
                    });

            // uri is captured as final, so each handleVideo call installs a listener that plays
            // its own file.
            video_thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    playVideo(uri);
                    play_video_container.setVisibility(View.VISIBLE);
                    playerView.setVisibility(View.VISIBLE);

                    play_icon.setVisibility(View.GONE);
                    video_thumbnail.setVisibility(View.GONE);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Undoes what onCreate and the playback paths set up: the call listener, any open progress
     * dialog, both players and the media cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mgr != null) {
            // LISTEN_NONE detaches the listener so the telephony service stops calling back into a
            // destroyed activity.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (videoview != null) {
            videoview = null;
        }
        if (fullplayer != null) {
            fullplayer.stop();
            fullplayer.release();
            fullplayer = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        releaseMediaCache();

        // Pairs with the registration in onCreate. It runs last, after the players and cache have
        // been freed.
        unregisterReceiver(receiver);
    }

    /**
     * Sends the loaded video only when a network is connected, otherwise it shows a popup and does
     * nothing else. The upload button is hidden for the duration and shown again on failure paths.
     */
    private void uploadVideoServer() {

        if (isNetworkAvailable()) {
            progressLayout.setVisibility(View.VISIBLE);
            // Hiding the upload button right away keeps a second tap from starting a parallel
            // upload.
            cv_Upload.setVisibility(View.GONE);
            String thumbnailBase64;
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // thumb is only filled by the Glide callback in handleVideo; until it has arrived the
            // thumbnail is sent empty.
            if (thumb != null) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                thumb.compress(Bitmap.CompressFormat.PNG, 100, bao);
            }
            byte[] ba = bao.toByteArray();
            // With an empty stream (thumb still null) this yields an empty string. Base64.DEFAULT
            // inserts line breaks into long output, and the server receives them as part of the
            // field.
            thumbnailBase64 = Base64.encodeToString(ba, Base64.DEFAULT);


            System.out.println("BASE64==" + thumbnailBase64);
            cv_recordVideo.setVisibility(View.GONE);
            try {

                System.out.println("videopath == " + videofile.getPath() + "name  " + videofile.getName());
                // 1600-second timeouts on connect, write and read allow for slow uploads of large
                // files before OkHttp gives up.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(1600, TimeUnit.SECONDS)
                        .writeTimeout(1600, TimeUnit.SECONDS)
                        .readTimeout(1600, TimeUnit.SECONDS)
                        .build();


                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);

                // Form fields are the user id from shared preferences, the file extension as
                // mediaType, and the thumbnail as Base64 text; the + "" turns each value into a
                // String.
                builder.addFormDataPart("userid", SharedPreferencesMethod.getUserId(UploadVideoResumeActivity.this) + "");
                builder.addFormDataPart("mediaType", Utils.getExtension(videofile.getPath()) + "");
                MediaType.parse("image/png");
                builder.addFormDataPart("thumbnail", thumbnailBase64);
                // The file part is streamed from disk with a fixed video/mp4 content type and the
                // file's own name as filename, whatever its actual format.
                builder.addFormDataPart("media", videofile.getName(), RequestBody.create(MediaType.parse("video/mp4"), videofile));

                final MultipartBody body = builder.build();

                Log.e("USER Id is : ", SharedPreferencesMethod.getUserId(UploadVideoResumeActivity.this) + "MEDIAType : "
                        + Utils.getExtension(videofile.getPath()) + "THUMBNAIL is :  " + thumbnailBase64 + "MEDIA is : " + videofile);

                // Wraps the multipart body so that writing it reports progress to this listener;
                // the listener updates views directly as bytes go out.
                RequestBody requestBody = ProgressHelper.withProgress(body, new ProgressUIListener() {


                    @Override
                    public void onUIProgressStart(long totalBytes) {
                        super.onUIProgressStart(totalBytes);
                        Log.e("UPLOAD", "Request is :" + body.toString());
                    }

                    @Override
                    public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                        // percent is scaled by 100 for the bar, so a value of 0.42 sets progress
                        // 42; the label stays a fixed text.
                        uploadProgress.setProgress((int) (percent * 100));
                        txtPercentage.setText("Uploading...");
                    }



                    @Override
                    public void onUIProgressFinish() {
                        // Fires once the whole body has been written. The server may still be
                        // processing, so a non-cancelable dialog covers the wait for the response.
                        super.onUIProgressFinish();

                        txtPercentage.setText(getResources().getString(R.string.please_wait_text) + "...");

                        progressDialog = new ProgressDialog(UploadVideoResumeActivity.this);
                        progressDialog.setMessage(getResources().getString(R.string.video_upload_ready_text));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                    }

                });

                // The request posts the progress-wrapped body, not the raw multipart body, so
                // progress is reported.
                final Request request = new Request.Builder()
                        .url(API.VIDEO_UPLOAD_RESUME)
                        .post(requestBody)
                        .build();

                System.out.println("Input Data  " + request.body().toString() + "     " + body.parts() + "  " + body.toString());

                // The call goes through Firebase Performance's OkHttp wrapper for tracing. enqueue
                // is asynchronous, and OkHttp runs these callbacks on a background thread.
                FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
                    // A Handler on the main looper moves every UI change from the background
                    // callbacks onto the main thread.
                    Handler mainHandler = new Handler(getMainLooper());

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // Error


                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                System.out.println("Video Upload Error  " + e.getMessage());
                                Utils.showPopup(UploadVideoResumeActivity.this, getResources().getString(R.string.video_server_error_text));
                                cv_Upload.setVisibility(View.VISIBLE);
                                progressLayout.setVisibility(View.GONE);
                                // the dialog only exists once the request body has been fully sent
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        System.out.println("Upload URL  " + response);
                        // Only the status line is used afterward, and code() and isSuccessful()
                        // stay readable after the body is closed.
                        response.close();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // isSuccessful covers codes 200 to 299, so a 4xx or 5xx lands in
                                // this branch with the upload button shown again.
                                if (!response.isSuccessful()) {

                                    Utils.showPopup(UploadVideoResumeActivity.this, getResources().getString(R.string.something_wrong));
                                    progressLayout.setVisibility(View.GONE);
                                    cv_Upload.setVisibility(View.VISIBLE);
                                    cv_recordVideo.setVisibility(View.GONE);
                                    txtPercentage.setText(getResources().getString(R.string.video_upload_faild_text));
                                    progressDialog.dismiss();
                                    removeVideo.setVisibility(View.GONE);
                                } else {
                                    try {


                                        // Only exactly 200 counts as done. Another success code,
                                        // for example 201, goes to the else branch, which shows
                                        // the number and offers a retry.
                                        if (response.code() == 200) {
                                            txtPercentage.setText(getResources().getString(R.string.video_upload_complete_text));
                                            progressLayout.setVisibility(View.GONE);
                                            cv_Upload.setVisibility(View.GONE);

                                            key = "";
                                            removeVideo.setVisibility(View.GONE);
                                            cv_recordVideo.setVisibility(View.VISIBLE);
                                            progressDialog.dismiss();

                                            videoview.setVisibility(View.GONE);

                                            // The success popup's click closes the activity; the
                                            // resets below run at once, without waiting for that
                                            // click.
                                            Utils.showPopup(UploadVideoResumeActivity.this, getResources().getString(R.string.video_success_message), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    finish();
                                                }
                                            });
                                            tv_terms_condtion.setClickable(false);
                                            video_thumbnail.setVisibility(View.GONE);
                                            play_icon.setVisibility(View.VISIBLE);


                                            // Stops the inline preview and repeats the
                                            // remove-video reset, so the screen is empty if the
                                            // user stays.
                                            if (player != null) {
                                                player.stop();
                                                player.release();
                                            }
                                            play_video_container.setVisibility(View.GONE);
                                            playerView.setVisibility(View.GONE);
                                            videoThumbnailFrame.setVisibility(View.VISIBLE);
                                            play_icon.setVisibility(View.VISIBLE);
                                            iv_fullscreen.setVisibility(View.GONE);
                                            removeVideo.setVisibility(View.GONE);
                                            key = "";
                                            cv_Upload.setVisibility(View.GONE);
                                            video_thumbnail.setImageBitmap(null);
                                            cv_recordVideo.setVisibility(View.VISIBLE);

                                        } else {
                                            progressLayout.setVisibility(View.GONE);
                                            cv_Upload.setVisibility(View.VISIBLE);
                                            cv_recordVideo.setVisibility(View.GONE);
                                            progressDialog.dismiss();

                                            // The dialog text is just the numeric status code.
                                            // Retry calls uploadVideoServer again, which rebuilds
                                            // the thumbnail, body and request from the current
                                            // fields.
                                            AlertDialog.Builder adb = new AlertDialog.Builder(UploadVideoResumeActivity.this, R.style.AlertDialogCustom);
                                            adb.setMessage(String.valueOf(response.code())).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    uploadVideoServer();
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();


                                        }
                                    } catch (Exception ex) {
                                        // Any exception thrown while updating the UI on the main
                                        // thread is logged here, and the screen falls back to the
                                        // record state with the upload button hidden.
                                        System.out.println("Video wrong  " + ex.getMessage() + "  " + ex.toString());
                                        progressLayout.setVisibility(View.GONE);
                                        cv_Upload.setVisibility(View.GONE);
                                        cv_recordVideo.setVisibility(View.VISIBLE);
                                        progressDialog.dismiss();

                                        tv_terms_condtion.setClickable(false);
                                        key = "";
                                        video_thumbnail.setVisibility(View.GONE);
                                        play_icon.setVisibility(View.VISIBLE);

                                    }

                                }

                            }
                        });


                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Shown when isNetworkAvailable is false; the upload button stays visible, so the user
            // can tap again.
            Utils.showPopup(UploadVideoResumeActivity.this, "Please check your internet connect");
        }

    }

    /**
     * Always builds a fresh player: any old one is released and the field is nulled, so the null
     * check below always passes.
     */
    private void initializePlayer() {
        if (player != null) {
            player.release();
        }
        player = null;
        if (player == null) {
            // ExoPlayer's custom load control with buffer bounds in milliseconds: 3000 minimum,
            // 5000 maximum, 1500 before playback starts and 5000 after a rebuffer. -1 leaves the
            // target byte size unset, and true lets the time limits take priority over the byte
            // limit.
            LoadControl loadControl = new DefaultLoadControl(
                    new DefaultAllocator(true, 20),
                    3000,
                    5000,
                    1500,
                    5000,
                    -1, true);
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory trackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(trackSelectionFactory);
            // Attaching the new player to playerView replaces the one it showed before.
            player = ExoPlayerFactory.newSimpleInstance(
                    new DefaultRenderersFactory(this),
                    trackSelector, loadControl);
            playerView.setPlayer(player);
        }

    }

    /**
     * The player is built before the null check, so a null uri leaves a new player attached but
     * with no source and no playback.
     */
    private void playVideo(Uri uri) {

        initializePlayer();
        if (uri == null) {
            return;
        }
        buildMediaSource(uri);

    }

    /**
     * DefaultDataSourceFactory resolves file URIs with its file source, so the local video is read
     * directly, with no cache. The activity is added as a listener on each new player, which lets
     * onPlayerStateChanged hide the play icon.
     */
    private void buildMediaSource(Uri mUri) {

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        // The user agent, built from the app name, matters only for HTTP sources; local files
        // ignore it.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getResources().getString(R.string.app_name)), bandwidthMeter);

        // This is the MediaSource representing the media to be played.
        MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mUri);
        // Prepare the player with the source.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        player.addListener(this);
    }

    /**
     * Supplies cache-backed data sources for the fullscreen player. The cache lives in mediaCache
     * on the activity, not in this factory, so releaseMediaCache can free it when the dialog
     * closes.
     */
    public class CacheDataSourceFactory implements DataSource.Factory {
        private final Context context;
        private final DefaultDataSourceFactory defaultDatasourceFactory;
        /**
         * maxCacheSize caps the whole cache through the LRU evictor, and maxFileSize caps each
         * file that the cache sink writes.
         */
        private final long maxFileSize, maxCacheSize;

        CacheDataSourceFactory(Context mContext, long maxCacheSize, long maxFileSize) {
            super();
            this.context = mContext;
            this.maxCacheSize = maxCacheSize;
            this.maxFileSize = maxFileSize;
            String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // Upstream reads fall back to a default factory that handles local files as well as
            // HTTP, with the app-name user agent for network requests.
            defaultDatasourceFactory = new DefaultDataSourceFactory(this.context,
                    bandwidthMeter,
                    new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
        }

        @Override
        public DataSource createDataSource() {
            // The cache is created lazily on the first data source request and reused until
            // releaseMediaCache nulls it; it stores files in the same "media" folder that
            // setFullplayer empties.
            if (mediaCache == null) {
                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
                mediaCache = new SimpleCache(new File(context.getCacheDir(), "media"), evictor);
            }
            SimpleCache simpleCache = mediaCache;
            // Reads come from the cache through FileDataSource, misses go upstream and are written
            // back through CacheDataSink. FLAG_BLOCK_ON_CACHE waits when a cached span is locked
            // by another reader, and FLAG_IGNORE_CACHE_ON_ERROR skips the cache after a cache
            // error.
            return new CacheDataSource(simpleCache, defaultDatasourceFactory.createDataSource(),
                    new FileDataSource(), new CacheDataSink(simpleCache, maxFileSize),
                    CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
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
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // The play icon is hidden only once the player is both ready and set to play, so buffering
        // or a paused state leaves it visible.
        if (playWhenReady && playbackState == Player.STATE_READY) {
            // media actually playing
            play_icon.setVisibility(View.GONE);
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
     * True only when there is an active network and it reports connected. With no network, such as
     * in airplane mode, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
