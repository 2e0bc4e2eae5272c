/*
 * Immutable description of a flower-text package: all fields are final, and copy simply builds a
 * new instance from them. The int constructor makes the "none" entry, storing the cover resource
 * id as a string and leaving url, category and id null.
 */
package com.pelvovik.model.flower;

import com.pelvovik.utils.PathUtils;

/**
 * 花字素材：压缩包地址、封面、分类与资源id，解压到按地址命名的下载目录
 */
public class Flower {

    private final String url;
    private final String cover;
    private final String category;
    private final String id;

    /**
     * @param url      压缩包地址(asset:// 或网络地址)
     * @param cover    封面
     * @param category 分类id
     * @param id       资源id
     */
    public Flower(String url, String cover, String category, String id) {
        this.url = url;
        this.cover = cover;
        this.category = category;
        this.id = id;
    }

    /**
     * "无"：只有封面 (资源id)
     */
    public Flower(int coverId) {
        this(null, String.valueOf(coverId), null, null);
    }

    public String getUrl() {
        return url;
    }

    /**
     * 封面：地址，"无" 为资源id
     */
    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    /**
     * 解压目录
     */
    public String getLocalPath() {
        // The directory name comes from the url's hashCode, so the same url always maps to the
        // same directory; this requires a non-null url.
        return PathUtils.getDownloadPath("flower_" + url.hashCode());
    }

    public Flower copy() {
        return new Flower(url, cover, category, id);
    }
}
