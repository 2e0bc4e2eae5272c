package com.dalrivio.publik.ui;

import android.graphics.Rect;

import com.dalrivio.publik.model.ICommon;

/**
 * 缩略图时间线上的一段: 像素位置(mRect，start 为左、end 为右)、时间(毫秒)、id 与文字
 */
public class SubInfo {
    /**
     * Holds one segment of a thumbnail timeline in two independent coordinate systems: pixel
     * bounds in mRect, where start and end are its left and right, and a millisecond range in
     * mTimelineFrom and mTimelineTo. The time-based constructors leave the rect empty and the
     * pixel constructor leaves both times at 0, so callers fill the other side later with
     * setStart/setEnd or setTimeLine. getRect returns the live Rect, so edits made through it move
     * the segment itself.
     */
    private final Rect mRect = new Rect();
    private int mTimelineFrom;
    private int mTimelineTo;
    private final int mId;
    private String mStr;

    /**
     * @param timelineFrom 开始(毫秒)
     * @param timelineTo   结束(毫秒)
     */
    public SubInfo(int timelineFrom, int timelineTo, int id) {
        mTimelineFrom = timelineFrom;
        mTimelineTo = timelineTo;
        mId = id;
    }

    /**
     * 时间取自 info
     */
    public SubInfo(ICommon info) {
        this(info.getStart(), info.getEnd(), info.getId());
    }

    /**
     * @param left   左(像素)
     * @param right  右(像素)
     * @param height 高(像素)
     * @param str    文字
     */
    public SubInfo(int left, int right, int height, String str, int id) {
        // Top is always 0 here and in the copy constructor; only the constructors set the bottom,
        // which is the height.
        mRect.set(left, 0, right, height);
        mStr = str;
        mId = id;
    }

    /**
     * 副本，高度为 height
     */
    public SubInfo(SubInfo src, int height) {
        // Left and right are kept and only the height changes: a source spanning 10..90 copied
        // with height 60 gives the rect (10, 0, 90, 60), with the same id, times and text.
        mRect.set(src.mRect.left, 0, src.mRect.right, height);
        mTimelineFrom = src.mTimelineFrom;
        mTimelineTo = src.mTimelineTo;
        mId = src.mId;
        mStr = src.mStr;
    }

    public int getId() {
        return mId;
    }

    public Rect getRect() {
        return mRect;
    }

    public int getStart() {
        return mRect.left;
    }

    public void setStart(int start) {
        mRect.left = start;
    }

    public int getEnd() {
        return mRect.right;
    }

    public void setEnd(int end) {
        mRect.right = end;
    }

    /**
     * 整段左右平移(像素)
     */
    public void offset(float dx) {
        // dx is truncated toward zero, so offset(2.7f) moves 2 pixels and offset(-2.7f) moves -2;
        // the fractions of many small drags are lost.
        mRect.offset((int) dx, 0);
    }

    public int getTimelinefrom() {
        return mTimelineFrom;
    }

    public int getTimelineTo() {
        return mTimelineTo;
    }

    public void setTimelinefrom(int timelineFrom) {
        mTimelineFrom = timelineFrom;
    }

    public void setTimelineTo(int timelineTo) {
        mTimelineTo = timelineTo;
    }

    /**
     * @param from 开始(毫秒)
     * @param to   结束(毫秒)
     */
    public void setTimeLine(int from, int to) {
        mTimelineFrom = from;
        mTimelineTo = to;
    }

    public String getStr() {
        return mStr;
    }

    public void setStr(String str) {
        mStr = str;
    }
}
