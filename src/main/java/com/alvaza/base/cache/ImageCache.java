/*
 * Each bitmap goes both into a kilobyte-budgeted LruCache and, once, into a file under the params'
 * folder. add fills both layers, getFromMemory and getFromDisk read them separately, and clear
 * empties both and recreates the folder. Disk writes go to a temporary file that is renamed into
 * place, so a half-written file is never found under the final name.
 */
package com.alvaza.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存：内存（LruCache）+ 磁盘（应用缓存目录下的一个文件夹，文件名为 key 的 MD5）
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDiskCacheDir;
    private final Bitmap.CompressFormat mFormat;

    ImageCache(ImageCacheParams params) {
        // The budget in KB is the chosen share of max heap, at least 1024: a 256 MB heap at 0.1
        // gives 262144 * 0.1 = 26214 KB.
        int maxKb = Math.max(1024, (int) (Runtime.getRuntime().maxMemory() / 1024 * params.mMemCacheSizePercent));
        mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sized in KB to match the budget's unit, with a minimum of 1 so tiny bitmaps
                // still count toward eviction.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
        mDiskCacheDir = params.mDiskCacheDir;
        // The mkdirs result is ignored; if the folder can't be made, writes in add fail and are
        // only logged.
        mDiskCacheDir.mkdirs();
        mFormat = params.mFormat;
    }

    Bitmap getFromMemory(String key) {
        return mMemoryCache.get(key);
    }

    File getDiskFile(String key) {
        return new File(mDiskCacheDir, MD5.getMD5(key));
    }

    /**
     * 磁盘中的图片，没有时为 null
     */
    Bitmap getFromDisk(String key) {
        File file = getDiskFile(key);
        if (file.exists() && file.length() > 0) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    void add(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        mMemoryCache.put(key, bitmap);
        File file = getDiskFile(key);
        // An existing disk file is kept, so adding the same key again never rewrites it.
        if (file.exists()) {
            return;
        }
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            // Quality 90 applies to lossy formats such as the default JPEG.
            bitmap.compress(mFormat, 90, out);
            out.close();
            out = null;
            // getFromDisk needs a non-empty final file, and renaming only after a full write means
            // it never decodes a partial one.
            tmp.renameTo(file);
        } catch (IOException e) {
            LogUtil.e(TAG, "add: " + key + " " + e);
            // The partial temp file is removed; the memory entry added above stays.
            tmp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    void clearMemory() {
        mMemoryCache.evictAll();
    }

    /**
     * 清空内存与磁盘缓存
     */
    void clear() {
        clearMemory();
        FileUtils.deleteAll(mDiskCacheDir);
        // Recreated so later add calls have a folder to write into.
        mDiskCacheDir.mkdirs();
    }

    /**
     * 缓存参数
     */
    public static class ImageCacheParams {
        File mDiskCacheDir;
        /**
         * Default share of max heap; the constructor applies a 1024 KB floor.
         */
        float mMemCacheSizePercent = 0.1f;
        Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.JPEG;

        /**
         * @param uniqueName 磁盘缓存在应用缓存目录下的文件夹名
         */
        public ImageCacheParams(Context context, String uniqueName) {
            mDiskCacheDir = new File(context.getCacheDir(), uniqueName);
        }

        /**
         * @param percent 内存缓存占应用最大内存的比例
         */
        public void setMemCacheSizePercent(float percent) {
            mMemCacheSizePercent = percent;
        }

        /**
         * 磁盘缓存的图片格式，默认 JPEG
         */
        public void setFormat(Bitmap.CompressFormat format) {
            mFormat = format;
        }
    }
}
