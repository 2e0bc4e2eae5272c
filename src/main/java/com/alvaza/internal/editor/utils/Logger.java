/*
 * Wraps android.util.Log. Debug messages print only while EditorUtils.getDebuggable() is true;
 * warnings and errors always print.
 */
package com.alvaza.internal.editor.utils;

import android.util.Log;

/**
 * 编辑器内部日志，调试模式下才输出 debug 日志
 */
public class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        if (EditorUtils.getDebuggable()) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
