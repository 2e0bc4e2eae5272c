/*
 * Records which transition is chosen: its category id and its position in the category bar, its
 * resource id and file path, its engine filter id, its built-in name and whether it was picked at
 * random. sortId and resourceId have no setters in this class.
 */
package com.pelvovik.model;

/**
 * 转场的标记：所属分类、资源id及路径
 */
public class TransitionTagInfo {

    private String sortId;
    private String resourceId;
    private String path;
    /**
     * 所在分类在分类栏中的位置(0为"无")
     */
    private int sortIndex;
    /**
     * Stays -1 until an engine filter id is stored.
     */
    private int coreFilterId = -1;
    /**
     * 内置转场的名称
     */
    private String builtin;
    /**
     * 是否随机选中
     */
    private boolean random;

    public String getSortId() {
        return sortId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getCoreFilterId() {
        return coreFilterId;
    }

    public void setCoreFilterId(int coreFilterId) {
        this.coreFilterId = coreFilterId;
    }

    public String getBuiltin() {
        return builtin;
    }

    public void setBuiltin(String builtin) {
        this.builtin = builtin;
    }

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }
}
