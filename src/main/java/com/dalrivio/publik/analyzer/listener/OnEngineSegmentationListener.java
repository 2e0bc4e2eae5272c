package com.dalrivio.publik.analyzer.listener;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Which onSuccess fires depends on the engine's buffer flag, where 1 selects the buffer form.
 */
public interface OnEngineSegmentationListener {
    /**
     * 分割成功，返回分割后的图像
     * @param bitmap bitmap
     */
    void onSuccess(Bitmap bitmap);
    /**
     * 分割成功，返回分割后的图像
     * @param buffer byteBuffer
     */
    void onSuccess(ByteBuffer buffer, int w, int h);

    /**
     * MLKitSegmentationEngine passes no_init when uncreated, otherwise an empty string.
     */
    void onFail(String err);
}
