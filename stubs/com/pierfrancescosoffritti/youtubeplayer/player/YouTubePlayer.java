/*
 * Stand-in for the old android-youtube-player library by Pierfrancesco Soffritti
 * (com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer).
 * Why: Maven serves only the newer ...androidyoutubeplayer:core, a different package and API (API
 * differs). Written from the project's calls: YouTubePlayerView.initialize(listener, boolean),
 * YouTubePlayer.addListener / loadVideo, AbstractYouTubePlayerListener.onReady().
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayer {

    /** Adds a listener; its onReady() is called on the main thread once the player is ready. */
    void addListener(YouTubePlayerListener listener);

    /** Loads and plays the video with this id, starting at startSeconds. */
    void loadVideo(String videoId, float startSeconds);
}
