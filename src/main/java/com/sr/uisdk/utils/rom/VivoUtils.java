/*
 * Reads permission states from the vendor's security content providers and opens its settings
 * screens. Both checks go through queryStatus, which finds the row whose key column equals this
 * package and returns the integer in the state column. The floating-window check returns that raw
 * status. The background-start check compares it with 0.
 */
package com.sr.uisdk.utils.rom;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * vivo的权限状态保存在i管家的内容提供者中，状态0表示允许
 */
public class VivoUtils {
    private static final String TAG = "VivoUtils";
    private static final String URI_FLOAT = "content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp";
    private static final String URI_BG_START = "content://com.vivo.permissionmanager.provider.permission/start_bg_activity";

    /**
     * 悬浮窗权限状态，0为允许；查不到时为1
     */
    public static int getFloatPermissionStatus(Context context) {
        return queryStatus(context, URI_FLOAT, "pkgname", "currentlmode");
    }

    /**
     * 后台弹出界面权限是否已允许
     */
    public static boolean isVivoBgStartPermissionAllowed(Context context) {
        return queryStatus(context, URI_BG_START, "pkgname", "currentstate") == 0;
    }

    /**
     * Returns the first matching row's state. A null cursor, no matching row, or any exception
     * (such as a missing provider or denied access) all give 1, which does not equal the allowed
     * value 0.
     */
    private static int queryStatus(Context context, String uri, String keyColumn, String stateColumn) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(uri), null, keyColumn + " = ?",
                    new String[]{context.getPackageName()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is read, and any further rows are ignored.
                return cursor.getInt(cursor.getColumnIndex(stateColumn));
            }
        } catch (Exception e) {
            Log.e(TAG, "queryStatus: " + uri + " " + e);
        } finally {
            // The finally block closes the cursor on every path, including the early return from
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return 1;
    }

    /**
     * 打开i管家的软件管理页
     */
    public static void doStartApplicationWithPackageName(Context context, int requestCode) {
        Intent intent = PermissionIntent.component("com.iqoo.secure", "com.iqoo.secure.MainActivity");
        PermissionIntent.start(context, intent, requestCode);
    }

    /**
     * 打开悬浮窗权限的设置页
     */
    public static void applyPermission(Context context, int requestCode) {
        Intent intent = PermissionIntent.component("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
        // Both the explicit component and this action are set. The extra key here is lowercase
        // packagename, unlike the packageName key the other helpers use.
        intent.setAction("secure.intent.action.softPermissionDetail");
        intent.putExtra("packagename", context.getPackageName());
        PermissionIntent.start(context, intent, requestCode);
    }
}
