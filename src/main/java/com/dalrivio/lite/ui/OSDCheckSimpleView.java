package com.dalrivio.lite.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 去水印区域的样式图：选中时画边框，当前时间处于该区域时在右上角画圆点
 */
public class OSDCheckSimpleView extends AppCompatImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;
    private boolean mOsd;

    public OSDCheckSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FFFF6A3D"));
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    public void setOsd(boolean osd) {
        if (mOsd != osd) {
            mOsd = osd;
            invalidate();
        }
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
        if (mOsd) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() - stroke * 3, stroke * 3, stroke * 2, mPaint);
        }
    }
}
