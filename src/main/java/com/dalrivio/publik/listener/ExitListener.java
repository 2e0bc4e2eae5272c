package com.dalrivio.publik.listener;

/**
 * 退出
 */
public interface ExitListener {

    /**
     * @param code 退出方式
     */
    void exit(int code);
}
