package com.pelvovik.listener;

import com.pelvovik.model.ExportInfo;

/**
 * 导出设置
 */
public interface ExportSettingListener {

    /**
     * 设置改变
     */
    void onChange(ExportInfo info);

    /**
     * 视频时长(单位:毫秒)
     */
    int getDuration();

    /**
     * 隐藏设置
     */
    void onHide();
}
