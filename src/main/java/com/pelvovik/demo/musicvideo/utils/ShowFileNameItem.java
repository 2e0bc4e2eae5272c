/*
 * Holds one file name for a name-sorted listing, set once at construction and read-only
 * afterwards.
 */
package com.pelvovik.demo.musicvideo.utils;

/**
 * 按文件名显示(排序)的一项
 */
public class ShowFileNameItem {

    private String mfileName;

    public ShowFileNameItem(String fileName) {
        mfileName = fileName;
    }

    public String getMfileName() {
        return mfileName;
    }
}
