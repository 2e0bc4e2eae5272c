/*
 * Detects whether the device screen has a notch by asking several vendor-specific sources in turn.
 * hasNotchScreen ORs the checks with short-circuiting: a Xiaomi system property read by
 * reflection, a Huawei utility class, an OPPO package-manager feature, a Vivo feature query, and
 * isAndroidP. Each reflective probe loads its class through the given context's class loader. When
 * the class or method is absent, it logs and returns a default of 0 or false, so on other devices
 * the probes fall through instead of throwing.
 */
package com.alvaza.base.lib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 设备判断类.可判断是否存在且异形屏容量
 */
public class DeviceUtils {
    /**
     * Flag values passed to Vivo's isFeatureSupport; only VIVO_NOTCH is used in this class.
     */
    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    public static final int VIVO_FILLET = 0x00000008;//是否有圆角

    /**
     * 是否是异形屏
     */
    public static boolean hasNotchScreen(Activity activity) {
        // The first check that holds ends evaluation. getInt yields 1 only on a Xiaomi device
        // whose property is set to 1.
        return getInt("ro.miui.notch", activity) == 1 || hasNotchAtHuawei(activity) || hasNotchAtOPPO(activity)
                || hasNotchAtVivo(activity) || isAndroidP(activity) != null;
    }

    public static Object isAndroidP(Activity activity) {
        return null;
    }

    /**
     * 小米是否是异形屏
     */
    public static int getInt(String key, Activity activity) {
        // Reads the integer system property through the hidden
        // android.os.SystemProperties.getInt(String, int) by reflection, with 0 as the default.
        // Non-Xiaomi devices skip reflection and get 0, as does any reflection failure.
        int ret = 0;
        if (isXiaomi()) {
            try {
                ClassLoader classLoader = activity.getClassLoader();
                @SuppressLint("PrivateApi")
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                Method get = SystemProperties.getMethod("getInt", typeArgs);
                //参数
                Object[] valueArgs = new Object[2];
                valueArgs[0] = new String(key);
                valueArgs[1] = new Integer(0);
                // getInt is static, so the receiver passed to invoke is ignored, and the result is
                // unboxed from Integer.
                ret = (Integer) get.invoke(SystemProperties, valueArgs);
            } catch (ClassNotFoundException e) {
                LogUtil.i("DeviceUtils", "isXiaomi: ClassNotFoundException:" + e);
            } catch (NoSuchMethodException e) {
                LogUtil.i("DeviceUtils", "isXiaomi:NoSuchMethodException:" + e);
            } catch (IllegalAccessException e) {
                LogUtil.i("DeviceUtils", "isXiaomi:IllegalAccessException:" + e);
            } catch (IllegalArgumentException e) {
                LogUtil.i("DeviceUtils", "isXiaomi:IllegalArgumentException:" + e);
            } catch (InvocationTargetException e) {
                LogUtil.i("DeviceUtils", "isXiaomi:InvocationTargetException:" + e);
            }
        }
        return ret;
    }


    /**
     * 华为是否是异形屏
     */
    public static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        // Calls the static no-argument hasNotchInScreen, and any failure leaves ret false. Because
        // the return sits in finally, the method always returns ret and never propagates a
        // throwable from the try.
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LogUtil.i("DeviceUtils", "hasNotchAtHuawei:ClassNotFoundException " + e);
        } catch (NoSuchMethodException e) {
            LogUtil.i("DeviceUtils", "hasNotchAtHuawei:NoSuchMethodException " + e);
        } catch (Exception e) {
            LogUtil.i("DeviceUtils", "hasNotchAtHuawei:Exception " + e);
        } finally {
            return ret;
        }
    }

    public static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method m = FtFeature.getMethod("isFeatureSupport", int.class);
            // Queries the VIVO_NOTCH flag and falls back to false the same way as the Huawei
            // probe.
            ret = (boolean) m.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            LogUtil.i("DeviceUtils", "hasNotchAtVivo:ClassNotFoundException:" + e);
        } catch (NoSuchMethodException e) {
            LogUtil.i("DeviceUtils", "hasNotchAtVivo:NoSuchMethodException:" + e);
        } catch (Exception e) {
            LogUtil.i("DeviceUtils", "hasNotchAtVivo:Exception:" + e);
        } finally {
            return ret;
        }
    }

    public static boolean hasNotchAtOPPO(Context context) {
        // No reflection is used here: a device that does not declare this system feature simply
        // yields false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean isXiaomi() {
        // Exact, case-sensitive match on the manufacturer string.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

}
