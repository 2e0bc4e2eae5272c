/*
 * Carries recording settings from the caller to the recording service as an intent extra. Every
 * setter and getter forwards to one wrapped CaptureInfo, and parceling writes and reads only that
 * object, so all state crosses the parcel through CaptureInfo's own parceling. Package code reads
 * the wrapped object back through getCaptureInfo.
 */
package com.sr.core;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.srcore.api.CaptureInfo;
import com.alvaza.models.MusicFilterType;

public class RecSdkConfig implements Parcelable {

    /**
     * This is the only state; every setting lives here and none are stored in this class itself.
     */
    private CaptureInfo m_ciInternal;

    public RecSdkConfig() {
        m_ciInternal = new CaptureInfo();
    }

    /**
     * Must read exactly what writeToParcel writes: one Parcelable, loaded with CaptureInfo's class
     * loader.
     */
    protected RecSdkConfig(Parcel in) {
        m_ciInternal = in.readParcelable(CaptureInfo.class.getClassLoader());
    }

    public static final Creator<RecSdkConfig> CREATOR = new Creator<RecSdkConfig>() {
        @Override
        public RecSdkConfig createFromParcel(Parcel in) {
            return new RecSdkConfig(in);
        }

        @Override
        public RecSdkConfig[] newArray(int size) {
            return new RecSdkConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are declared as part of the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(m_ciInternal, flags);
    }

    public boolean isMuted() {
        return m_ciInternal.isMuted();
    }

    public void setMute(boolean isMuted) {
        m_ciInternal.setMute(isMuted);
    }

    public void setVideoPath(String filePath){
        m_ciInternal.setVideoPath(filePath);
    }

    public String getVideoPath(){
        return m_ciInternal.getVideoPath();
    }

    /**
     * Package-private, so only com.sr.core code can reach the wrapped CaptureInfo directly.
     */
    CaptureInfo getCaptureInfo() {
        return m_ciInternal;
    }

    /**
     * Width and height are set together in one call; this class has no separate setters for them.
     */
    public void setVideoSize(int width, int height) {
        m_ciInternal.setWidth(width);
        m_ciInternal.setHeight(height);
    }

    public int getVideoWidth(){
        return m_ciInternal.getWidth();
    }

    public int getVideoHeight(){
        return m_ciInternal.getHeight();
    }

    public void setFrameRate(int frameRate){
        m_ciInternal.setFrameRate(frameRate);
    }

    public void setVideoEncodingBitRate(int inBps){
        m_ciInternal.setVideoEncodingBitRate(inBps);
    }

    public int getVideoEncodingBitRate(){
        return m_ciInternal.getVideoEncodingBitRate();
    }

    public void setAudioSource(int audioSource) {
        m_ciInternal.setAudioSource(audioSource);
    }

    @Override
    public String toString() {
        return "RecSdkConfig{" +
                "m_ciInternal=" + m_ciInternal +
                '}';
    }

    public void setSplitSize(int size) {
        m_ciInternal.setSplitSize(size);
    }

    public void setWatermark(String path, RectF rect) {
        m_ciInternal.setWatermark(path,rect);
    }

    public void setClipRectF(RectF rect) {
        m_ciInternal.setClipRectF(rect);
    }

    public void setFilterType(MusicFilterType musicFilterType) {
        m_ciInternal.setFilterType(musicFilterType);
    }

    public void setNsLevel(int inNsLevel) {
        m_ciInternal.setNsLevel(inNsLevel);
    }
}
