/*
 * Host contract for timeline items of type T. It exposes the play position, video and view, and
 * receives the add or delete of one item.
 */
package com.pelvovik.listener;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

/**
 * 时间线数据(字幕、贴纸、画中画...)的增删
 */
public interface TimeDataListener<T> {

    /**
     * 当前播放进度(单位:毫秒)
     */
    int getCurrentPosition();

    VirtualVideo getVideo();

    VirtualVideoView getVideoView();

    /**
     * 新增数据
     *
     * @param select 是否选中
     */
    void onAdd(T data, boolean select);

    /**
     * 删除数据
     */
    void onDelete(int index);
}
