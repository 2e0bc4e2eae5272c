package com.dalrivio.api;

import com.alvaza.AlvaZa;

/**
 * 轻量版SDK入口基类：配置服务与引擎初始化状态
 */
public class BaseSdkEntry {

    private static SdkService sdkService;

    /**
     * 引擎是否初始化成功
     */
    public static boolean isInitialized() {
        return AlvaZa.isInitialized();
    }

    public static synchronized SdkService getSdkService() {
        if (sdkService == null) {
            sdkService = new SdkService();
        }
        return sdkService;
    }
}
