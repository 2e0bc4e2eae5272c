/*
 * Draws an editing timeline strip with three layers: thumbnail frames of either a list of scenes
 * or one VirtualVideo, laid out so that width is proportional to duration; bars for timed items
 * (SubInfo) above them; and a selected item with draggable handles, a duration label and a slide
 * animation. setDuration(int, int) or setThumbInfo must run first, because params and mDuration
 * set the scale that every ms/px conversion uses. onDraw looks thumbnails up in ThumbNailCache by
 * an MD5 key and queues missing ones through downloadImage. Finished loads post THUMB_ITEM to the
 * main-thread handler, which redraws. Touches resize, move or auto-scroll the selected item and
 * report its ms range to the IThumbLineListener.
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
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import com.alvaza.VirtualVideo;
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
import com.pelvovik.utils.BitmapUtils;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.utils.EditValueUtils;
import com.dalrivio.publik.utils.ThumbNailUtils;
import com.pelvovik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item positions are kept in px along the strip, without the left handle inset, which onDraw adds
 * when drawing. They are mirrored in ms through SubInfo.setTimeLine, and each edit below updates
 * both.
 */
public class ThumbNailLines extends RangSeekBarBase {
    private String TAG = "ThumbNailLines";
    private Context mContext;
    /**
     * 缩略图数量
     */
    private int sceenCount = 2;
    /**
     * Number of whole itemTime slots in mDuration, at least 1. Multiplied by THUMB_WIDTH it gives
     * the strip's base width before the remainder and the handle insets are added.
     */
    private int maxCount = 40;
    /**
     * Tiles drawn in VirtualVideo mode: maxCount, plus one when a remainder shorter than itemTime
     * is left over.
     */
    private int thumbCount = 0;
    /**
     * Milliseconds that one thumbnail stands for in VirtualVideo mode. setDuration and
     * setThumbInfo reset it to ZOOM * 1000.
     */
    private int itemTime = 100;
    /**
     * Sample time of the partial last tile, 30% of itemTime before the end. It stays -1 until a
     * duration with a remainder is set.
     */
    private int lastTime = -1;
    /**
     * Image drawn in a tile while its frame is not cached yet. The constructor scales it to the
     * thumbnail width.
     */
    private Bitmap mPlaceholderBmp;
    /**
     * Scroll view driven by edge auto-scroll and stopped on each handled ACTION_DOWN.
     * setScrollView must supply it before touches reach the editing branch of onTouchEvent.
     */
    private TimelineHorizontalScrollView mScrollView;
    /**
     * Codes handled by mHandler: MSG_FAST_MOVE loops onFastMove and MSG_FAST_MOVE_OVER loops
     * onFastMoveOver. DELAYED_DOWNLOAD and THUMB_ITEM only trigger a redraw.
     */
    private final int MSG_FAST_MOVE = 7;
    private final int MSG_FAST_MOVE_OVER = 8;
    private final int DELAYED_DOWNLOAD = 9;

    public static final int INVALID_POINTER_ID = 255;
    /**
     * Pointer followed through a gesture. ACTION_DOWN takes the last pointer in the event, and
     * each ACTION_MOVE looks up its index again.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * When this is false, or when no item is shown, each drag is passed on as scrolling of the
     * enclosing HorizontalScrollView instead of editing.
     */
    private boolean cantouch = false;
    /**
     * Master switch for touch handling. When false, onTouchEvent only feeds the gesture detector
     * and returns the last result.
     */
    private boolean isMoved = true;
    /**
     * 是否点到边界
     */
    private boolean result = false;
    /**
     * In audio mode drawText draws nothing, so the item text is hidden.
     */
    private boolean isAudio = false;
    /**
     * Whether mCurrentSub is drawn with its border, handles and text. It also gates the editing
     * branch of onTouchEvent.
     */
    private boolean showCurrent = false;
    /**
     * nPlayerProgress holds the last value given to setProgress, and tmp holds the progress at the
     * last forced redraw. Their gap throttles redraws.
     */
    private int nPlayerProgress;
    private int tmp;
    /**
     * [0] is the strip width in px including both handle insets and [1] is the strip height. The
     * array is returned to callers of setDuration and setThumbInfo.
     */
    private int[] params = new int[2];
    /**
     * Set once the finger travels 50 px before a long press registers. The gesture is then treated
     * as a scroll and a later onLongPress is ignored.
     */
    private boolean isReleased = false;
    /**
     * Whether the selected item's rectangle gets a theme-coloured fill under its border.
     */
    private boolean isMask = true;
    /**
     * Theme tail and header lengths converted to px by initThemePx. headerPx is the lowest left
     * limit for an item; lastPx is kept clear at the right end by getMaxRight.
     */
    private int lastPx = -1;
    private int headerPx = -1;
    /**
     * Set by the gesture detector on a long press. It switches moves from scrolling to moving the
     * whole item, or to showing the time bubble of a pressed handle.
     */
    private boolean isLongClick = false;
    private List<Scene> mSceneList = new ArrayList<>();
    /**
     * Enables the handles: they are drawn, hit-tested and dragged only while this is true.
     */
    private boolean canMoveItem = false;
    /**
     * Also turns on the velocity tracker that actionUp uses for the fling after a plain touch
     * inside the item.
     */
    private boolean mIsNeedOverall = false;//可长按移动
    /**
     * Passed to the loader's snapshot call; setVirtualVideo sets it.
     */
    private boolean mExMode = false;
    /**
     * Screen x of the previous event during a long-press move. Each move shifts the item by the
     * raw difference from it.
     */
    private float lastDownRawX;
    private boolean mIsFastMove = false;//快速移动中
    /**
     * Screen x read by the fast-move loops. During a long-press move it is pinned to 0 or to the
     * screen width while in an edge zone.
     */
    private int mRawX = 0;
    private boolean mCanFastMove = true;//是否可以移动
    /**
     * For a raw x on screen this lies between -1 and 0 in the left edge zone and between 0 and 1
     * in the right one. The loops multiply it by 60 to get their px step.
     */
    private float mSpeed = 0;//快速移动速度
    /**
     * Guards against starting a second fast-move loop while one is already re-posting itself.
     */
    private boolean mIsFastMoveing = false;//是否在快速移动中
    /**
     * Bound to the main looper, so the fast-move loops and the redraws requested by the thumbnail
     * loader run on the UI thread. Each loop iteration re-posts its own message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FAST_MOVE:
                    onFastMove();
                    break;
                case MSG_FAST_MOVE_OVER:
                    onFastMoveOver();
                    break;
                case DELAYED_DOWNLOAD:
                    startLoadPicture();
                    break;
                case THUMB_ITEM:
                    invalidate();
                    break;
                default:
            }
        }
    };
    /**
     * Fill for the item bars and the time-effect bar. Its colour is set right before each draw.
     */
    private Paint mPaint = new Paint();
    /**
     * Stroke for the selected item's border, rebuilt by initCurrentPaint with width
     * BORDER_LINE_WIDTH.
     */
    private Paint pCurrent = new Paint();
    private SubInfo mCurrentSub;
    private Paint pText = new Paint();
    /**
     * Black background rectangle drawn first in onDraw. tempbg is sized by setDuration and
     * setThumbInfo.
     */
    private Paint mPbg = new Paint();
    private Rect tempbg = new Rect();
    /**
     * Paint and background rect for the duration label shown inside a selected item that has no
     * text.
     */
    private Paint mTime = new Paint();
    private Rect timeBg = new Rect();
    private final int BORDER_LINE_WIDTH;
    /**
     * Handle images. mBmpLeft and mBmpRight are drawn while a handle is long-pressed and the
     * mSelectedBmp pair otherwise. recycle(true) releases these four.
     */
    private Bitmap mBmpLeft;
    private Bitmap mBmpRight;
    private Paint mTextPaint = new Paint();
    private Paint mMaskPaint = new Paint();
    /**
     * mRightSelectedBmp's width is the inset on each side of the strip; see getSelectedBmpWidth.
     */
    private Bitmap mLeftSelectedBmp, mRightSelectedBmp;
    private Bitmap mSelectedBmpLeft, mSelectedBmpRight;
    /**
     * 滑块左侧位置记录
     */
    private Rect leftRect = new Rect();
    /**
     * 滑块右侧位置记录
     */
    private Rect rightRect = new Rect();
    /**
     * 0 means no handle, 1 the left handle and 2 the right handle. evalPressedThumb sets it on
     * ACTION_DOWN, and actionUp resets it after a handle drag.
     */
    private int pressedThumb = 0;
    /**
     * View coordinates of the down point. Moves measure their travel from here, and a long-press
     * move refreshes them on each event.
     */
    private float mDownMotionX, mDownMotionY;
    private int mPointerIndex;
    /**
     * Thumbnail height read in onDraw. drawText places its lines by halves or thirds of it.
     */
    private int mHeight;
    /**
     * Height of the item bars along the top, and the top offset of the duration label inside a
     * selection.
     */
    private int mProgressLineH = 10;
    /**
     * Bounds of the time bubble above a long-pressed handle. It sits at negative y, above the
     * view's top.
     */
    private Rect mPositionRect = new Rect();
    private int mTimeH;
    private Drawable mDrawablePosition;
    /**
     * Bubble size, scaled in the constructor from 84 by 52 units by the ratio of a dimension to
     * 52.
     */
    private int mHandleWidht;
    private int mHandleHeight;
    /**
     * Rectangles reused on each draw for the item bars and the time-effect bar.
     */
    private Rect mCurrentRect = new Rect();
    private Rect mTempRect = new Rect();
    /**
     * Total timeline length in ms, at least 100 once set. It is the denominator of every ms/px
     * conversion.
     */
    private int mDuration = 1000;
    private boolean mEnableAnim = true;
    /**
     * When true, items may overlap: limits use the strip edges instead of the neighbouring items.
     */
    private boolean mEnableRepeat = false;
    /**
     * All items, each with px start and end plus an ms timeline. getIndex finds entries by id.
     */
    private ArrayList<SubInfo> listSubInfos = new ArrayList<>();
    /**
     * Fraction of the screen width at each edge that starts auto-scroll during a drag.
     */
    private static final float MIN_PADD = .2f;
    private boolean mIsEffect = false;
    /**
     * Screen width in px. Tiles whose centre is farther than this from the scroll offset are not
     * drawn.
     */
    private final int SCREEN_WIDTH;
    /**
     * Milliseconds one video tile covers at speed 1, read from EditValueUtils.ITEM_TIME.
     */
    private int mItemTime;
    /**
     * Single time-effect bar, set by addTimeInfo and cleared by removeTimeEffect.
     */
    private SubInfo mTimeSubInfo;

    public ThumbNailLines(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);
        mThumWidth = EditValueUtils.THUMB_WIDTH;
        mThumHeight = EditValueUtils.THUMB_HEIGHT;
        // Tiles per screen width, rounded up: a 1080 px screen with 100 px tiles gives 11.
        // drawVideoImage sizes its drawing window from this.
        SCREEN_FRAME_COUNT = (int) Math.ceil(SCREEN_WIDTH * 1.0 / mThumWidth);
        mRightSelectedBmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.vepub_ve_hand_right);
        mPadding = 0;
        mPaints.setAntiAlias(true);
        mPaints.setStyle(Paint.Style.FILL_AND_STROKE);
        // 要显示的图片区域
        mRectImage.set(0, 0, 0, mThumHeight);
        mPaint.setColor(getResources().getColor(R.color.theme_color));
        mPaint.setAntiAlias(true);
        // Assigned before initCurrentPaint runs, because that method reads it for the stroke
        // width.
        BORDER_LINE_WIDTH = 6;
        initCurrentPaint();
        pText.setColor(Color.WHITE);
        pText.setAntiAlias(true);
        pText.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_14));

        mTime.setColor(Color.WHITE);
        mTime.setAntiAlias(true);
        mTime.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_12));

        Bitmap srcPlaceholderBmp = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_placeholder);
        // One factor for both axes keeps the aspect ratio: a 200 px wide source with 100 px tiles
        // is scaled by 0.5.
        float scale = (mThumWidth * 1.0f) / srcPlaceholderBmp.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        mPlaceholderBmp = Bitmap.createBitmap(srcPlaceholderBmp, 0, 0, srcPlaceholderBmp.getWidth(), srcPlaceholderBmp.getHeight(), matrix, false);
        if (!srcPlaceholderBmp.isRecycled()) {
            srcPlaceholderBmp.recycle();
        }
        mBmpLeft = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_left);
        mBmpRight = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_right);
        mLeftSelectedBmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.vepub_ve_hand_left);
        mSelectedBmpLeft = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_left);
        mSelectedBmpRight = BitmapFactory.decodeResource(getResources(),
                R.drawable.vepub_ve_hand_right);
        mPbg.setColor(Color.BLACK);
        mPbg.setAntiAlias(true);
        // Label text height, computed as descent minus ascent of mTime.
        mTimeH = (int) measureTextHeight(mTime);
        setCantouch(true);
        mDrawablePosition = getResources().getDrawable(R.drawable.vepub_edit_duration_bg_white);
        // Ratio used to size the time bubble and its text from a design height of 52 units.
        double scaleH = getResources().getDimensionPixelSize(R.dimen.preview_intercept_margintop) / 52.0;
        mHandleWidht = (int) (84 * scaleH);
        mHandleHeight = (int) (52 * scaleH);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize((int) (18 * scaleH));
        // Screen width as a float. It is the reference for the edge zones and the fast-move
        // offsets.
        mWidth = CoreUtils.getMetrics().widthPixels + 0f;
        // Turns on bitmap filtering and antialiasing when thumbnails are scaled into their tile
        // rects.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        // The detector's long press is the only thing that sets isLongClick.
        mGestureDetector = new GestureDetector(context, new MyGestureDetector());
    }

    public ThumbNailLines(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Width of the right handle image. It serves as the inset on each side of the strip in every
     * px conversion and drawing step.
     */
    public int getSelectedBmpWidth() {
        return mRightSelectedBmp.getWidth();
    }

    /**
     * Resets the border paint, so no earlier settings remain, then makes it a white antialiased
     * stroke of BORDER_LINE_WIDTH.
     */
    private void initCurrentPaint() {
        pCurrent.reset();
        if (isAudio) {
            pCurrent.setColor(getResources().getColor(R.color.white));
            pCurrent.setStyle(Paint.Style.STROKE);
        } else {
            pCurrent.setColor(getResources().getColor(R.color.white));
            pCurrent.setStyle(Paint.Style.STROKE);

        }
        pCurrent.setStrokeWidth(BORDER_LINE_WIDTH);
        pCurrent.setAntiAlias(true);
    }

    /**
     * Rebuilds the border paint. In audio mode drawText draws nothing.
     */
    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
        if (isAudio) {
            mProgressLineH = 10;
        } else {
            mProgressLineH = 10;

        }
        initCurrentPaint();
    }

    public void setMask(boolean mask) {
        this.isMask = mask;
        invalidate();
    }

    public void setEnableAnim(boolean mEnableAnim) {
        this.mEnableAnim = mEnableAnim;
    }

    public int getPressedThumb() {
        return pressedThumb;
    }


    public void setNeedOverall(boolean mIsNeedOverall) {
        this.mIsNeedOverall = mIsNeedOverall;
    }

    /**
     * 设置在顶部是否可以触发
     */
    public void setCantouch(boolean cantouch) {
        this.cantouch = cantouch;
    }

    public void setMoveItem(boolean move) {
        this.canMoveItem = move;
    }

    public void setCanFastMove(boolean canFastMove){
        mCanFastMove = canFastMove;
    }

    public void setEnableRepeat(boolean repeat) {
        this.mEnableRepeat = repeat;
    }

    /**
     * Registers the scenes with the loader. Its callback is collapsed into one DELAYED_DOWNLOAD
     * message, which redraws on the main looper whichever thread calls back, so that onDraw can
     * request frames.
     */
    public void setSceneList(List<Scene> list) {
        this.mSceneList = list;
        mThumbDownHandler.addScene(getContext(), list, () -> {
            mHandler.removeMessages(DELAYED_DOWNLOAD);
            mHandler.sendEmptyMessage(DELAYED_DOWNLOAD);
        });
        invalidate();
    }

    private boolean bUseVirtualVideo = false;

    /**
     * Switches onDraw to the single-source tile loop. Keys for these frames are built without a
     * media path.
     */
    public void setVirtualVideo(VirtualVideo video) {
        mThumbDownHandler.setVirtualVideo(video);
        mExMode = true;
        bUseVirtualVideo = true;
        invalidate();
    }

    /**
     * False only while a handle is long-pressed (pressedThumb 1 or 2 with isLongClick); true in
     * every other state.
     */
    public boolean isLoadProgress() {
        return ((pressedThumb == 2 || pressedThumb == 1)
                && !isLongClick) || pressedThumb == 0;
    }

    /**
     * Strip width without either handle inset, the span onto which mDuration maps.
     */
    private int getThumbWidthPx() {
        return params[0] - getSelectedBmpWidth() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Draws in this order: background, thumbnails, unselected item bars, the time-effect bar, then
     * the selected item with its label, handles and text. Later layers cover earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        int scrollX = 0;
        try {
            // The strip's grandparent is expected to be the HorizontalScrollView. If the lookup or
            // the cast fails, scrollX stays 0.
            HorizontalScrollView hsv = ((HorizontalScrollView) (getParent()).getParent());
            scrollX = hsv.getScrollX();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int width;
        int progress = -1;
        if (mCallBack != null) {
            // The progress is published to RunnablePriority before any frame loads are queued in
            // this pass.
            progress = mCallBack.getPlayerProgress();
            RunnablePriority.setPlayerProgress(progress);
        }
        mHeight = ThumbNailUtils.THUMB_HEIGHT;
        canvas.setDrawFilter(mDrawFilter);
        canvas.drawRect(tempbg, mPbg);
        int sumWidth = 0;
        // Tiles start after the left handle and step by THUMB_WIDTH. The last tile is clipped at
        // params[0] minus one inset.
        if (bUseVirtualVideo) {
            sumWidth = getSelectedBmpWidth();
            boolean hasOdd = mDuration % itemTime > 0;
            //超出缩略图区域的部分裁掉
            int thumbWidthPx = params[0] - getSelectedBmpWidth();
            for (int i = 0; i < thumbCount; i++) {
                int time;
                // With a remainder, the final tile samples lastTime instead of itemTime * i. For
                // example, itemTime 1000 and duration 5500 give tiles at 0 to 4000 and a last one
                // at 5200.
                if (hasOdd && i == (thumbCount - 1)) {
                    time = lastTime;
                } else {
                    time = itemTime * i;
                }
                int position = time;
                String key = getKey(null, position);
                Bitmap cachedBmp = getBitmapCache(key);
                boolean isCached = cachedBmp != null && !cachedBmp.isRecycled();
                Rect bounds = new Rect(sumWidth, 0, Math.min(sumWidth + ThumbNailUtils.THUMB_WIDTH, thumbWidthPx), params[1]);
                if (isCached) {
                    canvas.drawBitmap(cachedBmp, null, bounds, mPaints);
                } else {
                    // When the player reports progress, only frames within 30 s of it are
                    // requested, which keeps the queue near the playhead. With no callback, every
                    // missing frame is requested.
                    if (progress >= 0) {
                        if (Math.abs(time - progress) < 30000) {
                            downloadImage(null, time, 0, 0);
                        }
                    } else {
                        downloadImage(null, time, 0, 0);
                    }
                }
                sumWidth += ThumbNailUtils.THUMB_WIDTH;
            }
        } else {
            // timeAWidth sums the untrimmed source lengths and timeBWidth the trimmed lengths of
            // the scenes before i. They become the source offset and the timeline offset of frame
            // loads.
            int timeAWidth = 0, timeBWidth = 0;
            int thumbWidthPx = getThumbWidthPx();
            for (int i = 0; i < mSceneList.size(); i++) {
                Scene scene = mSceneList.get(i);
                // setScene fills mTimes for this scene, and both draw helpers read it, so it must
                // run first.
                setScene(scene);
                // Only the first media object of each scene is drawn.
                MediaObject mediaObject = scene.getAllMedia().get(0);
                Bitmap indexBitmap;
                if (Utils.isImage(mediaObject)) {
                    indexBitmap = drawImage(canvas, mediaObject, timeAWidth, scrollX, i, thumbWidthPx, timeBWidth);
                } else {
                    indexBitmap = drawVideoImage(canvas, mediaObject, timeAWidth, timeBWidth, scrollX, i, thumbWidthPx);
                }
                timeAWidth += Utils.s2ms(mediaObject.getIntrinsicDuration());
                timeBWidth += Utils.s2ms(mediaObject.getDuration());
                if (indexBitmap != null) {
                    //用最后一帧填满片段剩余的空白区域
                    float left = mRectImage.right;
                    float right = getSelectedBmpWidth() + thumbWidthPx;
                    int[] times = getIndexTime(i);
                    if (i != mSceneList.size() - 1) {
                        // Scenes other than the last fill up to the px of their end time, using
                        // the same ratio as drawImage. The last scene fills to the strip end.
                        right = (int) (thumbWidthPx * ((float) times[1] / mDuration)) + getSelectedBmpWidth();
                    }
                    int w = (int) (right - left);
                    if (w > 0) {
                        // Example: 130 px left with 60 px tiles gives a count of 3, drawn as 60,
                        // 60 and a 10 px tile clipped by Math.min.
                        int count = w / mThumWidth;
                        if (w % mThumWidth != 0) {
                            count++;
                        }
                        for (int j = 0; j < count; j++) {
                            RectF rect = new RectF(left, mRectImage.top, Math.min(left + mThumWidth, right), mRectImage.bottom);
                            canvas.drawBitmap(indexBitmap, null, rect, mPaints);
                            left = rect.right;
                        }
                    }
                }
            }
        }
        // Each item except the one shown as selected gets a bar of height mProgressLineH. Like all
        // item rects, it is shifted right by the handle inset.
        final int SIZE = listSubInfos.size();
        int colorTime = Color.parseColor("#8cb27b");
        for (int i = 0; i < SIZE; i++) {
            SubInfo subInfo = listSubInfos.get(i);
            if (!showCurrent || mCurrentSub == null
                    || mCurrentSub.getId() != subInfo.getId()) {
                mCurrentRect.set(subInfo.getRect().left + getSelectedBmpWidth(),
                        subInfo.getRect().top,
                        subInfo.getRect().right + getSelectedBmpWidth(), mProgressLineH);
                if (mEraserIds.contains(subInfo.getId())) {
                    mPaint.setColor(colorTime);
                } else if (subInfo.getTimelinefrom() <= mCurrentDuration
                        && subInfo.getTimelineTo() >= mCurrentDuration || mIsEffect) {
                    mPaint.setColor(colorTime);
                } else {
                    mPaint.setColor(colorTime);
                }
                canvas.drawRect(mCurrentRect, mPaint);
            }
        }
        // The time-effect bar is drawn at its stored px without the handle inset, unlike the item
        // bars.
        if (mTimeSubInfo != null) {
            mTempRect.set(mTimeSubInfo.getRect().left,
                    mTimeSubInfo.getRect().top,
                    mTimeSubInfo.getRect().right, mProgressLineH);
            mPaint.setColor(Color.parseColor("#96ffd500"));
            canvas.drawRect(mTempRect, mPaint);
        }
        if (showCurrent && mCurrentSub != null) {

            Rect rect = mCurrentSub.getRect();
            if (rect != null) {
                // mAnimMove slides the selection vertically. Sliding in, it runs from -height to
                // 0: value 0.25 with height 100 gives -75. Sliding out, it runs from 0 to -height.
                if (mIsIn) {
                    mAnimMove = (int) ((mAnimValue - 1) * getHeight());
                } else {
                    // When the slide-out completes, the selection is cleared here and this pass
                    // stops. The invalidate paints the next frame without the selection.
                    if (mAnimValue >= 1) {
                        showCurrent = false;
                        mCurrentSub = null;
                        mAnimValue = 0;
                        invalidate();
                        return;
                    }
                    mAnimMove = (int) (-mAnimValue * getHeight());
                }
                // The border is moved inward at top and bottom and outward at the sides by half
                // its stroke, 3 px for a width of 6.
                int stroke = (int) (0.5 * BORDER_LINE_WIDTH);
                Rect rectCurrent = new Rect(rect.left - stroke
                        + getSelectedBmpWidth(), rect.top + stroke + mAnimMove, rect.right
                        + stroke + getSelectedBmpWidth(), rect.bottom - stroke
                        + mAnimMove);
                pCurrent.setStrokeWidth(BORDER_LINE_WIDTH);
                RectF rectF = new RectF();
                rectF.left = rectCurrent.left;
                rectF.right = rectCurrent.right;
                rectF.top = rectCurrent.top;
                rectF.bottom = rectCurrent.bottom;
                if (isMask) {
                    mMaskPaint.setColor(getResources().getColor(R.color.theme_color));
                    mMaskPaint.setStrokeWidth(1);
                    mMaskPaint.setAntiAlias(true);
                    canvas.drawRect(rectF, mMaskPaint);
                }
                canvas.drawRect(rectF, pCurrent);
                // Items without text show their length instead, converted from px with
                // getCProgress. The label is drawn only if it fits in the border with 25 px to
                // spare.
                if (TextUtils.isEmpty(mCurrentSub.getStr())) {
                    int mProgress = getCProgress(mCurrentSub.getEnd())
                            - getCProgress(mCurrentSub.getStart());
                    if (mProgress > 0) {
                        String str = DateTimeUtils.stringForMillisecondTime(
                                (mProgress)) + "S";
                        int width2 = (int) mTime.measureText(str) + 25;
                        if (width2 < (rectCurrent.right - rectCurrent.left)) {
                            // While the left handle is being dragged, the label sits at the left
                            // edge; otherwise it is right-aligned.
                            if (canMoveItem && result && pressedThumb == 1) {
                                timeBg.set(rectCurrent.left + stroke + 5, rectCurrent.top
                                                + mProgressLineH, rectCurrent.left
                                                + width2 + stroke + 5, rectCurrent.top
                                                + mProgressLineH + mTimeH + 10);
                            } else {
                                timeBg.set(rectCurrent.right - width2 - 5
                                                - stroke, rectCurrent.top + mProgressLineH,
                                        rectCurrent.right - 5 - stroke, rectCurrent.top
                                                + mProgressLineH + mTimeH + 10);
                            }
                            canvas.drawText(str, timeBg.left + 10, timeBg.top + 5
                                    - mTime.getFontMetrics().ascent, mTime);
                        }
                    }
                }
                // Handles are not drawn while the whole item is being moved by a long press.
                if (!(mIsNeedOverall && mIsOverall && isLongClick)) {
                    if (canMoveItem) {
                        // The left handle sits just left of the border and the right handle just
                        // right of it. leftRect and rightRect are also the hit areas that
                        // evalPressedThumb tests on the next down, so hit tests use the positions
                        // from the last draw.
                        width = mSelectedBmpLeft.getWidth();
                        int rectLeft = rectCurrent.left - width + stroke;
                        int rectTop = rectCurrent.top - stroke;
                        int rectRight = rectLeft + width - stroke;
                        int rectBottom = rectCurrent.bottom + stroke;
                        leftRect.set(rectLeft, rectTop, rectRight, rectBottom);
                        if (pressedThumb == 1 && isLongClick) {
                            canvas.drawBitmap(mBmpLeft, null, leftRect, null);
                            // The bubble is centred on the handle's inner edge and drawn above the
                            // view's top, from y = -mHandleHeight to 0. drawTime writes the time
                            // at that edge into it.
                            int left = leftRect.right - mHandleWidht / 2;
                            int top = -mHandleHeight;
                            int right = left + mHandleWidht;
                            int bottom = 0;
                            mPositionRect.set(left, top, right, bottom);
                            mDrawablePosition.setBounds(mPositionRect);
                            mDrawablePosition.draw(canvas);
                            drawTime(canvas, leftRect.left + width);
                        } else {
                            canvas.drawBitmap(mSelectedBmpLeft, null, leftRect, null);
                        }
                        // rightRect starts at leftRect's inner edge plus the border width less its
                        // strokes, mirroring the left handle on the other side.
                        int rectw = rectCurrent.width() - 2 * stroke;
                        int rectlLeft = leftRect.left + width + rectw + stroke;
                        int rectlTop = leftRect.top;
                        int rectlRight = leftRect.right + rectw + width;
                        int rectlBottom = leftRect.bottom;
                        rightRect.set(rectlLeft, rectlTop, rectlRight, rectlBottom);
                        if (pressedThumb == 2 && isLongClick) {
                            canvas.drawBitmap(mBmpRight, null, rightRect, null);
                            int left = rightRect.left + stroke - mHandleWidht / 2;
                            int top = -mHandleHeight;
                            int right = left + mHandleWidht;
                            int bottom = 0;
                            mPositionRect.set(left, top, right, bottom);
                            mDrawablePosition.setBounds(mPositionRect);
                            mDrawablePosition.draw(canvas);
                            drawTime(canvas, rightRect.left + stroke);
                        } else {
                            canvas.drawBitmap(mSelectedBmpRight, null, rightRect, null);
                        }
                    }
                }
            }
            // The text is drawn on every pass that shows a selection, including while it slides.
            drawText(mCurrentSub, canvas);
        }

    }

    /**
     * Builds mTimes, the sample times for the scene's first media. An image gets one sample at 100
     * ms. A video gets one sample 100 ms into each whole second plus one for any remainder.
     */
    private void setScene(Scene scene) {
        if (scene == null) {
            return;
        }
        List<MediaObject> list = scene.getAllMedia();
        MediaObject mediaObject = list.get(0);
        mTimes.clear();
        if (Utils.isImage(mediaObject)) {
            mTimes.add(100);
        } else {
            int duration = Utils.s2ms(scene.getAllMedia().get(0).getIntrinsicDuration());
            int nCount = duration / 1000;
            for (int i = 0; i < nCount; i++) {
                mTimes.add(i * 1000 + 100);
            }
            int odd = duration % 1000;
            if (odd > 0) {
                // The remainder's sample is taken halfway into it: a duration of 2600 gives 100,
                // 1100 and 2300.
                int lastFrame = (int) (odd * 0.5);
                mTimes.add(duration - lastFrame);
            }
        }
    }

    private ArrayList<Integer> mTimes = new ArrayList<>();

    /**
     * Tiles a still image's single frame, taken at mTimes[0], across its scene's span, clipping
     * the last tile at the end px. A missing frame is requested and the placeholder is drawn
     * meanwhile. Returns the bitmap drawn last, or null if no tile fit, for onDraw's fill step.
     */
    private Bitmap drawImage(Canvas canvas, MediaObject mediaObject, int timeA, int scrollX, int currIndex, int sWidthPx, int sTimeW) {
        if (mediaObject == null) {
            Log.e(TAG, "drawImage ==>mediaObject is  null");
            return null;
        }
        int sPadding = getSelectedBmpWidth();
        int[] iTimes = getIndexTime(currIndex);
        int right = getDurationWidth(iTimes[1]) + getSelectedBmpWidth();
        //计算片段的长宽
        int start = (int) ((float) iTimes[0] / mDuration * sWidthPx);
        int nMarginPx = (int) (sWidthPx * ((float) iTimes[1] / mDuration));
        // nCount taken from the end px is an upper bound; the loop also stops once a tile would
        // start at or past right.
        int nCount = nMarginPx / mThumWidth;
        if ((nMarginPx - start) % mThumWidth != 0) {
            nCount++;
        }
        int time = mTimes.get(0);
        Bitmap indexBitmap = getBitmapCache(mediaObject, time);
        if (indexBitmap == null) {
            downloadImage(mediaObject, time, timeA, sTimeW);
            indexBitmap = mPlaceholderBmp;
        }

        Bitmap bitmap = null;
        for (int i = 0; i < nCount && mTimes.size() > 0; i++) {
            int leftMarginPx = sPadding + start;
            if (leftMarginPx >= right) {
                //视图中多余图片不显示
                break;
            }
            mRectImage.left = leftMarginPx;
            mRectImage.right = mRectImage.left + mThumWidth;
            if (mRectImage.right > right) {
                mRectImage.right = right;
            }
            float centerX = mRectImage.centerX();
            // Only tiles whose centre is within one screen width of the scroll offset are drawn,
            // though the loop still walks every tile.
            boolean isShow = (Math.abs(scrollX - centerX) < SCREEN_WIDTH);
            if (indexBitmap != null) {
                if (isShow) {
                    canvas.drawBitmap(indexBitmap, null, mRectImage, mPaints);
                }
                bitmap = indexBitmap;
            }
            sPadding += mThumWidth;
        }
        return bitmap;
    }

    private Bitmap getBitmapCache(MediaObject obj, Integer time) {
        String key = getKey(obj, time);
        return getBitmapCache(key);
    }


    /**
     * Draws one video scene's tiles, each sampled at its own source time within the trim range.
     * With a player callback, only a window around the playhead is drawn. Missing frames are
     * requested and replaced by the scene's first frame or the placeholder. The caller's timeA is
     * the untrimmed offset and timeAWidth the trimmed offset of the scene.
     */
    private Bitmap drawVideoImage(Canvas canvas, MediaObject mediaObject, int timeA, int timeAWidth, int scrollX, int currIndex, int sWidthPx) {
        if (mediaObject == null) {
            Log.e(TAG, "drawVideoImage:  mediaobject is null");
            return null;
        }
        Bitmap bitmap = null;
        int startTime = Utils.s2ms(mediaObject.getTrimStart());
        int itemSize = Utils.s2ms(mediaObject.getIntrinsicDuration());
        int[] ranges = getIndexTime(currIndex);
        int right = getDurationWidth(ranges[1]) + getSelectedBmpWidth();

        int size = mTimes.size();
        int line = size - 1;
        //视频片段裁切的结束时间
        int endTime = MiscUtils.s2ms(mediaObject.getTrimEnd());
        int offsetPx = getSelectedBmpWidth();
        int start = (int) (sWidthPx * ((float) ranges[0] / mDuration));
        int offset;
        // len is the source time one tile covers, which is mItemTime scaled by playback speed.
        // len1 caps the tile index, derived from the sample count, the speed and ZOOM.
        int len = (int) (mItemTime * mediaObject.getSpeed());
        float speed = mediaObject.getSpeed();
        int len1 = (int) (size / speed / ThumbNailUtils.ZOOM);
        int count, start1;
        // With a player, drawing starts one screen of tiles before the playhead and covers three
        // screens from there. Example: progress 20000, timeAWidth 5000, mItemTime 1000,
        // SCREEN_FRAME_COUNT 11 and trim start 0 give s = 4, tiles 4 up to 37, and offsetPx moved
        // 4 tiles right.
        if (mCallBack != null) {
            //只绘制播放进度附近的帧
            int times = (mCallBack.getPlayerProgress() - timeAWidth);
            int[] times2 = new int[2];
            int s = Math.max(0, times / mItemTime - SCREEN_FRAME_COUNT);
            times2[0] = s + startTime / mItemTime;
            offset = (times2[0] - startTime / mItemTime);
            offsetPx += (offset * mThumWidth);
            int e = times2[0] + SCREEN_FRAME_COUNT * 3;
            start1 = times2[0];
            count = e;
        } else {
            start1 = 0;
            count = len1;
        }
        int i = start1;
        for (; i < len1 && i < count; i++) {
            // Sample time of tile i in source ms, floored to 100 ms: len 2000 and i 3 give 6100.
            int time = len * i + 100;
            time = formatTime(time);
            // Tiles outside the trim range are skipped without advancing offsetPx, so the first
            // tile kept lands at the scene's start px.
            if (time < startTime || time > endTime) {
                continue;
            }
            // Within the last second of the source, the tail sample from mTimes is used instead.
            if (itemSize - time < 1000) {
                time = mTimes.get(line);
            }
            int leftMarginPx = offsetPx + start;
            if (leftMarginPx >= right) {
                //视图中多余图片不显示
                Log.e(TAG, "drawVideoImage: " + leftMarginPx + " >" + right + " >" + i + "/" + len1);
                break;
            }
            mRectImage.left = leftMarginPx;
            mRectImage.right = mRectImage.left + mThumWidth;
            if (mRectImage.right > right) {
                mRectImage.right = right;
            }

            Bitmap cacheBitmap = getBitmapCache(mediaObject, time);
            float centerX = mRectImage.centerX();
            boolean isShow = (Math.abs(scrollX - centerX) < SCREEN_WIDTH);
            // The first tile index is drawn even when it is off screen.
            if (!isShow && i == 0) {
                isShow = true;
            }
            // While the frame loads, the scene's first sample is shown, or the placeholder if that
            // frame is not cached either.
            if (cacheBitmap == null) {
                downloadImage(mediaObject, time, timeA, timeAWidth);
                cacheBitmap = getBitmapCache(mediaObject, formatTime(0 * len + 100));
                if (cacheBitmap == null || cacheBitmap.isRecycled()) {
                    cacheBitmap = mPlaceholderBmp;
                }
            }
            if (cacheBitmap != null) {
                if (isShow) {
                    canvas.drawBitmap(cacheBitmap, null, mRectImage, mPaints);
                }
                bitmap = cacheBitmap;
            }
            offsetPx += mThumWidth;
        }
        // Returns null when the loop used up the playhead window, so that onDraw does not stretch
        // this frame over the rest of the scene. Otherwise it returns the last bitmap drawn.
        return i < count ? bitmap : null;
    }

    /**
     * Reads from the shared ThumbNailCache; null means the frame is not cached.
     */
    private Bitmap getBitmapCache(String key) {
        return ThumbNailCache.getInstance().getCache(key);
    }

    /**
     * The key is the MD5 of the media path with the time appended, such as the path followed by
     * 1100. VirtualVideo frames have no media and use the loader's string form instead. Draw code
     * and downloadImage build keys the same way so that they hit the same entries.
     */
    private String getKey(MediaObject mediaObject, int time) {
        String path = mediaObject != null ? mediaObject.getMediaPath() : mThumbDownHandler + "";
        return MD5.getMD5(path + time);
    }

    /**
     * 绘制文字
     */

    private void drawText(SubInfo subInfo, Canvas canvas) {
        // Fits the text into the item's px width. If it fits at size 14, one centred line is
        // drawn. Otherwise size 12 is used on two lines, and the text is cut first when it is over
        // twice the width.
        if (!isAudio) {
            pText.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_14));
            int tWidth = (int) (pText.measureText(subInfo.getStr()));
            Paint.FontMetrics fontMetrics = pText.getFontMetrics();
            int selectWidth = subInfo.getEnd() - subInfo.getStart();
            if (tWidth > selectWidth) {
                pText.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_12));
                tWidth = (int) (pText.measureText(subInfo.getStr()));
                String str = subInfo.getStr();
                if (selectWidth * 2 < tWidth) {
                    // The kept character count is estimated as twice the width divided by one
                    // reference glyph's width. If that exceeds the length, all but the last
                    // character are kept.
                    int count = selectWidth * 2 / (int) (pText.measureText("串"));
                    if (count > str.length()) {
                        count = str.length() - 1;
                    }
                    try {
                        str = str.substring(0, count);
                    } catch (Exception e) {
                        e.printStackTrace();
                        str = subInfo.getStr();
                    }
                }
                // Splits at half the length, and the second line takes the rest, so 7 characters
                // give lines of 3 and 4.
                int len2 = str.length() / 2;

                String line;
                for (int i = 0; i < 2; i++) {
                    if (i == 1) {
                        line = str.substring(i * len2);
                    } else {
                        line = str.substring(i * len2, len2 * (i + 1));
                    }
                    tWidth = (int) (pText.measureText(line));
                    int x = getSelectedBmpWidth() + subInfo.getRect().centerX() - tWidth / 2;
                    // The two baselines sit near one third and two thirds of the thumbnail height,
                    // shifted by the font's ascent and descent, and move with the slide offset.
                    int y = (int) (((mHeight * (i + 1)) / 3) + (Math.abs(fontMetrics.ascent) / 2)) - (int) Math.abs(fontMetrics.descent);
                    canvas.drawText(line, x, y + mAnimMove, pText);
                }

            } else {
                int x = getSelectedBmpWidth() + subInfo.getStart()
                        + ((selectWidth - tWidth) / 2);
                int y = (int) (0 + (mHeight / 2) + (Math.abs(fontMetrics.ascent) / 2))
                        - (int) (Math.abs(fontMetrics.descent) / 2);
                canvas.drawText(subInfo.getStr(), x, y + mAnimMove, pText);
            }

        }
    }

    /**
     * Line height of a paint's font, descent minus ascent; 0 for a null paint.
     */
    public float measureTextHeight(Paint paint) {
        if (paint == null) {
            return 0;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * 刷新滑动条时间
     */
    private void drawTime(Canvas canvas, int x) {


        // Converts the handle's inner edge back to ms by removing the left handle width, clamps it
        // at 0, and centres the text in the bubble with its baseline at the bubble's middle.
        String str = DateTimeUtils.stringForMillisecondTime(
                Math.max(0, getCProgress(x - mSelectedBmpLeft.getWidth())), true, true);
        int textW = (int) mTextPaint.measureText(str);
        canvas.drawText(str, mPositionRect.left + mPositionRect.width() / 2f - textW / 2f, mPositionRect.top + mPositionRect.height() / 2f, mTextPaint);
    }

    private boolean mIsIn = false;
    /**
     * 绘制当前时长
     */
    private int mCurrentDuration = 0;

    /**
     * Converts ms to px and limits the end: to the strip end when repeat is on, otherwise to the
     * start of the next item on the right. The ms end is capped at mDuration. The item is then
     * appended and a separate SubInfo built from it becomes the selection, without starting the
     * slide.
     */
    public void addRect(int start, int end, String str, int id) {
        int startPx = getScrollXByPadding(start);
        int endPx = getScrollXByPadding(end);
        int ps = endPx;
        int maxR = mEnableRepeat ? getMaxRight() : getMaxRightbyself(startPx);
        ps = endPx >= maxR ? maxR : endPx;
        SubInfo subInfo = new SubInfo(startPx, ps, ThumbNailUtils.THUMB_HEIGHT, str, id);
        int rng = end > mDuration ? mDuration : end;
        subInfo.setTimeLine(start, rng);
        listSubInfos.add(subInfo);
        mCurrentSub = new SubInfo(subInfo, ThumbNailUtils.THUMB_HEIGHT);
        showCurrent = true;
        invalidate();
    }

    public void showCurrent(int id) {
        showCurrent(id, true);
    }

    public void showCurrent(int id, boolean showAnim) {
        int position = getIndex(id);
        SubInfo sub = getItem(position);
        // An unknown id leaves nothing selected but does not reset showCurrent.
        mCurrentSub = null;
        if (sub != null) {
            mCurrentSub = new SubInfo(sub, ThumbNailUtils.THUMB_HEIGHT);
            showCurrent = true;
            if (showAnim) {
                startAnim(true);
            } else {
                // Without animation, the item is placed fully in view by setting the slide-in
                // state at value 1.
                stopAnim();
                mIsIn = true;
                mAnimValue = 1;
            }
        }
        invalidate();
    }

    /**
     * Does not redraw; callers invalidate.
     */
    public void setHideCurrent() {
        showCurrent = false;
        stopAnim();
    }

    public void setShowCurrentFalse() {
        // Ignored while an edge auto-scroll is running.
        if (!mIsFastMove) {
            setHideCurrent();
            invalidate();
        }
    }

    public void editSub(int id) {
        editSub(id, false);
    }

    /**
     * Selects an existing item by id. Unlike showCurrent(int), the slide-in is off by default, and
     * an unknown id only logs and keeps the previous selection.
     */
    public void editSub(int id, boolean showAnim) {
        int position = getIndex(id);
        SubInfo sub = getItem(position);
        if (sub != null) {
            mCurrentSub = new SubInfo(sub, ThumbNailUtils.THUMB_HEIGHT);
            showCurrent = true;
            if (showAnim) {
                startAnim(true);
            }
            invalidate();
        } else {
            Log.e(TAG, "editSub: 未找到原subInfo>>>>>>>>" + id + " >" + listSubInfos.size());
        }
    }

    public SubInfo getCurrentSub() {
        return mCurrentSub;
    }

    public void removeById(int id) {
        int index = getIndex(id);
        // An unknown id gives -1, which fails this range check, so the view only redraws.
        if (0 <= index && index <= listSubInfos.size() - 1) {
            SubInfo subInfo = listSubInfos.remove(index);
            // Removing the selected sub clears the selection, after the slide-out when animations
            // are enabled.
            if (subInfo != null && mCurrentSub != null && subInfo.getId() == mCurrentSub.getId()) {
                clearCurrent();
            } else {
                invalidate();
            }
        } else {
            invalidate();
        }
    }

    /**
     * Linear search returning the position of the first item with this id, or -1. Callers pass -1
     * on to getItem, whose range check turns it into null.
     */
    private synchronized int getIndex(int id) {
        int position = -1;
        final int SIZE = listSubInfos.size();
        for (int i = 0; i < SIZE; i++) {
            SubInfo subInfo = listSubInfos.get(i);
            if (id == subInfo.getId()) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Returns null for any position outside the list, including -1.
     */
    private SubInfo getItem(int position) {
        if (0 <= position && position <= listSubInfos.size() - 1) {
            return listSubInfos.get(position);
        }
        return null;
    }

    private ValueAnimator mValueAnimator;
    private float mAnimValue = 0;
    private int mAnimMove = 0;

    /**
     * Runs only when animations are enabled and something is shown. It cancels any running slide,
     * records the direction in mIsIn and animates mAnimValue from 0 to 1 over 500 ms with
     * deceleration. onDraw turns the value into the vertical offset.
     */
    private void startAnim(boolean isIn) {
        if (mEnableAnim) {
            stopAnim();
            if (!showCurrent) {
                return;
            }
            mIsIn = isIn;
            if (mValueAnimator == null) {
                // The animator is created on first use and reused by later slides.
                mValueAnimator = ValueAnimator.ofFloat(0, 1f);
                mValueAnimator.setDuration(500);
                mValueAnimator.setInterpolator(new DecelerateInterpolator());
            }
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    mAnimValue = animator.getAnimatedFraction();
                    invalidate();
                }
            });
            mValueAnimator.start();
        }
    }

    /**
     * Cancels the value animator; mAnimValue keeps its last value.
     */
    private void stopAnim() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            clearAnimation();
        }
    }

    /**
     * Sets mCurrentDuration, the playhead time compared with each item's range when bars are
     * coloured. The timeline length is set by setDuration(int, int).
     */
    public void setDuration(int duration) {
        this.mCurrentDuration = duration;
        invalidate();
    }

    /**
     * -1 clears the selection. Any other id moves mCurrentDuration to that item's midpoint and
     * selects it without animation.
     */
    public void setBelongId(int belongId) {
        if (belongId == -1) {
            showCurrent = false;
            mCurrentSub = null;
        } else {
            SubInfo subInfo = getItem(getIndex(belongId));
            if (subInfo != null) {
                // Midpoint of the item's ms range: 2000 to 6000 gives 4000.
                mCurrentDuration = (subInfo.getTimelinefrom() + subInfo.getTimelineTo()) / 2;
            }
            editSub(belongId);
        }
        invalidate();
    }


    private RectF mRectImage = new RectF();
    private int mThumHeight, mThumWidth;
    private final int SCREEN_FRAME_COUNT;
    private DrawFilter mDrawFilter;
    private Paint mPaints = new Paint();
    /**
     * Loader shared by all frame requests of this view. recycle hands it back through its own
     * recycle call.
     */
    private final ThumbDownHandler mThumbDownHandler = new ThumbDownHandler();

    /**
     * Header length in px; see initThemePx.
     */
    private int getHeaderPx() {
        return headerPx;
    }

    private int getLastPx() {
        return lastPx;
    }

    /**
     * Returns false if time is 0. Otherwise it returns false only when curr lies within a tail
     * zone at the end of dur, and true elsewhere.
     */
    public boolean canAddSub(int curr, int dur, int time, int offx, int offx1) {
        if (time == 0) {
            return false;
        }
        boolean add = true;
        // dur / time is integer division before the factor 10.0. With dur 10000, time 3000 and
        // offx >= 0, len becomes 60, so curr from 9940 to 10000 gives false. With offx < 0 the
        // zone is empty, and only curr == dur gives false.
        double len = dur / time * 10.0;
        if (offx >= 0) {
            len *= 2;
        } else {
            offx1 = 0;
        }
        if (curr > dur || !(curr >= dur - (offx < 0 ? offx1 : len))) {
            add = true;
        } else {
            add = false;
        }
        return add;
    }

    /**
     * 获取当前有效的最小左值
     */
    public int getMinLeftByself(boolean isEdit, int left) {
        // Left limit for the selected item. Among other items that start before left, the one
        // reaching farthest right sets the limit at its end. With none, the limit is the header px
        // plus padding.
        final int SIZE = listSubInfos.size();
        SubInfo currentInfo = null;
        for (int i = 0; i < SIZE; i++) {
            SubInfo subInfo = listSubInfos.get(i);
            if ((mCurrentSub == null || mCurrentSub.getId() != subInfo.getId()) && left > subInfo.getStart()) {
                if (currentInfo == null || currentInfo.getEnd() < subInfo.getEnd()) {
                    currentInfo = subInfo;
                }
            }
        }
        if (currentInfo == null) {
            return getHeaderPx() + getpadding();
        } else if (isEdit) {
            return currentInfo.getEnd();
        } else {
            return currentInfo.getEnd();
        }
    }

    /**
     * Right limit for an edge at right: the start of the nearest other item beginning after it, or
     * getMaxRight when there is none.
     */
    private int getMaxRightbyself(int right) {
        final int SIZE = listSubInfos.size();
        boolean isNull = mCurrentSub == null;
        SubInfo minInfo = null;
        for (int i = 0; i < SIZE; i++) {
            SubInfo subInfo = listSubInfos.get(i);
            if ((isNull || mCurrentSub.getId() != subInfo.getId()) && (right < subInfo.getStart())) {
                if (minInfo == null || minInfo.getStart() > subInfo.getStart()) {
                    minInfo = subInfo;
                }
            }
        }
        if (minInfo != null) {
            return minInfo.getStart();
        }
        return getMaxRight();
    }

    /**
     * Right end of the usable strip: params[0] less lastPx and both insets, plus padding. With
     * params[0] 1100, lastPx 100 and 50 px insets, that gives 900.
     */
    private int getMaxRight() {
        return (params[0] - getLastPx()) + getpadding() - getSelectedBmpWidth() * 2;
    }

    /**
     * Strip width without handle insets, as a double so conversions divide in floating point.
     */
    public double getThumbWidth() {
        return (params[0] - getSelectedBmpWidth() * 2);
    }

    /**
     * Pixel to ms over the strip without the handles, the same scale as getCProgress. The
     * timelines stored during drags use this value.
     */
    public int getProgress(int p) {
        return (int) (mDuration * ((p - getpadding()) / getThumbWidth()));
    }

    /**
     * Maps a pixel to ms over the strip without the handles. Example: params[0] 1100, handles 50
     * each, padding 0, duration 10000. Pixel 500 gives 5000 ms.
     */
    public int getCProgress(int p) {
        return (int) (mDuration * ((p - getpadding()) / ((params[0] + 0.0) - getSelectedBmpWidth() * 2)));
    }

    /**
     * Converts ms to px without padding: a 1000 px strip, 10000 ms and 300 ms give 30 px.
     */
    private int getScrollX(long t) {
        return (int) (getThumbWidth() * t / mDuration);
    }

    /**
     * Smallest item width in px, which is 300 ms at the current scale. Handle drags do not shrink
     * an item below it.
     */
    private int getMin() {
        return getScrollX(300L);
    }

    private int getScrollXByPadding(long t) {
        return getScrollX(t) + getpadding();
    }

    @Override
    public boolean performClick() {

        return super.performClick();
    }

    private GestureDetector mGestureDetector;
    private float mWidth;
    private VelocityTracker mVelocityTracker; //手指速度追踪计算速度
    /**
     * Gap between the finger and the dragged edge, captured on the first step of a drag so that
     * the edge keeps its distance from the finger instead of jumping to it.
     */
    private int mDifference = 0;
    private boolean mIsFirst = true;//长按后的记录起点
    /**
     * Set when the down lands inside the selected item, off its handles, with long-press moving
     * on. The gesture then scrolls, flings or moves the whole item.
     */
    private boolean mIsOverall = false;
    /**
     * Direction of the last isReleased scroll; actionUp uses it to pick the fling direction.
     */
    private boolean mLeftMove = false;
    private final int OFF_PX = 60;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event first, so its long-press timer runs alongside the manual
        // handling below.
        mGestureDetector.onTouchEvent(ev);
        final int action = ev.getAction();
        // Velocity is tracked only when long-press moving is on, for the fling in actionUp.
        if (mIsNeedOverall) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(ev);
        }
        // The first switch records the pointer and the travel x; the second acts on them.
        if (isMoved) {
            int touchX = 0;
            int x = 0;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The down point and raw x are kept for measuring travel on later moves.
                    mActivePointerId = ev.getPointerId(ev.getPointerCount() - 1);
                    mPointerIndex = ev.findPointerIndex(mActivePointerId);
                    mDownMotionX = ev.getX(mPointerIndex);
                    mDownMotionY = ev.getY(mPointerIndex);
                    lastDownRawX = ev.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = ev
                            .findPointerIndex(mActivePointerId);
                    mPointerIndex = pointerIndex;
                    if (mPointerIndex >= 0) {
                        touchX = (int) ev.getX(pointerIndex);
                        // x is minus the travel since the down point, or since the previous event
                        // during a long-press move. It is the amount to scroll the parent to
                        // follow the finger: dragging 30 px right gives -30.
                        x = -(int) (touchX - mDownMotionX);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    performClick();
                    // When not editing, up and cancel still finish the gesture here.
                    if (!cantouch || !showCurrent) {
                        actionUp();
                    }
                    break;
                default:
                    break;
            }
            // Without an editable selection, the drag scrolls the parent, and returning false
            // leaves the rest of the gesture to it.
            if (!cantouch || !showCurrent) {
                HorizontalScrollView hsv = ((HorizontalScrollView) (getParent()).getParent());

                if (x != 0) {
                    hsv.smoothScrollBy(x, 0);
                }
                return false;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    if (listener != null) {
                        listener.onDown();
                    }
                    // Each down resets the per-gesture state before the hit test.
                    mCanFastMove = true;
                    mIsFastMove = false;
                    isLongClick = false;
                    isReleased = false;
                    mIsFirst = true;
                    mDifference = 0;
                    mIsOverall = false;
                    // Stops any fling of the scroll view, so mScrollView must be set before this
                    // point.
                    mScrollView.fling(0);
                    onActionDown(mDownMotionX, mDownMotionY);
                    boolean canLong = false;
                    // A long press counts only on the selected item's span or on one of its
                    // handles; onLongPress reads mCanLong.
                    if (showCurrent && mIsNeedOverall && mCurrentSub != null) {
                        if (mCurrentSub.getStart() < mDownMotionX && mCurrentSub.getEnd() > mDownMotionX) {
                            canLong = true;
                        } else if (pressedThumb == 1 || pressedThumb == 2) {
                            canLong = true;
                        }
                    }
                    mCanLong = canLong;
                    // A down inside the selected item but off its handles claims the gesture as a
                    // whole-item touch.
                    if (!result && mIsNeedOverall && mCurrentSub != null
                            && mDownMotionX < mCurrentSub.getEnd() && mDownMotionX > mCurrentSub.getStart()) {
                        mIsOverall = true;
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The tracked pointer is gone from this event.
                    if (mPointerIndex < 0) {
                        return false;
                    }
                    if (!result) {//点击移动事件
                        if (mIsOverall) {
                            if (!isLongClick) {
                                if (mOnMoveThumbLineListener != null) {
                                    mOnMoveThumbLineListener.move();
                                }
                                if (!isReleased) {//移动距离达到一定程度，不算作长按,反之算作长按
                                    if (Math.abs(x) >= 50) {
                                        isReleased = true;
                                        isLongClick = false;
                                        return false;
                                    } else {
                                        isReleased = false;
                                    }
                                }
                            }
                            if (isLongClick) {//长按事件
                                // Moves are written to the list entry and repeated on mCurrentSub,
                                // because the two are separate objects.
                                int id = getIndex(mCurrentSub.getId());
                                SubInfo subInfo = getItem(id);
                                if (subInfo != null) {
                                    int msgRawX = (int) ev.getRawX();
                                    float dX = msgRawX - lastDownRawX;
                                    float x2 = ev.getX(mPointerIndex);
                                    float y2 = ev.getY(mPointerIndex);
                                    // A raw x in the left 20% starts auto-scroll to the left, with
                                    // speed from -1 at the edge to 0 at the inner side: 0.1 of the
                                    // width gives -0.5. The right 20% gives 0 to 1. mRawX is
                                    // pinned to the screen edge for onFastMoveOver.
                                    if (msgRawX < mWidth * MIN_PADD) {
                                        mIsFastMove = true;
                                        mSpeed = 5.0f * msgRawX / mWidth - 1.0f;
                                        mRawX = 0;
                                        if (!mIsFastMoveing) {
                                            mIsFirst = true;
                                            mIsFastMoveing = true;
                                            onFastMoveOver();
                                        }
                                    } else if (msgRawX > mWidth * (1 - MIN_PADD)) {
                                        mSpeed = 5.0f * msgRawX / (mWidth + 0f) - 4.0f;
                                        mRawX = (int) (1 * mWidth);
                                        mIsFastMove = true;
                                        if (!mIsFastMoveing) {
                                            mIsFastMoveing = true;
                                            mIsFirst = true;
                                            onFastMoveOver();
                                        }
                                    } else {
                                        int rgh = 0;
                                        int lft = 0;
                                        mIsFastMove = false;
                                        // Dragging right clamps the end at getMaxRight and shifts
                                        // the start by the same amount, which keeps the width:
                                        // start 300, end 400, dX 30 and limit 420 give 320 to 420.
                                        // Dragging left clamps the start at the padding and shifts
                                        // the end the same way.
                                        if (dX > 0) {
                                            int offset = (int) (subInfo.getEnd() + dX);
                                            rgh = Math.min(offset,
                                                    getMaxRight());
                                            int off = subInfo.getStart()
                                                    + rgh - subInfo.getEnd();
                                            lft = off;
                                        } else if (dX < 0) {
                                            int offset = (int) (subInfo.getStart() + dX);
                                            lft = Math.max(getpadding(), offset);
                                            int off = subInfo.getEnd()
                                                    + lft - subInfo.getStart();
                                            rgh = off;
                                        }

                                        if (dX != 0) {
                                            mIsFastMove = false;
                                            subInfo.setStart(lft);
                                            subInfo.setEnd(rgh);
                                            subInfo.setTimeLine(getProgress(lft),
                                                    getProgress(rgh));
                                            listSubInfos.set(id, subInfo);
                                            mCurrentSub.setStart(lft);
                                            mCurrentSub.setEnd(rgh);
                                            mCurrentSub.setTimeLine(getProgress(lft),
                                                    getProgress(rgh));
                                        }
                                    }
                                    // The next event's delta is measured from here.
                                    lastDownRawX = msgRawX;
                                    mDownMotionX = x2;
                                    mDownMotionY = y2;
                                    update();
                                    invalidate();
                                }
                            } else if (isReleased) {
                                // Once released as a scroll, each move scrolls the parent by x
                                // directly.
                                HorizontalScrollView hsv = ((HorizontalScrollView) (getParent()).getParent());
                                hsv.scrollBy(x, 0);
                                // x > 0 marks a leftward finger movement; a zero step keeps the
                                // previous direction.
                                mLeftMove = (x > 0) || (x >= 0 && mLeftMove);

                                return false;
                            }
                            return true;
                        }
                        // A move that started off the selected item scrolls the parent instead.
                        HorizontalScrollView hsv = ((HorizontalScrollView) (getParent()).getParent());
                        hsv.smoothScrollBy(x, 0);
                        return false;
                    }
                    // From here on, a handle was hit on the down.
                    mRawX = (int) ev.getRawX();//移动轴偏移
                    if (!isLongClick && !isReleased) {//在此判定是否做出实际移动的行为
                        if (Math.abs(x) >= 50) {
                            isReleased = true;
                            isLongClick = false;
                            return false;
                        } else {
                            isReleased = false;
                        }
                    }
                    // Edge auto-scroll applies only to handle drags. The zones and speeds match
                    // the long-press case.
                    if (mScrollView != null && mCurrentSub != null && (1 == this.pressedThumb || 2 == this.pressedThumb)) {
                        if (mRawX < mWidth * MIN_PADD) {
                            mIsFastMove = true;
                            mSpeed = 5.0f * mRawX / mWidth - 1.0f;
                        } else if (mRawX > mWidth * (1 - MIN_PADD)) {
                            mIsFastMove = true;
                            mSpeed = 5.0f * mRawX / (mWidth + 0f) - 4.0f;
                        } else {
                            mIsFastMove = false;
                        }
                    } else {
                        mIsFastMove = false;
                    }
                    // The loop is started once. Later moves only update mSpeed and mRawX, which
                    // the running loop reads.
                    if (mIsFastMove && mCanFastMove) {
                        if (!mIsFastMoveing) {
                            mIsFastMoveing = true;
                            onFastMove();
                        }
                    } else {

                        // Outside the edge zones the handle follows touchX directly, and result
                        // takes onTouching's answer.
                        if (Math.abs(x) > 0) {
                            result = onTouching(0, touchX);
                        }
                    }
                    if (result) {
                        update();
                        invalidate();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    actionUp();
                    result = false;
                    break;
                default:
                    result = false;
                    break;
            }
        }
        // For ACTION_DOWN this is true only when a handle was hit, unless the whole-item branch
        // already returned true. A false answer to a down means the view receives no further
        // events of that gesture.
        return result;
    }

    /**
     * Ends a gesture in one of three ways. A handle drag or a long-press move reports the final
     * range through update and onTouchUp, so listener must be set. A plain touch inside the item
     * flings the parent.
     */
    private void actionUp() {
        mIsFastMove = false;
        mCanLong = false;
        if (result) {
            if (pressedThumb != 0) {
                update();
                listener.onTouchUp();
                pressedThumb = 0;
            }
            invalidate();
        } else if (mIsOverall && isLongClick) {
            update();
            listener.onTouchUp();
            mIsOverall = false;
            invalidate();
        } else if (mIsOverall) {
            if (mVelocityTracker != null) {
                // Velocity is in px per second, capped at 8000. Above 50 it is doubled and capped
                // again: 1500 becomes 3000. The fling direction comes from mLeftMove, not from the
                // velocity's sign.
                mVelocityTracker.computeCurrentVelocity(1000, 8000);//初始化一个单位，以及最大速度
                float xVelocity = mVelocityTracker.getXVelocity();
                float xVelo = Math.abs(xVelocity);
                if (xVelo > 50f) {
                    HorizontalScrollView hsv = ((HorizontalScrollView) (getParent()).getParent());
                    xVelo = Math.min(xVelo * 2f, 8000);
                    if (mLeftMove) {
                        hsv.fling((int) xVelo);
                    } else {
                        hsv.fling((int) -xVelo);
                    }
                }
                mVelocityTracker.clear();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }

        }
        // Whole-item state never outlives the gesture.
        mIsOverall = false;
    }

    /**
     * 可长按移动滑块 判定
     */
    private boolean mCanLong = false;


    /**
     * The handles are hit-tested only when they are enabled, and result marks a handle drag for
     * the rest of the gesture.
     */
    private void onActionDown(float x, float y) {
        pressedThumb = 0;
        if (canMoveItem) {
            pressedThumb = evalPressedThumb(x, y);
        }
        result = canMoveItem && pressedThumb != 0;
    }

    /**
     * Applies one drag step to the selection. offset is the finger x or the fast-move target.
     * pressedThumb 1 or 2 moves one edge, and 0 moves the whole item in the direction of speed's
     * sign. Returns true for those cases and when nothing is selected; false otherwise.
     */
    private boolean onTouching(float speed, int offset) {
        if (mCurrentSub == null) {
            return true;
        }

        if (1 == this.pressedThumb) {
            // On the first step the gap from the finger is stored: start 200 and offset 150 give
            // 50, so a finger at 120 puts the start at 170.
            if (mIsFirst) {
                mDifference = mCurrentSub.getStart()
                        - offset;
                mIsFirst = false;
            }
            int lft = offset + mDifference;
            if (lft < mCurrentSub.getStart()) {
                mIsFirst = false;
                // The left bound is the padding when repeat is on, otherwise the end of the item
                // overlapping on the left. If the item is already narrower than getMin, the start
                // stays put.
                int minV = mPadding;
                if (!mEnableRepeat) {
                    minV = getMinLeftByself(false,
                            mCurrentSub.getEnd());
                }
                if (lft < minV) {
                    // An item already narrower than the minimum keeps its start rather than
                    // snapping to the bound.
                    if (mCurrentSub.getEnd()
                            - mCurrentSub.getStart() < getMin()) {
                        lft = mCurrentSub.getStart();
                    } else {
                        lft = minV;
                    }
                }
                int id = getIndex(mCurrentSub.getId());
                SubInfo subInfo = getItem(id);
                if (subInfo != null) {
                    subInfo.setStart(lft);
                    subInfo.setTimeLine(getProgress(lft),
                            subInfo.getTimelineTo());
                    listSubInfos.set(id, subInfo);
                    mCurrentSub.setStart(lft);
                    mCurrentSub.setTimeLine(getProgress(lft),
                            mCurrentSub.getTimelineTo());
                }
            } else if (lft > mCurrentSub.getStart()) {
                // Moving the start right stops getMin px short of the end: end 500 and getMin 30
                // cap it at 470.
                int max = mCurrentSub.getEnd()
                        - getMin();
                if (mCurrentSub.getStart() <= max) {
                    if (lft > max) {
                        lft = max;
                    }
                } else {
                    return true;
                }
                int id = getIndex(mCurrentSub.getId());
                SubInfo subInfo = getItem(id);
                if (subInfo != null) {
                    subInfo.setStart(lft);
                    subInfo.setTimeLine(getProgress(lft),
                            subInfo.getTimelineTo());
                    listSubInfos.set(id, subInfo);
                    mCurrentSub.setStart(lft);
                    mCurrentSub.setTimeLine(getProgress(lft),
                            mCurrentSub.getTimelineTo());
                }
            }
            return true;
        } else if (2 == this.pressedThumb) {
            // On the first step the gap between finger and end is stored, so the right edge keeps
            // its distance from the finger.
            if (mIsFirst) {
                mDifference = offset - mCurrentSub.getEnd();
                mIsFirst = false;
            }
            int rgth = offset - mDifference;

            if (rgth > mCurrentSub.getEnd()) {
                int msPadding = mCurrentSub.getStart();
                // Growing is capped at the strip's right limit, or at the next item when repeat is
                // off, provided that limit lies right of the start.
                int mpX = mEnableRepeat ? getMaxRight()
                        : getMaxRightbyself(msPadding);
                if (mpX > mCurrentSub.getStart()) {
                    rgth = Math.min(mpX, rgth);
                }
                int id = getIndex(mCurrentSub.getId());
                SubInfo subInfo = getItem(id);
                if (subInfo != null) {
                    subInfo.setEnd(rgth);
                    subInfo.setTimeLine(subInfo.getTimelinefrom(),
                            getProgress(rgth));
                    listSubInfos.set(id, subInfo);
                    mCurrentSub.setEnd(rgth);
                    mCurrentSub.setTimeLine(
                            mCurrentSub.getTimelinefrom(),
                            getProgress(rgth));
                }

            } else if (rgth < mCurrentSub.getEnd()) {
                // Shrinking stops at start + getMin, and an item already narrower than that is
                // left unchanged.
                if (mCurrentSub.getEnd()
                        - mCurrentSub.getStart() < getMin()) {
                    return true;
                }
                int id = getIndex(mCurrentSub.getId());
                SubInfo subInfo = getItem(id);
                if (subInfo != null) {
                    int righ = mCurrentSub.getStart() + getMin();
                    if (rgth < righ) {
                        rgth = righ;
                    }
                    subInfo.setEnd(rgth);
                    subInfo.setTimeLine(subInfo.getTimelinefrom(),
                            getProgress(rgth));
                    listSubInfos.set(id, subInfo);
                    mCurrentSub.setEnd(rgth);
                    mCurrentSub.setTimeLine(
                            mCurrentSub.getTimelinefrom(),
                            getProgress(rgth));
                }
            }
            return true;
        } else if (pressedThumb == 0) {
            // Whole-item move to the right: the end follows the target, capped like a right-handle
            // drag, and the start keeps the old width behind it.
            if (speed > 0) {
                if (mIsFirst) {
                    mDifference = offset
                            - mCurrentSub.getEnd();
                    mIsFirst = false;
                }
                int offset1 = offset - mDifference;
                int msPaddingr = mCurrentSub.getStart();
                int max = mEnableRepeat ? getMaxRight() : getMaxRightbyself(msPaddingr);
                if (max > mCurrentSub.getStart()) {
                    offset1 = Math.min(max, offset1);
                }
                int id = getIndex(mCurrentSub.getId());
                SubInfo subInfo = getItem(id);
                if (subInfo != null) {
                    int w = subInfo.getEnd() - subInfo.getStart();
                    subInfo.setEnd(offset1);
                    int dd = offset1 - w;
                    subInfo.setStart(dd);
                    subInfo.setTimeLine(getProgress(subInfo.getStart()), getProgress(subInfo.getEnd()));
                    listSubInfos.set(id, subInfo);
                    mCurrentSub.setEnd(offset1);
                    mCurrentSub.setStart(dd);
                    mCurrentSub.setTimeLine(getProgress(mCurrentSub.getStart()), getProgress(mCurrentSub.getEnd()));
                }


            } else if (speed < 0) {
                // Whole-item move to the left: the start follows the target, limited on the left,
                // and the end keeps the old width after it.
                if (mIsFirst) {
                    mDifference = mCurrentSub.getStart()
                            - offset;
                    mIsFirst = false;
                }
                int off = offset + mDifference;
                // With repeat on, the left limit is a fixed 50 px; afterwards the start is also
                // kept at or above the padding.
                int lft = 50;
                if (!mEnableRepeat) {
                    lft = getMinLeftByself(false,
                            mCurrentSub.getEnd());
                }
                if (off < lft) {
                    if (mCurrentSub.getEnd()
                            - mCurrentSub.getStart() < getMin()) {
                        off = mCurrentSub.getStart();
                    } else {
                        off = lft;
                    }
                }
                int id = getIndex(mCurrentSub.getId());
                SubInfo subInfo = getItem(id);
                if (subInfo != null) {
                    int w = subInfo.getEnd() - subInfo.getStart();
                    off = Math.max(getpadding(), off);
                    int rgr = w + off;
                    subInfo.setEnd(rgr);
                    subInfo.setStart(off);
                    subInfo.setTimeLine(getProgress(subInfo.getStart()), getProgress(subInfo.getEnd()));
                    listSubInfos.set(id, subInfo);
                    mCurrentSub.setEnd(rgr);
                    mCurrentSub.setStart(off);
                    mCurrentSub.setTimeLine(getProgress(mCurrentSub.getStart()), getProgress(mCurrentSub.getEnd()));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 检测当前点击了哪一个滑动块
     */
    private int evalPressedThumb(float touchX, float touchY) {
        // The left handle wins if both rects contain the point. With no selection the result is 0.
        int result = 0;
        if (mCurrentSub != null) {
            boolean minThumbPressed = leftRect
                    .contains((int) touchX, (int) touchY);
            boolean maxThumbPressed = rightRect
                    .contains((int) touchX, (int) touchY);
            if (minThumbPressed) {
                result = 1;
            } else if (maxThumbPressed) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * One step of edge auto-scroll during a handle drag, repeated through MSG_FAST_MOVE while
     * mIsFastMove stays true. Each step moves the target by mSpeed * 60 px (speed -0.5 gives -30),
     * drags the handle there with onTouching and scrolls by the same step.
     */
    private void onFastMove() {
        boolean mWillEnd = true;
        if (mIsFastMove) {
            float step = mSpeed * 60;
            // Strip position under the finger, computed from the scroll offset, the padding, half
            // the screen width and the finger's screen x; the step is added to it below.
            int mDx = (int) (mScrollView.getScrollX() + getpadding() - mWidth / 2.000f) + mRawX;
            if (mDx + step < 0.000f) {//最小值
                mDx = (int) -step;
            } else if (mDx + step > (mWidth / 2.000f) + params[0]) {//最大值
                mDx = (int) ((mWidth / 2.000f) + params[0] - step);
            }
            // A step runs only while the item is wider than getMin and the target lies strictly
            // inside the strip's range.
            if (mCurrentSub.getStart() < mCurrentSub.getEnd() - getMin() && mDx + step != 0.000f && mDx + step < (mWidth / 2.000f) + params[0]) {
                onTouching(mSpeed, (int) (mDx + step));
                mWillEnd = false;
                if (mCanFastMove) {
                    // With no clamp, mDt reduces to the scroll offset plus step, so the handle
                    // keeps its screen position while the content scrolls under it.
                    int mDt = (int) (mDx + step - getpadding() - mRawX + (mWidth / 2.0f));
                    //活动右结束
                    if (mDt > getWidth() - mScrollView.getHalfParentWidth()) {
                        mWillEnd = true;
                        mIsFastMove = false;
                        mIsFastMoveing = false;
                    } else {//可继续移动的情况
                        mScrollView.appScrollTo(mDt, true);
                        postInvalidate();
                    }
                } else {
                    mIsFastMove = false;
                    mIsFastMoveing = false;
                }
                // Re-posting after removeMessages keeps a single pending step.
                if (mIsFastMove) {
                    mHandler.removeMessages(MSG_FAST_MOVE);
                    mHandler.sendEmptyMessage(MSG_FAST_MOVE);
                }
            }
        }
        // Any exit without a completed step lets a later move start a new loop.
        if (mWillEnd) {
            mIsFastMoveing = false;
        }
    }

    /**
     * Whole-item version for a long-press move, looped through MSG_FAST_MOVE_OVER. It steps the
     * same way, stops only at the strip limits and uses getHalfParentWidth in place of half the
     * screen width for the scroll target.
     */
    private void onFastMoveOver() {

        if (mIsFastMove) {
            float step = mSpeed * 60;
            int mDx = (int) (mScrollView.getScrollX() + getpadding() - mWidth / 2.0f) + mRawX;
            if (mDx + step < 0.0f) {
                mDx = (int) -step;
            } else if (mDx + step > (mWidth / 2.0f) + params[0]) {
                mDx = (int) ((mWidth / 2.0f) + params[0] - step);
            }
            // At either end of the strip the loop stops instead of stepping.
            if (mDx + step <= -getpadding() || mDx + step >= (mWidth / 2.0f) + params[0]) {//右边到头
                mIsFastMoveing = false;
            } else {
                onTouching(mSpeed, (int) (mDx + step));
                if (mCanFastMove) {
                    int mDt = (int) (mDx + step - getpadding() - mRawX + mScrollView.getHalfParentWidth());
                    mScrollView.appScrollTo(mDt, true);
                    postInvalidate();
                } else {
                    mIsFastMove = false;
                    mIsFastMoveing = false;
                }
                if (mIsFastMove) {
                    mHandler.removeMessages(MSG_FAST_MOVE_OVER);
                    mHandler.sendEmptyMessage(MSG_FAST_MOVE_OVER);
                }
            }
        } else {
            mIsFastMoveing = false;
        }
    }

    public void setIsMoved(boolean move) {
        this.isMoved = move;
    }

    /**
     * Reports the selection's ms range, converted from px with getCProgress. listener must be set.
     */
    private void update() {
        if (mCurrentSub != null) {
            listener.updateThumb(mCurrentSub.getId(),
                    getCProgress(mCurrentSub.getStart()),
                    getCProgress(mCurrentSub.getEnd()));
        }
    }

    /**
     * With animations on, the selection slides out and onDraw clears it when the slide ends;
     * otherwise it is cleared at once.
     */
    public void clearCurrent() {
        if (mEnableAnim) {
            startAnim(false);
        } else {
            showCurrent = false;
            mCurrentSub = null;
        }
        invalidate();
    }

    /**
     * Removes every item and the selection.
     */
    public void clearAll() {
        listSubInfos.clear();
        clearCurrent();
    }

    /**
     * Returns new SubInfo objects carrying ms start and end recomputed from px with getProgress,
     * plus px positions and text. The stored timeline values are not read here.
     */
    public ArrayList<SubInfo> getData() {
        ArrayList<SubInfo> infos = new ArrayList<SubInfo>();
        for (int i = 0; i < listSubInfos.size(); i++) {
            SubInfo info = listSubInfos.get(i);
            SubInfo subInfo = new SubInfo(getProgress(info.getStart()),
                    getProgress(info.getEnd()), info.getId());
            subInfo.setStart(info.getStart());
            subInfo.setEnd(info.getEnd());
            subInfo.setStr(info.getStr());
            infos.add(subInfo);
        }

        return infos;
    }

    /**
     * Replaces all items; each goes through addItem's px rebuild.
     */
    public void prepareData(ArrayList<SubInfo> infos) {
        listSubInfos.clear();
        for (SubInfo info : infos) {
            addItem(info);
        }
        invalidate();
    }

    /**
     * Items with a non-zero ms end get their rect rebuilt from the ms timeline at the current
     * scale, so this must follow setDuration. Others keep the rect they came with.
     */
    public void addItem(SubInfo i) {
        if (i.getTimelineTo() != 0) {
            int startPx = getScrollXByPadding(i.getTimelinefrom());
            int endPx = getScrollXByPadding(i.getTimelineTo());
            i.getRect().set(startPx, 0, endPx, ThumbNailUtils.THUMB_HEIGHT);
        }
        listSubInfos.add(i);
    }

    /**
     * While something is selected, the selection's ms range is returned and id is not used.
     * Otherwise the range of the item with that id is returned, or null if it is absent or the
     * lookup throws.
     */
    public int[] getCurrent(int id) {
        int[] a = {};
        try {
            if (mCurrentSub != null) {
                a = new int[]{getCProgress(mCurrentSub.getStart()),
                        getCProgress(mCurrentSub.getEnd())};
            } else {
                int position = getIndex(id);
                SubInfo sub = getItem(position);
                if (sub == null)
                    return null;
                Rect rect = sub.getRect();
                a = new int[]{getCProgress(rect.left),
                        getCProgress(rect.right)};
            }
            return a;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup as getCurrent, returning px instead of ms.
     */
    public int[] getCurrentPx(int id) {
        int[] a = {};
        try {
            if (mCurrentSub != null) {
                a = new int[]{mCurrentSub.getStart(), mCurrentSub.getEnd()};
            } else {
                int position = getIndex(id);
                SubInfo sub = getItem(position);
                if (sub == null)
                    return null;
                Rect rect = sub.getRect();
                a = new int[]{rect.left, rect.right};
            }
            return a;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Updates the text of the item with this id; mCurrentSub, when present, gets the same text
     * whatever its id.
     */
    public void replace(int id, String str) {
        int position = getIndex(id);
        if (position > -1 && position <= listSubInfos.size() - 1) {
            SubInfo subInfo = listSubInfos.get(position);
            subInfo.setStr(str);
            listSubInfos.set(position, subInfo);
        }
        if (mCurrentSub != null)
            mCurrentSub.setStr(str);
        invalidate();
    }

    /**
     * Sets an item's range from ms, converting to px at the current scale. mCurrentSub, when
     * present, gets the same range.
     */
    public void replace(int id, int start, int end) {
        int position = getIndex(id);
        int startPx = getScrollXByPadding(start);
        int endPx = getScrollXByPadding(end);
        if (position > -1 && position <= listSubInfos.size() - 1) {
            SubInfo subInfo = listSubInfos.get(position);
            subInfo.setStart(startPx);
            subInfo.setEnd(endPx);
            subInfo.setTimeLine(start, end);
            listSubInfos.set(position, subInfo);
        }
        if (mCurrentSub != null) {
            mCurrentSub.setStart(startPx);
            mCurrentSub.setEnd(endPx);
            mCurrentSub.setTimeLine(start, end);
        }

        invalidate();
    }

    /**
     * The longs are cast to int before use.
     */
    public SubInfo update(int id, long start, long end) {
        return update(id, (int) start, (int) end);
    }

    /**
     * Like replace(int, int, int), but returns the list entry that was changed, or null when the
     * id is unknown.
     */
    public SubInfo update(int id, int start, int end) {
        int position = getIndex(id);
        int startPx = getScrollXByPadding(start);
        int endPx = getScrollXByPadding(end);
        SubInfo subInfo = null;
        if (position > -1 && position <= listSubInfos.size() - 1) {
            subInfo = listSubInfos.get(position);
            subInfo.setStart(startPx);
            subInfo.setEnd(endPx);
            subInfo.setTimeLine(start, end);
            listSubInfos.set(position, subInfo);
        }
        if (mCurrentSub != null) {
            mCurrentSub.setStart(startPx);
            mCurrentSub.setEnd(endPx);
            mCurrentSub.setTimeLine(start, end);
        }
        invalidate();
        return subInfo;
    }

    /**
     * Creates the bar on the first call, capping its ms end at mDuration; later calls set it to
     * the values as given. Neither path redraws.
     */
    public void addTimeInfo(int start, int end, int id) {
        if (mTimeSubInfo == null) {
            mTimeSubInfo = new SubInfo(
                    getScrollXByPadding(start),
                    getScrollXByPadding(end),
                    ThumbNailUtils.THUMB_HEIGHT, null, id);
            int rng = end > mDuration ? mDuration : end;
            mTimeSubInfo.setTimeLine(start, rng);
        } else {
            mTimeSubInfo.setStart(getScrollXByPadding(start));
            mTimeSubInfo.setEnd(getScrollXByPadding(end));
            mTimeSubInfo.setTimeLine(start, end);
        }
    }

    /**
     * Does not redraw.
     */
    public void removeTimeEffect() {
        mTimeSubInfo = null;
    }

    public void setIsEffect(boolean effect) {
        this.mIsEffect = effect;
    }

    private ArrayList<Integer> mEraserIds = new ArrayList<Integer>();

    /**
     * Eraser ids are checked when bars are coloured in onDraw.
     */
    public void revokeEraser() {
        mEraserIds.clear();
    }

    public void addEraser(int id) {
        mEraserIds.add(id);
    }

    /**
     * @param duration       最小100ms
     * @param musicTimeLimit 已废弃
     */
    public int[] setDuration(int duration, @Deprecated int musicTimeLimit) {
        // Derives the strip layout from the duration. With itemTime 1000 and THUMB_WIDTH 60, 5500
        // ms gives maxCount 5 and 300 px, and the 500 ms remainder adds 30 px, 6 tiles and
        // lastTime 5200. Two handle widths are then added.
        mDuration = Math.max(100, duration);
        itemTime = (int) (ThumbNailUtils.ZOOM * 1000);
        maxCount = Math.max(1, mDuration / itemTime);
        params[0] = ThumbNailUtils.THUMB_WIDTH * maxCount;
        params[1] = ThumbNailUtils.THUMB_HEIGHT;
        int remainder = mDuration % itemTime;
        if (remainder > 0) {
            //不足itemTime的最后一帧按比例补上宽度
            lastTime = mDuration - (int) (itemTime * 0.3);
            // The float product is truncated when it is added into the int.
            params[0] += remainder * 1.f / itemTime * ThumbNailUtils.THUMB_WIDTH;
            thumbCount = maxCount + 1;
        } else {
            thumbCount = maxCount;
        }
        sceenCount = CoreUtils.getMetrics().widthPixels / ThumbNailUtils.THUMB_WIDTH + 1;
        // Both insets are added last, so params[0] covers the whole drawn width.
        params[0] += getSelectedBmpWidth() * 2;
        tempbg.set(getSelectedBmpWidth(), mProgressLineH + 2, params[0]
                - getSelectedBmpWidth(), ThumbNailUtils.THUMB_WIDTH - mProgressLineH
                - 2);
        // Theme px depend on params[0] and mDuration, so they are recomputed after both change.
        initThemePx();
        return params;
    }

    /**
     * Same derivations as setDuration(int, int), but the caller's params array is adopted as it
     * is, with no width added. The array is shared, so later writes by either side are seen by
     * both.
     */
    public int[] setThumbInfo(int duration, int[] params) {
        mDuration = Math.max(100, duration);
        itemTime = (int) (ThumbNailUtils.ZOOM * 1000);
        maxCount = Math.max(1, mDuration / itemTime);
        this.params = params;
        if (mDuration % itemTime > 0) {
            lastTime = mDuration - (int) (itemTime * 0.3);
            thumbCount = maxCount + 1;
        } else {
            thumbCount = maxCount;
        }
        sceenCount = CoreUtils.getMetrics().widthPixels / ThumbNailUtils.THUMB_WIDTH + 1;
        tempbg.set(getSelectedBmpWidth(), mProgressLineH + 2, this.params[0]
                - getSelectedBmpWidth(), ThumbNailUtils.THUMB_WIDTH - mProgressLineH
                - 2);
        initThemePx();
        return this.params;
    }

    /**
     * Width in px of a duration by the setDuration formula, without insets: itemTime 1000,
     * THUMB_WIDTH 60 and 2500 ms give 120 + 30 = 150. It also refreshes lastTime from mDuration.
     */
    private int getDurationWidth(int duration) {
        duration = Math.max(100, duration);
        int itemTime = (int) (ThumbNailUtils.ZOOM * 1000);
        int nMaxCount = Math.max(1, duration / itemTime);
        int wl = ThumbNailUtils.THUMB_WIDTH * nMaxCount;
        if (duration % itemTime > 0) {
            lastTime = mDuration - (int) (itemTime * 0.3);
            wl += duration % itemTime * 1.0f / itemTime * ThumbNailUtils.THUMB_WIDTH;
        }
        return wl;
    }

    /**
     * Start and end of scene currIndex on the edited timeline, summing trimmed lengths. The index
     * is clamped into range: lengths of 2000 and 3000 ms give 2000 and 5000 for index 1. At least
     * one scene is needed.
     */
    private int[] getIndexTime(int currIndex) {
        int next = Math.max(0, Math.min(currIndex, mSceneList.size() - 1));
        int timeA = 0;
        for (int i = 0; i < next; i++) {
            timeA += Utils.s2ms(mSceneList.get(i).getDuration());
        }
        int timeB = timeA + Utils.s2ms(mSceneList.get(next).getDuration());
        return new int[]{timeA, timeB};
    }

    /**
     * Theme lengths in ms scaled by params[0] / mDuration: a 2000 ms header, 10000 ms and a 1100
     * px strip give 220 px.
     */
    private void initThemePx() {
        headerPx = (int) ((TempVideoParams.getInstance().getThemeHeader()) / (mDuration + 0.0) * params[0]);
        lastPx = (int) ((TempVideoParams.getInstance().getThemeLast()) / (mDuration + 0.0) * params[0]);
    }

    /**
     * Switches to scene mode, registers the scenes with a redraw callback and prepares mTimes for
     * the first scene, which needs a non-empty list. A delayed redraw 500 ms later gives loads
     * time to start.
     */
    public void smallFunctionLoadPicture() {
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

    private void setThumbNail(List<Scene> scenes, IThumbNailListener l) {
        mThumbDownHandler.addScene(mContext, scenes, l);
    }

    /**
     * Message sent after each successful frame load, collapsed so that a burst of loads causes one
     * redraw.
     */
    private final int THUMB_ITEM = 6;

    /**
     * Redraws only when progress moves more than a third of a screen of tiles from the last forced
     * redraw: itemTime 1000 and sceenCount 7 give about 2333 ms. postInvalidate works from any
     * thread.
     */
    public void setProgress(int pregress) {
        nPlayerProgress = pregress;
        if (Math.abs(nPlayerProgress - tmp) > itemTime * sceenCount / 3) {
            tmp = nPlayerProgress;
            postInvalidate();
        }
    }

    /**
     * Only redraws; onDraw decides which frames to request.
     */
    public void startLoadPicture() {
        invalidate();
    }

    /**
     * @param timeAWidth 为当前view绘制场景截取帧图的位置
     */
    private void downloadImage(MediaObject object, final int time, int timeA, int timeAWidth) {
        // Queues one frame load unless the frame is cached or already loading. On success the
        // bitmap is cached and a redraw is posted. On failure the loading mark is cleared so a
        // later draw can retry.
        String key = getKey(object, time);
        Bitmap b = getBitmapCache(key);
        boolean isCached = b != null && !b.isRecycled();
        if (isCached) {
            return;
        }
        // A loading marker in the memory cache means a task for this key is already queued.
        ThumbInfo info = ThumbNailCache.getInstance().getMemoryCache(key);
        if (info != null && info.isloading) {
            return;
        }
        info = new ThumbInfo(null);
        info.setIsloading(true);
        // timeSum is the frame's position in the untrimmed sources, used for the snapshot itself.
        int timeSum = timeA + time;
        int timeDivid = 0;
        // timeDivid is the frame's position on the edited timeline: trimmed lengths of earlier
        // scenes plus the offset past the trim start. It stays 0 without a player callback or when
        // the frame lies outside the trim.
        if (bUseVirtualVideo || object == null) {
            timeDivid = timeSum;
        } else {
            if (mCallBack != null) {
                int trimStart = Utils.s2ms(Math.abs(object.getTrimStart()));
                int progress = time - trimStart;
                int trimEnd = Utils.s2ms(object.getTrimEnd());
                if (trimStart != 0 || trimEnd != 0) {
                    // A frame up to 2 ms before the trim start is still accepted.
                    if (progress < -2 || trimStart < 0 || time > trimEnd) {
                        //不可在此加载.
                    } else {
                        timeDivid = timeAWidth + progress;
                    }
                } else {
                    timeDivid = timeAWidth + progress;
                }
            }
        }
        RunnablePriority runnable = new RunnablePriority(timeSum, time, () -> {
            Bitmap bitmap;
            boolean isSuccess = false;
            // Images with a freeze effect are decoded from their file at thumbnail size;
            // everything else is drawn into a new bitmap by the loader's snapshot.
            if (object != null && Utils.isImageWithFreezeEffect(object)) {
                bitmap = BitmapUtils.getBitmap(getContext(), object.getMediaPath(), mThumWidth, mThumHeight);
                isSuccess = bitmap != null;
            } else {
                bitmap = Bitmap.createBitmap(mThumWidth, mThumHeight, Bitmap.Config.ARGB_8888);
                isSuccess = mThumbDownHandler.getSnapshot(getContext(), timeSum, bitmap, mExMode);
            }
            // The cache priority flag is on for scene frames and off for VirtualVideo frames. The
            // redraw message moves the invalidate onto the main looper.
            if (isSuccess) {
                addCache(key, bitmap, !bUseVirtualVideo);
                mHandler.removeMessages(THUMB_ITEM);
                mHandler.sendEmptyMessage(THUMB_ITEM);
            } else {
                // A non-loading marker replaces the pending one so the key is requested again on a
                // later draw, and the unused bitmap is released.
                ThumbInfo info1 = new ThumbInfo(null);
                info1.setIsloading(false);
                ThumbNailCache.getInstance().addMemoryCache(key, info1);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }, timeDivid);
        // The marker is stored before the task is handed over, so draws made before it finishes
        // see isloading and do not queue it again.
        ThumbNailCache.getInstance().addMemoryCache(key, info);
        mThumbDownHandler.execute(runnable);
    }

    /**
     * bPriority is passed through to ThumbNailCache.addCache unchanged.
     */
    private void addCache(String key, Bitmap drawingCache, boolean bPriority) {
        ThumbNailCache.getInstance().addCache(key, drawingCache, bPriority);
    }

    public void recycle() {
        recycle(false);
    }

    /**
     * Handle bitmaps are released only with bAll, so the view must not draw again after
     * recycle(true). Both forms reset the slide state and stop pending loops and loads.
     */
    public void recycle(boolean bAll) {
        if (bAll) {
            if (mBmpLeft != null && !mBmpLeft.isRecycled()) {
                mBmpLeft.recycle();
                mBmpLeft = null;
            }
            if (mBmpRight != null && !mBmpRight.isRecycled()) {
                mBmpRight.recycle();
                mBmpRight = null;
            }
            if (mSelectedBmpLeft != null && !mSelectedBmpLeft.isRecycled()) {
                mSelectedBmpLeft.recycle();
                mSelectedBmpLeft = null;
            }
            if (mSelectedBmpRight != null && !mSelectedBmpRight.isRecycled()) {
                mSelectedBmpRight.recycle();
                mSelectedBmpRight = null;
            }
        }
        mCurrentDuration = 0;
        mAnimValue = 0;
        mIsIn = false;
        // Removing all messages ends any fast-move loop and pending delayed redraw.
        mHandler.removeCallbacksAndMessages(null);
        mThumbDownHandler.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The velocity tracker is released here as well, in case a gesture ended without reaching
        // actionUp's fling branch.
        super.onDetachedFromWindow();
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Needed before editing touches; see mScrollView.
     */
    public void setScrollView(TimelineHorizontalScrollView mScrollView) {
        this.mScrollView = mScrollView;
    }

    /**
     * Called on each move of a whole-item touch before a long press registers.
     */
    public interface OnMoveThumbLineListener {
        void move();
    }

    /**
     * Supplies the long-press signal for onTouchEvent.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // mCanLong is decided on each down, so a long press elsewhere leaves isLongClick
            // false.
            if (!mCanLong) {//不可以长按的情况
                isLongClick = false;
                return;
            }
            if (!isReleased) {
                //每次长按都会震动一次
                Utils.onVibrator(getContext());
                isLongClick = true;
                invalidate();
            } else {
                isLongClick = false;
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    /**
     * Granularity in ms of sampled frame times, which formatTime floors to.
     */
    private final int SNAP_BEGIN_TIME = 100;

    private IThumbLineListener listener;

    public void setSubtitleThumbNailListener(IThumbLineListener listener) {
        this.listener = listener;
    }

    /**
     * Floors to a multiple of 100: 1234 becomes 1200.
     */
    private int formatTime(int position) {
        return position / SNAP_BEGIN_TIME * SNAP_BEGIN_TIME;
    }

    private OnMoveThumbLineListener mOnMoveThumbLineListener;

    public void setOnMoveThumbLineListener(OnMoveThumbLineListener l) {
        mOnMoveThumbLineListener = l;
    }

    /**
     * Player source of progress. When it is null, every missing frame is requested and
     * drawVideoImage draws every tile instead of a window near the playhead.
     */
    private IPlayerCallBack mCallBack;

    public void setCallBack(IPlayerCallBack callBack) {
        mCallBack = callBack;
    }
}
