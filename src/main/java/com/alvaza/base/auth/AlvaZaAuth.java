/*
 * Static key, secret and verified flag written by init are read by the private check, which every
 * public query goes through. The enable methods return its code directly, exportEnable turns it
 * into a boolean, and checkExport logs exportFailedMsg when that boolean is false.
 */
package com.alvaza.base.auth;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.LogUtil;

/**
 * 引擎授权（licence）检查。
 * <p>
 * init 记下应用的 appKey / appSecret；授权只有经授权服务器验证才生效。本构建没有授权服务器，
 * 验证永远不通过：各功能返回 -1（不可用），导出不被允许。任何 key 都不会被当作有效授权。
 */
public class AlvaZaAuth {

    private static final String TAG = "AlvaZaAuth";

    /**
     * 授权有效
     */
    private static final int AUTH_OK = 0;
    /**
     * 未授权 / 功能不可用
     */
    private static final int AUTH_UNAVAILABLE = -1;

    private static String mAppKey;
    private static String mAppSecret;
    /**
     * 经授权服务器验证过的授权；没有授权服务器，始终为 false
     */
    private static boolean mVerified = false;

    public static void init(Context context, String appKey, String appSecret, String access) {
        mAppKey = appKey;
        mAppSecret = appSecret;
        // Each init clears verification, and no code here sets it back to true.
        mVerified = false;
        // A null context still logs, with an empty package name, instead of throwing.
        LogUtil.w(TAG, "init: licence for " + (context != null ? context.getPackageName() : "") + " can't be verified here (no licence server)");
    }

    private static int check() {
        // Verification must hold as well as both values being non-empty; because mVerified stays
        // false, this branch is always taken and AUTH_OK is never returned.
        if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mAppSecret) || !mVerified) {
            return AUTH_UNAVAILABLE;
        }
        return AUTH_OK;
    }

    /**
     * @return 0 可用；1 过期；-1 不可用
     */
    public static int enableEditorBase() {
        return check();
    }

    /**
     * @return 0 可用；1 过期；-1 不可用
     */
    public static int enablePEBase() {
        return check();
    }

    /**
     * 导出前检查授权，未授权时记录日志
     */
    public static void checkExport() {
        if (!exportEnable()) {
            LogUtil.e(TAG, "checkExport: " + exportFailedMsg());
        }
    }

    public static boolean exportEnable() {
        return check() == AUTH_OK;
    }

    public static String exportFailedMsg() {
        return "Export is not authorized: no valid licence.";
    }
}
