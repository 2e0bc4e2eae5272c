/*
 * Parses /proc/cpuinfo into a shared map (readCpuAllInfo), then decides CPU support from that map
 * (isSupportedCPU). Both methods lock the map. If readCpuAllInfo has not filled it, the check
 * falls back to the os.arch property alone.
 */
package com.alvaza.base.lib.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * 读取 /proc/cpuinfo，判断 CPU 是否被支持
 */
public class CpuInfoReader {

    /**
     * Maps lowercased cpuinfo keys to their first value and doubles as the lock for both methods.
     */
    private static final HashMap<String, String> mCpuInfo = new HashMap<>();

    /**
     * 读 /proc/cpuinfo，每个键取第一次出现的值（键为小写）
     */
    public static void readCpuAllInfo() {
        synchronized (mCpuInfo) {
            // Cleared first so a rerun reflects only the latest read; after a read error, the
            // entries read so far remain.
            mCpuInfo.clear();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                String line;
                while ((line = reader.readLine()) != null) {
                    int index = line.indexOf(':');
                    if (index > 0) {
                        String key = line.substring(0, index).trim().toLowerCase(Locale.ENGLISH);
                        // cpuinfo repeats keys for each processor, so only the first processor's
                        // value is kept.
                        if (!mCpuInfo.containsKey(key)) {
                            mCpuInfo.put(key, line.substring(index + 1).trim());
                        }
                    }
                }
            } catch (IOException e) {
                LogUtil.w("CpuInfoReader", "readCpuAllInfo: " + e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * ARM 须有 NEON（armv8 为 asimd）；x86 系列均支持
     */
    public static boolean isSupportedCPU() {
        synchronized (mCpuInfo) {
            String features = mCpuInfo.get("features");
            if (features != null) {
                // Padding with spaces makes neon and asimd match only as whole tokens in the
                // space-separated feature list.
                String f = " " + features.toLowerCase(Locale.ENGLISH) + " ";
                return f.contains(" neon ") || f.contains(" asimd ");
            }
            if (mCpuInfo.containsKey("flags")) {
                // x86 的 cpuinfo 以 flags 列出特性
                return true;
            }
        }
        // Without cpuinfo entries, only 64-bit ARM and x86 architecture names pass; armv7l, for
        // example, fails.
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ENGLISH);
        return arch.contains("aarch64") || arch.contains("arm64") || arch.contains("x86") || arch.contains("amd64");
    }
}
