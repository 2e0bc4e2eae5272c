/*
 * Checks the overlay permission with RomUtils.checkOp. To request it, opens the vendor's
 * floating-window list screen and passes this app's package name.
 */
package com.sr.uisdk.utils.rom;

import android.content.Context;
import android.content.Intent;

public class OppoUtils {

    /**
     * 悬浮窗权限（AppOps OP_SYSTEM_ALERT_WINDOW）是否已允许
     */
    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOp(context, RomUtils.OP_SYSTEM_ALERT_WINDOW);
    }

    /**
     * 打开系统的悬浮窗权限设置页
     */
    public static void applyOppoPermission(Context context, int requestCode) {
        Intent intent = PermissionIntent.component("com.coloros.safecenter",
                "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        // If that activity is missing, PermissionIntent.start falls back to the app details page.
        intent.putExtra("packageName", context.getPackageName());
        PermissionIntent.start(context, intent, requestCode);
    }
}
