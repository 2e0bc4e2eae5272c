/*
 * Shows a row of text labels above a line, with a dot under each label and a larger knob on the
 * selected one. getItemX spaces the items evenly between the padded edges, and both drawing and
 * touch handling use it. A touch therefore selects whichever item's x is closest, and the listener
 * is told only when the selection changes.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.R;

import java.util.ArrayList;

/**
 * 档位选择条：一组文字档位，点击或拖动选中其中一个
 */
public class ListSeekBarView extends View {

    private final ArrayList<String> mData = new ArrayList<>();
    private int mIndex = 0;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTextColor;
    private final int mCheckedColor;
    private final float mRadius;
    /**
     * 文字与进度条的间隔
     */
    private float mSeparation;
    private OnListSeekBarListener mListener;

    public ListSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 8 * density;
        mSeparation = 6 * density;
        mTextColor = getResources().getColor(R.color.pad_tips_text_color);
        mCheckedColor = getResources().getColor(R.color.main_orange);
        mLinePaint.setStrokeWidth(2 * density);
        mLinePaint.setColor(getResources().getColor(R.color.pad_dark_grey));
        mPointPaint.setColor(getResources().getColor(R.color.white));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 档位和当前档位
     */
    public void setData(ArrayList<String> data, int index) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // The index is stored without a range check; getData returns null for an index outside the
        // list.
        mIndex = index;
        invalidate();
    }

    /**
     * 文字大小 (像素)
     */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
        invalidate();
    }

    /**
     * 文字与进度条的间隔 (像素)
     */
    public void setSeparation(float separation) {
        mSeparation = separation;
        invalidate();
    }

    public void setListener(OnListSeekBarListener listener) {
        mListener = listener;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
        invalidate();
    }

    /**
     * 当前档位的文字
     */
    public String getData() {
        return mIndex >= 0 && mIndex < mData.size() ? mData.get(mIndex) : null;
    }

    private float getItemX(int index) {
        float left = getPaddingLeft() + mRadius;
        // The usable width is the width inside the padding minus one knob radius at each end, so
        // the outer knobs are not clipped.
        float width = getWidth() - getPaddingRight() - mRadius - left;
        // A single item sits in the middle; otherwise items are spread evenly, e.g. left 20 and
        // width 300 with 4 items gives x = 20, 120, 220, 320.
        return mData.size() <= 1 ? left + width / 2 : left + width * index / (mData.size() - 1);
    }

    private float getLineY() {
        // The line sits one knob radius above the bottom padding so the knob fits below it.
        return getHeight() - getPaddingBottom() - mRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mData.size();
        if (size == 0) {
            return;
        }
        float y = getLineY();
        canvas.drawLine(getItemX(0), y, getItemX(size - 1), y, mLinePaint);
        for (int i = 0; i < size; i++) {
            float x = getItemX(i);
            mTextPaint.setColor(i == mIndex ? mCheckedColor : mTextColor);
            // Each label is centred on its item's x, with its baseline one knob radius plus
            // mSeparation above the line.
            canvas.drawText(mData.get(i), x, y - mRadius - mSeparation, mTextPaint);
            // Each item gets a small mark one third of the knob radius, drawn with the line paint.
            canvas.drawCircle(x, y, mRadius / 3, mLinePaint);
        }
        canvas.drawCircle(getItemX(mIndex), y, mRadius, mPointPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty view returns false, so the touch goes to the parent.
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int index = 0;
            float min = Float.MAX_VALUE;
            for (int i = 0; i < mData.size(); i++) {
                // Only the horizontal position counts, and picking the nearest item snaps any x to
                // an item; ties go to the lower index.
                float d = Math.abs(event.getX() - getItemX(i));
                if (d < min) {
                    min = d;
                    index = i;
                }
            }
            if (index != mIndex) {
                mIndex = index;
                invalidate();
                if (mListener != null) {
                    mListener.onChange(mIndex, mData.get(mIndex));
                }
            }
            if (action == MotionEvent.ACTION_DOWN) {
                // On press the parent is told not to intercept, so drags inside a scrolling parent
                // keep reaching this view.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnListSeekBarListener {
        void onChange(int index, String value);
    }

}
