package com.obriren.kotumb.app.Animation;

import android.view.animation.Interpolator;

/**
 * Damped bounce: the value overshoots the end and settles on it in shrinking swings. amplitude
 * sets how long the swings last (smaller dies out faster) and frequency how many there are; e.g.
 * (0.2, 20) gives a short, quick wobble.
 */
public class BounceInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public BounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
