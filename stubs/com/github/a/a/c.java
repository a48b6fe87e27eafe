// Stand-in for the outside view-animation library that the splash calls: c.a(views) starts a
// chain, b(from, to) slides vertically (px), f() fades in, a(ms) sets the duration, c() starts it.
package com.github.a.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class c {
    private final View[] views;
    private float[] slide;
    private boolean fadeIn;
    private long duration = 300;

    private c(View[] views) {
        this.views = views;
    }

    public static c a(View[] views) {
        return new c(views);
    }

    public c b(float from, float to) {
        slide = new float[]{from, to};
        return this;
    }

    public c f() {
        fadeIn = true;
        return this;
    }

    public c a(long ms) {
        duration = ms;
        return this;
    }

    public void c() {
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
