/*
 * Checks and requests the permission to draw floating windows over other apps. Below API 23 it
 * picks a vendor route from the ROM detection helpers. From API 23 on it mostly uses the platform
 * overlay setting, with Meizu and vivo still routed to their vendor helpers. checkPermission and
 * applyPermission test ROMs in the same order (MIUI, Meizu, Huawei, 360, OPPO, vivo), so the first
 * match decides the route. Requests open a settings screen through startActivityForResult with the
 * caller's requestCode, so the outcome returns to that Activity.
 */
package com.sr.uisdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.sr.uisdk.utils.rom.HuaweiUtils;
import com.sr.uisdk.utils.rom.MeizuUtils;
import com.sr.uisdk.utils.rom.MiuiUtils;
import com.sr.uisdk.utils.rom.OppoUtils;
import com.sr.uisdk.utils.rom.QikuUtils;
import com.sr.uisdk.utils.rom.Rom;
import com.sr.uisdk.utils.rom.RomUtils;
import com.sr.uisdk.utils.rom.VivoUtils;

public class FloatPermissionHelper {
    private static final String TAG = "FloatPermissionHelper";

    /**
     * Created eagerly. The class has no instance fields, so the shared instance carries no state
     * between calls.
     */
    private static FloatPermissionHelper permissionHelper = new FloatPermissionHelper();

    public static FloatPermissionHelper getInstance(){
        return permissionHelper;
    }

    /**
     * 根据不同的系统类型,返回不同的悬浮窗判断结果
     *
     * @param context: 上下文对象
     * @description boolean : true, 悬浮窗权限已被打开
     */
    public boolean checkPermission(Context context) {
        // The first matching ROM wins. A pre-23 device that matches none of them falls through to
        // commonROMPermissionCheck.
        if (Build.VERSION.SDK_INT < 23) {
            if (RomUtils.checkIsMiuiRom()) {
                return miuiPermissionCheck(context);

            } else if (RomUtils.checkIsMeizuRom()) {
                return meizuPermissionCheck(context);

            } else if (RomUtils.checkIsHuaweiRom()) {
                return huaweiPermissionCheck(context);

            } else if (RomUtils.checkIs360Rom()) {
                return qikuPermissionCheck(context);

            } else if (RomUtils.checkIsOppoRom()) {
                return oppoROMPermissionCheck(context);
            } else if (Rom.isVivo()) {
                // The vivo helper's status value 0 is read as granted.
                return VivoUtils.getFloatPermissionStatus(context) == 0;
            }
        }

        return commonROMPermissionCheck(context);
    }

    public void applyPermission(Context context, int requestCode) {
        // Below API 23 on a ROM matching none of the branches, nothing is launched.
        if (Build.VERSION.SDK_INT < 23) {
            if (RomUtils.checkIsMiuiRom()) {
                miuiROMPermissionApply(context, requestCode);

            } else if (RomUtils.checkIsMeizuRom()) {
                meizuROMPermissionApply(context, requestCode);

            } else if (RomUtils.checkIsHuaweiRom()) {
                huaweiROMPermissionApply(context, requestCode);

            } else if (RomUtils.checkIs360Rom()) {
                ROM360PermissionApply(context, requestCode);

            } else if (RomUtils.checkIsOppoRom()) {
                oppoROMPermissionApply(context, requestCode);

            } else if (Rom.isVivo()) {
                vivoROMPermissionApply(context, requestCode);
            }
        } else {
            // Every API 23+ device goes here, so the vendor-specific apply paths above are used
            // only on older systems.
            commonROMPermissionApply(context, requestCode);
        }
    }

    /**
     * HuaWei 权限检查
     */
    private boolean huaweiPermissionCheck(Context context) {
        return HuaweiUtils.checkFloatWindowPermission(context);
    }
    /**
     * XiaoMi 权限检查
     */
    private boolean miuiPermissionCheck(Context context) {
        return MiuiUtils.checkFloatWindowPermission(context);
    }
    /**
     * Meizu  权限检查
     */
    private boolean meizuPermissionCheck(Context context) {
        return MeizuUtils.checkFloatWindowPermission(context);
    }
    /**
     * 360 权限检查
     */
    private boolean qikuPermissionCheck(Context context) {
        return QikuUtils.checkFloatWindowPermission(context);
    }

    /**
     * OPPO 权限检查
     */
    private boolean oppoROMPermissionCheck(Context context) {
        return OppoUtils.checkFloatWindowPermission(context);
    }

    /**
     * 默认的悬浮窗权限检查
     */
    private boolean commonROMPermissionCheck(Context context) {
        // Meizu and vivo keep their vendor checks even on API 23+, ahead of
        // Settings.canDrawOverlays.
        if (RomUtils.checkIsMeizuRom()) {
            return meizuPermissionCheck(context);
        }
        boolean isVivo = Rom.isVivo();
        // Starts as true, so a non-Meizu, non-vivo device below M reports the permission as
        // granted. The same happens when canDrawOverlays throws.
        boolean result = true;
        if (isVivo) {
            int status = VivoUtils.getFloatPermissionStatus(context);
            return status == 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                result = Settings.canDrawOverlays(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 360 申请权限
     */
    private void ROM360PermissionApply(Context context, int requestCode) {
        QikuUtils.applyPermission(context, requestCode);
    }

    /**
     * 华为申请权限
     */
    private void huaweiROMPermissionApply(Context context, int requestCode) {
        HuaweiUtils.applyPermission(context, requestCode);
    }

    /**
     * 魅族申请权限
     */
    private void meizuROMPermissionApply(Context context, int requestCode) {
        MeizuUtils.applyPermission(context, requestCode);
    }

    /**
     * 小米申请权限
     */
    private void miuiROMPermissionApply(Context context, int requestCode) {
        MiuiUtils.applyMiuiPermission(context, requestCode);
    }

    /**
     * oppo申请弹窗权限
     */
    private void oppoROMPermissionApply(Context context, int requestCode) {
        OppoUtils.applyOppoPermission(context, requestCode);
    }

    private void vivoROMPermissionApply(Context context, int requestCode){
        // Pre-23 vivo devices use this launch helper, while API 23+ vivo devices go through
        // vivoROMPermissionApplyO and VivoUtils.applyPermission instead.
        VivoUtils.doStartApplicationWithPackageName(context, requestCode);
    }
    private void vivoROMPermissionApplyO(Context context, int requestCode){
        VivoUtils.applyPermission(context, requestCode);
    }

    /**
     * 默认的弹窗口权限申请
     */
    private void commonROMPermissionApply(Context context, int requestCode) {
        if (RomUtils.checkIsMeizuRom()) {
            meizuROMPermissionApply(context, requestCode);
        } else if (Rom.isVivo()) {
            vivoROMPermissionApplyO(context, requestCode);
        } else if (Rom.isMiui() && !MiuiUtils.isBgStartPermissionAllowed(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            // The context must be an Activity here, because it is cast to call
            // startActivityForResult.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
            ((Activity)context).startActivityForResult(intent, requestCode);
        } else {
            // Reached from applyPermission only on API 23+, so this test always passes on that
            // path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = null;
                try {
                    // If building or launching the overlay settings screen throws, for example
                    // because no activity handles the action, the app details page is opened with
                    // the same requestCode.
                    intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageURI);
                    ((Activity)context).startActivityForResult(intent, requestCode);
                } catch (Exception e){
                    e.printStackTrace();
                    intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
                    ((Activity)context).startActivityForResult(intent, requestCode);
                }

            }
        }
    }
}
