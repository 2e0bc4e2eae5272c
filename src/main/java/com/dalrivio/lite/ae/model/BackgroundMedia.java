/*
 * Wraps one background file path from a template and builds a new MediaObject from it on each call
 * to toMediaObject.
 */
package com.dalrivio.lite.ae.model;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;

/**
 * 模板中的背景媒体
 */
public class BackgroundMedia {

    private final String path;

    public BackgroundMedia(String path) {
        this.path = path;
    }

    /**
     * @return 背景媒体，文件无效时为null
     */
    public MediaObject toMediaObject() {
        try {
            return new MediaObject(path);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
