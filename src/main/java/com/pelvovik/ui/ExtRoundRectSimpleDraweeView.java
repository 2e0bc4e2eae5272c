/*
 * Image view that clips its content, optional gray background and download mask to a rounded
 * rectangle, then draws an orange border outside the clip when checked. The shape is rebuilt from
 * the current size on every onDraw.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelvovik.R;

/**
 * 圆角图片：选中时绘制边框，下载中 (进度小于100) 绘制遮罩和进度
 */
public class ExtRoundRectSimpleDraweeView extends AppCompatImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    private final Path mPath = new Path();
    private float mCornersRadius;
    private boolean mChecked = false;
    /**
     * 是否绘制背景
     */
    private boolean mBackground = false;
    /**
     * 下载进度，100 为无下载
     */
    private int mProgress = 100;

    public ExtRoundRectSimpleDraweeView(Context context) {
        this(context, null);
    }

    public ExtRoundRectSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCornersRadius = 5 * density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mBorderPaint.setColor(getResources().getColor(R.color.main_orange));
        mMaskPaint.setColor(getResources().getColor(R.color.transparent_black));
        mBgPaint.setColor(getResources().getColor(R.color.bg_gray));
        // Center crop fills the whole view, so the rounded clip has no empty corners.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setCornersRadius(float radius) {
        mCornersRadius = radius;
        invalidate();
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    /**
     * 是否绘制背景
     */
    public void setBackground(boolean background) {
        mBackground = background;
        invalidate();
    }

    /**
     * 下载进度 (0-100)
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRectF.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRectF, mCornersRadius, mCornersRadius, Path.Direction.CW);
        // The clip is saved and restored by count so the border drawn afterward is not clipped.
        int save = canvas.save();
        canvas.clipPath(mPath);
        if (mBackground) {
            canvas.drawRect(mRectF, mBgPaint);
        }
        super.onDraw(canvas);
        // The mask covers from the progress line to the bottom. Progress 30 on a 200px view
        // darkens rows 60 to 200, and negative progress darkens all of it; at 100 or above nothing
        // is masked.
        if (mProgress < 100) {
            //未下载部分的遮罩
            canvas.drawRect(0, getHeight() * Math.max(0, mProgress) / 100F, getWidth(), getHeight(), mMaskPaint);
        }
        canvas.restoreToCount(save);
        if (mChecked) {
            float half = mBorderPaint.getStrokeWidth() / 2;
            // mRectF shrinks by half the stroke so the border lies inside the view; it is reset
            // from the size at the start of the next draw.
            mRectF.inset(half, half);
            canvas.drawRoundRect(mRectF, mCornersRadius, mCornersRadius, mBorderPaint);
        }
    }

}
