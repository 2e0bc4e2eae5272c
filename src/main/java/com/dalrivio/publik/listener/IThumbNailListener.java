package com.dalrivio.publik.listener;

/**
 * 缩略图数据准备
 */
public interface IThumbNailListener {

    /**
     * 用于截取缩略图的虚拟视频已准备好
     */
    void prepared();
}
