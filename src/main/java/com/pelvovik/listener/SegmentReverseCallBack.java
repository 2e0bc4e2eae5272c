/*
 * Delivers the media object produced by reversing a segmentation cutout.
 */
package com.pelvovik.listener;

import com.alvaza.models.MediaObject;

/**
 * 分割反选(抠像反转)完成
 */
public interface SegmentReverseCallBack {

    void onResult(MediaObject value);
}
