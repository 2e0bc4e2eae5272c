/*
 * Click listener that drops rapid repeats: onSingleClick runs only if 500 ms have passed since the
 * last accepted click.
 */
package com.pelvovik.listener;

import android.view.View;

/**
 * 防止连续点击：间隔内的点击只响应一次
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 500;
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        // For clicks at 1000, 1300 and 1600 ms, only the first and third run.
        if (time - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = time;
            onSingleClick(v);
        }
    }

    protected abstract void onSingleClick(View v);
}
