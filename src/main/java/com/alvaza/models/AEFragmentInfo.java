package com.alvaza.models;

/**
 * AE 片段信息
 */
public interface AEFragmentInfo {
    /**
     * @return 时长(秒)
     */
    float getDuration();
}
