/*
 * Keeps at most one AE fragment on the recording preview, in the static field sCurrent that every
 * caller shares. load always removes the current fragment first. It then makes sure the template
 * has a parsed fragment, reparsing its data folder when needed, and adds that fragment.
 * changeAETemplate and recycle are shorthands for loading another template or none.
 */
package com.dalrivio.lite.ae;

import android.text.TextUtils;

import com.alvaza.models.AEFragmentInfo;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.lite.ae.model.AETemplateInfo;

import org.json.JSONException;

import java.io.IOException;

/**
 * 录制中的AE模板：同一时间录制画面上只有一个模板
 */
public class RecorderAETemplateUtils {

    /**
     * 模板加载监听
     */
    public interface LoadListener {
        /**
         * @param info 已加到录制画面上的模板(片段、时长已就绪)
         */
        void onLoadComplete(AETemplateInfo info);

        void onLoadFailed(String errorMsg);
    }

    /**
     * 当前加在录制画面上的片段
     */
    private static AEFragmentInfo sCurrent;

    /**
     * 把模板加到录制画面上，替换之前的模板
     *
     * @param info     模板，null 表示卸下当前模板
     * @param listener 可为null
     */
    public static void load(AETemplateInfo info, LoadListener listener) {
        // Unloads before validating, so a failed load also leaves the preview without a template.
        unload();
        if (info == null) {
            return;
        }
        String error = prepare(info);
        if (error != null) {
            if (listener != null) {
                listener.onLoadFailed(error);
            }
            return;
        }
        // Remembered so the next load or recycle removes exactly this fragment.
        sCurrent = info.getAEFragmentInfo();
        RecorderCore.addAEFragment(sCurrent);
        if (listener != null) {
            listener.onLoadComplete(info);
        }
    }

    /**
     * 换成另一个模板(null 卸下当前模板)
     */
    public static void changeAETemplate(AETemplateInfo info) {
        load(info, null);
    }

    /**
     * 释放：卸下当前模板
     */
    public static void recycle() {
        unload();
    }

    private static void unload() {
        if (sCurrent != null) {
            RecorderCore.removeAEFragment(sCurrent);
            sCurrent = null;
        }
    }

    /**
     * 经过界面传递的模板只带数据目录，片段、音乐、背景从目录重新解析
     *
     * @return 失败原因，成功为null
     */
    private static String prepare(AETemplateInfo info) {
        // A template that already has a fragment is used as it is, without reading the folder
        // again.
        if (info.getAEFragmentInfo() != null) {
            return null;
        }
        // An empty data path means the package was never unpacked, so there is nothing to parse.
        if (TextUtils.isEmpty(info.getDataPath())) {
            return "template not downloaded";
        }
        try {
            AETemplateInfo parsed = AETemplateUtils.parse(info.getDataPath());
            // Copies the parsed fragment, timing, music, background and pre-process lists into the
            // passed object, so the caller's template gains them; the name, cover and counts are
            // left unchanged.
            info.setAEFragmentInfo(parsed.isSwDecode(), parsed.getAEFragmentInfo());
            info.setTiming(parsed.getOpening(), parsed.getEnding(), parsed.getFrameRate());
            info.setMusic(parsed.getMusic());
            info.getBackground().clear();
            info.getBackground().addAll(parsed.getBackground());
            info.getProcessInfoList().clear();
            info.getProcessInfoList().addAll(parsed.getProcessInfoList());
            return null;
        } catch (JSONException | IOException e) {
            // The parse error's message becomes the failure reason passed to onLoadFailed.
            return e.getMessage();
        }
    }
}
