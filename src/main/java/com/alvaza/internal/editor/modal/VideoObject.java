/*
 * Video material that keeps its audio flag, mix volume and audio type in Java fields. It pushes
 * the clip range, fades, mix volume and audio type to the native side through native_setData under
 * numeric keys. Mute and forced software decoding are base-class flags that are toggled here.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频素材
 */
public class VideoObject extends ImageObject {
    private boolean hasAudio;
    /**
     * Defaults to 100, the top of the 0~100 range, so the original audio plays at full volume.
     */
    private int mixFactor = 100;
    private int audioType;

    /**
     * @param path     视频文件
     * @param duration 时长(毫秒)
     * @param width    宽
     * @param height   高
     * @param hasAudio 是否含音轨
     */
    public VideoObject(String path, int duration, int width, int height, boolean hasAudio) {
        super(path, duration, width, height);
        this.hasAudio = hasAudio;
    }

    /**
     * Copies only the three audio fields after ImageObject's copy. The clip range and fades are
     * not held in fields here.
     */
    public VideoObject(VideoObject src) {
        super(src);
        hasAudio = src.hasAudio;
        mixFactor = src.mixFactor;
        audioType = src.audioType;
    }

    @Override
    protected int getObjectType() {
        return 3;
    }

    @Override
    public M copy() {
        return new VideoObject(this);
    }

    /**
     * 裁剪范围(毫秒)
     */
    public void setTimeRange(int start, int end) {
        // Packs end into the high 32 bits and start into the low 32 bits, for example start 1000
        // and end 5000 give (5000<<32)|1000. The mask stops a negative start from filling the high
        // half.
        native_setData(19, ((long) end << 32) | (start & 0xFFFFFFFFL));
    }

    /**
     * 原音淡入淡出(毫秒)
     */
    public void setAudioFadeInOut(int fadeIn, int fadeOut) {
        // Same packing as setTimeRange, with fadeIn in the high 32 bits and fadeOut in the low 32
        // bits.
        native_setData(28, ((long) fadeIn << 32) | (fadeOut & 0xFFFFFFFFL));
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    /**
     * @param mixFactor 原音音量 0~100
     */
    public void setMixFactor(int mixFactor) {
        // The field is kept so getMixFactor can answer without asking the native side.
        this.mixFactor = mixFactor;
        native_setData(23, mixFactor);
    }

    public int getMixFactor() {
        return mixFactor;
    }

    /**
     * 强制软解
     */
    public void enableForceSW(boolean enable) {
        // Sets or clears EP_FLAG_FORCE_SW through the base flag helpers. setAudioMute works the
        // same way with EP_FLAG_AUDIO_MUTE.
        if (enable) {
            appendFlag(EP_FLAG_FORCE_SW);
        } else {
            removeFlag(EP_FLAG_FORCE_SW);
        }
    }

    public void setAudioMute(boolean mute) {
        if (mute) {
            appendFlag(EP_FLAG_AUDIO_MUTE);
        } else {
            removeFlag(EP_FLAG_AUDIO_MUTE);
        }
    }

    public boolean isAudioMute() {
        return existsFlag(EP_FLAG_AUDIO_MUTE);
    }

    /**
     * @param audioType 0：随主音量混音；2：独立音量
     */
    public void setAudioType(int audioType) {
        this.audioType = audioType;
        native_setData(27, audioType);
    }

    /**
     * 裁剪关键点：某一时刻的裁剪区域(0~1 的相对区域)
     */
    public static class ClipPoint implements Parcelable {
        /**
         * Relative clip area in the 0~1 range, and the moment it applies to.
         */
        public RectF rectClip;
        public int clipTime;

        public ClipPoint(RectF rectClip, int clipTime) {
            this.rectClip = rectClip;
            this.clipTime = clipTime;
        }

        /**
         * Reads the fields in the order writeToParcel writes them, rect first and then time. Both
         * sides must change together.
         */
        protected ClipPoint(Parcel in) {
            rectClip = in.readParcelable(RectF.class.getClassLoader());
            clipTime = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(rectClip, flags);
            dest.writeInt(clipTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ClipPoint> CREATOR = new Creator<ClipPoint>() {
            @Override
            public ClipPoint createFromParcel(Parcel in) {
                return new ClipPoint(in);
            }

            @Override
            public ClipPoint[] newArray(int size) {
                return new ClipPoint[size];
            }
        };
    }
}
