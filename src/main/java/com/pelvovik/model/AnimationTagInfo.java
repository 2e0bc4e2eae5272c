/*
 * Wraps a single float, disf, fixed at construction with no getter.
 */
package com.pelvovik.model;

/**
 * 动画的标记：添加动画时字幕、贴纸的缩放比例
 */
public class AnimationTagInfo {

    private final float disf;

    public AnimationTagInfo(float disf) {
        this.disf = disf;
    }
}
