/*
 * Draws one item of an editing timeline as a rounded bar and keeps its time range, level and
 * keyframe markers, leaving the data-specific parts to subclasses. onDraw first lets drawData work
 * out mDrawRectF from mShowRectF, then clips to that rect and calls onDrawData and onDrawOther,
 * where subclasses use drawName, drawBitmap and drawKeyframeItem against the same rect. Keyframe
 * markers are placed by turning a time into pixels measured from the horizontal centre of
 * mScreenWidth. drawFrame resets the stored key rects and the current-key rect, and is meant to
 * run before a pass of drawKeyframeItem calls. The timeline setters keep mTime equal to end minus
 * start, while apply, restore and setRealLevel in subclasses move range and level to and from the
 * wrapped object.
 */
package com.pelvovik.model.timedata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.TimeDataListener;
import com.pelvovik.model.KeyframeInfo;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;

/**
 * T is the type of the edited object that getData returns, and the TimeDataListener is typed on
 * the same T.
 */
public abstract class TimeDataInfo<T> {

    /**
     * 此数据底色
     */
    protected int mColor;

    /**
     * 此数据标题
     */
    protected String mName;

    //toning名称
    protected String mToningName;
    /**
     * 缩略图
     */
    protected Bitmap mBitmap;
    /**
     * 此数据时长
     */
    protected int mTime;
    /**
     * 在list中下标
     */
    protected int mIndex;
    /**
     * 主时间线索引,不是每个类型都有
     */
    private int mTimelineStart = 0;
    /**
     * Both timeline bounds are private so that changes go through the setters, and each of those
     * recomputes mTime.
     */
    private int mTimelineEnd = 0;

    /**
     * Set by subclasses; TimeDataMOInfo reads it to choose the bar colour.
     */
    protected int mType;
    /**
     * 层级
     */
    protected int mLevel = -1;
    /**
     * Vertical offset taken off the bar's top and bottom in drawData, and only in the pad or
     * deluxe layout.
     */
    private int mStartY = 0;
    /**
     * mHeight mWidth 此date所占的宽、高
     */
    protected int mWidth, mHeight;
    protected int mId;
    //当前数据内部是否被收缩
    public final static int DATA_SHRINK_LR = 1;
    public final static int DATA_SHRINK_TB = 4;
    Paint mDataPaint;
    boolean mSelected = false;
    protected Context mContext;
    /**
     * DOWN and MOVE are separate bits (1 and 2) and UP is 0, so the states can be combined with OR
     * and tested by mask.
     */
    public static int TOUCH_STATUE_DOWN = 1;
    public static int TOUCH_STATUE_MOVE = 1 << 1;
    public static int TOUCH_STATUE_UP = 0;
    /**
     * Width of the timeline area. Half of it is the x position of time 0 in drawKeyframeItem and
     * calculationTime.
     */
    int mScreenWidth;

    /**
     * Layout rect given by the caller. drawData derives the inset rect mDrawRectF from it, and all
     * later drawing uses that inset rect.
     */
    private final RectF mShowRectF = new RectF();
    protected RectF mDrawRectF = new RectF();
    protected final Rect mTextRect = new Rect();
    private final Paint mPaint;
    private final Bitmap mKeySelectBmp, mKeyBmp;
    protected final Bitmap mVolumeBmp;
    private final Rect mBitmapRect = new Rect();
    /**
     * Reused from frame to frame: drawKeyframeItem updates an entry by index and only appends when
     * the index reaches the size, so the list never shrinks here.
     */
    private final ArrayList<KeyframeInfo> mKeyframeInfos = new ArrayList<>();
    /**
     * Half the selected-key bitmap size, so a key rect of cx ± mKeyWidth by centreY ± mKeyHeight
     * is exactly one bitmap in size.
     */
    private final int mKeyWidth, mKeyHeight;
    private final RectF mKeyRectF = new RectF();
    /**
     * 关键帧范围
     */
    static int KEYFRAME_RANGE;

    /**
     * Rect of the key that sits near the playhead in the last draw pass. It is empty when there is
     * none, and isSelectKey tests its width.
     */
    RectF mCurrentKeyRectF = new RectF();

    /**
     * On a pad the edit menu width is taken off the screen width. Each construction also sets the
     * static KEYFRAME_RANGE to 50, and that value is shared by all instances.
     */
    public TimeDataInfo(Context context) {
        mContext = context;
        if (SdkEntry.getSdkService().getUIConfig().isPad()) {
            mScreenWidth = CoreUtils.getMetrics().widthPixels - EditValueUtils.EDIT_MENU_WIDTH;
        } else
            mScreenWidth = CoreUtils.getMetrics().widthPixels;

        mDataPaint = new Paint();
        mDataPaint.setStrokeWidth(1);
        mDataPaint.setAntiAlias(true);
        mDataPaint.setStyle(Paint.Style.FILL);
        mDataPaint.setTextAlign(Paint.Align.CENTER);
        mDataPaint.setTextSize(CoreUtils.dip2px(context, 10));

        mPaint = new Paint();
        mPaint.setStrokeWidth(1);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(CoreUtils.dip2px(context, 10));

        mKeySelectBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_keyframe_p);
        mKeyBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_keyframe_n);
        mVolumeBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sound_low);
        mKeyWidth = mKeySelectBmp.getWidth() / 2;
        mKeyHeight = mKeySelectBmp.getHeight() / 2;
        KEYFRAME_RANGE = 50;
    }

    /**
     * Returns true only after drawKeyframeItem found a key within KEYFRAME_RANGE of the playhead,
     * and false again once drawFrame has cleared the rect.
     */
    public boolean isSelectKey() {
        return mCurrentKeyRectF.width() > 0;
    }

    /**
     * 删除数据
     */
    public int delete() {
        // The listener is told this item's list index. The base class returns -1; subclasses call
        // this and then return their own code.
        if (mListener != null)
            mListener.onDelete(mIndex);
        return -1;
    }

    protected TimeDataListener<T> mListener;

    /**
     * 触摸状态
     */
    int mTouchStatue = TOUCH_STATUE_UP;

    int mMoveStatue = 0;

    public void setTouchStatue(int touchStatue) {

        this.mTouchStatue = touchStatue;
    }

    public void setMoveStatue(int moveStatue) {
        this.mMoveStatue = moveStatue;
    }

    /**
     * Hit-tests the rects that drawKeyframeItem recorded, so it reflects the keys of the most
     * recent draw pass.
     */
    public int onClickKeyframe(int x, int y) {
        if (mKeyframeInfos.size() > 0) {
            for (KeyframeInfo keyframeInfo : mKeyframeInfos) {
                // The key rects are stored where they are drawn, scroll included, so y is used as
                // is. Returns the first matching key's time, or -1 if none contains the point.
                if (keyframeInfo.getRectF().contains(x, y))
                    return keyframeInfo.getTime();
            }
        }
        return -1;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public RectF getShowRectF() {
        return mShowRectF;
    }

    /**
     * An empty rect is ignored and the previous layout is kept. The four-float overload below has
     * no such check.
     */
    public void setShowRectF(RectF mShowRectF) {
        if (mShowRectF.isEmpty())
            return;
        this.mShowRectF.set(mShowRectF);
    }

    public void setShowRectF(float left, float top, float right, float bottom) {
        mShowRectF.set(left, top, right, bottom);
    }

    /**
     * In the pad or deluxe layout the bar is inset 4 px vertically and shifted up by mStartY;
     * otherwise it is inset 2 px with no shift. For example, a show rect with top 100 and bottom
     * 160 and mStartY 50 gives a drawn top of 54 and bottom of 106. mDrawRectF is updated even
     * when drawing is skipped, so the clip in onDraw always uses the current rect.
     */
    private void drawData(Canvas canvas) {
        if (SdkEntry.getSdkService().getUIConfig().isPad() || SdkEntry.getSdkService().getUIConfig().isDeluxe())
            mDrawRectF.set(mShowRectF.left + 1, mShowRectF.top + 4 - mStartY, mShowRectF.right - 1, mShowRectF.bottom - 4 - mStartY);
        else
            mDrawRectF.set(mShowRectF.left + 1, mShowRectF.top + 2, mShowRectF.right - 1, mShowRectF.bottom - 2);

        // These two checks skip a bar that is entirely above the view or below mHeight, the height
        // that onDraw stored.
        if (mDrawRectF.bottom <= 0)
            return;

        if (mDrawRectF.top >= mHeight)
            return;

        mDataPaint.setColor(mColor);
        canvas.drawRoundRect(mDrawRectF, 10, 10, mDataPaint);
    }

    /**
     * 重置关键帧绘制状态
     */
    protected void drawFrame(Canvas canvas) {
        // The key rect gets its vertical span here, centred on the bar. drawKeyframeItem later
        // sets only left and right for each key.
        mKeyRectF.set(0, mDrawRectF.centerY() - mKeyHeight, 0, mDrawRectF.centerY() + mKeyHeight);
        for (KeyframeInfo k : mKeyframeInfos) {
            k.reset();
        }
        mCurrentKeyRectF.set(0, 0, 0, 0);
    }

    /**
     * The sizes are stored first because drawData's bottom check reads mHeight. drawData must run
     * before clipRect because it is what computes mDrawRectF, and the clip keeps subclass drawing
     * inside the bar. restoreToCount removes both the layer and the clip.
     */
    public void onDraw(Canvas canvas, int width, int height) {
        mWidth = width;
        mHeight = height;
        int sc = canvas.saveLayer(0, 0, width, height, mDataPaint, Canvas.ALL_SAVE_FLAG);
        drawData(canvas);
        canvas.clipRect(this.mDrawRectF);
        onDrawData(canvas);
        onDrawOther(canvas);
        canvas.restoreToCount(sc);
    }

    /**
     * 纵向偏移
     */
    public void setStartY(int startY) {
        this.mStartY = startY;
    }

    /**
     * 绘制名称
     */
    void drawName(Canvas canvas) {
        // Draws mName, mToningName, or both joined by "|", whichever of them are non-empty, and
        // draws nothing when both are empty. Text starts 20 px in from the bar's left edge. If the
        // text is wider than the space up to 10 px before the right edge, it is ellipsized at the
        // end; for a bar from 0 to 200, that space is 200 − 20 − 10 = 170 px.
        if (!TextUtils.isEmpty(mName) && TextUtils.isEmpty(mToningName)) {
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            mPaint.getTextBounds(mName, 0, mName.length(), mTextRect);

            // dy equals −(top+bottom)/2 of the font metrics, so a baseline at top+30+dy puts the
            // text's vertical centre 30 px below the bar's top.
            float dy = (fm.bottom - fm.top) / 2 - fm.bottom;
            float x = mDrawRectF.left + 20;
            float y = dy + 30 + mDrawRectF.top;

            mPaint.setColor(Color.WHITE);
            String s = mTextRect.width() > (mDrawRectF.right - x - 10) ?
                    TextUtils.ellipsize(mName, new TextPaint(mPaint), (mDrawRectF.right - x - 10), TextUtils.TruncateAt.END).toString()
                    : mName;
            canvas.drawText(s, x, y, mPaint);
        } else if (TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mToningName)) {
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            mPaint.getTextBounds(mToningName, 0, mToningName.length(), mTextRect);

            float dy = (fm.bottom - fm.top) / 2 - fm.bottom;
            float x = mDrawRectF.left + 20;
            float y = dy + 30 + mDrawRectF.top;

            mPaint.setColor(Color.WHITE);
            String s = mTextRect.width() > (mDrawRectF.right - x - 10) ?
                    TextUtils.ellipsize(mToningName, new TextPaint(mPaint), (mDrawRectF.right - x - 10), TextUtils.TruncateAt.END).toString()
                    : mToningName;
            canvas.drawText(s, x, y, mPaint);
        } else if (!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mToningName)) {
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            mPaint.getTextBounds(mName + "|" + mToningName, 0, (mName + "|" + mToningName).length(), mTextRect);

            float dy = (fm.bottom - fm.top) / 2 - fm.bottom;
            float x = mDrawRectF.left + 20;
            float y = dy + 30 + mDrawRectF.top;

            mPaint.setColor(Color.WHITE);
            String s = mTextRect.width() > (mDrawRectF.right - x - 10) ?
                    TextUtils.ellipsize(mName + "|" + mToningName, new TextPaint(mPaint), (mDrawRectF.right - x - 10), TextUtils.TruncateAt.END).toString()
                    : (mName + "|" + mToningName);
            canvas.drawText(s, x, y, mPaint);
        }
    }

    /**
     * 绘制图片
     */
    protected void drawBitmap(Canvas canvas) {
        // Recycled bitmaps are skipped. The box runs from left+20 to left+height and from top+10
        // to bottom−10, so both sides are height−20 and the box is square; a bar 80 px high gives
        // 60×60.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            int left = (int) (mDrawRectF.left + 20);
            int top = (int) (mDrawRectF.top + 10);
            int right = (int) (mDrawRectF.left + mDrawRectF.height());
            int botom = (int) (mDrawRectF.bottom - 10);
            mBitmapRect.set(left, top, right, botom);
            canvas.drawBitmap(mBitmap, null, mBitmapRect, mDataPaint);
        }
    }

    /**
     * 克隆
     */
    public abstract TimeDataInfo<T> copy();

    /**
     * 绘制独有属性
     */
    public abstract void onDrawOther(Canvas canvas);

    /**
     * 绘制数据
     */
    public abstract void onDrawData(Canvas canvas);

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public int getTime() {
        return mTime;
    }

    public void setTime(int time) {
        this.mTime = time;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getLevel() {
        return mLevel;
    }


    public void setLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    /**
     * 应用
     */
    public abstract void apply(boolean reset);

    /**
     * 应用层级
     */
    public abstract void setRealLevel(int level);

    /**
     * 恢复
     */
    public abstract void restore();

    /**
     * 恢复数据，开始时间
     */
    public abstract int getOldStart();

    /**
     * 恢复数据，结束时间
     */
    public abstract int getOldEnd();

    /**
     * 恢复数据，层级
     */
    public abstract int getOldLevel();

    public abstract boolean onCopy(int end);

    public int getTimeMin() {
        return 0;
    }

    public int getTimeMax() {
        return 0;
    }

    public int getTimelineStart() {
        return mTimelineStart;
    }

    /**
     * mTime is recomputed from the current end. For example, an end of 5000 and a start of 2000
     * give 3000. Setting start before end can leave mTime briefly negative, and setTimeLine sets
     * both bounds at once.
     */
    public void setTimelineStart(int mTimelineStart) {
        this.mTimelineStart = mTimelineStart;
        this.mTime = mTimelineEnd - mTimelineStart;
    }

    public int getTimelineEnd() {
        return mTimelineEnd;
    }

    public void setTimelineEnd(int mTimelineEnd) {
        this.mTimelineEnd = mTimelineEnd;
        this.mTime = mTimelineEnd - mTimelineStart;
    }

    public void setTimeLine(int start, int end) {
        mTimelineStart = start;
        mTimelineEnd = end;
        mTime = mTimelineEnd - mTimelineStart;
    }

    public abstract T getData();

    public boolean isCanMove() {
        return true;
    }

    public boolean split() {
        return false;
    }

    public boolean isFreshKeyframe(int position) {
        return false;
    }

    public boolean isChangeWidth() {
        return false;
    }

    public boolean isDrawHand() {
        return true;
    }

    /**
     * 绘制关键帧
     */
    void drawKeyframeItem(Canvas canvas, int startTime, int index) {
        // The key's centre x is the screen centre plus the time converted to pixels. Keys that lie
        // wholly outside the bar horizontally are neither recorded nor drawn.
        int offset = calculationWidth(startTime);
        float cx = mScreenWidth / 2F + offset;
        mKeyRectF.left = cx - mKeyWidth;
        mKeyRectF.right = cx + mKeyWidth;

        if (mKeyRectF.right < mDrawRectF.left
                || mKeyRectF.left > mDrawRectF.right)
            return;

        // An index equal to the size appends a new entry, and a smaller index reuses an existing
        // one. This keeps allocations out of the draw loop.
        if (index >= mKeyframeInfos.size()) {
            mKeyframeInfos.add(new KeyframeInfo(startTime, mKeyRectF));
        } else {
            mKeyframeInfos.get(index).upData(startTime, mKeyRectF);
        }
        // mListener must already be set here. A key less than KEYFRAME_RANGE from the playhead
        // gets the selected bitmap and becomes mCurrentKeyRectF.
        if (Math.abs(mListener.getCurrentPosition() - startTime) < KEYFRAME_RANGE) {
            mCurrentKeyRectF.set(mKeyRectF);
            canvas.drawBitmap(mKeySelectBmp, null, mKeyRectF, null);
        } else
            canvas.drawBitmap(mKeyBmp, null, mKeyRectF, null);

    }

    /**
     * 将时间转换成显示的宽度
     */
    private int calculationWidth(int time) {
        // Pixels are time divided by one thumbnail's duration, multiplied by THUMB_WIDTH and then
        // truncated. For example, an item time of 1000 and a thumb width of 60 turn 2500 into 150.
        return (int) ((time * 1.0F / Utils.s2ms(EditValueUtils.ITEM_TIME)) * EditValueUtils.THUMB_WIDTH);
    }

    int calculationTime(float left) {
        // Inverse of calculationWidth, measured from the screen centre. A left edge left of the
        // centre would give a negative time, so the result is clamped to 0.
        return (int) Math.max(((left - mScreenWidth / 2F) / EditValueUtils.THUMB_WIDTH) * Utils.s2ms(EditValueUtils.ITEM_TIME), 0);
    }

    /**
     * 判断是否为选中关键帧
     */
    boolean judgeKey(int startTime, int focus) {
        // This is the same test that drawKeyframeItem uses for its selected bitmap. Because it is
        // strict, keys exactly 50 apart do not match.
        return Math.abs(focus - startTime) < KEYFRAME_RANGE;
    }

    /**
     * delete checks for null, but drawKeyframeItem and the subclasses' apply, onCopy and split use
     * the listener directly.
     */
    public void setListener(TimeDataListener<T> mListener) {
        this.mListener = mListener;
    }

}
