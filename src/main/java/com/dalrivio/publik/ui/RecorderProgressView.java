/*
 * Draws a circular record button: a faint full ring, an arc sweeping clockwise from the top for
 * recorded time relative to mTotalTime, short white ticks where segments ended, and a filled
 * centre that is a square while recording and a circle otherwise. Each setter stores its value and
 * calls invalidate, and onDraw recomputes all geometry from the current size. Progress, marks and
 * total share one unit, seconds, so callers must set them consistently.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制按钮：外圈为录制进度 (秒，相对总时长)，各段暂停处画分隔；录制中中心为方块，否则为圆
 */
public class RecorderProgressView extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * 各段结束的时间 (秒)
     */
    private final List<Float> mPauseTimes = new ArrayList<>();
    private float mTotalTime = 0;
    /**
     * 当前进度 (秒)，小于0为未录制
     */
    private float mProgress = -1;
    private boolean mIsRecording = false;
    /**
     * 0 视频 其余为拍照等
     */
    private int mStatue = 0;

    public RecorderProgressView(Context context) {
        this(context, null);
    }

    public RecorderProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One 4 dp stroke width is shared by the ring, the progress arc and the ticks so they line
        // up; at density 2 it is 8 px.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.parseColor("#80FFFFFF"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(Color.parseColor("#FFFFB040"));
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(stroke);
        mMarkPaint.setColor(Color.WHITE);
    }

    /**
     * @param totalTime 总时长 (秒)
     */
    public void setTotalTime(float totalTime) {
        mTotalTime = totalTime;
        invalidate();
    }

    /**
     * @param progress 当前录制时长 (秒)，-1 清除进度与分段
     */
    public void setProgress(float progress) {
        mProgress = progress;
        // Negative progress means nothing is recorded, so the segment marks are dropped with it.
        if (progress < 0) {
            mPauseTimes.clear();
        }
        invalidate();
    }

    /**
     * 在当前进度处记一段结束
     */
    public void addPauseTime() {
        // At zero or less no time has elapsed, so no mark is added.
        if (mProgress > 0) {
            mPauseTimes.add(mProgress);
            invalidate();
        }
    }

    /**
     * 删除最后一段后，进度退回剩余时长
     *
     * @param time 剩余时长 (秒)
     */
    public void delete(float time) {
        mProgress = time;
        // Walking backwards keeps the indices still to visit valid after a removal. Marks at 3, 7
        // and 10 s with time 7 keep 3 and 7, since only strictly later marks go.
        for (int i = mPauseTimes.size() - 1; i >= 0; i--) {
            if (mPauseTimes.get(i) > time) {
                mPauseTimes.remove(i);
            }
        }
        invalidate();
    }

    /**
     * @param recording true 录制中
     */
    public void setPause(boolean recording) {
        mIsRecording = recording;
        invalidate();
    }

    /**
     * @param statue 0 视频 其余为拍照等
     */
    public void setStatue(int statue) {
        mStatue = statue;
        invalidate();
    }

    private float timeToAngle(float time) {
        // With a 15 s total, 5 s gives 120° and 20 s is capped at 360°; an unset total of 0 gives
        // 0, so nothing sweeps.
        return mTotalTime > 0 ? Math.min(360, 360 * time / mTotalTime) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRingPaint.getStrokeWidth() / 2;
        // The bounds are inset by half the stroke so the ring is not clipped at the view edge.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        if (mProgress > 0) {
            canvas.drawArc(mRect, -90, timeToAngle(mProgress), false, mProgressPaint);
            for (float t : mPauseTimes) {
                // Each tick is a 2° arc centred on the mark's angle, counted from twelve o'clock
                // like the progress arc.
                canvas.drawArc(mRect, -90 + timeToAngle(t) - 1, 2, false, mMarkPaint);
            }
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves two strokes of gap inside the ring: a 100 px view with an 8 px stroke gives r =
        // 50 - 16 = 34, and the recording square is then 34 px wide.
        float r = Math.min(getWidth(), getHeight()) / 2f - mRingPaint.getStrokeWidth() * 2;
        mCenterPaint.setColor(mStatue == 0 ? Color.parseColor("#FFE53935") : Color.WHITE);
        if (mIsRecording) {
            float s = r / 2;
            canvas.drawRect(cx - s, cy - s, cx + s, cy + s, mCenterPaint);
        } else {
            canvas.drawCircle(cx, cy, r, mCenterPaint);
        }
    }
}
