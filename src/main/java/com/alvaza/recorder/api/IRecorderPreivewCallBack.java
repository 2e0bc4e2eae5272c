/*
 * Receives the raw bytes of each preview frame with the frame's width and height.
 */
package com.alvaza.recorder.api;

/**
 * 预览帧回调(NV21)
 */
public interface IRecorderPreivewCallBack {
    void onPreviewFrame(byte[] data, int width, int height);
}
