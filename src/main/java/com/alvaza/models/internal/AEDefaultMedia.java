/*
 * Carries a named media path plus an index and a layer that are set after construction, and moves
 * all four through Android parcels. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.alvaza.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class AEDefaultMedia implements Parcelable {

    /**
     * Index and layer stay at 0 until their setters are called.
     */
    public AEDefaultMedia(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * Field order must match writeToParcel exactly, or a restored object gets mismatched values.
     */
    protected AEDefaultMedia(Parcel in) {
        name = in.readString();
        path = in.readString();
        index = in.readInt();
        layer = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(index);
        dest.writeInt(layer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract, which uses it to rebuild instances and arrays.
     */
    public static final Creator<AEDefaultMedia> CREATOR = new Creator<AEDefaultMedia>() {
        @Override
        public AEDefaultMedia createFromParcel(Parcel in) {
            return new AEDefaultMedia(in);
        }

        @Override
        public AEDefaultMedia[] newArray(int size) {
            return new AEDefaultMedia[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    /**
     * 名称
     */
    private String name;
    /**
     * 路径
     */
    private String path;
    /**
     * 索引
     */
    private int index;
    /**
     * 图层
     */
    private int layer;

}
