/*
 * Draws an mm:ss label for each whole second along a time ruler. Second t sits at t / mItemTime *
 * THUMB_WIDTH + mWidthHalf, the same scale as the thumbnail strip. setWidth moves the zero point
 * and setZoom changes the seconds per thumbnail; both trigger a redraw. A label that would crowd
 * the previous drawn one is skipped.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alvaza.base.lib.utils.CoreUtils;
import com.pelvovik.R;
import com.pelvovik.utils.EditValueUtils;

import java.util.Locale;

/**
 * 时间刻度：每 mItemTime 秒占一个缩略图宽度，时间 0 在 mWidthHalf 处；文字过密时隔开显示
 */
public class TimelineView extends View {

    private final Paint mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mThumbnailW;
    /**
     * Defaults to half the screen width, so time zero starts mid-screen until setWidth is called.
     */
    private float mWidthHalf;
    /**
     * 每个缩略图的时间 (秒)
     */
    private float mItemTime = 1;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbnailW = EditValueUtils.THUMB_WIDTH;
        mWidthHalf = CoreUtils.getMetrics().widthPixels / 2F;
        mTimePaint.setTextAlign(Paint.Align.CENTER);
        mTimePaint.setTextSize(CoreUtils.dip2px(context, 8));
        mTimePaint.setColor(getResources().getColor(R.color.pad_tips_text_color));
    }

    /**
     * 时间 0 的位置
     */
    public void setWidth(float widthHalf) {
        mWidthHalf = widthHalf;
        invalidate();
    }

    /**
     * 每个缩略图的时间 (秒)
     */
    public void setZoom(float time) {
        // The 0.01 floor keeps the per-second spacing in onDraw finite.
        mItemTime = Math.max(time, 0.01F);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The minimum spacing is twice a label's width. With mItemTime 2 and THUMB_WIDTH 60,
        // seconds fall 30 px apart; if a label is 40 px wide (an 80 px gap), only every third
        // second gets a label.
        float minGap = mTimePaint.measureText("00:00") * 2;
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the text vertically.
        float baseline = getHeight() / 2F - (mTimePaint.descent() + mTimePaint.ascent()) / 2;
        // Starting far to the left guarantees that the label for second 0 is drawn.
        float lastX = -Float.MAX_VALUE;
        // Runs until the x position passes the right edge. Minutes come from time / 60, so second
        // 75 prints as 01:15.
        for (int time = 0; ; time++) {
            float x = time / mItemTime * mThumbnailW + mWidthHalf;
            if (x > getWidth()) {
                break;
            }
            if (x - lastX >= minGap) {
                canvas.drawText(String.format(Locale.US, "%02d:%02d", time / 60, time % 60), x, baseline, mTimePaint);
                lastX = x;
            }
        }
    }

}
