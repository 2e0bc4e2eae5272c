/*
 * Two public flags with defaults, changed by assigning the fields directly.
 */
package com.dalrivio.api.manager;

/**
 * 轻量版录制配置，录制界面读取
 */
public class CameraConfiguration {

    /**
     * 录制界面是否可进入相册
     */
    public boolean enableAlbum = true;
    /**
     * 录制时是否播放配乐
     */
    public boolean enablePlayMusic = false;

    public CameraConfiguration() {
    }
}
