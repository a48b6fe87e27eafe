// Stand-in for the outside view-animation library that the splash calls: animate(views) starts a
// chain, translationY(from, to) slides vertically (px), fadeIn() fades in, duration(ms) sets the
// duration, start() starts it.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a vertical slide and fade-in; start plays those set on every view at once in one
 * AnimatorSet, lasting 300 ms unless duration is called.
 */
public class ViewAnimator {
    private final View[] views;
    private float[] slide;
    private boolean fadeIn;
    private long duration = 300;

    private ViewAnimator(View... views) {
        this.views = views;
    }

    public static ViewAnimator animate(View... views) {
        return new ViewAnimator(views);
    }

    public ViewAnimator translationY(float from, float to) {
        slide = new float[]{from, to};
        return this;
    }

    public ViewAnimator fadeIn() {
        fadeIn = true;
        return this;
    }

    public ViewAnimator duration(long ms) {
        duration = ms;
        return this;
    }

    public void start() {
        List<Animator> animators = new ArrayList<>();
        for (View view : views) {
            if (slide != null) {
                animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, slide));
            }
            if (fadeIn) {
                animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.start();
    }
}
