package com.alvaza.internal.editor.modal;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频素材
 */
public class VideoObject extends VisualM {
    private boolean hasAudio;

    /**
     * @param path     视频文件
     * @param duration 时长(毫秒)
     * @param width    宽
     * @param height   高
     * @param hasAudio 是否含音轨
     */
    public VideoObject(String path, int duration, int width, int height, boolean hasAudio) {
        super();
        setMediaFilePath(path);
        setIntrinsicDuration(duration);
        setIntrinsicSize(width, height);
        this.hasAudio = hasAudio;
    }

    public VideoObject(VideoObject src) {
        super(src);
        hasAudio = src.hasAudio;
    }

    @Override
    protected int getObjectType() {
        return 3;
    }

    @Override
    public M copy() {
        return new VideoObject(this);
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    /**
     * 裁剪关键点：某一时刻的裁剪区域(0~1 的相对区域)
     */
    public static class ClipPoint implements Parcelable {
        public RectF rectClip;
        public int clipTime;

        public ClipPoint(RectF rectClip, int clipTime) {
            this.rectClip = rectClip;
            this.clipTime = clipTime;
        }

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
