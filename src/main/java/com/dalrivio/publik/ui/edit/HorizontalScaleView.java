/*
 * Draws a horizontal ruler that the user drags sideways under a fixed pointer at the display's
 * center, and reports the value under that pointer. A single pixel offset, dataX, is the shared
 * state: touch moves and setCurScale write it, onDrawScale shifts every tick by it, and
 * calculateCurrentScale turns it back into a value. Tick spacing is one hundredth of the display
 * width, set once in init, together with the range read from XML attributes (defaults 0 to 100).
 * Values that are multiples of five get a short tick, multiples of twenty-five get a long tick,
 * and value 0 also gets a dot.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dalrivio.publik.R;

public class HorizontalScaleView extends View {
    private String TAG = "ScaleView";
    private Paint paint;
    private int min;
    private int max;


    /**
     * Only max and min change here; the tick spacing and the layout size computed in init keep
     * their earlier values.
     */
    public void setNumber(int max, int min) {
        this.max = max;
        this.min = min;
        invalidate();
    }

    /**
     * Horizontal pixel offset added to every tick; the value under the pointer is -dataX /
     * mScaleMargin, so dataX stays at zero or below while min is zero or positive.
     */
    private int dataX;
    private float velocity;
    private int width;
    private int height;
    private Context context;
    private float scaleFactor = 1000f * 1000f;
    private boolean isSetNum = false;

    private int liftNum = 0;


    private int rightNum = 0;

    private VelocityTracker velocityTracker;
    private boolean continueScroll;

    protected int mRectWidth;
    protected int mRectHeight;
    private int mCountScale;
    protected int mScrollLastX;       //按下时的X坐标
    protected int mScaleHeight;        //刻度高度
    private int mTempScale;       //当前临时刻度
    private int mMidCountScale;   //中间指针指向的
    protected int mScaleMaxHeight;  //长刻度高度
    protected int mScaleMargin;    //刻度间距
    private int mScaleScrollViewRange; // 可滚动view宽度
    private OnScrollListener mScrollListener;

    public HorizontalScaleView(Context context) {
        this(context, null);
    }

    public HorizontalScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.white));

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.vepub_HorizontalScaleView);
        //三个属性：刻度尺最小值、刻度尺最大值、刻度尺高度。
        max = ta.getInteger(R.styleable.vepub_HorizontalScaleView_lf_scale_view_max, 100);
        min = ta.getInteger(R.styleable.vepub_HorizontalScaleView_lf_scale_view_min, 0);
        // One tick step is a hundredth of the display width, e.g. 1080 px gives 10 px, so a
        // hundred steps span the screen.
        mScaleMargin = width / 100;
        mScaleHeight = ta.getDimensionPixelOffset(R.styleable.vepub_HorizontalScaleView_lf_scale_view_height, 20);
        ta.recycle();

        // 中间长刻度的总高度
        mScaleMaxHeight = mScaleHeight * 2;
        // The requested width covers the whole range, e.g. 0 to 100 at 10 px gives 1000 px; the
        // height leaves room for a tick of twice mScaleHeight above a bottom band of mScaleHeight.
        mRectWidth = (max - min) * mScaleMargin;
        mRectHeight = mScaleHeight * 4;
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(mRectWidth, mRectHeight);
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is capped at mRectHeight, so the tick geometry, which is measured up from
        // mRectHeight, stays inside the view.
        int measureSpec = MeasureSpec.makeMeasureSpec(mRectHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureSpec);
        //控件宽度
        mScaleScrollViewRange = getMeasuredWidth();
        //设置当前在哪个刻度
        mTempScale = (mScaleScrollViewRange / mScaleMargin) / 2 + min;

        //中间指针指向的
        mMidCountScale = (mScaleScrollViewRange / mScaleMargin) / 2 + min;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.black));
        //绘制直线
        onDrawLine(canvas, paint);
        //绘制刻度
        onDrawScale(canvas, paint);
        //绘制当前指针
        onDrawPointer(canvas, paint);
        super.onDraw(canvas);
    }

    /**
     * @param canvas 画布
     * @param paint  画笔
     */
    private void onDrawLine(Canvas canvas, Paint paint) {
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(3);
    }

    /**
     * @param canvas 画布
     * @param paint  画笔
     */
    private void onDrawScale(Canvas canvas, Paint paint) {
        Log.e(TAG, "mScaleMargin==>" + mScaleMargin + "，mScaleHeight==>" + mScaleHeight);
        paint.setColor(getResources().getColor(R.color.white));

        int k = min;
        for (int i = min; i <= max; i++) {
            // Tick i sits at i steps plus the offset plus half the display width, so with dataX =
            // -scale * mScaleMargin tick "scale" lands under the pointer: margin 10, width 1080,
            // scale 30 gives 300 - 300 + 540 = 540.
            int pt = mScaleMargin * i + dataX + (width / 2);
            if (i == min) {
                // Screen positions of the first and last ticks are kept in liftNum and rightNum on
                // each draw.
                liftNum = pt;
            }
            if (i == max) {
                rightNum = pt;
            }
            if (i == 0) {
                paint.setColor(getResources().getColor(R.color.white));
                paint.setStrokeWidth(1);
                canvas.drawCircle(pt, mRectHeight - mScaleHeight / 3, 6.0f, paint);
            }

            // Values that are not multiples of five pass this test but fail the inner one, so
            // nothing is drawn for them.
            if (i % 25 != 0) {
                //刻度线
                paint.setAlpha(90);
                paint.setStrokeWidth(2);
                if ((i % 5 == 0) && i % 25 != 0) {
                    canvas.drawLine(pt, mRectHeight - mScaleHeight, pt, mRectHeight - mScaleHeight * 2, paint);
                }
            } else {
                Rect rect = new Rect();
                String txt = String.valueOf(k);
                paint.getTextBounds(txt, 0, txt.length(), rect);
                int txtHeight = rect.height();
                int txtWidth = rect.width();

                paint.setAlpha(100);
                paint.setColor(getResources().getColor(R.color.white));
                paint.setStrokeWidth(4);
                // Multiples of twenty-five, including 0, get a tick of mScaleMaxHeight, twice as
                // tall as the short ticks.
                canvas.drawLine(pt, mRectHeight - mScaleHeight, pt, mRectHeight - mScaleHeight - mScaleMaxHeight, paint);
                k += 25;
            }

        }
    }

    /**
     * @param canvas 画布
     * @param paint  画笔
     */
    private void onDrawPointer(Canvas canvas, Paint paint) {
        paint.setColor(getResources().getColor(R.color.theme_color));
        paint.setStrokeWidth(4);
        // The pointer uses half the display width, the same center the ticks are laid out around,
        // rather than the view's measured width.
        canvas.drawLine(width / 2, mRectHeight - mScaleHeight, width / 2, mRectHeight - mScaleHeight - mScaleMaxHeight, paint);
    }

    /**
     * dataX captured at the press, so each move is computed from where the drag started and not
     * added up step by step.
     */
    private int onMoved;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScrollLastX = x;
                onMoved = dataX;
                break;
            case MotionEvent.ACTION_MOVE:
                // The new offset is the offset at press plus the finger's travel since the press.
                int sum = (int) (event.getX() - mScrollLastX + onMoved);
                dataX = sum;
                // Both branches clamp the offset to between -max and -min steps, e.g. min 0, max
                // 100, margin 10: a sum of 50 becomes 0 and a sum of -1200 becomes -1000.
                if (min == 0) {
                    if (sum > 0) {
                        dataX = 0;
                    } else if (sum < -max * mScaleMargin) {
                        dataX = -max * mScaleMargin;
                    }
                } else {
                    // 偏移量为负的刻度值乘以间距
                    if (sum > -min * mScaleMargin) {
                        dataX = -min * mScaleMargin;
                    }
                    if (dataX < -max * mScaleMargin) {
                        dataX = -max * mScaleMargin;
                    }
                }
                if (mScrollListener != null) {
                    mScrollListener.onScaleScroll(calculateCurrentScale());
                }
                // requestLayout re-runs onMeasure, and postInvalidate redraws the ticks at the new
                // offset.
                requestLayout();
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mScrollListener != null) {
                    mScrollListener.onScaleScroll(calculateCurrentScale());
                }
                break;
            default:
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps later move and up events
        // coming to this view.
        return true;
    }

    /**
     * 当前刻度尺在什么位置
     *
     * @return 当前刻度
     */
    private int calculateCurrentScale() {
        // Integer division truncates toward zero, so a part-way step drops: dataX -305 with margin
        // 10 gives -30, which is returned as 30.
        return -(dataX / mScaleMargin);
    }

    /**
     * 设置刻度尺
     *
     * @param scale 刻度值
     */
    public void setCurScale(int scale) {
        // Values outside min..max are ignored, and the listener is not told about the change.
        if (scale >= min && scale <= max) {
            dataX = -scale * mScaleMargin;
            invalidate();
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public interface OnScrollListener {
        void onScaleScroll(int scale);

    }
}
