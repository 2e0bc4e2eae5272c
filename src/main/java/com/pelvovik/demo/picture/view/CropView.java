/*
 * Shows the bitmap inside a crop frame that is fitted and centred in the view, applies the mirror,
 * scale, rotation and offset stored in the shared EditDataModel, and dims everything outside the
 * frame. setDataModel must come before setBitmap, because setBitmap snapshots the model into the
 * backup that isChange compares against and restoreData copies back. Touch input writes straight
 * into the model: a one-finger drag moves the centre, a two-finger pinch multiplies the scale, and
 * every change redraws. onDraw recomputes mViewScale and mFrame, and touch handling then uses the
 * values left by the last draw.
 */
package com.pelvovik.demo.picture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.demo.picture.EditDataModel;

/**
 * 裁剪旋转：在裁剪框内显示图片(镜像、缩放、旋转、平移按 {@link EditDataModel} 的值，
 * 与保存时的绘制相同)，单指拖动平移，双指缩放；框外变暗
 */
public class CropView extends View {

    /**
     * 用户开始调整裁剪框内的图片
     */
    public interface OnCropListener {
        void onCrop();
    }

    private EditDataModel mDataModel;
    /**
     * 进入裁剪时的数据，取消时恢复
     */
    private EditDataModel mBackup;
    private Bitmap mBitmap;
    private OnCropListener mListener;

    private final Paint mBgPaint = new Paint();
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF mFrame = new RectF();
    /**
     * 图片坐标到视图坐标的比例
     */
    private float mViewScale = 1;

    /**
     * Last position of the dragging finger in view pixels, reset on the first touch and whenever a
     * finger lifts, so each move applies only the delta since the previous event.
     */
    private float mLastX, mLastY;
    /**
     * Distance between the first two pointers at the previous event; 0 means there is no usable
     * previous span, so the next two-finger move only records one.
     */
    private float mLastSpan;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
    }

    public void setDataModel(EditDataModel dataModel) {
        mDataModel = dataModel;
    }

    public void setListener(OnCropListener listener) {
        mListener = listener;
    }

    /**
     * 进入裁剪：显示的图片，并记下此时的数据
     */
    public void setBitmap(Bitmap bitmap) {
        // Recycles the old bitmap only when it is a different object, so passing the bitmap
        // already shown does not destroy it.
        if (mBitmap != null && mBitmap != bitmap && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = bitmap;
        if (mDataModel != null) {
            // The backup is taken only if the model was set first; otherwise isChange stays false
            // and restoreData does nothing.
            mBackup = mDataModel.copy();
        }
        invalidate();
    }

    /**
     * 数据已改，重绘
     *
     * @param type 0 重置，1 镜像，2 旋转，3 比例，4 背景色
     */
    public void refresh(int type) {
        // The type is not used: every kind of change redraws the whole view from the model.
        invalidate();
    }

    /**
     * @return 与进入裁剪时相比是否有改动
     */
    public boolean isChange() {
        if (mDataModel == null || mBackup == null) {
            return false;
        }
        // Every value the crop screen can change is compared, with exact equality for the numbers,
        // so any drag or pinch at all counts as a change.
        return !mBackup.getCrop().equals(mDataModel.getCrop())
                || mBackup.getAngle() != mDataModel.getAngle()
                || mBackup.getScale() != mDataModel.getScale()
                || mBackup.getCenterX() != mDataModel.getCenterX()
                || mBackup.getCenterY() != mDataModel.getCenterY()
                || mBackup.isMirrorH() != mDataModel.isMirrorH()
                || mBackup.isMirrorV() != mDataModel.isMirrorV()
                || mBackup.getBgColor() != mDataModel.getBgColor();
    }

    /**
     * 放弃改动，恢复进入裁剪时的数据
     */
    public void restoreData() {
        if (mDataModel != null && mBackup != null) {
            // Writes the backup values into the same model object, so every other holder of this
            // model sees the restored values too.
            mDataModel.setData(mBackup);
            invalidate();
        }
    }

    public void recycler() {
        // After this, onDraw and onTouchEvent return early until setBitmap supplies a new bitmap,
        // and isChange reports false because the backup is gone.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        mBackup = null;
    }

    /**
     * 图片坐标 -> 视图坐标：裁剪区域居中显示在视图内
     */
    private Matrix getViewMatrix(RectF crop) {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        // The crop rect is stored as fractions of the bitmap; for example a 1000x500 bitmap with
        // crop width 0.5 and height 1 gives a 500x500 pixel crop.
        float cropW = w * crop.width();
        float cropH = h * crop.height();
        // Takes the smaller ratio so the whole crop fits: a 500x500 crop in a 1080x1920 view gives
        // min(2.16, 3.84) = 2.16, a 1080x1080 frame, and top = (1920 - 1080) / 2 = 420.
        mViewScale = Math.min(getWidth() / cropW, getHeight() / cropH);
        float left = (getWidth() - cropW * mViewScale) / 2f;
        float top = (getHeight() - cropH * mViewScale) / 2f;
        // mFrame is set here as a side effect; onDraw uses it for the background, the mask and the
        // outline.
        mFrame.set(left, top, left + cropW * mViewScale, top + cropH * mViewScale);
        Matrix matrix = new Matrix();
        matrix.postScale(mViewScale, mViewScale);
        matrix.postTranslate(left, top);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the model and a live bitmap exist and the view has a size.
        if (mDataModel == null || mBitmap == null || mBitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        RectF crop = mDataModel.getCrop();
        Matrix viewMatrix = getViewMatrix(crop);

        // 与保存时相同的变换：镜像、缩放、绕裁剪中心旋转、平移
        Matrix matrix = new Matrix();
        // isMirrorV scales x by -1 and isMirrorH scales y by -1, both about the bitmap centre.
        if (mDataModel.isMirrorV()) {
            matrix.postScale(-1, 1, w / 2f, h / 2f);
        }
        if (mDataModel.isMirrorH()) {
            matrix.postScale(1, -1, w / 2f, h / 2f);
        }
        // The post calls run in order: mirror, then scale about the bitmap centre, then rotate
        // about the crop centre, then shift, and finally map into view coordinates, so reordering
        // them changes the picture.
        matrix.postScale(mDataModel.getScale(), mDataModel.getScale(), w / 2f, h / 2f);
        matrix.postRotate(mDataModel.getAngle(), w * crop.centerX(), h * crop.centerY());
        // A centre of 0.5 means no shift; for example centerX 0.6 on a 1000-pixel-wide bitmap
        // moves the image 100 bitmap pixels right before the view mapping.
        matrix.postTranslate((mDataModel.getCenterX() - 0.5f) * w, (mDataModel.getCenterY() - 0.5f) * h);
        matrix.postConcat(viewMatrix);

        mBgPaint.setColor(mDataModel.getBgColor());
        // The frame is filled first so any part of it the transformed bitmap no longer covers
        // shows the background colour.
        canvas.drawRect(mFrame, mBgPaint);
        canvas.drawBitmap(mBitmap, matrix, mBitmapPaint);

        // 框外变暗
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without data lets the gesture go to other views.
        if (mDataModel == null || mBitmap == null || mBitmap.isRecycled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                if (mListener != null) {
                    // The listener hears about every new gesture before anything in the model
                    // changes.
                    mListener.onCrop();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger only records the starting span; scaling begins with the next
                // move.
                mLastSpan = getSpan(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = getSpan(event);
                    // The scale is multiplied by the span ratio, for example a span growing from
                    // 200 to 300 multiplies it by 1.5; no lower or upper limit is applied here.
                    if (mLastSpan > 0 && span > 0) {
                        mDataModel.setScale(mDataModel.getScale() * span / mLastSpan);
                    }
                    mLastSpan = span;
                } else {
                    // 视图上的位移换算为图片宽高的比例
                    float dx = (event.getX() - mLastX) / mViewScale;
                    float dy = (event.getY() - mLastY) / mViewScale;
                    mDataModel.setCenterX(mDataModel.getCenterX() + dx / mBitmap.getWidth());
                    mDataModel.setCenterY(mDataModel.getCenterY() + dy / mBitmap.getHeight());
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下的手指继续拖动
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                mLastSpan = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private float getSpan(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1; only called when at least two pointers
        // are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
