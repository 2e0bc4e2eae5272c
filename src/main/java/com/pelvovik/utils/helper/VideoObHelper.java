/*
 * Gets or creates the VideoOb stored as a media object's tag, so repeated calls return the same
 * instance.
 */
package com.pelvovik.utils.helper;

import com.alvaza.models.MediaObject;
import com.pelvovik.model.VideoOb;

/**
 * 媒体的编辑信息(VideoOb，保存在媒体的 tag 中)
 */
public class VideoObHelper {

    /**
     * @return 媒体的 VideoOb；没有时按媒体当前的截取范围新建并设为其 tag
     */
    public static VideoOb initVideoOb(MediaObject mediaObject) {
        Object tag = mediaObject.getTag();
        // A tag of any other type is overwritten.
        if (tag instanceof VideoOb) {
            return (VideoOb) tag;
        }
        VideoOb videoOb = new VideoOb(mediaObject);
        mediaObject.setTag(videoOb);
        return videoOb;
    }
}
