/*
 * Returns the absolute path of name + "." + ext inside EnvironmentHelper.getTempDir, so "clip" and
 * "mp4" give clip.mp4 there.
 */
package com.alvaza.utils.internal;

import java.io.File;

/**
 * 临时文件路径
 */
public class TempFileUtils {
    private TempFileUtils() {
    }

    /**
     * @param name 文件名(不含扩展名)
     * @param ext  扩展名
     * @return 临时目录下的文件路径
     */
    public static String getTempFilePath(String name, String ext) {
        return new File(EnvironmentHelper.getTempDir(), name + "." + ext).getAbsolutePath();
    }
}
