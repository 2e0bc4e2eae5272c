package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 一行色块，点击选中并回调颜色与位置
 */
public class ExtColorPicker extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCheckPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mColorArr = new int[0];
    /**
     * 选中的色块，-1 为未选中
     */
    private int mCheckId = -1;
    private ColorPicker.IColorListener mListener;

    public ExtColorPicker(Context context) {
        this(context, null);
    }

    public ExtColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCheckPaint.setStyle(Paint.Style.STROKE);
        mCheckPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mCheckPaint.setColor(Color.parseColor("#FFFFB040"));
    }

    public void setColorArr(int[] colorArr) {
        mColorArr = colorArr != null ? colorArr : new int[0];
        mCheckId = -1;
        invalidate();
    }

    public void setColorListener(ColorPicker.IColorListener listener) {
        mListener = listener;
    }

    /**
     * @param checkId 选中的色块，-1 取消选中
     */
    public void setCheckId(int checkId) {
        mCheckId = checkId;
        invalidate();
    }

    private float getItemWidth() {
        return mColorArr.length == 0 ? 0 : (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mColorArr.length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mColorArr.length > 0) {
            float itemWidth = getItemWidth();
            int index = itemWidth <= 0 ? 0 : (int) ((event.getX() - getPaddingLeft()) / itemWidth);
            index = Math.max(0, Math.min(mColorArr.length - 1, index));
            mCheckId = index;
            invalidate();
            if (mListener != null) {
                mListener.getColor(mColorArr[index], index);
            }
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemWidth = getItemWidth();
        float h = getHeight();
        float r = Math.min(itemWidth, h) / 2F - mCheckPaint.getStrokeWidth() * 2;
        for (int i = 0; i < mColorArr.length; i++) {
            float cx = getPaddingLeft() + i * itemWidth + itemWidth / 2F;
            mPaint.setColor(mColorArr[i]);
            canvas.drawCircle(cx, h / 2, r, mPaint);
            if (i == mCheckId) {
                canvas.drawCircle(cx, h / 2, r + mCheckPaint.getStrokeWidth(), mCheckPaint);
            }
        }
    }
}
