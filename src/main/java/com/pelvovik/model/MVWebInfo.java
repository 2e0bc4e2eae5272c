/*
 * Mutable record of one online MV: its server id, URL, cover, name, local file path and server
 * version, plus head and tail durations that stay 0 until set.
 */
package com.pelvovik.model;

/**
 * 网络MV
 */
public class MVWebInfo {

    /**
     * url has no setter here; every other field, including id, can be replaced after construction.
     */
    private int id;
    private String url;
    private String cover;
    private String name;
    /**
     * Holds whatever the constructor received until setLocalPath replaces it; nothing here checks
     * the file.
     */
    private String localPath;
    private long updatetime;
    /**
     * 片头、片尾时长(单位:毫秒)
     */
    private int headDuration;
    /**
     * Uses the same millisecond unit as headDuration.
     */
    private int lastDuration;

    /**
     * @param id         已注册的MV id，未注册为-1
     * @param updatetime 服务端版本
     */
    public MVWebInfo(int id, String url, String cover, String name, String localPath, long updatetime) {
        this.id = id;
        this.url = url;
        this.cover = cover;
        this.name = name;
        this.localPath = localPath;
        this.updatetime = updatetime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public int getHeadDuration() {
        return headDuration;
    }

    public void setHeadDuration(int headDuration) {
        this.headDuration = headDuration;
    }

    public int getLastDuration() {
        return lastDuration;
    }

    public void setLastDuration(int lastDuration) {
        this.lastDuration = lastDuration;
    }
}
