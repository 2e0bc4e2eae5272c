package com.pelvovik.model;

/**
 * 转场的标记：所属分类、资源id及路径
 */
public class TransitionTagInfo {

    private String sortId;
    private String resourceId;
    private String path;

    public String getSortId() {
        return sortId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
