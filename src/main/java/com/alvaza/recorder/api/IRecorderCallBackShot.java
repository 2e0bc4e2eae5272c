package com.alvaza.recorder.api;

/**
 * 带截屏结果的录制回调
 */
public interface IRecorderCallBackShot extends IRecorderCallBack {
    /**
     * @param result 结果，0 为成功
     * @param path   截屏文件
     */
    void onScreenShot(int result, String path);
}
