/*
 * Holds one equalizer band as an integer frequency and a gain, and converts it to and from
 * EqualizerItem and JSON. No file belongs to a band, so moveFile always reports success.
 */
package com.pelvovik.model.template.bean;

import com.pelvovik.model.equalizer.EqualizerItem;
import com.pelvovik.model.template.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 均衡器的一段：频率与增益
 */
public class TemplateEqualizer implements BaseInfo<EqualizerItem> {
    private static final String KEY_FREQUENCY = "frequency";
    private static final String KEY_GAIN = "gain";

    private int frequency;
    private float gain;

    @Override
    public EqualizerItem getData(String baseUrl) {
        return new EqualizerItem(frequency, gain);
    }

    @Override
    public boolean setData(EqualizerItem data) {
        if (data == null) {
            return false;
        }
        frequency = data.getFrequency();
        gain = data.getGain();
        return true;
    }

    @Override
    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        // A missing frequency reads as 0 through optInt, and a missing gain reads as 0.
        frequency = json.optInt(KEY_FREQUENCY);
        gain = (float) json.optDouble(KEY_GAIN, 0);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_FREQUENCY, frequency);
            object.put(KEY_GAIN, gain);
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
