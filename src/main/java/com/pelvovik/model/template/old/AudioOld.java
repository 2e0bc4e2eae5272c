/*
 * Holds one background-music entry of an old-format template, with times in seconds. readInfo must
 * run first to fill the fields from a JSON object. getData then resolves the file against a base
 * URL through TemplateUtils.getPath and builds a SoundInfo with a fresh id and millisecond times
 * from Utils.s2ms.
 */
package com.pelvovik.model.template.old;

import android.text.TextUtils;

import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.utils.Utils;

import org.json.JSONObject;

/**
 * 旧版模板的配乐：文件、截取范围与时间线位置(秒)、音量
 */
public class AudioOld {
    private static final String KEY_PATH = "path";
    private static final String KEY_TRIM_START = "trimStart";
    private static final String KEY_TRIM_END = "trimEnd";
    private static final String KEY_TIME_LINE_FROM = "timelineFrom";
    private static final String KEY_TIME_LINE_TO = "timelineTo";
    private static final String KEY_VOLUME = "volume";

    private String path;
    private float trimStart;
    private float trimEnd;
    private float timelineFrom;
    private float timelineTo;
    private float volume = 1;

    /**
     * Missing keys fall back to 0 for every time and 1 for volume. Returns false for a null object
     * or a missing or empty path, but in the second case the fields are still overwritten.
     */
    public boolean readInfo(JSONObject json) {
        if (json == null) {
            return false;
        }
        path = json.optString(KEY_PATH, null);
        trimStart = (float) json.optDouble(KEY_TRIM_START, 0);
        trimEnd = (float) json.optDouble(KEY_TRIM_END, 0);
        timelineFrom = (float) json.optDouble(KEY_TIME_LINE_FROM, 0);
        timelineTo = (float) json.optDouble(KEY_TIME_LINE_TO, 0);
        volume = (float) json.optDouble(KEY_VOLUME, 1);
        return !TextUtils.isEmpty(path);
    }

    /**
     * @return 配乐，没有文件时为null
     */
    public SoundInfo getData(String baseUrl) {
        String file = TemplateUtils.getPath(baseUrl, path);
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        SoundInfo info = new SoundInfo();
        info.setId(Utils.getId());
        info.setPath(file);
        info.setTrimTime(Utils.s2ms(trimStart), Utils.s2ms(trimEnd));
        info.setLineTime(Utils.s2ms(timelineFrom), Utils.s2ms(timelineTo));
        // The volume factor becomes a rounded percentage, so the default 1 gives 100 and 0.5 gives
        // 50.
        info.setMixFactor(Math.round(volume * 100));
        return info;
    }
}
