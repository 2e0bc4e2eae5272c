/*
 * Draws a pill-shaped on/off switch and flips its state on click. The constructor wires the click
 * listener to toggle, which goes through setChecked. setChecked redraws and notifies the listener
 * only when the value actually changes, and onDraw picks the track colour and knob position from
 * mChecked.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelvovik.R;

/**
 * 开关：点击切换选中状态并回调
 */
public class SwitchButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    private boolean mChecked = false;
    /**
     * 是否绘制阴影、是否有切换效果
     */
    private boolean mShadowEffect = true;
    private boolean mEnableEffect = true;
    private final int mCheckedColor;
    private final int mUncheckedColor;
    private final int mButtonColor;
    private final int mShadowColor;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCheckedColor = getResources().getColor(R.color.main_orange);
        mUncheckedColor = getResources().getColor(R.color.pad_dark_grey);
        mButtonColor = getResources().getColor(R.color.white);
        mShadowColor = getResources().getColor(R.color.transparent_black_20);
        setClickable(true);
        setOnClickListener(v -> toggle());
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so repeated sets never fire the listener.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
            if (mListener != null) {
                // The listener fires on programmatic changes as well as on clicks.
                mListener.onCheckedChanged(this, mChecked);
            }
        }
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * 切换
     *
     * @param animate 是否有切换效果
     */
    public void toggle(boolean animate) {
        toggle();
    }

    public void setShadowEffect(boolean shadowEffect) {
        mShadowEffect = shadowEffect;
        invalidate();
    }

    public void setEnableEffect(boolean enableEffect) {
        mEnableEffect = enableEffect;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        mRectF.set(0, 0, w, h);
        mPaint.setColor(mChecked ? mCheckedColor : mUncheckedColor);
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(mRectF, h / 2, h / 2, mPaint);
        // The knob radius is 0.4 of the height, e.g. 40 for a 100 px tall switch, leaving a tenth
        // of the height as margin.
        float r = h / 2 - h / 10;
        // The knob centre sits half a height in from the right end when checked, or from the left
        // end otherwise; for 200x100 that is x=150 or x=50.
        float cx = mChecked ? w - h / 2 : h / 2;
        if (mShadowEffect) {
            mPaint.setColor(mShadowColor);
            // The shadow is the same circle shifted down by a twentieth of the height, drawn first
            // so the knob covers most of it.
            canvas.drawCircle(cx, h / 2 + h / 20, r, mPaint);
        }
        mPaint.setColor(mButtonColor);
        canvas.drawCircle(cx, h / 2, r, mPaint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

}
