/*
 * Launches a settings intent, and if launching throws, retries once with the system app details
 * page for this package. component builds the explicit intents for vendor screens. startImp uses
 * startActivityForResult when the context is an Activity, so requestCode comes back to it;
 * otherwise it adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.sr.uisdk.utils.rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * 打开厂商的权限设置页；页面不存在时退回到应用详情页
 */
class PermissionIntent {
    private static final String TAG = "PermissionIntent";

    static void start(Context context, Intent intent, int requestCode) {
        try {
            startImp(context, intent, requestCode);
        } catch (Exception e) {
            Log.e(TAG, "start: " + intent + " " + e);
            Intent details = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.parse("package:" + context.getPackageName()));
            // The fallback launch has no try around it, so an exception here reaches the caller.
            startImp(context, details, requestCode);
        }
    }

    static Intent component(String pkg, String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, cls));
        return intent;
    }

    private static void startImp(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Starting an activity from a non-Activity context requires NEW_TASK, and requestCode
            // has no effect on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
