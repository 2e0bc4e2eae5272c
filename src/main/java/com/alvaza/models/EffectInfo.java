/*
 * Holds one effect placed on the main timeline: its type, filter id, start and end seconds, an
 * optional picture-in-picture media target with an apply range, and two opaque slots, tag and
 * data. The Parcel layout writes a marker, a version, the filter id and a typed tag, then the type
 * ordinal and the times; applyRange, pipMediaObject and data are not written. clone copies every
 * field but shares the referenced objects.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 特效实体类.
 */
public class EffectInfo implements Parcelable, EffectResourceStore {

    /**
     * Default filterId; it is also what a parcel without the marker leaves in place.
     */
    public static final int Unknown = -1;
    public static final Parcelable.Creator<EffectInfo> CREATOR = new Parcelable.Creator<EffectInfo>() {
        @Override
        public EffectInfo createFromParcel(Parcel source) {
            return new EffectInfo(source);
        }

        @Override
        public EffectInfo[] newArray(int size) {
            return new EffectInfo[size];
        }
    };
    private EffectType effectType = EffectType.NONE;
    private int filterId = Unknown;
    private float startTime;
    private float endTime;
    private Object tag;
    private Object data;
    /**
     * Defaults to 1, which getApplyRange documents as the whole video; 0 targets the
     * picture-in-picture media.
     */
    private int applyRange = 1;
    private MediaObject pipMediaObject;

    public EffectInfo() {
    }

    public EffectInfo(int mFilterId) {
        setFilterId(mFilterId);
    }

    /**
     * With the marker, reads the version (not used afterwards), the filter id and a tag kind: -200
     * reads a Parcelable, -201 reads a Serializable, and anything else gives null. Without the
     * marker, the parcel is rewound and filterId and tag keep their defaults.
     */
    protected EffectInfo(Parcel in) {
        int pos = in.dataPosition();
        final String flag = "181229EffectInfo";
        if (flag.equals(in.readString())) {
            int ver = in.readInt();
            filterId = in.readInt();
            int id = in.readInt();
            if (id == -200) {
                tag = in.readParcelable(getClass().getClassLoader());
            } else if ((id == -201)) {
                tag = in.readSerializable();
            } else {
                tag = null;
            }
        } else {
            in.setDataPosition(pos);
        }
        // Indexes EffectType by the stored ordinal, so the enum order must match the writer's.
        effectType = EffectType.values()[in.readInt()];
        startTime = in.readFloat();
        endTime = in.readFloat();


    }

    public EffectInfo(EffectType mEffectType) {
        this.effectType = mEffectType;
    }


    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int mFilterId) {
        this.filterId = mFilterId;
    }


    /**
     * 必须是Parcelable 或者Serializable对象.
     */

    @SuppressWarnings("unused")
    public void setTag(Object object) {
        this.tag = object;
    }

    public Object getTag() {
        return this.tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString("181229EffectInfo");
        dest.writeInt(1);
        dest.writeInt(filterId);
        // Parcelable is checked first, so a tag implementing both is written as Parcelable. Any
        // other tag, null included, writes -202 and reads back as null.
        if (tag instanceof Parcelable) {
            dest.writeInt(-200);
            dest.writeParcelable((Parcelable) tag, flags);
        } else if (tag instanceof Serializable) {
            dest.writeInt(-201);
            dest.writeSerializable((Serializable) tag);
        } else {
            dest.writeInt(-202);
        }

        dest.writeInt(effectType.ordinal());
        dest.writeFloat(startTime);
        dest.writeFloat(endTime);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EffectInfo{");
        sb.append("mEffectType=").append(effectType);
        sb.append(", nFilterId=").append(filterId);
        sb.append(", mStartTime=").append(startTime);
        sb.append(", mEndTime=").append(endTime);
        sb.append(", mTag=").append(tag);
        sb.append(", mObject=").append(data);
        sb.append('}');
        return sb.toString();
    }

    public EffectType getEffectType() {
        return effectType;
    }

    public void setEffectType(EffectType mEffectType) {
        this.effectType = mEffectType;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setTimeRange(float startTime, float endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * 同 {@link #setTimeRange(float, float)}：在主轴上的范围(秒)
     */
    public void setTimelineRange(float startTime, float endTime) {
        setTimeRange(startTime, endTime);
    }

    /**
     * 主轴范围整体平移(秒)
     */
    public void offset(float offset) {
        // Shifts both ends with no clamping: 2 to 5 offset by 1.5 becomes 3.5 to 6.5, and a
        // negative offset can push the start below 0.
        setTimeRange(startTime + offset, endTime + offset);
    }

    /**
     * @return 应用范围：0 画中画媒体，其余为整个视频
     */
    public int getApplyRange() {
        return applyRange;
    }

    public void setApplyRange(int applyRange) {
        this.applyRange = applyRange;
    }

    public MediaObject getPIPMediaobject() {
        return pipMediaObject;
    }

    /**
     * 特效作用的画中画媒体，为 null 时作用于整个视频
     */
    public void setPIPMediaobject(MediaObject mediaObject) {
        this.pipMediaObject = mediaObject;
    }

    /**
     * 同 {@link #clone()}
     */
    public EffectInfo copy() {
        return clone();
    }

    @Override
    public void setData(Object object) {
        this.data = object;
    }

    @Override
    public Object getData() {
        return data;
    }

    /**
     * Tag, data and pipMediaObject are shared references, so changes to them show in both copies.
     */
    @Override
    public EffectInfo clone() {
        EffectInfo effectInfo = new EffectInfo();
        effectInfo.setFilterId(getFilterId());
        effectInfo.setTimeRange(getStartTime(), getEndTime());
        effectInfo.setEffectType(getEffectType());
        effectInfo.setData(getData());
        effectInfo.setTag(getTag());
        effectInfo.applyRange = applyRange;
        effectInfo.pipMediaObject = pipMediaObject;
        return effectInfo;
    }
}
