/*
 * One holder implementing both IMediaParam and IParamData, so a single instance can serve the
 * filter and edit screens. Fields are plain values with no checks and no change notice.
 */
package com.dalrivio.publik.utils;

import com.alvaza.models.VisualFilterConfig;
import com.pelvovik.model.CollageInfo;

/**
 * 编辑参数：滤镜(序号、分组、lookup 配置)、原音音量、水印、时长(毫秒)
 */
public class IParamDataImp implements IMediaParam, IParamData {

    /**
     * Stays -1 until setFilterIndex is called.
     */
    private int mFilterIndex = -1;
    private String mFilterSortId;
    private VisualFilterConfig mLookupConfig;
    /**
     * Starts at 100.
     */
    private int mFactor = 100;
    private CollageInfo mWatermark;
    /**
     * Written only through setDuration in this class.
     */
    private int mDuration;

    @Override
    public int getFilterIndex() {
        return mFilterIndex;
    }

    public void setFilterIndex(int filterIndex) {
        mFilterIndex = filterIndex;
    }

    @Override
    public String getFilterSortId() {
        return mFilterSortId;
    }

    public void setFilterSortId(String filterSortId) {
        mFilterSortId = filterSortId;
    }

    @Override
    public VisualFilterConfig getLookupConfig() {
        return mLookupConfig;
    }

    public void setLookupConfig(VisualFilterConfig lookupConfig) {
        mLookupConfig = lookupConfig;
    }

    @Override
    public int getFactor() {
        return mFactor;
    }

    @Override
    public void setFactor(int factor) {
        mFactor = factor;
    }

    @Override
    public CollageInfo getWatermark() {
        return mWatermark;
    }

    @Override
    public void setWatermark(CollageInfo watermark) {
        mWatermark = watermark;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
