/*
 * Copies each entry of an assets folder into a folder of the given name under external storage,
 * leaving existing files untouched so repeated calls only fill in what is missing.
 */
package com.pelvovik.demo.musicvideo.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 音乐视频素材文件
 */
public class FileUtils {

    /**
     * 把 assets 下的目录复制到外部存储根目录下的同名(dirName)目录，已存在的文件不再复制
     *
     * @param assetDir assets 下的目录
     * @param dirName  外部存储下的目录名
     */
    public static void copy(Context context, String assetDir, String dirName) {
        AssetManager assets = context.getAssets();
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        try {
            String[] names = assets.list(assetDir);
            // An empty or unlisted asset folder returns early, so no target folder is created.
            if (names == null || names.length == 0) {
                return;
            }
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            byte[] buffer = new byte[8192];
            for (String name : names) {
                File out = new File(dir, name);
                // Existing files are skipped without checking their size or content.
                if (out.exists()) {
                    continue;
                }
                try (InputStream in = assets.open(assetDir + "/" + name);
                     OutputStream os = new FileOutputStream(out)) {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        } catch (IOException e) {
            // The first I/O error ends the loop; files copied before it stay in place.
            e.printStackTrace();
        }
    }
}
