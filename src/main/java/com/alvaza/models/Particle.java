/*
 * Holds user-tunable settings for a particle effect (size, speed, density, emit points, centre
 * point, distance, tone, timeline) together with byte snapshots of the effect's state. A
 * ParticleEffect is created lazily by getEffect through prepareEffect. refreshConfig then scales
 * the base ParticleConfig by these settings and pushes the result into the effect. State is saved
 * through Parcelable in a marked, numbered format that still accepts parcels without the marker.
 * copy builds a deep copy by a parcel round trip, so the live effect is never carried over.
 */
package com.alvaza.models;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.modal.ParticleEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * 粒子属性,粒子接口
 */

public class Particle implements Parcelable {
    public transient ParticleEffect mParticleEffect;
    private ParticleConfig mConfig = new ParticleConfig();
    /**
     * Snapshot from the effect's getConfigData; applied when the effect is prepared with history.
     */
    private byte[] historyData;
    private boolean historyEnabled = false;
    /**
     * Snapshot from the effect's getExtraData; applied when the effect is prepared without
     * history.
     */
    private byte[] historyPointsData;
    private boolean pointsHistoryEnabled = false;
    private float timelineStart;
    private float timelineEnd;
    //发射点列表
    private final ArrayList<PointF> mPointList = new ArrayList<>();
    //大小
    private float mSize = 0.5f;
    //速度
    private float mSpeed = 0.5f;
    //密度
    private float mDensity = 0.5f;
    //重力点或中心点的位置
    private PointF mCenterPointF = new PointF();
    //距离
    private float mDistance = 1;
    //音调
    private float mTone = 0.0f;

    public Particle() {
    }

    protected Particle(Parcel in) {
        readFromParcel(in);
    }

    /**
     * 刷新粒子效果
     */
    public void refresh() {
        if (mParticleEffect != null) {
            mParticleEffect.refresh(true);
        }
    }

    /**
     * Only the effect is released; settings and snapshots stay, so a later getEffect builds a
     * fresh effect from them.
     */
    public void recycle() {
        if (mParticleEffect != null) {
            mParticleEffect.recycle();
        }
        mParticleEffect = null;
    }

    /**
     * 对象的深层复制<按值复制><in/out过程>
     */
    public Particle copy() {
        // Writes this object to a parcel, rewinds to position 0 so reading starts at the marker,
        // then reads into a new instance; mParticleEffect is not written, so the copy has no
        // effect until getEffect.
        Particle particle = new Particle();
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        particle.readFromParcel(parcel);
        parcel.recycle();
        return particle;
    }

    public static final Creator<Particle> CREATOR = new Creator<Particle>() {
        @Override
        public Particle createFromParcel(Parcel in) {
            return new Particle(in);
        }

        @Override
        public Particle[] newArray(int size) {
            return new Particle[size];
        }
    };

    /**
     * 设置粒子起止时间
     */
    public void setTimeline(float start, float end) {
        // Times are kept in seconds; the effect gets them in milliseconds now if it exists,
        // otherwise on the next refreshConfig.
        timelineStart = (start);
        timelineEnd = (end);
        if (mParticleEffect != null)
            mParticleEffect.setTimelineRange(toMillis(timelineStart), toMillis(timelineEnd));
    }

    /**
     * Truncates toward zero: 1.5 gives 1500 and 0.0019 gives 1; a float past the int range
     * saturates at Integer.MAX_VALUE.
     */
    private int toMillis(float pt) {
        return (int) (pt * 1000);
    }

    public ParticleEffect getEffect() {
        // Same as getEffect(true).
        prepareEffect(true);
        return mParticleEffect;
    }

    /**
     * 获取特效
     */
    public ParticleEffect getEffect(boolean history) {
        prepareEffect(history);
        return mParticleEffect;
    }

    /**
     * 发射 暂停功能
     *
     * @param emit true 粒子发射
     */
    public void enableEmit(boolean emit) {
        // Without an effect this does nothing and is not remembered.
        if (mParticleEffect != null)
            mParticleEffect.setFlag1(emit);
    }

    public void enableHistory(boolean history) {
        // Only stored; reaches the effect as setLooped in the next refreshConfig.
        historyEnabled = history;
    }

    public void enablePointsHistory(boolean enable) {
        // Only stored; reaches the effect as setFlag3 in the next refreshConfig.
        pointsHistoryEnabled = enable;
    }

    /**
     * 记录粒子信息
     */
    public void recordHistory() {
        // With no effect the earlier snapshots are kept unchanged.
        if (mParticleEffect != null) {
            historyData = mParticleEffect.getConfigData();
            historyPointsData = mParticleEffect.getExtraData();
        }
    }

    public byte[] getHistoryData() {
        return historyData;
    }

    /**
     * 通过存储信息来设置粒子历史信息
     */
    public void setHistoryData(byte[] his) {
        // Applied to the effect at once if one exists; otherwise prepareEffect(true) applies it
        // later.
        historyData = his;
        if (mParticleEffect != null)
            mParticleEffect.setConfigData(historyData);
    }

    public byte[] getHistoryPointsData() {
        return historyPointsData;
    }

    /**
     * 设置历史点数据
     */
    public void setHistoryPointsData(byte[] points) {
        // Applied at once if an effect exists; otherwise prepareEffect(false) applies it later.
        historyPointsData = points;
        if (mParticleEffect != null)
            mParticleEffect.setExtraData(historyPointsData);
    }

    /**
     * 移动发射器位置
     *
     * @param point 发射器位置
     */
    public void setEmitPosition(PointF point) {
        if (mParticleEffect != null)
            mParticleEffect.setPoint(point);
    }

    /**
     * 获取粒子配置
     */
    public ParticleConfig getConfig() {
        return mConfig;
    }

    /**
     * 设置粒子配置
     */
    public void setConfig(ParticleConfig cur) {
        // Null is allowed; refreshConfig and readFromParcel replace it with a new ParticleConfig.
        mConfig = cur;
    }

    /**
     * 设置大小
     */

    public void setSize(float size) {
        // This and the other setters for speed, density and distance only store the value;
        // refreshConfig or getEffect must run before the effect sees it.
        this.mSize = size;
    }

    /**
     * 设置速度
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    /**
     * 设置密度
     */
    public void setDensity(float density) {
        mDensity = density;
    }

    /**
     * 设置粒子发射位置
     */
    public void setPointList(List<PointF> point) {
        // Copies the points; a non-empty list replaces the config's source position in
        // refreshConfig.
        mPointList.clear();
        if (point != null && point.size() > 0)
            mPointList.addAll(point);
    }

    public PointF getGravityOrCenterPoint() {
        // Returns the stored PointF itself, so changes to it alter this particle.
        return mCenterPointF;
    }

    /**
     * 设置重力点或中心点
     */
    public void setGravityOrCenterPoint(PointF center) {
        // Copies into the existing PointF and ignores null.
        if (center != null)
            mCenterPointF.set(center);
    }

    /**
     * get size
     */
    public float getSize() {
        return mSize;
    }

    /**
     * get speed
     */
    public float getSpeed() {
        return mSpeed;
    }

    /**
     * get density
     */
    public float getDensity() {
        return mDensity;
    }

    /**
     * get pointList
     */
    public ArrayList<PointF> getPointList() {
        // Returns the live list, not a copy.
        return mPointList;
    }

    public float getDistance() {
        return mDistance;
    }

    /**
     * 粒子效果距离
     */
    public void setDistance(float d) {
        mDistance = d;
    }

    public float getTone() {
        return mTone;
    }

    /**
     * 音调
     */
    public void setTone(float tone) {
        mTone = tone;
    }

    /**
     * refreshConfig runs first and sets looped from historyEnabled. The non-history branch then
     * forces looped off after it, so that flag only lasts on the history path.
     */
    private void prepareEffect(boolean history) {
        if (mParticleEffect == null)
            mParticleEffect = new ParticleEffect();
        refreshConfig();
        if (history) {
            mParticleEffect.setFlag1(false);
            mParticleEffect.setConfigData(historyData);
        } else {
            mParticleEffect.setLooped(false);
            mParticleEffect.setFlag1(true);
            mParticleEffect.setExtraData(historyPointsData);
        }
    }

    /**
     * Example at defaults: mSpeed 0.5 gives a speed factor of 1 - 0.5 = 0.5, which halves spread
     * and start alpha. mDensity 0.5 keeps count, since 0.5 * 2 = 1, and mSize 0.5 keeps the size
     * values. mSpeed 1 is floored to 0.01, and density 0.25 turns a count of 100 into 50.
     */
    public void refreshConfig() {
        if (mParticleEffect == null)
            return;
        if (mConfig == null)
            mConfig = new ParticleConfig();
        ParticleEffect.ParticleConfig2 config2 = mConfig.getConfig();
        //大小
        final float size = mSize;
        //速度
        final float speed = Math.max(1 - mSpeed, 0.01f);
        // The size factor also scales the config's own speed.
        config2.setSpread(config2.getSpread() * speed)
                .setStartAlpha(speed * config2.getStartAlpha())
                .setCount((int) (mDensity * 2f * config2.getCount()))
                .setSizeRate(size * 2f * config2.getSizeRate())
                .setSizeVar(size * 2f * config2.getSizeVar())
                .setSizeEndVar(size * 2f * config2.getSizeEndVar())
                .setSpeed(size * 2f * config2.getSpeed());

        // In each branch mDistance scales the size or range values passed to setEmitter; an
        // emitter type other than 0, 1 or 2 keeps its emitter unchanged.
        int type = config2.getEmitterType();
        if (type == 2) {
            config2.setEmitter(
                    mCenterPointF,
                    config2.getSizeStart() * mDistance, //起始大小
                    config2.getSizeEnd() * mDistance,
                    config2.getSizeVariance(),
                    config2.getColorVar(),
                    config2.getEmitRate(),
                    config2.getAlphaVariance());
        } else if (type == 1) {
            config2.setEmitter(
                    config2.getRangeA() * mDistance,
                    config2.getRangeB() * mDistance,

                    config2.getRangeC() * mDistance,
                    config2.getRangeD() * mDistance,
                    config2.getRangeE(),
                    config2.getRangeF());
        } else if (type == 0) {
            config2.setEmitter(
                    config2.getEmitterOffset(),
                    config2.getSizeStart() * mDistance, //起始大小
                    config2.getSizeEnd() * mDistance,
                    config2.getSizeVariance(),
                    config2.getColorVar(),
                    config2.getEmitRate(),
                    config2.getAlphaVariance(),
                    config2.isLoop());
        }

        //粒子坐标来自外部，需单独设置
        if (mPointList.size() > 0) {
            // User points take precedence; without them the config's source position is used when
            // it is non-null.
            config2.setPoints(mPointList);
        } else {
            //在用户没有加点或者删除点时，粒子坐标为系统坐标
            if (mConfig.getSourcePositionVar() != null)
                config2.setPoint(mConfig.getSourcePositionVar());
        }
        // Config, timeline in milliseconds and both flags are set before applyConfig, so it sees
        // them all.
        mParticleEffect.setConfig(config2);
        mParticleEffect.setTimelineRange(toMillis(timelineStart), toMillis(timelineEnd));
        mParticleEffect.setLooped(historyEnabled);
        mParticleEffect.setFlag3(pointsHistoryEnabled);
        mParticleEffect.applyConfig();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //增加标志，如果读不出标志，则按老格式读取
        dest.writeString("220426particle");
        // Version 2 adds the points snapshot and its flag before the history snapshot;
        // readFromParcel must read the fields in exactly this order.
        dest.writeInt(2);//版本号
        dest.writeByteArray(historyPointsData);
        dest.writeByte((byte) (pointsHistoryEnabled ? 1 : 0));
        dest.writeByteArray(historyData);
        dest.writeByte((byte) (historyEnabled ? 1 : 0));
        dest.writeParcelable(mConfig, flags);
        dest.writeFloat(timelineStart);
        dest.writeFloat(timelineEnd);
        dest.writeTypedList(mPointList);
        dest.writeFloat(mSize);
        dest.writeFloat(mSpeed);
        dest.writeFloat(mDensity);
        dest.writeParcelable(mCenterPointF, flags);
        dest.writeFloat(mDistance);
        dest.writeFloat(mTone);

    }

    protected void readFromParcel(Parcel in) {
        // Remembers the start so a parcel without the marker can be rewound and read as the older
        // layout, which begins directly with the config.
        int p = in.dataPosition();
        String sid = in.readString();
        //先取标志字，如果是增加的标志字特征，则读取之后的值，否知按老格式解析
        if ("220426particle".equals(sid)) {
            int count = in.readInt();
            // Version 2 or above carries the points snapshot first; version 1 carries only the
            // history snapshot.
            if (count >= 2) {
                historyPointsData = in.createByteArray();
                pointsHistoryEnabled = in.readByte() != 0;
            }
            if (count >= 1) {
                historyData = in.createByteArray();
                historyEnabled = in.readByte() != 0;
            }
        } else in.setDataPosition(p);
        mConfig = in.readParcelable(ParticleConfig.class.getClassLoader());
        if (mConfig == null)
            mConfig = new ParticleConfig();
        timelineStart = in.readFloat();
        timelineEnd = in.readFloat();
        ArrayList<PointF> temp = in.createTypedArrayList(PointF.CREATOR);
        // Appends instead of replacing, so this expects an empty point list, as after
        // construction.
        if (temp != null) mPointList.addAll(temp);

        mSize = in.readFloat();
        mSpeed = in.readFloat();
        mDensity = in.readFloat();
        mCenterPointF = in.readParcelable(PointF.class.getClassLoader());
        mDistance = in.readFloat();
        mTone = in.readFloat();
    }

    @Override
    public String toString() {
        return "Particle{" +
                "mParticleEffect=" + mParticleEffect +
                ", mConfig=" + mConfig +
                ", mTimelineStart=" + timelineStart +
                ", mTimelineEnd=" + timelineEnd +
                ", mPointList=" + mPointList +
                ", mSize=" + mSize +
                ", mSpeed=" + mSpeed +
                ", mDensity=" + mDensity +
                ", mCenterPointF=" + mCenterPointF +
                ", mDistance=" + mDistance +
                ", mTone=" + mTone +
                '}';
    }
}
