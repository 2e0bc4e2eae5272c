/*
 * Draws an editing timeline as one horizontal strip of thumbnail items, one child view per scene,
 * and handles the touch gestures on it. Children are laid out edge to edge, starting half a screen
 * width in. Around them the view draws a cover box, a mute toggle, an "add ending" box, transition
 * buttons between clips, and a selection frame with trim handles. mItemList, mRectList and
 * mTransRectList are kept parallel by index with the child views. mIndex is the selected item and
 * mMoveStatue is the drag mode (none, left trim, right trim or long-press sort). Gestures edit the
 * scene list in place, drive the scroll view and report back through OnThumbNailListener, so
 * setListener must be called before any of that work happens. A Handler loop auto-scrolls while a
 * drag sits near either screen edge.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.KeyframeInfo;
import com.pelvovik.ui.HorizontalEditMenuView;
import com.pelvovik.utils.EditThreadPoolUtils;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.ThumbNailDownUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.alvaza.models.caption.CaptionLiteObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Implements PreviewPositionListener so that playback position updates reach onGetPosition, which
 * forwards them to each item.
 */
public class ThumbNailLineGroup extends ViewGroup implements PreviewPositionListener {
    /**
     * Half-width in pixels of the band around the screen centre line; a trim handle that enters
     * this band snaps onto the centre line.
     */
    public static final int CORRECTION_WIDTH = 30;
    public static final int RADIUS = 10;
    public static final int LINE = 4;
    /**
     * The screen is split into fifths: the first fifth and the last fifth (MOLECULAR/DENOMINATOR
     * onwards) are the edge zones that start auto-scrolling during a drag.
     */
    private static final float DENOMINATOR = 5f;
    private static final int MOLECULAR = 4;
    /**
     * Finger travel in pixels that separates a real drag from jitter, for both auto-scroll
     * enabling and handing the gesture to the scroll view.
     */
    private static final int MOVING_THRESHOLD = 10;
    /**
     * Drag modes held in mMoveStatue; measuring, layout and drawing all branch on the current
     * mode.
     */
    private static final int MOVE_NO = 0;
    private static final int MOVE_LEFT = 1;
    private static final int MOVE_RIGHT = 2;
    private static final int MOVE_LONG = 3;
    /**
     * Pixels per Handler step at full edge speed; mSpeed, in the range -1..1, is multiplied by
     * this value.
     */
    private static final int SPEED = 50;
    /**
     * LONG_FAST and TRIM are the Handler message codes for the sorting and trimming auto-scroll
     * loops.
     */
    private static final int LONG_FAST = 32;
    private static final int TRIM = 31;

    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_KK = 1;

    /**
     * Shortest clip that trimming may leave, in the same time units as trim start and end;
     * changeTrim clamps both edges against it.
     */
    private static final float TRIM_MIN = 0.1f;

    private int mTransitionW, mTransitionH;
    private final RectF mLeftRect = new RectF();
    private final RectF mRightRect = new RectF();

    /**
     * Item views in display order; each index matches a child view, a layout rect in mRectList and
     * a transition hit rect in mTransRectList.
     */
    private final ArrayList<ThumbNailLineItem> mItemList = new ArrayList<>();

    /**
     * Bounds of each child in this view's coordinates, written by onLayout; new entries are added
     * blank because layout overwrites them by index.
     */
    private final ArrayList<RectF> mRectList = new ArrayList<>();

    /**
     * Width of the mute bitmap; drawVolume skips drawing while this is zero and scales it by three
     * quarters for the icon.
     */
    private int mVolumeSize = 0;
    /**
     * Icon rect and a larger tap rect for the mute toggle; both are computed on the first draw and
     * then reused.
     */
    private final Rect mVolumeRect = new Rect();
    private final Rect mVolumeBtnRect = new Rect();

    private OnThumbNailListener mListener;

    private String mCover;
    private Bitmap mTransitionAdd, mTransitionOn, mAddEndingBitmap;

    private Paint mPaint, mShadowPaint;
    private Paint mDataPaint, mBgPaint;

    private int mWidth, mHeight, mOriginalWidth;

    /**
     * Selected item index, or -1 for no selection; during a long-press sort it tracks the dragged
     * thumbnail's current slot.
     */
    private int mIndex = -1;

    private final RectF mTransitionRect = new RectF();
    private final RectF mSelectRect = new RectF();

    /**
     * Hit rect of the transition button after item i; it is zeroed for the boundaries next to the
     * selected item so that taps there miss.
     */
    private final ArrayList<RectF> mTransRectList = new ArrayList<>();
    private RectF mShadowRect = new RectF();

    /**
     * When true, no trim handles are drawn and touch is ignored; it also hides keyframe markers on
     * the items.
     */
    private boolean mIsHideHandle = false;

    private final RectF mCoverRectF = new RectF();
    private final Rect mCoverClip = new Rect();
    private Paint mTextPaint;
    private Paint mTextPaints;
    private TextPaint mPTextPaint;
    private final RectF mCoverTextRectF = new RectF();
    private final RectF mEndingRectF = new RectF();

    private String mVolumeText, mMuteText;
    private boolean mIsMute = false;
    private Bitmap mMuteBitmap, mVolumeBitmap;
    private int mMuteTextW, mMuteTextH;
    private final Rect mBitmapRect = new Rect();

    private String mEnding;
    /**
     * Baseline offset that vertically centres mDataPaint text on a given y; it is computed once in
     * init.
     */
    private float mEndingDistance;
    private final RectF mAddEndingRect = new RectF();

    private final RectF mBgRect = new RectF();

    private Context mContext;

    /**
     * Drawable resource ids shown on the keyframe button, chosen by the show flag that items pass
     * to setKeyframe.
     */
    private int deleteKeyFrame, andKeyFrame;

    private ImageView mBtnKeyframe;
    private HorizontalEditMenuView mHeKeyframe;

    /**
     * Visible timeline width; half of it is the left padding before the first clip and the x
     * offset of the centre playhead.
     */
    private int mScreenWidth;


    private Bitmap mHandLeft;
    private Bitmap mHandRight;

    private Bitmap mCoverBitmap;

    /**
     * Priority for thumbnail requests started by startLoadPictureSeek; it grows with each call so
     * that newer requests outrank older ones.
     */
    private int mSeekPriority = 2;
    private boolean mIsBase = false;

    /**
     * Placeholder thumbnail, scaled to THUMB_WIDTH, drawn in the sort strip when an item has no
     * usable bitmap.
     */
    private Bitmap mPlaceholderBmp;

    private int mType = TYPE_STANDARD;

    private boolean isPad = false;

    private Paint mPadRectP;
    private RectF mPadRect;
    private int rectH;
    private String mPadText;


    public ThumbNailLineGroup(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    public ThumbNailLineGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Controls whether the dashed drag hint is drawn on pad layouts while the view is in base mode
     * or has no listener.
     */
    private boolean isTips = true;

    public void setTips(boolean tips) {
        isTips = tips;
        invalidate();
    }

    /**
     * Loads bitmaps, strings and paints once. It also fixes mScreenWidth: on pad it takes the
     * larger screen dimension minus the edit menu width, so the landscape width is used even in
     * portrait, and on phone it uses the full width.
     */
    private void init(Context context) {

        mContext = context;
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            if (CoreUtils.getMetrics().widthPixels < CoreUtils.getMetrics().heightPixels) {
                mScreenWidth = CoreUtils.getMetrics().heightPixels -  EditValueUtils.EDIT_MENU_WIDTH;
            } else {
                mScreenWidth = CoreUtils.getMetrics().widthPixels - EditValueUtils.EDIT_MENU_WIDTH;
            }
        }else {
            mScreenWidth = CoreUtils.getMetrics().widthPixels;
        }
        mHeight = EditValueUtils.THUMB_HEIGHT;
        mTransitionAdd = BitmapFactory.decodeResource(getResources(), R.drawable.transition_add);
        mTransitionOn = BitmapFactory.decodeResource(getResources(), R.drawable.transition_on);
        mAddEndingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_music);
        mTransitionW = mTransitionAdd.getWidth();
        mTransitionH = mTransitionAdd.getHeight();
        mMuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_enable_mute);
        mVolumeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_unable_mute);
        mVolumeSize = mMuteBitmap.getWidth();
        mMuteText = getResources().getString(R.string.vemultitrack_open_audio);
        mVolumeText = getResources().getString(R.string.vemultitrack_close_audio);
        mHandLeft = BitmapFactory.decodeResource(getResources(), R.drawable.hand_left);
        mHandRight = BitmapFactory.decodeResource(getResources(), R.drawable.hand_right);

        // The placeholder is scaled by THUMB_WIDTH divided by the source width so that it matches
        // real thumbnails. For example, a 200 px source and a 100 px thumb width give a ratio of
        // 0.5. The unscaled source is then recycled.
        Bitmap srcBmp = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
        float ratio = 1f * EditValueUtils.THUMB_WIDTH / srcBmp.getWidth();
        Matrix matrix = new Matrix();
        // 设置缩放比例
        matrix.postScale(ratio, ratio);
        mPlaceholderBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, false);
        if (!srcBmp.isRecycled()) {
            srcBmp.recycle();
        }

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(ContextCompat.getColor(mContext, R.color.bg_audio));
        mBgPaint.setStyle(Paint.Style.FILL);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(ContextCompat.getColor(context, R.color.white));
        mPaint.setStyle(Paint.Style.STROKE);

        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setStrokeWidth(6);
        mShadowPaint.setColor(ContextCompat.getColor(context, R.color.pad_bg_color_20));
        mShadowPaint.setStyle(Paint.Style.STROKE);


        mDataPaint = new Paint();
        mDataPaint.setAntiAlias(true);
        mDataPaint.setTextAlign(Paint.Align.LEFT);
        mDataPaint.setTextSize(CoreUtils.dip2px(mContext, 8));
        mDataPaint.setStyle(Paint.Style.FILL);


        mPTextPaint = new TextPaint();
        mPTextPaint.setAntiAlias(true);
        mPTextPaint.setTextAlign(Paint.Align.CENTER);
        mPTextPaint.setColor(Color.WHITE);
        mPTextPaint.setTextSize(CoreUtils.dip2px(mContext, 10));
        mTextPaints = new Paint();
        mTextPaints.setAntiAlias(true);
        mTextPaints.setTextAlign(Paint.Align.CENTER);
        mTextPaints.setColor(Color.WHITE);
        mTextPaints.setTextSize(CoreUtils.dip2px(mContext, 10));

        // Pad-only hint resources: a dashed, rounded, 1 px outline with 15 px dashes and 5 px
        // gaps, plus 14 dp label text.
        if (isPad) {
            mPadText = context.getString(R.string.vemultitrack_drag_the_material);
            rectH = CoreUtils.dip2px(context, 50);

            mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);

            mTextPaint.setColor(getResources().getColor(R.color.pad_tips_text_color));
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            mTextPaint.setTextSize(CoreUtils.dip2px(mContext, 14));
            mTextPaint.setStyle(Paint.Style.FILL);

            mPadRectP = new Paint();
            mPadRectP.setAntiAlias(true);
            mPadRectP.setColor(context.getResources().getColor(R.color.pad_tips_text_color));
            mPadRectP.setStyle(Paint.Style.STROKE);
            mPadRectP.setStrokeWidth(1);
            float[] c = new float[]{15, 5};

            mPadRectP.setPathEffect(new DashPathEffect(c, 0));
            mPadRect = new RectF();

        }

        mCover = mContext.getString(R.string.setting_cover);
        Rect boundsRect = new Rect();
        // Measures the cover label once; drawCover later rewrites mCoverTextRectF using this width
        // and height.
        mPTextPaint.getTextBounds(mCover, 0, mCover.length(), boundsRect);
        mCoverTextRectF.set(boundsRect);
        mEnding = mContext.getString(R.string.add_ending);
        Paint.FontMetrics fontMetrics = mDataPaint.getFontMetrics();
        // Baseline offset = half the font height minus the descent. For example, top -10 and
        // bottom 3 give 13 / 2 - 3 = 3.5, so text drawn at centerY + 3.5 sits centred.
        mEndingDistance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

        if (mListener != null)
            mListener.registerPositionListener(this);
        mGestureDetector = new GestureDetector(mContext, new MyGestureDetector());
    }

    /**
     * Overrides the width set in init; layout and drag math read it on the next pass.
     */
    public void setScreenWidth(int screenWidth) {
        this.mScreenWidth = screenWidth;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Base mode suppresses all timeline decorations and touch handling; only the pad drag hint can
     * still be drawn.
     */
    public void setBase(boolean isBase) {
        this.mIsBase = isBase;
        invalidate();
    }

    /**
     * 设置场景列表
     *
     * @param sceneList
     */
    public void setSceneList(List<Scene> sceneList) {
        // Rebuilds everything from the given list: clears the parallel lists and child views,
        // queues thumbnail downloads, then creates one item per scene. A null list leaves the
        // strip empty.
        mItemList.clear();
        mRectList.clear();
        setThumbNail(sceneList);
        mTransRectList.clear();
        removeAllViews();
        if (sceneList != null) {
            for (int i = 0; i < sceneList.size(); i++) {
                ThumbNailLineItem item = new ThumbNailLineItem(mContext, null);
                addView(item);
                item.setScene(sceneList.get(i), mType);
                item.setBtnKeyframe(show -> setKeyframe(show));
                mItemList.add(item);
            }
        }
        // Rect entries are created only after all items exist, so the three lists end with equal
        // sizes. Each item also learns its index and the total count.
        for (int i = 0; i < mItemList.size(); i++) {
            mRectList.add(new RectF());
            mTransRectList.add(new RectF());
            mItemList.get(i).setNum(i, mItemList.size());
        }
        invalidate();
    }

    /**
     * 添加到指定的位置
     *
     * @param sceneList
     * @param position
     */
    public void addSceneList(List<Scene> sceneList, int position) {
        // Inserts each scene at position + i, both as a child view and in mItemList, so the
        // children and the list stay in the same order. The rects are appended blank because the
        // next layout fills them by index.
        if (sceneList != null && sceneList.size() > 0) {
            for (int i = 0; i < sceneList.size(); i++) {
                ThumbNailLineItem item = new ThumbNailLineItem(mContext, null);
                addView(item, position + i);
                item.setScene(sceneList.get(i), mType);
                item.setBtnKeyframe(show -> setKeyframe(show));
                mItemList.add(position + i, item);
                mRectList.add(new RectF());
                mTransRectList.add(new RectF());
            }
        }
        // Every index after the insertion point shifts, so all items are renumbered, not only the
        // new ones.
        for (int i = 0; i < mItemList.size(); i++) {
            mItemList.get(i).setNum(i, mItemList.size());
        }
        if (mListener != null)
            setThumbNail(mListener.getSceneList());
        // Clears the selection after an insert, because the old index may now point at a different
        // clip.
        setIndex(-1);
        refreshView();
    }

    /**
     * 添加
     *
     * @param index
     * @param scene
     */
    public void addScene(int index, Scene scene) {
        // Inserts one item at index in both the child views and mItemList. Rects are appended
        // blank for the next layout, all items are renumbered, and thumbnails are re-queued from
        // the listener's list.
        ThumbNailLineItem item = new ThumbNailLineItem(mContext, null);
        addView(item, index);
        item.setScene(scene, mType);
        item.setBtnKeyframe(show -> setKeyframe(show));
        mItemList.add(index, item);
        mRectList.add(new RectF());
        mTransRectList.add(new RectF());
        for (int i = 0; i < mItemList.size(); i++) {
            mItemList.get(i).setNum(i, mItemList.size());
        }
        if (mListener != null)
            setThumbNail(mListener.getSceneList());
        refreshView();
    }

    /**
     * Re-requests visible thumbnails at priority 1, then re-measures, because clip widths may have
     * changed, and redraws.
     */
    private void refreshView() {
        startLoadPicture(1);
        requestLayout();
        invalidate();
    }

    /**
     * 分割
     *
     * @param scene
     * @param newScene
     */
    public void split(Scene scene, Scene newScene) {
        // Splitting works on the selected item: it keeps the first part via changeScene, and the
        // second part becomes a new item right after it. Nothing happens without a valid
        // selection.
        if (mIndex >= 0 && mIndex < mItemList.size()) {
            ThumbNailLineItem item = mItemList.get(mIndex);
            item.changeScene(scene);
            ThumbNailLineItem item1 = new ThumbNailLineItem(mContext, null);
            addView(item1, mIndex + 1);
            item1.setScene(newScene, mType);
            item1.setBtnKeyframe(show -> setKeyframe(show));
            mItemList.add(mIndex + 1, item1);
            mRectList.add(new RectF());
            mTransRectList.add(new RectF());
            for (int i = 0; i < mItemList.size(); i++) {
                mItemList.get(i).setNum(i, mItemList.size());
            }
            if (mListener != null) {
                // Pending thumbnail jobs are dropped before re-queuing, because the scene
                // boundaries they were computed for have changed.
                EditThreadPoolUtils.getInstance().clearQueue();
                setThumbNail(mListener.getSceneList());
            }
            refreshView();
        }
    }

    /**
     * 修改
     *
     * @param sceneList
     */
    public void onChange(List<Scene> sceneList) {
        // Rebinds items by index. The given list must not be longer than mItemList, or the lookup
        // throws.
        for (int i = 0; i < sceneList.size(); i++) {
            mItemList.get(i).changeScene(sceneList.get(i));
        }
        refreshView();
    }

    /**
     * Rebinds a single item; an out-of-range index or a null scene is ignored.
     */
    public void onChange(Scene scene, int index) {
        if (index >= 0 && index < mItemList.size() && scene != null) {
            ThumbNailLineItem item = mItemList.get(index);
            item.changeScene(scene);
        }
    }


    /**
     * 删除
     *
     * @param deleteIndex
     */
    public void delete(int deleteIndex) {
        // deleteIndex must be valid, since it is removed from all three lists and from the child
        // views without a check. The selection is cleared when it now points past the end.
        mItemList.remove(deleteIndex);
        mRectList.remove(deleteIndex);
        mTransRectList.remove(deleteIndex);
        if (mIndex >= mItemList.size()) {
            setIndex(-1);
        }
        if (mListener != null)
            setThumbNail(mListener.getSceneList());
        for (int i = 0; i < mItemList.size(); i++) {
            mItemList.get(i).setNum(i, mItemList.size());
        }
        removeViewAt(deleteIndex);
        refreshView();
    }

    /**
     * 替换指定位置
     *
     * @param index
     * @param scene
     */
    public void replace(int index, Scene scene) {
        // Replaces by removing the item at index everywhere and then calling addScene at the same
        // index, which renumbers the items and refreshes the view.
        if (index >= 0 && index < mItemList.size()) {
            mItemList.remove(index);
            removeViewAt(index);
            mRectList.remove(index);
            mTransRectList.remove(index);
            addScene(index, scene);
            setIndex(mIndex);
        }
    }


    /**
     * 开始加载图片
     */
    public void startLoadPicture(List<Scene> sceneList) {
        // Starts a full load for every item, but only when the item count matches the scene count.
        // currentTime is each item's start on the timeline in ms: an image counts 3000, a video
        // its intrinsic duration. For example, a 5 s video followed by an image gives starts of 0
        // and 5000.
        if (sceneList != null && sceneList.size() > 0) {
            if (mItemList.size() == sceneList.size()) {
                int currentTime = 0;
                for (int i = 0; i < mItemList.size(); i++) {
                    mItemList.get(i).startLoadPicture(-1, currentTime, 500);
                    MediaObject mediaObject = sceneList.get(i).getAllMedia().get(0);
                    if (Utils.isImage(mediaObject)) {
                        currentTime += 3000;
                    } else {
                        currentTime += Utils.s2ms(mediaObject.getIntrinsicDuration());
                    }
                }
                // The first item is requested again at priority 4, starting at time 0.
                mItemList.get(0).startLoadPicture(0, 0, 4);
            }
        }
    }

    public void startLoadPictureSeek() {
        // More than 500 pending thumbnail jobs are dropped before a new round is queued. The
        // priority rises per call and stops at 50000.
        if (EditThreadPoolUtils.getInstance().size() > 500) {
            EditThreadPoolUtils.getInstance().clearQueue();
        }
        if (mSeekPriority < 50000)
            mSeekPriority++;
        startLoadPicture(mSeekPriority);

    }


    /**
     * Loads thumbnails only for items near the centre playhead. Requires a listener, a scroll view
     * and an item count that matches the scene count.
     */
    public void startLoadPicture(int priority) {
        if (mListener == null)
            return;
        List<Scene> sceneList = mListener.getSceneList();
        if (sceneList != null && sceneList.size() > 0) {
            if (mItemList.size() == sceneList.size()) {
                if (mListener != null && mListener.getScroll() != null) {
                    // left is the content x under the screen centre: scroll offset plus half the
                    // visible width.
                    float left = mListener.getScroll().getScrollX() + mScreenWidth / 2f;
                    int currentTime = 0;
                    for (int i = 0; i < mRectList.size() && i < mItemList.size(); i++) {
                        RectF rectF = mRectList.get(i);
                        // An item qualifies when either of its edges lies within half a screen of
                        // the centre, or when it spans the centre.
                        if (Math.abs(left - rectF.left) < (float) mScreenWidth / 2 || Math.abs(left - rectF.right) < (float) mScreenWidth / 2 || (left > rectF.left && left < rectF.right)) {
                            // Offset into the item in ms, clamped at zero. For example, with a
                            // thumb width of 100 px and an item time of 1 s, a centre 250 px past
                            // the item's left edge gives 2500 ms.
                            int startTime = (int) Math.max((left - rectF.left) / EditValueUtils.THUMB_WIDTH * Utils.s2ms(EditValueUtils.ITEM_TIME), 0);
                            mItemList.get(i).startLoadPicture(startTime, currentTime, priority);
                        }
                        MediaObject mediaObject = sceneList.get(i).getAllMedia().get(0);
                        if (Utils.isImage(mediaObject)) {
                            currentTime += 3000;
                        } else {
                            currentTime += Utils.s2ms(mediaObject.getIntrinsicDuration());
                        }
                    }
                }
            }
        }
    }


    /**
     * Each item gets two flags: whether it is the selection, and whether the selection is the item
     * just before it. Setting the same index again returns at once.
     */
    public void setIndex(int index) {
        if (mIndex == index)
            return;
        this.mIndex = index;
        for (int i = 0; i < mItemList.size(); i++) {
            ThumbNailLineItem item = mItemList.get(i);
            item.setSelect(this.mIndex == i, i > 0 && this.mIndex == i - 1);
        }
        invalidate();
    }

    public int getIndex() {
        return mIndex;
    }

    public void setHideHandle(boolean isHideHandle) {
        mIsHideHandle = isHideHandle;
        setHideKeyframe(isHideHandle);
        invalidate();
    }

    private void setHideKeyframe(boolean isHideHandle) {
        for (ThumbNailLineItem item : mItemList) {
            item.setHideKeyframe(isHideHandle);
        }
    }

    /**
     * Extra scroll room in pixels that a left-handle drag has added; it is reset to zero on down
     * and on up.
     */
    public float getTrimLeftLength() {
        return mTrimLeftLength;
    }

    /**
     * After a zoom change this ends any sort, hides handles and keyframes, lets each item
     * recompute its width, and reloads.
     */
    public void zoomChange() {
        mIsHideHandle = true;
        sortEnd();
        for (ThumbNailLineItem item : mItemList) {
            item.changeZoom();
            item.setHideKeyframe(mIsHideHandle);
        }
        refreshView();
    }

    /**
     * Acts only while a sort strip exists (mBitmaps is non-empty): it shows the hidden items again
     * and drops back to MOVE_NO without reordering anything.
     */
    public void sortEnd() {
        if (mBitmaps.size() > 0) {
            for (int i = 0; i < mItemList.size(); i++) {
                mItemList.get(i).setVisibility(VISIBLE);
            }
            mBitmaps.clear();
            mMoveStatue = MOVE_NO;
        }
    }

    /**
     * The mute state is pushed to every item and also selects which icon and label drawVolume
     * shows.
     */
    public void setMute(boolean isMute) {
        mIsMute = isMute;
        for (ThumbNailLineItem item : mItemList) {
            item.setMute(mIsMute);
        }
        invalidate();
    }

    /**
     * Appends the ending scene as the last item and flags it. Handle drawing, long-press sorting
     * and trimming then skip that last item.
     */
    public void addEnding(Scene ending) {
        addScene(mItemList.size(), ending);
        mItemList.get(mItemList.size() - 1).setEnding(true);
    }

    /**
     * Removes the last item only while the listener still reports an ending.
     */
    public void removeEnding() {
        if (isEnding()) {
            delete(mItemList.size() - 1);
        }
    }


    /**
     * Drops the cached cover so the next drawCover decodes the cover file again; the redraw is
     * posted to the UI thread.
     */
    public void freshCoverBitmap() {
        mCoverBitmap = null;
        post(() -> {
            invalidate();
        });
    }

    /**
     * 撤销还原
     *
     * @param sceneList
     */
    public void undoReduction(ArrayList<Scene> sceneList) {
        // Restores order after undo or redo. Items whose scene equals an entry in the new list are
        // reused, and any others are created.
        mRectList.clear();
        mTransRectList.clear();
        removeAllViews();
        if (sceneList != null) {
            ArrayList<ThumbNailLineItem> list = new ArrayList<>();
            for (int i = 0; i < sceneList.size(); i++) {
                // On a match, j is set to -100, so after j++ the loop condition j >= 0 ends the
                // inner search. If the last index is reached without a match, a new item is built
                // for that scene.
                for (int j = 0; j < mItemList.size() && j >= 0; j++) {
                    if (sceneList.get(i).equals(mItemList.get(j).getScene())) {
                        list.add(mItemList.get(j));
                        j = -100;
                    }
                    if (j >= mItemList.size() - 1) {
                        ThumbNailLineItem item = new ThumbNailLineItem(mContext, null);
                        item.setBtnKeyframe(show -> setKeyframe(show));
                        item.setScene(sceneList.get(i), mType);
                        // A newly built item also resets the mute flag from its first media's mix
                        // factor, where zero means muted.
                        mIsMute = sceneList.get(i).getAllMedia().get(0).getMixFactor() == 0;
                        list.add(item);
                    }
                }
            }
            mItemList.clear();
            for (int i = 0; i < list.size(); i++) {
                addView(list.get(i));
                mItemList.add(list.get(i));
                // Only the last item may be flagged as ending, and only when the listener has an
                // ending.
                mItemList.get(i).setEnding(isEnding() && i == list.size() - 1);
                mRectList.add(new RectF());
                mTransRectList.add(new RectF());
                list.get(i).setNum(i, list.size());
            }
            list.clear();
        } else {
            mItemList.clear();
        }

        invalidate();
    }


    /**
     * Rebinds the selected item to the listener's current scene at that index and re-measures,
     * because trimming changes its width. It does nothing without a listener or a valid selection.
     */
    public void refresh() {
        if (mListener == null)
            return;
        if (mIndex >= 0 && mIndex < mItemList.size()) {
            List<Scene> sceneList = mListener.getSceneList();
            ThumbNailLineItem item = mItemList.get(mIndex);
            item.changeScene(sceneList.get(mIndex));
            requestLayout();
            invalidate();
        }
    }

    private void setThumbNail(List<Scene> sceneList) {
        // Queues thumbnail extraction for the scenes and passes startLoadPictureSeek as the
        // callback.
        ThumbNailDownUtils.getInstance().addScene(mContext, sceneList, this::startLoadPictureSeek);
    }

    public void freshKeyframe(int index) {
        if (index >= 0 && index < mItemList.size()) {
            mItemList.get(index).invalidate();
        }
    }

    public void setBtnKeyframe(ImageView btnKeyframe) {
        this.mBtnKeyframe = btnKeyframe;
    }

    public void setBtnKeyframe(HorizontalEditMenuView heKeyframe) {
        this.mHeKeyframe = heKeyframe;
    }

    public void setKeyFrame(int andKeyFrame, int deleteKeyFrame) {
        this.andKeyFrame = andKeyFrame;
        this.deleteKeyFrame = deleteKeyFrame;
    }

    /**
     * Items call this with their show flag. On pad the icon goes to the menu view, otherwise to
     * the button background, using the ids from setKeyFrame.
     */
    private void setKeyframe(boolean show) {
        if (isPad) {
            if (mHeKeyframe != null)
                mHeKeyframe.setDrawables(show ? andKeyFrame : deleteKeyFrame);
        } else if (mBtnKeyframe != null) {
            mBtnKeyframe.setBackgroundResource(show ? andKeyFrame : deleteKeyFrame);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width from the parent is kept so that drawCover can fill any space beyond the clips.
        mOriginalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int width = 0;
        int height = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            int childWidth = childAt.getMeasuredWidth();
            int childHeight = childAt.getMeasuredHeight();
            width += childWidth;
            height = Math.max(height, childHeight);
        }
        // mWidth is the clips' total width. The measured width adds one screen width, half on each
        // side, so the first and last clip can both scroll to the centre line.
        mWidth = width;
        width += mScreenWidth;
        mHeight = height;
        // During trims the view grows so the scroll view has room. A left drag adds the handle
        // offset plus mTrimLeftLength, and a right drag adds mTrimRightLength.
        if (mMoveStatue == MOVE_LEFT) {
            width = (int) (width + mMoveX);
            width = (int) (width + mTrimLeftLength);
        } else if (mMoveStatue == MOVE_RIGHT) {
            width += mTrimRightLength;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Children start half a screen in; during a left trim the whole row shifts with the handle
        // offset.
        int left = mScreenWidth / 2;
        if (mMoveStatue == MOVE_LEFT) {
            left = Math.round(left + mMoveX);
        }
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            int width = childAt.getMeasuredWidth();
            // mLongLeftRectRight is non-zero only during a left-handle drag. It pins the selected
            // item's right edge, so its left edge follows the handle while the clips after it stay
            // put.
            if (mIndex == i && mLongLeftRectRight != 0) {
                childAt.layout(left, 0, (int) mLongLeftRectRight, mHeight);
                mRectList.get(i).set(left, 0, (int) mLongLeftRectRight, mHeight);
                left = (int) mLongLeftRectRight;
            } else {
                childAt.layout(left, 0, left + width, mHeight);
                mRectList.get(i).set(left, 0, left + width, mHeight);
                left += width;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mIsBase || mListener == null) {
            // Without a listener, or in base mode, the view shows only the pad hint. The dashed
            // box runs from the centre line to twice the screen width and is rectH tall, centred
            // on y = rectH.
            if (isPad && isTips) {
                this.mPadRect.set(mScreenWidth / 2, rectH - rectH / 2, mScreenWidth * 2, rectH + rectH / 2);
                canvas.drawRoundRect(mPadRect, 12f, 12f, mPadRectP);
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                float offset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                canvas.drawText(mPadText, mScreenWidth / 2 + 60, mPadRect.centerY() + offset + 2, mTextPaint);
            }
            return;
        }

        // The cover and mute controls are hidden during any drag. drawCover must run before
        // drawVolume, because the mute icon is placed relative to the cover rect.
        if (mMoveStatue == MOVE_NO) {
            drawCover(canvas);
            drawVolume(canvas);
        }
        // The sort strip replaces the normal decorations only while a long-press sort is active
        // and mIndex is a valid slot.
        if (mMoveStatue == MOVE_LONG && mBitmaps.size() > 0 && mIndex >= 0 && mIndex < mBitmaps.size()) {
            drawLongTouch(canvas);
        } else {
            drawTransition(canvas);
        }
    }

    /**
     * 绘制转场
     *
     * @param canvas
     */
    private void drawTransition(Canvas canvas) {
        List<Scene> sceneList = null;
        if (mListener != null)
            sceneList = mListener.getSceneList();
        // One button per boundary between item i and item i + 1, centred on item i's right edge. A
        // list of n items has n - 1 buttons.
        for (int i = 0; i < mItemList.size() - 1; i++) {
            // The buttons on both sides of the selected item are left out, because the trim
            // handles sit there. Their rects are zeroed so that taps fall through to the handles.
            if (mIndex == i || mIndex - 1 == i) {
                mTransRectList.get(i).set(0, 0, 0, 0);
                continue;
            }
            RectF rectF = mRectList.get(i);
            float left = rectF.right - mTransitionW / 2f;
            float right = rectF.right + mTransitionW / 2f;
            mTransitionRect.set(left, (mHeight - mTransitionH) / 2f, right, (mHeight + mTransitionH) / 2f);
            if (sceneList != null) {
                Transition transition = sceneList.get(i).getTransition();
                // A filled icon means a transition is set; the add icon is shown for none or
                // TRANSITION_NULL. Nothing is drawn without a scene list, but the hit rect is
                // still stored.
                if (transition != null && transition.getType() != TransitionType.TRANSITION_NULL) {
                    canvas.drawBitmap(mTransitionOn, null, mTransitionRect, null);
                } else {
                    canvas.drawBitmap(mTransitionAdd, null, mTransitionRect, null);
                }
            }
            mTransRectList.get(i).set(mTransitionRect);
        }

        if (mIndex >= 0 && mIndex < mItemList.size()) {
            RectF rectF2 = mRectList.get(mIndex);
            int h = getHeight() - 4;
            // The frame is inset 2 px from the clip horizontally and runs from 2 px to the view
            // height.
            mSelectRect.set(rectF2.left - 4 + 2 + 4, 2, rectF2.right + 4 - 2 - 4, h + 2);
            // Handles are drawn unless hidden or unless the selected item is the ending. They are
            // scaled to 0.6 of the bitmap width and overlap the clip edge by 6 px (12 px for the
            // left handle on pad). judgmentMove hit-tests against these rects.
            if ((!mIsHideHandle) && (!isEnding() || mIndex < mItemList.size() - 1)) {
                float leftHandLeft = isPad ? rectF2.left - mHandLeft.getWidth() * 0.6f + 12 : rectF2.left - mHandLeft.getWidth() * 0.6f + 6;
                mLeftRect.set(leftHandLeft, 0, rectF2.left + 6, getHeight());
                canvas.drawBitmap(mHandLeft, null, mLeftRect, null);

                float rightHandLeft = rectF2.right - 6;
                if (isPad) {
                    mRightRect.set(rightHandLeft, mLeftRect.top, rightHandLeft + mHandRight.getWidth() * 0.6f - 6, mLeftRect.bottom);
                } else {
                    mRightRect.set(rightHandLeft, mLeftRect.top, rightHandLeft + mHandRight.getWidth() * 0.6f, mLeftRect.bottom);
                }
                canvas.drawBitmap(mHandRight, null, mRightRect, null);
            }
            // A wider, translucent stroke inset by 3 px and 2 px is drawn under the white frame to
            // give it a shadow.
            mShadowRect.set(mSelectRect.left + 3, mSelectRect.top + 2, mSelectRect.right - 3, mSelectRect.bottom - 2);
            canvas.drawRect(mShadowRect, mShadowPaint);
            canvas.drawRect(mSelectRect, mPaint);
        }

    }

    /**
     * 绘制声音图标
     *
     * @param canvas
     */
    private void drawVolume(Canvas canvas) {
        if (mVolumeSize == 0)
            return;
        mDataPaint.setColor(getResources().getColor(R.color.white));
        mDataPaint.setTextSize(CoreUtils.dip2px(mContext, 8));
        // The layout is computed once, on the first draw. The icon is three quarters of the bitmap
        // width, and integer division applies first, so 64 gives 48. It sits 60 px left of the
        // cover box, with icon and label centred vertically together.
        if (mVolumeRect.width() == 0) {
            Rect rect = new Rect();
            mDataPaint.getTextBounds(mMuteText, 0, mMuteText.length(), rect);
            mMuteTextW = rect.width();
            mMuteTextH = rect.height();
            int left = (int) (mCoverRectF.left - mVolumeSize / 4 * 3 - 60);
            int right = left + mVolumeSize / 4 * 3;
            int top;
            if (isPad)
                top = (getHeight() - mVolumeSize / 4 * 3 - mMuteTextH - 10) / 2;
            else
                top = (getHeight() - mVolumeSize / 4 * 3 - mMuteTextH - 20) / 2;
            int bottom = top + mVolumeSize / 4 * 3;
            mVolumeRect.set(left, top, right, bottom);
            // The tap rect spans the label width centred on the icon, and extends 40 px below it
            // to cover the label.
            mVolumeBtnRect.set(mVolumeRect.left - (mMuteTextW - mVolumeRect.width()) / 2, top, mVolumeRect.left - (mMuteTextW - mVolumeRect.width()) / 2 + mMuteTextW, bottom + mMuteTextH + 40);
        }
        mDataPaint.setColor(getResources().getColor(R.color.white));
        // Muted shows the mute bitmap with mMuteText, otherwise the volume bitmap with
        // mVolumeText. The label sits 20 px below the icon on pad and 40 px below on phone.
        if (mIsMute) {
            canvas.drawBitmap(mMuteBitmap, null, mVolumeRect, null);
            if (isPad)
                canvas.drawText(mMuteText, mVolumeRect.left - (mMuteTextW - mVolumeRect.width()) / 2, mVolumeRect.bottom + 20, mDataPaint);
            else
                canvas.drawText(mMuteText, mVolumeRect.left - (mMuteTextW - mVolumeRect.width()) / 2, mVolumeRect.bottom + 40, mDataPaint);
        } else {
            canvas.drawBitmap(mVolumeBitmap, null, mVolumeRect, null);
            if (isPad)
                canvas.drawText(mVolumeText, mVolumeRect.left - (mMuteTextW - mVolumeRect.width()) / 2, mVolumeRect.bottom + 20, mDataPaint);
            else
                canvas.drawText(mVolumeText, mVolumeRect.left - (mMuteTextW - mVolumeRect.width()) / 2, mVolumeRect.bottom + 40, mDataPaint);
        }

    }


    /**
     * 长按拖动
     *
     * @param canvas
     */
    private void drawLongTouch(Canvas canvas) {
        int left;
        int right;

        // The dragged thumbnail is centred on the finger's x; any item without a usable bitmap
        // uses the placeholder.
        Bitmap bitmap = mBitmaps.get(mIndex);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = mPlaceholderBmp;
        }
        left = (int) (mLongX - bitmap.getWidth() / 2);
        right = (int) (mLongX + bitmap.getWidth() / 2);
        int distance = 10;
        // mStartX is -100 until the first frame of a sort. That frame places the other thumbnails
        // 10 px apart, outward from the dragged one, and records the leftmost x in mStartX.
        if (mStartX == -100) {
            mStartX = left;
            for (int i = mIndex - 1; i >= 0; i--) {
                left = left - distance;
                bitmap = mBitmaps.get(i);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = mPlaceholderBmp;
                }
                mBitmapRect.set(left - bitmap.getWidth(), 0, left, bitmap.getHeight());
                mStartX = left -= bitmap.getWidth();
                canvas.drawBitmap(bitmap, null, mBitmapRect, null);
            }
            for (int i = mIndex + 1; i < mBitmaps.size(); i++) {
                right = right + distance;
                bitmap = mBitmaps.get(i);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = mPlaceholderBmp;
                }
                mBitmapRect.set(right, 0, right + bitmap.getWidth(), bitmap.getHeight());
                right += bitmap.getWidth();
                canvas.drawBitmap(bitmap, null, mBitmapRect, null);
            }

        } else {
            // On later frames the strip stays fixed at mStartX and only the dragged thumbnail
            // moves. The slot at mIndex is skipped, which leaves a gap where the dragged item will
            // land.
            int startX = mStartX;
            for (int i = 0; i < mBitmaps.size(); i++) {
                if (i == mIndex) {
                    startX = startX + bitmap.getWidth() + distance;
                    continue;
                }
                bitmap = mBitmaps.get(i);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = mPlaceholderBmp;
                }
                mBitmapRect.set(startX, 0, startX + bitmap.getWidth(), bitmap.getHeight());
                startX = startX + bitmap.getWidth() + distance;
                canvas.drawBitmap(bitmap, null, mBitmapRect, null);
            }
        }

        // The dragged thumbnail is drawn last so it sits on top, with a white frame.
        bitmap = mBitmaps.get(mIndex);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = mPlaceholderBmp;
        }
        left = (int) (mLongX - bitmap.getWidth() / 2);
        right = (int) (mLongX + bitmap.getWidth() / 2);

        mBitmapRect.set(left, 0, right, bitmap.getHeight());
        canvas.drawBitmap(bitmap, null, mBitmapRect, null);
        canvas.drawRect(mBitmapRect, mPaint);
    }


    private void drawCover(Canvas canvas) {
        // The cover box is square and is computed once: it is height - 10 px on each side, and its
        // right edge is 20 px left of the centre line. For example, height 100 and screen width
        // 1080 give left 430, right 520, top 5 and bottom 95.
        if (mCoverRectF.width() == 0) {
            int left = mScreenWidth / 2 - 10 - getHeight();
            int right = mScreenWidth / 2 - 10 - 10;
            int top = getHeight() - 5;
            int text = 5;
            mCoverRectF.set(left, text, right, top);
            mCoverTextRectF.set(left + 5, 15, left + mCoverTextRectF.width() + 20, text + mCoverTextRectF.height() + 30);
        }
        mDataPaint.setColor(ContextCompat.getColor(mContext, R.color.bg_audio));
        canvas.drawRoundRect(mCoverRectF, 5, 5, mDataPaint);
        if (mListener.getCover() != null) {
            // The decoded cover is cached until freshCoverBitmap clears it, or until the listener
            // reports no cover.
            if (mCoverBitmap == null) {
                mCoverBitmap = BitmapFactory.decodeFile(mListener.getCover().getPath());
            }
            if (mCoverBitmap != null) {
                float radion = mCoverRectF.width() / mCoverRectF.height();
                float cover = 1f * mCoverBitmap.getWidth() / mCoverBitmap.getHeight();
                // Centre-crops the cover to the box's aspect. A 1920x1080 image into a square box
                // keeps a 1080-wide strip, from x 420 to 1500.
                if (cover > radion) {
                    int width = (int) (mCoverBitmap.getHeight() * radion);
                    mCoverClip.set((mCoverBitmap.getWidth() - width) / 2, 0, (mCoverBitmap.getWidth() + width) / 2, mCoverBitmap.getHeight());
                } else {
                    int height = (int) (mCoverBitmap.getWidth() / radion);
                    mCoverClip.set(0, (mCoverBitmap.getHeight() - height) / 2, mCoverBitmap.getWidth(), (mCoverBitmap.getHeight() + height) / 2);
                }
                canvas.drawBitmap(mCoverBitmap, mCoverClip, mCoverRectF, mDataPaint);
            }
        } else {
            mCoverBitmap = null;
        }
        drawLinesText(canvas);
        // The "add ending" box is 280 px wide and sits just past the last clip. It is shown only
        // when there is no ending and the listener allows it. Otherwise its rect is zeroed, so
        // taps miss it.
        if (!isEnding() && mListener.isCanvasCover()) {
            float left = mWidth + (float) mScreenWidth / 2 + 6;
            float bottom = getHeight() - 5;
            mEndingRectF.set(left, 5, left + 280, bottom);
            if (isPad)
                mDataPaint.setColor(ContextCompat.getColor(mContext, R.color.pad_bg_color));
            else
                mDataPaint.setColor(ContextCompat.getColor(mContext, R.color.bg_thumb));
            canvas.drawRect(mEndingRectF, mDataPaint);
            mDataPaint.setTextSize(CoreUtils.dip2px(mContext, 12));
            mDataPaint.setColor(ContextCompat.getColor(mContext, R.color.white));
            mAddEndingRect.set(mEndingRectF.left + 30, mEndingRectF.centerY() - mAddEndingBitmap.getHeight() / 2f
                    , mEndingRectF.left + 30 + mAddEndingBitmap.getWidth(), mEndingRectF.centerY() + mAddEndingBitmap.getHeight() / 2f);
            canvas.drawBitmap(mAddEndingBitmap, null, mAddEndingRect, null);
            canvas.drawText(mEnding, mAddEndingRect.right + 10
                    , mEndingRectF.centerY() + mEndingDistance + 2, mDataPaint);
        } else {
            mEndingRectF.set(0, 0, 0, 0);
        }
        // When the parent gave more than 10 px beyond the clips plus padding, the gap is filled
        // with the background colour. The fill runs from 12 px past the ending box, or past the
        // clips, up to half a screen before the right end.
        if (mOriginalWidth - mWidth - mScreenWidth > 10) {
            float left = mEndingRectF.right + 12;
            if (mEndingRectF.width() == 0) {
                left = mWidth + (float) mScreenWidth / 2;
                left += 12;
            }

            float right = mOriginalWidth - (float) mScreenWidth / 2;
            if (right > left) {
                mBgRect.set(left, 5, right, getHeight() - 5);
                if (isPad)
                    mBgPaint.setColor(getResources().getColor(R.color.pad_bg_color));
                canvas.drawRect(mBgRect, mBgPaint);
            }


        }
    }

    private void drawLinesText(Canvas canvas) {
        // A half-transparent layer over the cover dims it so that the label stays readable.
        mDataPaint.setColor(getResources().getColor(R.color.black_50));
        canvas.drawRoundRect(mCoverRectF, 0, 0, mDataPaint);
        // Only the exact label "Cover" is drawn as a single centred line; any other label is
        // wrapped.
        if (mCover.equals("Cover")) {
            mDataPaint.setColor(getResources().getColor(R.color.white));
            canvas.drawText(mCover, mCoverRectF.left + mCoverRectF.width() / 2, mCoverRectF.top + (mCoverRectF.height() + getFontHeight(mPTextPaint) / 2) / 2, mPTextPaint);
        } else {
            // Lines are wrapped to half the label's measured width, and only as many as fit the
            // box height are kept. mCover is then replaced by the wrapped text, so later frames
            // wrap text that already contains line breaks.
            Vector<String> lineTVector = getTextLinesVector(mPTextPaint, mCover, mCoverRectF.height(), mCoverTextRectF.width() / 2);
            mCover = vectorToString(lineTVector);
            StaticLayout sl = new StaticLayout(mCover, mPTextPaint, (int) mCoverRectF.width(), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
            //绘制静态文本
            canvas.save();//锁画布
            // The canvas moves to the box's horizontal centre, and the line block is centred
            // vertically: box height minus line count times font height, halved.
            canvas.translate(mCoverRectF.left + mCoverRectF.width() / 2, mCoverRectF.top + (mCoverRectF.height() - getFontHeight(mPTextPaint) * lineTVector.size()) / 2);//平移一下
            sl.draw(canvas);
            canvas.restore();//解锁了画布
        }


    }


    /**
     * Joins the lines with a newline after each, including the last.
     */
    private String vectorToString(Vector<String> lineTVector) {
        StringBuffer sb = new StringBuffer();
        for (String temp : lineTVector) {
            sb.append(temp + "\n");
        }
        return sb.toString();
    }

    /**
     * 取得文字在给定字体、宽度限制下的显示行数。
     *
     * @param line      待显示的文字
     * @param lineWidth 在给定行中习惯字符所占宽度。
     * @return 将文字将要在给定的字体, 显示的宽度中将要占的行数
     */
    public Vector<String> getTextLinesVector(TextPaint paint, String line, float maxHeight,
                                             float lineWidth) {
        String text = line;
        Vector<String> linesVector = new Vector<String>();
        // The line limit is the box height divided by the font height, truncated; the walk stops
        // as soon as that many lines are collected.
        int lines = (int) (maxHeight / getFontHeight(paint));
        float width = 0;
        int wordCur = 0;
        int lineCur = 0;
        int wordCount = text.length();
        for (int index = 0; index < wordCount; index++) {
            char word = text.charAt(index);
            float[] tempText = new float[1];
            paint.getTextWidths(String.valueOf(word), tempText);
            if (word == '\n') {
                lineCur++;
                linesVector.addElement(text.substring(wordCur, index));
                wordCur = index + 1;
                width = 0;
            }
            // 计算一行的宽度
            else {
                // Character widths are rounded up before summing. When a character would overflow
                // the line, the line closes before it and index-- measures it again on the new
                // line. For example, with a limit of 30 and 12 px characters, "ABCD" gives "AB"
                // and "CD".
                width += (int) Math.ceil(tempText[0]);
                // 判断此行字符串宽度是否将要超过预计宽度值。
                if (width > lineWidth) {
                    lineCur++;
                    linesVector.addElement(text.substring(wordCur, index));
                    wordCur = index;
                    width = 0;
                    index--;
                }
                // 处理最后一行的显示。
                else if (index == wordCount - 1) {
                    lineCur++;
                    linesVector.addElement(text.substring(wordCur, wordCount));
                }
            }
            // 文本已完成
            if (lineCur == lines) {
                break;
            }
        }
        return linesVector;
    }


    /**
     * Font height is bottom minus top, which includes padding beyond the ascent and descent.
     */
    private float getFontHeight(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }


    private GestureDetector mGestureDetector;
    private int mMoveStatue = MOVE_NO;
    /**
     * mDownX is also shifted by one thumb width per sort swap, so each further swap needs another
     * half-thumb of travel.
     */
    private float mDownX, mDownY, mMoveX = 0;
    /**
     * Thumbnails of the sortable items, captured at long-press and in item order, so that mIndex
     * indexes both lists until actionUp reorders the items.
     */
    private final ArrayList<Bitmap> mBitmaps = new ArrayList<>();
    private float mLongX = 0;
    /**
     * Selection at the time of the touch down; after a sort it is the item's original index.
     */
    private int mTempIndex = 0;
    /**
     * -100 marks that drawLongTouch has not yet laid out the sort strip for this gesture.
     */
    private int mStartX = -100;
    private long mDownTime = 0;
    /**
     * Extra pixels of scroll room added for a left trim: the trimmable head of a video plus a
     * screen width, or a fixed amount for an image.
     */
    private float mTrimLeftLength = 0;
    private int mTrimRightLength = 0;
    private boolean mIsComplete = false;
    /**
     * mMoveX captured when fast scrolling begins during a left trim; changeTrim holds the handle
     * there until the finger catches up.
     */
    private float mIsTrim = 0;
    private float mSpeed = 0;
    private boolean mFastIng = false;
    private int mScrollTo = 0;
    /**
     * mRawX is the finger's screen x relative to the down; mScrollTo is the scroll offset at down,
     * or when fast trim scrolling begins.
     */
    private float mRawX = 0;
    private float mDownRaw = 0;
    private boolean mLongPress = false;
    private boolean mAllowFast = false;
    /**
     * Copy of the media as it was at touch down; trim offsets are always measured from it, not
     * from the media being edited live.
     */
    private MediaObject mObject;
    private boolean mIsChange = false;
    private float mLongLeftRectRight = 0;
    private int mIndexStartTime = 0;
    private float mProRawX = 0;
    /**
     * mDeviationRawX is the gap between the finger and the handle's inner edge, so centre snapping
     * tests the handle edge rather than the finger. mProRawX is the previous handle x.
     */
    private float mDeviationRawX = 0;
    private boolean mCorrectCenter = false;

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch is ignored without a listener, while a menu is shown, in base mode or with handles
        // hidden.
        if (mListener == null || mListener.isShowMenu() || mIsBase || mIsHideHandle) {
            return false;
        }
        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        // An up, or a cancel with several pointers, ends any active sort here first. The switch
        // below may call actionUp again for an up; by then the mode is MOVE_NO, so the second call
        // only resets state.
        if ((pointerCount > 1 && action == MotionEvent.ACTION_CANCEL) || action == MotionEvent.ACTION_UP) {
            mIsActionUp = true;
            if (mBitmaps.size() > 0)
                actionUp();
        }
        if (pointerCount == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mIsActionUp = false;
                    actionDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                    actionUp();
                    performClick();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // true means the gesture is passed to the scroll view. The event then skips
                    // the gesture detector and this view stops handling it.
                    if (actionMove(event))
                        return false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    actionUp();
                    performClick();
                    break;
            }
            return mGestureDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Ends the current gesture. mLongLeftRectRight and mTrimRightLength are cleared first, so the
     * next layout no longer pins or pads for a trim.
     */
    public void actionUp() {
        mLongLeftRectRight = 0;
        mTrimRightLength = 0;
        mFastIng = false;
        if (mMoveStatue != MOVE_NO) {
            // Left trim: the scroll view's extra left room is removed, and it scrolls back by
            // mTrimLeftLength so the content stays in place. The mode is set to MOVE_NO before
            // refresh, so the new measure drops the trim padding.
            if (mMoveStatue == MOVE_LEFT) {
                resetTransition();
                ThumbHorizontalScrollView scroll = mListener.getScroll();
                scroll.setTrimLeft(0);
                scroll.appScrollTo((int) (mScrollTo - mTrimLeftLength), false);
                mListener.onLongUp(true, mIndex);
                mMoveStatue = MOVE_NO;
                refresh();
                mListener.onSaveDraft(1);
            } else if (mMoveStatue == MOVE_RIGHT) {
                resetTransition();
                mListener.onLongUp(false, mIndex);
                mMoveStatue = MOVE_NO;
                refresh();
                mListener.onSaveDraft(1);
            } else if (mMoveStatue == MOVE_LONG) {
                // Sorting: the real items are shown again and the strip bitmaps are released.
                for (int i = 0; i < mItemList.size(); i++) {
                    mItemList.get(i).setVisibility(VISIBLE);
                }
                mBitmaps.clear();
                mMoveStatue = MOVE_NO;
                if (mTempIndex != mIndex) {
                    onSaveStep(false);
                    int temp = mTempIndex;
                    // The moved item bubbles from mTempIndex to mIndex through adjacent swaps,
                    // applied to both mItemList and the listener's scene list to keep them
                    // aligned. For example, 1 to 3 swaps (1,2) and then (2,3).
                    if (mTempIndex > mIndex) {
                        while (temp > mIndex) {
                            if (temp > 0) {
                                Collections.swap(mItemList, temp, temp - 1);
                                Collections.swap(mListener.getSceneList(), temp, temp - 1);
                            }
                            temp--;
                        }
                    } else {
                        while (temp < mIndex) {
                            Collections.swap(mItemList, temp, temp + 1);
                            Collections.swap(mListener.getSceneList(), temp, temp + 1);
                            temp++;
                        }
                    }
                    // After reordering, every transition is clamped again. lengthMax holds the
                    // previous boundary's transition, and each transition is capped at its scene's
                    // duration minus that. For example, a 4 s scene after a 1 s transition caps
                    // the next transition at 3 s.
                    List<Scene> sceneList = mListener.getSceneList();
                    float lengthMax = 0;
                    for (int i = 0; i < sceneList.size() - 1; i++) {
                        Scene scene = sceneList.get(i);
                        Transition transition = scene.getTransition();
                        float transitionLength = 0;
                        if (transition != null)
                            transitionLength = transition.getDuration();
                        if (transitionLength > 0) {
                            if (transitionLength > scene.getDuration() - lengthMax) {
                                transition.setDuration(scene.getDuration() - lengthMax);
                                transitionLength = transition.getDuration();
                            }
                            // The boundary into the ending scene is capped at 1. Every other
                            // boundary is capped at half the following scene: a 2 s next scene
                            // with a 3 s transition gives 1 s.
                            if (isEnding() && i == sceneList.size() - 2) {
                                if (1f < transitionLength) {
                                    transition.setDuration(1f);
                                    transitionLength = transition.getDuration();
                                    lengthMax = transitionLength;
                                    continue;
                                }
                            } else {
                                Scene lastScene = sceneList.get(i + 1);
                                float lastSceneDuration = lastScene.getDuration();
                                if (lastSceneDuration < transitionLength * 2) {
                                    transition.setDuration(lastSceneDuration / 2);
                                    transitionLength = transition.getDuration();
                                }
                                lengthMax = transitionLength;
                                continue;
                            }
                        }
                        lengthMax = transitionLength;
                    }
                    // Children are re-added in the new list order, because layout follows child
                    // order.
                    removeAllViews();
                    for (int i = 0; i < mItemList.size(); i++) {
                        ThumbNailLineItem item = mItemList.get(i);
                        addView(item);
                        item.setNum(i, mItemList.size());
                    }
                    setThumbNail(mListener.getSceneList());
                    refresh();
                } else {
                    invalidate();
                }
                // Reported whether or not the order changed, with the new index first and the
                // original index second.
                mListener.onLongSort(mIndex, mTempIndex);
            }
        }
        setHideKeyframe(false);
        mMoveX = 0;
        // A long press that began with nothing selected leaves nothing selected, and the listener
        // is told -1.
        if (mLongPress) {
            mIndex = -1;
            mLongPress = false;
            mListener.onScene(mIndex);
        }
        mStartX = -100;
        mTrimLeftLength = 0;
    }

    private boolean actionMove(MotionEvent event) {
        if (mMoveStatue == MOVE_LEFT || mMoveStatue == MOVE_RIGHT) {
            // Edge speed: in the right fifth it rises from 0 to 1, in the left fifth from -1 to 0.
            // For example, on a 1000 px screen a raw x of 900 gives (900 - 800) / 200 = 0.5, and
            // 50 gives 50 / 200 - 1 = -0.75.
            if (event.getRawX() > (float) mScreenWidth / DENOMINATOR * MOLECULAR) {
                mSpeed = (event.getRawX() - (float) mScreenWidth / DENOMINATOR * MOLECULAR) / ((float) mScreenWidth / DENOMINATOR);
            } else if (event.getRawX() < (float) mScreenWidth / DENOMINATOR) {
                mSpeed = (event.getRawX() / ((float) mScreenWidth / DENOMINATOR)) - 1;
            } else {
                mSpeed = 0;
            }
            mRawX = event.getRawX() - mDownRaw;
            // Auto-scroll stays off until the finger has moved more than MOVING_THRESHOLD from the
            // down point, so pressing a handle near an edge does not start scrolling at once.
            if (!mAllowFast && Math.abs(event.getX() - mDownX) > MOVING_THRESHOLD) {
                mAllowFast = true;
            }
            if (!mAllowFast) {
                mSpeed = 0;
            }
            float proRawX = event.getRawX() - mDeviationRawX;
            // An active snap is released after 2 s (mDownTime is reused as the snap time) or once
            // the handle leaves the centre band.
            if (mCorrectCenter && (System.currentTimeMillis() - mDownTime > 2000 || Math.abs(proRawX - ((float) mScreenWidth / 2)) > CORRECTION_WIDTH)) {
                mCorrectCenter = false;
                mDownTime = 0;
            }
            float correct = 0;
            // 拖动经过屏幕中线时吸附到中线
            if (mCorrectCenter || ((Math.abs(mProRawX - ((float) mScreenWidth / 2)) > CORRECTION_WIDTH) && (Math.abs(proRawX - ((float) mScreenWidth / 2)) < CORRECTION_WIDTH))) {
                correct = ((float) mScreenWidth / 2) - proRawX;
                mSpeed = 0;
                if (!mCorrectCenter) {
                    mDownTime = System.currentTimeMillis();
                    vibration();
                }
                mCorrectCenter = true;
            }
            mProRawX = proRawX;
            // With edge speed, the TRIM loop is started once and drives changeTrim. Without it,
            // the handle follows the finger directly.
            if (mSpeed != 0) {
                if (!mFastIng) {
                    mFastIng = true;
                    mHandler.removeMessages(TRIM);
                    mHandler.sendEmptyMessage(TRIM);
                }
            } else {
                mMoveX = event.getX() - mDownX + correct;
                mFastIng = false;
                changeTrim();
            }
        } else if (mMoveStatue == MOVE_LONG) {
            mLongX = event.getX();
            // Sort drag: a swap is considered only after more than half a thumb of travel. Edge
            // auto-scroll runs only when the dragged thumbnail is neither first nor last.
            if (Math.abs(mLongX - mDownX) > EditValueUtils.THUMB_WIDTH / 2f && mIndex >= 0 && mIndex < mBitmaps.size()) {
                if (mIndex > 0 && mIndex < mBitmaps.size() - 1) {
                    if (event.getRawX() < (float) mScreenWidth / DENOMINATOR) {
                        mSpeed = -1;
                    } else if (event.getRawX() > (float) mScreenWidth / DENOMINATOR * MOLECULAR) {
                        mSpeed = 1;
                    } else {
                        mSpeed = 0;
                    }
                } else {
                    mSpeed = 0;
                }
                if (mSpeed == 0) {
                    mFastIng = false;
                    mHandler.removeMessages(LONG_FAST);
                } else {
                    if (!mFastIng) {
                        mFastIng = true;
                        mHandler.removeMessages(LONG_FAST);
                        mHandler.sendEmptyMessage(LONG_FAST);
                    }
                }
                swapBitmap();
            } else if ((mIndex <= 0 || mIndex >= mBitmaps.size() - 1)) {
                mFastIng = false;
            }
            invalidate();
        } else if (mMoveStatue == MOVE_NO) {
            // With no drag mode, moving more than 10 px, or holding longer than 500 ms, hands the
            // gesture to the scroll view.
            if (Math.abs(event.getX() - mDownX) > MOVING_THRESHOLD || Math.abs(event.getY() - mDownY) > MOVING_THRESHOLD
                    || System.currentTimeMillis() - mDownTime > 500) {
                mListener.getScroll().setIntercept(true);
                return true;
            }
        }
        return false;
    }


    private void actionDown(MotionEvent event) {
        mMoveStatue = MOVE_NO;
        mDownX = event.getX();
        mDownY = event.getY();
        // Remembers the selection at down, because a sort changes mIndex while it runs.
        mTempIndex = mIndex;
        mStartX = -100;
        mTrimLeftLength = 0;
        mDownTime = System.currentTimeMillis();
        mLongPress = false;
        mAllowFast = false;
        mScrollTo = mListener.getScroll().getScrollX();
        mMoveX = 0;
        mRawX = 0;
        mFastIng = false;
        mDownRaw = event.getRawX();
        mIsChange = false;
        mLongLeftRectRight = 0;
        mTrimRightLength = 0;
        mIsTrim = 0;
        mProRawX = event.getRawX();
        mCorrectCenter = false;
        // Must run last, after mDownX and mDownY are set, because it hit-tests them against the
        // handle rects.
        judgmentMove();
    }

    private void judgmentMove() {
        // Handles exist only with a selection that is not the ending.
        if (mIndex != -1 && (!isEnding() || mIndex < mItemList.size() - 1)) {
            mIsComplete = true;
            mLongLeftRectRight = 0;
            boolean left = false;
            boolean right = false;
            // On clips wider than 7 handle widths, the hit zone extends 1.5 handle widths either
            // side of the handle's centre. Narrower clips need an exact hit, so the two zones do
            // not overlap.
            if (mRectList.get(mIndex).width() > mLeftRect.width() * 7) {
                if ((Math.abs(mLeftRect.centerX() - mDownX) < mLeftRect.width() * 1.5f) && (mDownY > mLeftRect.top) && (mDownY < mLeftRect.bottom)) {
                    left = true;
                } else if (Math.abs(mRightRect.centerX() - mDownX) < mRightRect.width() * 1.5f && mDownY > mRightRect.top && mDownY < mRightRect.bottom) {
                    right = true;
                }
            } else {
                if (mLeftRect.contains((int) mDownX, (int) mDownY)) {
                    left = true;
                } else if (mRightRect.contains((int) mDownX, (int) mDownY)) {
                    right = true;
                }
            }
            if (left) {
                mMoveStatue = MOVE_LEFT;
                mLongLeftRectRight = mRectList.get(mIndex).right;
                MediaObject mediaObject = mListener.getSceneList().get(mIndex).getAllMedia().get(0);
                if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    // An image can extend left up to a cap of 30000 in duration units, converted
                    // to pixels. A video gets its trimmed-off head in pixels plus a screen width.
                    mTrimLeftLength = Utils.s2ms(30000f) / (Utils.s2ms(EditValueUtils.ITEM_TIME) + 0f) * EditValueUtils.THUMB_WIDTH;
                } else {
                    mTrimLeftLength = (Utils.s2ms(mediaObject.getTrimStart()) / (0f + Utils.s2ms(EditValueUtils.ITEM_TIME))) * EditValueUtils.THUMB_WIDTH + mScreenWidth;
                }
                mDeviationRawX = mDownX - mLeftRect.right;
                mListener.onLoad(mIndex, true);
            } else if (right) {
                mMoveStatue = MOVE_RIGHT;
                MediaObject mediaObject = mListener.getSceneList().get(mIndex).getAllMedia().get(0);
                if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    // Right room: an image gets 30000 minus its current duration, a video its
                    // trimmed-off tail, each converted to pixels, and a screen width is added for
                    // both.
                    mTrimRightLength = (int) (Utils.s2ms(30000f - mediaObject.getIntrinsicDuration()) / (Utils.s2ms(EditValueUtils.ITEM_TIME) + 0f) * EditValueUtils.THUMB_WIDTH);
                } else {
                    mTrimRightLength = ((int) (Utils.s2ms(mediaObject.getIntrinsicDuration() - mediaObject.getTrimEnd()) / (0f + Utils.s2ms(EditValueUtils.ITEM_TIME)) * EditValueUtils.THUMB_WIDTH));
                }
                mTrimRightLength += mScreenWidth;
                refresh();
                mDeviationRawX = mDownX - mRightRect.left;
                mListener.onLoad(mIndex, false);
            }
            // Snapshots the media before editing, together with the clip's timeline start, for the
            // trim math that follows.
            mObject = mListener.getSceneList().get(mIndex).copy().getAllMedia().get(0);
            mIndexStartTime = mListener.getIndexStartTime(mIndex);
        }
        // The trim starts only if a handle was hit. Calling vibration also clears mFastIng.
        if (mMoveStatue == MOVE_LEFT || mMoveStatue == MOVE_RIGHT) {
            mListener.onLongBegin(mTempIndex);
            setHideKeyframe(true);
            vibration();

        }
    }

    /**
     * Run after a trim. A scene of at least 0.2 keeps its outgoing and incoming transitions,
     * capped at half its duration (1.0 with 0.8 becomes 0.5). A shorter scene loses both.
     */
    private void resetTransition() {
        List<Scene> sceneList = mListener.getSceneList();
        if (mIndex >= 0 && mIndex < sceneList.size()) {
            Scene scene = sceneList.get(mIndex);
            if (scene.getDuration() >= 0.2f) {
                Transition transitionCur = scene.getTransition();
                if (transitionCur != null && transitionCur.getType() != TransitionType.TRANSITION_NULL) {
                    if (transitionCur.getDuration() > scene.getDuration() / 2)
                        transitionCur.setDuration(scene.getDuration() / 2);
                }
                if (mIndex > 0) {
                    Scene scenePre = sceneList.get(mIndex - 1);
                    Transition transitionPre = scenePre.getTransition();
                    if (transitionPre != null && transitionPre.getType() != TransitionType.TRANSITION_NULL) {
                        if (transitionPre.getDuration() > scene.getDuration() / 2)
                            transitionPre.setDuration(scene.getDuration() / 2);
                    }
                }
            } else {
                scene.setTransition(null);
                if (mIndex > 0) {
                    Scene scenePre = sceneList.get(mIndex - 1);
                    scenePre.setTransition(null);
                }
            }
            Object obj = scene.getTag();
            if (obj instanceof ExtSceneParam) {
                ExtSceneParam sceneParam = (ExtSceneParam) obj;
                MediaObject object = scene.getBackground();
                // With a blurred background in use, the background's time range follows the
                // trimmed media.
                if (sceneParam.getBgBlur() != -1 && object != null) {
                    MediaObject mediaObject = scene.getAllMedia().get(0);
                    object.setTimeRange(mediaObject.getTrimStart(), mediaObject.getTrimEnd());
                }
            }
        }
    }

    /**
     * 裁剪时预览跳到当前媒体的源时间 time (毫秒) 在时间线上的位置
     */
    private void seekTime(int time) {
        MediaObject object = mListener.getSceneList().get(mIndex).getAllMedia().get(0);
        // Timeline position = clip start + (source time - trim start) / speed. For example, a
        // start of 10000, a trim start of 2 s, a time of 5000 and speed 2 give 11500.
        mListener.onSeekTo(mListener.getIndexStartTime(mIndex) + (int) ((time - Utils.s2ms(object.getTrimStart())) / object.getSpeed()));
    }

    private void changeTrim() {
        if (mIndex < 0 || mIndex >= mListener.getSceneList().size())
            return;
        // Records the trim undo step only once per gesture; mIsChange is reset on every down.
        onSaveStep(true);
        // After fast scrolling on a left trim, mMoveX is held at mIsTrim and the scroll follows
        // the finger until the finger passes that offset.
        if (mTrimLeftLength > 0 && !mIsComplete) {
            if (Math.abs(mMoveX) < Math.abs(mIsTrim)) {
                mMoveX = mIsTrim;
                int scrollX = (int) (mScrollTo - mRawX + mTrimLeftLength + mMoveX);
                mListener.getScroll().scrollTo(scrollX, 0);
            } else {
                mIsComplete = true;
            }
        }
        // Converts the handle offset from pixels to media time: pixels / thumb width * item ms *
        // speed, then ms to seconds.
        float startTime = Utils.ms2s((int) (mMoveX / EditValueUtils.THUMB_WIDTH * Utils.s2ms(EditValueUtils.ITEM_TIME) * mObject.getSpeed()));
        if (mObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            float trimStart = mObject.getTrimStart();
            float trimEnd = mObject.getTrimEnd();
            if (mMoveStatue == MOVE_LEFT) {

                float start = mObject.getTrimStart() + startTime;
                boolean isNext = false;
                // Video left edge: the new start is clamped between 0 and trimEnd - TRIM_MIN.
                // mMoveX is recomputed from the clamped value so the handle stops at the limit,
                // and reaching the end limit ends auto-scroll through fastEnd.
                if (start <= 0) {
                    start = 0;
                    mFastIng = false;
                } else if (start >= mObject.getTrimEnd() - TRIM_MIN) {
                    start = mObject.getTrimEnd() - TRIM_MIN;
                    isNext = true;
                }
                mMoveX = (start - mObject.getTrimStart()) / EditValueUtils.ITEM_TIME * EditValueUtils.THUMB_WIDTH / mObject.getSpeed();
                if (isNext) {
                    fastEnd(true);
                }
                trimStart = start;
            } else if (mMoveStatue == MOVE_RIGHT) {
                float end = mObject.getTrimEnd() + startTime;
                boolean isNext = false;
                // Video right edge: clamped between trimStart + TRIM_MIN and the intrinsic
                // duration, and reaching the full length ends auto-scroll.
                if (end >= mObject.getIntrinsicDuration()) {
                    end = mObject.getIntrinsicDuration();
                    isNext = true;
                } else if (end <= mObject.getTrimStart() + TRIM_MIN) {
                    end = mObject.getTrimStart() + TRIM_MIN;
                    mFastIng = false;
                }
                mMoveX = (end - mObject.getTrimEnd()) / EditValueUtils.ITEM_TIME * EditValueUtils.THUMB_WIDTH / mObject.getSpeed();
                if (isNext) {
                    fastEnd(false);
                }
                trimEnd = end;
            }
            MediaObject object = mListener.getSceneList().get(mIndex).getAllMedia().get(0);

            // The live scene media is edited in place, keyframes are shifted, and the preview
            // seeks to the edge being dragged.
            object.setTimeRange(trimStart, trimEnd);
            updateKeyFrame(object, mObject);
            if (mMoveStatue == MOVE_LEFT) {
                seekTime(Utils.s2ms(trimStart));
            } else if (mMoveStatue == MOVE_RIGHT) {
                seekTime(Utils.s2ms(trimEnd));
            }
        } else {
            float length = 0;
            if (mMoveStatue == MOVE_LEFT) {
                // Images change length instead of range. Dragging left shortens the length and
                // dragging right lengthens it, clamped between TRIM_MIN and the 30000 cap.
                length = mObject.getIntrinsicDuration() - startTime;
                boolean isNext = false;
                if (length <= TRIM_MIN) {
                    length = TRIM_MIN;
                    mFastIng = false;
                } else if (length >= 30000f) {
                    length = 30000f;
                    isNext = true;
                }
                mMoveX = -((length - mObject.getIntrinsicDuration()) / EditValueUtils.ITEM_TIME * EditValueUtils.THUMB_WIDTH);
                if (isNext) {
                    fastEnd(true);
                }
            } else {
                length = mObject.getIntrinsicDuration() + startTime;
                boolean isNext = false;
                if (length <= TRIM_MIN) {
                    length = TRIM_MIN;
                    isNext = true;
                } else if (length >= 30000f) {
                    length = 30000f;
                    mFastIng = false;
                }
                mMoveX = (length - mObject.getIntrinsicDuration()) / EditValueUtils.ITEM_TIME * EditValueUtils.THUMB_WIDTH;
                if (isNext) {
                    fastEnd(false);
                }
            }
            if (mMoveStatue == MOVE_LEFT) {
                // Offsets the item's thumbnails by the pixel difference between the media's
                // current duration and the new length, so they move with the left handle.
                startTime = ((mListener.getSceneList().get(mIndex).getAllMedia().get(0).getIntrinsicDuration() - length) / EditValueUtils.ITEM_TIME * EditValueUtils.THUMB_WIDTH);
                mItemList.get(mIndex).setImageTrimDistance(startTime);
            }
            MediaObject object = mListener.getSceneList().get(mIndex).getAllMedia().get(0);
            object.setIntrinsicDuration(length);
            if (mMoveStatue == MOVE_LEFT)
                updateKeyFrame(object, mObject);
        }
        // The first time a left trim starts fast scrolling, the scroll view gets the extra left
        // room, and the current scroll and offset are recorded as the new base.
        if (mFastIng && mIsTrim == 0 && mMoveStatue == MOVE_LEFT && mTrimLeftLength != 0) {
            ThumbHorizontalScrollView scrollView = mListener.getScroll();
            scrollView.setTrimLeft(mTrimLeftLength);
            mScrollTo = scrollView.getScrollX();
            mIsComplete = false;
            mIsTrim = mMoveX;
        }
        if (mFastIng) {
            // While auto-scrolling, the scroll tracks base + handle offset - finger offset, so the
            // handle stays under the finger.
            int scrollX = (int) (mScrollTo + mMoveX - mRawX);
            ThumbHorizontalScrollView scroll = mListener.getScroll();
            scroll.appScrollTo(scrollX, false);
        }

        refresh();
    }

    /**
     * 更新关键帧坐标
     *
     * @param newObject
     * @param oldObject
     */
    private void updateKeyFrame(MediaObject newObject, MediaObject oldObject) {
        // Rebuilds keyframes after a trim, working from the old media's first animation group.
        if (newObject == null || oldObject == null)
            return;
        List<AnimationGroup> animGroupList = oldObject.getAnimGroupList();
        if (animGroupList == null || animGroupList.size() <= 0)
            return;
        float start = 0;
        float end = 0;
        if (newObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            start = newObject.getTrimStart() - oldObject.getTrimStart();
            end = newObject.getTrimEnd() - oldObject.getTrimEnd();
        } else {
            start = oldObject.getIntrinsicDuration() - newObject.getIntrinsicDuration();
        }
        // No change is needed when the head is untouched and the tail only grew.
        if (start == 0 && end >= 0)
            return;
        List<AnimationObject> list = new ArrayList<>();
        float duration = newObject.getDuration();
        List<AnimationObject> animGroupList1 = animGroupList.get(0).getAnimationObjectList();
        // The first and last old keyframes are treated as endpoints and skipped. Inner frames
        // shift back by the trimmed head, and any that land at or before 0, or at or past the new
        // duration, are dropped.
        for (int i = 1; i < animGroupList1.size() - 1; i++) {
            AnimationObject animationObject = animGroupList1.get(i).copy();
            animationObject.setAtTime(animationObject.getAtTime() - start);
            if (animationObject.getAtTime() >= (duration))
                break;
            if (animationObject.getAtTime() > 0)
                list.add(animationObject);
        }
        // New endpoints are placed at 0 and at duration + end, copying position and rotation from
        // the nearest kept frame. For example, frames 0, 1, 3, 5 with a head trim of 1.5 keep only
        // 3 → 1.5. If no frames remain, the animation list is cleared.
        if (list.size() > 0) {
            AnimationObject animationObject = list.get(0);
            AnimationObject insert1 = new AnimationObject(0);
            insert1.setRectPosition(animationObject.getRectPosition());
            insert1.setRotate(animationObject.getRotate());
            animationObject = list.get(list.size() - 1);
            AnimationObject insert2 = new AnimationObject(duration + end);
            insert2.setRectPosition(animationObject.getRectPosition());
            insert2.setRotate(animationObject.getRotate());
            list.add(0, insert1);
            list.add(insert2);
            newObject.setAnimationList_2(list);
        } else {
            newObject.setAnimationList_2(null);
        }

    }


    /**
     * 交换位置
     */
    private void swapBitmap() {
        // Moves the dragged thumbnail one slot toward the finger and shifts the reference x by one
        // thumb width.
        if (mLongX > mDownX && mIndex < mBitmaps.size() - 1) {
            Collections.swap(mBitmaps, mIndex, mIndex + 1);
            mIndex++;
            mDownX += EditValueUtils.THUMB_WIDTH;
        } else if (mLongX < mDownX && mIndex > 0) {
            Collections.swap(mBitmaps, mIndex, mIndex - 1);
            mIndex--;
            mDownX -= EditValueUtils.THUMB_WIDTH;
        }
    }

    /**
     * At a trim limit, the scroll is nudged 20 px past its tracked position in the drag direction,
     * and the auto-scroll loop is stopped.
     */
    private void fastEnd(boolean isOrientation) {
        if (mFastIng) {
            int scrollX = (int) (mScrollTo + mMoveX - mRawX);
            ThumbHorizontalScrollView scroll = mListener.getScroll();
            scroll.appScrollTo(scrollX + (isOrientation ? 20 : -20), false);
        }
        mFastIng = false;
    }


    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@androidx.annotation.NonNull Message message) {
            // Each TRIM step moves the handle by mSpeed × 50 px and re-posts after 30 ms while
            // mSpeed is non-zero.
            float speed = mSpeed * SPEED;
            // The TRIM loop ends when mFastIng is cleared by a clamp, fastEnd, vibration or
            // actionUp, or when the speed returns to zero.
            if (message.what == TRIM) {
                if (mFastIng) {
                    if (mSpeed != 0) {
                        mMoveX += speed;
                        changeTrim();
                        mHandler.removeMessages(TRIM);
                        mHandler.sendEmptyMessageDelayed(TRIM, 30);
                    } else {
                        mFastIng = false;
                    }
                }
            } else if (message.what == LONG_FAST) {
                if (mFastIng) {
                    // A sort scroll moves a third as fast, about 16 px per 30 ms at full speed.
                    // mLongX moves by the same amount so the dragged thumbnail stays under the
                    // finger in content coordinates.
                    speed = speed / 3;
                    mListener.getScroll().appScrollTo((int) (mListener.getScroll().getScrollX() + speed), true);
                    mLongX += speed;
                    swapBitmap();
                    invalidate();
                    mHandler.removeMessages(LONG_FAST);
                    mHandler.sendEmptyMessageDelayed(LONG_FAST, 30);
                }
            }
            return false;
        }
    });


    /**
     * A trim step is recorded once per gesture with flag 1. A swap is recorded on each completed
     * reorder with flag 36.
     */
    private void onSaveStep(boolean isTrimming) {
        if (isTrimming) {
            if (!mIsChange) {
                mIsChange = true;
                mListener.onSaveMediaStep(mContext.getString(R.string.preview_trim), 1);
            }
        } else {
            mListener.onSaveMediaStep(mContext.getString(R.string.prompt_swap), 36);
        }
    }

    /**
     * Stays true from a lift until the next down, so a long press that arrives after the finger is
     * up is ignored.
     */
    private boolean mIsActionUp = true;

    /**
     * Requires a listener; it reports whether the host has an ending scene.
     */
    private boolean isEnding() {

        return mListener.getEnding() != null;
    }


    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false while handles are hidden makes the detector drop the rest of the
            // gesture.
            return !mIsHideHandle;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps are checked in order: mute toggle, cover, ending box, keyframe markers on the
            // selected clip, then transition buttons and clips.
            int x = (int) e.getX();
            int y = (int) e.getY();
            if (mVolumeBtnRect.contains(x, y)) {
                setMute(!mIsMute);
                mListener.onMute(mIsMute);
                return true;
            } else if (mCoverRectF.contains(x, y)) {
                mListener.onClickCover();
                return true;
            } else if (mEndingRectF.contains(x, y)) {
                mListener.onEnding();
                return true;
            } else if (mIndex >= 0 && mIndex < mItemList.size()) {
                ThumbNailLineItem lineItem = mItemList.get(mIndex);
                ArrayList<KeyframeInfo> list = lineItem.getKeyframeList();
                RectF rectF = mRectList.get(mIndex);
                // Keyframe rects are relative to the item, so the tap x is shifted by the clip's
                // left edge.
                float x_ = x - rectF.left;
                if (list.size() > 0) {
                    for (KeyframeInfo info : list) {
                        if (info.getRectF().contains(x_, y)) {
                            int s = info.getTime() + mListener.getIndexStartTime(mIndex);
                            mListener.onSeekTo(s);
                            // The scroll offset for a time equals its content position: ms / item
                            // ms * thumb width. Because content starts half a screen in, this puts
                            // that time under the centre line.
                            int scrollX = (int) (s * 1f / Utils.s2ms(EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH);
                            ThumbHorizontalScrollView scroll = mListener.getScroll();
                            scroll.smoothScrollTo(scrollX, 0);
                            return true;
                        }
                    }
                }
            }
            for (int i = 0; i < mRectList.size(); i++) {
                // For each index, the transition button is tested before the clip body. A
                // transition tap clears the selection.
                if (mTransRectList.get(i).contains(x, y)) {
                    mListener.onTransition(i);
                    mIndex = -1;
                    invalidate();
                    break;
                }
                if (mRectList.get(i).contains(x, y)) {
                    // Tapping the selected clip again deselects it; while handles are hidden, a
                    // tap always selects.
                    if (mIsHideHandle || mIndex != i) {
                        mIndex = i;
                    } else {
                        mIndex = -1;
                    }
                    mListener.onScene(mIndex);

                    for (int j = 0; j < mItemList.size(); j++) {
                        mItemList.get(j).setSelect(mIndex == j, j > 0 && mIndex == j - 1);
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
            if (mIsActionUp)
                return;
            // With nothing selected, the long press picks the clip under the finger, excluding the
            // ending. With a selection, it must land inside the selected clip.
            if (mIndex == -1) {
                int x = (int) e.getX();
                int y = (int) e.getY();
                int size = isEnding() ? mRectList.size() - 1 : mRectList.size();
                for (int i = 0; i < size; i++) {
                    if (mRectList.get(i).contains(x, y)) {
                        mIndex = i;
                        break;
                    }
                }
                if (mIndex != -1) {
                    mMoveStatue = MOVE_LONG;
                    mLongPress = true;
                    mTempIndex = mIndex;
                    mLongX = mDownX;
                    mBitmaps.clear();
                }
            } else if (mMoveStatue == MOVE_NO && (!isEnding() || mIndex < mItemList.size() - 1) && mRectList.get(mIndex).contains((int) mDownX, (int) mDownY)) {
                mMoveStatue = MOVE_LONG;
                mLongX = mDownX;
                mTempIndex = mIndex;
                mBitmaps.clear();
            }
            if (mMoveStatue == MOVE_LONG) {
                mListener.onLongBegin(mTempIndex);

                if (mMoveStatue == MOVE_LONG) {
                    // Captures thumbnails for the sortable items and hides all items, including
                    // the ending. dispatchDraw then shows only the strip.
                    int size = isEnding() ? mItemList.size() - 1 : mItemList.size();
                    if (isEnding()) {
                        mItemList.get(mItemList.size() - 1).setVisibility(GONE);
                    }
                    for (int i = 0; i < size; i++) {
                        ThumbNailLineItem item = mItemList.get(i);
                        mBitmaps.add(item.getThumb());
                        item.setVisibility(GONE);
                    }
                }
                postInvalidate();
                vibration();
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling hands the gesture to the scroll view.
            mListener.getScroll().setIntercept(true);
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    private void vibration() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            mFastIng = false;
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // A 40 ms pulse at the default amplitude (-1). Both paths clear mFastIng, so a snap or
            // a drag start also stops auto-scroll.
            vibrator.vibrate(VibrationEffect.createOneShot(40, -1));
        } else {
            vibrator.vibrate(40);
        }
        mFastIng = false;
    }

    @Override
    public void onGetPosition(int position) {
        // During a left trim the row is shifted by the handle, so the drag offset in ms is
        // subtracted to keep the position aligned with the clips. Negative positions become 0.
        if (mMoveStatue == MOVE_LEFT) {
            position = (int) (position - (mMoveX / EditValueUtils.THUMB_WIDTH * Utils.s2ms(EditValueUtils.ITEM_TIME)));
        }
        if (position < 0)
            position = 0;

        int lastTime = 0;
        // Each item returns a value that is added to lastTime, which becomes the start time passed
        // to the next item.
        for (ThumbNailLineItem item : mItemList) {
            lastTime += item.setPosition(position, lastTime);
        }
    }

    /**
     * Registers this view for playback position updates.
     */
    public void setListener(OnThumbNailListener listener) {
        this.mListener = listener;
        if (mListener != null)
            mListener.registerPositionListener(this);
    }

    /**
     * Call only when the view is discarded. It stops and drops the handler, unregisters, recycles
     * the decoded bitmaps and releases every item.
     */
    public void recycler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mListener != null)
            mListener.unregisterPositionListener(this);
        mRectList.clear();
        mTransRectList.clear();

        if (mTransitionAdd != null) {
            mTransitionAdd.recycle();
            mTransitionAdd = null;
        }
        if (mTransitionOn != null) {
            mTransitionOn.recycle();
            mTransitionOn = null;
        }
        if (mHandLeft != null) {
            mHandLeft.recycle();
            mHandLeft = null;
        }

        if (mHandRight != null) {
            mHandRight.recycle();
            mHandRight = null;
        }

        if (mMuteBitmap != null) {
            mMuteBitmap.recycle();
            mMuteBitmap = null;
        }
        if (mVolumeBitmap != null) {
            mVolumeBitmap.recycle();
            mVolumeBitmap = null;
        }
        for (int i = 0; i < mItemList.size(); i++) {
            mItemList.get(i).recycler();
        }
        mItemList.clear();
    }

    /**
     * Source-only annotation listing the two item display types passed to items through setType.
     */
    @IntDef({TYPE_STANDARD, TYPE_KK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {
    }

    /**
     * Host contract. getSceneList must return the live model list, because this view swaps its
     * entries and edits their media in place. getScroll must be non-null during gestures. Times
     * passed to onSeekTo and returned by getIndexStartTime are in ms.
     */
    public interface OnThumbNailListener {
        void onLoad(int index, boolean isLeft);

        void onLongBegin(int index);

        void onLongUp(boolean isLeft, int index);

        void onScene(int index);

        void onTransition(int index);

        List<Scene> getSceneList();

        ThumbHorizontalScrollView getScroll();

        void registerPositionListener(PreviewPositionListener listener);

        boolean isShowMenu();

        void unregisterPositionListener(PreviewPositionListener listener);

        void onSaveDraft(int flags);

        void onSaveMediaStep(String description, int flags);

        void onMute(boolean isMute);

        boolean isCanvasCover();

        CaptionLiteObject getCover();

        void onClickCover();

        MediaObject getEnding();

        void onEnding();

        /**
         * Called after every sort, with the final index first and the index at the start of the
         * drag second.
         */
        void onLongSort(int newIndex, int oldIndex);

        int getIndexStartTime(int index);

        void onSeekTo(int time);

    }

}
