/*
 * Stand-in for the old android-youtube-player library by Pierfrancesco Soffritti
 * (com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener).
 * Why: Maven serves only the newer ...androidyoutubeplayer:core, a different package and API (API
 * differs). Written from the project's calls: YouTubePlayerView.initialize(listener, boolean),
 * YouTubePlayer.addListener / loadVideo, AbstractYouTubePlayerListener.onReady().
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

/** Receives the player once YouTubePlayerView.initialize(...) has set it up. */
public interface YouTubePlayerInitListener {

    void onInitSuccess(YouTubePlayer youTubePlayer);
}
