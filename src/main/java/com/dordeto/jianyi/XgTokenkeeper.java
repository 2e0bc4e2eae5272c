/*
 * Stores the push registration device ID by passing it to SPUtils.put under the key xg_device_id.
 */
package com.dordeto.jianyi;

import android.content.Context;

import com.solsalix.SPUtils;

/**
 * 保存推送注册得到的设备ID
 */
public class XgTokenkeeper {

    public static void writeXgDeviceId(Context context, String deviceId) {
        SPUtils.put(context, "xg_device_id", deviceId);
    }
}
