/*
 * Presents one filter (FilterInfo) as a timeline block using the same staging as the other
 * timeline types. restore() loads start, end and level from the filter, and apply() writes the
 * staged line time back, plus the level when asked. The block draws only its name and no overlay.
 * onCopy and split create new FilterInfo instances and hand them to the listener.
 */
package com.pelvovik.model.timedata;

import android.content.Context;
import android.graphics.Canvas;

import com.pelvovik.model.FilterInfo;
import com.pelvovik.utils.Utils;

/**
 *
 * 时间线上的滤镜数据
 *
 */
public class TimeDataFilter extends TimeDataInfo<FilterInfo> {

    private final FilterInfo mFilterInfo;

    /**
     * Shares the filter model and thumbnail with the source and takes its staged timeline, so
     * apply() on the copy edits the same filter.
     */
    private TimeDataFilter(TimeDataFilter dataFilter) {
        super(dataFilter.mContext);

        mId = dataFilter.mId;
        mColor = dataFilter.mColor;
        mName = dataFilter.mName;
        mToningName = dataFilter.mToningName;
        mBitmap = dataFilter.mBitmap;
        mTime = dataFilter.mTime;
        mIndex = dataFilter.mIndex;
        mType = dataFilter.mType;
        mLevel = dataFilter.mLevel;
        setTimeLine(dataFilter.getTimelineStart(), dataFilter.getTimelineEnd());
        mFilterInfo = dataFilter.mFilterInfo;
    }

    /**
     * Colour, display name, toning name and type come from the caller rather than the filter;
     * mTime is the filter's length at construction.
     */
    public TimeDataFilter(Context context, FilterInfo item, int color, String name, String toningName, int index, int type) {
        super(context);
        mFilterInfo = item;
        mId = item.getId();
        mColor = color;
        mName = name;
        mToningName = toningName;
        mTime = item.getEndTime() - item.getStartTime();
        mIndex = index;
        mType = type;
        mLevel = item.getLevel();
        restore();
    }

    @Override
    public int getOldStart() {
        return mFilterInfo.getStartTime();
    }

    @Override
    public int getOldEnd() {
        return mFilterInfo.getEndTime();
    }

    @Override
    public int getOldLevel() {
        return mFilterInfo.getLevel();
    }

    @Override
    public void restore() {
        setLevel(mFilterInfo.getLevel());
        setTimeLine(mFilterInfo.getStartTime(), mFilterInfo.getEndTime());
    }

    /**
     * Only the model is updated here. The level is written only when change is true, while the
     * line time is always written.
     */
    @Override
    public void apply(boolean change) {
        if (change) {
            mFilterInfo.setLevel(mLevel);
        }
        mFilterInfo.setLineTime(getTimelineStart(), getTimelineEnd());
    }

    @Override
    public void setRealLevel(int level) {
        mFilterInfo.setLevel(level);
    }

    @Override
    public TimeDataInfo<FilterInfo> copy() {
        return new TimeDataFilter(this);
    }

    @Override
    public void onDrawData(Canvas canvas) {
        drawName(canvas);
    }

    @Override
    public void onDrawOther(Canvas canvas) {

    }

    /**
     * Places a copy at the playhead with the original's length, clipped to maxDuration when
     * positive. Playhead 8000, length 4000 and max 10000 give 8000..10000; an empty span returns
     * false and adds nothing.
     */
    @Override
    public boolean onCopy(int maxDuration) {
        FilterInfo info = mFilterInfo.copy();
        info.setId(Utils.getRandomId());

        int startTime = mListener.getCurrentPosition();
        int endTime = startTime + ((mFilterInfo.getEndTime() - mFilterInfo.getStartTime()));
        if (maxDuration > 0 && endTime > maxDuration) {
            endTime = maxDuration;
        }
        // 不足时长位置不复制
        if (endTime <= startTime) {
            return false;
        }
        info.setLineTime(startTime, endTime);
        mListener.onAdd(info, true);
        return true;
    }

    /**
     * With end 5000 and playhead 3000, the original becomes start..3000 and the new filter covers
     * 3000..5000. A playhead at or past the end returns false before anything is changed.
     */
    @Override
    public boolean split() {
        FilterInfo info = mFilterInfo.copy();
        info.setId(Utils.getRandomId());
        int startTime = mListener.getCurrentPosition();
        int endTime = mFilterInfo.getEndTime();
        // 播放位置
        if (endTime <= startTime) {
            return false;
        }
        // 原时间段数据
        mFilterInfo.setLineTime(mFilterInfo.getStartTime(), mListener.getCurrentPosition());
        // 新建滤镜
        info.setLineTime(startTime, endTime);
        mListener.onAdd(info, true);
        return true;
    }

    @Override
    public int delete() {
        super.delete();
        return 6;
    }

    @Override
    public FilterInfo getData() {
        return mFilterInfo;
    }
}
