/*
 * Draws one scene's timeline strip: a row of thumbnail frames from the scene's first media object,
 * with overlay labels for duration, speed, mute and ending. setScene builds mTime, the list of
 * source times (ms) to snapshot, and sizes the view from the scene duration. startLoadBitmap then
 * picks a window of those times around the playback position and queues the missing ones through
 * ThumbDownHandler as RunnablePriority tasks. Each finished snapshot goes into the shared
 * ThumbNailCache under a key built from the media path and the time. A message on a main-thread
 * Handler then triggers invalidate, so onDraw reads frames only from the cache.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.model.ThumbInfo;
import com.dalrivio.publik.ui.edit.thumb.RunnablePriority;
import com.dalrivio.publik.ui.edit.thumb.ThumbDownHandler;
import com.pelvovik.utils.EditValueUtils;
import com.dalrivio.publik.utils.ThumbNailUtils;
import com.pelvovik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Until setScene or changeScene supplies a scene, drawImage logs and returns true, so onDraw
 * paints only the background band.
 */
public class ThumbNailLineItem extends View {
    public static final int TEXT_DISTANCE = 20;

    public static final int PADDING_TOP = 10;
    public static final int SHRINK_WIDTH = 6;
    /**
     * Static, so it is shared by all instances and rewritten by each constructor; startLoadBitmap
     * loads this many frames on each side of the current position, multiplied by the speed step.
     */
    public static int NAIL_NUM = 6;
    private String TAG = "ThumbNailLineItem";
    private Scene mScene;
    private MediaObject mMediaObject;
    private Context mContext;
    // 每个缩略图对应的时长
    private int mItemTime;
    private final IPlayerCallBack mCallBack;
    // 当前缩略图的下标排列
    private ArrayList<Integer> mTime = new ArrayList<>();
    /**
     * Fallback frame created with Bitmap.createBitmap from the first cached thumbnail drawImage
     * finds; it is drawn in place of any frame not yet in the cache.
     */
    private Bitmap mFixedInfo;
    // 每个缩略图的宽
    private int mThumWidth;
    private int mThumHeight;
    private final int SCREEN_WIDTH;
    /**
     * Number of thumbnails one screen width holds; drawImage draws from 3 screens of frames before
     * the position to 7 screens after that start.
     */
    private int SCREEN_FRAME_COUNT;
    // 无法解码获取到缩略图，默认的logo
    private Bitmap mPlaceholderBmp;
    private Paint mPaint;
    private boolean mIsMute = false;
    private Paint mEndingText;

    private Bitmap mMuteBitmap;
    private RectF mMuteRct;

    // 测量的宽高
    private int[] mParams = new int[2];

    private final ThumbDownHandler mThumbDownHandler;
    private RectF mRectImage = new RectF();

    private boolean mIsSelect = false;
    private boolean mIsUpSelect = false;

    private DecimalFormat mDf = new DecimalFormat("0.0");
    private Paint mTextPain;
    private Rect mTimeRect = new Rect();

    private RectF mTimeBgRect = new RectF();
    private Paint mBgPaint;
    private boolean mIsEnding = false;

    /**
     * Horizontal shift of the repeated image tiles, kept within one thumbnail width by
     * setImageTrimDistance.
     */
    private float mImageTrimDistance = 0f;

    /**
     * Counts placeholder draws since the last scene change and caps the delayed self-refreshes in
     * drawImage.
     */
    private int nCount = 0;

    private final int MAX_AUTO_REFRESH = 10;
    private int nTimelineFrom;
    private boolean mExMode = false;
    private int mStartTime;
    // 触发立即刷新的最小进度差
    private int MIN_REFRESH = 20 * 1000;
    /**
     * Player progress at the last doInvalidate, compared with the current progress in
     * startLoadBitmap.
     */
    private int nLast = 0;
    /**
     * Offset in ms added to each whole second, so snapshot keys fall 100 ms into each second: 100,
     * 1100, 2100 and so on.
     */
    private final int SNAP_BEGIN_TIME = 100;

    public ThumbNailLineItem(Context context, AttributeSet attrs, ThumbDownHandler thumbDownHandler, IPlayerCallBack callBack) {
        super(context, attrs);
        mThumbDownHandler = thumbDownHandler;
        mCallBack = callBack;
        SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;

        mContext = context;
        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);
        mThumWidth = EditValueUtils.THUMB_WIDTH;
        mThumHeight = EditValueUtils.THUMB_HEIGHT;

        mRectImage.set(0, 0, 0, mThumHeight);

        // Example: a 1080 px screen with 120 px thumbs gives 1080/120/2+2 = 6 frames per side, and
        // SCREEN_FRAME_COUNT becomes 9.
        NAIL_NUM = SCREEN_WIDTH / mThumWidth / 2 + 2;
        SCREEN_FRAME_COUNT = (int) Math.ceil(SCREEN_WIDTH / mThumWidth);

        Bitmap bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.vepub_placeholder);
        // Scales both axes by the width ratio, so the placeholder is exactly one thumbnail wide
        // and keeps its aspect ratio.
        float scaleWidth = mThumWidth * 1.0f / bg.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        mPlaceholderBmp = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(),
                matrix, false);
        // The decoded source is not needed once the scaled bitmap exists.
        if (!bg.isRecycled()) {
            bg.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mTextPain = new Paint();
        mTextPain.setAntiAlias(true);
        mTextPain.setStyle(Paint.Style.FILL);
        mTextPain.setTextSize(CoreUtils.dip2px(mContext, 10));
        mTextPain.setTextAlign(Paint.Align.CENTER);
        mTextPain.setColor(Color.WHITE);

        mEndingText = new Paint();
        mEndingText.setAntiAlias(true);
        mEndingText.setTextSize(CoreUtils.dip2px(mContext, 8));
        mEndingText.setTextAlign(Paint.Align.CENTER);
        mEndingText.setColor(Color.WHITE);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(ContextCompat.getColor(mContext, R.color.vepub_bg_audio));
        mMuteBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.vepub_ic_mute_n);
        mMuteRct = new RectF();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size comes from mParams, which setScene and changeScene set; the parent's measure specs
        // are overridden.
        this.setMeasuredDimension(mParams[0], mParams[1]);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Background band inset by SHRINK_WIDTH on each side; thumbnails are clipped to the same
        // inset.
        mTimeBgRect.set(SHRINK_WIDTH, 0, getWidth() - SHRINK_WIDTH, getHeight());
        canvas.drawRoundRect(mTimeBgRect, 0, 0, mBgPaint);

        // Re-read on each draw because ITEM_TIME changes with the timeline zoom.
        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);
        // drawImage returns true when there is no media object or no frame time; no labels are
        // drawn then.
        if (drawImage(canvas)) {
            return;
        }
        float aloneWidth = TEXT_DISTANCE;
        // The ending label wins over the duration label unless the item is up-selected; each
        // drawText returns the x where the next label starts.
        if (mIsEnding && !mIsUpSelect) {
            aloneWidth = drawText(canvas, aloneWidth, mContext.getString(R.string.edit_menu_ending), mEndingText);
        } else if (mIsSelect) {
            aloneWidth = drawText(canvas, aloneWidth, mDf.format(mScene.getDuration()) + "s", mTextPain);
        }

        // Speed and mute marks apply only to video that is not the ending.
        if (mMediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE && !mIsEnding) {
            if (mMediaObject.getSpeed() != 1) {
                aloneWidth = drawText(canvas, aloneWidth, mDf.format(mMediaObject.getSpeed()) + "x", mTextPain);
            }
            if (mIsMute) {
                mMuteRct.set(aloneWidth, PADDING_TOP, aloneWidth + mMuteBitmap.getWidth(), PADDING_TOP + mMuteBitmap.getHeight());
                canvas.drawBitmap(mMuteBitmap, null, mMuteRct, null);
            }
        }
    }

    /**
     * Fills the strip with cached thumbnails and returns false, or returns true early. A still
     * image repeats one frame across the width, shifted by mImageTrimDistance. For video, each
     * index maps to a source time and is placed by trim offset and speed. A frame that is not
     * loaded falls back to mFixedInfo, then to the placeholder. The space after the last tile is
     * padded with the last bitmap drawn.
     */
    private boolean drawImage(Canvas canvas) {
        if (mMediaObject == null) {
            Log.e(TAG, "drawImage: mMediaObject is null " + this);
            return true;
        }

        if (null != mCallBack) {
            // Hands the current progress to RunnablePriority before any frame is drawn or queued.
            RunnablePriority.setPlayerProgress(mCallBack.getPlayerProgress());
        }
        // Frames are drawn into an offscreen layer, which restoreToCount composites on each exit
        // path.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                mPaint, Canvas.ALL_SAVE_FLAG);
        // 填充
        Bitmap cache = mFixedInfo != null && !mFixedInfo.isRecycled() ? mFixedInfo : null;
        if (cache == null) {
            if (null == mTime || mTime.size() == 0) {
                canvas.restoreToCount(layer);
                return true;
            }
            // 先找存储起来的最后一个
            cache = getBitmapCache(mTime.get(mTime.size() - 1));
            if (cache == null) {
                // 找不到，逆向去找
                for (int i = mTime.size() - 1; i >= 0; i--) {
                    // Tries the key at each mItemTime step, from the last index back to 0; the
                    // first hit becomes mFixedInfo.
                    cache = getBitmapCache(formatTime(mItemTime * i) + SNAP_BEGIN_TIME);
                    if (cache != null) {
                        mFixedInfo = Bitmap.createBitmap(cache);
                        cache = mFixedInfo;
                        break;
                    }
                }
            } else {
                mFixedInfo = Bitmap.createBitmap(cache);
                cache = mFixedInfo;
            }
        }

        // Still nothing usable: the placeholder is used and a redraw is scheduled after 800 ms, at
        // most 9 times (nCount 1 to 9), until a scene change resets the count.
        if (cache == null || cache.isRecycled()) {
            LogUtil.w(TAG, "drawImage: xxxx " + cache + " obj:" + this + " mFixedInfo:" +
                    mFixedInfo + " nCount:" + nCount);
            cache = mPlaceholderBmp == null ? cache : mPlaceholderBmp;
            if (++nCount < MAX_AUTO_REFRESH) {
                postInvalidateDelayed(800);
            }
        }

        // 用作填充
        int Begin_Width = getWidth();
        Bitmap fallbackBitmap = null;
        if (Utils.isImage(mMediaObject)) {
            // Starts one tile left of the origin so a shifted tile still covers the left edge; the
            // loop has no index bound and ends only when a tile reaches the right edge and sets i
            // to -100.
            for (int i = -1; i >= -1; i++) {
                Rect rect = new Rect(0, 0, mThumWidth, mThumHeight);
                float left = i * mThumWidth - mImageTrimDistance;
                float right = (i + 1) * mThumWidth - mImageTrimDistance;
                // 边界考虑,防止越界
                if (right <= SHRINK_WIDTH) {
                    continue;
                }
                // Clips the tile at the left inset and crops the source to match. Example: width
                // 100, shift 30, i = 0 gives screen 6..70 and source 36..100, both 64 px.
                if (left <= SHRINK_WIDTH) {
                    left = SHRINK_WIDTH;
                    rect.left = (int) (mThumWidth - right + SHRINK_WIDTH);
                }
                // Crops the last tile at the right inset. With view width 250 and the tile at
                // 170..270, the source becomes 0..74 and the destination 170..244.
                if (left < Begin_Width && right >= (Begin_Width - SHRINK_WIDTH)) {
                    rect.set(0, 0, (int) (mThumWidth - right + Begin_Width - SHRINK_WIDTH), mThumHeight);
                    right = Begin_Width - SHRINK_WIDTH;
                    i = -100;
                }
                mRectImage.left = left;
                mRectImage.right = right;
                if (cache.isRecycled()) {
                    if (mPlaceholderBmp != null) {
                        canvas.drawBitmap(mPlaceholderBmp, rect, mRectImage, mPaint);
                        fallbackBitmap = mPlaceholderBmp;
                    }
                } else {
                    canvas.drawBitmap(cache, rect, mRectImage, mPaint);
                    fallbackBitmap = cache;
                }
            }
        } else {
            // start is the trim start and end the full source length, both in ms; trimStart is the
            // pixel shift that moves the trimmed-off part left of the view.
            int start = Utils.s2ms(Math.abs(mMediaObject.getTrimStart()));
            int end = Utils.s2ms(mMediaObject.getIntrinsicDuration());
            int trimStart = -(int) (start / ((float) mItemTime) / mMediaObject.getSpeed() * mThumWidth);
            // interval is the source time one tile covers at this speed; trimEnd caps the index
            // from the frame count, speed and zoom.
            float interval = mItemTime * mMediaObject.getSpeed();
            int trimEnd = (int) (mTime.size() / mMediaObject.getSpeed() / ThumbNailUtils.ZOOM);
            int startIndex = 0;
            int endIndex = trimEnd;
            // With a player callback only a window around playback is drawn, which bounds the work
            // on long clips.
            if (null != mCallBack) {
                // 应该绘制的第一帧
                startIndex = (int) (
                        Math.max(0, (mCallBack.getPlayerProgress() - nTimelineFrom) / mItemTime - SCREEN_FRAME_COUNT * 3) +
                                (start / mItemTime / mMediaObject.getSpeed()));
                // 应该绘制的最后一帧
                endIndex = startIndex + SCREEN_FRAME_COUNT * 7;
            }

            int i = startIndex;
            for (; i >= 0 && i < trimEnd && i < endIndex; ) {
                // Snapshot time for tile i, floored to the second plus SNAP_BEGIN_TIME to match
                // mTime. Example: interval 2000 (1000 ms at 2x), i = 3 gives 6100.
                int intervalLeft = formatTime((int) (i * interval)) + SNAP_BEGIN_TIME;
                // 跳过裁剪起点之前过远的缩略图
                if (intervalLeft < start - interval * 5) {
                    i++;
                    continue;
                }
                // Within a second of the source end there may be no whole-second key, so the last
                // mTime entry is used.
                if (end - intervalLeft < 1000) {
                    intervalLeft = mTime.get(mTime.size() - 1);
                }
                Bitmap tar = getBitmapCache(intervalLeft);
                // A frame that is not loaded shows the fixed fallback; with no fallback the tile
                // is left blank.
                tar = tar == null ? cache : tar;
                if (tar == null) {
                    i++;
                    continue;
                }
                int left = i * mThumWidth + trimStart;
                int right = left + mThumWidth;
                // i advances before the clipping checks, so the continue below still moves on.
                i++;
                Rect rect = new Rect(0, 0, mThumWidth, mThumHeight);

                if (right < SHRINK_WIDTH) {
                    continue;
                }

                if (left <= SHRINK_WIDTH) {
                    left = SHRINK_WIDTH;
                    rect.left = mThumWidth - right + SHRINK_WIDTH;
                }
                // The tile reaches the right inset: it is cropped, and i becomes -1, which stops
                // the loop because i >= 0 then fails.
                if (left <= Begin_Width && right >= (Begin_Width - SHRINK_WIDTH)) {
                    rect.right = mThumWidth - right + Begin_Width - SHRINK_WIDTH;
                    right = Begin_Width - SHRINK_WIDTH;
                    i = -1;
                }
                mRectImage.left = left;
                mRectImage.right = right;
                if (tar.isRecycled()) {
                    if (mPlaceholderBmp != null) {
                        canvas.drawBitmap(mPlaceholderBmp, rect, mRectImage, mPaint);
                        fallbackBitmap = mPlaceholderBmp;
                    }
                } else {
                    canvas.drawBitmap(tar, rect, mRectImage, mPaint);
                    fallbackBitmap = tar;
                }
            }
            // The draw window ran out before the right edge, so the rest is not padded.
            if (i >= endIndex) {
                fallbackBitmap = null;
            }
        }

        // Pads from the last tile's right end to the full width with whole-bitmap copies. Example:
        // width 500, last right 320, 100 px thumbs leaves 180 px, so 2 tiles: 320..420 and
        // 420..500.
        if (null != fallbackBitmap) {
            float left = mRectImage.right;
            int dValue = (int) (Begin_Width - left);
            int filledNum = dValue / mThumWidth;
            if (dValue % mThumWidth != 0) {
                filledNum += 1;
            }
            for (int i = 0; i < filledNum; i++) {
                RectF rectF = new RectF(left, mRectImage.top,
                        Math.min(mThumWidth + left, Begin_Width), mRectImage.bottom);
                canvas.drawBitmap(fallbackBitmap, null, rectF, mPaint);
                left = rectF.right;
            }
        }

        canvas.restoreToCount(layer);
        return false;
    }

    /**
     * Draws one label on a rounded background at x = aloneWidth and returns the x for the next
     * label. offsetY is the distance from the center of the font box to the baseline, so the
     * text's center lines up with the mute icon's center. Example: aloneWidth 20 and a 40 px wide
     * text return 80.
     */
    private float drawText(Canvas canvas, float aloneWidth, String text, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        mTextPain.getTextBounds(text, 0, text.length(), mTimeRect);
        float offsetY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float toY = PADDING_TOP + mMuteBitmap.getHeight() / 2f + offsetY;
        float toX = aloneWidth + mTimeRect.width() / 2f;
        float width = aloneWidth + mTimeRect.width() + TEXT_DISTANCE;

        // 背景以文字的垂直中心为准
        float centerY = toY - offsetY;
        // The background pads the text bounds by 6 px horizontally and 10 px vertically.
        float bgWidth = toX - mTimeRect.width() / 2f - 6;
        float bgWidth2 = toX + mTimeRect.width() / 2f + 6;
        float bgHeight = centerY - mTimeRect.height() / 2f - 10;
        float bgHeight2 = centerY + mTimeRect.height() / 2f + 10;
        // mTimeBgRect is also used for onDraw's full background, which sets it again on the next
        // draw.
        mTimeBgRect.set(bgWidth, bgHeight, bgWidth2, bgHeight2);
        canvas.drawRoundRect(mTimeBgRect, 5, 5, mBgPaint);

        canvas.drawText(text, toX, toY, paint);
        return width;
    }

    public void setMute(boolean mute) {
        mIsMute = mute;
        invalidate();
    }

    public void setSelect(boolean isSelect, boolean isUpSelect) {
        this.mIsSelect = isSelect;
        this.mIsUpSelect = isUpSelect;
        invalidate();
    }

    public Scene getScene() {
        return mScene;
    }

    /**
     * Resizes the view for a new duration or zoom without rebuilding mTime. Example: 4.5 s,
     * mItemTime 1000 and 120 px thumbs gives ceil(540.0) = 540 px.
     */
    public void changeScene(Scene scene) {
        if (scene == null) {
            return;
        }
        nCount = 0;
        mScene = scene;
        mMediaObject = mScene.getAllMedia().get(0);
        int duration = Utils.s2ms(scene.getDuration());
        mParams[0] = (int) Math.ceil(duration / ((float) mItemTime) * mThumWidth);
        mParams[1] = mThumHeight;

        this.setLayoutParams(new FrameLayout.LayoutParams(mParams[0], mParams[1]));
        invalidate();
    }

    /**
     * Zoom changes ITEM_TIME, so the per-frame time is re-read before the current scene is
     * resized.
     */
    public void changeZoom() {
        mItemTime = Utils.s2ms(EditValueUtils.ITEM_TIME);
        changeScene(mScene);
    }

    public void setEnding(boolean ending) {
        mIsEnding = ending;
        invalidate();
    }

    /**
     * Adds to the image shift and wraps it into one thumbnail width; Java's % keeps the sign.
     * Example: width 100, shift 80, +50 gives 30.
     */
    public void setImageTrimDistance(float distance) {
        this.mImageTrimDistance += distance;
        this.mImageTrimDistance = mImageTrimDistance % mThumWidth;
    }

    public void setTimeInfo(int startTime, int timelineFrom) {
        mStartTime = startTime;
        nTimelineFrom = timelineFrom;
    }

    /**
     * Queues snapshots for frames near timelineFrom and schedules redraws for those already cached
     * or loading. mStartTime receives effectStart and nTimelineFrom receives startTime.
     */
    public void startLoadBitmap(int timelineFrom, int effectStart, int startTime){
        if (null != mCallBack) {
            RunnablePriority.setPlayerProgress(mCallBack.getPlayerProgress());
        }
        setTimeInfo(effectStart, startTime);
        // A still image has a single key, the first entry of mTime.
        if (Utils.isImage(mMediaObject)) {
            // 绘制固定显示的片段
            downloadImage(mTime.get(0));
            return;
        }

        // Trim bounds become second indices measured 100 ms earlier, giving the last key at or
        // before each trim point: trim 5000 maps to index 4 (key 4100).
        int start = Utils.s2ms(mMediaObject.getTrimStart()) - SNAP_BEGIN_TIME;
        int end = Utils.s2ms(mMediaObject.getTrimEnd()) - SNAP_BEGIN_TIME;
        int startIndex = start / 1000;
        int endIndex = end / 1000;

        // A negative timeline position loads only the frame at the trim end, or the last frame
        // when that index is past mTime.
        if (timelineFrom < 0) {
            if (endIndex < mTime.size()) {
                downloadImage(mTime.get(endIndex));
            } else {
                downloadImage(mTime.get(mTime.size() - 1));
            }
            return;
        }
        // Above 1x only every flag-th frame is loaded, and the window widens by the same factor;
        // the cast truncates, so 2.5x gives a step of 2.
        int flag = (int) Math.max(1, mMediaObject.getSpeed());
        int num = NAIL_NUM * flag;
        // singleTime is the source second at the current position. Example: trim start 5000 gives
        // startIndex 4; timelineFrom 3000 at 1x gives 7; with NAIL_NUM 6 the window runs from
        // max(1, 2) = 2 up to min(13, endIndex + 2).
        int singleTime = startIndex + (int) (timelineFrom * mMediaObject.getSpeed() / 1000f);
        // 应该显示的第一帧
        int startLoad = Math.max(singleTime - num, startIndex - 2);
        // 应该显示的最后一帧
        int endLoad = Math.min(singleTime + num, endIndex + 2);
        startLoad = Math.max(startLoad, 0);
        endLoad = Math.max(endLoad, 0);
        boolean refresh = false;
        if (mCallBack != null) {
            int lastProgress = mCallBack.getPlayerProgress();
            // When playback has moved more than MIN_REFRESH since the last redraw, the view
            // redraws at once, and the debounced refresh below is skipped.
            if (Math.abs(nLast - lastProgress) > MIN_REFRESH) {
                // 刷新当前位置
                mHandler.removeMessages(100);
                doInvalidate(lastProgress);
                refresh = true;
            }
        }
        // Entries holding a live bitmap or marked loading only need a redraw; all others are
        // requested.
        while (startLoad < mTime.size() && startLoad < endLoad) {
            Integer integer = mTime.get(startLoad);
            ThumbInfo memoryCache = ThumbNailCache.getInstance().getMemoryCache(getKey(integer));
            // 位图可用或正在加载时只刷新，否则重新加载
            if (memoryCache != null && ((memoryCache.getBmp() != null && !memoryCache.getBmp().isRecycled()) || memoryCache.isIsloading())) {
                if (!refresh) {
                    refresh();
                }
            } else {
                downloadImage(integer);
            }
            startLoad += flag;
        }
    }

    public void setExMode(boolean exMode) {
        mExMode = exMode;
    }

    /**
     * Binds a scene: rebuilds the frame times from the media's full length and sizes the view from
     * the scene duration. Example: a 3.4 s video gives keys 100, 1100, 2100 and 3200; the last one
     * is the midpoint of the 400 ms remainder.
     */
    public void setScene(Scene scene) {
        // clear
        mParams[0] = 0;
        mParams[1] = mThumHeight;

        if (scene == null) {
            return;
        }
        nCount = 0;
        mScene = scene;
        mMediaObject = mScene.getAllMedia().get(0);
        mTime.clear();
        if (Utils.isImage(mMediaObject)) {
            // 绘制固定显示的片段
            mTime.add(100);
        } else {
            int duration = Utils.s2ms(mMediaObject.getIntrinsicDuration());
            int i = 0;
            int size = duration / 1000;
            while (i < size) {
                mTime.add(1000 * i + SNAP_BEGIN_TIME);
                i++;
            }
            size = duration % 1000;
            if (size > 0) {
                // 有余数，取余下部分的中点
                mTime.add(duration - (int) (size * 0.5));
            }
        }

        int duration = Utils.s2ms(scene.getDuration());
        // Width is duration / mItemTime frames, each mThumWidth wide, truncated to an int.
        mParams[0] = (int) (duration / ((float) mItemTime) * mThumWidth);
        this.setLayoutParams(new FrameLayout.LayoutParams(mParams[0], mParams[1]));
    }

    /**
     * Floors ms to the whole second: 2750 becomes 2000.
     */
    private int formatTime(int time) {
        return time / 1000 * 1000;
    }

    /**
     * Returns the first cached frame at the mItemTime steps, or the placeholder when none of the
     * mTime.size() steps is cached.
     */
    public Bitmap getThumb() {
        // 获取第一张图
        int i;
        Bitmap cache = null;
        for (i = 0; i < mTime.size(); i++) {
            cache = getBitmapCache(formatTime(mItemTime * i) + SNAP_BEGIN_TIME);
            if (cache != null) {
                break;
            }
        }
        return i == mTime.size() ? mPlaceholderBmp : cache;
    }

    private void addCache(Integer time, Bitmap bitmap) {
        ThumbNailCache.getInstance().addCache(getKey(time), bitmap, true);
    }

    private Bitmap getBitmapCache(Integer time) {
        return ThumbNailCache.getInstance().getCache(getKey(time));
    }

    /**
     * The key includes the media path, so items showing the same file share cached frames.
     */
    private String getKey(int time) {
        return MD5.getMD5(mMediaObject.getMediaPath() + time);
    }

    /**
     * Requests one snapshot unless it is already cached. The entry is marked loading first, so
     * startLoadBitmap's check treats it as pending. The task asks ThumbDownHandler to fill a new
     * thumbnail-sized bitmap for time + mStartTime.
     */
    private void downloadImage(int time) {
        Bitmap bitmap = getBitmapCache(time);
        if (bitmap != null && !bitmap.isRecycled()) {
            // 强制刷新视图
            refresh();
            return;
        }
        ThumbInfo thumbInfo = new ThumbInfo(null);
        // 设置为加载中
        thumbInfo.setIsloading(true);
        ThumbNailCache.getInstance().addMemoryCache(getKey(time), thumbInfo);

        int startTime = time + mStartTime;
        int trimStart = Utils.s2ms(Math.abs(mMediaObject.getTrimStart()));

        // Priority is the frame's timeline position: nTimelineFrom plus its offset past the trim
        // start. With a trim set, frames more than 2 ms before the trim start or after the trim
        // end get 0, as does any frame when there is no callback.
        int prop = 0;
        // 以缩略图在时间线上的位置作为加载优先级
        if (mCallBack != null) {
            int curTime = time - trimStart;
            int trimEnd = Utils.s2ms(mMediaObject.getTrimEnd());
            if (trimStart == 0 && trimEnd == 0) {
                prop = nTimelineFrom + curTime;
            } else if (curTime >= -2 && trimStart >= 0 && time <= trimEnd) {
                prop = nTimelineFrom + curTime;
            }
        }

        RunnablePriority priority = new RunnablePriority(startTime, time, () -> {
            Bitmap snapshot = Bitmap.createBitmap(mThumWidth, mThumHeight, Bitmap.Config.ARGB_8888);
            boolean bmp = mThumbDownHandler.getSnapshot(mContext, startTime, snapshot, mExMode);
            if (bmp) {
                // The new bitmap goes into the shared cache, and any pending redraw message is
                // replaced by an immediate one.
                addCache(time, snapshot);
                // 刷新界面
                mHandler.removeMessages(100);
                mHandler.sendEmptyMessage(100);
            } else {
                // On failure the loading mark is replaced by a not-loading entry, so a later
                // startLoadBitmap requests this time again.
                ThumbInfo thumbInfo1 = new ThumbInfo(null);
                thumbInfo1.setIsloading(false);
                ThumbNailCache.getInstance().addMemoryCache(getKey(time), thumbInfo1);
                snapshot.recycle();
            }
        }, prop);

        mThumbDownHandler.execute(priority);
    }

    /**
     * Debounced redraw: each call drops the pending message and schedules a new one 150 ms later,
     * so repeated calls collapse into one invalidate.
     */
    private void refresh() {
        // 刷新视图 更新缓存里的数据展示
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessageDelayed(100, 150);
    }

    /**
     * Bound to the main looper, so snapshot tasks that finish on other threads invalidate the view
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                int lastProgress = 0;
                if (mCallBack != null) {
                    lastProgress = mCallBack.getPlayerProgress();
                }
                doInvalidate(lastProgress);
            }
        }
    };

    /**
     * Records the progress the view was last redrawn for, which startLoadBitmap's MIN_REFRESH
     * check uses.
     */
    private void doInvalidate(int lastProgress) {
        nLast = lastProgress;
        ThumbNailLineItem.this.invalidate();
    }

    /**
     * Drops pending redraws and frees the placeholder; cached thumbnails stay in ThumbNailCache.
     */
    public void recycle() {
        mHandler.removeCallbacksAndMessages(null);
        if (mPlaceholderBmp != null) {
            mPlaceholderBmp.recycle();
            mPlaceholderBmp = null;
        }
    }
}
