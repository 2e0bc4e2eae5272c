/*
 * Draws a custom horizontal slider on top of SeekBar's progress and touch handling: a thin rounded
 * track, a filled progress segment, a thumb drawable, and an optional value bubble or centred
 * label. init loads drawables, sizes and colours once, picking a pad variant from the SDK UI
 * config. onMeasure fixes the height to the thumb's intrinsic height. onDraw derives every
 * position from getProgress and getMax on each pass, and onTouchEvent toggles the drag flag that
 * decides whether the bubble shows. Setters only store display options; some also invalidate, and
 * the rest take effect on the next redraw.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.PaintUtils;

import java.util.Locale;

/**
 * 自定义seekBar
 */
public class ExtSeekBar2 extends SeekBar {

    /**
     * 矩形区域
     */
    private final RectF mProgressRectF = new RectF();
    private final RectF mBgRect = new RectF();
    private final Rect mPointRect = new Rect();
    private final Rect mTempRect = new Rect();
    /**
     * 相关绘制工具
     */
    private Paint mProPaint;
    private Paint mBgPaint;
    private Paint mTextPaint;
    /**
     * 最小值
     */
    private float mMinValue = 0.0F;
    /**
     * 是否显示
     */
    private boolean mIsShow = false;
    /**
     * 是否显示提示值
     */
    private boolean mIsShowPrompt = true;
    /**
     * 是否在中心显示提示值
     */
    private boolean mIsCenterPrompt = false;
    /**
     * 始终显示提示值
     */
    private boolean mIsAlwaysPrompt = false;
    /**
     * 比例
     */
    private float mProportion = 1.0F;
    /**
     * 是否从右往左边
     */
    private boolean mIsReverse = false;
    /**
     * 是否隐藏背景
     */
    private boolean mIsHideBackground = false;

    private Drawable mDrawable; //文本背景
    private Drawable mPoint;//拖放的球

    private int mDWidth, mDHeight; //文本背景宽高

    private int mPointW, mPointH;
    /**
     * Total horizontal inset of the track (40dp), split as half on each side in onDraw.
     */
    private int mProMargin;
    private int mProColor, mTextColor, mBgColor;
    private int mShadowColor;

    /**
     * 是否以最小位置加进度显示提示值
     */
    private boolean isFictitiousCv = false;
    /**
     * 最小位置
     */
    private double minPositon = 0.1;

    private boolean isPad = false;

    /**
     * Only read by the forward proportion branch of onDraw, where it lifts shown values below 0.1
     * up to 0.1.
     */
    private boolean mIsMin = false;

    public ExtSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Read once here, so a later change of pad mode does not affect an existing view.
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        mDrawable = ContextCompat.getDrawable(context, R.drawable.config_sbar_text_bg);
        mPoint = ContextCompat.getDrawable(context, R.drawable.pad_config_sbar_thumb_n);
        mDWidth = mDrawable.getIntrinsicWidth();
        mDHeight = mDrawable.getIntrinsicHeight();
        mPointW = mPoint.getIntrinsicWidth();
        mPointH = mPoint.getIntrinsicHeight();
        mProMargin = CoreUtils.dpToPixel(40);
        mProColor = getResources().getColor(R.color.main_orange);
        mTextColor = getResources().getColor(R.color.white);
        mBgColor = getResources().getColor(R.color.pad_dark_grey);
        mShadowColor = getResources().getColor(R.color.transparent_black80);
        // The pad layout overrides three of the four colours; the shadow colour is shared by both
        // layouts.
        if (isPad) {
            mProColor = getResources().getColor(R.color.bg_main_orange);
            mTextColor = getResources().getColor(R.color.bg_main_orange);
            mBgColor = getResources().getColor(R.color.pad_seek_bar_bg);
        }

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(CoreUtils.dpToPixel(14.0F));

        mProPaint = new Paint();
        mProPaint.setAntiAlias(true);
        mProPaint.setStyle(Paint.Style.FILL);
        mProPaint.setColor(mProColor);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(mBgColor);
    }

    /**
     * 视图大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int seekWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Width is the spec size whatever the mode, and height is always the thumb's intrinsic
        // height, so onDraw can centre the track at mPointH / 2.
        setMeasuredDimension(seekWidth, mPointH);
    }

    /**
     * 绘制
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Paint colours are reapplied on every pass because the colour setters only store ints,
        // and the disabled branch below recolours mBgPaint with the shadow colour.
        mBgPaint.setColor(mBgColor);
        mProPaint.setColor(mProColor);
        mTextPaint.setColor(mTextColor);

        // The track is a 5px-high strip centred vertically and inset by mProMargin / 2 on each
        // side; with a 400px view and a 120px margin it spans 60 to 340.
        mBgRect.set(mProMargin / 2F, mPointH / 2F - 2.5F, getWidth() - mProMargin / 2F, mPointH / 2F + 2.5F);

        if (!mIsHideBackground) {
            canvas.drawRoundRect(mBgRect, 5, 5, mBgPaint);
        }
        int centerX;
        // Both branches put the thumb at the same x, since right - width * (max - progress) / max
        // equals left + width * progress / max. With a 300px track, max 100 and progress 30, the
        // thumb sits 90px from the left; reverse mode fills from there to the right end instead of
        // from the left end to there.
        if (mIsReverse) {
            float pro = getMax() - getProgress();
            centerX = (int) (mBgRect.right - mBgRect.width() * pro / getMax());
            mProgressRectF.set(centerX, mBgRect.top, mBgRect.right, mBgRect.bottom);
        } else {
            float pro = getProgress();
            centerX = (int) (mBgRect.left + (mBgRect.width() * pro / getMax()));
            mProgressRectF.set(mBgRect.left, mBgRect.top, centerX, mBgRect.bottom);
        }
        canvas.drawRoundRect(mProgressRectF, 5, 5, mProPaint);
        // When disabled, the whole track is covered with the shadow colour after the progress is
        // drawn, which dims both parts.
        if (!isEnabled()) {
            mBgPaint.setColor(mShadowColor);
            canvas.drawRoundRect(mBgRect, 5, 5, mBgPaint);
        }
        int centerY = (int) mProgressRectF.centerY();
        // The thumb is drawn at its intrinsic size shrunk by 2px on each side, centred on the end
        // of the progress segment.
        mPointRect.set(centerX - mPointW / 2 + 2, centerY - mPointH / 2 + 2, centerX + mPointW / 2 - 2, centerY
                + mPointH / 2 - 2);
        mPoint.setBounds(mPointRect);
        mPoint.draw(canvas);
        String valueStr = "";
        // The bubble shows only while prompts are enabled and either a drag is in progress or
        // always-prompt is set; otherwise the centred label may be drawn instead.
        if (mIsShowPrompt && (mIsShow || mIsAlwaysPrompt)) {
            int topY;
            if (isPad) {
                // The bubble sits above the thumb and overlaps it by 15px; on pads it is raised a
                // further sixth of the thumb height.
                topY = mPointRect.top - mPointH / 6 - mDHeight + 15;
            } else {
                topY = mPointRect.top - mDHeight + 15;
            }
            mTempRect.set(centerX - mDWidth / 2, topY, centerX + mDWidth / 2, topY + mDHeight);
            mDrawable.setBounds(mTempRect);
            mDrawable.draw(canvas);
            mTextPaint.setTextSize(CoreUtils.dpToPixel(14.0F));
            // Value branches run in priority order: fictitious mode, then a proportion other than
            // 1, then raw values. In fictitious mode, progress 40 with minPositon 0.1 gives 0.1 +
            // 0.4 = 0.5, shown as "0.5".
            if (isFictitiousCv) {
                double v = minPositon + getProgress() * 1.0F / 100;
                valueStr = String.format(Locale.CHINA, "%.1f", v);
            } else if (mProportion != 1.0F) {
                float value;
                if (mIsReverse) {
                    value = (mMinValue + getMax() - getProgress()) / (mProportion + 0.0F);
                } else {
                    value = (mMinValue + getProgress()) / (mProportion + 0.0F);
                    // So with mIsMin set, a forward value of 0 is shown as "0.1".
                    if (mIsMin && value < 0.1F) {
                        value = 0.1F;
                    }
                }

                valueStr = String.format(Locale.CHINA, "%.1f", value);
            } else if (mIsReverse) {
                // The sum is a float, so the text always carries a decimal part; for example, min
                // 0 and progress 30 give "30.0".
                valueStr = String.valueOf(mMinValue + getMax() - getProgress());
            } else {
                valueStr = String.valueOf(mMinValue + getProgress());
            }
            int strWidth = PaintUtils.getWidth(mTextPaint, valueStr);
            // The text is centred on the thumb by shifting it left by half its measured width.
            centerX -= strWidth / 2;
            int[] size = PaintUtils.getHeight(mTextPaint);
            canvas.drawText(valueStr, centerX, topY + (mDHeight - 6) / 2F + size[1], mTextPaint);
        } else if (mIsCenterPrompt) {
            // Only reached when the bubble is not drawn; it uses smaller 8dp text placed on the
            // thumb's centre line.
            mTextPaint.setTextSize(CoreUtils.dpToPixel(8));
            if (mIsReverse) {
                valueStr = Float.toString(mMinValue + getMax() - getProgress());
            } else {
                valueStr = Float.toString(mMinValue + getProgress());
            }
            int strWidth = PaintUtils.getWidth(mTextPaint, valueStr);
            centerX -= strWidth / 2;
            int[] size = PaintUtils.getHeight(mTextPaint);
            canvas.drawText(valueStr, centerX, centerY + size[0] / 2F - size[1], mTextPaint);
        }
    }

    /**
     * 屏幕触摸事件监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is set before super runs, so the redraw caused by the progress change already
        // sees it; a tap with no move event never shows the bubble.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mIsShow = true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            // Release and cancel both report a click before the bubble flag is cleared, so the
            // redraw from super removes the bubble.
            performClick();
            mIsShow = false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 触摸 捕获
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 设置比例
     */
    public void setProportion(float proportion) {
        // A value of 1.0 selects the raw-value path in onDraw; any other value divides the shown
        // number and prints one decimal.
        this.mProportion = proportion;
        invalidate();
    }

    /**
     * 设置始终显示提示值
     */
    public void setAlwaysPrompt() {
        // The flags set by setHidePrompt, setShowCenterPrompt and setReverse cannot be turned
        // off again.
        mIsAlwaysPrompt = true;
    }

    /**
     * 是否始终显示提示值
     */
    public void setIsAlwayPrompt(boolean always) {
        mIsAlwaysPrompt = always;
        invalidate();
    }

    /**
     * Unlike setIsShowPrompt, this does not invalidate, so the change appears on the next redraw.
     */
    public void setHidePrompt() {
        mIsShowPrompt = false;
    }

    /**
     * 是否显示提示值
     */
    public void setIsShowPrompt(boolean show) {
        mIsShowPrompt = show;
        invalidate();
    }

    /**
     * 设置中心显示
     */
    public void setShowCenterPrompt() {
        // The centred label only draws in frames where the bubble branch is skipped, and no redraw
        // is requested here.
        mIsCenterPrompt = true;
    }

    /**
     * 设置最小值
     */
    public void setMinValue(float minValue) {
        // Offsets only the displayed number; the thumb position depends on progress and max alone.
        this.mMinValue = minValue;
    }

    /**
     * 左端(进度为0)对应的值，同 setMinValue
     */
    public void setLeftValue(float leftValue) {
        setMinValue(leftValue);
    }

    /**
     * 反方向
     */
    public void setReverse() {
        // Moves the filled segment to the right of the thumb, and makes displayed values count
        // down from min + max as progress rises.
        mIsReverse = true;
        invalidate();
    }

    /**
     * Colour setters only store the value, and onDraw copies it to the paint on its next pass, so
     * a caller needs invalidate for an immediate change.
     */
    public void setProColor(int mProColor) {
        this.mProColor = mProColor;
    }

    /**
     * 文本颜色
     */
    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public void setBgColor(int mBgColor) {
        this.mBgColor = mBgColor;
    }

    /**
     * 设置隐藏背景
     */
    public void setHideBackground(boolean hide) {
        mIsHideBackground = hide;
    }

    /**
     * In onDraw this takes precedence over both the proportion and the raw-value display.
     */
    public void setFictitiousCv(boolean bool) {
        isFictitiousCv = bool;
        invalidate();
    }

    /**
     * The offset added to progress / 100 when fictitious mode is on.
     */
    public void setMinPosition(double minPositon) {
        this.minPositon = minPositon;
        invalidate();
    }

    /**
     * Drops the drawables and paints; onDraw dereferences them without null checks, so the view
     * must not be drawn after this call.
     */
    public void recycle() {
        if (mDrawable != null) {
            mDrawable = null;
        }

        if (mPoint != null) {
            mPoint = null;
        }
        mProPaint = null;
        mBgPaint = null;
        mTextPaint = null;
    }

    public void setMin(boolean min) {
        mIsMin = min;
    }
}
