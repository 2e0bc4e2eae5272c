/*
 * Shows timed overlay items as bars on stacked rows of a horizontally scrolling timeline, and lets
 * the user select them, trim either edge or drag a whole bar in time and between rows. start()
 * lays the items out: time becomes an x position through calculationWidth, a row index becomes a y
 * position as level times PIP_HEIGHT, and mStartY scrolls the rows vertically. A touch first goes
 * to the gesture detector and then to actionDown, actionMove and onActionUp. On each move,
 * changeTrim rebuilds the dragged item's times from its values at touch-down, and judgmentCorrect
 * and correction push or snap its edges. On release the change is applied, or rolled back if it
 * overlaps, and reported to the listener. mHandler drives auto-scroll near the screen edges and
 * row stepping near the top and bottom. Several rows are used when isDeluxe or isPad is set;
 * otherwise one item, mTimeDataInfo, is drawn on row 0.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.timedata.TimeDataCollage;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.model.timedata.TimeDataSticker;
import com.pelvovik.ui.HorizontalEditMenuView;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.Scene;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Item rectangles are kept in content coordinates: x comes from calculationWidth and top is level
 * times PIP_HEIGHT. mStartY is subtracted only when drawing and added back for hit tests, so a
 * vertical scroll never has to rewrite the stored rectangles.
 */
public class DataGroupView extends View {
    /**
     * 移动状态 0不移动 1左裁切 2右裁切 3移动轨道
     */
    public static final int MOVE_NO = 0;
    public static final int MOVE_LEFT = 1;
    public static final int MOVE_RIGHT = 2;
    public static final int MOVE_LONG = 3;
    /**
     * Upper bound for the row-bumping loops and for the level computed while dragging, so a
     * crowded timeline cannot push an item past row 100.
     */
    public static final int MAX_LEVEL = 100;

    /**
     * Message code for the auto-scroll loop in mHandler; it is re-posted with no delay while a
     * drag stays in an edge zone.
     */
    private static final int FAST_MOVE = 31;
    /**
     * Message code for stepping the dragged item one row up or down; the first step comes after
     * 100 ms, later ones every 800 ms.
     */
    private static final int LEVEL_MOVE = 32;
    /**
     * Visible timeline width in pixels. Half of it is the x offset of time zero, and fractions of
     * it define the auto-scroll zones. On a pad it is the larger screen dimension minus the edit
     * menu width, so it is the same in either orientation.
     */
    private int mScreenWidth;

    public static final int TIME_PADDING = 20;
    /**
     * Corner radius in pixels for the dimmed overlay drawn during a long-press move and for the
     * rectangle cleared with DST_OUT.
     */
    public static final int RADIUS = 10;
    /**
     * 单位 毫秒
     */
    public static final int CORRECTION_TIME = 100;
    /**
     * 最小值  单位 毫秒
     */
    private static final int TRIM_TIME_MIN = 100;

    /**
     * Every item on the timeline, in the order given by the handler. mIndex and all row and
     * overlap checks refer to positions in this list.
     */
    private ArrayList<TimeDataInfo> mDataInfoList = new ArrayList<>();
    /**
     * The single item shown in the one-row mode; in the multi-row modes it is only updated by
     * selection and start().
     */
    private TimeDataInfo mTimeDataInfo;
    private Paint mPaint;
    private Paint mStrokePaint;
    private Paint mFullPaint;
    private Paint mDataPaint;
    private Paint mTimePaint;
    private Paint mShadowPaint;
    private final RectF mLeftRect = new RectF();
    private final RectF mRightRect = new RectF();
    private final RectF mPositionRect = new RectF();
    /**
     * Position of the selected item in mDataInfoList, or -1 when nothing is selected.
     */
    private int mIndex = -1;
    private Bitmap mHandLeft, mHandRight;
    private Bitmap mDrawablePosition;
    private Context mContext;
    private final RectF mSelectRect = new RectF();
    /**
     * Built with zero height in init; its right edge is widened to the view width on each draw,
     * and it is then drawn with DST_OUT into the saved layer.
     */
    private final RectF mSelectMode = new RectF();
    private RectF mShadowRect = new RectF();
    private final RectF mTimeRectF = new RectF();
    private OnThumbNailListener mListener;
    private Xfermode mXfermode;
    private float mDownX, mDownY;
    private final Rect mTextRect = new Rect();
    /**
     * Highest row in use. start() resets it to 2 and it only grows from there, so it bounds
     * vertical scrolling and row stepping to at least row 2.
     */
    private int mLevel = 2;
    /**
     * Vertical scroll of the rows in pixels. It is copied into every item through setStartY,
     * because items draw themselves.
     */
    private int mStartY = 0;
    /**
     * Right end of the timeline in milliseconds. onMeasure sizes the view from it, and right trims
     * and whole moves are clamped to it.
     */
    private int mMaxTime = 0;
    private final DecimalFormat mDf = new DecimalFormat("0.0");
    /**
     * Height of the duration label: the font's ascent-to-descent height times 1.2.
     */
    private float mTimeHeight;
    private boolean isDeluxe = true;
    private boolean isPad = true;

    /**
     * Drawable resource ids used for the keyframe button, chosen by whether the selected item
     * reports a selected keyframe.
     */
    private int andKeyFrame;
    private int deleteKeyFrame;

    /**
     * 移动状态 0不移动 1左裁切 2右裁切 3移动轨道
     */
    private int mMoveStatue = MOVE_NO;
    /**
     * Touch-down time, used to hand the gesture to the scroll parent once the finger has been held
     * for 500 ms without a move status.
     */
    private long mDownTime = 0;
    /**
     * Horizontal drag in pixels since touch-down, plus whatever the auto-scroll loop has added to
     * it; changeTrim turns it into milliseconds.
     */
    private float mMoveX = 0, mMoveY = 0;
    /**
     * Rectangle of the long-pressed item at the moment of the long press, put back when the drop
     * would overlap another item.
     */
    private final RectF mTempRect = new RectF();
    /**
     * mStartY at touch-down, so a vertical drag scrolls relative to where the rows were when the
     * finger landed.
     */
    private int mChangeYTemp = 0;
    /**
     * Set once the finger reaches the outer sixteenth of the screen; from then on the outer
     * quarters give a non-zero mSpeed.
     */
    private boolean mTriggerFast = false;
    /**
     * Set when the auto-scroll loop has actually scrolled; it disables playhead snapping and
     * changes the seek target on release.
     */
    private boolean mIsFastMove = false;
    /**
     * Auto-scroll rate in the range -1 to 1; negative scrolls left, positive scrolls right.
     */
    private float mSpeed = 0;
    /**
     * True while a FAST_MOVE loop is running. Clearing it, by a snap vibration, a time limit or
     * the finger leaving the zone, ends the loop at its next message.
     */
    private boolean mFastIng = false;
    /**
     * Horizontal scroll position of the parent at touch-down, the base of each auto-scroll target.
     */
    private int mScrollTo = 0;
    /**
     * Raw screen shift of the finger since touch-down; it is subtracted so that only the
     * auto-scroll distance moves the parent.
     */
    private float mFastTemp = 0;
    private float mDownRawTemp = 0;
    private boolean mAllowFastMove = true;
    /**
     * True while a long-press drag sits within a quarter row of the view's top or bottom edge.
     */
    private boolean mMoveLevel = false;
    /**
     * True while a LEVEL_MOVE chain is pending, so changeTrim starts only one chain per stay in
     * the edge band.
     */
    private boolean mMoveLeveling = false;
    /**
     * Direction of row stepping: true moves up a row, false moves down.
     */
    private boolean mUpLevel = false;
    /**
     * Net rows stepped by LEVEL_MOVE during this drag; changeTrim adds it to the old level so
     * later moves keep the stepped row.
     */
    private int mLevelMoveY = 0;
    /**
     * True when a long press selected an item while nothing was selected before; the selection is
     * dropped again on release.
     */
    private boolean mLongPress = false;
    /**
     * Set by changeTrim; on release the item is applied or restored only when it is set.
     */
    private boolean mChange = false;
    private boolean mIsMoveY = false;
    /**
     * Refreshed from the selected item on each move while a move status is set; a false value
     * makes actionMove give up the event.
     */
    private boolean mIsCanMove = false;
    /**
     * Chooses the highlighted left handle bitmap in drawHand.
     */
    private boolean mMoveLeft = false;
    private boolean mMoveRight = false;
    private GestureDetector mGestureDetector;

    public DataGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Mode flags are read once here; the layout and touch code branch on them throughout.
        isDeluxe = SdkEntry.getSdkService().getUIConfig().isDeluxe();
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        mContext = context;
        // On a pad the larger screen side minus the menu is used, so a portrait-time measurement
        // still gives the landscape width. This also overwrites the shared PIP_HEIGHT row height
        // with 30 dp.
        if (SdkEntry.getSdkService().getUIConfig().isPad()) {
            if (CoreUtils.getMetrics().widthPixels < CoreUtils.getMetrics().heightPixels) {
                mScreenWidth = CoreUtils.getMetrics().heightPixels - EditValueUtils.EDIT_MENU_WIDTH;
            } else {
                mScreenWidth = CoreUtils.getMetrics().widthPixels - EditValueUtils.EDIT_MENU_WIDTH;
            }
            EditValueUtils.PIP_HEIGHT = CoreUtils.dip2px(context, 30);
        } else {
            mScreenWidth = CoreUtils.getMetrics().widthPixels;
        }
        // DST_OUT erases destination pixels wherever the source is drawn, which drawHand uses to
        // clear part of its saved layer.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(ContextCompat.getColor(context, R.color.white));
        mPaint.setStyle(Paint.Style.STROKE);

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStrokeWidth(2);
        mStrokePaint.setColor(ContextCompat.getColor(context, R.color.pad_bg_color_20));
        mStrokePaint.setStyle(Paint.Style.STROKE);

        mSelectMode.set(0, 0, CoreUtils.dip2px(context, 80), 0);
        mFullPaint = new Paint();
        mFullPaint.setAntiAlias(true);
        mFullPaint.setColor(ContextCompat.getColor(context, R.color.transparent_black_20));
        mFullPaint.setStyle(Paint.Style.FILL);

        mDataPaint = new Paint();
        mDataPaint.setAntiAlias(true);
        mDataPaint.setStyle(Paint.Style.FILL);
        mDataPaint.setTextAlign(Paint.Align.CENTER);
        mDataPaint.setTextSize(CoreUtils.dip2px(context, 10));

        mTimePaint = new Paint();
        mTimePaint.setColor(ContextCompat.getColor(context, R.color.white));
        mTimePaint.setAntiAlias(true);
        mTimePaint.setTextSize(CoreUtils.dip2px(context, 10));
        mTimePaint.setTextAlign(Paint.Align.CENTER);
        // Measured once here because the label paint's text size does not change afterwards.
        mTimeHeight = measureTextHeight(mTimePaint) * 1.2f;

        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setStrokeWidth(6);
        mShadowPaint.setColor(ContextCompat.getColor(context, R.color.pad_bg_color_20));
        mShadowPaint.setStyle(Paint.Style.STROKE);

        mHandLeft = BitmapFactory.decodeResource(getResources(), R.drawable.hand_left);
        mHandRight = BitmapFactory.decodeResource(getResources(), R.drawable.hand_right);
        mDrawablePosition = BitmapFactory.decodeResource(getResources(), R.drawable.edit_duration_bg_white);
        // The gesture detector supplies long press, double tap and confirmed single tap;
        // onTouchEvent feeds it before handling the raw actions.
        mGestureDetector = new GestureDetector(mContext, new MyGestureDetector());
    }

    public void setStartY() {
        setStartY(0);
    }

    /**
     * In the one-row mode the offset is forced to 0. A pad with a single item is also pinned to 0
     * whatever startY is.
     */
    public void setStartY(int startY) {
        if (isDeluxe || isPad) {
            mStartY = startY;
        } else {
            mStartY = 0;
        }
        if (isPad && mDataInfoList.size() == 1) {
            mStartY = 0;
        }
        // Items draw themselves and subtract their own startY, so each one must receive the new
        // offset for the scroll to show.
        for (TimeDataInfo info : mDataInfoList) {
            info.setStartY(mStartY);
        }
    }

    /**
     * With a null info the item is found by id and only the first match is renamed; with an info
     * given, the id is ignored.
     */
    public void updateName(TimeDataInfo info, int id, String text) {
        if (info == null) {
            for (int i = 0; i < mDataInfoList.size(); i++) {
                if (mDataInfoList.get(i).getId() == id) {
                    mDataInfoList.get(i).setName(text);
                    break;
                }
            }
        } else {
            info.setName(text);
        }
        invalidate();
    }

    /**
     * Rebuilds all rows from the handler's data. Items with a level of 0 or more are placed first
     * at their stored level, and items with a negative level are then put into the first free row
     * from 0.
     */
    public void start(EditDataHandler handler, TimeDataInfo currentData) {
        if (handler == null) {
            return;
        }
        // Clearing the selection first sets mIndex to -1, so overlapping() below compares each
        // item with every other item.
        setSelect(-1);
        ArrayList<TimeDataInfo> dataInfoList = handler.getTimeData();
        mLevel = 2;
        // The timeline extent starts at the listener's duration minus the theme tail and grows to
        // the latest item end found below.
        mMaxTime = mListener.getDuration() - handler.getThemeLast();
        mDataInfoList.clear();
        if (dataInfoList != null) {
            mDataInfoList.addAll(dataInfoList);
        }
        ArrayList<TimeDataInfo> negativeList = new ArrayList<>();
        for (int i = 0; i < mDataInfoList.size(); i++) {
            TimeDataInfo dataInfo = getDataInfo(i);
            dataInfo.setStartY(mStartY);
            if (dataInfo.getLevel() < 0) {
                negativeList.add(dataInfo);
                continue;
            }
            int start = calculationWidth(dataInfo.getTimelineStart());
            int end = calculationWidth(dataInfo.getTimelineEnd());
            int top;
            if (isDeluxe || isPad) {
                top = dataInfo.getLevel() * EditValueUtils.PIP_HEIGHT;
                // Pushes the item down one row at a time until its span is free. For example, if
                // rows 1 and 2 are taken over the span, an item stored at level 1 ends on level 3
                // with top 3 × PIP_HEIGHT.
                do {
                    if (overlapping(start, end, top)) {
                        dataInfo.setLevel(dataInfo.getLevel() + 1);
                        top = dataInfo.getLevel() * EditValueUtils.PIP_HEIGHT;
                    } else {
                        break;
                    }
                } while (dataInfo.getLevel() < MAX_LEVEL);
            } else {
                top = 0;
            }
            // The level after bumping is also stored as the real level, kept apart from the level
            // that drags change later.
            dataInfo.setRealLevel(dataInfo.getLevel());
            mMaxTime = Math.max(mMaxTime, dataInfo.getTimelineEnd());
            mLevel = Math.max(dataInfo.getLevel(), mLevel);
            dataInfo.setShowRectF(start, top, end, top + EditValueUtils.PIP_HEIGHT);
        }
        // Negative-level items are placed after all others and start from row 0, so they fill gaps
        // left by the items already placed.
        for (int i = 0; i < negativeList.size(); i++) {
            TimeDataInfo dataInfo = negativeList.get(i);
            dataInfo.setLevel(0);
            int start = calculationWidth(dataInfo.getTimelineStart());
            int end = calculationWidth(dataInfo.getTimelineEnd());
            int top;
            if (isDeluxe || isPad) {
                top = dataInfo.getLevel() * EditValueUtils.PIP_HEIGHT;
                do {
                    if (overlapping(start, end, top)) {
                        dataInfo.setLevel(dataInfo.getLevel() + 1);
                        top = dataInfo.getLevel() * EditValueUtils.PIP_HEIGHT;
                    } else {
                        break;
                    }
                } while (dataInfo.getLevel() < MAX_LEVEL);
            } else {
                top = 0;
            }
            dataInfo.setRealLevel(dataInfo.getLevel());
            mMaxTime = Math.max(mMaxTime, dataInfo.getTimelineEnd());
            mLevel = Math.max(dataInfo.getLevel(), mLevel);
            dataInfo.setShowRectF(start, top, end, top + EditValueUtils.PIP_HEIGHT);
        }
        // Tells the listener when items end past the duration minus the theme tail, so it can
        // widen to the new extent.
        if (mMaxTime > mListener.getDuration() - handler.getThemeLast() && mListener != null) {
            mListener.onMaxTime(mMaxTime);
        }
        // The caller's current item becomes the single item drawn in the one-row mode.
        mTimeDataInfo = currentData;
        invalidate();
    }


    public void setEnding() {
        // Extends the extent by the ending length, converted to milliseconds; the view is not
        // re-measured here.
        mMaxTime += Utils.s2ms(EditValueUtils.ENDING_TIME);
    }

    /**
     * Reports whether any other item on the row whose top equals y intersects the x range start to
     * end. Items that only touch do not count: with a range of 100 to 200, an item at 200 to 300
     * fails all four tests.
     */
    private boolean overlapping(float start, float end, float y) {
        for (int j = 0; j < mDataInfoList.size(); j++) {
            // The selected item is skipped, so moving it is never blocked by its own rectangle.
            if (j != mIndex) {
                RectF rectF = mDataInfoList.get(j).getShowRectF();
                if (rectF.top == y && ((rectF.left >= start && rectF.left < end) || (rectF.right > start && rectF.right <= end) || (rectF.left <= start && rectF.right >= end) || (rectF.left > start && rectF.right < end))) {
                    return true;
                }
            }
        }
        return false;
    }

    private TimeDataInfo getDataInfo(int index) {
        return getDataInfo(index, false);
    }

    /**
     * Out-of-range indexes return null only when returnNull is set. Otherwise they return the
     * first item, or a new empty sticker when the list is empty, so callers never get null.
     */
    private TimeDataInfo getDataInfo(int index, boolean returnNull) {
        if (index >= 0 && index < mDataInfoList.size()) {
            return mDataInfoList.get(index);
        } else {
            if (!returnNull) {
                if (mDataInfoList.size() > 0) {
                    return mDataInfoList.get(0);
                }
                return new TimeDataSticker(mContext, new StickerInfo(), 0);
            }
        }
        return null;
    }

    /**
     * Returns the selected item's own delete result, or -1 when nothing is selected.
     */
    public int delete() {
        if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
            return getDataInfo(mIndex).delete();
        }
        return -1;
    }

    /**
     * Re-selecting the current index does nothing, so the listener is told only about real
     * changes.
     */
    public void setIndex(int index) {
        if (mIndex == index) {
            return;
        }
        setSelect(index);
        if (mListener != null) {
            mListener.setIndex(index);
        }
        invalidate();
    }

    /**
     * Keeps each item's selected flag in step with mIndex; exactly one item is flagged when index
     * is in range, and none otherwise.
     */
    private void setSelect(int index) {
        mIndex = index;
        for (int i = 0; i < mDataInfoList.size(); i++) {
            mDataInfoList.get(i).setSelected(i == mIndex);
        }
    }

    public void setSelectId(int id) {
        setSelectId(id, true);
    }

    /**
     * When the id is found and is not already selected, the item is selected and the rows scroll
     * to its level. isTouch decides whether the listener hears of it. An unknown id clears the
     * selection.
     */
    public void setSelectId(int id, boolean isTouch) {
        for (int i = 0; i < mDataInfoList.size(); i++) {
            TimeDataInfo dataInfo = getDataInfo(i);
            if (dataInfo.getId() == id) {
                if (i != mIndex) {
                    setSelect(i);
                    mTimeDataInfo = dataInfo;
                    if (isTouch) {
                        mListener.onIndex(mIndex, dataInfo.getType(), id);
                    }
                    moveLevel(getDataInfo(mIndex).getLevel());
                }
                return;
            }
        }
        setSelect(-1);
        if (isTouch) {
            mListener.onIndex(-1, 0, -1);
        }
        invalidate();
    }

    /**
     * Unlike setSelect, this only moves mIndex and leaves the items' selected flags as they were;
     * onDraw marks the new selection when it draws it.
     */
    public int setSelectIndex(int id) {
        if (id == -1) {
            mIndex = -1;
            invalidate();
            return -1;
        }
        for (int i = 0; i < mDataInfoList.size(); i++) {
            if (id == mDataInfoList.get(i).getId()) {
                mIndex = i;
                invalidate();
                return mIndex;
            }
        }
        return -1;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Returns null when the list is empty or nothing is selected; the min and max clamp cannot
     * change an index that has already passed the range check.
     */
    public TimeDataInfo<Object> getCurrentData() {
        if (mDataInfoList.size() <= 0) {
            return null;
        }
        if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
            return getDataInfo(Math.min(mDataInfoList.size(), Math.max(0, mIndex)));
        } else {
            return null;
        }
    }

    public TimeDataInfo getCurrentData(int id) {
        for (int i = 0; i < mDataInfoList.size(); i++) {
            if (id == mDataInfoList.get(i).getId()) {
                return mDataInfoList.get(i);
            }
        }
        return null;
    }

    /**
     * Redraws only when the selected item reports that the keyframe of this type needs it.
     */
    public void freshKeyframe(int type) {
        if (mIndex >= 0 && mIndex < mDataInfoList.size() && mDataInfoList.get(mIndex).isFreshKeyframe(type)) {
            invalidate();
        }
    }

    /**
     * Replaces an item in place. The new object takes over the old rectangle, the current offset
     * and the selection flag, so it appears where the old one was.
     */
    public void setDataItem(TimeDataInfo timeDataInfo, int index) {
        if (index >= mDataInfoList.size() || index < 0) {
            return;
        }
        timeDataInfo.setShowRectF(mDataInfoList.get(index).getShowRectF());
        timeDataInfo.setStartY(mStartY);
        timeDataInfo.setSelected(mIndex == index);
        mDataInfoList.set(index, timeDataInfo);
        invalidate();
    }

    /**
     * Restores the item's saved values, then places it again like start() does. It is bumped down
     * past any overlap and can raise mLevel and mMaxTime.
     */
    public void update(int index) {
        if (index >= mDataInfoList.size() || index < 0) {
            return;
        }
        TimeDataInfo timeDataInfo = mDataInfoList.get(index);
        timeDataInfo.restore();
        timeDataInfo.setStartY(mStartY);
        int start = calculationWidth(timeDataInfo.getTimelineStart());
        int end = calculationWidth(timeDataInfo.getTimelineEnd());
        int top = 0;
        if (isDeluxe || isPad) {
            top = timeDataInfo.getLevel() * EditValueUtils.PIP_HEIGHT;
            do {
                if (overlapping(start, end, top)) {
                    timeDataInfo.setLevel(timeDataInfo.getLevel() + 1);
                    top = timeDataInfo.getLevel() * EditValueUtils.PIP_HEIGHT;
                } else {
                    break;
                }
            } while (timeDataInfo.getLevel() < MAX_LEVEL);
        }
        timeDataInfo.setRealLevel(timeDataInfo.getLevel());
        mMaxTime = Math.max(mMaxTime, timeDataInfo.getTimelineEnd());
        mLevel = Math.max(timeDataInfo.getLevel(), mLevel);
        timeDataInfo.setShowRectF(start, top, end, top + EditValueUtils.PIP_HEIGHT);
        // In the one-row mode the re-placed item also becomes the single item that is drawn.
        if (!isDeluxe && !isPad) {
            mTimeDataInfo = timeDataInfo;
        }
        invalidate();
    }

    /**
     * The ImageView button is used for the keyframe icon in the phone layouts; the
     * HorizontalEditMenuView overload below serves the pad.
     */
    public void setBtnKeyframe(ImageView button) {
        mBtnKeyframe = button;
    }

    private ImageView mBtnKeyframe;
    private HorizontalEditMenuView mHeKeyframe;

    public void setBtnKeyframe(HorizontalEditMenuView button) {
        mHeKeyframe = button;
    }

    /**
     * Stores the drawable ids shown when the selected item's keyframe can be added or deleted.
     */
    public void setKeyFrame(int and, int del) {
        andKeyFrame = and;
        deleteKeyFrame = del;
    }

    /**
     * Releases the bitmaps and the message handler for good. Touch handling calls mHandler and
     * drawing uses the bitmaps and the list, so this must be the view's last call.
     */
    public void recycler() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (mHandLeft != null) {
            mHandLeft.recycle();
            mHandLeft = null;
        }
        if (mHandRight != null) {
            mHandRight.recycle();
            mHandRight = null;
        }
        if (mDrawablePosition != null) {
            mDrawablePosition.recycle();
            mDrawablePosition = null;
        }
        mDataInfoList.clear();
        mDataInfoList = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One-row mode: only mTimeDataInfo is drawn, and the phone keyframe button is updated from
        // it.
        if (!isDeluxe && !isPad) {
            if (mTimeDataInfo != null) {
                mTimeDataInfo.onDraw(canvas, getWidth(), getHeight());
                mBtnKeyframe.setBackgroundResource(mTimeDataInfo.isSelectKey() ? deleteKeyFrame : andKeyFrame);
            }
        } else {
            // Unselected items are drawn first and the selected one last, so the selection is
            // drawn over any neighbour it overlaps during a drag.
            for (int i = 0; i < mDataInfoList.size(); i++) {
                if (mIndex != i) {
                    mDataInfoList.get(i).onDraw(canvas, getWidth(), getHeight());
                }
            }
            if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
                TimeDataInfo dataInfo = mDataInfoList.get(mIndex);
                // The flag is set again on every draw, because setSelectIndex moves mIndex without
                // setting it.
                dataInfo.setSelected(true);
                dataInfo.onDraw(canvas, getWidth(), getHeight());
                if (isPad) {
                    if (mHeKeyframe != null) {
                        mHeKeyframe.setDrawables(dataInfo.isSelectKey() ? deleteKeyFrame : andKeyFrame);
                    }
                } else {
                    if (mBtnKeyframe != null) {
                        mBtnKeyframe.setBackgroundResource(dataInfo.isSelectKey() ? deleteKeyFrame : andKeyFrame);
                    }
                }
            }
        }
        drawHand(canvas);
    }

    /**
     * Draws the selection frame, the duration label and the trim handles for the selected item.
     * The handle rectangles it stores are the hit areas that actionDown and onSingleTapConfirmed
     * test.
     */
    private void drawHand(Canvas canvas) {
        TimeDataInfo info = null;
        if (isDeluxe || isPad) {
            if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
                info = getDataInfo(mIndex);
            }
        } else {
            info = mTimeDataInfo;
        }
        if (info == null) {
            return;
        }
        RectF showRectF = info.getShowRectF();
        // During a whole-item move the bar is only dimmed, and the handle rectangles are emptied
        // so a new touch cannot grab a handle.
        if (mMoveStatue == MOVE_LONG) {
            mSelectRect.set(showRectF.left + 1, showRectF.top + 4 - mStartY, showRectF.right - 1, showRectF.bottom - 4 - mStartY);
            canvas.drawRoundRect(mSelectRect, RADIUS, RADIUS, mFullPaint);
            mLeftRect.set(0, 0, 0, 0);
            mRightRect.set(0, 0, 0, 0);
        } else {
            if (isPad) {
                mSelectRect.set(showRectF.left, showRectF.top + 6 - mStartY, showRectF.right, showRectF.bottom - 6 - mStartY);
            } else {
                mSelectRect.set(showRectF.left, showRectF.top + 4 - mStartY, showRectF.right, showRectF.bottom - 4 - mStartY);
            }
            // Nothing is drawn when the bar has been scrolled fully above the view.
            if (mSelectRect.bottom <= 0) {
                return;
            }
            // The work is done in an offscreen layer, so the DST_OUT pass below erases only what
            // was drawn into this layer and not the items beneath it.
            int i = canvas.saveLayer(0, 0, getWidth(), getHeight(), mDataPaint, Canvas.ALL_SAVE_FLAG);
            if (isDeluxe || isPad) {
                mShadowRect.set(mSelectRect.left + 3, mSelectRect.top + 2, mSelectRect.right - 3, mSelectRect.bottom - 2);
                canvas.drawRect(mShadowRect, mShadowPaint);
                canvas.drawRect(mSelectRect, mPaint);
            }
            drawTime(canvas, info.getTime(), showRectF);
            if (info.isDrawHand()) {
                if (isPad) {
                    // The left handle is 0.6 of its bitmap width wide and ends 1 px inside the
                    // bar's left edge; the pad layout shortens it by 8 px and gives it a smaller
                    // vertical inset.
                    float left = showRectF.left - mHandLeft.getWidth() * 0.6f + 8;
                    mLeftRect.set(left, showRectF.top + 4 - mStartY, showRectF.left + 1, showRectF.bottom - 4 - mStartY);
                } else {
                    float left = showRectF.left - mHandLeft.getWidth() * 0.6f + 1;
                    mLeftRect.set(left, showRectF.top + 2 - mStartY, showRectF.left + 1, showRectF.bottom - 2 - mStartY);
                }


                // The bitmap is decoded again on each draw so the highlighted version can appear
                // while that edge is being dragged.
                if (mMoveLeft) {
                    mHandLeft = BitmapFactory.decodeResource(getResources(), R.drawable.choice_hand_left);
                } else {
                    mHandLeft = BitmapFactory.decodeResource(getResources(), R.drawable.hand_left);
                }
                canvas.drawBitmap(mHandLeft, null, mLeftRect, mPaint);
                float right = showRectF.right - 1;
                if (isPad) {
                    mRightRect.set(right, showRectF.top + 4 - mStartY, right + mHandRight.getWidth() * 0.6f - 8, showRectF.bottom - 4 - mStartY);
                } else {
                    mRightRect.set(right, showRectF.top + 2 - mStartY, right + mHandRight.getWidth() * 0.6f, showRectF.bottom - 2 - mStartY);
                }
                if (mMoveRight) {
                    mHandRight = BitmapFactory.decodeResource(getResources(), R.drawable.choice_hand_right);
                } else {
                    mHandRight = BitmapFactory.decodeResource(getResources(), R.drawable.hand_right);
                }
                canvas.drawBitmap(mHandRight, null, mRightRect, mPaint);
                // The xfermode is set only for this draw and removed right after, because mPaint
                // also draws the frame and handles.
                mPaint.setXfermode(mXfermode);
                mSelectMode.right = getWidth();
                canvas.drawRoundRect(mSelectMode, RADIUS, RADIUS, mPaint);
                mPaint.setXfermode(null);
                canvas.restoreToCount(i);
            } else {
                mLeftRect.set(0, 0, 0, 0);
                mRightRect.set(0, 0, 0, 0);
                mPaint.setXfermode(mXfermode);
                mSelectMode.right = getWidth();
                canvas.drawRoundRect(mSelectMode, RADIUS, RADIUS, mPaint);
                mPaint.setXfermode(null);
                canvas.restoreToCount(i);
            }
        }

    }

    private void drawDialogTime(Canvas canvas, RectF rectF) {
        if (mMoveStatue == MOVE_LEFT) {
            int time = calculationTime(rectF.left);
            final String string = DateTimeUtils.stringForMillisecondTime(Math.max(0, time), true, true);
            mDataPaint.getTextBounds(string, 0, string.length(), mTextRect);
            float left = mLeftRect.centerX() - mTextRect.width() / 2.0f - 20;
            float right = mLeftRect.centerX() + mTextRect.width() / 2.0f + 20;
            mPositionRect.set(left, mLeftRect.top - mTextRect.height() - 40, right, mLeftRect.top);
            canvas.drawBitmap(mDrawablePosition, null, mPositionRect, null);
            mDataPaint.setColor(Color.BLACK);
            canvas.drawText(string, mPositionRect.centerX(), mPositionRect.centerY(), mDataPaint);
        } else if (mMoveStatue == MOVE_RIGHT) {
            int time = calculationTime(rectF.right);
            final String string = DateTimeUtils.stringForMillisecondTime(Math.max(0, time), true, true);
            mDataPaint.getTextBounds(string, 0, string.length(), mTextRect);
            float left = mRightRect.centerX() - mTextRect.width() / 2.0f - 20;
            float right = mRightRect.centerX() + mTextRect.width() / 2.0f + 20;
            mPositionRect.set(left, mRightRect.top - mTextRect.height() - 40, right, mRightRect.top);
            canvas.drawBitmap(mDrawablePosition, null, mPositionRect, null);
            mDataPaint.setColor(Color.BLACK);
            canvas.drawText(string, mPositionRect.centerX(), mPositionRect.centerY(), mDataPaint);
        }
    }

    /**
     * Draws the item's length, with one decimal and an "s", inside the bar. A value of 1.5 from
     * ms2s prints as 1.5s. Nothing is drawn when the text plus 30 px of padding does not fit in
     * the bar.
     */
    private void drawTime(Canvas canvas, int time, RectF rectF) {
        if (rectF == null || rectF.width() == 0) {
            return;
        }
        String strTime = mDf.format(Utils.ms2s(time)) + "s";
        float totalWidth = (int) mTimePaint.measureText(strTime) + 30;
        if (totalWidth < rectF.width()) {
            switch (mMoveStatue) {
                default:
                case MOVE_NO:
                    // When idle, the label sits against the bar's right edge, 8 px above its
                    // bottom.
                    mTimeRectF.set(rectF.right - totalWidth, rectF.bottom - 8 - mTimeHeight, rectF.right, rectF.bottom - 8);
                    break;
                case MOVE_LEFT:
                    // While the left edge is trimmed, the label starts 150 px right of that edge
                    // and is clamped so it does not pass the right edge.
                    mTimeRectF.set(rectF.left + 150, rectF.bottom - 8 - mTimeHeight, rectF.left + totalWidth + 150, rectF.bottom - 8);
                    if (mTimeRectF.right > rectF.right) {
                        mTimeRectF.right = rectF.right;
                        mTimeRectF.left = rectF.right - totalWidth;
                    }
                    break;
                case MOVE_RIGHT:
                    // While the right edge is trimmed, the label ends 150 px left of that edge and
                    // is clamped at the left edge.
                    mTimeRectF.set(rectF.right - totalWidth - 150, rectF.bottom - 8 - mTimeHeight, rectF.right - 150, rectF.bottom - 8);
                    if (mTimeRectF.left < rectF.left) {
                        mTimeRectF.left = rectF.left;
                        mTimeRectF.right = rectF.left + totalWidth;
                    }
                    break;
            }
            // The baseline is a third of the ascent above the label rectangle's bottom and is
            // shifted by the row scroll.
            canvas.drawText(strTime, mTimeRectF.centerX(), mTimeRectF.bottom + mTimePaint.getFontMetrics().ascent / 3 - mStartY, mTimePaint);
        }
    }

    /**
     * Time to content x: the time in item units times THUMB_WIDTH, plus half the visible width.
     * With a 1000 ms item, a 100 px thumb and a 1080 px screen, 2500 ms gives 250 + 540 = 790.
     */
    private int calculationWidth(int time) {
        return (int) (1.0f * time / Utils.s2ms(EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH) + mScreenWidth / 2;
    }

    /**
     * Inverse of calculationWidth, truncated to whole milliseconds and never below 0. With the
     * numbers above, x = 790 gives 2500 ms, and any x left of 540 gives 0.
     */
    private int calculationTime(float x) {
        return (int) Math.max((x - mScreenWidth / 2.0f) / EditValueUtils.THUMB_WIDTH * Utils.s2ms(EditValueUtils.ITEM_TIME), 0);
    }

    private float measureTextHeight(Paint paint) {
        if (paint == null) {
            return 0;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * Width is the extent in thumbs, rounded up, plus the full screen width, which covers the
     * half-screen offset before time zero and the same space after the end.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxTime > 0) {
            setMeasuredDimension((int) Math.ceil(1.0f * mMaxTime / Utils.s2ms(EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH) + CoreUtils.getMetrics().widthPixels,
                    heightMeasureSpec);
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setMove(boolean moveLeft, boolean moveRight) {
        mMoveLeft = moveLeft;
        mMoveRight = moveRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null || mDataInfoList.size() <= 0) {
            return false;
        }
        final int action = event.getAction();
        // 判断有几个手指头
        if (event.getPointerCount() == 1) {
            // The detector sees each event before the raw actions, so a long press can switch the
            // status to MOVE_LONG between moves.
            mGestureDetector.onTouchEvent(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    actionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // When actionMove gives the gesture up, false is returned so the scroll parent
                    // can take it.
                    if (actionMove(event)) return false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Cancel is treated like up, so an interrupted drag still commits or restores
                    // the item.
                    if (mListener != null) {
                        mListener.onChangeTrim();
                    }
                    onActionUp(event);
                    performClick();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Resets all drag state, then checks whether the finger landed on a handle. A handle hit sets
     * the trim status, highlights that handle, and tells the listener which side it is.
     */
    private void actionDown(MotionEvent event) {
        mChange = false;
        mMoveStatue = MOVE_NO;
        mDownX = event.getX();
        mDownY = event.getY();
        mMoveX = 0;
        mMoveY = 0;
        mDownTime = System.currentTimeMillis();
        mMoveLevel = false;
        mMoveLeveling = false;
        mChangeYTemp = mStartY;
        mLevelMoveY = 0;
        mIsMoveY = false;
        mLongPress = false;
        mAllowFastMove = true;
        mTriggerFast = false;
        mIsFastMove = false;
        mFastTemp = 0;
        mFastIng = false;
        mDownRawTemp = event.getRawX();
        // The parent's scroll position is recorded as the base for auto-scroll targets.
        mScrollTo = mListener.getScroll().getScrollX();

        mIsCanMove = true;
        if (isContains(mDownX, mDownY, mLeftRect)) {
            mMoveLeft = true;
            mMoveRight = false;
            mMoveStatue = MOVE_LEFT;
            mListener.onHandle(true);
            vibration();
            invalidate();
        } else if (isContains(mDownX, mDownY, mRightRect)) {
            mMoveStatue = MOVE_RIGHT;
            mMoveLeft = false;
            mMoveRight = true;
            mListener.onHandle(false);
            vibration();
            invalidate();
        }

        // The selected item learns the touch phase and the move kind, so it can draw or behave to
        // match.
        if (mMoveStatue != MOVE_NO) {
            if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
                TimeDataInfo dataInfo = mDataInfoList.get(mIndex);
                dataInfo.setTouchStatue(TimeDataInfo.TOUCH_STATUE_DOWN);
                dataInfo.setMoveStatue(mMoveStatue);
            }
        }
    }

    /**
     * Returns true when the gesture should go to the scroll parent. With a move status set it
     * updates the drag and auto-scroll; without one it scrolls the rows vertically or hands off.
     */
    private boolean actionMove(MotionEvent event) {
        if (mMoveStatue != MOVE_NO) {
            if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
                TimeDataInfo dataInfo = mDataInfoList.get(mIndex);
                dataInfo.setTouchStatue(TimeDataInfo.TOUCH_STATUE_MOVE);
                mIsCanMove = mDataInfoList.get(mIndex).isCanMove();
            }
        }
        if (!mIsCanMove) {
            return true;
        }
        if (mMoveStatue != MOVE_NO) {
            mMoveX = event.getX() - mDownX;
            mFastTemp = event.getRawX() - mDownRawTemp;
            if (!mTriggerFast) {
                // Auto-scroll arms only after the finger reaches the outer sixteenth of the
                // screen: under 67.5 px or over 1012.5 px on a 1080 px screen.
                if (event.getRawX() < mScreenWidth / 16f || event.getRawX() > mScreenWidth / 16f * 15) {
                    mTriggerFast = true;
                }
            }
            // Once armed, the outer quarters set the speed. With a 1080 px screen, raw x 945 gives
            // (945 − 810) / 270 = 0.5, and raw x 135 gives 135 / 270 − 1 = −0.5.
            if (mTriggerFast) {
                if (event.getRawX() > mScreenWidth / 4f * 3) {
                    mSpeed = (event.getRawX() - mScreenWidth / 4f * 3) / (mScreenWidth / 4f);
                } else if (event.getRawX() < mScreenWidth / 4f) {
                    mSpeed = event.getRawX() / (mScreenWidth / 4f) - 1;
                } else {
                    mSpeed = 0;
                }
            } else {
                mSpeed = 0;
            }

            switch (mMoveStatue) {
                case MOVE_LONG:
                    // A long-press drag moves vertically too. Entering the top or bottom quarter
                    // row of the view sets the row-stepping direction, and leaving it cancels the
                    // stepping.
                    mMoveY = event.getY() - mDownY;
                    if (event.getY() < EditValueUtils.PIP_HEIGHT / 4f) {
                        mMoveLevel = true;
                        mUpLevel = true;
                    } else if (event.getY() > getHeight() - EditValueUtils.PIP_HEIGHT / 4f) {
                        mMoveLevel = true;
                        mUpLevel = false;
                    } else {
                        mMoveLevel = false;
                        mMoveLeveling = false;
                    }
                    // Only one FAST_MOVE loop runs at a time. Without speed the item follows the
                    // finger directly.
                    if (mSpeed != 0) {
                        if (!mFastIng) {
                            mFastIng = true;
                            mHandler.removeMessages(FAST_MOVE);
                            mHandler.sendEmptyMessage(FAST_MOVE);
                        }
                    } else {
                        mFastIng = false;
                        changeTrim();
                        invalidate();
                    }
                    break;
                case MOVE_LEFT:
                case MOVE_RIGHT:
                    // A trim starts only after 10 px of horizontal travel; once changeTrim has
                    // run, mChange keeps later small moves active.
                    if (Math.abs(mMoveX) > 10 || mChange) {
                        if (mSpeed != 0) {
                            if (!mFastIng) {
                                mFastIng = true;
                                mHandler.removeMessages(FAST_MOVE);
                                mHandler.sendEmptyMessage(FAST_MOVE);
                            }
                        } else {
                            mFastIng = false;
                            changeTrim();
                            invalidate();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A drag that starts more vertical than horizontal stays vertical and scrolls the rows
            // from the offset at touch-down.
            if (mIsMoveY || Math.abs(event.getX() - mDownX) < Math.abs(event.getY() - mDownY)) {
                mIsMoveY = true;
                int top = (int) (mChangeYTemp + mDownY - event.getY());
                if (isPad) {
                    // The pad allows one more row of scroll than the phone. With mLevel 4 and 90
                    // px rows the limits are 270 and 180 px.
                    setStartY(Math.max(0, Math.min(top, (mLevel - 1) * EditValueUtils.PIP_HEIGHT)));
                } else {
                    setStartY(Math.max(0, Math.min(top, (mLevel - 2) * EditValueUtils.PIP_HEIGHT)));
                }
                invalidate();
            } else if (mMoveStatue == MOVE_NO &&
                    (Math.abs(event.getX() - mDownX) > 10
                            || Math.abs(event.getY() - mDownY) > 10
                            || System.currentTimeMillis() - mDownTime > 500)) {
                mListener.getScroll().setIntercept(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Stops both handler loops, then commits or rolls back the drag. It also clears long-press
     * selection and resets the extent to the player's duration.
     */
    private void onActionUp(MotionEvent event) {
        mFastIng = false;
        mMoveLeveling = false;
        mHandler.removeMessages(FAST_MOVE);
        mHandler.removeMessages(LEVEL_MOVE);
        if (mMoveStatue != MOVE_NO) {
            if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
                TimeDataInfo dataInfo = mDataInfoList.get(mIndex);
                dataInfo.setTouchStatue(TimeDataInfo.TOUCH_STATUE_UP);
                // Nothing is committed unless changeTrim ran during this touch.
                if (mChange) {
                    TimeDataInfo info = null;
                    if (isDeluxe || isPad) {
                        info = getDataInfo(mIndex);
                    } else {
                        info = mTimeDataInfo;
                    }
                    if (mMoveStatue == MOVE_LONG) {
                        onOverallMove(info);
                        // After a whole move, mLevel is recomputed from all items, starting again
                        // from 2, since the moved item may have left the highest row.
                        mLevel = 2;
                        for (int i = 0; i < mDataInfoList.size(); i++) {
                            mLevel = Math.max(getDataInfo(i).getLevel(), mLevel);
                        }
                    } else {
                        onTrimMove(info);
                    }
                    if (mLongPress) {
                        mLongPress = false;
                        setSelect(-1);
                    }
                    // After auto-scrolling, the seek goes to the trimmed edge, or for a whole move
                    // to the time under the finger; otherwise it stays at the current position.
                    if (mIsFastMove) {
                        if (mMoveStatue == MOVE_LEFT) {
                            mListener.onUp(info.getTimelineStart());
                        } else if (mMoveStatue == MOVE_RIGHT) {
                            mListener.onUp(info.getTimelineEnd());
                        } else if (mMoveStatue == MOVE_LONG) {
                            int time = (int) ((event.getX() - mScreenWidth / 2.0f) / EditValueUtils.THUMB_WIDTH
                                    * Utils.s2ms(EditValueUtils.ITEM_TIME));
                            mListener.onUp(time);
                        }
                    } else {
                        mListener.onUp(mListener.getCurrentPosition());
                    }
                }
            }
        }
        if (mLongPress) {
            setSelect(-1);
            mLongPress = false;
        }
        mIsFastMove = false;
        mListener.maxLevel(false);
        mMoveStatue = MOVE_NO;
        // The extent may have grown by 20 s steps during a right drag; it returns to the duration
        // and the view is re-measured.
        if (mListener.getDuration() != mMaxTime) {
            mMaxTime = mListener.getDuration();
            mListener.changeWidth(mMaxTime);
            requestLayout();
        }
        invalidate();
        mMoveX = 0;
    }

    /**
     * A trim that leaves the item clear of its row, or any trim in the one-row mode, is recorded
     * as an undo step, applied and saved as a draft. Otherwise the item's saved values and
     * mTempRect are put back.
     */
    private void onTrimMove(TimeDataInfo info) {
        RectF rectF = info.getShowRectF();
        if (!overlapping(rectF.left, rectF.right, rectF.top) || !(isDeluxe || isPad)) {
            saveStep(info.getType());
            info.apply(false);
            saveDraft(info.getType());
        } else {
            info.restore();
            info.setShowRectF(mTempRect);
        }
    }

    /**
     * Same rule as onTrimMove for a whole move. A committed move also tells the listener that the
     * row may have changed.
     */
    private void onOverallMove(TimeDataInfo info) {
        RectF rectF = info.getShowRectF();
        if (!overlapping(rectF.left, rectF.right, rectF.top) || !(isDeluxe || isPad)) {
            saveStep(info.getType());
            info.apply(true);
            mListener.onChangeLevel();
            saveDraft(info.getType());
        } else {
            info.restore();
            info.setShowRectF(mTempRect);
        }
    }

    /**
     * Rebuilds the dragged item from its values at touch-down plus the total drag so far, so
     * repeated calls do not add up. It then clamps, pushes and snaps the result.
     */
    private synchronized void changeTrim() {
        if (mIndex < 0 || mIndex >= mDataInfoList.size()) {
            return;
        }
        TimeDataInfo dataInfo = null;
        mChange = true;
        if (isDeluxe || isPad) {
            dataInfo = getDataInfo(mIndex);
        } else {
            dataInfo = mTimeDataInfo;
        }
        // The copy keeps the values from before this call; correction uses them to vibrate only on
        // the step that enters a snap range.
        TimeDataInfo infoCopy = dataInfo.copy();
        // Pixels to milliseconds. With a 1000 ms item and a 100 px thumb, a 50 px drag becomes 500
        // ms.
        int moveX = (int) (mMoveX / EditValueUtils.THUMB_WIDTH * Utils.s2ms(EditValueUtils.ITEM_TIME));
        // Dragging right while the item already reaches the extent adds 20 s to it, widens the
        // view and tells the listener of the fast move.
        if (moveX > 0 && infoCopy.isChangeWidth()) {
            if (dataInfo.getTimelineEnd() >= mMaxTime) {
                mMaxTime += 20 * 1000;
                mListener.changeWidth(mMaxTime);
                mListener.onFastMove();
                requestLayout();
                invalidate();
            }
        }
        int start = infoCopy.getOldStart();
        int end = infoCopy.getOldEnd();
        // Base row: the old level, plus rows stepped by LEVEL_MOVE, plus whole rows of vertical
        // drag (the cast drops the fraction), kept between 0 and MAX_LEVEL.
        int level = Math.min(MAX_LEVEL, Math.max(0, (infoCopy.getOldLevel() + mLevelMoveY) + (int) (mMoveY / EditValueUtils.PIP_HEIGHT)));
        // Rounds to the nearest row. A remainder over half a row adds one more, so with 140 px and
        // 90 px rows, 50 > 45 gives level 3. A negative remainder over half a row removes one in
        // the same way.
        if (mMoveY % EditValueUtils.PIP_HEIGHT > EditValueUtils.PIP_HEIGHT / 2f) {
            level++;
        } else if (mMoveY % EditValueUtils.PIP_HEIGHT < -EditValueUtils.PIP_HEIGHT / 2f) {
            level = Math.max(0, level - 1);
        }
        if (!isDeluxe && !isPad) {
            level = 0;
        }
        int temp1, temp2;
        // Left trim keeps at least 100 ms of length, does not pass the duration or fall below 0,
        // and respects the item's minimum. From 2000 to 5000 ms, a 3500 ms drag stops at 4900 when
        // the duration is at least 4900.
        if (mMoveStatue == MOVE_LEFT) {
            temp1 = start + moveX;
            temp1 = Math.min(temp1, Math.min(end - TRIM_TIME_MIN, mListener.getDuration()));
            temp1 = Math.max(temp1, 0);
            temp1 = limitStart(infoCopy, temp1);
            start = temp1;
        } else if (mMoveStatue == MOVE_RIGHT) {
            // Right trim is capped at the extent, keeps 100 ms after the start, and respects the
            // item's maximum.
            temp2 = end + moveX;
            temp2 = Math.min(temp2, mMaxTime);
            temp2 = Math.max(temp2, TRIM_TIME_MIN + start);
            temp2 = limitEnd(infoCopy, temp2);
            end = temp2;
        } else if (mMoveStatue == MOVE_LONG) {
            int time = dataInfo.getTime();
            temp1 = start + moveX;
            temp2 = end + moveX;
            temp1 = Math.max(temp1, 0);
            temp2 = Math.min(temp2, mMaxTime);
            if (temp1 <= 0) {
                start = 0;
                end = time + start;
            } else if (temp2 >= mMaxTime) {
                end = mMaxTime;
                start = end - time;
            } else {
                start = temp1;
                end = temp2;
            }
            // Entering the edge band starts one row-stepping chain 100 ms later.
            if (mMoveLevel && !mMoveLeveling) {
                mMoveLeveling = true;
                mHandler.removeMessages(LEVEL_MOVE);
                mHandler.sendEmptyMessageDelayed(LEVEL_MOVE, 100);
            }
        }

        // Keeps the row inside the three visible rows. With 90 px rows and mStartY 180, only
        // levels 2 to 4 pass: level 5 ends at 540, beyond 180 + 270.
        if (isDeluxe || isPad) {
            while (level * EditValueUtils.PIP_HEIGHT < mStartY) {
                level++;
            }
            while ((level + 1) * EditValueUtils.PIP_HEIGHT > mStartY + EditValueUtils.PIP_HEIGHT * 3) {
                level--;
            }
            // Moving above the copy's row clears the listener's max-level state.
            if (infoCopy.getLevel() > level) {
                mListener.maxLevel(false);
            }
            dataInfo.setLevel(level);
        }

        // Edges are pushed clear of same-row neighbours before snapping. A left trim of a collage
        // item also passes its new left x on.
        int[] correct = judgmentCorrect(false, mIndex, start, end);
        dataInfo.setTimeLine(correct[0], correct[1]);
        if (mMoveStatue == MOVE_LEFT && dataInfo instanceof TimeDataCollage) {
            ((TimeDataCollage) dataInfo).setImageTrimDistance(correct[2]);
        }
        dataInfo.setShowRectF(correct[2], level * EditValueUtils.PIP_HEIGHT,
                correct[3], (level + 1) * EditValueUtils.PIP_HEIGHT);
        correction(infoCopy);
    }

    private int limitStart(TimeDataInfo info, int startTime) {
        final int minTime = info.getTimeMin();
        if (minTime >= startTime) {
            startTime = minTime;
            mFastIng = false;
        }
        return startTime;
    }

    private int limitEnd(TimeDataInfo info, int endTime) {
        final int maxTime = info.getTimeMax();
        if (maxTime > 0 && maxTime <= endTime) {
            endTime = maxTime;
            mFastIng = false;
        }
        return endTime;
    }

    /**
     * Returns {startTime, endTime, startX, endX}, with edges pushed out of same-row neighbours. A
     * start inside a neighbour at x 400–600 moves to 600. A neighbour fully covered is cut off at
     * the end, or at the start during a left trim or when lock is set. Whole moves are left
     * unchanged.
     */
    public int[] judgmentCorrect(boolean lock, int index, int startTime, int endTime) {
        int start = calculationWidth(startTime);
        int end = calculationWidth(endTime);
        int[] temp = new int[]{startTime, endTime, start, end};
        if ((isDeluxe || isPad) && mMoveStatue != MOVE_LONG && index >= 0 && index < mDataInfoList.size()) {
            TimeDataInfo dataInfo = getDataInfo(index);
            for (int j = 0; j < mDataInfoList.size(); j++) {
                TimeDataInfo info = getDataInfo(j);
                if (j != index && info.getLevel() == dataInfo.getLevel()) {
                    RectF rectF = info.getShowRectF();
                    if (rectF.right > start && start > rectF.left) {
                        start = (int) rectF.right;
                        temp[0] = calculationTime(start);
                        temp[2] = start;
                    } else if (rectF.left < end && rectF.right > end) {
                        end = (int) rectF.left;
                        temp[1] = calculationTime(end);
                        temp[3] = end;
                    } else if (rectF.left >= start && rectF.right <= end) {
                        if (mMoveStatue != MOVE_LEFT && !lock) {
                            end = (int) rectF.left;
                            temp[1] = calculationTime(end);
                            temp[3] = end;
                        } else {
                            start = (int) rectF.right;
                            temp[0] = calculationTime(start);
                            temp[2] = start;
                        }
                    }
                }
            }

        }
        return temp;
    }

    /**
     * Snaps the dragged edge or edges to the first target within 100 ms, in order: the playhead
     * (not while auto-scrolling), time 0 or the duration, same-row neighbours, other rows' edges,
     * and scene boundaries. For example, with the playhead at 5000, a start at 5060 becomes 5000.
     */
    private void correction(TimeDataInfo info) {
        if (mIndex < 0 || mIndex >= mDataInfoList.size()) {
            return;
        }
        TimeDataInfo dataInfo = null;
        if (isDeluxe || isPad) {
            dataInfo = getDataInfo(mIndex);
        } else {
            dataInfo = mTimeDataInfo;
        }
        RectF showRectF = dataInfo.getShowRectF();
        final int currentPosition = mListener.getCurrentPosition();
        final int duration = mListener.getDuration();
        final int start = dataInfo.getTimelineStart();
        final int end = dataInfo.getTimelineEnd();
        final int oldStart = info.getTimelineStart();
        final int oldEnd = info.getTimelineEnd();
        // Nothing is snapped when an edge already lies exactly on the playhead or the duration.
        if (currentPosition == start || currentPosition == end || duration == start || duration == end) {
            return;
        }
        int temp1, temp2;
        if (mMoveStatue == MOVE_LEFT) {
            // The vibration fires only when the old start was more than 100 ms from the target, so
            // staying inside the range does not repeat it.
            if (Math.abs(currentPosition - start) < CORRECTION_TIME && !mIsFastMove) {
                if (Math.abs(currentPosition - oldStart) > CORRECTION_TIME) {
                    vibration();
                }
                dataInfo.setTimelineStart(currentPosition);
                showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                return;
            } else if (start < CORRECTION_TIME) {
                if (oldStart > CORRECTION_TIME) {
                    vibration();
                }
                dataInfo.setTimelineStart(0);
                showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                return;
            }
        } else if (mMoveStatue == MOVE_RIGHT) {
            if (Math.abs(currentPosition - end) < CORRECTION_TIME && !mIsFastMove) {
                if (Math.abs(currentPosition - oldEnd) > CORRECTION_TIME) {
                    vibration();
                }
                dataInfo.setTimelineEnd(currentPosition);
                showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                return;
            } else if (Math.abs(duration - end) < CORRECTION_TIME) {
                if (Math.abs(duration - oldEnd) > CORRECTION_TIME) {
                    vibration();
                }
                dataInfo.setTimelineEnd(duration);
                showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                return;
            }
        } else if (mMoveStatue == MOVE_LONG) {
            if (!mIsFastMove) {
                if (Math.abs(currentPosition - start) < CORRECTION_TIME) {
                    if (Math.abs(currentPosition - oldStart) > CORRECTION_TIME) {
                        vibration();
                    }
                    temp1 = dataInfo.getTime();
                    dataInfo.setTimelineStart(currentPosition);
                    dataInfo.setTimelineEnd(currentPosition + temp1);
                    showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                    showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                    return;
                } else if (Math.abs(currentPosition - end) < CORRECTION_TIME) {
                    if (Math.abs(currentPosition - oldEnd) > CORRECTION_TIME) {
                        vibration();
                    }
                    temp1 = dataInfo.getTime();
                    dataInfo.setTimelineEnd(currentPosition);
                    dataInfo.setTimelineStart(currentPosition - temp1);
                    showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                    showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                    return;
                }
            }
            // For whole moves, the duration and time 0 are checked even while auto-scrolling, and
            // the length stays the same.
            if (Math.abs(duration - end) < CORRECTION_TIME) {
                if (Math.abs(duration - oldEnd) > CORRECTION_TIME) {
                    vibration();
                }
                dataInfo.setTimelineStart(duration - dataInfo.getTime());
                dataInfo.setTimelineEnd(duration);
                showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                return;
            } else if (start < CORRECTION_TIME) {
                if (oldStart > CORRECTION_TIME) {
                    vibration();
                }
                temp1 = dataInfo.getTime();
                dataInfo.setTimelineStart(0);
                dataInfo.setTimelineEnd(temp1);
                showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                return;
            }
        }

        // Same-row neighbours: a left edge meets a neighbour's end and a right edge meets a
        // neighbour's start, since they cannot overlap.
        for (int j = 0; j < mDataInfoList.size(); j++) {
            TimeDataInfo info1 = getDataInfo(j);
            if (mIndex != j && dataInfo.getLevel() == info1.getLevel()) {
                if (mMoveStatue == MOVE_LEFT) {
                    if (Math.abs(start - info1.getTimelineEnd()) < CORRECTION_TIME) {
                        if (Math.abs(oldStart - info1.getTimelineEnd()) >= CORRECTION_TIME) {
                            vibration();
                        }
                        dataInfo.setTimelineStart(info1.getTimelineEnd());
                        showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                        return;
                    }
                } else if (mMoveStatue == MOVE_RIGHT) {
                    if (Math.abs(info1.getTimelineStart() - end) < CORRECTION_TIME) {
                        if (Math.abs(info1.getTimelineStart() - oldEnd) >= CORRECTION_TIME) {
                            vibration();
                        }
                        dataInfo.setTimelineEnd(info1.getTimelineStart());
                        showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                        return;
                    }
                } else if (mMoveStatue == MOVE_LONG) {
                    if (Math.abs(start - info1.getTimelineEnd()) < CORRECTION_TIME) {
                        if (Math.abs(oldStart - info1.getTimelineEnd()) >= CORRECTION_TIME) {
                            vibration();
                        }
                        temp1 = dataInfo.getTime();
                        dataInfo.setTimelineStart(info1.getTimelineEnd());
                        dataInfo.setTimelineEnd(info1.getTimelineEnd() + temp1);
                        showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                        showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                        return;
                    } else if (Math.abs(info1.getTimelineStart() - end) < CORRECTION_TIME) {
                        if (Math.abs(info1.getTimelineStart() - oldEnd) >= CORRECTION_TIME) {
                            vibration();
                        }
                        temp1 = dataInfo.getTime();
                        dataInfo.setTimelineStart(info1.getTimelineStart() - temp1);
                        dataInfo.setTimelineEnd(info1.getTimelineStart());
                        showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                        showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                        return;
                    }
                }
            }
        }
        // Items on other rows allow snapping to either of their edges through correctionLevel.
        for (int j = 0; j < mDataInfoList.size(); j++) {
            TimeDataInfo info1 = getDataInfo(j);
            if (mIndex != j && dataInfo.getLevel() != info1.getLevel()) {
                if (correctionLevel(info, info1.getTimelineStart(), info1.getTimelineEnd())) {
                    return;
                }
            }
        }
        // Scene boundaries are running sums of the scene durations; scenes of 3000 and 2000 ms
        // give the ranges 0–3000 and 3000–5000.
        int time = 0;
        for (Scene scene : mListener.getSceneList()) {
            temp2 = Utils.s2ms(scene.getDuration());
            time += temp2;
            if (correctionLevel(info, time - temp2, time)) {
                return;
            }
        }
    }

    /**
     * Snaps the selected item to timeStart or timeEnd when a matching edge is within 100 ms,
     * vibrating only on entry, and reports whether it snapped. Whole moves keep their length and
     * try start-to-start first.
     */
    private boolean correctionLevel(TimeDataInfo info, int timeStart, int timeEnd) {
        TimeDataInfo dataInfo = getDataInfo(mIndex);
        RectF showRectF = dataInfo.getShowRectF();
        final int start = dataInfo.getTimelineStart();
        final int end = dataInfo.getTimelineEnd();
        final int oldStart = info.getTimelineStart();
        final int oldEnd = info.getTimelineEnd();
        int temp1;
        if (mMoveStatue == MOVE_LEFT) {
            if (Math.abs(start - timeStart) < CORRECTION_TIME) {
                if (Math.abs(oldStart - timeStart) >= CORRECTION_TIME) {
                    vibration();
                }
                dataInfo.setTimelineStart(timeStart);
                showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                return true;
            } else if (Math.abs(start - timeEnd) < CORRECTION_TIME) {
                if (Math.abs(oldStart - timeEnd) >= CORRECTION_TIME) {
                    vibration();
                }
                dataInfo.setTimelineStart(timeEnd);
                showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                return true;
            }
        } else if (mMoveStatue == MOVE_RIGHT) {
            if (Math.abs(end - timeEnd) < CORRECTION_TIME) {
                if (Math.abs(oldEnd - timeEnd) >= CORRECTION_TIME) {
                    vibration();
                }
                dataInfo.setTimelineEnd(timeEnd);
                showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                return true;
            } else if (Math.abs(end - timeStart) < CORRECTION_TIME) {
                if (Math.abs(oldEnd - timeStart) >= CORRECTION_TIME) {
                    vibration();
                }
                dataInfo.setTimelineEnd(timeStart);
                showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                return true;
            }
        } else if (mMoveStatue == MOVE_LONG) {
            if (Math.abs(start - timeStart) < CORRECTION_TIME) {
                if (Math.abs(oldStart - timeStart) >= CORRECTION_TIME) {
                    vibration();
                }
                temp1 = dataInfo.getTime();
                dataInfo.setTimelineStart(timeStart);
                dataInfo.setTimelineEnd(timeStart + temp1);
                showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                return true;
            } else if (Math.abs(end - timeEnd) < CORRECTION_TIME) {
                if (Math.abs(oldEnd - timeEnd) >= CORRECTION_TIME) {
                    vibration();
                }
                dataInfo.setTimelineStart(timeEnd - dataInfo.getTime());
                dataInfo.setTimelineEnd(timeEnd);
                showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                return true;
            } else if (Math.abs(start - timeEnd) < CORRECTION_TIME) {
                if (Math.abs(oldStart - timeEnd) >= CORRECTION_TIME) {
                    vibration();
                }
                temp1 = dataInfo.getTime();
                dataInfo.setTimelineStart(timeEnd);
                dataInfo.setTimelineEnd(timeEnd + temp1);
                showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                return true;
            } else if (Math.abs(end - timeStart) < CORRECTION_TIME) {
                if (Math.abs(oldEnd - timeStart) >= CORRECTION_TIME) {
                    vibration();
                }
                dataInfo.setTimelineStart(timeStart - dataInfo.getTime());
                dataInfo.setTimelineEnd(timeStart);
                showRectF.left = calculationWidth(dataInfo.getTimelineStart());
                showRectF.right = calculationWidth(dataInfo.getTimelineEnd());
                return true;
            }
        }
        return false;
    }

    /**
     * One LEVEL_MOVE step: scrolls the rows by one row and moves the item with it. Down steps stop
     * at mLevel + 1, and up steps stop when the rows are already at the top.
     */
    private void moveLevel() {
        if (mIndex >= 0 && mIndex < mDataInfoList.size() && mMoveLeveling) {
            TimeDataInfo dataInfo = getDataInfo(mIndex);
            int level;
            level = dataInfo.getLevel();
            if (level < mLevel + 1 || mUpLevel) {
                if (mUpLevel) {
                    if (mStartY > 0) {
                        setStartY(Math.max(0, mStartY - EditValueUtils.PIP_HEIGHT));
                        mLevelMoveY--;
                        level--;
                        level = Math.max(0, level);
                    } else {
                        return;
                    }
                } else {
                    setStartY(mStartY + EditValueUtils.PIP_HEIGHT);
                    mLevelMoveY++;
                    level++;

                    // Past the last allowed row, the step and its scroll are undone. mLevelMoveY
                    // still counts it, but changeTrim's window clamp holds the row.
                    if (level > mLevel + 1) {
                        level = mLevel + 1;
                        setStartY(mStartY - EditValueUtils.PIP_HEIGHT);
                    }
                }

                // Same three-row window clamp as in changeTrim, so the item stays visible after
                // the scroll.
                while (level * EditValueUtils.PIP_HEIGHT < mStartY) {
                    level++;
                }
                while (((level + 1)) * EditValueUtils.PIP_HEIGHT > mStartY + EditValueUtils.PIP_HEIGHT * 3) {
                    level--;
                }

                dataInfo.setLevel(level);
                RectF showRectF = dataInfo.getShowRectF();
                dataInfo.setShowRectF(showRectF.left, level * EditValueUtils.PIP_HEIGHT, showRectF.right, (level + 1) * EditValueUtils.PIP_HEIGHT);
                vibration();
                invalidate();
            } else {
                return;
            }
        }
    }

    private void saveDraft(int type) {
        if (mListener != null) {
            mListener.saveDraft(type);
        }
    }

    private void saveStep(int type) {
        if (mListener != null) {
            mListener.saveStep(type);
        }
    }

    /**
     * Scrolls the rows so that the given level is at the top, but no lower than row mLevel − 2, so
     * the window of three rows ends at the last row. With mLevel 4, level 3 scrolls to row 2.
     */
    private void moveLevel(int level) {
        if (level > mLevel - 2) {
            level = mLevel - 2;
        } else if (level < 0) {
            level = 0;
        }
        setStartY(level * EditValueUtils.PIP_HEIGHT);
        invalidate();
    }

    /**
     * Runs both repeating loops on the thread that created the view; each loop ends by simply not
     * re-posting its message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == FAST_MOVE) {
                if (mFastIng) {
                    // Each FAST_MOVE message adds 40 px times the speed to the drag, so a speed of
                    // 0.5 adds 20 px per message.
                    mMoveX = mMoveX + mSpeed * 40;
                    // The loop ends once the scroll target would be left of 0; the increment stays
                    // in mMoveX.
                    if ((mScrollTo + mMoveX - mFastTemp) < 0) {
                        return false;
                    }
                    if (mIndex < 0 || mIndex >= mDataInfoList.size()) {
                        return false;
                    }
                    changeTrim();
                    invalidate();
                    // If changeTrim's snap or limit cleared mFastIng, the loop stops here and the
                    // next move event can start it again.
                    if (mFastIng && mAllowFastMove) {
                        TimeDataInfo info;
                        if (isDeluxe || isPad) {
                            info = getDataInfo(mIndex);
                        } else {
                            info = mTimeDataInfo;
                        }
                        if (mMoveStatue == MOVE_LEFT) {
                            // The loop also stops when the item is 100 ms long or less, or when
                            // the edge being moved has reached 0 or the extent.
                            if (!(info.getTime() > CORRECTION_TIME && info.getTimelineEnd() > 0)) {
                                return false;
                            }
                        } else if (mMoveStatue == MOVE_RIGHT) {
                            if (!(info.getTime() > CORRECTION_TIME && info.getTimelineEnd() < mMaxTime)) {
                                return false;
                            }
                        } else if (mMoveStatue == MOVE_LONG) {
                            if (info.getTimelineStart() <= 0 || info.getTimelineEnd() >= mMaxTime) {
                                return false;
                            }
                        }
                        mIsFastMove = true;
                        // Target is the scroll at touch-down plus mMoveX minus the finger's raw
                        // shift, so with a still finger the parent scrolls by the added distance.
                        // The player then seeks to the new scroll progress.
                        mListener.getScroll().appScrollTo((int) (mScrollTo + mMoveX - mFastTemp), true);
                        mListener.onSeekTo(mListener.getScroll().getProgress(), false);
                        mHandler.removeMessages(FAST_MOVE);
                        mHandler.sendEmptyMessage(FAST_MOVE);
                    } else {
                        mAllowFastMove = true;
                    }
                }
            } else if (msg.what == LEVEL_MOVE) {
                // Steps a row, then stops and reports the maximum once the item reaches mLevel +
                // 1; otherwise it repeats after 800 ms.
                if (mMoveLeveling) {
                    if (isDeluxe || isPad) {
                        moveLevel();
                    }
                    if (mIndex >= 0 && mIndex < mDataInfoList.size() && mMoveLeveling) {
                        if (getDataInfo(mIndex).getLevel() >= mLevel + 1) {
                            mListener.maxLevel(true);
                            return false;
                        } else {
                            mListener.maxLevel(false);
                        }
                        mHandler.removeMessages(LEVEL_MOVE);
                        mHandler.sendEmptyMessageDelayed(LEVEL_MOVE, 800);
                    }
                }
            }
            return false;
        }
    });


    /**
     * Vibrates for 40 ms at most once every 600 ms. A vibration that fires, or a missing vibrator,
     * also clears mFastIng and so ends any auto-scroll loop.
     */
    private void vibration() {
        if (System.currentTimeMillis() - mVibrationTime < 600) {
            return;
        }
        mVibrationTime = System.currentTimeMillis();
        final Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            mFastIng = false;
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(40);
        }
        mFastIng = false;
    }

    private long mVibrationTime = 0;

    /**
     * Hit test with 15 px of horizontal slack on both sides, so the narrow handles are easier to
     * grab.
     */
    private boolean isContains(float x, float y, RectF r) {
        return r.left - 15 < x && r.right + 15 > x && r.top < y && r.bottom > y;
    }

    public void setListener(OnThumbNailListener listener) {
        mListener = listener;
    }

    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        //长按触发
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // A long press during a trim is ignored. Otherwise the item under the finger is
            // selected, found by adding mStartY, and becomes a whole-item move, with its rectangle
            // saved for a rollback.
            if (mMoveStatue != MOVE_NO) {
                return;
            }
            boolean init = mIndex == -1;
            int x = (int) e.getX();
            int y = (int) e.getY();
            for (int i = 0; i < mDataInfoList.size(); i++) {
                if (mDataInfoList.get(i).getShowRectF().contains(x, mStartY + y)) {
                    setSelect(i);
                    break;
                }
            }
            if (mIndex != -1) {
                mMoveLeft = false;
                mMoveRight = false;
                // mLongPress is set only when nothing was selected before, so release clears a
                // selection that the long press alone created.
                mLongPress = init;
                mMoveStatue = MOVE_LONG;
                mDataInfoList.get(mIndex).setMoveStatue(mMoveStatue);
                mTempRect.set(mDataInfoList.get(mIndex).getShowRectF());
                vibration();
                invalidate();
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap inside the selected bar seeks 50 ms into the item when the playhead is
            // outside it, then opens the item for editing; any other double tap is handled as a
            // single tap.
            if (mIndex < 0 || mIndex >= mDataInfoList.size()) {
                onSingleTapConfirmed(e);
            } else {
                TimeDataInfo rectF = mDataInfoList.get(mIndex);
                if (rectF.getShowRectF().contains(e.getX(), e.getY() + mStartY)) {
                    if (mListener.getCurrentPosition() < rectF.getTimelineStart()) {
                        mListener.onSeekTo(rectF.getTimelineStart() + 50, true);
                    } else if (mListener.getCurrentPosition() > rectF.getTimelineEnd()) {
                        mListener.onSeekTo(rectF.getTimelineEnd() - 50, true);
                    }
                    mListener.onEdit(rectF);
                } else {
                    onSingleTapConfirmed(e);
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
                TimeDataInfo dataInfo = mDataInfoList.get(mIndex);
                // A tap on a keyframe of the selected item wins. It seeks there and scrolls so
                // that time is centred, since the scroll value leaves out the half-screen offset.
                int time = dataInfo.onClickKeyframe(x, y);
                if (time >= 0) {
                    mListener.onSeekTo(time, false);
                    int scrollX = (int) (1.0f * time / Utils.s2ms(EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH);
                    mListener.getScroll().smoothScrollTo(scrollX, 0);
                    return true;
                }
            }
            // In the multi-row modes, a tap off the handles toggles selection of the bar under the
            // finger. On a pad, re-tapping the selected bar keeps it, and tapping empty space
            // clears the selection.
            if (isDeluxe || isPad) {
                if (!isContains(x, y, mLeftRect)
                        && !isContains(x, y, mRightRect)) {
                    int start = mIndex;
                    int i = 0;
                    for (; i < mDataInfoList.size(); i++) {
                        if (!mDataInfoList.get(i).getShowRectF().contains(x, mStartY + y)) {
                            continue;
                        }
                        if (mIndex == i) {
                            if (isPad) {
                                return true;
                            }
                            setSelect(-1);
                        } else {
                            setSelect(i);
                        }
                        break;
                    }
                    if (mIndex != -1 && i == mDataInfoList.size()) {
                        setSelect(-1);
                    }
                    // When deselecting, the listener gets the type of the previously selected
                    // item, or 0 when there was none.
                    mListener.onIndex(mIndex, mIndex == -1 ? (start < 0 || start >= mDataInfoList.size() ?
                            0 :
                            mDataInfoList.get(start).getType()) :
                            mDataInfoList.get(mIndex).getType(), -1);
                }
            }
            invalidate();
            return true;
        }
    }

    /**
     * Callbacks and queries the view relies on. getDuration, getCurrentPosition and getScroll are
     * called during every drag, so a listener must be set before any touch.
     */
    public interface OnThumbNailListener {
        void onSeekTo(int ms, boolean slide);

        void onHandle(boolean touch);

        void onFastMove();

        void onChangeLevel();

        void onChangeTrim();

        void onEdit(TimeDataInfo timeDataInfo);

        void onIndex(int index, int type, int id);

        void setIndex(int index);

        ThumbHorizontalScrollView getScroll();

        List<Scene> getSceneList();

        void onMaxTime(int time);

        int getCurrentPosition();

        void changeWidth(int maxTime);

        int getDuration();

        void onUp(int seekTo);

        void maxLevel(boolean max);

        void saveDraft(int type);

        void saveStep(int type);
    }
}
