/*
 * Contract between the colour adjustment screen and its host: the screen edits the object from
 * getFilterConfig directly and reports each adjustment's start, progress and stop, in that order.
 */
package com.dalrivio.publik.utils;

import com.pelvovik.utils.IMediaParamImp;

/**
 * 调色界面与宿主之间的交互：当前媒体的调色参数，调节过程
 */
public interface IMediaFilter {

    /**
     * @return 当前媒体的调色参数(界面直接修改它)
     */
    IMediaParamImp getFilterConfig();

    /**
     * 开始调节
     *
     * @param textId 调节项名称
     * @param value  当前值
     */
    void onStartTrackingTouch(int textId, float value);

    /**
     * 调节中，参数已写入 getFilterConfig()
     */
    void onProgressChanged(float progress);

    void onStopTrackingTouch();
}
