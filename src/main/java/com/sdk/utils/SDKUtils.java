/*
 * Static helpers for an Android video SDK: checking files, copying assets, playing video and
 * loading covers through other libraries, formatting timestamps, adding exports to the media
 * library, and drawing a text trailer image. The methods share no state and need no call order;
 * each works only on its arguments.
 */
package com.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvovik.api.SdkEntry;
import com.alvaza.base.lib.utils.CoreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class SDKUtils {

    /**
     * Null or empty paths are false without touching the disk; missing and zero-length files are
     * also false.
     */
    public static boolean isValidFile(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        File file = new File(filePath);
        return file.exists() && file.length() > 0;
    }


    /**
     * asset拷贝到sd卡
     */
    public static void assetRes2File(AssetManager assets, String asset, String fileName) {
        CoreUtils.assetRes2File(assets, asset, fileName);
    }

    /**
     * 播放
     */
    public static void onPlayVideo(Context context, String path) {
        SdkEntry.playVideo(context, path);
    }

    /**
     * 封面
     */
    public static void setCover(ImageView mIvCover, String abPath) {
        // Glide.with(view) ties the load to the view's lifecycle, so the request is dropped when
        // the view goes away.
        Glide.with(mIvCover)
                .load(abPath)
                .into(mIvCover);
    }

    public static String getDate(long time) {
        // New formatter per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatYMDHMS = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Fixed UTC+8 whatever the device zone: 0 gives "1970-01-01 08:00:00".
        formatYMDHMS.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            return formatYMDHMS.format(time);
        } catch (Exception e) {
            // On a formatting failure the current time is returned instead of throwing.
            return formatYMDHMS.format(System.currentTimeMillis());
        }
    }

    /**
     * 导出的视频加入媒体库，相册中可见
     */
    public static void onVideoExport(Context context, String path) {
        // Null MIME types let the scanner infer the type from the file extension; the null
        // callback means the caller gets no completion notice.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * 片尾图片：黑底白字居中，宽 width，字号 textSize，上下各留 margin；返回保存的png路径，失败返回null
     */
    public static String createVideoTrailerImage(Context context, String text, int width, int textSize, int margin) {
        // Example: textSize 40 and margin 20 give an 80-pixel-high bitmap.
        int height = textSize + margin * 2;
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this baseline sits below the centre by half the glyph height,
        // centring the text box vertically.
        canvas.drawText(text, width / 2f, height / 2f - (fm.ascent + fm.descent) / 2, paint);
        // The millisecond timestamp keeps successive trailers from overwriting each other unless
        // two calls fall in the same millisecond.
        File file = new File(context.getCacheDir(), "trailer_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // Recycling runs on success and failure alike; only the saved file outlives the call.
            bmp.recycle();
        }
    }
}
