/*
 * Adds no behaviour of its own: both constructors only forward to ExtRoundRectSimpleDraweeView,
 * which does all the drawing.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;

/**
 * 圆角图片 (选中时带边框)，即 ExtRoundRectSimpleDraweeView
 */
public class RoundRectDraweeView extends ExtRoundRectSimpleDraweeView {

    public RoundRectDraweeView(Context context) {
        super(context);
    }

    public RoundRectDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
