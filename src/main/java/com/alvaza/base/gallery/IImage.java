package com.alvaza.base.gallery;

/**
 * 媒体库中的一张图片（或一段视频）
 */
public interface IImage {

    /**
     * 媒体库中的 id
     */
    long getId();

    /**
     * 文件路径
     */
    String getDataPath();

    /**
     * 路径不为空
     */
    boolean isValid();
}
