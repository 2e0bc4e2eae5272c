/*
 * Stores a blur setting's type, intensity, inner radius and center point. The values are copied
 * from an engine BlurConfig keyframe, rebuilt into a new BlurConfig, and saved to and loaded from
 * JSON. The center defaults to (0.5, 0.5) both on a new object and for keys missing from JSON, so
 * an unset center stays in the middle.
 */
package com.pelvovik.model.template.bean;

import com.alvaza.models.VisualFilterConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模糊：类型、强度、内圈半径与中心
 */
public class TemplateBlur {
    private static final String KEY_TYPE = "type";
    private static final String KEY_INTENSITY = "intensity";
    private static final String KEY_INNER_RADIUS = "innerRadius";
    private static final String KEY_CENTER_X = "centerX";
    private static final String KEY_CENTER_Y = "centerY";

    private int type;
    private float intensity;
    private float innerRadius;
    private float centerX = 0.5f;
    private float centerY = 0.5f;

    /**
     * Expects a non-null config whose getCenterPointF is non-null; the center point is fetched
     * twice, once for each coordinate.
     */
    public void setKeyframe(VisualFilterConfig.BlurConfig config) {
        type = config.getBlurType();
        intensity = config.getIntensity();
        innerRadius = config.getInnerRadius();
        centerX = config.getCenterPointF().x;
        centerY = config.getCenterPointF().y;
    }

    /**
     * Each call starts from a new BlurConfig of the stored type and applies the stored values
     * through its chained setters.
     */
    public VisualFilterConfig.BlurConfig getBlurConfig() {
        return new VisualFilterConfig.BlurConfig(type)
                .setIntensity(intensity)
                .setInnerRadius(innerRadius)
                .setCenterPointF(centerX, centerY);
    }

    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        // A missing type, intensity or radius reads as 0.
        type = json.optInt(KEY_TYPE);
        intensity = (float) json.optDouble(KEY_INTENSITY, 0);
        innerRadius = (float) json.optDouble(KEY_INNER_RADIUS, 0);
        centerX = (float) json.optDouble(KEY_CENTER_X, 0.5);
        centerY = (float) json.optDouble(KEY_CENTER_Y, 0.5);
        return true;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
            object.put(KEY_INTENSITY, intensity);
            object.put(KEY_INNER_RADIUS, innerRadius);
            object.put(KEY_CENTER_X, centerX);
            object.put(KEY_CENTER_Y, centerY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
