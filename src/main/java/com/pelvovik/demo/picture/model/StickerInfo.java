/*
 * Holds one sticker's bitmap and its placement: a center stored as fractions of the original
 * image's width and height, a rotation in degrees and a scale factor. getMatrix combines these
 * with a caller-supplied factor from original-image pixels to view pixels, which places the bitmap
 * on screen. The class also carries gesture bookkeeping (mode, last points, distance vectors).
 * reset clears that bookkeeping and leaves the placement untouched, while copy duplicates
 * everything using fresh point objects.
 */
package com.pelvovik.demo.picture.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

public class StickerInfo {
    /**
     * Gesture mode values stored in mMode; reset returns to MODE_NONE, and copy carries the
     * current value over.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;
    private Bitmap mStickerBitmap;//贴图源文件
    private float mScale = 1f;
    private float mCenterX = 0f;
    private float mCenterY = 0f;
    private float mAngle = 0;
    private int mMode;
    private PointF mLastSinglePoint = new PointF();
    private PointF mLastDistanceVector = new PointF();
    private PointF mDistanceVector = new PointF();
    private float mLastDistance;
    private PointF mFirstPoint = new PointF();
    private PointF mSecondPoint = new PointF();

    /**
     * Size of the original image; getMatrix multiplies the fractional center by these to get a
     * position in original pixels.
     */
    private float mOriginalW, mOriginalH;

    private boolean isFocus;

    /**
     * Starts horizontally centered, with a random vertical fraction in [0, 1) and a scale of 0.25,
     * so a new sticker shows at a quarter of its bitmap size times the view factor.
     */
    public StickerInfo(Bitmap mStickerBitmap, float originalw, float originalh) {
        mOriginalW = originalw;
        mOriginalH = originalh;
        this.mStickerBitmap = Bitmap.createBitmap(mStickerBitmap);
        this.mCenterX = 0.5f;
        this.mCenterY = (float) Math.random();
        this.mScale = 0.25f;
    }

    /**
     * Builds the clone through the constructor, then overwrites its random center and default
     * scale with this sticker's values. Each point is rebuilt as a new PointF, so in-place set
     * calls on one sticker's points do not move the other's.
     */
    public StickerInfo copy() {
        StickerInfo clone = new StickerInfo(this.mStickerBitmap, mOriginalW, mOriginalH);
        clone.setScale(this.mScale);
        clone.setAngle(this.mAngle);
        clone.setCenter(this.mCenterX, mCenterY);
        clone.setFocus(this.isFocus);
        clone.setMode(this.mMode);
        clone.setLastSinglePoint(new PointF(mLastSinglePoint.x, mLastSinglePoint.y));
        clone.setLastDistanceVector(new PointF(mLastDistanceVector.x, mLastDistanceVector.y));
        clone.setDistanceVector(new PointF(mDistanceVector.x, mDistanceVector.y));
        clone.setLastDistance(mLastDistance);
        clone.setFirstPoint(new PointF(mFirstPoint.x, mFirstPoint.y));
        clone.setSecondPoint(new PointF(mSecondPoint.x,mSecondPoint.y));
        return clone;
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
     * Clears the single-point, distance-vector and last-distance tracking and the mode; first and
     * second points, scale, angle, center and focus are kept.
     */
    public void reset() {
        mLastSinglePoint.set(0f, 0f);

        mLastDistanceVector.set(0f, 0f);
        mDistanceVector.set(0f, 0f);
        mLastDistance = 0f;
        mMode = MODE_NONE;
    }

    public Bitmap getStickerBitmap() {
        return mStickerBitmap;
    }

    public void setStickerBitmap(Bitmap mStickerBitmap) {
        this.mStickerBitmap = mStickerBitmap;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mMode) {
        this.mMode = mMode;
    }

    public PointF getLastSinglePoint() {
        return mLastSinglePoint;
    }

    /**
     * Stores the given object itself, so later changes the caller makes to it show up here; copy
     * passes freshly built points.
     */
    public void setLastSinglePoint(PointF last) {
        mLastSinglePoint = last;
    }

    public PointF getLastDistanceVector() {
        return mLastDistanceVector;
    }

    public void setLastDistanceVector(PointF lastDistanceVector) {
        mLastDistanceVector = lastDistanceVector;
    }

    public PointF getDistanceVector() {
        return mDistanceVector;
    }

    public void setDistanceVector(PointF distanceVector) {
        mDistanceVector = distanceVector;
    }

    public float getLastDistance() {
        return mLastDistance;
    }

    public void setLastDistance(float lastDistance) {
        mLastDistance = lastDistance;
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

    public void setSecondPoint(PointF mSecondPoint) {
        this.mSecondPoint = mSecondPoint;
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

    public void setCenter(float cx, float cy) {
        this.mCenterX = cx;
        this.mCenterY = cy;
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

    public void setCenterX(float center_x) {
        this.mCenterX = center_x;
    }

    public void setCenterY(float center_y) {
        this.mCenterY = center_y;
    }

    /**
     * Order matters because each post call applies after the previous one. The bitmap is first
     * shifted so its center sits at the origin, so that rotation and scaling happen about the
     * center; it is then moved to the stored center. Example: a 200x100 bitmap with scale 0.25,
     * factor 2, center (0.5, 0.3) and original size 1000x800 draws 100x50 pixels, centered at
     * (1000, 480).
     */
    public Matrix getMatrix(float mScaleOriginal) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-mStickerBitmap.getWidth() /2f , -mStickerBitmap.getHeight() /2f );
        matrix.postRotate(mAngle);
        matrix.postScale(mScale*mScaleOriginal, mScale*mScaleOriginal);
        matrix.postTranslate(mCenterX * mOriginalW*mScaleOriginal, mCenterY * mOriginalH*mScaleOriginal);
        return matrix;
    }
}
