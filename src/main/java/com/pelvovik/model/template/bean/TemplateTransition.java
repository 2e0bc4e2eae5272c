/*
 * Keeps a scene transition as a TransitionType name, an optional gray-alpha image path, a duration
 * in seconds and a title, and converts it to and from the engine's Transition and JSON. moveFile
 * copies the image into the template and stores the copy's path, which getData later resolves
 * against baseUrl.
 */
package com.pelvovik.model.template.bean;

import android.text.TextUtils;

import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.pelvovik.model.template.BaseInfo;
import com.pelvovik.model.template.TemplateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景的转场：类型、灰度图、时长(秒)、名称
 */
public class TemplateTransition implements BaseInfo<Transition> {
    private static final String KEY_TYPE = "type";
    private static final String KEY_PATH = "path";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_TITLE = "title";

    private String type;
    private String path;
    /**
     * Duration starts at 1 second and readJson also falls back to 1, so a transition saved without
     * a duration lasts one second.
     */
    private float duration = 1;
    private String title;

    @Override
    public Transition getData(String baseUrl) {
        // An empty or unknown type name falls back to TRANSITION_NULL; an unknown name is also
        // printed.
        TransitionType transitionType = TransitionType.TRANSITION_NULL;
        if (!TextUtils.isEmpty(type)) {
            try {
                transitionType = TransitionType.valueOf(type);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Transition transition = new Transition(transitionType, TemplateUtils.getPath(baseUrl, path));
        transition.setDuration(duration);
        transition.setTitle(title);
        return transition;
    }

    @Override
    public boolean setData(Transition data) {
        if (data == null) {
            return false;
        }
        // The transition's type must be non-null, since its name is read directly.
        type = data.getType().name();
        path = data.getGrayAlphaPath();
        duration = data.getDuration();
        title = data.getTitle();
        return true;
    }

    @Override
    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        type = json.optString(KEY_TYPE, null);
        path = json.optString(KEY_PATH, null);
        duration = (float) json.optDouble(KEY_DURATION, 1);
        title = json.optString(KEY_TITLE, null);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
            object.put(KEY_PATH, path);
            object.put(KEY_DURATION, duration);
            object.put(KEY_TITLE, title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 灰度图复制到模板目录
     */
    @Override
    public boolean moveFile(String baseUrl, String targetFolder, String relativeFolder) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        String newPath = TemplateUtils.copyToTemplate(baseUrl, path, targetFolder, relativeFolder);
        if (newPath == null) {
            return false;
        }
        path = newPath;
        return true;
    }
}
