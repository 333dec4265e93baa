/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayer).
 * Why: that API ships as a jar with no Maven artifact (not served). The project uses the type
 * only for an unused field, so the stand-in is an empty interface.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
}
