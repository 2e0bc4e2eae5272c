/*
 * Calls refresh on each media object returned by the scene's getAllMedia, in that order; an empty
 * list does nothing.
 */
package com.alvaza.utils.internal;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

/**
 * 把场景中各媒体对象的改变应用到已构建的播放数据
 */
public class SceneRefresher {
    private SceneRefresher() {
    }

    public static void refresh(Scene scene) {
        for (MediaObject mediaObject : scene.getAllMedia()) {
            mediaObject.refresh();
        }
    }
}
