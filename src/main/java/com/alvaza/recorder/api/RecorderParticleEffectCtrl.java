/*
 * Controls a particle effect during recording: it exposes the effect and shows, hides or reports
 * its visibility.
 */
package com.alvaza.recorder.api;

import com.alvaza.internal.editor.modal.ParticleEffect;

/**
 * 录制中粒子特效的控制
 */
public interface RecorderParticleEffectCtrl {

    ParticleEffect getParticleEffect();

    /**
     * 显示或隐藏粒子
     */
    void setVisibility(boolean visible);

    boolean isVisibility();
}
