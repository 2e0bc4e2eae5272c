/*
 * Decides from android.os.Build values whether the device supports all-key-frame mode and which
 * image reader format value to report, and builds a digit string from Build field lengths. Each
 * capability has a built-in table of brand/model pairs plus a static list that callers extend with
 * the add methods and reset with the clear methods. Added entries are stored as brand and model
 * joined by a fixed separator and split again when checked. Both checks upper-case Build.BRAND and
 * Build.MODEL with the default locale and match through isExists, so list changes take effect on
 * the next check.
 */
package com.alvaza.base.lib.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 判断设备的兼容性
 */
public final class DeviceSupportUtils {
    //内置 设备不支持 全关键帧
    private static String[][] builtInAllKeyFrameUnsupportedTable = {
            {"HUAWEI", "HUAWEI P6"},
            {"HUAWEI", "NEXUS"},
            {"HUAWEI", "ALE"},
            {"HUAWEI", "EVA"},
            {"HUAWEI", "VIE"},
            {"HUAWEI", "LON-AL"}, {"HUAWEI", "MHA-AL"},
            {"HONOR", "STF"},
            {"HONOR", "DUK"},
            {"HONOR", "KNT"},
            {"HONOR", "H60"},
            {"HONOR", "FRD"},
            {"HONOR", "PRA"},
            {"HUAWEI", "MT"},
            {"HUAWEI", "NXT"}
    };

    // 用户添加 设备不支持 全关键帧
    private static ArrayList<String> unsupportedAllKeyFrameList;


    /**
     * Drops every user-added all-key-frame entry, so only the built-in table applies until
     * addUnSupportAllKeyFrameDevice is called again.
     */
    public static void clear() {
        if (unsupportedAllKeyFrameList != null) {
            unsupportedAllKeyFrameList.clear();
            unsupportedAllKeyFrameList = null;
        }
    }

    /**
     * Registers a pair that checkSupportAllKeyFrame treats as unsupported, and ignores null or
     * empty parts. Because the check compares against upper-cased Build values, the brand must be
     * passed in upper case: "HONOR" can match but "Honor" cannot. A duplicate is stored again and
     * only costs one more comparison.
     */
    public static void addUnSupportAllKeyFrameDevice(String brand, String model) {
        if (TextUtils.isEmpty(brand) || TextUtils.isEmpty(model)) {
            return;
        }
        // Created lazily so that clear() can null the list and a later add starts a fresh one.
        if (unsupportedAllKeyFrameList == null) {
            unsupportedAllKeyFrameList = new ArrayList<>();
        }
        // The check splits on this same literal separator, so the two strings must stay identical.
        unsupportedAllKeyFrameList.add(brand + "^!___.^" + model);
    }

    /**
     * 判断设备是否支持 全关键帧
     */
    public static boolean checkSupportAllKeyFrame() {
        boolean supportAllKeyFrame = true;

        // Any hardware name containing "HI" makes the method return false without consulting
        // either list.
        String hardWare = Build.HARDWARE.toUpperCase(Locale.getDefault());
        if (TextUtils.isEmpty(hardWare) || !hardWare.contains("HI")) {
            String buildBrand = Build.BRAND.toUpperCase(Locale.getDefault());
            String buildModel = Build.MODEL.toUpperCase(Locale.getDefault());
            //internal
            if (builtInAllKeyFrameUnsupportedTable != null) {
                final int length = builtInAllKeyFrameUnsupportedTable.length;
                if (length > 0) {
                    // Scans the built-in table first, and the first matching pair sets the result
                    // to false. For example, brand "HONOR" with model "HONOR KNT-AL10" matches the
                    // "KNT" entry.
                    for (int i = 0; i < length; ++i) {
                        final String[] item = builtInAllKeyFrameUnsupportedTable[i];
                        if (isExists(item, buildBrand, buildModel)) {
                            supportAllKeyFrame = false;
                            break;
                        }
                    }
                    // The user-added list is consulted only when no built-in entry matched, and
                    // the first match returns false at once.
                    if (supportAllKeyFrame && unsupportedAllKeyFrameList != null) {
                        final int userAddlengthSize = unsupportedAllKeyFrameList.size();
                        if (userAddlengthSize > 0) {
                            String[] item = null;
                            for (int i = 0; i < userAddlengthSize; ++i) {
                                try {
                                    // Pattern.quote is needed because the separator contains regex
                                    // metacharacters such as ^ and the dot.
                                    item = unsupportedAllKeyFrameList.get(i).split(Pattern.quote("^!___.^"));
                                } catch (Exception e) {
                                }
                                if (isExists(item, buildBrand, buildModel)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // 硬件名含 HI 的设备不支持
            return false;
        }
        return supportAllKeyFrame;
    }


    /**
     * Brand must be equal, but the model only has to contain the entry. So "ALE" matches a model
     * "ALE-L21" and any other model with ALE inside it. A null item gives false, and callers pass
     * upper-cased Build values.
     */
    public static boolean isExists(String[] item, String buildBrand, String buildModel) {
        if (item != null) {
            return item[0].equals(buildBrand) && buildModel.contains(item[1]);
        }
        return false;
    }


    /**
     * 由设备 Build 信息拼出的串号
     */
    public static String getDeviceID() {
        // Result is "35" followed by 13 single digits, one per Build field, each being that
        // field's length modulo 10. A 12-character BOARD adds the digit 2. The string is always 15
        // characters long, and devices whose fields have equal lengths produce the same string.
        StringBuilder buffer = new StringBuilder();
        buffer.append("35");
        buffer.append(Build.BOARD.length() % 10);
        buffer.append(Build.BRAND.length() % 10);
        buffer.append(Build.CPU_ABI.length() % 10);
        buffer.append(Build.DEVICE.length() % 10);
        buffer.append(Build.DISPLAY.length() % 10);
        buffer.append(Build.HOST.length() % 10);
        buffer.append(Build.ID.length() % 10);
        buffer.append(Build.MANUFACTURER.length() % 10);
        buffer.append(Build.MODEL.length() % 10);
        buffer.append(Build.PRODUCT.length() % 10);
        buffer.append(Build.TAGS.length() % 10);
        buffer.append(Build.TYPE.length() % 10);
        buffer.append(Build.USER.length() % 10);
        return buffer.toString();
    }

    /**
     * User-added pairs for isRgbxIrSupported, with the same separator format and clear/add
     * lifecycle as the all-key-frame list.
     */
    private static ArrayList<String> unsupportedRgbxIrList;

    public static void clearUnRgbxList() {
        if (unsupportedRgbxIrList != null) {
            unsupportedRgbxIrList.clear();
            unsupportedRgbxIrList = null;
        }
    }

    /**
     * Registers a pair that isRgbxIrSupported treats as unsupported. Null or empty parts are
     * ignored, and the brand must be upper case to match.
     */
    public static void addUnSupportRgbxIRDevice(String Brand, String model) {
        if (TextUtils.isEmpty(Brand) || TextUtils.isEmpty(model)) {
            return;
        }
        if (unsupportedRgbxIrList == null) {
            unsupportedRgbxIrList = new ArrayList<>();
        }
        unsupportedRgbxIrList.add(Brand + "^!___.^" + model);
    }


    private static String[][] builtInRgbxIrUnsupportedTable = {
            {"SAMSUNG", "N7100"}
    };

    /**
     * Unlike the key-frame check, there is no hardware test here. If the brand or model is empty,
     * the method returns true without checking either list.
     */
    private static boolean isRgbxIrSupported() {
        boolean result = true;
        final String buildBrand = Build.BRAND.toUpperCase(Locale.getDefault());
        final String buildModel = Build.MODEL.toUpperCase(Locale.getDefault());
        if (!TextUtils.isEmpty(buildModel) && !TextUtils.isEmpty(buildBrand) && builtInRgbxIrUnsupportedTable != null) {
            final int length = builtInRgbxIrUnsupportedTable.length;
            if (length > 0) {
                for (int i = 0; i < length; ++i) {
                    final String[] item = builtInRgbxIrUnsupportedTable[i];
                    if (isExists(item, buildBrand, buildModel)) {
                        result = false;
                        break;
                    }
                }

                // The user list is checked only when no built-in pair matched, and the first match
                // returns false.
                if (result && unsupportedRgbxIrList != null) {
                    final int length2 = unsupportedRgbxIrList.size();
                    if (length2 > 0) {
                        String[] item = null;
                        for (int i = 0; i < length2; ++i) {
                            try {
                                item = unsupportedRgbxIrList.get(i).split(Pattern.quote("^!___.^"));
                            } catch (Exception e) {
                            }
                            if (isExists(item, buildBrand, buildModel)) {
                                return false;
                            }

                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * @return 设备支持时为 2，否则为 1
     */
    public static int getImageReaderFormat() {
        // Evaluated on every call, so pairs added or cleared beforehand are reflected. The result
        // is 2 when supported and 1 otherwise.
        return (isRgbxIrSupported() ? 2 : 1);//2 or 1
    }
}
