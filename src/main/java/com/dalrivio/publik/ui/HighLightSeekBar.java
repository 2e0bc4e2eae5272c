package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 播放进度条
 */
public class HighLightSeekBar extends SeekBar {

    public HighLightSeekBar(Context context) {
        super(context);
    }

    public HighLightSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
