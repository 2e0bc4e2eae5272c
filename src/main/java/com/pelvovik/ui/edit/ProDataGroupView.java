/*
 * Draws one current timeline item as a strip with drag handles and a duration label, and turns
 * single-finger touches into edits of its start, end or position in ms. calculationWidth maps time
 * to x with half a screen of lead-in, and onMeasure sizes the view from mMaxTime the same way. A
 * touch runs actionDown, actionMove and onActionUp in turn, alongside a gesture detector for long
 * press and taps. Handle drags and long-press moves go through changeTrim, which clamps the range
 * and lets correction snap it to nearby marks, while a Handler loop keeps editing and scrolling
 * while the finger rests near a screen edge. The OnThumbNailListener supplies player time,
 * duration, scenes and the scroll container and must be set before start; on release the edited
 * item is applied between saveStep and saveDraft calls.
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
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.timedata.TimeDataCollage;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.model.timedata.TimeDataSticker;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.Scene;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据集合视图
 */
public class ProDataGroupView extends View {
    private String TAG = "====>";
    public static final int CORRECTION_TIME = 100;
    public static final int MAX_LEVEL = 100;
    public static final int RADIUS = 10;
    /**
     * Values of mMoveStatue: MOVE_LEFT and MOVE_RIGHT are chosen in actionDown when the touch
     * lands on a handle, MOVE_LONG by a long press on an item, and MOVE_NO means no edit gesture
     * is active; onActionUp always resets it to MOVE_NO.
     */
    public static final int MOVE_NO = 0;
    public static final int MOVE_LEFT = 1;
    public static final int MOVE_RIGHT = 2;
    public static final int MOVE_LONG = 3;
    /**
     * changeTrim keeps the item at least this long by clamping a left drag to end - 500 and a
     * right drag to start + 500; the auto-scroll loop also compares the item's time against it
     * before scrolling on.
     */
    private static final int TRIM_TIME_MIN = 500;     //调节最小时间,剩余0.5s不可调节
    public static final int TIME_PADDING = 20;        //文字距离时间线时长
    /**
     * Image resource ids given through setKeyFrame; onDraw shows deleteKeyFrame on mBtnKeyframe
     * when the current item reports a selected keyframe and andKeyFrame otherwise.
     */
    private int andKeyFrame;
    private int deleteKeyFrame;

    /**
     * Read once in init; half of it is the x position of time 0 (see calculationWidth), and the
     * auto-scroll edge zones in actionMove are fractions of it.
     */
    private int mScreenWidth;

    private Context mContext;
    /**
     * Hit areas of the two handles in view coordinates, written by drawHand on each frame and
     * zeroed when no handles are shown, so actionDown can only start a trim on a handle drawn in
     * the last frame.
     */
    private final RectF mLeftRect = new RectF();
    private final RectF mRightRect = new RectF();
    private final RectF mPositionRect = new RectF();
    /**
     * Strip outline shifted up by mStartY; it is filled with the dim paint only during a
     * long-press move.
     */
    private final RectF mSelectRect = new RectF();// 选中面积
    private final RectF mSelectMode = new RectF();// 遮罩区域,用于截取图层画图
    /**
     * Box that places the duration label inside the strip; see drawTime.
     */
    private final RectF mTimeRectF = new RectF();// 时间底部面积
    private final Rect mTextRect = new Rect();// 时间位置
    /**
     * Formats the duration label with one decimal place, e.g. a value of 3 prints as 3.0.
     */
    private final DecimalFormat mDf = new DecimalFormat("0.0");
    private final RectF mTempRect = new RectF();// 记录焦点变化前区域
    /**
     * onDraw sets this button's image on every frame that has a current item, so it has to be set
     * before the first such draw.
     */
    private ImageView mBtnKeyframe;

    /**
     * Items shown on the timeline, filled by start from the data handler; mIndex and the selected
     * flags refer to positions in this list.
     */
    private ArrayList<TimeDataInfo> mDataInfoList = new ArrayList<>();// 数据集合

    /**
     * -1 means nothing is selected; setSelect keeps each item's selected flag in step with it.
     */
    private int mIndex = -1;// 当前选中位置
    /**
     * 当前最大图层数,对应关系为Level, 例如0~1为2,最后应该-1,既最大可移动为mLevel-2
     */
    private int mLevel = 2;// 当前最大图层数

    /**
     * 调整y轴开始位置
     */
    private int mStartY = 0;

    /**
     * Timeline length in ms that sets the measured width; start derives it from the player
     * duration and item ends, changeTrim adds 20 s when a right drag reaches it, and onActionUp
     * puts it back to the player duration.
     */
    private int mMaxTime = 0;// 最大时长

    private int mMoveStatue = MOVE_NO;// 当前手势移动点
    /**
     * Touch position at ACTION_DOWN in view coordinates; actionMove measures drags from here.
     */
    private float mDownX;
    private float mDownY;
    private long mDownTime = 0;
    /**
     * Horizontal offset since the down event in view coordinates; the auto-scroll loop also adds
     * mSpeed * 40 px to it on each tick, and changeTrim turns it into milliseconds.
     */
    private float mMoveX = 0;
    private float mMoveY = 0;

    /**
     * mStartY at the down event; a vertical drag scrolls relative to this value.
     */
    private int mChangeYTemp = 0;
    /**
     * Latched once the raw x enters the outer sixteenth of the screen on either side; only after
     * that can mSpeed become non-zero.
     */
    private boolean mTriggerFast = false;
    /**
     * 快速进入
     */
    private boolean mIsFastMove = false;
    /**
     * Auto-scroll speed from -1 to 1, negative in the left quarter of the screen, positive in the
     * right quarter and zero elsewhere.
     */
    private float mSpeed = 0;
    /**
     * True while the FAST_MOVE loop should keep posting ticks; vibration, limitStart, limitEnd and
     * onActionUp clear it, which stops the loop at its next tick.
     */
    private boolean mFastIng = false;
    private final static int FAST_MOVE = 31;
    private final static int LEVEL_MOVE = 32;
    /**
     * Scroll container's x scroll at the down event; the loop scrolls to mScrollTo + mMoveX -
     * mFastTemp.
     */
    private int mScrollTo = 0;
    /**
     * Raw x movement since down; subtracting it from mMoveX removes the finger's own motion, so
     * the loop's scroll target advances only by scroll already done plus its own increments.
     */
    private float mFastTemp = 0;
    /**
     * 快速进入时按下时容器x轴距离屏幕坐标
     */
    private float mDownRawTemp = 0;
    /**
     * 防止无限重复调整
     */
    private boolean mAllowFastMove = true;

    /**
     * True while a long-press move holds the finger in the top or bottom quarter of PIP_HEIGHT;
     * changeTrim then arms the LEVEL_MOVE timer.
     */
    private boolean mMoveLevel = false;
    /**
     * True once LEVEL_MOVE is posted for the current stay in a level zone; leaving the zone or
     * lifting the finger clears it so the timer is armed again on the next entry.
     */
    private boolean mMoveLeveling = false;
    private boolean mUpLevel = false;

    private int mLevelMoveY = 0;

    /**
     * Set when a long press selects an item while nothing was selected, so that selection is
     * dropped again when the finger lifts.
     */
    private boolean mLongPress = false;

    /**
     * Set by changeTrim; onActionUp only applies and saves the item when it is true, and
     * actionMove skips the 10 px dead zone once it is set.
     */
    private boolean mChange = false;
    /**
     * Latched when a touch outside the handles first moves more vertically than horizontally; from
     * then on the gesture only scrolls levels.
     */
    private boolean mIsMoveY = false;
    private GestureDetector mGestureDetector;
    /**
     * Item that onDraw paints and that changeTrim and correction edit; it is set by start,
     * setSelectId and update, not by setSelect, so a tap that changes mIndex leaves it as it was.
     */
    private TimeDataInfo mTimeDataInfo;// 当前数据

    private Paint mPaint;
    private Paint mFullPaint;
    private Paint mDataPaint;
    private Paint mTimePaint;
    private Bitmap mHandLeft;// 左边把手图片
    private Bitmap mHandRight;// 右边把手图片
    private Bitmap mDrawablePosition;

    private OnThumbNailListener mListener;

    /**
     * Height of the duration label box, set in init from mTimePaint.
     */
    private float mTimeHeight;
    /**
     * DST_OUT mode used by drawHand to clear pixels inside the layer it saves.
     */
    private Xfermode mXfermode;
    /**
     * Time of the last vibration; vibration ignores calls within 600 ms of it.
     */
    private long mVibrationTime = 0;
    //调节时间流畅运算
    private Handler mHandler = new Handler(new Handler.Callback() {
        // Drives two timers: FAST_MOVE re-posts itself with no delay while a drag sits in an edge
        // quarter, and LEVEL_MOVE repeats every 800 ms while a long-press move stays in a level
        // zone.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == FAST_MOVE) {
                if (mFastIng) {
                    // Each tick moves the virtual finger by mSpeed * 40 px, e.g. a speed of 0.5
                    // adds 20 px per tick.
                    mMoveX += mSpeed * 40;//单位时间移动距离
                    // A target scroll below 0 ends the tick without posting another.
                    if ((mScrollTo + mMoveX - mFastTemp) < 0) {
                        return false;
                    }
                    if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
                        changeTrim();
                        invalidate();
                        // If changeTrim hit a limit or a snap vibrated, mFastIng is now false and
                        // the loop stops here without scrolling.
                        if (mFastIng && mAllowFastMove) {
                            // over checks the item against TRIM_TIME_MIN and the timeline ends for
                            // the current gesture; when it holds, the loop stops without
                            // scrolling.
                            boolean over = false;
                            if (mMoveStatue == MOVE_LEFT) {
                                over = (!(mTimeDataInfo.getTime() > TRIM_TIME_MIN && mTimeDataInfo.getTimelineEnd() > 0));
                            } else if (mMoveStatue == MOVE_RIGHT) {
                                over = (!(mTimeDataInfo.getTime() > TRIM_TIME_MIN && mTimeDataInfo.getTimelineEnd() < mMaxTime));
                            } else if (mMoveStatue == MOVE_LONG) {
                                over = (mTimeDataInfo.getTimelineStart() <= 0 || mTimeDataInfo.getTimelineEnd() >= mMaxTime);
                            }
                            if (over) {
                                //快速移动至最左边或最右边
                                return false;
                            }
                            // Marks the gesture as auto-scrolled, which turns off playhead
                            // snapping in correction and changes the position onActionUp reports.
                            mIsFastMove = true;
                            // Scrolls the container, seeks the player to the scroll's progress,
                            // then posts the next tick; removing first keeps at most one tick
                            // queued.
                            mListener.getScroll().appScrollTo((int) (mScrollTo + mMoveX - mFastTemp), true);
                            mListener.onSeekTo(mListener.getScroll().getProgress(), false);
                            mHandler.removeMessages(FAST_MOVE);
                            mHandler.sendEmptyMessage(FAST_MOVE);
                        } else {
                            mAllowFastMove = true;
                        }
                    }
                }
            } else if (msg.what == LEVEL_MOVE) {//层级移动
                // While a long-press move stays in a level zone, an item level below mLevel + 1
                // makes the listener hear false and the check repeat in 800 ms; otherwise it hears
                // true and the repeats stop.
                if (mMoveLeveling && mIndex >= 0 && mIndex < mDataInfoList.size()) {
                    if (mMoveLeveling && getDataInfo(mIndex).getLevel() < mLevel + 1) {
                        mListener.maxLevel(false);
                        mHandler.removeMessages(LEVEL_MOVE);
                        mHandler.sendEmptyMessageDelayed(LEVEL_MOVE, 800);
                    } else {
                        mListener.maxLevel(true);
                    }
                }
            }
            return false;
        }
    });


    /**
     * Both constructors run init, which builds paints, bitmaps and the gesture detector.
     */
    public ProDataGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProDataGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Creates the drawing objects once; drawHand later replaces mSelectMode's right edge with the
     * view width.
     */
    private void init(Context context) {
        mContext = context;
        mScreenWidth = CoreUtils.getMetrics().widthPixels;
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(ContextCompat.getColor(context, R.color.white));
        mPaint.setStyle(Paint.Style.STROKE);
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
        // 1.2 times descent - ascent, e.g. a 12 px line gives a 14.4 px box.
        mTimeHeight = measureTextHeight(mTimePaint) * (1 + 0.2f);

        mHandLeft = BitmapFactory.decodeResource(getResources(), R.drawable.hand_left);
        mHandRight = BitmapFactory.decodeResource(getResources(), R.drawable.hand_right);
        mDrawablePosition = BitmapFactory.decodeResource(getResources(), R.drawable.edit_duration_bg_white);
        mGestureDetector = new GestureDetector(mContext, new MyGestureDetector());
    }

    /**
     * Scrolls back to the first level.
     */
    public void setStartY() {
        setStartY(0);
    }

    /**
     * @param startY 调整y轴开始位置
     */
    public void setStartY(int startY) {
        mStartY = startY;
        // Copies the offset into every item so items drawn by themselves use the same vertical
        // scroll as the handles drawn here.
        for (TimeDataInfo dataItem : mDataInfoList) {
            dataItem.setStartY(mStartY);
        }
    }

    /**
     * Rebuilds the view from the handler's data: selection is cleared, mLevel returns to 2 and
     * mMaxTime to the player duration minus the theme tail, then each item gets its strip and may
     * raise both. The listener is read before its null check, so setListener must come first.
     * Items with a negative level are deferred and placed on level 0 after all others.
     */
    public void start(EditDataHandler dataHandler, TimeDataInfo timeDataInfo) {
        if (dataHandler == null) return;
        // Clears the flags on the old items before the list is replaced.
        setSelect(-1);
        ArrayList timeData = dataHandler.getTimeData();

        mLevel = 2;
        mMaxTime = mListener.getDuration() - dataHandler.getThemeLast();
        mDataInfoList.clear();
        if (timeData != null) {
            mDataInfoList.addAll(timeData);
        }
        List<TimeDataInfo> nullLevel = new ArrayList<>();
        for (int i = 0; i < mDataInfoList.size(); i++) {
            TimeDataInfo dataItem = getDataInfo(i);
            dataItem.setStartY(mStartY);
            if (dataItem.getLevel() < 0) {
                nullLevel.add(dataItem);
                continue;
            }
            // Strip x range comes from the time range; the strip spans y 0 to PIP_HEIGHT and
            // mStartY shifts it when drawn.
            int left = calculationWidth(dataItem.getTimelineStart());
            int right = calculationWidth(dataItem.getTimelineEnd());
            dataItem.setRealLevel(dataItem.getLevel());
            // An item ending past the base duration stretches the timeline, which is reported
            // through onMaxTime below.
            mMaxTime = Math.max(mMaxTime, dataItem.getTimelineEnd());
            mLevel = Math.max(dataItem.getLevel(), mLevel);
            dataItem.setShowRectF(left, 0, right, EditValueUtils.PIP_HEIGHT);
        }
        //认为空数据无层级，补充层级，这里面需要特殊考虑层级判断问题
        for (int i = 0; i < nullLevel.size(); i++) {
            TimeDataInfo dataItem = nullLevel.get(i);
            dataItem.setLevel(0);
            int left = calculationWidth(dataItem.getTimelineStart());
            int right = calculationWidth(dataItem.getTimelineEnd());
            dataItem.setRealLevel(dataItem.getLevel());
            mMaxTime = Math.max(mMaxTime, dataItem.getTimelineEnd());
            mLevel = Math.max(dataItem.getLevel(), mLevel);
            dataItem.setShowRectF(left, 0, right, EditValueUtils.PIP_HEIGHT);
        }

        if (mMaxTime > mListener.getDuration() - dataHandler.getThemeLast()) {
            if (mListener != null) {
                mListener.onMaxTime(mMaxTime);
            }
        }
        // A null item leaves onDraw with nothing to paint.
        mTimeDataInfo = timeDataInfo;
        invalidate();
    }

    /**
     * Lengthens the timeline by the ending time; no relayout is requested here.
     */
    public void setEnding() {
        mMaxTime += Utils.s2ms(EditValueUtils.ENDING_TIME);
    }

    private TimeDataInfo getDataInfo(int i) {
        return getDataInfo(i, false);
    }

    /**
     * Out of range returns null when isNull is true; otherwise it falls back to the first item, or
     * to a new empty sticker when the list is empty, e.g. index 5 of 3 items gives item 0.
     */
    private TimeDataInfo getDataInfo(int i, boolean isNull) {
        if (i >= 0 && i < mDataInfoList.size()) {
            return mDataInfoList.get(i);
        }
        if (!isNull) {
            if (mDataInfoList.size() > 0) {
                return mDataInfoList.get(0);
            }
            return new TimeDataSticker(mContext, new StickerInfo(), 0);
        }
        return null;
    }

    /**
     * Delegates to the selected item's delete and returns its result, or -1 with no selection.
     */
    public int delete() {
        if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
            return getDataInfo(mIndex).delete();
        }
        return -1;
    }

    /**
     * Accepts -1 to clear; only the item at index ends up flagged, and an index past the end flags
     * none.
     */
    private void setSelect(int index) {
        mIndex = index;
        for (int i = 0; i < mDataInfoList.size(); i++) {
            mDataInfoList.get(i).setSelected(i == mIndex);
        }
    }

    /**
     * Selects the item with this id, makes it the drawn item, notifies onIndex with its type and
     * scrolls vertically to its level; an id already selected changes nothing, and an unknown id
     * clears the selection and reports -1, 0, -1.
     */
    public void setSelectId(int id) {
        for (int i = 0; i < mDataInfoList.size(); i++) {
            TimeDataInfo dataItem = getDataInfo(i);
            if (dataItem.getId() == id) {
                if (i != mIndex) {
                    //编缉其它层
                    setSelect(i);
                    this.mTimeDataInfo = dataItem;
                    mListener.onIndex(mIndex, mDataInfoList.get(mIndex).getType(), id);
                    moveLevel(getDataInfo(mIndex).getLevel());
                }
                return;
            }
        }
        setSelect(-1);
        mListener.onIndex(-1, 0, -1);
        invalidate();
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Changes only the selection and tells the listener; mTimeDataInfo is left as it is.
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
     * @return 获取当前选中数据信息
     */
    public TimeDataInfo<Object> getCurrentData() {
        if (mDataInfoList.size() <= 0) {
            return null;
        }
        if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
            return getDataInfo(Math.min(mDataInfoList.size(), Math.max(0, mIndex)));
        }
        return null;
    }

    /**
     * @param pts 更新关键帧状态
     */
    public void freshKeyframe(int pts) {
        // Redraws only when the selected item says its keyframe state changed for pts.
        if (mIndex < 0 || mIndex >= mDataInfoList.size()) {
            return;
        }
        TimeDataInfo timeDataInfo = mDataInfoList.get(mIndex);
        if (timeDataInfo.isFreshKeyframe(pts)) {
            invalidate();
        }
    }

    /**
     * 修改对应单个item信息
     *
     * @param position 当前数据位置
     */
    public void setDataItem(TimeDataInfo dataItem, int position) {
        // Swaps in a new item object at position, carrying over the old strip rectangle, the
        // current mStartY and the selected flag; mTimeDataInfo is not touched here.
        if (position >= mDataInfoList.size() || position < 0) {
            return;
        }
        dataItem.setShowRectF(mDataInfoList.get(position).getShowRectF());
        dataItem.setStartY(mStartY);
        dataItem.setSelected(mIndex == position);
        mDataInfoList.set(position, dataItem);
        invalidate();
    }

    /**
     * 更新某层数据
     *
     * @param pos 当前数据层
     */
    public void update(final int pos) {
        // Makes the item at pos the drawn item, restores it, rebuilds its strip and lets its end
        // and level raise mMaxTime and mLevel, which never shrink here.
        if (pos >= mDataInfoList.size() || pos < 0)
            return;
        mTimeDataInfo = mDataInfoList.get(pos);
        mTimeDataInfo.restore();
        mTimeDataInfo.setStartY(mStartY);
        int left = calculationWidth(mTimeDataInfo.getTimelineStart());
        int right = calculationWidth(mTimeDataInfo.getTimelineEnd());
        mTimeDataInfo.setRealLevel(mTimeDataInfo.getLevel());
        mMaxTime = Math.max(mMaxTime, mTimeDataInfo.getTimelineEnd());
        mLevel = Math.max(mTimeDataInfo.getLevel(), mLevel);
        mTimeDataInfo.setShowRectF(left, 0, right, EditValueUtils.PIP_HEIGHT);
        invalidate();
    }

    public void setBtnKeyframe(ImageView btnKeyframe) {
        mBtnKeyframe = btnKeyframe;
    }

    public void setKeyFrame(int and, int delete) {
        andKeyFrame = and;
        deleteKeyFrame = delete;
    }

    /**
     * Ends the view's use: queued timers are dropped, bitmaps recycled and the handler and list
     * set to null, and touch, drawing and data methods all use those, so nothing else may be
     * called afterwards.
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

    /**
     * Lets the current item paint itself across the whole view, updates the keyframe button and
     * overlays the handles and label.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTimeDataInfo == null) {
            return;
        }
        mTimeDataInfo.onDraw(canvas, getWidth(), getHeight());

        mBtnKeyframe.setImageResource(mTimeDataInfo.isSelectKey() ? deleteKeyFrame : andKeyFrame);
        drawHand(canvas);
    }

    /**
     * During a long-press move only a dim fill is drawn and the handle hit areas are emptied, so a
     * handle cannot be grabbed mid-move. Otherwise the strip is skipped when it is scrolled fully
     * above the top, and the label and handles go into an offscreen layer.
     */
    private void drawHand(Canvas canvas) {
        RectF position = mTimeDataInfo.getShowRectF();
        if (mMoveStatue == MOVE_LONG) {
            mSelectRect.set(position.left + 1, position.top + 4 - mStartY,
                    position.right - 1, position.bottom - 4 - mStartY);
            canvas.drawRoundRect(mSelectRect, RADIUS, RADIUS, mFullPaint);
            mLeftRect.set(0, 0, 0, 0);
            mRightRect.set(0, 0, 0, 0);
        } else {
            mSelectRect.set(position.left, position.top + 4 - mStartY,
                    position.right, position.bottom - 4 - mStartY);
            // Returning here keeps the handle rectangles from the previous frame.
            if (mSelectRect.bottom <= 0) {
                return;
            }
            // The layer confines the DST_OUT pass below to the label and handles drawn into it.
            int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), mDataPaint, Canvas.ALL_SAVE_FLAG);
            drawTime(canvas, mTimeDataInfo.getTime(), position);
            if (mTimeDataInfo.isDrawHand()) {
                // Handles are drawn at 60% of bitmap width outside the strip, overlapping it by 1
                // px, e.g. a 40 px bitmap and a strip left of 500 give a left handle from 477 to
                // 501.
                float left = position.left - (mHandLeft.getWidth() * 0.6f) + 1;
                mLeftRect.set(left, position.top + 2 - mStartY, position.left + 1,
                        position.bottom - 2 - mStartY);
                canvas.drawBitmap(mHandLeft, null, mLeftRect, mPaint);

                // The right handle starts 1 px inside the right edge and extends 60% of its bitmap
                // width.
                float right = position.right - 1;
                mRightRect.set(right, position.top + 2 - mStartY,
                        right + (mHandRight.getWidth() * 0.6f), position.bottom - 2 - mStartY);
                canvas.drawBitmap(mHandRight, null, mRightRect, mPaint);

                mPaint.setXfermode(mXfermode);
                mSelectMode.right = getWidth();
                canvas.drawRoundRect(mSelectMode, RADIUS, RADIUS, mPaint);
                mPaint.setXfermode(null);
                canvas.restoreToCount(saveLayer);
            } else {
                mLeftRect.set(0, 0, 0, 0);
                mRightRect.set(0, 0, 0, 0);
                mPaint.setXfermode(mXfermode);
                mSelectMode.right = getWidth();
                canvas.drawRoundRect(mSelectMode, RADIUS, RADIUS, mPaint);
                mPaint.setXfermode(null);
                canvas.restoreToCount(saveLayer);
            }
        }

    }

    private void drawDialogTime(Canvas canvas, RectF position) {
        if (mMoveStatue == MOVE_LEFT) {
            String text = DateTimeUtils.stringForMillisecondTime(
                    Math.max(0, calculationTime(position.left)), true, true);
            mDataPaint.getTextBounds(text, 0, text.length(), mTextRect);
            float left = mLeftRect.centerX() - (mTextRect.width() / 2f) - TIME_PADDING,
                    right = mLeftRect.centerX() + (mTextRect.width() / 2f) + TIME_PADDING;
            mPositionRect.set(left, mLeftRect.top - mTextRect.height() - TIME_PADDING * 2,
                    right, mLeftRect.top);
            canvas.drawBitmap(mDrawablePosition, null, mPositionRect, null);
            mDataPaint.setColor(Color.BLACK);
            canvas.drawText(text, mPositionRect.centerX(), mPositionRect.centerY(), mDataPaint);
        } else if (mMoveStatue == MOVE_RIGHT) {
            String text = DateTimeUtils.stringForMillisecondTime(
                    Math.max(0, calculationTime(position.right)), true, true);
            mDataPaint.getTextBounds(text, 0, text.length(), mTextRect);
            float left = mRightRect.centerX() - (mTextRect.width() / 2f) - TIME_PADDING,
                    right = mRightRect.centerX() + (mTextRect.width() / 2f) + TIME_PADDING;
            mPositionRect.set(left, mRightRect.top - mTextRect.height() - TIME_PADDING * 2,
                    right, mRightRect.top);
            canvas.drawBitmap(mDrawablePosition, null, mPositionRect, null);
            mDataPaint.setColor(Color.BLACK);
            canvas.drawText(text, mPositionRect.centerX(), mPositionRect.centerY(), mDataPaint);
        }
    }

    /**
     * Draws the duration as seconds with one decimal plus "s", only when the text plus 30 px
     * padding fits inside the strip. At rest it sits at the right end; during a left drag it
     * starts 150 px in from the left edge, and otherwise it ends 150 px in from the right edge,
     * each clamped to stay inside the strip.
     */
    private void drawTime(Canvas canvas, int time, RectF position) {
        if (position == null || position.width() == 0) {
            return;
        }
        String timeT = mDf.format(Utils.ms2s(time)) + "s";
        // E.g. text measuring 41.7 px gives 41 + 30 = 71 px; on a strip from 500 to 800 a left
        // drag puts the box at 650 to 721.
        float textWidth = ((int) mTimePaint.measureText(timeT)) + 30;
        if (textWidth < position.width()) {
            switch (mMoveStatue) {
                case MOVE_NO:
                    mTimeRectF.set(position.right - textWidth,
                            position.bottom - 8 - mTimeHeight, position.right, position.bottom - 8);
                    // The baseline sits a third of the font ascent above the box bottom, then
                    // moves up by mStartY like the strip.
                    canvas.drawText(timeT, mTimeRectF.centerX(), mTimeRectF.bottom + mTimePaint.getFontMetrics().ascent / 3 - mStartY, mTimePaint);
                    break;
                case MOVE_LEFT:
                    mTimeRectF.set(position.left + 150,
                            position.bottom - 8 - mTimeHeight, position.left + textWidth + 150, position.bottom - 8);
                    if (mTimeRectF.right > position.right) {
                        mTimeRectF.right = position.right;
                        mTimeRectF.left = position.right - textWidth;
                    }
                    canvas.drawText(timeT, mTimeRectF.centerX(), mTimeRectF.bottom + mTimePaint.getFontMetrics().ascent / 3 - mStartY, mTimePaint);
                    break;
                default:
                    mTimeRectF.set(position.right - textWidth - 150,
                            position.bottom - 8 - mTimeHeight, position.right - 150, position.bottom - 8);
                    if (mTimeRectF.left < position.left) {
                        mTimeRectF.left = position.left;
                        mTimeRectF.right = position.left + textWidth;
                    }
                    canvas.drawText(timeT, mTimeRectF.centerX(), mTimeRectF.bottom + mTimePaint.getFontMetrics().ascent / 3 - mStartY, mTimePaint);
                    break;
            }
        }
    }

    /**
     * @param time 根据时间运算位置
     * @return 运算后距离左边位置
     */
    private int calculationWidth(final int time) {
        // Maps a time in ms to x: dividing by Utils.s2ms(ITEM_TIME) gives thumbnails, times
        // THUMB_WIDTH gives pixels, and half the screen width is added so time 0 starts
        // mid-screen. With 1000 ms per thumbnail, 100 px thumbnails and a 1080 px screen, 2500 ms
        // maps to 250 + 540 = 790.
        return (int) ((time * 1f) / (Utils.s2ms(EditValueUtils.ITEM_TIME)) * EditValueUtils.THUMB_WIDTH) + mScreenWidth / 2;
    }

    /**
     * @param x 移动位置
     * @return 运算后对应时间线位置
     */
    private int calculationTime(final float x) {
        return (int) Math.max(((x - mScreenWidth / 2f) / EditValueUtils.THUMB_WIDTH) * (Utils.s2ms(EditValueUtils.ITEM_TIME)), 0);
    }

    /**
     * ascent is negative in FontMetrics, so descent - ascent is the full line height; a null paint
     * yields 0.
     */
    private float measureTextHeight(final Paint paint) {
        if (paint == null) {
            return 0;
        }
        final Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }


    /**
     * Width is the whole timeline in pixels plus one screen width, half a screen on each side to
     * match the offset in calculationWidth; e.g. 10000 ms at the figures above gives 1000 + 1080 =
     * 2080 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxTime > 0) {
            setMeasuredDimension((int) Math.ceil((mMaxTime * 1f) / (Utils.s2ms(EditValueUtils.ITEM_TIME)) * EditValueUtils.THUMB_WIDTH)
                    + CoreUtils.getMetrics().widthPixels, heightMeasureSpec);
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Called on each ACTION_UP or ACTION_CANCEL from onTouchEvent.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Ignores touches until a listener and items exist. Multi-finger events are swallowed without
     * action; single-finger events feed the gesture detector first, so long press and taps run
     * alongside the down, move and up handlers below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null || mDataInfoList.size() <= 0) {
            return false;
        }
        final int action = event.getAction();
        if (event.getPointerCount() == 1) {// 单点操作,取消多点操作功能
            mGestureDetector.onTouchEvent(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    actionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mListener != null) {
                        mListener.onChangeTrim();
                    }
                    // actionMove returns true when a horizontal drag is handed to the scroll
                    // container, and this view then answers false.
                    return !actionMove(event);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mListener != null) {
                        mListener.onChangeTrim();
                    }
                    onActionUp(event);
                    performClick();
                    break;
            }
        }
        return true;
    }

    /**
     * Resets all per-gesture state and records the scroll position, then picks a handle by testing
     * the rectangles from the last drawHand, left before right.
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
        mScrollTo = mListener.getScroll().getScrollX();
        if (isContains(mDownX, mDownY, mLeftRect)) {
            mMoveStatue = MOVE_LEFT;
            vibration();
            invalidate();
        } else if (isContains(mDownX, mDownY, mRightRect)) {
            mMoveStatue = MOVE_RIGHT;
            vibration();
            invalidate();
        }
        // Tells the selected item that a handle gesture began and which handle.
        if (mMoveStatue != MOVE_NO) {
            if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
                mDataInfoList.get(mIndex).setTouchStatue(TimeDataInfo.TOUCH_STATUE_DOWN);
                mDataInfoList.get(mIndex).setMoveStatue(mMoveStatue);
            }
        }
    }

    /**
     * Handle and long-press gestures turn the finger offset into edits, either directly through
     * changeTrim or through the auto-scroll loop when mSpeed is non-zero. A touch without a handle
     * either scrolls levels vertically or hands the horizontal drag to the scroll container.
     */
    private boolean actionMove(MotionEvent event) {
        if (mMoveStatue != MOVE_NO) {
            if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
                mDataInfoList.get(mIndex).setTouchStatue(TimeDataInfo.TOUCH_STATUE_MOVE);
            }
        }
        if (mMoveStatue != MOVE_NO) {// 添加移动时间
            mMoveX = event.getX() - mDownX;
            mFastTemp = event.getRawX() - mDownRawTemp;

            // Auto-scroll arms only once the finger reaches the outer sixteenth, e.g. below 67.5
            // or above 1012.5 px on a 1080 px screen.
            if (!mTriggerFast && (event.getRawX() < mScreenWidth / 16f || event.getRawX() > mScreenWidth / 16f * 15)) {
                mTriggerFast = true;
            }
            if (mTriggerFast) {
                // Speed grows across the outer quarters: on 1080 px, raw x 1000 gives (1000 - 810)
                // / 270 ≈ 0.70 and raw x 135 gives 135 / 270 - 1 = -0.5.
                if (event.getRawX() > mScreenWidth / 4f * 3) {
                    mSpeed = (event.getRawX() - mScreenWidth / 4f * 3) / (mScreenWidth / 4f);
                } else if (event.getRawX() < mScreenWidth / 4f) {
                    mSpeed = (event.getRawX() / (mScreenWidth / 4f)) - 1f;
                } else {
                    mSpeed = 0;
                }
            } else {
                mSpeed = 0;
            }
            switch (mMoveStatue) {
                case MOVE_LEFT:
                case MOVE_RIGHT:
                    // A 10 px dead zone guards the first trim; once changeTrim has run, mChange
                    // lets any offset through.
                    if (Math.abs(mMoveX) > 10 || mChange) {
                        // The loop is started only once; back in the middle band it stops and the
                        // drag edits directly.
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
                    if (mListener != null) {
                        mListener.onChangeTrim();
                    }
                    break;
                case MOVE_LONG:
                    mMoveY = event.getY() - mDownY;
                    // The top and bottom quarter of PIP_HEIGHT are level zones; leaving them
                    // clears both flags.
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
            }
        } else {
            // Vertical mode latches on the first move with |dy| > |dx|. The new offset is the down
            // offset plus the upward drag, clamped to 0..(mLevel - 2) * PIP_HEIGHT, e.g. with
            // mLevel 4 the maximum is 2 * PIP_HEIGHT and a 30 px upward drag from 0 gives 30.
            if (mIsMoveY || Math.abs(event.getX() - mDownX) < Math.abs(event.getY() - mDownY)) {
                mIsMoveY = true;
                final int move = Math.max(0, Math.min((int) (mChangeYTemp + mDownY - event.getY()), (mLevel - 2) * EditValueUtils.PIP_HEIGHT));
                setStartY(move);
                invalidate();
            } else if (mMoveStatue == MOVE_NO &&
                    (Math.abs(event.getX() - mDownX) > 10
                            || Math.abs(event.getY() - mDownY) > 10
                            || (System.currentTimeMillis() - mDownTime) > 500)) {
                // After 10 px either way or 500 ms held, the scroll container is told to
                // intercept.
                mListener.getScroll().setIntercept(true);
                return true;//请求父类无需监听,增加左右滑动流畅性
            }
        }
        return false;
    }

    /**
     * Stops both timers, then, for a handle or long-press gesture that changed the item, applies
     * and saves it, recomputes mLevel after a move and reports a position to onUp. Finally it
     * resets the gesture, clears a temporary long-press selection and resyncs the width with the
     * player duration.
     */
    private void onActionUp(MotionEvent event) {
        mFastIng = false;
        mMoveLeveling = false;
        mHandler.removeMessages(FAST_MOVE);
        mHandler.removeMessages(LEVEL_MOVE);
        if (mMoveStatue != MOVE_NO) {
            if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
                mDataInfoList.get(mIndex).setTouchStatue(TimeDataInfo.TOUCH_STATUE_UP);
                if (mChange) {
                    if (mMoveStatue == MOVE_LONG) {
                        onOverallMove(mTimeDataInfo);
                        mLevel = 2;
                        for (int i = 0; i < mDataInfoList.size(); i++) {
                            TimeDataInfo dataItem = getDataInfo(i);
                            mLevel = Math.max(dataItem.getLevel(), mLevel);
                        }
                    } else {
                        onTrimMove(mTimeDataInfo);
                    }
                    if (mLongPress) {
                        mLongPress = false;
                        setSelect(-1);
                    }
                    // After auto-scroll onUp gets the dragged edge, or for a move the time under
                    // the finger, e.g. x 790 on a 1080 px screen at 100 px per 1000 ms gives 2500;
                    // otherwise it gets the player position.
                    if (mIsFastMove) {
                        if (mMoveStatue == MOVE_LEFT) {
                            mListener.onUp(mTimeDataInfo.getTimelineStart());
                        } else if (mMoveStatue == MOVE_RIGHT) {
                            mListener.onUp(mTimeDataInfo.getTimelineEnd());
                        } else if (mMoveStatue == MOVE_LONG) {
                            mListener.onUp((int) ((event.getX() - mScreenWidth / 2f) / EditValueUtils.THUMB_WIDTH
                                    * Utils.s2ms(EditValueUtils.ITEM_TIME)));
                        }
                    } else {
                        mListener.onUp(mListener.getCurrentPosition());
                    }
                }
            }
        }
        // Covers gestures that ended without a change, where the branch above did not run.
        if (mLongPress) {
            setSelect(-1);
            mLongPress = false;
        }
        mIsFastMove = false;
        mListener.maxLevel(false);
        mMoveStatue = MOVE_NO;
        // Drops the 20 s extensions added by changeTrim by taking the player duration again, then
        // relayouts.
        if (mListener.getDuration() != mMaxTime) {
            mMaxTime = mListener.getDuration();
            mListener.changeWidth(mMaxTime);
            requestLayout();
        }
        invalidate();
        mMoveX = 0;
    }

    /**
     * 单边裁剪
     */
    private void onTrimMove(TimeDataInfo timeDataInfo) {
        saveStep(timeDataInfo.getType());
        timeDataInfo.apply(false);
        saveDraft(timeDataInfo.getType());
    }

    /**
     * 整体移动
     */
    private void onOverallMove(TimeDataInfo timeDataInfo) {
        // Unlike onTrimMove it calls apply(true) and tells the listener the level may have
        // changed, between the same saveStep and saveDraft calls.
        saveStep(timeDataInfo.getType());
        timeDataInfo.apply(true);
        mListener.onChangeLevel();
        saveDraft(timeDataInfo.getType());
    }

    /**
     * 改变调整宽度距离
     */
    private synchronized void changeTrim() {
        if (mIndex < 0 || mIndex >= mDataInfoList.size()) {
            return;
        }
        // Recomputes the current item's range from the total offset since down: mMoveX /
        // THUMB_WIDTH * Utils.s2ms(ITEM_TIME) ms is added to the copy's getOldStart and getOldEnd,
        // then clamped per gesture, turned into a strip and snapped by correction.
        mChange = true;
        final TimeDataInfo baseTime = mTimeDataInfo.copy();
        // E.g. 150 px at 100 px per 1000 ms gives 1500 ms; the int cast truncates toward zero.
        int time = (int) ((mMoveX / EditValueUtils.THUMB_WIDTH) * (Utils.s2ms(EditValueUtils.ITEM_TIME)));
        // A rightward drag whose item already reaches mMaxTime stretches the timeline by 20 s and
        // relayouts, giving the drag room.
        if (time > 0 && baseTime.isChangeWidth()) {
            if (mTimeDataInfo.getTimelineEnd() >= mMaxTime) {
                mMaxTime += 20000;//20s
                mListener.changeWidth(mMaxTime);
                mListener.onFastMove();
                requestLayout();
                invalidate();
            }
        }
        int start = baseTime.getOldStart(), end = baseTime.getOldEnd();
        switch (mMoveStatue) {
            case MOVE_LEFT:
                // Left edge: start + time is clamped to at most end - 500 and the player duration,
                // and at least 0, then raised to getTimeMin. With start 2000 and end 5000, time
                // -3000 gives 0 and time 2800 gives 4500.
                start = limitStart(baseTime, Math.max(Math.min(start + time, Math.min(end - TRIM_TIME_MIN, mListener.getDuration())), 0));
                break;
            case MOVE_RIGHT:
                // Right edge: end + time is capped at mMaxTime but kept at least start + 500, then
                // capped by getTimeMax when that is positive.
                end = limitEnd(baseTime, Math.max(Math.min(end + time, mMaxTime), start + TRIM_TIME_MIN));
                break;
            case MOVE_LONG:
                // A move keeps the length: clamping either end shifts the other, e.g. length 3000,
                // start 1000 and time -1500 give start 0 and end 3000; at mMaxTime M it gives M -
                // 3000 to M.
                int duration = mTimeDataInfo.getTime();
                start = Math.max(start + time, 0);
                end = Math.min(end + time, mMaxTime);
                if (start <= 0) {
                    end = duration + (start = 0);
                } else if (end >= mMaxTime) {
                    start = (end = mMaxTime) - duration;
                }
                // Arms LEVEL_MOVE once per stay in a level zone, first firing after 100 ms.
                if (mMoveLevel && !mMoveLeveling) {
                    mMoveLeveling = true;
                    mHandler.removeMessages(LEVEL_MOVE);
                    mHandler.sendEmptyMessageDelayed(LEVEL_MOVE, 100);
                }
                break;
        }
        // correct holds start, end and their x positions.
        int[] correct = judgmentCorrect(mIndex, start, end);
        mTimeDataInfo.setTimeLine(correct[0], correct[1]);
        // A collage also gets the new left x as its image trim distance.
        if (mMoveStatue == MOVE_LEFT && mTimeDataInfo instanceof TimeDataCollage) {
            ((TimeDataCollage) mTimeDataInfo).setImageTrimDistance(correct[2]);
        }
        mTimeDataInfo.setShowRectF(correct[2], 0f, correct[3], EditValueUtils.PIP_HEIGHT);
        // Snapping runs against the copy taken before this edit so it can tell whether the edge
        // was already near the mark.
        correction(baseTime);
        if (mListener != null) {
            mListener.onChangeTrim();
        }
    }

    /**
     * Raises start to the item's minimum and stops auto-scroll on reaching it, equality included.
     */
    private int limitStart(TimeDataInfo info, int start) {
        int limitStart = info.getTimeMin();
        if (limitStart >= start) {
            start = limitStart;
            mFastIng = false;
        }
        return start;
    }

    /**
     * A maximum of 0 or less means no cap.
     */
    private int limitEnd(TimeDataInfo info, int end) {
        int limitEnd = info.getTimeMax();
        if (limitEnd > 0 && limitEnd <= end) {
            end = limitEnd;
            mFastIng = false;
        }
        return end;
    }

    /**
     * 校准调整数据
     */
    private int[] judgmentCorrect(final int index, int start, int end) {
        // Returns start, end and calculationWidth of each.
        return new int[]{start, end, calculationWidth(start), calculationWidth(end)};
    }

    /**
     * 调整位置时自动矫正,防止出现重合或间隙
     *
     * @param baseTime 原始值用于调整边界值
     */
    private void correction(final TimeDataInfo baseTime) {
        // Snaps edited edges to marks within 100 ms, taking the first match in this order: the
        // playhead (not during auto-scroll), time 0 or the player duration, edges of items on the
        // same level, edges of items on other levels, then scene boundaries. A snap vibrates only
        // when the edge before this edit was beyond the threshold from the mark, so holding a
        // snapped edge does not buzz again.
        if (mIndex < 0 || mIndex >= mDataInfoList.size()) {
            return;
        }
        final RectF position = mTimeDataInfo.getShowRectF();
        final int currentPosition = mListener.getCurrentPosition(), duration = mListener.getDuration();
        final int timeStart = mTimeDataInfo.getTimelineStart(), timeEnd = mTimeDataInfo.getTimelineEnd(), baseStart = baseTime.getTimelineStart(), baseEnd = baseTime.getTimelineEnd();
        // An edge already exactly on the playhead or duration is left alone.
        if (currentPosition == timeStart || currentPosition == timeEnd
                || duration == timeStart || duration == timeEnd) {
            return;
        }
        if (mMoveStatue == MOVE_LEFT) {
            // E.g. playhead 3000 and a dragged start of 3060 snap to 3000.
            if (Math.abs(currentPosition - timeStart) < 100 && !mIsFastMove) {
                //指示器处校准
                if (Math.abs(currentPosition - baseStart) > 100) {
                    vibration();
                }
                mTimeDataInfo.setTimelineStart(currentPosition);
                position.left = calculationWidth(mTimeDataInfo.getTimelineStart());
                return;
            }
            // A left edge snaps to 0 but never to the duration; a right edge only to the duration.
            if (timeStart < 100) {
                //左起点处校准
                if (baseStart > 100) {
                    vibration();
                }
                mTimeDataInfo.setTimelineStart(0);
                position.left = calculationWidth(mTimeDataInfo.getTimelineStart());
                return;
            }
        } else if (mMoveStatue == MOVE_RIGHT) {
            if (Math.abs(currentPosition - timeEnd) < 100 && !mIsFastMove) {
                //指示器处校准
                if (Math.abs(currentPosition - baseEnd) > 100) {
                    vibration();
                }
                mTimeDataInfo.setTimelineEnd(currentPosition);
                position.right = calculationWidth(mTimeDataInfo.getTimelineEnd());
                return;
            }
            if (Math.abs(duration - timeEnd) < 100) {
                //右终点处校准
                if (Math.abs(duration - baseEnd) > 100) {
                    vibration();
                }
                mTimeDataInfo.setTimelineEnd(duration);
                position.right = calculationWidth(mTimeDataInfo.getTimelineEnd());
                return;
            }
        } else if (mMoveStatue == MOVE_LONG) {
            if (!mIsFastMove) {
                if (Math.abs(currentPosition - timeStart) < 100) {
                    //指示器左边
                    if (Math.abs(currentPosition - baseStart) > 100) {
                        vibration();
                    }
                    // The length is read before either setter so the moved range keeps it.
                    final int offset = mTimeDataInfo.getTime();
                    mTimeDataInfo.setTimelineStart(currentPosition);
                    mTimeDataInfo.setTimelineEnd(currentPosition + offset);
                    position.left = calculationWidth(mTimeDataInfo.getTimelineStart());
                    position.right = calculationWidth(mTimeDataInfo.getTimelineEnd());
                    return;
                }
                if (Math.abs(currentPosition - timeEnd) < 100) {
                    //指示器右边
                    if (Math.abs(currentPosition - baseEnd) > 100) {
                        vibration();
                    }
                    final int offset = mTimeDataInfo.getTime();
                    mTimeDataInfo.setTimelineEnd(currentPosition);
                    mTimeDataInfo.setTimelineStart(currentPosition - offset);
                    position.left = calculationWidth(mTimeDataInfo.getTimelineStart());
                    position.right = calculationWidth(mTimeDataInfo.getTimelineEnd());
                    return;
                }
            }
            if (Math.abs(duration - timeEnd) < 100) {
                //右终点处校准
                if (Math.abs(duration - baseEnd) > 100) {
                    vibration();
                }
                final int offset = mTimeDataInfo.getTime();
                mTimeDataInfo.setTimelineStart(duration - offset);
                mTimeDataInfo.setTimelineEnd(duration);
                position.left = calculationWidth(mTimeDataInfo.getTimelineStart());
                position.right = calculationWidth(mTimeDataInfo.getTimelineEnd());
                return;
            }
            if (timeStart < 100) {
                //左起点处校准
                if (baseStart > 100) {
                    vibration();
                }
                final int offset = mTimeDataInfo.getTime();
                mTimeDataInfo.setTimelineStart(0);
                mTimeDataInfo.setTimelineEnd(offset);
                position.left = calculationWidth(mTimeDataInfo.getTimelineStart());
                position.right = calculationWidth(mTimeDataInfo.getTimelineEnd());
                return;
            }
        }
        /*********************同层之间边距判断*********************/
        for (int i = 0; i < mDataInfoList.size(); i++) {
            TimeDataInfo dataItem = getDataInfo(i);
            if (mIndex == i || mTimeDataInfo.getLevel() != dataItem.getLevel()) {
                continue;//忽略自身,忽略不同层
            }
            switch (mMoveStatue) {
                case MOVE_LEFT:
                    if (Math.abs(timeStart - dataItem.getTimelineEnd()) < 100) {
                        //与dataItem的右边越界校准
                        if (Math.abs(baseStart - dataItem.getTimelineEnd()) >= 100) {
                            vibration();
                        }
                        mTimeDataInfo.setTimelineStart(dataItem.getTimelineEnd());
                        position.left = calculationWidth(mTimeDataInfo.getTimelineStart());
                        return;
                    }
                    break;
                case MOVE_RIGHT:
                    if (Math.abs(dataItem.getTimelineStart() - timeEnd) < 100) {
                        //与dataItem的左边越界校准
                        if (Math.abs(dataItem.getTimelineStart() - baseEnd) >= 100) {
                            vibration();
                        }
                        mTimeDataInfo.setTimelineEnd(dataItem.getTimelineStart());
                        position.right = calculationWidth(mTimeDataInfo.getTimelineEnd());
                        return;
                    }
                    break;
                case MOVE_LONG:
                    if (Math.abs(timeStart - dataItem.getTimelineEnd()) < 100) {
                        //与dataItem的右边越界校准
                        if (Math.abs(baseStart - dataItem.getTimelineEnd()) >= 100) {
                            vibration();
                        }
                        final int offset = mTimeDataInfo.getTime();
                        mTimeDataInfo.setTimelineStart(dataItem.getTimelineEnd());
                        mTimeDataInfo.setTimelineEnd(dataItem.getTimelineEnd() + offset);
                        position.left = calculationWidth(mTimeDataInfo.getTimelineStart());
                        position.right = calculationWidth(mTimeDataInfo.getTimelineEnd());
                        return;
                    }
                    if (Math.abs(dataItem.getTimelineStart() - timeEnd) < 100) {
                        //与dataItem的左边越界校准
                        if (Math.abs(dataItem.getTimelineStart() - baseEnd) >= 100) {
                            vibration();
                        }
                        final int offset = mTimeDataInfo.getTime();
                        mTimeDataInfo.setTimelineStart(dataItem.getTimelineStart() - offset);
                        mTimeDataInfo.setTimelineEnd(dataItem.getTimelineStart());
                        position.left = calculationWidth(mTimeDataInfo.getTimelineStart());
                        position.right = calculationWidth(mTimeDataInfo.getTimelineEnd());
                        return;
                    }
                    break;
            }
        }
        /*********************不同层之间边距判断*********************/
        for (int i = 0; i < mDataInfoList.size(); i++) {
            TimeDataInfo dataItem = getDataInfo(i);
            if (mIndex == i || mTimeDataInfo.getLevel() == dataItem.getLevel()) {
                continue;//忽略自身,忽略同层
            }
            if (correctionLevel(baseTime, dataItem.getTimelineStart(), dataItem.getTimelineEnd())) {
                return;
            }
        }
        /*********************场景片段边距判断*********************/
        int temp = 0;
        for (Scene scene : mListener.getSceneList()) {
            int start = temp;
            int end = temp + Utils.s2ms(scene.getDuration());
            if (correctionLevel(baseTime, start, end)) {
                return;
            }
            temp = end;
        }
    }

    /**
     * Tries to snap the selected item to either end of start..end for the current gesture and
     * returns true after the first snap. A move checks start to start, end to end, start to end
     * and end to start, in that order, keeping the length.
     */
    private boolean correctionLevel(final TimeDataInfo baseTime, int start, int end) {
        final TimeDataInfo timeDataInfo = getDataInfo(mIndex);
        final RectF position = timeDataInfo.getShowRectF();
        final int timeStart = timeDataInfo.getTimelineStart(), timeEnd = timeDataInfo.getTimelineEnd(), baseStart = baseTime.getTimelineStart(), baseEnd = baseTime.getTimelineEnd();
        switch (mMoveStatue) {
            case MOVE_LEFT:
                if (Math.abs(timeStart - start) < 100) {
                    //与dataItem的右边越界校准
                    if (Math.abs(baseStart - start) >= 100) {
                        vibration();
                    }
                    timeDataInfo.setTimelineStart(start);
                    position.left = calculationWidth(timeDataInfo.getTimelineStart());
                    return true;
                } else if (Math.abs(timeStart - end) < 100) {
                    //与dataItem的右边越界校准
                    if (Math.abs(baseStart - end) >= 100) {
                        vibration();
                    }
                    timeDataInfo.setTimelineStart(end);
                    position.left = calculationWidth(timeDataInfo.getTimelineStart());
                    return true;
                }
                break;
            case MOVE_RIGHT:
                if (Math.abs(timeEnd - end) < 100) {
                    //与dataItem的左边越界校准
                    if (Math.abs(baseEnd - end) >= 100) {
                        vibration();
                    }
                    timeDataInfo.setTimelineEnd(end);
                    position.right = calculationWidth(timeDataInfo.getTimelineEnd());
                    return true;
                } else if (Math.abs(timeEnd - start) < 100) {
                    //与dataItem的左边越界校准
                    if (Math.abs(baseEnd - start) >= 100) {
                        vibration();
                    }
                    timeDataInfo.setTimelineEnd(start);
                    position.right = calculationWidth(timeDataInfo.getTimelineEnd());
                    return true;
                }
                break;
            case MOVE_LONG:
                if (Math.abs(timeStart - start) < 100) {
                    //与dataItem的右边越界校准
                    if (Math.abs(baseStart - start) >= 100) {
                        vibration();
                    }
                    final int offset = timeDataInfo.getTime();
                    timeDataInfo.setTimelineStart(start);
                    timeDataInfo.setTimelineEnd(start + offset);
                    position.left = calculationWidth(timeDataInfo.getTimelineStart());
                    position.right = calculationWidth(timeDataInfo.getTimelineEnd());
                    return true;
                } else if (Math.abs(timeEnd - end) < 100) {
                    //与dataItem的左边越界校准
                    if (Math.abs(baseEnd - end) >= 100) {
                        vibration();
                    }
                    timeDataInfo.setTimelineStart(end - timeDataInfo.getTime());
                    timeDataInfo.setTimelineEnd(end);
                    position.left = calculationWidth(timeDataInfo.getTimelineStart());
                    position.right = calculationWidth(timeDataInfo.getTimelineEnd());
                    return true;
                } else if (Math.abs(timeStart - end) < 100) {
                    //与dataItem的右边越界校准
                    if (Math.abs(baseStart - end) >= 100) {
                        vibration();
                    }
                    final int offset = timeDataInfo.getTime();
                    timeDataInfo.setTimelineStart(end);
                    timeDataInfo.setTimelineEnd(end + offset);
                    position.left = calculationWidth(timeDataInfo.getTimelineStart());
                    position.right = calculationWidth(timeDataInfo.getTimelineEnd());
                    return true;
                } else if (Math.abs(timeEnd - start) < 100) {
                    //与dataItem的左边越界校准
                    if (Math.abs(baseEnd - start) >= 100) {
                        vibration();
                    }
                    timeDataInfo.setTimelineStart(start - timeDataInfo.getTime());
                    timeDataInfo.setTimelineEnd(start);
                    position.left = calculationWidth(timeDataInfo.getTimelineStart());
                    position.right = calculationWidth(timeDataInfo.getTimelineEnd());
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Both save helpers do nothing without a listener.
     */
    private void saveDraft(final int type) {
        if (mListener != null) {
            mListener.saveDraft(type);
        }
    }

    private void saveStep(final int type) {
        if (mListener != null) {
            mListener.saveStep(type);
        }
    }

    /**
     * Sets the vertical offset to PIP_HEIGHT per level, clamped to 0..mLevel - 2; e.g. with mLevel
     * 3, level 4 becomes 1.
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
     * At most one 40 ms pulse per 600 ms, using VibrationEffect from API 26. Each call that gets
     * past the throttle also clears mFastIng, so a snap ends the auto-scroll loop.
     */
    private void vibration() {
        if (System.currentTimeMillis() - mVibrationTime < 600) {
            return;
        }
        mVibrationTime = System.currentTimeMillis();
        final Vibrator mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (mVibrator == null) {
            mFastIng = false;
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            mVibrator.vibrate(40);
        }
        mFastIng = false;
    }

    /**
     * Only x gets 15 px of slack on each side; e.g. a handle from 477 to 501 catches x 465.
     */
    private boolean isContains(final float x, final float y, RectF position) {
        return position.left - 15 < x && position.right + 15 > x && position.top < y && position.bottom > y;
    }

    public void setListener(OnThumbNailListener listener) {
        mListener = listener;
    }

    /**
     * Handles long press, double tap and confirmed single tap on the items; hit tests add mStartY
     * to y because item strips are stored unscrolled.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Ignored during a handle drag. Selects the first item under the finger and, if any item
         * is then selected, starts a move; mLongPress is true only when nothing was selected
         * before. A press on empty space keeps an earlier selection and still enters the move with
         * it.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (mMoveStatue != MOVE_NO) {
                return;
            }
            final boolean isTemp = mIndex == -1;
            final int downX = (int) e.getX(), downY = (int) e.getY();
            int i = 0;
            for (; i < mDataInfoList.size(); i++) {
                if (mDataInfoList.get(i).getShowRectF().contains(downX, downY + mStartY)) {
                    setSelect(i);
                    break;
                }
            }
            if (mIndex != -1) {
                mLongPress = isTemp;
                mMoveStatue = MOVE_LONG;
                mDataInfoList.get(mIndex).setMoveStatue(mMoveStatue);
                mTempRect.set(mDataInfoList.get(mIndex).getShowRectF());
                vibration();
                invalidate();
            }
        }

        /**
         * On the selected item, seeks 50 ms inside it when the playhead lies outside, then opens
         * it through onEdit; any other double tap acts as a single tap.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
                TimeDataInfo dataItem = mDataInfoList.get(mIndex);
                if (dataItem.getShowRectF().contains(e.getX(), e.getY() + mStartY)) {
                    if (mListener.getCurrentPosition() < dataItem.getTimelineStart()) {
                        mListener.onSeekTo(dataItem.getTimelineStart() + 50, true);
                    } else if (mListener.getCurrentPosition() > dataItem.getTimelineEnd()) {
                        mListener.onSeekTo(dataItem.getTimelineEnd() - 50, true);
                    }
                    mListener.onEdit(dataItem);
                } else {
                    onSingleTapConfirmed(e);
                }
            } else {
                onSingleTapConfirmed(e);
            }
            return true;
        }

        /**
         * A tap on a keyframe of the selected item seeks there and scrolls by the time in pixels
         * without the half-screen offset, which leaves that x at mid-screen. Otherwise the tapped
         * item toggles its selection and a tap on empty space clears it; onIndex then gets the new
         * item's type, or the previous one's when cleared.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            final int downX = (int) e.getX(), downY = (int) e.getY();
            if (mIndex >= 0 && mIndex < mDataInfoList.size()) {
                TimeDataInfo dataItem = mDataInfoList.get(mIndex);
                final int time = dataItem.onClickKeyframe(downX, downY);
                if (time >= 0) {
                    mListener.onSeekTo(time, false);
                    int scroll = (int) ((time * 1f) / (Utils.s2ms(EditValueUtils.ITEM_TIME)) * EditValueUtils.THUMB_WIDTH);
                    mListener.getScroll().smoothScrollTo(scroll, 0);
                    return true;
                }
            }
            final int temp = mIndex;
            int i = 0;
            for (; i < mDataInfoList.size(); i++) {
                if (mDataInfoList.get(i).getShowRectF().contains(downX, downY + mStartY)) {
                    if (mIndex == i) {
                        setSelect(-1);
                    } else {
                        setSelect(i);
                    }
                    break;
                }
            }
            // i equal to the size means no item was hit.
            if (mIndex != -1 && i == mDataInfoList.size()) {
                setSelect(-1);
            }
            mListener.onIndex(mIndex, mIndex == -1 ?
                    (temp >= 0 && temp < mDataInfoList.size() ? mDataInfoList.get(temp).getType() : 0) : mDataInfoList.get(mIndex).getType(), -1);
            invalidate();
            return true;
        }

    }

    /**
     * Host side of the view: supplies player time, duration, scenes and the scroll container, and
     * receives selection, seek, trim, level, undo-step and draft events.
     */
    public interface OnThumbNailListener {
        /**
         * @return 获取当前播放器位置, ms
         */
        public int getCurrentPosition();

        /**
         * @return 获取当前播放器总时长, ms
         */
        public int getDuration();

        /**
         * 移动至某个位置
         *
         * @param appScroll 是否是程序滚动
         */
        public void onSeekTo(int pos, boolean appScroll);

        /**
         * 当操作项改变时
         *
         * @param index 当前选中位置
         * @param type  当前类型
         * @param id    对应id
         */
        void onIndex(final int index, final int type, int id);

        /**
         * Called on every move and up event and after each changeTrim, so it fires many times per
         * drag.
         */
        public void onChangeTrim();


        /**
         * 手指抬起时
         */
        public void onUp(int pos);

        /**
         * 修改最大时长
         *
         * @param duration 总时长
         */
        public void changeWidth(int duration);

        /**
         * 最大时长改变时
         *
         * @param duration 本次滑动位置超出原先本有最大时长
         */
        public void onMaxTime(int duration);

        /**
         * 快速移动扩展最大时长时
         */
        public void onFastMove();

        /**
         * @return 获取所有场景
         */
        List<Scene> getSceneList();

        /**
         * @param is 是否已达到最大层级
         */
        public void maxLevel(boolean is);

        /**
         * 修改层级时
         */
        public void onChangeLevel();

        /**
         * @return 获取调整容器
         */
        ThumbHorizontalScrollView getScroll();

        /**
         * 进行保存步骤信息
         *
         * @param type 类型
         */
        void saveStep(int type);

        /**
         * 创建草稿
         *
         * @param type 类型
         */
        void saveDraft(int type);

        /**
         * Called from a double tap on the selected item.
         */
        void onEdit(final TimeDataInfo timeDataInfo);

        /**
         * Called by setIndex when the selection changes.
         */
        void setIndex(final int index);
    }
}
