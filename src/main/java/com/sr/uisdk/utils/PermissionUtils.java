/*
 * Checks runtime permissions on an activity and asks the system only for those not yet granted. If
 * every permission is granted, or none is passed, the listener is called at once with 0. Otherwise
 * requestPermissions is sent with the caller's request code and the listener is not called, so the
 * answer arrives through the activity's own permission-result callback.
 */
package com.sr.uisdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理类
 */
public class PermissionUtils {

    public interface IPermissionListener {
        /**
         * 权限监听
         *
         * @param result 是否允许授权，result=0表示允许授权。
         */
        void onPermission(int result);
    }

    /**
     * 检测Activity页面上是否具有相应权限，如果没有则向用户动态提示权限
     *
     * @param host        activity
     * @param requestCode 请求码
     * @param permissions 要检测权限数组
     */
    public static void checkPermission(Activity host, int requestCode,
                                       IPermissionListener listener, String... permissions) {
        List<String> permissionArray = new ArrayList<>();
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                int per = host.checkSelfPermission(permissions[i]);
                if (per != PackageManager.PERMISSION_GRANTED) {
                    permissionArray.add(permissions[i]);
                }
            }
        }
        // Only the missing subset is requested; e.g. passing camera and audio with camera already
        // granted requests audio alone.
        if (permissionArray.size() > 0) {
            String[] requestPermission = permissionArray.toArray(new
                    String[permissionArray.size()]);
            host.requestPermissions(requestPermission, requestCode);
        } else {
            if (listener != null) {
                listener.onPermission(0);
            }
        }
    }

}
