/*
 * Stores one media animation in template JSON and converts it to and from the engine-side
 * AnimInfo. readJson and toJson keep the raw fields, and setData copies them from an AnimInfo.
 * getData rebuilds an AnimInfo with the resource path resolved against the template directory.
 * moveFile copies the resource into the template, so the stored path becomes relative to it.
 */
package com.pelvovik.model.template.bean;

import android.text.TextUtils;

import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.template.BaseInfo;
import com.pelvovik.model.template.TemplateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体的动画(入场、出场或组合)：名称、类型、资源与时长
 */
public class AnimCustom implements BaseInfo<AnimInfo> {
    private static final String KEY_NAME = "name";
    private static final String KEY_COVER = "cover";
    private static final String KEY_TYPE = "type";
    private static final String KEY_URL = "url";
    private static final String KEY_PATH = "path";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_CYCLE = "cycleDuration";

    private String name;
    private String cover;
    private int type;
    private String url;
    private String path;
    /**
     * Both durations default to 1, for a new object and when the JSON lacks them.
     */
    private float duration = 1;
    private float cycleDuration = 1;

    @Override
    public AnimInfo getData(String baseUrl) {
        AnimInfo info = new AnimInfo(name, cover, type, url);
        info.setLocalFilePath(TemplateUtils.getPath(baseUrl, path));
        // Marked as downloaded whenever a path is stored, without checking the file on disk.
        info.setDownloaded(!TextUtils.isEmpty(path));
        info.setAnimDuration(duration);
        info.setCycleDuration(cycleDuration);
        return info;
    }

    @Override
    public boolean setData(AnimInfo data) {
        if (data == null) {
            return false;
        }
        name = data.getName();
        cover = data.getCover();
        type = data.getAnimType();
        url = data.getInternetFile();
        path = data.getLocalFilePath();
        duration = data.getAnimDuration();
        cycleDuration = data.getCycleDuration();
        return true;
    }

    @Override
    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        // Missing string keys become null rather than empty, and toJson then leaves them out,
        // since putting null removes a key.
        name = json.optString(KEY_NAME, null);
        cover = json.optString(KEY_COVER, null);
        type = json.optInt(KEY_TYPE);
        url = json.optString(KEY_URL, null);
        path = json.optString(KEY_PATH, null);
        duration = (float) json.optDouble(KEY_DURATION, 1);
        cycleDuration = (float) json.optDouble(KEY_CYCLE, 1);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_NAME, name);
            object.put(KEY_COVER, cover);
            object.put(KEY_TYPE, type);
            object.put(KEY_URL, url);
            object.put(KEY_PATH, path);
            object.put(KEY_DURATION, duration);
            object.put(KEY_CYCLE, cycleDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 动画资源复制到模板目录
     */
    @Override
    public boolean moveFile(String baseUrl, String targetFolder, String relativeFolder) {
        // No path means there is no resource to copy, which counts as success.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        String newPath = TemplateUtils.copyToTemplate(baseUrl, path, targetFolder, relativeFolder);
        // When the copy fails, the old path is kept and false is returned so the caller sees the
        // failure.
        if (newPath == null) {
            return false;
        }
        path = newPath;
        return true;
    }
}
