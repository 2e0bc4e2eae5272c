package com.alvaza.utils;

import android.content.ContentResolver;
import android.text.TextUtils;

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
        return Math.round(second * 1000);
    }

    /**
     * 毫秒转秒
     */
    public static float ms2s(long ms) {
        return ms / 1000f;
    }

    /**
     * 是否为Uri(content、file)
     */
    public static boolean isUri(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith(ContentResolver.SCHEME_CONTENT) || path.startsWith(ContentResolver.SCHEME_FILE));
    }
}
