/*
 * Holds a color as red, green, blue and alpha fractions from 0 to 1, and converts it to and from a
 * packed Android ARGB int and JSON.
 */
package com.pelvovik.model.template.bean;

import android.graphics.Color;

import com.pelvovik.model.template.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 颜色：各分量 0~1
 */
public class TemplateColor implements BaseInfo<Integer> {
    private static final String KEY_R = "r";
    private static final String KEY_G = "g";
    private static final String KEY_B = "b";
    private static final String KEY_A = "a";

    private float r;
    private float g;
    private float b;
    /**
     * Alpha starts at 1 and readJson also falls back to 1, so a color saved without alpha is
     * opaque, while missing color channels read as 0.
     */
    private float a = 1;

    @Override
    public Integer getData(String baseUrl) {
        // Each fraction is scaled by 255 and rounded. For example, r 0.5 gives Math.round(127.5) =
        // 128; setData turns 128 back into 128/255 ≈ 0.502, which rounds to 128 again, so int
        // colors survive a round trip.
        return Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }

    @Override
    public boolean setData(Integer color) {
        // Each channel is divided by 255f. The argument is unboxed here, so it must not be null.
        a = Color.alpha(color) / 255f;
        r = Color.red(color) / 255f;
        g = Color.green(color) / 255f;
        b = Color.blue(color) / 255f;
        return true;
    }

    @Override
    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        r = (float) json.optDouble(KEY_R, 0);
        g = (float) json.optDouble(KEY_G, 0);
        b = (float) json.optDouble(KEY_B, 0);
        a = (float) json.optDouble(KEY_A, 1);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_R, r);
            object.put(KEY_G, g);
            object.put(KEY_B, b);
            object.put(KEY_A, a);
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
