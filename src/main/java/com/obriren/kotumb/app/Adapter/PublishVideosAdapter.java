/*
 * Shows a list of video posts and plays them inline, full screen, or from a shared disk cache.
 * onBindViewHolder fills each row and setOnClick wires its taps. A thumbnail tap goes through
 * playVideo and initializePlayer to create an ExoPlayer for that row, and the row is tracked in
 * arrayList so pauseVideo, pauseAllVideo, stopVideo and each player's own listener can pause or
 * release the others. The like toggle, the liker list and delete each send an AQuery GET and
 * update views in its callback. Both dialogs are inflated from the same layout, and
 * dialogfindViews must run first, because it rebinds the shared dialog fields that setFullplayer
 * and the liker-list callback then write into.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.Activity.ShowVideos;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.Model.VideoData;
import com.obriren.kotumb.app.Model.VideoLikes;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.View.DividerItemDecoration;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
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

import org.json.JSONObject;

public class PublishVideosAdapter extends RecyclerView.Adapter<PublishVideosAdapter.VideoViewHolder> {

    /**
     * Loader inside the most recently inflated dialog. Only fullplayer's listener changes it:
     * shown while buffering, hidden when ready.
     */
    ProgressBar progressBar;
    /**
     * Holds the video_id of the row whose player last reported playWhenReady. It is compared
     * against every tracked row to decide which players to pause.
     */
    String id = "";
    /**
     * Every holder passed to playVideo, added on each thumbnail tap, so one holder can appear
     * several times. The pause and stop loops walk all entries and skip null players, which makes
     * duplicates harmless there.
     */
    public ArrayList<VideoViewHolder> arrayList = new ArrayList<>();
    VideoLikeListAdapter videoLikeListAdapter;


    Activity activity;
    List<VideoData> videoDataList;
    Context context;
    /**
     * These dialog view fields are reassigned by every dialogfindViews call, so they always point
     * at the most recently inflated dialog, whether that was the liker list or the full-screen
     * player.
     */
    TextView dialog_termsContionsHeading;
    TextView dialog_termsConditionText;
    LinearLayout dialog_termsContionsLayout;
    RelativeLayout dialog_headerLayout;
    ImageView dismiss_dialog;
    RecyclerView rv_like_list;
    LinearLayout dialog_llLoading;
    /**
     * Options dialog built by showPopup. Both buttons of showPopUpDelete dismiss it, so showPopup
     * must have run before the confirmation appears.
     */
    AlertDialog alert;
    PlayerView fullscreeplay;
    RecyclerView.ViewHolder viewHolder1;
    /**
     * Single player for the full-screen dialog. setFullplayer releases and replaces it, and the
     * dialog's dismiss listener only stops it.
     */
    SimpleExoPlayer fullplayer;
    WebView dialog_web_view;
    FrameLayout frameLayout;
    /**
     * One list reused for every liker request. It is cleared before each request and refilled in
     * the callback, and the VideoLikeListAdapter receives this same list object.
     */
    List<VideoLikes> videoLikesList = new ArrayList<>();


    /**
     * The list is kept by reference, so the removal in deleteServiceCall also shrinks the caller's
     * list.
     */
    public PublishVideosAdapter(Activity activity, List<VideoData> videoDataList, Context context) {
        this.activity = activity;
        this.videoDataList = videoDataList;
        this.context = context;
    }

    @Override
    public void onViewDetachedFromWindow(VideoViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof VideoViewHolder) {
            if(holder.player != null) {
                holder.player.release();
                holder.player = null;
                holder.videoThumbnailFrame.setVisibility(View.VISIBLE);
                holder.play_icon.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_publish_videos, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder videoViewHolder, final int position) {

        // Any exception during binding, such as a null description or a non-numeric like count, is
        // printed and the remaining steps are skipped. A recycled row can then keep text and
        // listeners from its previous item.
        try {
            final VideoData videoData = videoDataList.get(position);
            // viewHolder1 ends up holding whichever holder was bound most recently.
            viewHolder1 = videoViewHolder;
            if (videoViewHolder instanceof VideoViewHolder) {
                System.out.println("Video List Details   " + videoData.getVideoName() + "   " + videoData.getVideoTitle() + "   " + videoData.getVideoDescription() + "   " + videoData.getVideoStatus());
                // Recycled holders may still show a player or status widgets, so the row is first
                // reset to its thumbnail state before new data is written.
                setVisibility(videoViewHolder);
                videoViewHolder.tv_userName.setText(videoData.getUserFirstName() + " " + videoData.getUserLastName());
                // This raw count is replaced below: a positive value such as "3" becomes "3"
                // followed by the video_likes string, and a zero count hides the view.
                videoViewHolder.tv_likes_count.setText(videoData.getVideoLikeCount());
                // The play listener compares this id against the other tracked rows to decide
                // which of them to pause.
                videoViewHolder.video_id = videoData.getVideoId();
                videoViewHolder.tv_videoTitle.setText(context.getResources().getString(R.string.video_title_heading) + ": " + videoData.getVideoTitle());
                // The description line appears only for non-empty text, prefixed by the
                // video_description_text_1 string. An empty description hides the view.
                if (videoData.getVideoDescription().length() > 0) {
                    videoViewHolder.tv_videoDescription.setVisibility(View.VISIBLE);
                    videoViewHolder.tv_videoDescription.setText(context.getResources().getString(R.string.video_description_text_1) + " " + videoData.getVideoDescription());
                } else {
                    videoViewHolder.tv_videoDescription.setVisibility(View.GONE);
                }

                // The thumbnail and the video file are both resolved under API.user_videos, while
                // the avatar in setOnClick uses API.imageUrl.
                String path = API.user_videos + videoData.getVideoThumbnail();
                System.out.println("Path123=======" + path);
                String filePath = path.trim().toString();
                Glide.with(context).load(filePath).into(videoViewHolder.videoThumbnail);

                // The edit row is hidden for every item in this adapter.
                videoViewHolder.llEditPost.setVisibility(View.GONE);
                // Listeners are attached again on every bind so they capture this position's
                // videoData. This call also loads the avatar and upload time, so it must run for
                // each row.
                setOnClick(videoViewHolder, videoData, position);

                // parseInt throws on an empty or non-numeric count, and the outer catch then skips
                // the like-state block. For example, "0" hides the count view and "5" shows "5"
                // followed by the label.
                if (Integer.parseInt(videoData.getVideoLikeCount()) > 0) {
                    videoViewHolder.tv_likes_count.setVisibility(View.VISIBLE);
                    videoViewHolder.tv_likes_count.setText(videoData.getVideoLikeCount() + " " + context.getResources().getString(R.string.video_likes));
                } else {
                    videoViewHolder.tv_likes_count.setVisibility(View.GONE);
                }

                // Only "1" marks the video as liked. Any other value sets the like label and
                // the plain icon.
                if (videoData.getLike().equals("1")) {
                    Drawable img = context.getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                    videoViewHolder.tv_Like.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    videoViewHolder.tv_Like.startAnimation(Utility.showAnimtion(context));
                    videoViewHolder.tv_Like.setText(context.getResources().getString(R.string.video_unlike));
                } else {
                    Drawable img = context.getResources().getDrawable(R.drawable.ic_thumb_up);
                    videoViewHolder.tv_Like.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    videoViewHolder.tv_Like.setText(context.getResources().getString(R.string.video_like));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts a row into its idle state: thumbnail frame visible, player container hidden, and the
     * VideoView and every status or publish widget gone.
     */
    private void setVisibility(VideoViewHolder videoViewHolder) {
        videoViewHolder.videoContainer.setVisibility(View.GONE);
        videoViewHolder.videoFullScreenPlayer.setVisibility(View.VISIBLE);
        videoViewHolder.playerContainer.setVisibility(View.GONE);
        videoViewHolder.cross_icon.setVisibility(View.GONE);
        videoViewHolder.publish_status.setVisibility(View.GONE);
        videoViewHolder.tv_video_status.setVisibility(View.GONE);
        videoViewHolder.videoStatusLogo.setVisibility(View.GONE);
        videoViewHolder.publishVideologo.setVisibility(View.GONE);
        videoViewHolder.videoThumbnailFrame.setVisibility(View.VISIBLE);
    }


    /**
     * Builds the full-screen player: adaptive track selection over a bandwidth meter, a source
     * read through the cache factory, playback that starts as soon as the source is ready, and
     * output into fullscreeplay. That field must already come from the full-screen dialog's
     * dialogfindViews call.
     */
    private void setFullplayer(Uri uri) {
        File mediaStorageDir = new File(context.getCacheDir(), "media");
        if (mediaStorageDir.exists()) {
            mediaStorageDir.delete();
        }
        // The previous full-screen player is released before a new one replaces it, so repeated
        // full-screen opens do not keep several players alive.
        if (fullplayer != null)
            fullplayer.release();
        fullplayer = null;
        if (fullplayer == null) {
            // 1. Create a default TrackSelector
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // 2. Create the player
            fullplayer = ExoPlayerFactory.newSimpleInstance(activity, trackSelector);

            // The cache cap is 100 * 1024 * 1024 = 104,857,600 bytes, and each cache file is at
            // most 5 * 1024 * 1024 = 5,242,880 bytes. The constructor takes the total first and
            // the per-file size second. The null handler and listener mean no media-source events
            // are reported.
            ExtractorMediaSource audioSource = new ExtractorMediaSource(uri,
                    new CacheDataSourceFactory(context, 100 * 1024 * 1024, 5 * 1024 * 1024), new DefaultExtractorsFactory(), null, null);
            // playWhenReady is set before prepare, so playback begins without a further call once
            // buffering reaches the ready state.
            fullplayer.setPlayWhenReady(true);
            fullplayer.prepare(audioSource);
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

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The dialog loader is shown during buffering and hidden when ready. The ended
                    // and idle states leave it as it was.
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            progressBar.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_ENDED:
                            break;
                        case Player.STATE_IDLE:
                            break;
                        case Player.STATE_READY:
                            progressBar.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    // The screen stays on only while playback is wanted and not finished. For
                    // example, buffering with playWhenReady true keeps it on, while a paused or
                    // ended player lets it turn off.
                    if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE || !playWhenReady) {
                        fullscreeplay.setKeepScreenOn(false);
                    } else {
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
     * Connects one row's share, thumbnail, like count, user name, like and full-screen controls to
     * the item bound at this position. It also fills the avatar and upload time.
     */
    private void setOnClick(final VideoViewHolder videoViewHolder, final VideoData videoData, final int position) {

        videoViewHolder.video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoViewHolder.video_share.startAnimation(Utility.showAnimtion(activity));
                SharedPreferencesMethod.setString(activity, "VID_ID", videoData.getVideoId());
                Utils.showVideoSharePopUpMenu(videoViewHolder.video_share, videoData.getVideoId(), videoDataList.get(position), videoData.getVideoId(), activity);
            }
        });

        Glide.with(context).load(API.imageUrl + videoData.getUserAvatar()).into(videoViewHolder.userAvatar);
        videoViewHolder.tvUploadTime.setText(videoData.getVideoUploadedDate());
        // The stream URI is built once per bind from API.user_videos plus the file name and
        // captured by the thumbnail listener.
        Uri uri = Uri.parse(API.user_videos + videoData.getVideoName());
        // A thumbnail tap pauses every tracked player, shows the player container, starts this
        // row's player and hides the thumbnail and play icon so the PlayerView shows through. The
        // full-screen button becomes visible only here.
        videoViewHolder.videoThumbnailFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoViewHolder.videoFullScreenPlayer.setVisibility(View.VISIBLE);
                // Pausing first stops the row that was playing before this one. The new player's
                // listener repeats the pause for every other video id once it starts.
                pauseVideo();
                videoViewHolder.playerContainer.setVisibility(View.VISIBLE);
                System.out.println("Video URI  " + String.valueOf(uri));
                playVideo(uri, videoViewHolder);
                videoViewHolder.play_icon.setVisibility(View.GONE);
                videoViewHolder.iv_allow_fullscreen.setVisibility(View.VISIBLE);
                videoViewHolder.videoThumbnailFrame.setVisibility(View.GONE);
            }
        });

        // Tapping the count opens the liker list for this video.
        videoViewHolder.tv_likes_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LikePopup(context, videoData.getVideoId());
            }
        });

        videoViewHolder.tv_userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen receives a User holding only first name, last name and id
                // under the "USER" extra.
                User user = new User();
                user.setFirstName(videoData.getUserFirstName());
                user.setLastName(videoData.getUserLastName());
                user.setUserId(videoData.getUserId());
                Intent intent = new Intent(activity, OtherUserProfileActivity.class);
                intent.putExtra("USER", user);
                activity.startActivity(intent);
            }
        });
        videoViewHolder.video_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When the post belongs to the signed-in user, a "notifications" broadcast
                    // with an empty "refresh" extra goes out before the toggle, in both
                    // directions. If getUserInfo fails, the outer catch skips the toggle entirely.
                    if (videoData.getUserId().equals(SharedPreferencesMethod.getUserInfo(activity).getUserId())) {
                        Intent intent = new Intent();
                        intent.setAction("notifications");
                        intent.putExtra("refresh", "");
                        activity.sendBroadcast(intent);
                    }

                    // The direction comes from the current label. Text equal to "Like" (ignoring
                    // case) sends a like, and anything else sends an unlike, so this relies on
                    // R.string.video_like reading "Like".
                    if (videoViewHolder.tv_Like.getText().toString().equalsIgnoreCase("Like")) {
                        // The path ends in videoId/userId/1. For example, video 42 liked by user 7
                        // requests VIDEO_LIKES + "42/7/1".
                        String videoLike_url = API.VIDEO_LIKES + videoData.getVideoId() + "/" + SharedPreferencesMethod.getUserId(context) + "/1";
                        System.out.println("Video Like URL   " + videoLike_url);
                        // The icon changes before the server answers. A failed request leaves the
                        // row showing the new state.
                        Drawable img = context.getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                        videoViewHolder.tv_Like.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                        videoViewHolder.tv_Like.startAnimation(Utility.showAnimtion(context));
                        AQuery aQuery = new AQuery(context);

                        // A failed request yields a null json, so json.has throws and the catch
                        // leaves the count untouched. On success, like_count 4 shows "4 Likes" and
                        // 0 hides the count view.
                        aQuery.ajax(videoLike_url, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                super.callback(url, json, status);
                                System.out.println("Video Like Response  " + json);
                                try {
                                    if (json.has("success")) {
                                        json.getString("like_count");
                                        int videoLikeCount = Integer.parseInt(json.getString("like_count"));
                                        if (videoLikeCount > 0) {
                                            videoViewHolder.tv_likes_count.setVisibility(View.VISIBLE);
                                            videoViewHolder.tv_likes_count.setText(String.valueOf(videoLikeCount) + " Likes");
                                        } else {
                                            videoViewHolder.tv_likes_count.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        // The label flips right after the request is queued, because the AQuery
                        // callback runs later. A second tap before the response is therefore read
                        // as the opposite action.
                        videoViewHolder.tv_Like.setText(context.getResources().getString(R.string.video_unlike));
                    } else {
                        // Same request with a trailing 0, so video 42 and user 7 give VIDEO_LIKES
                        // + "42/7/0". The response updates the count exactly as in the like
                        // branch.
                        String videoLike_url = API.VIDEO_LIKES + videoData.getVideoId() + "/" + SharedPreferencesMethod.getUserId(context) + "/0";
                        System.out.println("Video Like URL   " + videoLike_url);
                        Drawable img = context.getResources().getDrawable(R.drawable.ic_thumb_up);
                        videoViewHolder.tv_Like.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                        videoViewHolder.tv_Like.startAnimation(Utility.showAnimtion(context));
                        AQuery aQuery = new AQuery(context);

                        aQuery.ajax(videoLike_url, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                super.callback(url, json, status);
                                System.out.println("Video Like Response  " + json);
                                try {
                                    if (json.has("success")) {
                                        json.getString("like_count");
                                        int videoLikeCount = Integer.parseInt(json.getString("like_count"));
                                        if (videoLikeCount > 0) {
                                            videoViewHolder.tv_likes_count.setVisibility(View.VISIBLE);
                                            videoViewHolder.tv_likes_count.setText(String.valueOf(videoLikeCount) + " Likes");
                                        } else {
                                            videoViewHolder.tv_likes_count.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        videoViewHolder.tv_Like.setText(context.getResources().getString(R.string.video_like));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Two orientation requests are made in a row, and the later one is the one in effect.
        // Dismissing the full-screen dialog sets portrait again.
        videoViewHolder.iv_allow_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.setRequestedOrientation(10);
                videoViewHolder.playerContainer.setVisibility(View.VISIBLE);
                videoViewHolder.addFullScreen.setVisibility(View.GONE);
                // The dialog plays the same file in fullplayer after pausing the list players, and
                // the row's media frame stays hidden until dismissal.
                showfullScreenPopup(videoData, videoViewHolder);
                videoViewHolder.play_icon.setVisibility(View.GONE);
            }
        });


    }


    /**
     * Inflates the shared dialog layout and rebinds the dialog fields, then sets it up as a liker
     * list: web view, frame and body text hidden, heading "User Like List". The builder is shown
     * only when the adapter's own context is ShowVideos, through its showpop, which also receives
     * the dismiss icon.
     */
    private void LikePopup(final Context context, String video_id) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.video_terms_condition_layout, null);
        alertDialogBuilder.setView(dialogView);
        dialogfindViews(dialogView);
        // This local view is the same one dialogfindViews just stored in the frameLayout field.
        FrameLayout frameLayout = dialogView.findViewById(R.id.frameLayout);
        frameLayout.setVisibility(View.GONE);
        dialog_web_view.setVisibility(View.GONE);
        dialog_headerLayout.setVisibility(View.VISIBLE);
        dialog_termsConditionText.setVisibility(View.GONE);
        dialog_termsContionsLayout.setVisibility(View.VISIBLE);
        dialog_termsContionsHeading.setText("User Like List");
        rv_like_list.setVisibility(View.VISIBLE);

        // The request must follow dialogfindViews, because its callback writes into rv_like_list
        // and dialog_llLoading. If another dialog rebinds those fields before the response
        // arrives, the newer views are filled.
        userLikesListServiceCall(video_id, context);
        if (this.context instanceof ShowVideos) {
            ((ShowVideos) this.context).showpop(alertDialogBuilder, dismiss_dialog);
        }
    }

    /**
     * Shows the loader, empties videoLikesList and requests VIDEO_LIKES_LIST plus the video id.
     * The callback hides the loader, turns each "likes" entry into a VideoLikes and installs a new
     * layout manager, divider and adapter on the list.
     */
    private void userLikesListServiceCall(String videoId, final Context activity) {
        dialog_llLoading.setVisibility(View.VISIBLE);
        videoLikesList.clear();
        String URL = API.VIDEO_LIKES_LIST + videoId;
        System.out.println("Video Delete URL   " + URL);
        AQuery aQuery = new AQuery(activity);
        aQuery.ajax(URL, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                dialog_llLoading.setVisibility(View.GONE);
                System.out.println("Video Like List Response   " + json);
                try {

                    // A null response or any missing key throws inside the loop. Entries parsed
                    // before the failure stay in videoLikesList, but the adapter is not attached.
                    for (int i = 0; i < json.getJSONArray("likes").length(); i++) {
                        JSONObject obj = json.getJSONArray("likes").getJSONObject(i);
                        VideoLikes videoLikes = new VideoLikes();
                        videoLikes.setLike_date(obj.getString("likedAt"));
                        videoLikes.setLike_id(obj.getString("likeId"));
                        videoLikes.setUser_id(obj.getString("userId"));
                        videoLikes.setVideo_avatar(obj.getString("avatar"));
                        videoLikes.setVideo_first_name(obj.getString("firstName"));
                        videoLikes.setVideo_last_name(obj.getString("lastName"));

                        videoLikesList.add(videoLikes);

                    }
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rv_like_list.setLayoutManager(layoutManager);
                    videoLikeListAdapter = new VideoLikeListAdapter(rv_like_list, activity, videoLikesList);
                    // Every call adds another divider. Each popup inflates a fresh RecyclerView,
                    // so each list gets exactly one.
                    rv_like_list.addItemDecoration(new DividerItemDecoration(activity, R.drawable.divider));

                    rv_like_list.setAdapter(videoLikeListAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * fullplayer is released while the field keeps its reference. List players are released and
     * cleared.
     */
    public void stopVideo() {
        if (fullplayer != null)
            fullplayer.release();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).player != null) {
                arrayList.get(i).player.release();
            }
            // Clearing the reference lets a later thumbnail tap build a new player, because
            // initializePlayer only creates one when the field is null.
            arrayList.get(i).player = null;
        }

    }

    /**
     * Pauses only the list players and leaves fullplayer running. Holders whose player is null are
     * skipped.
     */
    public void pauseVideo() {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).player != null) {
                arrayList.get(i).player.setPlayWhenReady(false);
            }
        }
    }
    /**
     * Same as pauseVideo, but fullplayer is paused as well.
     */
    public void pauseAllVideo() {
        if (fullplayer != null)
            fullplayer.setPlayWhenReady(false);
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).player != null) {
                arrayList.get(i).player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Looks up a row's views once. video_id and player are per-row state: player is null until the
     * first tap and again after detach or stopVideo.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView tv_videoDescription;
        VideoView videoContainer;
        TextView tv_likes_count;
        TextView tv_Like;
        TextView tv_videoTitle;
        ImageView userAvatar;
        ImageView videoThumbnail;
        ImageView play_icon;
        ImageView cross_icon;
        TextView tv_userName;
        View video_card;
        PlayerView videoFullScreenPlayer;
        TextView tv_video_status;
        RelativeLayout playerContainer;
        TextView tvUploadTime;
        LinearLayout llEditPost;
        LinearLayout video_share;
        LinearLayout video_like;
        ImageView iv_allow_fullscreen;
        LinearLayout lv_container;
        FrameLayout addFullScreen;
        ProgressBar pbLoadVdo;
        /**
         * Filled in onBindViewHolder. It stays "" until then, so an unbound holder only matches a
         * row with an empty id.
         */
        String video_id = "";
        ImageView publishVideologo, videoStatusLogo;
        TextView publish_status;
        /**
         * Owned by this row. It is created in initializePlayer and released by
         * onViewDetachedFromWindow or stopVideo.
         */
        SimpleExoPlayer player;
        FrameLayout videoThumbnailFrame;

        public VideoViewHolder(View itemView) {
            super(itemView);
            tv_videoDescription = (TextView) itemView.findViewById(R.id.ls_video_description);
            videoContainer = (VideoView) itemView.findViewById(R.id.videoview);
            tv_Like = (TextView) itemView.findViewById(R.id.tvLike);
            tv_videoTitle = (TextView) itemView.findViewById(R.id.ls_video_title);
            userAvatar = (ImageView) itemView.findViewById(R.id.ivUserImage);
            videoThumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            play_icon = (ImageView) itemView.findViewById(R.id.play_icon);
            cross_icon = (ImageView) itemView.findViewById(R.id.remove_video);
            tv_userName = (TextView) itemView.findViewById(R.id.tvUserName);
            video_card = itemView.findViewById(R.id.video_card);
            videoFullScreenPlayer = (PlayerView) itemView.findViewById(R.id.play_video);
            tv_video_status = (TextView) itemView.findViewById(R.id.ls_video_status);
            pbLoadVdo = (ProgressBar) itemView.findViewById(R.id.video_loader);
            playerContainer = (RelativeLayout) itemView.findViewById(R.id.play_video_container);
            tvUploadTime = (TextView) itemView.findViewById(R.id.tvTime);
            addFullScreen = (FrameLayout) itemView.findViewById(R.id.main_media_frame);
            llEditPost = itemView.findViewById(R.id.llEditPost);
            video_share = (LinearLayout) itemView.findViewById(R.id.video_share);
            video_like = (LinearLayout) itemView.findViewById(R.id.video_like);
            iv_allow_fullscreen = (ImageView) itemView.findViewById(R.id.iv_allow_fullscreen);
            lv_container = itemView.findViewById(R.id.lv_container);
            tv_likes_count = itemView.findViewById(R.id.tv_likes_count);
            videoStatusLogo = itemView.findViewById(R.id.videoStatus_logo);
            publishVideologo = itemView.findViewById(R.id.publishVideoStatus_logo);
            publish_status = itemView.findViewById(R.id.ls_video_publish_status);
            videoThumbnailFrame = itemView.findViewById(R.id.videoThumbnailFrame);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows videoDataList directly, so the removal in deleteServiceCall shrinks
        // it.
        return videoDataList.size();
    }


    /**
     * Does nothing when the holder already has a player. Otherwise it builds one with the same
     * selector and cache settings as the full-screen player and outputs to the row's PlayerView.
     */
    private void initializePlayer(final VideoViewHolder videoViewHolder, Uri uri) {
        File mediaStorageDir = new File(context.getCacheDir(), "media");
        if (mediaStorageDir.exists()) {
            mediaStorageDir.delete();
        }

        if (videoViewHolder.player == null) {
            // 1. Create a default TrackSelector
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // 2. Create the player
            videoViewHolder.player = ExoPlayerFactory.newSimpleInstance(activity, trackSelector);

            ExtractorMediaSource audioSource = new ExtractorMediaSource(uri,
                    new CacheDataSourceFactory(context, 100 * 1024 * 1024, 5 * 1024 * 1024), new DefaultExtractorsFactory(), null, null);
            videoViewHolder.player.setPlayWhenReady(true);
            videoViewHolder.player.prepare(audioSource);
            videoViewHolder.videoFullScreenPlayer.setPlayer(videoViewHolder.player);

            videoViewHolder.player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    // The row loader follows the loading flag as well as the buffering and ready
                    // states, so either signal can show or hide it.
                    if (isLoading) {
                        videoViewHolder.pbLoadVdo.setVisibility(View.VISIBLE);
                    } else {
                        videoViewHolder.pbLoadVdo.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            videoViewHolder.pbLoadVdo.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_ENDED:
                            break;
                        case Player.STATE_IDLE:
                            break;
                        case Player.STATE_READY:
                            videoViewHolder.pbLoadVdo.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }

                    // Pause every other list player once this one starts playing
                    if (playWhenReady) {
                        // Players are matched by video id, not by holder. For example, with
                        // arrayList [A(5), B(9), A(5)] and A starting, only B is paused.
                        id = videoViewHolder.video_id;
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (!id.equals(arrayList.get(i).video_id)) {
                                System.out.println("id===" + arrayList.get(i).video_id);
                                if (arrayList.get(i).player != null) {
                                    arrayList.get(i).player.setPlayWhenReady(false);
                                }
                            }
                        }
                    }

                    if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE || !playWhenReady) {
                        videoViewHolder.videoFullScreenPlayer.setKeepScreenOn(false);
                    } else {
                        videoViewHolder.videoFullScreenPlayer.setKeepScreenOn(true);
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
     * The holder is recorded before its player exists, so the pause and stop loops cover it from
     * this point on. Each tap appends it again.
     */
    private void playVideo(Uri uri, final VideoViewHolder videoViewHolder) {
        arrayList.add(videoViewHolder);
        initializePlayer(videoViewHolder, uri);
    }

    /**
     * Options dialog with a visible delete row. It is stored in alert so the confirmation can
     * close it too.
     */
    private void showPopup(final VideoData videoData, final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.dialog_view_for_group_post, null);
        alertDialogBuilder.setView(dialogView);
        LinearLayout llDeletePost = dialogView.findViewById(R.id.llDeletePost);
        llDeletePost.setVisibility(View.VISIBLE);

        llDeletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpDelete("Are You Sure You Want To Delete The Video", position, videoData);
            }
        });

        alert = alertDialogBuilder.create();
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Requests VIDEO_DELETE/userId/videoId. A null response changes nothing, and any other
     * response removes the item and shows the success popup. For example, deleting position 2 of 5
     * leaves 4 items, and all of them are rebound so their captured positions match again.
     */
    private void deleteServiceCall(VideoData videoData, final int position) {
        String URL = API.VIDEO_DELETE + "/" + SharedPreferencesMethod.getUserId(activity) + "/" + videoData.getVideoId();
        System.out.println("Video Delete URL   " + URL);
        AQuery aQuery = new AQuery(context);
        aQuery.ajax(URL, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                System.out.println("Delete Video Response   " + json);
                if (json == null) return;
                notifyItemRemoved(position);
                videoDataList.remove(position);
                notifyItemRangeChanged(0, videoDataList.size());
                Utils.showPopup(activity, activity.getString(R.string.post_delete_success_msg));
            }
        });
    }

    /**
     * Reassigns every shared dialog field from the given view. It must run before code that uses
     * fullscreeplay, progressBar, rv_like_list or dialog_llLoading for that dialog.
     */
    private void dialogfindViews(View dialogView) {
        dialog_web_view = dialogView.findViewById(R.id.web_view);
        dialog_termsContionsLayout = (LinearLayout) dialogView.findViewById(R.id.condition_message_layout);
        dialog_termsContionsHeading = (TextView) dialogView.findViewById(R.id.condtion_heading);
        dialog_termsConditionText = (TextView) dialogView.findViewById(R.id.condtion_text);
        dialog_headerLayout = (RelativeLayout) dialogView.findViewById(R.id.header_layout);
        dismiss_dialog = (ImageView) dialogView.findViewById(R.id.dismiss_dialog);
        rv_like_list = (RecyclerView) dialogView.findViewById(R.id.rv_user_like_list);
        dialog_llLoading = (LinearLayout) dialogView.findViewById(R.id.llLoading);
        fullscreeplay = dialogView.findViewById(R.id.fullscreeplay);
        frameLayout = dialogView.findViewById(R.id.frameLayout);
        progressBar = dialogView.findViewById(R.id.video_loader);
    }


    /**
     * Opens a full-screen themed dialog that hides every non-video part of the shared layout and
     * plays the video in fullplayer. On dismissal it restores portrait, shows the row's media
     * frame, thumbnail and container again, and stops fullplayer without releasing it.
     */
    private void showfullScreenPopup(final VideoData videoData, final VideoViewHolder videoViewHolder) {
        pauseVideo();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.video_terms_condition_layout, null);
        alertDialogBuilder.setView(dialogView);
        dialogfindViews(dialogView);
        dialog_termsContionsLayout.setVisibility(View.GONE);
        dialog_termsContionsHeading.setVisibility(View.GONE);
        dialog_termsConditionText.setVisibility(View.GONE);
        dialog_headerLayout.setVisibility(View.GONE);
        rv_like_list.setVisibility(View.GONE);
        dialog_llLoading.setVisibility(View.GONE);
        dialog_web_view.setVisibility(View.GONE);


        // This must come after dialogfindViews, because setFullplayer attaches the new player to
        // the fullscreeplay field from this dialog.
        setFullplayer(Uri.parse(API.user_videos + videoData.getVideoName()));
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoViewHolder.addFullScreen.setVisibility(View.VISIBLE);
                videoViewHolder.videoThumbnailFrame.setVisibility(View.VISIBLE);
                videoViewHolder.playerContainer.setVisibility(View.VISIBLE);
                if (fullplayer != null)
                    fullplayer.stop();

            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Confirmation dialog with the given message. Yes starts the delete request and No does not,
     * and both close this dialog and the options dialog in alert. The request runs asynchronously
     * after both dialogs are gone.
     */
    private void showPopUpDelete(String sms, int position, VideoData videoData) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.dialog_view_for_create_group_screen, null);
        alertDialogBuilder.setView(dialogView);
        LinearLayout yesLayout = dialogView.findViewById(R.id.llYes);
        LinearLayout noLayout = dialogView.findViewById(R.id.llCancel);
        TextView title = dialogView.findViewById(R.id.title);
        title.setText(sms);
        final AlertDialog deleteAlret = alertDialogBuilder.create();
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteServiceCall(videoData, position);
                deleteAlret.dismiss();
                alert.dismiss();
            }
        });
        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlret.dismiss();
                alert.dismiss();
            }
        });
        deleteAlret.setCancelable(true);
        deleteAlret.show();
    }


    /**
     * Static, so the process holds one SimpleCache over the cache-dir "media" folder. The
     * synchronized getter makes concurrent first calls create only one instance.
     */
    private static SimpleCache sharedCache;

    /**
     * The first caller's maxCacheSize fixes the eviction limit. Later calls get the same instance,
     * and their size argument has no effect.
     */
    private static synchronized SimpleCache getSharedCache(Context context, long maxCacheSize) {
        if (sharedCache == null) {
            sharedCache = new SimpleCache(new File(context.getCacheDir(), "media"),
                    new LeastRecentlyUsedCacheEvictor(maxCacheSize));
        }
        return sharedCache;
    }

    /**
     * Data-source factory that routes playback reads through the shared cache, with HTTP loading
     * as the upstream.
     */
    public class CacheDataSourceFactory implements DataSource.Factory {
        private final Context context;
        private final DefaultDataSourceFactory defaultDatasourceFactory;
        private final long maxFileSize, maxCacheSize;

        /**
         * The total cache size comes before the per-file size, matching the 100 MB and 5 MB
         * arguments passed at both call sites.
         */
        CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
            super();
            this.context = context;
            this.maxCacheSize = maxCacheSize;
            this.maxFileSize = maxFileSize;
            // The HTTP upstream sends a user agent built from the app_name string, and the same
            // bandwidth meter is used for both the default and the HTTP factory.
            String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            defaultDatasourceFactory = new DefaultDataSourceFactory(this.context,
                    bandwidthMeter,
                    new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
        }


        @Override
        public DataSource createDataSource() {
            // Every data source shares one SimpleCache over the cache-dir "media" folder,
            // evicting least recently used content once maxCacheSize is exceeded.
            SimpleCache simpleCache = getSharedCache(context, maxCacheSize);
            // Reads are served from the cache when present and otherwise fetched upstream and
            // written through a CacheDataSink in files of at most maxFileSize. FLAG_BLOCK_ON_CACHE
            // waits while another reader holds the cache, and FLAG_IGNORE_CACHE_ON_ERROR switches
            // to upstream-only reads after a cache error.
            return new CacheDataSource(simpleCache, defaultDatasourceFactory.createDataSource(),
                    new FileDataSource(), new CacheDataSink(simpleCache, maxFileSize),
                    CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
        }
    }

}
