/*
 * Lets the user pick up a recorded video, preview it, give it a title and send it to the server
 * with a thumbnail. onCreate takes a recording path and requests the upload limits, which arrive
 * through getResponse and drive limitReached, checked before recording and before uploading. The
 * upload button checks the title and terms, then uploadVideoServer streams a multipart request,
 * updates the progress bar from the library callback and ends in uploadDone or uploadFailed on the
 * main thread. One ExoPlayer instance is shared by the preview, clearVideo, onPause and onDestroy,
 * which pause or release it.
 */
package com.obriren.kotumb.app.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import io.github.lizhangqu.coreprogress.ProgressHelper;
import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Uploads a recorded video for publishing. CameraActivity starts it with "path" (absolute file
 * path of the recording). The video goes to API.VIDEO_UPLOAD as OkHttp multipart — userid,
 * mediaType, thumbnail (Base64 PNG), title, description and the media file — with the progress
 * bar following the bytes sent; only HTTP 200 counts as uploaded. The upload limits come from
 * VIDEO_LIMITS (code 3): once the user's quota is used up, uploading is refused.
 * <p>
 * After an upload the "refresh_myVideos" broadcast tells MyVideosFragment to reload.
 */
public class UploadVideoActivity extends AppCompatActivity {

    Toolbar mToolbar;
    TextView header;
    CardView videoCard;
    FrameLayout videoThumbnailFrame;
    ImageView video_thumbnail;
    ImageView play_icon;
    RelativeLayout play_video_container;
    PlayerView playerView;
    ImageView removeVideo;
    CardView cv_recordVideo;
    CardView cv_Upload;
    TextInputLayout etTitleLayout;
    EditText etTitle;
    EditText etDescription;
    CheckBox termsConditions;
    TextView terms_error;
    LinearLayout progressLayout;
    ProgressBar uploadProgress;
    TextView txtPercentage;

    /**
     * Created on the first preview tap through VideoDetailsActivity.play and released by
     * clearVideo and onDestroy.
     */
    SimpleExoPlayer player;
    /**
     * Shown once every byte is sent; dismissed when the outcome arrives or the screen is
     * destroyed.
     */
    ProgressDialog progressDialog;
    /**
     * Frame delivered by Glide; it stays null until delivery, and thumbnailBase64 then takes its
     * own frame.
     */
    Bitmap thumb;
    File videofile;
    /**
     * Path of the selected video; empty when none is selected.
     */
    String key = "";
    /**
     * Set only after an ALL_OKAY limits reply has been fully parsed; until then limitReached lets
     * everything through.
     */
    boolean limitsLoaded = false;
    /**
     * Per-user used and allowed uploads, then the overall used and allowed counts; the overall
     * pair only chooses which exceed message is shown.
     */
    int usedLimit = 0, availableLimit = 0, totalLimit_used = 0, totalLimit = 0;
    /**
     * Whole limits reply, kept for its two exceed message texts.
     */
    JSONObject limits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        findViews();
        initToolbar();
        setOnClick();

        // The path extra is present when CameraActivity hands a recording over.
        if (getIntent().hasExtra("path")) {
            handleVideo(getIntent().getStringExtra("path"));
        }
        // When offline the limits are never requested, so limitReached never refuses.
        if (Utility.isConnectingToInternet(this)) {
            // The user id is appended to the VIDEO_LIMITS path; the reply is handled in
            // getResponse.
            API.sendRequestToServerGET(this, API.VIDEO_LIMITS + "/" + SharedPreferencesMethod.getUserId(this), API.VIDEO_LIMITS);
        }
    }

    private void findViews() {
        mToolbar = findViewById(R.id.toolbar_actionbar);
        header = findViewById(R.id.header);
        videoCard = findViewById(R.id.video_card);
        videoThumbnailFrame = findViewById(R.id.videoThumbnailFrame);
        video_thumbnail = findViewById(R.id.video_thumbnail);
        play_icon = findViewById(R.id.play_icon);
        play_video_container = findViewById(R.id.play_video_container);
        playerView = findViewById(R.id.play_video);
        removeVideo = findViewById(R.id.remove_video);
        cv_recordVideo = findViewById(R.id.cv_record);
        cv_Upload = findViewById(R.id.cv_upload);
        etTitleLayout = findViewById(R.id.etTitleLayout);
        etTitle = findViewById(R.id.etTitle);
        etDescription = findViewById(R.id.etDescription);
        termsConditions = findViewById(R.id.cb_terms_conditions);
        terms_error = findViewById(R.id.tv_terms_errror);
        progressLayout = findViewById(R.id.video_upload_progress);
        uploadProgress = findViewById(R.id.upload_progress);
        txtPercentage = findViewById(R.id.txtPercentage);
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.upload_videos_text));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setOnClick() {
        termsConditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    terms_error.setVisibility(View.GONE);
                }
            }
        });

        cv_recordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording is blocked up front once the quota is used, so no video is recorded
                // that could not be sent.
                if (limitReached()) {
                    return;
                }
                // CameraActivity hands the recording back to this screen through this marker.
                Utils.VideoResumeActivity = "PublishedVideo";
                startActivity(new Intent(UploadVideoActivity.this, CameraActivity.class));
            }
        });

        cv_Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (title, then terms, then quota) and only the first failure
                // is reported.
                etTitleLayout.setErrorEnabled(false);
                if (etTitle.getText().toString().trim().isEmpty()) {
                    etTitleLayout.setErrorEnabled(true);
                    etTitleLayout.setError(getResources().getString(R.string.upload_video_title_empty));
                } else if (!termsConditions.isChecked()) {
                    terms_error.setVisibility(View.VISIBLE);
                    Utils.showPopup(UploadVideoActivity.this, getResources().getString(R.string.terms_and_condition_text));
                } else if (!limitReached()) {
                    terms_error.setVisibility(View.GONE);
                    uploadVideoServer();
                }
            }
        });

        removeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearVideo();
            }
        });
    }

    /**
     * Shows the exceed message and returns true when the user's quota is used up. Before the
     * limits arrive nothing is refused; the server has the last word.
     */
    private boolean limitReached() {
        // For example, 3 used of 3 allowed refuses; if the overall counts are equal too, say 10 of
        // 10, the overall exceed message shows, otherwise the per-user one.
        if (!limitsLoaded || usedLimit < availableLimit) {
            return false;
        }
        // A missing message key only skips the popup; the upload is still refused.
        try {
            if (totalLimit == totalLimit_used) {
                Utils.showPopup(this, limits.getString("video_upload_limit_exceed_popup_message"));
            } else {
                Utils.showPopup(this, limits.getString("user_video_upload_limit_exceed_popup_message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void handleVideo(String selectedVideoPath) {
        try {
            videofile = new File(selectedVideoPath);
            key = selectedVideoPath;
            // thumb is reset so a frame from an earlier video is never sent while Glide loads the
            // new one.
            thumb = null;
            videoCard.setVisibility(View.VISIBLE);
            videoThumbnailFrame.setVisibility(View.VISIBLE);
            video_thumbnail.setVisibility(View.VISIBLE);
            play_icon.setVisibility(View.VISIBLE);
            play_video_container.setVisibility(View.GONE);
            removeVideo.setVisibility(View.VISIBLE);
            // The record button is swapped for the upload button while a video is selected.
            cv_recordVideo.setVisibility(View.GONE);
            cv_Upload.setVisibility(View.VISIBLE);

            // A frame of the video becomes the thumbnail that is sent with it.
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

            final Uri uri = Uri.fromFile(videofile);
            videoThumbnailFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The returned player is kept, so later taps, onPause, clearVideo and
                    // onDestroy act on the same instance.
                    player = VideoDetailsActivity.play(UploadVideoActivity.this, player, playerView, uri);
                    play_video_container.setVisibility(View.VISIBLE);
                    videoThumbnailFrame.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back to the record state with no video selected.
     */
    private void clearVideo() {
        // Releasing the player here stops it from playing a video that is no longer selected; the
        // title and description are left as typed.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        key = "";
        videofile = null;
        thumb = null;
        video_thumbnail.setImageBitmap(null);
        videoCard.setVisibility(View.GONE);
        play_video_container.setVisibility(View.GONE);
        cv_Upload.setVisibility(View.GONE);
        cv_recordVideo.setVisibility(View.VISIBLE);
    }

    private String thumbnailBase64() {
        Bitmap bitmap = thumb;
        // When Glide has not delivered a frame yet, a frame is taken from the file right here; if
        // that also yields nothing, the thumbnail field is sent empty.
        if (bitmap == null) {
            bitmap = ThumbnailUtils.createVideoThumbnail(videofile.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // PNG ignores the quality argument; Base64.DEFAULT wraps the encoded text with line
        // breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
        return Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
    }

    private void uploadVideoServer() {
        // A missing file or a file deleted since it was picked is refused before any view changes.
        if (videofile == null || !videofile.exists()) {
            Utils.showPopup(this, getResources().getString(R.string.video_server_error_text));
            return;
        }
        if (!Utility.isConnectingToInternet(this)) {
            Utils.showPopup(this, getResources().getString(R.string.app_no_internet_error));
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        uploadProgress.setProgress(0);
        txtPercentage.setText(getResources().getString(R.string.upload_video_uploading_text));
        // Hiding upload and remove blocks a second upload or removing the video mid-transfer;
        // uploadFailed shows them again.
        cv_Upload.setVisibility(View.GONE);
        removeVideo.setVisibility(View.GONE);
        try {
            // Each timeout is 1600 seconds, so a large file on a slow link is not cut off by
            // OkHttp's much shorter defaults.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(1600, TimeUnit.SECONDS)
                    .writeTimeout(1600, TimeUnit.SECONDS)
                    .readTimeout(1600, TimeUnit.SECONDS)
                    .build();

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("userid", SharedPreferencesMethod.getUserId(this) + "");
            // mediaType carries the file's extension, while the media part is always labelled
            // video/mp4.
            builder.addFormDataPart("mediaType", Utils.getExtension(videofile.getPath()) + "");
            builder.addFormDataPart("thumbnail", thumbnailBase64());
            builder.addFormDataPart("title", etTitle.getText().toString().trim());
            builder.addFormDataPart("description", etDescription.getText().toString().trim());
            builder.addFormDataPart("media", videofile.getName(), RequestBody.create(MediaType.parse("video/mp4"), videofile));
            MultipartBody body = builder.build();

            // The wrapper reports the bytes written; percent runs from 0 to 1, so 0.375 shows as
            // 37%.
            RequestBody requestBody = ProgressHelper.withProgress(body, new ProgressUIListener() {
                @Override
                public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                    uploadProgress.setProgress((int) (percent * 100));
                    txtPercentage.setText(getResources().getString(R.string.upload_video_uploading_text) + " " + (int) (percent * 100) + "%");
                }

                @Override
                public void onUIProgressFinish() {
                    // Reached when the whole body has been written; the non-cancelable dialog
                    // covers the wait for the server's answer and is skipped if the screen has
                    // already closed.
                    super.onUIProgressFinish();
                    if (isDestroyed()) return;
                    txtPercentage.setText(getResources().getString(R.string.please_wait_text) + "...");
                    progressDialog = new ProgressDialog(UploadVideoActivity.this);
                    progressDialog.setMessage(getResources().getString(R.string.video_upload_ready_text));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });

            Request request = new Request.Builder()
                    .url(API.VIDEO_UPLOAD)
                    .post(requestBody)
                    .build();

            // OkHttp answers on a background thread; every view change is posted to the main
            // thread. The upload goes on if the screen closes, and its views are then left alone.
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
                final Handler mainHandler = new Handler(getMainLooper());

                @Override
                public void onFailure(Call call, final IOException e) {
                    // The failure is always logged; the form is restored only while the screen
                    // still exists.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("UploadVideoActivity", "upload failed " + e.getMessage());
                            if (isDestroyed()) return;
                            uploadFailed(getResources().getString(R.string.video_server_error_text));
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    // The status code is read and the response closed on the background thread, so
                    // the posted task needs only the int and the connection is released.
                    final int code = response.code();
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) return;
                            // Only 200 counts as success; any other status, such as 201 or 500, is
                            // reported as a failure.
                            if (code == 200) {
                                uploadDone();
                            } else {
                                uploadFailed(getResources().getString(R.string.something_wrong));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Errors while building or enqueuing the request restore the form straight away.
            e.printStackTrace();
            uploadFailed(getResources().getString(R.string.video_server_error_text));
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Restores the upload and remove buttons so the same video can be sent again.
     */
    private void uploadFailed(String message) {
        dismissProgressDialog();
        progressLayout.setVisibility(View.GONE);
        txtPercentage.setText(getResources().getString(R.string.video_upload_faild_text));
        cv_Upload.setVisibility(View.VISIBLE);
        removeVideo.setVisibility(View.VISIBLE);
        Utils.showPopup(this, message);
    }

    private void uploadDone() {
        dismissProgressDialog();
        progressLayout.setVisibility(View.GONE);
        txtPercentage.setText(getResources().getString(R.string.video_upload_complete_text));
        // clearVideo returns the screen to the record state before the success popup appears.
        clearVideo();
        etTitle.setText("");
        etDescription.setText("");

        Intent refresh = new Intent("refresh_myVideos");
        refresh.putExtra("refresh", true);
        // Restricted to this app's package, so only its own receivers get the refresh.
        refresh.setPackage(getPackageName());
        sendBroadcast(refresh);

        // The screen closes only when the popup's button is pressed.
        Utils.showPopup(this, getResources().getString(R.string.video_success_message), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Code 3 = VIDEO_LIMITS (numeric strings, see ShowVideos). The response may be null.
     */
    public void getResponse(JSONObject output, int i) {
        Log.e("UploadVideoActivity", i + " " + output);
        // Only code 3 is handled; a null reply leaves the limits unloaded.
        if (i != 3 || output == null) {
            return;
        }
        try {
            if (!output.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                return;
            }
            // The values arrive as strings; a missing or non-numeric one throws before
            // limitsLoaded is set, so the limits stay switched off.
            usedLimit = Integer.valueOf(output.getString("user_uplopad_video_limit_used"));
            availableLimit = Integer.valueOf(output.getString("user_upload_video_limit"));
            totalLimit_used = Integer.valueOf(output.getString("total_user_upload_video_limit_used"));
            totalLimit = Integer.valueOf(output.getString("total_user_upload_video_limit"));
            limits = output;
            limitsLoaded = true;
            // Both share messages are stored in preferences under INSIDE_SHARE and OUTSIDE_SHARE.
            SharedPreferencesMethod.setString(this, "INSIDE_SHARE", output.getString("inside_message_on_video_approved_and_published"));
            SharedPreferencesMethod.setString(this, "OUTSIDE_SHARE", output.getString("outside_message_on_video_approved_and_published"));
            // Shows the exceed popup at once when the quota is already used up.
            limitReached();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses when the screen leaves the foreground; the player itself is kept.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity goes would leak its window, so it is dismissed
        // here; the upload call itself is not cancelled.
        dismissProgressDialog();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
