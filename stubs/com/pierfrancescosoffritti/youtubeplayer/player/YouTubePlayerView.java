/*
 * Stand-in for the old android-youtube-player library by Pierfrancesco Soffritti
 * (com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView).
 * Why: Maven serves only the newer ...androidyoutubeplayer:core, a different package and API (API
 * differs). Written from the project's calls: YouTubePlayerView.initialize(listener, boolean),
 * YouTubePlayer.addListener / loadVideo, AbstractYouTubePlayerListener.onReady().
 * The view plays the video in a WebView showing the YouTube embed page.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets up the player and hands it to the listener on the main thread.
     * handleNetworkEvents is accepted but not used by this stand-in.
     */
    public void initialize(final YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        if (webView == null) {
            webView = new WebView(getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        final YouTubePlayer player = new YouTubePlayer() {
            @Override
            public void addListener(final YouTubePlayerListener listener) {
                handler.post(listener::onReady);
            }

            @Override
            public void loadVideo(String videoId, float startSeconds) {
                webView.loadUrl("https://www.youtube.com/embed/" + videoId
                        + "?autoplay=1&start=" + (int) startSeconds);
            }
        };
        handler.post(() -> initListener.onInitSuccess(player));
    }
}
