package com.pelvovik.model;

import android.graphics.PointF;

import com.alvaza.models.VisualFilterConfig;

/**
 * 五官调整参数(瘦脸、下巴、额头、鼻子、微笑、眼睛、嘴巴)，0 为不调整
 */
public class BeautyFaceInfo {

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

    public BeautyFaceInfo copy() {
        BeautyFaceInfo copy = new BeautyFaceInfo();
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
