/*
 * Builds the canvas panel for one scene. The panel edits the scene's background in one of three
 * modes: a solid color, a style image, or a blurred copy of the scene's own media. It also
 * overlays a DragMediaView on the preview so the scene's first media object can be moved, rotated
 * and scaled. Mode changes are applied to the scene right away through the editor handler. onSure
 * hands the result to OnBackgroundListener and records it in EditUndoHandler. onBack either leaves
 * directly or reverts through restore() to the backup taken in setScene. setScene and
 * setLinearWords must be called before onCreateView, because init() and initDrag() read mScene,
 * mMediaObject and the preview size.
 */
package com.dalrivio.publik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.adapter.ImageAdapter;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.ExtSceneParam;
import com.dalrivio.publik.model.IStyle;
import com.pelvovik.model.MediaAnimParam;
import com.pelvovik.model.VideoOb;
import com.dalrivio.publik.mvp.model.BackgroundFragmentModel;
import com.pelvovik.ui.ColorDragScrollView;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.DragMediaView;
import com.pelvovik.ui.ExtSeekBar2;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.undo.listener.IUndoReductionListener;
import com.dalrivio.publik.undo.model.UndoInfo;
import com.pelvovik.handler.MediaAnimHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import com.pelvovik.fragment.edit.BaseFragment;

public class BackgroundNewFragment extends BaseFragment implements IUndoReductionListener {

    /**
     * Mode ids kept in mStatue and mTempStatue. They are also stored as a byte type in
     * EditUndoHandler, and undo records are compared against them.
     */
    private static final int COLOR = 1;
    private static final int STYLE = 2;
    private static final int BLUR = 3;
    /**
     * 选择背景图片的请求码
     */
    public static final int REQUESTCODE_FOR_BG = 878;
    private ExtTextView mBtnColor;
    private ExtTextView mBtnStyle;
    private ExtTextView mBtnBlur;
    private OnBackgroundListener mListener;
    private IVideoEditorHandler mVideoEditorHandler;
    private TextView mTvTitle;
    private ExtSceneParam mParam;
    private ColorDragScrollView mCdsColor;
    /**
     * 当前选中的颜色序号
     */
    private int mColorPosition = -1;
    /**
     * -2 is the sentinel for "no color chosen in this session"; switchMenu(COLOR) only reapplies a
     * color when this differs from -2.
     */
    private int mTempColor = -2;
    /**
     * 是否操作过
     */
    private boolean isSwitch = false;
    private RecyclerView mRvStyle;
    /**
     * 当前选中的插件序号
     */
    private int mStylePosition = -1;
    /**
     * Mode currently shown. 0 means unset, and onCreateView then falls back to COLOR; init() may
     * replace it from the undo record first.
     */
    private int mStatue = 0;
    /**
     * Mode the user actually interacted with (color pick, style tap, blur release). onSure copies
     * it into mStatue and uses it to clear the other modes' pending values.
     */
    private int mTempStatue = -1;
    private ExtSeekBar2 mSbBlur;
    private Scene mScene;
    private BackgroundFragmentModel mModel;
    private ImageAdapter mImgAdapter;
    private ArrayList<IStyle> mImageList = new ArrayList<>();
    private LinearLayout mLlColor;
    private LinearLayout mLlStyle;
    private LinearLayout mLlBlur;
    private CheckBox mCbAll;
    /**
     * Blur value that resetBlur puts back on the seek bar.
     */
    private float mTempBlur;
    /**
     * Style path taken from the undo record or the last confirmation. getStylePosition matches it
     * against mImageList, and the STYLE tab applies it.
     */
    private String mTempPath;
    /**
     * Path that setImage reports and stores when a STYLE edit is cancelled; it is copied from
     * mTempPath each time the STYLE tab opens.
     */
    private String mTempStylePath;
    /**
     * Blur strength in the range 0 to 1, derived from seek bar progress divided by 100.
     */
    private float mNewBlur;
    private int mNewColor;
    /**
     * Rotation to store for the media; it is the negated DragMediaView rotate angle, matching the
     * negation used when the drag view is built.
     */
    private float mAngle;
    /**
     * Copy of the scene taken in setScene or swtichMedia. restore() takes the original background
     * from it.
     */
    private Scene mBackup;
    /**
     * Stays null until the drag view reports a change, which lets onBack tell whether the media
     * was touched.
     */
    private RectF mShowRectF;
    protected FrameLayout mLinearWords;
    private MediaObject mMediaObject;
    private ImageView mPlayBtn;
    /**
     * Cached blur background. setFilter builds it only while it is null, and switchMenu resets it
     * to null each time the BLUR tab opens.
     */
    private MediaObject mBlurMedia;
    /**
     * Scene start on the editor timeline; it is subtracted from the player position to get the
     * time inside the scene.
     */
    private int nTimeLineFrom;
    private int nSceneIndex;
    private DragBorderLineView mDragBorderLineView;

    /**
     * Creates the fragment with an empty argument bundle. The scene and views are supplied later
     * through the setters.
     */
    public static BackgroundNewFragment newInstance() {
        Bundle args = new Bundle();
        BackgroundNewFragment fragment = new BackgroundNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that getStyle(), called from onCreateView, has a model to load the style
        // list from.
        mModel = new BackgroundFragmentModel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IVideoEditorHandler, otherwise this cast throws.
        mVideoEditorHandler = (IVideoEditorHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_background_new, container, false);
        // Views must be bound before init() wires listeners. switchMenu must run after init(),
        // because init() may set mStatue from the undo record.
        initView();
        init();
        if (mStatue == 0) {
            mStatue = COLOR;
        }
        switchMenu(mStatue);
        // initDrag reads the current width and height of mLinearWords, so the preview container
        // must already be laid out.
        initDrag();
        return mRoot;
    }

    public void setLinearWords(FrameLayout mLinearWords) {
        this.mLinearWords = mLinearWords;
    }

    public void setPlayBtn(ImageView mPlayBtn) {
        this.mPlayBtn = mPlayBtn;
    }

    /**
     * Nulls dragView after removing it so that setDragViewControl and later calls see that there
     * is no overlay.
     */
    private void removeDragView() {
        //删除上一次的view;
        if (mLinearWords != null && dragView != null) {
            mLinearWords.removeView(dragView);
            dragView = null;
        }
    }

    private DragMediaView dragView;

    private int previewWidth;
    private int previewHeight;

    public void setDragBorderLineView(DragBorderLineView dragBorderLineView) {
        this.mDragBorderLineView = dragBorderLineView;
    }

    /**
     * Pixel width of the keyframe rect measured in initDragViewByAnim. fixAnimPointF uses it as
     * the divisor for the scale.
     */
    private float lastLinePx = 0;

    /**
     * Keyframe chosen from the playback time when the drag view is built. fixAnimPointF measures
     * the user's edit against this frame.
     */
    private int nFrameIndex = 0;

    /**
     * Builds the drag view for media with keyframe animation. It first finds the keyframe active
     * at the current playback time, then takes the frame's rect in preview pixels.
     */
    private void initDragViewByAnim(MediaObject mediaOb, int[] dragViewsize) {
        float ms2s = MiscUtils.ms2s(mVideoEditorHandler.getCurrentPosition() - nTimeLineFrom);
        VideoOb videoOb = (VideoOb) mediaOb.getTag();
        MediaAnimParam animParam = videoOb.getAnimParam();
        int size = animParam.getList().size();
        nFrameIndex = 0;
        float angle;
        // Counts frames whose atTime is not after the playback time. For example, with atTimes 0,
        // 1, 2 and a time of 1.5, the loop stops with a count of 2.
        for (int i = 0; i < size; i++) {
            MediaAnimParam.IFrame iFrame = animParam.getList().get(i);
            float atTime = iFrame.getAnimationObject().getAtTime();
            if (atTime > ms2s) {
                break;
            }
            nFrameIndex++;
        }
        // Converts the count to the last frame at or before the time, clamped to the list. The
        // count of 2 gives frame 1, and a time before the first frame gives -1, clamped to 0.
        nFrameIndex = Math.min(size - 1, nFrameIndex - 1);
        nFrameIndex = Math.max(0, nFrameIndex);
        MediaAnimParam.IFrame iFrame = animParam.getList().get(nFrameIndex);
        angle = iFrame.getDstAngle();
        AnimationGroup animationGroup = mediaOb.getAnimGroupList().get(0);
        List<AnimationObject> animationObjectList = animationGroup.getAnimationObjectList();
        AnimationObject animationGroupItem = animationObjectList.get(nFrameIndex);
        // The animation group's corners are normalized, so they are scaled to pixels. With
        // previewWidth 1000 and x values 0.2 and 0.6, the corners sit at 200 and 600 and the
        // midpoint at 400.
        PointF ltPointF = new PointF(animationGroupItem.getLt().x * previewWidth, animationGroupItem.getLt().y * previewHeight);
        PointF rbPointF = new PointF(animationGroupItem.getRb().x * previewWidth, animationGroupItem.getRb().y * previewHeight);
        PointF ptPointF = new PointF(0.5f * (ltPointF.x + rbPointF.x), 0.5f * (ltPointF.y + rbPointF.y));
        Matrix matrix = new Matrix();
        // Rotates the two corners by the negated dstAngle about their midpoint. The mapped points
        // become the rect handed to the drag view.
        matrix.setRotate(-angle, ptPointF.x, ptPointF.y);
        float[] dstLt = new float[2];
        float[] dstRb = new float[2];
        float[] srcLt = new float[]{ltPointF.x, ltPointF.y};
        float[] srcRb = new float[]{rbPointF.x, rbPointF.y};
        matrix.mapPoints(dstLt, srcLt);
        matrix.mapPoints(dstRb, srcRb);
        Rect leftTopRightBottomRect = new Rect((int) dstLt[0], (int) dstLt[1], (int) dstRb[0], (int) dstRb[1]);


        // Repeats the same mapping on the frame's own animation object with its source angle. Only
        // the width of this rect is kept, as the baseline that later drags are scaled against.
        AnimationObject iframeAnim = iFrame.getAnimationObject();
        float iframeAngle = iFrame.getAngle();
        PointF ltPF = new PointF(iframeAnim.getLt().x * previewWidth, iframeAnim.getLt().y * previewHeight);
        PointF rbPF = new PointF(iframeAnim.getRb().x * previewWidth, iframeAnim.getRb().y * previewHeight);
        PointF ptPF = new PointF(0.5f * (ltPF.x + rbPF.x), 0.5f * (ltPF.y + rbPF.y));
        Matrix matrix2 = new Matrix();
        matrix2.setRotate(-iframeAngle, ptPF.x, ptPF.y);
        float[] dstLtF = new float[2];
        float[] dstRbF = new float[2];
        float[] srcLtF = new float[]{ltPF.x, ltPF.y};
        float[] srcRbF = new float[]{rbPF.x, rbPF.y};
        matrix2.mapPoints(dstLtF, srcLtF);
        matrix2.mapPoints(dstRbF, srcRbF);
        Rect lastRect = new Rect((int) dstLtF[0], (int) dstLtF[1], (int) dstRbF[0], (int) dstRbF[1]);

        lastLinePx = lastRect.width();
        dragView = new DragMediaView(mLinearWords.getContext(), angle, dragViewsize, leftTopRightBottomRect, FlipType.FLIP_TYPE_NONE);
    }

    /**
     * Builds the drag view for media without animation, using its show rect. The rect is
     * normalized to the preview size.
     */
    private void initDragViewByRect(MediaObject mediaOb, int[] dragViewsize) {
        RectF showRectF = MediaAnimHandler.getShowRectF(mediaOb, previewWidth, previewHeight);
        // An empty rect, or the exact 1 by 1 unit rect, is replaced with the unit rect zoomed by
        // 0.8. The result is written back to the media so the overlay and the render agree.
        if (showRectF.isEmpty() || (showRectF.width() == showRectF.height() && showRectF.width() == 1.0f)) {
            showRectF = new RectF(0, 0, 1, 1);
            showRectF = MiscUtils.zoomRectF(showRectF, 0.8f, 0.8f);
            mediaOb.setShowRectF(showRectF);
            mediaOb.refresh();
        } else {
            // Otherwise the media's own stored show rect is preferred when it is non-empty.
            RectF showRectF1 = mediaOb.getShowRectF();
            if (showRectF1 != null && !showRectF1.isEmpty()) {
                showRectF = showRectF1;
            }
        }
        Rect leftTopRightBottomRect = rectF2Px(showRectF, previewWidth, previewHeight);
        float angle = -mediaOb.getShowAngle();
        dragView = new DragMediaView(mLinearWords.getContext(), angle, dragViewsize, leftTopRightBottomRect, FlipType.FLIP_TYPE_NONE);
    }

    /**
     * Converts a normalized rect to preview pixels, truncating each edge. For example, a left of
     * 0.1 on a 1080 px preview gives 108.
     */
    private Rect rectF2Px(RectF rectF, int previewWidth, int previewHeight) {
        return new Rect(
                (int) (rectF.left * previewWidth),
                (int) (rectF.top * previewHeight),
                (int) (rectF.right * previewWidth),
                (int) (rectF.bottom * previewHeight));
    }

    /**
     * Creates the overlay from mMediaObject, attaches delete and touch handling, and adds it to
     * mLinearWords. Any previous overlay must be removed first with removeDragView.
     */
    private void initDrag() {
        previewWidth = mLinearWords.getWidth();
        previewHeight = mLinearWords.getHeight();
        int[] dragViewsize = new int[]{previewWidth, previewHeight};
        // Media with a non-empty animation group list is edited through its keyframes; all other
        // media through its static show rect.
        if (mMediaObject.getAnimGroupList() != null && mMediaObject.getAnimGroupList().size() > 0) {
            initDragViewByAnim(mMediaObject, dragViewsize);
        } else {
            initDragViewByRect(mMediaObject, dragViewsize);
        }
        dragView.setControl(true);
        // Only delete has an effect: it removes the overlay. Copy and flip are ignored.
        dragView.setDelListener(new DragMediaView.onDelListener() {
            @Override
            public void onCopy() {
            }

            @Override
            public void onFlip() {
            }

            @Override
            public void onDelete(DragMediaView removeView) {
                removeDragView();
            }
        });

        dragView.setTouchListener(new DragMediaView.OnTouchListener() {
            private long nLastVibTime = 0;
            private int nLastX = 0;
            private int nLastY;
            // Snap tolerance of 20 dp, also used as the minimum movement between two vibrations.
            private final int OFF_PIXIL = CoreUtils.dpToPixel(20);

            @Override
            public void onRectChange() {
                // Runs on every drag, rotate or scale. It first updates the centering guides, then
                // writes the new geometry into the media.
                RectF newDrawRect = dragView.getSrcRectF();
                if (mDragBorderLineView != null) {
                    int width = mLinearWords.getWidth();
                    int height = mLinearWords.getHeight();
                    boolean bXCenter = false;
                    boolean bYCenter = false;
                    Point pMax = dragView.getCenter();
                    {
                        int centerX = width / 2;
                        int centerY = height / 2;
                        // Each axis counts as centered when the overlay centre is within OFF_PIXIL
                        // of the preview centre. For example, with a width of 1080 the centre is
                        // 540, and at 3x density (60 px) an x of 580 counts as centered.
                        if (Math.abs(pMax.x - centerX) < OFF_PIXIL)
                            bXCenter = true;
                        if (Math.abs(pMax.y - centerY) < OFF_PIXIL)
                            bYCenter = true;
                        int currentX = pMax.x;
                        int currentY = pMax.y;
                        mDragBorderLineView.drawHorLine(bXCenter);
                        mDragBorderLineView.drawVerLine(bYCenter);
                        if (bXCenter || bYCenter) {
                            //首次显示震动，位置移动超过一个格子震动
                            if (System.currentTimeMillis() - nLastVibTime > 1000
                                    && (Math.abs(nLastX - currentX) > OFF_PIXIL || Math.abs(nLastY - currentY) > OFF_PIXIL)) {
                                nLastVibTime = System.currentTimeMillis();
                                nLastX = currentX;
                                nLastY = currentY;
                                Utils.onVibrator(getActivity());
                            }
                        }


                    }

                }


                // The drag view's rect is treated as normalized: fixAnimPointF multiplies it by
                // the preview size.
                mShowRectF = newDrawRect;
                int showAngle = dragView.getRotateAngle();
                mAngle = -showAngle;
                // Animated media get every keyframe rewritten, while static media only get a new
                // show angle and rect.
                if (mMediaObject.getAnimGroupList() != null && mMediaObject.getAnimGroupList().size() > 0) {
                    fixAnimPointF(showAngle, newDrawRect);
                } else {
                    mMediaObject.setShowAngle((int) mAngle);
                    mMediaObject.setShowRectF(newDrawRect);
                    mMediaObject.refresh();
                }
                // Resets the play button image after each geometry change.
                mPlayBtn.setImageResource(R.drawable.vepub_btn_edit_play);
            }

            @Override
            public void onTouchUp() {
                // Hides both centering guides when the finger lifts.
                if (mDragBorderLineView != null) {
                    mDragBorderLineView.drawHorLine(false);
                    mDragBorderLineView.drawVerLine(false);
                }
            }
        });
        // Ties the overlay's view id to the scene's hashCode.
        dragView.setId((mScene.hashCode()));
        mLinearWords.addView(dragView);
    }


    /**
     * Moves, rotates and scales every keyframe by the user's change relative to frame nFrameIndex.
     * The frame's rect is rebuilt from its unmodified animation object, and only copies are
     * edited, so each call measures from the original keyframes rather than adding up earlier
     * edits.
     */
    private void fixAnimPointF(int showAngle, RectF rectF) {
        VideoOb videoOb = (VideoOb) mMediaObject.getTag();
        MediaAnimParam animParam = videoOb.getAnimParam();
        List<MediaAnimParam.IFrame> list = animParam.getList();
        int size = list.size();
        MediaAnimParam.IFrame iFrame = list.get(nFrameIndex);
        AnimationObject copyAnim = iFrame.getAnimationObject().copy();

        Point ltPoint = new Point((int) (copyAnim.getLt().x * this.previewWidth), (int) (copyAnim.getLt().y * this.previewHeight));
        Point rtPoint = new Point((int) (copyAnim.getRt().x * this.previewWidth), (int) (copyAnim.getRt().y * this.previewHeight));
        Point rbPoint = new Point((int) (copyAnim.getRb().x * this.previewWidth), (int) (copyAnim.getRb().y * this.previewHeight));
        Point lbPoint = new Point((int) (copyAnim.getLb().x * this.previewWidth), (int) (copyAnim.getLb().y * this.previewHeight));
        float srcAngle = iFrame.getAngle();
        PointF ltPointF = new PointF(ltPoint.x, ltPoint.y);
        PointF rbPointF = new PointF(rbPoint.x, rbPoint.y);
        PointF ptPointF = new PointF(0.5f * (ltPointF.x + rbPointF.x), 0.5f * (ltPointF.y + rbPointF.y));
        Matrix matrix = new Matrix();
        // Same rotation about the rect centre as in initDragViewByAnim, so lastRect matches the
        // baseline the drag view started from.
        matrix.setRotate(-srcAngle, ptPointF.x, ptPointF.y);
        float[] dstLt = new float[2];
        float[] dstRb = new float[2];
        float[] srcLt = new float[]{ltPoint.x, ltPoint.y};
        float[] srcRb = new float[]{rbPoint.x, rbPoint.y};
        matrix.mapPoints(dstLt, srcLt);
        matrix.mapPoints(dstRb, srcRb);
        Rect lastRect = new Rect((int) dstLt[0], (int) dstLt[1], (int) dstRb[0], (int) dstRb[1]);

        int dstAngle = showAngle;
        // Rotation change is the drag view angle minus the frame's source angle. Each keyframe is
        // passed this delta along with its own angle.
        float newAngle = dstAngle - srcAngle;
        int offsetX;
        int offsetY;
        float scale;
        float newCenterX = rectF.centerX();
        float newCenterY = rectF.centerY();
        // Translation in pixels between the new overlay centre and the original frame centre.
        offsetX = (int) (newCenterX * previewWidth - lastRect.centerX());
        offsetY = (int) (newCenterY * previewHeight - lastRect.centerY());
        float newMinWidth = rectF.width() * previewWidth;
        // Scale relative to the width measured at initialization. For example, a lastLinePx of 400
        // and a new width of 0.5 × 1000 gives 1.25.
        scale = newMinWidth / lastLinePx;
        List<AnimationObject> fixedList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MediaAnimParam.IFrame item = animParam.getList().get(i);
            AnimationObject animationObject = item.getAnimationObject().copy();
            float itemAngle = item.getAngle();
            // MediaAnimHandler shifts, rotates and scales the copy in place and returns the
            // frame's resulting angle, which becomes its dstAngle.
            float fixAngle = MediaAnimHandler.fixAnimPointFs(i, animationObject, offsetX, offsetY, previewWidth, previewHeight, newAngle, itemAngle, scale);
            item.setDstAngle(fixAngle);
            fixedList.add(animationObject);
        }
        // The edited copies replace the media's animation list; refresh() then applies them.
        mMediaObject.setAnimationList_2(fixedList);
        mMediaObject.refresh();
    }

    /**
     * Binds the bottom panel. Each mode button pauses playback before switching tabs, so the live
     * background change is not applied over a playing preview.
     */
    private void initView() {
        isSwitch = false;
        mTvTitle = $(R.id.tvBottomTitle);
        mTvTitle.setText(getString(R.string.canvas));
        $(R.id.ivCancel).setOnClickListener(v -> onBack());
        $(R.id.ivSure).setOnClickListener(v -> onSure());


        mBtnColor = $(R.id.btn_color);
        mBtnStyle = $(R.id.btn_style);
        mBtnBlur = $(R.id.btn_blur);

        // The color tab does not clear isSwitch, because switchMenu(COLOR) may reapply a picked
        // color, which counts as a change.
        $(R.id.btn_color).setOnClickListener(v -> {
            mVideoEditorHandler.pause();
            switchMenu(COLOR);
        });
        $(R.id.btn_style).setOnClickListener(v -> {
            mVideoEditorHandler.pause();
            switchMenu(STYLE);
            isSwitch = false;
        });
        $(R.id.btn_blur).setOnClickListener(v -> {
            mVideoEditorHandler.pause();
            isSwitch = false;
            switchMenu(BLUR);
        });
        mLlColor = $(R.id.ll_color);
        mLlStyle = $(R.id.ll_style);
        mLlBlur = $(R.id.ll_blur);
        mCbAll = $(R.id.cb_All);

        mCdsColor = $(R.id.cds_color);

        mRvStyle = $(R.id.rv_style);

        mSbBlur = $(R.id.sb_blur);
    }

    /**
     * Applies a solid color background. The color is written into the scene param and the scene,
     * and any blur or image path recorded in the param is cleared (blur to -1, path to null).
     */
    private void updateColorBG(int color) {
        isSwitch = true;
        mNewColor = color;
        mParam.setColor(mNewColor);
        mParam.setBgBlur(-1f);
        mParam.setBgPath(null);
        mScene.setBackground(mNewColor);
        // The editor only shows the new background after updateScene.
        mVideoEditorHandler.getEditorVideo().updateScene(mScene);
    }

    /**
     * 初始化界面
     */
    private void init() {
        // Reuses the ExtSceneParam stored on the scene tag, or creates one and attaches it, so
        // edits survive on the scene object.
        Object tag = mScene.getTag();
        if (tag instanceof ExtSceneParam) {
            mParam = (ExtSceneParam) tag;
        } else {
            mParam = new ExtSceneParam();
            mScene.setTag(mParam);
        }
        mTempBlur = mNewBlur = mParam.getBgBlur();
        // A background record in the undo handler overrides the starting mode and its value: a
        // blur level, or a style path.
        EditUndoHandler.BackGroundInfo bgInfo = EditUndoHandler.getInstance(getContext()).getBgInfo();
        if (bgInfo != null) {
            //恢复记录
            mStatue = bgInfo.getType();
            if (mStatue == BLUR) {
                mTempBlur = mNewBlur = (float) bgInfo.getValue();
            } else if (mStatue == STYLE) {
                mTempPath = (String) bgInfo.getValue();
            }
        }
        // Integer.MIN_VALUE means the scene has no color background. Only colors found in the
        // color strip are preselected. This local variable shadows the field of the same name.
        int mNewColor = mScene.getBackgroundColor();
        if (mNewColor != Integer.MIN_VALUE) {
            //设置背景为颜色
            mColorPosition = mCdsColor.getIndex(mNewColor);
            if (mColorPosition >= 0) {
                mTempColor = mNewColor;
                mCdsColor.setCheckIndex(mColorPosition);
            }
        }

        // A color pick marks COLOR as the interacted mode and applies it at once.
        mCdsColor.setColorChangedListener((color, position) -> {
            mVideoEditorHandler.pause();
            mTempStatue = COLOR;
            mColorPosition = position;
            mTempColor = color;
            updateColorBG(color);
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvStyle.setLayoutManager(layoutManager);
        mImgAdapter = new ImageAdapter(getContext());
        mImgAdapter.setOnItemClickListener((OnItemClickListener<IStyle>) (position, data) -> {
            mVideoEditorHandler.pause();
            mTempStatue = STYLE;
            // Position 0 removes the image background, position 1 opens the media picker (handled
            // in onActivityResult), and any other position applies that style's asset file.
            if (position == 0) {
                setStyle(null);
            } else if (position == 1) {
                SelectMediaActivity.appendMedia(getContext(), true, 2, 1, REQUESTCODE_FOR_BG);
            } else {
                setStyle(data.getAssetFile());
            }
        });
        mRvStyle.setAdapter(mImgAdapter);

        getStyle();
        mSbBlur.setIsAlwayPrompt(false);
        mSbBlur.setProColor(Color.WHITE);
        mSbBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is mapped to 0 to 1, so a progress of 35 gives 0.35. The blur is
                // applied live only for user drags, which keeps the programmatic setProgress below
                // from applying a filter.
                mNewBlur = progress / 100f;
                if (fromUser) {
                    setFilter(mNewBlur);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the seek bar marks BLUR as the interacted mode and stores the value in
                // the param, with the color reset to white.
                mTempStatue = BLUR;
                mNewBlur = seekBar.getProgress() / 100f;
                mParam.setColor(Color.WHITE);
                mParam.setBgBlur(mNewBlur);
            }
        });

        mSbBlur.setProgress((int) (mNewBlur * 100));
        // Must run after getStyle(), since it searches the freshly loaded mImageList.
        getStylePosition();
    }

    /**
     * Finds the first style whose asset file equals mTempPath. mStylePosition is left unchanged
     * when the list is empty, the path is empty, or nothing matches.
     */
    private void getStylePosition() {
        if (mImageList.isEmpty() || TextUtils.isEmpty(mTempPath)) {
            return;
        }
        for (int i = 0; i < mImageList.size(); i++) {
            if (mImageList.get(i).getAssetFile().equals(mTempPath)) {
                mStylePosition = i;
                break;
            }
        }
    }

    /**
     * 获取款式
     */
    private void getStyle() {
        // Replaces the list with the model's and hands it to the adapter.
        mImageList = mModel.getImageList();
        mImgAdapter.addAll(mImageList, 0);
    }

    /**
     * 接受传值
     */
    public void setScene(int nSceneIndex, Scene mScene, int nFrom) {
        this.nSceneIndex = nSceneIndex;
        this.mScene = mScene;
        if (EditUndoHandler.getInstance(getContext()).getScene() == null) {
            EditUndoHandler.getInstance(getContext()).setScene(mScene);
        }
        this.nTimeLineFrom = nFrom;
        this.mBackup = this.mScene.copy();
        mMediaObject = mScene.getAllMedia().get(0);
        mMediaObject.setClearImageDefaultAnimation(true);
    }

    /**
     * Retargets an open panel to another scene. A null scene is ignored. Unlike setScene, it
     * leaves the undo handler alone and rebuilds the overlay immediately.
     */
    public void swtichMedia(int nSceneIndex, Scene mScene, int nFrom) {
        if (mScene == null) {
            return;
        }
        this.nSceneIndex = nSceneIndex;
        this.mScene = mScene;
        this.nTimeLineFrom = nFrom;
        this.mBackup = this.mScene.copy();
        mMediaObject = mScene.getAllMedia().get(0);
        mMediaObject.setClearImageDefaultAnimation(true);
        removeDragView();
        initDrag();
    }


    /**
     * 操作按钮选项
     */
    private void switchMenu(int position) {
        mStatue = position;
        mLlColor.setVisibility(View.GONE);
        mLlStyle.setVisibility(View.GONE);
        mLlBlur.setVisibility(View.GONE);
        int color = ContextCompat.getColor(getContext(), R.color.transparent_white);
        mBtnColor.setTextColor(color);
        mBtnStyle.setTextColor(color);
        mBtnBlur.setTextColor(color);
        color = ContextCompat.getColor(getContext(), R.color.theme_color);
        if (mStatue == COLOR) {
            mLlColor.setVisibility(View.VISIBLE);
            // With nothing selected, the color strip defaults to index 1.
            if (mColorPosition < 0) {
                mColorPosition = 1;
            }
            mCdsColor.setCheckIndex(mColorPosition);
            if (mTempColor != -2) {
                updateColorBG(mTempColor);
            }
            mBtnColor.setTextColor(color);
        } else if (mStatue == STYLE) {
            // Index 1 is the picker entry, not a style, so the selection moves to index 2, where
            // onActivityResult places the picked image.
            if (mStylePosition == 1) {
                mStylePosition = 2;
            }
            mImgAdapter.setCheck(mStylePosition);
            mLlStyle.setVisibility(View.VISIBLE);
            // Reapplies the remembered style path. A null path removes the image background.
            setStyle(mTempPath);
            mBtnStyle.setTextColor(color);
            mTempStylePath = mTempPath;
        } else if (mStatue == BLUR) {
            mLlBlur.setVisibility(View.VISIBLE);
            // Dropping the cached blur media makes setFilter build a fresh blurred copy and
            // install it as the background.
            mBlurMedia = null;
            setFilter(mNewBlur);
            mBtnBlur.setTextColor(color);
        }
        mVideoEditorHandler.getEditor().pause();
        if (mListener != null) {
            mListener.refreshPlayState();
        }
    }

    /**
     * 设置背景为图片
     */
    private void setImage() {
        mParam.setBgPath(mTempStylePath);
        restore();
        if (mListener != null) {
            mListener.onImage(nSceneIndex, mScene, mTempStylePath, false);
        }
    }

    /**
     * Cancel path for COLOR. It reports Integer.MIN_VALUE, the same "no color" value that init()
     * checks for.
     */
    private void resetColorMode() {
        restore();
        if (mListener != null) {
            mListener.onColor(nSceneIndex, mScene, Integer.MIN_VALUE, false);
        }
    }

    /**
     * Puts the media back to the angle and rect saved in the param. The background is taken from
     * the backup: its color when the backup has no media background or the mode is COLOR,
     * otherwise its media. The working values are then reloaded from the param.
     */
    private void restore() {
        RectF bf = mParam.getMediaShowRectF();
        mMediaObject.setShowAngle(mParam.getAngle());
        mMediaObject.setShowRectF(bf);
        mMediaObject.refresh();
        Scene temp = mBackup;
        MediaObject mediaObject = temp.getBackground();
        if (mediaObject == null || mStatue == COLOR) {
            mScene.setBackground(temp.getBackgroundColor());
        } else {
            mScene.setBackground(mediaObject);
        }
        mVideoEditorHandler.getEditorVideo().updateScene(mScene);
        mNewColor = mParam.getColor();
        mNewBlur = mParam.getBgBlur();
        mAngle = mParam.getAngle();
    }

    /**
     * Cancel path for BLUR. It restores the seek bar to mTempBlur and reports a blur of 0 for this
     * scene only.
     */
    private void resetBlur() {
        restore();
        mSbBlur.setProgress((int) (mTempBlur * 100));
        if (mListener != null) {
            mListener.onBlur(nSceneIndex, mScene, 0, false);
        }
    }


    /**
     * Receives the confirmed or reverted background. The all flag comes from the "apply to all"
     * checkbox on confirm and is false on every revert.
     */
    public interface OnBackgroundListener {
        /**
         * 设置颜色
         */
        void onColor(int nSceneIndex, Scene scene, int mNewColor, boolean all);

        /**
         * 设置背景模糊
         */
        void onBlur(int nSceneIndex, Scene scene, float mNewBlur, boolean all);

        /**
         * 设置背景图片路径
         *
         * @param path 图片地址
         */
        void onImage(int nSceneIndex, Scene scene, String path, boolean all);

        /**
         * 刷新状态
         */
        void refreshPlayState();

    }

    /**
     * 撤销
     */
    public void onBack() {
        // The scene counts as unchanged only if all of these hold: no color was applied, the
        // background media path (if any) equals the param's path, the angle and color match the
        // param, and the overlay rect is untouched or equal to the saved one. Only then does it
        // leave without asking.
        MediaObject background = mScene.getBackground();
        String mediaPath = null;
        if (background != null) {
            mediaPath = background.getMediaPath();
        }

        boolean sceneChangeBack = false;
        if (!TextUtils.isEmpty(mediaPath)) {
            sceneChangeBack = TextUtils.equals(mParam.getBgPath(), mediaPath);
        } else {
            sceneChangeBack = true;
        }
        if (!isSwitch && sceneChangeBack && mScene.getBackground() == mScene.getBackground()) {
            if (mParam.getAngle() == mAngle && mParam.getColor() == mNewColor) {
                if (mShowRectF == null || mShowRectF.equals(mParam.getMediaShowRectF())) {
                    // When the overlay was never moved, restore() still reapplies the saved
                    // geometry before leaving.
                    if (mShowRectF == null) {
                        restore();
                    }
                    removeDragView();
                    mVideoEditorHandler.onBack();
                    return;
                }
            }
        }
        onShowAlert();
    }

    /**
     * 确认
     */
    private void onSure() {
        if (mListener != null) {
            mParam.setAngle((int) mAngle);
            mParam.setMediaShowRectF(mShowRectF);
            if (mStatue == COLOR) {
                mListener.onColor(nSceneIndex, mScene, mNewColor, mCbAll.isChecked());
                EditUndoHandler.getInstance(getContext()).addBackGround(mScene, (byte) COLOR, mNewColor);
            } else if (mStatue == STYLE) {
                String assetFile = null;
                int checked = mImgAdapter.getChecked();
                // Checked indexes 0 (none) and 1 (picker entry) both leave the path null. Only 2
                // and above name an image.
                if (checked >= 2) {
                    IStyle iStyle = mImageList.get(mImgAdapter.getChecked());
                    assetFile = iStyle.getAssetFile();
                }
                mStylePosition = checked;
                mTempPath = assetFile;
                mParam.setBgPath(assetFile);
                mListener.onImage(nSceneIndex, mScene, assetFile, mCbAll.isChecked());
                EditUndoHandler.getInstance(getContext()).addBackGround(mScene, (byte) STYLE, assetFile);
            } else if (mStatue == BLUR) {
                mListener.onBlur(nSceneIndex, mScene, mNewBlur, mCbAll.isChecked());
                EditUndoHandler.getInstance(getContext()).addBackGround(mScene, (byte) BLUR, mNewBlur);
            }
        }
        // Clears the pending values of the modes the user did not use, so reopening shows the
        // confirmed choice.
        if (mTempStatue == COLOR) {//重新编辑
            mStylePosition = 0;
            mTempPath = null;
            mTempBlur = 0;
        } else if (mTempStatue == STYLE) {
            mTempBlur = 0;
            mTempColor = -2;
            mColorPosition = -1;
        } else if (mTempStatue == BLUR) {
            mStylePosition = 0;
            mTempColor = -2;
            mColorPosition = -1;
            mTempPath = null;
        }
        mStatue = mTempStatue;
        removeDragView();
        mVideoEditorHandler.onSure();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the first path from the "album_result" list. If slot 2 already holds a file path
        // (starting with "/"), it is replaced; otherwise the path is inserted at 2. The picked
        // image is then applied as the background.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> album_result = data.getStringArrayListExtra("album_result");
            if (album_result != null && album_result.size() > 0) {
                String url = album_result.get(0);
                String assetFile = mImageList.get(2).getAssetFile();
                if (assetFile.startsWith("/")) {
                    mImageList.set(2, new IStyle(url, url));
                } else {
                    mImageList.add(2, new IStyle(url, url));
                }
                mImgAdapter.addAll(mImageList, 2);
                setStyle(album_result.get(0));
            }
        }

    }

    /**
     * Asks before discarding. Cancel keeps editing. Confirm reverts according to the current mode,
     * removes the overlay and leaves.
     */
    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(getActivity(),
                mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel),
                (dialog, which) -> {
                },
                mContext.getString(R.string.sure),
                (dialog, which) -> {
                    dialog.dismiss();
                    if (mStatue == COLOR) {
                        resetColorMode();
                    } else if (mStatue == STYLE) {
                        setImage();
                    } else if (mStatue == BLUR) {
                        resetBlur();
                    }
                    removeDragView();
                    mVideoEditorHandler.onBack();
                }, false, null).show();
    }

    /**
     * Toggles overlay editing. It does nothing when no overlay exists.
     */
    public void setDragViewControl(boolean control) {
        if (dragView != null) {
            dragView.setControl(control);
        }
    }

    /**
     * On the first call after the BLUR tab opens, builds a muted copy of the scene's media with
     * the same trim, clip and angle, fitted by expanding, blurred at the given strength, and
     * installed as the background. Later calls only change the strength on that cached object,
     * without calling updateScene.
     */
    private void setFilter(float mNewBlur) {
        try {
            if (mBlurMedia == null) {
                mBlurMedia = new MediaObject(getContext(), mMediaObject.getMediaPath());
                mBlurMedia.setTimeRange(mMediaObject.getTrimStart(), mMediaObject.getTrimEnd());
                mBlurMedia.setClipRectF(mMediaObject.getClipRectF());
                mBlurMedia.setAngle(mMediaObject.getAngle());
                mBlurMedia.setShowAngle(Utils.getBGShowAngle(mMediaObject.getShowAngle()));
                mBlurMedia.changeFilter(65548, mNewBlur);
                mBlurMedia.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                mBlurMedia.setAudioMute(true);
                mScene.setBackground(mBlurMedia);
                mVideoEditorHandler.getEditorVideo().updateScene(mScene);
            } else {
                mBlurMedia.changeFilter(65548, mNewBlur);
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the param to image mode by resetting the color to white and clearing the blur. An
     * empty path removes the media background. The path itself is written to the param only by
     * onSure or setImage.
     */
    private void setStyle(String path) {
        mParam.setColor(Color.WHITE);
        mParam.setBgBlur(-1);
        if (TextUtils.isEmpty(path)) {
            mScene.setBackground((MediaObject) null);
            mParam.setBgPath(null);
        } else {
            try {
                MediaObject mediaObject = new MediaObject(getContext(), path);
                mediaObject.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                mScene.setBackground(mediaObject);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }

        }
        mVideoEditorHandler.getEditorVideo().updateScene(mScene);
    }

    public void setListener(OnBackgroundListener listener) {
        mListener = listener;
    }

    /**
     * Steps the shared undo history back. Only entries with mode 8 refresh this panel.
     */
    @Override
    public void onUndo() {
        EditUndoHandler.getInstance(getContext()).onClickUndo();
        UndoInfo undoInfo = EditUndoHandler.getInstance(getContext()).getUndoInfo();
        if (undoInfo != null && undoInfo.getMode() == 8) {
            processUndoUI();
        }
    }

    /**
     * Steps the shared undo history forward, with the same mode 8 check as onUndo.
     */
    @Override
    public void onReduction() {
        EditUndoHandler.getInstance(getContext()).onClickReduction();
        UndoInfo reductionInfo = EditUndoHandler.getInstance(getContext()).getReductionInfo();
        if (reductionInfo != null && reductionInfo.getMode() == 8) {
            processUndoUI();
        }
    }

    /**
     * 操作按钮选项
     */
    private void switchMenu() {
        mLlColor.setVisibility(View.GONE);
        mLlStyle.setVisibility(View.GONE);
        mLlBlur.setVisibility(View.GONE);
        int color = ContextCompat.getColor(getContext(), R.color.transparent_white);
        mBtnColor.setTextColor(color);
        mBtnStyle.setTextColor(color);
        mBtnBlur.setTextColor(color);
        color = ContextCompat.getColor(getContext(), R.color.theme_color);
        if (mStatue == COLOR) {
            mLlColor.setVisibility(View.VISIBLE);
            if (mColorPosition < 0) {
                mColorPosition = 1;
            }
            mCdsColor.setCheckIndex(mColorPosition);
            mBtnColor.setTextColor(color);
        } else if (mStatue == STYLE) {
            if (mStylePosition == 1) {
                mStylePosition = 2;
            }
            mImgAdapter.setCheck(mStylePosition);
            mLlStyle.setVisibility(View.VISIBLE);
            mBtnStyle.setTextColor(color);
            mTempStylePath = mTempPath;
        } else if (mStatue == BLUR) {
            mLlBlur.setVisibility(View.VISIBLE);
            mBlurMedia = null;
            mBtnBlur.setTextColor(color);
        }
        mVideoEditorHandler.getEditor().pause();
    }

    /**
     * Reloads the mode and value from the current undo record. Blur is read as a float, style as a
     * path, and color as an int mapped back to its strip index. It then redraws the controls with
     * switchMenu().
     */
    private void processUndoUI() {
        EditUndoHandler.BackGroundInfo bgInfo = EditUndoHandler.getInstance(getContext()).getBgInfo();
        if (bgInfo != null) {
            //恢复记录
            mStatue = bgInfo.getType();
            if (mStatue == BLUR) {
                float blur = (float) bgInfo.getValue();
                mNewBlur = blur;
                mTempBlur = blur;
                mSbBlur.setProgress((int) (blur * 100));
            } else if (mStatue == STYLE) {
                mTempPath = (String) bgInfo.getValue();
                getStylePosition();
            } else if (mStatue == COLOR) {
                mTempColor = (int) bgInfo.getValue();
                mColorPosition = mCdsColor.getIndex(mTempColor);
            }
            switchMenu();
        }
    }
}
