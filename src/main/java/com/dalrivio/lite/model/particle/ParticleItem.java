/*
 * Pairs a particle emitter with the optional detection point it follows; both are fixed at
 * construction.
 */
package com.dalrivio.lite.model.particle;

import com.alvaza.models.Particle;

/**
 * 粒子特效中的一个粒子发射器，可跟随一个识别点
 */
public class ParticleItem {
    private final Particle mParticle;
    private final DetectionPoint mDetectionPoint;

    /**
     * @param detectionPoint 跟随的识别点，null 为不跟随(由触摸定位)
     */
    public ParticleItem(Particle particle, DetectionPoint detectionPoint) {
        mParticle = particle;
        mDetectionPoint = detectionPoint;
    }

    public Particle getParticle() {
        return mParticle;
    }

    /**
     * Null marks an emitter positioned by touch, and ParticleInfo.getDetector skips such items.
     */
    public DetectionPoint getDetectionPoint() {
        return mDetectionPoint;
    }
}
