/*
 * Collects static helpers for the legacy Android Camera API: error logging, preview orientation,
 * frame-rate range, exposure, preview size and tap-to-focus. Size selection always goes through
 * nearest, which picks the supported size whose area is closest to a target. fitAutoClipSize first
 * keeps only sizes with the wanted aspect ratio and otherwise falls back to fitPreviewSize.
 * FocusHelper turns a tap into a focus and metering area, applies it, then starts autofocus and
 * reports the result through AutoFocusCallback. Methods that touch the camera catch exceptions,
 * log them through ErrorLogger and return or report failure instead of throwing.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.alvaza.recorder.api.AutoFocusCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头辅助：参数选择、对焦与错误日志
 */
public class CameraHelper2 {

    /**
     * 录制错误日志
     */
    public static class ErrorLogger {
        /**
         * One tag at error level for every entry, so all recorder failures can be filtered
         * together.
         */
        private static final String TAG = "RecorderCore(E)";

        public static void log(String msg) {
            Log.e(TAG, msg);
        }

        public static void log(Throwable e) {
            // String.valueOf turns a null message into the text "null", so Log.e always gets a
            // message; the throwable is passed too so its stack trace is logged.
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * 摄像头参数
     */
    public static class CameraParamUtils {

        /**
         * 预览画面需要旋转的角度，使之与屏幕方向一致(前置摄像头已含镜像)
         */
        public static int getDisplayOrientation(Context context, int cameraId) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // CameraInfo supplies the sensor's mounted orientation and its facing for this camera
            // id.
            Camera.getCameraInfo(cameraId, info);
            // Stays at 0 degrees when the window service is unavailable, so the result then
            // depends only on the sensor orientation.
            int rotation = Surface.ROTATION_0;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                rotation = wm.getDefaultDisplay().getRotation();
            }
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front camera: the preview is mirrored, so the sum is taken and then negated.
                // Example: orientation 270 with the display at 90 gives (270+90)%360=0, then
                // (360-0)%360=0.
                return (360 - (info.orientation + degrees) % 360) % 360;
            }
            // Back camera: adding 360 keeps the value non-negative before the modulo. Example:
            // orientation 90 with the display at 270 gives (90-270+360)%360=180.
            return (info.orientation - degrees + 360) % 360;
        }

        /**
         * 选择包含 fps(帧率×1000)的支持范围中最窄的一个；都不包含时不改变
         */
        public static void setPreviewFpsRange(Camera.Parameters parameters, int fps) {
            // Ranges are in frames per second times 1000, so fps must use the same unit, e.g.
            // 30000 for 30 fps.
            List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
            if (ranges == null) {
                return;
            }
            int[] best = null;
            for (int[] range : ranges) {
                int min = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
                // Example for fps 30000: [15000,30000] and [30000,30000] both contain it, and the
                // zero-width range wins. On equal widths the first listed range stays, because the
                // comparison is strict.
                if (min <= fps && fps <= max && (best == null
                        || max - min < best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])) {
                    best = range;
                }
            }
            if (best != null) {
                // Only the Parameters object changes; the caller still has to apply it with
                // Camera.setParameters.
                parameters.setPreviewFpsRange(best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                        best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            }
        }

        public static boolean isSupported(String value, List<String> supported) {
            // A null list counts as not supported.
            return supported != null && supported.contains(value);
        }

        /**
         * 曝光补偿，限定在摄像头支持的范围内
         *
         * @return 是否已设置
         */
        public static boolean setExposureCompensation(Camera camera, int exposure) {
            if (camera == null) {
                return false;
            }
            try {
                Camera.Parameters parameters = camera.getParameters();
                // Clamps into the device range. Example: with min -12 and max 12, a request of 20
                // becomes 12 and -20 becomes -12.
                int value = Math.max(parameters.getMinExposureCompensation(),
                        Math.min(parameters.getMaxExposureCompensation(), exposure));
                parameters.setExposureCompensation(value);
                // setParameters can throw if the camera rejects the values; the catch then logs
                // the error and returns false.
                camera.setParameters(parameters);
                return true;
            } catch (Exception e) {
                ErrorLogger.log(e);
                return false;
            }
        }

        /**
         * 支持的预览尺寸中面积最小的一个；无可选时为null
         */
        public static RecorderManager.IntPair getLowPreviewSize(Camera camera, List<Camera.Size> supported) {
            Camera.Size low = null;
            if (supported != null) {
                for (Camera.Size size : supported) {
                    // Areas are compared as int products, and a tie keeps the earlier size because
                    // the comparison is strict.
                    if (low == null || size.width * size.height < low.width * low.height) {
                        low = size;
                    }
                }
            }
            return low == null ? null : new RecorderManager.IntPair(low.width, low.height);
        }

        /**
         * 把 size 改为支持的预览尺寸中与之面积最接近的一个(宽高不分方向比较)
         */
        public static void fitPreviewSize(Camera.Size size, List<Camera.Size> supported) {
            // size is changed in place; it stays as it was when supported is null or empty.
            Camera.Size best = nearest(size.width, size.height, supported);
            if (best != null) {
                size.width = best.width;
                size.height = best.height;
            }
        }

        /**
         * 按录制比例选预览尺寸：先在与比例(按摄像头旋转换算)相同的尺寸中取面积最接近的，没有时同{@link #fitPreviewSize}
         *
         * @param aspectRatio 录制画面宽高比，不大于0时不限比例
         * @param degrees     预览的旋转角度
         */
        public static void fitAutoClipSize(float aspectRatio, int degrees, Camera.Size size, List<Camera.Size> supported) {
            if (aspectRatio > 0 && supported != null) {
                // 摄像头尺寸为横向，旋转90/270度后宽高对调
                float ratio = (degrees % 180 == 90) ? 1 / aspectRatio : aspectRatio;
                List<Camera.Size> same = new ArrayList<>();
                for (Camera.Size s : supported) {
                    // The 0.01 tolerance accepts sizes whose ratio is close but not exact, e.g.
                    // 854x480 gives 1.779 against 1.778.
                    if (Math.abs(s.width / (float) s.height - ratio) < 0.01f) {
                        same.add(s);
                    }
                }
                // nearest returns null for an empty list, so when no size has the ratio the code
                // falls through to the unrestricted search.
                Camera.Size best = nearest(size.width, size.height, same);
                if (best != null) {
                    size.width = best.width;
                    size.height = best.height;
                    return;
                }
            }
            // Reached when no ratio is set, the list is null, or no supported size has the wanted
            // ratio.
            fitPreviewSize(size, supported);
        }

        private static Camera.Size nearest(int width, int height, List<Camera.Size> supported) {
            if (supported == null) {
                return null;
            }
            // The long side times the short side equals width times height in either orientation,
            // so a portrait target compares the same as its landscape twin.
            int w = Math.max(width, height);
            int h = Math.min(width, height);
            Camera.Size best = null;
            // Products are computed in long so large sizes cannot overflow int. Starting at
            // Long.MAX_VALUE means the first entry is always taken.
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size s : supported) {
                long diff = Math.abs((long) Math.max(s.width, s.height) * Math.min(s.width, s.height) - (long) w * h);
                // Strict comparison keeps the first of equally close sizes. Example: for a
                // 1280x720 target (921600), 960x540 differs by 403200 and 1920x1080 by 1152000, so
                // 960x540 is chosen.
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = s;
                }
            }
            return best;
        }
    }

    /**
     * 点击对焦
     */
    public static class FocusHelper {
        /**
         * Half the side of the focus square in camera area units: a tap covers up to 200 of the
         * 2000 units on each axis.
         */
        private static final int AREA_SIZE = 100;

        /**
         * 以点击处为中心对焦与测光
         *
         * @param x           点击位置(视图像素)
         * @param y           点击位置(视图像素)
         * @param viewWidth   视图宽
         * @param viewHeight  视图高
         * @param videoWidth  录制宽
         * @param videoHeight 录制高
         * @param callback    对焦结果
         */
        public static void focus(Camera camera, float x, float y, int viewWidth, int viewHeight, int videoWidth,
                                 int videoHeight, final AutoFocusCallback callback) {
            // Bad input reports false at once, and the size check also rules out a division by
            // zero in the mapping below.
            if (camera == null || viewWidth <= 0 || viewHeight <= 0) {
                if (callback != null)
                    callback.onAutoFocus(false);
                return;
            }
            try {
                // Any focus scan still running is cancelled, so the new areas apply to a fresh
                // autoFocus call.
                camera.cancelAutoFocus();
                Camera.Parameters parameters = camera.getParameters();
                // 视图坐标换算到摄像头的 -1000~1000 区域
                int cx = Math.round(x / viewWidth * 2000 - 1000);
                // Example: a tap at x=540 in a 1080-wide view gives 540/1080*2000-1000=0, the
                // centre; x=0 gives -1000.
                int cy = Math.round(y / viewHeight * 2000 - 1000);
                // Each edge is clamped separately, so near a border the square shrinks instead of
                // moving. Example: cx=-950 gives left -1000 and right -850.
                Rect rect = new Rect(clamp(cx - AREA_SIZE), clamp(cy - AREA_SIZE), clamp(cx + AREA_SIZE),
                        clamp(cy + AREA_SIZE));
                List<Camera.Area> areas = new ArrayList<>();
                // 1000 is the highest weight a Camera.Area accepts.
                areas.add(new Camera.Area(rect, 1000));
                // Areas are set only when the device reports support for them; otherwise autofocus
                // uses the device's default areas.
                if (parameters.getMaxNumFocusAreas() > 0) {
                    parameters.setFocusAreas(areas);
                }
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(areas);
                }
                // Auto mode makes autoFocus run one focus scan; when it is not supported, the
                // current mode is kept.
                if (CameraParamUtils.isSupported(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getSupportedFocusModes())) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                camera.setParameters(parameters);
                // The result arrives later through the camera callback and is passed on unchanged.
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera c) {
                        if (callback != null)
                            callback.onAutoFocus(success);
                    }
                });
            } catch (Exception e) {
                // Any failure while setting parameters or starting autofocus still gives the
                // caller one false result.
                ErrorLogger.log(e);
                if (callback != null)
                    callback.onAutoFocus(false);
            }
        }

        private static int clamp(int v) {
            // Keeps rectangle edges inside the -1000 to 1000 range that camera areas require.
            return Math.max(-1000, Math.min(1000, v));
        }
    }
}
