/*
 * Holds one filter effect placed on the timeline. The engine filter id, material url, colour and
 * number are fixed at construction, while the start and end seconds can be moved. Name, category
 * name and EffectType are filled in later through setters and stay null until then.
 * EffectFragmentModel finds items by getNId and turns each into an EffectInfo with this range and
 * a tag built from the url, name, category name and number.
 */
package com.dalrivio.publik.model;

import com.alvaza.models.EffectType;

/**
 * 特效面板中一个滤镜特效：引擎滤镜id、素材地址、时间线区间(秒)、时间轴上的颜色、编号
 */
public class FilterEffectItem {
    private final int mFilterId;
    private final String mUrl;
    private float mStartTime;
    private float mEndTime;
    private final int mColor;
    private final int mNId;
    private String mName;
    /**
     * 特效的分类名(如"定格")
     */
    private String mEffectType;
    private EffectType mType;

    public FilterEffectItem(int filterId, String url, float startTime, float endTime, int color, int nId) {
        mFilterId = filterId;
        mUrl = url;
        mStartTime = startTime;
        mEndTime = endTime;
        mColor = color;
        mNId = nId;
    }

    public int getFilterId() {
        return mFilterId;
    }

    public String getUrl() {
        return mUrl;
    }

    public float getStartTime() {
        return mStartTime;
    }

    public void setStartTime(float startTime) {
        mStartTime = startTime;
    }

    public float getEndTime() {
        return mEndTime;
    }

    public void setEndTime(float endTime) {
        mEndTime = endTime;
    }

    public int getColor() {
        return mColor;
    }

    public int getNId() {
        return mNId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getEffectType() {
        return mEffectType;
    }

    public void setEffectType(String effectType) {
        mEffectType = effectType;
    }

    public EffectType getType() {
        return mType;
    }

    public void setType(EffectType type) {
        mType = type;
    }
}
