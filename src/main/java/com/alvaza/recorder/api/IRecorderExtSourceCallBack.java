/*
 * Adds a prepared overload that also hands over the SurfaceTexture the external source should draw
 * into.
 */
package com.alvaza.recorder.api;

import android.graphics.SurfaceTexture;

/**
 * 外部画面源的录制回调：准备完成时给出画面源要绘制到的 SurfaceTexture
 */
public interface IRecorderExtSourceCallBack extends IRecorderCallBack {
    void onPrepared(int result, String msg, SurfaceTexture surfaceTexture);
}
