/*
 * Gives callers the scene list being edited and the playback position in milliseconds.
 */
package com.dalrivio.publik.listener;

import com.alvaza.models.Scene;

import java.util.List;

/**
 * 编辑中的场景列表
 */
public interface VideoHandleListener {

    List<Scene> getSceneList();

    /**
     * @return 当前位置(毫秒)
     */
    int getCurrentPosition();
}
