/*
 * Shows a horizontal strip of six circular adjustment items that the user drags or taps, and snaps
 * it so one item sits under a marker drawn at the screen's horizontal center. init builds one
 * CircleIndexView per entry of name. onMeasure sizes the strip from its children, and onLayout
 * places them left to right starting at the shared offset actionX. onTouchEvent moves actionX
 * while dragging, picks the selected index on release, and sets isStopMove so the next layout
 * rounds actionX with snappedOffset. dispatchDraw marks the selected item and reports its index
 * and value to the listener on every draw.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

import com.dalrivio.publik.R;

import java.util.ArrayList;

public class ColorMatchingViewGroup extends ViewGroup {
    private String TAG = "ColorMatchingViewGroup";
    /**
     * Item selected at the last draw; it stays null until the first dispatchDraw, so
     * setCurrentNumber does nothing before then.
     */
    private CircleIndexView currentView;
    private int[] images = {R.drawable.vepub_filter_brightness_n, R.drawable.vepub_filter_contrast_n, R.drawable.vepub_filter_saturation_n, R.drawable.vepub_filter_sharpen_n, R.drawable.vepub_filter_temperature_n, R.drawable.vepub_filter_vignette_n, R.drawable.vepub_filter_temperature_n, R.drawable.vepub_filter_vignette_n};
    private String[] name = {"亮度", "对比度", "饱和度", "锐度", "白平衡", "暗角"};
    private Paint mBgPaint;//背景画笔
    private Scroller mScroller;
    /**
     * Bounds of each child in this view's coordinates, at the same index as mItems; onLayout
     * refreshes them and taps are hit-tested against them.
     */
    private ArrayList<Rect> mRects = new ArrayList<Rect>();
    private ArrayList<CircleIndexView> mItems = new ArrayList<CircleIndexView>();
    private Context mContext;
    /**
     * Value of actionX when the finger went down; drags are measured from it, and release compares
     * against it to tell a drag from a tap.
     */
    float action;
    /**
     * Horizontal offset of the first item's left edge; onLayout lays the strip out from it.
     */
    float actionX;
    private int mHeight, mWidth;//mWith 为view 宽  mHeight 为view 高
    private final int TOP_PADDING = 36;//view 顶部留白高度
    private Rect mBgRect = new Rect();
    private int mScreenWidth;//屏幕宽

    public ColorMatchingViewGroup(Context cxt, AttributeSet attrs, int defStyle) {
        super(cxt, attrs, defStyle);
        init(cxt);
    }

    public ColorMatchingViewGroup(Context context) {
        this(context, null);
        init(context);
    }

    public ColorMatchingViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    /**
     * The constructors chain, so this runs more than once for one instance (three times through
     * the one-argument constructor); clearing both lists and removing all views first keeps a
     * single set of items.
     */
    public void init(Context cxt) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Screen width, not view width, is the center reference for the marker and for selection.
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        this.mContext = cxt;

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setDither(true);
        mBgPaint.setColor(getResources().getColor(R.color.white));

        mScroller = new Scroller(getContext());
        mRects.clear();
        mItems.clear();
        removeAllViews();

        // The loop runs over name, so only the first name.length entries of images are read, each
        // item taking the icon at its own index.
        for (int i = 0; i < name.length; i++) {
            CircleIndexView item = new CircleIndexView(getContext());
            item.setNmae(name[i]);
            item.setCurrentNum(0);
            item.setBitmap(BitmapFactory.decodeResource(getResources(), images[i]));
            addView(item);
            mItems.add(item);
            mRects.add(new Rect());
        }

    }


    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children sit side by side, so the width is their sum and the height is the tallest child
        // plus the top gap that holds the marker.
        int childCount = getChildCount();
        int measuredWidth = 0;
        int measuredHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            int childWidth = childView.getMeasuredWidth();
            // Ends up as the last child's width; the drag limits, the snapping and the release
            // selection all treat every item as this width.
            mSingleWidth = childWidth;
            int childHeight = childView.getMeasuredHeight();

            measuredWidth += childWidth;
            measuredHeight = Math.max(measuredHeight, childHeight);
        }
        mWidth = measuredWidth;
        measuredHeight += TOP_PADDING;
        mHeight = measuredHeight;
        setMeasuredDimension(measuredWidth, measuredHeight);  //像素
    }


    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int currentLeft = 0;
        //移动结束归位
        if (isStopMove) {
            actionX = snappedOffset();
        }
        currentLeft += actionX;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            childView.layout(currentLeft, TOP_PADDING, currentLeft + childWidth, mHeight);
            mRects.get(i).set(currentLeft, TOP_PADDING, currentLeft + childWidth, mHeight);
            currentLeft += childWidth;
        }
    }
    int mSelectedIndex=-1;
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children at y 18, half of TOP_PADDING's 36, so the white dot is centered
        // in the strip's top gap.
        canvas.drawCircle(mScreenWidth / 2, 18, 6, mBgPaint);

        // With no selection yet, the item at index 2 is selected by default.
        if (mSelectedIndex==-1){
            mSelectedIndex=2;
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (i == mSelectedIndex) {
                currentView = mItems.get(i);
                currentView.setIsSelet(true);
                // The listener fires on every redraw, not only when the selection changes, so it
                // can receive the same position and value many times.
                if (null != mOnClickListenner) {
                    mOnClickListenner.onClickListenner(i, currentView.getCurrentNum());
                }
            } else {
                mItems.get(i).setIsSelet(false);
            }
        }
    }


    private float mDownX, mDownY;//记录Touch下的点
    private long mDownTime;
    private boolean mMoved;//是否移动了
    private long mMoveTime;
    private float mSingleWidth;//单个子view的宽度
    private boolean isStopMove = false;
    private boolean isMaxMin = false;
    int moveX = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        // Only single-finger events are handled; returning false leaves multi-touch events
        // unconsumed.
        if (pointerCount == 1) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    isStopMove = false;
                    mMoved = false;
                    mMoveTime = 0;
                    mDownX = x;//记录Touch按下的点
                    // Stored truncated to an int, so a fractional offset loses its fraction when
                    // the next drag starts.
                    this.action = (int) actionX;

                    break;
                }
                case MotionEvent.ACTION_MOVE://手指移动时，按滑动距离偏移并限制范围
                {
                    isStopMove = false;
                    // Clamped to the range from minus three item widths to plus two; with items
                    // 100 wide, dragging 450 to the left from 0 stops at -300.
                    actionX = event.getX() - mDownX + this.action;
                    if (actionX < -(mSingleWidth * 3)) {
                        isMaxMin = true;
                        actionX = -(mSingleWidth * 3);
                    } else if (actionX > (2 * mSingleWidth)) {
                        isMaxMin = true;
                        actionX = (2 * mSingleWidth);
                    }

                    requestLayout();
                    postInvalidate();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    isStopMove = true;
                    // A drag that hit a limit is handled as a drag even when the clamped offset
                    // equals the start offset.
                    if (actionX != this.action || isMaxMin) {//移动
                        isMaxMin = false;
                        int k;
                        int snappedLeft = (int) snappedOffset();
                        // Picks the item whose span at the snapped offset contains the screen
                        // center. Example: items 100 wide, screen 720 (center 360) and snapped
                        // offset -100 give item 4 at 300 to 400. The comparisons are strict, so a
                        // center lying exactly on an item edge selects nothing.
                        for (k = 0; k < mRects.size(); k++) {
                            // Bounds are taken at the offset that the snap triggered by this
                            // release will lay the items out at.
                            int left = snappedLeft + (int) (k * mSingleWidth);
                            if (left < mScreenWidth / 2 && mScreenWidth / 2 < left + mSingleWidth) {
                                mSelectedIndex = k;
                                requestLayout();
                                break;
                            }
                        }
                        break;
                    } else {//点击事件
                        // A tap selects the item under the finger, using the rects from the last
                        // layout, which were placed at this.action. It then shifts the offset so
                        // that item's center lands on the screen center.
                        for (int i = 0; i < mRects.size(); i++) {
                            Rect rect = mRects.get(i);
                            if (rect.contains(x, y)) {
                                mSelectedIndex = i;
                                // Example: screen 720, items 100 wide and offset 0; tapping the
                                // item at 400 to 500 gives 360 - 450 + 0 = -90. The next layout
                                // snaps this to -100, which puts that item at 300 to 400, under
                                // the marker.
                                actionX = mScreenWidth / 2 - (rect.right - (mSingleWidth / 2)) + this.action;
                                requestLayout();
                            }
                        }
                    }
                    break;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The offset rounded to the nearest whole item width, where a release snaps to.
     */
    private float snappedOffset() {
        // Truncation toward zero gives the whole widths, and the remainder is taken on the
        // absolute value, so the result rounds away from zero once at least half an item is left:
        // -170 with width 100 gives -200, and 130 gives 100.
        int i = (int) (actionX / mSingleWidth);
        float c = Math.abs(actionX) % mSingleWidth;
        if (c >= (mSingleWidth / 2)) {
            return (actionX >= 0 ? i + 1 : i - 1) * mSingleWidth;
        }
        return i * mSingleWidth;
    }

    private void smoothScrollBy(int dx, int dy) {
        // Starts from the scroller's final position rather than its current one, so a call made
        // during a running scroll continues from where that scroll ends.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the scroller runs, each frame moves the view's scroll position to the scroller's
        // current value and invalidates to get the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    public interface OnClickListenner {
        void onClickListenner(int position, int progress);
    }

    private OnClickListenner mOnClickListenner;

    public void setOnClickListenner(OnClickListenner onClickListenner) {
        this.mOnClickListenner = onClickListenner;
    }

    public void setCurrentNumber(int number) {
        // Changes the item selected at the last draw; the invalidate redraws, which reports the
        // new value to the listener.
        if (currentView != null) {
            currentView.setCurrentNum(number);
            invalidate();
        }
    }

}
