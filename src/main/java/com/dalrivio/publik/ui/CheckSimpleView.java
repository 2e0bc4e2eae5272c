package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 列表项的样式图(特效、画中画)：选中时画边框；当前时间处于该项范围内且允许画点时，在右上角画圆点
 */
public class CheckSimpleView extends AppCompatImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;
    private boolean mBelong;
    private boolean mIsDrawDots;

    public CheckSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FFFFB040"));
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    public void setBelong(boolean belong) {
        if (mBelong != belong) {
            mBelong = belong;
            invalidate();
        }
    }

    public void setIsDrawDots(boolean isDrawDots) {
        mIsDrawDots = isDrawDots;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getResources().getDisplayMetrics().density * 2;
        if (mChecked) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            canvas.drawRect(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2, mPaint);
        }
        if (mIsDrawDots && mBelong) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() - stroke * 3, stroke * 3, stroke * 2, mPaint);
        }
    }
}
