package com.alvaza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.nio.ByteBuffer;

/**
 * 内部类,只供内部调用.
 *
 * <p>
 */
public class RdAlvaZaHelper {

    /**
     * 图片透视变换
     */
    private static native byte[] apiImageTransform(Bitmap src, float left, float top, float right, float bottom,
                                                   float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float[] info);

    private static M3U8Downloader downloader;
    static {
        // The m3u8downloader library is optional, and a load failure is ignored. A failure to load
        // RdAlvaZaHelper propagates and stops the class from loading.
        try {
            System.loadLibrary("m3u8downloader");
        } catch (UnsatisfiedLinkError e) {
        }
        System.loadLibrary("RdAlvaZaHelper");
    }

    /**
     * M3U8下载器
     *
     * @return M3U8下载器
     */
    public static M3U8Downloader getDownloader() {
        // Created lazily on first use and then reused. The check is not synchronized.
        if (downloader == null) {
            downloader = new M3U8DownloaderImpl();
        }
        return downloader;
    }

    private RdAlvaZaHelper() {

    }

    public static interface DownloadListener {
        /**
         * @param progress 下载进度
         */
        void onDownload(int progress);
    }

    /**
     * M3U8下载器
     *
     * <p>
     */
    public static interface M3U8Downloader {
        /**
         * 设置下载监听器
         */
        void setOnDownloadListener(DownloadListener listener);

        /**
         * 打开m3u8连接
         *
         * @param pcM3U8
         * @return 成功true
         */
        boolean OpenM3U8(String pcM3U8);

        /**
         * 获取时长
         *
         * @param index 下标，表示第几个ts
         */
        double Duration(int index);

        /**
         * 关闭m3u8连接
         */
        void CloseM3U8();

        /**
         * 是否打开
         */
        boolean IsOpened();

        /**
         * 停止下载。
         */
        void StopDownload();

        /**
         * 开始下载
         *
         * @param pcSaveFolder 保存路径
         * @param dStartFrame  当前点，单位秒
         * @param dForwardLen  下载时长，单位秒
         * @return 失败 false
         */
        boolean StartDownload(String pcSaveFolder, double dStartFrame, double dForwardLen);

        /**
         * 是否下载完播放列表
         */
        boolean PlaylistEof();
    }

    /**
     * 图片透视变换
     *
     * @param src      原位图
     * @param rectSrc  要透视的原图区域
     * @param dstLt    目标点左上
     * @param dstLb    目标点左下
     * @param dstRb    目标点右下
     * @param dstRt    目标点右上
     * @param rectDest 记录透视变换后的区域
     * @return 透视变换后的Bitmap
     */
    public static Bitmap imageTransform(Bitmap src, Rect rectSrc, Point dstLt, Point dstLb, Point dstRb, Point dstRt,
                                        Rect rectDest) {
        // Filled by the native call with the inclusive bounds left, top, right and bottom of the
        // transformed image.
        float[] fInfo = new float[4];
        byte[] buffer = RdAlvaZaHelper.apiImageTransform(src, rectSrc.left * 1.0f, rectSrc.top * 1.0f,
                rectSrc.right * 1.0f, rectSrc.bottom * 1.0f, dstLt.x * 1.0f, dstLt.y * 1.0f, dstLb.x * 1.0f,
                dstLb.y * 1.0f, dstRb.x * 1.0f, dstRb.y * 1.0f, dstRt.x * 1.0f, dstRt.y * 1.0f, fInfo);
        // The bounds are inclusive, hence the +1; for example left 10 and right 109 give a width
        // of 100.
        int width = (int) (fInfo[2] - fInfo[0] + 1);
        int height = (int) (fInfo[3] - fInfo[1] + 1);
        if (rectDest != null) {
            rectDest.left = (int) fInfo[0];
            rectDest.top = (int) fInfo[1];
            // Rect right and bottom are exclusive, so 1 is added to the inclusive bounds.
            rectDest.right = (int) fInfo[2] + 1;
            rectDest.bottom = (int) fInfo[3] + 1;
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The native buffer must hold width * height * 4 bytes in ARGB_8888 order.
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(buffer));
        return bmp;
    }

    /**
     * 合并Bitmap,
     * 将原位图绘制为底图，再将添加的位图绘制在dstRect上。
     *
     * @param bmpBase 原位图
     * @param addBmp  添加的位图
     * @param dstRect 添加位图放在原图的区域
     * @return 合并后的位图
     */
    public static Bitmap mergeBitmap(Bitmap bmpBase, Bitmap addBmp, Rect dstRect) {
        // Returns null rather than throwing when either bitmap is null or recycled.
        if (bmpBase == null || bmpBase.isRecycled() || addBmp == null || addBmp.isRecycled()) {
            return null;
        }
        Bitmap tempBmp = Bitmap.createBitmap(bmpBase.getWidth(), bmpBase.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas g = new Canvas(tempBmp);
        // The base fills the new bitmap at its own size. addBmp is scaled to fit dstRect.
        g.drawBitmap(bmpBase, null, new Rect(0, 0, bmpBase.getWidth(), bmpBase.getHeight()), null);
        g.drawBitmap(addBmp, null, dstRect, null);
        return tempBmp;
    }

}
