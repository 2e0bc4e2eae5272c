package com.alvaza.recorder.api;

/**
 * 录制中媒体的控制
 */
public interface RecorderMediaObjectCtrl {
}
