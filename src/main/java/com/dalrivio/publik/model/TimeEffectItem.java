/*
 * Holds the single time effect on the timeline. It starts as EffectType.NONE, which
 * EffectFragmentModel treats as no time effect, and its start and end seconds are set
 * independently.
 */
package com.dalrivio.publik.model;

import android.content.Context;

import com.alvaza.models.EffectType;

/**
 * 时间特效(慢动作、反复、倒放)：类型及时间线区间(秒)，NONE 为没有
 */
public class TimeEffectItem {
    private EffectType mType = EffectType.NONE;
    private float mStartTime;
    private float mEndTime;

    public TimeEffectItem(Context context) {
    }

    public EffectType getType() {
        return mType;
    }

    public void setType(EffectType type) {
        mType = type;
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

    /**
     * 时长(秒)
     */
    public float getDuration() {
        // Plain end minus start, so 2.0 to 5.5 gives 3.5; nothing keeps the result non-negative.
        return mEndTime - mStartTime;
    }
}
