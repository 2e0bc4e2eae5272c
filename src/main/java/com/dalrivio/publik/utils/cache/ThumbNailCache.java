/*
 * Keeps thumbnail bitmaps in a process-wide singleton across three tiers: an unbounded map of
 * priority bitmaps, a size-bounded LruCache, and JPEG files in the directory given to init, which
 * hold bitmaps the LRU evicts. getCache searches those tiers in that order and puts a bitmap read
 * from disk back into the LRU. A separate concurrent map of ThumbInfo objects is filled by
 * addCache and addMemoryCache and read without locking. Eviction writes run inside the
 * synchronized addCache or getCache call that triggered them, on the caller's thread.
 */
package com.dalrivio.publik.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.dalrivio.publik.model.ThumbInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缩略图缓存: 优先的缩略图一直留在内存，其余放在按大小淘汰的内存缓存中，淘汰时写入init给出的目录，
 * 取用时再从该目录读回
 */
public class ThumbNailCache {
    private static ThumbNailCache mInstance;

    private final Map<String, Bitmap> mPriority = new HashMap<>();
    private final LruCache<String, Bitmap> mLruCache;
    private final Map<String, ThumbInfo> mMemoryCache = new ConcurrentHashMap<>();
    private String mDir;

    public static synchronized ThumbNailCache getInstance() {
        if (mInstance == null) {
            mInstance = new ThumbNailCache();
        }
        return mInstance;
    }

    private ThumbNailCache() {
        // The budget is an eighth of the maximum heap, counted in bytes to match sizeOf, e.g. a
        // 256 MB heap allows 32 MB of bitmaps; the min keeps the long within int range.
        int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        mLruCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Only evictions are written to disk; a bitmap replaced by a new put under the
                // same key is dropped without a file.
                if (evicted) {
                    save(key, oldValue);
                }
            }
        };
    }

    /**
     * @param dir 被淘汰的缩略图存放的目录
     */
    public void init(String dir) {
        // Until a non-empty directory is set, evicted bitmaps are lost and getCache never looks on
        // disk.
        mDir = dir;
        if (!TextUtils.isEmpty(dir)) {
            new File(dir).mkdirs();
        }
    }

    public void addCache(String key, Bitmap bitmap) {
        addCache(key, bitmap, false);
    }

    /**
     * @param priority 优先: 不被淘汰
     */
    public synchronized void addCache(String key, Bitmap bitmap, boolean priority) {
        if (key == null || bitmap == null) {
            return;
        }
        if (priority) {
            mPriority.put(key, bitmap);
        } else {
            mLruCache.put(key, bitmap);
        }
        // Every added bitmap also gets a ThumbInfo entry, which replaces any earlier one for the
        // key.
        mMemoryCache.put(key, new ThumbInfo(bitmap));
    }

    public synchronized Bitmap getCache(String key) {
        Bitmap bitmap = mPriority.get(key);
        if (bitmap == null) {
            bitmap = mLruCache.get(key);
        }
        if (bitmap == null) {
            File file = getFile(key);
            if (file != null && file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    // A bitmap read back from disk re-enters the LRU, where it may push others out
                    // to disk in turn.
                    mLruCache.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    public void addMemoryCache(String key, ThumbInfo info) {
        if (key != null && info != null) {
            mMemoryCache.put(key, info);
        }
    }

    public ThumbInfo getMemoryCache(String key) {
        return key == null ? null : mMemoryCache.get(key);
    }

    /**
     * 清空缓存并回收内存中的位图
     */
    public synchronized void recycle() {
        // Bitmaps are recycled before evictAll, which then reports them as evicted; save sees they
        // are recycled and skips them, so clearing writes no files.
        for (Bitmap bitmap : mPriority.values()) {
            bitmap.recycle();
        }
        mPriority.clear();
        for (Bitmap bitmap : mLruCache.snapshot().values()) {
            bitmap.recycle();
        }
        mLruCache.evictAll();
        mMemoryCache.clear();
    }

    private File getFile(String key) {
        if (TextUtils.isEmpty(mDir)) {
            return null;
        }
        // Files are named by the key's hashCode in hex, e.g. key "a" (hash 97) maps to 61.jpg.
        return new File(mDir, Integer.toHexString(key.hashCode()) + ".jpg");
    }

    private void save(String key, Bitmap bitmap) {
        File file = getFile(key);
        if (file == null || bitmap.isRecycled()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 drops any alpha channel; a failed write is ignored, so that key
            // later misses on disk.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException ignored) {
        }
    }
}
