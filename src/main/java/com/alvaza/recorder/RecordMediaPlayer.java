/*
 * Declares the native setup for background music playback during recording; the native library
 * must be loaded before it is called.
 */
package com.alvaza.recorder;

/**
 * 录制时的背景音乐播放（底层实现）
 */
class RecordMediaPlayer {

    static native void native_init();
}
