/*
 * Immutable holder for a custom text's end time in seconds, set at construction.
 */
package com.alvaza.models;

/**
 * AE 片段中替换文字图层的自定义文字
 */
public class AECustomTextInfo {
    private final float endTime;

    /**
     * @param endTime 文字结束时间(秒)
     */
    public AECustomTextInfo(float endTime) {
        this.endTime = endTime;
    }

    /**
     * @return 文字结束时间(秒)
     */
    public float getEndTime() {
        return endTime;
    }
}
