package com.alvaza.recorder.api;

/**
 * 录制中滤镜特效的控制
 */
public interface RecorderFilterEffectCtrl {
}
