/*
 * Shows a ParticleInfo as a timeline bar labelled with its category name. ParticleInfo keeps its
 * timeline in seconds while the base class works in milliseconds, so restore and getOld* convert
 * with s2ms and apply converts back with ms2s. The type is fixed at 6 and the colour is
 * COLOR_EFFECT. The item reports isCanMove and isDrawHand as false, and onCopy refuses to copy.
 */
package com.pelvovik.model.timedata;

import android.content.Context;
import android.graphics.Canvas;

import com.pelvovik.model.ParticleInfo;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;

/**
 * 粒子数据显示
 */
public class TimeDataParticle extends TimeDataInfo<ParticleInfo> {
    private final ParticleInfo mParticleInfo;

    /**
     * The copy wraps the same ParticleInfo instance, so apply on either bar writes to one object.
     */
    private TimeDataParticle(TimeDataParticle source) {
        super(source.mContext);
        mId = source.mId;
        mColor = source.mColor;
        mName = source.mName;
        mBitmap = source.mBitmap;
        mTime = source.mTime;
        mIndex = source.mIndex;
        mType = source.mType;
        mLevel = source.mLevel;
        setTimeLine(source.getTimelineStart(), source.getTimelineEnd());
        mParticleInfo = source.mParticleInfo;
    }

    /**
     * 构造函数
     */
    public TimeDataParticle(Context context, ParticleInfo particleInfo, int index) {
        // mTime is first converted from the difference in seconds, and restore then recomputes it
        // from the two converted bounds.
        super(context);
        mParticleInfo = particleInfo;
        mName = particleInfo.getCategoryApi().getName();
        mId = mParticleInfo.getId();
        mColor = EditValueUtils.COLOR_EFFECT;
        mTime = Utils.s2ms(particleInfo.getTimelineEnd() - particleInfo.getTimelineStart());
        mIndex = index;
        mType = 6;
        mLevel = mParticleInfo.getLevel();
        restore();
    }

    @Override
    public int getOldStart() {
        return Utils.s2ms(mParticleInfo.getTimelineStart());
    }

    @Override
    public int getOldEnd() {
        return Utils.s2ms(mParticleInfo.getTimelineEnd());
    }

    @Override
    public int getOldLevel() {
        return mParticleInfo.getLevel();
    }

    /**
     * 恢复
     */
    @Override
    public void restore() {
        setLevel(mParticleInfo.getLevel());
        setTimeLine(Utils.s2ms(mParticleInfo.getTimelineStart()),
                Utils.s2ms(mParticleInfo.getTimelineEnd()));
    }

    @Override
    public void apply(boolean reset) {
        if (reset)
            mParticleInfo.setLevel(mLevel);
        // The bounds go back to seconds. The refresh is done through the ParticleInfo itself, so
        // unlike the MOInfo version this step does not use the listener.
        mParticleInfo.setTimeline(Utils.ms2s(getTimelineStart()), Utils.ms2s(getTimelineEnd()));
        mParticleInfo.refresh();
    }

    @Override
    public void setRealLevel(int level) {
        mParticleInfo.setLevel(level);
    }

    @Override
    public TimeDataInfo<ParticleInfo> copy() {
        return new TimeDataParticle(this);
    }

    @Override
    public void onDrawOther(Canvas canvas) {

    }

    @Override
    public void onDrawData(Canvas canvas) {
        drawName(canvas);
    }

    @Override
    public int delete() {
        super.delete();
        // Returns 12 after the base class has notified the listener.
        return 12;
    }

    @Override
    public ParticleInfo getData() {
        return mParticleInfo;
    }

    @Override
    public boolean isCanMove() {
        return false;
    }

    @Override
    public boolean isDrawHand() {
        return false;
    }

    @Override
    public boolean onCopy(int end) {
        // Copying is not supported, so nothing is created and the listener is not called.
        return false;
    }
}
