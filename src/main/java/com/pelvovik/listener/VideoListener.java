/*
 * Playback control from VideoHandlerListener, with the same signatures, plus the edit data holder,
 * for handlers that need only these.
 */
package com.pelvovik.listener;

import com.pelvovik.handler.edit.EditDataHandler;

/**
 * 播放器与编辑数据
 */
public interface VideoListener {

    /**
     * @param time 毫秒
     */
    void onSeekTo(int time, boolean sort);

    int getCurrentPosition();

    boolean isPlaying();

    void onVideoPause();

    EditDataHandler getParamHandler();

    int getDuration();
}
