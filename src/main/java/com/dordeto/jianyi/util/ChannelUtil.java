/*
 * Returns the installed app's versionName, despite the method name, and falls back to an empty
 * string when it is null or the lookup throws.
 */
package com.dordeto.jianyi.util;

import android.content.Context;

public class ChannelUtil {

    /**
     * 当前安装的版本名（如 1.0.2），取不到时为空串
     */
    public static String getVersionCode(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
