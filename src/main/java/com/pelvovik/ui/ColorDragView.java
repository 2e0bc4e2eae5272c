/*
 * A horizontal strip of fixed color swatches, each 32 dp wide and sized to the full table width.
 * Touch down, move and up pick the swatch under the finger and report its color and index when the
 * selection changes. setColor and setSelectColor select from code without a callback, and
 * getIndex() gives the pixel offset that the scroll container scrolls to.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.R;

/**
 * 颜色选择条：一排色块，点击或拖动选中，回调颜色和位置
 */
public class ColorDragView extends View {

    /**
     * The 22 swatch colors in display order; indexes into this table are what the callbacks and
     * getIndex report.
     */
    private static final int[] COLORS = {
            Color.WHITE, Color.parseColor("#FFBFBFBF"), Color.parseColor("#FF7F7F7F"), Color.parseColor("#FF3F3F3F"),
            Color.BLACK, Color.parseColor("#FFFF3B30"), Color.parseColor("#FFFF6A3D"), Color.parseColor("#FFFF9500"),
            Color.parseColor("#FFFFCC00"), Color.parseColor("#FFFFF27A"), Color.parseColor("#FFA8E05F"),
            Color.parseColor("#FF34C759"), Color.parseColor("#FF2E8B57"), Color.parseColor("#FF5AC8FA"),
            Color.parseColor("#FF007AFF"), Color.parseColor("#FF1C3FAA"), Color.parseColor("#FF5856D6"),
            Color.parseColor("#FFAF52DE"), Color.parseColor("#FFFF2D55"), Color.parseColor("#FFFFB6C1"),
            Color.parseColor("#FF8B5A2B"), Color.parseColor("#FFD2B48C")};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 色块宽度
     */
    private final int mItemWidth;
    /**
     * 选中的色块，-1 为未选中
     */
    private int mSelect = -1;
    private boolean mShowSelect = false;
    private IColorListener mListener;

    public ColorDragView(Context context) {
        this(context, null);
    }

    public ColorDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 32 dp converted to pixels and truncated, so density 2.625 gives 84 px.
        mItemWidth = (int) (32 * getResources().getDisplayMetrics().density);
        mSelectPaint.setStyle(Paint.Style.STROKE);
        mSelectPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mSelectPaint.setColor(getResources().getColor(R.color.main_orange));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width ignores the width spec and always equals swatch width times count, so at 64 px
        // it is 1408 px and needs a scrolling parent. The height resolves the swatch width against
        // the spec.
        setMeasuredDimension(mItemWidth * COLORS.length, resolveSize(mItemWidth, heightMeasureSpec));
    }

    public void setColorChangedListener(IColorListener listener) {
        mListener = listener;
    }

    /**
     * 是否显示选中框
     */
    public void setShowSelect(boolean showSelect) {
        mShowSelect = showSelect;
        invalidate();
    }

    /**
     * 选中颜色 (不在色块中则不选中)
     */
    public void setColor(int color) {
        // Stores -1 for a color not in the table, which clears the highlight.
        mSelect = getIndex(color);
        invalidate();
    }

    /**
     * 颜色在色块中的序号，-1 为没有
     */
    public int getIndex(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 第 index 个色块的颜色，序号无效时为 0 (不在色块中)
     */
    public int getColor(int index) {
        return index >= 0 && index < COLORS.length ? COLORS[index] : 0;
    }

    /**
     * 选中颜色
     *
     * @return 选中色块的位置 (像素)
     */
    public int setSelectColor(int color) {
        setColor(color);
        // Returns the left pixel edge of the selected swatch; it returns 0 when nothing is
        // selected.
        return getIndex();
    }

    /**
     * 选中色块的位置 (像素)
     */
    public int getIndex() {
        // No selection (-1) is treated as index 0. With 64 px swatches, mSelect 5 gives 320.
        return Math.max(mSelect, 0) * mItemWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // The finger x is divided by the swatch width and clamped, so a drag past either end
            // selects the first or last swatch. With 64 px swatches, x = 200 gives index 3 and x =
            // -10 gives 0.
            int index = Math.max(0, Math.min(COLORS.length - 1, (int) (event.getX() / mItemWidth)));
            // The callback fires only when the index changes, so moves within one swatch do not
            // repeat it.
            if (index != mSelect) {
                mSelect = index;
                invalidate();
                if (mListener != null) {
                    mListener.getColor(COLORS[index], index);
                }
            }
            if (action == MotionEvent.ACTION_DOWN) {
                // Stops the parent from intercepting this gesture, so a drag picks colors instead
                // of scrolling the strip.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        // The circle is shrunk by twice the ring stroke so the ring, drawn at r plus the stroke,
        // stays inside the swatch. At density 2 the swatch is 64 px and the stroke 4 px, so r = 32
        // - 8 = 24 and the ring's outer edge is at 30.
        float r = Math.min(mItemWidth, h) / 2F - mSelectPaint.getStrokeWidth() * 2;
        for (int i = 0; i < COLORS.length; i++) {
            float cx = i * mItemWidth + mItemWidth / 2F;
            mPaint.setColor(COLORS[i]);
            canvas.drawCircle(cx, h / 2, r, mPaint);
            // The ring is drawn only when showing is enabled and a swatch is selected.
            if (mShowSelect && i == mSelect) {
                canvas.drawCircle(cx, h / 2, r + mSelectPaint.getStrokeWidth(), mSelectPaint);
            }
        }
    }

    public interface IColorListener {
        void getColor(int color, int position);
    }

}
