/*
 * Loads thumbnails into ImageViews. loadImage tags the view with the file path and shows a
 * memory-cached bitmap at once, or else a placeholder. It then queues a job through
 * ThreadPoolUtils that waits while work is paused, tries the disk cache, decodes if needed and
 * stores the result. onEnd applies the bitmap only if the view's tag still matches. setPauseWork
 * and setExitTasksEarly share mPauseWorkLock and the volatile exit flag with every queued job, and
 * addImageCache must be called before loading for any caching to happen.
 */
package com.alvaza.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;

/**
 * 相册缩略图加载：图片按目标尺寸采样解码，视频取第一帧；先查缓存，再在后台线程生成并写入缓存
 */
public class GalleryImageFetcher {

    private static final String TAG = "GalleryImageFetcher";

    private final Context mContext;
    private final int mImageWidth;
    private final int mImageHeight;
    /**
     * Placeholder resource id; 0 leaves the view's current image in place while loading.
     */
    private int mLoadingImage;
    private ImageCache mImageCache;
    /**
     * Read by pool threads outside the lock, hence volatile.
     */
    private volatile boolean mExitTasksEarly = false;
    private boolean mPauseWork = false;
    /**
     * Guards mPauseWork and is the monitor that background jobs wait on.
     */
    private final Object mPauseWorkLock = new Object();

    public GalleryImageFetcher(Context context, int imageWidth, int imageHeight) {
        // Falls back to the given context only when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    /**
     * 加载中显示的图片
     */
    public void setLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    public void addImageCache(Context context, ImageCache.ImageCacheParams params) {
        // Replaces any earlier cache, whose memory entries are then no longer reachable from this
        // fetcher.
        mImageCache = new ImageCache(params);
    }

    /**
     * true 时放弃尚未完成的加载
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Unpausing wakes waiting jobs so they see the exit flag and return instead of staying
        // blocked.
        setPauseWork(false);
    }

    /**
     * true 时后台加载暂停（如列表滑动中），false 时继续
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                // Wakes every job blocked in onBackground; each rechecks mPauseWork in its loop.
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * 释放内存缓存（磁盘缓存已随生成写入）
     */
    public void flushCache() {
        if (mImageCache != null) {
            mImageCache.clearMemory();
        }
    }

    /**
     * 清空内存与磁盘缓存
     */
    public void cleanUpCache() {
        if (mImageCache != null) {
            mImageCache.clear();
        }
    }

    /**
     * @param key 文件路径
     * @return 该文件的缩略图在磁盘缓存中的路径（未生成时文件不存在）
     */
    public String getImageCacheFilePath(String key) {
        if (mImageCache == null || key == null) {
            return null;
        }
        // The path is derived from the key's MD5 alone, so it can be returned before any thumbnail
        // is written.
        return mImageCache.getDiskFile(key).getAbsolutePath();
    }

    /**
     * @param data IImage / IVideo 或文件路径
     */
    public void loadImage(Object data, final ImageView imageView) {
        if (data == null || imageView == null) {
            return;
        }
        final String path;
        final boolean video;
        if (data instanceof IImage) {
            path = ((IImage) data).getDataPath();
            // IVideo extends IImage, so videos take this branch and are flagged for frame
            // extraction.
            video = data instanceof IVideo;
        } else {
            // Any other object is treated as a path through its toString.
            path = data.toString();
            video = false;
        }
        if (path == null) {
            return;
        }
        // The tag marks the view's latest request; a recycled view given another path overwrites
        // it, which lets older jobs detect that they are stale.
        imageView.setTag(path);
        // Memory hits are applied synchronously and never start a background job.
        Bitmap cached = mImageCache != null ? mImageCache.getFromMemory(path) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (mLoadingImage != 0) {
            imageView.setImageResource(mLoadingImage);
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private Bitmap mBitmap;

            @Override
            public void onBackground() {
                synchronized (mPauseWorkLock) {
                    // The loop recheck covers spurious wakeups and also ends the wait when exit is
                    // requested while paused.
                    while (mPauseWork && !mExitTasksEarly) {
                        try {
                            mPauseWorkLock.wait();
                        } catch (InterruptedException e) {
                            // An interrupted job loads nothing, so onEnd sees a null bitmap and
                            // leaves the view alone.
                            return;
                        }
                    }
                }
                // Skips disk and decode work when the view has already been rebound to another
                // path.
                if (mExitTasksEarly || !path.equals(imageView.getTag())) {
                    return;
                }
                if (mImageCache != null) {
                    // Disk hits are not put back into the memory cache here.
                    mBitmap = mImageCache.getFromDisk(path);
                }
                if (mBitmap == null) {
                    // Both decoders return null for missing or unreadable files; null results are
                    // not cached, so the next request tries again.
                    mBitmap = video ? decodeVideo(path) : decodeImage(path, mImageWidth, mImageHeight);
                    if (mBitmap != null && mImageCache != null) {
                        mImageCache.add(path, mBitmap);
                    }
                }
            }

            @Override
            public void onEnd() {
                // Checks the tag again because the view may have been rebound during decoding.
                if (mBitmap != null && !mExitTasksEarly && path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(mBitmap);
                }
            }
        });
    }

    private Bitmap decodeVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Time 0 takes the opening frame, which is then scaled to the target size.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            return scale(frame, mImageWidth, mImageHeight);
        } catch (Exception e) {
            LogUtil.e(TAG, "decodeVideo: " + path + " " + e);
            return null;
        } finally {
            try {
                // Release is attempted on every path, and an error from it is swallowed so the
                // decoded result still returns.
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    private static Bitmap scale(Bitmap src, int reqWidth, int reqHeight) {
        // Zero or negative targets, or a frame already within both bounds, keep the original
        // bitmap.
        if (reqWidth <= 0 || reqHeight <= 0 || (src.getWidth() <= reqWidth && src.getHeight() <= reqHeight)) {
            return src;
        }
        // The larger ratio makes the result cover both targets: a 1920x1080 frame with a 200x200
        // target gives max(0.104, 0.185) = 0.185, so 356x200.
        float ratio = Math.max(reqWidth / (float) src.getWidth(), reqHeight / (float) src.getHeight());
        Bitmap bitmap = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * ratio)),
                Math.max(1, Math.round(src.getHeight() * ratio)), true);
        if (bitmap != src) {
            // Recycles the source only when a new bitmap was made, since createScaledBitmap can
            // return the same instance.
            src.recycle();
        }
        return bitmap;
    }

    /**
     * 按目标尺寸取 2 的幂采样率解码
     */
    static Bitmap decodeImage(String path, int reqWidth, int reqHeight) {
        if (!new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles while the next size stays at or above both targets: a 4000x3000 image with a
            // 400x300 target goes 1, 2, 4, 8 and stops at 16 (4000/16 = 250 < 400), so it decodes
            // at 500x375.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
