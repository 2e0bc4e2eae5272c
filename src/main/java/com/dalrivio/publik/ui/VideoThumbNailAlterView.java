/*
 * Fills the view width with a row of video frames. setStartThumb works out how many thumbnails of
 * height × aspect fit, then a pool thread takes one snapshot per slot from the VirtualVideo and
 * posts each bitmap to the main thread, where onDraw paints the filled slots left to right.
 * mGeneration, raised by every setStartThumb and recycle, lets both the worker loop and its posted
 * callbacks drop work that belongs to an earlier request. setVirtualVideo must come first and the
 * view must already be laid out, or setStartThumb returns without loading.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

/**
 * 一行视频缩略图: 按控件宽度与画面比例铺满，每格取对应时间点的一帧
 */
public class VideoThumbNailAlterView extends View {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Rect mDst = new Rect();
    private VirtualVideo mVirtualVideo;
    private float mAspect = 1f;
    /**
     * Slots whose frame has not arrived stay null and onDraw skips them, leaving gaps until their
     * bitmaps are posted.
     */
    private Bitmap[] mThumbs = new Bitmap[0];
    /**
     * 每次 setStartThumb 加一，旧的加载结果作废
     */
    private int mGeneration = 0;

    public VideoThumbNailAlterView(Context context) {
        super(context);
    }

    public VideoThumbNailAlterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param aspect       画面宽高比
     * @param virtualVideo 取缩略图的虚拟视频
     */
    public void setVirtualVideo(float aspect, VirtualVideo virtualVideo) {
        // A zero or negative aspect falls back to 1, so the thumbnail width is always derived from
        // a positive ratio.
        mAspect = aspect > 0 ? aspect : 1f;
        mVirtualVideo = virtualVideo;
    }

    /**
     * 按当前尺寸开始加载缩略图(控件未布局时不加载)
     */
    public void setStartThumb() {
        final VirtualVideo virtualVideo = mVirtualVideo;
        final int height = getHeight();
        final int width = getWidth();
        if (virtualVideo == null || width <= 0 || height <= 0) {
            return;
        }
        // Example: height 100 with aspect 0.5625 gives 56 px thumbnails; the 1-pixel floor keeps
        // the count division below from dividing by zero.
        final int thumbWidth = Math.max(1, (int) (height * mAspect));
        // Ceiling division: a 300 px width with 56 px thumbnails gives 6 slots, and the last one
        // runs past the right edge.
        final int count = (width + thumbWidth - 1) / thumbWidth;
        // The generation is raised before the old bitmaps are cleared, so callbacks still queued
        // from the previous load see a mismatch and recycle their own bitmaps.
        final int generation = ++mGeneration;
        recycleThumbs();
        mThumbs = new Bitmap[count];
        final float duration = virtualVideo.getDuration();
        final Context context = getContext();
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                for (int i = 0; i < count; i++) {
                    if (generation != mGeneration) {
                        return;
                    }
                    Bitmap bitmap = Bitmap.createBitmap(thumbWidth, height, Bitmap.Config.ARGB_8888);
                    // Each slot samples the middle of its share of the duration: with a duration
                    // of 10 and 4 slots the times are 1.25, 3.75, 6.25 and 8.75, in the units
                    // getDuration returns.
                    float time = duration * (i + 0.5f) / count;
                    // A successful bitmap is handed to the main thread and a failed one is
                    // recycled here, so the worker keeps none of them.
                    if (virtualVideo.getSnapshot(context, time, bitmap)) {
                        final int index = i;
                        mHandler.post(() -> {
                            // Checked again on the main thread because setStartThumb or recycle
                            // may have run since the post; the index bound guards against a
                            // replaced, shorter array.
                            if (generation == mGeneration && index < mThumbs.length) {
                                mThumbs[index] = bitmap;
                                invalidate();
                            } else {
                                bitmap.recycle();
                            }
                        });
                    } else {
                        bitmap.recycle();
                    }
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // Same width formula as setStartThumb, so slot i lands at i × thumbWidth; if the height
        // changed after loading, the bitmaps are scaled into the new slots.
        int thumbWidth = Math.max(1, (int) (height * mAspect));
        for (int i = 0; i < mThumbs.length; i++) {
            Bitmap bitmap = mThumbs[i];
            if (bitmap != null && !bitmap.isRecycled()) {
                mDst.set(i * thumbWidth, 0, (i + 1) * thumbWidth, height);
                canvas.drawBitmap(bitmap, null, mDst, null);
            }
        }
    }

    public void recycle() {
        recycle(false);
    }

    /**
     * @param all 同时放开虚拟视频
     */
    public void recycle(boolean all) {
        // Raising the generation makes a running load stop at its next slot and recycle any bitmap
        // still waiting to be posted.
        mGeneration++;
        recycleThumbs();
        if (all) {
            mVirtualVideo = null;
        }
        invalidate();
    }

    private void recycleThumbs() {
        for (int i = 0; i < mThumbs.length; i++) {
            if (mThumbs[i] != null) {
                mThumbs[i].recycle();
                mThumbs[i] = null;
            }
        }
        // The empty array makes onDraw draw nothing until the next load.
        mThumbs = new Bitmap[0];
    }
}
