/*
 * Keeps the preview size in static fields set by init, and checks whether sticker or subtitle
 * style folders have been downloaded by looking for config.json. getConfig also records the folder
 * path and takes the material's original size from the first image file, in name order, that
 * decodes. isEqualsSource compares two lists item by item.
 */
package com.pelvovik.utils;

import android.graphics.BitmapFactory;

import com.pelvovik.model.MOInfo;
import com.pelvovik.model.StyleInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 贴纸/字幕样式的公共参数
 */
public class CommonStyleUtils {

    /**
     * 样式类型
     */
    public enum STYPE {
        special
    }

    /**
     * 预览区域的宽高(px)
     */
    public static int previewWidth;
    public static int previewHeight;

    /**
     * 记录预览区域大小
     */
    public static void init(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * 按本地目录核对样式：目录中没有样式配置(config.json)时视为未下载
     */
    public static void checkStyle(File dir, StyleInfo info) {
        // Sets only isdownloaded; the other fields of info are left unchanged.
        info.isdownloaded = dir != null && new File(dir, "config.json").exists();
    }

    /**
     * 读取样式目录：有样式配置(config.json)时视为已下载，素材原始宽高取目录中第一张图片的大小
     */
    public static void getConfig(File config, StyleInfo info) {
        // config is the config.json file itself, and its parent directory is the style folder.
        info.isdownloaded = config != null && config.exists();
        if (!info.isdownloaded) {
            return;
        }
        info.mlocalpath = config.getParent();
        File[] files = config.getParentFile().listFiles();
        // listFiles returns null for an I/O error or a non-directory; srcWidth and srcHeight then
        // keep their previous values.
        if (files == null) {
            return;
        }
        // Sorting by path makes the choice of first image the same on every run.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            // Names are lower-cased so that .PNG and similar also match; a file that fails to
            // decode is skipped and the search continues.
            if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".webp")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    info.srcWidth = options.outWidth;
                    info.srcHeight = options.outHeight;
                    return;
                }
            }
        }
    }

    /**
     * 编辑中的列表与来源相同：项数、顺序(按id)一致且载入后都没有改过
     */
    public static boolean isEqualsSource(List<MOInfo> list, List<MOInfo> source) {
        // Lists of different lengths are unequal at once. Otherwise, any id mismatch at the same
        // index or a changed flag on either side returns false, so two empty lists are equal.
        if (list.size() != source.size()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            MOInfo info = list.get(i);
            if (info.getId() != source.get(i).getId() || info.isChanged() || source.get(i).isChanged()) {
                return false;
            }
        }
        return true;
    }
}
