/*
 * Describes one transition between scenes: its type, an optional grayscale image path, a duration
 * in seconds defaulting to 1, a custom filter id, a title, an error flag and a free tag. setType
 * maps null to TRANSITION_NULL so type is never null, which writeToParcel relies on when it writes
 * type.ordinal(). clone copies every field, while the Parcel form carries all of them except tag.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 场景之间的转场
 */
public class Transition implements Parcelable {
    /**
     * Defaults to TRANSITION_NULL, and setType keeps it non-null, which writeToParcel needs for
     * ordinal().
     */
    private TransitionType type = TransitionType.TRANSITION_NULL;
    private String grayAlphaPath;
    private float duration = 1.0f;
    private String title;
    /**
     * Held by reference only: clone shares the same object and the Parcel form leaves it out, so a
     * parceled copy has a null tag.
     */
    private Object tag;
    // 自定义转场滤镜(已注册的着色器)的 ID，0 为无
    private int filterId;
    // 转场资源无法使用
    private boolean isError;

    public Transition(TransitionType type) {
        this(type, null);
    }

    /**
     * @param type          转场类型
     * @param grayAlphaPath 灰度图(灰度图转场时使用)
     */
    public Transition(TransitionType type, String grayAlphaPath) {
        // Goes through setType so that a null type becomes TRANSITION_NULL.
        setType(type);
        this.grayAlphaPath = grayAlphaPath;
    }

    protected Transition(Parcel in) {
        int t = in.readInt();
        // A negative value reads as TRANSITION_NULL; any other value indexes
        // TransitionType.values(), so the enum's order is part of the parcel format and reordering
        // it changes what stored parcels decode to.
        type = t < 0 ? TransitionType.TRANSITION_NULL : TransitionType.values()[t];
        grayAlphaPath = in.readString();
        duration = in.readFloat();
        title = in.readString();
        filterId = in.readInt();
        isError = in.readByte() != 0;
    }

    public TransitionType getType() {
        return type;
    }

    public void setType(TransitionType type) {
        this.type = type == null ? TransitionType.TRANSITION_NULL : type;
    }

    /**
     * @param filterId 自定义转场滤镜(已注册的着色器)的 ID
     */
    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public int getFilterId() {
        return filterId;
    }

    /**
     * @param isError 转场资源无法使用(如格式错误)
     */
    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public boolean isIsError() {
        return isError;
    }

    public String getGrayAlphaPath() {
        return grayAlphaPath;
    }

    public void setGrayAlphaPath(String grayAlphaPath) {
        this.grayAlphaPath = grayAlphaPath;
    }

    /**
     * @return 转场时长(秒)
     */
    public float getDuration() {
        return duration;
    }

    /**
     * @param duration 转场时长(秒)
     */
    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Transition clone() {
        // Built through the constructor for type and path, then the remaining fields are copied
        // one by one.
        Transition transition = new Transition(type, grayAlphaPath);
        transition.duration = duration;
        transition.title = title;
        transition.tag = tag;
        transition.filterId = filterId;
        transition.isError = isError;
        return transition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor: type ordinal, path, duration,
        // title, filterId, then one error byte.
        dest.writeInt(type.ordinal());
        dest.writeString(grayAlphaPath);
        dest.writeFloat(duration);
        dest.writeString(title);
        dest.writeInt(filterId);
        dest.writeByte(isError ? (byte) 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Transition> CREATOR = new Creator<Transition>() {
        @Override
        public Transition createFromParcel(Parcel in) {
            return new Transition(in);
        }

        @Override
        public Transition[] newArray(int size) {
            return new Transition[size];
        }
    };
}
