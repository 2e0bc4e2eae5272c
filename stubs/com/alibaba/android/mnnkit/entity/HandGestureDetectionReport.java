package com.alibaba.android.mnnkit.entity;

import android.graphics.RectF;

/**
 * Stand-in for HandGestureDetectionReport of MNN Kit: where a hand was found, in the pixels of
 * the image given to the detector.
 */
public class HandGestureDetectionReport {
    public RectF rect;

    public HandGestureDetectionReport(RectF rect) {
        this.rect = rect;
    }

    public enum HandGestureType {
        HAND_GESTURE_TYPE_FINGER_HEART,
        HAND_GESTURE_TYPE_HAND_OPEN,
        HAND_GESTURE_TYPE_INDEX_FINGER,
        HAND_GESTURE_TYPE_FIST,
        HAND_GESTURE_TYPE_THUMB_UP
    }
}
