/*
 * Draws a bottom drop panel holding a main-track target and, when enabled, a picture-in-picture
 * target, and lets the user drag a rounded media thumbnail onto them. setItem loads the thumbnail
 * from the fetcher's cache file and starts an ENLARGE animation on the handler. Once the thumbnail
 * has grown fully, onTouchEvent anchors the drag, moves the thumbnail rect and hit-tests it
 * against the target rects, setting flags that onDraw uses to highlight a target and pick the plus
 * icon. On release the listener gets the item with false for the main track or true for
 * picture-in-picture. Otherwise a NARROW animation slides the thumbnail back, and onDraw reports
 * onUp(null, false) once it reaches its origin.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.R;
import com.pelvovik.model.ImageItem;
import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.HashMap;

public class DragLibraryView extends View {
    private String TAG = "DragLibraryView===>";
    private boolean isDrawPip = false; // 是否绘制画中画
    private boolean isDragMedia = false; // 是否开始拖拽
    private ImageItem mItem; // 拖拽的对象
    private int mLeftPadding; // 左边padding
    private int mRightPadding; // 右边padding
    private int mBottomPadding; // 底部padding
    private int mHeight; // 素材面板的高度
    private int rectH; // “主轨道”画中画的高度
    private int mRoundX = 12;// 圆角
    private Bitmap mBitmap;
    private String mPip, mMedia, mAddvaterial, mAddvaterialS;
    private Paint mTextPaint, mPipPaint, mMediaPaint, mBgPaint, mDottedLinePaint,
            mBitPaint;
    private int mBitWidth, mBitHeight;
    private RectF mMediaRect, mPipMediaRect, mPipRect, mBitRect, mAddRect, mTipsRectF;
    private PorterDuffXfermode xfermode;
    /**
     * Set by each ACTION_MOVE after dragging starts and cleared by the next onDraw, so the plus
     * icon and the lowered alpha appear only on frames drawn after a move.
     */
    private boolean isCanvasBit = false;
    private float mDownX, mDownY;
    /**
     * Origin of the thumbnail in view coordinates, supplied by setItem; the 130 px rest square
     * starts here and the slide-back animation ends here.
     */
    private int[] mArr = new int[2];
    private boolean isDown = false, isMove = false;
    /**
     * Thumbnail rect at the moment the drag was anchored; each move offsets these by the finger's
     * total travel rather than adding per-event deltas.
     */
    private float l = 0, t = 0, r = 0, b = 0;
    private Context mContext;
    private GalleryImageFetcher mGifVideoThumbnail;
    private ItemOnClickListener mItemOnClickListener;
    /**
     * Drop-target flags recomputed on each move: main track, picture-in-picture track, and overlap
     * with the existing picture-in-picture media rect.
     */
    private boolean isDownPip, isDownMedia, isDownPipMedia;
    private boolean mMoveEnd = false; //拖拽完成
    /**
     * Pixels the thumbnail has grown on each side; ENLARGE raises it to 10, which gates drag
     * anchoring, and NARROW counts it back down to 0.
     */
    private int w = 0, h = 0;
    /**
     * Slide-back state: the drop position, its total offset from the origin, and a tenth of that
     * offset per step.
     */
    private float slideW = 0, slideH = 0, mNarrowW, mNarrowH, mNarrowL, mNarrowT;
    private static final int ENLARGE = 1; // 放大、平移
    private static final int NARROW = 2; //缩小移动到指定位置
    private Bitmap mBitAdd, mBitAdd_h;
    private int mNext = 10; //缓慢缩小移动到指定位置
    private Bitmap mTipsBit;
    private RectF mTipsBitRectF;

    public DragLibraryView(Context context) {
        super(context);
        init(context);
    }

    public DragLibraryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragLibraryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mPip = context.getString(R.string.vemultitrack_add_picture_in_picture_area);
        mMedia = context.getString(R.string.vemultitrack_join_the_main_track);
        mAddvaterial = context.getString(R.string.vemultitrack_right_material_library);
        mAddvaterialS = context.getString(R.string.vemultitrack_add_material);
        rectH = CoreUtils.dip2px(mContext, 50);
        mHeight = CoreUtils.dip2px(mContext, 200);
        mLeftPadding = CoreUtils.dip2px(mContext, 110);
        mRightPadding = CoreUtils.dip2px(mContext, 24);
        mBottomPadding = CoreUtils.dip2px(mContext, 36);
        mDottedLinePaint = new Paint();
        mDottedLinePaint.setAntiAlias(true);
        mDottedLinePaint.setColor(context.getResources().getColor(R.color.black_50));
        mPipPaint = new Paint();
        mPipPaint.setAntiAlias(true);
        mPipPaint.setColor(context.getResources().getColor(R.color.pad_tips_text_color));
        mPipPaint.setStyle(Paint.Style.STROKE);
        mPipPaint.setStrokeWidth(1);
        mPipPaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
        mMediaPaint = new Paint();
        mMediaPaint.setAntiAlias(true);
        mMediaPaint.setColor(context.getResources().getColor(R.color.pad_tips_text_color));
        mMediaPaint.setStyle(Paint.Style.STROKE);
        mMediaPaint.setStrokeWidth(1);
        mMediaPaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(context.getResources().getColor(R.color.pad_bg_color));
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setStrokeWidth(1);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(context.getResources().getColor(R.color.pad_tips_text_color));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(1);
        // Text size is set in raw pixels, not converted from dp like the layout sizes above.
        mTextPaint.setTextSize(18);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mMediaRect = new RectF();
        mPipRect = new RectF();
        mPipMediaRect = new RectF();
        mBitRect = new RectF();
        mAddRect = new RectF();
        mBitPaint = new Paint();
        // This alpha is overwritten in onDraw before every use.
        mBitPaint.setAlpha(230);
        mBitPaint.setDither(true);
        mBitPaint.setFilterBitmap(true);
        // SRC_ATOP keeps source pixels only where the destination already has pixels, so a bitmap
        // drawn with it is clipped to the rounded rect drawn first.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        // Plus icon drawn at the thumbnail's corner when it is over a valid target; the next one
        // is drawn otherwise.
        mBitAdd = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pad_place);
        mBitAdd_h = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pad_no_place);
        mTipsRectF = new RectF();
        mTipsBitRectF = new RectF();
        mTipsBit = BitmapFactory.decodeResource(getResources(), R.drawable.pad_add_material_n);
    }

    /**
     * onTouchEvent ignores touches while this is false; setItem sets it true and a release sets it
     * false.
     */
    public void setDragMedia(boolean isDragMedia) {
        this.isDragMedia = isDragMedia;
    }

    /**
     * Switches onDraw between a centred main track alone and the two-track layout, and turns on
     * the picture-in-picture hit tests.
     */
    public void setDrawPip(boolean isDrawPip) {
        this.isDrawPip = isDrawPip;
    }


    /**
     * Must be set before setItem, which reads the cached thumbnail path through it.
     */
    public void setGalleryImageFetcher(GalleryImageFetcher gifVideoThumbnail) {
        mGifVideoThumbnail = gifVideoThumbnail;
    }

    /**
     * Starts a drag: resets growth and drop flags, decodes the thumbnail from the fetcher's cache
     * file (mBitmap is null and nothing is drawn if decoding fails), restarts ENLARGE and places a
     * 130 px square at the origin.
     */
    public void setItem(ImageItem mItem, int[] arr) { //拖拽的对象
        mArr = arr;
        w = 0;
        h = 0;
        isCanvasBit = false;
        isDownPip = isDownMedia = isDownPipMedia = false;
        isDragMedia = true;
        this.mItem = mItem;
        mBitWidth = 150;
        mBitHeight = 150;
        mBitmap = BitmapFactory.decodeFile(mGifVideoThumbnail.getImageCacheFilePath(mItem.image.getDataPath()));
        // Removing pending ENLARGE messages first keeps a repeated call from running two growth
        // chains at once.
        mHandler.removeMessages(ENLARGE);
        mHandler.sendEmptyMessage(ENLARGE);
        mBitRect.set(mArr[0], mArr[1], mArr[0] + 130, mArr[1] + 130);
    }

    /**
     * Existing picture-in-picture media, given as position and size in view coordinates; the move
     * handler tests the thumbnail for overlap with it.
     */
    public void setPipMediaRect(int l, int t, int w, int h) {
        mPipMediaRect.set(l, t, l + w, t + h);
    }

    private Bitmap makeCircle() { //绘制圆形
        Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        int cx = mBitWidth / 2;
        canvas.drawRoundRect(mBitRect, mRoundX, mRoundX, paint); // 圆角
        return output;
    }

    /**
     * 获取视频缩略图
     */
    private Bitmap getVideoThumbnail(String path) {
        Bitmap mbitmap = null;
        MediaMetadataRetriever mmr = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            mmr = new MediaMetadataRetriever();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mmr.setDataSource(path, new HashMap<String, String>());
            mbitmap = mmr.getFrameAtTime();
            try {
                mmr.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return mbitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mBgPaint doubles as the highlight fill below, so its panel colour is restored at the
        // start of each frame.
        mBgPaint.setColor(getResources().getColor(R.color.pad_bg_color));
        canvas.drawRect(mLeftPadding - mRightPadding, getHeight() - mHeight, getWidth(), getHeight(), mBgPaint);
        if (!isDrawPip) {
            // Without picture-in-picture the main track is centred vertically in the panel: with
            // the 200 dp panel and 50 dp track it spans from 125 to 75 dp above the bottom edge.
            mMediaRect.set(mLeftPadding, getHeight() - mHeight / 2 - rectH / 2,
                    getWidth() - mRightPadding, getHeight() - mHeight / 2 + rectH / 2);
        } else {
            // With picture-in-picture the main track sits mBottomPadding above the bottom (86 to
            // 36 dp up), and the picture-in-picture track sits above it with a gap of a third of
            // that padding, about 12 dp.
            mMediaRect.set(mLeftPadding, getHeight() - rectH - mBottomPadding,
                    getWidth() - mRightPadding, getHeight() - mBottomPadding);
            mPipRect.set(mLeftPadding, mMediaRect.top - mBottomPadding / 3 - rectH,
                    getWidth() - mRightPadding, mMediaRect.top - mBottomPadding / 3);
        }
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // Offset from the vertical centre to the baseline, so text drawn at centerY + diff appears
        // vertically centred in its track.
        float diff = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        // A hovered track gets a translucent fill and the active colour; otherwise its outline and
        // text use the no-place colour. mTextPaint is shared, so its colour is set again before
        // each drawText.
        if (isDownMedia) {
            mMediaPaint.setColor(getResources().getColor(R.color.pad_tips_text_color));
            mTextPaint.setColor(getResources().getColor(R.color.pad_tips_text_color));
            mBgPaint.setColor(getResources().getColor(R.color.pad_tips_text_color_20));
            canvas.drawRoundRect(mMediaRect, mRoundX, mRoundX, mBgPaint);
        } else {
            mMediaPaint.setColor(getResources().getColor(R.color.pad_no_place));
            mTextPaint.setColor(getResources().getColor(R.color.pad_no_place));
        }
        canvas.drawRoundRect(mMediaRect, mRoundX, mRoundX, mMediaPaint);
        float textY = mMediaRect.centerY() + diff;
        canvas.drawText(mMedia, mMediaRect.centerX(), textY, mTextPaint);
        //画中画
        if (isDrawPip) {
            if (isDownPip) {
                mPipPaint.setColor(getResources().getColor(R.color.pad_tips_text_color));
                mTextPaint.setColor(getResources().getColor(R.color.pad_tips_text_color));
                mBgPaint.setColor(getResources().getColor(R.color.pad_tips_text_color_20));
                canvas.drawRoundRect(mPipRect, mRoundX, mRoundX, mBgPaint);
            } else {
                mPipPaint.setColor(getResources().getColor(R.color.pad_no_place));
                mTextPaint.setColor(getResources().getColor(R.color.pad_no_place));
            }
            canvas.drawRoundRect(mPipRect, mRoundX, mRoundX, mPipPaint); //画中画边框
            float pipY = mPipRect.centerY() + diff;
            canvas.drawText(mPip, mPipRect.centerX(), pipY, mTextPaint);
        }
        if (mBitmap != null) {
            // saveLayer applies this paint's alpha when the layer is composited back, so the
            // thumbnail is slightly translucent only while moving.
            if (isCanvasBit) mBitPaint.setAlpha(250);
            else mBitPaint.setAlpha(255);
            // The layer isolates the mask: the rounded rect goes down first, then the bitmap with
            // SRC_ATOP lands only on it, giving rounded corners without touching the tracks
            // beneath.
            int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), mBitPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(mBitRect, mRoundX, mRoundX, mBitPaint);
            mBitPaint.setXfermode(xfermode);
            canvas.drawBitmap(mBitmap, null, mBitRect, mBitPaint);
            // The mode is cleared before restoring so later draws with this paint blend normally.
            mBitPaint.setXfermode(null);
            canvas.restoreToCount(saveLayer);
            if (isCanvasBit) {
                isCanvasBit = false;
                // The active icon shows over the main or picture-in-picture track, or over the
                // existing picture-in-picture media when that track is drawn.
                if (isDownPip || isDownMedia || (isDownPipMedia && isDrawPip)) //加号
                    canvas.drawBitmap(mBitAdd, null, mAddRect, null);
                else
                    canvas.drawBitmap(mBitAdd_h, null, mAddRect, null);
            }
        }
        // After the slide-back, the report waits until the rect has snapped to the origin, then
        // fires once with a null item.
        if (mMoveEnd && mItemOnClickListener != null) {
            if (mBitRect.left != mArr[0]) return;
            mMoveEnd = false;
            mItemOnClickListener.onUp(null, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass through when no drag is active, including everything
        // after a release until the next setItem.
        if (!isDragMedia) return false;
        // Events with more than one pointer are consumed without effect.
        if (event.getPointerCount() == 1) { //只有手指按上去才移动
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDownPip = isDownMedia = isDownPipMedia = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The drag is anchored only once ENLARGE has finished (w is 10) and the finger
                    // is right of or below the origin; the touch point and the rect at that moment
                    // become the base for later moves.
                    if (w == 10 && !isDown) {
                        if (mArr[0] < event.getX() || mArr[1] < event.getY()) {
                            isDown = true;
                            mDownX = event.getX();
                            mDownY = event.getY();
                            l = mBitRect.left;
                            t = mBitRect.top;
                            r = mBitRect.right;
                            b = mBitRect.bottom;
                        }
                    }
                    // mDownX is 0 before any drag and -1 after a release, so dragging starts only
                    // after an anchor and then a move of more than 10 px on either axis.
                    if (mDownX > 0 && !isMove) {
                        if (Math.abs(event.getX() - mDownX) > 10 || Math.abs(event.getY() - mDownY) > 10) {
                            isMove = true;
                        }
                    }
                    if (isMove) {
                        isCanvasBit = true;
                        // These tests read mBitRect before this event's offset is applied further
                        // down, so they reflect the previous position.
                        if (isDrawPip) {
                            // The two tracks are split at mPipRect.bottom + mBottomPadding / 6,
                            // the middle of the mBottomPadding / 3 gap between them up to
                            // rounding; the thumbnail's centre picks the side, and it must also
                            // overlap the track horizontally.
                            if (mBitRect.bottom > mPipRect.top && mBitRect.centerY() < mPipRect.bottom + mBottomPadding / 6 && 
                                    mBitRect.right > mPipRect.left && mBitRect.left < mPipRect.right) isDownPip = true;
                            else isDownPip = false;
                            if (mBitRect.centerY() > mPipRect.bottom + mBottomPadding / 6 && mBitRect.top < mMediaRect.bottom && 
                                    mBitRect.right > mMediaRect.left && mBitRect.left < mMediaRect.right)
                                isDownMedia = true;
                            else isDownMedia = false;

                            //先判断是否在画中画轨道内 不能拖到和已有画中画重叠
                            if (mBitRect.left < mPipMediaRect.right && mBitRect.right > mPipMediaRect.left && 
                                    mBitRect.bottom > mPipMediaRect.top && mBitRect.top < mPipMediaRect.bottom)
                                isDownPipMedia = true;
                            else
                                isDownPipMedia = false;
                        } else {
                            if (mBitRect.bottom > mMediaRect.top && mBitRect.top < mMediaRect.bottom && 
                                    mBitRect.right > mMediaRect.left && mBitRect.left < mMediaRect.right)
                                isDownMedia = true;
                            else
                                isDownMedia = false;
                        }
                        // A finger 40 px right of mDownX puts the rect 40 px right of the anchored
                        // left l.
                        float diffX = event.getX() - mDownX;
                        float diffY = event.getY() - mDownY;
                        mBitRect.set(l + diffX, t + diffY, r + diffX, b + diffY);
                        // The plus icon is centred on the thumbnail's top-right corner.
                        mAddRect.set(mBitRect.right - mBitAdd.getWidth() / 2,
                                mBitRect.top - mBitAdd.getHeight() / 2,
                                mBitRect.right + mBitAdd.getWidth() / 2,
                                mBitRect.top + mBitAdd.getHeight() / 2);
                    }
                    invalidate();
                    break;
                // Cancel clears the targets and falls through, so with a listener set it takes the
                // slide-back path below.
                case MotionEvent.ACTION_CANCEL:
                    isDownPip = isDownMedia = isDownPipMedia = false;
                case MotionEvent.ACTION_UP:
                    // Resetting mMoveEnd drops any pending end report; mDownX = -1 and isDown =
                    // false force a fresh anchor on the next drag.
                    mMoveEnd = false;
                    mDownX = -1;
                    isDown = false;
                    isDragMedia = false;
                    isMove = false;
                    if (mItemOnClickListener != null) {
                        // A main-track drop reports false; a drop counted on picture-in-picture,
                        // by either the track flag or overlap with existing picture-in-picture
                        // media while that track is drawn, reports true.
                        if (isDownMedia) {
                            mItemOnClickListener.onUp(mItem, false);
                        } else {
                            // Anything else slides back: the offset from the origin is split into
                            // ten steps, so a drop 200 px right of the origin gives mNarrowW = 20.
                            if ((!isDownPip && !isDownPipMedia) || !isDrawPip) {
                                // 未放到轨道上，缩小移回原位置
                                mNext = 10;
                                mNarrowL = mBitRect.left;
                                mNarrowT = mBitRect.top;
                                slideW = mNarrowL - mArr[0]; //增加移动的增量
                                slideH = mNarrowT - mArr[1];
                                mNarrowW = slideW / 10;
                                mNarrowH = slideH / 10;
                                mHandler.removeMessages(ENLARGE);
                                mHandler.removeMessages(NARROW);
                                // ENLARGE is stopped because it also writes mBitRect; returning
                                // here skips invalidate, since each NARROW step invalidates.
                                mHandler.sendEmptyMessage(NARROW);
                                return false;
                            }
                            mItemOnClickListener.onUp(mItem, true);
                        }
                    }
                    invalidate();
                    return false;
            }
        }
        return true;
    }

    /**
     * Both animations run as chains of delayed messages on this handler, each step posting the
     * next 20 ms later.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            message(msg);
            return false;
        }
    });

    private void message(Message msg) {
        switch (msg.what) {
            // Each step grows the square by 2 px on every side: w goes 2, 4, 6, 8, 10, ending at
            // 150 px from mArr - 10 to mArr + 140, after which the chain stops.
            case ENLARGE:
                if (w < 10) {
                    w += 2;
                    h += 2;
                    mBitRect.set(mArr[0] - w, mArr[1] - h, mArr[0] + (w + 130), mArr[1] + (h + 130));
                    invalidate();
                    mHandler.sendEmptyMessageDelayed(ENLARGE, 20);
                }
                break;
            // Runs while both w and mNext are above 0. Each step keeps a 150 px square and moves
            // it a tenth of the way back: at mNext 10 the offset is 0, at mNext 1 it is nine
            // tenths of slideW, minus the remaining w. From w = 10 both counters reach 0 on the
            // tenth step.
            case NARROW:
                if (w > 0 && mNext > 0) {
                    float slideWMax = slideW - (mNarrowW * mNext);
                    float slideHMax = slideH - (mNarrowH * mNext);
                    w -= 1;
                    h -= 1;
                    mBitRect.set(mNarrowL - slideWMax - w, mNarrowT - slideHMax - h,
                            mNarrowL - slideWMax + 120 + 30 - w, mNarrowT - slideHMax + 120 + 30 - h);
                    mNext--;
                    mHandler.sendEmptyMessageDelayed(NARROW, 20);
                    // When w reaches 0 the rect snaps to the 130 px rest square and mMoveEnd lets
                    // onDraw report the end; the message just posted finds w at 0 and does
                    // nothing.
                    if (w == 0) {
                        mMoveEnd = true;
                        mBitRect.set(mArr[0], mArr[1], mArr[0] + 130, mArr[1] + 130);
                    }
                    invalidate();
                }
                break;
        }
    }

    /**
     * Receives drops from onTouchEvent and the end of the slide-back from onDraw; with none set, a
     * release ends the drag and leaves the thumbnail where it was dropped.
     */
    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        mItemOnClickListener = itemOnClickListener;
    }

    public interface ItemOnClickListener {
        /**
         * item is null when called after the slide-back; isAdd is true only for a
         * picture-in-picture drop.
         */
        void onUp(ImageItem item, boolean isAdd);
    }
}
