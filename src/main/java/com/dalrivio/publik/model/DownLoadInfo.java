/*
 * Tracks one resource download in progress. The category and list position it started from are
 * fixed at construction, while progress starts at 0 and changes through setProgress.
 */
package com.dalrivio.publik.model;

import com.alvaza.base.downfile.utils.DownLoadUtils;

/**
 * 一个下载中的资源: 开始下载时所在的分类、位置及下载进度
 */
public class DownLoadInfo {
    private final int mSortId;
    private final int mPosition;
    private final DownLoadUtils mDownLoadUtils;
    private int mProgress = 0;

    public DownLoadInfo(int sortId, int position, DownLoadUtils downLoadUtils) {
        mSortId = sortId;
        mPosition = position;
        mDownLoadUtils = downLoadUtils;
    }

    public int getSortId() {
        return mSortId;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * @return 0~100
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * Stores the value as given; nothing here clamps it to 0–100.
     */
    public void setProgress(int progress) {
        mProgress = progress;
    }
}
