/*
 * Drives the editor's bottom and side menu panel. Each editing panel is a fragment that is created
 * on first use, kept in its own field for reuse, and shown in the ll_menu_fragment container
 * through changeFragment, which records the visible one in mCurrentFragment. Menu taps arrive
 * through mMenuListener, which is registered on the EditMenuFragment, and through the
 * VideoMenuHandlerListener methods. Most of them read the edit mode from EditDataHandler and the
 * selected item from OnMenuHandleListener.getCurrent(), cast that item to the type the mode
 * carries, then set up a fragment or hand off to the picture-in-picture, text or cutout helpers.
 * The class also listens to preview position to close colour picking, routes activity results by
 * request code, and builds new collage and mask entries itself; release() undoes the position
 * registration and drops the fragments.
 */
package com.pelvovik.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvovik.R;
import com.pelvovik.activity.CropRotateMirrorActivity;
import com.pelvovik.activity.ExtPhotoActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.demo.picture.model.SubtitleInfo;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.AlphaFragment;
import com.pelvovik.fragment.edit.AnimNewFragment;
import com.pelvovik.fragment.edit.AudioDiluteFragment;
import com.pelvovik.fragment.edit.AudioFragment;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.edit.BeautyFragment;
import com.pelvovik.fragment.edit.BlurryFragment;
import com.pelvovik.fragment.edit.BooksStyleFragment;
import com.pelvovik.fragment.edit.CanvasFragment;
import com.pelvovik.fragment.edit.CutoutFragment;
import com.pelvovik.fragment.edit.DoodleFragment;
import com.pelvovik.fragment.edit.EffectsFragment;
import com.pelvovik.fragment.edit.EqualizerFragment;
import com.pelvovik.fragment.edit.FilterFragment;
import com.pelvovik.fragment.edit.FreezeFragment;
import com.pelvovik.fragment.edit.KadianFragment;
import com.pelvovik.fragment.edit.LevelFragment;
import com.pelvovik.fragment.edit.MaskFragment;
import com.pelvovik.fragment.edit.MixedModeFragment;
import com.pelvovik.fragment.edit.MusicFragment;
import com.pelvovik.fragment.edit.NoiseFragment;
import com.pelvovik.fragment.edit.OSDFragment;
import com.pelvovik.fragment.edit.PictureDurationFragment;
import com.pelvovik.fragment.edit.ProportionFragment;
import com.pelvovik.fragment.edit.RoleFragment;
import com.pelvovik.fragment.edit.SoundFragment;
import com.pelvovik.fragment.edit.SpeedCurveFragment;
import com.pelvovik.fragment.edit.SpeedFragment;
import com.pelvovik.fragment.edit.StickerAnimFragment;
import com.pelvovik.fragment.edit.StickerFragment;
import com.pelvovik.fragment.edit.SubtitleFragment;
import com.pelvovik.fragment.edit.SubtitleTemplateFragment;
import com.pelvovik.fragment.edit.ToningFragment;
import com.pelvovik.fragment.edit.TransitionFragment;
import com.pelvovik.fragment.edit.VoiceChangerFragment;
import com.pelvovik.fragment.edit.VolumeFragment;
import com.pelvovik.fragment.edit.WatermarkAddFragment;
import com.pelvovik.fragment.particle.ParticleFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.TextToSpeechFragment;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.handler.edit.EditPIPHandler;
import com.pelvovik.handler.edit.EditTextHandler;
import com.pelvovik.handler.edit.MediaCutoutHandler;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.OnCollaageListener;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.SegmentReverseCallBack;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.VideoMenuHandlerListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.flower.Flower;
import com.dalrivio.publik.mvp.model.MOFragmentModel;
import com.pelvovik.ui.ColorpickerView;
import com.pelvovik.ui.DoodleView;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.dialog.IdentifyDialog;
import com.pelvovik.ui.dialog.UnifiedSettingDialog;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.SegmentReverseHelper;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as a PreviewPositionListener in the constructor so onGetPosition receives
 * playback updates; release() is the matching unregister and should run before this object is
 * dropped.
 */
public class EditMenuHandler implements VideoMenuHandlerListener, PreviewPositionListener {
    private static final String TAG = "EditMenuHandler";
    /**
     * Read once when the object is built, so layout-type decisions made here never change for this
     * object's lifetime; it chooses slide directions, in-place panels versus launched activities,
     * and whether bottom-margin adjustments apply.
     */
    private final boolean isPad = SdkEntry.getSdkService().getUIConfig().isPad();
    private final Context mContext;
    private final VideoHandlerListener mVideoListener;
    /**
     * Collage callback used for album visibility, music extraction, watermark insertion and the
     * canvas-style fragment; it is stored as passed and never null-checked before use.
     */
    private final OnCollaageListener OnCollaageListener;

    private final ILoading mILoading;

    /*底层布局*/
    private final View mRoot;

    private final EditDataHandler mEditDataHandler;

    private final FragmentManager mManager;
    private final OnMenuHandleListener mListener;
    private final EditPIPHandler mPIPHandler;
    private final EditTextHandler mTextHandler;
    /**
     * The fragment currently shown in ll_menu_fragment, or null when the panel is closed.
     * changeFragment sets it, hideFragment and release clear it, and it is used to skip re-opening
     * the same panel, to answer back presses and to receive otherwise unrouted activity results.
     */
    private BaseFragment mCurrentFragment;

    /*3级菜单*/
    private EditMenuFragment mMenuFragment;

    /*背景*/
    private CanvasFragment mCanvasFragmentColor;
    private CanvasFragment mCanvasFragmentBlurry;
    private CanvasFragment mCanvasFragmentStyle;

    /*变速*/
    private SpeedFragment mSpeedFragment;
    private SpeedCurveFragment mSpeedCurveFragment;
    /*音量*/
    private VolumeFragment mVolumeFragment;
    /*贴纸动画*/
    private StickerAnimFragment mStickerAnimFragment;
    /*入场动画*/
    private AnimNewFragment mAnimNewFragmentIn;
    /*出场动画*/
    private AnimNewFragment mAnimNewFragmentOut;
    /*动画*/
    private AnimNewFragment mAnimNewFragmentGroup;

    private ProportionFragment mProportionFragment;

    private FilterFragment mFilterFragment;
    /*微调*/
    private ToningFragment mToningFragment;
    /*卡点*/
    private KadianFragment mKadianFragment;
    private OSDFragment mOSDFragment;
    /*特效*/
    private EffectsFragment mEffectsFragment;
    /*涂鸦*/
    private DoodleFragment mDoodleFragment;
    /*贴纸*/
    private StickerFragment mStickerFragment;
    private TransitionFragment mTransitionFragment;
    /*混合模式*/
    private MixedModeFragment mMixedModeFragment;
    /*抠图*/
    private CutoutFragment mCutoutFragment;
    /*抠图色值调整*/
    private ColorpickerView mCpvColor;
    /*分层*/
    private LevelFragment mLevelFragment;
    /*遮罩*/
    private MaskFragment mMaskFragment;
    private RoleFragment mRoleFragment;
    private WatermarkAddFragment mWatermarkAddFragment;
    private BooksStyleFragment mBooksStyleFragment;//书写风格

    private BeautyFragment mBeautyFragment;//美肤调整

    private SoundFragment mSoundFragment;//音效
    private MusicFragment mMusicFragment;//配乐
    private VoiceChangerFragment mVoiceChangerFragment;//变声
    private AudioFragment mAudioFragment;//音频录制
    private SubtitleFragment mSubtitleFragment;
    private SubtitleNewFragment mSubtitleNewFragment;
    private SubtitleTemplateFragment mSubtitleTemplateFragment;
    private TextToSpeechFragment mTextToSpeechFragment;//文字转语音
    private PictureDurationFragment mPictureDurationFragment;//图片时长
    private EqualizerFragment mEqualizerFragment;//均衡器
    private BlurryFragment mBlurryFragment;//模糊
    private ParticleFragment mParticleFragment;//粒子
    private NoiseFragment mNoiseFragment;//降噪
    private UnifiedSettingDialog mUnifiedSettingDialog;//统一设置
    private IdentifyDialog mIdentifyDialog;//识别字幕
    private AlphaFragment mAlphaFragment;//透明度
    private AudioDiluteFragment mDiluteFragment;//音频淡化
    private FreezeFragment mFreezeFragment;//定格

    private final UIConfiguration mUIConfig;
    /**
     * Message id posted to mHandler to reset the fragment container's bottom margin a short time
     * after the watermark panel is closed.
     */
    private final int mMsgRestore = 20;

    /**
     * Created by initHandle in the constructor; release clears its queue and sets it to null,
     * after which onCancelThree sets the margin directly instead of posting.
     */
    private Handler mHandler;
    private EditDragView mDragView;
    private ThumbNailLineGroup mNailLine;
    private RelativeLayout mLlContainer;
    private DragBorderLineView mDragBorderLineView;

    /**
     * The context must also implement VideoHandlerListener, or the cast below throws
     * ClassCastException. The order of calls matters: loadMenu builds the EditMenuFragment with
     * mMenuListener, which already exists because field initialisers run before a constructor
     * body; initVew must find the colour picker before any cutout callback can use it; initHandle
     * prepares mHandler before any watermark back press can post to it.
     */
    public EditMenuHandler(Context context, View root, EditDataHandler editHanler,
                           FragmentManager fm, OnMenuHandleListener listener, OnCollaageListener collageListener, ILoading iLoading) {
        mContext = context;
        mILoading = iLoading;
        mVideoListener = (VideoHandlerListener) context;
        OnCollaageListener = collageListener;
        mRoot = root;
        mEditDataHandler = editHanler;
        mManager = fm;
        mListener = listener;
        mUIConfig = SdkEntry.getSdkService().getUIConfig();
        // Creates and attaches the menu fragment but keeps the menu hidden until loadMenu(true) is
        // called.
        loadMenu(false);
        initVew();
        initHandle();

        // Text handler for AI subtitle and lyric recognition; its success callback records an undo
        // step, writes the recognised words into EditDataHandler and refreshes both the menu and
        // the editor preview.
        mTextHandler = new EditTextHandler(context, mVideoListener);
        mTextHandler.setListener(new EditTextHandler.OnTextListener() {
            @Override
            public void onSuccess(ArrayList<WordInfo> list, ArrayList<WordInfoExt> extList, boolean replaceAll) {
                // The undo step is recorded before any word list is touched, so it is taken while
                // the old subtitles are still in place.
                mEditDataHandler.onSaveStep(mContext.getString(R.string.edit_menu_identify_subtitles),
                        3002);
                // With replaceAll both the older WordInfo list and the newer WordInfoExt list are
                // cleared first, so results replace existing subtitles; otherwise they are
                // appended to them.
                if (replaceAll) {
                    mEditDataHandler.deleteAllWord();
                    mEditDataHandler.deleteWordNewAll();
                }
                mEditDataHandler.addWordInfoList(list);
                mEditDataHandler.addWordNewInfoList(extList);
                // Zero is passed here after success, while onHideAI forwards whatever state the
                // handler reports; the menu is refreshed in both cases so it shows that state.
                mEditDataHandler.setShowAIIdentify(0);
                mMenuFragment.fresh();
                mVideoListener.getEditor().refresh();
            }

            @Override
            public void onHideAI(int state) {
                mEditDataHandler.setShowAIIdentify(state);
                mMenuFragment.fresh();
            }
        });

        // Picture-in-picture helper bound to the drag view, border line view and lock button found
        // in the root layout; its callbacks bring this class back into the menu flow.
        mPIPHandler = new EditPIPHandler(context, true, mVideoListener);
        mPIPHandler.setDrag((EditDragMediaView) mRoot.findViewById(R.id.drag_pip),
                (DragBorderLineView) mRoot.findViewById(R.id.dbl_view),
                (ImageView) mRoot.findViewById(R.id.btn_lock_pip));
        mPIPHandler.setListener(new EditPIPHandler.OnPIPHandlerListener() {

            @Override
            public void onFresh() {
                // Any open cutout session ends here, the selection is cleared with index -1, and
                // the menu is reopened at entry 4.
                mIsCutout = false;
                mPIPHandler.dragPIPMedia(-1);
                mMenuFragment.onClickMenu(4);
            }

            @Override
            public void onFreshView() {
                mVideoListener.freshDataGroup();
            }

            @Override
            public void onCutout(Bitmap bitmap) {
                // Entered when the helper has produced a cutout bitmap for the selected collage.
                // The colour picker gets the bitmap together with the media's show angle, show
                // rect and the container size so it can overlay the preview in the same place.
                if (mCutoutFragment == null)
                    mCutoutFragment = CutoutFragment.newInstance();

                MediaObject object = ((CollageInfo) mListener.getCurrent()).getMediaObject();
                mCpvColor.setOriginalDrawable(bitmap, object.getShowAngle(), object.getShowRectF(),
                        mVideoListener.getContainer().getWidth(), mVideoListener.getContainer().getHeight());
                mCpvColor.setVisibility(View.VISIBLE);
                // Posted so the zoom view is enabled only after the now-visible picker has gone
                // through layout.
                mCpvColor.post(() -> mCpvColor.setShowZoom(true));
                // Setting this flag lets onGetPosition close the picker once playback moves.
                mIsCutout = true;
                mCutoutFragment.setObject(((CollageInfo) mListener.getCurrent()).getMediaObject());
                changeFragment(mCutoutFragment);
            }

            @Override
            public void onKeyframe(boolean isCanKeyframe) {
                mListener.onKeyframe(isCanKeyframe);
            }
        });
        // Posted so the drag view is hidden after the current layout pass rather than before it
        // has been measured.
        mRoot.findViewById(R.id.drag_pip).post(() -> mRoot.findViewById(R.id.drag_pip).setVisibility(View.GONE));
        mVideoListener.registerPositionListener(this);


        // Cutout helper for media on the main track; its callback does the same work as the
        // collage cutout above, but takes the first media of the current scene and also hides the
        // main drag view.
        mCutoutHandler = new MediaCutoutHandler(context, mVideoListener);
        mCutoutHandler.setListener(bitmap -> {
            if (mCutoutFragment == null)
                mCutoutFragment = CutoutFragment.newInstance();

            // Assumes the current scene holds at least one media; get(0) throws on an empty list.
            MediaObject object = mVideoListener.getCurrentScene().getAllMedia().get(0);
            mCpvColor.setOriginalDrawable(bitmap, object.getShowAngle(), object.getShowRectF(),
                    mVideoListener.getContainer().getWidth(), mVideoListener.getContainer().getHeight());
            mCpvColor.setVisibility(View.VISIBLE);
            // Unlike the collage path, zoom is enabled at once without waiting for layout.
            mCpvColor.setShowZoom(true);
            mIsCutout = true;
            mListener.hideDrag();
            mCutoutFragment.setObject(object);
            changeFragment(mCutoutFragment);
        });


    }

    /**
     * Finds the thumbnail line, colour picker and fragment container once; all later margin and
     * visibility changes use these references.
     */
    private void initVew() {
        mNailLine = mRoot.findViewById(R.id.thumbnail);
        mCpvColor = mRoot.findViewById(R.id.color_picker);
        mLlContainer = mRoot.findViewById(R.id.fragment);

        // Colours chosen in the picker are passed straight to the cutout fragment while any panel
        // is open.
        mCpvColor.setListener(color -> {
            if (mCurrentFragment != null)
                mCutoutFragment.setColor(color);
        });

    }

    /**
     * Entry point for opening a panel with the default slide-in animation and a clickable
     * container. A visible freeze panel saves its data before the guard, so even a repeat tap on
     * the same panel still saves. Null or the panel already shown makes this return without any
     * change.
     */
    private void changeFragment(BaseFragment fragment) {
        if (mCurrentFragment != null && mCurrentFragment instanceof FreezeFragment) {
            ((FreezeFragment) mCurrentFragment).saveData();
        }
        if (fragment == null || mCurrentFragment == fragment) {
            return;
        }
        changeFragment(fragment, true, true);
    }

    /**
     * Shows the given fragment in place of the current one without the same-fragment guard, which
     * lets changeFilter and changAdjust refresh a panel that is already open. isRead sets whether
     * the container is clickable, and so whether it takes touches away from views beneath it;
     * isOpen decides whether the slide animation plays.
     */
    private void changeFragment(BaseFragment fragment, boolean isRead, boolean isOpen) {
        if (fragment != null) {
            if (mCurrentFragment != null) {
                // All transactions use commitAllowingStateLoss, so a switch requested after the
                // activity has saved its state does not throw IllegalStateException.
                mManager.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
            }

            // A fragment that is not yet added is first removed, then added to ll_menu_fragment
            // and shown in a separate transaction.
            if (!fragment.isAdded()) {
                mManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                mManager.beginTransaction().add(R.id.ll_menu_fragment, fragment)
                        .show(fragment).commitAllowingStateLoss();
            } else {
                mManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            }

            // The container may have been hidden by hideFragment, so it is made visible on every
            // switch.
            mRoot.findViewById(R.id.ll_menu_fragment).setVisibility(View.VISIBLE);

            if (isOpen) {
                Animation animation = null;
                // On pad the panel slides in from the left; on phone it rises from the bottom.
                if (isPad) {
                    animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_right_from_left);
                } else {
                    animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_in_from_bottom);
                }
                mRoot.findViewById(R.id.ll_menu_fragment).startAnimation(animation);
            }
            mRoot.findViewById(R.id.ll_menu_fragment).setClickable(isRead);
            // The thumbnail line's handle is hidden while any panel is open.
            mNailLine.setHideHandle(true);
            // mCurrentFragment is updated before the listener is told, so the listener sees the
            // new panel when it asks.
            mCurrentFragment = fragment;
            mListener.changeFragment();
        }
    }

    /**
     * Hands morphing of the selected collage to the picture-in-picture helper; the menu's onMorph
     * calls it in edit mode 5.
     */
    public void onPipMorph() {
        mPIPHandler.onMorph();
    }

    /**
     * Opens text-to-speech with the voice matching the item being edited. The lookup runs over
     * getFictitiousCvList and matches by id: for a WordInfoExt its id is used, otherwise the
     * template's id. If ext has id 7 and the list holds a SoundInfo with id 7, that entry is
     * passed; with no match, or with both arguments null, null is passed.
     */
    private void onClickTextToSpeech(WordInfoExt ext, WordTemplateInfo wordTemplateInfo) {
        if (mTextToSpeechFragment == null)
            mTextToSpeechFragment = TextToSpeechFragment.newInstance();

        ArrayList<SoundInfo> list = mEditDataHandler.getFictitiousCvList();
        // Template path: ext is null, so the voice search uses the template id and is skipped when
        // the template is null too.
        if (ext == null) {
            SoundInfo soundInfo = null;
            if (wordTemplateInfo != null) {
                for (SoundInfo info : list) {
                    if (wordTemplateInfo.getId() == info.getId()) {
                        soundInfo = info;
                        break;
                    }
                }
            }
            mTextToSpeechFragment.setText(wordTemplateInfo, ext, soundInfo);
            changeFragment(mTextToSpeechFragment);
            return;
        }
        SoundInfo param = null;
        for (SoundInfo info : list) {
            if (info.getId() == ext.getId()) {
                param = info;
                break;
            }
        }
        mTextToSpeechFragment.setText(wordTemplateInfo, ext, param);
        changeFragment(mTextToSpeechFragment);
    }

    /**
     * 点击动画
     */
    private void onClickAnim(int type) {
        // Types 1, 2 and 3 each have their own AnimNewFragment, so the choices made in one panel
        // stay apart from the other two; any other type does nothing.
        if (type == 2) {
            if (mAnimNewFragmentOut == null)
                mAnimNewFragmentOut = AnimNewFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl());
            onAnim(mAnimNewFragmentOut, type);
        } else if (type == 1) {
            if (mAnimNewFragmentIn == null)
                mAnimNewFragmentIn = AnimNewFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl());
            onAnim(mAnimNewFragmentIn, type);
        } else if (type == 3) {
            if (mAnimNewFragmentGroup == null)
                mAnimNewFragmentGroup = AnimNewFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl());
            onAnim(mAnimNewFragmentGroup, type);
        }
    }

    /**
     * The type is set on the fragment before any early return, so a reused instance is re-typed
     * even when the panel does not open.
     */
    private void onAnim(AnimNewFragment fragment, int type) {
        fragment.setAnimType(type);
        // In mode 5 the selection must be a CollageInfo; without one the panel stays closed. Other
        // modes hide the main drag view and switch the listener into edit mode before opening.
        if (mEditDataHandler.getEditMode() == 5) {
            CollageInfo current = (CollageInfo) mListener.getCurrent();
            if (current == null) {
                return;
            }

            mPIPHandler.hideDragView();
            fragment.setCollageInfo(current);
            changeFragment(fragment);
        } else {
            mListener.hideDrag();
            mListener.onEditMode();
            changeFragment(fragment);
        }
    }

    /**
     * Public form of text editing that always opens as non-AI.
     */
    public void onClickText(int type) {
        onClickText(type, false);
    }

    /**
     * Chooses a panel by the selected item's class: a WordInfo opens the older SubtitleFragment,
     * anything else is cast to WordInfoExt and opens SubtitleNewFragment; onReset is called in
     * both cases before switching.
     */
    private void onClickText(int type, boolean isAI) {
        if (mListener.getCurrent() instanceof WordInfo) {
            if (mSubtitleFragment == null) {
                mSubtitleFragment = SubtitleFragment.newInstance(mUIConfig.mResTypeUrl,
                        mUIConfig.subUrl, mUIConfig.fontUrl);
            }
            // The older panel gets its container, lock view, status and drag handler again on
            // every call, so it always follows the current selection.
            mSubtitleFragment.setLlText(mRoot.findViewById(R.id.ll_menu_fragment),
                    mRoot.findViewById(R.id.ll_lock));
            mSubtitleFragment.setStatue(isAI, type, (WordInfo) mListener.getCurrent());
            mSubtitleFragment.setDragHandler(mListener.getDragHandle());
            mListener.onReset();
            changeFragment(mSubtitleFragment);
        } else {
            // The newer panel's views, drag handler and fixed height are set only once, at
            // creation; later calls only change the current item and the menu type.
            if (mSubtitleNewFragment == null) {
                mSubtitleNewFragment = SubtitleNewFragment.newInstance(mUIConfig.mResTypeUrl,
                        mUIConfig.subUrl, mUIConfig.fontUrl, mUIConfig.mMinVerSub, false);
                mSubtitleNewFragment.setLlText(mRoot.findViewById(R.id.ll_menu_fragment),
                        mRoot.findViewById(R.id.ll_lock));
                mSubtitleNewFragment.setDragHandler(mListener.getDragHandle());
                mSubtitleNewFragment.setFixedHeight(mRoot.findViewById(R.id.rl_menu));
            }
            // The int type is turned into a MenuType by its valueOf; this file passes 1 to 5, and
            // types outside that enum's range depend on its implementation.
            mSubtitleNewFragment.setCurrentInfo((WordInfoExt) mListener.getCurrent(),
                    SubtitleNewFragment.MenuType.valueOf(type), isAI);
            mListener.onReset();
            changeFragment(mSubtitleNewFragment);
        }
    }

    /**
     * Closes the panel: hides the current fragment, on pad also calls its onPause, forgets it and
     * hides the container. Calling it with no panel open only hides the container.
     */
    public void hideFragment() {
        if (mCurrentFragment != null)
            mManager.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        if (isPad && mCurrentFragment != null) {
            mCurrentFragment.onPause();
        }
        mCurrentFragment = null;

        mRoot.findViewById(R.id.ll_menu_fragment).setVisibility(View.GONE);
    }

    // 定格
    @Override
    public void addFreeze() {
        // Freeze panel for the main track; mode 5 freezes through the picture-in-picture helper
        // instead (see onFreeze).
        if (mFreezeFragment == null) {
            mFreezeFragment = FreezeFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl());
        }
        mListener.hideDrag();
        changeFragment(mFreezeFragment);
    }

    /**
     * 添加文字
     */
    @Override
    public void addText() {
        // Nothing opens when the listener says no item can be added at this position.
        if (!mListener.isCanAdd()){
            return;
        }

        if (mSubtitleNewFragment == null) {
            mSubtitleNewFragment = SubtitleNewFragment.newInstance(mUIConfig.mResTypeUrl,
                    mUIConfig.subUrl, mUIConfig.fontUrl, mUIConfig.mMinVerSub, false);
            mSubtitleNewFragment.setLlText(mRoot.findViewById(R.id.ll_menu_fragment),
                    mRoot.findViewById(R.id.ll_lock));
            mSubtitleNewFragment.setDragHandler(mListener.getDragHandle());
            mSubtitleNewFragment.setFixedHeight(mRoot.findViewById(R.id.rl_menu));
        }
        // Selection is reset before the panel opens, so the new panel starts with no selected
        // item.
        mListener.onReset();
        changeFragment(mSubtitleNewFragment);
    }

    @Override
    public void addSticker() {
        if (mStickerFragment == null) {
            // Reused sticker panel; the drag handler is set again on each call in case the
            // listener now returns another one.
            mStickerFragment = StickerFragment.newInstance(mUIConfig.soundTypeUrl, mUIConfig.stickerUrl, mUIConfig.mMinVerSticker);
        }
        mStickerFragment.setDragHandler(mListener.getDragHandle());
        changeFragment(mStickerFragment);
    }

    /**
     * 调节
     */
    @Override
    public void addAdjust() {
        // The adjust panel's switch callbacks jump to the filter panel or reopen adjustment, but
        // only when that panel is not already the one shown, which stops a panel from reopening
        // itself.
        if (mToningFragment == null) {
            mToningFragment = ToningFragment.newInstance(false);
            mToningFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                @Override
                public void onFilter(FilterInfo info) {
                    if (!(mCurrentFragment instanceof FilterFragment)) {
                        changeFilter(info);//跳转到滤镜
                    }
                }

                @Override
                public void onAdjust(FilterInfo filterInfo) {
                    if (!(mCurrentFragment instanceof ToningFragment)) {
                        changAdjust(filterInfo);//跳转到微调
                    }
                }
            });
        }
        changeFragment(mToningFragment);
    }

    /**
     * 滤镜
     */
    @Override
    public void addFilter() {
        // A second tap while the filter panel is visible adds a new filter item in that panel
        // instead of switching.
        if (mCurrentFragment != null && mCurrentFragment == mFilterFragment && mFilterFragment.isVisible()) {
            mFilterFragment.addItem();
            return;
        }

        if (mFilterFragment == null) {
            mFilterFragment = FilterFragment.newInstance(mUIConfig.mResTypeUrl,
                    mUIConfig.filterUrl, mUIConfig.mMinVerFilter, false);
            // From the filter panel only the adjust switch acts; it opens the adjust panel for the
            // given FilterInfo.
            mFilterFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                @Override
                public void onFilter(FilterInfo info) {
                    if (mCurrentFragment instanceof FilterFragment) {
                        return;
                    }
                }

                @Override
                public void onAdjust(FilterInfo filterInfo) {
                    changAdjust(filterInfo);//跳转到微调
                }
            });
        }
        changeFragment(mFilterFragment);
    }

    @Override
    public void addEffect() {
        if (mEffectsFragment == null) {
            mEffectsFragment = EffectsFragment.newInstance(
                    mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl(),
                    mUIConfig.mMinVerEffect);
        }
        changeFragment(mEffectsFragment);
    }

    /**
     * 画中画
     */
    @Override
    public void addPIP() {
        // Pad shows the in-layout gallery; phone launches the media picker with request code 609,
        // which onActivityResult hands to addCollage.
        if (isPad) {
            mRoot.findViewById(R.id.ll_gallery).setVisibility(View.VISIBLE);
        } else {
            SelectMediaActivity.addCollage(mContext, 609);
        }
    }

    /**
     * 涂鸦
     */
    @Override
    public void addDoodle() {
        if (mDoodleFragment == null)
            mDoodleFragment = DoodleFragment.newInstance();
        // The doodle view is attached again on each call, so the fragment always draws on this
        // root's view.
        mDoodleFragment.setDoodleView((DoodleView) mRoot.findViewById(R.id.doodleView));
        changeFragment(mDoodleFragment);

    }


    @Override
    public void loadMenu(boolean show) {
        // The menu fragment is created and committed only once; later calls only change
        // visibility.
        if (mMenuFragment == null) {
            mMenuFragment = new EditMenuFragment();
            mMenuFragment.setListener(mMenuListener);
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.replace(R.id.ll_menu, mMenuFragment);
            transaction.commit();
        }


        int visible = show ? View.VISIBLE : View.GONE;
        if (mRoot != null) {
            // Pad uses slide animations for both directions; phone sets visibility at once.
            if (isPad) {
                if (show) {
                    padShowMenu();
                } else {
                    padHideMenu();
                }
            } else {
                mRoot.findViewById(R.id.ll_menu).setVisibility(visible);
            }
        }
    }

    @Override
    public void onLevelMenu(int type) {
        // Opens a menu level through the menu fragment; the second form also chooses an entry
        // within it.
        mMenuFragment.onMenu(type);
    }

    @Override
    public void onLevelMenu(int type, int menu) {
        mMenuFragment.onClickMenu(type, menu);
    }

    @Override
    public void pauseAudio() {
        // Only pauses when the audio recording panel exists.
        if (mAudioFragment != null)
            mAudioFragment.pause();
    }

    /**
     * The view is made visible before the animation starts, otherwise the slide-in would not be
     * drawn.
     */
    public void padShowMenu() {
        mRoot.findViewById(R.id.ll_menu).setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_left_from_right);
        mRoot.findViewById(R.id.ll_menu).startAnimation(animation);
    }

    /**
     * Visibility changes to GONE only at the end of the animation, so the slide-out stays visible
     * until it finishes.
     */
    public void padHideMenu() {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_right_to_left);
        mRoot.findViewById(R.id.ll_menu).startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRoot.findViewById(R.id.ll_menu).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 主页三级菜单点击监听
     */
    private final OnEditMenuListener mMenuListener = new OnEditMenuListener() {

        // Closing the menu hides it first, then lets the listener step back.
        @Override
        public void onCancel() {
            loadMenu(false);

            if (mListener != null)
                mListener.onBack();
        }

        // Back out of the third menu level. In mode 5 the collage selection is cleared with -1; in
        // mode 10 the open watermark panel is told first, then the container's bottom margin set
        // by onAddWatermark is restored.
        @Override
        public void onCancelThree() {
            if (mListener != null) {
                mListener.onThreeToTwo();

                int mode = mEditDataHandler.getEditMode();
                if (mode == 5) {
                    mPIPHandler.dragPIPMedia(-1);
                } else if (mode == 10) {
                    if (mWatermarkAddFragment != null && mCurrentFragment instanceof WatermarkAddFragment) {
                        mWatermarkAddFragment.onBack();
                    }
                    // Earlier restore messages are removed before posting, so at most one is
                    // waiting and the margin resets 100 ms later.
                    if (mHandler != null) {
                        mHandler.removeMessages(mMsgRestore);
                        mHandler.sendEmptyMessageDelayed(mMsgRestore, 100);
                    } else if (!isPad) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlContainer.getLayoutParams();
                        params.bottomMargin = CoreUtils.dip2px(mContext, 0);
                        mLlContainer.setLayoutParams(params);
                    }
                }
            }
        }

        @Override
        public void onCancelFour() {

            if (mListener != null)
                mListener.onFourToThree();
            // Leaving the fourth level also ends any cutout session, so onGetPosition no longer
            // closes the picker.
            mIsCutout = false;
        }

        @Override
        public void onSplit() {
            // In mode 5 the split happens in the picture-in-picture helper; on success the
            // selection is cleared and the menu reopens at entry 4, on failure a toast is shown.
            // Other modes defer to the listener.
            if (mEditDataHandler.getEditMode() == 5) {
                if (mPIPHandler.onSplit()) {
                    mPIPHandler.dragPIPMedia(-1);
                    mMenuFragment.onClickMenu(4);
                } else
                    onToast(mContext.getString(R.string.error_split_no));

            } else
                mListener.onSplit();
        }

        @Override
        public void onTransition() {
            // Transition length is capped by the current and next clips. Example: current scene
            // 3.0 and next clip 2.0 give maxDuration = min(3.0 / 2, 2.0) = 1.5, and 0.75 is passed
            // on as the transition maximum.
            final float nextDuration = mListener.getNextDuration();
            //下一段的视频小于 0.2 或者当前段的视频小于0.2 无法设置转场
            Scene currentScene = mVideoListener.getCurrentScene();
            // Either clip shorter than 0.2 blocks the transition and shows a toast; 0.2 itself is
            // accepted.
            if (nextDuration >= 0.2f && currentScene.getDuration() >= 0.2f) {
                float maxDuration = Math.min(currentScene.getDuration() / 2, nextDuration);
                transition(maxDuration / 2, currentScene.getTransition());
            } else {
                onToast(mContext.getString(R.string.no_add_transition));
            }
        }

        @Override
        public void onSpeedConventional() {
            if (mSpeedFragment == null)
                mSpeedFragment = SpeedFragment.newInstance();

            // This method reads the mode from getParamHandler, while most other handlers read it
            // from mEditDataHandler.
            int mode = mVideoListener.getParamHandler().getEditMode();
            if (mode == 5) {
                // Mode 5 passes the selected CollageInfo and mode 4 a SoundInfo; every other mode
                // uses the current scene and puts the listener in edit mode. setDuration runs
                // after the target is set.
                mSpeedFragment.setPIPObject((CollageInfo) mListener.getCurrent());
            } else if (mode == 4) {
                mSpeedFragment.setSound((SoundInfo) mListener.getCurrent());
            } else {
                mSpeedFragment.switchScene();
                mListener.onEditMode();
            }
            mSpeedFragment.setDuration();
            changeFragment(mSpeedFragment);
        }

        @Override
        public void onSpeedCurve() {
            if (mSpeedCurveFragment == null)
                mSpeedCurveFragment = SpeedCurveFragment.newInstance();

            // Modes 5 and 4 need a selected item and return without opening if there is none;
            // other modes open the panel with no target set here. The drag view is hidden in every
            // case that opens.
            if (mEditDataHandler.getEditMode() == 5) {
                CollageInfo info = (CollageInfo) mListener.getCurrent();
                if (info == null) {
                    return;
                }

                mSpeedCurveFragment.setCollageInfo((CollageInfo) mListener.getCurrent());
            } else if (mEditDataHandler.getEditMode() == 4) {
                SoundInfo info = (SoundInfo) mListener.getCurrent();
                if (info == null) {
                    return;
                }
                mSpeedCurveFragment.setSoundInfo((SoundInfo) mListener.getCurrent());
            }
            mListener.hideDrag();
            changeFragment(mSpeedCurveFragment);
        }

        @Override
        public void onVolume() {
            if (mVolumeFragment == null)
                mVolumeFragment = VolumeFragment.newInstance();

            // Mode 5 needs a selected collage. Every other mode casts the selection to SoundInfo,
            // and mode 1 also enters edit mode first.
            final int mode = mEditDataHandler.getEditMode();
            if (mode == 5) {
                CollageInfo info = (CollageInfo) mListener.getCurrent();
                if (info == null) {
                    return;
                }

                mVolumeFragment.setMode(mode, (CollageInfo) mListener.getCurrent());
            } else {
                if (mode == 1)
                    mListener.onEditMode();

                mVolumeFragment.setMode(mode, (SoundInfo) mListener.getCurrent());
            }
            changeFragment(mVolumeFragment);
        }

        @Override
        public void onMute() {
            mListener.onMute();
        }

        @Override
        public void onAnim() {
            // Panel for sticker animation; it assumes the selection is a StickerInfo.
            if (mStickerAnimFragment == null)
                mStickerAnimFragment = StickerAnimFragment.newInstance(
                        mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl());
            mStickerAnimFragment.setStickerInfo((StickerInfo) mListener.getCurrent());
            changeFragment(mStickerAnimFragment);
        }

        @Override
        public void onOutAnim() {
            // Out, in and group animation use types 2, 1 and 3 of onClickAnim.
            onClickAnim(2);
        }

        @Override
        public void onInAnim() {
            onClickAnim(1);
        }

        @Override
        public void onGroupAnim() {
            onClickAnim(3);
        }

        @Override
        public void onTextAnim(boolean isAI) {
            // Only the AI flag opens text panel type 5; a false call does nothing.
            if (isAI)
                onClickText(5);
        }

        @Override
        public void onDelete() {
            // Inside the watermark panel in mode 10 the delete goes to that panel; everything else
            // is deleted by the listener.
            if (mWatermarkAddFragment != null && mCurrentFragment instanceof WatermarkAddFragment &&
                    mEditDataHandler.getEditMode() == 10) {
                mWatermarkAddFragment.onDelete();
            } else {
                mListener.onDelete();
            }
        }

        @Override
        public void onRotate() {
            // Only modes 1 and 5 rotate; other modes ignore the tap.
            int mode = mEditDataHandler.getEditMode();
            if (mode == 1)
                mListener.onRotate();
            else if (mode == 5) {
                mPIPHandler.setAngle();
            }
        }

        @Override
        public void onMirrorH() {
            // Horizontal mirroring falls back to the listener in every mode except 5, while
            // vertical mirroring below acts only in modes 1 and 5.
            if (mEditDataHandler.getEditMode() == 5) {
                mPIPHandler.onFlipHorizontal();
            } else
                mListener.onMirror(true);
        }

        @Override
        public void onMirrorV() {
            int mode = mEditDataHandler.getEditMode();
            if (mode == 1) {
                mListener.onMirror(false);
            } else if (mode == 5) {
                mPIPHandler.onFlipVertical();
            }
        }

        @Override
        public void onCrop() {
            // Mode 1 crops through the listener. Mode 5 builds a temporary scene holding a new
            // MediaObject made from the collage's path with its clip rects and tag, so the crop
            // editor works on a separate object.
            final int mode = mEditDataHandler.getEditMode();
            if (mode == 1) {
                mListener.onCrop();
            } else if (mode == 5) {
                CollageInfo info = (CollageInfo) mListener.getCurrent();
                if (info == null) {
                    return;
                }

                Scene scene = VirtualVideo.createScene();
                try {
                    MediaObject object = info.getMediaObject();
                    MediaObject mediaObject = new MediaObject(object.getMediaPath());
                    mediaObject.setClipRectF(object.getClipRectF());
                    mediaObject.setClipRect(object.getClipRect());
                    if (object.getTag() != null) {
                        mediaObject.setTag(object.getTag());
                    }
                    // If the MediaObject constructor throws, the exception is printed and the
                    // scene goes ahead without that media.
                    scene.addMedia(mediaObject);
                } catch (InvalidArgumentException e1) {
                    e1.printStackTrace();
                }

                // A collage with locked size cannot be cropped; a toast explains why.
                if (mPIPHandler.isLockSize()) {
                    onToast(mContext.getString(R.string.locking_size_prompt));
                } else {
                    if (isPad) {
                        // Pad crops through the listener and phone through the crop activity; both
                        // pass the lock-angle state and request code 610.
                        mListener.onPIPCrop(scene, mPIPHandler.isLockAngle(), 610);
                    } else {
                        CropRotateMirrorActivity.onCropEdit(mContext, scene, mPIPHandler.isLockAngle(), 610);
                    }
                }
            }
        }

        @Override
        public void onSwitchPIP() {
            mListener.onSwitch(false);
        }

        @Override
        public void onReplace() {
            // Pad always hands replacement to the listener. On phone, mode 1 does so as well, and
            // mode 5 opens the media picker with request code 611.
            if (isPad) {
                mListener.onReplace();
            } else {
                int mode = mEditDataHandler.getEditMode();
                if (mode == 1) {
                    mListener.onReplace();
                } else if (mode == 5) {
                    MediaObject object = ((CollageInfo) mListener.getCurrent()).getMediaObject();
                    // A video collage passes type 1 and its duration converted by Utils.s2ms; any
                    // other media passes type 2 without a duration.
                    final boolean isVideo = object.getMediaType() == MediaType.MEDIA_VIDEO_TYPE;
                    if (isVideo)
                        SelectMediaActivity.replaceMedia(mContext, 1, false,
                                Utils.s2ms(object.getDuration()), 611);
                    else
                        SelectMediaActivity.replaceMedia(mContext, 2, false, 611);
                }

            }
        }

        @Override
        public void onNewFilter() {
            addFilter();
        }

        @Override
        public void onNewAdjust() {//微调
            addAdjust();
        }

        @Override
        public void onAlpha() {
            if (mAlphaFragment == null)
                mAlphaFragment = AlphaFragment.newInstance();

            // Mode 5 targets the selected collage; any other mode makes the panel follow the
            // current scene.
            if (5 == mEditDataHandler.getEditMode()) {
                mAlphaFragment.setPip((CollageInfo) mListener.getCurrent());
            } else {
                mAlphaFragment.switchScene();
            }
            changeFragment(mAlphaFragment);
        }

        @Override
        public void onBeauty(boolean isBeauty) {
            if (mBeautyFragment == null) {
                mBeautyFragment = BeautyFragment.newInstance();
            }
            // In mode 5 the beauty panel takes the collage; otherwise it uses the scene and the
            // listener enters edit mode. The isBeauty flag is set in both cases before the switch.
            if (mEditDataHandler.getEditMode() == 5) {
                mBeautyFragment.setPIPObject((CollageInfo) mListener.getCurrent());
            } else {
                mBeautyFragment.switchScene();
                mListener.onEditMode();
            }
            mBeautyFragment.setmIsBeauty(isBeauty);
            changeFragment(mBeautyFragment);
        }

        @Override
        public void onVoiceChanger() {
            if (mVoiceChangerFragment == null) {
                mVoiceChangerFragment = VoiceChangerFragment.newInstance();
            }

            // Mode 4 edits a SoundInfo and mode 5 a collage; other modes open the panel without
            // giving it a target.
            int mode = mEditDataHandler.getEditMode();
            if (mode == 4) {
                mVoiceChangerFragment.setMusic((SoundInfo) mListener.getCurrent());
            } else if (mode == 5) {
                mVoiceChangerFragment.setCollageInfo((CollageInfo) mListener.getCurrent());
            }
            changeFragment(mVoiceChangerFragment);
        }


        @Override
        public void onCopy() {
            if (mEditDataHandler.getEditMode() == 5) {
                // Mode 5 copies through the picture-in-picture helper and shows a toast when that
                // returns false.
                if (!mPIPHandler.onCopy())
                    onToast(mContext.getString(R.string.error_copy_no));
            } else
                mListener.onCopy();

        }

        @Override
        public void onUnifiedSetting() {
            onUnifiedSettingDialog();
        }

        @Override
        public void onNoise() {
            if (mNoiseFragment == null)
                mNoiseFragment = NoiseFragment.newInstance();

            // Mode 5 and mode 4 pass their selected item; other modes only put the listener into
            // edit mode.
            int mode = mEditDataHandler.getEditMode();
            if (mode == 5) {
                mNoiseFragment.setCollageInfo((CollageInfo) mListener.getCurrent());
            } else if (mode == 4) {
                mNoiseFragment.setSoundInfo((SoundInfo) mListener.getCurrent());
            } else {
                mListener.onEditMode();
            }

            changeFragment(mNoiseFragment);
        }

        @Override
        public void onText() {
            // Requires the first media of the current scene to carry a VideoOb tag; its extpic
            // path goes to the photo editor with request code 608.
            MediaObject object = mVideoListener.getCurrentScene().getAllMedia().get(0);
            VideoOb ob = (VideoOb) object.getTag();
            String path = ob.getExtpic();
            ExtPhotoActivity.editTextPic(mContext, path, 608);
        }

        @Override
        public void onUpsideDown() {
            mListener.onUpsideDown();
        }

        @Override
        public void onFreeze() {
            // Mode 5 freezes through the picture-in-picture helper with a failure toast; other
            // modes open the freeze panel.
            if (mEditDataHandler.getEditMode() == 5) {
                if (!mPIPHandler.onFreeze())
                    onToast(mContext.getString(R.string.error_freeze_no));
            } else {
                addFreeze();
            }

        }

        @Override
        public void onSoundEffects() {
            // The album visibility call runs before the isCanAdd check, so it happens even when
            // the panel then stays closed.
            OnCollaageListener.setPipAlbumVisibility();
            if (mListener.isCanAdd()) {
                if (mSoundFragment == null)
                    mSoundFragment = SoundFragment.newInstance(
                            mUIConfig.soundTypeUrl, mUIConfig.soundUrl);
                changeFragment(mSoundFragment);
            }

        }

        @Override
        public void onMusicMany() {
            if (mListener.isCanAdd()) {
                if (mMusicFragment == null) {
                    mMusicFragment = MusicFragment.newInstance(
                            mUIConfig.soundTypeUrl, mUIConfig.soundUrl, mUIConfig.mCloudAuthorizationInfo);
                }
                OnCollaageListener.setPipAlbumVisibility();
                // Phone opens the music panel without the slide animation; pad uses the normal
                // animated switch.
                if (isPad) {
                    changeFragment(mMusicFragment);
                } else {
                    changeFragment(mMusicFragment, true, false);
                }
            }
        }

        @Override
        public void onExtractMusic() {
            // Pad extracts through the collage listener; phone launches the picker with request
            // code 616.
            if (isPad) {
                OnCollaageListener.onExtractMusic();
            } else {
                SelectMediaActivity.extractMusic(mContext, 616);
            }
        }

        @Override
        public void onKadian() {
            if (mKadianFragment == null)
                mKadianFragment = KadianFragment.newInstance();
            changeFragment(mKadianFragment);
        }

        @Override
        public void onAudio() {
            OnCollaageListener.setPipAlbumVisibility();
            if (mListener.isCanAdd()) {
                if (mAudioFragment == null) {
                    mAudioFragment = AudioFragment.newInstance();
                }
                // A listener with empty callbacks is set again on each open, replacing any earlier
                // one.
                mAudioFragment.setOnAudioListener(new AudioFragment.OnAudioListener() {
                    @Override
                    public void onStartRecord() {
                    }

                    @Override
                    public void onStopRecord(boolean isNoLimit) {
                    }
                });
                changeFragment(mAudioFragment);
            }
        }

        @Override
        public void onNewText() {
            addText();
        }

        @Override
        public void onIdentifySubtitles() {
            // Any subtitle being edited is committed before recognition starts.
            saveSub();
            if (mVideoListener.getSceneList() != null) {
                // A muted project gets a prompt instead of the dialog, and a null scene list gets
                // an error toast.
                if (mEditDataHandler.isMute()) {
                    onToast(mContext.getString(R.string.auto_prompt));
                } else {
                    onIdentifyDialog();
                }
            } else {
                onToast(mContext.getString(R.string.error_scene_none));
            }
        }

        @Override
        public void onIdentifyLyrics() {
            saveSub();
            // Lyrics need at least one music entry; the music info list is what goes to the text
            // handler.
            if (mEditDataHandler.getMusicList().size() > 0) {
                mTextHandler.aiIdentifyLyrics(mEditDataHandler.getMusicInfoList());
            } else {
                onToast(mContext.getString(R.string.error_identify_lyrics_no));
            }
        }

        @Override
        public void onNewSticker() {
            saveSub();   //添加贴纸时保存编辑的文本
            addSticker();
        }

        @Override
        public void onEdit() {
            int mode = mEditDataHandler.getEditMode();
            // Mode 3 dispatches by the selected item's class; a selection that is neither a
            // sticker nor a word template does nothing.
            if (mode == 3) {
                Object object = mListener.getCurrent();
                if (object instanceof StickerInfo) {
                    onEditSticker();
                } else if (object instanceof WordTemplateInfo) {
                    onEditSubtitleTemplate();
                }
            } else if (mode == 9) {
                if (mOSDFragment == null)
                    mOSDFragment = OSDFragment.newInstance();

                MOInfo info = (MOInfo) mListener.getCurrent();
                // Mode 9 is set again explicitly before opening, in case the mode changed in
                // between.
                mEditDataHandler.setEditMode(9);
                // Entries whose name contains the osd_rb_osd string, which addImp gives to the
                // masks it creates, are not opened for editing here.
                if (!info.getName().contains(mContext.getString(R.string.osd_rb_osd))) {
                    // The panel switches into mosaic style when the entry's style id equals the
                    // ordinal of DewatermarkObject.Type.mosaic.
                    mOSDFragment.setMosaic(info.getStyleId() == DewatermarkObject.Type.mosaic.ordinal());
                    mOSDFragment.setCurrentInfo(info);
                    changeFragment(mOSDFragment);
                }
            } else if (mode == 6) {
                // Mode 6 edits an existing EffectInfo in the shared effects panel that addEffect
                // also uses.
                if (mEffectsFragment == null)
                    mEffectsFragment = EffectsFragment.newInstance(
                            mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl(),
                            mUIConfig.mMinVerEffect);
                mEffectsFragment.setEffectInfo(
                        (EffectInfo) mListener.getCurrent());
                changeFragment(mEffectsFragment);
            }
        }

        @Override
        public void onTextStyle() {
            // Text style opens the non-AI edit path, which either shows the input in an open
            // subtitle panel or opens one with type 2.
            onEditText(false);
        }

        @Override
        public void onTextToSpeech() {
            // Assumes the selection is a WordInfoExt; the template form below assumes a
            // WordTemplateInfo.
            WordInfoExt current = (WordInfoExt) mListener.getCurrent();
            onClickTextToSpeech(current, null);
        }

        @Override
        public void onTemplateTextToSpeech() {
            WordTemplateInfo current = (WordTemplateInfo) mListener.getCurrent();
            onClickTextToSpeech(null, current);
        }

        @Override
        public void onTextColor() {
            onClickText(1);
        }

        @Override
        public void onTextFlower() {
            onClickText(3);
        }

        @Override
        public void onTextAlign() {
            onClickText(4);
        }

        @Override
        public void onNewPIP() {
            addPIP();
        }

        @Override
        public void onAddWatermark() {
            // On pad, unless the OSD panel is the visible one, a mask still being dragged is saved
            // and the data is marked changed before the watermark panel opens.
            if (isPad && (mCurrentFragment == null || mCurrentFragment != mOSDFragment || !mOSDFragment.isVisible())) {
                EditDragHandler dragHandle = mListener.getDragHandle();
                if (dragHandle.mMOInfo != null) {
                    dragHandle.onSave();
                    mEditDataHandler.onChange(true);
                }
            }

            if (mWatermarkAddFragment == null)
                mWatermarkAddFragment = WatermarkAddFragment.newInstance();
            // The watermark listener is set again on each open; its callbacks update the menu's
            // watermark state, run back on the menu, or ask the collage listener to add one.
            mWatermarkAddFragment.setWatermarkListener(new WatermarkAddFragment.OnWatermarkListener() {
                @Override
                public void onDelete() {
                    mMenuFragment.watermark(false);
                }

                @Override
                public void onAdd() {
                    mMenuFragment.watermark(true);
                }

                @Override
                public void onBack() {
                    mMenuFragment.onBackPressed();
                }

                @Override
                public void onAddWatermark() {
                    OnCollaageListener.onAddWatermark();
                }
            });

            // Mode 10 is set before init, so the panel starts up in watermark mode.
            mEditDataHandler.setEditMode(10);
            mWatermarkAddFragment.init();
            // On phone the container is lifted by 74 dp; onCancelThree sets it back to 0.
            if (!isPad) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlContainer.getLayoutParams();
                params.bottomMargin = CoreUtils.dip2px(mContext, 74);
                mLlContainer.setLayoutParams(params);
            }

            changeFragment(mWatermarkAddFragment);
        }

        @Override
        public void onWatermark() {
            if (mWatermarkAddFragment != null) {

                mWatermarkAddFragment.onWatermark();
            }
        }

        @Override
        public void onWatermarkPosition() {
            if (mWatermarkAddFragment != null) {
                mWatermarkAddFragment.onPosition();
            }
        }

        @Override
        public void onWatermarkReplace() {
            if (mWatermarkAddFragment != null) {
                mWatermarkAddFragment.onReplace();
            }
        }

        @Override
        public void onBlur() {
            if (mListener.isCanAdd()) {
                // If the OSD panel is already visible, it only switches to blur (mosaic false) and
                // adds through onPadAdd without another switch.
                if (mCurrentFragment != null && mCurrentFragment == mOSDFragment && mOSDFragment.isVisible()) {
                    mOSDFragment.setMosaic(false);
                    mEditDataHandler.setEditMode(9);
                    mOSDFragment.onPadAdd(false);
                } else {
                    if (mOSDFragment == null)
                        mOSDFragment = OSDFragment.newInstance();


                    // Fresh open: clearing the current info makes the panel start a new entry
                    // instead of editing the last one.
                    mOSDFragment.setCurrentInfo(null);
                    mOSDFragment.setMosaic(false);
                    mEditDataHandler.setEditMode(9);
                    changeFragment(mOSDFragment);
                }
            } else {
                // When adding is not allowed nothing opens; only the panel reference is logged.
                Log.e(TAG, "onMosaic: " + mOSDFragment);
            }
        }

        @Override
        public void onMosaic() {
            if (mListener.isCanAdd()) {
                // Same flow as onBlur but with mosaic true.
                if (mCurrentFragment != null && mCurrentFragment == mOSDFragment && mOSDFragment.isVisible()) {
                    mOSDFragment.setMosaic(true);
                    mEditDataHandler.setEditMode(9);
                    mOSDFragment.onPadAdd(true);
                } else {
                    if (mOSDFragment == null) {
                        mOSDFragment = OSDFragment.newInstance();
                    }


                    mOSDFragment.setCurrentInfo(null);
                    mOSDFragment.setMosaic(true);
                    mEditDataHandler.setEditMode(9);
                    changeFragment(mOSDFragment);
                }
            } else {
                Log.e(TAG, "onMosaic: " + mOSDFragment);
            }
        }


        @Override
        public void onDeleteWatermark() {
            // Mode 9 is set, then a new mask entry is created directly through addOSD without
            // opening any panel.
            mEditDataHandler.setEditMode(9);
            addOSD();
        }

        @Override
        public void onMixedMode() {
            if (mMixedModeFragment == null)
                mMixedModeFragment = MixedModeFragment.newInstance();
            // No selection means no panel; otherwise the selection must be a CollageInfo.
            if (mListener.getCurrent() == null) {
                return;
            }

            mMixedModeFragment.setMediaObject(((CollageInfo) mListener.getCurrent()).getMediaObject());
            changeFragment(mMixedModeFragment);

            // The undo step is recorded after the panel is shown, with step type 5.
            mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_mixed_mode),
                    5);
        }

        @Override
        public void onLevel() {
            if (mLevelFragment == null)
                mLevelFragment = LevelFragment.newInstance();

            mLevelFragment.setCollageInfo((CollageInfo) mListener.getCurrent());
            // Maps the chosen collage id to its index in the collage list and moves the data view
            // to that index; an id not in the list gives -1.
            mLevelFragment.setLevelListener(index -> {
                ArrayList<CollageInfo> list = mEditDataHandler.getCollageList();
                int indexs = -1;
                for (int i = 0; i < list.size(); i++) {
                    CollageInfo info = list.get(i);
                    if (info.getId() == index) {
                        indexs = i;
                        break;
                    }
                }

                DataGroupView view = mListener.getDataView();
                if (view != null) {
                    // start is called before setIndex; the existing comment gives its purpose.
                    view.start(mEditDataHandler, null);//主要用于隐藏绘制线
                    view.setIndex(indexs);
                }
            });
            changeFragment(mLevelFragment);
        }

        @Override
        public void onSwitchSpindle() {
            mListener.onSwitch(true);
        }

        @Override
        public void onCutout() {
            int mode = mEditDataHandler.getEditMode();
            // Mode 1 cuts out the first media of the current scene through the media cutout
            // helper, mode 5 the selected collage's media through the picture-in-picture helper;
            // each answers through the cutout callbacks set in the constructor.
            if (mode == 1) {
                Scene scene = mVideoListener.getCurrentScene();
                mCutoutHandler.onCutout(scene.getAllMedia().get(0));
            } else if (mode == 5) {
                CollageInfo info = (CollageInfo) mListener.getCurrent();
                if (info == null) {
                    return;
                }

                mPIPHandler.onCutout(((CollageInfo) mListener.getCurrent()).getMediaObject());
            }
        }

        @Override
        public void onMask() {
            int mode = mEditDataHandler.getEditMode();
            if (mMaskFragment == null)
                mMaskFragment = MaskFragment.newInstance();
            // The border line view is whatever setDragBorderView stored; the panel gets it on
            // every open.
            mMaskFragment.setDragBorderLineView(mDragBorderLineView);
            // Mode 1 masks the current scene and hides the main drag view; mode 5 masks the
            // selected collage and hides the collage drag view; other modes do nothing.
            if (mode == 1) {
                mMaskFragment.switchScene();
                mListener.hideDrag();
                mListener.onEditMode();
                changeFragment(mMaskFragment);
            } else if (mode == 5) {
                mPIPHandler.hideDragView();
                mMaskFragment.setCollageInfo((CollageInfo) mListener.getCurrent());
                changeFragment(mMaskFragment);
            }
        }

        @Override
        public void onNewEffect() {
            addEffect();
        }

        @Override
        public void onNewDoodle() {
            addDoodle();
        }

        @Override
        public void onFilter() {
            // Pad opens the filter panel here per mode; phone goes through changeFilter(null),
            // which also slides the panel in.
            if (isPad) {
                if (mFilterFragment == null) {
                    mFilterFragment = FilterFragment.newInstance(mUIConfig.mResTypeUrl,
                            mUIConfig.filterUrl, mUIConfig.mMinVerFilter, false);
                }

                int mode = mEditDataHandler.getEditMode();
                if (mode == 5) {
                    mFilterFragment.setPipObject(((CollageInfo) mListener.getCurrent()).getMediaObject());
                } else if (mode == 7) {
                    mFilterFragment.setFilterInfo((FilterInfo) mListener.getCurrent());
                } else if (mode == 1) {
                    mListener.onEditMode();
                }
                changeFragment(mFilterFragment);
            } else {
                changeFilter(null);
            }
        }

        @Override
        public void onAdjust() {
            if (mToningFragment == null) {
                mToningFragment = ToningFragment.newInstance(false);
                mToningFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                    @Override
                    public void onFilter(FilterInfo info) {
                        if (!(mCurrentFragment instanceof FilterFragment)) {
                            changeFilter(info);
                        }
                    }

                    @Override
                    public void onAdjust(FilterInfo filterInfo) {
                        if (!(mCurrentFragment instanceof ToningFragment)) {
                            changAdjust(filterInfo);
                        }
                    }
                });
            }

            if (mEditDataHandler.getEditMode() == 5) {
                CollageInfo info = (CollageInfo) mListener.getCurrent();
                if (info == null) {
                    return;
                }

                mToningFragment.setPIP(((CollageInfo) mListener.getCurrent()).getMediaObject());
            } else if (mEditDataHandler.getEditMode() == 7) {
                // Mode 7 sets the filter only when the selected FilterInfo has media parameters.
                // With no selection, pad returns without opening while phone opens the panel as it
                // is.
                if (mListener.getCurrent() != null) {
                    FilterInfo info = (FilterInfo) mListener.getCurrent();
                    if (info.getMediaParamImp() != null) {
                        mToningFragment.setFilterInfo(info);
                    }
                } else if (isPad) {
                    return;
                }
            } else if (mEditDataHandler.getEditMode() == 1) {
                // Mode 1 applies the adjustment to the scene's filter after entering edit mode.
                mListener.onEditMode();
                mToningFragment.setSceneFilter();
            }
            changeFragment(mToningFragment);
        }

        //调整比例
        @Override
        public void onProportion(float cur) {
            if (mListener != null)
                mListener.onProportionChanged(cur);
        }

        @Override
        public void onCanvasColor() {
            // Colour, style and blurry each use their own CanvasFragment with mode 0, 1 or 2, and
            // each is moved to the current scene before it is shown.
            if (mCanvasFragmentColor == null) {
                mCanvasFragmentColor = CanvasFragment.newInstance(mUIConfig.backgroundUrl);
            }
            mCanvasFragmentColor.setMode(0);
            mCanvasFragmentColor.switchScene();
            changeFragment(mCanvasFragmentColor);
        }

        @Override
        public void onCanvasStyle() {
            if (mCanvasFragmentStyle == null) {
                mCanvasFragmentStyle = CanvasFragment.newInstance(mUIConfig.backgroundUrl);
            }
            mCanvasFragmentStyle.setMode(1);
            mCanvasFragmentStyle.switchScene();
            // Only the style panel gets the collage listener; its image picker result, request
            // code 602, is sent to this instance by onActivityResult.
            mCanvasFragmentStyle.setOnCollageListener(OnCollaageListener);
            changeFragment(mCanvasFragmentStyle);
        }

        @Override
        public void onCanvasBlurry() {
            if (mCanvasFragmentBlurry == null) {
                mCanvasFragmentBlurry = CanvasFragment.newInstance(mUIConfig.backgroundUrl);
            }
            mCanvasFragmentBlurry.setMode(2);
            mCanvasFragmentBlurry.switchScene();
            changeFragment(mCanvasFragmentBlurry);
        }

        @Override
        public void onAudioDilute() {
            if (mDiluteFragment == null)
                mDiluteFragment = AudioDiluteFragment.newInstance();

            // Assumes the selection is a SoundInfo.
            mDiluteFragment.setSoundInfo((SoundInfo) mListener.getCurrent());
            changeFragment(mDiluteFragment);
        }

        @Override
        public CollageInfo getCurrentCollage() {
            return mListener.getCurrentCollage();
        }

        /**
         * 人体抠图
         */
        @Override
        public void onSegmentPerson() {
            // Mode 5 with a collage media records an undo step, runs keying on that media and
            // saves a draft; with no media nothing happens. Other modes defer to the listener.
            if (mEditDataHandler.getEditMode() == 5) {
                MediaObject object = mPIPHandler.getPipMedia();
                if (object != null) {
                    mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_segment_person),
                            5);
                    AnalyzerManager.getInstance().keyingSegment(mContext, object);
                    mVideoListener.getParamHandler().onSaveDraft(5);
                }
            } else
                mListener.onSegmentPerson();
        }

        @Override
        public void onSegmentReverse(SegmentReverseCallBack back) {
            if (mEditDataHandler.getEditMode() == 5) {
                MediaObject object = mPIPHandler.getPipMedia();
                if (object != null) {

                    // The undo step comes before the reverse runs; the caller's callback and the
                    // draft save happen only when the helper reports success.
                    mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_segment_reverse),
                            5);

                    SegmentReverseHelper.reverse(object, mVideoListener, mILoading, success -> {
                        if (success) {
                            back.onResult(object);
                            mVideoListener.getParamHandler().onSaveDraft(5);
                        }
                    });
                }


            } else
                mListener.onSegmentReverse(back);
        }

        @Override
        public void onRole() {
            // Mode 3 defers to the listener. Mode 6 first saves any open effects panel and then
            // opens the role panel for the selected EffectInfo.
            int mode = mEditDataHandler.getEditMode();
            if (mode == 3) {
                mListener.onRole();
            } else if (mode == 6) {
                if (mEffectsFragment != null)
                    mEffectsFragment.onSave();
                if (mRoleFragment == null)
                    mRoleFragment = RoleFragment.newInstance();
                mRoleFragment.setEffectInfo((EffectInfo) mListener.getCurrent());

                changeFragment(mRoleFragment);
            }
        }

        /**
         * 字幕模板
         */
        @Override
        public void onSubtitleTemplate() {
            // The open subtitle is committed before the template panel opens.
            saveSub();
            onEditSubtitleTemplate();
        }

        @Override
        public void onPictureDuration() {
            if (mPictureDurationFragment == null)
                mPictureDurationFragment = PictureDurationFragment.newInstance();
            // Only modes 5 and 1 open the panel, and mode 5 needs a selected collage; any other
            // mode returns.
            int mode = mEditDataHandler.getEditMode();
            if (mode == 5) {
                CollageInfo info = (CollageInfo) mListener.getCurrent();
                if (info == null) {
                    return;
                }
                mPictureDurationFragment.setCollageInfo((CollageInfo) mListener.getCurrent());
            } else if (mode == 1) {
                mPictureDurationFragment.switchScene();
            } else return;
            changeFragment(mPictureDurationFragment);
        }

        @Override
        public void onMorph() {
            if (mEditDataHandler.getEditMode() == 5) {
                onPipMorph();
            } else {
                mListener.onMorph();
            }
        }

        @Override
        public void onEqualizer() {
            if (mEqualizerFragment == null)
                mEqualizerFragment = EqualizerFragment.newInstance();
            int mode = mEditDataHandler.getEditMode();
            // Mode 4 passes the selected sound and mode 5 the current collage from the listener;
            // other modes open with no new target.
            if (mode == 4) {
                mEqualizerFragment.setSoundInfo((SoundInfo) mListener.getCurrent());
            } else if (mode == 5) {
                mEqualizerFragment.setCollageInfo(mListener.getCurrentCollage());
            }
            changeFragment(mEqualizerFragment);
        }


        @Override
        public void onBlurry() {
            if (mBlurryFragment == null) {
                mBlurryFragment = BlurryFragment.newInstance();
            }

            int editMode = mEditDataHandler.getEditMode();
            // Mode 1 binds the blur panel to the current scene and mode 5 to the current collage.
            if (editMode == 1) {
                mBlurryFragment.switchScene();

            } else if (editMode == 5) {
                mBlurryFragment.setCollage(mListener.getCurrentCollage());
            }


            changeFragment(mBlurryFragment);
        }

        @Override
        public boolean isMorph() {
            // Reports whether the media is shown by its rect: the current collage's media in mode
            // 5, the first media of the current scene in mode 1, and false otherwise or with no
            // collage.
            if (mEditDataHandler.getEditMode() == 5) {
                if (mListener.getCurrentCollage() != null)
                    return mListener.getCurrentCollage().getMediaObject().isShowByRectF();
            } else if (mEditDataHandler.getEditMode() == 1)
                return mVideoListener.getCurrentScene().getAllMedia().get(0).isShowByRectF();
            return false;
        }

        @Override
        public void audioSeparate() {
            mListener.audioSeparate();
        }


        @Override
        public void onHideFragment() {
            // The panel slides out first; hideFragment runs only when the animation ends.
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_left_to_right);
            mRoot.findViewById(R.id.ll_menu_fragment).startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideFragment();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        @Override
        public void particle() {
            if (mParticleFragment == null)
                mParticleFragment = ParticleFragment.newInstance();
            changeFragment(mParticleFragment);
        }
    };

    /**
     * The template panel's drag handler is set only when it is created. A selected
     * WordTemplateInfo is loaded for editing and the selection reset; with any other selection the
     * panel opens without loading a template.
     */
    public void onEditSubtitleTemplate() {
        if (mSubtitleTemplateFragment == null) {
            mSubtitleTemplateFragment = SubtitleTemplateFragment.newInstance(mUIConfig.mResTypeUrl,
                    mUIConfig.getEffectUrl());
            mSubtitleTemplateFragment.setDragHandler(mListener.getDragHandle());
        }
        Object object = mListener.getCurrent();
        if (object instanceof WordTemplateInfo) {
            mSubtitleTemplateFragment.onEditWordTemplate((WordTemplateInfo) object);
            mListener.onReset();
        }
        changeFragment(mSubtitleTemplateFragment);
    }


    /**
     * 贴纸进入编辑状态
     */
    public void onEditSticker() {
        // Assumes the selection is a StickerInfo; the sticker is loaded and the drag handler
        // refreshed before the selection is reset and the panel shown.
        if (mStickerFragment == null) {
            mStickerFragment = StickerFragment.newInstance(
                    mUIConfig.soundTypeUrl,
                    mUIConfig.stickerUrl, mUIConfig.mMinVerSticker);
        }

        StickerInfo stickerInfo = (StickerInfo) mListener.getCurrent();

        mStickerFragment.onEditSticker(stickerInfo);
        mStickerFragment.setDragHandler(mListener.getDragHandle());

        mListener.onReset();

        changeFragment(mStickerFragment);
    }

    @Override
    public void onEditText(boolean isAI) {
        // While a panel is visible this only brings up text input in an open subtitle panel and
        // never switches panels; if none is visible, it opens text editing with type 2.
        if (mRoot.findViewById(R.id.ll_menu_fragment).getVisibility() == View.VISIBLE) {
            if (mCurrentFragment != null && mCurrentFragment instanceof SubtitleFragment) {
                mSubtitleFragment.postShowInput();
            } else if (mCurrentFragment != null && mCurrentFragment instanceof SubtitleNewFragment) {
                mSubtitleNewFragment.showInput();
            }
        } else {
            onClickText(2, isAI);
        }

    }

    @Override
    public void transition(float duration, Transition oldTran) {
        // The transition panel is reused; setMax gives it the cap from onTransition and the
        // scene's current transition before it opens.
        if (mTransitionFragment == null)
            mTransitionFragment = TransitionFragment.newInstance(
                    mUIConfig.transitionUrl, mUIConfig.mResTypeUrl,
                    mUIConfig.mMinVerTransition);
        mTransitionFragment.setMax(duration, oldTran);
        changeFragment(mTransitionFragment);
    }


    @Override
    public void onSelectPIP(int index) {
        if (mPIPHandler != null) {
            // Selects the collage at index in the picture-in-picture helper; an open level panel
            // is moved to the new selection.
            mPIPHandler.dragPIPMedia(index);

            if (mCurrentFragment instanceof LevelFragment && mLevelFragment != null) {
                mLevelFragment.setCollageInfo((CollageInfo) mListener.getCurrent());
            }
        }
    }

    @Override
    public void addKeyframe() {
        if (mPIPHandler != null) {
            // The loading dialog wraps the keyframe call, which is asked for with argument false.
            SysAlertDialog.showLoadingDialog(mContext, R.string.loading);
            mPIPHandler.addKeyframe(false);
            SysAlertDialog.cancelLoadingDialog();
        }
    }

    @Override
    public void onDeletePIP() {
        mPIPHandler.onDeleteMix();
    }

    @Override
    public EditMenuFragment getMenuFragment() {
        return mMenuFragment;
    }

    @Override
    public void onGetPosition(final int position) {
        // Runs on each preview position update. Mode 5 passes the position to the
        // picture-in-picture helper; in modes 5 and 1 an open cutout session ends, the colour
        // picker is hidden and onSure(false) is sent; any other mode only hides a picker that is
        // still showing.
        int mode = mEditDataHandler.getEditMode();
        if (mode == 5) {
            if (mPIPHandler != null) {
                mPIPHandler.onProgress(position);

                if (mIsCutout) {
                    mCpvColor.setVisibility(View.GONE);
                    mIsCutout = false;
                    mVideoListener.onSure(false);
                }
            }
        } else if (mode == 1) {
            if (mIsCutout) {
                mCpvColor.setVisibility(View.GONE);
                mIsCutout = false;
                mVideoListener.onSure(false);
            }
        } else {
            if (mCpvColor.getVisibility() == View.VISIBLE) {
                mCpvColor.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks the host supplies. getCurrent returns the selected item, and its type depends on
     * the edit mode, so the casts in this class rely on the host returning the matching class.
     */
    public interface OnMenuHandleListener {
        Object getCurrent();

        CollageInfo getCurrentCollage();

        void onReset();

        void onEditMode();

        void hideDrag();

        boolean isCanAdd();

        void onMute();

        void onDelete();

        void onMirror(boolean isH);

        void onRotate();

        void onCrop();

        void onPIPCrop(Scene scene, boolean isLock, int code);

        void onReplace();

        void onSplit();

        /**
         * onTransition uses this length, together with the current scene's, to cap the transition.
         */
        float getNextDuration();

        void onSwitch(boolean isScene);

        void onCopy();

        void onUpsideDown();

        void onThreeToTwo();

        void onFourToThree();

        void onBack();

        DataGroupView getDataView();

        void changeFragment();

        void onRole();

        void onProportionChanged(float proportion);

        EditDragHandler getDragHandle();

        void onSegmentPerson();

        void onSegmentReverse(SegmentReverseCallBack back);

        void onMorph();

        void audioSeparate();

        void onKeyframe(boolean isCanKeyframe);
    }

    @Override
    public void switchScene() {
        // Only an open panel is refreshed on scene change. Mode 1 updates both the panel and the
        // menu, mode 8 only the panel; this assumes mCurrentFragment is set whenever the container
        // is visible.
        if (mRoot.findViewById(R.id.ll_menu_fragment).getVisibility() == View.VISIBLE) {
            if (mEditDataHandler.getEditMode() == 1) {
                mCurrentFragment.switchScene();
                mMenuFragment.switchScene();
            } else if (mEditDataHandler.getEditMode() == 8) {
                mCurrentFragment.switchScene();
            }
        }
    }

    @Override
    public int onBack() {
        // Passes back handling to the open panel and returns its result; 0 when no panel is open.
        if (mCurrentFragment != null) {
            return mCurrentFragment.onBackPressed();
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        mMenuFragment.onBackPressed();
    }

    @Override
    public void release() {
        // Both helpers are released and the position listener removed first, so no callback
        // reaches the cleared fields below.
        mPIPHandler.release();
        mCutoutHandler.release();
        mVideoListener.unregisterPositionListener(this);

        mCurrentFragment = null;
        mMenuFragment = null;
        mAlphaFragment = null;
        mCanvasFragmentBlurry = null;
        mCanvasFragmentColor = null;
        mCanvasFragmentStyle = null;
        mTransitionFragment = null;
        mWatermarkAddFragment = null;
        mSoundFragment = null;
        mVolumeFragment = null;
        mVoiceChangerFragment = null;
        mAudioFragment = null;
        mSubtitleFragment = null;
        mFilterFragment = null;
        mSpeedFragment = null;
        mBeautyFragment = null;
        mToningFragment = null;
        mKadianFragment = null;
        mOSDFragment = null;
        mEffectsFragment = null;
        mDoodleFragment = null;
        mStickerFragment = null;
        mMixedModeFragment = null;
        mCutoutFragment = null;
        mDiluteFragment = null;
        // Pending margin-restore messages are dropped before the handler is released.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onReset() {
        mPIPHandler.onReset();
    }

    @Override
    public void onProportion() {
        if (mProportionFragment == null)
            mProportionFragment = ProportionFragment.newInstance();
        changeFragment(mProportionFragment);
    }

    @Override
    public void addCanvasPath(String path) {
        if (mCanvasFragmentStyle != null)
            mCanvasFragmentStyle.setCanvasPath(path);
    }

    @Override
    public void addWatermark(Scene scene) {
        if (mWatermarkAddFragment != null) {
            mWatermarkAddFragment.editWatermark(scene);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests are routed by code: 600 and 614 go to the watermark panel, 602 to the canvas
        // style panel, 609 to addCollage and 617 to the music panel. Any other code, including
        // 608, 610, 611 and 616 launched here, goes to whatever panel is open.
        if (requestCode == 600) {
            if (mWatermarkAddFragment != null) {
                mWatermarkAddFragment.onActivityResult(requestCode, resultCode, data);
            }

        } else if (requestCode == 602) {
            if (mCanvasFragmentStyle != null) {
                mCanvasFragmentStyle.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 609) {
            addCollage(resultCode, data);
        } else if (requestCode == 614) {
            if (mWatermarkAddFragment != null) {
                mWatermarkAddFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 617) {
            if (mMusicFragment != null) {
                mMusicFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (mCurrentFragment != null)
                mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 识别字幕弹窗
     */
    private void onIdentifyDialog() {
        // Builds the recognition dialog; its recorder and audio options are enabled only when
        // audios or music exist.
        mIdentifyDialog = new IdentifyDialog.Builder(mContext)
                .setHasRecorder(mEditDataHandler.getAudios().size() > 0)
                .setHasAudio(mEditDataHandler.getMusicList().size() > 0)
                .setListener(new IdentifyDialog.OnClickListener() {
                    @Override
                    public void onSure(int type, boolean replaceAll) {
                        mIdentifyDialog.dismiss();

                        // Sources are copied into new lists, so recognition runs on copies and not
                        // on the live project. Type 1 takes scenes and collages, type 2 music,
                        // type 3 recorded audio, and any other type takes all of them.
                        ArrayList<Scene> sceneList = new ArrayList<>();
                        ArrayList<CollageInfo> collageList = new ArrayList<>();
                        ArrayList<SoundInfo> infoList = new ArrayList<>();
                        if (type == 1) { //视频
                            for (Scene scene : mVideoListener.getSceneList()) {
                                sceneList.add(scene.copy());
                            }
                            for (CollageInfo info : mEditDataHandler.getCollageList()) {
                                collageList.add(info.copy());
                            }
                        } else if (type == 2) { //音频
                            ArrayList<SoundInfo> musicList = mEditDataHandler.getMusicInfoList();
                            if (musicList != null && musicList.size() > 0) {
                                for (SoundInfo info : musicList) {
                                    infoList.add(info.copy());
                                }
                            }
                        } else if (type == 3) {
                            ArrayList<SoundInfo> audioList = mEditDataHandler.getAudios();
                            if (audioList != null && audioList.size() > 0) {
                                for (SoundInfo info : audioList) {
                                    infoList.add(info.copy());
                                }
                            }
                        } else { //全部
                            for (Scene scene : mVideoListener.getSceneList()) {
                                sceneList.add(scene.copy());
                            }
                            for (CollageInfo info : mEditDataHandler.getCollageList()) {
                                collageList.add(info.copy());
                            }
                            ArrayList<SoundInfo> musicList = mEditDataHandler.getMusicInfoList();
                            if (musicList != null && musicList.size() > 0) {
                                for (SoundInfo info : musicList) {
                                    infoList.add(info.copy());
                                }
                            }
                            ArrayList<SoundInfo> audioList = mEditDataHandler.getAudios();
                            if (audioList != null && audioList.size() > 0) {
                                for (SoundInfo info : audioList) {
                                    infoList.add(info.copy());
                                }
                            }
                        }
                        // Results come back through the text handler listener set in the
                        // constructor.
                        mTextHandler.aiIdentifySubtitles(sceneList, collageList, infoList, replaceAll);
                    }

                    @Override
                    public void onCancel() {
                        mIdentifyDialog.dismiss();
                    }
                })
                .create();
        mIdentifyDialog.show();
    }

    /**
     * 统一设置
     */
    private void onUnifiedSettingDialog() {
        // Applies one property of the selected WordInfoExt to the other subtitles in the new list;
        // with no selection or an empty list the dialog only closes.
        mUnifiedSettingDialog = new UnifiedSettingDialog.Builder(mContext)
                .setListener(new UnifiedSettingDialog.OnClickListener() {
                    @Override
                    public void onSure(int type) {
                        mMenuFragment.setUnifiedSettingBtn();
                        WordInfoExt current = (WordInfoExt) mListener.getCurrent();
                        ArrayList<WordInfoExt> list = mEditDataHandler.getWordNewList();
                        if (current == null || list.size() < 1) {
                            mUnifiedSettingDialog.dismiss();
                            return;
                        }
                        // Type 1 copies style, 2 position, 3 angle, 4 animation and 5 size; other
                        // types only close the dialog.
                        if (type == 1) { //统一样式
                            applyAllStyle(current, list);
                        } else if (type == 2) { //统一位置
                            // Entries with the selected item's id are skipped; every other entry
                            // is centred on the centre of the selected caption's show rect.
                            for (int i = 0; i < list.size(); i++) {
                                WordInfoExt ext = list.get(i);
                                if (ext.getId() == current.getId()) {
                                    continue;
                                }
                                ext.getCaption().setCenter(new PointF(current.getCaption().getShowRectF().centerX(), current.getCaption().getShowRectF().centerY()));
                                ext.refresh(false);
                            }
                        } else if (type == 3) { //统一角度
                            // Angle reset acts only on the selected item and its drag view: it is
                            // set to 0 rather than copied to the others.
                            current.setAngle(0);
                            current.refresh(false);
                            mListener.getDragHandle().mDragView.setAngle(0);
                        } else if (type == 4) { //统一动画
                            for (int i = 0; i < list.size(); i++) {
                                WordInfoExt ext = list.get(i);
                                if (ext.getId() == current.getId()) {
                                    continue;
                                }
                                AnimInfo in = current.getAnimIn();
                                AnimInfo out = current.getAnimOut();
                                AnimInfo group = current.getAnimGroup();
                                // In, out and group animation are copied as copies or kept null,
                                // so the entries share no AnimInfo objects.
                                ext.setAnim(in == null ? null : in.copy(), out == null ? null : out.copy(), group == null ? null : group.copy());
                                CaptionExtObject extObject = ext.getCaption();
                                // Key animations are cleared and the normal animation and advanced
                                // animation map are taken from the selected caption, so the old
                                // animations of each target are not kept.
                                extObject.setKeyAnimate(new ArrayList<>());
                                extObject.setNormalAnimate(current.getCaption().getNormalAnimate());
                                ext.resetAdvanceAnim();
                                HashMap<Integer, AnimInfo> map = current.getAnimList();
                                if (map.size() > 0) {
                                    for (Map.Entry<Integer, AnimInfo> entry : map.entrySet()) {
                                        AnimInfo value = entry.getValue();
                                        ext.setAdvanceAnim(entry.getKey(), value != null ? value.copy() : null);
                                    }
                                }
                                ext.refresh(false);
                            }
                        } else if (type == 5) { //统一大小
                            for (int i = 0; i < list.size(); i++) {
                                WordInfoExt ext = list.get(i);
                                if (ext.getId() == current.getId()) {
                                    continue;
                                }
                                // Only the text size is copied; each entry is then refreshed.
                                ext.setTextSize(current.getTextSize());
                                ext.refresh(false);
                            }
                        }
                        mUnifiedSettingDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        mMenuFragment.setUnifiedSettingBtn();
                        mUnifiedSettingDialog.dismiss();
                    }
                }).create();
        // Tapping outside closes the dialog.
        mUnifiedSettingDialog.setCanceledOnTouchOutside(true);
        mUnifiedSettingDialog.show();
    }

    /**
     * 所有样式统一
     */
    private void applyAllStyle(WordInfoExt current, ArrayList<WordInfoExt> list) {
        // An empty or null list returns before the loading dialog appears. The style source is the
        // selected item's CaptionItem; null entries and the selected item itself are skipped.
        if (list == null || list.size() <= 0) {
            return;
        }
        SysAlertDialog.showLoadingDialog(mContext, mContext.getString(R.string.isloading), false, null);
        CaptionItem item = current.getCaptionItem();
        for (int i = 0; i < list.size(); i++) {
            WordInfoExt ext = list.get(i);
            if (ext == null) {
                continue;
            }
            if (ext.getId() == current.getId()) {
                continue;
            }
            ext.setStyleId(current.getStyleId());

            CaptionExtObject extObject = ext.getCaption();
            // Each target is tied to the current editor video and editor before its flower and
            // caption settings change.
            ext.setVirtualVideo(mVideoListener.getEditorVideo(), mVideoListener.getEditor());
            Flower currentFlower = current.getFlower();
            if (currentFlower != null) {
                ext.setFlower(currentFlower.copy());
            } else {
                ext.setFlower(null);
            }
            CaptionItem itemSetting = extObject.getCaptionItem();
            itemSetting.setFontFile(item.getFontFile());
            itemSetting.setUnderline(item.isUnderline()); //设置下划线
            itemSetting.setAlignment(item.getAlignmentHor(), item.getAlignmentVer()); //设置对齐方式
            itemSetting.setLineSpacing(item.getLineSpacing()); //设置行间距
            itemSetting.setWordKerning(item.getWordKerning()); //设置字符间距
            itemSetting.setBold(item.isBold()); //设置粗体
            itemSetting.setItalic(item.isItalic()); //设置斜体
            // Text colour is copied only when the source has no flower; otherwise the copied
            // flower sets the look.
            if (currentFlower == null) {
                itemSetting.setTextColor(item.getTextColor());//设置字体颜色
            }
            itemSetting.setAlpha(item.getAlpha());//设置透明度
            itemSetting.setBackgroundColor(item.getBackgroundColor()); //设置背景色
            itemSetting.setOutline(item.isOutline()); //描边的开关
            itemSetting.setOutlineColor(item.getOutlineColor());
            itemSetting.setOutlineWidth(item.getOutlineWidth());
            // With the source's shadow on, colour, radius, distance, angle and alpha are all
            // copied; otherwise the target's shadow is turned off.
            if (item.isShadow()) { //阴影的开关
                itemSetting.setShadow(item.getShadowColor(), item.getShadowRadius(), item.getShadowDistance(), item.getShadowAngle()); //阴影的功能
                itemSetting.setShadowAlpha(item.getShadowAlpha());//设置阴影透明度
            } else {
                itemSetting.setShadow(false);
            }
            // refreshEffect applies the changed settings, then ext.refresh(true) redraws the
            // entry.
            itemSetting.refreshEffect();
            ext.refresh(true);
        }
        SysAlertDialog.cancelLoadingDialog();
    }

    private void addCollage(int resultCode, Intent data) {
        // Ignores cancelled results and empty picks; only the first picked path is used.
        if (resultCode == Activity.RESULT_OK && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra("album_result");
            if (result != null && result.size() > 0) {
                try {
                    MediaObject object = new MediaObject(result.get(0));

                    FrameLayout frameLayout = mVideoListener.getContainer();
                    // Container and media aspect ratios decide which side of the new collage takes
                    // 60 percent. Example: a 1080 by 1920 container (r1 0.5625) with a 1920 by
                    // 1080 image (r2 1.778) takes the else branch, hi = 0.6 / 1.778 * 0.5625 =
                    // 0.19, giving the rect 0.2, 0.405, 0.8, 0.595.
                    float r1 = frameLayout.getWidth() * 1f / frameLayout.getHeight();

                    float w = 0.6f;
                    float h = 0.6f;
                    float r2 = object.getWidth() * 1f / object.getHeight();
                    float wi = w * r2 / r1;
                    float hi = h / r2 * r1;
                    // Reverse case: a 720 by 1280 image (r2 0.5625) in a 1920 by 1080 container
                    // (r1 1.778) gives wi = 0.6 * 0.5625 / 1.778 = 0.19, so the rect is 0.405,
                    // 0.2, 0.595, 0.8, filling 60 percent of the height.
                    if (r1 > r2) { //画布比图片宽
                        object.setShowRectF(new RectF((1 - wi) / 2, 0.2f, (1 + wi) / 2, 0.8f));
                    } else {
                        object.setShowRectF(new RectF(0.2f, (1 - hi) / 2, 0.8f, (1 + hi) / 2));
                    }

                    object.setBlendEnabled(true); //打开画中画的混合开关
                    // The remaining time is total duration minus the theme tail minus the
                    // playhead. Example: 60000 minus 2000 minus 10000 leaves 48000, which is
                    // converted by Utils.ms2s and then caps the media's time range.
                    float duration = Utils.ms2s(mVideoListener.getDuration()
                            - mVideoListener.getParamHandler().getThemeLast()
                            - mVideoListener.getCurrentPosition());
                    object.setTimeRange(0, Math.min(object.getIntrinsicDuration(), duration));
                    if (object.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                        object.setClearImageDefaultAnimation(true);
                    }

                    // The collage is placed on the timeline starting at the playhead and lasting
                    // as long as its trimmed duration.
                    float start = Utils.ms2s(mVideoListener.getCurrentPosition());
                    object.setTimelineRange(start, object.getDuration() + start);

                    CollageInfo collageInfo = new CollageInfo(object, null, null);
                    // It is added to the project, inserted into the editor video and then selected
                    // by id.
                    mVideoListener.getParamHandler().addCollage(collageInfo, true);
                    DataManager.upInsertCollage(mVideoListener.getEditorVideo(), collageInfo);
                    mVideoListener.onSelectData(collageInfo.getId());
                    // On pad the menu slides back in after a collage is added.
                    if (isPad) {
                        mRoot.findViewById(R.id.ll_menu).setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(mContext,
                                R.anim.slide_left_from_right);
                        mRoot.findViewById(R.id.ll_menu).startAnimation(animation);
                    }
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void addBooksStyle() {
        // Panel for writing style, reused once created.
        if (mBooksStyleFragment == null)
            mBooksStyleFragment = BooksStyleFragment.newInstance(
                    mUIConfig.mResTypeUrl,
                    mUIConfig.getEffectUrl()
            );

        changeFragment(mBooksStyleFragment);
    }

    private void onToast(String toast) {
        // Uses the short toast length as the dialog's auto-hide time.
        SysAlertDialog.showAutoHideDialog(mContext, null, toast, Toast.LENGTH_SHORT);
    }

    private void initHandle() {
        // Returning false leaves the message open to other handling; on pad the message is
        // ignored.
        mHandler = new Handler(msg -> {
            if (msg.what == mMsgRestore && !isPad) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlContainer.getLayoutParams();
                params.bottomMargin = CoreUtils.dip2px(mContext, 0);
                mLlContainer.setLayoutParams(params);
            }
            return false;
        });
    }

    /* #region 画中画 */
    public void onPipSplit() {
        // Same split flow as the menu's onSplit in mode 5, but with no mode check.
        if (mPIPHandler.onSplit()) {
            mPIPHandler.dragPIPMedia(-1);
            mMenuFragment.onClickMenu(4);
        } else
            onToast(mContext.getString(R.string.error_split_no));
    }

    public void onPipCopy() {
        if (!mPIPHandler.onCopy())
            onToast(mContext.getString(R.string.error_copy_no));
    }
    /*#endregion*/

    public void onEdit(int type) {
        // Same dispatch as the menu's onEdit, but with an explicit type: in mode 3 type 31 edits a
        // sticker, 3002 opens text panel type 1 and 3001 opens template editing; mode 7 sends type
        // 35 to adjustment and any other type to the filter panel.
        int mode = mEditDataHandler.getEditMode();
        if (mode == 3) {
            if (type == 31) {
                onEditSticker();
            } else if (type == 3002) { //文字模板修改
                onClickText(1);
            } else if (type == 3001) { //手动输入模板
                onEditSubtitleTemplate();
            }
        } else if (mode == 9) {
            if (mOSDFragment == null)
                mOSDFragment = OSDFragment.newInstance();

            MOInfo info = (MOInfo) mListener.getCurrent();
            mEditDataHandler.setEditMode(9);
            // As in the menu's onEdit, entries named with osd_rb_osd do not open the OSD panel.
            if (!info.getName().contains(mContext.getString(R.string.osd_rb_osd))) {
                mOSDFragment.setMosaic(info.getStyleId() == DewatermarkObject.Type.mosaic.ordinal());
                mOSDFragment.setCurrentInfo(info);
                changeFragment(mOSDFragment);
            }
        } else if (mode == 6) {
            if (mEffectsFragment == null)
                mEffectsFragment = EffectsFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl(), mUIConfig.mMinVerEffect);
            mEffectsFragment.setEffectInfo((EffectInfo) mListener.getCurrent());

            changeFragment(mEffectsFragment);
        } else if (mode == 7) {
            if (type == 35) {
                if (mToningFragment == null) {
                    mToningFragment = ToningFragment.newInstance(false);
                    mToningFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                        @Override
                        public void onFilter(FilterInfo info) {
                            if (!(mCurrentFragment instanceof FilterFragment)) {
                                changeFilter(info);//跳转到滤镜
                            }
                        }

                        @Override
                        public void onAdjust(FilterInfo filterInfo) {
                            if (mCurrentFragment instanceof ToningFragment) {
                                return;
                            }
                            changAdjust(filterInfo);//跳转到微调
                        }
                    });
                }

                if (mEditDataHandler.getEditMode() == 5) {
                    CollageInfo info = (CollageInfo) mListener.getCurrent();
                    if (info == null) {
                        return;
                    }

                    mToningFragment.setPIP(((CollageInfo) mListener.getCurrent()).getMediaObject());
                } else if (mEditDataHandler.getEditMode() == 7) {
                    if (mListener.getCurrent() == null) {
                        return;
                    }

                    FilterInfo current = (FilterInfo) mListener.getCurrent();
                    // Adjustment loads the filter only when it has media parameters; a null
                    // selection returns before any panel opens.
                    if (current.getMediaParamImp() != null) {
                        mToningFragment.setFilterInfo(current);
                    }
                } else if (mEditDataHandler.getEditMode() == 1) {
                    mListener.onEditMode();
                    mToningFragment.setSceneFilter();
                }
                changeFragment(mToningFragment);

            } else {
                if (mFilterFragment == null) {
                    mFilterFragment = FilterFragment.newInstance(mUIConfig.mResTypeUrl,
                            mUIConfig.filterUrl, mUIConfig.mMinVerFilter, false);
                    mFilterFragment.setOnClickFASwitch(
                            new FilterFragment.OnClickFASwitch() {
                                @Override
                                public void onFilter(FilterInfo info) {
                                    if (mCurrentFragment instanceof FilterFragment) {
                                        return;
                                    }
                                }

                                @Override
                                public void onAdjust(FilterInfo filterInfo) {
                                    changAdjust(filterInfo);//跳转到微调
                                }
                            });
                }

                // Filter path passes the selected FilterInfo and opens with the normal animated
                // switch.
                mFilterFragment.setFilterInfo((FilterInfo) mListener.getCurrent());

                changeFragment(mFilterFragment);
            }
        }
    }

    /**
     * 保存字幕
     */
    private void saveSub() {
        // Commits the open subtitle when the selection is a SubtitleInfo, and assumes the open
        // panel is then a SubtitleNewFragment.
        Object current = mListener.getCurrent();
        if (current != null && current instanceof SubtitleInfo) {
            ((SubtitleNewFragment) mCurrentFragment).onSure();
        }
    }

    /**
     * 加滤镜时去掉添加功能
     */
    private void changeFilter(FilterInfo info) {

        if (mFilterFragment == null) {
            // The last argument is fixed when the panel is first created: true only if that first
            // call came with a FilterInfo. Later calls reuse the instance, whatever info they
            // pass.
            mFilterFragment = FilterFragment.newInstance(mUIConfig.mResTypeUrl,
                    mUIConfig.filterUrl, mUIConfig.mMinVerFilter, info != null
            );
            mFilterFragment.setOnClickFASwitch(
                    new FilterFragment.OnClickFASwitch() {
                        @Override
                        public void onFilter(FilterInfo info) {
                            if (mCurrentFragment instanceof FilterFragment) {
                                return;
                            }

                        }

                        @Override
                        public void onAdjust(FilterInfo filterInfo) {
                            if (mCurrentFragment instanceof ToningFragment) {
                                return;
                            }
                            changAdjust(filterInfo);//跳转到微调
                        }
                    });
        }

        // Mode 5 passes the collage's media, mode 7 the selected filter, and mode 1 enters edit
        // mode.
        int mode = mEditDataHandler.getEditMode();
        if (mode == 5) {
            mFilterFragment.setPipObject(((CollageInfo) mListener.getCurrent()).getMediaObject());
        } else if (mode == 7) {
            mFilterFragment.setFilterInfo((FilterInfo) mListener.getCurrent());
        } else if (mode == 1) {
            mListener.onEditMode();
        }
        // A FilterInfo handed over from the adjust panel is passed on, and the panel then opens
        // without the slide animation; a null info opens it with the animation.
        if (info != null) {
            mFilterFragment.setFilterAndToninginfo(info);
        }
        changeFragment(mFilterFragment, true, info == null);
    }


    /**
     * 调节详情 加调节的时候去掉添加功能
     */
    private void changAdjust(final FilterInfo info) {
        if (mToningFragment == null) {
            // As with the filter panel, the flag is taken from the first call only.
            mToningFragment = ToningFragment.newInstance(info != null);
            mToningFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                @Override
                public void onFilter(FilterInfo info) {
                    if (!(mCurrentFragment instanceof FilterFragment)) {
                        changeFilter(info);//跳转到滤镜
                    }
                }

                @Override
                public void onAdjust(FilterInfo filterInfo) {
                    if (mCurrentFragment instanceof ToningFragment) {
                        return;
                    }
                    changAdjust(filterInfo);//跳转到微调
                }
            });
        }

        // Mode 5 needs a selected collage and returns without one; mode 7 loads the selection only
        // when it has media parameters.
        if (mEditDataHandler.getEditMode() == 5) {
            CollageInfo collageInfo = (CollageInfo) mListener.getCurrent();
            if (collageInfo == null) {
                return;
            }
            mToningFragment.setPIP(((CollageInfo) mListener.getCurrent()).getMediaObject());
        } else if (mEditDataHandler.getEditMode() == 7) {
            if (mListener.getCurrent() != null) {
                FilterInfo filterInfo = (FilterInfo) mListener.getCurrent();
                if (filterInfo.getMediaParamImp() != null) {
                    mToningFragment.setFilterInfo(filterInfo);
                }
            }
        } else if (mEditDataHandler.getEditMode() == 1) {
            mListener.onEditMode();
            mToningFragment.setSceneFilter();
        }
        if (info != null) {
            mToningFragment.setFilterAndToninginfo(info);
        }

        // The adjust panel always opens without animation, since it is reached from another open
        // panel.
        changeFragment(mToningFragment, true, false);
    }

    private void addOSD() {
        // The drag view is built once and reused for every mask added this way.
        if (mDragView == null)
            initDragView();

        FrameLayout layout = mVideoListener.getContainer();
        if (layout != null) {
            // A container that has a parent is emptied before the drag view goes in, so the drag
            // view is its only child.
            if (layout.getParent() != null) {
                layout.removeAllViews();
            }
            layout.addView(mDragView);
        }

        addImp();
    }

    private MOInfo mCurrentInfo;
    private List<MOFragmentModel.MOModel> mModelList = new ArrayList<>();

    private void addImp() {
        mCurrentInfo = new MOInfo();
        // A failure to bind the video is printed and the entry is still added.
        try {
            mCurrentInfo.getObject().setVirtualVideo(mVideoListener.getEditorVideo(), mVideoListener.getEditor());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

        // Each entry gets a random id, used afterwards to select it.
        mCurrentInfo.setId(Utils.getRandomId());
        // The mask runs for up to 3000 units from just before the playhead, ending before the
        // theme tail. Example: playhead 10000, duration 12000, theme tail 0 gives start 9999 and
        // end min(12999, 12000) = 12000; playhead 0 gives start 0.
        int start = Math.max(mVideoListener.getCurrentPosition() - 1, 0);
        int end = Math.min(start + 3000, mVideoListener.getDuration() - mVideoListener.getParamHandler().getThemeLast());
        mCurrentInfo.setTimelineRange(start, end, false);

        FrameLayout frameLayout = mVideoListener.getContainer();
        // The model list is rebuilt from the container size whenever it has fewer than three
        // entries, since index 2 is read next.
        if (mModelList.size() < 3)
            mModelList = new MOFragmentModel(frameLayout.getWidth(), frameLayout.getHeight()).getData();
        MOFragmentModel.MOModel model = mModelList.get(2);
        mCurrentInfo.setName(mContext.getString(R.string.osd_rb_osd));
        // Type 999 and the osd_rb_osd name mark entries created here, which the edit paths above
        // then do not open in the OSD panel.
        mCurrentInfo.setType(999);
        mCurrentInfo.setStyleId(model.getType().ordinal());
        // The style is looked up by its ordinal; the model's rect is then placed on the drag view.
        setCommonStyleImp(getMOModel(mCurrentInfo.getStyleId()), mCurrentInfo);
        mCurrentInfo.getObject().quitEditCaptionMode(true);
        mVideoListener.getEditor().refresh();
        // The entry is added to the data, finalised by endOSD and then selected by id.
        mEditDataHandler.addMack(mCurrentInfo, true);
        endOSD();

        mVideoListener.onSelectData(mCurrentInfo.getId());
    }

    /**
     * 编辑完毕，UI需要一些改变。
     */
    private void endOSD() {
        // Converts the drag view's pixel rect back into fractions of the container. Example: a
        // 1000 by 500 container and rect 100, 50, 400, 250 give 0.1, 0.1, 0.4, 0.5.
        RectF rectF = mDragView.getShowRect();
        RectF localRetF = new RectF(
                rectF.left / mVideoListener.getContainer().getWidth(),
                rectF.top / mVideoListener.getContainer().getHeight(),
                rectF.right / mVideoListener.getContainer().getWidth(),
                rectF.bottom / mVideoListener.getContainer().getHeight()
        );
        mCurrentInfo.setShowRectF(localRetF);
        mCurrentInfo.getObject().quitEditCaptionMode(true);
        mDragView.setVisibility(View.GONE);
        // Removing all container views also takes out the drag view added in addOSD.
        mVideoListener.getContainer().removeAllViews();

        mVideoListener.getParamHandler().updateMask(mCurrentInfo);
    }

    /**
     * Linear search by type ordinal; an unknown style id falls back to the first model, so the
     * list must not be empty.
     */
    private MOFragmentModel.MOModel getMOModel(final int styleId) {
        MOFragmentModel.MOModel model = null;
        int size = mModelList.size();
        for (int i = 0; i < size; i++) {
            MOFragmentModel.MOModel m = mModelList.get(i);
            if (m.getType().ordinal() == styleId) {
                model = m;
                break;
            }
        }
        if (model == null) {
            model = mModelList.get(0);
        }
        return model;
    }

    /**
     * Uses the model's rect for an entry with an empty show rect, and otherwise keeps the entry's
     * own rect and changes only its type.
     */
    private void setCommonStyleImp(MOFragmentModel.MOModel model, MOInfo mInfo) {
        RectF rectF = mInfo.getShowRectF();
        RectF clipRectF;
        //第一次添加的时候,是空的
        if (rectF.isEmpty()) {
            // A copy of the model rect is made so that fixClipPx, which changes it in place,
            // leaves the model's rect unchanged.
            clipRectF = new RectF(model.getRectF());
            try {
                mInfo.getObject().setMORectF(model.getType(), model.getRectF());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mInfo.getObject().setMOType(model.getType());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            clipRectF = new RectF(rectF);
        }
        //把比例变为真实的坐标点
        fixClipPx(clipRectF);

        // The drag view gets the rect in pixels with angle 0 and is made visible.
        mDragView.setData(clipRectF, 0);
        mDragView.setVisibility(View.VISIBLE);
    }

    /**
     * Turns fractions into pixels in place using the container size. Example: 0.1, 0.1, 0.4, 0.5
     * in a 1000 by 500 container give 100, 50, 400, 250.
     */
    private void fixClipPx(RectF clipRectF) {
        clipRectF.left = clipRectF.left * mVideoListener.getContainer().getWidth();
        clipRectF.top = clipRectF.top * mVideoListener.getContainer().getHeight();
        clipRectF.right = clipRectF.right * mVideoListener.getContainer().getWidth();
        clipRectF.bottom = clipRectF.bottom * mVideoListener.getContainer().getHeight();
    }

    /**
     * Drag view for the mask rect; only onRectChange and the size getters do any work, and the
     * other callbacks are empty.
     */
    private void initDragView() {
        mDragView = new EditDragView(mContext, null);
        mDragView.setListener(new EditDragView.OnDragListener() {
            @Override
            public void onTouchDown() {
            }

            @Override
            public void onTouchUp() {
            }

            @Override
            public void onEdit() {
            }

            // Every drag or resize writes the rect back to mCurrentInfo as container fractions;
            // with no current info it is only logged. Returning true reports the change as
            // handled.
            @Override
            public boolean onRectChange(RectF rectF, float angle) {
                RectF localRetF = new RectF(
                        rectF.left / getWidth(),
                        rectF.top / getHeight(),
                        rectF.right / getWidth(),
                        rectF.bottom / getHeight()
                );
                if (mCurrentInfo != null) {
                    mCurrentInfo.setShowRectF(localRetF);
                    mCurrentInfo.getObject().quitEditCaptionMode(true);
                } else {
                    Log.e(TAG, "onRectChange: " + localRetF);
                }

                return true;
            }

            @Override
            public void onClick(boolean isSelect, float x, float y) {
            }

            @Override
            public void onClickOther(int type) {
            }

            @Override
            public void onDelete() {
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
            public void onAlign(int align) {
            }
        });
        // Only rotation and proportional resizing are switched on; delete, align, edit, the
        // control and angle change are off, and the show area is hidden.
        mDragView.setCtrRotation(true);
        mDragView.setCtrDelete(false);
        mDragView.setCtrAlign(false);
        mDragView.setCtrEdit(false);
        mDragView.setControl(false);
        mDragView.setEnabledAngle(false);
        mDragView.setEnabledProportion(true);
        mDragView.setShowArea(false);
    }

    /**
     * Helper for cutout of main-track media, created in the constructor and released in release().
     */
    private MediaCutoutHandler mCutoutHandler;

    /**
     * True while a colour-picker cutout is open; onGetPosition, onCancelFour and the collage
     * helper's onFresh set it back to false.
     */
    private boolean mIsCutout = false;

    public void setDragBorderView(DragBorderLineView dragBorderLineView) {
        // Stored for onMask, which gives it to the mask panel; until this is called that field
        // holds null.
        mDragBorderLineView = dragBorderLineView;
    }
}
