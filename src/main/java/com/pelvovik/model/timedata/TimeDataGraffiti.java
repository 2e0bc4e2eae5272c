/*
 * Presents one graffiti item (GraffitiInfo) as a timeline block that draws its bitmap. Staged
 * timeline and level are loaded by restore(), and apply() writes them back, then persists the item
 * through DataManager.upInsertGraffiti and refreshes the listener's video view. Copy and split
 * also persist every graffiti they touch, so stored data follows each edit.
 */
package com.pelvovik.model.timedata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.pelvovik.manager.DataManager;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;

/**
 *
 * 时间线上的涂鸦数据
 *
 */
public class TimeDataGraffiti extends TimeDataInfo<GraffitiInfo> {

    private final GraffitiInfo mGraffitiInfo;

    /**
     * Shares the graffiti model and bitmap with the source and carries over its staged timeline.
     */
    private TimeDataGraffiti(TimeDataGraffiti graffiti) {
        super(graffiti.mContext);

        mId = graffiti.mId;
        mColor = graffiti.mColor;
        mName = graffiti.mName;
        mBitmap = graffiti.mBitmap;
        mTime = graffiti.mTime;
        mIndex = graffiti.mIndex;
        mType = graffiti.mType;
        mLevel = graffiti.mLevel;
        setTimeLine(graffiti.getTimelineStart(), graffiti.getTimelineEnd());
        mGraffitiInfo = graffiti.mGraffitiInfo;
    }

    /**
     * mTime is the graffiti span when the block is built, e.g. from 2000 to 6000 gives 4000.
     */
    public TimeDataGraffiti(Context context, GraffitiInfo item, Bitmap bitmap, int index) {
        super(context);
        mGraffitiInfo = item;
        mId = item.getId();
        mBitmap = bitmap;
        mColor = EditValueUtils.COLOR_DOODLE;
        mTime = item.getTimelineTo() - item.getTimelineFrom();
        mIndex = index;
        mType = 12;
        mLevel = item.getLevel();
        restore();
    }

    @Override
    public int getOldStart() {
        return mGraffitiInfo.getTimelineFrom();
    }

    @Override
    public int getOldEnd() {
        return mGraffitiInfo.getTimelineTo();
    }

    @Override
    public int getOldLevel() {
        return mGraffitiInfo.getLevel();
    }

    @Override
    public void restore() {
        setLevel(mGraffitiInfo.getLevel());
        setTimeLine(mGraffitiInfo.getTimelineFrom(), mGraffitiInfo.getTimelineTo());
    }

    /**
     * Model fields are set before the upsert so the stored row gets the new level and times, then
     * the video view is redrawn.
     */
    @Override
    public void apply(boolean change) {
        if (change) {
            mGraffitiInfo.setLevel(mLevel);
        }
        mGraffitiInfo.setTimelineFrom(getTimelineStart());
        mGraffitiInfo.setTimelineTo(getTimelineEnd());
        DataManager.upInsertGraffiti(mListener.getVideo(), mGraffitiInfo);
        mListener.getVideoView().refresh();
    }

    @Override
    public void setRealLevel(int level) {
        mGraffitiInfo.setLevel(level);
    }

    @Override
    public TimeDataInfo<GraffitiInfo> copy() {
        return new TimeDataGraffiti(this);
    }

    @Override
    public void onDrawData(Canvas canvas) {
        drawBitmap(canvas);
    }

    @Override
    public void onDrawOther(Canvas canvas) {

    }

    /**
     * Puts a copy at the playhead with the original's span, clipped to maxDuration when positive.
     * The copy's times are set before the empty-span check, but on false it is neither added nor
     * stored. On success, both the copy and the original are upserted.
     */
    @Override
    public boolean onCopy(int maxDuration) {
        GraffitiInfo info = mGraffitiInfo.copy();
        info.setId(Utils.getRandomId());
        // Level -1 marks the new graffiti before it reaches the listener.
        info.setLevel(-1);
        int startTime = mListener.getCurrentPosition();
        int endTime = startTime + (mGraffitiInfo.getTimelineTo() - mGraffitiInfo.getTimelineFrom());
        if (maxDuration > 0 && endTime > maxDuration) {
            endTime = maxDuration;
        }
        info.setTimelineFrom(startTime);
        info.setTimelineTo(endTime);
        // 不足时长位置不复制
        if (endTime <= startTime) {
            return false;
        }
        mListener.onAdd(info, true);
        DataManager.upInsertGraffiti(mListener.getVideo(), info);
        DataManager.upInsertGraffiti(mListener.getVideo(), mGraffitiInfo);
        return true;
    }

    /**
     * With end 6000 and playhead 4000, the original is cut to end at 4000 and the new graffiti
     * covers 4000..6000. A playhead at or past the end returns false with nothing changed.
     */
    @Override
    public boolean split() {
        GraffitiInfo info = mGraffitiInfo.copy();
        info.setId(Utils.getRandomId());
        info.setLevel(-1);
        int startTime = mListener.getCurrentPosition();
        int endTime = mGraffitiInfo.getTimelineTo();
        // 播放位置
        if (endTime <= startTime) {
            return false;
        }
        info.setTimelineFrom(startTime);
        info.setTimelineTo(endTime);
        // 原时间段数据
        mGraffitiInfo.setTimelineTo(startTime);
        // 新建涂鸦
        mListener.onAdd(info, false);
        // Both halves are upserted after the new one is handed to the listener, so storage holds
        // the trimmed original and the new piece.
        DataManager.upInsertGraffiti(mListener.getVideo(), mGraffitiInfo);
        DataManager.upInsertGraffiti(mListener.getVideo(), info);
        return true;
    }

    @Override
    public int delete() {
        super.delete();
        return 10;
    }

    @Override
    public GraffitiInfo getData() {
        return mGraffitiInfo;
    }
}
