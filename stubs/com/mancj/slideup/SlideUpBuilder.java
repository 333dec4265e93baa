/*
 * Stand-in for the SlideUp-Android library by mancj (com.mancj.slideup.SlideUpBuilder).
 * Why: not served by Maven (JitPack only). Written from the project's calls: new
 * SlideUpBuilder(View), the with... steps it uses, and build().
 */
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlideUpBuilder {

    private final View view;
    private final List<SlideUp.Listener> listeners = new ArrayList<>();
    private int startGravity = Gravity.BOTTOM;
    private boolean loggingEnabled;
    private boolean gesturesEnabled;
    private SlideUp.State startState = SlideUp.State.HIDDEN;
    private int autoSlideDuration = 300;
    private float touchableAreaDp = 300;

    public SlideUpBuilder(View view) {
        this.view = view;
    }

    public SlideUpBuilder withListeners(SlideUp.Listener... listeners) {
        this.listeners.addAll(Arrays.asList(listeners));
        return this;
    }

    /** Gravity.BOTTOM or Gravity.TOP: the edge the view slides in from. */
    public SlideUpBuilder withStartGravity(int gravity) {
        this.startGravity = gravity;
        return this;
    }

    public SlideUpBuilder withLoggingEnabled(boolean enabled) {
        this.loggingEnabled = enabled;
        return this;
    }

    public SlideUpBuilder withGesturesEnabled(boolean enabled) {
        this.gesturesEnabled = enabled;
        return this;
    }

    public SlideUpBuilder withStartState(SlideUp.State state) {
        this.startState = state;
        return this;
    }

    /** Duration of show()/hide() in milliseconds. */
    public SlideUpBuilder withAutoSlideDuration(int duration) {
        this.autoSlideDuration = duration;
        return this;
    }

    /** Height in dp, from the start edge's opposite side, where a drag may begin. */
    public SlideUpBuilder withTouchableAreaDp(float area) {
        this.touchableAreaDp = area;
        return this;
    }

    public SlideUp build() {
        return new SlideUp(view, listeners, startGravity, loggingEnabled, gesturesEnabled, startState,
                autoSlideDuration, touchableAreaDp);
    }
}
