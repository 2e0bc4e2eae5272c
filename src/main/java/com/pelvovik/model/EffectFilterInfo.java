/*
 * Describes one effect. The values from the server listing are fixed at construction, and state
 * gained later (network ids, local path, engine filter id, color, duration, freeze image) is set
 * afterwards through setters. getUrl and getFile return the same field.
 */
package com.pelvovik.model;

/**
 * 特效(含定格、转场类特效)：网络资源、本地路径及注册到引擎后的id
 */
public class EffectFilterInfo {

    /**
     * Stays 0 until setId is called, and is kept apart from coreFilterId.
     */
    private int id;
    private final String name;
    private final String file;
    private final String cover;
    private final long updatetime;
    /**
     * 所属分类名(如"定格")
     */
    private final String type;
    /**
     * category and resourceId are set only together, through setNetworkId, and are null before
     * that.
     */
    private String category;
    private String resourceId;
    /**
     * Null until setLocalPath is called.
     */
    private String localPath;
    /**
     * coreFilterId and color default to 0 until their setters run.
     */
    private int coreFilterId;
    private int color;
    /**
     * 时长(单位:秒)
     */
    private int duration;
    /**
     * 定格特效截取的画面
     */
    private String freeZePath;

    /**
     * @param updatetime 服务端版本
     * @param type       分类名
     */
    public EffectFilterInfo(String name, String file, String cover, long updatetime, String type) {
        this.name = name;
        this.file = file;
        this.cover = cover;
        this.updatetime = updatetime;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    /**
     * 素材地址(即 file)
     */
    public String getUrl() {
        return file;
    }

    public String getCover() {
        return cover;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * @param category 分类id
     * @param id       资源id
     */
    public void setNetworkId(String category, String id) {
        // The resource id goes into resourceId, not into the int id field.
        this.category = category;
        this.resourceId = id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getCoreFilterId() {
        return coreFilterId;
    }

    public void setCoreFilterId(int coreFilterId) {
        this.coreFilterId = coreFilterId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFreeZePath() {
        return freeZePath;
    }

    public void setFreeZePath(String freeZePath) {
        this.freeZePath = freeZePath;
    }
}
