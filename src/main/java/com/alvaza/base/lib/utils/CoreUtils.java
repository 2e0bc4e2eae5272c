/*
 * Static helpers used across the app. init stores an application Context, which getMetrics uses
 * for screen density; dip2px and dpToPixel use getMetrics in turn, and before init it falls back
 * to system resources. The other helpers are independent: a network type code, asset copying and
 * reading, a system-bar check that compares real and usable display sizes, and SDK level checks.
 */
package com.alvaza.base.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 常用工具：屏幕尺寸、dp 换算、网络状态、系统版本、assets 读取
 */
public class CoreUtils {

    /**
     * Set only by init; it stays null until then, which makes getMetrics use system-wide metrics.
     */
    private static Context mContext;

    /**
     * 初始化，保存应用 Context
     */
    public static void init(Context context) {
        if (context != null) {
            // Storing the application Context keeps any Activity out of this static field; a null
            // argument leaves the previous value in place.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * 屏幕尺寸；未 init 时取系统资源的尺寸
     */
    public static DisplayMetrics getMetrics() {
        if (mContext != null) {
            return mContext.getResources().getDisplayMetrics();
        }
        // System resources carry no app-specific configuration.
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        // A non-null context takes precedence over the stored one.
        float scale = (context != null ? context.getResources().getDisplayMetrics() : getMetrics()).density;
        // Adding 0.5 before truncating rounds positive results: 10 dp at density 2.75 is 27.5,
        // plus 0.5 is 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp 转 px，使用 getMetrics 的密度
     */
    public static int dpToPixel(float dp) {
        // applyDimension multiplies dp by density; for example, 16 dp at density 3 gives 48.0,
        // which rounds to 48.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getMetrics()) + 0.5f);
    }

    /**
     * 网络状态
     *
     * @return 0 无网络；1 移动网络；2 WIFI；3 其它网络
     */
    public static int checkNetworkInfo(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return 0;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is present but not connected counts as no network.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        // Any other connected type, such as Ethernet, yields 3.
        return 3;
    }

    /**
     * 把 assets 中的文件写到 path
     *
     * @return 写入成功
     */
    public static boolean assetRes2File(AssetManager assetManager, String assetName, String path) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(assetName);
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // Missing parent folders are created so FileOutputStream can open the target; an
                // existing file at path is overwritten.
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8 * 1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            // Returns true only after every byte has been copied. Any IOException, including a
            // missing asset, returns false, and both streams are closed in finally.
            return true;
        } catch (IOException e) {
            LogUtil.e("CoreUtils", "assetRes2File: " + assetName + " -> " + path + " " + e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 读取 assets 中的文本（UTF-8），失败为 null
     */
    public static String getAssetText(AssetManager assetManager, String assetName) {
        InputStream in = null;
        try {
            in = assetManager.open(assetName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // The whole asset is held in memory before decoding, so multi-byte characters split
            // across 4096-byte reads still decode correctly.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.e("CoreUtils", "getAssetText: " + assetName + " " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 是否有虚拟按键（真实屏幕高度大于可用高度）
     */
    public static boolean checkDeviceVirtualBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics covers the full display including system bars, while getMetrics gives the
        // area apps can use; a difference in either dimension counts as a bar.
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return real.heightPixels - usable.heightPixels > 0 || real.widthPixels - usable.widthPixels > 0;
    }

    public static boolean hasIceCreamSandwich() {
        // Each hasX method returns true when the running SDK level is at least that release; for
        // example, hasL is true on Lollipop and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJELLY_BEAN_MR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
