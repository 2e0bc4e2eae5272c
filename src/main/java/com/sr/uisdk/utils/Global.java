/*
 * Supplies window parameters for overlay windows. setDefaultParam fills in the type, pixel format,
 * flags and gravity, and createWindowParams applies it to a new instance. WIN_LAYOUT_PARAMS, by
 * contrast, is one object that every user shares and mutates.
 */
package com.sr.uisdk.utils;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 悬浮窗的窗口参数
 */
public class Global {

    /**
     * 悬浮按钮与主面板共用的窗口参数
     */
    public static final WindowManager.LayoutParams WIN_LAYOUT_PARAMS = new WindowManager.LayoutParams();

    /**
     * 悬浮窗类型（O及以上为TYPE_APPLICATION_OVERLAY），不抢焦点，左上角为坐标原点
     */
    public static void setDefaultParam(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // The flags are assigned, not OR-ed, so any flags already set on params are replaced.
        // NOT_TOUCH_MODAL lets touches outside the window pass through to what lies beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
    }

    public static WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        setDefaultParam(params);
        return params;
    }
}
