package com.alvaza.base.gallery;

/**
 * 媒体库中的一段视频
 */
public interface IVideo extends IImage {

    /**
     * 时长（毫秒）
     */
    long getDuration();
}
