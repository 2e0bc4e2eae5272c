/*
 * Lets the user edit picture-in-picture overlays. It binds a draggable frame view to the selected
 * collage item, turns the frame's pixel geometry into fractions of the preview container, stores
 * those fractions as keyframes on the item's media, and carries out the item-level commands (flip,
 * rotate, reset, split, copy, freeze, cutout, delete). The shared state is mCollageInfo,
 * mMediaObject and mIndex, which dragPIPMedia sets and the later commands and drag callbacks read.
 * setDrag and setListener must run before any drag or progress event, because those paths use
 * mDragView, mBtnLocking and mListener without null checks. Snapshot work runs off the main thread
 * and posts results back through mHandler as MSG_CUTOUT or MSG_FREEZE. release nulls mHandler, so
 * late results are dropped.
 */
package com.pelvovik.handler.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.VideoPIPHandlerListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.pelvovik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EditPIPHandler implements VideoPIPHandlerListener {
    private final Context mContext;
    private CollageInfo mCollageInfo;
    private MediaObject mMediaObject;
    private EditDragMediaView mDragView;
    private DragBorderLineView mDragBorderView;
    private ImageView mBtnLocking;

    private final VideoHandlerListener mVideoListener;
    /**
     * When false, setDrag paints the drag frame white; nothing else here reads this flag.
     */
    private final boolean mConfiguration;

    private final EditDataHandler mDataHandler;
    private final EditKeyframeHandler mKeyframeHandler;

    private OnPIPHandlerListener mListener;

    /**
     * hideDragView sets this flag and only dragPIPMedia clears it. While it is true, onProgress
     * returns at once, so playback cannot bring the frame back.
     */
    private boolean mHideDrag = false;
    /**
     * Index of the selected item in the data handler's collage list, or -1. Each drag callback
     * looks the item up again through this index and ignores the event when the lookup returns
     * null.
     */
    private int mIndex = -1;

    /**
     * The data handler comes from the video listener. initThread builds the single-thread pool
     * that createThumb uses for freeze snapshots.
     */
    public EditPIPHandler(Context context, boolean configuration, VideoHandlerListener videoListener) {
        this.mContext = context;
        this.mVideoListener = videoListener;
        this.mDataHandler = videoListener.getParamHandler();
        this.mKeyframeHandler = new EditKeyframeHandler(videoListener);
        this.mConfiguration = configuration;
        initThread();
    }

    /**
     * 初始化画中画界面
     *
     * @param dragView 拖动倍率，旋转界面
     * @param border   边框显示
     */
    @Override
    public void setDrag(EditDragMediaView dragView, DragBorderLineView border, ImageView btnLocking) {
        // Stores the views and installs the drag listener. Every geometry change from the frame
        // flows through that listener into the selected item's media object.
        this.mDragView = dragView;
        if (!mConfiguration)
            this.mDragView.setFrameColor(Color.WHITE);
        this.mDragBorderView = border;
        this.mBtnLocking = btnLocking;
        this.mDragView.setDrawButton(true);

        mDragView.setListener(new EditDragMediaView.OnDragListener() {
            // Snap tolerance: the frame's centre counts as centred when it is within 5 dp of the
            // drag view's centre on an axis.
            private final int OFF_PIXEL = CoreUtils.dpToPixel(5);
            // Reused on every move. It holds the item's rectangle as fractions of the container
            // (0..1), which is the form setShowRectF expects.
            final RectF mShowRectF = new RectF();

            // Guide state from the previous move event, so the vibration fires only on the event
            // where a guide first appears.
            boolean mDrawHor = false;
            boolean mDrawVer = false;

            // Time of the last event on each axis that did not snap. Snapping holds until 1 s
            // after that time. Then one event passes through unsnapped, refreshes the timer, and
            // snapping resumes if the frame is still within tolerance.
            long mHorTime = 0;
            long mVerTime = 0;

            @Override
            public boolean onRectChange(RectF rect, float angle) {
                // Pixels to fractions: a left edge at 270 px in a 1080 px wide container becomes
                // 0.25.
                mShowRectF.set(rect.left / mVideoListener.getContainer().getWidth(),
                        rect.top / mVideoListener.getContainer().getHeight(),
                        rect.right / mVideoListener.getContainer().getWidth(),
                        rect.bottom / mVideoListener.getContainer().getHeight());
                PointF point = mDragView.getCenter();

                boolean flagHor = false;
                boolean flagVer = false;

                int centerX = mDragView.getWidth() / 2;

                // The guide line follows this flag even when the 1 s window has passed and no snap
                // is applied.
                flagHor = Math.abs(point.x - centerX) < OFF_PIXEL;
                boolean isCenterX = flagHor
                        && System.currentTimeMillis() - mHorTime < 1000L;
                if (isCenterX) {
                    // Recentres horizontally and keeps the width. A width of 0.4 gives left 0.3
                    // and right 0.7.
                    mShowRectF.set((1 - mShowRectF.width()) / 2, mShowRectF.top,
                            (mShowRectF.width() + 1) / 2, mShowRectF.bottom);
                    // The snapped rectangle is pushed back to the frame in pixels, so the view and
                    // the stored fractions agree.
                    mDragView.setMoveShowRect(mShowRectF.left * mVideoListener.getContainer().getWidth(),
                            mShowRectF.top * mVideoListener.getContainer().getHeight(),
                            mShowRectF.right * mVideoListener.getContainer().getWidth(),
                            mShowRectF.bottom * mVideoListener.getContainer().getHeight());

                } else {
                    mHorTime = System.currentTimeMillis();
                }
                mDragBorderView.drawHorLine(flagHor);
                int centerY = mDragView.getHeight() / 2;
                flagVer = Math.abs(point.y - centerY) < OFF_PIXEL;
                boolean isCenterY = flagVer
                        && System.currentTimeMillis() - mVerTime < 1000L;
                if (isCenterY) {
                    // Same recentring on the vertical axis. Because it starts from mShowRectF, an
                    // earlier horizontal snap is kept.
                    mShowRectF.set(mShowRectF.left, (1 - mShowRectF.height()) / 2,
                            mShowRectF.right, (mShowRectF.height() + 1) / 2);
                    mDragView.setMoveShowRect(mShowRectF.left * mVideoListener.getContainer().getWidth(),
                            mShowRectF.top * mVideoListener.getContainer().getHeight(),
                            mShowRectF.right * mVideoListener.getContainer().getWidth(),
                            mShowRectF.bottom * mVideoListener.getContainer().getHeight());
                } else {
                    mVerTime = System.currentTimeMillis();
                }
                mDragBorderView.drawVerLine(flagVer);
                //首次时值有一个振动
                if (flagHor && !mDrawHor || flagVer && !mDrawVer) {
                    vibration();
                }
                mDrawHor = flagHor;
                mDrawVer = flagVer;


                // Writes the possibly snapped rectangle and the angle to the selected item and
                // records a keyframe.
                setData(angle);
                // Returns true only when neither axis was snapped on this event.
                return !isCenterX && !isCenterY;
            }

            @Override
            public boolean onPointFChange(ArrayList<PointF> points, float angle) {
                // Four-corner (morph) path: corners arrive in pixels as LT, RT, LB, RB and are
                // divided by the container size before they are stored.
                mCollageInfo = mDataHandler.getCollageInfo(mIndex);
                if (mCollageInfo == null) {
                    return false;
                }
                mMediaObject = mCollageInfo.getMediaObject();
                PointF LT = points.get(0);
                PointF RT = points.get(1);
                PointF LB = points.get(2);
                PointF RB = points.get(3);

                FrameLayout container = mVideoListener.getContainer();
                int containerWidth = container.getWidth();
                int containerHeight = container.getHeight();

                mMediaObject.setShowPointFs(new PointF(LT.x / containerWidth, LT.y / containerHeight),
                        new PointF(RT.x / containerWidth, RT.y / containerHeight),
                        new PointF(RB.x / containerWidth, RB.y / containerHeight),
                        new PointF(LB.x / containerWidth, LB.y / containerHeight));
                // The frame's angle has the opposite sign to the media's show angle. dragPIPMedia
                // and setAngle negate in the other direction.
                mMediaObject.setShowAngle((int) -angle);
                // Records the new geometry as a keyframe at the current position before the media
                // is refreshed.
                mKeyframeHandler.addKeyframePIP(mCollageInfo, true);
                mCollageInfo.getMediaObject().refresh();

                // onProgress then lets the keyframe handler place the frame for the current time.
                onProgress(mVideoListener.getCurrentPosition());
                mListener.onFreshView();
                return true;

            }

            @Override
            public void onTouchUp() {
                // Saves the draft and commits a keyframe at the end of a gesture, but only when an
                // item is selected. The guide lines are cleared in every case.
                if (mCollageInfo != null) {
                    mVideoListener.getParamHandler().onSaveDraft(5);
                    addKeyframe(true);
                }
                mDragBorderView.drawHorLine(false);
                mDragBorderView.drawVerLine(false);
            }

            @Override
            public void onDown() {
                // Pauses playback and records the undo step before any movement, so undo returns
                // to the geometry as it was at touch-down.
                mVideoListener.onVideoPause();
                mDrawHor = false;
                mDrawVer = false;
                if (mCollageInfo != null) {
                    mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.prompt_adjust), 5);
                }
            }

            @Override
            public float getWidth() {
                return mVideoListener.getContainer().getWidth();
            }

            @Override
            public float getHeight() {
                return mVideoListener.getContainer().getHeight();
            }

            @Override
            public void onClick(float x, float y) {
                // A click at (-1, -1) is ignored. Any other point is hit-tested against the
                // visible overlays.
                if (x == y && x == -1) {
                } else {
                    clickJudgePIP(x, y);
                }
            }

            @Override
            public void onDelete() {
                onDeleteMix();
            }

            private void setData(float angle) {
                // Shared by every rectangle move. If the item has been removed since selection,
                // the event is dropped.
                mCollageInfo = mDataHandler.getCollageInfo(mIndex);
                if (mCollageInfo == null) {
                    return;
                }
                mCollageInfo.getMediaObject().setShowAngle((int) -angle);
                mCollageInfo.getMediaObject().setShowRectF(mShowRectF);

                mKeyframeHandler.addKeyframePIP(mCollageInfo, true);
                mCollageInfo.getMediaObject().refresh();

                onProgress(mVideoListener.getCurrentPosition());
                mListener.onFreshView();
            }
        });
        //锁定，可多选锁定大小，角度
        mBtnLocking.setOnClickListener(v -> {
            showLock();
        });

    }

    /**
     * Hit-tests a tap against the overlays visible at the current position. The list is scanned
     * from the end, so the last item (drawn on top) wins. The tap is rotated by the negative item
     * angle around the item's centre, which puts it in the item's unrotated frame where a plain
     * rectangle test works.
     */
    private void clickJudgePIP(float x, float y) {
        ArrayList<CollageInfo> collageList = mVideoListener.getParamHandler().getCollageList();
        int progress = mVideoListener.getCurrentPosition();
        // The tap is normalised to container fractions so it can be compared with getShowRectF.
        float[] points = {x / mVideoListener.getContainer().getWidth(), y / mVideoListener.getContainer().getHeight()};
        for (int i = collageList.size() - 1; i >= 0; i--) {//逆序，从最后一个开始判断
            //根据帧数找到画中画列表中的某一项
            CollageInfo item = collageList.get(i);
            // An item counts as visible when its start ≤ position ≤ end, both ends inclusive.
            if (item.getStart() <= progress && item.getEnd() >= progress) {

                RectF rect = item.getMediaObject().getShowRectF();
                Matrix mMatrix = new Matrix();
                mMatrix.setRotate(-item.getMediaObject().getAngle(), rect.centerX(), rect.centerY());
                float[] mapped = new float[2];
                mMatrix.mapPoints(mapped, points);//先旋转再判断
                if (rect.contains(mapped[0], mapped[1])) {
                    // Selects the first hit and stops, so overlapping items lower in the stack are
                    // never chosen.
                    mVideoListener.onSelectData(item.getId());
                    break;
                }
            }
        }

    }

    /**
     * Selects item index for editing. The frame and lock button are hidden and reset first. They
     * are shown again only when the item and its media exist; otherwise mIndex stays -1 and drag
     * events are ignored.
     */
    @Override
    public void dragPIPMedia(int index) {
        mHideDrag = false;
        mDragView.setVisibility(View.GONE);
        mBtnLocking.setVisibility(View.GONE);
        mDragView.reset();
        mCollageInfo = mDataHandler.getCollageInfo(index);
        mIndex = -1;
        if (mCollageInfo == null) {
            return;
        }
        mMediaObject = mCollageInfo.getMediaObject();
        if (mMediaObject == null) {
            return;
        }
        mIndex = index;
        FrameLayout container = mVideoListener.getContainer();
        mDragView.setVisibility(View.VISIBLE);
        mBtnLocking.setVisibility(View.VISIBLE);

        // Offsets the container inside the drag view: a 1200 px view around a 1080 px container
        // gives an offset of 60 px.
        float left = (mDragView.getWidth() - container.getWidth()) / 2f;
        float top = (mDragView.getHeight() - container.getHeight()) / 2f;
        mDragView.setTranX(left, top);

        // An item is placed either by a rectangle or by four free corners. The frame is loaded in
        // whichever form the media uses.
        if (mMediaObject.isShowByRectF()) {
            RectF rectF = mMediaObject.getShowRectF();
            // An empty rectangle is replaced by the full container (0,0,1,1) and stored, so the
            // frame has something to show.
            if (rectF.isEmpty()) {
                //某些在rectF为空，但是线信息不为空
                rectF = new RectF(0, 0, 1, 1);
                mMediaObject.setShowRectF(rectF);
                mMediaObject.refresh();
            }

            RectF rect = new RectF(rectF.left * container.getWidth(),
                    rectF.top * container.getHeight(),
                    rectF.right * container.getWidth(),
                    rectF.bottom * container.getHeight());
            mDragView.setData(rect, -mMediaObject.getShowAngle());
        } else {
            ArrayList<PointF> pointFS = new ArrayList<>();
            // Corners are passed to the frame in LT, RT, RB, LB order and scaled to pixels.
            pointFS.add(new PointF(mMediaObject.getLt().x * container.getWidth(),
                    mMediaObject.getLt().y * container.getHeight()));
            pointFS.add(new PointF(mMediaObject.getRt().x * container.getWidth(),
                    mMediaObject.getRt().y * container.getHeight()));
            pointFS.add(new PointF(mMediaObject.getRb().x * container.getWidth(),
                    mMediaObject.getRb().y * container.getHeight()));
            pointFS.add(new PointF(mMediaObject.getLb().x * container.getWidth(),
                    mMediaObject.getLb().y * container.getHeight()));

            mDragView.setData(pointFS, -mMediaObject.getShowAngle());
        }
        // Decides visibility from the current position, since the item may not cover the playhead.
        onProgress(mVideoListener.getCurrentPosition());

    }

    /**
     * Removes the selected item from the editor, then from the data handler, then refreshes
     * playback. Returns true only if an item was selected. onFresh is sent whether or not anything
     * was removed.
     */
    @Override
    public boolean onDeleteMix() {
        mDragView.setVisibility(View.GONE);
        mBtnLocking.setVisibility(View.GONE);
        mDragView.reset();
        boolean isRef = false;
        if (null != mCollageInfo) {
            DataManager.removeCollage(mVideoListener.getEditorVideo(), mCollageInfo);
            //删除画中画
            mDataHandler.deleteCollage(mCollageInfo, true);
            mVideoListener.getEditor().refresh();
            mCollageInfo = null;
            isRef = true;
        }
        if (null != mListener) {
            mListener.onFresh();
        }
        return isRef;
    }

    /**
     * Shows the frame only while the position lies inside the selected item's inclusive range. It
     * reports that to the listener and lets the keyframe handler move the frame to the
     * interpolated geometry. Out of range, it hides the frame and reports false.
     */
    @Override
    public void onProgress(int time) {
        if (mHideDrag)
            return;
        if (mCollageInfo == null || mDragView == null) {
            return;
        }

        if (time >= mCollageInfo.getStart() && time <= mCollageInfo.getEnd()) {
            mDragView.setVisibility(View.VISIBLE);
            mBtnLocking.setVisibility(View.VISIBLE);
            mListener.onKeyframe(true);
            mKeyframeHandler.setPIPProgress(time, mCollageInfo, mDragView);
        } else {
            mDragView.setVisibility(View.GONE);
            mBtnLocking.setVisibility(View.GONE);
            mListener.onKeyframe(false);
        }
    }

    /**
     * Needs a selected item. seek first moves the playhead into the item so the preview shows the
     * change. When isLand is true (item turned near 90° or 270°), vertical flip toggles between
     * VERTICAL and NONE, with HORIZONTAL also reset to NONE and VERTICAL_HORIZONTAL set to
     * VERTICAL. Otherwise it toggles the vertical part: H↔VH and NONE↔V.
     */
    @Override
    public void onFlipVertical() {
        mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_mirror_v), 5);
        seek();
        mMediaObject = mCollageInfo.getMediaObject();
        FlipType flipType = mMediaObject.getFlipType();
        if (isLand(mMediaObject)) {
            if (FlipType.FLIP_TYPE_VERTICAL == flipType) {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_NONE);
            } else if (FlipType.FLIP_TYPE_HORIZONTAL == flipType) {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_NONE);
            } else {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
            }
        } else {
            if (FlipType.FLIP_TYPE_HORIZONTAL == flipType) {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
            } else if (FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL == flipType) {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
            } else if (FlipType.FLIP_TYPE_VERTICAL == flipType) {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_NONE);
            } else {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
            }
        }
        // Order matters: the media is refreshed, then the editor, and only then is the draft saved
        // with the new flip.
        mMediaObject.refresh();
        mVideoListener.getEditor().refresh();
        mVideoListener.getParamHandler().onSaveDraft(5);
    }

    /**
     * Mirror image of onFlipVertical. Outside the near 90° or 270° case it toggles the horizontal
     * part: V↔VH and NONE↔H. Inside that case it toggles HORIZONTAL against NONE, with VERTICAL
     * reset to NONE and VERTICAL_HORIZONTAL set to HORIZONTAL.
     */
    @Override
    public void onFlipHorizontal() {
        mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_mirror_h), 5);
        seek();
        mMediaObject = mCollageInfo.getMediaObject();
        FlipType flipType = mMediaObject.getFlipType();
        if (isLand(mMediaObject)) {
            if (FlipType.FLIP_TYPE_HORIZONTAL == flipType) {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_NONE);
            } else if (FlipType.FLIP_TYPE_VERTICAL == flipType) {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_NONE);
            } else {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
            }
        } else {
            if (FlipType.FLIP_TYPE_VERTICAL == flipType) {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
            } else if (FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL == flipType) {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
            } else if (FlipType.FLIP_TYPE_HORIZONTAL == flipType) {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_NONE);
            } else {
                mMediaObject.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
            }
        }
        mMediaObject.refresh();
        mVideoListener.getEditor().refresh();
        mVideoListener.getParamHandler().onSaveDraft(5);
    }

    /**
     * Each call adds 90° to the show angle without wrapping, so repeated taps give 90, 180, 270,
     * 360 and on. isLand reduces the angle modulo 360. A keyframe stores the new angle, and the
     * frame receives the negated value.
     */
    @Override
    public void setAngle() {
        seek();
        mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_rotate), 5);
        mMediaObject = mCollageInfo.getMediaObject();
        mMediaObject.setShowAngle(mMediaObject.getShowAngle() + 90);
        mKeyframeHandler.addKeyframePIP(mCollageInfo, true);

        mDragView.setAngle(-mMediaObject.getShowAngle());
        mMediaObject.refresh();
        mVideoListener.getEditor().refresh();
        mVideoListener.getParamHandler().onSaveDraft(5);
    }

    /**
     * Fits the item into a centred box 60% of the container on its constrained side, keeping the
     * media's aspect ratio. Example: container 1080×1920 (ratio 0.5625) with a 1920×1080 media
     * (ratio 1.778) takes the else branch: temp = 0.6/1.778×0.5625 ≈ 0.19, giving rect (0.2,
     * 0.405, 0.8, 0.595), or 648×365 px. Crop is cleared and the angle set to 0. Uses mMediaObject
     * as dragPIPMedia left it.
     */
    @Override
    public void onReset() {
        if (mCollageInfo == null) {
            return;
        }
        mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.reset), 5);

        final FrameLayout container = mVideoListener.getContainer();
        float scale = container.getWidth() * 1f / container.getHeight();
        float scaleSource = mMediaObject.getWidth() * 1f / mMediaObject.getHeight();
        RectF rectF = null;
        if (scale > scaleSource) {
            float temp = (scaleSource * 0.6f / scale);
            rectF = new RectF((1 - temp) / 2, 0.2f, (temp + 1f) / 2f, 0.8f);
        } else {
            float temp = (0.6f / scaleSource * scale);
            rectF = new RectF(0.2f, (1 - temp) / 2, 0.8f, (temp + 1f) / 2f);
        }
        mMediaObject.setClipRectF(null);
        mMediaObject.setShowRectF(rectF);
        mMediaObject.setShowAngle(0);
        mMediaObject.refresh();
        onProgress(mVideoListener.getCurrentPosition());
        mVideoListener.getParamHandler().onSaveDraft(5);
    }

    /**
     * Takes a still of the selected item at the playhead on a pool thread. Nothing happens when
     * media is null or the playhead lies outside the selected item.
     */
    @Override
    public void onCutout(MediaObject media) {

        if (media == null) {
            return;
        }
        //判断抠图是否再设置范围内
        if (mVideoListener.getCurrentPosition() - mCollageInfo.getStart() < 0 || mCollageInfo.getEnd() - mVideoListener.getCurrentPosition() < 0) {
            return;
        }
        ThreadPoolUtils.executeEx(()-> {
            VirtualVideo v = new VirtualVideo();

            Scene scene = VirtualVideo.createScene();
            // A copy of the media is placed alone in a new scene from time 0 with no show
            // rectangle, so it renders the whole frame without affecting the live edit.
            MediaObject mediaObject = media.copy();
            mediaObject.setTimelineRange(0, mediaObject.getDuration());

            mediaObject.setShowRectF(null);

            scene.addMedia(mediaObject);
            v.addScene(scene);

            // The bitmap matches the item's on-screen size in pixels: a show rect 0.5 wide in a
            // 1080 px container gives 540 px.
            Bitmap thumb = Bitmap.createBitmap(
                    (int) (media.getShowRectF().width() * mVideoListener.getContainer().getWidth()),
                    (int) (media.getShowRectF().height() * mVideoListener.getContainer().getHeight()), Bitmap.Config.ARGB_8888);

            // Time inside the media equals playhead seconds minus the item's timeline start,
            // floored at 0. A playhead at 5000 ms with an item starting at 3.0 s gives 2.0 s.
            final float videoTime = Math.max(0,Utils.ms2s(mVideoListener.getCurrentPosition()) - media.getTimelineFrom());
            if (v.getSnapshot(mContext, videoTime, thumb)) {
                Message message = Message.obtain();
                message.what = MSG_CUTOUT;
                message.obj = thumb;
                // Copied to a local because release may null mHandler while this task runs. A null
                // handler means the result is dropped.
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendMessageDelayed(message,200);
                }
            }
            // The undo step is recorded from the worker thread whether or not the snapshot
            // succeeded, and the temporary video is then released.
            mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.cutout), 5);
            v.release();
        });

    }

    /**
     * Message codes shared by the background tasks and mHandler.
     */
    private final int MSG_CUTOUT = 12;
    private final int MSG_FREEZE = 13;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs this object.
     * Results therefore come back on that thread, which must have a Looper.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The cutout bitmap goes to the listener and the frame is hidden. Without a listener
            // the bitmap is not used.
            if (msg.what == MSG_CUTOUT) {
                if (mListener != null) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    mListener.onCutout(bitmap);
                    mDragView.setVisibility(View.GONE);
                    mBtnLocking.setVisibility(View.GONE);
                }
            } else if (msg.what == MSG_FREEZE) {
                // The payload is the saved image path. createThumb leaves it empty when the
                // snapshot failed.
                String bit = (String) msg.obj;
                if (!TextUtils.isEmpty(bit)) {//保存成功

                    // Freeze splits the item in three. Example: item 2000–8000 ms, playhead 5000.
                    // The original is trimmed to 2.0–5.0 s. The copy gets trim 5.0–8.0 and
                    // timeline 8.0–11.0, shifted by the 3 s the still occupies. A still image then
                    // covers 5.0–8.0 s.
                    CollageInfo collageInfo = mCollageInfo.copy();
                    collageInfo.setId(Utils.getId());
                    collageInfo.updateTrimTime(Utils.ms2s(mVideoListener.getCurrentPosition()), Utils.ms2s(collageInfo.getEnd()));
                    collageInfo.updateLineTime(Utils.ms2s(mVideoListener.getCurrentPosition()) + 3.0f, Utils.ms2s(collageInfo.getEnd()) + 3.0f);
                    mCollageInfo.updateTrimTime(Utils.ms2s(mCollageInfo.getStart()), Utils.ms2s(mVideoListener.getCurrentPosition()));

                    ArrayList<CollageInfo> updates = new ArrayList<>();
                    updates.add(mCollageInfo);
                    updates.add(collageInfo);

                     // Both changed items go to the editor before the copy is registered with the
                     // data handler.
                     DataManager.updateCollage(mVideoListener.getEditorVideo(),updates);
                    mVideoListener.getParamHandler().copyCollage(collageInfo);

                    Scene scene = VirtualVideo.createScene();
                    MediaObject mediaObject = null;
                    try {
                        // The still is a 3 s image media with default image animation off. It
                        // takes the item's angle and rectangle so it lines up with the frozen
                        // frame. If the image cannot be opened, the split stays in place without a
                        // still.
                        mediaObject = new MediaObject(bit);
                        mediaObject.setIntrinsicDuration(3);
                        mediaObject.setClearImageDefaultAnimation(true);
                        mediaObject.setTimelineRange(Utils.ms2s(mVideoListener.getCurrentPosition()), Utils.ms2s(mVideoListener.getCurrentPosition()) + 3.0f);
                        mediaObject.setShowAngle(mMediaObject.getShowAngle());
                        mediaObject.setShowRectF(mMediaObject.getShowRectF());
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                    if (null != mediaObject) {
                        scene.addMedia(mediaObject);
                    }
                    if (null != mediaObject) {
                        CollageInfo newFreeze = new CollageInfo(mediaObject, null, null);
                        DataManager.upInsertCollage(mVideoListener.getEditorVideo(), newFreeze);
                        mVideoListener.getParamHandler().addCollage(newFreeze, false);

                    }

                    mListener.onFresh();

                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.error_freeze_failure), Toast.LENGTH_SHORT).show();
                }
                // Closes the loading dialog that onFreeze opened, on success and on failure alike.
                SysAlertDialog.cancelLoadingDialog();
            }
            return false;
        }
    });

    /**
     * Splits the selected item at the playhead. The playhead must be at least 100 ms from both
     * ends: with an item at 1000–4000 ms, a playhead at 1050 is refused. The original keeps the
     * head and the copy, with a new id, keeps the tail. The keyframe handler divides keyframes
     * between the two media before the editor is updated.
     */
    @Override
    public boolean onSplit() {
        if (mCollageInfo == null) {
            return false;
        }
        //判断分割是否位于片段中间 间隔为 100Ms 一下 算两种不同操作
        if (mVideoListener.getCurrentPosition() - mCollageInfo.getStart() < 100 || mCollageInfo.getEnd() - mVideoListener.getCurrentPosition() < 100) {
            return false;
        }

        mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_split), 5);
        CollageInfo collageInfo = mCollageInfo.copy();
        collageInfo.setId(Utils.getId());
        collageInfo.updateTrimTime(Utils.ms2s(mVideoListener.getCurrentPosition()), Utils.ms2s(collageInfo.getEnd()));
        mCollageInfo.updateTrimTime(Utils.ms2s(mCollageInfo.getStart()), Utils.ms2s(mVideoListener.getCurrentPosition()));

        mKeyframeHandler.splitMedia(mCollageInfo.getMediaObject(), collageInfo.getMediaObject());

        ArrayList<CollageInfo> updates = new ArrayList<>();
        updates.add(mCollageInfo);
        updates.add(collageInfo);

        DataManager.updateCollage(mVideoListener.getEditorVideo(),updates);

        mVideoListener.getParamHandler().addCollage(collageInfo, false);
        return true;
    }

    /**
     * Duplicates the selected item starting at the playhead, with the media's duration as its
     * length, clamped to the project end. A 6 s media copied at 8 s into a 10 s project covers
     * 8–10 s. The copy gets a new id and becomes the selection.
     */
    @Override
    public boolean onCopy() {
        if (mCollageInfo == null) {
            return false;
        }
        mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_copy), 5);
        CollageInfo collageInfo = mCollageInfo.copy();
        collageInfo.setId(Utils.getId());

        float nStart = Utils.ms2s(mVideoListener.getCurrentPosition());
        float nEnd = mCollageInfo.getMediaObject().getDuration() + nStart;
        if (nEnd > Utils.ms2s(mVideoListener.getDuration())) {
            nEnd = Utils.ms2s(mVideoListener.getDuration());
        }

        collageInfo.updateLineTime(nStart, nEnd);


        DataManager.upInsertCollage(mVideoListener.getEditorVideo(), collageInfo);
        mVideoListener.getParamHandler().addCollage(collageInfo, true);
        mVideoListener.onSelectData(collageInfo.getId());
        return true;
    }

    /**
     * Freeze needs at least 500 ms between the playhead and each end of the item. It opens a
     * loading dialog and builds a separate scene holding only the item's source at its speed. The
     * snapshot then runs on mExecutorPool; the split and insertion finish later in mHandler under
     * MSG_FREEZE.
     */
    @Override
    public boolean onFreeze() {
        if (mCollageInfo == null) {
            return false;
        }
        if (mVideoListener.getCurrentPosition() - mCollageInfo.getStart() < 500 || mCollageInfo.getEnd() - mVideoListener.getCurrentPosition() < 500) {
            return false;
        }

        mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_freeze), 5);
        SysAlertDialog.showLoadingDialog(mContext, mContext.getString(R.string.isloading));

        //新建一个 专门用作定帧的Scene
        Scene scene = VirtualVideo.createScene();
        MediaObject mediaObject = null;
        try {
            mediaObject = new MediaObject(mCollageInfo.getMediaObject().getMediaPath());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        if (null == mediaObject)
            return false;
        mediaObject.setSpeed(mCollageInfo.getMediaObject().getSpeed());
        scene.addMedia(mediaObject);

        // Converts the playhead to time within the source, using mMediaObject's timeline start;
        // this relies on mMediaObject belonging to the selected item.
        float videoTime = Utils.ms2s(mVideoListener.getCurrentPosition()) - mMediaObject.getTimelineFrom();
        //生成定帧的小图临时文件
        createThumb(videoTime, scene);
        return true;
    }

    /**
     * Keyframes from a drag skip the undo step here because onDown already recorded one for the
     * gesture. Explicit keyframes record their own.
     */
    @Override
    public void addKeyframe(boolean isDrag) {
        if (mCollageInfo == null) {
            return;
        }
        if (!isDrag) {
            mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_keyframe), 5);
        }
        mKeyframeHandler.addKeyframePIP(mCollageInfo, isDrag);
        onProgress(mVideoListener.getCurrentPosition());
        mListener.onFreshView();
        mVideoListener.getParamHandler().onSaveDraft(5);
    }

    /**
     * Hides the frame, guides and lock button until the next dragPIPMedia call, which clears
     * mHideDrag.
     */
    @Override
    public void hideDragView() {
        mDragView.setVisibility(View.GONE);
        mDragBorderView.setVisibility(View.GONE);
        mBtnLocking.setVisibility(View.GONE);
        mHideDrag = true;
    }

    /**
     * Returns null when nothing is selected.
     */
    public MediaObject getPipMedia() {
        return mCollageInfo == null ? null : mCollageInfo.getMediaObject();
    }

    /**
     * Drops queued messages and nulls the handler, so snapshot tasks still running find no handler
     * and discard their results. The drag view's resources are freed as well.
     */
    @Override
    public void release() {
        if (mHandler!=null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mDragView != null) {
            mDragView.recycler();
        }

    }

    /**
     * Pulls the playhead 50 ms inside the selected item when it lies outside. With an item at
     * 2000–6000 ms, a playhead at 1000 moves to 2050 and one at 7000 moves to 5950.
     */
    public void seek() {
        if (mCollageInfo == null) {
            return;
        }
        if (mVideoListener.getCurrentPosition() < mCollageInfo.getStart()) {
            mVideoListener.onSeekTo(mCollageInfo.getStart() + 50, true);
        } else if (mVideoListener.getCurrentPosition() > mCollageInfo.getEnd()) {
            mVideoListener.onSeekTo(mCollageInfo.getEnd() - 50, true);
        }
    }

    /**
     * 变形
     */
    public void onMorph() {
        // Clears the media's second animation list and reapplies geometry. A rectangle-placed item
        // gets four corner points, built from the rectangle (full frame if empty) when it has no
        // points yet, or its existing points otherwise. A point-placed item gets its rectangle
        // applied again.
        if (mMediaObject == null) {
            return;
        }
        mDataHandler.onSaveStep(mContext.getString(R.string.edit_menu_morph), 5);
        mMediaObject.setAnimationList_2(null);
        if (mMediaObject.isShowByRectF()) {
            if ((mMediaObject.getLb()) == null) {
                RectF rectF = mMediaObject.getShowRectF();
                // The empty rectangle is overwritten in place with the full frame before the
                // corners are taken from it.
                if (rectF.isEmpty()) {
                    rectF.set(0, 0, 1, 1);
                }
                mMediaObject.setShowPointFs(new PointF(rectF.left, rectF.top),
                        new PointF(rectF.right, rectF.top),
                        new PointF(rectF.left, rectF.bottom),
                        new PointF(rectF.right, rectF.bottom));
            } else {
                //重新设置当前四点
                mMediaObject.setShowPointFs(mMediaObject.getLt(),
                        mMediaObject.getRt(),
                        mMediaObject.getLb(),
                        mMediaObject.getRb());
            }

        } else {
            //重新设置当前显示区域
            mMediaObject.setShowRectF(mMediaObject.getShowRectF());
        }
        mMediaObject.refresh();
        mListener.onFreshView();
        onProgress(mVideoListener.getCurrentPosition());
    }

    public boolean isLockSize() {
        return mDragView.isLockSize();
    }

    public boolean isLockAngle() {
        return mDragView.isLockAngle();
    }

    /**
     * True when the show angle, taken modulo 360, lies within 45° of 90 or of 270. Example: 100
     * gives |10| ≤ 45, true. 180 gives |90| and then |-90|, both over 45, false.
     */
    private boolean isLand(MediaObject pipMedia) {
        int angle = pipMedia.getShowAngle() % 360;
        if (Math.abs(angle - 90) > 45) {
            angle = angle - 270;
            if (Math.abs(angle) > 45) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a popup whose two checkboxes read and set the frame's size and angle locks directly.
     * The host window is dimmed to 0.6 alpha while it is open and restored on dismiss. mContext
     * must be an Activity for the cast. The popup opens up and to the left of the lock button.
     */
    private void showLock() {
        PopupWindow popupWindow = new PopupWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_lock, null);
        CheckBox cbSize = view.findViewById(R.id.cb_size);
        CheckBox cbAngle = view.findViewById(R.id.cb_angle);

        cbSize.setChecked(mDragView.isLockSize());
        cbAngle.setChecked(mDragView.isLockAngle());

        cbSize.setOnCheckedChangeListener((buttonView, isChecked) -> mDragView.setLockSize(isChecked));
        cbAngle.setOnCheckedChangeListener((buttonView, isChecked) -> mDragView.setLockAngle(isChecked));

        popupWindow.setContentView(view);
        popupWindow.setWidth(CoreUtils.dip2px(mContext, 140));
        popupWindow.setHeight(CoreUtils.dip2px(mContext, 200));
        popupWindow.setAnimationStyle(R.style.vemultitrack_popup);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Window window = (((Activity) mContext).getWindow());
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.6f;
        window.setAttributes(params);

        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams parm = window.getAttributes();
            parm.alpha = 1.0f;
            window.setAttributes(parm);
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        int xOff = CoreUtils.dip2px(mContext, 90);
        int yOff = CoreUtils.dip2px(mContext, 225);
        popupWindow.showAsDropDown(mBtnLocking, -xOff, -yOff);
    }

    /**
     * A single worker with an unbounded queue, so freeze snapshots run one at a time in order. The
     * discard policy only applies after the pool is shut down.
     */
    private ThreadPoolExecutor mExecutorPool;
    private final static int CORE_POOL_SIZE = 1;
    private final static int MAX_POOL_SIZE = 1;
    private final static long KEEP_ALIVE_TIME = 10;

    private void initThread() {
        mExecutorPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.DiscardPolicy()); // 线程池所使用的缓冲队列，这里不能设置为null
    }

    /**
     * Snapshot size: the short side is the export minimum side. Wide media widen the long side.
     * With a minimum of 720 and 1920×1080 media, the bitmap is 1280×720. With 1080×1920 media, the
     * width stays 720 and the height is 1280.
     */
    private void createThumb(final float videoTime, final Scene scene) {
        mExecutorPool.execute(() -> {
            String path = "";

            int px = SdkEntry.getSdkService().getExportConfig().getVideoMinSide();


            float scale = mMediaObject.getWidth() * 1f / mMediaObject.getHeight();
            if (scale > 1) {
                px = (int) (px * scale);
            }
            Bitmap thumb = Bitmap.createBitmap(px, (int) (px / scale), Bitmap.Config.ARGB_8888);
            VirtualVideo v = new VirtualVideo();
            v.addScene(scene);
            // A copy is drawn through a translation-only matrix. If that copy runs out of memory,
            // the original snapshot is saved instead. On failure path stays empty, which mHandler
            // reports as a freeze error.
            if (v.getSnapshot(mContext, videoTime, thumb, true)) {
                Bitmap mirror = null;

                Matrix matr = new Matrix();
                matr.postTranslate(thumb.getWidth(), 0);
                try {
                    mirror = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matr, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                path = PathUtils.getTempFileNameForSdcard("temp_ding_ge", "jpg");

                if (null != mirror) {
                    BitmapUtils.saveBitmapToFile(mirror, path);
                } else {
                    BitmapUtils.saveBitmapToFile(thumb, path);
                }
            }
            // The snapshot is recycled here because only the saved file is passed on, unlike the
            // cutout path which hands over the bitmap itself.
            thumb.recycle();
            Message message = Message.obtain();
            message.what = MSG_FREEZE;
            message.obj = path;
            Handler handler = mHandler;
            if (handler != null) {
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Gives a 40 ms haptic tick at default strength when a snap guide appears. Without a vibrator
     * service it does nothing.
     */
    private void vibration() {

        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null)
            return;

        //判断大于26，因为26api才添加VibrationEffect这个类
        if (Build.VERSION.SDK_INT >= 26) {
            //VibrationEffect类里提供参数自定义振动类型，与旋律，节奏相关
            //duration:振动时长
            //amplitude:震动强度，-1 为默认强度
            vibrator.vibrate(VibrationEffect.createOneShot(40, -1));
        } else {
            vibrator.vibrate(40);
        }
    }


    /**
     * onKeyframe reports whether the playhead is inside the selected item. onFresh follows changes
     * to the item list. onFreshView follows geometry changes. onCutout receives the still taken
     * for a cutout.
     */
    public interface OnPIPHandlerListener {
        void onKeyframe(boolean seekTo);

        void onFresh();

        void onFreshView();

        void onCutout(Bitmap thumb);
    }

    /**
     * Must be called before drag events or onProgress, since those call the listener without
     * checking for null.
     */
    public void setListener(OnPIPHandlerListener mListener) {
        this.mListener = mListener;
    }
}
