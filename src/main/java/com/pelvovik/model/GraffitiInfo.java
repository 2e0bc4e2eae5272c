/*
 * Holds a doodle image with its time range and turns it into a full-screen CaptionLiteObject.
 * createObject must run after setPath to build the object. From then on, the range setters push
 * every change into it.
 */
package com.pelvovik.model;

import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.alvaza.models.caption.CaptionLiteObject;
import com.pelvovik.utils.Utils;

/**
 * 涂鸦：整屏显示的涂鸦图片及其时间(单位:毫秒)
 */
public class GraffitiInfo {

    private int id;
    /**
     * Starts at -1 until setLevel is called.
     */
    private int level = -1;
    private int timelineFrom;
    private int timelineTo;
    private String path;
    private CaptionLiteObject liteObject;

    public GraffitiInfo(int timelineFrom, int timelineTo) {
        this.id = Utils.getId();
        this.timelineFrom = timelineFrom;
        this.timelineTo = timelineTo;
    }

    public GraffitiInfo copy() {
        GraffitiInfo copy = new GraffitiInfo(timelineFrom, timelineTo);
        copy.id = id;
        copy.level = level;
        copy.path = path;
        // A new CaptionLiteObject is built from the original's instead of sharing the reference.
        copy.liteObject = liteObject == null ? null : new CaptionLiteObject(liteObject);
        return copy;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTimelineFrom() {
        return timelineFrom;
    }

    public void setTimelineFrom(int timelineFrom) {
        this.timelineFrom = timelineFrom;
        applyTimeline();
    }

    public int getTimelineTo() {
        return timelineTo;
    }

    public void setTimelineTo(int timelineTo) {
        this.timelineTo = timelineTo;
        applyTimeline();
    }

    /**
     * 涂鸦图片
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 按当前图片生成整屏显示的字幕对象
     */
    public void createObject() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size without decoding pixels. outWidth and outHeight come back as
        // -1 when the file can't be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        liteObject = new CaptionLiteObject(path, options.outWidth, options.outHeight);
        // A 0 to 1 rectangle on both axes makes the object cover the whole screen.
        liteObject.setShowRectF(new RectF(0, 0, 1, 1));
        applyTimeline();
    }

    public CaptionLiteObject getLiteObject() {
        return liteObject;
    }

    private void applyTimeline() {
        // Before createObject there is no object, so time changes are only stored here and applied
        // later by createObject.
        if (liteObject != null) {
            liteObject.setTimelineRange(Utils.ms2s(timelineFrom), Utils.ms2s(timelineTo));
        }
    }
}
