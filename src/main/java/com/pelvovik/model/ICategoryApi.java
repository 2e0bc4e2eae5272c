/*
 * Holds one item's fields as strings, filled by setters or the three-argument constructor, and
 * passes them between components as a Parcelable. ufid, cover2 and updatetime have setters only
 * and are read back solely through the Parcel.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分类下的一个素材
 */
public class ICategoryApi implements Parcelable {

    /**
     * Stays null after either public constructor until setId is called.
     */
    private String id;
    private String ufid;
    private String name;
    private String file;
    private String cover;
    private String cover2;
    private String updatetime;
    private String localPath;

    public ICategoryApi() {
    }

    /**
     * Leaves id, ufid, cover2, updatetime and localPath null.
     */
    public ICategoryApi(String file, String cover, String name) {
        this.file = file;
        this.cover = cover;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUfid(String ufid) {
        this.ufid = ufid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCover2(String cover2) {
        this.cover2 = cover2;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * 本地路径
     */
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all eight strings, null ones included, in the order the Parcel constructor reads
        // them.
        dest.writeString(id);
        dest.writeString(ufid);
        dest.writeString(name);
        dest.writeString(file);
        dest.writeString(cover);
        dest.writeString(cover2);
        dest.writeString(updatetime);
        dest.writeString(localPath);
    }

    /**
     * Field order must match writeToParcel exactly. Since every field is a String, a mismatch
     * would not fail; it would just put values in the wrong fields.
     */
    protected ICategoryApi(Parcel in) {
        id = in.readString();
        ufid = in.readString();
        name = in.readString();
        file = in.readString();
        cover = in.readString();
        cover2 = in.readString();
        updatetime = in.readString();
        localPath = in.readString();
    }

    /**
     * Used by Android to rebuild single items and arrays from a Parcel.
     */
    public static final Creator<ICategoryApi> CREATOR = new Creator<ICategoryApi>() {
        @Override
        public ICategoryApi createFromParcel(Parcel in) {
            return new ICategoryApi(in);
        }

        @Override
        public ICategoryApi[] newArray(int size) {
            return new ICategoryApi[size];
        }
    };
}
