/*
 * Routes messages to android.util.Log through static methods that share one debug flag and one
 * default tag across all callers in the process. Each level has a form that takes its own tag and
 * a form that uses the stored tag, so setTag should run before the one-argument forms are relied
 * on.
 */
package com.alvaza.base.lib.utils;

import android.util.Log;

/**
 * Verbose, info and warning output is suppressed until enableDebug(true). Errors are always
 * logged.
 */
public final class LogUtil {
    private static boolean debug = false;
    /**
     * Stays null until setTag is called. The single-argument methods log with this tag.
     */
    private static String tag;

    /**
     * A private constructor means the class is used only through its static methods.
     */
    private LogUtil() {
    }

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static void setTag(String s) {
        tag = s;
    }

    public static void v(String tag, String message) {
        if (debug) {
            Log.v(tag, message);
        }
    }

    public static void v(String message) {
        if (debug) {
            Log.v(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (debug) {
            Log.i(tag, message);
        }
    }

    public static void i(String message) {
        if (debug) {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (debug) {
            Log.w(tag, message);
        }
    }

    public static void w(String message) {
        if (debug) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String message) {
        Log.e(tag, message);
    }

}
