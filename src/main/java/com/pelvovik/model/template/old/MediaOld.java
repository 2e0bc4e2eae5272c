/*
 * Holds one scene media entry of an old-format template: a file path and a trim range in seconds.
 * readInfo fills the fields from JSON. getData builds a MediaObject from the path resolved against
 * a base URL and returns null when the constructor rejects the file.
 */
package com.pelvovik.model.template.old;

import android.text.TextUtils;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.pelvovik.model.template.TemplateUtils;

import org.json.JSONObject;

/**
 * 旧版模板的场景媒体：文件与截取范围(秒)
 */
public class MediaOld {
    private static final String KEY_PATH = "path";
    private static final String KEY_TRIM_START = "trimStart";
    private static final String KEY_TRIM_END = "trimEnd";

    private String path;
    private float trimStart;
    private float trimEnd;

    /**
     * Trim times default to 0. Returns false for a null object or an empty path.
     */
    public boolean readInfo(JSONObject json) {
        if (json == null) {
            return false;
        }
        path = json.optString(KEY_PATH, null);
        trimStart = (float) json.optDouble(KEY_TRIM_START, 0);
        trimEnd = (float) json.optDouble(KEY_TRIM_END, 0);
        return !TextUtils.isEmpty(path);
    }

    /**
     * @return 媒体，文件无效时为null
     */
    public MediaObject getData(String baseUrl) {
        try {
            // An InvalidArgumentException from the constructor is logged and becomes a null result
            // instead of propagating.
            MediaObject mediaObject = new MediaObject(TemplateUtils.getPath(baseUrl, path));
            // The range is applied only when end is after start, so the 0–0 default or an inverted
            // pair leaves the object's range untouched. The times are passed in seconds, with no
            // millisecond conversion.
            if (trimEnd > trimStart) {
                mediaObject.setTimeRange(trimStart, trimEnd);
            }
            return mediaObject;
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
