/*
 * Holds the display settings for one category tab, such as the source URLs, the sort object, the
 * selected index and the layout flags. copy() builds a new instance field by field. Parcelable
 * support writes and reads every field in one fixed order, so the object can pass between Android
 * components. Fields are public and set directly.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryConfig implements Parcelable {

    public String typeUrl, dataUrl;
    public String type;

    public ISortApi sortApi;
    public int currentIndex;
    public boolean isHorizontal;//显示方式true水平，false垂直
    public boolean isNone = false;//是否需要显示"none"
    public boolean hideName = false;//是否隐藏Tab名称
    public boolean hideAdjust = false;//是否隐藏调整栏
    public int spanCount = 1;//网格列数

    public CategoryConfig() {
    }

    public CategoryConfig copy(){
        CategoryConfig copy = new CategoryConfig();
        copy.typeUrl = typeUrl;
        copy.dataUrl = dataUrl;
        copy.type = type;
        copy.currentIndex = currentIndex;
        copy.isHorizontal = isHorizontal;
        copy.isNone = isNone;
        copy.hideName = hideName;
        copy.hideAdjust = hideAdjust;
        copy.spanCount = spanCount;
        if (null != sortApi){
            // The sort object is duplicated through its own copy method. It stays null in the copy
            // when the source has none.
            copy.sortApi = sortApi.copy();
        }
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are positional. Every write here must match the order of the reads in
        // readFromParcel, or the fields shift.
        dest.writeString(typeUrl);
        dest.writeString(dataUrl);
        dest.writeString(type);
        dest.writeParcelable(sortApi, flags);
        dest.writeInt(currentIndex);
        // Each boolean takes one byte, 1 for true and 0 for false. On reading, any nonzero byte
        // counts as true.
        dest.writeByte((byte) (isHorizontal ? 1 : 0));
        dest.writeByte((byte) (isNone ? 1 : 0));
        dest.writeByte((byte) (hideName ? 1 : 0));
        dest.writeByte((byte) (hideAdjust ? 1 : 0));
        dest.writeInt(spanCount);
    }

    protected CategoryConfig(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing instance can be refilled from a parcel rather than only built by the
     * constructor.
     */
    public void readFromParcel(Parcel in) {
        typeUrl = in.readString();
        dataUrl = in.readString();
        type = in.readString();
        // The ISortApi class loader is used to rebuild the sort object that writeParcelable
        // recorded.
        sortApi = in.readParcelable(ISortApi.class.getClassLoader());
        currentIndex = in.readInt();
        isHorizontal = in.readByte() != 0;
        isNone = in.readByte() != 0;
        hideName = in.readByte() != 0;
        hideAdjust = in.readByte() != 0;
        spanCount = in.readInt();
    }

    public static final Creator<CategoryConfig> CREATOR = new Creator<CategoryConfig>() {
        @Override
        public CategoryConfig createFromParcel(Parcel in) {
            return new CategoryConfig(in);
        }

        @Override
        public CategoryConfig[] newArray(int size) {
            return new CategoryConfig[size];
        }
    };
}
