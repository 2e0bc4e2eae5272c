/*
 * Static helpers that pass warning messages to Logger; the one-argument form supplies the fixed
 * tag "AlvaZa".
 */
package com.alvaza.internal.editor.utils;

/**
 * 内部日志工具
 */
public class LogUtil {
    private static final String TAG = "AlvaZa";

    private LogUtil() {
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
    }

    public static void w(String msg) {
        Logger.w(TAG, msg);
    }
}
