/*
 * Keeps one flag in private SharedPreferences that records whether the watermark-removal tip has
 * been shown. The flag reads true until setupOSDFirst writes false, and this class never sets it
 * back to true.
 */
package com.dalrivio.lite.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量版的本地设置
 */
public class LiteConfig {

    private static final String NAME = "velite_config";
    private static final String KEY_OSD_FIRST = "osd_first";

    private LiteConfig() {
    }

    /**
     * @return 是否第一次进入去水印(还未显示过提示)
     */
    public static boolean getOSDIsfirst(Context context) {
        return getSp(context).getBoolean(KEY_OSD_FIRST, true);
    }

    /**
     * 记录去水印提示已显示
     */
    public static void setupOSDFirst(Context context) {
        // apply writes to disk asynchronously, but the in-memory value changes at once, so the
        // next read already returns false.
        getSp(context).edit().putBoolean(KEY_OSD_FIRST, false).apply();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
