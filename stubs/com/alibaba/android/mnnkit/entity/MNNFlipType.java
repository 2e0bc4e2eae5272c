package com.alibaba.android.mnnkit.entity;

/**
 * Stand-in for MNNFlipType of MNN Kit: how the input is mirrored before detection.
 */
public enum MNNFlipType {
    FLIP_NONE
}
