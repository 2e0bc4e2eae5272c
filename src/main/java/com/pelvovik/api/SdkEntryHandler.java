/*
 * A stateless singleton that announces the end of an export guide or template-save guide as a
 * local broadcast. Only receivers registered in this app for the matching action hear it; if none
 * is registered, nothing happens.
 */
package com.pelvovik.api;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 自定义导出引导：导出(或保存模板)前的引导结束后，以本地广播通知等待中的界面继续
 */
public class SdkEntryHandler {

    /**
     * Receivers must register for these exact action strings to be notified.
     */
    private static final String ACTION_EXPORT = "msg_export";
    private static final String ACTION_EXPORT_TEMPLATE = "msg_export_template";

    private static SdkEntryHandler instance;

    public static synchronized SdkEntryHandler getInstance() {
        if (instance == null) {
            instance = new SdkEntryHandler();
        }
        return instance;
    }

    private SdkEntryHandler() {
    }

    /**
     * 导出视频前的引导
     */
    public void onExportClick(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_EXPORT));
    }

    /**
     * 保存模板前的引导
     */
    public void onExportTemplateClick(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_EXPORT_TEMPLATE));
    }
}
