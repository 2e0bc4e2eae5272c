/*
 * A picture-in-picture entry that wraps a MediaObject and reports its timeline position in
 * milliseconds, both for the ICommon interface and for sorting by start. Timeline, trim, speed and
 * alpha calls go straight to the media object and are skipped when it is null; start and end then
 * read as 0. The copy constructor copies the media object but shares the SubInfo. setMedia moves
 * the old timeline range onto a replacement.
 */
package com.pelvovik.model;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.publik.model.ICommon;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;

/**
 * 画中画：一个媒体及其在时间线上的位置
 */
public class CollageInfo implements ICommon, Comparable<CollageInfo> {

    /**
     * 模板中的标识、所属组
     */
    public String identifier;
    /**
     * identifier and groupId are public and copied as they are by the copy constructor.
     */
    public int groupId;

    /**
     * New entries get an id from Utils.getId; copies keep the source id, so a copy and its source
     * report the same id.
     */
    private int id;
    private MediaObject mediaObject;
    private String thumbPath;
    private SubInfo subInfo;
    /**
     * 缩放比例
     */
    private float disf = 1f;
    /**
     * The scale factor disf above starts at 1 and visible starts true; the copy constructor
     * carries both over.
     */
    private boolean visible = true;

    /**
     * @param thumbPath 缩略图
     * @param subInfo   时间线上的段
     */
    public CollageInfo(MediaObject mediaObject, String thumbPath, SubInfo subInfo) {
        this.id = Utils.getId();
        this.mediaObject = mediaObject;
        this.thumbPath = thumbPath;
        this.subInfo = subInfo;
    }

    /**
     * 复制(媒体也复制)
     */
    public CollageInfo(CollageInfo src) {
        this.identifier = src.identifier;
        this.groupId = src.groupId;
        this.id = src.id;
        // The media goes through copy() rather than being shared by reference; null media stays
        // null.
        this.mediaObject = src.mediaObject == null ? null : src.mediaObject.copy();
        this.thumbPath = src.thumbPath;
        // SubInfo is shared by reference between the copy and its source.
        this.subInfo = src.subInfo;
        this.disf = src.disf;
        this.visible = src.visible;
    }

    public CollageInfo copy() {
        return new CollageInfo(this);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }

    /**
     * 替换媒体的滤镜(美颜、绿幕、调色)
     */
    public void changeFilterList(ArrayList<VisualFilterConfig> list) {
        try {
            // InvalidArgumentException is caught and printed, so a rejected list leaves the method
            // returning normally with the old filters.
            mediaObject.changeFilterList(list);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换媒体，保留时间线位置
     */
    public void setMedia(MediaObject media, String thumbPath) {
        if (mediaObject != null && media != null) {
            // The range moves over only when both old and new media exist: an old range of 2.0 to
            // 5.5 s stays 2.0 to 5.5 s on the new media. With no old media, the new one keeps its
            // own range.
            media.setTimelineRange(mediaObject.getTimelineFrom(), mediaObject.getTimelineTo());
        }
        this.mediaObject = media;
        this.thumbPath = thumbPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public SubInfo getSubInfo() {
        return subInfo;
    }

    /**
     * 开始时间(单位:毫秒)
     */
    @Override
    public int getStart() {
        // The media's start in seconds is converted by Utils.s2ms. Null media reads as 0, so such
        // entries sort first.
        return mediaObject == null ? 0 : Utils.s2ms(mediaObject.getTimelineFrom());
    }

    /**
     * 结束时间(单位:毫秒)
     */
    @Override
    public int getEnd() {
        return mediaObject == null ? 0 : Utils.s2ms(mediaObject.getTimelineTo());
    }

    /**
     * 按开始时间排序
     */
    @Override
    public int compareTo(CollageInfo o) {
        // Ties compare as equal, so a stable sort keeps entries with the same start in their
        // existing order.
        return Integer.compare(getStart(), o.getStart());
    }

    /**
     * 时间线位置(单位:秒)
     */
    public void updateLineTime(float start, float end) {
        if (mediaObject != null) {
            mediaObject.setTimelineRange(start, end);
        }
    }

    /**
     * 截取范围(单位:秒)
     */
    public void updateTrimTime(float start, float end) {
        if (mediaObject != null) {
            mediaObject.setTimeRange(start, end);
        }
    }

    /**
     * 固定在时间线的一段(单位:秒)，如水印占满全部时长
     */
    public void fixMediaLine(float start, float end) {
        // Does exactly what updateLineTime does.
        updateLineTime(start, end);
    }

    /**
     * 变速后按媒体时长重新计算结束时间
     */
    public void updateSpeed() {
        if (mediaObject != null) {
            float start = mediaObject.getTimelineFrom();
            // Only the end moves: a start of 3 s and a media duration of 4 s give a range of 3 to
            // 7 s.
            mediaObject.setTimelineRange(start, start + mediaObject.getDuration());
        }
    }

    /**
     * @param holdPitch 是否保持音调
     */
    public void updateSpeed(float speed, boolean holdPitch) {
        if (mediaObject != null) {
            // The speed is set first so that updateSpeed reads the media duration after the
            // change.
            mediaObject.setSpeed(speed);
            updateSpeed();
        }
    }

    public float getAlpha() {
        // Null media reads as fully opaque, 1.
        return mediaObject == null ? 1f : mediaObject.getAlpha();
    }

    public void setAlpha(float alpha) {
        if (mediaObject != null) {
            mediaObject.setAlpha(alpha);
        }
    }

    public float getDisf() {
        return disf;
    }

    public void setDisf(float disf) {
        this.disf = disf;
    }

    public boolean isVisible() {
        return visible;
    }
}
