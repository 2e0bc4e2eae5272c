/*
 * Extra camera draw callback that also signals when each frame begins and ends, and when the
 * listener is destroyed.
 */
package com.alvaza.recorder.api;

import com.alvaza.listener.ExtraDrawFrameListener;

/**
 * 相机额外绘制回调，另有每帧开始、结束与销毁的通知
 */
public interface RecorderExtraDrawFrameListener extends ExtraDrawFrameListener {
    void onDrawFrameBegin();

    void onDrawFrameEnd();

    void onDestroyed();
}
