/*
 * Shows an image's doodle strokes and text subtitles, and lets the user draw, erase, undo and redo
 * strokes, or select, drag, resize, rotate, delete and reopen subtitles. All geometry is kept
 * relative to the original image: strokes in original pixels, subtitle centres as fractions, text
 * size in original pixels. Each draw maps that geometry through the crop rectangle onto the view.
 * onDraw also rebuilds the per-subtitle hit rectangles that touch handling reads, so touches act
 * on what was last drawn. setInfos must run before the first draw, since the crop and original
 * size come only from it. The touch path is chosen by mType, and the listener is told of taps,
 * drags and edit requests.
 */
package com.pelvovik.demo.picture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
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

import com.pelvovik.R;
import com.pelvovik.demo.picture.EditDataModel;
import com.pelvovik.demo.picture.model.DoodleInfo;
import com.pelvovik.demo.picture.model.SubtitleInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 字幕编辑view
 */
public class SubtitleView extends View {

    /**
     * Kept for the vibrator lookup when a rotation snaps to a right angle.
     */
    private Context mContext;
    /**初始状态*/
    public static final int TYPE_INITIAL = 0;
    /**涂鸦状态*/
    public static final int TYPE_DOODLE = 1;
    /**编辑文字状态*/
    public static final int TYPE_TEXT = 2;
    /**
     * Limits setType's argument to the TYPE_ constants above; the annotation is kept only in
     * source.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface OperatingType {
    }
    /** 操作类型 */
    private int mType = TYPE_DOODLE;
    /** 原始宽度 */
    private int mOriginalW;
    /** 原始高度  */
    private int mOriginalH;
    /** 裁剪区域 */
    private RectF mCropRectF;
    /** 字幕列表 */
    private ArrayList<SubtitleInfo> mSubtitleInfos = new ArrayList<>();
    /** 选中矩形列表 */
    private ArrayList<RectF> mRects = new ArrayList<>();
    /** 展示文字 */
    private List<String> mShowText = new ArrayList<>();
    /** 文字间距 */
    public static final int FRAME_PADDING = 10;
    /** 画笔 */
    private Paint mTextPaint = new Paint();
    /**
     * Dashed outline for the selected subtitle, drawn by drawFrame.
     */
    private Paint mFramePaint = new Paint();
    /** 矩形 */
    private RectF mTextRect = new RectF();
    /**
     * mDstRect is the scaled copy of mTextRect. mTempRect receives each line's measured bounds.
     */
    private RectF mDstRect = new RectF();
    private Rect mTempRect = new Rect();
    /** 字幕bitmap */
    private Bitmap mRotationImgBtn = null;
    /**
     * The delete icon is drawn in a box sized from the rotation icon's dimensions, mBitmapW by
     * mBitmapH.
     */
    private Bitmap mDeleteBitmap = null;
    /** 选中矩形区域和图标 */
    private RectF mRotationRectF = new RectF();
    /**
     * Both are in the unrotated frame space of the selected subtitle and are refreshed on every
     * drawFrame; judgeStatue compares touches against them.
     */
    private RectF mDelRectF = new RectF();
    /** 是否在编辑状态 */
    private boolean mIsEditing = false;
    /** 涂鸦列表 */
    private ArrayList<DoodleInfo> mDoodleInfos = new ArrayList<>();
    /** 撤销和恢复列表 */
    private ArrayList<DoodleInfo> mDoodleRevokeInfos = new ArrayList<>();
    /** 当前笔触颜色 */
    private int mDoodleColor = Color.BLACK;
    /** 当前笔触透明度 */
    private int mDoodleAlpha = 255;
    /** 当前笔触宽度 */
    private float mDoodleWidth = 5.0f;
    /** 是否是橡皮擦 */
    private boolean mIsEraser = false;
    /**
     * Index of the selected subtitle, or -1 for none. Every use checks it against the list size
     * first.
     */
    private int mIndex;
    /** 是否有改变 */
    private boolean mIsChange = false;
    /**
     * In doodle mode, mDownX and mDownY hold the latest touch point and mLastX and mLastY the
     * previous sampled point. In text mode, mDownX and mDownY keep the press position.
     */
    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;
    /** 临时path */
    private Path mPath;
    /** 橡皮擦 */
    private Paint mEraserPaint;
    /**
     * The paint for the stroke in progress, built fresh by initPaint on each press so later colour
     * or width changes do not alter it.
     */
    private Paint mCurrentPaint;
    /** 涂鸦图片 */
    private Bitmap mDrawBit;
    /** 矩阵 */
    private Matrix mMatrix = new Matrix();
    /** 字幕bitmap宽高 */
    private int mBitmapW;
    private int mBitmapH;
    /** 涂鸦笔触最大宽度 */
    public static final int DOODLE_MAX_WIDTH = 30;
    /** 文字最大尺寸 */
    private float mMaxEmoji = 0;
    /** 是否移动 */
    private boolean mIsMove = false;
    /**
     * Set by judgeStatue on each press: mIsMove for the frame body, mIsDelete for the top-left
     * icon, mIsControl for the bottom-right icon. mMoved marks a drag or a long press, which stops
     * the release from counting as a tap.
     */
    private boolean mIsDelete = false;
    private boolean mIsControl = false;
    private boolean mMoved = false;
    /**
     * Copies kept from MotionEvent.obtain so double-tap timing can compare a past release with a
     * new press.
     */
    private MotionEvent mPreviousUpEvent;
    private MotionEvent mCurrentDownEvent;
    /**
     * mAngle is the stored angle re-read on each move. mCorrectAngle is true during the short lock
     * after a snap. mDis is the scale factor frozen while locked. mTempAngle is rotation
     * accumulated since the last applied update.
     */
    private float mAngle = 0;
    private boolean mCorrectAngle = false;
    /**
     * Touch point of the previous event in text mode; drag offsets and rotation steps are measured
     * from it.
     */
    private PointF prePointF = new PointF(0, 0);
    private Handler mHandler;
    private float mDis = 0;
    private float mTempAngle = 0;
    private final int DOUBLE_TAP_TIMEOUT = 200;
    /**
     * Frame rectangle copied at the press, so resizing is measured against the size at the start
     * of the gesture.
     */
    private RectF mCurrentRect;
    private static final int MSG_ANGLE = 101;
    /**
     * Optional; without it, a tap on a subtitle's body does not open it for editing.
     */
    private OnSubtitleListener mListener;

    public interface OnSubtitleListener{
        void onEdit(SubtitleInfo info,int index);
        void onDouble();
        void onMove();
        void onUp();
        void onDown();
    }

    /**
     * Posted 1000 ms after each press in text mode: a press held that long then counts as moved,
     * so its release is not taken as a tap.
     */
    private Runnable onLongListener = new Runnable() {
        @Override
        public void run() {
            mMoved = true;
        }
    };

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(10);
        mFramePaint.setColor(0xFF03A9F4);
        mFramePaint.setStrokeWidth(3);
        mFramePaint.setPathEffect(new DashPathEffect(new float[]{5, 3}, 0));
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mRotationImgBtn = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_controller_new);
        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_delete_new);
        mBitmapW = mRotationImgBtn.getWidth();
        mBitmapH = mRotationImgBtn.getHeight();
        mEraserPaint = new Paint();
        mEraserPaint.setAlpha(0);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        mEraserPaint.setXfermode(porterDuffXfermode);
        mEraserPaint.setAntiAlias(true);
        mEraserPaint.setDither(true);
        mEraserPaint.setStyle(Paint.Style.STROKE);
        mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
        mEraserPaint.setStrokeCap(Paint.Cap.ROUND);
        mEraserPaint.setStrokeWidth(20);
        // Ends the post-snap lock when MSG_ANGLE arrives; the message is sent 500 ms after a snap.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_ANGLE) {
                    mCorrectAngle = false;
                }
                return false;
            }
        });
    }

    /**
     * 设置字幕和涂鸦信息
     */
    public void setInfos(EditDataModel data) {
        // Clears selection, undo and redo history and the edit flag, so every load starts fresh in
        // doodle mode.
        mSubtitleInfos.clear();
        mDoodleInfos.clear();
        mDoodleRevokeInfos.clear();
        mIsEditing = false;
        mIndex = -1;
        mType = TYPE_DOODLE;
        // The crop is copied, but addAll below copies only references, so drags change the
        // caller's SubtitleInfo objects in place.
        mCropRectF = new RectF(data.getCrop());
        mOriginalW = data.getOriginalW();
        mOriginalH = data.getOriginalH();
        ArrayList<SubtitleInfo> subInfos = data.getSubtitleInfos();
        if (subInfos != null && subInfos.size() > 0) {
            mSubtitleInfos.addAll(subInfos);
        }
        ArrayList<DoodleInfo> doodleInfos = data.getDoodleInfos();
        if (doodleInfos != null && doodleInfos.size() > 0) {
            mDoodleInfos.addAll(doodleInfos);
        }
        // A freshly loaded state counts as unchanged, so isChange reports only edits made after
        // this call.
        mIsChange = false;
        invalidate();
    }

    public void setEditing(boolean editing) {
        mIsEditing = editing;
        // Any call switches to text mode. Starting an edit clears the selection so no frame shows
        // while the editor is open.
        mType = TYPE_TEXT;
        if (editing && mIndex != -1){
            mIndex = -1;
            invalidate();
        }
    }

    /**
     * 添加字幕
     */
    public void addSub(SubtitleInfo subtitleInfo) {
        mSubtitleInfos.add(subtitleInfo);
        // Selects the new subtitle so its frame and handles appear at once.
        mIndex = mSubtitleInfos.size() - 1;
        mIsEditing = false;
        mIsChange = true;
        invalidate();
    }

    /**
     * 修改文字
     */
    public void setSubInfos(SubtitleInfo subtitleInfow, int index) {
        // Inserts rather than replaces: tapping a subtitle's body removes it from the list before
        // calling onEdit with its index, so this puts the edited copy back in its old place.
        mSubtitleInfos.add(index, subtitleInfow);
        mIndex = index;
        mIsEditing = false;
        mIsChange = true;
        invalidate();
    }

    /**
     * Returns the live list, not a copy; callers see later edits and can change what is drawn.
     */
    public ArrayList<SubtitleInfo> getSubtitleInfos() {
        return mSubtitleInfos;
    }

    public ArrayList<DoodleInfo> getDoodleInfos() {
        return mDoodleInfos;
    }

    public int getType() {
        return mType;
    }

    /**
     * Any mode change drops the current subtitle selection.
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
     * 设置笔触颜色
     */
    public void setDoodleColor(int color) {
        mDoodleColor = color;
        // Picking a colour leaves eraser mode, so the next stroke paints.
        setEraser(false);
    }

    /**
     * 设置笔触透明度
     */
    public void setDoodleAlpha(float alpha) {
        // Maps a 0..1 fraction to a paint alpha, e.g. 0.5 gives (int)127.5 = 127.
        mDoodleAlpha = (int) (255 * alpha);
    }

    /**
     * 设置笔触宽度
     */
    public void setDoodleWidth(float width) {
        // Maps a 0..1 fraction onto 0..30 pixels in original-image space, e.g. 0.5 gives 15.
        mDoodleWidth = width * DOODLE_MAX_WIDTH;
    }

    /***
     * 设置橡皮擦
     */
    public void setEraser(boolean eraser) {
        mIsEraser = eraser;
    }

    /**
     * 撤销
     */
    public void revoke() {
        // Does nothing when there is no stroke, so repeated undo is harmless. Otherwise the newest
        // stroke moves to the redo stack.
        if (mDoodleInfos.size() > 0) {
            mIsChange = true;
            mDoodleRevokeInfos.add(mDoodleInfos.remove(mDoodleInfos.size() - 1));
            invalidate();
        }
    }

    /**
     * 恢复
     */
    public void reduction() {
        // Reapplies the most recently undone stroke. The stack is only valid until a new stroke
        // ends, since ACTION_UP clears it.
        if (mDoodleRevokeInfos.size() > 0) {
            mIsChange = true;
            mDoodleInfos.add(mDoodleRevokeInfos.remove(mDoodleRevokeInfos.size() - 1));
            invalidate();
        }
    }

    /**
     * 设置最大文本尺寸
     */
    public void setMaxEmoji(float maxEmoji) {
        mMaxEmoji = maxEmoji;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Doodles go first, so subtitles and the selection frame appear above them.
        drawDoodle(canvas);
        if (null != mSubtitleInfos && mSubtitleInfos.size() > 0) {
            // Hit rectangles are rebuilt in list order on every draw, keeping mRects index-aligned
            // with mSubtitleInfos.
            mRects.clear();
            for (SubtitleInfo subtitleInfo : mSubtitleInfos) {
                mShowText.clear();
                for (String text : subtitleInfo.getContent().split("\n")) {
                    // Breaks each explicit line into pieces of at most 12 characters. For 27
                    // characters, lines = 2 gives two 12-character pieces, and 27 % 12 = 3 adds a
                    // 3-character tail. Exactly 12 characters gives a single piece.
                    if (text.length() < 12) {
                        mShowText.add(text);
                    } else {
                        int lines = text.length() / 12;
                        for (int j = 0; j < lines; j++) {
                            mShowText.add(text.substring(j * 12, (j + 1) * 12));
                        }
                        if (text.length() % 12 != 0) {
                            mShowText.add(text.substring(12 * lines));
                        }
                    }
                }
                drawText(canvas, subtitleInfo);
            }
            // Drawn once after all texts, so only the selected subtitle gets a frame, on top of
            // everything.
            drawFrame(canvas);
        }
    }

    /**
     * 画文字
     */
    private void drawText(Canvas canvas, SubtitleInfo subtitleInfo) {
        if (mShowText != null && mShowText.size() > 0) {
            // The factor that turns the paint's fixed size of 10 into the on-screen size. The
            // stored size is in original-image pixels. For size 40, a 250 px view, crop width 0.5
            // and original width 1000: 40 * 250 / 500 / 10 = 2.
            float scale = subtitleInfo.getSize() * getWidth() / (mCropRectF.width() * mOriginalW) / mTextPaint.getTextSize();
            if (mMaxEmoji > 0){
                // With mMaxEmoji = 16, any scale giving 16 px or more becomes 16 / 10 = 1.6.
                if (scale * mTextPaint.getTextSize() >= mMaxEmoji){
                    scale = mMaxEmoji / mTextPaint.getTextSize();
                }
            }
            mTextPaint.setColor(subtitleInfo.getColor());
            Typeface textTypeface;
            if (subtitleInfo.isBold() && subtitleInfo.isItalic()) {
                textTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
            } else if (subtitleInfo.isBold() && !subtitleInfo.isItalic()) {
                textTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            } else if (!subtitleInfo.isBold() && subtitleInfo.isItalic()) {
                textTypeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            } else {
                textTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            }
            mTextPaint.setTypeface(textTypeface);
            mTextRect.set(0, 0, 0, 0);
            Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
            // Full glyph height for the metrics, used as the minimum slot height for every line.
            int textH = Math.abs(fm.top) + Math.abs(fm.bottom);
            for (int i = 0; i < mShowText.size(); i++) {
                String showText = mShowText.get(i);
                mTextPaint.getTextBounds(showText, 0, showText.length(), mTempRect);
                int realH = Math.max(textH, mTempRect.height());
                if (mTempRect.height() <= 0) {
                    mTempRect.set(0, 0, 0, realH);
                }
                // Stacks each line's bounds under the previous ones at the base size of 10. The
                // box becomes as wide as the widest line and as tall as the sum of each line's
                // max(height, textH) plus 10 per line.
                rectAddV(mTextRect, mTempRect, FRAME_PADDING, textH);
            }
            // Converts the stored centre fraction into view pixels inside the crop, then moves the
            // box so that point is its centre. E.g. centerX 0.35 with crop left 0.1, width 0.5 and
            // a 250 px view gives (0.25) * 250 / 0.5 = 125.
            int left = (int) ((subtitleInfo.getCenterX() - mCropRectF.left) * getWidth() / mCropRectF.width() - mTextRect.width() / 2);
            int top = (int) ((subtitleInfo.getCenterY() - mCropRectF.top) * getHeight() / mCropRectF.height() - mTextRect.height() / 2);
            mTextRect.offset(left, top);
            mTextRect.set(mTextRect.left, mTextRect.top, mTextRect.right, mTextRect.bottom);
            mMatrix.reset();
            mMatrix.postScale(scale, scale, mTextRect.centerX(), mTextRect.centerY());
            // The hit box is scaled but not rotated; touch tests undo the rotation on the touch
            // point instead.
            mMatrix.mapRect(mDstRect, mTextRect);
            mDstRect.set(mDstRect.left - FRAME_PADDING, mDstRect.top, mDstRect.right + FRAME_PADDING, mDstRect.bottom);
            mRects.add(new RectF(mDstRect));
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), mTextPaint, Canvas.ALL_SAVE_FLAG);
            mMatrix.reset();
            // Rotation and scale share the box centre as pivot, so the text turns and grows in
            // place over its stored centre.
            mMatrix.postRotate(subtitleInfo.getAngle(), mTextRect.centerX(), mTextRect.centerY());
            mMatrix.postScale(scale, scale, mTextRect.centerX(), mTextRect.centerY());
            canvas.concat(mMatrix);
            // Positions the baseline so each line's glyph box, from top to bottom metric, is
            // centred in an equal slot: span is the box height divided by the line count, and
            // centerY starts half a slot down.
            float top1 = textH / 2.0f - fm.bottom;
            float span = mTextRect.height() / (0.0f + mShowText.size());
            float centerY = span / 2 + mTextRect.top + top1;
            for (int j = 0; j < mShowText.size(); j++) {
                canvas.drawText(mShowText.get(j), mTextRect.centerX(), centerY, mTextPaint);
                centerY += span;
            }
            canvas.restoreToCount(saved);
        }
    }

    /**
     * 画边框
     */
    private void drawFrame(Canvas canvas) {
        if (mIndex >= 0 && mIndex < mSubtitleInfos.size()) {
            SubtitleInfo subtitleInfo = mSubtitleInfos.get(mIndex);
            RectF rectF = mRects.get(mIndex);
            canvas.save();
            // The frame is rotated to match the text, while mRotationRectF and mDelRectF are set
            // in unrotated coordinates; judgeStatue rotates touches back to match.
            canvas.rotate(subtitleInfo.getAngle(), rectF.centerX(), rectF.centerY());
            canvas.drawRoundRect(rectF, 0, 0, mFramePaint);
            // The resize and rotate icon is centred on the frame's bottom-right corner, and below
            // the delete icon is centred on the top-left corner.
            mRotationRectF.set(rectF.right - mBitmapW / 2.0f, rectF.bottom - mBitmapH / 2.0f, rectF.right + mBitmapW / 2.0f, rectF.bottom + mBitmapH / 2.0f);
            canvas.drawBitmap(mRotationImgBtn, null, mRotationRectF, null);
            mDelRectF.set(rectF.left - mBitmapW / 2.0f, rectF.top - mBitmapH / 2.0f, rectF.left + mBitmapW / 2.0f, rectF.top + mBitmapH / 2.0f);
            canvas.drawBitmap(mDeleteBitmap, null, mDelRectF, null);
            canvas.restore();
        }
    }

    /**
     * 绘制涂鸦：在原图尺寸上绘制后按裁剪区域截取并缩放到view宽度
     */
    private void drawDoodle(Canvas canvas) {
        canvas.save();
        if (mDrawBit != null && !mDrawBit.isRecycled()) {
            mDrawBit.recycle();
            mDrawBit = null;
        }
        // Every stroke is replayed onto a new bitmap at original size on each draw, so eraser
        // strokes, which clear pixels with DST_IN, act only on strokes drawn before them.
        mDrawBit = Bitmap.createBitmap(mOriginalW, mOriginalH, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(mDrawBit);
        for (int i = 0; i < mDoodleInfos.size(); i++) {
            DoodleInfo doodleInfo = mDoodleInfos.get(i);
            tempCanvas.drawPath(doodleInfo.getPath(), doodleInfo.getPaint());
        }
        if (mPath != null) {
            // The unfinished stroke is drawn live with the paint it will be saved with.
            tempCanvas.drawPath(mPath, mIsEraser ? mEraserPaint : mCurrentPaint);
        }
        // Converts the crop fractions into a pixel region of the original. For 1000 x 800 with
        // crop left 0.1, width 0.5: l = 100 and w = 500.
        int w = (int) (mOriginalW * (mCropRectF.width()));
        int h = (int) (mOriginalH * (mCropRectF.height()));
        int l = (int) (mOriginalW * (mCropRectF.left));
        int t = (int) (mOriginalH * (mCropRectF.top));
        Bitmap cropBitmap = Bitmap.createBitmap(mDrawBit, l, t, w, h);
        // Scales by width only, and the same factor is used for height, so the crop's aspect is
        // kept. With w = 500 and a 250 px view, scale = 0.5.
        float scale = getWidth() / (cropBitmap.getWidth() + 0.0f);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaleBitmap = Bitmap.createBitmap(cropBitmap, 0, 0, cropBitmap.getWidth(), cropBitmap.getHeight(), matrix, false);
        if (scaleBitmap != null) {
            canvas.drawBitmap(scaleBitmap, 0, 0, null);
        }
        canvas.restore();
    }

    /**
     * 在rectF下方纵向追加另一个矩形，宽度取较大者
     */
    private void rectAddV(RectF rectF, Rect right, int padding, int minH) {
        // Grows rectF downward to take in another line. Its width becomes the larger of the two,
        // and its height grows by padding plus max(line height, minH).
        if (rectF == null || right == null) {
            return;
        }
        float left = rectF.left;
        float top = rectF.top;
        float right1 = rectF.right;
        float bottom = rectF.bottom;
        if (rectF.width() <= right.width()) {
            right1 = left + right.width();
        }
        bottom = bottom + padding + Math.max(right.height(), minH);
        rectF.set(left, top, right1, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a subtitle is being edited elsewhere, touches are not consumed and pass to views
        // beneath.
        if (mType == TYPE_TEXT && mIsEditing) {
            return false;
        }
        // Events with more than one pointer are ignored.
        if (event.getPointerCount() > 1) {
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
     * 涂鸦
     */
    private boolean onTouchDoodle(MotionEvent event) {
        // Overwritten on every event, so here these hold the latest point, not the press position.
        mDownX = event.getX();
        mDownY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new stroke with the current colour, alpha and width. The view point is
                // mapped to original-image pixels: x * (W * cropW) / viewW + W * cropLeft, e.g. 50
                // * 500 / 250 + 100 = 200.
                if (mListener != null)
                    mListener.onDown();
                mPath = new Path();
                mCurrentPaint = initPaint();
                mPath.moveTo(mDownX * (mOriginalW * mCropRectF.width()) / getWidth() + mOriginalW * (mCropRectF.left),
                        mDownY * (mOriginalH * mCropRectF.height()) / getHeight() + mOriginalH * (mCropRectF.top));
                mLastX = mDownX;
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mListener != null)
                    mListener.onMove();
                // Moves of 5 px or less on both axes are skipped, so mLastX and mLastY stay put
                // until the finger travels far enough.
                if (Math.abs(mLastX - mDownX) > 5 || Math.abs(mLastY - mDownY) > 5) {
                    // Smooths the stroke: the previous point is the control point and the midpoint
                    // to the new point is the curve's end, both mapped to original pixels as on
                    // press.
                    mPath.quadTo(
                            mLastX * (mOriginalW * mCropRectF.width()) / getWidth() + mOriginalW * (mCropRectF.left),
                            mLastY * (mOriginalH * mCropRectF.height()) / getHeight() + mOriginalH * (mCropRectF.top),
                            (mDownX + mLastX) / 2 * (mOriginalW * mCropRectF.width()) / getWidth() + mOriginalW * (mCropRectF.left),
                            (mDownY + mLastY) / 2 * (mOriginalH * mCropRectF.height()) / getHeight() + mOriginalH * (mCropRectF.top));
                    mLastX = mDownX;
                    mLastY = mDownY;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mListener != null)
                    mListener.onUp();
                // A newly finished stroke ends the redo history.
                mDoodleRevokeInfos.clear();
                mPath.lineTo(mLastX * (mOriginalW * mCropRectF.width()) / getWidth() + mOriginalW * (mCropRectF.left),
                        mLastY * (mOriginalH * mCropRectF.height()) / getHeight() + mOriginalH * (mCropRectF.top));
                // The path and paint are copied, so later edits to mPath or the shared paints do
                // not alter the saved stroke.
                mDoodleInfos.add(new DoodleInfo(new Path(mPath), new Paint(mIsEraser ? mEraserPaint : mCurrentPaint)));
                mPath = null;
                mIsChange = true;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * 初始化画笔
     */
    private Paint initPaint() {
        // Captures colour, width and alpha at the press; changes made during a stroke apply from
        // the next one.
        Paint paint = new Paint(Paint.DITHER_FLAG);
        paint.setColor(mDoodleColor);
        paint.setStyle(Paint.Style.STROKE);//不填充
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(mDoodleWidth);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(mDoodleAlpha);
        return paint;
    }

    private boolean onTouchText(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMoved = false;
                mCorrectAngle = false;
                prePointF.set(event.getX(), event.getY());
                // Classifies the press against the selected subtitle's handles before anything
                // else reads the flags.
                judgeStatue(event);
                removeCallbacks(onLongListener);
                postDelayed(onLongListener, 1000);
                // A double tap counts only when the press misses every handle, and only after a
                // release that was recorded because nothing was selected.
                if (!mIsMove && !mIsDelete && !mIsControl) {
                    if (null != mPreviousUpEvent && null != mCurrentDownEvent && isDoubleTap(mPreviousUpEvent, event)) {
                        if (mListener != null)
                            mListener.onDouble();
                    }
                }
                mCurrentDownEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Turns the finger delta into a change in centre fraction: a 25 px drag in a 250
                // px view with crop width 0.5 moves the centre by 0.05.
                if (mIsMove) {
                    float offX = event.getX() - prePointF.x;
                    float offY = event.getY() - prePointF.y;
                    if (mIndex >= 0 && mIndex < mSubtitleInfos.size()) {
                        SubtitleInfo subtitleInfo = mSubtitleInfos.get(mIndex);
                        subtitleInfo.setCenterX(subtitleInfo.getCenterX() + offX * mCropRectF.width() / getWidth());
                        subtitleInfo.setCenterY(subtitleInfo.getCenterY() + offY * mCropRectF.height() / getHeight());
                        mSubtitleInfos.set(mIndex, subtitleInfo);
                    }
                } else if (mIsControl) {
                    mAngle = mSubtitleInfos.get(mIndex).getAngle();
                    SubtitleInfo subtitleInfo = mSubtitleInfos.get(mIndex);
                    RectF rectF = mRects.get(mIndex);
                    // The scale factor is the change in distance from the frame centre, measured
                    // from the press. Distances of 100 then 150 give offDis = 0.5, so the target
                    // width is 1.5 times the width at the press, minus 20.
                    double dis = Math.sqrt(Math.pow(mDownX - rectF.centerX(), 2) + Math.pow(mDownY - rectF.centerY(), 2));
                    double fin = Math.sqrt(Math.pow(event.getX() - rectF.centerX(), 2) + Math.pow(event.getY() - rectF.centerY(), 2));
                    float offDis = (float) ((fin - dis) / dis);
                    // During the snap lock the size stays frozen at mDis, unless the size change
                    // goes past 30%, which ends the lock.
                    if (mCorrectAngle) {
                        if (Math.abs(offDis) > 0.3) {
                            mHandler.removeMessages(MSG_ANGLE);
                            mCorrectAngle = false;
                        } else {
                            offDis = mDis;
                        }
                    }
                    double atan21 = Math.atan2(event.getY() - rectF.centerY(), event.getX() - rectF.centerX());
                    // Angle swept around the frame centre since the previous event, in degrees;
                    // the steps add up in mTempAngle until an update is applied.
                    float angle = (float) ((atan21 - Math.atan2(prePointF.y - rectF.centerY(), prePointF.x - rectF.centerX())) * 180 / Math.PI);
                    mTempAngle = mTempAngle + angle;
                    float textAngle = mAngle + mTempAngle;
                    // 矫正角度后恢复
                    if (mCorrectAngle && Math.abs(mTempAngle) > 10){
                        mHandler.removeMessages(MSG_ANGLE);
                        mCorrectAngle = false;
                    }
                    // 接近90度整数倍时吸附
                    boolean needCorrect = !mCorrectAngle && Math.abs(mAngle % 90) >= 5 && Math.abs(mAngle % 90) <= 85
                            && (Math.abs(textAngle % 90) < 5 || Math.abs(textAngle % 90) > 85);
                    if (needCorrect) {
                        if (textAngle > 0) {
                            // E.g. 87 % 90 = 87 > 85, so it becomes 0 * 90 + 90 = 90; 182 % 90 = 2
                            // < 5, so it becomes 180; -3 % 90 = -3 > -5, so it becomes 0.
                            if (textAngle % 90 < 5) {
                                textAngle = (int) (textAngle / 90) * 90;
                            } else if (textAngle % 90 > 85) {
                                textAngle = (int) (textAngle / 90) * 90 + 90;
                            }
                        } else {
                            if (textAngle % 90 > -5) {
                                textAngle = (int) (textAngle / 90) * 90;
                            } else if (textAngle % 90 < -85) {
                                textAngle = (int) (textAngle / 90) * 90 - 90;
                            }
                        }
                        Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                        if (vib != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vib.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vib.vibrate(40);
                            }
                        }
                        // Starts a lock that MSG_ANGLE ends after 500 ms, or that ends sooner when
                        // rotation adds more than 10 degrees or the size changes by more than 30%.
                        mCorrectAngle = true;
                        mDis = offDis;
                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                        // Fits the first 12 characters, one display line's worth, to the new
                        // width, then turns the view-pixel size into original pixels, the inverse
                        // of drawText's scale. A size of 20 with W 1000, crop width 0.5 and a 250
                        // px view is stored as 40.
                        float textW = (mCurrentRect.width() * (1 + offDis)) - 20;
                        String str = subtitleInfo.getContent();
                        String sub = str.length() > 12 ? str.substring(0, 12) : str;
                        float tvSize = adjustTvTextSize(subtitleInfo, textW, sub);
                        subtitleInfo.setSize(tvSize * mOriginalW * mCropRectF.width() / getWidth());
                        subtitleInfo.setAngle(textAngle);
                        mTempAngle = 0f;
                        mSubtitleInfos.set(mIndex, subtitleInfo);
                    }
                    if (!mCorrectAngle) {
                        float textW = (mCurrentRect.width() * (1 + offDis)) - 20;
                        String str = subtitleInfo.getContent();
                        String sub = str.length() > 12 ? str.substring(0, 12) : str;
                        float tvSize = adjustTvTextSize(subtitleInfo, textW, sub);
                        subtitleInfo.setSize(tvSize * mOriginalW * mCropRectF.width() / getWidth());
                        subtitleInfo.setAngle(textAngle);
                        mTempAngle = 0f;
                        mSubtitleInfos.set(mIndex, subtitleInfo);
                    }
                }
                prePointF.set(event.getX(), event.getY());
                if (!mMoved) {
                    // Motion of more than 10 px from the press on either axis makes this gesture a
                    // drag, not a tap.
                    if (Math.abs(event.getX() - mDownX) > 10 || Math.abs(event.getY() - mDownY) > 10) {
                        mMoved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIndex >= 0 && mIndex < mSubtitleInfos.size()) {
                    if (!mMoved) {
                        // A tap on the delete icon removes the subtitle outright.
                        if (mIsDelete) {
                            mSubtitleInfos.remove(mIndex);
                            mIndex = -1;
                            mIsChange = true;
                        } else if (mIsMove) {
                            if (mListener != null) {
                                // A tap on the body removes the subtitle and hands a copy and its
                                // index to the listener. Touches are then ignored until
                                // setEditing(false), or until setSubInfos puts the result back.
                                SubtitleInfo subtitleInfo = mSubtitleInfos.remove(mIndex);
                                mListener.onEdit(new SubtitleInfo(subtitleInfo), mIndex);
                                mIsEditing = true;
                                mIndex = -1;
                            }
                        } else if (!mIsControl) {
                            // A tap outside the selected frame's zones drops the selection, then
                            // may select a different subtitle at that point.
                            mIndex = -1;
                            judgeSelect(event);
                        }
                    }
                } else {
                    if (!mMoved) {
                        judgeSelect(event);
                        // Only taps that start with nothing selected are kept for double-tap
                        // detection.
                        mPreviousUpEvent = MotionEvent.obtain(event);
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * A double tap needs the new press within 200 ms of the earlier event and within 100 px of it,
     * since the squared distance must be below 10000.
     */
    private boolean isDoubleTap(MotionEvent firstDown, MotionEvent secondDown) {
        final long deltaTime = secondDown.getEventTime() - firstDown.getEventTime();
        if (deltaTime > DOUBLE_TAP_TIMEOUT) {
            return false;
        }
        int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
        int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < 10000);
    }

    private void judgeSelect(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
        // Rotates the touch back by each subtitle's angle around its box centre, then tests the
        // unrotated box. The lowest index that contains the point is selected.
        for (int i = 0; i < mSubtitleInfos.size(); i++) {
            SubtitleInfo subtitleInfo = mSubtitleInfos.get(i);
            RectF rectF = mRects.get(i);
            PointF pointF = calcNewPoint(new PointF(mDownX, mDownY), new PointF(rectF.centerX(), rectF.centerY()), -subtitleInfo.getAngle());
            if (pointF.x > rectF.left
                    && pointF.x < rectF.right
                    && pointF.y > rectF.top
                    && pointF.y < rectF.bottom
            ) {
                mIndex = i;
                break;
            }
        }
    }

    /**
     * 判断点击范围
     */
    private void judgeStatue(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
        mIsMove = false;
        mIsDelete = false;
        mIsControl = false;
        mDis = 0;
        mTempAngle = 0;
        if (mIndex >= 0 && mIndex < mSubtitleInfos.size()) {
            SubtitleInfo subtitleInfo = mSubtitleInfos.get(mIndex);
            RectF rectF = mRects.get(mIndex);
            // A copy is kept so resizing during this gesture is measured against the frame as it
            // was at the press.
            mCurrentRect = new RectF(rectF);
            PointF pointF = calcNewPoint(new PointF(mDownX, mDownY), new PointF(rectF.centerX(), rectF.centerY()), -subtitleInfo.getAngle());
            // The outer test spans from the delete icon's top-left to the rotation icon's
            // bottom-right, plus 20 px slack, which covers the whole frame. Inside it, the
            // top-left icon region is tested first, then the bottom-right one, and anything else
            // is the body.
            if (pointF.x > mDelRectF.left - 20
                    && pointF.x < mRotationRectF.right + 20
                    && pointF.y > mDelRectF.top - 20
                    && pointF.y < mRotationRectF.bottom + 20
            ) {
                if (pointF.x < mDelRectF.right + 20
                        && pointF.y < mDelRectF.bottom + 20
                ) {
                    // 删除
                    mIsDelete = true;
                } else if (pointF.x > mRotationRectF.left - 20
                        && pointF.y > mRotationRectF.top - 20
                ) {
                    // 旋转 放大 和缩小
                    mIsControl = true;
                } else {
                    // 移动及编辑
                    mIsMove = true;
                }
            }
        }
    }

    /**
     * 计算新的点
     */
    private PointF calcNewPoint(PointF originPointF, PointF centerPointF, float angle) {
        // Rotates the point about the centre by angle degrees, in the same sense as Canvas.rotate;
        // passing the negated subtitle angle undoes the frame's rotation.
        double radians = (float) (angle * Math.PI / 180);
        float rotateX = (float) Math.cos(radians);
        float rotateY = (float) Math.sin(radians);
        float nx = (originPointF.x - centerPointF.x) * rotateX - (originPointF.y - centerPointF.y) * rotateY + centerPointF.x;
        float ny = (originPointF.x - centerPointF.x) * rotateY + (originPointF.y - centerPointF.y) * rotateX + centerPointF.y;
        return new PointF(nx, ny);
    }

    /**
     * 根据最大尺寸计算出合适的字体
     */
    public static float adjustTvTextSize(SubtitleInfo subtitleInfo, float tv_width, String text) {
        Paint mTextpaint = new Paint();
        mTextpaint.setTextAlign(Paint.Align.CENTER);
        mTextpaint.setAntiAlias(true);
        Typeface textTypeface;
        if (subtitleInfo.isBold() && subtitleInfo.isItalic()) {
            textTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        } else if (subtitleInfo.isBold() && !subtitleInfo.isItalic()) {
            textTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        } else if (!subtitleInfo.isBold() && subtitleInfo.isItalic()) {
            textTypeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            textTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        mTextpaint.setTypeface(textTypeface);
        // Grows the size one unit at a time from 1 until the text is at least tv_width wide, then
        // returns the last size below that. If the width is reached at 21, it returns 20. If
        // tv_width is already met at size 1, or is zero or negative, it returns 0.
        float tv_textsize = 1;
        mTextpaint.setTextSize(tv_textsize);
        TextPaint textpaint = new TextPaint(mTextpaint);
        float textpaintSize = textpaint.getTextSize();
        while (textpaint.measureText(text) < tv_width) {
            textpaintSize = textpaintSize + 1;
            textpaint.setTextSize(textpaintSize);
        }
        return textpaintSize - 1;
    }

    /**
     * Frees stroke resources and drops the lists and pending messages; the view should not be
     * drawn or touched afterwards, because the lists are now null.
     */
    public void recycler() {
        for (int i = 0; i < mDoodleInfos.size(); i++) {
            mDoodleInfos.get(i).recycle();
        }
        mDoodleInfos.clear();
        mDoodleInfos = null;
        mSubtitleInfos.clear();
        mSubtitleInfos = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Empties strokes, redo history and subtitles while keeping the lists, so the view stays
     * usable, and cancels any pending end-of-snap message.
     */
    public void reset() {
        for (int i = 0; i < mDoodleInfos.size(); i++) {
            mDoodleInfos.get(i).recycle();
        }
        mDoodleInfos.clear();
        mDoodleRevokeInfos.clear();
        mSubtitleInfos.clear();
        mHandler.removeMessages(MSG_ANGLE);
        invalidate();
    }

    public void setListener(OnSubtitleListener listener) {
        mListener = listener;
    }
}
