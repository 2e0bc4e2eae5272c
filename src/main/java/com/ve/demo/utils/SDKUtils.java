package com.ve.demo.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvovik.api.SdkEntry;
import com.alvaza.base.lib.utils.CoreUtils;

import java.io.File;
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
}
