package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.models.MaskObject;
import com.pelvovik.ui.mask.MaskRender;

/**
 * 蒙版编辑层：在媒体的显示区域上画出蒙版外框 (MaskRender)，单指拖动改中心、双指缩放旋转，
 * 每次改变都回调中心、角度、大小
 */
public class MaskMediaView extends View {

    private final MaskRender mMaskRender = new MaskRender();
    private OnTouchListener mTouchListener;
    /**
     * 蒙版类型的位置，0为无(不画外框、不响应手势)
     */
    private int mMode = 0;
    private float mDisf = 0;

    /**
     * @param angle 媒体的旋转角度
     * @param rectF 媒体在容器中的区域(像素)
     */
    public MaskMediaView(Context context, float angle, RectF rectF) {
        super(context);
        mMaskRender.init(new RectF(0, 0, 1, 1), rectF, (int) angle);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    /**
     * 编辑已有蒙版：媒体区域及蒙版的中心、大小、角度、圆角
     */
    public void setRectData(float angle, RectF rectF, MaskObject maskObject) {
        mMaskRender.init(new RectF(0, 0, 1, 1), rectF, (int) angle);
        MaskObject.KeyFrame keyFrame = new MaskObject.KeyFrame()
                .setCenter(maskObject.getCenter().x, maskObject.getCenter().y)
                .setSize(maskObject.getSize())
                .setAngle(maskObject.getAngle())
                .setCornerRadius(maskObject.getCornerRadius());
        mMaskRender.setKeyFrame(keyFrame);
        mDisf = maskObject.getDisf();
        invalidate();
    }

    public void setTouchListener(OnTouchListener touchListener) {
        mTouchListener = touchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMode != 0) {
            mMaskRender.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMaskRender.onDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mMaskRender.onPointerDown(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    mMaskRender.onPointerMove(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                } else {
                    mMaskRender.onMove(event.getX(), event.getY());
                }
                invalidate();
                if (mTouchListener != null) {
                    MaskObject.KeyFrame keyFrame = mMaskRender.getKeyFrame();
                    mTouchListener.onRectChange(new PointF(keyFrame.getCenter().x, keyFrame.getCenter().y),
                            keyFrame.getAngle(), mDisf, keyFrame.getCornerRadius(),
                            keyFrame.getSize().getWidth(), keyFrame.getSize().getHeight());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下的手指从当前位置继续拖动
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mMaskRender.onDown(event.getX(index), event.getY(index));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMaskRender.onUp();
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnTouchListener {
        /**
         * 蒙版的中心(媒体内0~1)、角度、大小改变
         */
        void onRectChange(PointF point, float rotate, float disf, float fillet, float width, float height);
    }
}
