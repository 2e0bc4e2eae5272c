package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 预览上字幕的选择框：按给出的四个角画出边框
 */
public class CaptionDrawRect extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public CaptionDrawRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(0xFFFFFFFF);
    }

    /**
     * 画出选择框(依次连接各角)并显示
     */
    public void drawFrame(List<PointF> points) {
        mPath.reset();
        if (points != null && points.size() > 0) {
            mPath.moveTo(points.get(0).x, points.get(0).y);
            for (int i = 1; i < points.size(); i++) {
                mPath.lineTo(points.get(i).x, points.get(i).y);
            }
            mPath.close();
        }
        setVisibleUI(true);
        invalidate();
    }

    public void setVisibleUI(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }
}
