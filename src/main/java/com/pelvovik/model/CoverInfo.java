/*
 * Holds one cover entry: an image path and a name fixed at construction, plus an id that stays 0
 * until setId assigns it.
 */
package com.pelvovik.model;

/**
 * 角色/封面项：封面图片路径与名称
 */
public class CoverInfo {

    private int mId;
    private final String mPath;
    private final String mName;

    public CoverInfo(String path, String name) {
        mPath = path;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getPath() {
        return mPath;
    }

    public String getName() {
        return mName;
    }
}
