/*
 * Sets up and returns the SDK's working directories under an app-specific root named alvaza,
 * optionally followed by a user id segment, and a preferences store for cache markers. initialize
 * must run first, because every getter builds its path from the static rootDir and assetsDir that
 * it sets. Directories are created whenever they are requested, so a deleted folder comes back on
 * the next call.
 */
package com.alvaza.utils.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvaza.internal.editor.utils.EditorUtils;

import java.io.File;

/**
 * SDK 运行目录：临时文件、日志、MV 缓存、资源与录制目录，均在应用私有目录下
 */
public class EnvironmentHelper {
    private static final String PREFS = "alvaza_env";
    private static File rootDir;
    private static File assetsDir;
    private static SharedPreferences prefs;

    private EnvironmentHelper() {
    }

    /**
     * @param context      上下文
     * @param userId       用户Id，各用户的目录互不相同
     * @param pluginKitDir 资源包目录，为 null 时使用默认目录
     */
    public static void initialize(Context context, String userId, File pluginKitDir) {
        // Prefers app-specific external storage and falls back to internal files when external
        // storage is unavailable.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        // A null or empty user id gives the root alvaza; user u1 gives alvaza/u1.
        rootDir = new File(base, "alvaza" + (userId == null || userId.isEmpty() ? "" : "/" + userId));
        // Without a plugin kit directory, assets go in the assets folder under the root, which is
        // created now.
        assetsDir = pluginKitDir != null ? pluginKitDir : dir("assets");
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        dir("temp");
        dir("log");
        dir("mv");
    }

    private static File dir(String name) {
        File file = new File(rootDir, name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getTempDir() {
        return dir("temp");
    }

    public static String getMvCacheDir() {
        return dir("mv").getAbsolutePath();
    }

    /**
     * 录制使用的目录
     */
    public static String getRecorderConfig() {
        return dir("recorder").getAbsolutePath();
    }

    /**
     * 编辑器使用的路径
     */
    public static EditorUtils.PathProvider getEditorConfig() {
        return new EditorUtils.PathProvider() {
            @Override
            public String getAssetsPath() {
                return assetsDir.getAbsolutePath();
            }

            @Override
            public String getFileLogPath() {
                return new File(dir("log"), "editor.log").getAbsolutePath();
            }

            @Override
            public String getTempFileNameForSdcard(String prefix, String surfix) {
                // Names take the form prefix_millis.suffix; for example, prefix clip and suffix
                // mp4 give clip_ followed by the current milliseconds and .mp4.
                return new File(getTempDir(), prefix + "_" + System.currentTimeMillis() + "." + surfix).getAbsolutePath();
            }

            @Override
            public String getTempPath() {
                return getTempDir().getAbsolutePath();
            }
        };
    }

    /**
     * @param key          缓存名
     * @param lastModified 缓存文件的修改时间
     * @return 缓存已标记且之后未被修改
     */
    public static boolean isCacheValid(String key, long lastModified) {
        // The cache is valid only if the key was marked and the file was not modified after the
        // marked time. contains is checked first so that the 0 default is never used in the
        // comparison.
        return prefs != null && prefs.contains(key) && lastModified <= prefs.getLong(key, 0);
    }

    /**
     * 标记缓存已完成
     */
    public static void markCached(String key) {
        if (prefs != null) {
            prefs.edit().putLong(key, System.currentTimeMillis()).apply();
        }
    }

    /**
     * 清理临时文件
     */
    public static void release() {
        // Deletes only the direct children of temp; File.delete does not remove directories that
        // still have content.
        File temp = new File(rootDir, "temp");
        File[] files = temp.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
