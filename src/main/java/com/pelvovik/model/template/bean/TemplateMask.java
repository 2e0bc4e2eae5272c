/*
 * Stores a mask's settings (name, media path, size, center, angle, corner radius, feather, invert,
 * and edge color and size) and converts them to and from the engine's MaskObject and JSON. A
 * non-empty name is what marks a mask as present: getData returns null without one, and setData
 * refuses data without one. getData resolves mediaPath against baseUrl through
 * TemplateUtils.getPath. moveFile copies that media into the template folder and stores the path
 * the copy returns.
 */
package com.pelvovik.model.template.bean;

import android.text.TextUtils;

import com.alvaza.models.MaskObject;
import com.pelvovik.model.template.BaseInfo;
import com.pelvovik.model.template.TemplateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蒙版：名称、人像蒙版的媒体、大小、中心、角度、圆角、羽化、反转与描边
 */
public class TemplateMask implements BaseInfo<MaskObject> {
    private static final String KEY_NAME = "name";
    private static final String KEY_MEDIA_PATH = "mediaPath";
    private static final String KEY_DISF = "disf";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_CENTER_X = "centerX";
    private static final String KEY_CENTER_Y = "centerY";
    private static final String KEY_ANGLE = "angle";
    private static final String KEY_CORNER_RADIUS = "cornerRadius";
    private static final String KEY_FEATHER = "feather";
    private static final String KEY_INVERT = "invert";
    private static final String KEY_EDGE_COLOR = "edgeColor";
    private static final String KEY_EDGE_SIZE = "edgeSize";

    private String name;
    private String mediaPath;
    private float disf;
    private float width;
    private float height;
    /**
     * The center defaults to the middle of the frame, both here and as the readJson fallback,
     * while size, angle and the other numbers default to 0.
     */
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float angle;
    private float cornerRadius;
    private float feather;
    private boolean invert;
    private int edgeColor;
    private float edgeSize;

    @Override
    public MaskObject getData(String baseUrl) {
        if (TextUtils.isEmpty(name)) {
            // An empty or null name means no mask, so no MaskObject is built.
            return null;
        }
        return new MaskObject().setName(name)
                .setMediaPath(TemplateUtils.getPath(baseUrl, mediaPath))
                .setDisf(disf)
                .setSize(width, height)
                .setCenter(centerX, centerY)
                .setAngle(angle)
                .setCornerRadius(cornerRadius)
                .setFeather(feather)
                .setInvert(invert)
                .setEdgeColor(edgeColor)
                .setEdgeSize(edgeSize);
    }

    /**
     * @return 是否有蒙版(有名称)
     */
    @Override
    public boolean setData(MaskObject data) {
        // When false is returned, every field keeps its previous value.
        if (data == null || TextUtils.isEmpty(data.getName())) {
            return false;
        }
        name = data.getName();
        mediaPath = data.getMediaPath();
        disf = data.getDisf();
        // A null size or center leaves the previous width and height or center in place; on a
        // fresh object these are 0 and (0.5, 0.5).
        if (data.getSize() != null) {
            width = data.getSize().getWidth();
            height = data.getSize().getHeight();
        }
        if (data.getCenter() != null) {
            centerX = data.getCenter().x;
            centerY = data.getCenter().y;
        }
        angle = data.getAngle();
        cornerRadius = data.getCornerRadius();
        feather = data.getFeather();
        invert = data.isInvert();
        edgeColor = data.getEdgeColor();
        edgeSize = data.getEdgeSize();
        return true;
    }

    @Override
    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        // Text keys fall back to null, so a saved mask without a name reads back as no mask.
        name = json.optString(KEY_NAME, null);
        mediaPath = json.optString(KEY_MEDIA_PATH, null);
        disf = (float) json.optDouble(KEY_DISF, 0);
        width = (float) json.optDouble(KEY_WIDTH, 0);
        height = (float) json.optDouble(KEY_HEIGHT, 0);
        centerX = (float) json.optDouble(KEY_CENTER_X, 0.5);
        centerY = (float) json.optDouble(KEY_CENTER_Y, 0.5);
        angle = (float) json.optDouble(KEY_ANGLE, 0);
        cornerRadius = (float) json.optDouble(KEY_CORNER_RADIUS, 0);
        feather = (float) json.optDouble(KEY_FEATHER, 0);
        invert = json.optBoolean(KEY_INVERT);
        edgeColor = json.optInt(KEY_EDGE_COLOR);
        edgeSize = (float) json.optDouble(KEY_EDGE_SIZE, 0);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // A null name or mediaPath makes put remove the key, and it reads back as null.
            object.put(KEY_NAME, name);
            object.put(KEY_MEDIA_PATH, mediaPath);
            object.put(KEY_DISF, disf);
            object.put(KEY_WIDTH, width);
            object.put(KEY_HEIGHT, height);
            object.put(KEY_CENTER_X, centerX);
            object.put(KEY_CENTER_Y, centerY);
            object.put(KEY_ANGLE, angle);
            object.put(KEY_CORNER_RADIUS, cornerRadius);
            object.put(KEY_FEATHER, feather);
            object.put(KEY_INVERT, invert);
            object.put(KEY_EDGE_COLOR, edgeColor);
            object.put(KEY_EDGE_SIZE, edgeSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 人像蒙版的媒体复制到模板目录
     */
    @Override
    public boolean moveFile(String baseUrl, String targetFolder, String relativeFolder) {
        if (TextUtils.isEmpty(mediaPath)) {
            return true;
        }
        String path = TemplateUtils.copyToTemplate(baseUrl, mediaPath, targetFolder, relativeFolder);
        // If the copy fails, mediaPath is left unchanged and false is returned to the caller.
        if (path == null) {
            return false;
        }
        mediaPath = path;
        return true;
    }
}
