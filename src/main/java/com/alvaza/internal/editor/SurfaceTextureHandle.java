/*
 * Gives access to a SurfaceTexture created by native code and lets a frame listener be attached.
 */
package com.alvaza.internal.editor;

import android.graphics.SurfaceTexture;

/**
 * 底层创建的外部纹理
 */
interface SurfaceTextureHandle {
    SurfaceTexture getSurfaceTexture();

    void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener);
}
