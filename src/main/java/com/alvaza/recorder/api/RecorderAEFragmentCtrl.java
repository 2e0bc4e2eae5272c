package com.alvaza.recorder.api;

/**
 * 录制中AE片段的控制
 */
public interface RecorderAEFragmentCtrl {

    /**
     * 添加AE片段时的参数
     */
    class Parameters {
    }
}
