/*
 * Lays out one thumbnail-strip child per scene end to end on a horizontal timeline, padded by half
 * the screen width on each side so the first and last scene can reach the screen centre. Touches
 * are routed through onTouchEvent and a GestureDetector: a tap selects a scene or a transition
 * marker, a long press with no selection starts reordering dragged snapshots, and a press on a
 * selection handle starts trimming that scene, with a Handler loop auto-scrolling while the finger
 * sits near a screen edge. mItems, mRects and mTransRect are parallel per-scene lists, mIndex is
 * the selected scene and mMoveStatue the active gesture mode, all shared between layout, drawing
 * and touch code. Both listeners must be set before touches, drawing or refresh, since they supply
 * the scene list and the scroll view and receive trim, seek and reorder results.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.alvaza.utils.Log;
import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.pelvovik.model.ExtSceneParam;
import com.dalrivio.publik.ui.edit.thumb.ThumbDownHandler;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThumbNailLineGrop extends ViewGroup {
    private String TAG = ThumbNailLineGrop.class.getSimpleName();
    private Context mContext;
    /**
     * Sum of the children's measured widths, without the screen-width padding that onMeasure adds.
     */
    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private Paint mBgPaint;
    /**
     * Marker size comes from the "add" icon only; the "on" icon is scaled into the same rectangle.
     */
    private int mTransitionH;
    private int mTransitionW;
    /**
     * Half of this is the blank lead-in before the first scene and after the last one.
     */
    private int mScreenWidth;

    private VideoHandleListener mVideoHandleListener;
    /**
     * Hit areas of the left and right trim handles, recomputed on every drawTransition pass, so
     * actionDown tests against the positions from the last drawn frame.
     */
    private RectF mLeftRect = new RectF();
    private RectF mRightRect = new RectF();

    /**
     * Kept the same length as mRects and mTransRect; index i in each refers to the same scene and
     * to child view i.
     */
    private ArrayList<ThumbNailLineItem> mItems = new ArrayList<>();
    private ArrayList<RectF> mRects = new ArrayList<>();
    /**
     * -1 means no scene is selected; otherwise the selected scene, or during reordering the slot
     * the dragged snapshot currently occupies.
     */
    private int mIndex = -1;

    private Bitmap mTransitionAdd, mTransitionOn;
    private Bitmap mMuteBitmap,mVolumeBitmap;
    private RectF mTransitionRect = new RectF();
    private RectF mSelectRect = new RectF();
    /**
     * Tap areas of the transition markers, written while drawing and set to an empty rectangle
     * where a marker is not drawn, so hidden markers cannot be tapped.
     */
    private ArrayList<RectF> mTransRect = new ArrayList<>();

    /**
     * When true the selection frame stays but the trim handles are not drawn and a long press does
     * nothing.
     */
    private boolean mIsHideHandle = false;

    /**
     * Inset of the white selection frame around the selected scene's rectangle.
     */
    public static final int LINE_WIDTH = 4;

    private OnThumbNailListener mListener;
    private IPlayerCallBack mCallBack;
    /**
     * One loader shared by every ThumbNailLineItem created here; setThumbNail queues scene lists
     * on it.
     */
    private final ThumbDownHandler mDownHandler;
    /**
     * Half-width of the snap zone around screen centre used while trimming: with a 1080 px screen,
     * a clip edge between 510 and 570 px is pulled to exactly 540.
     */
    public static final int CORRECTION_WIDTH = 30;//左右误触的宽度
    /**
     * MOVE_LONG is the fourth mode, used while a scene is being dragged to a new position.
     */
    private int mMoveStatue = 0;//0不移动, 1向左移动-, 2向右+,
    private static final int MOVE_NO = 0;
    private static final int MOVE_LEFT = 1;
    private static final int MOVE_RIGHT = 2;
    private static final int MOVE_LONG = 3;
    /**
     * Pixel offset of the trim drag; changeTrim turns it into seconds and clamps it, and in
     * MOVE_LEFT onLayout and onMeasure shift the strip by it.
     */
    private float mMoveX = 0;
    private static final int MOVING_THRESHOLD = 10;// 滑动临界值
    private Bitmap mLeftBmp, mRightBmp, mLeftSelectBmp, mRightSelectBmp;

    /**
     * True while a trim or reorder gesture owns the touch; dispatchDraw switches to snapshot
     * drawing when it is set with snapshots present.
     */
    private boolean mLongTouch = false;
    /**
     * Thumbnails captured at long press; swapped in place as the drag crosses neighbours, so their
     * order is the order shown to the user.
     */
    private ArrayList<Bitmap> mBitmaps = new ArrayList<>();
    private Rect mBitmapRect = new Rect();
    /**
     * Current finger x during a reorder drag; the dragged snapshot is drawn centred on it.
     */
    private float mLongX = 0;
    /**
     * Selection at the start of the gesture; actionUp moves the scene from this index to mIndex
     * when they differ.
     */
    private int mTempIndex = 0;
    /**
     * -100 marks "not computed yet"; drawLongTouch stores the left edge of the first snapshot here
     * on the first reorder frame and reuses it afterwards.
     */
    private int mStartX = -100;
    private boolean mIsMute = false;
    private long mDownTime = 0;
    private boolean mIsComplete = false;
    /**
     * Holds the mMoveX value captured on the first auto-scroll tick of a left trim; 0 means
     * nothing captured yet.
     */
    private float mIsTrim = 0;
    /**
     * MOLECULAR / DENOMINATOR mark the outer fifths of the screen as auto-scroll zones: with a
     * 1080 px screen, raw x above 864 or below 216.
     */
    private static final int MOLECULAR = 4;
    private static final float DENOMINATOR = 5.0f;
    /**
     * Longest duration in seconds an image scene can be stretched to by trimming.
     */
    private static final float IMAGE_MAX = 30.0f;
    private float mSpeed = 0f;//加速度
    /**
     * Auto-scroll step in pixels per 30 ms tick is mSpeed times this, so a speed of 0.5 moves
     * mMoveX by 35 px per tick.
     */
    private static final int SPEED = 70;//加速移动时的像素系数
    private boolean mFastIng = false;//是否处于自动移动中
    /**
     * Both lengths widen the view in onMeasure so the scroll view has room to follow the moving
     * clip edge; actionUp and actionDown set them back to 0.
     */
    private int mTrimLeftLength = 0;//左侧修剪后需要挪动的长度
    private int mTrimRightLength = 0;//右侧修剪后需要挪动的长度

    private int mScrollTo = 0;//当前scrollView滑动的距离
    /**
     * Message code of the auto-scroll tick handled by mHandler.
     */
    private static final int TRIM = 31;
    /**
     * Minimum clip length in seconds kept by trimming from either side.
     */
    private static final double TRIM_MIN = 0.1;
    /**
     * Finger movement in screen pixels since ACTION_DOWN, measured from mDownRaw.
     */
    private float mRawX = 0f;
    private float mDownRaw = 0f;
    private boolean mLongPress = false;//是否长按触发

    /**
     * Auto-scroll stays off until the finger has moved past MOVING_THRESHOLD, so a press that
     * starts inside an edge zone does not scroll at once.
     */
    private boolean mAllowFast = false;
    /**
     * Non-zero only during a left trim: onLayout ends the selected child at this x, so that
     * scene's right edge and all scenes after it stay put while the left edge moves.
     */
    private float mLongLeftRectRight = 0;//长按后, 左选择框变更位置

    /**
     * -1 means no video trim is pending; changeTrim stores the new range here and changeTrimUP
     * applies it to a blurred background, then resets both.
     */
    private float mStart = -1;
    private float mEnd = -1;

    /**
     * Copy of the selected scene's first media taken when a trim begins; every move is applied
     * relative to its original trim and duration values, so offsets do not add up from move to
     * move.
     */
    private MediaObject mObject;

    private String mCover_sp;
    private Paint mDataPaint;//文字画笔
    private RectF mCoverTextRectF = new RectF();
    private Rect mBgRect = new Rect();

    /**
     * Only the inflation constructor exists, so the view is created from a layout; init runs
     * before the final mDownHandler is assigned and does not use it.
     */
    public ThumbNailLineGrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mDownHandler = new ThumbDownHandler();
    }

    private void init(Context context) {
        this.mContext = context;
        DisplayMetrics displayMetrics = CoreUtils.getMetrics();
        mScreenWidth = displayMetrics.widthPixels;
        // Initial height only; onMeasure replaces it with the tallest child.
        mHeight = EditValueUtils.THUMB_HEIGHT;

        mTransitionAdd = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_transition_add);
        mTransitionOn = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_transition_on);
        mTransitionW = mTransitionAdd.getWidth();
        mTransitionH = mTransitionAdd.getHeight();

        mMuteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vepub_ic_enable_mute);
        mVolumeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vepub_ic_unable_mute);

        mLeftBmp = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_left);
        mRightBmp = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_right);
        // The "selected" handle bitmaps are decoded from the same drawables as the normal ones, so
        // a handle looks the same while dragged.
        mLeftSelectBmp = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_left);
        mRightSelectBmp = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_right);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(ContextCompat.getColor(getContext(), R.color.vepub_bg_edit_menu));
        mBgPaint.setStyle(Paint.Style.FILL);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // A stroke of 8 centred on a frame inset by LINE_WIDTH (4) keeps the whole stroke inside
        // the view's top and bottom edges.
        mPaint.setStrokeWidth(8);
        int color = ContextCompat.getColor(context, R.color.white);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);

        mDataPaint = new Paint();
        mDataPaint.setAntiAlias(true);

        mDataPaint.setTextAlign(Paint.Align.LEFT);
        mDataPaint.setTextSize(CoreUtils.dip2px(getContext(), 8));
        mDataPaint.setStyle(Paint.Style.FILL);

        mCover_sp = getContext().getString(R.string.cover);

        // Text bounds are measured once here for the cover label rather than on each draw.
        Rect bounds = new Rect();
        mDataPaint.getTextBounds(mCover_sp, 0, mCover_sp.length(), bounds);
        mCoverTextRectF.set(bounds);

        // Created last, after the paints and bitmaps it may cause to be drawn with.
        mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
    }

    /**
     * Receives every single-pointer event from onTouchEvent and turns them into taps, flings and
     * long presses.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true is what lets the detector go on to report taps and long presses for
            // this touch.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling hands the touch back to the scroll view so the timeline scrolls freely.
            mListener.getScroll().setIntercept(true);
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int downX = (int) e.getX();
            int downY = (int) e.getY();
            for (int i = 0; i < mRects.size() && i < mTransRect.size(); i++) {
                if (mTransRect.get(i).contains(downX, downY)) {
                    mListener.onTransition(i);
                    mIndex = -1;
                    invalidate();
                    break;
                }
                if (mRects.get(i).contains(downX, downY)) {
                    // Tapping the already selected scene deselects it, unless its handles were
                    // hidden, in which case it stays selected and the handles come back.
                    if (mIsHideHandle || mIndex != i)
                        mIndex = i;
                    else
                        mIndex = -1;
                    mIsHideHandle = false;
                    mListener.onScene(mIndex);
                    for (int j = 0; j < mItems.size(); j++) {
                        // The second flag marks the item right after the selected one, whose left
                        // edge borders the selection.
                        mItems.get(j).setSelect(mIndex == j, j > 0 && mIndex == (j - 1));
                    }
                    invalidate();

                    break;
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (mIsHideHandle) {
                return;
            }
            if (mIndex == -1) {
                int downX = (int) e.getX();
                int downY = (int) e.getY();
                // isEnding() returns false here, so every scene may be picked up.
                int size = isEnding() ? mRects.size() - 1 : mRects.size();
                for (int j = 0; j < size; j++) {
                    if (mRects.get(j).contains(downX, downY)) {
                        mIndex = j;
                        break;
                    }
                }
                if (mIndex != -1) {
                    mMoveStatue = MOVE_LONG;
                    mLongTouch = true;
                    mLongPress = true;
                    mTempIndex = mIndex;
                    // The dragged snapshot starts centred where the finger went down.
                    mLongX = mDownX;
                    //存图
                    mBitmaps.clear();
                    // Thumbnails are captured before the children are hidden, so drawLongTouch can
                    // draw them in place of the hidden views.
                    int size1 = isEnding() ? mItems.size() - 1 : mItems.size();
                    for (int m = 0; m < size1; m++) {
                        ThumbNailLineItem child = mItems.get(m);
                        mBitmaps.add(child.getThumb());
                        child.setVisibility(View.GONE);
                    }
                    postInvalidate();
                    // Haptic feedback marks the start of reordering; vibration() also cancels any
                    // auto-scroll.
                    vibration();
                }
                return;
            }
            //禁止移动
            if (!isMoveLong)
                return;

            if (mMoveStatue == MOVE_NO) {
                return;
            }
            if (mMoveStatue == MOVE_LONG) {
                int size1 = isEnding() ? mItems.size() - 1 : mItems.size();
                for (int m = 0; m < size1; m++) {
                    ThumbNailLineItem child = mItems.get(m);
                    mBitmaps.add(child.getThumb());
                    child.setVisibility(View.GONE);
                }
            }
            mLongTouch = true;
            isLongTouch = true;
            postInvalidate();
            vibration();
        }
    }

    private GestureDetector mGestureDetector;//长按手势

    /**
     * 获取片段的集合
     * 初始化界面数据
     */
    public void setSceneList(List<Scene> list) {
        mItems.clear();
        mRects.clear();
        mTransRect.clear();
        removeAllViews();
        if (list == null) {
            Log.e(TAG, "setSceneList: list is null ");
            return;
        }
        int start = 0, end = 0;
        for (int i = 0; i < list.size(); i++) {
            ThumbNailLineItem item = new ThumbNailLineItem(mContext, null, mDownHandler, mCallBack);
            Scene scene = list.get(i);
            item.setScene(scene);
            item.setTimeInfo(start, end);
            // Each scene must contain at least one media object, since the first one is read
            // without a check.
            MediaObject mediaObj = scene.getAllMedia().get(0);
            if (Utils.isImage(mediaObj)) {
                start = start + 3000;
            } else {
                start = start + Utils.s2ms(mediaObj.getIntrinsicDuration());
            }
            end = end + Utils.s2ms(mediaObj.getDuration());
            mItems.add(item);
            mRects.add(new RectF());
            mTransRect.add(new RectF());
            addView(item);
        }

        // Thumbnail extraction is queued for the whole list and startLoadPicture runs when the
        // loader calls back.
        setThumbNail(list);
        invalidate();
    }


    /**
     * Appends scenes before the trailing end scene when isEnding() is true, which it never is
     * here, so they go at the end; the selection is cleared.
     */
    public void addSceneList(List<Scene> list) {
        if (list != null && list.size() > 0) {
            int ending = isEnding() ? 1 : 0;
            for (int i = 0; i < list.size(); i++) {
                ThumbNailLineItem item = new ThumbNailLineItem(mContext, null, mDownHandler, mCallBack);
                addView(item, mItems.size() - ending);
                item.setScene(list.get(i));
                mItems.add(mItems.size() - ending, item);
                // Rectangles are only appended because onLayout rewrites every one by index, so
                // their list position does not matter.
                mRects.add(new RectF());
                mTransRect.add(new RectF());
            }
        }
        setIndex(-1);

        refreshView();
    }

    /**
     * 添加片段
     *
     * @param index 添加位置
     * @param scene
     */
    public void addScene(int index, Scene scene) {
        ThumbNailLineItem item = new ThumbNailLineItem(mContext, null, mDownHandler, mCallBack);
        addView(item, index);
        item.setScene(scene);
        mItems.add(index, item);
        mRects.add(new RectF());
        mTransRect.add(new RectF());
        refreshView();
        if (mListener != null) {
            setThumbNail(mListener.getSceneList());
        }
    }

    private void refreshView() {
        requestLayout();
        invalidate();
    }

    /**
     * Drops the scene from all three parallel lists and from the children; the selection is
     * cleared only when it now points past the last item.
     */
    public void delete(int index) {
        mItems.remove(index);
        mRects.remove(index);
        mTransRect.remove(index);
        if (mIndex >= mItems.size()) {
            setIndex(-1);
        }
        removeViewAt(index);
        refreshView();
        if (mListener != null) {
            setThumbNail(mListener.getSceneList());
        }
    }

    /**
     * Swaps in a new item at the same index, then setIndex re-applies the selection flags so the
     * new item shows the same selection state.
     */
    public void replace(int index, Scene scene) {
        mItems.remove(index);
        removeViewAt(index);
        mRects.remove(index);
        mTransRect.remove(index);
        addScene(index, scene);
        setIndex(mIndex);
    }

    public void startLoadPictureSeek() {
        startLoadPicture();
    }

    /**
     * Does nothing unless the listener's scene count matches the item count, so a load triggered
     * mid-rebuild is skipped.
     */
    public void startLoadPicture() {
        if (mListener == null) {
            return;
        }
        List<Scene> sceneList = mListener.getSceneList();
        if (sceneList == null || sceneList.size() <= 0 || mItems.size() != sceneList.size())
            return;
        if (mListener == null || mListener.getScroll() == null) {
            return;
        }

        // Content x under the screen centre: the scroll offset plus half the screen width.
        float currentTime = mListener.getScroll().getScrollX() + mScreenWidth / 2.0f;
        int duration = Utils.s2ms(EditValueUtils.ITEM_TIME);
        int start = 0;
        int end = 0;
        for (int i = 0; i < mRects.size() && i < mItems.size(); i++) {
            // Converts the distance from the item's left edge to the centre line into a time
            // offset, one THUMB_WIDTH per ITEM_TIME: a centre two thumb widths past the left edge
            // gives twice the ITEM_TIME duration; items to the right of the centre clamp to 0.
            float v = (currentTime - mRects.get(i).left) / EditValueUtils.THUMB_WIDTH * duration;
            v = Math.max(v, 0);
            mItems.get(i).startLoadBitmap((int) (v), start, end);
            Scene scene = sceneList.get(i);
            MediaObject obj = scene.getAllMedia().get(0);
            if (Utils.isImage(obj)) {
                start += 3000;
            } else {
                start += Utils.s2ms(obj.getIntrinsicDuration());
            }
            end += Utils.s2ms(obj.getDuration());
        }
    }

    /**
     * 设置选中框
     *
     * @param index
     */
    public void setIndex(int index) {
        mIndex = index;
        if (index != -1) {
            mIsHideHandle = false;
        }
        for (int i = 0; i < mItems.size(); i++) {
            ThumbNailLineItem child = mItems.get(i);
            child.setSelect(mIndex == i, (i > 0)
                    && mIndex == i - 1);
        }
        invalidate();
    }

    public int getIndex() {
        return mIndex;
    }

    //隐藏选择框
    public void setHideHandle(boolean isHideHandle) {
        mIsHideHandle = isHideHandle;
        invalidate();
    }

    /**
     * Hides the handles, ends any reorder in progress so hidden children are shown again, then
     * lets each item recompute its width for the new zoom.
     */
    public void zoomChange() {
        mIsHideHandle = true;
        if (mMoveStatue == MOVE_LONG) {
            actionUp();
        }
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).changeZoom();
        }
        refresh();
    }

    /**
     * Only the selected item is refreshed from the current scene list. Both listeners are needed:
     * the guard checks mListener but the list comes from mVideoHandleListener.
     */
    public void refresh() {
        if (mIndex >= 0 && mIndex < mItems.size() && mListener != null) {
            List<Scene> list = mVideoHandleListener.getSceneList();
            mItems.get(mIndex).changeScene(list.get(mIndex));
            requestLayout();
            invalidate();
        }
    }

    private void setThumbNail(List<Scene> list) {
        mDownHandler.addScene(mContext, list, () -> startLoadPicture());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            int swidth = childView.getMeasuredWidth();
            int sheight = childView.getMeasuredHeight();
            width = width + swidth;
            height = Math.max(height, sheight);
        }
        mWidth = width;
        width = width + mScreenWidth;
        mHeight = height;

        // During a trim the view grows by the extra room computed in ACTION_DOWN, and for a left
        // trim also by mMoveX, so the scroll view can follow the moving edge.
        if (mMoveStatue == MOVE_LEFT) {
            width = (int) (width + mMoveX) + mTrimLeftLength;
        } else if (mMoveStatue == MOVE_RIGHT) {
            width = width + mTrimRightLength;
        }

        setMeasuredDimension(width, height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        int cWidth = 0;
        int cHeight;
        int left = mScreenWidth / 2;
        if (mMoveStatue == MOVE_LEFT) {
            // A left trim shifts the whole strip by the drag offset; positive mMoveX moves the
            // first left edge to the right.
            left += Math.round(mMoveX);
        }
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            cWidth = childView.getMeasuredWidth();
            cHeight = mHeight;
            int right = left + cWidth;
            // Pins the selected scene's right edge during a left trim, so only the scenes before
            // it and its own left edge move.
            if (mIndex == i && mLongLeftRectRight != 0) {
                childView.layout(left, 0, (int) mLongLeftRectRight, cHeight);

                mRects.get(i).set(left, 0, (int) mLongLeftRectRight, cHeight);
                left = (int) mLongLeftRectRight;
            } else {
                childView.layout(left, 0, right, cHeight);
                mRects.get(i).set(left, 0, right, cHeight);
                left = right;
            }
        }
    }

    /**
     * 获取宽高, 以及首个片段左侧和最后片段右侧的留白
     *
     * @return
     */
    public int[] getViewSize() {
        int[] array = new int[4];
        array[0] = getWidth();
        array[1] = getHeight();
        array[2] = (int) mRects.get(0).left;//左边
        array[3] = getWidth() - (int) mRects.get(mRects.size() - 1).right;//右边
        return array;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background band is inset 6 px inside the half-screen paddings so it covers only the
        // scenes.
        int left = mScreenWidth / 2 + 6;
        int right = getWidth() - 6 - mScreenWidth / 2;
        int bottom = getHeight();
        mBgRect.set(left, 0, right, bottom);
        canvas.drawRect(mBgRect, mBgPaint);
        super.dispatchDraw(canvas);
        // Snapshot drawing is used only while a long touch is active and mIndex addresses a
        // captured snapshot; otherwise markers, the selection frame and handles are drawn.
        if (!mLongTouch || mBitmaps.size() <= 0 || mIndex < 0 || mIndex >= mBitmaps.size()) {
            drawTransition(canvas);
        } else {
            drawLongTouch(canvas);
        }
    }

    /**
     * 绘制长按
     */
    private void drawLongTouch(Canvas canvas) {
        Bitmap b = mBitmaps.get(mIndex);
        if (b == null) {
            Log.e(TAG, "mBitmaps.size()==>" + mBitmaps.size());
            return;
        }
        int x = (int) (mLongX - b.getWidth() / 2);
        int x2 = (int) (mLongX + b.getWidth() / 2);
        if (mStartX == -100) {
            mStartX = x;
            //左边
            for (int i = mIndex - 1; i >= 0; i--) {
                x -= 10;
                Bitmap bi = mBitmaps.get(i);
                if (bi == null) {
                    Log.e(TAG, "mBitmaps.size()==>" + mBitmaps.size());
                    return;
                }
                mBitmapRect.set(x - bi.getWidth(), 0, x, bi.getHeight());
                x -= bi.getWidth();
                mStartX = x;
                canvas.drawBitmap(bi, null, mBitmapRect, null);
            }
            //右边
            for (int i = mIndex + 1; i < mBitmaps.size(); i++) {
                x2 += 10;
                Bitmap bi = mBitmaps.get(i);
                mBitmapRect.set(x2, 0, x2 + bi.getWidth(), bi.getHeight());
                x2 = x2 + bi.getWidth();
                canvas.drawBitmap(bi, null, mBitmapRect, null);
            }
        } else {
            int startX = mStartX;
            for (int i = 0; i < mBitmaps.size(); i++) {
                if (i == mIndex) {
                    startX += b.getWidth() + 10;
                    continue;
                }
                b = mBitmaps.get(i);
                int temp = startX + b.getWidth();
                mBitmapRect.set(startX, 0, temp, b.getHeight());
                startX = temp + 10;
                canvas.drawBitmap(b, null, mBitmapRect, null);
            }
        }

        // The dragged snapshot is drawn last with the white frame, so it sits above its
        // neighbours.
        b = mBitmaps.get(mIndex);
        x = (int) (mLongX - b.getWidth() / 2);
        x2 = (int) (mLongX + b.getWidth() / 2);
        mBitmapRect.set(x, 0, x2, b.getHeight());
        canvas.drawBitmap(b, null, mBitmapRect, null);
        canvas.drawRect(mBitmapRect, mPaint);
    }

    /**
     * 绘制转场
     */
    private void drawTransition(Canvas canvas) {
        List<Scene> list = null;
        if (mVideoHandleListener != null) {
            list = mVideoHandleListener.getSceneList();
        }
        if(list==null)
            return;


        //转场
        if (list.size() == mItems.size() && list.size() == mTransRect.size()) {
            // One marker per boundary between scene i and i + 1, centred on scene i's right edge;
            // markers on either edge of the selected scene are hidden because the handles occupy
            // those edges.
            for (int i = 0; i < mItems.size() - 1; i++) {
                if (mIndex != i && mIndex - 1 != i) {
                    RectF rect = mRects.get(i);
                    float left = rect.right - mTransitionW / 2;
                    float right = rect.right + mTransitionW / 2;
                    float top = (mHeight - mTransitionH) / 2;
                    float bottom = (mHeight + mTransitionH) / 2;
                    mTransitionRect.set(left, top, right, bottom);
                    if (list != null) {
                        Transition transition = list.get(i).getTransition();
                        // The "on" icon means a real transition is set; a missing transition or
                        // TRANSITION_NULL shows the "add" icon.
                        if (transition != null && (transition.getType() != TransitionType.TRANSITION_NULL)) {
                            canvas.drawBitmap(mTransitionOn, null, mTransitionRect, null);
                        } else {
                            canvas.drawBitmap(mTransitionAdd, null, mTransitionRect, null);
                        }
                    }
                    mTransRect.get(i).set(mTransitionRect);
                } else {
                    mTransRect.get(i).set(0, 0, 0, 0);
                }
            }

            //绘制矩形
            if (mIndex >= 0 && mIndex < mItems.size()) {
                RectF rect = mRects.get(mIndex);
                // The frame extends LINE_WIDTH past the scene horizontally and is inset by
                // LINE_WIDTH vertically.
                mSelectRect.set(rect.left - LINE_WIDTH,
                        LINE_WIDTH,
                        rect.right + LINE_WIDTH,
                        getHeight() - LINE_WIDTH);

                RectF rectF = new RectF(mSelectRect);
                canvas.drawRect(rectF, mPaint);

                // Handles sit 8 px outside the scene on each side; when they are hidden mLeftRect
                // and mRightRect keep their last drawn positions.
                if (!mIsHideHandle && (!isEnding() || mIndex < mItems.size() - 1)) {
                    //左侧手柄
                    float left = rect.left - mLeftBmp.getWidth() - 8;
                    mLeftRect.set(left,
                            0,
                            left + mLeftBmp.getWidth(),
                            getHeight());
                    if (mLongTouch && mMoveStatue == MOVE_LEFT) {
                        canvas.drawBitmap(mLeftSelectBmp, null, mLeftRect, null);
                    } else {
                        canvas.drawBitmap(mLeftBmp, null, mLeftRect, null);
                    }

                    //右侧手柄
                    left = rect.right + 8;
                    mRightRect.set(left,
                            0,
                            left + mRightBmp.getWidth(),
                            getHeight());
                    if (mLongTouch && mMoveStatue == MOVE_RIGHT) {
                        canvas.drawBitmap(mRightSelectBmp, null, mRightRect, null);
                    } else {
                        canvas.drawBitmap(mRightBmp, null, mRightRect, null);
                    }
                }

            }
        }

    }

    /**
     * Always false here, so each isEnding() branch in this class treats every scene, the last one
     * included, as movable and trimmable.
     */
    private boolean isEnding() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (mListener == null || mListener.isShowMenu()) {
            return false;
        }
        int action = ev.getAction();
        int count = ev.getPointerCount();
        if (count == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    actionDown(ev);
                    //左侧,右侧修剪, 贴合更精准
                    if ((!mLongTouch && onDownLift) || onDownRight) {
                        mIsComplete = true;
                        mLongLeftRectRight = 0;
                        if (onDownLift && mIndex != -1) {
                            mMoveStatue = MOVE_LEFT;

                            // Pins the selected scene's right edge for onLayout while the left
                            // edge is dragged.
                            mLongLeftRectRight = mRects.get(mIndex).right;//选中片段的右边界
                            List<Scene> mList = mVideoHandleListener.getSceneList();
                            MediaObject mediaObject = mList.get(mIndex).getAllMedia().get(0);
                            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                                float length = Utils.s2ms(IMAGE_MAX);
                                // Times convert to pixels at one THUMB_WIDTH per ITEM_TIME; for an
                                // image the extra room covers the full IMAGE_MAX, for a video the
                                // trimmed-off head plus a screen width. If ITEM_TIME were 1 s and
                                // THUMB_WIDTH 100 px, a 2.5 s trim start gives 250 px plus the
                                // screen width.
                                float width = length / (Utils.s2ms(EditValueUtils.ITEM_TIME) + 0f) * EditValueUtils.THUMB_WIDTH;
                                mTrimLeftLength = (int) width;
                            } else {
                                float length = Utils.s2ms(mediaObject.getTrimStart());
                                float width = length / (Utils.s2ms(EditValueUtils.ITEM_TIME) + 0f) * EditValueUtils.THUMB_WIDTH;
                                mTrimLeftLength = (int) width + mScreenWidth;
                            }
                            // Offset from the finger to the clip edge (handle edge plus its 8 px
                            // gap), so the centre-snap test in actionMove uses the edge position
                            // and not the finger.
                            mDeviationRawX = (mDownX - mLeftRect.right) - 8;
                        } else if (onDownRight && mIndex != -1) {
                            mMoveStatue = MOVE_RIGHT;
                            List<Scene> mList = mVideoHandleListener.getSceneList();
                            MediaObject mediaObject = mList.get(mIndex).getAllMedia().get(0);
                            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                                // Room to the right is what the clip can still grow: up to
                                // IMAGE_MAX for an image, or the untrimmed tail of a video.
                                float length = Utils.s2ms((IMAGE_MAX - mediaObject.getIntrinsicDuration()));
                                float width = length / (Utils.s2ms(EditValueUtils.ITEM_TIME) + 0f) * EditValueUtils.THUMB_WIDTH;
                                mTrimRightLength = (int) width;
                            } else {
                                float length = Utils.s2ms(mediaObject.getIntrinsicDuration() - mediaObject.getTrimEnd());
                                float width = length / (Utils.s2ms(EditValueUtils.ITEM_TIME) + 0f) * EditValueUtils.THUMB_WIDTH;
                                mTrimRightLength = (int) width;
                            }
                            mTrimRightLength += mScreenWidth;
                            refresh();
                            mDeviationRawX = (mDownX - mRightRect.left) + 8;
                        }
                        // Snapshot of the media before trimming; onDownLift and onDownRight are
                        // only set when a scene is selected, so mIndex is valid here.
                        mObject = mVideoHandleListener.getSceneList().get(mIndex).copy().getAllMedia().get(0);
                        mLongTouch = true;
                        isLongTouch = true;
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once the scroll view has taken the gesture, returning false stops this view
                    // handling it.
                    if (actionMove(ev)) return false;
                    break;
                case MotionEvent.ACTION_UP:
                    // The pending trim range is applied to a blurred background before actionUp
                    // resets the gesture state.
                    changeTrimUP();
                    actionUp();
                    performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    changeTrimUP();
                    actionUp();
                    performClick();
                    break;
            }
            return mGestureDetector.onTouchEvent(ev);
        }
        return false;
    }


    /**
     * 停止移动
     */

    public void actionUp() {
        mLongLeftRectRight = 0;
        mTrimRightLength = 0;
        mFastIng = false;
        if (!(mMoveStatue == MOVE_NO || !mLongTouch)) {
            if (mMoveStatue == MOVE_LEFT) {
                // Scrolls back by the extra left room, which disappears on the next measure, so
                // the content stays where the user sees it.
                mListener.getScroll().scrollTo(mListener.getScroll().getScrollX() - mTrimLeftLength, 0);
                mTrimLeftLength = 0;
                //先更新其左侧的片段的UI
                mListener.onLeft(0);

                mListener.onUp(true, mIndex);
                mMoveStatue = MOVE_NO;
                refresh();
            } else if (mMoveStatue == MOVE_RIGHT) {
                mListener.onUp(false, mIndex);
                mMoveStatue = MOVE_NO;
                refresh();
            } else if (mMoveStatue == MOVE_LONG) {
                //显示
                for (int i = 0; i < mItems.size(); i++) {
                    ThumbNailLineItem child = mItems.get(i);
                    child.setVisibility(View.VISIBLE);
                }
                mBitmaps.clear();
                mMoveStatue = MOVE_NO;
                mLongTouch = false;
                // Moves the scene from mTempIndex to mIndex by adjacent swaps in both the items
                // and the scene list: from 3 to 1, swaps 3↔2 then 2↔1, and the scenes between
                // shift right by one.
                int temp = mTempIndex;
                if (temp != mIndex) {
                    if (temp > mIndex) {
                        while (temp > mIndex) {
                            if (temp > 0) {
                                Collections.swap(mItems, temp, temp - 1);
                                Collections.swap(mVideoHandleListener.getSceneList(), temp, temp - 1);
                            }
                            temp--;
                        }
                    } else {
                        while (temp < mIndex) {
                            if (temp < 0) {
                                return;
                            }
                            Collections.swap(mItems, temp, temp + 1);
                            Collections.swap(mVideoHandleListener.getSceneList(), temp, temp + 1);
                            temp++;
                        }
                    }
                    List<Scene> list = mListener.getSceneList();

                    // Re-clamps each transition after reordering: it may not exceed its scene's
                    // duration minus the incoming transition, nor half of the next scene's
                    // duration. With durations 4 and 1.5 and a 1 s transition, the second rule
                    // cuts it to 0.75.
                    float currTrans = 0;
                    for (int i = 0; i < list.size() - 1; i++) {
                        Scene scene = list.get(i);
                        Transition tran = scene.getTransition();
                        if (tran != null) {
                            float duration = tran.getDuration();
                            float ltime = scene.getDuration() - currTrans;
                            if (duration > ltime) {
                                tran.setDuration(ltime);
                                duration = tran.getDuration();
                            }
                            if (isEnding() && i == list.size() - 2) {
                                //最后一个转场
                                if (1.0f < duration) {
                                    tran.setDuration(1.0f);
                                    duration = tran.getDuration();
                                }
                            } else {
                                if (list.get(i + 1).getDuration() < duration * 2) {
                                    tran.setDuration(list.get(i + 1).getDuration() / 2f);
                                    duration = tran.getDuration();
                                }
                            }
                            currTrans = duration;
                        } else {
                            currTrans = 0;
                        }
                    }
                    // Children are re-added in the new mItems order so child index and list index
                    // match again for onLayout.
                    removeAllViews();
                    for (int i = 0; i < mItems.size(); i++) {
                        addView(mItems.get(i));
                    }
                    setThumbNail(mListener.getSceneList());
                    mListener.onUp(true, mIndex);
                    refresh();
                } else {
                    invalidate();
                }
            }
        }
        // A selection made by long press is cleared when the finger lifts; a tapped selection
        // survives.
        mMoveX = 0;
        if (mLongPress) { // 如果响应长按事件后,清除选中
            mIndex = -1;
            mLongPress = false;
        }
        mLongTouch = false;
        mStartX = -100;
        mTrimLeftLength = 0;
    }

    /**
     * 移动事件
     */
    private boolean actionMove(MotionEvent ev) {
        if (mLongTouch) {
            // onLong is sent once per gesture, on the first move after the long touch began.
            if (isLongTouch) {
                mListener.onLong();
                isLongTouch = false;
            }
            if (mMoveStatue != MOVE_LEFT && mMoveStatue != MOVE_RIGHT) {
                if (mMoveStatue == MOVE_LONG) {
                    mLongX = ev.getX();
                    if (mLongTouch) {
                        float itemWidth = EditValueUtils.THUMB_WIDTH / 2.0f;
                        // Swaps the dragged snapshot with its neighbour once the finger passes
                        // half a thumb width from mDownX, then moves mDownX a full thumb width:
                        // with 100 px thumbs and a press at 300, x 351 swaps right and the next
                        // swap needs x above 450 or below 350.
                        if (Math.abs(mLongX - mDownX) > itemWidth) {
                            if (mIndex >= 0 && mIndex < mBitmaps.size()) {
                                if (mLongX > mDownX && mIndex < mBitmaps.size() - 1) {
                                    Collections.swap(mBitmaps, mIndex, ++mIndex);
                                    mDownX += EditValueUtils.THUMB_WIDTH;
                                } else if (mLongX < mDownX && mIndex > 0) {
                                    Collections.swap(mBitmaps, mIndex, --mIndex);
                                    mDownX -= EditValueUtils.THUMB_WIDTH;
                                }
                            }
                        }
                        invalidate();
                    }
                }
            } else {
                // Edge speed runs from 0 at the inner edge of an outer fifth to 1 at the screen's
                // right edge or -1 at its left: with a 1080 px screen, raw x 1000 gives about 0.63
                // and raw x 100 about -0.54.
                if (ev.getRawX() > mScreenWidth / DENOMINATOR * MOLECULAR) {
                    mSpeed = (ev.getRawX() - mScreenWidth / DENOMINATOR * MOLECULAR) / (mScreenWidth / DENOMINATOR);
                } else if (ev.getRawX() < mScreenWidth / DENOMINATOR) {
                    mSpeed = (ev.getRawX() / (mScreenWidth / DENOMINATOR)) - 1;
                } else {
                    mSpeed = 0;
                }

                float v = 0;
                float x = ev.getRawX() - mDeviationRawX;//校正位置
                // When the clip edge comes within CORRECTION_WIDTH of the centre, v pulls it
                // exactly onto the centre; vibration() is rate-limited to once a second.
                if (x > mScreenWidth / 2 - CORRECTION_WIDTH && x < mScreenWidth / 2 + CORRECTION_WIDTH) {
                    vibration();
                    v = mScreenWidth / 2 - x;
                }
                mRawX = ev.getRawX() - mDownRaw;
                if (!mAllowFast && Math.abs(ev.getX() - mDownX) > MOVING_THRESHOLD) {
                    mAllowFast = true;
                }

                if (!mAllowFast) {
                    mSpeed = 0f;
                }
                // The tick loop is started only once; while it runs the finger position is not
                // applied directly.
                if (mSpeed != 0) {
                    if (!mFastIng) {
                        mFastIng = true;
                        mHandler.removeMessages(TRIM);
                        mHandler.sendEmptyMessage(TRIM);
                    }
                } else {
                    mMoveX = (ev.getX() - mDownX) + v;
                    mFastIng = false;
                    changeTrim();
                }
            }
        } else {
            // Without a long touch, any move over the threshold or a hold over 500 ms hands the
            // gesture to the scroll view.
            if (Math.abs(ev.getX() - mDownX) > MOVING_THRESHOLD
                    || Math.abs(ev.getY() - mDownY) > MOVING_THRESHOLD
                    || System.currentTimeMillis() - mDownTime > 500) {
                //判断是否为左右移动, 如果是, 不处理
                mListener.getScroll().setIntercept(true);
                return true;
            }
        }
        return false;
    }

    /**
     * 手指摁下
     */
    private void actionDown(MotionEvent ev) {
        mMoveStatue = MOVE_NO;
        onDownLift = false;
        onDownRight = false;
        mLongTouch = false;

        mDownX = ev.getX();
        mDownY = ev.getY();
        mTempIndex = mIndex;
        mStartX = -100;
        mTrimLeftLength = 0;
        mDownTime = System.currentTimeMillis();
        mLongPress = false;
        mAllowFast = false;
        mScrollTo = mListener.getScroll().getScrollX();
        mMoveX = 0f;
        mRawX = 0f;
        mFastIng = false;
        mDownRaw = ev.getRawX();
        mLongLeftRectRight = 0;
        mTrimRightLength = 0;
        mIsTrim = 0;

        //校正
        mProRawX = ev.getRawX();
        mCorrectCenter = false;
        if (mIndex != -1) {
            onDownLift = mLeftRect.contains(mDownX, mDownY);
            onDownRight = mRightRect.contains(mDownX, mDownY);
        }
    }

    private boolean mCorrectCenter = false;//是否进入屏幕中心

    /**
     * Raw screen x at the last ACTION_DOWN.
     */
    private float mProRawX = 0;
    private float mDeviationRawX = 0;

    /**
     * 滑动改变修剪时间
     */
    private void changeTrim() {
        if (mIndex < 0 || mIndex >= mVideoHandleListener.getSceneList().size()) {
            return;
        }
        // Until the drag passes the offset captured in mIsTrim, mMoveX is held there and the
        // scroll view repositioned; once it passes, mIsComplete ends this phase.
        if (mTrimLeftLength > 0 && !mIsComplete) {
            if (Math.abs(mMoveX) < Math.abs(mIsTrim)) {
                mMoveX = mIsTrim;
                int moveScrollTo = (int) (mScrollTo - mRawX + mTrimLeftLength + mMoveX);
                mListener.getScroll().scrollTo(moveScrollTo, 0);
            } else {
                mIsComplete = true;
            }
        }
        int s = (int) (mMoveX / EditValueUtils.THUMB_WIDTH * Utils.s2ms(EditValueUtils.ITEM_TIME));
        float start = 0f, end = 0f;
        float time = Utils.ms2s(s);
        //修剪
        if (mObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            start = mObject.getTrimStart();
            end = mObject.getTrimEnd();
            boolean stop = false;
            if (mMoveStatue == MOVE_LEFT) {
                //左边
                start = mObject.getTrimStart() + time;
                if (start <= 0) {
                    start = 0;
                    mFastIng = false;
                }else if(start >= mObject.getTrimEnd() - TRIM_MIN){
                    start = (float) (mObject.getTrimEnd() - TRIM_MIN);
                    stop = true;
                }
                mMoveX = ((start - mObject.getTrimStart()) / EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH;
                if (stop) {
                    if (mFastIng) {
                        fastEnd(true);
                    }
                    mFastIng = false;
                }
                // Seeks the player to the edge being dragged, in milliseconds.
                mListener.onSeek((int) (start * 1000.0f));
            } else if (mMoveStatue == MOVE_RIGHT){
                // Right edge: end moves by the drag time and stays between trim start plus
                // TRIM_MIN and the full length.
                end = mObject.getTrimEnd() + time;
                if (end >= mObject.getIntrinsicDuration()) {
                    end = mObject.getIntrinsicDuration();
                    stop = true;
                }else if(end <= mObject.getTrimStart() + TRIM_MIN){
                    end = (float) (mObject.getTrimStart() + TRIM_MIN);
                    mFastIng = false;
                }
                mMoveX = ((end - mObject.getTrimEnd()) / EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH;
                if (stop) {
                    if (mFastIng) {
                        fastEnd(false);
                    }
                    mFastIng = false;
                }
                mListener.onSeek((int) (end * 1000.0f));
            }
            mStart = start;
            mEnd = end;

            MediaObject obj = mVideoHandleListener.getSceneList().get(mIndex).getAllMedia().get(0);
            obj.setTimeRange(start, end);
        } else {
            boolean stop = false;
            if (mMoveStatue == MOVE_LEFT) {
                // For an image, dragging the left handle right shortens it and dragging the right
                // handle right lengthens it; both keep the duration between TRIM_MIN and
                // IMAGE_MAX.
                time = mObject.getIntrinsicDuration() - time;
                if (time <= TRIM_MIN) {
                    time = (float) TRIM_MIN;
                    mFastIng = false;
                } else if (time >= IMAGE_MAX) {
                    time = IMAGE_MAX;
                    stop = true;
                }
                mMoveX = -((time - mObject.getIntrinsicDuration()) / EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH;
                if (stop) {
                    if (mFastIng) {
                        fastEnd(true);
                    }
                    mFastIng = false;
                }
            } else {
                time = mObject.getIntrinsicDuration() + time;
                if (time <= TRIM_MIN) {
                    time = (float) TRIM_MIN;
                    stop = true;
                } else if (time >= IMAGE_MAX) {
                    time = IMAGE_MAX;
                    mFastIng = false;
                }
                mMoveX = ((time - mObject.getIntrinsicDuration()) / EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH;
                if (stop) {
                    if (mFastIng) {
                        fastEnd(false);
                    }
                    mFastIng = false;
                }
            }

            //重新设置
            if (mMoveStatue == MOVE_LEFT) {
                // Pixel distance between the live duration, not yet updated, and the new one, so
                // the item can shift its image content on a left trim.
                float trimed = ((mVideoHandleListener.getSceneList().get(mIndex).getAllMedia().get(0).getIntrinsicDuration() - time) / EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH;
                mItems.get(mIndex).setImageTrimDistance(trimed);
            }
            mVideoHandleListener.getSceneList().get(mIndex).getAllMedia().get(0).setIntrinsicDuration(time);
        }
        //判断是否为左侧误触
        if (mFastIng && mIsTrim == 0 && mMoveStatue == MOVE_LEFT && mTrimLeftLength != 0) {
            mListener.onLeft(mTrimLeftLength);
            mIsComplete = false;
            mIsTrim = mMoveX;
        }

        // While auto-scrolling, keeps the moving edge in view: scroll at press time plus the drag,
        // minus the finger's raw movement, plus the extra left room.
        if (mFastIng && mIsComplete) {
            int moveScrollTo = (int) (mScrollTo + mMoveX - mRawX + mTrimLeftLength);
            mListener.getScroll().appScrollTo(moveScrollTo, false);
        }

        refresh();
    }

    /**
     * Acts only after a video trim, since only that branch sets mStart and mEnd; a scene whose
     * ExtSceneParam has a blur value other than -1 and a background gets the same clip rect and
     * time range on that background.
     */
    private void changeTrimUP() {
        if (mStart == -1 || mEnd == -1) {
            return;
        }
        if (mIndex >= 0 && mIndex <= mVideoHandleListener.getSceneList().size() - 1) {
            Scene data = mVideoHandleListener.getSceneList().get(mIndex);
            Object tag = data.getTag();
            if (tag instanceof ExtSceneParam) {
                ExtSceneParam par = (ExtSceneParam) tag;
                MediaObject bg = data.getBackground();
                if (par.getBgBlur() == -1 || bg == null) {
                    //不是模糊
                } else {
                    bg.setClipRectF(data.getAllMedia().get(0).getClipRectF());
                    bg.setTimeRange(mStart, mEnd);
                    //把背景重置
                    data.setBackground(bg);
                }
            }
        }
        mEnd = -1;
        mStart = -1;
    }

    /**
     * 自动滑动到头时触发界面移动, 模拟轻轻一抹效果
     *
     * @param isLeft
     */
    private void fastEnd(boolean isLeft) {
        int moveScrollTo = (int) (mScrollTo + mMoveX - mRawX + mTrimLeftLength);
        // Same target as the auto-scroll in changeTrim, nudged a further 20 px in the drag
        // direction.
        moveScrollTo = moveScrollTo + (isLeft ? 20 : -20);
        mListener.getScroll().appScrollTo(moveScrollTo, false);
    }

    /**
     * Auto-scroll loop: every 30 ms it adds mSpeed × SPEED pixels to mMoveX and re-trims, until
     * mFastIng is cleared by a limit, vibration, the finger leaving the edge zone, or actionUp.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case TRIM:
                    //加速
                    if (mFastIng) {
                        if (mSpeed != 0) {
                            mMoveX = mMoveX + (mSpeed * SPEED);
                            changeTrim();
                            mHandler.removeMessages(TRIM);
                            mHandler.sendEmptyMessageDelayed(TRIM, 30);
                        } else {
                            mFastIng = false;
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * True means onLong has not yet been sent for the current long touch.
     */
    private boolean isLongTouch = true;
    private float mDownX = 0;
    private float mDownY = 0;
    /**
     * Whether ACTION_DOWN landed on the left or right trim handle.
     */
    private boolean onDownLift = false;
    private boolean onDownRight = false;
    /**
     * Read only in onLongPress once a scene is selected; a long press with no selection starts
     * reordering regardless.
     */
    public boolean isMoveLong = true;//是否可移动

    /**
     * 设置是否可移动模块
     *
     * @param moveLong
     */
    public void setMoveLong(boolean moveLong) {
        this.isMoveLong = moveLong;
    }

    private long mVibrationTime = 0;

    /**
     * Runs at most once per second and always cancels auto-scroll, so reaching the centre snap
     * stops the scrolling.
     */
    private void vibration() {
        //防止频繁震动
        if (System.currentTimeMillis() - mVibrationTime < 1000) {
            return;
        }
        mVibrationTime = System.currentTimeMillis();
        Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vib == null) {
            mFastIng = false;
            return;
        }
        Utils.onVibrator(getContext());
        mFastIng = false;
    }

    //设置各片段的静音状态并刷新
    public void setMute(boolean mute) {
        mIsMute = mute;
        for (ThumbNailLineItem item : mItems) {
            item.setMute(mIsMute);
            item.invalidate();
        }
        invalidate();
    }

    public void setVideoHandleListener(VideoHandleListener videoHandleListener) {
        mVideoHandleListener = videoHandleListener;
    }

    public void setListener(OnThumbNailListener listener) {
        mListener = listener;
    }

    /**
     * Host-side hooks: the host owns the scene list and scroll view, and this view reports taps,
     * trims and reorders back.
     */
    public interface OnThumbNailListener {
        /**
         * Index of the scene to the left of the tapped marker.
         */
        void onTransition(int index);

        /**
         * Sent when a trim or reorder ends; left is true for a left trim and for a reorder, and
         * index is the scene's final position.
         */
        void onUp(boolean left, int index);

        /**
         * Receives the extra left room when a left trim starts auto-scrolling, and 0 when it
         * finishes.
         */
        void onLeft(int i);

        void onLong();

        /**
         * While true, this view ignores all touches.
         */
        boolean isShowMenu();

        /**
         * Selected scene index after a tap, or -1 when deselected.
         */
        void onScene(int index);

        /**
         * Playback position in milliseconds of the clip edge being trimmed.
         */
        void onSeek(int time);

        ThumbHorizontalScrollView getScroll();

        List<Scene> getSceneList();
    }

    /**
     * Stops pending auto-scroll ticks and frees the bitmaps and items; call it only when the view
     * will not draw again, as the icons it draws become null.
     */
    public void recycle() {
        mHandler.removeCallbacksAndMessages(null);
        mRects.clear();
        mTransRect.clear();
        if (mTransitionAdd != null) {
            mTransitionAdd.recycle();
            mTransitionAdd = null;
        }
        if (mTransitionOn != null) {
            mTransitionOn.recycle();
            mTransitionOn = null;
        }

        if (mLeftBmp != null) {
            mLeftBmp.recycle();
            mLeftBmp = null;
        }
        if (mRightBmp != null) {
            mRightBmp.recycle();
            mRightBmp = null;
        }
        if (mLeftSelectBmp != null) {
            mLeftSelectBmp.recycle();
            mLeftSelectBmp = null;
        }
        if (mRightSelectBmp != null) {
            mRightSelectBmp.recycle();
            mRightSelectBmp = null;
        }

        if (mMuteBitmap != null) {
            mMuteBitmap.recycle();
            mMuteBitmap = null;
        }
        if (mVolumeBitmap != null) {
            mVolumeBitmap.recycle();
            mVolumeBitmap = null;
        }
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).recycle();
        }
        mItems.clear();
        mDownHandler.recycle();
    }

    /**
     * Items capture the callback when they are created, so it must be set before scenes are added
     * to reach them.
     */
    public void setCallBack(IPlayerCallBack callBack) {
        this.mCallBack = callBack;
    }
}
