package com.pelvovik.listener;

import android.widget.FrameLayout;

/**
 * 编辑界面提供给各功能Fragment的接口
 */
public interface VideoHandlerListener {

    /**
     * 编辑框(字幕、贴纸等)所在的容器，没有时为null
     */
    FrameLayout getContainer();
}
