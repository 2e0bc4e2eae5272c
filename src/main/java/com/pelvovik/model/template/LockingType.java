package com.pelvovik.model.template;

/**
 * 模板可替换媒体的锁定类型
 */
public enum LockingType {
    /**
     * 不锁定
     */
    LockingNone,
    /**
     * 锁定(不可替换)
     */
    Locking,
    /**
     * 只能替换为图片
     */
    LockingImage,
    /**
     * 只能替换为视频
     */
    LockingVideo
}
