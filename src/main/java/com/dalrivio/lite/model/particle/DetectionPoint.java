/*
 * Lists the points a particle emitter can follow; isFace splits them into a face group and a
 * gesture group.
 */
package com.dalrivio.lite.model.particle;

/**
 * 粒子跟随的识别点：人脸(左眼、右眼、嘴)或手势(手、比心、点赞)
 */
public enum DetectionPoint {
    eyeLeft,
    eyeRight,
    mouth,
    handPoint,
    lovePoint,
    handGood;

    /**
     * 人脸识别点
     */
    public boolean isFace() {
        return this == eyeLeft || this == eyeRight || this == mouth;
    }
}
