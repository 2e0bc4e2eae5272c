/*
 * Describes one effect on a media item by its effect type name, an optional effect resource folder
 * and a timeline range in seconds, and converts it to and from the engine's EffectInfo. setData
 * recovers the folder from the filter registered under the effect's filter id. moveFile copies
 * that folder into the template and rewrites path. getData resolves path against baseUrl and
 * registers it with the engine again before building the effect.
 */
package com.pelvovik.model.template.bean;

import android.text.TextUtils;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.template.BaseInfo;
import com.pelvovik.model.template.TemplateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体上的特效：类型、特效资源目录、时间(秒)
 */
public class TemplateEffect implements BaseInfo<EffectInfo> {
    private static final String KEY_TYPE = "type";
    private static final String KEY_PATH = "path";
    private static final String KEY_TIME_LINE_FROM = "timelineFrom";
    private static final String KEY_TIME_LINE_TO = "timelineTo";

    public float timelineFrom;
    public float timelineTo;
    private String type;
    private String path;
    /**
     * 定格特效取画面的媒体
     */
    private String freezePath;

    public void setFreezePath(String freezePath) {
        this.freezePath = freezePath;
    }

    /**
     * 有资源目录的注册到引擎后按滤镜id建，否则按类型
     */
    @Override
    public EffectInfo getData(String baseUrl) {
        EffectInfo info;
        if (!TextUtils.isEmpty(path)) {
            int id = TemplateUtils.registeredEffect(TemplateUtils.getPath(baseUrl, path));
            // If registration gives an id of 0 or less, the whole effect is dropped: getData
            // returns null rather than an effect without its resource.
            if (id <= 0) {
                return null;
            }
            info = new EffectInfo(id);
        } else {
            info = new EffectInfo();
        }
        if (!TextUtils.isEmpty(type)) {
            try {
                // The stored name must match an EffectType constant; an unknown name is only
                // printed, and this method leaves the type unset.
                info.setEffectType(EffectType.valueOf(type));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        info.setTimelineRange(timelineFrom, timelineTo);
        return info;
    }

    @Override
    public boolean setData(EffectInfo data) {
        if (data == null) {
            return false;
        }
        type = data.getEffectType() == null ? null : data.getEffectType().name();
        // When no filter is registered under the effect's filter id, path becomes null. moveFile
        // then has nothing to copy, and getData builds the effect by type alone.
        EffectFilterInfo filterInfo = EffectManager.getInstance().getRegisterFilterInfo(data.getFilterId());
        path = filterInfo == null ? null : filterInfo.getLocalPath();
        timelineFrom = data.getStartTime();
        timelineTo = data.getEndTime();
        return true;
    }

    @Override
    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        type = json.optString(KEY_TYPE, null);
        path = json.optString(KEY_PATH, null);
        timelineFrom = (float) json.optDouble(KEY_TIME_LINE_FROM, 0);
        timelineTo = (float) json.optDouble(KEY_TIME_LINE_TO, 0);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
            object.put(KEY_PATH, path);
            object.put(KEY_TIME_LINE_FROM, timelineFrom);
            object.put(KEY_TIME_LINE_TO, timelineTo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 特效资源复制到模板目录
     */
    @Override
    public boolean moveFile(String baseUrl, String targetFolder, String relativeFolder) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        String newPath = TemplateUtils.copyToTemplate(baseUrl, path, targetFolder, relativeFolder);
        // If the copy fails, path keeps its old value and false is returned.
        if (newPath == null) {
            return false;
        }
        path = newPath;
        return true;
    }
}
