/*
 * Holds one sticker's bitmap and its placement on a picture: the center as a fraction of the
 * original picture size, a scale and a rotation angle. getMatrix turns that placement into a
 * drawing matrix for a given preview zoom. Alongside it sit touch-gesture scratch values (mode,
 * last points, distance vectors) that callers read and write through the accessors. copy
 * duplicates all of it into a new object, and reset clears only the gesture scratch.
 */
package com.dalrivio.lite.demo.editpicture.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

public class StickerInfo {

    /**
     * Values for mMode; reset writes the literal 0, which equals MODE_NONE.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;

    /**
     * Picture dimensions that the fractional center is multiplied by in getMatrix.
     */
    private float mOriginalW, mOriginalH;
    private Bitmap mStickerBitmap;
    private boolean isFocus;

    /**
     * Multiplied by the preview zoom in getMatrix; the constructor starts it at 0.25.
     */
    private float mScale = 1f;
    //center points ,scale from 0 to 1
    private float mCenterX = 0;
    private float mCenterY = 0;

    /**
     * Rotation in degrees, passed straight to Matrix.postRotate.
     */
    private float mAngle = 0;

    private int mMode;
    /**
     * Gesture scratch state; nothing in this class computes with these values, it only stores,
     * copies and resets them.
     */
    private PointF mLastSinglePoint = new PointF();
    private PointF mLastDistanceVector = new PointF();
    private PointF mDistanceVector = new PointF();
    private float mLastDistance;
    private PointF mFirstPoint = new PointF();
    private PointF mSecondPoint = new PointF();


    /**
     * New stickers start horizontally centered, at a random height in [0, 1) of the picture and at
     * a quarter of the bitmap's size.
     */
    public StickerInfo(Bitmap sticker, float originalW, float originalH) {
        mOriginalW = originalW;
        mOriginalH = originalH;

        mStickerBitmap = Bitmap.createBitmap(sticker);
        mCenterX = 0.5f;
        mCenterY = (float) Math.random();

        mScale = 0.25f;
    }

    /**
     * The constructor's random center is overwritten by setCenter. Each point is rebuilt as a new
     * PointF so that later edits to the copy's points do not reach this object's points.
     */
    public StickerInfo copy() {
        StickerInfo newInfo = new StickerInfo(mStickerBitmap, mOriginalW, mOriginalH);
        newInfo.setScale(mScale);
        newInfo.setAngle(mAngle);
        newInfo.setCenter(mCenterX, mCenterY);
        newInfo.setFocus(isFocus);
        newInfo.setMode(mMode);
        newInfo.setLastSinglePoint(new PointF(mLastSinglePoint.x, mLastSinglePoint.y));
        newInfo.setLastDistanceVector(new PointF(mLastDistanceVector.x, mLastDistanceVector.y));
        newInfo.setDistanceVector(new PointF(mDistanceVector.x, mDistanceVector.y));
        newInfo.setLastDistance(mLastDistance);
        newInfo.setFirstPoint(new PointF(mFirstPoint.x, mFirstPoint.y));
        newInfo.setSecondPoint(new PointF(mSecondPoint.x, mSecondPoint.y));
        return newInfo;
    }

    public Bitmap getBitmap() {
        return mStickerBitmap;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    /**
     * Clears only the gesture scratch; scale, angle, center, focus and the first and second points
     * keep their values.
     */
    public void reset() {
        mLastSinglePoint.set(0, 0);
        mLastDistanceVector.set(0, 0);
        mDistanceVector.set(0, 0);
        mLastDistance = 0;
        mMode = 0;
    }


    public  Bitmap getStickerBitmap() {
        return mStickerBitmap;
    }

    public void setStickerBitmap(Bitmap stickerBitmap) {
        this.mStickerBitmap = stickerBitmap;
    }



    public  int getMode(){
        return mMode;
    }
    public void setMode(int mode){
        mMode=mode;
    }

    /**
     * Returns the stored object itself, so changing its x or y changes this sticker's state.
     */
    public PointF getLastSinglePoint() {
        return mLastSinglePoint;
    }

    public void setLastSinglePoint(PointF mLastSinglePoint) {
        this.mLastSinglePoint = mLastSinglePoint;
    }

    public PointF getLastDistanceVector() {
        return mLastDistanceVector;
    }

    public void setLastDistanceVector(PointF mLastDistanceVector) {
        this.mLastDistanceVector = mLastDistanceVector;
    }

    public PointF getDistanceVector() {
        return mDistanceVector;
    }

    public void setDistanceVector(PointF mDistanceVector) {
        this.mDistanceVector = mDistanceVector;
    }

    public float getLastDistance() {
        return mLastDistance;
    }

    public void setLastDistance(float mLastDistance) {
        this.mLastDistance = mLastDistance;
    }


    public PointF getFirstPoint() {
        return mFirstPoint;
    }

    public void setFirstPoint(PointF mFirstPoint) {
        this.mFirstPoint = mFirstPoint;
    }

    public PointF getSecondPoint() {
        return mSecondPoint;
    }

    public void setSecondPoint(PointF secondPoint) {
        this.mSecondPoint = secondPoint;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }



    public float getCenterX() {
        return mCenterX;
    }

    public void setCenter(float centerX, float centerY) {
        this.mCenterX = centerX;
        this.mCenterY = centerY;
    }

    public float getCenterY() {
        return mCenterY;
    }


    public float getAngle() {
        return mAngle;
    }



    public void setAngle(float angle) {
        this.mAngle = angle;
    }




    public void setCenterX(float centerX) {
        this.mCenterX = centerX;
    }

    public void setCenterY(float centerY) {
        this.mCenterY = centerY;
    }

    /**
     * Example: a 200x100 bitmap, scale 0.25, angle 0, zoom 2, a 1000x800 picture and center (0.5,
     * 0.5) give a 100x50 sticker centered at (1000, 800).
     */
    public Matrix getMatrix(float previewZoom) {
        Matrix m = new Matrix();
        // Moving the bitmap's center to the origin first makes the rotation and scale pivot on
        // that center; done later, the sticker would swing around its top-left corner.
        m.postTranslate(-mStickerBitmap.getWidth() / 2f, -mStickerBitmap.getHeight() / 2f);
        m.postRotate(mAngle);
        m.postScale(mScale * previewZoom, mScale * previewZoom);
        // Fraction times picture size gives picture pixels, and the zoom converts them to preview
        // pixels.
        m.postTranslate(mCenterX * mOriginalW * previewZoom, mCenterY * mOriginalH * previewZoom);
        return m;
    }
}
