/*
 * Immutable description of a background image: its file URL plus a cover given either as a path or
 * as a resource id, with a mutable local path that can be recorded later.
 */
package com.pelvovik.model;

/**
 * 背景图片
 */
public class ImageBean {

    private final String fileUrl;
    private final String coverPath;
    private final int coverId;
    private String localPath;

    /**
     * @param fileUrl   图片地址
     * @param coverPath 封面地址
     */
    public ImageBean(String fileUrl, String coverPath) {
        this.fileUrl = fileUrl;
        this.coverPath = coverPath;
        // Path-based covers leave the id at 0, and id-based ones leave the path null, so callers
        // check one or the other.
        this.coverId = 0;
    }

    /**
     * @param fileUrl 图片地址
     * @param coverId 封面图片资源id
     */
    public ImageBean(String fileUrl, int coverId) {
        this.fileUrl = fileUrl;
        this.coverPath = null;
        this.coverId = coverId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getCoverPath() {
        return coverPath;
    }

    /**
     * @return 封面资源id，没有时为0
     */
    public int getCoverId() {
        return coverId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
