/*
 * Collects the editor's shared helpers: time-unit conversion, ids that are unique for this run or
 * random, spacing for horizontal lists, thumbnail and image downscaling into PathUtils' temp
 * folder, timeline hit-testing, orientation rounding and blurred-background setup for scenes.
 * getContext and getDeviceId depend on init having been called first. Image helpers write their
 * bitmaps to files and recycle them at once, so callers receive paths or new MediaObjects, never
 * bitmaps.
 */
package com.pelvovik.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;
import android.view.OrientationEventListener;
import android.provider.Settings;
import android.os.Vibrator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.view.View;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.caption.CaptionObject;
import com.dalrivio.publik.model.ICommon;
import com.pelvovik.model.ExtSceneParam;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 编辑SDK常用方法
 */
public class Utils {

    /**
     * Seeded from the current time in seconds modulo 100000, times 1000, so separate runs start
     * from different ranges; e.g. 1234567 s gives 34567000, and the first id is 34567001. The
     * largest seed, 99999000, still leaves about two billion increments before int overflow.
     */
    private static final AtomicInteger sId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 1000);
    private static final Random sRandom = new Random();
    private static Context sContext;

    /**
     * 保存应用上下文(SDK初始化时)
     */
    public static void init(Context context) {
        // Keeps the application context when there is one, so the static field does not hold an
        // Activity.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 秒转毫秒
     */
    public static int s2ms(float s) {
        // Truncates toward zero, e.g. 1.9999 s gives 1999 ms.
        return (int) (s * 1000);
    }

    public static int s2ms(int s) {
        // Overflows int for inputs above about 2147483 seconds.
        return s * 1000;
    }

    /**
     * 毫秒转秒
     */
    public static float ms2s(int ms) {
        // e.g. 1500 ms gives 1.5 s.
        return ms / 1000.0f;
    }

    public static float ms2s(long ms) {
        return ms / 1000.0f;
    }

    /**
     * 模糊背景的旋转角度：背景铺满画布，只随媒体转直角(取不大于该角度的90的倍数)
     */
    public static int getBGShowAngle(int showAngle) {
        // Subtracts the remainder: 135 gives 90 and 270 stays 270; Java's % keeps the sign, so -30
        // gives 0.
        return showAngle - showAngle % 90;
    }

    /**
     * 本次运行中唯一的id(递增)
     */
    public static int getId() {
        // AtomicInteger makes this safe across threads, and effect and word ids draw from this one
        // counter, so they do not repeat each other within a run.
        return sId.incrementAndGet();
    }

    /**
     * 随机id(正数)
     */
    public static int getRandomId() {
        // nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE-2, so adding 1 yields 1 to MAX_VALUE-1 and
        // never 0; unlike getId, repeats are possible.
        return sRandom.nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    /**
     * 应用上下文
     */
    public static Context getContext() {
        return sContext;
    }

    public static void autoToastNormal(Context context, int msgId) {
        autoToastNormal(context, context.getString(msgId));
    }

    public static void autoToastNormal(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T $(View view, int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result, not here.
        return (T) view.findViewById(id);
    }

    /**
     * 两指距离与起始距离之比
     *
     * @param startLen 两指按下时的距离
     */
    public static float getDistance(MotionEvent event, double startLen) {
        // Fewer than two pointers or a non-positive start distance returns 1, meaning no scale
        // change; e.g. pointers 300 px apart with startLen 200 give 1.5.
        if (event.getPointerCount() < 2 || startLen <= 0) {
            return 1;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) (Math.sqrt(x * x + y * y) / startLen);
    }

    /**
     * 列表项间距：使屏幕右边缘显示半个列表项，提示可以滑动
     *
     * @param itemWidth 列表项宽度
     */
    public static int increaseDistance(int itemWidth) {
        int screen = CoreUtils.getMetrics().widthPixels;
        if (itemWidth <= 0) {
            return 0;
        }
        // 完整显示的个数，右边缘再显示半个
        int count = (int) (screen / (float) itemWidth - 0.5f);
        if (count <= 0) {
            return 0;
        }
        // The leftover width is split over count gaps, e.g. screen 1080, item 200: count =
        // (int)(5.4 - 0.5) = 4 and gap = (1080 - 4.5*200)/4 = 45, so four items and four gaps take
        // 980 px and half an item shows.
        return (int) ((screen - (count + 0.5f) * itemWidth) / count);
    }

    /**
     * 按钮间距：按钮超出屏幕时调整间距，使屏幕右边缘正好显示半个按钮
     *
     * @param count     按钮个数
     * @param itemWidth 按钮宽度
     * @param padding   第一个按钮的左边距
     * @param distance  当前间距
     */
    public static int increaseDistance(int count, int itemWidth, int padding, int distance) {
        int screen = CoreUtils.getMetrics().widthPixels;
        int unit = itemWidth + distance;
        // If all buttons already fit, or the item-plus-gap unit is not positive, the current
        // spacing is kept.
        if (unit <= 0 || padding + count * itemWidth + (count - 1) * distance <= screen) {
            return distance;
        }
        // 屏幕内完整显示的按钮个数
        int full = (screen - padding + distance) / unit;
        if (full <= 0) {
            return distance;
        }
        // Never returns less than distance; e.g. screen 1080, padding 20, 10 buttons 150 wide,
        // distance 10: full = 1070/160 = 6 and the gap becomes (1060 - 975)/6 = 14.
        return Math.max(distance, (int) ((screen - padding - (full + 0.5f) * itemWidth) / full));
    }

    /**
     * 保存控件截图
     */
    public static void viewSaveToImage(View view, String path) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            // A view without a size is measured unconstrained and laid out at 0,0 with its natural
            // size, which changes its layout bounds.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        // If it is still empty after measuring, no bitmap is made and no file is written.
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        BitmapUtils.saveBitmapToFile(bitmap, path, true);
        bitmap.recycle();
    }

    /**
     * 文件或目录的大小(单位:字节)
     */
    public static long getFileOrFilesSize(String path) {
        if (path == null) {
            return 0;
        }
        return getSize(new File(path));
    }

    private static long getSize(File file) {
        // A missing path counts 0, and so does a folder listFiles cannot read; otherwise file
        // lengths are summed recursively.
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }

    /**
     * 短振动一次(拖动排序时)
     */
    public static void onVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // A single 50 ms pulse; devices without a vibrator are skipped.
            vibrator.vibrate(50);
        }
    }

    /**
     * 媒体的缩略图(图片，或视频截取开始处的画面)，宽不超过屏幕宽，存为临时 png
     *
     * @return 缩略图路径，取不到画面时为 null
     */
    public static String fixThumb(Context context, MediaObject media) {
        return fixThumb(context, media, CoreUtils.getMetrics().widthPixels);
    }

    /**
     * 媒体的缩略图(图片，或视频截取开始处的画面)，宽不超过 maxWidth，存为临时 png
     *
     * @return 缩略图路径，取不到画面时为 null
     */
    public static String fixThumb(Context context, MediaObject media, int maxWidth) {
        String path = media.getMediaPath();
        Bitmap bitmap = null;
        if (media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // getFrameAtTime takes microseconds: trim start 2.5 s becomes 2500 ms through
                // s2ms, then 2500000 µs. This overload returns a sync frame near that time, not
                // necessarily the exact one.
                bitmap = retriever.getFrameAtTime(s2ms(media.getTrimStart()) * 1000L);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs on every path, including after a failed setDataSource; an IOException
                    // from release is ignored.
                    retriever.release();
                } catch (IOException ignored) {
                }
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode reads the size without allocating pixels.
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            // Doubles the power-of-two sample size while the halved width still reaches maxWidth,
            // e.g. outWidth 4000 and maxWidth 1080: 2000 ≥ 1080 gives 2, 1000 < 1080 stops, so
            // 2000 px are decoded and scaled below. A failed bounds decode reports -1 and leaves
            // the size at 1.
            while (maxWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap == null) {
            return null;
        }
        // Height keeps the ratio with integer maths and is at least 1, e.g. 2000x1500 to 1080 wide
        // gives 810.
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth,
                    Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth()), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        // Named by the current second, so two calls within one second write the same file.
        String thumb = PathUtils.getTempFileNameForSdcard("thumb", "png");
        BitmapUtils.saveBitmapToFile(bitmap, thumb, true);
        bitmap.recycle();
        return thumb;
    }

    /**
     * 媒体缩略图的缓存路径(按媒体路径和截取开始区分)
     */
    public static String getMediaThumbPath(MediaObject media) {
        // The hash input joins the path and the float trim start as text, e.g. "/a.mp4" with 1.5
        // hashes "/a.mp41.5", so the same media at another trim start gets another file.
        return new File(PathUtils.getRdTempPath(), "thumb_"
                + Integer.toHexString((media.getMediaPath() + media.getTrimStart()).hashCode()) + ".png").getAbsolutePath();
    }

    /**
     * 把媒体的缩略图(宽不超过 150)存到 dst；取不到画面时不生成文件
     */
    public static void getMediaThumb(MediaObject media, String dst) {
        // The context argument is null because fixThumb only passes it on. renameTo returns false
        // without throwing when it cannot move the file, e.g. across file systems.
        String thumb = fixThumb(null, media, 150);
        if (thumb != null) {
            new File(thumb).renameTo(new File(dst));
        }
    }

    /**
     * 列表中该 id 的位置，-1 为没有
     */
    public static int getIndex(List<? extends ICommon> list, int id) {
        // Linear scan; if ids repeat, the first match wins.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 时间线上该位置(毫秒)最上层的项：index 处的项(当前选中)包含该位置时仍为它，否则为列表中第一个包含该位置的项
     * (新加的项在列表前面)；没有时为null
     */
    public static <T extends ICommon> T getTopItem(List<T> list, int position, int index) {
        // Both ends are inclusive, so at a boundary where one item ends and another starts, the
        // current selection is kept; otherwise list order decides.
        if (index >= 0 && index < list.size()) {
            T current = list.get(index);
            if (current.getStart() <= position && position <= current.getEnd()) {
                return current;
            }
        }
        for (T item : list) {
            if (item.getStart() <= position && position <= item.getEnd()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 时间线上该位置(毫秒)最上层的特效：index 处的特效包含该位置时仍为它，否则为列表中第一个包含该位置的；没有时为null
     */
    public static EffectInfo getTopItemByEffectList(List<EffectInfo> list, int position, int index) {
        if (list == null) {
            return null;
        }
        if (index >= 0 && index < list.size()) {
            EffectInfo current = list.get(index);
            // Unlike getTopItem, a null list returns null, and effect times in seconds are
            // truncated to milliseconds, e.g. an end of 2.0009 s becomes 2000 ms.
            if (s2ms(current.getStartTime()) <= position && position <= s2ms(current.getEndTime())) {
                return current;
            }
        }
        for (EffectInfo item : list) {
            if (s2ms(item.getStartTime()) <= position && position <= s2ms(item.getEndTime())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 字符串(如下载地址)的hash，用作下载的key
     */
    public static int getHash(String str) {
        // Null maps to 0; different strings can share a hash.
        return str == null ? 0 : str.hashCode();
    }

    /**
     * 特效的id，本次运行中唯一
     */
    public static int getEffectId() {
        return getId();
    }

    /**
     * 字幕、音效的id，本次运行中唯一
     */
    public static int getWordId() {
        return getId();
    }

    /**
     * 设备标识(ANDROID_ID)，未init时为空字符串
     */
    public static String getDeviceId() {
        if (sContext == null) {
            return "";
        }
        // A null result from Settings is also turned into an empty string.
        String id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 把传感器角度取整为 0、90、180、270。离上一次结果不足 45+5 度时保持上一次结果，避免在边界抖动
     *
     * @param orientation        传感器角度
     * @param orientationHistory 上一次结果，未知时为 ORIENTATION_UNKNOWN
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            // Distance is measured around the circle: history 0 and reading 350 are 10 degrees
            // apart, not 340.
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            // Requiring 50 rather than 45 degrees adds a 5-degree dead band: from 0, a reading of
            // 48 stays 0 while 50 turns to 90.
            changeOrientation = (dist >= 45 + 5);
        }
        if (changeOrientation) {
            // Rounds to the nearest quarter turn: 314 gives (359/90)*90 = 270, and 315 gives 360 %
            // 360 = 0.
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    /**
     * 屏幕的旋转角度: 0、90、180、270
     */
    public static int getDisplayRotation(Activity activity) {
        // ROTATION_0 and any other value map to 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 是否图片
     */
    public static boolean isImage(MediaObject mediaObject) {
        return mediaObject != null && mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE;
    }

    /**
     * 是否图片(定格特效生成的画面也是图片)，缩略图可直接从文件解码
     */
    public static boolean isImageWithFreezeEffect(MediaObject mediaObject) {
        // Delegates to isImage, so only the media type decides.
        return isImage(mediaObject);
    }

    /**
     * 背景模糊滤镜
     */
    private static final int FILTER_BLUR = 65548;

    public static void backgroundBlur(MediaObject media, MediaObject background, float blur, int width, int height) {
        // Keeps the media's own filters by passing true.
        backgroundBlur(media, background, blur, width, height, true);
    }

    /**
     * 背景为素材的模糊：与素材同一时段、裁剪与角度，铺满画面(由适配模式铺满，width、height 为画面尺寸)
     *
     * @param filter 是否带上素材的滤镜(调色)
     */
    public static void backgroundBlur(MediaObject media, MediaObject background, float blur, int width, int height, boolean filter) {
        if (media == null || background == null) {
            return;
        }
        // The background takes the media's trim, clip rect and angle, so it follows the same
        // section and rotation.
        background.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
        background.setTimeRange(media.getTrimStart(), media.getTrimEnd());
        background.setClipRectF(media.getClipRectF());
        background.setShowAngle(media.getShowAngle());
        List<VisualFilterConfig> list = new ArrayList<>();
        if (filter) {
            for (VisualFilterConfig config : media.getFilterList()) {
                // Any existing blur entry is dropped and one new blur is appended last, so
                // repeated calls do not stack blur filters.
                if (config.getId() != FILTER_BLUR) {
                    list.add(config);
                }
            }
        }
        list.add(new VisualFilterConfig(FILTER_BLUR, blur));
        try {
            // A failure is only printed; the fit mode, trim, clip and angle set above are already
            // applied.
            background.changeFilterList(list);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 场景的背景是第一个素材的模糊时，按素材重新生成(素材调色后)
     */
    public static void backgroundBlur(Scene scene) {
        if (scene == null || scene.getBackground() == null || scene.getAllMedia().isEmpty()
                || !(scene.getTag() instanceof ExtSceneParam)) {
            return;
        }
        float blur = ((ExtSceneParam) scene.getTag()).getBgBlur();
        MediaObject media = scene.getAllMedia().get(0);
        MediaObject background = scene.getBackground();
        // Only a non-negative blur with a background from the same file as the first media is
        // regenerated; width and height go in as 0.
        if (blur >= 0 && TextUtils.equals(background.getMediaPath(), media.getMediaPath())) {
            backgroundBlur(media, background, blur, 0, 0);
        }
    }

    /**
     * 图片的长边超过屏幕长边时，按比例缩小后存为临时文件再创建；视频及小图原样返回
     */
    public static MediaObject scaleMediaObject(MediaObject mediaObject) throws InvalidArgumentException {
        if (!isImage(mediaObject)) {
            return mediaObject;
        }
        // The limit is the longer screen side in any orientation, e.g. 1080x2340 gives 2340.
        int max = Math.max(CoreUtils.getMetrics().widthPixels, CoreUtils.getMetrics().heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mediaObject.getMediaPath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        // A file that cannot be decoded reports -1 sizes, so it also comes back unchanged.
        if (max <= 0 || side <= max) {
            return mediaObject;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // e.g. a 9000 px side with limit 2340: 4500 ≥ 2340 gives 2, 2250 < 2340 stops, so 4500 px
        // are decoded and scaled down to 2340 below.
        while (side / (options.inSampleSize * 2) >= max) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(mediaObject.getMediaPath(), options);
        if (bitmap == null) {
            return mediaObject;
        }
        float scale = max * 1f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the source itself, which must not be recycled while in
            // use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        String path = PathUtils.getTempFileNameForSdcard("scale", "jpg");
        BitmapUtils.saveBitmapToFile(bitmap, 100, path);
        bitmap.recycle();
        // The caller gets a new MediaObject for the temp file; settings on the original object are
        // not carried over.
        return new MediaObject(path);
    }

    /**
     * 预览比例由 lastAsp 改为 width:height 时修正预览：预览的布局换成新比例，列表中的字幕按新的显示区域
     * (showWidth*showHeight)缩放后重新交给虚拟视频，预览按新比例布局后回调(如构建)
     */
    public static void onFixPreviewDataSource(float lastAsp, int width, int height, List<CaptionObject> captions,
                                              Runnable onFixed, int showWidth, int showHeight,
                                              VirtualVideo virtualVideo, VirtualVideoView player) {
        // Only a PreviewFrameLayout parent gets the new ratio; a zero height gives an infinite or
        // NaN ratio.
        if (player.getParent() instanceof PreviewFrameLayout) {
            ((PreviewFrameLayout) player.getParent()).setAspectRatio(width / (float) height);
        }
        if (captions != null) {
            for (CaptionObject caption : captions) {
                Point parent = caption.getParentSize();
                if (parent != null && parent.x > 0 && parent.y > 0 && showWidth > 0 && showHeight > 0) {
                    // Captions scale by the smaller ratio of the new display area to the size they
                    // were laid out in, e.g. 1080x1920 to 720x1280 gives about 0.667.
                    caption.offSetScale(Math.min(showWidth / (float) parent.x, showHeight / (float) parent.y));
                }
                try {
                    caption.setVirtualVideo(virtualVideo, player);
                    // Uses apply(false); a failure is printed and the loop goes on with the next
                    // caption.
                    caption.apply(false);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        if (onFixed != null) {
            // Posted through the player, so it runs on a later main-thread turn than the one that
            // set the new ratio.
            player.post(onFixed);
        }
    }
}
