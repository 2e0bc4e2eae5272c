/*
 * Carries the recording settings from the caller to the capture side, and can cross component or
 * process boundaries as a Parcelable. Its members are plain getters and setters, except that the
 * filter type is never left null. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them, so a new field has to go at the same position in both.
 */
package com.srcore.api;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.MusicFilterType;

/**
 * 录屏参数：输出路径、尺寸、帧率、码率、音频源、分割大小、水印、裁剪区域与声音效果
 */
public class CaptureInfo implements Parcelable {

    private String mVideoPath;
    private int mWidth;
    private int mHeight;
    private int mFrameRate;
    private int mVideoEncodingBitRate;
    private int mAudioSource;
    private boolean mMuted;
    private int mSplitSize;
    private String mWatermarkPath;
    private RectF mWatermarkRectF;
    private RectF mClipRectF;
    /**
     * Default filter. setFilterType also maps null back to this value, and writeToParcel depends
     * on it being non-null when it calls ordinal().
     */
    private MusicFilterType mFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;
    private int mNsLevel;

    public CaptureInfo() {
    }

    /**
     * Rebuilds an instance from a Parcel, reading each field in the same order writeToParcel wrote
     * it.
     */
    protected CaptureInfo(Parcel in) {
        mVideoPath = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mFrameRate = in.readInt();
        mVideoEncodingBitRate = in.readInt();
        mAudioSource = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false.
        mMuted = in.readByte() != 0;
        mSplitSize = in.readInt();
        mWatermarkPath = in.readString();
        // A null rect is written as null, and readParcelable returns null for it, so an unset
        // watermark or clip area stays null after the round trip.
        mWatermarkRectF = in.readParcelable(RectF.class.getClassLoader());
        mClipRectF = in.readParcelable(RectF.class.getClassLoader());
        // The filter arrives as the int from ordinal() and is turned back into a constant by
        // MusicFilterType.valueOf(int). Reordering the enum's constants would therefore change
        // which filter the reader gets.
        mFilterType = MusicFilterType.valueOf(in.readInt());
        mNsLevel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mVideoPath);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mFrameRate);
        dest.writeInt(mVideoEncodingBitRate);
        dest.writeInt(mAudioSource);
        dest.writeByte((byte) (mMuted ? 1 : 0));
        dest.writeInt(mSplitSize);
        dest.writeString(mWatermarkPath);
        dest.writeParcelable(mWatermarkRectF, flags);
        dest.writeParcelable(mClipRectF, flags);
        // ordinal() is the constant's position in the enum declaration, for example 0 for the
        // first constant.
        dest.writeInt(mFilterType.ordinal());
        dest.writeInt(mNsLevel);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    /**
     * The framework uses this Creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<CaptureInfo> CREATOR = new Creator<CaptureInfo>() {
        @Override
        public CaptureInfo createFromParcel(Parcel in) {
            return new CaptureInfo(in);
        }

        @Override
        public CaptureInfo[] newArray(int size) {
            return new CaptureInfo[size];
        }
    };

    public boolean isMuted() {
        return mMuted;
    }

    public void setMute(boolean muted) {
        mMuted = muted;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public int getVideoEncodingBitRate() {
        return mVideoEncodingBitRate;
    }

    public void setVideoEncodingBitRate(int bitRate) {
        mVideoEncodingBitRate = bitRate;
    }

    public int getAudioSource() {
        return mAudioSource;
    }

    public void setAudioSource(int audioSource) {
        mAudioSource = audioSource;
    }

    /**
     * 分割大小，单位K，0表示不分割
     */
    public int getSplitSize() {
        return mSplitSize;
    }

    public void setSplitSize(int splitSize) {
        mSplitSize = splitSize;
    }

    /**
     * rect为水印在输出画面中的比例位置(0~1)
     */
    public void setWatermark(String path, RectF rect) {
        // Path and rect are set together. The RectF is kept by reference, so later changes the
        // caller makes to it show up here as well.
        mWatermarkPath = path;
        mWatermarkRectF = rect;
    }

    public String getWatermarkPath() {
        return mWatermarkPath;
    }

    public RectF getWatermarkRectF() {
        return mWatermarkRectF;
    }

    /**
     * 裁剪区域为相对屏幕的比例(0~1)，null表示全屏
     */
    public void setClipRectF(RectF rect) {
        // Kept by reference, like the watermark rect.
        mClipRectF = rect;
    }

    public RectF getClipRectF() {
        return mClipRectF;
    }

    public MusicFilterType getFilterType() {
        return mFilterType;
    }

    public void setFilterType(MusicFilterType filterType) {
        // Null becomes MUSIC_FILTER_NORMAL, which keeps the ordinal() call in writeToParcel from
        // failing.
        mFilterType = filterType != null ? filterType : MusicFilterType.MUSIC_FILTER_NORMAL;
    }

    public int getNsLevel() {
        return mNsLevel;
    }

    public void setNsLevel(int nsLevel) {
        mNsLevel = nsLevel;
    }

    @Override
    public String toString() {
        // Debug text. The size prints as width*height, for example 1920*1080.
        return "CaptureInfo{" +
                "path=" + mVideoPath +
                ", size=" + mWidth + "*" + mHeight +
                ", frameRate=" + mFrameRate +
                ", bitRate=" + mVideoEncodingBitRate +
                ", audioSource=" + mAudioSource +
                ", muted=" + mMuted +
                ", splitSize=" + mSplitSize +
                ", watermark=" + mWatermarkPath + " " + mWatermarkRectF +
                ", clip=" + mClipRectF +
                ", filter=" + mFilterType +
                ", ns=" + mNsLevel +
                '}';
    }
}
