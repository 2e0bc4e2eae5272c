package com.alvaza.models;

/**
 * 时间特效类型
 */
public enum EffectType {
    /**
     * 无
     */
    NONE,
    /**
     * 慢放
     */
    SLOW,
    /**
     * 反复
     */
    REPEAT,
    /**
     * 倒放
     */
    REVERSE
}
