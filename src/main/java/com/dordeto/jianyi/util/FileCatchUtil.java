/*
 * Empties the app's internal and external cache directories by deleting their contents
 * recursively, while the two directories themselves are kept.
 */
package com.dordeto.jianyi.util;

import android.content.Context;

import java.io.File;

public class FileCatchUtil {

    /**
     * 清空内部和外部的缓存目录
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static void deleteDir(File dir) {
        // getExternalCacheDir can return null when external storage is unavailable, so that case
        // just returns.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                deleteDir(f);
            }
            // Runs after the recursive call so a subdirectory is already empty; a failed delete is
            // ignored.
            f.delete();
        }
    }
}
