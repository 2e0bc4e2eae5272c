/*
 * Describes one network music track and its local copy. The downloaded flag is not computed when
 * read but cached by checkExists, so callers must run checkExists after changing localPath or
 * finishing a download before trusting isExists.
 */
package com.pelvovik.model;

import java.io.File;

/**
 * 网络音乐
 */
public class WebMusicInfo {

    private long id;
    private String musicUrl;
    private String musicName;
    /**
     * 时长(单位:毫秒)
     */
    private int duration;
    private String localPath;
    private boolean exists;

    public void setId(long id) {
        this.id = id;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    /**
     * 时长(毫秒)
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * 按本地文件是否存在更新下载状态
     */
    /**
     * 是否已下载到本地
     */
    public boolean isExists() {
        return exists;
    }

    /**
     * A null localPath counts as not downloaded without touching the file system; otherwise the
     * flag follows File.exists at the moment of this call and goes stale if the file changes
     * later.
     */
    public void checkExists() {
        exists = localPath != null && new File(localPath).exists();
    }
}
