/*
 * Identifies the device's system ROM by reading system properties through the "getprop" command in
 * a fixed order, falling back to the build display string and then the manufacturer. The first
 * call of isRom caches the ROM name and version in static fields. After that, every query compares
 * against the cached name, and getName and getVersion trigger detection when nothing is cached
 * yet.
 */
package com.alvaza.base.lib.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class OSUtil {

    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_FLYME = "FLYME";
    public static final String ROM_QIKU = "QIKU";
    /**
     * Both fields stay null until the first detection and are never reset afterwards.
     */
    private static String version;
    private static String romName;

    /** 是否是华为  */
    public static boolean isEmui() {
        return isRom(ROM_EMUI);
    }

    /** 是否是小米 */
    public static boolean isMiui() {
        return isRom(ROM_MIUI);
    }

    /** 是否是vivo */
    public static boolean isVivo() {
        return isRom(ROM_VIVO);
    }

    /** 是否是oppo */
    public static boolean isOppo() {
        return isRom(ROM_OPPO);
    }

    /** 是否是魅族 */
    public static boolean isFlyme() {
        return isRom(ROM_FLYME);
    }

    /** 是否是360 */
    public static boolean is360() {
        // No property probe assigns ROM_QIKU or "360", so either can match only through the
        // upper-cased manufacturer fallback.
        return isRom(ROM_QIKU) || isRom("360");
    }

    /**
     * 是否是锤子
     */
    public static boolean isSmartisan() {
        return isRom(ROM_SMARTISAN);
    }

    public static String getName() {
        if (romName == null) {
            // isRom("") runs detection for its side effect, and its boolean result is discarded.
            isRom("");
        }
        return romName;
    }

    public static String getVersion() {
        if (version == null) {
            isRom("");
        }
        return version;
    }

    /**
     * 如果是miui系统，获取版本号int值，
     * 如miui v7，返回7，
     * miui v8，返回8，
     * 如果非miui系统，返回0。
     */
    public static int getMIUIVersionInt() {
        // The version lower-cased has its leading "v" removed before parsing, so "V8" gives 8.
        // "V12.5" fails to parse and gives 0 after a printed stack trace, as does any version
        // without a leading "v".
        String version = getVersion().toLowerCase();
        if (version.startsWith("v")) {
            String vv = version.substring(version.indexOf("v") + 1, version.length());
            try {
                return Integer.parseInt(vv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    private static boolean isRom(String romName_) {
        boolean result = false;
        if (romName != null) {
            result = romName.equals(romName_);
        } else {
            // The first property with a non-empty value decides the name, and that value becomes
            // the version. A missing property reads as empty or null, so the next probe is tried.
            if (!TextUtils.isEmpty(version = getProp("ro.miui.ui.version.name"))) {
                romName = ROM_MIUI;
            } else if (!TextUtils.isEmpty(version = getProp("ro.build.version.emui"))) {
                romName = ROM_EMUI;
            } else if (!TextUtils.isEmpty(version = getProp("ro.build.version.opporom"))) {
                romName = ROM_OPPO;
            } else if (!TextUtils.isEmpty(version = getProp("ro.vivo.os.version"))) {
                romName = ROM_VIVO;
            } else if (!TextUtils.isEmpty(version = getProp("ro.smartisan.version"))) {
                romName = ROM_SMARTISAN;
            } else {
                // When no probe matches, a display string containing the marker sets ROM_FLYME and
                // keeps that string as the version. Otherwise the version becomes "unknown" and
                // the name becomes the upper-cased manufacturer.
                version = Build.DISPLAY;
                if (version.toUpperCase().contains("FLYME")) {
                    romName = ROM_FLYME;
                } else {
                    version = "unknown";
                    romName = Build.MANUFACTURER.toUpperCase();
                }
            }
            result = romName.equals(romName_);
        }
        return result;
    }

    public static String getProp(String name) {
        String line = null;
        BufferedReader input = null;
        try {
            // Starts a "getprop" process and returns only the first line of its output. It returns
            // null on an IOException or when there is no output.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("Rom", "Unable to read prop " + name, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }
}
