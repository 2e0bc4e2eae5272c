/*
 * Holds one toning entry: adjustment values from an IMediaParamImp, an optional lookup filter, a
 * name, and a timeline range with an id and level. getToning turns the adjustment values into
 * engine VisualFilterConfig objects and skips NaN values. copy gives a new instance with its own
 * copied parameters but the same id and the same lookup config object.
 */
package com.pelvovik.model;

import com.alvaza.models.VisualFilterConfig;
import com.pelvovik.utils.IMediaParamImp;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;

/**
 * 调色(滤镜)信息：一段时间线上的调色参数
 */
public class FilterInfo {

    /**
     * Left at 0 by the one-argument constructor. The timed constructor takes it from Utils.getId.
     */
    private int mId;
    private int mLevel;
    private int mStartTime;
    private int mEndTime;
    private IMediaParamImp mMediaParamImp;
    private String mToningName;
    private VisualFilterConfig mLookupConfig;

    /**
     * 只有调色参数，没有时间线（直播）
     */
    public FilterInfo(IMediaParamImp mediaParamImp) {
        // Leaves id, level and both times at 0.
        mMediaParamImp = mediaParamImp;
    }

    public FilterInfo(IMediaParamImp mediaParamImp, int startTime, int endTime) {
        mId = Utils.getId();
        mMediaParamImp = mediaParamImp;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public FilterInfo copy() {
        // Going through the timed constructor draws an id from Utils.getId, which is then replaced
        // with this entry's id so the copy matches the original.
        FilterInfo info = new FilterInfo(mMediaParamImp == null ? null : mMediaParamImp.copy(), mStartTime, mEndTime);
        info.mId = mId;
        info.mLevel = mLevel;
        info.mToningName = mToningName;
        // The lookup config is shared, not copied, so changes to it show in both entries.
        info.mLookupConfig = mLookupConfig;
        return info;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    /**
     * Start and end are stored as given; nothing here checks that start comes before end.
     */
    public void setLineTime(int startTime, int endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public IMediaParamImp getMediaParamImp() {
        return mMediaParamImp;
    }

    public void setMediaParamImp(IMediaParamImp mediaParamImp) {
        mMediaParamImp = mediaParamImp;
    }

    public String getToningNmae() {
        return mToningName;
    }

    public void setToningNmae(String toningName) {
        mToningName = toningName;
    }

    /**
     * 查找表滤镜，未设置时为null
     */
    public VisualFilterConfig getLookupConfig() {
        return mLookupConfig;
    }

    public void setLookupConfig(VisualFilterConfig lookupConfig) {
        mLookupConfig = lookupConfig;
    }

    /**
     * 调色参数转成滤镜：基础调整(id 0)与暗角(65553)，未设置(NaN)的值不参与
     */
    public ArrayList<VisualFilterConfig> getToning() {
        ArrayList<VisualFilterConfig> list = new ArrayList<>();
        // No parameters gives an empty list, never null.
        if (mMediaParamImp == null) {
            return list;
        }
        VisualFilterConfig builtIn = new VisualFilterConfig(0);
        // Records whether any adjustment was set, so the base filter is added only when at least
        // one value is a number.
        boolean changed = false;
        float value = mMediaParamImp.getBrightness();
        if (!Float.isNaN(value)) {
            builtIn.setBrightness(value);
            changed = true;
        }
        value = mMediaParamImp.getContrast();
        if (!Float.isNaN(value)) {
            builtIn.setContrast(value);
            changed = true;
        }
        value = mMediaParamImp.getSaturation();
        if (!Float.isNaN(value)) {
            builtIn.setSaturation(value);
            changed = true;
        }
        value = mMediaParamImp.getSharpen();
        if (!Float.isNaN(value)) {
            builtIn.setSharpen(value);
            changed = true;
        }
        value = mMediaParamImp.getTemperature();
        if (!Float.isNaN(value)) {
            builtIn.setTemperature(value);
            changed = true;
        }
        value = mMediaParamImp.getTintValue();
        if (!Float.isNaN(value)) {
            builtIn.setTint(value);
            changed = true;
        }
        value = mMediaParamImp.getHighlightsValue();
        if (!Float.isNaN(value)) {
            builtIn.setHighlights(value);
            changed = true;
        }
        value = mMediaParamImp.getShadowsValue();
        if (!Float.isNaN(value)) {
            builtIn.setShadows(value);
            changed = true;
        }
        value = mMediaParamImp.getGraininess();
        if (!Float.isNaN(value)) {
            builtIn.setGraininess(value);
            changed = true;
        }
        value = mMediaParamImp.getLightSensation();
        if (!Float.isNaN(value)) {
            builtIn.setLightSensation(value);
            changed = true;
        }
        value = mMediaParamImp.getFade();
        if (!Float.isNaN(value)) {
            builtIn.setFade(value);
            changed = true;
        }
        // When every value is NaN the base filter is left out, e.g. a vignette alone gives a
        // one-entry list.
        if (changed) {
            list.add(builtIn);
        }
        value = mMediaParamImp.getVignette();
        // A vignette of 0 is skipped just like NaN, e.g. brightness 0.2 with vignette 0 returns
        // only the base filter.
        if (!Float.isNaN(value) && value != 0) {
            VisualFilterConfig vignetteConfig = new VisualFilterConfig(65553);
            vignetteConfig.setDefaultValue(value);
            list.add(vignetteConfig);
        }
        return list;
    }
}
