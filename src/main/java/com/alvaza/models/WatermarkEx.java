/*
 * Wraps a media object as a watermark, using its media path as the image and, when it has a
 * display rectangle, switching to rectangle mode through setShowRect.
 */
package com.alvaza.models;

/**
 * 媒体水印：以一个媒体对象(图片或视频)作水印，按其显示区域叠加在整个视频上
 */
public class WatermarkEx extends Watermark {
    private final MediaObject mediaObject;

    public WatermarkEx(MediaObject mediaObject) {
        super(mediaObject == null ? null : mediaObject.getMediaPath());
        this.mediaObject = mediaObject;
        if (mediaObject != null && mediaObject.getShowRectF() != null) {
            setShowRect(mediaObject.getShowRectF());
        }
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }
}
