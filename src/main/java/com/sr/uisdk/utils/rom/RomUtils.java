/*
 * Detects the vendor ROM by delegating to OSUtil. Also provides checkOp, which the per-vendor
 * helpers use to read this app's AppOps mode for a given op code.
 */
package com.sr.uisdk.utils.rom;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.util.Log;

import com.alvaza.base.lib.utils.OSUtil;

import java.lang.reflect.Method;

/**
 * 厂商系统判断，以及按AppOps操作码检查权限
 */
public class RomUtils {
    private static final String TAG = "RomUtils";
    /**
     * AppOpsManager.OP_SYSTEM_ALERT_WINDOW
     */
    static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean checkIsMiuiRom() {
        return OSUtil.isMiui();
    }

    public static boolean checkIsMeizuRom() {
        return OSUtil.isFlyme();
    }

    public static boolean checkIsHuaweiRom() {
        return OSUtil.isEmui();
    }

    public static boolean checkIs360Rom() {
        return OSUtil.is360();
    }

    public static boolean checkIsOppoRom() {
        return OSUtil.isOppo();
    }

    /**
     * 通过反射调用AppOpsManager.checkOp，结果为MODE_ALLOWED时返回true
     */
    static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // checkOp(int, int, String) is looked up by reflection. Any failure, such as a missing
            // method, a security exception or a non-int result, is logged and treated as not
            // allowed.
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // Outside an incoming binder call, Binder.getCallingUid returns this process's own
            // uid, so the check is for this app. Any mode other than MODE_ALLOWED, for example
            // MODE_IGNORED or MODE_DEFAULT, gives false.
            return AppOpsManager.MODE_ALLOWED == (int) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            Log.e(TAG, "checkOp: " + op + " " + e);
        }
        return false;
    }
}
