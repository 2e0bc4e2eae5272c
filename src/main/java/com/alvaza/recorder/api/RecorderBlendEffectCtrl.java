package com.alvaza.recorder.api;

/**
 * 录制中混合特效的控制
 */
public interface RecorderBlendEffectCtrl {
}
