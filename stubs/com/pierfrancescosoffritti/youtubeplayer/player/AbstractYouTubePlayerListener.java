/*
 * Stand-in for the old android-youtube-player library by Pierfrancesco Soffritti
 * (com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener).
 * Why: Maven serves only the newer ...androidyoutubeplayer:core, a different package and API (API
 * differs). Written from the project's calls: YouTubePlayerView.initialize(listener, boolean),
 * YouTubePlayer.addListener / loadVideo, AbstractYouTubePlayerListener.onReady().
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {

    @Override
    public void onReady() {
    }
}
