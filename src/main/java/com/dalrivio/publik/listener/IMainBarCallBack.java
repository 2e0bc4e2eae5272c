package com.dalrivio.publik.listener;

/**
 * 主界面标题栏
 */
public interface IMainBarCallBack {

    /**
     * @param b 是否显示标题栏
     */
    void onTitleBar(boolean b);
}
