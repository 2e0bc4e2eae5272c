/*
 * Immutable value holder for one sorted-list item's place on the timeline. All three values are in
 * seconds, are fixed at construction and are read only through the getters.
 */
package com.dalrivio.lite.model;

/**
 * 排序列表中一个媒体在时间线上的位置：可编辑时长、点击时跳转的时间、判断当前项的时间(秒)
 */
public class LayerInfo {

    private final float duration;
    private final float seekTo;
    private final float preTime;

    public LayerInfo(float duration, float seekTo, float preTime) {
        this.duration = duration;
        this.seekTo = seekTo;
        this.preTime = preTime;
    }

    public float getDuration() {
        return duration;
    }

    public float getSeekTo() {
        return seekTo;
    }

    public float getPreTime() {
        return preTime;
    }
}
