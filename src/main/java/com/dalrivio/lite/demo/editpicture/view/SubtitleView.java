/*
 * An Android view that draws freehand strokes and movable, rotatable text captions over the
 * cropped part of a picture, and edits them by touch. setInfos must run before the first draw,
 * because drawing reads the crop rectangle and the original picture size it stores. Strokes are
 * kept in original-picture pixels; caption centers are kept as fractions of the picture, the same
 * units as the crop. Each onDraw replays every stroke into a full-size bitmap and shows the
 * cropped part, then lays out each caption and refills mRects, which the text touch handlers use
 * for hit testing. mType decides which touch handler runs, and OnSubtitleListener receives the
 * touch, edit and double-tap callbacks.
 */
package com.dalrivio.lite.demo.editpicture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.editpicture.EditDataModel;
import com.pelvovik.demo.picture.model.DoodleInfo;
import com.dalrivio.lite.demo.editpicture.model.SubtitleInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SubtitleView extends View {
    /**
     * setDoodleWidth multiplies its fraction by this, so 0.5 gives a 15 px stroke in
     * original-picture pixels.
     */
    public static final int DOODLE_MAX_WIDTH = 30;
    /**
     * Gap in view pixels added below each caption line and around each caption's box.
     */
    public static final int FRAME_PADDING = 10;

    /**
     * Plain marker with source retention that tags int values meant to be one of the TYPE_
     * constants; nothing checks it.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface OperatingType {
    }

    /**
     * In this mode onTouchEvent matches neither handler and returns false for every event.
     */
    public static final int TYPE_INITIAL = 0;
    public static final int TYPE_DOODLE = 1;
    public static final int TYPE_TEXT = 2;
    @OperatingType
    private int mType = TYPE_DOODLE;
    private Context mContext;
    /**
     * Parallel to mRects: entry i there is the padded, unrotated box of caption i from the last
     * onDraw.
     */
    private ArrayList<SubtitleInfo> mSubtitleInfos;
    private ArrayList<Rect> mRects;
    /**
     * Scratch list refilled for each caption in onDraw with its wrapped lines, then read by
     * drawText.
     */
    private List<String> mShowText;
    private Paint mTextPaint;
    private Paint mFramePaint;
    private Rect mTextRect;
    private Bitmap mRotationImgBtn;
    private Bitmap mDeleteBitmap;
    /**
     * Both handle rects are in the selected caption's unrotated frame and are set in drawFrame;
     * judgeStatue rotates the touch point back before comparing.
     */
    private RectF mRotationRectF;
    private RectF mDelRectF;
    private boolean mIsEditing;

    /**
     * 画笔图层
     */
    private Path mPath;
    /**
     * Committed strokes in drawing order; revoke moves the last one to mDoodleRevokeInfos,
     * reduction moves it back, and a new stroke clears the redo list.
     */
    private ArrayList<DoodleInfo> mDoodleInfos;
    private ArrayList<DoodleInfo> mDoodleRevokeInfos;
    /**
     * Offscreen bitmap at the original picture size, rebuilt on every draw.
     */
    private Bitmap mDrawBit;
    private Paint mEraserPaint;
    private Paint mCurrentPaint;
    private int mDoodleColor = Color.BLACK;
    private int mDoodleAlpha = 255;
    private float mDoodleWidth = 5;
    private boolean mIsEraser = false;

    /**
     * Set by every user edit and cleared by setInfos; callers read it through isChange.
     */
    private boolean mIsChange;

    private OnSubtitleListener mListener;
    private float mLastX, mLastY;
    private float mDownX, mDownY;

    /**
     * Zone hit by the last text-mode touch-down, set by judgeStatue; at most one of the three is
     * true.
     */
    private boolean mIsMove;
    private boolean mIsDelete;
    private boolean mIsControl;

    /**
     * Becomes true once the finger travels more than 10 px or stays down for one second, so
     * ACTION_UP treats the gesture as a drag rather than a tap.
     */
    private boolean mMoved;

    /**
     * Crop as fractions of the original picture, since it is multiplied by mOriginalW and
     * mOriginalH everywhere.
     */
    private RectF mCropRectF;
    /**
     * Copy of the selected caption's box at touch-down; scaling during a rotate drag is measured
     * from its width.
     */
    private Rect mCurrentRect;
    private int mOriginalW;
    private int mOriginalH;
    /**
     * Size of the rotation handle bitmap, also used to size the delete handle.
     */
    private int mBitmapW;
    private int mBitmapH;

    /**
     * Index of the selected caption, or -1 when none is selected.
     */
    private int mIndex;
    private float mAngle = 0f;

    /**
     * Previous touch point in text mode, used for the drag delta and for the angle step of a
     * rotate drag.
     */
    private PointF prePointF = new PointF(0, 0);

    /**
     * Rotation in degrees not yet applied to the caption; it builds up only while an angle snap
     * holds, and is reset after each applied move.
     */
    private float mTempAngle = 0f;

    private final int DOUBLE_TAP_TIMEOUT = 200;
    /**
     * The stored up event is taken only from a tap that selects, or tries to select, a caption
     * when none is selected; isDoubleTap compares it with the next down.
     */
    private MotionEvent mPreviousUpEvent;
    private MotionEvent mCurrentDownEvent;

    /**
     * Posted for one second on each text-mode down; if the finger is still down, it marks the
     * gesture as moved so the release acts as no tap.
     */
    private Runnable onLongListener = new Runnable() {
        @Override
        public void run() {
            mMoved = true;
        }
    };

    /**
     * While an angle snap holds, mDis keeps the scale ratio that was in force at the snap, and
     * mCorrectAngle marks the hold.
     */
    private float mDis = 0f;
    private boolean mCorrectAngle = false;
    private static final int MSG_ANGLE = 101;
    /**
     * MSG_ANGLE arrives 500 ms after a snap and ends the hold, so rotation is free again even
     * without 10 degrees of extra turning.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_ANGLE) {
                mCorrectAngle = false;
            }
            return false;
        }
    });

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSubtitleInfos = new ArrayList<>();
        mRects = new ArrayList<>();
        mShowText = new ArrayList<>();
        mTextPaint = new Paint();
        mFramePaint = new Paint();
        mTextRect = new Rect();
        mRotationImgBtn = null;
        mDeleteBitmap = null;
        mRotationRectF = new RectF();
        mDelRectF = new RectF();
        mIsEditing = false;
        mDoodleInfos = new ArrayList<>();
        mDoodleRevokeInfos = new ArrayList<>();
        mIsChange = false;
        this.mContext = context;
        init();
    }

    private void init() {
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);

        mFramePaint.setColor(0xFF03A9F4);
        mFramePaint.setStrokeWidth(3f);
        mFramePaint.setPathEffect(new DashPathEffect(new float[]{5, 3}, 0));
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.STROKE);
        // Both handle bitmaps are decoded once here; the delete handle is drawn at the rotation
        // bitmap's size.
        mRotationImgBtn = BitmapFactory.decodeResource(getResources(), R.drawable.veliteuisdk_subtitle_effect_controller_new);
        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.veliteuisdk_subtitle_effect_delete_new);

        mBitmapW = mRotationImgBtn.getWidth();
        mBitmapH = mRotationImgBtn.getHeight();

        // 绘制画笔图层
        mEraserPaint = new Paint();
        mEraserPaint.setAlpha(0);
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mEraserPaint.setAntiAlias(true);
        mEraserPaint.setDither(true);
        mEraserPaint.setStyle(Paint.Style.STROKE);
        mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
        mEraserPaint.setStrokeCap(Paint.Cap.ROUND);
        mEraserPaint.setStrokeWidth(20f);
    }

    /**
     * Loads a fresh session: both stroke lists and the caption list are emptied, nothing is
     * selected, the mode goes back to doodling, and the change flag is cleared. The caption and
     * stroke objects themselves are shared with the model, because only the references are added.
     */
    public void setInfos(EditDataModel editDataModel) {
        mSubtitleInfos.clear();
        mDoodleInfos.clear();
        mDoodleRevokeInfos.clear();
        mIsEditing = false;
        mIndex = -1;
        mType = TYPE_DOODLE;
        mCropRectF = new RectF(editDataModel.getCrop());
        mOriginalW = editDataModel.getOriginalW();
        mOriginalH = editDataModel.getOriginalH();
        ArrayList<SubtitleInfo> subtitleInfos = editDataModel.getSubtitleInfos();
        if (subtitleInfos != null && subtitleInfos.size() > 0) {
            mSubtitleInfos.addAll(subtitleInfos);
        }
        ArrayList<DoodleInfo> doodleInfos = editDataModel.getDoodleInfos();
        if (doodleInfos != null && doodleInfos.size() > 0) {
            mDoodleInfos.addAll(doodleInfos);
        }
        mIsChange = false;
        invalidate();
    }

    /**
     * 编辑模式
     *
     * @param isEditing true 进入编辑
     */
    public void setEditing(boolean isEditing) {
        mIsEditing = isEditing;
        mType = TYPE_TEXT;
        if (isEditing && mIndex != -1) {
            mIndex = -1;
            invalidate();
        }
    }

    /**
     * 添加字幕
     *
     * @param subtitleInfo SubtitleInfo
     */
    public void addSub(SubtitleInfo subtitleInfo) {
        // The new caption becomes selected, so its frame and handles show on the next draw.
        mSubtitleInfos.add(subtitleInfo);
        mIndex = mSubtitleInfos.size() - 1;
        mIsEditing = false;
        mIsChange = true;
        invalidate();
    }

    /**
     * 设置字幕
     *
     * @param subtitleInfo SubtitleInfo
     * @param index        index
     */
    public void setSubInfos(SubtitleInfo subtitleInfo, int index) {
        // Inserts rather than replaces, so a caption that the tap-to-edit path removed at the
        // index passed to onEdit can be put back in the same place.
        mSubtitleInfos.add(index, subtitleInfo);
        mIndex = index;
        mIsEditing = false;
        mIsChange = true;
        invalidate();
    }

    /**
     * 获取字幕数据
     */
    public ArrayList<SubtitleInfo> getSubtitleInfos() {
        // Returns the live list that the view edits, not a snapshot.
        return mSubtitleInfos;
    }

    /**
     * 获取涂鸦数据
     */
    public ArrayList<DoodleInfo> getDoodleInfos() {
        return mDoodleInfos;
    }

    public @OperatingType
    int getType() {
        return mType;
    }

    /**
     * Changing mode always clears the caption selection.
     */
    public void setType(@OperatingType int type) {
        mType = type;
        mIndex = -1;
        invalidate();
    }

    public boolean isChange() {
        return mIsChange;
    }

    /**
     * 画笔颜色
     *
     * @param color int
     */
    public void setDoodleColor(int color) {
        mDoodleColor = color;
        setEraser(false);
    }

    public void setDoodleAlpha(float alpha) {
        // Maps a 0 to 1 fraction to 0 to 255; 0.5 gives 127 after truncation.
        mDoodleAlpha = (int) (alpha * 255);
    }

    public void setDoodleWidth(float doodleWidth) {
        mDoodleWidth = doodleWidth * DOODLE_MAX_WIDTH;
    }

    public void setEraser(boolean eraser) {
        mIsEraser = eraser;
    }

    /**
     * Undo: moves the newest stroke onto the redo stack; does nothing when there are no strokes.
     */
    public void revoke() {
        if (mDoodleInfos.size() > 0) {
            mIsChange = true;
            mDoodleRevokeInfos.add(mDoodleInfos.remove(mDoodleInfos.size() - 1));
            invalidate();
        }
    }

    /**
     * Redo: moves the most recently undone stroke back to the end of the stroke list.
     */
    public void reduction() {
        if (mDoodleRevokeInfos.size() > 0) {
            mIsChange = true;
            mDoodleInfos.add(mDoodleRevokeInfos.remove(mDoodleRevokeInfos.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes are drawn first, so captions always appear above them.
        super.onDraw(canvas);
        //绘制涂鸦
        drawDoodle(canvas);
        //绘制渲染字幕
        if (mSubtitleInfos != null && mSubtitleInfos.size() > 0) {
            mRects.clear();
            for (SubtitleInfo subtitleInfo : mSubtitleInfos) {
                mShowText.clear();
                // Each line of the content is cut into chunks of 12 characters: a 26-character
                // line gives chunks of 12, 12 and 2. A line of exactly 12 gives one chunk, and an
                // empty line is kept as an empty entry.
                String[] lines = subtitleInfo.getContent().split("\n");
                for (String line : lines) {
                    if (line.length() < 12) {
                        mShowText.add(line);
                    } else {
                        int length = line.length() / 12;
                        for (int i = 0; i < length; i++) {
                            mShowText.add(line.substring(i * 12, (i + 1) * 12));
                        }
                        if (line.length() % 12 != 0) {
                            mShowText.add(line.substring(length * 12));
                        }
                    }
                }
                drawText(canvas, subtitleInfo);
            }
            //绘制边框
            drawFrame(canvas);
        }
    }

    private void drawText(Canvas canvas, SubtitleInfo subtitleInfo) {
        if (mShowText != null && mShowText.size() > 0) {
            // Converts the stored size from original-picture pixels to view pixels: size 40,
            // original width 2000 and crop width 0.5 give 1000 visible pixels, so a 500 px wide
            // view draws at 20 px.
            mTextPaint.setTextSize(subtitleInfo.getSize() * getWidth() / (mCropRectF.width() * mOriginalW));
            mTextPaint.setColor(subtitleInfo.getColor());
            Typeface typeface;
            if (subtitleInfo.isBold() && subtitleInfo.isItalic()) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
            } else if (subtitleInfo.isBold() && !subtitleInfo.isItalic()) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            } else if (!subtitleInfo.isBold() && subtitleInfo.isItalic()) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            } else {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            }
            mTextPaint.setTypeface(typeface);
            // The box starts empty at the origin and grows downward one line at a time in
            // rectAddV, then moves into place.
            mTextRect.set(0, 0, 0, 0);

            Rect tempRect = new Rect();

            Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
            // Height of one line from the font's top to its bottom, used as the minimum height of
            // every line.
            int lineHeight = Math.abs(fontMetricsInt.top) + Math.abs(fontMetricsInt.bottom);
            for (int i = 0; i < mShowText.size(); i++) {
                String text = mShowText.get(i);
                mTextPaint.getTextBounds(text, 0, text.length(), tempRect);
                int higher = Math.max(lineHeight, tempRect.height());
                // A line with no ink, such as an empty one, still reserves a full line height.
                if (tempRect.height() <= 0) {
                    // 空行仍占一行高度
                    tempRect.set(0, 0, 0, higher);
                }
                rectAddV(mTextRect, tempRect, FRAME_PADDING, lineHeight);
            }

            // Moves the box so its center sits on the caption center in view pixels: center 0.5,
            // crop left 0.25, crop width 0.5 and a 1000 px view give 500, minus half the box
            // width.
            int offsetX = (int) ((subtitleInfo.getCenterX() - mCropRectF.left) * getWidth() / mCropRectF.width() - mTextRect.width() / 2);
            int offsetY = (int) ((subtitleInfo.getCenterY() - mCropRectF.top) * getHeight() / mCropRectF.height() - mTextRect.height() / 2);
            mTextRect.offset(offsetX, offsetY);
            // The padded box is what the frame outlines, what the handles attach to, and what hit
            // tests use.
            mTextRect.set(mTextRect.left - FRAME_PADDING, mTextRect.top - FRAME_PADDING,
                    mTextRect.right + FRAME_PADDING, mTextRect.bottom + FRAME_PADDING);
            // A copy is stored because mTextRect is reused for the next caption.
            mRects.add(new Rect(mTextRect));
            canvas.save();
            canvas.rotate(subtitleInfo.getAngle(), mTextRect.centerX(), mTextRect.centerY());
            // Splits the box into equal slots, one per line, and puts each baseline so that the
            // line's font height is centered in its slot.
            float baseLineY = lineHeight / 2f - fontMetricsInt.bottom;
            float textSplitHeight = mTextRect.height() / (mShowText.size() + 0f);
            float lineY = mTextRect.top + textSplitHeight / 2 + baseLineY;
            for (int i = 0; i < mShowText.size(); i++) {
                canvas.drawText(mShowText.get(i), mTextRect.centerX(), lineY, mTextPaint);
                lineY += textSplitHeight;
            }
            canvas.restore();
        }
    }

    private void drawFrame(Canvas canvas) {
        // Does nothing unless the selection index is valid; the canvas is rotated like the
        // caption, so the handles follow its corners.
        if (mIndex >= 0 && mIndex < mSubtitleInfos.size()) {
            SubtitleInfo subtitleInfo = mSubtitleInfos.get(mIndex);
            Rect rect = mRects.get(mIndex);
            canvas.save();
            canvas.rotate(subtitleInfo.getAngle(), rect.centerX(), rect.centerY());
            canvas.drawRoundRect(new RectF(rect), 0, 0, mFramePaint);
            // Rotation handle centered on the box's bottom-right corner, delete handle on the
            // top-left corner.
            mRotationRectF.set(rect.right - mBitmapW / 2, rect.bottom - mBitmapH / 2, rect.right + mBitmapW / 2, rect.bottom + mBitmapH / 2);
            canvas.drawBitmap(mRotationImgBtn, null, mRotationRectF, null);
            mDelRectF.set(rect.left - mBitmapW / 2, rect.top - mBitmapH / 2, rect.left + mBitmapW / 2, rect.top + mBitmapH / 2);
            canvas.drawBitmap(mDeleteBitmap, null, mDelRectF, null);
            canvas.restore();
        }
    }

    /**
     * Replays every committed stroke, plus the one in progress, into a new transparent full-size
     * bitmap, then cuts out the crop region and scales it to the view width. Height uses the same
     * factor, so the strokes fill the view's height only when the view and the crop share an
     * aspect ratio.
     */
    private void drawDoodle(Canvas canvas) {
        canvas.save();
        // 绘制画笔和橡皮擦轨迹
        if (mDrawBit != null && !mDrawBit.isRecycled()) {
            mDrawBit.recycle();
            mDrawBit = null;
        }
        mDrawBit = Bitmap.createBitmap(mOriginalW, mOriginalH, Bitmap.Config.ARGB_8888);
        Canvas mBitCanvas = new Canvas(mDrawBit);
        for (int i = 0; i < mDoodleInfos.size(); i++) {
            DoodleInfo info = mDoodleInfos.get(i);
            mBitCanvas.drawPath(info.getPath(), info.getPaint());
        }
        // The stroke being drawn uses the eraser paint or the paint captured at touch-down.
        if (mPath != null) {
            if (mIsEraser) {
                mBitCanvas.drawPath(mPath, mEraserPaint);
            } else {
                mBitCanvas.drawPath(mPath, mCurrentPaint);
            }
        }
        // Crop in pixels: a 2000x1500 picture with a crop of left 0.25, top 0.2, width 0.5 and
        // height 0.6 gives x 500, y 300, width 1000, height 900.
        int cw = (int) (mOriginalW * mCropRectF.width());
        int ch = (int) (mOriginalH * mCropRectF.height());
        int cx = (int) (mOriginalW * mCropRectF.left);
        int cy = (int) (mOriginalH * mCropRectF.top);

        Bitmap crop = Bitmap.createBitmap(mDrawBit, cx, cy, cw, ch);

        // One factor from width alone: 1000 cropped pixels in a 500 px wide view scale by 0.5.
        float scale = getWidth() / (crop.getWidth() + 0f);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap temp = Bitmap.createBitmap(crop, 0, 0,
                crop.getWidth(), crop.getHeight(), matrix, false);
        if (temp != null) {
            canvas.drawBitmap(temp, 0, 0, null);
        }
        canvas.restore();
    }

    private void rectAddV(Rect src, Rect addRect, int frame, int lineHeight) {
        if (src == null || addRect == null) {
            return;
        }
        int left = src.left;
        int top = src.top;
        int right = src.right;
        int bottom = src.bottom;
        if (src.width() <= addRect.width()) {
            right = left + addRect.width();
        }
        bottom += frame + Math.max(addRect.height(), lineHeight);
        src.set(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-finger touches are always refused, and text touches are refused while a caption is
        // being edited.
        if ((mType == TYPE_TEXT && mIsEditing) || event.getPointerCount() > 1) {
            return false;
        }
        if (mType == TYPE_TEXT) {
            return onTouchText(event);
        } else if (mType == TYPE_DOODLE) {
            return onTouchDoodle(event);
        }
        return false;
    }

    /**
     * mDownX and mDownY hold the current event's position on every action, not just on down.
     */
    private boolean onTouchDoodle(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onDown();
                }
                mPath = new Path();
                mCurrentPaint = initPaint();
                // View to original-picture mapping: with original width 2000, crop left 0.25, crop
                // width 0.5 and a 1000 px view, x 200 maps to 2000 * (0.1 + 0.25) = 700.
                mPath.moveTo(mOriginalW * (mCropRectF.width() * mDownX / getWidth() + mCropRectF.left),
                        mOriginalH * (mCropRectF.height() * mDownY / getHeight() + mCropRectF.top));
                mLastX = mDownX;
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) {
                    mListener.onMove();
                }
                // Movement under 5 px from the last recorded point adds nothing, and the last
                // point is not updated, so small jitter builds up until it passes the threshold.
                boolean moved = Math.abs(mLastX - mDownX) > 5 * 1f;
                boolean moved2 = Math.abs(mLastY - mDownY) > 5 * 1f;
                if (!moved && !moved2) {
                    break;
                }
                // Control point at the last recorded point and end point halfway between it and
                // the finger, which smooths the stroke into curves.
                mPath.quadTo(mOriginalW * (mCropRectF.width() * mLastX / getWidth() + mCropRectF.left),
                        mOriginalH * (mCropRectF.height() * mLastY / getHeight() + mCropRectF.top),
                        mOriginalW * ((mDownX + mLastX) / 2 * mCropRectF.width() / getWidth() + mCropRectF.left),
                        mOriginalH * ((mDownY + mLastY) / 2 * mCropRectF.height() / getHeight() + mCropRectF.top));
                mLastX = mDownX;
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onUp();
                }
                // A new stroke makes the redo history invalid.
                mDoodleRevokeInfos.clear();
                mPath.lineTo(mOriginalW * (mCropRectF.width() * mLastX / getWidth() + mCropRectF.left),
                        mOriginalH * (mCropRectF.height() * mLastY / getHeight() + mCropRectF.top));
                // The path and paint are copied so that later strokes and paint settings cannot
                // change a stroke once it is committed.
                mDoodleInfos.add(new DoodleInfo(new Path(mPath), new Paint((mIsEraser ? mEraserPaint : mCurrentPaint))));
                mPath = null;
                mIsChange = true;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Captures color, width and alpha at touch-down, so settings changed mid-stroke apply only to
     * the next stroke.
     */
    private Paint initPaint() {
        Paint mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setColor(mDoodleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mDoodleWidth);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setAlpha(mDoodleAlpha);
        return mPaint;
    }

    /**
     * Down classifies the touch against the selected caption, move drags or rotates and scales it,
     * and up turns an unmoved touch into delete, edit, deselect or select.
     */
    private boolean onTouchText(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMoved = false;
                mCorrectAngle = false;
                prePointF.set(event.getX(), event.getY());
                judgeStatue(event);
                removeCallbacks(onLongListener);
                // Restarts the long-press timer so only the current gesture can trigger it.
                postDelayed(onLongListener, 1000);
                // A double tap is reported only when the down misses every zone of the selected
                // caption and the previous stored up event was close in time and space.
                if (!mIsMove && !mIsDelete && !mIsControl) {
                    if (mPreviousUpEvent != null && mCurrentDownEvent != null && isDoubleTap(mPreviousUpEvent, event)) {
                        if (mListener != null) {
                            mListener.onDouble();
                        }
                    }
                }
                // Copied with obtain because the system reuses the event object after dispatch.
                mCurrentDownEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsMove) {
                    // The drag delta becomes a change in fractions: 100 px in a 1000 px view with
                    // crop width 0.5 moves the center by 0.05.
                    float x = event.getX() - prePointF.x;
                    float y = event.getY() - prePointF.y;
                    if (mIndex >= 0 && mIndex < mSubtitleInfos.size()) {
                        SubtitleInfo subtitleInfo = mSubtitleInfos.get(mIndex);
                        subtitleInfo.setCenterX(subtitleInfo.getCenterX() +
                                x * mCropRectF.width() / getWidth());
                        subtitleInfo.setCenterY(subtitleInfo.getCenterY() +
                                y * mCropRectF.height() / getHeight());
                        mSubtitleInfos.set(mIndex, subtitleInfo);
                    }
                } else if (mIsControl) {
                    mAngle = mSubtitleInfos.get(mIndex).getAngle();
                    SubtitleInfo subtitleInfo = mSubtitleInfos.get(mIndex);
                    Rect rect = mRects.get(mIndex);
                    double length = Math.sqrt(Math.pow(mDownX - rect.centerX(), 2) +
                            Math.pow(mDownY - rect.centerY(), 2));
                    double curLength = Math.sqrt(Math.pow(event.getX() - rect.centerX(), 2) +
                            Math.pow(event.getY() - rect.centerY(), 2));
                    // Scale ratio from the distance to the box center: 100 px at touch-down and
                    // 150 px now give 0.5, so the target box is 1.5 times wider.
                    float dis = (float) ((curLength - length) / length);
                    // While a snap holds, the scale stays frozen at the snap-time ratio unless the
                    // ratio moves beyond 0.3 either way, which ends the hold.
                    if (mCorrectAngle) {
                        if (Math.abs(dis) > 0.3) {
                            mHandler.removeMessages(MSG_ANGLE);
                            mCorrectAngle = false;
                        } else {
                            dis = mDis;
                        }
                    }
                    // Degrees the finger turned around the box center since the previous event.
                    float curOneAngle = (float) ((float) (Math.atan2(event.getY() - rect.centerY(), event.getX() - rect.centerX()) -
                            Math.atan2(prePointF.y - rect.centerY(), prePointF.x - rect.centerX())) * 180 / Math.PI);
                    mTempAngle += curOneAngle;
                    float calcAngle = mAngle + mTempAngle;
                    // Turning more than 10 degrees past a snapped angle releases the hold early.
                    if (mCorrectAngle && Math.abs(mTempAngle) > 10.0f) {
                        mHandler.removeMessages(MSG_ANGLE);
                        mCorrectAngle = false;
                    }
                    boolean isHandeAngle = false;
                    // Snaps only when the current angle is at least 5 degrees from a multiple of
                    // 90 and the new angle comes within 5 degrees of one: from 80, a new angle of
                    // 87 snaps to 90.
                    if (!mCorrectAngle && Math.abs(mAngle % 90f) >= 5f && Math.abs(mAngle % 90f) <= 85f &&
                            (Math.abs(calcAngle % 90f) < 5f || Math.abs(calcAngle % 90f) > 85f)) {
                        isHandeAngle = true;
                    }
                    if (isHandeAngle) {
                        // Rounds to the nearest multiple of 90 with the sign kept: 183 goes to
                        // 180, 88 to 90, -92 to -90, and -87 to -90.
                        if (calcAngle > 0) {
                            if (calcAngle % 90f < 5f) {
                                calcAngle = (int) (calcAngle / 90f) * 90;
                            } else if (calcAngle % 90f > 85f) {
                                calcAngle = (int) (calcAngle / 90f) * 90 + 90;
                            }
                        } else {
                            if (calcAngle % 90f > -5f) {
                                calcAngle = (int) (calcAngle / 90f) * 90;
                            } else if (calcAngle % 90f < -85f) {
                                calcAngle = (int) (calcAngle / 90f) * 90 - 90;
                            }
                        }
                        // A 40 ms vibration signals the snap, using the effect API where the
                        // platform version has it.
                        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(40);
                        }
                        // Starts the 500 ms snap hold and saves the scale ratio that stays frozen
                        // during it.
                        mCorrectAngle = true;
                        mDis = dis;
                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                        // Target text width is the scaled box width minus 20, which is twice
                        // FRAME_PADDING. The size that fits at most the first 12 characters is
                        // converted back to original-picture units, the reverse of the conversion
                        // in drawText.
                        float currentBoxW = mCurrentRect.width() * (1 + dis) - 20.0f;
                        String text = subtitleInfo.getContent();
                        if (text.length() > 12) {
                            text = text.substring(0, 12);
                        }
                        float currentTextSize = adjustTvTextSize(subtitleInfo, currentBoxW, text) * mOriginalW * mCropRectF.width() / getWidth();
                        subtitleInfo.setSize(currentTextSize);
                        subtitleInfo.setAngle(calcAngle);
                        mTempAngle = 0.0f;
                        mSubtitleInfos.set(mIndex, subtitleInfo);
                    }
                    // With no snap holding, every move applies the new angle and size directly.
                    if (!mCorrectAngle) {
                        float currentBoxW = mCurrentRect.width() * (1 + dis) - 20.0f;
                        String text = subtitleInfo.getContent();
                        if (text.length() > 12) {
                            text = text.substring(0, 12);
                        }
                        float currentTextSize = adjustTvTextSize(subtitleInfo, currentBoxW, text) * mOriginalW * mCropRectF.width() / getWidth();
                        subtitleInfo.setSize(currentTextSize);
                        subtitleInfo.setAngle(calcAngle);
                        mTempAngle = 0.0f;
                        mSubtitleInfos.set(mIndex, subtitleInfo);
                    }
                }
                prePointF.set(event.getX(), event.getY());

                if (!mMoved && (Math.abs(event.getX() - mDownX) > 10.0f ||
                        Math.abs(event.getY() - mDownY) > 10.0f)) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // An unmoved tap on a selected caption does one thing by zone: the delete handle
                // removes it; the body removes it and hands a copy to the listener for editing,
                // which blocks touches until setEditing(false); outside the box it clears the
                // selection and picks again. Nothing happens when there is no listener or the
                // rotation handle was tapped.
                if (mIndex >= 0 && mIndex < mSubtitleInfos.size()) {
                    if (!mMoved) {
                        if (mIsDelete) {
                            mSubtitleInfos.remove(mIndex);
                            mIndex = -1;
                            mIsChange = true;
                        } else if (mIsMove) {
                            if (mListener != null) {
                                SubtitleInfo subtitleInfo = mSubtitleInfos.remove(mIndex);
                                mListener.onEdit(new SubtitleInfo(subtitleInfo), mIndex);
                                mIsEditing = true;
                                mIndex = -1;
                            }
                        } else if (!mIsControl) {
                            mIndex = -1;
                            judgeSelect(event);
                        }
                    }
                } else {
                    // With nothing selected, an unmoved tap picks a caption and is stored for
                    // double-tap checking.
                    if (!mMoved) {
                        judgeSelect(event);
                        mPreviousUpEvent = MotionEvent.obtain(event);
                    }
                }
        }
        invalidate();
        return true;
    }

    /**
     * The next down counts as a double tap when it comes within 200 ms of the stored up and within
     * 100 px of it, since the squared distance must stay under 10000.
     */
    private boolean isDoubleTap(MotionEvent first, MotionEvent second) {
        if (second.getEventTime() - first.getEventTime() > DOUBLE_TAP_TIMEOUT) {
            return false;
        }

        int deltaX = (int) first.getX() - (int) second.getX();
        int deltaY = (int) first.getY() - (int) second.getY();
        return (deltaX * deltaX + deltaY * deltaY < 10000);
    }

    /**
     * Picks the first caption, in list order, whose box contains the point once it is rotated back
     * by the caption's angle about the box center, so with overlapping captions the lowest index
     * wins.
     */
    private void judgeSelect(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
        for (int i = 0; i < mSubtitleInfos.size(); i++) {
            SubtitleInfo currentInfo = mSubtitleInfos.get(i);
            Rect currentRect = mRects.get(i);
            Point point = calcNewPoint(new Point((int) mDownX, (int) mDownY),
                    new Point(currentRect.centerX(), currentRect.centerY()), -currentInfo.getAngle());
            if (point.x > currentRect.left && point.x < currentRect.right &&
                    point.y > currentRect.top && point.y < currentRect.bottom) {
                mIndex = i;
                break;
            }
        }
    }

    /**
     * The zone test covers the span from the padded delete handle at the top-left to the padded
     * rotation handle at the bottom-right, which takes in the whole box. The delete corner is
     * checked first, then the rotate corner, and the rest counts as a move.
     */
    private void judgeStatue(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
        mIsMove = false;
        mIsDelete = false;
        mIsControl = false;
        mDis = 0;
        mTempAngle = 0f;
        if (mIndex >= 0 && mIndex < mSubtitleInfos.size()) {
            SubtitleInfo currentInfo = mSubtitleInfos.get(mIndex);
            Rect currentRect = mRects.get(mIndex);
            mCurrentRect = new Rect(currentRect);
            Point point = calcNewPoint(new Point((int) mDownX, (int) mDownY),
                    new Point(currentRect.centerX(), currentRect.centerY()), -currentInfo.getAngle());
            float padding = 20;
            if (point.x > mDelRectF.left - padding && point.x < mRotationRectF.right + padding
                    && point.y > mDelRectF.top - padding && point.y < mRotationRectF.bottom + padding) {
                if (point.x < mDelRectF.right + padding && point.y < mDelRectF.bottom + padding) {
                    //删除
                    mIsDelete = true;
                } else if (point.x > mRotationRectF.left - padding && point.y > mRotationRectF.top - padding) {
                    //旋转
                    mIsControl = true;
                } else {
                    //移动
                    mIsMove = true;
                }
            }
        }
    }

    /**
     * Rotates point about center by angle degrees with the standard 2D rotation, truncating to
     * ints: (110,100) about (100,100) by 90 gives (100,110).
     */
    private Point calcNewPoint(Point point, Point center, float angle) {
        float angle1 = (float) (angle * Math.PI / 180);// 将角度转换为弧度
        float cos = (float) Math.cos(angle1);
        float sin = (float) Math.sin(angle1);
        float newX = (point.x - center.x) * cos - (point.y - center.y) * sin + center.x;
        float newY = (point.x - center.x) * sin + (point.y - center.y) * cos + center.y;
        return new Point((int) newX, (int) newY);
    }

    /**
     * Starts at text size 1 and grows one unit at a time until the text is at least tvWidth wide,
     * then steps back one, giving the largest whole size that stays narrower. Returns 0 when even
     * size 1 is too wide.
     */
    public static float adjustTvTextSize(SubtitleInfo subtitleInfo, float tvWidth, String mText) {
        float currentTextSize;

        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        Typeface typeface;
        if (subtitleInfo.isBold() && subtitleInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        } else if (subtitleInfo.isBold() && !subtitleInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        } else if (!subtitleInfo.isBold() && subtitleInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        paint.setTypeface(typeface);
        paint.setTextSize(1);

        TextPaint mTextPaint = new TextPaint(paint);
        currentTextSize = mTextPaint.getTextSize();
        float textWidth = mTextPaint.measureText(mText);
        while (textWidth < tvWidth) {
            currentTextSize++;
            mTextPaint.setTextSize(currentTextSize);
            textWidth = mTextPaint.measureText(mText);
        }
        currentTextSize--;
        return currentTextSize;
    }

    /**
     * Releases every stroke, then sets the stroke and caption lists to null, so afterward no
     * method that touches those lists may be called.
     */
    public void recycler() {
        for (int i = 0; i < mDoodleInfos.size(); i++) {
            DoodleInfo info = mDoodleInfos.get(i);
            info.recycle();
        }
        mDoodleInfos.clear();
        mDoodleInfos = null;
        mSubtitleInfos.clear();
        mSubtitleInfos = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Empties every list but keeps the lists, and does not redraw; the screen changes at the next
     * draw.
     */
    public void reset() {
        for (DoodleInfo info : mDoodleInfos) {
            info.recycle();
        }
        mDoodleInfos.clear();
        mDoodleRevokeInfos.clear();
        mSubtitleInfos.clear();
        mHandler.removeMessages(MSG_ANGLE);
    }

    public void setListener(OnSubtitleListener listener) {
        this.mListener = listener;
    }

    /**
     * onDown, onMove and onUp come from doodle touches; onEdit and onDouble come from text-mode
     * taps.
     */
    public interface OnSubtitleListener {

        void onDown();

        void onMove();

        void onUp();

        void onEdit(SubtitleInfo subtitleInfo, int index);

        void onDouble();
    }
}
