/*
 * Holds one set of colour adjustments for a media item: twelve float parameters, a vignette id,
 * the category and resource they came from, and an optional lookup-table filter. NaN marks a float
 * that was never set and -1 an unselected vignette, so readers must test with Float.isNaN rather
 * than ==. copy gives a separate snapshot, and reset clears only the adjustment values.
 */
package com.pelvovik.utils;

import com.alvaza.models.VisualFilterConfig;

/**
 * 调色参数(亮度、对比度、饱和度...)；未设置的值为 NaN，暗角未选为 -1
 */
public class IMediaParamImp {

    /**
     * NaN != NaN, so comparing two instances field by field with == reports every unset value as
     * different.
     */
    private float mBrightness = Float.NaN;
    private float mContrast = Float.NaN;
    private float mSaturation = Float.NaN;
    private float mSharpen = Float.NaN;
    private float mTemperature = Float.NaN;
    private float mVignette = Float.NaN;
    private float mTintValue = Float.NaN;
    private float mHighlightsValue = Float.NaN;
    private float mShadowsValue = Float.NaN;
    private float mGraininess = Float.NaN;
    private float mLightSensation = Float.NaN;
    private float mFade = Float.NaN;
    /**
     * Kept separate from the float mVignette; -1 means no vignette preset is chosen.
     */
    private int mVignetteId = -1;
    /**
     * 所属分类、资源id
     */
    private String mTypeId;
    private String mResourceId;
    /**
     * 查找表滤镜
     */
    private VisualFilterConfig mLookupConfig;

    /**
     * Numbers and strings are copied as plain values and references, while the lookup config gets
     * its own instance from VisualFilterConfig.copy(); a null config stays null.
     */
    public IMediaParamImp copy() {
        IMediaParamImp copy = new IMediaParamImp();
        copy.mBrightness = mBrightness;
        copy.mContrast = mContrast;
        copy.mSaturation = mSaturation;
        copy.mSharpen = mSharpen;
        copy.mTemperature = mTemperature;
        copy.mVignette = mVignette;
        copy.mTintValue = mTintValue;
        copy.mHighlightsValue = mHighlightsValue;
        copy.mShadowsValue = mShadowsValue;
        copy.mGraininess = mGraininess;
        copy.mLightSensation = mLightSensation;
        copy.mFade = mFade;
        copy.mVignetteId = mVignetteId;
        copy.mTypeId = mTypeId;
        copy.mResourceId = mResourceId;
        copy.mLookupConfig = mLookupConfig == null ? null : mLookupConfig.copy();
        return copy;
    }

    /**
     * 恢复为未设置
     */
    public void reset() {
        // mTypeId, mResourceId and mLookupConfig are left as they are, so after reset the object
        // still refers to its category, resource and lookup filter.
        mBrightness = Float.NaN;
        mContrast = Float.NaN;
        mSaturation = Float.NaN;
        mSharpen = Float.NaN;
        mTemperature = Float.NaN;
        mVignette = Float.NaN;
        mTintValue = Float.NaN;
        mHighlightsValue = Float.NaN;
        mShadowsValue = Float.NaN;
        mGraininess = Float.NaN;
        mLightSensation = Float.NaN;
        mFade = Float.NaN;
        mVignetteId = -1;
    }

    public float getBrightness() {
        return mBrightness;
    }

    public void setBrightness(float value) {
        mBrightness = value;
    }

    public float getContrast() {
        return mContrast;
    }

    public void setContrast(float value) {
        mContrast = value;
    }

    public float getSaturation() {
        return mSaturation;
    }

    public void setSaturation(float value) {
        mSaturation = value;
    }

    public float getSharpen() {
        return mSharpen;
    }

    public void setSharpen(float value) {
        mSharpen = value;
    }

    public float getTemperature() {
        return mTemperature;
    }

    public void setTemperature(float value) {
        mTemperature = value;
    }

    /**
     * 白平衡，即色温
     */
    public float getWhite() {
        // White balance and temperature share mTemperature, so setWhite and setTemperature
        // overwrite each other.
        return mTemperature;
    }

    public void setWhite(float value) {
        mTemperature = value;
    }

    public float getVignette() {
        return mVignette;
    }

    public void setVignette(float value) {
        mVignette = value;
    }

    public float getTintValue() {
        return mTintValue;
    }

    public void setTintValue(float value) {
        mTintValue = value;
    }

    public float getHighlightsValue() {
        return mHighlightsValue;
    }

    public void setHighlightsValue(float value) {
        mHighlightsValue = value;
    }

    public float getShadowsValue() {
        return mShadowsValue;
    }

    public void setShadowsValue(float value) {
        mShadowsValue = value;
    }

    public float getGraininess() {
        return mGraininess;
    }

    public void setGraininess(float value) {
        mGraininess = value;
    }

    public float getLightSensation() {
        return mLightSensation;
    }

    public void setLightSensation(float value) {
        mLightSensation = value;
    }

    public float getFade() {
        return mFade;
    }

    public void setFade(float value) {
        mFade = value;
    }

    public int getVignetteId() {
        return mVignetteId;
    }

    public void setVignetteId(int vignetteId) {
        mVignetteId = vignetteId;
    }

    public String getTypeId() {
        return mTypeId;
    }

    public void setTypeId(String typeId) {
        mTypeId = typeId;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public void setResourceId(String resourceId) {
        mResourceId = resourceId;
    }

    public VisualFilterConfig getLookupConfig() {
        return mLookupConfig;
    }

    /**
     * Stores the reference as given; only copy() duplicates the config.
     */
    public void setLookupConfig(VisualFilterConfig lookupConfig) {
        mLookupConfig = lookupConfig;
    }
}
