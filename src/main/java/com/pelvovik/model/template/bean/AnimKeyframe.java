/*
 * Converts a keyframe between template JSON and the engine's AnimationObject. The position
 * rectangle is optional: hasRect records whether one was read or given, and getData and toJson
 * pass it on only when it is set, so a keyframe without a position stays without one. The media
 * flag travels only through JSON and setMedia; getData and setData leave it untouched.
 */
package com.pelvovik.model.template.bean;

import android.graphics.RectF;

import com.alvaza.models.AnimationObject;
import com.pelvovik.model.template.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键帧：时间(秒)、显示区域(0~1)、角度、透明度与缩放；媒体的或字幕的
 */
public class AnimKeyframe implements BaseInfo<AnimationObject> {
    private static final String KEY_AT_TIME = "atTime";
    private static final String KEY_RECT = "rect";
    private static final String KEY_ROTATE = "rotate";
    private static final String KEY_ALPHA = "alpha";
    private static final String KEY_SCALE = "scale";
    private static final String KEY_MEDIA = "isMedia";

    public float atTime;
    private final SizeInfo rect = new SizeInfo();
    /**
     * When false, getData never calls setRectPosition and toJson writes no rect key.
     */
    private boolean hasRect;
    private int rotate;
    /**
     * Alpha and scale default to 1 and rotate and time to 0, both here and when JSON keys are
     * missing.
     */
    private float alpha = 1;
    private float scale = 1;
    private boolean media;

    /**
     * @param media true 媒体的关键帧；false 字幕、贴纸的
     */
    public void setMedia(boolean media) {
        this.media = media;
    }

    @Override
    public AnimationObject getData(String baseUrl) {
        AnimationObject object = new AnimationObject(atTime);
        if (hasRect) {
            object.setRectPosition(rect.getShowRectF());
        }
        object.setRotate(rotate);
        object.setAlpha(alpha);
        object.setScale(scale);
        return object;
    }

    @Override
    public boolean setData(AnimationObject data) {
        if (data == null) {
            return false;
        }
        atTime = data.getAtTime();
        RectF rectF = data.getRectPosition();
        hasRect = rectF != null;
        if (hasRect) {
            rect.setShowRectF(rectF);
        }
        rotate = data.getRotate();
        alpha = data.getAlpha();
        scale = data.getScale();
        return true;
    }

    @Override
    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        atTime = (float) json.optDouble(KEY_AT_TIME, 0);
        // hasRect is whatever SizeInfo.readJson returns for the rect object, which is null when
        // the key is absent.
        hasRect = rect.readJson(json.optJSONObject(KEY_RECT));
        rotate = json.optInt(KEY_ROTATE);
        alpha = (float) json.optDouble(KEY_ALPHA, 1);
        scale = (float) json.optDouble(KEY_SCALE, 1);
        media = json.optBoolean(KEY_MEDIA);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_AT_TIME, atTime);
            if (hasRect) {
                object.put(KEY_RECT, rect.toJson());
            }
            object.put(KEY_ROTATE, rotate);
            object.put(KEY_ALPHA, alpha);
            object.put(KEY_SCALE, scale);
            object.put(KEY_MEDIA, media);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public boolean moveFile(String baseUrl, String targetFolder, String relativeFolder) {
        // Keyframes reference no files, so there is nothing to copy.
        return true;
    }
}
