package com.pelvovik.handler.analyzer;

import android.graphics.Bitmap;

/**
 * 人像分割结果
 */
public interface SegmentResultListener {

    /**
     * @param mask 人像蒙版，失败时为null
     */
    void onResult(Bitmap mask);
}
