/*
 * MaskView subclass that feeds a MaskRender with the media area and rotation, then relays every
 * keyframe change from MaskView to the OnTouchListener as centre, angle, size and corner radius,
 * together with mDisf, which it keeps itself. Construction ends hidden through setMode(0); callers
 * show it with a non-zero mode and can load an existing mask with setRectData.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.alvaza.models.MaskObject;
import com.pelvovik.ui.mask.MaskRender;
import com.pelvovik.ui.mask.MaskView;

/**
 * 蒙版编辑层：在媒体的显示区域上画出蒙版外框 (MaskRender)，单指拖动改中心、双指缩放旋转，
 * 每次改变都回调中心、角度、大小 (外框和手势由 MaskView 处理)
 */
public class MaskMediaView extends MaskView {

    private final MaskRender mMaskRender = new MaskRender();
    private OnTouchListener mTouchListener;
    /**
     * Gestures never change this value; it is passed back unchanged in every onRectChange, and
     * only setRectData sets it.
     */
    private float mDisf = 0;

    /**
     * @param angle 媒体的旋转角度
     * @param rectF 媒体在容器中的区域(像素)
     */
    public MaskMediaView(Context context, float angle, RectF rectF) {
        super(context, null);
        // The first rect is the unit rect 0..1, rectF is the media area in pixels, and the angle
        // is truncated to whole degrees.
        mMaskRender.init(new RectF(0, 0, 1, 1), rectF, (int) angle);
        setMaskRender(mMaskRender);
        setMode(0);
        setListener(new OnMaskListener() {
            @Override
            public void onDown() {
            }

            @Override
            public void onChange(MaskObject.KeyFrame keyFrame) {
                if (mTouchListener != null) {
                    // A new PointF is built from the keyframe centre's x and y, so the listener
                    // gets its own point object.
                    mTouchListener.onRectChange(new PointF(keyFrame.getCenter().x, keyFrame.getCenter().y),
                            keyFrame.getAngle(), mDisf, keyFrame.getCornerRadius(),
                            keyFrame.getSize().getWidth(), keyFrame.getSize().getHeight());
                }
            }
        });
    }

    /**
     * @param mode 蒙版类型的位置，0为无(不画外框、不响应手势)
     */
    public void setMode(int mode) {
        // Only zero is told apart: every non-zero mode shows the frame and handles gestures.
        setHide(mode == 0);
    }

    /**
     * 编辑已有蒙版：媒体区域及蒙版的中心、大小、角度、圆角
     */
    public void setRectData(float angle, RectF rectF, MaskObject maskObject) {
        // The render is reset to the new media area and mDisf is stored before setKeyframe, so
        // onRectChange calls after this carry the loaded value.
        mMaskRender.init(new RectF(0, 0, 1, 1), rectF, (int) angle);
        mDisf = maskObject.getDisf();
        setKeyframe(new MaskObject.KeyFrame()
                .setCenter(maskObject.getCenter().x, maskObject.getCenter().y)
                .setSize(maskObject.getSize())
                .setAngle(maskObject.getAngle())
                .setCornerRadius(maskObject.getCornerRadius()));
    }

    public void setTouchListener(OnTouchListener touchListener) {
        mTouchListener = touchListener;
    }

    public interface OnTouchListener {
        /**
         * 蒙版的中心(媒体内0~1)、角度、大小改变
         */
        void onRectChange(PointF point, float rotate, float disf, float fillet, float width, float height);
    }
}
