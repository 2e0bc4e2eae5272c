/*
 * Holds face-shape adjustments for one detected face and turns them into the rendering engine's
 * filter configs. Every value starts at 0, meaning no change. reset() clears the fourteen shape
 * values but keeps the face id, points, long side and big-eyes value. getFaceConfig covers face
 * lift and big eyes. getFiveSensesConfig() copies the object, zeroes face lift on the copy and
 * passes the rest, with the stored face geometry, to the two-argument overload. Until setFace is
 * called, the points handed to both configs are null and the long side is 0.
 */
package com.pelvovik.model;

import android.graphics.PointF;

import com.alvaza.models.VisualFilterConfig;

/**
 * 五官调整参数(瘦脸、下巴、额头、鼻子、微笑、眼睛、嘴巴)，0 为不调整
 */
public class BeautyFaceInfo {

    /**
     * copy, reset and isAdjust each list these fourteen values by hand, so a new shape value must
     * be added to all three.
     */
    private float mFaceLift;
    private float mChinWidth;
    private float mChinHeight;
    private float mForehead;
    private float mNoseWidth;
    private float mNoseHeight;
    private float mSmile;
    private float mEyeTilt;
    private float mEyeDistance;
    private float mEyeWidth;
    private float mEyeHeight;
    private float mMouthUpper;
    private float mMouthLower;
    private float mMouthWidth;
    /**
     * 人脸(图片美颜按id保存每张脸的调整)：id、轮廓点(画面宽高的 0~1)、人脸长边(画面长边的比例)、大眼
     */
    private int mFaceId;
    private PointF[] mFacePoints;
    private float mFaceLongSide;
    /**
     * mBigEyes is not cleared by reset and not checked by isAdjust; only getFaceConfig treats it
     * as an adjustment.
     */
    private float mBigEyes;

    public BeautyFaceInfo copy() {
        BeautyFaceInfo copy = new BeautyFaceInfo();
        copy.mFaceId = mFaceId;
        // The points array is shared, not cloned, so the copy and the source see the same PointF
        // objects.
        copy.mFacePoints = mFacePoints;
        copy.mFaceLongSide = mFaceLongSide;
        copy.mBigEyes = mBigEyes;
        copy.mFaceLift = mFaceLift;
        copy.mChinWidth = mChinWidth;
        copy.mChinHeight = mChinHeight;
        copy.mForehead = mForehead;
        copy.mNoseWidth = mNoseWidth;
        copy.mNoseHeight = mNoseHeight;
        copy.mSmile = mSmile;
        copy.mEyeTilt = mEyeTilt;
        copy.mEyeDistance = mEyeDistance;
        copy.mEyeWidth = mEyeWidth;
        copy.mEyeHeight = mEyeHeight;
        copy.mMouthUpper = mMouthUpper;
        copy.mMouthLower = mMouthLower;
        copy.mMouthWidth = mMouthWidth;
        return copy;
    }

    /**
     * 全部恢复为不调整
     */
    public void reset() {
        // mBigEyes and the face id, points and long side are left as they are.
        mFaceLift = 0;
        mChinWidth = 0;
        mChinHeight = 0;
        mForehead = 0;
        mNoseWidth = 0;
        mNoseHeight = 0;
        mSmile = 0;
        mEyeTilt = 0;
        mEyeDistance = 0;
        mEyeWidth = 0;
        mEyeHeight = 0;
        mMouthUpper = 0;
        mMouthLower = 0;
        mMouthWidth = 0;
    }

    /**
     * 是否有调整
     */
    public boolean isAdjust() {
        // Uses exact float comparison: any nonzero value, even 0.001f, counts as an adjustment.
        // mBigEyes is not part of this check.
        return mFaceLift != 0 ||
                mChinWidth != 0 ||
                mChinHeight != 0 ||
                mForehead != 0 ||
                mNoseWidth != 0 ||
                mNoseHeight != 0 ||
                mSmile != 0 ||
                mEyeTilt != 0 ||
                mEyeDistance != 0 ||
                mEyeWidth != 0 ||
                mEyeHeight != 0 ||
                mMouthUpper != 0 ||
                mMouthLower != 0 ||
                mMouthWidth != 0;
    }

    /**
     * 检测到的人脸
     *
     * @param points   轮廓点(画面宽高的 0~1)
     * @param longSide 人脸长边
     */
    public void setFace(int faceId, PointF[] points, float longSide) {
        // The array is kept by reference; changes the caller makes later will show here.
        mFaceId = faceId;
        mFacePoints = points;
        mFaceLongSide = longSide;
    }

    public int getFaceId() {
        return mFaceId;
    }

    public PointF[] getFacePoints() {
        return mFacePoints;
    }

    public float getBigEyes() {
        return mBigEyes;
    }

    public void setBigEyes(float value) {
        mBigEyes = value;
    }

    /**
     * 瘦脸、大眼转成滤镜；都不调整时为null
     */
    public VisualFilterConfig.FaceAdjustment getFaceConfig() {
        // Only these two values decide the result. Face lift 0.2 with big eyes 0 still builds a
        // config and passes 0 for big eyes.
        if (mFaceLift == 0 && mBigEyes == 0) {
            return null;
        }
        return new VisualFilterConfig.FaceAdjustment()
                .setFaceLift(mFaceLift)
                .setBigEyes(mBigEyes)
                .setFacePoints(mFacePoints);
    }

    /**
     * 本人脸的五官调整转成滤镜(瘦脸由 {@link #getFaceConfig()} 给出)；没有调整时为null
     */
    public VisualFilterConfig.FaceAdjustmentExtra getFiveSensesConfig() {
        // Working on a copy keeps this object's face lift intact. With face lift 0.3 and every
        // other value 0, the copy is all zeros, isAdjust is false and null is returned.
        BeautyFaceInfo five = copy();
        five.mFaceLift = 0;
        if (!five.isAdjust()) {
            return null;
        }
        // The copy's face lift is 0, so setFaceWidth receives 0 and face lift is never applied by
        // both configs. The face geometry comes from this object.
        return five.getFiveSensesConfig(mFaceLongSide, mFacePoints);
    }

    public float getFaceLift() {
        return mFaceLift;
    }

    public void setFaceLift(float value) {
        mFaceLift = value;
    }

    public float getChinWidth() {
        return mChinWidth;
    }

    public void setChinWidth(float value) {
        mChinWidth = value;
    }

    public float getChinHeight() {
        return mChinHeight;
    }

    public void setChinHeight(float value) {
        mChinHeight = value;
    }

    public float getForehead() {
        return mForehead;
    }

    public void setForehead(float value) {
        mForehead = value;
    }

    public float getNoseWidth() {
        return mNoseWidth;
    }

    public void setNoseWidth(float value) {
        mNoseWidth = value;
    }

    public float getNoseHeight() {
        return mNoseHeight;
    }

    public void setNoseHeight(float value) {
        mNoseHeight = value;
    }

    public float getSmile() {
        return mSmile;
    }

    public void setSmile(float value) {
        mSmile = value;
    }

    public float getEyeTilt() {
        return mEyeTilt;
    }

    public void setEyeTilt(float value) {
        mEyeTilt = value;
    }

    public float getEyeDistance() {
        return mEyeDistance;
    }

    public void setEyeDistance(float value) {
        mEyeDistance = value;
    }

    public float getEyeWidth() {
        return mEyeWidth;
    }

    public void setEyeWidth(float value) {
        mEyeWidth = value;
    }

    public float getEyeHeight() {
        return mEyeHeight;
    }

    public void setEyeHeight(float value) {
        mEyeHeight = value;
    }

    public float getMouthUpper() {
        return mMouthUpper;
    }

    public void setMouthUpper(float value) {
        mMouthUpper = value;
    }

    public float getMouthLower() {
        return mMouthLower;
    }

    public void setMouthLower(float value) {
        mMouthLower = value;
    }

    public float getMouthWidth() {
        return mMouthWidth;
    }

    public void setMouthWidth(float value) {
        mMouthWidth = value;
    }

    /**
     * 五官调整转成滤镜(额头在引擎中无对应参数，不参与)
     *
     * @param faceLongSide    人脸长边
     * @param faceRoundPoints 人脸轮廓点
     */
    public VisualFilterConfig.FaceAdjustmentExtra getFiveSensesConfig(float faceLongSide, PointF[] faceRoundPoints) {
        // Unlike the no-argument overload, this one sends the current face lift as face width and
        // builds a config even when every value is 0. mBigEyes is not passed.
        return new VisualFilterConfig.FaceAdjustmentExtra()
                .setFaceWidth(mFaceLift)
                .setChinWidth(mChinWidth)
                .setChinHeight(mChinHeight)
                .setNoseWidth(mNoseWidth)
                .setNoseHeight(mNoseHeight)
                .setEyeSlant(mEyeTilt)
                .setEyeDistance(mEyeDistance)
                .setEyeWidth(mEyeWidth)
                .setEyeHeight(mEyeHeight)
                .setLipUpper(mMouthUpper)
                .setLipLower(mMouthLower)
                .setMouthWidth(mMouthWidth)
                .setSmile(mSmile)
                .setFacePoints(faceRoundPoints, faceLongSide);
    }
}
