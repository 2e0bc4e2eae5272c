/*
 * Wraps android.util.Log. Verbose, debug and info messages are written only when EditorUtils
 * reports the debuggable mode, which is checked on every call; warnings and errors are always
 * written.
 */
package com.alvaza.utils;

import com.alvaza.internal.editor.utils.EditorUtils;

/**
 * SDK 日志：debug、verbose、info 仅在调试模式下输出
 */
public class Log {
    /**
     * Has only static methods and cannot be instantiated.
     */
    private Log() {
    }

    public static void v(String tag, String msg) {
        if (EditorUtils.getDebuggable()) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (EditorUtils.getDebuggable()) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (EditorUtils.getDebuggable()) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
