/*
 * Draws one scene's clip as a horizontal strip of thumbnails on an editing timeline, with badges
 * for ending, duration, speed and mute, and keyframe markers. setScene or changeScene must run
 * first: they set mScene and mMediaObject, fix the view width from the scene duration, and
 * setScene builds mTime, the millisecond sample times. startLoadPicture queues background snapshot
 * jobs near the playhead; each finished job stores its bitmap in a shared cache keyed by media
 * path and time, then posts a message that the main-thread handler turns into invalidate(). onDraw
 * reads that cache to tile thumbnails, then lays out keyframes and badges around the playhead
 * offset set by setPosition.
 */
package com.pelvovik.ui.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.model.CurveInfo;
import com.pelvovik.model.KeyframeInfo;
import com.pelvovik.model.RunnablePriority;
import com.pelvovik.model.VideoOb;
import com.pelvovik.utils.EditThreadPoolUtils;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.ThumbNailDownUtils;
import com.pelvovik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:
 *压缩图
 */
public class ThumbNailLineItem extends View {
    public static final int PADDING_TB = 10;
    public static final int PADDING_LR = 6;
    /**
     * Set to 50 in init and shared by all instances; drawKeyframeItem treats a keyframe as current
     * when the playhead is less than this many milliseconds from it.
     */
    public static int KEYFRAME_RANGE;
    public static final int RADIUS = 5;
    public static final int TEXT_LR_DISTANCE = 20;
    public static final int TOP_DISTANCE = 15;
    public final static int UP_AND_DOWN = 18;
    /**
     * Recomputed by every init as half the screen width in thumbnails plus two; startLoadPicture
     * multiplies it by the load step to size its prefetch window.
     */
    public static int NAIL_NUM = 6;
    //缩过边
    public final static int SHRINK_WIDTH = 6;
    /**
     * Width and height in pixels that onMeasure forces; width stays 0 until setScene or
     * changeScene derives it from the scene duration.
     */
    private final int[] mParams = new int[2];
    /**
     * Tile destination rect; init fixes its vertical extent to the thumbnail height, so drawImage
     * only changes left and right per tile.
     */
    private final RectF mRectImage = new RectF();
    /**
     * Source rect inside a thumbnail bitmap, narrowed when a tile is clipped at either end of the
     * strip.
     */
    private final Rect mRectShow = new Rect();
    private final DecimalFormat mDf = new DecimalFormat("0.0");
    private final Rect mTimeRect = new Rect();
    /**
     * Scratch rect shared by the strip background and every badge background; drawOther later
     * reads the right edge left here by drawText to place the mute badge.
     */
    private final RectF mTimeBgRect = new RectF();
    //字测量高度
    private float mTextHeight = 0;
    private Scene mScene;
    private int mPosition = 0;
    private boolean mIsMute = false, mIsHideMute = false, mIsHideKeyframe = false;
    private Bitmap mPlaceholderBmp, mMuteBitmap, mKeyBmp, mKeySelectBmp;
    private RectF mMuteRct;
    private Paint mPaint, mTextPain, mEndingText, mBgPaint;
    private boolean mIsSelect = false, mIsUpSelect = false, mIsHideTime = false, mIsEnding = false;
    //裁剪小于屏幕宽度时偏移值
    private float mImageTrimDistance = 0;
    /**
     * Holds a copy of the first cached snapshot found, reused as the filler for tiles whose
     * snapshot is not cached yet.
     */
    private Bitmap mFixedInfo;//刚进来展示图片//避免无图时一直刷新
    private int mItemTime, mThumbWidth, mThumbHeight, mViewWidth, mViewHeight;
    private MediaObject mMediaObject;
    private int mScreenWidth, mKeyWidth, mKeyHeight;
    private NailLineItemListener mListener;
    private boolean mIsHideSpeed = false;
    private Bitmap mSpeedBmp;
    private int mShowType = 0;
    //key
    private final RectF mKeyRectF = new RectF();
    private final RectF mCurrentKeyRectF = new RectF();
    /**
     * Keyframe hit rects reused across draws: reset before each keyframe pass, refilled by
     * drawKeyframeItem, and cleared when no keyframe pass runs.
     */
    private final ArrayList<KeyframeInfo> mKeyframeList = new ArrayList<>();// 打点动画
    private final RectF mSpeedRetF = new RectF();

    private Context mContext;

    public ThumbNailLineItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ThumbNailLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sets the view sizes, the screen width used for tile windows, the paints, and the bitmaps;
     * the keyframe icon's half width and half height become the marker's half extents.
     */
    private void init(Context context) {
        mContext = context;
        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);
        mViewWidth = EditValueUtils.THUMB_WIDTH;
        mViewHeight = EditValueUtils.THUMB_HEIGHT;
        // On a tablet the larger screen side is taken as the width whatever the orientation, less
        // the edit menu width, and the strip height becomes 40dp.
        if (SdkEntry.getSdkService().getUIConfig().isPad()) {//pad
            if (CoreUtils.getMetrics().widthPixels < CoreUtils.getMetrics().heightPixels) {
                mScreenWidth = CoreUtils.getMetrics().heightPixels - EditValueUtils.EDIT_MENU_WIDTH;
            } else {
                mScreenWidth = CoreUtils.getMetrics().widthPixels - EditValueUtils.EDIT_MENU_WIDTH;
            }
            mViewHeight = CoreUtils.dip2px(context, 40);
        } else {
            mScreenWidth = CoreUtils.getMetrics().widthPixels;
        }
        mThumbWidth = mViewWidth;
        mThumbHeight = mViewHeight;
        mRectImage.set(0, 0, 0, mThumbHeight);
        //展示张数
        NAIL_NUM = (mScreenWidth / mThumbWidth / 2) + 2;
        Bitmap defaut = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
        // Scales the placeholder so its width equals one thumbnail width while keeping its aspect
        // ratio.
        float defScale = mViewWidth * 1.0f / defaut.getWidth();
        Matrix matrixDef = new Matrix();
        matrixDef.postScale(defScale, defScale);
        mPlaceholderBmp = Bitmap.createBitmap(defaut, 0, 0, defaut.getWidth(), defaut.getHeight(), matrixDef, false);
        if (!defaut.isRecycled()) {
            defaut.recycle();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mTextPain = new Paint();
        mTextPain.setAntiAlias(true);
        mTextPain.setStyle(Paint.Style.FILL);
        mTextPain.setTextSize(CoreUtils.dip2px(mContext, 8));
        mTextPain.setTextAlign(Paint.Align.CENTER);//居中
        mTextPain.setColor(0xFFFFFFFF);
        Paint.FontMetrics fontMetrics = mTextPain.getFontMetrics();
        // Full line height of the badge text, used in drawOther to stack the duration badge below
        // the speed badge.
        mTextHeight = fontMetrics.bottom - fontMetrics.top;

        mEndingText = new Paint();
        mEndingText.setAntiAlias(true);
        mEndingText.setTextSize(CoreUtils.dip2px(mContext, 8));
        mEndingText.setTextAlign(Paint.Align.CENTER);//居中
        mEndingText.setColor(0xFFFFFFFF);
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(ContextCompat.getColor(mContext, R.color.bg_audio));
        mMuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mute_n);
        mMuteRct = new RectF();
        mSpeedBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_nail_line_speed);
        mKeySelectBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_keyframe_p);
        mKeyBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_keyframe_n);
        mKeyWidth = mKeySelectBmp.getWidth() / 2;
        mKeyHeight = mKeySelectBmp.getHeight() / 2;
        KEYFRAME_RANGE = 50;
    }

    /**
     * Bound to the main looper so invalidate() triggered by background snapshot jobs runs on the
     * UI thread; only THUMB_ITEM messages redraw.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == THUMB_ITEM) {
                invalidate();
            }
        }
    };
    /**
     * Pixel insets at each end where the background and tiles stop; setNum sets them to 0 on the
     * first and last strip.
     */
    private int mShrinkHead = SHRINK_WIDTH, mShrinkTail = SHRINK_WIDTH;//缩过边
    private final int THUMB_ITEM = 6;
    /**
     * Passed to every snapshot request made by downloadImage.
     */
    private boolean mExMode = false;// 是否处于高效模式

    /**
     * Ignores the incoming specs and uses mParams, so the size comes only from the scene duration
     * and view height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mParams[0], mParams[1]);
    }

    /**
     * Draws in a fixed order: background bar, thumbnail tiles, keyframe markers when selected,
     * then badges. drawImage returning true ends the frame early, before any badge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mTimeBgRect.set(mShrinkHead, 0, getWidth() - mShrinkTail, getHeight());
        // A corner radius of 0 makes this a plain rectangle spanning the area between the two
        // insets.
        canvas.drawRoundRect(mTimeBgRect, 0, 0, mBgPaint);
        // Re-read on every frame so a zoom change in EditValueUtils.ITEM_TIME alters tile spacing
        // even before changeZoom runs.
        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);
        if (drawImage(canvas))
            return;

        // Stays true unless the keyframe pass runs, so hit rects from an earlier selection are
        // dropped.
        boolean isInvalid = true;

        if (null != mListener && mIsSelect) {
            // Signals true first; drawKeyframeItem sends false if a keyframe lies at the playhead,
            // so the listener's last call in a frame tells whether the playhead sits on one.
            mListener.drawAdd(true);
        }
        if (!mIsHideKeyframe && mIsSelect && mMediaObject != null) {
            //非模版动画
            VideoOb mVideoOb = (VideoOb) mMediaObject.getTag();
            // Keyframes are drawn only when the VideoOb tag has no animation info.
            if (mVideoOb != null && mVideoOb.getAnimInfo() == null) {
                mKeyRectF.set(0, getHeight() / 2f - mKeyHeight, 0, getHeight() / 2f + mKeyHeight);
                List<AnimationGroup> list = mMediaObject.getAnimGroupList();
                if (list != null && list.size() > 0) {
                    AnimationGroup group = list.get(0);
                    List<AnimationObject> objects = group.getAnimationObjectList();
                    if (objects != null) {
                        for (KeyframeInfo keyframeInfo : mKeyframeList) {
                            keyframeInfo.reset();
                        }
                        // The first and last animation objects are skipped; with four objects only
                        // indices 1 and 2 get markers.
                        for (int i = 1; i < objects.size() - 1; i++) {
                            // Keyframe times are converted to milliseconds so they share a scale
                            // with mPosition and calculationWidth.
                            int time = Utils.s2ms(objects.get(i).getAtTime());
                            drawKeyframeItem(canvas, time, i);
                        }

                        isInvalid = false;
                    }
                }
            }
        }
        if (isInvalid)
            mKeyframeList.clear();
        drawOther(canvas);
    }

    /**
     * 绘制时长，是否静音，变速
     */
    private void drawOther(Canvas canvas) {
        // Badges start 20 px from the left. When selected and the playhead is past half a screen
        // into this item, they shift to follow the left screen edge: a playhead at 600 px on a
        // 1080 px screen gives 600 − 540 + 20 = 80.
        MediaObject mediaObject = mScene.getAllMedia().get(0);
        float sortX = TEXT_LR_DISTANCE;
        if (mIsSelect) {
            if (mPosition > 0) {
                float temp = calculationWidth(mPosition) - mScreenWidth / 2.0f;
                if (temp >= 0) {
                    sortX = temp + TEXT_LR_DISTANCE;
                }
            }
        }
        float currentSortX = sortX;

        // The ending label takes priority unless the item is up-selected; otherwise the duration
        // shows only while selected, one decimal plus "s", placed below the speed badge when speed
        // is shown.
        if (mIsEnding && !mIsUpSelect) {
            drawText(canvas, currentSortX, TOP_DISTANCE, mContext.getString(R.string.edit_menu_ending), mEndingText);
        } else if (mIsSelect) {
            if (!mIsHideTime) {
                String time = mDf.format(mScene.getDuration()) + "s";
                drawText(canvas, currentSortX, mIsHideSpeed ? TOP_DISTANCE : TOP_DISTANCE + mTextHeight + UP_AND_DOWN, time, mTextPain);
            }
        }
        // Speed and mute badges apply only to video that is not the ending. With speed hidden but
        // the duration shown, mute is placed 20 px right of the duration badge that drawText just
        // measured.
        if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE && !mIsEnding) {
            if (!mIsHideSpeed) {
                currentSortX = drawSpeed(canvas, currentSortX, mediaObject);
            } else if (!mIsHideTime && mIsSelect) {
                currentSortX = mTimeBgRect.right + TEXT_LR_DISTANCE;
            }
            drawMute(canvas, currentSortX, TOP_DISTANCE);
        }
    }


    /**
     * 绘制静音
     */
    private void drawMute(Canvas canvas, float sortX, float sortY) {
        // Drawn only when muted and not hidden by the show type. The background keeps the vertical
        // bounds last written to mTimeBgRect and only widens around the icon by PADDING_LR.
        if (!mIsHideMute && mIsMute) {
            mMuteRct.set(sortX, sortY, sortX + mMuteBitmap.getWidth(), sortY + mMuteBitmap.getHeight());
            mTimeBgRect.left = mMuteRct.left - PADDING_LR;
            mTimeBgRect.right = mMuteRct.right + PADDING_LR;
            canvas.drawRoundRect(mTimeBgRect, RADIUS, RADIUS, mBgPaint);
            canvas.drawBitmap(mMuteBitmap, null, mMuteRct, null);
        }
    }

    /**
     * 绘制时间
     */
    private void drawText(Canvas canvas, float sortX, float sortY, String text, Paint paint) {
        // Bounds come from mTimeRect via mTextPain, while the passed paint supplies the font
        // metrics and the drawing.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        mTextPain.getTextBounds(text, 0, text.length(), mTimeRect);//文字宽高
        // Half the line height minus the descent moves a vertical centre to the baseline; with top
        // −10 and bottom 3 that is 6.5 − 3 = 3.5.
        float offset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        // Centres the text on a row as tall as the mute icon starting at sortY, so time and mute
        // badges line up.
        float baseLineY = sortY + mMuteBitmap.getHeight() / 2.0f + offset;//基线
        // With centre alignment this x is the text's midpoint, which puts its left edge at sortX.
        float startX = sortX + mTimeRect.width() / 2.0f;
        float width = mTimeRect.width() / 2.0f + PADDING_LR;
        float height = mTimeRect.height() / 2.0f + PADDING_TB;
        mTimeBgRect.set(startX - width, baseLineY - offset - height, startX + width,
                baseLineY - offset + height);
        canvas.drawRoundRect(mTimeBgRect, RADIUS, RADIUS, mBgPaint);
        canvas.drawText(text, startX, baseLineY, paint);
    }

    /**
     * 绘制 倍数
     */
    private float drawSpeed(Canvas canvas, float sortX, MediaObject mediaObject) {
        String text;
        CurveInfo mCurveSpeedInfo = null;
        Object tag = mediaObject.getTag();
        if (tag instanceof VideoOb) {
            VideoOb mVideoOb = (VideoOb) tag;
            mCurveSpeedInfo = mVideoOb.getCurveInfo();
        }
        mSpeedRetF.set(sortX, TOP_DISTANCE, sortX + mSpeedBmp.getWidth(), TOP_DISTANCE + mSpeedBmp.getHeight());
        float currentSortX = sortX + mSpeedBmp.getWidth() + mShrinkHead;
        // A curve speed with a nonzero id shows its name; otherwise the plain speed with one
        // decimal, so 1.5 becomes "1.5x".
        if (mCurveSpeedInfo != null && mCurveSpeedInfo.getId() != 0) {
            text = mCurveSpeedInfo.getName();
        } else {
            text = mDf.format(mediaObject.getSpeed()) + "x";
        }
        Paint.FontMetrics fontMetrics = mTextPain.getFontMetrics();
        mTextPain.getTextBounds(text, 0, text.length(), mTimeRect);//文字宽高
        float offset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseLineY = mSpeedRetF.centerY() + offset;//基线
        float startX = currentSortX + mTimeRect.width() / 2.0f;
        float width = mTimeRect.width() / 2.0f + PADDING_LR;
        float height = mTimeRect.height() / 2.0f + PADDING_TB;
        // The background runs from PADDING_LR left of the icon to PADDING_LR right of the text,
        // covering both.
        mTimeBgRect.set(mSpeedRetF.left - PADDING_LR, baseLineY - offset - height, startX + width,
                baseLineY - offset + height);
        canvas.drawRoundRect(mTimeBgRect, RADIUS, RADIUS, mBgPaint);
        canvas.drawText(text, startX, baseLineY, mTextPain);
        canvas.drawBitmap(mSpeedBmp, null, mSpeedRetF, null);
        return mTimeBgRect.right + TEXT_LR_DISTANCE;
    }

    /**
     * 绘制打点
     */
    private void drawKeyframeItem(Canvas canvas, int time, int index) {
        float currentSortX = calculationWidth(time);

        mKeyRectF.left = currentSortX - mKeyWidth;
        mKeyRectF.right = currentSortX + mKeyWidth;
        if (mKeyRectF.right <= 0 || mKeyRectF.left >= getWidth()) {
            return;
        }
        // Appends when the index is past the list end, otherwise updates that entry in place so
        // existing objects are reused.
        if (index >= mKeyframeList.size()) {
            mKeyframeList.add(new KeyframeInfo(time, mKeyRectF));
        } else {
            mKeyframeList.get(index).upData(time, mKeyRectF);
        }
        // Within KEYFRAME_RANGE ms of a non-negative playhead the marker draws as selected, its
        // rect is kept as the current keyframe, and the listener gets false.
        if (mPosition >= 0 && Math.abs(mPosition - time) < KEYFRAME_RANGE) {
            mCurrentKeyRectF.set(mKeyRectF);
            canvas.drawBitmap(mKeySelectBmp, null, mKeyRectF, null);
            if (null != mListener) {
                mListener.drawAdd(false);
            }
        } else {
            canvas.drawBitmap(mKeyBmp, null, mKeyRectF, null);
        }
    }

    /**
     * Converts milliseconds to pixels at the current zoom: with a 1000 ms item time and 120 px
     * thumbnails, 2500 ms maps to 300 px.
     */
    private int calculationWidth(int time) {
        return (int) (time * 1f / Utils.s2ms(EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH);
    }

    /**
     * Tiles thumbnails across the view inside a saved layer and returns true only when there is no
     * media or no sample time, telling onDraw to stop.
     */
    private boolean drawImage(Canvas canvas) {
        if (mMediaObject == null) {
            return true;
        }
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);
        Bitmap bitmap = null;
        // Filler choice: the kept copy, else the last sample time's snapshot, else the highest
        // earlier whole-second snapshot; its first hit is copied into mFixedInfo.
        if (null != mFixedInfo && !mFixedInfo.isRecycled()) {
            bitmap = mFixedInfo;
        } else {
            if (mTime.size() == 0) {
                return true;
            }

            bitmap = getBitmapCache(mTime.get(mTime.size() - 1));

            if (bitmap == null) {
                for (int i = mTime.size() - 1; i >= 0; i--) {
                    // Rounds to the whole second and adds 100 to match mTime keys: item time 1500
                    // and i = 3 give 4500, then 4000 + 100 = 4100.
                    bitmap = getBitmapCache(mItemTime * i / 1000 * 1000 + 100);
                    if (bitmap != null) {
                        mFixedInfo = Bitmap.createBitmap(bitmap);
                        bitmap = mFixedInfo;
                        break;
                    }
                }
            } else {
                mFixedInfo = Bitmap.createBitmap(bitmap);
                bitmap = mFixedInfo;
            }

        }
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = mPlaceholderBmp;
        }

        // Visible window: as many item times as thumbnails fit on screen, on each side of the
        // playhead, clamped to the clip; 9 thumbnails at 1000 ms give 9000 ms each way.
        int imageNum = mScreenWidth / mThumbWidth;
        int preTime = imageNum * mItemTime;
        int start = Math.max(mPosition - preTime, 0);//可拖动做左
        int end = Math.min(mPosition + preTime, Utils.s2ms(mMediaObject.getDuration()));//可拖动极限位右
        if (end <= start) {
            return false;
        }
        if (!Utils.isImage(mMediaObject)) {//视频
            int trimStart = Utils.s2ms(mMediaObject.getTrimStart());//裁剪位置
            int intrinsicDuration = Utils.s2ms(mMediaObject.getIntrinsicDuration());//实际时长
            // Negative pixel shift so the tile grid lines up with source time zero before the
            // trim: a 2500 ms trim at 1000 ms per item, speed 1 and 120 px width gives −300.
            int imageTrim = -(int) (trimStart / (float) (mItemTime) / mMediaObject.getSpeed() * mViewWidth);//裁剪前一段部分宽度
            int startIndex = 0;
            // The first tile index is the window start mapped into source time, plus trim, divided
            // by item time and speed; the index bound caps the loop at ten times the number of
            // samples.
            for (int i = (int) ((start * mMediaObject.getSpeed() + trimStart) / mItemTime / mMediaObject.getSpeed());
                 startIndex + i >= 0 && startIndex + i < mTime.size() * 10; startIndex++) {
                // Sample time rounded down to a whole second plus 100 so it matches a cache key:
                // index 3 at speed 2 and 1000 ms gives 6000, then 6100.
                int t = (int) (mItemTime * (startIndex + i) * mMediaObject.getSpeed()) / 1000 * 1000 + 100;
                // Stops once the sample passes the window end in source time with a 2000 ms
                // margin.
                if (t > end * mMediaObject.getSpeed() + trimStart + 2000) {
                    break;
                }
                // Inside the last second of the source the final mTime entry is used, which may
                // lie mid-way into a fractional last second.
                if (intrinsicDuration - t < 1000) {
                    t = mTime.get(mTime.size() - 1);
                }

                Bitmap bt = getBitmapCache(t);
                if (null == bt)
                    bt = bitmap;
                mRectShow.set(0, 0, mThumbWidth, mThumbHeight);
                if (null != bt) {
                    int sortX1 = (startIndex + i) * mViewWidth + imageTrim;
                    int sortX2 = (startIndex + i + 1) * mViewWidth + imageTrim;
                    // Tiles lying wholly left of the head inset are skipped.
                    if (sortX2 < mShrinkHead) {
                        continue;
                    }
                    // Clips a tile that crosses the head inset to its right part: width 120, right
                    // edge 66 and inset 6 show source 60–120 at 6–66.
                    if (sortX1 <= mShrinkHead) {
                        sortX1 = mShrinkHead;
                        mRectShow.left = mThumbWidth - sortX2 + mShrinkHead;
                    }
                    // A tile reaching the tail inset is clipped the same way on the right; after
                    // startIndex++ the sum is −1, which fails the loop test.
                    if (sortX1 <= getWidth() && sortX2 >= getWidth() - mShrinkTail) {
                        mRectShow.right = mThumbWidth - sortX2 + getWidth() - mShrinkTail;
                        sortX2 = getWidth() - mShrinkTail;
                        // ends the loop after this tile
                        i = -1;
                        startIndex = -1;
                    }
                    mRectImage.left = sortX1;
                    mRectImage.right = sortX2;
                    if (bt.isRecycled()) {
                        canvas.drawBitmap(mPlaceholderBmp, mRectShow, mRectImage, mPaint);
                    } else {
                        canvas.drawBitmap(bt, mRectShow, mRectImage, mPaint);
                    }
                }

            }
        } else {
            // A still image repeats the one bitmap, shifted by mImageTrimDistance. Starting at −1
            // covers the gap a negative shift leaves at the left; setting i to −100 fails the i ≥
            // −1 test after the increment.
            for (int i = -1; i >= -1; i++) {
                mRectShow.set(0, 0, mThumbWidth, mThumbHeight);
                float sortX1 = i * mViewWidth - mImageTrimDistance;
                float sortX2 = (i + 1) * mViewWidth - mImageTrimDistance;
                if (sortX2 <= mShrinkHead) {
                    continue;
                }
                if (sortX1 <= mShrinkHead) {
                    sortX1 = mShrinkHead;
                    mRectShow.left = (int) (mThumbWidth - sortX2 + mShrinkHead);
                }
                if (sortX1 < getWidth() && sortX2 >= getWidth() - mShrinkTail) {
                    mRectShow.set(0, 0, (int) (mThumbWidth - sortX2 + getWidth() - mShrinkTail), mThumbHeight);
                    sortX2 = getWidth() - mShrinkTail;
                    // ends the loop after this tile
                    i = -100;
                }
                mRectImage.left = sortX1;
                mRectImage.right = sortX2;
                if (bitmap.isRecycled()) {
                    canvas.drawBitmap(mPlaceholderBmp, mRectShow, mRectImage, mPaint);
                } else {

                    canvas.drawBitmap(bitmap, mRectShow, mRectImage, mPaint);
                }
            }

        }
        canvas.restoreToCount(sc);
        return false;
    }

    /**
     * The first strip loses its head inset and the last its tail inset; with one strip (index 0 of
     * 1) both become 0.
     */
    public void setNum(int index, int ofNum) {

        if (index == 0) {
            mShrinkHead = 0;
        } else {
            mShrinkHead = SHRINK_WIDTH;
        }
        if (index == ofNum - 1) {
            mShrinkTail = 0;
        } else {
            mShrinkTail = SHRINK_WIDTH;
        }
    }

    /**
     * Stores the playhead offset within this item, which is negative before it starts, redraws
     * only when the tile window is non-empty, and returns the clip duration in ms.
     */
    public int setPosition(int clipTime, int startTime) {
        mPosition = clipTime - startTime;
        int imageNum = mScreenWidth / mThumbWidth;
        int preTime = imageNum * mItemTime;
        int start = Math.max(mPosition - preTime, 0);
        int end = Math.min(mPosition + preTime, Utils.s2ms(mMediaObject.getDuration()));
        if (end > start) {
            invalidate();
        }
        return Utils.s2ms(mMediaObject.getDuration());
    }

    /**
     * Muted means explicitly muted or a mix factor of 0; showMute updates the hide flag first, and
     * a redraw happens only when the mute state changes.
     */
    public void setMute(boolean mute) {
        showMute(mute);
        if (!mute) {
            mute = mMediaObject.getMixFactor() == 0;
        }
        if (mute != mIsMute) {
            mIsMute = mute;
            invalidate();
        }
    }

    /**
     * Re-applies the show type's speed rule, since showSpeed otherwise runs only from here.
     */
    public void setSelect(boolean isSelect, boolean upSelect) {
        mIsSelect = isSelect;
        mIsUpSelect = upSelect;
        showSpeed();
        invalidate();
    }

    public Scene getScene() {
        return mScene;
    }

    /**
     * Re-lays out the width from the scene duration, rounding up, without rebuilding mTime: 2500
     * ms at 1000 ms and 120 px gives 300.
     */
    public void changeScene(Scene scene) {
        if (scene == null) {
            return;
        }
        mScene = scene;
        mMediaObject = mScene.getAllMedia().get(0);
        mParams[0] = 0;
        mParams[1] = mViewHeight;
        int duration = Utils.s2ms(scene.getDuration());
        mParams[0] = (int) (Math.ceil(1.0f * duration / (mItemTime + 0.0f) * mViewWidth));
        setLayoutParams(new FrameLayout.LayoutParams(mParams[0], mParams[1]));
        invalidate();
    }

    /**
     * Picks up the current item time and re-derives the width through changeScene.
     */
    public void changeZoom() {
        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);
        changeScene(mScene);
    }

    public void setEnding(boolean value) {
        mIsEnding = value;
        invalidate();
    }

    /**
     * Does not redraw; the change shows on the next draw.
     */
    public void setHideKeyframe(boolean hide) {
        mIsHideKeyframe = hide;
    }


    /**
     * Accumulates modulo the thumbnail width: 100 plus 50 with 120 px thumbnails leaves 30.
     */
    public void setImageTrimDistance(float distance) {
        mImageTrimDistance = (mImageTrimDistance + distance) % mThumbWidth;
    }

    /**
     * Returns the live list, which each selected draw rewrites.
     */
    public ArrayList<KeyframeInfo> getKeyframeList() {
        return mKeyframeList;
    }

    public void setBtnKeyframe(NailLineItemListener listener) {
        mListener = listener;
    }

    /**
     * Type 0 always shows the mute badge; type 1 hides it when muted explicitly; other types keep
     * the previous flag.
     */
    private void showMute(boolean isMute) {
        if (mShowType == 0) {
            mIsHideMute = false;
        } else if (mShowType == 1) {
            mIsHideMute = isMute;
        }
    }

    /**
     * Type 0 shows the speed badge and type 1 hides it; other types keep the previous flag.
     */
    private void showSpeed() {
        if (mShowType == 0) {
            mIsHideSpeed = false;
        } else if (mShowType == 1) {
            mIsHideSpeed = true;
        }
    }


    /**
     * Both known show types keep the duration badge visible.
     */
    private void showTime() {
        if (mShowType == 0) {
            mIsHideTime = false;
        } else if (mShowType == 1) {
            mIsHideTime = false;
        }
    }

    public interface NailLineItemListener {
        /**
         * Receives true at the start of a selected frame and false when a keyframe lies at the
         * playhead.
         */
        void drawAdd(boolean isDoAnimation);
    }

    /**
     * Offset added to each job's time for scheduling and subtracted again inside the job to get
     * the cache time.
     */
    private int mStartTime = 0;



    /**
     * Queues snapshot jobs around a playhead at time ms. A negative time loads only the trim-end
     * snapshot. A still image needs only its single sample.
     */
    public void startLoadPicture(int time, int startTime, int loadPriority) {
        mStartTime = startTime;
        if (mTime.size() <= 0) {
            return;
        }
        if (Utils.isImage(mMediaObject)) {
            downloadImage(mTime.get(0), loadPriority);
        } else {
            // Trim points become indices into mTime, one entry per second: 3100 ms gives (3100 −
            // 100) / 1000 = 3; a trim end of 0 means untrimmed, so the duration is used.
            int trimStart = (Utils.s2ms(mScene.getAllMedia().get(0).getTrimStart()) - 100) / 1000;
            int trimEnd = (Utils.s2ms(mScene.getAllMedia().get(0).getTrimEnd()) - 100) / 1000;
            if (trimEnd == 0) {
                trimEnd = (Utils.s2ms(mScene.getAllMedia().get(0).getDuration()) - 100) / 1000;
            }
            if (time < 0) {
                if (trimEnd < mTime.size()) {
                    downloadImage(mTime.get(trimEnd), loadPriority);
                } else {
                    downloadImage(mTime.get(mTime.size() - 1), loadPriority);
                }
                return;
            }
            //加载图片优化
            int step = (int) Math.max(1, mMediaObject.getSpeed());//加载策略
            int range = NAIL_NUM * step;
            // Example: trim 0 to index 30, time 5000 ms, speed 1, NAIL_NUM 6 gives position 5 and
            // range 6, so indices 0 up to 16 are loaded.
            int linePostit = (int) (trimStart + time * mMediaObject.getSpeed() / 1000f);

            int start = Math.max(Math.max(trimStart - 2, linePostit - range), 0);//左侧可往后退一张
            int end = Math.max(Math.min(trimEnd + 2, linePostit + range * 2), 0);//右侧可往前跑一张.即加载当前播放位置的左侧一个单位的时长和右侧两个单位的时长
            for (int i = start; i < mTime.size() && i < end; i += step) {
                downloadImage(mTime.get(i), loadPriority);
            }
        }
    }

    private void addCache(Integer time, Bitmap bb) {
        ThumbNailCache.getInstance().addCache(getKey(time), bb);
    }

    private Bitmap getBitmapCache(Integer time) {
        return ThumbNailCache.getInstance().getCache(getKey(time));
    }

    /**
     * Keys depend on the media path and the exact millisecond, so strips of the same media share
     * entries, and times must be rounded the same way everywhere.
     */
    private String getKey(int time) {
        return MD5.getMD5(mMediaObject.getMediaPath() + time);
    }

    /**
     * Sample times in ms, one per whole second at +100, plus the midpoint of any leftover
     * fraction: 3400 ms gives 100, 1100, 2100 and 3200.
     */
    private final ArrayList<Integer> mTime = new ArrayList<>();

    public void setExMode(boolean mExMode) {
        this.mExMode = mExMode;
    }

    /**
     * 缩略图的时间
     */
    public void setScene(Scene scene, int showType) {
        this.mShowType = showType;
        mParams[0] = 0;
        mParams[1] = mViewHeight;
        if (scene == null) {
            return;
        }
        this.mScene = scene;
        mMediaObject = mScene.getAllMedia().get(0);
        mIsMute = mMediaObject.getMixFactor() == 0;
        mTime.clear();

        if (Utils.isImage(mMediaObject)) {
            mTime.add(100);
        } else {
            int videoDuration = Utils.s2ms(scene.getAllMedia().get(0).getIntrinsicDuration());
            int time = videoDuration / 1000;
            for (int i = 0; i < time; i++) {
                mTime.add(i * 1000 + 100);
            }
            int m = (videoDuration % 1000);
            if (m > 0) {
                mTime.add(videoDuration - (int) (m * 0.5));
            }
        }
        int duration = Utils.s2ms(scene.getDuration());
        mParams[0] = (int) (duration / (mItemTime + 0.0f) * mViewWidth);
        setLayoutParams(new FrameLayout.LayoutParams(mParams[0], mParams[1]));
        if (mShowType == 1) {
            mIsHideSpeed = true;
        }
    }

    /**
     * Same lookup as the drawImage filler but scans upward from index 0, returning the cached
     * bitmap itself and the placeholder when nothing is cached.
     */
    public Bitmap getThumb() {
        if (mTime.size() <= 0) {
            return mPlaceholderBmp;
        }
        Bitmap bitmap = getBitmapCache(mTime.get(mTime.size() - 1));
        if (bitmap != null) {
            return bitmap;
        }
        for (int i = 0; i < mTime.size(); i++) {
            bitmap = getBitmapCache(mItemTime * i / 1000 * 1000 + 100);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return mPlaceholderBmp;
    }

    /**
     * Skips times already cached. The job checks the cache again, since another job may have
     * filled it, renders into a new thumbnail-sized ARGB bitmap and caches it only when the
     * snapshot succeeds.
     */
    private void downloadImage(int time, int loadPriority) {
        final Bitmap bitmap = getBitmapCache(time);
        if (bitmap != null && !bitmap.isRecycled()) {
            return;
        }
        EditThreadPoolUtils.getInstance().execute(new RunnablePriority(loadPriority, time + mStartTime, showTime -> {
            int showTime2 = showTime - mStartTime;
            Bitmap mBitmap = getBitmapCache(showTime2);
            if (mBitmap != null && !mBitmap.isRecycled())
                return;
            final Bitmap bm = Bitmap.createBitmap(mThumbWidth, mThumbHeight, Bitmap.Config.ARGB_8888);
            if (ThumbNailDownUtils.getInstance().getSnapshot(mContext, showTime, bm, mExMode)) {
                addCache(showTime2, bm);
                // Read into a local because recycler may clear the field; removing pending
                // messages first merges many finished jobs into one redraw.
                final Handler handler = mHandler;
                if (handler != null) {
                    handler.removeMessages(THUMB_ITEM);
                    handler.sendEmptyMessage(THUMB_ITEM);
                }
            }
        }));
    }

    /**
     * Drops pending redraw messages and clears the handler, so jobs that finish later no longer
     * invalidate this view.
     */
    public void recycler() {
        if (mHandler != null) {

            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
