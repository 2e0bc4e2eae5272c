/*
 * Wraps one ValueAnimator over a float range. setValueAnimator builds it, the add methods attach
 * callbacks that forward each animated value and the end event, and startAnimator runs it. All
 * four methods share the single valueAnimator field, so the setter has to be called first.
 */
package com.sr.uisdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * 数值动画：按进度回调当前值，结束时回调一次
 */
public class AnimUtil {

    private ValueAnimator valueAnimator;

    /**
     * Must run before the listener and start methods, since they all use valueAnimator. Calling it
     * again replaces the animator, and listeners added to the old one are dropped.
     */
    public void setValueAnimator(float start, float end, long duration) {
        valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(duration);
    }

    public void addUpdateListener(final UpdateListener updateListener) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat makes getAnimatedValue a Float, so the cast unboxes it. For example, 0
                // to 100 over 1000 ms reports about 50 near the midpoint with the default
                // interpolator.
                updateListener.progress((float) animation.getAnimatedValue());
            }
        });
    }

    public void addEndListner(final EndListener endListener) {
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel(), so endUpdate fires whether or not the
                // animation ran to its end value.
                endListener.endUpdate(animation);
            }
        });
    }

    public void startAnimator() {
        valueAnimator.start();
    }

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }
}
