/*
 * Holds one media clip for reversed playback together with its timeline start and end, all set in
 * the constructor. The reversal mode in type starts at 0 until setType is called.
 */
package com.pelvovik.model;

import com.alvaza.models.MediaObject;

/**
 * 倒放：保存原始媒体及其在时间线上的范围(单位:秒)
 */
public class VideoObjectPack {

    public MediaObject mediaObject;
    public boolean isReverse;
    public float start;
    public float end;
    /**
     * 倒放方式
     */
    public int type;

    public VideoObjectPack(MediaObject mediaObject, boolean isReverse, float start, float end) {
        this.mediaObject = mediaObject;
        this.isReverse = isReverse;
        this.start = start;
        this.end = end;
    }

    public void setType(int type) {
        this.type = type;
    }
}
