/*
 * Immutable record of a downloadable video: its remote URL, cover path, category and resource id,
 * plus a local download path derived from the URL when it is built.
 */
package com.pelvovik.demo.live;

import com.pelvovik.utils.PathUtils;

/**
 * 媒体信息
 */
public class MediaInfo {
    /**
     * 视频 url path
     */
    private final String urlPath;
    /**
     * 视频下载路径
     */
    private final String localPath;
    /**
     * 封面路径
     */
    private final String coverPath;
    /**
     * 分类
     */
    private final String category;
    /**
     * 资源Id
     */
    private final String resourceId;

    public MediaInfo(String urlPath, String coverPath, String category, String resourceId) {
        this.urlPath = urlPath;
        this.coverPath = coverPath;
        this.category = category;
        this.resourceId = resourceId;
        // The file name comes from urlPath.hashCode(), so the same URL always maps to the same
        // local file; different URLs with equal hashes would share one. A null urlPath throws
        // here.
        this.localPath = PathUtils.getDownloadPath(urlPath.hashCode() + ".mp4");
    }

    public String getUrlPath() {
        return urlPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getCategory() {
        return category;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getLocalPath() {
        return localPath;
    }
}
