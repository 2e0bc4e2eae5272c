/*
 * Draws a horizontal timeline strip for editing: video or image thumbnails for each scene in
 * mSceneList, with time-range items (SubInfo) overlaid as bars. The user can select an item, drag
 * its left or right handle, or long-press and drag the whole item; dragging near the screen edges
 * auto-scrolls the enclosing scroll view. Pixels map to milliseconds as x = padding + totalWidth *
 * ms / mDuration, so setDuration(int, int) must run first to fill params and the theme pixel
 * offsets. Thumbnails are read from ThumbNailCache by an MD5 key; a cache miss queues a
 * RunnablePriority on ThumbDownHandler, which caches the frame and posts a redraw. Each edit
 * writes both the list entry and mCurrentSub and is reported through IThumbLineListener in
 * milliseconds.
 */
package com.dalrivio.publik.ui.edit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.IThumbNailListener;
import com.dalrivio.publik.model.ThumbInfo;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.thumb.RunnablePriority;
import com.dalrivio.publik.ui.edit.thumb.ThumbDownHandler;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.utils.EditValueUtils;
import com.dalrivio.publik.utils.ThumbNailUtils;
import com.pelvovik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class OSDThumbNailLines extends RangSeekBarBase {

    private String TAG = OSDThumbNailLines.class.getSimpleName();

    /**
     * Starting value of mActivePointerId before any ACTION_DOWN; findPointerIndex returns -1 for
     * an id it doesn't know, and ACTION_MOVE checks for that.
     */
    public final static int INVALID_POINTER_ID = 255;

    /*******************************showCurrent***************************/
    public boolean showCurrent = false;
    /**
     * Black background for the whole strip, drawn first in onDraw; setDuration sets it to span
     * from the padding to padding plus the total width.
     */
    private Rect tempbg = new Rect();

    private Rect timeBg = new Rect();

    /**
     * Which handle the current gesture grabbed: 0 for none, 1 for left, 2 for right. It is set by
     * evalPressedThumb on ACTION_DOWN and reset to 0 in actionUp once a handle drag is reported.
     */
    private int pressedThumb = 0;

    /**
     * Copied from THUMB_HEIGHT at the start of every onDraw; drawText uses it to place label
     * baselines vertically.
     */
    private int mHeight;

    private boolean cantouch = false;//false:停止触摸事件消费
    /**
     * True while a handle drag owns the gesture. onActionDown sets it, moveByHandCenter refreshes
     * it on each move, and onTouchEvent returns it so the view keeps receiving events. It is
     * cleared on up or cancel in edit mode.
     */
    private boolean result = false;
    private boolean canMoveItem;//是否可以拖动左右把手
    private int mActivePointerId = INVALID_POINTER_ID;

    private boolean isLongClick = false;
    /**
     * mPaint fills the item bars, pCurrent strokes the selected item's border, pText draws its
     * label, mPbg fills the background, mTime measures duration text, and mMaskPaint fills the
     * translucent overlay.
     */
    public Paint mPaint = new Paint(), pCurrent = new Paint(), pText = new Paint(), mPbg = new Paint(),
            mTime = new Paint(), mTextPaint = new Paint(),
            mMaskPaint = new Paint();

    private Paint mPaints = new Paint();
    /**
     * Hit area of the left handle. It is recomputed on each onDraw that draws the handles, and
     * evalPressedThumb tests ACTION_DOWN against it, so a handle can only be grabbed after it has
     * been drawn once.
     */
    private Rect leftRect = new Rect();//左滑块

    private Rect rightRect = new Rect();//右滑块


    /**
     * Screen x of the last touch event handled. Whole-item drags take deltas from it, and the
     * acceleration helpers compare it with the handle positions.
     */
    private float lastDownRawX;

    /**
     * Height of each item's bar; the selected item's time background is also offset down by this
     * amount.
     */
    public int mProgressLineH = 10;

    /**
     * Turns on whole-item dragging: ACTION_DOWN inside the selected item starts it, and a
     * VelocityTracker collects moves for the fling on release.
     */
    private boolean mIsNeedOverall = false;

    private boolean isMask = true;

    public Rect mCurrentRect = new Rect();
    /**
     * Total timeline length in ms. setDuration(int, int) clamps it to at least 100, and every
     * pixel/ms conversion divides by it.
     */
    private int mDuration = 1000;

    private boolean mEnableAnim = true;

    // 为true时边界不受其它项限制
    private boolean mEnableRepeat = false;
    /*******************************TEXT******************************/

    private ArrayList<SubInfo> listSubInfos = new ArrayList<>();

    /**
     * Scenes drawn in order; each contributes the thumbnails of its first media object. The list
     * is held by reference, not copied.
     */
    private List<Scene> mSceneList = new ArrayList<>();

    /**
     * Offset in ms added to each per-second sample time, so the first frame of a video is taken at
     * 100 ms instead of 0.
     */
    private final int SNAP_BEGIN_TIME = 100;

    /**
     * Shared rectangle reused by drawImage and drawVideoImage for each tile; onDraw reads its
     * right edge after each scene to learn where the strip ends. Its top stays at paddingTop.
     */
    private RectF mRectImage = new RectF();
    private int paddingTop = (int) getResources().getDimension(R.dimen.dp_6);

    /**
     * 是否使用虚拟视频
     **/
    private boolean bUseVirtualVideo = false;

    /**
     * setScene rebuilds this before each scene is drawn, and drawImage and drawVideoImage read it
     * to choose frame times.
     */
    private ArrayList<Integer> mTimes = new ArrayList<>();//保存场景的时间，减少计算

    /**
     * Minimum item length in ms (getMin converts it to pixels), and also the step between samples
     * in setScene.
     */
    private final int MIN_TIME = 1000;// 最短时间
    private int mTimeH;

    /**
     * Resets pCurrent to a white antialiased stroke; onDraw later sets its width to
     * BORDER_LINE_WIDTH before drawing the selection border.
     */
    private void initCurrentPaint() {
        pCurrent.reset();
        pCurrent.setColor(getResources().getColor(R.color.white));//白色
        pCurrent.setStyle(Paint.Style.STROKE);
        pCurrent.setStrokeWidth(3);
        pCurrent.setAntiAlias(true);
    }

    private final int fullScreenWidth;
    private float lMargin;
    /**
     * Width of the timeline area to the right of the left margin. ACTION_MOVE places its
     * auto-scroll edge zones at 30% and 70% of it.
     */
    private float mViewVisibleWidth;


    public OSDThumbNailLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Field initializers such as THUMB_HEIGHT and paddingTop have already run at this point,
        // so the steps below can use them.
        SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;

        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);//转化为毫秒

        // Each tile is EditValueUtils.THUMB_WIDTH wide and THUMB_HEIGHT high, and snapshot bitmaps
        // are created at the same size.
        this.mViewWidth = EditValueUtils.THUMB_WIDTH;
        this.mViewHeight = THUMB_HEIGHT;
        mThumWidth = mViewWidth;
        mThumHeight = mViewHeight;
        mPaints.setAntiAlias(true);
        mPaints.setStyle(Paint.Style.FILL_AND_STROKE);
        mRectImage.set(0, paddingTop, 0, mViewHeight);

        mPaint.setColor(getResources().getColor(R.color.theme_color));
        mPaint.setAntiAlias(true);
        initCurrentPaint();
        pText.setColor(Color.WHITE);
        pText.setAntiAlias(true);
        pText.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));

        mTime.setColor(Color.BLACK);
        mTime.setAntiAlias(true);
        mTime.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_12));

        Bitmap bmpPlaceholder = BitmapFactory.decodeResource(
                getResources(), R.drawable.vepub_placeholder);
        // Uniform scale so the placeholder width matches one tile; for example, a tile 120 px wide
        // and a placeholder 60 px wide give a scale of 2.0 on both axes.
        float scaleBmp = (this.mViewWidth * 1.0f / bmpPlaceholder.getWidth());
        Matrix matrix = new Matrix();
        matrix.postScale(scaleBmp, scaleBmp);
        mPlaceholderBmp = Bitmap.createBitmap(bmpPlaceholder, 0, 0,
                bmpPlaceholder.getWidth(), bmpPlaceholder.getHeight(),
                matrix, false);
        if (!bmpPlaceholder.isRecycled()) {
            bmpPlaceholder.recycle();
        }

        mSelectedBmpLeft = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_icon_hand_left_white);
        mSelectedBmpRight = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_icon_hand_right);
        // The left handle bitmap's width is reused as the horizontal padding, which leaves room
        // for the handle of an item that starts at time 0.
        mPadding = mSelectedBmpLeft.getWidth();//自定义padding，左右对称


        mPbg.setColor(Color.BLACK);
        mPbg.setAntiAlias(true);

        // Height of one line of duration text, from the font's descent minus ascent.
        mTimeH = (int) measureTextHeight(mTime);

        setCantouch(true);

        // k is a density-like ratio: the dimension's pixel value divided by 52. For example, 104
        // px gives k = 2.0 and a label text size of 36.
        double k = getResources().getDimensionPixelSize(R.dimen.preview_intercept_margintop);
        k /= 52;

        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize((int) (18 * k));
        fullScreenWidth = CoreUtils.getMetrics().widthPixels;
        lMargin = getResources().getDimension(R.dimen.dp_73);
        mViewVisibleWidth = fullScreenWidth - lMargin + 0f;
        // Applied to the canvas in every onDraw, so bitmaps drawn into scaled rectangles are
        // filtered and edges are antialiased.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        // Only needed for long-press detection, which enables whole-item dragging.
        mGestureDetector = new GestureDetector(context, new MyGestureDetector());

    }

    private DrawFilter mDrawFilter;

    /**
     * Controls whether the selected item gets a translucent fill under its border; the view
     * redraws at once.
     */
    public void setMask(boolean isMask) {
        this.isMask = isMask;
        invalidate();
    }

    public void setEnableAnim(boolean enableAnim) {
        this.mEnableAnim = enableAnim;
    }

    public int getPressedThumb() {
        return pressedThumb;
    }

    public void setNeedOverall(boolean b) {
        mIsNeedOverall = b;
    }

    public void setCantouch(boolean cantouch) {
        this.cantouch = cantouch;
    }

    public void setMoveItem(boolean canMoveItem) {
        this.canMoveItem = canMoveItem;
    }

    public void setEnableRepeat(boolean mEnableRepeat) {
        this.mEnableRepeat = mEnableRepeat;
    }

    /**
     * The view keeps the caller's list, so later changes to it show up on the next draw.
     */
    public void setSceneList(List<Scene> list) {
        this.mSceneList = list;
        invalidate();
    }

    public boolean isLoadProgress() {
        return pressedThumb == 2 || pressedThumb == 1 || pressedThumb == 0;
    }


    /**
     * Total strip width in pixels, taken from params[0]. It stays 0 until setDuration(int, int)
     * has run.
     */
    private int getThumbWidthPx() {
        return params[0];
    }

    /**
     * Draws in layers: background, thumbnails (virtual strip or per scene), one bar per unselected
     * item, then the selected item with its slide animation, mask, border, handles and label.
     * Draws that find missing frames queue loads, and each finished load triggers another pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int scrollX = 0;
        try {
            // The grandparent is expected to be the HorizontalScrollView. If the cast or lookup
            // throws, scrollX stays 0, so only tiles near the start of the strip pass the
            // visibility test.
            scrollX = ((HorizontalScrollView) getParent().getParent()).getScrollX();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gives RunnablePriority the current player position before any load request of this pass
        // is created.
        if (null != mCallBack)
            RunnablePriority.setPlayerProgress(mCallBack.getPlayerProgress());

        mHeight = this.THUMB_HEIGHT;
        canvas.setDrawFilter(mDrawFilter);
        canvas.drawRect(tempbg, mPbg);

        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);//转化为毫秒
        // Virtual mode walks thumbCount slots of ThumbNailUtils.THUMB_WIDTH. Each slot's time is i
        // * itemTime, except a trailing partial slot, which uses lastTime. For example, mDuration
        // 2500 with itemTime 1000 gives three slots at 0, 1000 and 2200 ms.
        if (bUseVirtualVideo) {
            int left = getpadding();
            boolean remainder = mDuration % itemTime > 0;
            int step = (mItemTime * sceenCount) * 2 / 3;
            for (int i = 0; i < thumbCount; i++) {
                int lastCount = thumbCount - 1;
                int currentTime;//最后一张不足整段时用lastTime
                if (remainder && i == lastCount) {
                    currentTime = lastTime;
                } else {
                    currentTime = (i * itemTime);
                }
                Bitmap bitmap = getBitmapCache(getKey(null, currentTime));
                boolean isLoaded = bitmap != null && !bitmap.isRecycled();//是否已加载
                // The slot's right edge is capped at params[0], so the last partial slot is cut
                // short instead of overflowing.
                Rect rectImage = new Rect(left, 0, Math.min(left + ThumbNailUtils.THUMB_WIDTH, params[0]), params[1]);
                if (isLoaded) {
                    canvas.drawBitmap(bitmap, null, rectImage, mPaints);
                } else {
                    // A missing frame leaves the slot blank for this pass; the load posts
                    // THUMB_ITEM when it finishes, and that redraws.
                    downloadImage(null, currentTime, 0, 0);
                }
                left += ThumbNailUtils.THUMB_WIDTH;
            }
        } else {
            // Per-scene mode. currentTime sums the intrinsic lengths and currentSpeedTime sums
            // getDuration of the scenes drawn so far; they are passed to downloadImage as the
            // scene offsets jdTime and xdTime.
            Bitmap drawObject = null;
            //缩略图具体写入分场景
            float lastRight = 0;
            int currentTime = 0;
            int currentSpeedTime = 0;
            for (int i = 0; i < mSceneList.size(); i++) {
                Scene scene = mSceneList.get(i);
                // Must run before drawing the scene, because both draw helpers read the mTimes it
                // builds.
                setScene(scene);
                // Only the first media object of each scene is drawn; a scene with no media would
                // throw here.
                MediaObject mediaObject = scene.getAllMedia().get(0);
                if (Utils.isImage(mediaObject)) {
                    //图片类型
                    drawObject = drawImage(canvas, mediaObject, currentTime, scrollX, i, currentSpeedTime);
                } else {
                    drawObject = drawVideoImage(canvas, mediaObject, currentTime, scrollX, i, currentSpeedTime);
                }
                lastRight = mRectImage.right;
                currentTime += Utils.s2ms(mediaObject.getIntrinsicDuration());
                currentSpeedTime += Utils.s2ms(mediaObject.getDuration());//当前视频总长度
            }

            // Fills the rest of the strip up to padding plus total width by repeating the last
            // bitmap drawn. For example, endX 1000, lastRight 880 and tile width 100 give remain
            // 120 and two tiles, 880–980 and 980–1000.
            if (drawObject != null) {
                float endX = (int) (getThumbWidth() + getpadding());
                int remain = (int) (endX - lastRight);
                int size = remain / mViewWidth;
                if (remain % mViewWidth != 0) {
                    size += 1;//单独处理最后一个元素
                }
                for (int i = 0; i < size; i++) {
                    RectF rectImage = new RectF(lastRight, mRectImage.top, Math.min(lastRight + mViewWidth, endX), mRectImage.bottom);
                    canvas.drawBitmap(drawObject, null, rectImage, mPaints);
                    lastRight = rectImage.right;
                }
            }
        }
        // Draws each item as a thin theme-coloured bar between its rect's left and right. The
        // selected item is skipped while it is shown, because it is drawn separately below.
        int size = listSubInfos.size();
        int mThemeColor = getResources().getColor(R.color.theme_color);
        // Small top inset for the bars, one sixth of paddingTop.
        int temp = this.paddingTop / 6;
        for (int i = 0; i < size; i++) {
            SubInfo item = listSubInfos.get(i);
            if (showCurrent && mCurrentSub != null) {
                if (mCurrentSub.getId() == item.getId()) {
                    continue;
                }
            }
            mCurrentRect.set(item.getRect().left, item.getRect().top + temp, item.getRect().right,
                    temp + mProgressLineH);
            if (mEraserIds.contains(item.getId())) {
                mPaint.setColor(mThemeColor);
            } else if ((item.getTimelinefrom() <= mCurrentDuration && item.getTimelineTo() >= mCurrentDuration)
                    || mIsEffect) {
                mPaint.setColor(mThemeColor);
            } else {
                mPaint.setColor(mThemeColor);
            }
            canvas.drawRect(mCurrentRect, mPaint);
        }

        // mAnimValue runs from 0 to 1. Sliding in, the offset goes from -height to 0; sliding out,
        // it goes from 0 to -height. For example, a height of 150 and a value of 0.4 give -90
        // while sliding in.
        if (showCurrent && mCurrentSub != null) {
            Rect rect = mCurrentSub.getRect();
            if (rect != null) {
                if (mIsIn) {
                    mAnimMove = (int) ((this.mAnimValue - 1) * getHeight());
                } else {
                    // When the slide-out finishes, the selection is dropped and this pass stops
                    // early, skipping the border, handles and label.
                    if (mAnimValue >= 1) {
                        showCurrent = false;
                        mCurrentSub = null;
                        mAnimValue = 0;
                        invalidate();
                        return;
                    }
                    mAnimMove = (int) (-this.mAnimValue * getHeight());
                }
                // Half the border width. The frame extends left and right by this amount and is
                // pulled in by it at top and bottom, so the 6 px stroke surrounds the item.
                int y = (int) (BORDER_LINE_WIDTH * 0.5);
                Rect rectSelect = new Rect(rect.left - y,
                        rect.top + y + paddingTop,
                        rect.right + y,
                        rect.bottom - y + mAnimMove);

                pCurrent.setStrokeWidth(BORDER_LINE_WIDTH);
                RectF mRectFs = new RectF();
                mRectFs.left = rectSelect.left;
                mRectFs.right = rectSelect.right;
                mRectFs.top = rectSelect.top;
                mRectFs.bottom = rectSelect.bottom;
                // The mask fill is drawn before the stroke so the border stays on top of it.
                if (isMask) {
                    mMaskPaint.setAntiAlias(true);
                    mMaskPaint.setStyle(Paint.Style.FILL);
                    mMaskPaint.setColor(getResources().getColor(R.color.transparent_blue));
                    canvas.drawRect(mRectFs, mMaskPaint);
                }
                canvas.drawRect(mRectFs, pCurrent);
                if (TextUtils.isEmpty(mCurrentSub.getStr())) {
                    int diff = getProgress(mCurrentSub.getEnd()) - getProgress(mCurrentSub.getStart());
                    if (diff > 0) {
                        String str = DateTimeUtils.stringForMillisecondTime(diff) + "S";
                        int timeWidth = (int) mTime.measureText(str) + 25;
                        if (timeWidth < rectSelect.right - rectSelect.left) {
                            if (canMoveItem && result && pressedThumb == 1) {
                                timeBg.set(rectSelect.left + y + 5, rectSelect.top + mProgressLineH,
                                        rectSelect.left + timeWidth + y + 5,
                                        rectSelect.top + mProgressLineH + mTimeH + 10);
                            } else {
                                timeBg.set(rectSelect.right - timeWidth - 5 - y, rectSelect.top + mProgressLineH,
                                        rectSelect.right - 5 - y,
                                        rectSelect.top + mProgressLineH + mTimeH + 10);
                            }
                        }
                    }
                }

                // Handles appear only when items may be moved, and are hidden during a whole-item
                // drag when that mode is on. For example, a frame from 100 to 300, a handle width
                // of 40 and y = 3 give leftRect 63–100 and rightRect 300–334.
                if ((!mIsNeedOverall || !mIsOverall) && canMoveItem) {
                    int width = mSelectedBmpLeft.getWidth();
                    int left = rectSelect.left - width + y;
                    int top = rectSelect.top - y;
                    leftRect.set(left, top, left + width - y, rectSelect.bottom + y);
                    canvas.drawBitmap(mSelectedBmpLeft, null, leftRect, null);
                    int tempR = rectSelect.width() - 2 * y;
                    rightRect.set(leftRect.left + width + tempR + y, leftRect.top,
                            leftRect.right + tempR + width,
                            leftRect.bottom);
                    canvas.drawBitmap(mSelectedBmpRight, null, rightRect, null);
                }
            }
            // The label is drawn even when the item has no rect, and it moves with the animation
            // offset.
            drawText(mCurrentSub, canvas);
        }
    }


    /**
     * Builds the frame times for a scene's first media object. An image gets the single time 100.
     * A video gets one time per whole second, at i * 1000 + 100, plus the middle of any trailing
     * partial second. For example, 2600 ms gives 100, 1100 and 2300.
     */
    private void setScene(Scene scene) {
        if (scene == null)
            return;
        MediaObject mediaObject = scene.getAllMedia().get(0);
        // Cleared on every call, so mTimes only ever describes the scene most recently passed in.
        mTimes.clear();
        if (Utils.isImage(mediaObject)) {
            mTimes.add(100);
        } else {
            // 视频类型
            int duration = Utils.s2ms(scene.getAllMedia().get(0).getIntrinsicDuration());
            int i = 0;
            int size = duration / MIN_TIME;
            for (; i < size; i++) {
                mTimes.add(i * MIN_TIME + SNAP_BEGIN_TIME);
            }
            size = duration % MIN_TIME;
            if (size > 0)
                mTimes.add(duration - (int) (0.5 * size));
        }
    }

    /**
     * 返回画的图片
     **/
    private Bitmap drawImage(Canvas canvas, MediaObject mediaObject, int currentTime,
                             int scrollX, int pos, int currentSpeedTime) {
        // Tiles one bitmap, the frame at mTimes[0], across the scene's pixel span. The span starts
        // at startL, the scene's start as a share of the total width, and ends at end, the pixel
        // width of the scene's end time plus padding. The placeholder is used while the frame
        // loads. The method returns the bitmap it last used, or null.
        if (mediaObject == null) {
            Log.e(TAG, "drawImage ==>mediaObject is  null");
            return null;
        }
        // 首次从0开始画
        int left = getpadding();
        int width = getThumbWidthPx();

        int[] indexTime = getIndexTime(pos);
        int end = getDurationWidth(indexTime[1]) + getpadding();
        // For example, a total width of 1000 px, mDuration 10000 and a scene starting at 2000 ms
        // put the first tile 200 px after the padding.
        int startL = (int) (width * (indexTime[0] / (mDuration + 0.0f)));
        int endL = (int) (width * (indexTime[1] / (mDuration + 0.0f)));

        int size = endL / mViewWidth;
        if ((endL - startL) % mViewWidth != 0) {
            size += 1;//单独处理最后一个元素
        }
        // For an image scene, setScene leaves exactly one entry, 100, so every tile shows that one
        // frame.
        int time = mTimes.get(0);
        Bitmap bitmap = getBitmapCache(mediaObject, time);
        Bitmap drawObject = null;
        if (bitmap == null) {
            downloadImage(mediaObject, time, currentTime, currentSpeedTime);
            bitmap = mPlaceholderBmp;
        }
        for (int i = 0; i < size; i++) {
            if (mTimes.size() <= 0) {
                return drawObject;
            }
            int x = left + startL;
            // The loop bound is only an estimate; this check is what stops tiling at the scene's
            // right edge.
            if (x >= end) {
                // 超过宽度，结束
                return drawObject;
            }

            mRectImage.left = x;
            mRectImage.right = mRectImage.left + mViewWidth;
            if (mRectImage.right > end) {
                mRectImage.right = end;

            }

            // Tiles whose centre is more than one screen width away from the scroll position are
            // skipped but still counted, which keeps the positions of the tiles that follow
            // correct.
            boolean showView = Math.abs(scrollX - mRectImage.centerX()) < SCREEN_WIDTH;
            if (bitmap != null) {
                if (showView) {
                    canvas.drawBitmap(bitmap, null, mRectImage, mPaints);
                }
                drawObject = bitmap;
            }
            // 切换下一张图片
            left += mViewWidth;
        }
        return drawObject;
    }

    private Bitmap getBitmapCache(MediaObject mediaObject, Integer time) {
        String key = getKey(mediaObject, time);
        return getBitmapCache(key);
    }

    /**
     * 返回画的图片
     **/
    private Bitmap drawVideoImage(Canvas canvas, MediaObject mediaObject, int currentTime,
                                  int scrollX, int pos, int currentSpeedTime) {
        // Walks frame times spaced by mItemTime scaled by the media speed, rounded down to 100 ms,
        // and keeps only those inside the trim window. Each kept frame becomes one tile placed
        // left to right from the scene's start pixel until the scene's end pixel. It returns the
        // last bitmap drawn, which onDraw uses to pad the strip.
        Bitmap drawObject = null;
        if (mediaObject == null) {
            Log.e(TAG, "drawVideoImage:  mediaobject is null");
            return drawObject;
        }
        int start = Utils.s2ms(mediaObject.getTrimStart());
        int duration = Utils.s2ms(mediaObject.getIntrinsicDuration());
        int left = getpadding();

        int[] indexTime = getIndexTime(pos);
        int end = getDurationWidth(indexTime[1]) + getpadding();

        int k = mTimes.size() - 1;
        int end_trim = MiscUtils.s2ms(mediaObject.getTrimEnd());
        int size = getThumbWidthPx();
        int startL = (int) (size * (indexTime[0] / (mDuration + 0.0f)));
        // Faster media pack more source time into each tile. For example, mItemTime 1000 and speed
        // 2.0 give samples at 100, 2100, 4100 ms.
        int add = (int) (mItemTime * mediaObject.getSpeed());// 根据速度缩小item间距
        int count = (int) (mTimes.size() / mediaObject.getSpeed() / ThumbNailUtils.ZOOM);
        for (int i = 0; i < count; i++) {
            int time = i * add + SNAP_BEGIN_TIME;
            time = formatTime(time);
            // A trim end of 0 means no trim end, so only the start bound applies.
            if (start <= time && (end_trim == 0 || time <= end_trim)) {
                // Times within the last second are replaced by the last entry of mTimes. For
                // example, for 2600 ms of media, time 2100 becomes 2300, the midpoint frame
                // setScene added.
                if (duration - time < 1000) {
                    time = mTimes.get(k); //取对应的时间
                }

                int x = left + startL;
                if (x >= end) {
                    // 超过宽度，结束
                    return drawObject;
                }

                mRectImage.left = x;
                mRectImage.right = mRectImage.left + mViewWidth;
                if (mRectImage.right > end) {
                    mRectImage.right = end;
                }
                Bitmap bitmap = getBitmapCache(mediaObject, time);
                // The first tile is always drawn, even when it lies outside the visibility window.
                boolean show = Math.abs(scrollX - mRectImage.centerX()) < SCREEN_WIDTH || i == 0;
                // On a miss the load is queued, and the tile shows the scene's frame at 100 ms if
                // that one is cached, otherwise the placeholder.
                if (bitmap == null) {
                    downloadImage(mediaObject, time, currentTime, currentSpeedTime);
                    // 初始默认第一张显示
                    bitmap = getBitmapCache(mediaObject, formatTime(SNAP_BEGIN_TIME));
                    if (bitmap == null || bitmap.isRecycled()) {
                        bitmap = mPlaceholderBmp;
                    }
                }
                if (bitmap != null) {
                    if (show) {
                        canvas.drawBitmap(bitmap, null, mRectImage, mPaints);
                    }
                    drawObject = bitmap;
                }

                left += mViewWidth;
            }
        }
        return drawObject;
    }

    private Bitmap getBitmapCache(String key) {
        return ThumbNailCache.getInstance().getCache(key);
    }


    /**
     * The key is the MD5 of the media path joined with the time. Null media uses the literal
     * "null", so in virtual mode keys differ only by time.
     */
    private String getKey(MediaObject mediaObject, int time) {
        return MD5.getMD5((mediaObject != null ? mediaObject.getMediaPath() : "null") + time);
    }

    /**
     * 画文字
     **/
    private void drawText(SubInfo mCurrentSub, Canvas canvas) {
        // Centres the label between the item's start and end pixels. If it is too wide, the text
        // size drops to sp_12 and the label is split into two lines. If it is still more than
        // twice the item width, it is cut to about twice the width divided by the width of one
        // wide CJK character.
        pText.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));

        int w = (int) pText.measureText(mCurrentSub.getStr());
        Paint.FontMetrics fm = pText.getFontMetrics();
        int labelsize = (mCurrentSub.getEnd() - mCurrentSub.getStart());
        if (w > labelsize) {
            pText.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_12));
            w = (int) pText.measureText(mCurrentSub.getStr());

            String str = mCurrentSub.getStr();
            if (labelsize * 2 < w) {
                // For example, an item width of 100 and a character width of 24 keep 200 / 24 = 8
                // characters.
                int count = (labelsize * 2) / (int) pText.measureText("串");
                count = count > str.length() ? (str.length() - 1) : count;
                try {
                    str = str.substring(0, count);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If substring throws, the full text is drawn instead.
                    str = mCurrentSub.getStr();
                }
            }
            // The first line gets length / 2 characters and the second line the rest, so 7
            // characters split into 3 and 4. The two baselines sit at one third and two thirds of
            // the height.
            int size = 2;
            int count = str.length() / size;
            for (int i = 0; i < 2; i++) {
                String t;
                if (i == 1) {
                    t = str.substring(i * count);
                } else {
                    t = str.substring(i * count, (i + 1) * count);
                }
                int w2 = (int) pText.measureText(t);
                int x = (mCurrentSub.getStart() + (mCurrentSub.getEnd() - mCurrentSub.getStart() - w2) / 2);
                int y = (int) ((mHeight * (i + 1)) / (size + 1) + Math.abs(fm.ascent) / 2.0f)
                        - (int) Math.abs(fm.descent);
                canvas.drawText(t, x, y + mAnimMove, pText);
            }
        } else {
            int x = (mCurrentSub.getStart() + (mCurrentSub.getEnd() - mCurrentSub.getStart() - w) / 2);
            int y = (int) (mHeight / 2 + Math.abs(fm.ascent) / 2.0f) - (int) Math.abs(fm.descent) / 2;
            canvas.drawText(mCurrentSub.getStr(), x, y + mAnimMove, pText);
        }
    }

    /**
     * 获取文字的高度
     **/
    public float measureTextHeight(Paint paint) {
        // Font ascent is negative, so descent minus ascent gives the full line height; a null
        // paint gives 0.
        if (paint == null)
            return 0;
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Converts the ms range to pixels and caps the right edge. The cap is the strip end minus the
     * closing theme width when repeats are allowed, otherwise the nearest later item's start. The
     * item is then added, selected and shown. For example, mDuration 10000, a width of 1000 and
     * padding 40 map 2000 ms to pixel 240.
     */
    public void addRect(int time, int toTime, String value, int id) {
        int left = getScrollXByPadding(time);
        int right = getScrollXByPadding(toTime);

        int maxRight = mEnableRepeat ? getMaxRight() : getMaxRightbyself(left);
        right = right < maxRight ? right : maxRight;

        SubInfo SubInfo = new SubInfo(left, right, THUMB_HEIGHT, value, id);
        // The stored end time is clamped to mDuration, while the pixel right edge follows the cap
        // above.
        SubInfo.setTimeLine(time, toTime > mDuration ? mDuration : toTime);
        listSubInfos.add(SubInfo);
        // The selection is a separate SubInfo built from the added entry; later edits write both
        // objects.
        mCurrentSub = new SubInfo(SubInfo, THUMB_HEIGHT);
        showCurrent = true;
        invalidate();
    }


    /**
     * Selects an item by id and slides it in; an unknown id clears the selection.
     */
    public void showCurrent(int id) {
        SubInfo SubInfo = getItem(getIndex(id));
        mCurrentSub = null;
        if (SubInfo != null) {
            mCurrentSub = new SubInfo(SubInfo, THUMB_HEIGHT);
            showCurrent = true;
            startAnim(true);
        }
        invalidate();
    }
    /**
     * Hides the selection but keeps mCurrentSub and stops any running animation.
     */
    public void setHideCurrent() {
        this.showCurrent = false;
        stopAnim();
    }

    /**
     * Ignored during an edge auto-scroll, so the selection being dragged doesn't vanish
     * mid-gesture.
     */
    public void setShowCurrentFalse() {
        if (!mIsFastMove) {
            setHideCurrent();
            invalidate();
        }
    }

    public void editSub(int id) {
        editSub(id, false);
    }

    /**
     * Selects an item by id without changing the list; vibrate only chooses whether the slide-in
     * animation runs. An unknown id is just logged.
     */
    public void editSub(int id, boolean vibrate) {
        SubInfo SubInfo = getItem(getIndex(id));
        if (SubInfo != null) {
            mCurrentSub = new SubInfo(SubInfo, THUMB_HEIGHT);
            showCurrent = true;
            if (vibrate) {
                startAnim(true);
            }
            invalidate();
        } else {
            Log.e(TAG, "editSub: 未找到原subInfo>>>>>>>>" + id + " >" + listSubInfos.size());
        }
    }

    /**
     * Removing the selected item also clears the selection through clearCurrent, which animates it
     * out if animations are on.
     */
    public void removeById(int id) {
        int position = getIndex(id);
        if (-1 < position && position <= listSubInfos.size() - 1) {
            SubInfo info = listSubInfos.remove(position);
            if (null != info && null != mCurrentSub && info.getId() == mCurrentSub.getId()) {
                clearCurrent();
            } else {
                invalidate();
            }
        } else {
            invalidate();
        }
    }

    /**
     * Linear search for the first item with this id; returns -1 when none matches.
     */
    private synchronized int getIndex(int id) {
        int position = -1;
        int size = listSubInfos.size();
        for (int i = 0; i < size; i++) {
            if (id == listSubInfos.get(i).getId()) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Returns null for -1 or any index outside the list.
     */
    private SubInfo getItem(int position) {
        return position >= 0 && position <= listSubInfos.size() - 1 ? listSubInfos.get(position) : null;
    }

    private ValueAnimator mValueAnimator;

    /**
     * Plays a 500 ms decelerating 0→1 animation on one reused ValueAnimator. Each update stores
     * the fraction in mAnimValue and redraws; isIn picks the direction in onDraw. It does nothing
     * when animations are off or nothing is shown.
     */
    private void startAnim(boolean isIn) {
        if (mEnableAnim) {
            stopAnim();
            if (!showCurrent)
                return;
            this.mIsIn = isIn;
            if (mValueAnimator == null) {
                mValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                mValueAnimator.setDuration(500);
                mValueAnimator.setInterpolator(new DecelerateInterpolator());
            }
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mAnimValue = valueAnimator.getAnimatedFraction();
                    invalidate();
                }
            });
            mValueAnimator.start();
        }
    }

    /**
     * clearAnimation clears any View animation on this view; the ValueAnimator itself is stopped
     * by cancel.
     */
    private void stopAnim() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            clearAnimation();
        }
    }


    /**
     * Playhead position in ms, set by setDuration(int). It is distinct from mDuration, the total
     * length set by setDuration(int, int).
     */
    public int mCurrentDuration = 0;

    public void setDuration(int mDuration) {
        mCurrentDuration = mDuration;
        invalidate();
    }

    /**
     * Pixel widths of the opening and closing theme parts. They stay -1 until initThemePx runs
     * inside setDuration(int, int).
     */
    private int headerPx = -1;
    private int lastPx = -1;

    private int getHeaderPx() {
        return headerPx;
    }

    private int getLastPx() {
        return lastPx;
    }

    /**
     * Left limit for the selected item's start. Among the other items that start before the given
     * pixel, it returns the greatest end. If there are none, it returns padding plus the opening
     * theme width. For example, items spanning 100–200 and 250–300 with a limit of 400 give 300.
     */
    public int getMinLeftByself(boolean includeC, int toTime) {
        int size = listSubInfos.size();
        SubInfo maxSubInfo = null;
        for (int i = 0; i < size; i++) {
            SubInfo item = listSubInfos.get(i);
            if (mCurrentSub != null && mCurrentSub.getId() == item.getId()) {
                continue;
            }
            if (toTime > item.getStart()) {
                if (maxSubInfo == null || maxSubInfo.getEnd() < item.getEnd()) {
                    maxSubInfo = item;
                }
            }
        }
        if (maxSubInfo != null) {
            if (includeC) {
                return maxSubInfo.getEnd();
            } else {
                return maxSubInfo.getEnd();
            }
        }
        return getpadding() + getHeaderPx();
    }

    /**
     * Right limit for an item: the smallest start among the other items that start after the given
     * pixel, or getMaxRight if none does. For example, starts at 500 and 700 with a pixel of 300
     * give 500.
     */
    private int getMaxRightbyself(int toTime) {
        int size = listSubInfos.size();
        boolean noCurrent = (mCurrentSub == null);
        SubInfo maxSubInfo = null;
        for (int i = 0; i < size; i++) {
            SubInfo item = listSubInfos.get(i);
            //跳过当前的
            if (!noCurrent && mCurrentSub.getId() == item.getId()) {
                continue;
            }
            if (toTime < item.getStart()) {
                if (maxSubInfo == null || maxSubInfo.getStart() > item.getStart()) {
                    maxSubInfo = item;
                }
            }
        }
        if (maxSubInfo != null) {
            return maxSubInfo.getStart();
        }
        return getMaxRight();
    }

    /**
     * End of the usable strip: padding plus total width, minus the closing theme width.
     */
    private int getMaxRight() {
        return getThumbWidthPx() - getLastPx() + getpadding();
    }

    /**
     * Returned as a double so getProgress divides in floating point instead of truncating.
     */
    public double getThumbWidth() {
        return getThumbWidthPx() + 0.0000d;
    }

    /**
     * Pixel to ms: (x - padding) / width * mDuration. For example, a width of 1000, mDuration
     * 10000 and padding 40 map x = 540 to 5000 ms.
     */
    public int getProgress(int timelinefrom) {
        return (int) (mDuration * ((timelinefrom - getpadding()) / getThumbWidth()));
    }

    /**
     * Ms to pixels without padding; with a width of 1000 and mDuration 10000, 1000 ms maps to 100
     * px.
     */
    private int getScrollX(long mills) {
        return (int) (getThumbWidth() * mills / mDuration);
    }

    /**
     * Pixel width of MIN_TIME, the narrowest an item may be made by dragging.
     */
    private int getMin() {
        return getScrollX(MIN_TIME);
    }

    private int getScrollXByPadding(long left) {
        return getScrollX(left) + getpadding();
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float mDownMotionX;

    private float mDownMotionY;

    private int mPointerIndex;

    private boolean mIsFastMove = false;//是否正在快速滑动

    /**
     * The first switch records the down point and pointer and turns each move into scrollX, the
     * negated finger travel since down. When an item is shown and touch is on, the second switch
     * resets drag state on down and then routes moves to a handle drag, a whole-item drag or
     * container scrolling. Otherwise the container just scrolls by scrollX.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (mIsNeedOverall) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(event);
        }
        int scrollX = 0;
        int cx = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Tracks the most recent pointer's id; later moves map it back to an index and
                // ignore events where it is gone.
                mPointerIndex = event.findPointerIndex(mActivePointerId = event.getPointerId(event.getPointerCount() - 1));
                mDownMotionX = event.getX(mPointerIndex);
                mDownMotionY = event.getY(mPointerIndex);
                lastDownRawX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                mPointerIndex = event.findPointerIndex(mActivePointerId);
                if (mPointerIndex >= 0) {
                    cx = (int) (event.getX(mPointerIndex));
                    scrollX = -(int) (cx - mDownMotionX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                performClick();
                // Outside edit mode actionUp still runs here, so a whole-item fling or handle
                // report can finish.
                if (!cantouch || !showCurrent) {
                    actionUp();
                }
                break;
            default:
                break;
        }
        if (cantouch && showCurrent) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (listener != null) {
                        listener.onDown();
                    }
                    mCanFastMove = true;
                    mIsFastMove = false;
                    isLongClick = false;
                    isReleased = false;
                    mDifference = 0;
                    mIsFirst = true;
                    mIsOverall = false;
                    // mScrollView is dereferenced without a check, so setScrollView must be called
                    // before an item is shown for editing.
                    mScrollView.fling(0);
                    onActionDown(mDownMotionX, mDownMotionY);
                    boolean down = false;
                    // Long press is allowed only in whole-item mode, and only when the finger
                    // lands inside the selected item or on one of its handles.
                    if (showCurrent && mIsNeedOverall && mCurrentSub != null) {
                        if (mCurrentSub.getStart() < mDownMotionX && mCurrentSub.getEnd() > mDownMotionX) {
                            down = true;
                        } else if (pressedThumb == 1 || pressedThumb == 2) {
                            down = true;
                        }
                    }
                    mCanLong = down;
                    //如果没有按在左右就判断是否是整体移动
                    if (!result && mIsNeedOverall && mCurrentSub != null) {

                        // A down inside the item but not on a handle starts a whole-item gesture;
                        // returning true keeps the following moves coming here.
                        if (mDownMotionX < mCurrentSub.getEnd() && mDownMotionX > mCurrentSub.getStart()) {
                            mIsOverall = true;
                            return true;//没有按在左右，按在上边，
                        }
                    }
                    return result;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    actionUp();
                    result = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mPointerIndex < 0) {
                        return false;
                    }
                    // Edge zones for auto-scroll: t is 30% and b is 70% of the visible width, both
                    // offset by the left margin. For example, a screen of 1080 and a margin of 200
                    // give t = 464 and b = 816.
                    float t = mViewVisibleWidth * 0.3f + lMargin;
                    float b = mViewVisibleWidth * 0.7f + lMargin;
                    float rawX = (int) event.getRawX();
                    // Without a handle drag: in whole-item mode the move is handled below,
                    // otherwise the container scrolls smoothly and the event is not consumed.
                    if (!result) {
                        if (mIsOverall) {
                            if (!isLongClick) {
                                if (mOnMoveThumbLineListener != null) {
                                    mOnMoveThumbLineListener.move();
                                }
                                if (!isReleased) {
                                    // Moving 150 px before the long press fires marks the gesture
                                    // as released, so onLongPress won't enable dragging and later
                                    // moves scroll the container.
                                    if (Math.abs(scrollX) >= 150) {
                                        isReleased = true;
                                        isLongClick = false;
                                        return false;
                                    } else {
                                        isReleased = false;
                                    }
                                }
                            }
                            if (isLongClick) {
                                int index = getIndex(mCurrentSub.getId());
                                SubInfo item = getItem(index);
                                if (item != null) {
                                    rawX = (int) event.getRawX();
                                    float offRawX = rawX - lastDownRawX;
                                    float x = event.getX(mPointerIndex);
                                    float y = event.getY(mPointerIndex);
                                    int sX = 0;
                                    int eX = 0;
                                    if (rawX < t) {
                                        mIsFastMove = true;
                                        // Speed is the distance into the zone over the visible
                                        // width, capped on the left at 0.3. With the numbers
                                        // above, rawX 300 gives about -0.186, or -11 px per 30 ms
                                        // tick.
                                        mSpeed = -(Math.min(t - rawX, mViewVisibleWidth * 0.3f) / (mViewVisibleWidth));
                                        if (!mIsFastMoveing) {
                                            mIsFastMoveing = true;
                                            onFastMoveOver();
                                        }
                                    } else if (rawX > b) {
                                        mSpeed = (rawX - b) / (mViewVisibleWidth);
                                        mIsFastMove = true;
                                        if (!mIsFastMoveing) {
                                            mIsFastMoveing = true;
                                            onFastMoveOver();
                                        }
                                    } else {
                                        mSpeed = 0;
                                        mIsFastMove = false;
                                        // Between the zones the item shifts by the finger's travel
                                        // and keeps its width, stopping at getMaxRight on the
                                        // right and at the padding on the left. For example,
                                        // 300–500 moved by +30 becomes 330–530.
                                        if (offRawX != 0) {
                                            int diff = item.getEnd() - item.getStart();
                                            if (offRawX > 0) {

                                                eX = (int) Math.min(item.getEnd() + offRawX, getMaxRight());
                                                sX = eX - diff;
                                            } else if (offRawX < 0) {
                                                sX = (int) Math.max(getpadding(), item.getStart() + offRawX);
                                                eX = sX + diff;
                                            }
                                            item.setStart(sX);
                                            item.setEnd(eX);
                                            int timelinefrom = getProgress(sX);
                                            int timelineTo = getProgress(eX);
                                            item.setTimeLine(timelinefrom, timelineTo);
                                            listSubInfos.set(index, item);

                                            mCurrentSub.setStart(sX);
                                            mCurrentSub.setEnd(eX);
                                            mCurrentSub.setTimeLine(timelinefrom, timelineTo);
                                        }
                                    }

                                    update();
                                    invalidate();
                                    // The last raw x is refreshed so the next move shifts the item
                                    // only by the new travel.
                                    lastDownRawX = rawX;
                                    mDownMotionX = x;
                                    mDownMotionY = y;
                                }
                            } else if (isReleased) {
                                ((HorizontalScrollView) getParent().getParent()).scrollBy(scrollX, 0);
                                // mLeftMove remembers the last scroll direction, so actionUp can
                                // fling the container the same way.
                                mLeftMove = scrollX > 0 || (scrollX >= 0 && mLeftMove);
                                return false;
                            }

                            return true;
                        }
                        ((HorizontalScrollView) getParent().getParent()).smoothScrollBy(scrollX, 0);
                        return false;
                    }
                    // In a handle drag, a finger inside an edge zone starts auto-scrolling;
                    // anywhere else the handle follows the finger directly.
                    if (mScrollView == null || mCurrentSub == null || !((1 == pressedThumb) || (2 == pressedThumb))) {
                        mIsFastMove = false;
                    } else {
                        isReleased = true;
                        if (rawX < t) {
                            mIsFastMove = true;
                            mSpeed = -(Math.min(t - rawX, mViewVisibleWidth * 0.3f) / (mViewVisibleWidth));
                        } else if (rawX > b) {
                            mIsFastMove = true;
                            mSpeed = (rawX - b) / (mViewVisibleWidth);
                        } else {
                            mIsFastMove = false;
                        }
                        lastDownRawX = rawX;
                    }
                    // The auto-scroll loop starts only once; after that it re-posts itself until
                    // mIsFastMove turns false.
                    if (mIsFastMove && mCanFastMove) {
                        if (!mIsFastMoveing) {
                            mIsFastMoveing = true;
                            onFastMove();
                        }
                    } else {
                        if (Math.abs(scrollX) > 0) {
                            result = moveByHandCenter(cx);
                        }
                    }
                    if (result) {
                        update();
                        invalidate();
                    }
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        } else {
            // Not editing: the whole gesture only scrolls the parent timeline.
            HorizontalScrollView scrollView = (HorizontalScrollView) getParent().getParent();
            if (scrollX != 0) {
                scrollView.smoothScrollBy(scrollX, 0);
            }
        }
        return false;
    }

    /**
     * Ends a gesture. A handle drag reports the final range and resets pressedThumb. A long-press
     * drag reports the final range. A plain whole-item gesture flings the container when faster
     * than 50 px/s. listener is used without a check, so it must be set before items can be
     * dragged.
     */
    private void actionUp() {
        mIsFastMove = false;
        mCanLong = false;
        if (result) {
            if (pressedThumb != 0) {//有移动，
                update();
                listener.onTouchUp();
                pressedThumb = 0;
            }
        } else {
            if (mIsOverall && isLongClick) {//长距离拖动结束
                update();
                listener.onTouchUp();
            } else if (mIsOverall) {
                if (mVelocityTracker != null) {
                    //惯性滑动
                    mVelocityTracker.computeCurrentVelocity(1000, 8000);
                    // Velocity is in px/s capped at 8000, then doubled and capped again; 3000
                    // becomes 6000, while 5000 becomes 8000.
                    float velocity = Math.abs(mVelocityTracker.getXVelocity());
                    if (velocity > 50) {
                        HorizontalScrollView scrollView = (HorizontalScrollView) getParent().getParent();
                        velocity = Math.min(2 * velocity, 8000);
                        if (mLeftMove) {
                            scrollView.fling((int) velocity);
                        } else {
                            scrollView.fling((int) -velocity);
                        }
                    }
                    mVelocityTracker.clear();
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
            }
        }
        // Cleared here so the next gesture re-decides whether it is a whole-item drag.
        mIsOverall = false;
        invalidate();
    }

    private Bitmap mSelectedBmpLeft, mSelectedBmpRight;


    /**
     * Handles are hit-tested only when items may be moved; result is true only if a handle was
     * hit.
     */
    private void onActionDown(float x, float y) {
        pressedThumb = 0;
        if (canMoveItem) {
            pressedThumb = evalPressedThumb(x, y);
        }
        result = canMoveItem && pressedThumb != 0;
    }


    private int mDifference = 0; // 手指点与左侧滑块的距离
    private boolean mIsFirst = true; // 是否获取距离，第一次获取

    /**
     * Moves the grabbed handle to finger x, keeping the offset measured on the first move so the
     * handle doesn't jump. The left edge stops at the allowed minimum and at end minus the minimum
     * width; the right edge stops at the allowed maximum and at start plus the minimum width. It
     * returns true for either handle and false when no handle is grabbed.
     */
    private boolean moveByHandCenter(int x) {
        if (mCurrentSub == null) {
            return true;
        }
        if (1 == pressedThumb) {
            if (mIsFirst) {
                mDifference = mCurrentSub.getStart() - x;
                mIsFirst = false;
            }
            int left = x + mDifference;
            if (left < mCurrentSub.getStart()) {

                mIsFirst = false;
                int min = getpadding();
                if (!mEnableRepeat) {
                    // Unless repeats are allowed, the start can't move left past the end of an
                    // earlier item.
                    min = getMinLeftByself(false, mCurrentSub.getEnd());
                }
                if (left < min) {
                    // An item already narrower than the minimum width keeps its start rather than
                    // jumping to the limit.
                    if (mCurrentSub.getEnd() - mCurrentSub.getStart() < getMin()) {
                        //不足最小宽度
                        left = mCurrentSub.getStart();
                    } else {
                        left = min;
                    }
                }
                int index = getIndex(mCurrentSub.getId());
                SubInfo item = getItem(index);
                if (item != null) {
                    item.setStart(left);
                    item.setTimeLine(getProgress(left), item.getTimelineTo());
                    listSubInfos.set(index, item);

                    mCurrentSub.setStart(left);
                    mCurrentSub.setTimeLine(getProgress(left), mCurrentSub.getTimelineTo());
                }
            } else if (left > mCurrentSub.getStart()) {
                // For example, an end of 600 and a minimum width of 100 stop the start at 500.
                int temp = mCurrentSub.getEnd() - getMin();
                if (mCurrentSub.getStart() > temp) {
                    return true;
                }
                if (left > temp) {
                    left = temp;
                }
                int index = getIndex(mCurrentSub.getId());
                SubInfo item = getItem(index);
                if (item != null) {
                    item.setStart(left);
                    item.setTimeLine(getProgress(left), item.getTimelineTo());
                    listSubInfos.set(index, item);

                    mCurrentSub.setStart(left);
                    mCurrentSub.setTimeLine(getProgress(left), mCurrentSub.getTimelineTo());
                }
            }
            return true;
        } else if (2 == pressedThumb) {
            if (mIsFirst) {
                mDifference = x - mCurrentSub.getEnd();
                mIsFirst = false;
            }
            int right = x - mDifference;
            if (right > mCurrentSub.getEnd()) {
                int maxRight;
                if (mEnableRepeat) {
                    maxRight = getMaxRight();
                } else {
                    maxRight = getMaxRightbyself(mCurrentSub.getStart());
                }
                // The limit applies only when it lies to the right of the start, so an overlapping
                // neighbour can't pull the end behind the start.
                if (maxRight > mCurrentSub.getStart()) {
                    right = Math.min(maxRight, right);
                }
                int index = getIndex(mCurrentSub.getId());
                SubInfo item = getItem(index);
                if (item != null) {
                    item.setEnd(right);
                    item.setTimeLine(item.getTimelinefrom(), getProgress(right));
                    listSubInfos.set(index, item);

                    mCurrentSub.setEnd(right);
                    mCurrentSub.setTimeLine(mCurrentSub.getTimelinefrom(), getProgress(right));

                }
            } else if (right < mCurrentSub.getEnd() && mCurrentSub.getEnd() - mCurrentSub.getStart() >= getMin()) {
                // Shrinking applies only while the item is at least the minimum width, and the end
                // never moves closer than that width to the start.
                int index = getIndex(mCurrentSub.getId());
                SubInfo item = getItem(index);
                if (item != null) {
                    int min = mCurrentSub.getStart() + getMin();
                    if (right < (min)) {
                        right = min;
                    }
                    item.setEnd(right);
                    item.setTimeLine(item.getTimelinefrom(), getProgress(right));
                    listSubInfos.set(index, item);

                    mCurrentSub.setEnd(right);
                    mCurrentSub.setTimeLine(mCurrentSub.getTimelinefrom(), getProgress(right));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * One auto-scroll step for a grabbed handle, where offset is mSpeed * 60 px. The step is
     * scaled by 1.0 or 1.2 depending on where the finger sits relative to the handle's on-screen
     * position. It is clamped to the same limits as a manual drag and written to both the
     * selection and its list entry.
     */
    private boolean onAutoMoveByHand(float offset) {
        if (mCurrentSub == null) {
            return true;
        }
        if (1 == this.pressedThumb) {
            if (offset > 0) {
                float off = 1.0f;
                float x = lastDownRawX;
                // Uses 1.2 when the scroll position plus the finger's screen x is past the left
                // margin, half the parent width and the handle's start.
                if (x < fullScreenWidth && mScrollView.getScrollX() + x >
                        lMargin + mScrollView.getHalfParentWidth() + mCurrentSub.getStart()) {
                    off = 1.2f;
                }
                int tempN = Math.min(mCurrentSub.getEnd() - getMin(), (int) (mCurrentSub.getStart() + off * offset));
                mCurrentSub.setStart(tempN);
                mCurrentSub.setTimelinefrom(getProgress(mCurrentSub.getStart()));

                int index = getIndex(mCurrentSub.getId());
                SubInfo item = getItem(index);
                if (item != null) {
                    item.setStart(mCurrentSub.getStart());
                    item.setTimelinefrom(mCurrentSub.getTimelinefrom());
                    listSubInfos.set(index, item);
                }
            } else if (offset < 0) {
                int min = getpadding();
                if (!mEnableRepeat) {
                    min = getMinLeftByself(false, mCurrentSub.getEnd());
                }
                // getLeftAcceleration supplies the factor; the result never goes below min.
                int left = (int) Math.max(min, mCurrentSub.getStart() + offset * getLeftAcceleration());
                mCurrentSub.setStart(left);
                mCurrentSub.setTimelinefrom(getProgress(mCurrentSub.getStart()));
                int index = getIndex(mCurrentSub.getId());
                SubInfo item = getItem(index);
                if (item != null) {
                    item.setStart(mCurrentSub.getStart());
                    item.setTimelinefrom(mCurrentSub.getTimelinefrom());
                    listSubInfos.set(index, item);
                }
            }
            return true;
        } else if (2 == pressedThumb) {
            if (offset > 0) {
                int max2 = mEnableRepeat ? getMaxRight() : getMaxRightbyself(mCurrentSub.getStart());
                // getRightAcceleration supplies the factor; the end never goes past the nearest
                // later item, or past the strip end when repeats are allowed.
                int right = (int) Math.min(mCurrentSub.getEnd() + offset * getRightAcceleration(), max2);
                mCurrentSub.setEnd(right);
                mCurrentSub.setTimelineTo(getProgress(right));

                int index = getIndex(mCurrentSub.getId());
                SubInfo item = getItem(index);
                if (item != null) {
                    item.setEnd(right);
                    item.setTimelineTo(mCurrentSub.getTimelineTo());
                    listSubInfos.set(index, item);
                }
            } else if (offset < 0) {
                float off = 1.0f;
                float x = lastDownRawX;
                if (x > lMargin && mScrollView.getScrollX() + x <
                        lMargin + mScrollView.getHalfParentWidth() + mCurrentSub.getEnd()) {
                    off = 1.2f;
                }
                // The end never moves closer than the minimum width to the start.
                int right = (int) Math.max(mCurrentSub.getEnd() + offset * off, mCurrentSub.getStart() + getMin());
                mCurrentSub.setEnd(right);
                mCurrentSub.setTimelineTo(getProgress(mCurrentSub.getEnd()));
                int index = getIndex(mCurrentSub.getId());
                SubInfo item = getItem(index);
                if (item != null) {
                    item.setEnd(mCurrentSub.getEnd());
                    item.setTimelineTo(mCurrentSub.getTimelineTo());
                    listSubInfos.set(index, item);
                }
            }
        }
        return false;
    }

    /**
     * 1.2 when the finger's scrolled position is past the left margin, half the parent width and
     * the item's end, otherwise 1.0.
     */
    private float getRightAcceleration() {
        float off = 1.0f;
        float x = lastDownRawX;
        if (x < fullScreenWidth && mScrollView.getScrollX() + x >
                lMargin + mScrollView.getHalfParentWidth() + mCurrentSub.getEnd()) {
            off = 1.2f;
        }
        return off;
    }


    /**
     * 1.2 when the finger's scrolled position is before the left margin, half the parent width and
     * the item's start, otherwise 1.0.
     */
    private float getLeftAcceleration() {

        float off = 1.0f;
        float x = lastDownRawX;
        if (x > lMargin && mScrollView.getScrollX() + x <
                lMargin + mScrollView.getHalfParentWidth() + mCurrentSub.getStart()) {
            off = 1.2f;
        }
        return off;
    }

    /**
     * One auto-scroll step for a whole-item drag, applied only when no handle is grabbed. The
     * offset is scaled and clamped so the end stays within the right limit or the start within the
     * left limit. For example, an end of 900, a limit of 920 and an offset of 30 shift the item by
     * 20.
     */
    private void onOverMove(float offset) {
        if (pressedThumb != 0) {
            return;
        }
        if (offset > 0) {
            int max = mEnableRepeat ? getMaxRight() : getMaxRightbyself(mCurrentSub.getStart());
            offset = Math.min(max - mCurrentSub.getEnd(), offset * getRightAcceleration());
            // After mCurrentSub.offset, both times are recomputed from the new start and end
            // pixels and copied to the list entry.
            mCurrentSub.offset(offset);
            mCurrentSub.setTimeLine(getProgress(mCurrentSub.getStart()), getProgress(mCurrentSub.getEnd()));
            int index = getIndex(mCurrentSub.getId());
            SubInfo item = getItem(index);
            if (item != null) {
                item.setEnd(mCurrentSub.getEnd());
                item.setStart(mCurrentSub.getStart());
                item.setTimeLine(mCurrentSub.getTimelinefrom(), mCurrentSub.getTimelineTo());
                listSubInfos.set(index, item);
            }
        } else if (offset < 0) {
            offset = Math.max(getMinLeftByself(false, mCurrentSub.getEnd()) - mCurrentSub.getStart(), offset * getLeftAcceleration());
            mCurrentSub.offset(offset);
            mCurrentSub.setTimeLine(getProgress(mCurrentSub.getStart()), getProgress(mCurrentSub.getEnd()));
            int index = getIndex(mCurrentSub.getId());
            SubInfo item = getItem(index);
            if (item != null) {
                item.setEnd(mCurrentSub.getEnd());
                item.setStart(mCurrentSub.getStart());
                item.setTimeLine(mCurrentSub.getTimelinefrom(), mCurrentSub.getTimelineTo());
                listSubInfos.set(index, item);
            }
        }
    }

    /**
     * Returns 1 for the left handle, 2 for the right and 0 otherwise; left wins if both contain
     * the point, and nothing is hit when there is no selection.
     */
    private int evalPressedThumb(float mDownMotionX, float mDownMotionY) {
        int result = 0;
        if (mCurrentSub != null) {
            boolean l = leftRect.contains((int) mDownMotionX,
                    (int) mDownMotionY);
            boolean r = rightRect.contains((int) mDownMotionX,
                    (int) mDownMotionY);

            if (l)
                result = 1;
            else if (r)
                result = 2;
        }
        return result;
    }

    /**
     * Created lazily in whole-item mode; released after a fling in actionUp or when the view is
     * detached.
     */
    private VelocityTracker mVelocityTracker = null;


    private boolean mIsFastMoveing = false;//是否在快速滑动
    private boolean mCanFastMove = true;//是否可以快速移动

    /**
     * Signed fraction of the visible width; each 30 ms tick moves mSpeed * 60 px, so 0.1 gives 6
     * px per tick, or about 200 px/s.
     */
    private float mSpeed = 0;

    /**
     * Auto-scroll loop for a handle drag: moves the handle, scrolls the container by the same
     * pixels and re-posts MSG_FAST_MOVE after 30 ms. Once mIsFastMove turns false, the next tick
     * clears mIsFastMoveing so a later edge entry can start a new loop.
     */
    private void onFastMove() {
        if (mIsFastMove) {
            onAutoMoveByHand(mSpeed * 60);
            if (mCanFastMove) {
                mScrollView.appScrollBy((int) (mSpeed * 60), true);
            } else {
                mIsFastMove = false;
                mIsFastMoveing = false;
            }
            if (mIsFastMove) {
                mHandler.sendEmptyMessageDelayed(MSG_FAST_MOVE, 30);
            }
        } else {
            mIsFastMoveing = false;
        }
    }

    /**
     * Same 30 ms loop as onFastMove, but it shifts the whole item through onOverMove and re-posts
     * MSG_FAST_MOVE_OVER.
     */
    private void onFastMoveOver() {
        if (mIsFastMove) {
            onOverMove(mSpeed * 60);
            if (mCanFastMove) {
                mScrollView.appScrollBy((int) (mSpeed * 60), true);
            } else {
                mIsFastMove = false;
                mIsFastMoveing = false;
            }
            if (mIsFastMove) {
                mHandler.sendEmptyMessageDelayed(MSG_FAST_MOVE_OVER, 30);
            }
        } else {
            mIsFastMoveing = false;
        }
    }

    /**
     * Reports the selected item's range to the listener in ms; does nothing with no selection.
     */
    private void update() {
        if (mCurrentSub != null)
            listener.updateThumb(mCurrentSub.getId(), getProgress(mCurrentSub.getStart()),
                    getProgress(mCurrentSub.getEnd()));
    }

    /**
     * With animations on, the selection slides out and onDraw clears it when done; with animations
     * off it is cleared at once and startAnim returns immediately.
     */
    public void clearCurrent() {
        if (!mEnableAnim) {
            showCurrent = false;
            mCurrentSub = null;
        }
        startAnim(false);
        invalidate();
    }

    public void clearAll() {
        listSubInfos.clear();
        clearCurrent();
    }

    /**
     * Builds new SubInfo objects holding each item's ms range, id, pixel start and end, and text;
     * changes to them don't touch the view's list.
     */
    public ArrayList<SubInfo> getData() {
        SubInfo sub;
        ArrayList<SubInfo> subInfoList = new ArrayList<>();
        for (int k = 0; k < listSubInfos.size(); k++) {
            sub = listSubInfos.get(k);
            SubInfo item = new SubInfo(getProgress(sub.getStart()),
                    getProgress(sub.getEnd()), sub.getId());
            item.setStart(sub.getStart());
            item.setEnd(sub.getEnd());
            item.setStr(sub.getStr());
            subInfoList.add(item);
        }

        return subInfoList;
    }

    /**
     * 准备好字幕数据
     */
    public void prepareData(ArrayList<SubInfo> mSubInfos) {
        // Replaces the items with the passed objects themselves. Each one with a non-zero end time
        // gets its rect recomputed from its ms times, so setDuration(int, int) must come first;
        // others keep their rect.
        listSubInfos.clear();
        SubInfo sub;
        for (Iterator<SubInfo> it = mSubInfos.iterator(); it.hasNext(); ) {
            sub = it.next();
            if (sub.getTimelineTo() != 0) {
                int width = getScrollXByPadding(sub.getTimelinefrom());
                int right = getScrollXByPadding(sub.getTimelineTo());
                sub.getRect().set(width, 0, right, THUMB_HEIGHT);
            }
            listSubInfos.add(sub);
        }
        invalidate();
    }


    /**
     * The selected item's range takes precedence over the id. Otherwise the item's rect is
     * converted to ms; it returns null when neither exists or on an exception.
     */
    public int[] getCurrent(int id) {
        try {
            if (mCurrentSub != null) {
                return new int[]{getProgress(mCurrentSub.getStart()), getProgress(mCurrentSub.getEnd())};
            }
            SubInfo info = getItem(getIndex(id));
            if (info == null) {
                return null;
            }
            Rect rect = info.getRect();
            return new int[]{getProgress(rect.left), getProgress(rect.right)};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Sets the text of the item with this id. The selection's text is set whenever a selection
     * exists, without checking its id.
     */
    public void replace(int id, String value) {
        SubInfo item;
        int position = getIndex(id);
        if (position > -1 && position <= listSubInfos.size() - 1) {
            item = listSubInfos.get(position);
            item.setStr(value);
            listSubInfos.set(position, item);
        }
        if (mCurrentSub != null) {
            mCurrentSub.setStr(value);
        }
        invalidate();
    }

    /**
     * Moves the item with this id to a new ms range, converting it to pixels. The selection is
     * given the same range whenever one exists.
     */
    public void replace(int id, int timeline, int timelineTo) {
        SubInfo item;
        int left = getScrollXByPadding(timeline);
        int right = getScrollXByPadding(timelineTo);
        int position = getIndex(id);
        if (position > -1 && position <= listSubInfos.size() - 1) {
            item = listSubInfos.get(position);
            item.setStart(left);
            item.setEnd(right);
            item.setTimeLine(timeline, timelineTo);
            listSubInfos.set(position, item);
        }
        if (mCurrentSub != null) {
            mCurrentSub.setStart(left);
            mCurrentSub.setEnd(right);
            mCurrentSub.setTimeLine(timeline, timelineTo);
        }
        invalidate();
    }

    public SubInfo update(int id, long left, long right) {
        return update(id, (int) left, (int) right);
    }

    /**
     * Same as replace(int, int, int), but returns the list entry changed, or null if the id is
     * unknown.
     */
    public SubInfo update(int id, int timeline, int timelineTo) {
        SubInfo item = null;
        int start = getScrollXByPadding(timeline);
        int end = getScrollXByPadding(timelineTo);
        int position = getIndex(id);
        if (position > -1 && position <= listSubInfos.size() - 1) {
            item = listSubInfos.get(position);
            item.setStart(start);
            item.setEnd(end);
            item.setTimeLine(timeline, timelineTo);
            listSubInfos.set(position, item);
        }
        if (mCurrentSub != null) {
            mCurrentSub.setStart(start);
            mCurrentSub.setEnd(end);
            mCurrentSub.setTimeLine(timeline, timelineTo);
        }
        invalidate();
        return item;
    }

    /*******************************thumbnail***************************/

    private final static int THUMB_ITEM = 6;

    /**
     * Message codes for the handler below: 7 and 8 drive the auto-scroll loops, 9 is the delayed
     * redraw after scenes are registered.
     */
    private final static int MSG_FAST_MOVE = 7;
    private final static int MSG_FAST_MOVE_OVER = 8;

    private final static int DELAYED_DOWNLOAD = 9;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so load callbacks and auto-scroll ticks touch the view on the
        // UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case THUMB_ITEM:
                    invalidate();
                    break;
                case DELAYED_DOWNLOAD: {
                    startLoadPicture();
                }
                break;
                case MSG_FAST_MOVE:
                    onFastMove();
                    break;
                case MSG_FAST_MOVE_OVER:
                    onFastMoveOver();
                    break;
                default:
                    break;
            }

        }
    };
    private Bitmap mPlaceholderBmp;
    /**
     * Width of one thumbnail tile; the placeholder is scaled to it and the fill loop in onDraw
     * steps by it.
     */
    private int mViewWidth;
    private int mViewHeight;

    /**
     * Size of each snapshot bitmap created in downloadImage.
     */
    private int mThumWidth, mThumHeight;

    private final static int BORDER_LINE_WIDTH = 6;
    /**
     * Runs frame snapshot jobs and registers scenes; recycle releases it.
     */
    private final ThumbDownHandler mDownHandler = new ThumbDownHandler();

    private boolean mExMode = false;

    // 动画
    private int mAnimMove;
    /**
     * Current animation fraction from 0 to 1; recycle resets it to 0.
     */
    private float mAnimValue = 0;
    private boolean mIsIn = false;

    // 初始化上下文
    private Context mContext;
    // 屏幕宽度
    private final int SCREEN_WIDTH;// 获取一次屏幕的宽度

    private int mItemTime;// 视频帧绘制片段时间

    /**
     * Initialized with the other fields before the constructor body, so the constructor can rely
     * on it.
     */
    private final int THUMB_HEIGHT = (int) getResources().getDimension(R.dimen.dp_54);

    public boolean mIsEffect = false;
    public ArrayList<Integer> mEraserIds = new ArrayList<>();

    /**
     * The selected item, a separate object from its list entry; every edit writes both so drawing
     * and reporting agree.
     */
    private SubInfo mCurrentSub;

    public void setScrollView(TimelineHorizontalScrollView scrollView) {
        mScrollView = scrollView;

    }

    private TimelineHorizontalScrollView mScrollView;

    private IThumbLineListener listener;

    public void setSubtitleThumbNailListener(IThumbLineListener listene) {
        this.listener = listene;
    }

    /**
     * Callback fired on each move of a whole-item gesture before a long press is recognized.
     */
    public interface OnMoveThumbLineListener {
        void move();
    }

    private OnMoveThumbLineListener mOnMoveThumbLineListener;


    /**
     * params[0] is the total strip width and params[1] its height; setDuration(int, int) fills and
     * returns this array.
     */
    private int[] params = new int[2];
    /**
     * Frame time for the trailing partial slot in virtual mode; getDurationWidth also overwrites
     * it.
     */
    private int lastTime = -1;
    private int thumbCount = 0;

    private int sceenCount = 2;

    private int maxCount = 40;

    private int itemTime = 100;

    /**
     * Queues one frame load unless it is already cached or in flight. The runnable snapshots the
     * time plus the scene offset into a new bitmap. On success it caches the bitmap and posts a
     * redraw; on failure it stores a marker that is not loading, so a later draw retries.
     */
    private void downloadImage(MediaObject mediaObject, int time, int jdTime, int xdTime) {
        // 首先查询缓冲，如果没有，再开辟线程进行
        String key = getKey(mediaObject, time);
        // 优先在内存中查找
        Bitmap bitmapLast = getBitmapCache(key);

        boolean needDownLoad = !(bitmapLast != null && !bitmapLast.isRecycled());
        if (needDownLoad) {
            // 判断内存中是否为正在加载中
            ThumbInfo mThumbInfo = ThumbNailCache.getInstance().getMemoryCache(key);
            boolean isloading = mThumbInfo != null && mThumbInfo.isloading;
            needDownLoad = !(isloading);
        }
        if (needDownLoad) {
            final ThumbInfo loadInfo = new ThumbInfo(null);
            loadInfo.setIsloading(true);
            final int xtime = time + jdTime;
            int temptime = 0;
            if (bUseVirtualVideo || mediaObject == null) {
                temptime = xtime;
            } else {
                if (mCallBack != null) {
                    int trimStart = Utils.s2ms(Math.abs(mediaObject.getTrimStart()));// 单位毫秒
                    int temp = time - trimStart;
                    int trimEnd = Utils.s2ms(mediaObject.getTrimEnd());
                    // For trimmed media, readyTime is the frame's place in the speed-adjusted
                    // timeline, allowing 2 ms of tolerance at the trim start. For example,
                    // trimStart 1000, time 1500 and xdTime 4000 give 4500; times outside the
                    // window keep 0.
                    if ((trimStart == 0 && trimEnd == 0) || (temp >= -2 && (trimStart >= 0 && time <= trimEnd))) {
                        temptime = xdTime + temp;
                    }
                }
            }
            final int readyTime = temptime;
            RunnablePriority runnable = new RunnablePriority(xtime, time, () -> {
                Bitmap bitmap = Bitmap.createBitmap(mThumWidth, mThumHeight, Bitmap.Config.ARGB_8888);
                if (mDownHandler.getSnapshot(getContext(), xtime, bitmap, mExMode)) {
                    addCache(key, bitmap, !bUseVirtualVideo);
                    mHandler.sendEmptyMessage(THUMB_ITEM);
                } else {
                    ThumbInfo failInfo = new ThumbInfo(null);
                    failInfo.setIsloading(false);
                    ThumbNailCache.getInstance().addMemoryCache(key, failInfo);
                    bitmap.recycle();
                }
            }, readyTime);
            // 先缓存，防止重复加载
            ThumbNailCache.getInstance().addMemoryCache(key, loadInfo);
            mDownHandler.execute(runnable);
        }
    }

    private void addCache(String key, Bitmap bitmap, boolean priority) {
        ThumbNailCache.getInstance().addCache(key, bitmap, priority);
    }

    /**
     * 获取视频的总宽或者图片的总宽
     **/
    public int[] setDuration(final int duration, final int mstart) {
        // Sets the total length (at least 100 ms) and derives the pixel layout. The width is one
        // THUMB_WIDTH per whole itemTime, with at least one, plus a fraction for the remainder.
        // For example, ZOOM 1 and 2500 ms give 2.5 tile widths, three slots and lastTime 2200. It
        // then updates the theme pixel offsets and returns params.
        mDuration = duration < 100 ? 100 : duration;
        itemTime = (int) (1000 * ThumbNailUtils.ZOOM);
        // 总时长窄于单个缩略图时长
        maxCount = itemTime == 0 ? 1 : (mDuration / itemTime);
        maxCount = maxCount <= 0 ? 1 : maxCount;
        params[0] = ThumbNailUtils.THUMB_WIDTH * maxCount;// 总宽度
        params[1] = THUMB_HEIGHT;// 总高度
        // 总宽度不足一个帧
        if ((mDuration % itemTime) > 0) {
            lastTime = mDuration - (int) (itemTime * 0.3);
            params[0] += (int) (((mDuration % itemTime) * 1.0f / itemTime) * ThumbNailUtils.THUMB_WIDTH);
            thumbCount = maxCount + 1;
        } else {
            thumbCount = maxCount;
        }
        // Number of tiles that fit on the screen, plus one.
        sceenCount = CoreUtils.getMetrics().widthPixels / ThumbNailUtils.THUMB_WIDTH + 1;
        tempbg.set(getpadding(), mProgressLineH + 2, params[0] + getpadding(),
                ThumbNailUtils.THUMB_WIDTH - (mProgressLineH) - 2);
        Log.e(TAG, "setDuration: " + mDuration + " itemTime:" + itemTime +
                " maxCount:" + maxCount + " >" + Arrays.toString(params));

        initThemePx();

        return params;
    }

    /**
     * 获取时长对应的宽度
     */
    private int getDurationWidth(int duration) {
        // Pixel width for a duration, using the same rule as setDuration(int, int), so scene ends
        // line up with the total width. It also reassigns lastTime from mDuration.
        duration = duration < 100 ? 100 : duration;
        int itemDuration = (int) (1000 * ThumbNailUtils.ZOOM);
        int maxCount = Math.max(1, duration / itemDuration);
        int width = ThumbNailUtils.THUMB_WIDTH * maxCount;// 总宽度
        // 总宽度不足一个帧
        if ((duration % itemDuration) > 0) {
            lastTime = mDuration - (int) (itemDuration * 0.3);
            width += (int) (((duration % itemDuration) * 1.0f / itemDuration) * ThumbNailUtils.THUMB_WIDTH);
        }
        return width;
    }

    /**
     * Returns a scene's start and end in ms as running sums of getDuration. For example, scenes of
     * 2 s and 3 s give [2000, 5000] for index 1. The index is clamped, and an empty list throws.
     */
    private int[] getIndexTime(int index) {
        index = Math.max(0, Math.min(index, mSceneList.size() - 1));
        int duration = 0;
        for (int i = 0; i < index; i++) {
            duration += Utils.s2ms(mSceneList.get(i).getDuration());
        }
        return new int[]{duration, duration + Utils.s2ms(mSceneList.get(index).getDuration())};
    }

    /**
     * Scales the theme header and last durations to pixels. For example, 2000 ms of 10000 over a
     * width of 1000 gives 200.
     */
    private void initThemePx() {
        headerPx = (int) (TempVideoParams.getInstance().getThemeHeader() / (mDuration + 0.0) * params[0]);
        lastPx = (int) (TempVideoParams.getInstance().getThemeLast() / (mDuration + 0.0) * params[0]);
    }

    private void startLoadPicture() {
        invalidate();
    }

    /**
     * 使用小片段处理
     */
    public void smallFunctionLoadPicture() {
        // Switches to per-scene drawing, registers the scenes with the downloader and primes
        // mTimes for the first scene. It then schedules a redraw after 500 ms; removing pending
        // messages first merges repeated calls into one. The scene list must not be empty.
        bUseVirtualVideo = false;
        setThumbNail(mSceneList, () -> {
            mHandler.removeMessages(DELAYED_DOWNLOAD);
            mHandler.sendEmptyMessage(DELAYED_DOWNLOAD);
        });
        setScene(mSceneList.get(0));
        mHandler.removeMessages(DELAYED_DOWNLOAD);
        mHandler.sendEmptyMessageDelayed(DELAYED_DOWNLOAD, 500);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    private void setThumbNail(List<Scene> list, IThumbNailListener listener) {
        mDownHandler.addScene(mContext, list, listener);
    }

    public void recycle() {
        recycle(false);
    }

    /**
     * Handle bitmaps are freed only when release is true. Pending handler messages are always
     * dropped, which also stops the auto-scroll loops, and the downloader is recycled.
     */
    public void recycle(boolean release) {
        if (release) {
            if (null != mSelectedBmpLeft && !mSelectedBmpLeft.isRecycled()) {
                mSelectedBmpLeft.recycle();
                mSelectedBmpLeft = null;
            }
            if (null != mSelectedBmpRight && !mSelectedBmpRight.isRecycled()) {
                mSelectedBmpRight.recycle();
                mSelectedBmpRight = null;
            }
        }
        mCurrentDuration = 0;
        mAnimValue = 0;
        mIsIn = false;
        mHandler.removeCallbacksAndMessages(null);
        mDownHandler.recycle();
    }

    /**
     * Source of the player position for load priority; without it, trimmed media loads get
     * readyTime 0.
     */
    private IPlayerCallBack mCallBack;

    public void setCallBack(IPlayerCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * onDown returns true so the detector keeps following the gesture and can report a long press.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * A long press enables whole-item dragging, with a 50 ms vibration, only if allowed at
         * down and before the finger has moved 150 px.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (!mCanLong) {
                isLongClick = false;
                return;
            }

            if (!isReleased) {
                Vibrator vser = (Vibrator) getContext().getSystemService(
                        Context.VIBRATOR_SERVICE);
                if (vser != null) {
                    vser.vibrate(50);
                }
                isLongClick = true;
                invalidate();
            } else {
                isLongClick = false;
            }
        }
    }

    private GestureDetector mGestureDetector;
    /**
     * True when the gesture started inside the selected item in whole-item mode; actionUp clears
     * it.
     */
    private boolean mIsOverall = false;
    private boolean mLeftMove;
    private boolean isReleased;//是否可以挪动整段

    private final float MIN_PADD = 0.3f;
    private final int OFF_PX = 60;

    private boolean mCanLong;

    private final float MAX_DIFF = 1.2f;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Rounds down to a multiple of 100 ms, so 2150 becomes 2100.
     */
    private int formatTime(int seek) {//最终时间取整到100毫秒
        seek = (seek / 100) * 100;
        return seek;
    }

}
