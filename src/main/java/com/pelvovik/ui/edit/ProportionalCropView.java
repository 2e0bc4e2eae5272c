/*
 * Lets the user frame media inside a fixed-ratio crop window. init sizes the crop frame from the
 * view size and ratio, then places the media rectangle mShowRect, either restored from earlier
 * values or fitted to cover the frame. Touches drag or pinch that rectangle. Every change passes
 * through fixShowRect, which keeps the media covering the frame, before the listener receives the
 * rectangle as fractions of the view. getCropRectF turns the current state into the crop as
 * fractions of the media.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alvaza.models.MediaObject;

/**
 * 按比例裁剪：中间为固定比例的裁剪框，拖动、双指缩放下面的媒体，媒体始终铺满裁剪框
 */
public class ProportionalCropView extends View {

    public interface OnProportionalListener {
        void onDown();

        /**
         * 点击 (没有移动)
         */
        void onClick();

        /**
         * 媒体显示区域改变 (相对本控件 0-1)
         */
        void onChange(RectF rectF);

        /**
         * 媒体角度 0 90 180 270
         */
        int getAngle();

        /**
         * 媒体宽高
         */
        int[] getMediaSize();
    }

    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * 裁剪框、媒体显示区域 (像素)
     */
    private final RectF mFrameRect = new RectF();
    private final RectF mShowRect = new RectF();
    private OnProportionalListener mListener;
    private final int mTouchSlop;
    /**
     * Drag state: the press point is used for slop detection and the previous point for per-event
     * deltas.
     */
    private float mDownX, mDownY, mLastX, mLastY;
    /**
     * Finger spacing at the previous two-finger event, used for pinch scaling.
     */
    private double mLastDistance;
    private boolean mMoved;

    public ProportionalCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mShadowPaint.setColor(Color.parseColor("#99000000"));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mFramePaint.setColor(Color.WHITE);
    }

    public void setListener(OnProportionalListener listener) {
        mListener = listener;
    }

    /**
     * 裁剪框外的遮罩颜色
     */
    public void setShadowColor(int color) {
        mShadowPaint.setColor(color);
        invalidate();
    }

    /**
     * 初始化 (需在布局完成后)
     *
     * @param asp          裁剪比例 (宽/高)，不大于 0 时为媒体比例
     * @param oldCropRectF 上次的裁剪区域 (相对媒体 0-1)，可为空
     * @param oldShowRectF 上次的显示区域 (相对本控件 0-1)，可为空
     * @return 媒体显示区域 (相对本控件 0-1)
     */
    public RectF init(float asp, RectF oldCropRectF, RectF oldShowRectF, MediaObject mediaObject) {
        float w = getWidth(), h = getHeight();
        float mediaAsp = getMediaAsp(mediaObject.getWidth(), mediaObject.getHeight());
        float frameAsp = asp > 0 ? asp : mediaAsp;
        // A margin of 5% of the shorter side is left on each side before fitting the ratio.
        float margin = Math.min(w, h) * 0.05F;
        float fw = w - margin * 2, fh = h - margin * 2;
        // The frame keeps the target ratio inside the largest box that fits. For example, a
        // 1000x600 view has a margin of 30 and a 940x540 box; with ratio 1 the box is too wide, so
        // the width becomes 540.
        if (fw / fh > frameAsp) {
            fw = fh * frameAsp;
        } else {
            fh = fw / frameAsp;
        }
        mFrameRect.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        if (oldCropRectF != null && !oldCropRectF.isEmpty()) {
            float sw = mFrameRect.width() / oldCropRectF.width();
            float sh = mFrameRect.height() / oldCropRectF.height();
            mShowRect.set(mFrameRect.left - oldCropRectF.left * sw, mFrameRect.top - oldCropRectF.top * sh, 0, 0);
            mShowRect.right = mShowRect.left + sw;
            mShowRect.bottom = mShowRect.top + sh;
        } else if (oldShowRectF != null && !oldShowRectF.isEmpty()) {
            // The previous fractional show rectangle is scaled back to pixels of the current view
            // size.
            mShowRect.set(oldShowRectF.left * w, oldShowRectF.top * h, oldShowRectF.right * w, oldShowRectF.bottom * h);
        } else {
            //铺满裁剪框
            float sw = mFrameRect.width(), sh = mFrameRect.height();
            // Cover fit keeps the media's ratio and enlarges the side that would fall short; e.g.
            // a 540x540 frame with media ratio 16:9 gives 960x540, centred on the frame.
            if (sw / sh > mediaAsp) {
                sh = sw / mediaAsp;
            } else {
                sw = sh * mediaAsp;
            }
            mShowRect.set(mFrameRect.centerX() - sw / 2, mFrameRect.centerY() - sh / 2, mFrameRect.centerX() + sw / 2, mFrameRect.centerY() + sh / 2);
        }
        // Whichever branch chose the rectangle, it is forced to cover the frame before being drawn
        // and returned.
        fixShowRect();
        invalidate();
        return getShowRectF();
    }

    private float getMediaAsp(int width, int height) {
        int angle = mListener != null ? mListener.getAngle() : 0;
        // A listener angle of 90 or 270 swaps width and height; the max with 1 avoids dividing by
        // zero.
        if (angle % 180 != 0) {
            return height * 1.0F / Math.max(width, 1);
        }
        return width * 1.0F / Math.max(height, 1);
    }

    /**
     * 显示区域 (相对本控件) 和裁剪区域 (相对媒体)
     */
    public RectF[] getCropRectF() {
        // Each crop edge is the frame's offset inside the media rectangle divided by the media
        // size; e.g. media spanning 0..1000 and a frame spanning 250..750 give 0.25..0.75.
        RectF crop = new RectF((mFrameRect.left - mShowRect.left) / mShowRect.width(),
                (mFrameRect.top - mShowRect.top) / mShowRect.height(),
                (mFrameRect.right - mShowRect.left) / mShowRect.width(),
                (mFrameRect.bottom - mShowRect.top) / mShowRect.height());
        return new RectF[]{getShowRectF(), crop};
    }

    private RectF getShowRectF() {
        // Dividing by at least 1 keeps a view that has not been laid out from producing infinite
        // values.
        float w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
        return new RectF(mShowRect.left / w, mShowRect.top / h, mShowRect.right / w, mShowRect.bottom / h);
    }

    /**
     * 媒体不小于裁剪框，且覆盖裁剪框
     */
    private void fixShowRect() {
        if (mShowRect.width() < mFrameRect.width() || mShowRect.height() < mFrameRect.height()) {
            // Scaling by the larger of the two ratios, about the centre, makes both sides at least
            // match the frame; e.g. 400x300 under a 500x500 frame scales by 5/3.
            float scale = Math.max(mFrameRect.width() / mShowRect.width(), mFrameRect.height() / mShowRect.height());
            float cx = mShowRect.centerX(), cy = mShowRect.centerY();
            float sw = mShowRect.width() * scale / 2, sh = mShowRect.height() * scale / 2;
            mShowRect.set(cx - sw, cy - sh, cx + sw, cy + sh);
        }
        float dx = 0, dy = 0;
        // After scaling, each axis is shifted so no gap shows: a left edge inside the frame is
        // pulled out to the frame's left edge, otherwise a right edge inside is pushed out to the
        // frame's right edge.
        if (mShowRect.left > mFrameRect.left) {
            dx = mFrameRect.left - mShowRect.left;
        } else if (mShowRect.right < mFrameRect.right) {
            dx = mFrameRect.right - mShowRect.right;
        }
        if (mShowRect.top > mFrameRect.top) {
            dy = mFrameRect.top - mShowRect.top;
        } else if (mShowRect.bottom < mFrameRect.bottom) {
            dy = mFrameRect.bottom - mShowRect.bottom;
        }
        mShowRect.offset(dx, dy);
    }

    private void onChange() {
        fixShowRect();
        invalidate();
        if (mListener != null) {
            mListener.onChange(getShowRectF());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mMoved = false;
                if (mListener != null) {
                    mListener.onDown();
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastDistance = distance(event);
                // A second finger always marks the gesture as moved, so lifting afterwards never
                // counts as a click.
                mMoved = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    double d = distance(event);
                    // A zero distance would break the ratio, so that step only records the new
                    // spacing.
                    if (mLastDistance > 0 && d > 0) {
                        float scale = (float) (d / mLastDistance);
                        float cx = mShowRect.centerX(), cy = mShowRect.centerY();
                        // The pinch scales about the media's own centre, not the fingers'
                        // midpoint; fixShowRect then undoes any shrink below the frame.
                        float sw = mShowRect.width() * scale / 2, sh = mShowRect.height() * scale / 2;
                        mShowRect.set(cx - sw, cy - sh, cx + sw, cy + sh);
                        onChange();
                    }
                    mLastDistance = d;
                } else {
                    float x = event.getX(), y = event.getY();
                    if (!mMoved && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                        mMoved = true;
                    }
                    if (mMoved) {
                        mShowRect.offset(x - mLastX, y - mLastY);
                        onChange();
                    }
                    mLastX = x;
                    mLastY = y;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                //剩下的手指继续拖动
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // When one of the first two fingers lifts, dragging continues from the other one,
                // so the next move does not jump.
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved && mListener != null) {
                    mListener.onClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private double distance(MotionEvent event) {
        return Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrameRect.isEmpty()) {
            return;
        }
        mPath.reset();
        // Even-odd filling of the view rectangle plus the frame leaves the frame itself unshaded,
        // so only the area outside it is dimmed.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mPath.addRect(mFrameRect, Path.Direction.CW);
        canvas.drawPath(mPath, mShadowPaint);
        canvas.drawRect(mFrameRect, mFramePaint);
    }

}
