/*
 * Reports whether the device runs Android 6.0 (API 23) or newer.
 */
package com.sr.uisdk.utils;

import android.os.Build;

public class AppUtil {

    public static boolean hasM(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
