/*
 * Check-style view for a watermark-removal region. Dots are always enabled, and the osd flag is
 * passed on as the parent's belong state.
 */
package com.dalrivio.lite.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrivio.publik.ui.CheckSimpleView;

/**
 * 去水印区域的样式图：选中时画边框，当前时间处于该区域时在右上角画圆点
 */
public class OSDCheckSimpleView extends CheckSimpleView {

    public OSDCheckSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsDrawDots(true);
    }

    public void setOsd(boolean osd) {
        setBelong(osd);
    }
}
