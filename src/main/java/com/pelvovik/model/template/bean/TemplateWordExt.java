/*
 * Records where a text item sits in a template by its identifier, group id and timeline range in
 * seconds, and saves it to and loads it from JSON. TemplateWordTemplate reuses the same fields and
 * keys unchanged.
 */
package com.pelvovik.model.template.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板中的花字/文字(WordInfoExt)：标识、所在组与时间线(单位:秒)
 */
public class TemplateWordExt {
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_GROUP = "groupId";
    private static final String KEY_TIME_LINE_FROM = "timelineFrom";
    private static final String KEY_TIME_LINE_TO = "timelineTo";

    public String identifier;
    public int groupId;
    public float timelineFrom;
    public float timelineTo;

    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        // No fallback is given here, so a missing identifier becomes the empty string rather than
        // null. A missing group id reads as 0, and missing times read as 0 seconds.
        identifier = json.optString(KEY_IDENTIFIER);
        groupId = json.optInt(KEY_GROUP);
        timelineFrom = (float) json.optDouble(KEY_TIME_LINE_FROM, 0);
        timelineTo = (float) json.optDouble(KEY_TIME_LINE_TO, 0);
        return true;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_IDENTIFIER, identifier);
            json.put(KEY_GROUP, groupId);
            json.put(KEY_TIME_LINE_FROM, timelineFrom);
            json.put(KEY_TIME_LINE_TO, timelineTo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
