/*
 * Resolves app storage directories as static File fields that are computed once, when the class
 * loads, and hands out files inside them, creating folders on demand. App.getmInstance() must
 * already return a usable instance before this class is first touched. Avatar paths keep earlier
 * files, while photo paths wipe the whole folder on every call.
 */
package com.dordeto.jianyi.util;

import android.os.Environment;

import common.me.zjy.base.app.App;

import java.io.File;

public class FilePathManager {
    public final static File externalStorageDirectory = Environment.getExternalStorageDirectory();
    public final static File externalDownloadFilesDir = App.getmInstance().getExternalFilesDir("download");

    public static File getExternalStorageDirectoryUpgradePath() {
        File download = new File(externalDownloadFilesDir, "upgrade_app");
        checkFile(download);
        return download;
    }

    public final static File externalFilesDir = App.getmInstance().getExternalFilesDir("xlfwry_avatar");

    public final static File externalStoragePublicDirectory = App.getmInstance().getExternalFilesDir("xlfwry_photo");

    public static File getExternalStorageDirectory(String path) {
        File file = new File(externalStorageDirectory, "xlfwry_upgrade");
        checkFile(file);
        // Only the parent folder is created; the returned file itself is not.
        file = new File(file, path);
        return file;
    }

    public static File getExternalFilesDir(String path) {
        checkFile(externalFilesDir);
        File file = new File(externalFilesDir, path);
        return file;
    }

    /**
     * clear data first .
     */
    public static File getExternalStoragePublicDirectory(String path) {
        // Wipes and recreates the folder on every call, so calling with a.jpg and then with b.jpg
        // deletes any a.jpg written in between.
        deletFile(externalStoragePublicDirectory);
        File file = new File(externalStoragePublicDirectory, path);
        return file;
    }

    public static void deletFile(File file) {
        if (file.exists()) {
            FileUtil.deleteDir(file);
        }
        // Runs even when the folder was absent, so afterward the directory exists and is empty.
        file.mkdirs();
    }

    public static void checkFile(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void checkFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
