package com.dalrivio.publik.listener;

/**
 * 播放器进度
 */
public interface IPlayerCallBack {

    /**
     * @return 播放器当前进度(毫秒)
     */
    int getPlayerProgress();
}
