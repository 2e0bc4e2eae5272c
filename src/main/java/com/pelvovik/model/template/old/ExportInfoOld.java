/*
 * Reads the output width and height of an old-format template from JSON; a null object leaves both
 * at 0, and a missing key also gives 0.
 */
package com.pelvovik.model.template.old;

import org.json.JSONObject;

/**
 * 旧版模板的导出参数：画面宽高
 */
public class ExportInfoOld {
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";

    private int width;
    private int height;

    public void readInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        width = json.optInt(KEY_WIDTH);
        height = json.optInt(KEY_HEIGHT);
    }
}
