/*
 * Level-named wrappers over Logger. info goes to Logger.d, so it prints only when Logger's debug
 * check passes.
 */
package com.alvaza.internal.editor.utils;

/**
 * 按级别输出的日志工具
 */
public class LogHelper {
    private LogHelper() {
    }

    public static void info(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
