/*
 * Stand-in for ExoPlayer 2 (old API, about 2.8/2.9): com.google.android.exoplayer2.ui.PlayerView.
 * Why: Maven serves only ExoPlayer 2.14+/2.19, whose API differs from the one the project calls
 * (ExoPlayerFactory, ExtractorMediaSource, DefaultDataSourceFactory(Context, String,
 * BandwidthMeter), ...). Plain stand-in written from the project's calls: it lets the code run
 * but decodes and renders no media.
 * A FrameLayout (with the XML constructors) that only holds the player it is given.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
