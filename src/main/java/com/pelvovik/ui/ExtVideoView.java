/*
 * Adds a volume setter to VideoView by reading its private mMediaPlayer field through reflection
 * and applying the same level to both the left and right channels.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.lang.reflect.Field;

/**
 * 自定义 VideoView
 */
public class ExtVideoView extends VideoView {
    private static final String MEDIA_PLAYER = "mMediaPlayer";

    public ExtVideoView(Context context) {
        super(context);
    }

    public ExtVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVolume(float x) {
        setVolume(x, this);
    }

    /**
     * Any failure, such as the field not being found or holding null, is caught and printed, and
     * the volume stays unchanged.
     */
    private void setVolume(float x, Object videoView) {
        try {
            Field f = Class.forName("android.widget.VideoView").getDeclaredField(MEDIA_PLAYER);
            f.setAccessible(true);
            // 通过反射取得 VideoView 内部的 MediaPlayer
            MediaPlayer mMediaPlayer = (MediaPlayer) f.get(videoView);
            mMediaPlayer.setVolume(x, x);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
