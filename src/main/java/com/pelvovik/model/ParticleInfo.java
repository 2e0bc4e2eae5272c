/*
 * Wraps one engine Particle together with its timeline window, level, life value, an id and two
 * API references. A caller starts recording with startEmit, moves the emitter with emitPosition,
 * and finishes with endEmit. Every timeline change is pushed into the Particle. copy duplicates
 * the particle, including its recorded history, and parcelling writes and reads the fields in one
 * shared order.
 */
package com.pelvovik.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelvovik.utils.Utils;
import com.alvaza.VirtualVideo;
import com.alvaza.models.Particle;
import com.alvaza.models.ParticleConfig;

public class ParticleInfo implements Parcelable {

    private int mId;
    private ISortApi mISortApi;
    private ICategoryApi mICategoryApi;
    private float mTimelineStart;
    private float mTimelineEnd;
    private float mLife;
    /**
     * Stays at -1 until setLevel is called or a parcel supplies a value.
     */
    private int mLevel = -1;
    private Particle mParticle = new Particle();
    private String mLocalPath;


    /**
     * Each instance built here takes a new id from Utils.getId(). The Parcel constructor takes its
     * id from the parcel instead.
     */
    public ParticleInfo(ISortApi sortApi, ICategoryApi categoryApi) {
        mId = Utils.getId();
        mISortApi = sortApi;
        mICategoryApi = categoryApi;
    }

    /**
     * Replaces only the two API references; the particle and the timeline are left unchanged.
     */
    public void setParticle(ISortApi sortApi, ICategoryApi categoryApi) {
        mISortApi = sortApi;
        mICategoryApi = categoryApi;
    }

    /**
     * Records the particle's history first if either history set is missing, so the copy carries
     * both. The copy is built through the public constructor, so it gets a new id rather than this
     * one. setTimeline runs after the copied particle is assigned so the timeline reaches the new
     * particle.
     */
    public ParticleInfo copy() {
        if (mParticle.getHistoryData() == null || mParticle.getHistoryPointsData() == null)
            mParticle.recordHistory();
        ParticleInfo info = new ParticleInfo(mISortApi, mICategoryApi);
        info.mParticle = mParticle.copy();
        info.setTimeline(mTimelineStart, mTimelineEnd);
        info.mLevel = mLevel;
        info.mLife = mLife;
        info.mLocalPath = mLocalPath;
        return info;
    }

    /**
     * Does nothing when videoView is null. History recording is switched on and the timeline end
     * is set to 0 before the view gets the particle; emitting is enabled only after that, and the
     * position is applied again. Until endEmit runs, getDuration is negative, for example a start
     * of 2.5 gives 0 - 2.5 = -2.5.
     */
    public void startEmit(VirtualVideo videoView, PointF emitPosition, float startTime) {
        if (videoView == null) return;
        mParticle.setEmitPosition(emitPosition);
        mParticle.enableHistory(true);
        mParticle.enablePointsHistory(true);
        setTimeline(startTime, 0);
        videoView.updateParticle(mParticle);
        mParticle.enableEmit(true);
        mParticle.setEmitPosition(emitPosition);
    }

    public void emitPosition(PointF emitPosition) {
        mParticle.setEmitPosition(emitPosition);
    }

    /**
     * Closes the timeline at endTime, stops emitting, then records the history so a later copy can
     * reuse it, and finally refreshes the particle.
     */
    public void endEmit(float endTime) {
        setTimelineEnd(endTime);
        mParticle.enableEmit(false);
        mParticle.recordHistory();
        mParticle.refresh();
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public Particle getParticle() {
        return mParticle;
    }

    public ISortApi getSortApi() {
        return mISortApi;
    }

    public ICategoryApi getCategoryApi() {
        return mICategoryApi;
    }

    public void refresh() {
        mParticle.refresh();
    }

    public ParticleConfig getConfig() {
        return mParticle.getConfig();
    }

    public void setConfig(ParticleConfig config) {
        mParticle.setConfig(config);
        // mLife is taken from the config's life variance value, and getLife later returns that
        // value passed through Utils.s2ms.
        mLife = config.getLifeVar();
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        this.mLocalPath = localPath;
    }

    public void setTimeline(float start, float end) {
        mTimelineStart = start;
        mTimelineEnd = end;
        // mParticle can be null after readFromParcel if the parcel held a null particle, so the
        // stored times are kept even then.
        if (mParticle != null)
            mParticle.setTimeline(mTimelineStart, mTimelineEnd);
    }

    public void setTimelineStart(float start) {
        setTimeline(start, mTimelineEnd);
    }

    public void setTimelineEnd(float end) {
        setTimeline(mTimelineStart, end);
    }

    public float getTimelineStart() {
        return mTimelineStart;
    }

    public float getTimelineEnd() {
        return mTimelineEnd;
    }

    public float getDuration() {
        return mTimelineEnd - mTimelineStart;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public int getLife() {
        return Utils.s2ms(mLife);
    }

    public void setLife(float life) {
        this.mLife = life;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeParcelable(this.mISortApi, flags);
        dest.writeParcelable(this.mICategoryApi, flags);
        dest.writeFloat(this.mTimelineStart);
        dest.writeFloat(this.mTimelineEnd);
        dest.writeFloat(this.mLife);
        dest.writeInt(this.mLevel);
        dest.writeParcelable(this.mParticle, flags);
        dest.writeString(this.mLocalPath);
    }

    /**
     * Each nested Parcelable is read with its own class's class loader, in the same order as
     * writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.mId = source.readInt();
        this.mISortApi = source.readParcelable(ISortApi.class.getClassLoader());
        this.mICategoryApi = source.readParcelable(ICategoryApi.class.getClassLoader());
        this.mTimelineStart = source.readFloat();
        this.mTimelineEnd = source.readFloat();
        this.mLife = source.readFloat();
        this.mLevel = source.readInt();
        this.mParticle = source.readParcelable(Particle.class.getClassLoader());
        this.mLocalPath = source.readString();
    }

    protected ParticleInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<ParticleInfo> CREATOR = new Creator<ParticleInfo>() {
        @Override
        public ParticleInfo createFromParcel(Parcel source) {
            return new ParticleInfo(source);
        }

        @Override
        public ParticleInfo[] newArray(int size) {
            return new ParticleInfo[size];
        }
    };
}
