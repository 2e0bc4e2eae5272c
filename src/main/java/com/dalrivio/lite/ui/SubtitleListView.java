/*
 * Draws a vertical time ruler with one labeled tick per time unit, spaced mItemTime pixels apart,
 * plus a red marker at mPosition, and places each subtitle as a rounded bar at the height of its
 * start time, with edit and delete icons beside it. Each onDraw pass copies every item's bar and
 * icon rectangles into parallel lists. The gesture listener hit-tests taps against those lists to
 * route edit, delete or selection. A long press on the selected bar starts a drag that shifts that
 * subtitle's timeline by the finger's vertical travel. setWordInfoList must run before taps can
 * match, and setItemTime sets the measured height.
 */
package com.dalrivio.lite.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;

/**
 * mScreenHeight is an 80 px margin; time zero sits at its middle (y = 40), so every time value t
 * maps to y = 40 + t * mItemTime.
 */
public class SubtitleListView extends View {
    private static final int LINE_LENGTH = 110;
    private static final int PADDING = 20;
    private static final int ROUND = 5;
    private Paint mTimePaint;
    private Paint mTextPaint;
    private float mTextDistance;
    private float mTimeDistance;
    private Paint mBackPaint;
    private final ArrayList<WordInfoExt> mWordInfoList = new ArrayList<>();
    private final ArrayList<Rect> mEditRectList = new ArrayList<>();
    private final ArrayList<Rect> mDeleteRectList = new ArrayList<>();
    private final ArrayList<RectF> mItemList = new ArrayList<>();
    private GestureDetector mGestureDetector;
    private OnSubtitleListener mListener;
    /**
     * Pixels per time unit; both the ruler spacing and the drag offset divide or multiply by it.
     */
    private float mItemTime = 10.0f;
    /**
     * A negative value means no duration has been set, so onMeasure falls back to the default
     * measurement.
     */
    private float mDuration = -1.0f;
    private final RectF mBackRectF = new RectF();
    private final Rect mTextRect = new Rect();
    private final Rect mEditRectF = new Rect();
    private final Rect mDeleteRectF = new Rect();
    private int mOrdinaryColor;
    private int mSelectdColor;
    private int mNoneColor;
    private int mSpecialColor;
    private int mScreenHeight = 0;
    private Drawable mEditDrawable;
    private Drawable mDeleteDrawable;
    /**
     * Index of the selected subtitle, or -1 when none is selected; it picks the bar color and the
     * only bar a long press can drag.
     */
    private int mIndex = -1;
    private float mPosition = 0;
    private boolean mLongPress = false;
    private WordInfoExt mTempWordInfo;
    private float mDownY = 0;
    private static final int SHORT_LINE = 35;
    private static final int LONG_LINE = 50;
    private static final int BACK_HEIGHT = 100;

    /**
     * @param context context
     */
    public SubtitleListView(Context context) {
        this(context, null);
    }

    /**
     * @param context context
     * @param attrs   attrs
     */
    public SubtitleListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public SubtitleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mNoneColor = ContextCompat.getColor(context, R.color.transparent20_white);
        mSelectdColor = ContextCompat.getColor(context, R.color.transparent_white);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(CoreUtils.dip2px(context, 12));
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Offset from the vertical center to the baseline, so drawText at centerY + distance
        // centers the glyphs; e.g. top -40, bottom 10 gives 25 - 10 = 15.
        mTextDistance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        mBackPaint = new Paint();
        mBackPaint.setStyle(Paint.Style.FILL);
        mBackPaint.setAntiAlias(true);
        mBackPaint.setStrokeWidth(6);
        mEditDrawable = ContextCompat.getDrawable(context, R.drawable.vepub_ae_item_edit_p);
        mDeleteDrawable = ContextCompat.getDrawable(context, R.drawable.vepub_close);
        mGestureDetector = new GestureDetector(context, new MyGestureDetector());
        mOrdinaryColor = ContextCompat.getColor(context, R.color.vepub_message_text_hint);
        mSpecialColor = ContextCompat.getColor(context, R.color.white);
        mTimePaint = new Paint();
        mTimePaint.setAntiAlias(true);
        mTimePaint.setTextAlign(Paint.Align.LEFT);
        mTimePaint.setTextSize(CoreUtils.dip2px(context, 12));
        mTimePaint.setColor(mOrdinaryColor);
        fontMetrics = mTimePaint.getFontMetrics();
        mTimeDistance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        mScreenHeight = 80;
    }

    /**
     * @param duration duration
     * @param itemTime item
     */
    public void setItemTime(float duration, float itemTime) {
        mDuration = duration;
        mItemTime = itemTime;
        requestLayout();
        invalidate();
    }

    /**
     * @param wordInfoList word
     */
    public void setWordInfoList(ArrayList<WordInfoExt> wordInfoList) {
        mWordInfoList.clear();
        mEditRectList.clear();
        mItemList.clear();
        mDeleteRectList.clear();

        if (wordInfoList != null) {
            mWordInfoList.addAll(wordInfoList);
        }
        // Keeps the three hit-test lists the same size as the subtitles; the tap handler matches
        // nothing unless the sizes agree. The rects stay empty until the next onDraw fills them.
        for (int i = 0; i < mWordInfoList.size(); i++) {
            mEditRectList.add(new Rect());
            mDeleteRectList.add(new Rect());
            mItemList.add(new RectF());
        }
        invalidate();
    }

    /**
     * get size
     *
     * @return static draw size
     */
    public int getSize() {
        return getHeight() - mScreenHeight;
    }

    /**
     * get dragging time
     *
     * @return float time
     */
    public float getPosition() {
        return mPosition;
    }

    /**
     * @param position position
     */
    public void setPosition(float position) {
        mPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDuration < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Content height plus the margin; e.g. duration 30 and mItemTime 10 give 300 + 80 = 380
        // px.
        setMeasuredDimension(widthMeasureSpec, (int) (mDuration * mItemTime) + mScreenHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTime(canvas);

        for (int i = 0; i < mWordInfoList.size(); i++) {
            if (i == mIndex) {
                // mBackPaint is shared, so its color must be set before drawItem uses it for the
                // start line and the bar.
                mBackPaint.setColor(mSelectdColor);
            } else {
                mBackPaint.setColor(mNoneColor);
            }
            drawItem(canvas, mWordInfoList.get(i));

            // drawItem writes into shared scratch rects, so they are copied per index right after
            // each item is drawn; hit areas therefore reflect the last draw.
            mEditRectList.get(i).set(mEditRectF);
            mDeleteRectList.get(i).set(mDeleteRectF);
            mItemList.get(i).set(mBackRectF);
        }
    }

    private void drawTime(Canvas canvas) {
        float centerY = mScreenHeight / 2f;
        mTimePaint.setColor(mSpecialColor);
        canvas.drawLine(10, centerY, 50, centerY, mTimePaint);
        canvas.drawText("0", 60, centerY + mTimeDistance, mTimePaint);
        // The do-while always draws tick 1. Then it continues while index * mItemTime < height;
        // e.g. height 380 and step 10 give ticks 1 through 37.
        int index = 1;
        do {
            drawTime(canvas, index++);
        } while (index * mItemTime < getHeight());
        // A negative position hides the red marker; otherwise it sits at 40 + mPosition *
        // mItemTime, so position 3 with step 10 lands at y = 70.
        if (mPosition >= 0) {
            float position = mScreenHeight / 2f + mPosition
                    * mItemTime;
            mTimePaint.setColor(Color.RED);
            canvas.drawCircle(30, position, 25, mTimePaint);
        }
    }

    /**
     * Draws the long labeled tick for this time, then four shorter ticks above it at fifths of a
     * step. With step 10 they fall at 8, 6, 4 and 2 px above, filling the gap back to the previous
     * tick.
     */
    private void drawTime(Canvas canvas, int time) {
        float centerY = mScreenHeight / 2f + time * mItemTime;
        float mark = mItemTime / 5;
        mTimePaint.setColor(mSpecialColor);
        canvas.drawLine(10, centerY, 60, centerY, mTimePaint);
        canvas.drawText(String.valueOf(time), 60, centerY + mTimeDistance, mTimePaint);
        mTimePaint.setColor(mOrdinaryColor);
        centerY = centerY - mark;
        canvas.drawLine(10, centerY, 45, centerY, mTimePaint);
        centerY = centerY - mark;
        canvas.drawLine(10, centerY, 45, centerY, mTimePaint);
        centerY = centerY - mark;
        canvas.drawLine(10, centerY, 45, centerY, mTimePaint);
        centerY = centerY - mark;
        canvas.drawLine(10, centerY, 45, centerY, mTimePaint);
    }

    private void drawItem(Canvas canvas, WordInfoExt wordInfo) {
        // Y of the subtitle's start on the same scale as the ruler; the bar, icons and text are
        // all centered on it.
        float start = Utils.ms2s(wordInfo.getStart()) * mItemTime + mScreenHeight / 2f;
        canvas.drawLine(90, start, 200, start, mBackPaint);
        // Layout runs from the right edge. For width 1080: delete icon 1000..1060, bar 200..980
        // (100 px tall), edit icon 900..960, so the edit icon lies inside the bar.
        int deletePosition = getWidth() - PADDING - 60;
        int halfHeight = 30;
        mDeleteRectF.set(deletePosition, (int) (start - halfHeight), deletePosition + 60,
                (int) (start + halfHeight));
        mDeleteDrawable.setBounds(mDeleteRectF);
        mDeleteDrawable.draw(canvas);

        // deletePosition is reused to hold the bar's right edge: the width minus the delete icon
        // and two paddings.
        deletePosition = getWidth() - mDeleteRectF.width() - PADDING * 2;
        mBackRectF.set(PADDING + 180,
                start - BACK_HEIGHT / 2f, deletePosition,
                start + BACK_HEIGHT / 2f);
        canvas.drawRoundRect(mBackRectF, ROUND, ROUND, mBackPaint);

        deletePosition = deletePosition - PADDING - 60;
        mEditRectF.set(deletePosition, (int) (start - halfHeight), deletePosition + 60,
                (int) (start + halfHeight));
        mEditDrawable.setBounds(mEditRectF);
        mEditDrawable.draw(canvas);

        String text = wordInfo.getText();
        if (!TextUtils.isEmpty(text)) {
            mTextPaint.getTextBounds(text, 0, text.length(), mTextRect);
            // Space left for text after reserving 60 px and the edit icon; with the example bar of
            // 780 px this is 660. Longer text is cut with an ellipsis at the end.
            int maxWidth = (int) (mBackRectF.width() - 60
                    - mEditRectF.width());
            if (mTextRect.width() > maxWidth) {
                text = TextUtils.ellipsize(text, new TextPaint(mTextPaint), maxWidth,
                        TextUtils.TruncateAt.END).toString();
            }
            // The text color comes from each subtitle's caption item, so mTextPaint's color
            // changes on every item drawn.
            mTextPaint.setColor(wordInfo.getCaptionItem().getTextColor());
            // Centered between the bar's left edge and the edit icon; in the example this is (200
            // + 900) / 2 = 550.
            canvas.drawText(text, (mBackRectF.left + mEditRectF.left) / 2f,
                    start + mTextDistance, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so onDown clears the drag state of a new gesture before the
        // check below reads it.
        mGestureDetector.onTouchEvent(event);
        if (mLongPress && mTempWordInfo != null) {
            // Each event recomputes the offset from the snapshot rather than adding up moves. For
            // example, 50 px below the press point with step 10 resets the start and end, then
            // offsets them by 5.
            float start = (event.getY() - mDownY) / mItemTime;
            WordInfoExt subtitle = mWordInfoList.get(mIndex);
            subtitle.setTimeline(mTempWordInfo.getStart(), mTempWordInfo.getEnd());
            subtitle.offset(start);
            invalidate();
        }
        // Always consuming the event keeps the move events coming that the drag and the detector
        // need.
        return true;
    }

    /**
     * @param listener listener
     */
    public void setListener(OnSubtitleListener listener) {
        this.mListener = listener;
    }

    /**
     * 字幕事件
     */
    public interface OnSubtitleListener {
        /**
         * 编辑
         *
         * @param wordInfo subtitle
         */
        void onEdit(WordInfoExt wordInfo);

        /**
         * 删除
         *
         * @param wordInfo subtitle
         */
        void onDelete(WordInfoExt wordInfo);

        /**
         * @param down down
         */
        void intercept(boolean down);
    }

    /**
     * Turns raw gestures into edit, delete, selection and drag actions, using the rectangles
     * recorded in the last onDraw.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Every gesture starts with no drag, and the listener is told intercept(false) before
            // any long press can ask for true.
            mLongPress = false;
            mTempWordInfo = null;
            mDownY = 0;
            if (mListener != null) {
                mListener.intercept(false);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            // Edit is tested before the bar because the edit icon sits inside the bar; otherwise a
            // tap on it would only select the bar.
            if (mListener != null && mEditRectList.size() == mWordInfoList.size()) {
                float x = ev.getX();
                float y = ev.getY();
                for (int i = 0; i < mEditRectList.size(); i++) {
                    Rect rect = mEditRectList.get(i);
                    if (contains(rect, x, y)) {
                        mIndex = i;
                        mListener.onEdit(mWordInfoList.get(i));
                        return true;
                    }
                }
            }
            if (mListener != null && mDeleteRectList.size() == mWordInfoList.size()) {
                float x = ev.getX();
                float y = ev.getY();
                for (int i = 0; i < mDeleteRectList.size(); i++) {
                    Rect rect = mDeleteRectList.get(i);
                    if (contains(rect, x, y)) {
                        // If the deleted item is the selected one, the selection is cleared so
                        // mIndex no longer points at it.
                        if(mIndex == i){
                            mIndex = -1;
                        }
                        mListener.onDelete(mWordInfoList.get(i));
                        return true;
                    }
                }
            }
            if (mListener != null && mItemList.size() == mWordInfoList.size()) {
                float x = ev.getX();
                float y = ev.getY();
                for (int i = 0; i < mItemList.size(); i++) {
                    RectF rect = mItemList.get(i);
                    if (contains(rect, x, y)) {
                        // Redraws only when the selection actually changes.
                        if(mIndex != i){
                            mIndex = i;
                            invalidate();
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent ev) {
            super.onLongPress(ev);
            float x = ev.getX();
            float y = ev.getY();
            // Only the already selected bar can be dragged, and only once per gesture because
            // onDown clears mLongPress.
            if (!mLongPress && mIndex >= 0 && mIndex < mItemList.size()) {
                RectF rect = mItemList.get(mIndex);
                if (contains(rect, x, y)) {
                    // The copy keeps the original start and end, so onTouchEvent can reapply the
                    // total offset each time without drift.
                    mTempWordInfo = mWordInfoList.get(mIndex).copy();
                    mDownY = ev.getY();
                    mLongPress = true;
                    mListener.intercept(true);
                }
            }
        }

        /**
         * @param rect rect
         * @param x    x
         * @param y    y
         * @return contains
         */
        public boolean contains(Rect rect, float x, float y) {
            // The bounds are half-open: left and top are inclusive, right and bottom exclusive, so
            // a point on a shared edge matches only one rect.
            return x >= rect.left && x < rect.right && y >= rect.top && y < rect.bottom;
        }

        /**
         * @param rect rect
         * @param x    x
         * @param y    y
         * @return contains
         */
        public boolean contains(RectF rect, float x, float y) {
            return x >= rect.left && x < rect.right && y >= rect.top && y < rect.bottom;
        }
    }
}
