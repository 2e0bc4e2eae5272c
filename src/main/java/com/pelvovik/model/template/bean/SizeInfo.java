/*
 * Keeps a region in relative 0 to 1 units as x, y, width and height, and converts it to and from
 * an Android RectF, a PointF and JSON. The hide flags only shape toJson, so a caller can save just
 * the position or just the size. readJson always reads all four keys and sets any missing one to
 * 0. Nothing clears a hide flag once it is set, so the flag holds for every later save of the
 * object.
 */
package com.pelvovik.model.template.bean;

import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置与大小(0~1相对度量)：区域为 x、y 加宽高；可只保存位置或只保存大小
 */
public class SizeInfo {
    private static final String KEY_X = "x";
    private static final String KEY_Y = "y";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";

    public float x;
    public float y;
    public float width;
    public float height;

    private boolean hideXY;
    private boolean hideWH;

    public void setShowRectF(RectF rectF) {
        x = rectF.left;
        y = rectF.top;
        width = rectF.width();
        height = rectF.height();
    }

    public RectF getShowRectF() {
        // Right and bottom are rebuilt as x + width and y + height, the inverse of setShowRectF;
        // for x 0.2 and width 0.5 the right edge is 0.7.
        return new RectF(x, y, x + width, y + height);
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPintF(PointF pointF) {
        // A null point leaves the stored position as it was.
        if (pointF != null) {
            x = pointF.x;
            y = pointF.y;
        }
    }

    /**
     * 保存时不写位置
     */
    public void setHideXY() {
        hideXY = true;
    }

    /**
     * 保存时不写大小
     */
    public void setHideWH() {
        hideWH = true;
    }

    public boolean readJson(JSONObject object) {
        if (object == null) {
            return false;
        }
        x = (float) object.optDouble(KEY_X, 0);
        y = (float) object.optDouble(KEY_Y, 0);
        width = (float) object.optDouble(KEY_WIDTH, 0);
        height = (float) object.optDouble(KEY_HEIGHT, 0);
        return true;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            if (!hideXY) {
                object.put(KEY_X, x);
                object.put(KEY_Y, y);
            }
            if (!hideWH) {
                object.put(KEY_WIDTH, width);
                object.put(KEY_HEIGHT, height);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
