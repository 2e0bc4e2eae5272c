/*
 * A horizontal scroll view that always allows overscroll, so content rebounds at its edges, and
 * hides its scroll bar.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可回弹的横向滚动
 */
public class ReboundHScrollView extends HorizontalScrollView {

    public ReboundHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        setHorizontalScrollBarEnabled(false);
    }

}
