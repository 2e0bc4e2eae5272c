/*
 * Describes a media blend effect: a media path, an optional mask path, an effect type (screen,
 * mask or chroma), the used range of the source, the range on the virtual video timeline, and
 * playback options. The Parcel format starts with a marker string and a version: version 1 adds
 * the chroma color and version 2 adds the timeline range. A parcel without the marker is read from
 * its first field as the plain body. writeToParcel always writes version 2, and clone copies the
 * fields by hand.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;

/**
 * 媒体合成效果对象，指对视频或图片的一些特效设置
 */
public class BlendEffectObject implements Parcelable {
    private String mediaPath;
    private String maskMediaPath;
    private EffectObjectType effectObjectType;
    /**
     * Start and end of the used source range in seconds; getDuration works from their difference.
     */
    private float startTime = 0;
    private float endTime = 0;
    // 在虚拟视频时间线上的范围(秒)，结束为 0 时按素材时长
    private float timelineStart = 0;
    private float timelineEnd = 0;
    private boolean repeat;
    private String filterType;
    private int fps;
    private float width, height;
    /**
     * Not parceled and not copied by clone.
     */
    public Object mTag;
    private int chromaColor = 0xff00ff00;
    /**
     * Not parceled, so it is false after a round trip; isForceSWDecoder also honors the global
     * setting.
     */
    private boolean forceSWDecoder = false;//强制软解

    protected BlendEffectObject(Parcel el) {
        // Remembers the start so a parcel without the marker can be rewound.
        int start = el.dataPosition();
        final String magic = el.readString();
        if ("191218BlendObj".equals(magic)) {
            int version = el.readInt();
            // Each newer version appends fields after the older ones, e.g. version 1 reads only
            // the color and leaves the timeline range at 0.
            if (version >= 1)
                chromaColor = el.readInt();
            if (version >= 2) {
                timelineStart = el.readFloat();
                timelineEnd = el.readFloat();
            }
        } else {
            // No marker, so rewind and read the body; the color and the timeline range keep their
            // field defaults.
            el.setDataPosition(start);
        }
        // The body is the same for every version and must match the order that follows the header
        // in writeToParcel.
        mediaPath = el.readString();
        maskMediaPath = el.readString();
        int v = el.readInt();
        // -1 stands for a null type; any other value is used as an ordinal.
        effectObjectType = v == -1 ? null : EffectObjectType.values()[v];
        startTime = el.readFloat();
        endTime = el.readFloat();
        repeat = el.readByte() != 0;
        filterType = el.readString();
        fps = el.readInt();
        width = el.readFloat();
        height = el.readFloat();
    }

    public int getChromaColor() {
        return chromaColor;
    }

    @Override
    public BlendEffectObject clone() {
        // The constructor copies the path and the type; mTag is not copied.
        BlendEffectObject clone = new BlendEffectObject(mediaPath, effectObjectType);
        clone.maskMediaPath = maskMediaPath;
        clone.startTime = startTime;
        clone.endTime = endTime;
        clone.timelineStart = timelineStart;
        clone.timelineEnd = timelineEnd;
        clone.repeat = repeat;
        clone.filterType = filterType;
        clone.fps = fps;
        clone.width = width;
        clone.height = height;
        clone.chromaColor = chromaColor;
        clone.forceSWDecoder = forceSWDecoder;
        return clone;
    }

    public enum EffectObjectType {
        /**
         * 滤色
         */
        SCREEN,
        /**
         * 遮罩
         */
        MASK,
        /**
         * 绿屏
         */
        CHROMA,
    }

    /**
     * @param mediaPath        媒体路径
     * @param effectObjectType 效果类型
     */
    public BlendEffectObject(String mediaPath, EffectObjectType effectObjectType) {
        this.mediaPath = mediaPath;
        this.effectObjectType = effectObjectType;
    }

    public BlendEffectObject setChromaColor(int chromaColor) {
        this.chromaColor = chromaColor;
        return this;
    }


    /**
     * 设置媒体路径
     *
     * @param mediaPath 媒体路径
     * @return 返回当前对象
     */
    public BlendEffectObject setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
        return this;
    }

    /**
     * 获取媒体路径
     *
     * @return 媒体路径
     */
    public String getMediaPath() {
        return mediaPath;
    }

    public String getMaskMediaPath() {
        return maskMediaPath;
    }

    public BlendEffectObject setMaskMediaPath(String maskMediaPath) {
        this.maskMediaPath = maskMediaPath;
        return this;
    }


    public boolean isSameMediaPath() {
        // True when no mask path is set or when it equals the media path.
        return TextUtils.isEmpty(maskMediaPath) ? true : TextUtils.equals(maskMediaPath, mediaPath);
    }

    public boolean isForceSWDecoder() {
        // The global force flag from AlvaZa overrides this object's own setting.
        return AlvaZa.isForceSWDecoder() ? true : forceSWDecoder;
    }

    /**
     * 设置强制使用软解
     *
     * @param forceSWDecoder true，强制
     */
    public BlendEffectObject setForceSWDecoder(boolean forceSWDecoder) {
        this.forceSWDecoder = forceSWDecoder;
        return this;
    }

    /**
     * 素材起始时间
     *
     * @return 开始时间
     */
    public float getStartTime() {
        return startTime;
    }

    /**
     * 素材开始时间
     *
     * @param starTime 开始时间
     */
    public void setStartTime(float starTime) {
        this.startTime = starTime;
    }

    /**
     * 素材使用结束时间
     *
     * @return 结束时间
     */
    public float getEndTime() {
        return endTime;
    }

    /**
     * 素材结束时间
     *
     * @param endTime 结束时间
     */
    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    /**
     * 素材使用的范围
     *
     * @param start 开始(秒)
     * @param end   结束(秒)
     */
    public BlendEffectObject setTimeRange(float start, float end) {
        startTime = start;
        endTime = end;
        return this;
    }

    /**
     * 在虚拟视频时间线上的范围
     *
     * @param start 开始(秒)
     * @param end   结束(秒)，0 表示按素材时长
     */
    public BlendEffectObject setTimelineRange(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
        return this;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    public float getDuration() {
        // Uses the length of the source range, e.g. start 1 and end 5 give 4.
        float dura = endTime - startTime;
        // When the range length is 0 or NaN and a path is set, falls back to
        // VirtualVideo.getMediaInfo for that path, e.g. start 2 and end 2 query the media; with an
        // empty path, 0 is returned.
        return ((Float.isNaN(dura) || 0 == dura)
                &&
                !TextUtils.isEmpty(mediaPath)) ? VirtualVideo.getMediaInfo(mediaPath, null) : dura;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public EffectObjectType getEffectObjectType() {
        return effectObjectType;
    }

    public int getFPS() {
        return fps;
    }

    public void setFPS(int fps) {
        this.fps = fps;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString("191218BlendObj");//magic
        //version
        parcel.writeInt(2);
        // Version 2 header fields, written as the color and then the timeline start and end, in
        // the order the reader checks versions.
        parcel.writeInt(chromaColor);
        parcel.writeFloat(timelineStart);
        parcel.writeFloat(timelineEnd);
        //v0
        parcel.writeString(mediaPath);
        parcel.writeString(maskMediaPath);
        // A null effect type is written as -1.
        parcel.writeInt(effectObjectType == null ? -1 : effectObjectType.ordinal());
        parcel.writeFloat(startTime);
        parcel.writeFloat(endTime);
        parcel.writeByte(repeat ? (byte) 1 : (byte) 0);
        parcel.writeString(filterType);
        parcel.writeInt(fps);
        parcel.writeFloat(width);
        parcel.writeFloat(height);
    }

    public static final Parcelable.Creator<BlendEffectObject> CREATOR = new Creator<BlendEffectObject>() {
        @Override
        public BlendEffectObject createFromParcel(Parcel parcel) {
            return new BlendEffectObject(parcel);
        }

        @Override
        public BlendEffectObject[] newArray(int size) {
            return new BlendEffectObject[size];
        }
    };
}
