/*
 * Plain holder for one subtitle animation entry. Name and local directory identify the resource.
 * The icon is either a URL string or a drawable resource id. An empty url marks the "none" entry.
 */
package com.dalrivio.lite.demo.zishuo.bean;

/**
 * 字幕动画资源：名称、图标(网络地址，或本地图片资源)、资源地址与本地目录；资源地址为空的是"无"
 */
public class SubtitleAnim {

    private String mName;
    private String mIcon;
    /**
     * Stays 0 unless setIconDrawable is called; neither constructor sets it.
     */
    private int mIconDrawable;
    private String mUrl;
    private String mLocalPath;

    /**
     * Leaves every field null or 0. Only name and icon drawable can be set afterwards.
     */
    public SubtitleAnim() {
    }

    public SubtitleAnim(String name, String icon, String url, String localPath) {
        mName = name;
        mIcon = icon;
        mUrl = url;
        mLocalPath = localPath;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIcon() {
        return mIcon;
    }

    public int getIconDrawable() {
        return mIconDrawable;
    }

    public void setIconDrawable(int iconDrawable) {
        mIconDrawable = iconDrawable;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getLocalPath() {
        return mLocalPath;
    }
}
