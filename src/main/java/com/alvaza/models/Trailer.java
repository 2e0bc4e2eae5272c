/*
 * Immutable settings for an image shown at the end of the video: its path, its display time and
 * its fade-in time, both in seconds, stored as given without checks.
 */
package com.alvaza.models;

/**
 * 片尾：一张图片显示在视频结尾
 */
public class Trailer {
    private final String path;
    private final float duration;
    private final float fadeDuration;

    /**
     * @param path         片尾图片
     * @param duration     时长(秒)
     * @param fadeDuration 淡入时长(秒)
     */
    public Trailer(String path, float duration, float fadeDuration) {
        this.path = path;
        this.duration = duration;
        this.fadeDuration = fadeDuration;
    }

    public String getPath() {
        return path;
    }

    public float getDuration() {
        return duration;
    }

    public float getFadeDuration() {
        return fadeDuration;
    }
}
