package com.alvaza.models.internal;

import com.alvaza.models.AEFragmentInfo;

/**
 * 由 AE 模板解析出的片段信息
 */
public class InternalAEFragmentInfo implements AEFragmentInfo {
    private final String path;
    private final float duration;

    /**
     * @param path     模板目录
     * @param duration 时长(秒)
     */
    public InternalAEFragmentInfo(String path, float duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    @Override
    public float getDuration() {
        return duration;
    }
}
