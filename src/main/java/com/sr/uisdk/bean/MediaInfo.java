/*
 * Immutable holder for a media file's duration in milliseconds and its width and height, set once
 * in the constructor.
 */
package com.sr.uisdk.bean;

/**
 * 媒体文件的时长(毫秒)与宽高
 */
public class MediaInfo {
    private int duration;
    private int width;
    private int height;

    public MediaInfo(int duration, int width, int height) {
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
