/*
 * Shows a user's uploaded videos in a RecyclerView. Each row shows the uploader, title,
 * description, thumbnail and a review/publish status worked out from the VideoData status fields.
 * Tapping a thumbnail plays the video inline through a per-row ExoPlayer that reads through one
 * shared on-disk SimpleCache. Every holder that has played is kept in arrayList so the host can
 * pause or release them all, and a row that starts playing pauses the others. A full-screen dialog
 * uses one adapter-wide player, fullplayer, and rebinds its view fields each time it opens. Rows
 * left with the edit control visible offer delete: options dialog, confirmation dialog, then a
 * server call that removes the item only on success.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.obriren.kotumb.app.Activity.ShowVideos;
import com.obriren.kotumb.app.Model.VideoData;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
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

public class UserVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * frameLayout through progressBar, plus the dialog_ fields, rv_like_list and fullscreeplay,
     * are filled by dialogfindViews each time showfullScreenPopup inflates the full-screen layout.
     * They always point at the most recently opened dialog and stay null until the first one
     * opens.
     */
    FrameLayout frameLayout;
    /**
     * One player shared by every full-screen dialog. setFullplayer releases the previous instance
     * before building a new one, so the adapter holds at most one full-screen player at a time.
     */
    SimpleExoPlayer fullplayer;
    PlayerView fullscreeplay;
    /**
     * The options dialog built by showPopup. showPopUpDelete dismisses it, which relies on
     * showPopup having run first; it does, because the delete confirmation opens only from that
     * dialog's delete button.
     */
    AlertDialog alert;
    ProgressBar progressBar;
    WebView dialog_web_view;
    LinearLayout dialog_termsContionsLayout;
    TextView dialog_termsContionsHeading, dialog_termsConditionText;
    RelativeLayout dialog_headerLayout;
    ImageView dismiss_dialog;
    RecyclerView rv_like_list;
    LinearLayout dialog_llLoading;
    /**
     * Base context of the activity. It is used for Glide, string resources, the cache directory
     * and AQuery, while activity itself is used for dialogs, drawables and creating players.
     */
    Context context;
    Activity activity;
    List<VideoData> videoDataList;
    /**
     * Every holder passed to playVideo, appended on each thumbnail tap, so the same holder can
     * appear more than once. The pause and release loops tolerate duplicates:
     * setPlayWhenReady(false) can be repeated, and release sets the player to null, so a later
     * duplicate entry is skipped.
     */
    ArrayList<VideoViewHolder> arrayList = new ArrayList<>();
    /**
     * Video id and adapter position of the inline video that most recently reported playWhenReady
     * true, written in initializePlayer's listener.
     */
    String id = "";
    int video_position = -1;

    /**
     * The holder passed to the most recent onBindViewHolder call, overwritten on every bind.
     */
    RecyclerView.ViewHolder viewHolder1;

    /**
     * Expects an Activity; showPopUpDelete later casts it to ShowVideos, so any other activity
     * type fails with a ClassCastException there. The list is kept by reference, so deletions
     * through this adapter change the caller's list too.
     */
    public UserVideoListAdapter(Activity activity, List<VideoData> videoDataList) {
        this.activity = activity;
        this.videoDataList = videoDataList;
        context = activity.getBaseContext();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * A row scrolled off screen loses its inline player. Its thumbnail and play icon return, and
     * because player is reset to null, the next tap on that row makes initializePlayer build a
     * fresh player. The holder itself stays in arrayList.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof VideoViewHolder) {
            final VideoViewHolder view = (VideoViewHolder) holder;
            if (view.player != null) {
                view.player.release();
                view.player = null;
                view.videoThumbnailFrame.setVisibility(View.VISIBLE);
                view.play_icon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_list_item, viewGroup, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        final VideoData videoData = videoDataList.get(i);
        viewHolder1 = viewHolder;
        if (viewHolder instanceof VideoViewHolder) {
            final VideoViewHolder holder = (VideoViewHolder) viewHolder;
            System.out.println("Video List Details   " + videoData.getVideoName() + "   " + videoData.getVideoTitle() + "   " + videoData.getVideoDescription() + "   " + videoData.getVideoStatus());
            // Holders are recycled, so every bind first resets the row to its default look before
            // the row-specific text and status are applied.
            setVisibility(holder);
            holder.tv_userName.setText(videoData.getUserFirstName() + " " + videoData.getUserLastName());
            // The like count is written and then hidden; it only becomes meaningful after a like
            // response updates it in setOnClick.
            holder.tv_likes_count.setText(videoData.getVideoLikeCount());
            holder.tv_likes_count.setVisibility(View.GONE);
            holder.video_id = videoData.getVideoId();
            holder.tv_videoTitle.setText("Title: " + videoData.getVideoTitle());
            // getVideoDescription must be non-null, since length() is called on it. An empty
            // description hides the view, so a recycled row does not keep the previous item's
            // text.
            if (videoData.getVideoDescription().length() > 0) {
                holder.tv_videoDescription.setVisibility(View.VISIBLE);
                holder.tv_videoDescription.setText(context.getResources().getString(R.string.video_description_text_1) + videoData.getVideoDescription());
            } else {
                holder.tv_videoDescription.setVisibility(View.GONE);
            }

            // The thumbnail comes from the same base path as the video file. trim() removes
            // leading and trailing whitespace from the joined string before Glide loads it.
            String url = API.user_videos + videoData.getVideoThumbnail();
            System.out.println("Path=======" + url);
            url = url.trim().toString();
            Glide.with(context).load(url).into(holder.videoThumbnail);

            setOnClick(holder, videoData, i);

        }

    }

    /**
     * Default row state: thumbnail and play icon shown, inline player container hidden, the extra
     * video view and remove icon hidden, the like button hidden, and the full-screen button shown.
     */
    private void setVisibility(VideoViewHolder holder) {
        holder.videoContainer.setVisibility(View.GONE);
        holder.videoFullScreenPlayer.setVisibility(View.VISIBLE);
        holder.playerContainer.setVisibility(View.GONE);
        holder.cross_icon.setVisibility(View.GONE);
        holder.addFullScreen.setVisibility(View.VISIBLE);
        holder.iv_allow_fullscreen.setVisibility(View.VISIBLE);
        holder.video_like.setVisibility(View.GONE);
        holder.videoThumbnailFrame.setVisibility(View.VISIBLE);
        holder.play_icon.setVisibility(View.VISIBLE);
    }


    /**
     * Builds the full-screen player for uri and attaches it to fullscreeplay. fullscreeplay and
     * progressBar must already be bound by dialogfindViews; showfullScreenPopup calls that first.
     * The cache factory is given 100 * 1024 * 1024 = 104,857,600 bytes of total cache and 5 * 1024
     * * 1024 = 5,242,880 bytes per cache file.
     */
    private void setFullplayer(Uri uri) {
        new File(context.getCacheDir(), "media").delete();
        if (fullplayer != null) {
            fullplayer.release();
        }
        fullplayer = null;
        if (fullplayer == null) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            fullplayer = ExoPlayerFactory.newSimpleInstance(activity, trackSelector);
            MediaSource mediaSource = new ExtractorMediaSource(uri, new CacheDataSourceFactory(context, 100 * 1024 * 1024, 5 * 1024 * 1024), new DefaultExtractorsFactory(), null, null);
            // Set before prepare, so playback starts as soon as enough data is buffered.
            fullplayer.setPlayWhenReady(true);
            fullplayer.prepare(mediaSource);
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

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    // Only READY and BUFFERING change the dialog spinner; IDLE and ENDED leave it
                    // as it was.
                    switch (playbackState) {
                        case Player.STATE_READY: {
                            progressBar.setVisibility(View.GONE);
                            break;
                        }
                        case Player.STATE_BUFFERING:
                            progressBar.setVisibility(View.VISIBLE);
                            break;
                    }

                    // The screen stays awake only while the player wants to play and is ready or
                    // buffering. For example, pausing (playWhenReady false) in STATE_READY turns
                    // keep-screen-on off.
                    if ((playbackState == Player.STATE_IDLE) || (playbackState == Player.STATE_ENDED) || !playWhenReady) {
                        fullscreeplay.setKeepScreenOn(false);
                    } else // STATE_READY or STATE_BUFFERING
                    {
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
     * Sets the status texts, icons and listeners for one row, then the avatar, upload time and the
     * play, like and full-screen listeners. The status checks run in a fixed order, and later
     * checks override earlier ones. First VideoStatus "2" (rejected), else VideoApproved "1", else
     * pending with edit. Then VideoPublish "2" marks published. Finally VideoStatus "1" (Expired)
     * or "3" (Park) override everything. Example: status "3", approved "1", publish "2" first
     * shows share with a check mark, then ends as Park with cross icons and share hidden.
     * VideoStatus, VideoApproved and VideoPublish must be non-null.
     */
    private void setOnClick(VideoViewHolder holder, final VideoData videoData, final int i) {
        System.out.println("status===" + videoData.getVideoApproved());
        if (videoData.getVideoStatus().equalsIgnoreCase("2")) {
            holder.llEditPost.setVisibility(View.GONE);
            holder.publish_status.setText("Publish Status: " + context.getResources().getString(R.string.reject_text));
            holder.tv_video_status.setText(context.getResources().getString(R.string.video_status_text) + " " + context.getResources().getString(R.string.reject_text));
            holder.videoStatusLogo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_cross));
            holder.publishVideologo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_cross));
            holder.video_share.setVisibility(View.GONE);
        } else if (videoData.getVideoApproved().equals("1")) {
            holder.tv_video_status.setText(context.getResources().getString(R.string.video_status_text) + " " + context.getResources().getString(R.string.video_approved_text));
            holder.publish_status.setText(context.getResources().getString(R.string.video_publish_status) + context.getResources().getString(R.string.pending_text));
            holder.videoStatusLogo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_mark));
            holder.publishVideologo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pending));
            holder.llEditPost.setVisibility(View.GONE);
            holder.video_share.setVisibility(View.VISIBLE);
            holder.video_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.video_share.startAnimation(Utility.showAnimtion(activity));
                    SharedPreferencesMethod.setString(activity, "VID_ID", videoData.getVideoId());
                    Utils.showVideoSharePopUpMenu(holder.video_share, videoData.getVideoId(), videoDataList.get(i), videoData.getVideoId(), activity);
                }
            });
        } else {
            holder.llEditPost.setVisibility(View.VISIBLE);
            holder.publishVideologo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pending));
            holder.publish_status.setText(context.getResources().getString(R.string.video_publish_status) + context.getResources().getString(R.string.pending_text));
            holder.tv_video_status.setText(context.getResources().getString(R.string.video_status_text) + " " + context.getResources().getString(R.string.pending_text));
            holder.video_share.setVisibility(View.GONE);
            holder.videoStatusLogo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pending));
            holder.llEditPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.llEditPost.startAnimation(Utility.showAnimtion(activity));
                    showPopup(videoData, i);
                }
            });
        }

        // Overrides only the publish icon and text set above. The status text and share or edit
        // visibility from the earlier branch stay as they were.
        if (videoData.getVideoPublish().equals("2")) {
            holder.publishVideologo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_mark));
            holder.publish_status.setText("Published Status: " + context.getResources().getString(R.string.video_published));
        }

        // Runs after the earlier checks and overrides them. Expired and parked rows hide both edit
        // and share whatever the approval or publish state.
        if (videoData.getVideoStatus().equalsIgnoreCase("1")) {
            holder.llEditPost.setVisibility(View.GONE);
            holder.publish_status.setText("Publish Status: Expired");
            holder.tv_video_status.setText(context.getResources().getString(R.string.video_status_text) + " " + "Expired");
            holder.videoStatusLogo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_cross));
            holder.publishVideologo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_cross));
            holder.video_share.setVisibility(View.GONE);
        } else if (videoData.getVideoStatus().equalsIgnoreCase("3")) {
            holder.llEditPost.setVisibility(View.GONE);
            holder.publish_status.setText("Publish Status: Park");
            holder.tv_video_status.setText(context.getResources().getString(R.string.video_status_text) + " " + "Park");
            holder.videoStatusLogo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_cross));
            holder.publishVideologo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_cross));
            holder.video_share.setVisibility(View.GONE);
        }

        Glide.with(context).load(API.imageUrl + videoData.getUserAvatar()).into(holder.userAvatar);
        holder.tvUploadTime.setText(videoData.getVideoUploadedDate());
        // The video URL is the same base path as the thumbnail, joined with the video file name.
        // It is used for inline playback; the full-screen dialog builds its own URI from the same
        // parts.
        final Uri uri = Uri.parse(API.user_videos + videoData.getVideoName());
        Log.e("###video Uri ####", "" + uri);
        holder.videoThumbnailFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row switches from thumbnail to player. The thumbnail frame is hidden,
                // so it cannot be tapped again until a detach or a full-screen dismiss shows it
                // once more.
                holder.videoFullScreenPlayer.setVisibility(View.VISIBLE);
                holder.playerContainer.setVisibility(View.VISIBLE);
                System.out.println("Video URI  " + String.valueOf(uri));
                Log.e("Video URI @@@@", "" + String.valueOf(uri));
                playVideo(uri, holder, i);
                holder.play_icon.setVisibility(View.GONE);
                holder.videoThumbnailFrame.setVisibility(View.GONE);
            }
        });

        holder.video_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is VIDEO_LIKES + video id + "/" + current user id + "/1". For example,
                // video "42" and user "7" give VIDEO_LIKES + "42/7/1".
                String urlVideoLikes = API.VIDEO_LIKES + videoData.getVideoId() + "/" + SharedPreferencesMethod.getUserId(activity) + "/1";
                AQuery aQuery = new AQuery(context);
                aQuery.ajax(urlVideoLikes, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        // A null object means no usable JSON response came back, so the row is
                        // left unchanged.
                        if (object == null) {
                            return;
                        }
                        System.out.println("Video Like Response  " + object.toString());
                        try {
                            if (object.has("success")) {
                                String video_like_count = object.getString("like_count");
                                // The shown count is the server's like_count added to the count
                                // stored in VideoData. For example, "3" from the server and "10"
                                // stored shows 13. A non-numeric value throws
                                // NumberFormatException, which the catch below swallows, leaving
                                // the text unchanged.
                                int video_like = Integer.parseInt(object.getString("like_count")) + Integer.parseInt(videoData.getVideoLikeCount());
                                holder.tv_likes_count.setText(String.valueOf(video_like));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });


        holder.iv_allow_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Landscape is requested, then orientation is handed to the sensor; the dismiss
                // listener in showfullScreenPopup forces portrait again.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                holder.playerContainer.setVisibility(View.VISIBLE);
                holder.addFullScreen.setVisibility(View.GONE);
                showfullScreenPopup(videoData, holder);
                holder.play_icon.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per VideoData; the list size is read each time, so deletions in
        // deleteServiceCall change the count at once.
        return videoDataList.size();
    }

    /**
     * Builds and starts the inline player for a holder only when it has none. A holder that
     * already has a player keeps it unchanged, at whatever position it was paused. i is the
     * adapter position at bind time and is recorded as video_position when this player starts
     * playing.
     */
    private void initializePlayer(VideoViewHolder videoViewHolder, Uri uri, final int i) {
        Log.e("###video Uri ####", "" + uri);
        new File(context.getCacheDir(), "media").delete();
        if (videoViewHolder.player == null) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            videoViewHolder.player = ExoPlayerFactory.newSimpleInstance(activity, trackSelector);
            // Same cache settings as the full-screen player, so inline and full-screen playback of
            // one video read from the same shared SimpleCache.
            MediaSource mediaSource = new ExtractorMediaSource(uri, new CacheDataSourceFactory(context, 100 * 1024 * 1024, 5 * 1024 * 1024), new DefaultExtractorsFactory(), null, null);
            videoViewHolder.player.setPlayWhenReady(true);
            videoViewHolder.player.prepare(mediaSource);
            videoViewHolder.videoFullScreenPlayer.setPlayer(videoViewHolder.player);

            videoViewHolder.player.addListener(new Player.EventListener() {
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


                    switch (playbackState) {
                        case Player.STATE_READY: {
                            videoViewHolder.pbLoadVdo.setVisibility(View.GONE);
                            break;
                        }
                        case Player.STATE_BUFFERING: {
                            videoViewHolder.pbLoadVdo.setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                    // Whenever this player wants to play, it becomes the current video and every
                    // other tracked player is paused. Pausing the others fires their own listeners
                    // with playWhenReady false, which turns off their keep-screen-on. Before the
                    // loop, i is still the bound position; the loop's own i hides it only inside
                    // the loop.
                    if (playWhenReady) {
                        id = videoViewHolder.video_id;
                        video_position = i;

                        // pause every other player so only this video plays
                        for (int i = 0; i < arrayList.size(); i++) {
                            // Holders are compared by video_id rather than identity. A duplicate
                            // entry for this holder, or another row bound to the same video, is
                            // therefore not paused.
                            if (!id.equals(arrayList.get(i).video_id)) {
                                System.out.println("id===" + arrayList.get(i).video_id);
                                if (arrayList.get(i).player != null) {
                                    arrayList.get(i).player.setPlayWhenReady(false);
                                }
                            }
                        }

                    }

                    // Same rule as the full-screen listener: keep the screen on only while wanting
                    // to play and not idle or ended.
                    if ((playbackState == Player.STATE_IDLE) || (playbackState == Player.STATE_ENDED) || !playWhenReady) {
                        videoViewHolder.videoFullScreenPlayer.setKeepScreenOn(false);
                    } else // STATE_READY or STATE_BUFFERING
                    {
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
                    Log.e("VIDEOPLAYER", "Error is : " + error.toString());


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
     * Tracks the holder before building its player, so pauseVideo, pauseAllVideo, stopVideo and
     * releaseVideo can reach it later. Each call appends again, even for a holder already in the
     * list.
     */
    private void playVideo(Uri uri, VideoViewHolder videoViewHolder, int i) {
        arrayList.add(videoViewHolder);
        initializePlayer(videoViewHolder, uri, i);
    }

    /**
     * Releases the full screen player and the inline ones. Each holder's player is cleared, so
     * the next thumbnail tap lets initializePlayer build a new one.
     */
    public void stopVideo() {
        if (fullplayer != null) {
            fullplayer.release();
        }
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).player != null) {
                arrayList.get(i).player.release();
            }
            arrayList.get(i).player = null;
        }
    }

    /**
     * Pauses only the inline players; fullplayer keeps running. showfullScreenPopup calls this so
     * the inline video stops while the full-screen one plays.
     */
    public void pauseVideo() {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).player != null) {
                arrayList.get(i).player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Pauses the full-screen player and every tracked inline player without releasing them, so
     * each can resume from its position.
     */
    public void pauseAllVideo() {

        if (fullplayer != null) {
            fullplayer.setPlayWhenReady(false);
        }

        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).player != null) {
                arrayList.get(i).player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Like stopVideo, this clears every holder's player. The next thumbnail tap on any tracked
     * row then builds a new player.
     */
    public void releaseVideo() {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).player != null) {
                arrayList.get(i).player.release();
            }
            arrayList.get(i).player = null;
        }
    }


    /**
     * Row views, plus the row's own player and video id. player is null until the first tap and
     * again after detach, stopVideo or releaseVideo. video_id is "" until the holder is bound.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView tv_video_status;
        SimpleExoPlayer player;
        TextView tv_videoDescription;
        VideoView videoContainer;
        ImageView userAvatar, videoThumbnail, play_icon, cross_icon, iv_allow_fullscreen;
        TextView tv_userName, tvUploadTime, tv_videoTitle, tv_likes_count;
        View video_card;
        PlayerView videoFullScreenPlayer;
        ProgressBar pbLoadVdo;
        RelativeLayout playerContainer;
        FrameLayout addFullScreen, videoThumbnailFrame;
        String video_id = "";
        LinearLayout llEditPost, video_share, video_like, lv_container;
        ImageView videoStatusLogo, publishVideologo;
        TextView publish_status;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_videoDescription = itemView.findViewById(R.id.ls_video_description);
            videoContainer = itemView.findViewById(R.id.videoview);
            userAvatar = itemView.findViewById(R.id.ivUserImage);
            videoThumbnail = itemView.findViewById(R.id.video_thumbnail);
            play_icon = itemView.findViewById(R.id.play_icon);
            cross_icon = itemView.findViewById(R.id.remove_video);
            tv_userName = itemView.findViewById(R.id.tvUserName);
            video_card = itemView.findViewById(R.id.video_card);
            videoFullScreenPlayer = itemView.findViewById(R.id.play_video);
            tv_video_status = itemView.findViewById(R.id.ls_video_status);
            pbLoadVdo = itemView.findViewById(R.id.video_loader);
            playerContainer = itemView.findViewById(R.id.play_video_container);
            tvUploadTime = itemView.findViewById(R.id.tvTime);
            addFullScreen = itemView.findViewById(R.id.main_media_frame);
            llEditPost = itemView.findViewById(R.id.llEditPost);
            video_share = itemView.findViewById(R.id.video_share);
            tv_videoTitle = itemView.findViewById(R.id.ls_video_title);
            video_like = itemView.findViewById(R.id.video_like);
            iv_allow_fullscreen = itemView.findViewById(R.id.iv_allow_fullscreen);
            lv_container = itemView.findViewById(R.id.lv_container);
            tv_likes_count = itemView.findViewById(R.id.tv_likes_count);
            videoStatusLogo = itemView.findViewById(R.id.videoStatus_logo);
            publishVideologo = itemView.findViewById(R.id.publishVideoStatus_logo);
            publish_status = itemView.findViewById(R.id.ls_video_publish_status);
            videoThumbnailFrame = itemView.findViewById(R.id.videoThumbnailFrame);
        }
    }

    /**
     * Process-wide cache shared by every CacheDataSourceFactory, reached only through
     * getMediaCache.
     */
    private static SimpleCache mediaCache;

    /**
     * Creates the cache on the first call and returns that same instance afterwards. Later calls
     * ignore their folder and evictor arguments, so the first caller's size limit stays in force.
     * synchronized keeps two threads from both creating one.
     */
    private static synchronized SimpleCache getMediaCache(File folder, LeastRecentlyUsedCacheEvictor evictor) {
        if (mediaCache == null) {
            mediaCache = new SimpleCache(folder, evictor);
        }
        return mediaCache;
    }

    /**
     * Data source factory that puts a cache in front of network reads. maxCacheSize bounds the
     * total cache through the evictor; maxFileSize bounds each file the cache sink writes. Note
     * the constructor order: context, then total size, then per-file size.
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
            // Network reads use an HTTP data source with a user agent built from the app name. The
            // DefaultDataSourceFactory wrapping it also handles non-network URIs.
            String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            defaultDatasourceFactory = new DefaultDataSourceFactory(this.context,
                    bandwidthMeter,
                    new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
        }

        @Override
        public DataSource createDataSource() {
            LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
            // One SimpleCache over the "media" folder in the app cache dir is shared by every
            // data source. The evictor drops least recently used content once the total passes
            // maxCacheSize.
            SimpleCache simpleCache = getMediaCache(new File(context.getCacheDir(), "media"), leastRecentlyUsedCacheEvictor);
            // Reads go through the cache, with network data written into it via CacheDataSink.
            // FLAG_BLOCK_ON_CACHE makes a read wait while the cached span is locked by another
            // reader. FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache for the rest of the read after
            // a cache error. The null final argument means no cache event listener.
            return new CacheDataSource(simpleCache, defaultDatasourceFactory.createDataSource(),
                    new FileDataSource(), new CacheDataSink(simpleCache, maxFileSize),
                    CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
        }
    }

    /**
     * Shows the options dialog for a pending row and keeps it in alert, so the confirmation dialog
     * can close both at once.
     */
    private void showPopup(final VideoData videoData, final int i) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_view_for_group_post, null);
        builder.setView(view);
        final LinearLayout llDeletePost = view.findViewById(R.id.llDeletePost);
        llDeletePost.setVisibility(View.VISIBLE);
        llDeletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpDelete("Are You Sure You Want To Delete The Video", i, videoData);
            }
        });

        alert = builder.create();
        alert.setCancelable(true);
        alert.show();

    }

    /**
     * The server is called with the current user id and the video id. The list changes only inside
     * the response callback, and only when the server reports success.
     */
    private void deleteServiceCall(VideoData videoData, int i) {
        // The URL is VIDEO_DELETE + "/" + user id + "/" + video id. For example, user "7" and
        // video "42" give VIDEO_DELETE + "/7/42".
        String urlDeleteComment = API.VIDEO_DELETE + "/" + SharedPreferencesMethod.getUserId(activity) + "/" + videoData.getVideoId();
        System.out.println("Video Delete URL   " + urlDeleteComment);
        AQuery aQuery = new AQuery(context);
        aQuery.ajax(urlDeleteComment, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);

                if (object == null || !object.has("success")) {
                    return;
                }
                System.out.println("Delete Video Response   " + object.toString());
                // i is the position captured when the row was last bound. After a successful
                // removal, rows from 0 to the new size are rebound, so each row's listeners get
                // its updated position.
                notifyItemRemoved(i);
                videoDataList.remove(i);
                notifyItemRangeChanged(0, videoDataList.size());

                // The success popup shows only after the server confirms; a failed or empty
                // response gives no message.
                Utils.showPopup(activity, activity.getString(R.string.post_delete_success_msg));
            }
        });
    }


    /**
     * Rebinds the shared dialog fields to the newly inflated full-screen layout. It must run
     * before setFullplayer, which uses fullscreeplay and progressBar.
     */
    private void dialogfindViews(View view) {
        dialog_web_view = view.findViewById(R.id.web_view);
        dialog_termsContionsLayout = view.findViewById(R.id.condition_message_layout);
        dialog_termsContionsHeading = view.findViewById(R.id.condtion_heading);
        dialog_termsConditionText = view.findViewById(R.id.condtion_text);
        dialog_headerLayout = view.findViewById(R.id.header_layout);
        dismiss_dialog = view.findViewById(R.id.dismiss_dialog);
        rv_like_list = view.findViewById(R.id.rv_user_like_list);
        dialog_llLoading = view.findViewById(R.id.llLoading);
        fullscreeplay = view.findViewById(R.id.fullscreeplay);
        frameLayout = view.findViewById(R.id.frameLayout);
        progressBar = view.findViewById(R.id.video_loader);
    }

    /**
     * Pauses inline playback, builds a full-screen dialog showing only the player, and starts
     * fullplayer on this row's video. The dismiss listener restores portrait orientation and the
     * row's thumbnail, play icon and containers. It then stops fullplayer without releasing it;
     * the next setFullplayer call releases it.
     */
    private void showfullScreenPopup(VideoData videoData, final VideoViewHolder viewHolder) {

        pauseVideo();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.video_terms_condition_layout, null);
        builder.setView(view);
        dialogfindViews(view);
        // The layout also holds terms, header, like-list, loading and web views; all are hidden so
        // only the player area shows.
        dialog_termsContionsLayout.setVisibility(View.GONE);
        dialog_termsContionsHeading.setVisibility(View.GONE);
        dialog_termsConditionText.setVisibility(View.GONE);
        dialog_headerLayout.setVisibility(View.GONE);
        rv_like_list.setVisibility(View.GONE);
        dialog_llLoading.setVisibility(View.GONE);
        dialog_web_view.setVisibility(View.GONE);

        setFullplayer(Uri.parse(API.user_videos + videoData.getVideoName()));

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                viewHolder.addFullScreen.setVisibility(View.VISIBLE);
                viewHolder.videoThumbnailFrame.setVisibility(View.VISIBLE);
                viewHolder.play_icon.setVisibility(View.VISIBLE);
                viewHolder.playerContainer.setVisibility(View.VISIBLE);
                if (fullplayer != null)
                    fullplayer.stop();
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Confirmation dialog. Yes starts the server delete, closes both dialogs, and calls
     * ShowVideos.RefereshLimit at once, before the delete response arrives. Cancel only closes
     * both dialogs. Both buttons dismiss alert, which showPopup has already set.
     */
    private void showPopUpDelete(String message, final int i, final VideoData videoData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_view_for_create_group_screen, null);
        builder.setView(view);
        final LinearLayout llYes = view.findViewById(R.id.llYes);
        LinearLayout llCancel = view.findViewById(R.id.llCancel);
        TextView dialog_title = view.findViewById(R.id.title);

        dialog_title.setText(message);
        final AlertDialog deleteAlret = builder.create();

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteServiceCall(videoData, i);
                deleteAlret.dismiss();
                alert.dismiss();
                ((ShowVideos) activity).RefereshLimit();
            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlret.dismiss();
                alert.dismiss();
            }
        });
        deleteAlret.setCancelable(true);
        deleteAlret.show();
    }

}
