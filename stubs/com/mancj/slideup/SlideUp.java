/*
 * Stand-in for the SlideUp-Android library by mancj (com.mancj.slideup.SlideUp).
 * Why: not served by Maven (JitPack only). Written from the project's calls: show(), hide(),
 * hideImmediately(), isVisible(), State.HIDDEN and Listener.Events { onSlide(float);
 * onVisibilityChanged(int) }. The view slides in from the start gravity edge with an animation
 * of the configured duration; onSlide gets 0 when fully shown and 100 when fully hidden. With
 * gestures enabled the view can be dragged back towards its edge (touches its children do not
 * consume).
 */
package com.mancj.slideup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;

public class SlideUp {

    private static final String TAG = "SlideUp";

    /**
     * This stub's State has only HIDDEN, unlike the library's, which also has SHOWED. The
     * constructor acts on HIDDEN alone, by setting the view GONE, so any other start state leaves
     * the view's visibility as it was laid out.
     */
    public enum State {
        HIDDEN
    }

    public interface Listener {
        interface Events extends Listener {
            void onSlide(float percent);

            void onVisibilityChanged(int visibility);
        }
    }

    private final View view;
    private final List<Listener> listeners;
    private final int startGravity;
    private final boolean loggingEnabled;
    private final int autoSlideDuration;
    private final float touchableAreaPx;
    private ValueAnimator animator;
    private float dragStart;

    SlideUp(View view, List<Listener> listeners, int startGravity, boolean loggingEnabled, boolean gesturesEnabled,
            State startState, int autoSlideDuration, float touchableAreaDp) {
        this.view = view;
        this.listeners = listeners;
        this.startGravity = startGravity;
        this.loggingEnabled = loggingEnabled;
        this.autoSlideDuration = autoSlideDuration;
        this.touchableAreaPx = touchableAreaDp * view.getResources().getDisplayMetrics().density;
        if (startState == State.HIDDEN) {
            view.setVisibility(View.GONE);
        }
        if (gesturesEnabled) {
            setUpDrag();
        }
    }

    public void show() {
        log("show");
        cancelAnimation();
        boolean wasHidden = view.getVisibility() != View.VISIBLE;
        if (wasHidden) {
            view.setVisibility(View.VISIBLE);
            notifyVisibility(View.VISIBLE);
        }
        // The size is known only after layout, so the slide starts just before the next draw.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (wasHidden) {
                    view.setTranslationY(hiddenOffset());
                }
                animateTo(0f);
                return true;
            }
        });
    }

    public void hide() {
        log("hide");
        cancelAnimation();
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        animateTo(hiddenOffset());
    }

    public void hideImmediately() {
        log("hideImmediately");
        cancelAnimation();
        view.setTranslationY(hiddenOffset());
        notifySlide(100f);
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
            notifyVisibility(View.GONE);
        }
    }

    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    // Translation that puts the view fully past its start edge.
    private float hiddenOffset() {
        float size = view.getHeight();
        return startGravity == Gravity.TOP ? -size : size;
    }

    private float percentFor(float translation) {
        float offset = Math.abs(hiddenOffset());
        return offset == 0f ? 0f : Math.min(100f, Math.abs(translation) * 100f / offset);
    }

    private void animateTo(final float target) {
        animator = ValueAnimator.ofFloat(view.getTranslationY(), target);
        animator.setDuration(autoSlideDuration);
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            view.setTranslationY(value);
            notifySlide(percentFor(value));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (!cancelled && target != 0f && view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                    notifyVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setUpDrag() {
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    boolean inArea = startGravity == Gravity.TOP
                            ? event.getY() >= v.getHeight() - touchableAreaPx
                            : event.getY() <= touchableAreaPx;
                    if (!inArea) {
                        return false;
                    }
                    cancelAnimation();
                    dragStart = event.getRawY() - v.getTranslationY();
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float t = event.getRawY() - dragStart;
                    t = startGravity == Gravity.TOP ? Math.min(0f, t) : Math.max(0f, t);
                    v.setTranslationY(t);
                    notifySlide(percentFor(t));
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (percentFor(v.getTranslationY()) > 50f) {
                        hide();
                    } else {
                        animateTo(0f);
                    }
                    return true;
                default:
                    return false;
            }
        });
    }

    private void notifySlide(float percent) {
        for (Listener listener : listeners) {
            if (listener instanceof Listener.Events) {
                ((Listener.Events) listener).onSlide(percent);
            }
        }
    }

    private void notifyVisibility(int visibility) {
        log("visibility " + (visibility == View.VISIBLE ? "VISIBLE" : "GONE"));
        for (Listener listener : listeners) {
            if (listener instanceof Listener.Events) {
                ((Listener.Events) listener).onVisibilityChanged(visibility);
            }
        }
    }

    private void log(String message) {
        if (loggingEnabled) {
            Log.d(TAG, message);
        }
    }
}
