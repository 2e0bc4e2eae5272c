/*
 * Static entry point: initialize sets up paths and the engine, and isInitialized and
 * checkInitialized report the engine state. getSdkService hands out one shared SdkService, created
 * on first use.
 */
package com.dalrivio.api;

import android.content.Context;
import android.widget.Toast;

import com.alvaza.AlvaZa;
import com.alvaza.exception.InitializeException;
import com.dalrivio.publik.R;
import com.dalrivio.publik.utils.PathUtils;

/**
 * 轻量版SDK入口基类：初始化、配置服务与引擎初始化状态
 */
public class BaseSdkEntry {

    private static SdkService sdkService;

    /**
     * 初始化SDK(目录、引擎授权)
     */
    public static void initialize(Context context, String appKey, String appSecret) {
        // Paths are set before engine initialization, so they are in place even when that step
        // fails.
        PathUtils.initialize(context, context.getExternalFilesDir(null));
        try {
            // An InitializeException is only printed, so a failure shows up later through
            // isInitialized returning false.
            AlvaZa.initialize(context, null, appKey, appSecret, false);
        } catch (InitializeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 引擎是否初始化成功
     */
    public static boolean isInitialized() {
        return AlvaZa.isInitialized();
    }

    /**
     * 引擎未初始化(没有授权)时提示用户并返回false：两个SDK的入口据此不打开界面
     */
    public static boolean checkInitialized(Context context) {
        if (isInitialized()) {
            return true;
        }
        Toast.makeText(context, R.string.sdk_not_initialized, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized SdkService getSdkService() {
        if (sdkService == null) {
            sdkService = new SdkService();
        }
        return sdkService;
    }
}
