/*
 * Wraps one thumbnail bitmap with a mutable loading flag; the flag is public, so it can be set
 * directly or through the setter.
 */
package com.dalrivio.publik.model;

import android.graphics.Bitmap;

/**
 * 一张缩略图及其加载状态
 */
public class ThumbInfo {
    private final Bitmap bmp;
    /**
     * 正在加载
     */
    public boolean isloading = false;

    public ThumbInfo(Bitmap bmp) {
        this.bmp = bmp;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public boolean isIsloading() {
        return isloading;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }
}
