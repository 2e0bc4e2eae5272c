/*
 * Immutable flag for one template material, set at construction, telling whether it needs portrait
 * segmentation.
 */
package com.dalrivio.lite.ae.model;

/**
 * 模板素材的预处理要求
 */
public class PreProcessInfo {

    /**
     * 是否需要人像分割
     */
    private final boolean segment;

    public PreProcessInfo(boolean segment) {
        this.segment = segment;
    }

    public boolean isSegment() {
        return segment;
    }
}
