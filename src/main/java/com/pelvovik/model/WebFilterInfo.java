/*
 * Plain data holder for a filter fetched from the network. The constructors fix id and url, while
 * cover, name, local path and server version can be updated later. Category and server id are set
 * as a pair, and group membership with its first and last flags is filled in only through setters.
 */
package com.pelvovik.model;

/**
 * 网络滤镜
 */
public class WebFilterInfo {

    private int id;
    private String url;
    private String cover;
    private String name;
    private String localPath;
    private long updatetime;
    /**
     * 所属分类、服务端id
     */
    private String category;
    private String networkId;
    /**
     * 所在分组，及是否为分组的首项/末项
     */
    private String groupId;
    private boolean startItem;
    private boolean endItem;

    /**
     * @param updatetime 服务端版本
     */
    public WebFilterInfo(int id, String url, String cover, String name, String localPath, long updatetime) {
        this.id = id;
        this.url = url;
        this.cover = cover;
        this.name = name;
        this.localPath = localPath;
        this.updatetime = updatetime;
    }

    /**
     * Used when there is no local id yet: delegates to the full constructor with id 0.
     */
    public WebFilterInfo(String url, String cover, String name, String localPath, long updatetime) {
        this(0, url, cover, name, localPath, updatetime);
    }

    public int getId() {
        return id;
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

    public String getCategory() {
        return category;
    }

    public String getNetworkId() {
        return networkId;
    }

    /**
     * Category and networkId are always written together, so a caller cannot change one without
     * restating the other.
     */
    public void setNetworkId(String category, String networkId) {
        this.category = category;
        this.networkId = networkId;
    }

    /**
     * Group id and the start and end flags have setters only; nothing in this class reads them
     * back.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStartItem(boolean startItem) {
        this.startItem = startItem;
    }

    public void setEndItem(boolean endItem) {
        this.endItem = endItem;
    }
}
