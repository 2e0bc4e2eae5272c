/*
 * Deletes a file or a whole directory tree, children first, because a directory can only be
 * removed once it is empty; a plain file has no children and is deleted directly.
 */
package com.dordeto.jianyi.util;

import java.io.File;

public class FileUtil {

    /**
     * 删除目录及其中的全部文件（也可以是单个文件）
     */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                deleteDir(f);
            }
        }
        dir.delete();
    }
}
