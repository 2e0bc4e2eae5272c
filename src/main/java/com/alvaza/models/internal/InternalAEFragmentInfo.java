package com.alvaza.models.internal;

import com.alvaza.models.AEFragmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 由 AE 模板解析出的片段信息
 */
public class InternalAEFragmentInfo implements AEFragmentInfo {
    private final String path;
    private final float duration;
    private int width;
    private int height;
    private float trimStart;
    private float trimEnd;
    private final List<LayerInfo> layers = new ArrayList<>();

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

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * 画面宽高(像素)
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public float getTrimStart() {
        return trimStart;
    }

    @Override
    public void setTrimStart(float trimStart) {
        this.trimStart = trimStart;
    }

    @Override
    public float getTrimEnd() {
        return trimEnd;
    }

    @Override
    public void setTrimEnd(float trimEnd) {
        this.trimEnd = trimEnd;
    }

    @Override
    public List<LayerInfo> getLayers() {
        return layers;
    }

    @Override
    public AEFragmentInfo copy() {
        InternalAEFragmentInfo info = new InternalAEFragmentInfo(path, duration);
        info.width = width;
        info.height = height;
        info.trimStart = trimStart;
        info.trimEnd = trimEnd;
        info.layers.addAll(layers);
        return info;
    }
}
