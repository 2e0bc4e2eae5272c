package com.pelvovik.fragment.recorder;

/**
 * 录制界面各功能Fragment交给宿主的操作
 */
public interface OnRecorderFragmentListener {

    /**
     * 确定(关闭当前功能面板)
     */
    void onSure();
}
