/*
 * Mutable pair of a relative position within the media, 0 to 1, and the speed there.
 */
package com.alvaza.models;

/**
 * 曲线变速的一个点
 */
public class SpeedCurvePoint {
    /**
     * 在媒体中的位置，相对时长0~1
     */
    public float timeFactor;
    /**
     * 该点的速度
     */
    public float speed;

    public SpeedCurvePoint(float timeFactor, float speed) {
        this.timeFactor = timeFactor;
        this.speed = speed;
    }
}
