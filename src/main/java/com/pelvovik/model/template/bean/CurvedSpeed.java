/*
 * Stores one point of a speed curve in template JSON and converts it to and from the engine's
 * SpeedCurvePoint field by field.
 */
package com.pelvovik.model.template.bean;

import com.alvaza.models.SpeedCurvePoint;
import com.pelvovik.model.template.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 曲线变速的一个点：时间比例与速度
 */
public class CurvedSpeed implements BaseInfo<SpeedCurvePoint> {
    private static final String KEY_TIME = "time";
    private static final String KEY_SPEED = "speed";

    private float time;
    /**
     * A missing speed defaults to 1 and a missing time to 0, for a new object and in readJson
     * alike.
     */
    private float speed = 1;

    @Override
    public SpeedCurvePoint getData(String baseUrl) {
        return new SpeedCurvePoint(time, speed);
    }

    @Override
    public boolean setData(SpeedCurvePoint data) {
        if (data == null) {
            return false;
        }
        // timeFactor and speed are copied as they are, with no range check.
        time = data.timeFactor;
        speed = data.speed;
        return true;
    }

    @Override
    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        time = (float) json.optDouble(KEY_TIME, 0);
        speed = (float) json.optDouble(KEY_SPEED, 1);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TIME, time);
            object.put(KEY_SPEED, speed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public boolean moveFile(String baseUrl, String targetFolder, String relativeFolder) {
        return true;
    }
}
