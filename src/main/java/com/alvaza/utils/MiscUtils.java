/*
 * Stateless helpers for converting time units, telling Uris from paths, checking permissions,
 * fitting rectangles to an aspect ratio, scaling clip rectangles, and getting thumbnails from
 * images or videos.
 */
package com.alvaza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Process;
import android.text.TextUtils;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;

import java.io.IOException;

/**
 * 杂项工具
 */
public class MiscUtils {
    private MiscUtils() {
    }

    /**
     * 秒转毫秒，四舍五入
     */
    public static int s2ms(float second) {
        // Rounds to the nearest millisecond; for example, 1.5 s gives 1500 and 0.0004 s gives 0.
        return Math.round(second * 1000);
    }

    /**
     * 毫秒转秒
     */
    public static float ms2s(long ms) {
        return ms / 1000f;
    }

    /**
     * @return 是否为 content:// 等 Uri 而非文件路径
     */
    public static boolean isUri(String path) {
        return !TextUtils.isEmpty(path) && path.contains("://") && !path.startsWith("file://")
                && !path.startsWith("asset://");
    }

    /**
     * @return 权限检查结果，{@link android.content.pm.PackageManager#PERMISSION_GRANTED} 为已授予
     */
    public static int checkSelfPermission(Context context, String permission) {
        // Checks against this process's pid and uid, so the result is what the current app holds.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * 在 parent 中居中、按宽高比 asp 取最大的区域
     */
    public static Rect buildSize(float asp, Rect parent) {
        // Starts from the full width; if the height that follows is too tall, it fits the height
        // instead and derives the width. For example, asp 1.0 in 720x1280 gives 720x720 with the
        // top at 280.
        int w = parent.width();
        int h = Math.round(w / asp);
        if (h > parent.height()) {
            h = parent.height();
            w = Math.round(h * asp);
        }
        // Integer halving centers the leftover space; an odd remainder puts the extra pixel on the
        // right or bottom side.
        int left = parent.left + (parent.width() - w) / 2;
        int top = parent.top + (parent.height() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /**
     * 同 {@link #buildSize(float, Rect)}，结果为相对于 parent 的 0~1
     */
    public static RectF buildSizeInPreview(float asp, Rect parent) {
        Rect size = buildSize(asp, parent);
        // Normalizes against the parent's origin and size; for example, the 720x720 area inside
        // 720x1280 gives a top of 0.21875 and a bottom of 0.78125.
        return new RectF((size.left - parent.left) / (float) parent.width(), (size.top - parent.top) / (float) parent.height(),
                (size.right - parent.left) / (float) parent.width(), (size.bottom - parent.top) / (float) parent.height());
    }

    /**
     * 以中心缩放区域
     */
    public static RectF zoomRectF(RectF rect, float scaleX, float scaleY) {
        // Keeps the center fixed; for example, scale 2 on a 10x10 rectangle at the origin gives
        // (-5, -5, 15, 15).
        float w = rect.width() * scaleX;
        float h = rect.height() * scaleY;
        return new RectF(rect.centerX() - w / 2, rect.centerY() - h / 2, rect.centerX() + w / 2, rect.centerY() + h / 2);
    }

    /**
     * 按 scale 缩放裁剪区域，并限制在 width x height 之内
     */
    public static void fixClipRect(float scale, int width, int height, Rect clipRect) {
        // Scales each edge with rounding and then clips the result to 0..width by 0..height in
        // place; if nothing overlaps, the whole frame is used.
        clipRect.set(Math.round(clipRect.left * scale), Math.round(clipRect.top * scale),
                Math.round(clipRect.right * scale), Math.round(clipRect.bottom * scale));
        if (!clipRect.intersect(0, 0, width, height)) {
            clipRect.set(0, 0, width, height);
        }
    }

    /**
     * 媒体的画面：图片按最大边缩小解码，视频取裁剪开始处的一帧
     *
     * @param maxSize 最大边
     * @return 失败时为 null
     */
    public static Bitmap getBitmapByMedia(MediaObject media, int maxSize) {
        if (media.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the bounds, so no pixels are allocated.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(media.getMediaPath(), opts);
            int sample = 1;
            // Doubles the sample size until the longer side fits; for example, 4000x3000 with
            // maxSize 1080 checks 4000, then 2000, then 1000, so the sample size is 4.
            while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSize) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            return BitmapFactory.decodeFile(media.getMediaPath(), opts);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(media.getMediaPath());
            // The trim start goes from seconds to milliseconds and then to the microseconds that
            // getFrameAtTime takes; for example, 1.5 s becomes 1500000.
            Bitmap frame = retriever.getFrameAtTime(s2ms(media.getTrimStart()) * 1000L);
            // Only frames larger than maxSize are scaled, and the scaling keeps the aspect ratio.
            if (frame != null && Math.max(frame.getWidth(), frame.getHeight()) > maxSize) {
                float scale = maxSize / (float) Math.max(frame.getWidth(), frame.getHeight());
                frame = Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale),
                        Math.round(frame.getHeight() * scale), true);
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
            }
        }
    }
}
