/*
 * Extends the texture callback with a per-frame end notice and the camera preview size with its
 * rotation.
 */
package com.alvaza.recorder.api;

/**
 * 预览纹理回调，另有每帧结束与预览尺寸的通知
 */
public interface IRecorderTextureCallBackEx extends IRecorderTextureCallBack {
    void onDrawFrameEnd();

    /**
     * @param rotation 相机角度
     */
    void onGetCameraPreviewSize(int width, int height, int rotation);
}
