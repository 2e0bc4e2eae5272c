/*
 * Permission helpers for this ROM. Two AppOps checks go through RomUtils.checkOp, one for the
 * overlay op and one for the background-start op. The request opens the permission editor by
 * intent action rather than by explicit component.
 */
package com.sr.uisdk.utils.rom;

import android.content.Context;
import android.content.Intent;

public class MiuiUtils {
    /**
     * MIUI的后台弹出界面权限的AppOps操作码
     */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    /**
     * 悬浮窗权限（AppOps OP_SYSTEM_ALERT_WINDOW）是否已允许
     */
    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOp(context, RomUtils.OP_SYSTEM_ALERT_WINDOW);
    }

    /**
     * 后台弹出界面权限是否已允许
     */
    public static boolean isBgStartPermissionAllowed(Context context) {
        return RomUtils.checkOp(context, OP_BACKGROUND_START_ACTIVITY);
    }

    /**
     * 打开MIUI的应用权限编辑页
     */
    public static void applyMiuiPermission(Context context, int requestCode) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        // The intent is resolved by action here, so if nothing handles it, the launch throws and
        // PermissionIntent.start opens the app details page instead.
        PermissionIntent.start(context, intent, requestCode);
    }
}
