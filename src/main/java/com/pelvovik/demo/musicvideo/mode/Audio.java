/*
 * Holds one audio item's metadata, such as an id, text fields, size and timing values, plus UI
 * flags for selection, folder status and an image resource. Setters return this so calls can be
 * chained, e.g. new Audio().setId(3).setUrl(u). It implements Parcelable, so it can travel in
 * Bundles and Intents. writeToParcel and the Parcel constructor must list the same fields in the
 * same order.
 */
package com.pelvovik.demo.musicvideo.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class Audio implements Parcelable {
    private int id;
    private String tilte;
    private String album;
    private String artist;
    private String url;
    private String display_name;
    private String year;
    private String duration;
    private long size;
    private long times;
    private boolean isDir;
    private String[] modifyTime;
    private long durations;
    /**
     * Starts false unless setIsSelectFile changes it.
     */
    private boolean isSelectFile = false;
    private int imageRes;

    public boolean getIsSelectFile() {
        return isSelectFile;
    }

    public Audio setIsSelectFile(boolean isSelectFile) {
        this.isSelectFile = isSelectFile;
        return this;
    }

    public Audio() {
    }

    /**
     * Argument order differs from field order: modifyTime and durations come before isdir and
     * times, so check positions when calling.
     */
    public Audio(int id, String tilte, String album, String artist, String url, String display_name, String year, String duration, long size, String[] modifyTime, long durations, boolean isdir, long times) {
        this.id = id;
        this.tilte = tilte;
        this.album = album;
        this.artist = artist;
        this.url = url;
        this.display_name = display_name;
        this.year = year;
        this.duration = duration;
        this.size = size;
        this.modifyTime = modifyTime;
        this.durations = durations;
        this.isDir = isdir;
        this.times = times;
    }

    public Audio setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public int getImageRes() {
        return imageRes;
    }

    /**
     * Parcelable requires this static CREATOR field; the framework uses it to rebuild single
     * instances and arrays when unmarshalling.
     */
    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };

    /**
     * Returns the same CREATOR instance as the static field.
     */
    public static Creator<Audio> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: the int id, seven strings, then
     * size and durations as longs. Changing one side without the other shifts every later read.
     */
    protected Audio(Parcel in) {
        this.id = in.readInt();
        this.tilte = in.readString();
        this.album = in.readString();
        this.artist = in.readString();
        this.url = in.readString();
        this.display_name = in.readString();
        this.year = in.readString();
        this.duration = in.readString();
        this.size = in.readLong();
        this.durations = in.readLong();
    }

    public Audio setTimes(long times) {
        this.times = times;
        return this;
    }

    public long getTimes() {
        return times;
    }

    public boolean isDir() {
        return isDir;
    }

    public Audio setDir(boolean dir) {
        isDir = dir;
        return this;
    }

    public Audio setDurations(long durations) {
        this.durations = durations;
        return this;
    }

    public long getDurations() {
        return durations;
    }

    public String[] getModifyTime() {
        return modifyTime;
    }

    public Audio setModifyTime(String[] modifyTime) {
        this.modifyTime = modifyTime;
        return this;
    }

    public Audio setId(int id) {
        this.id = id;
        return this;
    }

    public Audio setTilte(String tilte) {
        this.tilte = tilte;
        return this;
    }

    public Audio setAlbum(String album) {
        this.album = album;
        return this;
    }

    public Audio setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    public Audio setUrl(String url) {
        this.url = url;
        return this;
    }

    public Audio setDisplay_name(String display_name) {
        this.display_name = display_name;
        return this;
    }

    public Audio setYear(String year) {
        this.year = year;
        return this;
    }

    public Audio setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public Audio setSize(long size) {
        this.size = size;
        return this;
    }

    public int getId() {
        return id;
    }

    public String getTilte() {
        return tilte;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getYear() {
        return year;
    }

    public String getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads back.
        dest.writeInt(this.id);
        dest.writeString(this.tilte);
        dest.writeString(this.album);
        dest.writeString(this.artist);
        dest.writeString(this.url);
        dest.writeString(this.display_name);
        dest.writeString(this.year);
        dest.writeString(this.duration);
        dest.writeLong(this.size);
        dest.writeLong(this.durations);
    }
}
