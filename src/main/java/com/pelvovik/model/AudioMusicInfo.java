/*
 * An immutable record of a chosen music file with its trimmed range and total length, made
 * Parcelable so it can be put in an Intent or Bundle. writeToParcel and the Parcel constructor
 * must stay in step, field for field.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的音乐及截取范围
 */
public class AudioMusicInfo implements Parcelable {

    private final String path;
    private final String name;
    /**
     * 截取开始、结束、总时长(单位:毫秒)
     */
    private final int start;
    /**
     * end and duration share the millisecond unit of start.
     */
    private final int end;
    private final int duration;

    public AudioMusicInfo(String path, String name, int start, int end, int duration) {
        this.path = path;
        this.name = name;
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getDuration() {
        return duration;
    }

    protected AudioMusicInfo(Parcel in) {
        // Reads in exactly the order writeToParcel writes: path, name, start, end, duration.
        // Reordering one side without the other puts values into the wrong fields.
        path = in.readString();
        name = in.readString();
        start = in.readInt();
        end = in.readInt();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<AudioMusicInfo> CREATOR = new Creator<AudioMusicInfo>() {
        @Override
        public AudioMusicInfo createFromParcel(Parcel in) {
            // Rebuilds an instance through the protected Parcel constructor.
            return new AudioMusicInfo(in);
        }

        @Override
        public AudioMusicInfo[] newArray(int size) {
            return new AudioMusicInfo[size];
        }
    };
}
