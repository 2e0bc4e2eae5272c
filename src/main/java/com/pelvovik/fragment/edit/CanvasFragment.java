/*
 * Edits the canvas background of the host's current scene in one of three modes chosen through
 * setMode: solid color (0), image style (1) or blur (2). The color picker, the style list and the
 * blur seek bar all write into the shared mScene and the ExtSceneParam kept as its tag, then push
 * the scene back through updateScene on the host's editor. The hosting context must implement
 * VideoHandlerListener, which supplies the scenes, the editor, playback pause and start, and undo
 * steps. switchScene drops the cached scene so that restore re-reads the host's current scene and
 * moves the controls to its stored color, blur and background path. Style entries load
 * asynchronously from the data URL, after two fixed entries.
 */
package com.pelvovik.fragment.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.adapter.ImageAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.OnCollaageListener;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.ImageBean;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.ColorDragView;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.AppConfiguration;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * 画布界面
 */
public class CanvasFragment extends BaseFragment {
    /**
     * Host callbacks, taken in onAttach by casting the context, so a context that does not
     * implement VideoHandlerListener fails with ClassCastException there.
     */
    private VideoHandlerListener mListener;
    private final static String DATA_URL = "data_url";
    /**
     * Scene being edited; when it is null, the handlers call switchScene to fetch the host's
     * current scene before they touch it.
     */
    private Scene mScene;

    /**
     * First media of the current scene, filled by getCurrentScene; the seek bar blurs this media
     * to build the blur background.
     */
    private MediaObject mMediaObject;
    /**
     * Per-scene settings object stored as the scene's tag; restore reads its color, blur and
     * background path to position the controls.
     */
    private ExtSceneParam mParam;
    /**
     * 0 shows the color panel, 1 the style list, 2 the blur bar; any other value hides all three
     * in showMenu.
     */
    private int mMode = 0;

    private HorizontalScrollView mHsvColor;
    private ColorDragView mCdsColor;
    private LinearLayout mLlBlur;
    private ExtSeekBar2 mSbBlur;
    private RecyclerView mRvStyle;
    /**
     * Blurred background built from mMediaObject; while null, the next seek bar change builds a
     * new one instead of retuning the filter.
     */
    private MediaObject mBlurMedia;
    private TextView mTvTitle;
    private LinearLayout mLlColor;
    private RelativeLayout mRlStyle;
    private CustomLoadingView mLoadingView;
    private SortModelEx mSortModel;
    private String mDataUrl;
    private ImageAdapter mImgAdapter;
    /**
     * Style list: index 0 is the "none" entry and index 1 the local-pick entry, and index 2 may
     * hold a locally picked image, recognised by a file URL starting with "/"; loaded entries
     * follow.
     */
    private ArrayList<ImageBean> mImageList = new ArrayList<>();
    /**
     * Only the first edit after the fragment is shown saves an undo step; onHiddenChanged resets
     * the flag.
     */
    private boolean mIsChange = false;//是否有更改
    private boolean isPad = false;
    private static final int LOADING_SUCCESS = 23;
    /**
     * Hides the loading view when the delayed LOADING_SUCCESS message arrives; onDestroy sets the
     * handler to null, and loadData checks for that.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == LOADING_SUCCESS) {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }
            return false;
        }
    });

    /***
     * 获取画布主界面
     * @param dataUrl  画布数据地址
     */
    public static CanvasFragment newInstance(String dataUrl) {
        CanvasFragment canvasFragment = new CanvasFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA_URL, dataUrl);
        canvasFragment.setArguments(bundle);
        return canvasFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
        if (getArguments() != null) {
            mDataUrl = getArguments().getString(DATA_URL);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // Pad layouts also get a five-column grid for the style list in init, and on a pad the
        // local-pick entry can go to the collage listener.
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_canvas, parent, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_canvas, parent, false);
        }
        // Confirming goes through onBackPressed, which reports onSure(false) to the host.
        $(R.id.btnSure).setOnClickListener(v -> {
            onBackPressed();
        });

        // initView must run first, because init attaches listeners to the views that initView
        // looks up.
        initView();
        init();
        return mRoot;
    }

    private void initView() {
        mTvTitle = (TextView) $(R.id.tvTitle);
        mLlColor = (LinearLayout) $(R.id.ll_color);
        mRlStyle = (RelativeLayout) $(R.id.rl_style);
        mLlBlur = (LinearLayout) $(R.id.ll_blur);
        mHsvColor = (HorizontalScrollView) $(R.id.hsv_color);
        mCdsColor = (ColorDragView) $(R.id.color);
        mRvStyle = (RecyclerView) $(R.id.rv_style);
        mSbBlur = (ExtSeekBar2) $(R.id.sb_blur);
        // Clears the blur: the cached blur media is dropped, the stored blur goes to -1 as in the
        // other reset paths, and the bar returns to 0.
        $(R.id.btn_blur_none).setOnClickListener(v -> {//模糊属性为空
            mBlurMedia = null;
            mParam.setBgBlur(-1);
            mScene.setBackground((MediaObject) null);
            mListener.getEditorVideo().updateScene(mScene);
            mSbBlur.setProgress(0);
        });
        //颜色适用所有需要支持
        mCdsColor.setShowSelect(true);
        //应用所有
        $(R.id.btnApplyAll).setVisibility(View.VISIBLE);
        // Copies the current scene's background, chosen by mMode, to every scene in the host's
        // list, and creates an ExtSceneParam tag on any scene that lacks one.
        $(R.id.btnApplyAll).setOnClickListener(v -> {
            mListener.onVideoPause();
            if (mScene == null) {
                switchScene();
            }
            List<Scene> sceneList = mListener.getSceneList();
            // Color mode reads the color back from the current scene, so the color last applied by
            // the picker is what spreads.
            if (mMode == 0) {//背景为颜色
                int color = mScene.getBackgroundColor();
                for (Scene scene : sceneList) {
                    ExtSceneParam param;
                    Object o = scene.getTag();
                    if (o instanceof ExtSceneParam) {
                        param = (ExtSceneParam) o;
                    } else {
                        param = new ExtSceneParam();
                        scene.setTag(param);
                    }

                    param.setColor(color);
                    scene.setBackground(color);
                    mListener.getEditorVideo().updateScene(scene);
                }

            } else if (mMode == 1) {//图片类型
                // When the current scene has background media, that object is passed to every
                // scene; when it has none, every scene is reset to no background, no blur and
                // white.
                MediaObject bgMedia = mScene.getBackground();
                if (bgMedia != null) {
                    bgMedia.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                    for (Scene scene : sceneList) {
                        ExtSceneParam param;
                        Object o = scene.getTag();
                        if (o instanceof ExtSceneParam) {
                            param = (ExtSceneParam) o;
                        } else {
                            param = new ExtSceneParam();
                            scene.setTag(param);
                        }

                        param.setBgPath(bgMedia.getMediaPath());
                        scene.setBackground(bgMedia);
                        mListener.getEditorVideo().updateScene(scene);
                    }

                } else {
                    for (Scene scene : sceneList) {
                        ExtSceneParam param;
                        Object o = scene.getTag();
                        if (o instanceof ExtSceneParam) {
                            param = (ExtSceneParam) o;
                        } else {
                            param = new ExtSceneParam();
                            scene.setTag(param);
                        }

                        scene.setBackground((MediaObject) null);
                        param.setBgBlur(-1);
                        param.setBgPath(null);
                        param.setColor(Color.WHITE);
                        mListener.getEditorVideo().updateScene(scene);
                    }


                }

            } else if (mMode == 2) {//模糊
                // The blur is normalised to the bar's range: progress 30 with a max of 100 gives
                // 0.3.
                float blur = mSbBlur.getProgress() * 1.0f / mSbBlur.getMax();
                for (Scene scene : sceneList) {
                    ExtSceneParam param;
                    Object o = scene.getTag();
                    if (o instanceof ExtSceneParam) {
                        param = (ExtSceneParam) o;
                    } else {
                        param = new ExtSceneParam();
                        scene.setTag(param);
                    }

                    param.setBgBlur(blur);
                    try {
                        // Each scene is blurred from its own first media into a new MediaObject
                        // sized to the host container, not from the current scene's media.
                        MediaObject bgMediaObj = scene.getAllMedia().get(0);
                        MediaObject blurMedia = new MediaObject(getContext(), bgMediaObj.getMediaPath());
                        Utils.backgroundBlur(bgMediaObj, blurMedia, param.getBgBlur(), mListener.getContainer().getWidth(), mListener.getContainer().getHeight());
                        scene.setBackground(blurMedia);
                        // For the current scene this drops the cached blur media, so the next drag
                        // rebuilds from the new background instead of retuning the old object.
                        if (scene == mScene) {
                            mBlurMedia = null;
                        }
                        mListener.getEditorVideo().updateScene(scene);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
            onToast(getString(R.string.set_to_all));
        });

        mLoadingView = (CustomLoadingView) $(R.id.loading);
        // A retry asks for page "0" again only when the model exists; returning false reports that
        // nothing was reloaded.
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                if (mSortModel != null) {
                    mSortModel.getBackgroundData("0");//重载
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }
        });
    }

    private void init() {
        // A picked color replaces any image or blur: the path is cleared, the blur goes to -1 and
        // the color is stored for restore.
        mCdsColor.setColorChangedListener((color, colorChange) -> {//选中的颜色
            if (!mIsChange) {
                mIsChange = true;
                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_canvas), 1);
            }
            if (mScene == null) {
                switchScene();
            }
            mListener.onVideoPause();
            mScene.setBackground(color);
            mParam.setBgBlur(-1);
            mParam.setBgPath(null);
            mParam.setColor(color);
            mListener.getEditorVideo().updateScene(mScene);
            onPrompt();
        });
        // This horizontal manager is used only on phones; pads get the grid below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        if (isPad) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5, RecyclerView.VERTICAL, false);
            mRvStyle.setLayoutManager(gridLayoutManager);
        } else {
            mRvStyle.setLayoutManager(layoutManager);
        }
        mImgAdapter = new ImageAdapter(getContext(), Glide.with(this));
        // Repeat clicks are allowed, so tapping the selected entry again reapplies it, for example
        // after its download finished.
        mImgAdapter.setEnableRepeatClick(true);//可重复点击
        mImgAdapter.setOnItemClickListener(new OnItemClickListener<ImageBean>() {
            // Records whether playback was running at the click, so that applying "none" or an
            // image can resume it afterwards.
            boolean playIng;
            @Override
            public void onItemClick(int pos, ImageBean data) {
                //保持原状态
                playIng = mListener.getEditor().isPlaying();
                // When the scene is null, switchScene both re-fetches it and pauses; otherwise
                // only the pause is needed.
                if (mScene == null) {
                    switchScene();
                } else {
                    mListener.onVideoPause();
                }
                // Position 0 removes the background image and blur and stores white as the color.
                if (pos == 0) {//选中的是无
                    mScene.setBackground((MediaObject) null);
                    mParam.setBgBlur(-1);
                    mParam.setBgPath(null);
                    mParam.setColor(Color.WHITE);
                    mListener.getEditorVideo().updateScene(mScene);
                    if (playIng){
                        mListener.onVideoStart();
                    }
                } else if (pos == 1) {//选择本地背景
                    // Position 1 goes to the collage listener on a pad when one is set; otherwise
                    // it opens the media picker.
                    if (isPad && OnCollaageListener != null) {
                        OnCollaageListener.onCanvasStyle();
                    } else {
                        SelectMediaActivity.addMedia(getContext(), true, 2, 1, 602);
                    }
                } else if (isRunning) {
                    if (!mIsChange) {
                        mIsChange = true;
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_canvas), 1);
                    }
                    String path = data.getLocalPath();
                    // If the image is not on disk, this starts its download and applies nothing;
                    // applying it takes another click once the file exists.
                    if (!FileUtils.isExist(path)){//图片不存在或者下载失败
                        mImgAdapter.startDown(pos);
                        return;
                    }
                    try {
                        // The image fills the canvas while keeping its aspect ratio, and its path
                        // is stored so restore can re-select it.
                        MediaObject mBgMedia = new MediaObject(getContext(), data.getLocalPath());
                        mBgMedia.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                        mScene.setBackground(mBgMedia);
                        mParam.setBgBlur(-1);
                        mParam.setColor(Color.WHITE);
                        mParam.setBgPath(mBgMedia.getMediaPath());
                        mListener.getEditorVideo().updateScene(mScene);
                        onPrompt();
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                    if (playIng){
                        mListener.onVideoStart();
                    }
                }
            }
        });
        mRvStyle.setAdapter(mImgAdapter);

        // Controls are synced here only if a scene is already cached; the posted switchScene at
        // the end of init does the general sync.
        loadData();
        if (mScene != null) {
            // Posted so the progress is set on a later UI pass; the stored blur in 0..1 is scaled
            // to the bar's max.
            mSbBlur.post(() -> mSbBlur.setProgress((int) (mParam.getBgBlur() * mSbBlur.getMax())));
            int position = mCdsColor.setSelectColor(mParam.getColor());
            mHsvColor.smoothScrollTo(position, 0);
        }

        // During a drag, the first change builds the blur media with a full blur and updates the
        // scene; later changes only retune its filter, and only after 500 ms have passed since the
        // build.
        mSbBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean start = true;
            private long time = 0L;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (mScene == null) {
                    switchScene();
                }
                if (b) {
                    // Divides by 100 here, while onStopTrackingTouch divides by getMax(); the two
                    // agree when the bar's max is 100.
                    float radius = i / 100f;
                    try {
                        if (mBlurMedia == null) {
                            // start stays false while the blur media is being built, so retuning
                            // waits until the build and scene update are done.
                            start = false;
                            mBlurMedia = new MediaObject(getContext(), mMediaObject.getMediaPath());
                            mScene.setBackground(mBlurMedia);
                            Utils.backgroundBlur(mMediaObject, mBlurMedia, radius, mListener.getContainer().getWidth(), mListener.getContainer().getHeight(), false);
                            mListener.getEditorVideo().updateScene(mScene);
                            start = true;
                            time = System.currentTimeMillis();
                        } else if (start && System.currentTimeMillis() - time > 500) {
                            // Retunes the existing blur media in place with the new radius, with
                            // no new media and no updateScene call.
                            mBlurMedia.changeFilter(65548, radius);
                            mParam.setBgBlur(radius);
                        }

                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar pauses playback and saves one undo step before the first
                // change.
                mListener.onVideoPause();
                if (!mIsChange) {
                    mIsChange = true;
                    mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_canvas), 1);
                }
                onPrompt();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mScene == null) {
                    switchScene();
                }
                // The value at release is always applied and stored, so a drag whose intermediate
                // changes were skipped still ends with the right blur.
                float radius = seekBar.getProgress() * 1.0f / seekBar.getMax();
                try {
                    if (mBlurMedia == null) {
                        start = false;
                        mBlurMedia = new MediaObject(getContext(), mMediaObject.getMediaPath());
                        mScene.setBackground(mBlurMedia);
                        mParam.setBgBlur(radius);
                        Utils.backgroundBlur(mMediaObject, mBlurMedia, radius, mListener.getContainer().getWidth(), mListener.getContainer().getHeight(), false);
                        mListener.getEditorVideo().updateScene(mScene);
                        start = true;
                        time = System.currentTimeMillis();
                    } else {
                        // With blur media already present, this retunes it and clears the stored
                        // image path and color, so restore treats the background as blur only.
                        mBlurMedia.changeFilter(65548, radius);
                        mParam.setBgBlur(radius);
                        mParam.setBgPath(null);
                        mParam.setColor(Color.WHITE);
                    }

                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }

        });
        // Shows the panel for the current mode, then posts switchScene to load the host's current
        // scene on a later UI pass.
        showMenu();
        mSbBlur.post(this::switchScene);
    }

    private void loadData() {
        // Without a URL nothing is requested, and the error is shown with the retry flag set to
        // false.
        if (TextUtils.isEmpty(mDataUrl)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        } else {
            mSortModel = new SortModelEx(getContext(), null, mDataUrl, null, new SortModel.DataCallBack() {
                @Override
                public void onFailed(String msg) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(msg);
                }

                @Override
                public void onData(List data, String thisName) {
                    // Each result rebuilds the list: the two fixed entries, then the loaded data,
                    // with entry 0 selected.
                    if (mImageList == null) {
                        mImageList = new ArrayList<>();
                    } else {
                        mImageList.clear();
                    }
                    mImageList.add(new ImageBean("res://drawable-xhdpi/" + R.drawable.none_gray, R.drawable.none_gray));
                    mImageList.add(new ImageBean("res://drawable-xhdpi/" + R.drawable.bg_style_local, R.drawable.bg_style_local));
                    mImageList.addAll(data);
                    mImgAdapter.addAll(mImageList, 0);
                    // A result with no loaded entries is treated as a failure.
                    if (mImageList.size() <= 2) {
                        onFailed(getString(R.string.data_null));
                    } else {
                        // restore selects the current scene's background in the new list; the
                        // loading view hides 500 ms later, or at once if the handler is already
                        // gone.
                        restore();
                        if (mHandler == null) {
                            mLoadingView.setVisibility(View.GONE);
                        } else {
                            mHandler.removeMessages(LOADING_SUCCESS);
                            mHandler.sendEmptyMessageDelayed(LOADING_SUCCESS, 500);
                        }
                    }
                }
            });
            mSortModel.getBackgroundData("0");
        }
        // The loading view stays visible only in style mode, the only mode that shows the list.
        if (mMode != 1) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Panels refresh at once only when the views exist and the fragment is attached; otherwise the
     * showMenu call in init applies the mode.
     */
    public void setMode(int mode) {
        mMode = mode;
        if (mTvTitle != null && isAdded()) {
            showMenu();
        }
    }

    @Override
    public void switchScene() {
        mBlurMedia = null;
        mScene = null;
        if (mSbBlur != null) {
            mListener.onVideoPause();
            restore();
        }
    }

    /***
     * 设置得到的参数
     */
    private void restore() {
        // Returns early when the host has no current scene, leaving the controls as they are.
        getCurrentScene();
        if (mScene == null || mParam == null) {
            return;
        }
        mSbBlur.post(() -> mSbBlur.setProgress((int) (mParam.getBgBlur() * mSbBlur.getMax())));
        int set = mCdsColor.setSelectColor(mParam.getColor());
        mHsvColor.smoothScrollTo(set, 0);
        if (mImageList.size() > 0) {
            String bgPath = mParam.getBgPath();
            int index = 2;
            // With no stored image path, a leftover local entry at slot 2 is removed and "none" is
            // selected.
            if (TextUtils.isEmpty(bgPath)) {
                if (mImageList.size()>2 && mImageList.get(2).getFileUrl().startsWith("/")) {//首位的是本地图片位置
                    mImageList.remove(2);
                    mImgAdapter.addAll(mImageList, 0);
                }
                mImgAdapter.setChecked(0);
                mRvStyle.scrollToPosition(0);
            } else {
                // Here the code treats index 0 from setCheck as no match among the entries.
                index = mImgAdapter.setCheck(bgPath);
                if (mImageList.size() > 2) {
                    // An unmatched path is shown as a local entry at slot 2, which replaces an
                    // earlier local entry or is inserted before the loaded ones.
                    if (index == 0) {
                        ImageBean imageBean = new ImageBean(bgPath, bgPath);
                        imageBean.setLocalPath(bgPath);
                        if (mImageList.get(2).getFileUrl().startsWith("/")) {
                            mImageList.set(2, imageBean);//替换本地照片的位置
                        } else {
                            mImageList.add(2, imageBean);//添加到首位
                        }
                        index = 2;
                    } else if (index > 2) {//并且是本地照片
                        if (mImageList.get(2).getFileUrl().startsWith("/")) {//首位的是本地图片位置
                            mImageList.remove(2);
                            index = index - 1;
                        }
                    }

                } else {//直接添加本地照片的位置
                    ImageBean imageBean = new ImageBean(bgPath, bgPath);
                    imageBean.setLocalPath(bgPath);
                    mImageList.add(imageBean);
                    index = mImageList.size() - 1;
                }
                // Re-submits the whole list with the chosen entry checked and scrolls to it.
                mImgAdapter.addAll(mImageList, index);
                mRvStyle.scrollToPosition(index);//回到指定位置
            }
        }
    }

    /**
     * Refreshes mScene, mMediaObject and mParam together, creating and attaching a settings tag
     * when the scene has none.
     */
    private void getCurrentScene() {
        if (mListener == null) {
            return;
        }
        mScene = mListener.getCurrentScene();
        if (mScene == null) {
            return;
        }
        mMediaObject = mScene.getAllMedia().get(0);
        Object o = mScene.getTag();
        if (o instanceof ExtSceneParam) {
            mParam = (ExtSceneParam) o;
        } else {
            mParam = new ExtSceneParam();
            mScene.setTag(mParam);
        }
    }

    /**
     * Exactly one panel is shown for modes 0 to 2; the title changes only in those modes.
     */
    private void showMenu() {
        if (mMode == 0) {//纯色
            mLlColor.setVisibility(View.VISIBLE);
            mRlStyle.setVisibility(View.GONE);
            mLlBlur.setVisibility(View.GONE);
            mTvTitle.setText(getText(R.string.edit_menu_canvas_color));
        } else if (mMode == 1) {//风格
            mLlColor.setVisibility(View.GONE);
            mRlStyle.setVisibility(View.VISIBLE);
            mLlBlur.setVisibility(View.GONE);
            mTvTitle.setText(getText(R.string.edit_menu_canvas_style));
        } else if (mMode == 2) {//模糊
            mLlColor.setVisibility(View.GONE);
            mRlStyle.setVisibility(View.GONE);
            mLlBlur.setVisibility(View.VISIBLE);
            mTvTitle.setText(getText(R.string.edit_menu_canvas_blurry));
        } else {
            mLlColor.setVisibility(View.GONE);
            mRlStyle.setVisibility(View.GONE);
            mLlBlur.setVisibility(View.GONE);
        }
    }

    /**
     * 提示
     */
    private void onPrompt() {
        // Clears the flag through setIsFirstCanvasCover(false) before showing the tip.
        if (AppConfiguration.isCanvasCover()) {
            AppConfiguration.setIsFirstCanvasCover(false);
            //提示
            onToast(getString(R.string.prompt_canvas));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("album_result");
            if (list != null && list.size() > 0) {
                setCanvasPath(list.get(0));
            }
        }
    }

    /**
     * Saves an undo step on the first edit, puts the image in slot 2 and selects it, then sets it
     * as the muted, aspect-filling background and stores its path.
     */
    public void setCanvasPath(String path) {
        if (!mIsChange) {
            mIsChange = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_canvas), 1);
        }
        ImageBean imageBean = new ImageBean(path, path);
        imageBean.setLocalPath(path);
        // Slot 2 is only checked when the style list holds more than the two fixed entries.
        if (mImageList.size() > 2 && mImageList.get(2).getFileUrl().startsWith("/")) {//首位的是本地图片位置
            mImageList.set(2, imageBean);
        } else {
            mImageList.add(2, imageBean);
        }
        // The list is re-submitted before the scene is touched, so the entry is selected even if
        // the media cannot be created.
        mImgAdapter.addAll(mImageList, 2);
        if (mScene == null) {
            switchScene();
        }
        try {
            MediaObject bgMedia = new MediaObject(getContext(), path);
            bgMedia.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
            bgMedia.setAudioMute(true);
            mScene.setBackground(bgMedia);
            mParam.setBgBlur(-1);
            mParam.setBgPath(path);
            mParam.setColor(Color.WHITE);
            mListener.getEditorVideo().updateScene(mScene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        onPrompt();
    }

    /***
     * 切换
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mIsChange = false;
            if (mMode == 1) {
                if (mImageList != null && mImageList.size() > 0) {
                    mLoadingView.setVisibility(View.GONE);
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 返回当前界面
     */
    @Override
    public int onBackPressed() {
        // Always hands control back through onSure(false) and returns -1.
        mListener.onSure(false);
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImgAdapter != null) {
            mImgAdapter.closeDown();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mSortModel != null) {
            mSortModel.recycle();
        }
    }

    /**
     * Field named like its type; set through setOnCollageListener and used only for the local-pick
     * entry on pads.
     */
    private OnCollaageListener OnCollaageListener;

    public void setOnCollageListener(OnCollaageListener onCollaageListener) {
        OnCollaageListener = onCollaageListener;
    }

}
