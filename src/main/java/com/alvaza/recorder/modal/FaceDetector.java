/*
 * Synchronized on/off flag that starts enabled; BeautyFrame turns it on whenever a face adjustment
 * is set.
 */
package com.alvaza.recorder.modal;

/**
 * 人脸检测：美颜中的脸部调整(瘦脸、大眼)需要它；结束录制特效时关闭
 */
public class FaceDetector {
    private boolean enabled = true;

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }
}
