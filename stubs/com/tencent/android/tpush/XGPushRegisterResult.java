package com.tencent.android.tpush;

/**
 * Stand-in for XGPushRegisterResult of Tencent push (TPNS), which no registry serves: the result
 * of registering this device.
 */
public class XGPushRegisterResult {
    /**
     * Only the device id is kept; the TPNS class also gives the token and access id.
     */
    private final String deviceId;

    XGPushRegisterResult(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
