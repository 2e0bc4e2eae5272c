/*
 * Builds the subtitle enter animations and one exit animation as two-frame corner tracks. Each
 * track is written as JSON into its own directory, then wrapped in a SubtitleAnim whose url is
 * that file's path. getList caches the enter entries in a static list and hands out copies.
 * getOutAnim builds the exit entry and passes it to TemplateUtils, returning null if that fails.
 * An existing anim.json is never rewritten, so an edited track takes effect only once the old file
 * is gone.
 */
package com.dalrivio.lite.demo.zishuo;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.lite.demo.zishuo.bean.SubtitleAnim;
import com.dalrivio.publik.utils.PathUtils;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.template.TemplateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 字说的字幕动画：内置的入场动画与出场动画。每个动画是一条轨迹
 * ({"frames":[{time, lt, rt, lb, rb}]}，四角在 1280×1280 的画面中)，第一次取用时写到动画目录
 */
public class AnimManager {

    /**
     * Side of the square frame that all corner coordinates live in.
     */
    private static final int SIZE = 1280;
    /**
     * 入场：名称与 t=0 时四角的位置(结束时铺满画面)
     */
    private static final String[] NAMES = {"left", "right", "bottom", "zoom"};
    /**
     * Falls into the default track branch and then has its two frames written in reverse order.
     */
    private static final String OUT_NAME = "out";
    /**
     * Time of the second frame, written as 0.50 by frame().
     */
    private static final float ANIM_TIME = 0.5f;
    /**
     * Filled once, under the lock of the synchronized getList.
     */
    private static final ArrayList<SubtitleAnim> sList = new ArrayList<>();

    /**
     * @return 入场动画(不为空，每次一份新的列表)
     */
    public static synchronized ArrayList<SubtitleAnim> getList() {
        if (sList.isEmpty()) {
            for (String name : NAMES) {
                sList.add(create(name));
            }
        }
        // Returning a copy keeps callers from adding to or reordering the cached list.
        return new ArrayList<>(sList);
    }

    /**
     * @return 名称对应的入场动画序号，没有时为 -1
     */
    public static int getIndex(String name) {
        ArrayList<SubtitleAnim> list = getList();
        for (int i = 0; i < list.size(); i++) {
            // Indices follow NAMES order, so "bottom" gives 2 and an unknown name gives -1.
            if (TextUtils.equals(list.get(i).getName(), name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 读取动画的轨迹
     *
     * @return 是否有轨迹
     */
    public static boolean registeredAnim(AnimInfo info) {
        return TemplateUtils.registeredAnim(info);
    }

    /**
     * @return 出场动画(缩小到中心)，读取失败时为null
     */
    public static AnimInfo getOutAnim(Context context) {
        // Built fresh on every call and never cached, unlike the enter list.
        SubtitleAnim anim = create(OUT_NAME);
        AnimInfo info = new AnimInfo(anim.getName(), anim.getIcon());
        info.setAnimType(2);
        info.setLocalFilePath(anim.getLocalPath());
        return registeredAnim(info) ? info : null;
    }

    /**
     * 动画目录中写好轨迹
     */
    private static SubtitleAnim create(String name) {
        File dir = new File(PathUtils.getAnimPath(null), "zishuo_" + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File json = new File(dir, "anim.json");
        if (!json.exists()) {
            FileUtils.writeText2File(track(name), json);
        }
        // The json path goes in as the url, so these entries never count as the empty "none"
        // entry.
        return new SubtitleAnim(name, null, json.getAbsolutePath(), dir.getAbsolutePath());
    }

    /**
     * 两帧的轨迹：入场从起点到铺满，出场从铺满到中心
     */
    private static String track(String name) {
        // Corners as x,y pairs in the order lt, rt, lb, rb, covering the whole frame.
        float[] full = {0, 0, SIZE, 0, 0, SIZE, SIZE, SIZE};
        float[] start;
        switch (name) {
            case "left":
                // Every x shifts by -1280, so the square starts one full frame to the left; lt
                // becomes (-1280, 0).
                start = offset(full, -SIZE, 0);
                break;
            case "right":
                start = offset(full, SIZE, 0);
                break;
            case "bottom":
                start = offset(full, 0, SIZE);
                break;
            // Reached by "zoom" and by OUT_NAME: all four corners collapse to the centre point
            // (640, 640).
            default:
                float c = SIZE / 2f;
                start = new float[]{c, c, c, c, c, c, c, c};
                break;
        }
        if (OUT_NAME.equals(name)) {
            // The exit reverses the order: full frame at time 0, centre point at ANIM_TIME.
            return "{\"frames\":[" + frame(0, full) + "," + frame(ANIM_TIME, start) + "]}";
        }
        return "{\"frames\":[" + frame(0, start) + "," + frame(ANIM_TIME, full) + "]}";
    }

    private static float[] offset(float[] corners, float dx, float dy) {
        // The clone keeps the shared full array unchanged for the frame built afterwards.
        float[] result = corners.clone();
        for (int i = 0; i < result.length; i += 2) {
            result[i] += dx;
            result[i + 1] += dy;
        }
        return result;
    }

    private static String frame(float time, float[] c) {
        // Locale.US forces '.' as the decimal separator, so the JSON stays valid in locales that
        // use ','.
        return String.format(Locale.US, "{\"time\":%.2f,\"lt\":[%.1f,%.1f],\"rt\":[%.1f,%.1f],\"lb\":[%.1f,%.1f],\"rb\":[%.1f,%.1f]}",
                time, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7]);
    }
}
