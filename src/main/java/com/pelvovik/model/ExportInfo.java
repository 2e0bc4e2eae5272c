/*
 * Holds export settings with defaults of 720 short side, 30 fps, 3500 kbps and H.264 baseline. It
 * turns them into an engine VideoConfig and a resolution label, and passes them between components
 * as a Parcelable. Parcel fields are written and read in one fixed order.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.VideoConfig;

/**
 * 导出设置：分辨率(短边)、帧率、码率、编码格式
 */
public class ExportInfo implements Parcelable {

    /**
     * 短边(单位:px)
     */
    private int minSide = 720;
    private int fps = 30;
    /**
     * 码率(单位:kbps)
     */
    private float bitRate = 3500;
    /**
     * 1 H.264，2 H.265
     */
    private int encoderType = 1;
    /**
     * 1 baseline，2 main，3 high
     */
    private int encoderProfile = 1;

    public ExportInfo() {
    }

    public int getMinSide() {
        return minSide;
    }

    public void setMinSide(int minSide) {
        this.minSide = minSide;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public float getBitRate() {
        return bitRate;
    }

    public void setBitRate(float bitRate) {
        this.bitRate = bitRate;
    }

    public int getEncoderType() {
        return encoderType;
    }

    public void setEncoderType(int encoderType) {
        this.encoderType = encoderType;
    }

    public int getEncoderProfile() {
        return encoderProfile;
    }

    public void setEncoderProfile(int encoderProfile) {
        this.encoderProfile = encoderProfile;
    }

    /**
     * 分辨率名称，如 720P
     */
    public String getResolution() {
        // Labels by short side: 2160 or more gives "4K", 1440 to 2159 gives "2K", and anything
        // lower gives the number plus "P", e.g. 1080 gives "1080P".
        if (minSide >= 2160) {
            return "4K";
        } else if (minSide >= 1440) {
            return "2K";
        }
        return minSide + "P";
    }

    /**
     * 导出参数：短边为 {@link #getMinSide()}，长边按宽高比
     *
     * @param asp     宽高比
     * @param bgColor 背景色
     */
    public VideoConfig getVideoConfig(float asp, int bgColor) {
        // ratio is the long-to-short factor whatever the orientation, e.g. asp 0.5625 and asp
        // 1.7778 both give about 1.778. A zero or negative asp falls back to 1.
        float ratio = asp > 0 ? Math.max(asp, 1 / asp) : 1;
        VideoConfig config = new VideoConfig();
        // The long side is minSide * ratio truncated, e.g. 720 * 1.778 gives 1280.
        config.setAspectRatio((int) (minSide * ratio), asp);
        // bitRate is kept in kbps and multiplied by 1000 here, so 3500 is passed as 3500000.
        config.setVideoEncodingBitRate((int) (bitRate * 1000));
        config.setVideoFrameRate(fps);
        config.setBackgroundColor(bgColor);
        return config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minSide);
        dest.writeInt(fps);
        dest.writeFloat(bitRate);
        dest.writeInt(encoderType);
        dest.writeInt(encoderProfile);
    }

    /**
     * Must read in the same order writeToParcel writes, or values land in the wrong fields.
     */
    protected ExportInfo(Parcel in) {
        minSide = in.readInt();
        fps = in.readInt();
        bitRate = in.readFloat();
        encoderType = in.readInt();
        encoderProfile = in.readInt();
    }

    public static final Creator<ExportInfo> CREATOR = new Creator<ExportInfo>() {
        @Override
        public ExportInfo createFromParcel(Parcel in) {
            return new ExportInfo(in);
        }

        @Override
        public ExportInfo[] newArray(int size) {
            return new ExportInfo[size];
        }
    };
}
