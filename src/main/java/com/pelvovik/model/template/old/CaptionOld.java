/*
 * Holds one caption of an old-format template: text, an ARGB color int and a timeline range in
 * seconds. readInfo fills and validates the fields from JSON, and getData copies them into a new
 * WordInfo with a fresh id and the range converted to milliseconds.
 */
package com.pelvovik.model.template.old;

import android.graphics.Color;
import android.text.TextUtils;

import com.pelvovik.model.WordInfo;
import com.pelvovik.utils.Utils;

import org.json.JSONObject;

/**
 * 旧版模板的字幕：文字、颜色与时间线位置(秒)
 */
public class CaptionOld {
    private static final String KEY_TEXT = "text";
    private static final String KEY_COLOR = "color";
    private static final String KEY_TIME_LINE_FROM = "timelineFrom";
    private static final String KEY_TIME_LINE_TO = "timelineTo";

    private String text;
    private int color = Color.WHITE;
    private float timelineFrom;
    private float timelineTo;

    public boolean readInfo(JSONObject json) {
        if (json == null) {
            return false;
        }
        text = json.optString(KEY_TEXT, null);
        color = json.optInt(KEY_COLOR, Color.WHITE);
        timelineFrom = (float) json.optDouble(KEY_TIME_LINE_FROM, 0);
        timelineTo = (float) json.optDouble(KEY_TIME_LINE_TO, 0);
        // Rejects empty text and any range whose end is not after its start, so a 2–2 or 3–1 range
        // fails.
        return !TextUtils.isEmpty(text) && timelineTo > timelineFrom;
    }

    /**
     * baseUrl is not used. No checks run here, so calling it before a successful readInfo gives
     * null text and a 0–0 range.
     */
    public WordInfo getData(String baseUrl) {
        WordInfo info = new WordInfo();
        info.setId(Utils.getId());
        info.setInputText(text);
        info.setInputTextColor(color);
        info.setTimelineRange(Utils.s2ms(timelineFrom), Utils.s2ms(timelineTo));
        return info;
    }
}
