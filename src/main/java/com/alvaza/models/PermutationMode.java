package com.alvaza.models;

/**
 * 场景内媒体的排列方式
 */
public enum PermutationMode {
    /**
     * 依次播放
     */
    LINEAR_MODE,
    /**
     * 组合（同时显示）
     */
    COMBINATION_MODE
}
