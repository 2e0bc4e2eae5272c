/*
 * Receives general recorder info as a code, an extra value and an optional object.
 */
package com.alvaza.recorder.api;

/**
 * 录制信息回调
 */
public interface IRecorderInfoCallBack {
    void onInfo(int what, int extra, Object obj);
}
