package com.pelvovik.listener;

/**
 * 播放进度
 */
public interface PreviewPositionListener {

    /**
     * @param position 当前进度(单位:毫秒)
     */
    void onGetPosition(int position);
}
