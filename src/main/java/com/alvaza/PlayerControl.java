/*
 * Declares the playback operations a player offers: rebuilding from the current virtual video,
 * start, pause, stop and reset, position and duration queries in seconds, seeking, and listener
 * registration.
 */
package com.alvaza;

/**
 * 播放控制
 */
public interface PlayerControl {

    /**
     * 播放回调
     */
    abstract class PlayerListener extends VirtualVideoView.VideoViewListener {
    }

    /**
     * 按当前的虚拟视频重新构建播放数据
     */
    void build();

    void setOnPlaybackListener(VirtualVideoView.VideoViewListener listener);

    void setOnInfoListener(VirtualVideo.OnInfoListener listener);

    void start();

    void pause();

    void stop();

    /**
     * @return 时长(秒)
     */
    float getDuration();

    /**
     * @return 当前位置(秒)
     */
    float getCurrentPosition();

    /**
     * @param second 位置(秒)
     */
    void seekTo(float second);

    boolean isPlaying();

    void reset();
}
