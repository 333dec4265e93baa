/*
 * Stand-in for ExoPlayer 2 (old API, about 2.8/2.9): com.google.android.exoplayer2.SimpleExoPlayer.
 * Why: Maven serves only ExoPlayer 2.14+/2.19, whose API differs from the one the project calls
 * (ExoPlayerFactory, ExtractorMediaSource, DefaultDataSourceFactory(Context, String,
 * BandwidthMeter), ...). Plain stand-in written from the project's calls: it lets the code run
 * but decodes and renders no media.
 * prepare() goes to STATE_BUFFERING and then STATE_READY; stop() to STATE_IDLE; every change is
 * reported through onPlayerStateChanged on the main thread.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            reportState();
        }
    }

    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        setState(STATE_BUFFERING);
        handler.post(() -> {
            if (state == STATE_BUFFERING) {
                setState(STATE_READY);
            }
        });
    }

    public void stop() {
        if (!released) {
            setState(STATE_IDLE);
        }
    }

    public void release() {
        released = true;
        state = STATE_IDLE;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            reportState();
        }
    }

    private void reportState() {
        final boolean play = playWhenReady;
        final int playbackState = state;
        handler.post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(play, playbackState);
            }
        });
    }
}
