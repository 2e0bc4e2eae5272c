/*
 * Static helpers for the editor: asset copying, bitmap sample sizing, temp and asset paths through
 * a PathProvider, file hashing and MIME lookup, a string hash, SDK checks and encoder profile
 * probing. initialize stores the PathProvider and the debug flag in static fields. The path
 * getters return null until then, while cleanTempFilesByPrefix needs the provider already set.
 * checkUseTimeBegin and checkUseTimeEnd share one static start time, so timings cannot nest.
 */
package com.alvaza.internal.editor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 工具类
 *
 */
public class EditorUtils {

    /**
     * Reported by getDebuggable and isDebuggable; set only by initialize.
     */
    private static boolean debuggable;
    private static PathProvider pathProvider;
    /**
     * A single start time shared by every caller of the timing pair.
     */
    private static long useTimeStart;

    /**
     * Returns true without copying when the target already exists, whatever its contents, and
     * false when assetManager is null. Data is copied in 1024-byte chunks. Any failure deletes the
     * partial target and is rethrown wrapped in an IOException.
     */
    public static boolean assetRes2File(AssetManager assetManager, String res, String file) throws IOException {
        OutputStream myOutput = null;
        try {
            if (new File(file).exists()) {
                return true;
            }
            if (assetManager == null) {
                return false;
            }
            myOutput = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            InputStream myInput;
            myInput = assetManager
                    .open(res);
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            // Removing the partial file stops the existence check above from later treating a
            // broken copy as done.
            new File(file).delete();
            throw new IOException(e);
        } finally {
            if (null != myOutput) {
                try {
                    myOutput.close();
                } catch (IOException e) {
                }
            }
        }

        return true;
    }

    /***
     * 计算采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        // Returns 1 when the image already fits. Otherwise it starts from the smaller rounded
        // ratio and raises it until the decoded pixel count is at most twice the requested area.
        // Example: 4000x3000 for 1000x1000 gives ratios 4 and 3, so it starts at 3. Then
        // 12,000,000 / 9 ≈ 1,333,333 is under the 2,000,000 cap, so 3 is returned.
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            final float totalPixels = width * height;
            // 限制放大2倍
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Creates the directory if needed, plus an empty .nomedia file, which Android's media scanner
     * treats as a marker to skip the folder. A failed file creation is ignored.
     */
    public static void checkPath(File path) {
        if (!path.exists()) {
            path.mkdirs();
        }
        File flagPath = new File(path, ".nomedia");
        if (!flagPath.exists()) {
            try {
                flagPath.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    public static void checkUseTimeBegin() {
        useTimeStart = SystemClock.uptimeMillis();
    }

    public static void checkUseTimeEnd(String loggerTag, String tag) {
        // Logs the uptime elapsed since the last checkUseTimeBegin call.
        Logger.d(loggerTag, String.format("%s use time:%dms*******************************", tag,
                (SystemClock.uptimeMillis() - useTimeStart)));
    }

    /**
     *
     * 根据前缀删除所有缓存文件
     */
    public static void cleanTempFilesByPrefix(final String prefix) {
        // Deletes each file in the temp directory whose name starts with prefix. A missing or
        // unreadable directory gives a null listing, which is skipped.
        File root = new File(pathProvider.getTempPath());
        File[] tmps = root.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.startsWith(prefix);
            }
        });

        if (tmps != null && tmps.length > 0) {
            for (File f : tmps) {
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    public static String getAssetsFileName(String name, String suffix) {
        String tmp = null;
        if (pathProvider != null) {
            File root = new File(pathProvider.getAssetsPath());
            checkPath(root);
            // Builds "<assets root>/<name>.<suffix>", so name "logo" and suffix "png" give
            // ".../logo.png", after making sure the root directory exists.
            tmp = String.format("%s/%s.%s", root.getAbsolutePath(), name, suffix);
        }

        return tmp;
    }

    public static boolean getDebuggable() {
        return debuggable;
    }

    public static String getFileLogPath() {
        String tmp = null;
        if (pathProvider != null) {
            tmp = pathProvider.getFileLogPath();
        }

        return tmp;
    }

    /**
     * 获取文件的Md5值
     */
    public static String getFileMD5(File file) {
        // Returns null for anything that is not a regular file and for any read or digest error.
        // The digest becomes hex through BigInteger, which drops leading zero digits, so the text
        // can be shorter than 32 characters.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    public static String getFormatPackageSizeInfo(Context ctx) {
        File f = null;
        long packageSize = 0;
        try {
            // Gives the size in bytes of the installed package file as decimal text; any failure
            // yields "0".
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
            f = new File(ai.publicSourceDir);
            packageSize = f.length();
        } catch (Exception e) {
        }

        return packageSize + "";
    }

    private static String getFileExtension(File file) {
        String suffix = null;

        // Returns null for missing files, directories, and names with no dot or ending in one.
        // Otherwise it returns the lowercase text after the last dot, so "Clip.MP4" gives "mp4".
        if (file != null && file.exists() && !file.isDirectory()) {
            String name = file.getName();
            final int idx = name.lastIndexOf(".");
            if (!name.equals("") && !name.endsWith(".") && idx != -1) {
                suffix = name.substring(idx + 1).toLowerCase(Locale.US);
            }
        }

        return suffix;

    }

    /**
     * Works on the string alone without touching the file system. Unlike the File version, a
     * trailing dot gives an empty string rather than null.
     */
    private static String getFileExtension(String path) {
        String ret = null;
        final int idx = path.lastIndexOf(".");
        if (idx != -1) {
            ret = path.substring(idx + 1).toLowerCase(Locale.US);
        }

        return ret;
    }

    public static String getMimeType(String path) {
        String ext;
        if (path.startsWith("asset://")) {
            ext = getFileExtension(path);
        } else {
            ext = getFileExtension(new File(path));
        }

        if (ext == null) {
            return "file/*";
        }

        String type = MimeTypeHelper.guessMimeTypeFromExtension(ext);

        if (TextUtils.isEmpty(type)) {
            return "file/*";
        }

        return type;
    }

    public static int getStringHashCode(String caption) {
        // Uses a multiplier of 31 over the UTF-8 bytes, with each byte masked to its low 7 bits,
        // so non-ASCII bytes lose their top bit. Example: "ab" gives 31*97 + 98 = 3105. The empty
        // string gives 0, and long input wraps on int overflow.
        int hashCode = 0;
        if (caption.length() != 0) {
            try {
                byte[] bytes = caption.getBytes("utf-8");
                for (byte aByte : bytes) {
                    hashCode = 31 * hashCode + (aByte & 0x7F);
                }
            } catch (UnsupportedEncodingException e) {
            }
        }

        return hashCode;
    }

    public static String getTempFileNameForSdcard(String prefix, String suffix) {
        String tmp = null;
        if (pathProvider != null) {
            tmp = pathProvider.getTempFileNameForSdcard(prefix, suffix);
        }

        return tmp;
    }

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasKITKAT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Must run before the path helpers return anything but null.
     */
    public static void initialize(Context context, boolean debuggable, PathProvider provider) {
        pathProvider = provider;
        EditorUtils.debuggable = debuggable;
    }

    static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Returns true when the encoder chosen for the MIME type lists the given profile at a level at
     * least as high as the one requested. The encoder is released in every case, and an
     * IOException while creating it gives false.
     */
    public static boolean trySetProfileAndLevel(String codec, int profile, int level) {
        boolean ret = false;
        MediaCodec mediaCodec = null;
        try {
            // 创建一个选中类型的编码器
            mediaCodec = MediaCodec.createEncoderByType(codec);

            // 获取硬件编解码器的能力
            MediaCodecInfo.CodecCapabilities codecCap = mediaCodec.getCodecInfo().getCapabilitiesForType(codec);

            // 获取profile level
            MediaCodecInfo.CodecProfileLevel[] profileLevels = codecCap.profileLevels;
            if (profileLevels != null) {
                for (MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels) {
                    if (profileLevel.profile == profile && profileLevel.level >= level) {
                        ret = true;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mediaCodec != null) {
                mediaCodec.release();
            }
        }

        return ret;
    }

    /**
     * Supplies the directories and temp file names used by the path helpers above.
     */
    public interface PathProvider {
        String getAssetsPath();

        String getFileLogPath();

        String getTempFileNameForSdcard(String prefix, String surfix);

        String getTempPath();
    }
}
