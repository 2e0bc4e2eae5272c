/*
 * Builds time-stamped names for recorded videos and screenshots, and full paths under one working
 * directory set through initilize. Below Android Q, getSavePath and getShotPath return a full file
 * path. From Q on they return null, and callers use the bare names from createDisplayName instead.
 * Before a path is returned, checkPath creates the directory and adds or removes a .nomedia
 * marker, which controls whether the media library shows the files. initilize must run before the
 * path getters, because they all read the same static directory.
 */
package com.sr.uisdk.utils;

import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class PathUtils {

    /**
     * Shared by every path builder and null until initilize runs; initilize stores even an empty
     * value, but only creates a folder for a non-empty one.
     */
    private static String mWorkDir;

    /**
     * 初始化文件路径
     *
     * @param workDir 工作目录
     */
    public static void initilize(String workDir) {
        mWorkDir = workDir;
        if (!TextUtils.isEmpty(workDir)) {
            File dir = new File(workDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    public static String getWorkDir() {
        return mWorkDir;
    }


    public static String getSavePath() {
        // From Android Q on this returns null, so the caller must create a MediaStore entry from a
        // display name instead, as RecordHelper.startRec does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return getTempFileNameForSdcard(mWorkDir, "Video", "mp4", true);
        } else {
            return null;
        }
    }

    public static String getShotPath() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return getTempFileNameForSdcard(mWorkDir, "IMG", "jpg", true);
        } else {
            return null;
        }
    }


    private static String getTempFileNameForSdcard(String path, String prefix, String suffix,
                                                   boolean visible) {
        File dir = new File(path);
        checkPath(dir, visible);
        // The name holds the current time to the second, so two calls within the same second give
        // the same name.
        File tmp = new File(dir, String.format("%s_%s.%s", prefix,
                DateFormat.format("yyyyMMdd_kkmmss", new Date()), suffix));
        return tmp.toString();
    }

    /**
     * Same naming pattern as the full paths, but without a directory; used as MediaStore display
     * names.
     */
    public static String createDisplayName(String prefix, String suffix) {
        return String.format("%s_%s.%s", prefix,
                DateFormat.format("yyyyMMdd_kkmmss", new Date()), suffix);
    }

    public static String createVideoDisplayName() {
        return createDisplayName("Video", "mp4");
    }

    public static String createShotDisplayName() {
        return createDisplayName("IMG", "jpg");
    }


    // 媒体库通过.nomedia来判断是否显示视频
    private static void checkPath(File dir, boolean visible) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, ".nomedia");
        // visible deletes any marker so the folder is indexed; otherwise the marker is created,
        // and a failed creation is silently ignored.
        if (visible) {
            if (file.exists()) {
                file.delete();
            }
        } else {
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }
            }
        }
    }


}
