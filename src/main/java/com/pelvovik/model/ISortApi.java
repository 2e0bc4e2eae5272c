/*
 * Describes one category with name, type, icon and color strings plus a list of loaded items, and
 * can be copied and parceled. The raw data list is neither copied nor parceled, so both a copy and
 * a Parcel transfer give an object with a null list.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 素材分类
 */
public class ISortApi implements Parcelable {

    private String id;
    private String name;
    /**
     * nameEn, appkey, icon and updatetime have setters only. They are kept for copy and parceling
     * but not read elsewhere in this class.
     */
    private String nameEn;
    private String appkey;
    private String type;
    private String icon;
    private String iconChecked;
    private String iconUnchecked;
    private String updatetime;
    private String bgColor;
    /**
     * 已加载的该分类数据(不随 Parcel 传递)
     */
    private List dataList;

    public ISortApi() {
    }

    /**
     * Leaves every other string and the data list null.
     */
    public ISortApi(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * 只有图标的分类
     */
    public ISortApi(String id, String iconChecked, String iconUnchecked) {
        // name stays null here, so getName returns null for an icon-only category.
        this.id = id;
        this.iconChecked = iconChecked;
        this.iconUnchecked = iconUnchecked;
    }

    public ISortApi copy() {
        // Strings are immutable, so copying the references yields an independent copy of every
        // field except dataList, which the copy leaves null.
        ISortApi copy = new ISortApi(id, name);
        copy.nameEn = nameEn;
        copy.appkey = appkey;
        copy.type = type;
        copy.icon = icon;
        copy.iconChecked = iconChecked;
        copy.iconUnchecked = iconUnchecked;
        copy.updatetime = updatetime;
        copy.bgColor = bgColor;
        return copy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconChecked() {
        return iconChecked;
    }

    public void setIconChecked(String iconChecked) {
        this.iconChecked = iconChecked;
    }

    public String getIconUnchecked() {
        return iconUnchecked;
    }

    public void setIconUnchecked(String iconUnchecked) {
        this.iconUnchecked = iconUnchecked;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * A raw List with no element type; callers must know what was stored and cast it.
     */
    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ten strings in a fixed order and skips dataList.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(nameEn);
        dest.writeString(appkey);
        dest.writeString(type);
        dest.writeString(icon);
        dest.writeString(iconChecked);
        dest.writeString(iconUnchecked);
        dest.writeString(updatetime);
        dest.writeString(bgColor);
    }

    /**
     * Reads the ten strings in the order writeToParcel writes them, so dataList is null on the
     * rebuilt object.
     */
    protected ISortApi(Parcel in) {
        id = in.readString();
        name = in.readString();
        nameEn = in.readString();
        appkey = in.readString();
        type = in.readString();
        icon = in.readString();
        iconChecked = in.readString();
        iconUnchecked = in.readString();
        updatetime = in.readString();
        bgColor = in.readString();
    }

    /**
     * Used by Android to rebuild categories and arrays of them from a Parcel.
     */
    public static final Creator<ISortApi> CREATOR = new Creator<ISortApi>() {
        @Override
        public ISortApi createFromParcel(Parcel in) {
            return new ISortApi(in);
        }

        @Override
        public ISortApi[] newArray(int size) {
            return new ISortApi[size];
        }
    };
}
