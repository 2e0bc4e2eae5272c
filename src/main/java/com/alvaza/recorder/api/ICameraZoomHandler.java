/*
 * Receives the opened camera, then initializes zoom and reports its zoom value.
 */
package com.alvaza.recorder.api;

import android.hardware.Camera;

/**
 * 相机变焦：打开相机后设置给处理者，由其给出变焦值
 */
public interface ICameraZoomHandler {
    void setMainCamera(Camera camera);

    void initializeZoom();

    int getZoomValue();
}
