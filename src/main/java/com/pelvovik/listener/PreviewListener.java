/*
 * Preview player callbacks on top of position updates: scene switch, play or pause, prepared,
 * completion.
 */
package com.pelvovik.listener;

/**
 * 预览播放器状态
 */
public interface PreviewListener extends PreviewPositionListener {

    /**
     * 切换了场景
     */
    void switchScene();

    void onPlayPause(boolean isPlay);

    void onPrepared();

    void onCompletion();
}
