/*
 * Drives a mask editor for one clip or one split-screen (collage) item in a video editor: the user
 * picks a mask shape, drags it on an overlay, and adjusts feather, edge thickness, edge colour and
 * inversion. The target is either a collage set by setCollageInfo or the first media of the
 * current scene found by switchScene, and reset loads that target's MaskObject into the controls
 * and the overlay. Every edit ends in setMask or portraitSegmentation, which write keyframes or
 * the mask object back through the host's VideoHandlerListener. Playback position callbacks, which
 * are registered in onCreateView and removed in onDestroy, re-interpolate the overlay between
 * keyframes. onBackPressed drops the saved undo step when nothing changed and clears the target.
 */
package com.pelvovik.fragment.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.adapter.MaskAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.MaskManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.MaskInfo;
import com.pelvovik.ui.ColorDragView;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.mask.MaskRender;
import com.pelvovik.ui.mask.MaskView;
import com.pelvovik.utils.UriUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.BaseVirtual.SizeF;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MaskObject.KeyFrame;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that edits the mask of either mCollageInfo or mMediaObject; at most one of the two
 * drives each branch, and the collage is always checked first.
 */
public class MaskFragment extends BaseFragment implements PreviewPositionListener {
    /**
     * Request code passed to the media picker in selectedMedia and matched in onActivityResult.
     */
    private static final int CODE_FOR_IMAGE = 200;
    private VideoHandlerListener mListener;

    public static MaskFragment newInstance() {
        return new MaskFragment();
    }

    private ExtSeekBar2 mBarEmergence;
    private ExtSeekBar2 mBarThickness;

    private LinearLayout mLlEmergence;
    private LinearLayout mLlSize;
    private LinearLayout mLlColor;

    private RecyclerView mRvMask;

    private TextView mTvPosition;
    private TextView mTvThickness;

    private ColorDragView mCdsColor;
    private TextView tvInverse;

    private MaskView mMaskView;

    /**
     * Formats slider values with at most one decimal digit, so a feather of 0.37 is shown as
     * "0.4".
     */
    private final DecimalFormat mFormat = new DecimalFormat("#.#");
    private static final int MAX_EMERGENCE = 1;// 羽化最大值 不改动

    private static final int MAX_THICKNESS = 1;// 厚度最大值 不改动
    private MaskAdapter mMaskAdapter;

    /**
     * Current feather, edge size, edge colour and inversion, copied onto every keyframe that
     * setMask builds and onto the mask object in portraitSegmentation.
     */
    private float mFeather = 0;
    private float mEdgeSize = 0;
    private int mEdgeColor = 0;
    private boolean mIsInverse = false;
    /**
     * Stays false only while nothing has been edited since the panel was shown; onBackPressed
     * deletes the pending undo step in that case.
     */
    private boolean mIsChange = false;//是否有修改

    /**
     * True when the target media is not shown by rect; showCollage acts only then, and
     * onBackPressed turns the show rect back into corner points.
     */
    private boolean mIsShowPointF = false;//处理初始化

    private EditKeyframeHandler mKeyframeHandler;
    private MaskObject mMaskObject;

    private Scene mScene;
    private MediaObject mMediaObject;
    private CollageInfo mCollageInfo;
    private boolean isPad = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, or this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    private DragBorderLineView mDragBorderLineView;

    public void setDragBorderLineView(DragBorderLineView mDragBorderLineView) {
        this.mDragBorderLineView = mDragBorderLineView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pad layout also switches the mask list to a two-row grid in initRecycler.
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_mask, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_mask, container, false);
        }
        // Registers for playback position updates; onDestroy removes this registration.
        mListener.registerPositionListener(this);

        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_mask);

        // The shared "apply all" button is reused as the inverse toggle. It stays disabled until a
        // mask other than the first in the list is picked.
        tvInverse = (TextView) $(R.id.btnApplyAll);
        tvInverse.setVisibility(View.VISIBLE);
        tvInverse.setText(getString(R.string.reverse));

        Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_mask_intercept, null);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        tvInverse.setCompoundDrawables(drawable, null, null, null);
        tvInverse.setEnabled(false);
        // Flipping inversion re-applies the mask at once through changeMask, which also marks the
        // panel as changed.
        tvInverse.setOnClickListener(v -> {
            mIsInverse = !mIsInverse;
            changeMask();
        });

        init();
        return mRoot;
    }


    private void init() {
        // Saves an undo step before any edit: step type 5 for a collage, 1 for a clip, and none
        // when neither target is set yet (switchScene saves it later in that case).
        if (mCollageInfo != null) {
            mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_mask), 5);
        } else {
            if (mMediaObject != null) {
                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_mask), 1);
            }
        }
        mKeyframeHandler = new EditKeyframeHandler(mListener);
        mLlEmergence = (LinearLayout) $(R.id.ll_emergence);
        mLlSize = (LinearLayout) $(R.id.ll_size);
        mLlColor = (LinearLayout) $(R.id.ll_color);
        initView();
        initRecycler();
        // showCollage must run before reset so that a collage with no show rect gets a default one
        // before the overlay is laid out.
        showCollage(mCollageInfo);
        reset();
    }

    private void initView() {
        mRvMask = (RecyclerView) $(R.id.mask_type);
        mTvPosition = (TextView) $(R.id.tv_emergence);
        mTvThickness = (TextView) $(R.id.tv_thickness);
        mBarEmergence = (ExtSeekBar2) $(R.id.sbar_emergence);
        mBarEmergence.setHidePrompt();
        mBarEmergence.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress 0–100 maps linearly onto 0–MAX_EMERGENCE. Only user drags apply, so
                    // the setProgress calls in reset do not trigger changeMask.
                    mFeather = (progress * 1.0f / 100) * MAX_EMERGENCE;
                    mTvPosition.setText(getValue(mFeather));
                    changeMask();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mBarThickness = (ExtSeekBar2) $(R.id.sbar_thickness);
        mBarThickness.setHidePrompt();
        mBarThickness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress 50 gives an edge size of 0.5; as with feather, programmatic
                    // progress changes are ignored.
                    mEdgeSize = (progress * 1.0f / 100) * MAX_THICKNESS;
                    mTvThickness.setText(getValue(mEdgeSize));
                    changeMask();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mCdsColor = (ColorDragView) $(R.id.color);
        mCdsColor.setShowSelect(true);
        // Only the RGB value is kept. The alpha reported by the colour view is not used.
        mCdsColor.setColorChangedListener((colorRGB, colorAlpha) -> {
            mEdgeColor = colorRGB;
            changeMask();
        });
    }

    private void initRecycler() {
        if (isPad) {
            // Horizontal grid with two rows on pads and a single row otherwise.
            mRvMask.setLayoutManager(new GridLayoutManager(getContext(), 2, LinearLayoutManager.HORIZONTAL, false));
        } else {
            mRvMask.setLayoutManager(new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false));
        }
        mRvMask.setAdapter(mMaskAdapter = new MaskAdapter(Glide.with(this), mContext));
        // Picking a mask hides all option panels and then reveals them by index. Any index above 0
        // shows feather and enables inversion, and only indices 4 and 7 also show thickness and
        // colour.
        mMaskAdapter.setOnItemClickListener((OnItemClickListener<MaskInfo>) (position, item) -> {
            mIsChange = true;
            mLlEmergence.setVisibility(View.GONE);
            mLlSize.setVisibility(View.GONE);
            mLlColor.setVisibility(View.GONE);
            if (position > 0) {
                tvInverse.setEnabled(true);
                mLlEmergence.setVisibility(View.VISIBLE);
            } else {
                tvInverse.setEnabled(false);
            }
            if (position == 4 || position == 7) {
                mLlSize.setVisibility(View.VISIBLE);
                mLlColor.setVisibility(View.VISIBLE);
            }
            String name = MaskManager.getInstance().getName(position);
            mMaskObject.setName(name);
            // A registered id of 0 means the mask has not been set up yet, so MaskManager.init
            // prepares it for this mask object; otherwise the known id is reused.
            int registered = MaskManager.getInstance().getRegistered(name);
            if (registered == 0) {
                Context context = getContext();
                if (null != context) {
                    MaskManager.getInstance().init(context, name, mMaskObject);
                }
            } else {
                mMaskObject.setMaskId(registered);
            }

            // The overlay must be rebuilt with the newly checked item's render before its keyframe
            // is read below.
            initMaskView();
            // The "portrait" mask needs a picked media file, so it opens the picker and the mask
            // is applied later in onActivityResult; any other mask clears the media path.
            if ("portrait".equals(name)) {
                selectedMedia();
            } else {
                mMaskObject.setMediaPath(null);
            }
            // The overlay's current keyframe takes the mask object's size; if the overlay has
            // none, a blank keyframe with an at-time of -1 is applied instead.
            KeyFrame keyFrame = mMaskView.getKeyFrame();
            if (keyFrame != null) {
                if (mMaskObject != null) {
                    keyFrame.setSize(mMaskObject.getSize());
                }
                setMask(keyFrame);
            } else {
                KeyFrame keyFrame1 = new KeyFrame();
                keyFrame1.setAtTime(-1);
                setMask(keyFrame1);
            }
            // Re-syncs the overlay to the current playback position right away instead of waiting
            // for the next position callback.
            onGetPosition(mListener.getCurrentPosition());
        });
        mMaskAdapter.addAll(MaskManager.getInstance().getMaskList());
    }

    /**
     * Attaches the single MaskView to the host container, replacing whatever it held, and creates
     * it only once. It then sets up the checked item's render so the overlay maps the media's show
     * area onto the container.
     */
    private void initMaskView() {
        FrameLayout group = mListener.getContainer();
        if (mMaskView == null) {
            group.removeAllViews();
            mMaskView = new MaskView(getContext(), null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMaskView.setLayoutParams(lp);

            mMaskView.setListener(new MaskView.OnMaskListener() {
                @Override
                public void onDown() {
                    // Touching the overlay pauses playback, so the frame being edited stays still.
                    mListener.onVideoPause();
                }

                @Override
                public void onChange(KeyFrame keyFrame) {
                    // Each drag or resize of the overlay is written straight back as a keyframe.
                    mIsChange = true;
                    setMask(keyFrame);
                }
            });
            group.addView(mMaskView);
        } else {
            group.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMaskView.setLayoutParams(lp);
            group.addView(mMaskView);
        }
        MaskInfo info = mMaskAdapter.getItem(mMaskAdapter.getChecked());
        if (null != info) {
            MaskRender render = info.getMaskRender();
            if (null != render) {
                RectF src = new RectF();
                int angle;
                if (null != mCollageInfo) {
                    MediaObject media = mCollageInfo.getMediaObject();
                    RectF rect = media.getShowRectF();
                    // The render gets the negated display angle of the media.
                    angle = -media.getShowAngle();
                    src.set(rect);
                } else {
                    RectF rect = mMediaObject.getShowRectF();
                    // With no stored show rect, the media is assumed to be letterboxed to fit the
                    // container. For example, 1920×1080 media (mw≈1.78) in a 1000×1000 container
                    // (pw=1) gives move=(1-1/1.78)/2≈0.219 and rect (0, 0.219, 1, 0.781) in
                    // normalised units.
                    if (rect == null || rect.isEmpty()) {
                        float mw = mMediaObject.getWidth() * 1.0f / mMediaObject.getHeight();
                        float pw = group.getWidth() * 1.0f / group.getHeight();

                        if (mw > pw) {
                            float move = (1 - pw / mw) / 2;
                            rect = new RectF(0, move, 1, 1 - move);
                        } else {
                            float move = (1 - mw / pw) / 2;
                            rect = new RectF(move, 0, 1 - move, 1);
                        }
                    }
                    src.set(rect);
                    angle = -mMediaObject.getShowAngle();
                }
                // Maps the normalised source rect onto the container in pixels, so the container
                // must already be laid out (non-zero size) for the overlay to line up.
                render.init(src, new RectF(0, 0, group.getWidth(), group.getHeight()), angle);
                render.setDragBorderLineView(mDragBorderLineView);
            }

            mMaskView.setMaskRender(render);
        }
    }

    /**
     * Re-applies the current settings. A mask that has a media path is re-run through
     * portraitSegmentation; any other mask gets a blank keyframe with an at-time of -1, which
     * carries only the settings.
     */
    private void changeMask() {
        mIsChange = true;
        if (mMaskObject != null && !TextUtils.isEmpty(mMaskObject.getMediaPath())) {
            portraitSegmentation(mMaskObject.getMediaPath());
        } else {
            KeyFrame keyFrame1 = new KeyFrame();
            keyFrame1.setAtTime(-1);
            setMask(keyFrame1);
        }
    }

    /**
     * Stamps the panel settings onto the keyframe and hands it to EditKeyframeHandler. A collage
     * uses the PIP path; a clip uses the media path together with the clip's index time.
     */
    private void setMask(KeyFrame keyFrame) {
        if (keyFrame == null) return;
        keyFrame.setInvert(mIsInverse).setEdgeColor(mEdgeColor).setEdgeSize(mEdgeSize).setFeather(mFeather);
        mIsChange = true;
        if (mCollageInfo != null) {
            mKeyframeHandler.addKeyframePIP(mCollageInfo, keyFrame, true);
        } else if (mMediaObject != null) {
            RectF rectF = mMediaObject.getShowRectF();
            // An empty show rect is first filled from the core show rect, so the keyframe handler
            // always gets a real area to work with.
            if (rectF == null || rectF.isEmpty()) {
                RectF rect = mMediaObject.getCoreShowRectF();
                mMediaObject.setShowRectF(rect);
            }
            mKeyframeHandler.addKeyFrameMedia(mMediaObject, keyFrame, mListener.getIndexTime(), true);

            // When the edited clip is also the scene background, the background blur is recomputed
            // at the container's size, so the blurred copy follows the new mask.
            if (mScene != null && mScene.getBackground() != null && mScene.getBackground().getMediaPath().equals(mMediaObject.getMediaPath())) {
                Object tag = mScene.getTag();
                if (tag instanceof ExtSceneParam) {
                    ExtSceneParam param = (ExtSceneParam) tag;
                    Utils.backgroundBlur(mMediaObject, mScene.getBackground(), param.getBgBlur(), mListener.getContainer().getWidth(), mListener.getContainer().getHeight());
                }
            }
        }
    }

    /**
     * Applies a media-based mask directly on a MediaObject rather than through keyframes. The
     * target is the collage media or else the scene's first media; with neither, nothing happens.
     */
    private void portraitSegmentation(String path) {
        MediaObject media = null;
        if (mCollageInfo != null) {
            media = mCollageInfo.getMediaObject();
        } else if (mScene != null) {
            List<MediaObject> allMedia = mScene.getAllMedia();
            media = allMedia.get(0);
        }
        if (media == null) return;

        String videoPath = path;
        // Content URIs are turned into absolute paths before being stored on the mask object.
        if (UriUtils.isUri(path)) {
            videoPath = UriUtils.getAbsolutePath(getContext(), path);
        }
        // With no mask object yet, a new one named "portrait" is built around the path; otherwise
        // only its media path is replaced.
        if (mMaskObject == null) {
            mMaskObject = new MaskObject(videoPath);
            mMaskObject.setName("portrait");
        } else {
            mMaskObject.setMediaPath(videoPath);
        }
        mMaskObject.setInvert(mIsInverse).setEdgeColor(mEdgeColor).setEdgeSize(mEdgeSize).setFeather(mFeather);
        // Assigning the mask and calling refresh makes the media redraw with the new mask.
        media.setMaskObject(mMaskObject);
        media.refresh();
    }

    private void selectedMedia() {
        SelectMediaActivity.addCollage(getContext(), CODE_FOR_IMAGE);
    }

    private String getValue(float value) {
        return mFormat.format(value);
    }


    /**
     * Loads the target's mask into every control and the overlay. It does nothing before
     * onCreateView has built the views, and it falls back to switchScene when no target is set.
     */
    private void reset() {
        if (mRvMask == null) return;
        if (mCollageInfo == null && mMediaObject == null) {
            switchScene();
            return;
        }
        if (mCollageInfo != null) {
            mMaskObject = mCollageInfo.getMediaObject().getMaskObject();
        } else {
            mMaskObject = mMediaObject.getMaskObject();
        }
        // A target without a mask gets the first listed mask at 0.4×0.4 size, black edge, and zero
        // feather and edge size, and the new mask is attached to the target immediately.
        if (mMaskObject == null) {
            mMaskObject = new MaskObject();
            String name = MaskManager.getInstance().getName(0);
            mMaskObject.setMaskId(MaskManager.getInstance().getRegistered(name));
            mMaskObject.setName(name);
            mMaskObject.setSize(0.4f, 0.4f);
            mMaskAdapter.setChecked(0);
            if (mCollageInfo != null) {
                mCollageInfo.getMediaObject().setMaskObject(mMaskObject);
            } else {
                mMediaObject.setMaskObject(mMaskObject);
            }
            mEdgeColor = Color.BLACK;
            mFeather = 0;
            mEdgeSize = 0;
        } else {
            String name = mMaskObject.getName();
            int registered = MaskManager.getInstance().getRegistered(name);
            // Same lazy registration as on item click: an id of 0 triggers MaskManager.init, and
            // any other id is reused.
            if (registered == 0) {
                Context context = getContext();
                if (null != context) {
                    MaskManager.getInstance().init(context, name, mMaskObject);
                }
            } else {
                mMaskObject.setMaskId(registered);
            }
            // Selects the list item whose index MaskManager reports for the stored mask name.
            mMaskAdapter.setChecked(MaskManager.getInstance().getIndex(name));
            mEdgeColor = mMaskObject.getEdgeColor();
            mFeather = mMaskObject.getFeather();
            mEdgeSize = mMaskObject.getEdgeSize();
        }

        int checked = mMaskAdapter.getChecked();
        mRvMask.scrollToPosition(checked);
        mIsInverse = mMaskObject.isInvert();
        // Inverse of the slider mapping: a feather of 0.5 becomes progress 50, and the cast
        // truncates any fraction.
        mBarEmergence.setProgress((int) (mFeather / MAX_EMERGENCE * 100));
        mBarThickness.setProgress((int) (mEdgeSize / MAX_THICKNESS * 100));
        mTvPosition.setText(getValue(mFeather));
        mTvThickness.setText(getValue(mEdgeSize));
        mCdsColor.setSelectColor(mEdgeColor);
        mLlEmergence.setVisibility(View.GONE);
        mLlSize.setVisibility(View.GONE);
        mLlColor.setVisibility(View.GONE);
        // Panel visibility follows the same index rules as the item click handler: feather for any
        // index but 0, and thickness plus colour only for 4 and 7.
        if (mMaskObject != null && checked != 0) {
            mLlEmergence.setVisibility(View.VISIBLE);
        }
        if (mMaskObject != null && (checked == 4 || checked == 7)) {
            mLlSize.setVisibility(View.VISIBLE);
            mLlColor.setVisibility(View.VISIBLE);
        }
        initMaskView();
        onGetPosition(mListener.getCurrentPosition());
    }

    /**
     * Switches the editor to a collage target and saves an undo step of type 5 when a host is
     * attached. Corner-point display is needed whenever the collage media is not shown by rect.
     */
    public void setCollageInfo(CollageInfo collageInfo) {
        if (mListener != null) {
            mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_mask), 5);
        }
        mCollageInfo = collageInfo;
        mIsShowPointF = !collageInfo.getMediaObject().isShowByRectF();

        showCollage(collageInfo);
    }


    /**
     * 分屏单独处理
     */
    private void showCollage(CollageInfo collageInfo) {
        // Gives a collage shown by corner points a centred show rect that fills 60% of the
        // container on its limiting side and keeps the media's aspect ratio. Nothing happens
        // without a collage, a host, or the corner-point case.
        if (collageInfo == null || !mIsShowPointF || mListener == null) return;
        MediaObject mediaObject = collageInfo.getMediaObject();
        FrameLayout container = mListener.getContainer();
        float lcw = container.getWidth() * 1.0f / container.getHeight();
        float mcw = mediaObject.getWidth() * 1.0f / mediaObject.getHeight();
        float move;
        // Example: a container with lcw=2 and square media (mcw=1) gives move=(1-0.6/2)/2=0.35 and
        // rect (0.35, 0.2, 0.65, 0.8), which is 0.3 of the width by 0.6 of the height, i.e. square
        // on screen.
        boolean isWidthMax = lcw > mcw;
        if (isWidthMax) {
            move = (1 - mcw * 0.6f / lcw) / 2;
            mediaObject.setShowRectF(new RectF(move, 0.2f, 1 - move, 0.8f));
        } else {
            move = (1 - 0.6f / mcw * lcw) / 2;
            mediaObject.setShowRectF(new RectF(0.2f, move, 0.8f, 1 - move));
        }
        // Stores the updated collage back into the editor's data.
        DataManager.upInsertCollage(mListener.getEditorVideo(), collageInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_FOR_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Only the first path in the "album_result" list is used for the portrait mask.
                ArrayList<String> strings = data.getStringArrayListExtra("album_result");
                if (strings != null && strings.size() > 0) {
                    portraitSegmentation(strings.get(0));
                }
            } else {
                // When the picker is cancelled or returns nothing and no media was ever chosen,
                // the mask is renamed "none" and a blank keyframe is applied, so no portrait mask
                // remains without a media file.
                if (mMaskObject != null) {
                    if (mMaskObject.getMediaPath() == null) {
                        mMaskObject.setName("none");
                        KeyFrame keyFrame1 = new KeyFrame();
                        keyFrame1.setAtTime(-1);
                        setMask(keyFrame1);
                    }
                }
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the panel is shown again, controls are reloaded and the change flag is
        // cleared, so later edits are tracked from this point.
        if (!hidden) {
            reset();
            mIsChange = false;
        }
    }

    /**
     * Retargets the editor to the first media of the host's current scene, saving an undo step of
     * type 1 if no clip was targeted yet. reset runs only when a scene exists.
     */
    @Override
    public void switchScene() {
        super.switchScene();
        mScene = null;
        mIsShowPointF = false;
        if (mListener != null) {
            if (mMediaObject == null) {
                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_mask), 1);
            }
            mScene = mListener.getCurrentScene();
            if (mScene != null) {
                List<MediaObject> allMedia = mScene.getAllMedia();
                mMediaObject = allMedia.get(0);
                mIsShowPointF = !mMediaObject.isShowByRectF();
                // Media shown by corner points has its show rect cleared and is refreshed before
                // reset builds the overlay.
                if (mIsShowPointF) {
                    mMediaObject.setShowRectF(null);
                    mMediaObject.refresh();
                }
                reset();
            }
        }
    }


    @Override
    public int onBackPressed() {
        if (!mIsChange) {
            mListener.getParamHandler().onDeleteStep();
        }
        //处理初始化的效果
        if (mIsShowPointF) {
            if (mCollageInfo != null) {
                MediaObject mediaObject = mCollageInfo.getMediaObject();
                // Re-applies the media's own four corner points, so it returns to corner-point
                // display after editing.
                mediaObject.setShowPointFs(mediaObject.getLt(), mediaObject.getRt(), mediaObject.getLb(), mediaObject.getRb());
                DataManager.upInsertCollage(mListener.getEditorVideo(), mCollageInfo);
            } else if (mMediaObject != null) {
                mMediaObject.setShowPointFs(mMediaObject.getLt(), mMediaObject.getRt(), mMediaObject.getLb(), mMediaObject.getRb());
                mMediaObject.refresh();
            }
        }
        mListener.getContainer().removeAllViews();
        if (mMaskView != null) {
            mMaskView = null;
        }
        mCollageInfo = null;
        mMediaObject = null;
        mListener.onSure(false);
        return -1;
    }

    @Override
    public void onGetPosition(int position) {
        // Updates the overlay for a new playback position. It ignores calls while the fragment is
        // not running, and it clears the container when no target is set.
        if (!isRunning) return;
        if (mCollageInfo == null && mMediaObject == null) {
            mListener.getContainer().removeAllViews();
            return;
        }
        if (mMaskView == null || mMaskObject == null) {
            return;
        }
        if (mCollageInfo == null) {
            // Clip keyframe times are relative to the clip, so the first value of its index time
            // is subtracted from the position.
            calculationKeyframe(position - mListener.getIndexTime()[0], mMaskObject.getFrameList());
        } else {
            // A collage's overlay is shown only while the position lies within the collage's start
            // and end, with times taken relative to its start.
            if (mCollageInfo.getStart() <= position && mCollageInfo.getEnd() >= position) {
                mMaskView.setHide(false);
                int[] times = new int[]{mCollageInfo.getStart(), mCollageInfo.getEnd()};
                calculationKeyframe(position - times[0], mMaskObject.getFrameList());
            } else {
                mMaskView.setHide(true);
            }
        }
    }

    /**
     * 计算出当前时间非关键帧
     *
     * @param currentTime 需要调节的时间线
     * @param keyFrames   关键帧
     */
    private void calculationKeyframe(int currentTime, List<KeyFrame> keyFrames) {
        // Sets on the overlay the mask state for a clip-relative time by interpolating linearly
        // between the keyframes around it. With no keyframes, it builds a frame from the mask
        // object and the panel settings.
        if (keyFrames == null || keyFrames.size() <= 0) {
            KeyFrame lastFrame = new KeyFrame();
            lastFrame.setSize(mMaskObject.getSize()).
                    setAngle(mMaskObject.getAngle()).
                    setCornerRadius(mMaskObject.getCornerRadius()).
                    setPointFList(mMaskObject.getPointFList()).setEdgeSize(mEdgeSize).setEdgeColor(mEdgeColor).setFeather(mFeather).
                    setCenter(mMaskObject.getCenter());
            mMaskView.setKeyframe(lastFrame);
            return;
        }

        KeyFrame leftFrame = keyFrames.get(0);
        KeyFrame rightFrame = null;
        // Keyframe times are compared against Utils.ms2s(currentTime). The loop assumes ascending
        // order: left ends as the last frame at or before that time, and right as the first frame
        // after it.
        for (KeyFrame keyFrame : keyFrames) {
            if (keyFrame.getAtTime() > Utils.ms2s(currentTime)) {
                rightFrame = keyFrame;
                break;
            } else {
                leftFrame = keyFrame;
            }
        }

        // Past the last keyframe, or with a single one, the left frame is shown unchanged.
        if (rightFrame == null) {
            mMaskView.setKeyframe(leftFrame);
            return;
        }

        float total = rightFrame.getAtTime() - leftFrame.getAtTime();

        float time = Utils.ms2s(currentTime) - leftFrame.getAtTime();

        //防止区间内
        float value = time / total;
        // Example: frames at 1.0 and 3.0 with a converted time of 2.5 give value=1.5/2=0.75. A
        // value outside 0–1, such as a time before the first frame, leaves the overlay unchanged.
        if (value < 0 || value > 1) return;

        KeyFrame curFrame = new KeyFrame();

        //放大和缩小
        SizeF rightSize = rightFrame.getSize();
        SizeF leftSize = leftFrame.getSize();

        // Width and height are blended separately; left 0.2 and right 0.6 at value 0.75 give 0.5.
        curFrame.setSize(leftSize.getWidth() + (rightSize.getWidth() - leftSize.getWidth()) * value, leftSize.getHeight() + (rightSize.getHeight() - leftSize.getHeight()) * value);

        //旋转
        float leftAngle = leftFrame.getAngle();
        curFrame.setAngle(leftAngle + (rightFrame.getAngle() - leftAngle) * value);

        //移动
        PointF leftCenter = leftFrame.getCenter();
        PointF rightCenter = rightFrame.getCenter();

        curFrame.setCenter(leftCenter.x + (rightCenter.x - leftCenter.x) * value, leftCenter.y + (rightCenter.y - leftCenter.y) * value);

        float leftRadius = leftFrame.getCornerRadius();
        float rightRadius = rightFrame.getCornerRadius();
        curFrame.setCornerRadius(leftRadius + (rightRadius - leftRadius) * value);

        float leftfeather = leftFrame.getFeather();
        float rightfeather = rightFrame.getFeather();
        curFrame.setFeather(leftfeather + (rightfeather - leftfeather) * value);

        // Inversion is not blended; it takes the left frame's flag.
        curFrame.setInvert(leftFrame.isInvert());

        float leftEdgeSize = leftFrame.getEdgeSize();
        float rightEdgeSize = rightFrame.getEdgeSize();

        curFrame.setEdgeSize(leftEdgeSize + (rightEdgeSize - leftEdgeSize) * value);

        // Edge colour is always the panel's current colour, not taken from the keyframes.
        curFrame.setEdgeColor(mEdgeColor);

        List<PointF> leftList = leftFrame.getPointFList();
        List<PointF> rightList = rightFrame.getPointFList();


        // The four corner points are blended only when both frames have at least four. Otherwise
        // the left list is used when it has four or more, and the right list (possibly null) in
        // all other cases.
        if (leftList != null && leftList.size() >= 4 && rightList != null && rightList.size() >= 4) {
            List<PointF> pointFList = new ArrayList<>();
            PointF leftPointF = leftList.get(0);
            PointF rightPointF = rightList.get(0);
            pointFList.add(new PointF(leftPointF.x + (rightPointF.x - leftPointF.x) * value, leftPointF.y + (rightPointF.y - leftPointF.y) * value));
            leftPointF = leftList.get(1);
            rightPointF = rightList.get(1);
            pointFList.add(new PointF(leftPointF.x + (rightPointF.x - leftPointF.x) * value, leftPointF.y + (rightPointF.y - leftPointF.y) * value));
            leftPointF = leftList.get(2);
            rightPointF = rightList.get(2);
            pointFList.add(new PointF(leftPointF.x + (rightPointF.x - leftPointF.x) * value, leftPointF.y + (rightPointF.y - leftPointF.y) * value));
            leftPointF = leftList.get(3);
            rightPointF = rightList.get(3);
            pointFList.add(new PointF(leftPointF.x + (rightPointF.x - leftPointF.x) * value, leftPointF.y + (rightPointF.y - leftPointF.y) * value));
            curFrame.setPointFList(pointFList);
        } else if (leftList != null && leftList.size() >= 4) {
            curFrame.setPointFList(leftList);
        } else {
            curFrame.setPointFList(rightList);
        }
        mMaskView.setKeyframe(curFrame);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the position listener registered in onCreateView.
        mListener.unregisterPositionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
