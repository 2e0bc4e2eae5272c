/*
 * Shows an MOInfo as a timeline bar that is labelled with its name only. The editable range and
 * level live in the base class: restore reads them from the MOInfo, and apply writes them back and
 * refreshes the listener's video view. copy makes another bar over the same MOInfo, while onCopy
 * and split build new MOInfo objects and pass them to the listener's onAdd.
 */
package com.pelvovik.model.timedata;

import android.content.Context;
import android.graphics.Canvas;

import com.pelvovik.model.MOInfo;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.exception.InvalidArgumentException;

/**
 * MOInfo 数据显示
 */
public class TimeDataMOInfo extends TimeDataInfo<MOInfo> {
    private final MOInfo mMOInfo;

    /**
     * The copy wraps the same MOInfo instance, so apply on either bar writes to one object.
     * mToningName and the listener are not copied, so the listener has to be set on the copy
     * before apply.
     */
    private TimeDataMOInfo(TimeDataMOInfo source) {
        super(source.mContext);
        mId = source.mId;
        mColor = source.mColor;
        mName = source.mName;
        mBitmap = source.mBitmap;
        mTime = source.mTime;
        mIndex = source.mIndex;
        mType = source.mType;
        mLevel = source.mLevel;
        setTimeLine(source.getTimelineStart(), source.getTimelineEnd());
        mMOInfo = source.mMOInfo;
    }

    /**
     * 构造函数
     */
    public TimeDataMOInfo(Context context, MOInfo MOInfo, String name, int index, int type) {
        // A type of 9 selects COLOR_MASK, and any other type selects MODE_DELETE_WATERMARK as the
        // colour.
        super(context);
        mMOInfo = MOInfo;
        mId = MOInfo.getId();
        mName = name;
        mTime = MOInfo.getEnd() - MOInfo.getStart();
        mIndex = index;
        mType = type;
        if (mType == 9)
            mColor = EditValueUtils.COLOR_MASK;
        else
            mColor = EditValueUtils.MODE_DELETE_WATERMARK;

        mLevel = mMOInfo.getLevel();
        // Timeline start and end come from the MOInfo.
        restore();
    }

    @Override
    public int getOldStart() {
        return mMOInfo.getStart();
    }

    @Override
    public int getOldEnd() {
        return mMOInfo.getEnd();
    }

    @Override
    public int getOldLevel() {
        return mMOInfo.getLevel();
    }

    /**
     * 恢复
     */
    @Override
    public void restore() {
        setLevel(mMOInfo.getLevel());
        setTimeLine(mMOInfo.getStart(), mMOInfo.getEnd());
    }

    @Override
    public void apply(boolean reset) {
        // The level is written back only when reset is true, while the range is always written.
        if (reset)
            mMOInfo.setLevel(mLevel);
        mMOInfo.setTimelineRange(getTimelineStart(), getTimelineEnd(), false);
        mListener.getVideoView().refresh();
    }

    @Override
    public void setRealLevel(int level) {
        mMOInfo.setLevel(level);
    }

    @Override
    public TimeDataInfo<MOInfo> copy() {
        return new TimeDataMOInfo(this);
    }

    @Override
    public void onDrawOther(Canvas canvas) {

    }


    @Override
    public void onDrawData(Canvas canvas) {
        drawName(canvas);
    }

    @Override
    public boolean onCopy(int end) {
        // The new object gets a random id and level −1, starts at the playhead and keeps the
        // original length, cut back to end when end is positive. For example, an original range of
        // 1000–4000, a playhead at 6000 and an end of 8000 give 6000–9000, which is cut to
        // 6000–8000.
        final MOInfo MOInfo = mMOInfo.copy();
        MOInfo.setId(Utils.getRandomId());
        MOInfo.setLevel(-1);
        long start = mListener.getCurrentPosition();
        long temp = mMOInfo.getEnd() + start - mMOInfo.getStart();
        if (end > 0 && temp > end) {
            temp = end;
        }
        MOInfo.setTimelineRange(start, temp);

        // Both the original and the new object are bound to the current video and view and leave
        // caption-edit mode. An InvalidArgumentException is only printed.
        try {
            mMOInfo.getObject().setVirtualVideo(mListener.getVideo(), mListener.getVideoView());
            mMOInfo.getObject().quitEditCaptionMode(true);
            MOInfo.getObject().setVirtualVideo(mListener.getVideo(), mListener.getVideoView());
            MOInfo.getObject().quitEditCaptionMode(true);
            mListener.getVideoView().refresh();
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

        // An empty or reversed range, such as a playhead at 8000 with end 8000, returns false
        // without calling onAdd.
        if (temp <= start)
            return false;
        mListener.onAdd(MOInfo, true);
        return true;
    }

    @Override
    public int delete() {
        super.delete();
        return 9;
    }

    @Override
    public boolean split() {
        // Cuts at the playhead: the new copy runs from the playhead to the old end, and the
        // original is cut to end at the playhead. For example, 1000–5000 split at 3000 gives
        // 1000–3000 and 3000–5000. The playhead is not checked against the range, and the method
        // always returns true.
        MOInfo MOInfo = mMOInfo.copy();
        MOInfo.setId(Utils.getId());
        MOInfo.setTimelineRange(mListener.getCurrentPosition(), mMOInfo.getEnd());
        mMOInfo.setTimelineRange(mMOInfo.getStart(), mListener.getCurrentPosition());
        mListener.onAdd(MOInfo, false);
        return true;
    }

    @Override
    public MOInfo getData() {
        return mMOInfo;
    }
}
