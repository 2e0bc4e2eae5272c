/*
 * Lets the user choose the canvas background of the current video scene and set its transparency.
 * A data URL read from the arguments drives SortModelEx, which loads background images into a
 * horizontal list. The first entry in that list opens SelectMediaActivity, and the picked image
 * comes back through onActivityResult into setCanvasPath, which adds it to the list and makes it
 * the scene background. The host activity, cast to VideoHandlerListener in onAttach, supplies the
 * scenes, duration and editor, plus the pause, refresh and confirm actions. A seek bar maps its
 * progress to the alpha of the scene's first media object or of its VideoOb tag.
 */
package com.pelvovik.demo.musicvideo.fragemnt.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.adapter.ImageAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.ImageBean;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.VideoOb;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * 画布
 */
public class BackgroundFragment extends BaseFragment {
    private static final String DATA_URL = "data_url";
    /**
     * Message code posted to mHandler once enough data has arrived; handling it hides the loading
     * view.
     */
    private static final int LOADING_SUCCESS = 23;
    private TextView mTvTitle;
    private ImageAdapter mImgAdapter;
    private SortModelEx mSortModel;
    private CustomLoadingView mLoadingView;
    private RecyclerView mRvStyle;
    private Scene mScene;
    private VideoHandlerListener mListener;
    private String mDataUrl;
    private int mMode = 0;
    private ArrayList<ImageBean> mImageList = new ArrayList<>();
    /**
     * Hides the loading view on LOADING_SUCCESS; returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == LOADING_SUCCESS) {
                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.GONE);
            }
            return false;
        }
    });
    private ExtSeekBar2 mExtSb;

    public static BackgroundFragment newInstance(String url) {
        BackgroundFragment fragment = new BackgroundFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, or this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
        if (null != getArguments()) {
            mDataUrl = getArguments().getString(DATA_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_background, container, false);
        // The confirm button goes through onBackPressed, so confirming and going back both end in
        // mListener.onSure(false).
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        initView();
        init();
        return mRoot;
    }

    private void initView() {
        mTvTitle = (TextView) $(R.id.tvTitle);
        mRvStyle = (RecyclerView) $(R.id.rv_style);
        mLoadingView = (CustomLoadingView) $(R.id.loading);

        mExtSb = (ExtSeekBar2) $(R.id.sb_transparency);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                // A retry reloads the background data only when a model exists; with an empty URL
                // none is built, so the listener reports false.
                if (null != mSortModel) {
                    mSortModel.getBackgroundData("0");
                    return true;
                } else
                    return false;
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }
        });
        mExtSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is scaled by the bar's max; for example, progress 40 with max 100
                    // gives alpha 0.4.
                    float transparency = progress * 1.0f / mExtSb.getMax();
                    // The scene is fetched on every drag, as a theme or style change replaces it.
                    mScene = mListener.getCurrentScene();
                    MediaObject object = mScene.getAllMedia().get(0);
                    VideoOb tag = (VideoOb) object.getTag();
                    // 图片的背景时
                    if (null == tag || tag.isVisible()) {
                        object.setAlpha(transparency);
                    } else
                        tag.setAlpha(transparency);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The starting position is read from the first media of the current scene, using the same
        // tag rule the drag handler uses to write alpha.
        MediaObject object = mListener.getCurrentScene().getAllMedia().get(0);
        VideoOb tag = (VideoOb) object.getTag();
        float alpha;
        // 图片的背景时
        if (null == tag || tag.isVisible()) {
            alpha = object.getAlpha();
        } else {
            alpha = tag.getAlpha();
        }
        // setProgress is queued with post instead of being called at once. For example, alpha 0.25
        // with max 100 sets progress 25, and the int cast drops any fraction.
        mExtSb.post(() -> mExtSb.setProgress((int) (alpha * mExtSb.getMax())));
    }

    private void init() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        mRvStyle.setLayoutManager(mLayoutManager);
        mImgAdapter = new ImageAdapter(getContext(), Glide.with(this));
        // Repeat clicks are enabled, so tapping the same entry again still reaches the listener.
        mImgAdapter.setEnableRepeatClick(true);
        mImgAdapter.setOnItemClickListener(new OnItemClickListener<ImageBean>() {

            @Override
            public void onItemClick(int position, ImageBean imagebean) {
                mListener.onVideoPause();//暂停视频播放
                // Refreshing mScene here means a later setCanvasPath, run after the picker
                // returns, works on the scene that was current at tap time.
                getCurrentScene();//获取当前场景
                // Position 0 is the local entry that onData always puts first; it opens
                // SelectMediaActivity, and the result arrives in onActivityResult.
                if (position == 0) {
                    SelectMediaActivity.addMedia(getContext(), true, 2, 1, 602);
                } else {
                    if (isRunning) {
                        String localPath = imagebean.getLocalPath();
                        // An image already on disk becomes a new single-media scene spanning the
                        // whole video duration. An image not yet on disk is handed to the
                        // adapter's download instead.
                        if (FileUtils.isExist(localPath)) {
                            Scene scene = VirtualVideo.createScene();
                            try {
                                MediaObject object = new MediaObject(getContext(), localPath);
                                object.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                                object.setTimelineRange(0, mListener.getDuration());
                                scene.addMedia(object);
                                // Setting index 0 of the host's scene list and refreshing puts the
                                // new scene on screen; mScene is fetched again afterwards so it
                                // points at the new scene.
                                mListener.getSceneList().set(0, scene);
                                mListener.onRefresh(false);
                                getCurrentScene();
                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mImgAdapter.startDown(position);
                        }

                    }
                }
            }
        });
        mRvStyle.setAdapter(mImgAdapter);
        loadData();
        mTvTitle.setText(getText(R.string.edit_menu_canvas_style));
    }

    private void loadData() {

        // Without a URL the error shows at once and no SortModelEx is created, which is why the
        // retry listener and onDestroy check mSortModel for null.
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
                public void onData(List data, String parentID) {
                    if (mImageList == null) {
                        mImageList = new ArrayList<>();
                    } else {
                        mImageList.clear();
                    }
                    // The local-pick entry, built from the drawable's resource id, always sits
                    // first, ahead of the downloaded items.
                    mImageList.add(new ImageBean("res://drawable-xhdpi/" + R.drawable.bg_style_local, R.drawable.bg_style_local));
                    mImageList.addAll(data);
                    int type = -1;
                    mImgAdapter.addAll(mImageList, type);
                    // The size includes the local entry, so one downloaded item counts as no data.
                    // One item gives size 2 and goes to onFailed, while two items give size 3 and
                    // proceed.
                    if (mImageList.size() <= 2) {
                        onFailed(getString(R.string.data_null));
                    } else {
                        // After onDestroy mHandler is null, so the loading view is hidden
                        // directly. Otherwise any pending hide is dropped and a new one is posted
                        // 500 ms later, so repeated callbacks leave a single pending message.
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
    }

    private void getCurrentScene() {
        if (mListener == null) return;
        mScene = mListener.getCurrentScene();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result carrying data is used, and the first path in the album_result
        // extra becomes the canvas.
        if (resultCode == Activity.RESULT_OK && null != data) {
            ArrayList<String> paths = data.getStringArrayListExtra("album_result");
            if (null != paths && paths.size() > 0) {
                String path = paths.get(0);
                setCanvasPath(path);
            }
        }
    }

    /**
     * The picked image goes at index 2, or at the end of a shorter list. If that slot already
     * holds a local path (starting with "/"), it is replaced, so repeated picks keep a single
     * local entry. Otherwise the image is inserted there.
     */
    public void setCanvasPath(String path) {
        ImageBean imageBean = new ImageBean(path, path);
        imageBean.setLocalPath(path);
        int index = Math.min(2, mImageList.size());
        if (index < mImageList.size() && mImageList.get(index).getFileUrl().startsWith("/")) {
            mImageList.set(index, imageBean);
        } else {
            mImageList.add(index, imageBean);
        }
        int type = 1;
        mImgAdapter.addAll(mImageList, type);

        // mScene is dereferenced just below, so switchScene() runs first when no scene has been
        // fetched yet.
        if (mScene == null) {
            switchScene();
        }

        try {
            // The background image is muted and expanded while keeping its aspect ratio. The
            // editor then receives the changed scene through updateScene, whereas a list click
            // replaces the scene in the list instead.
            MediaObject object = new MediaObject(getContext(), path);
            object.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
            object.setAudioMute(true);
            mScene.setBackground(object);
            mListener.getEditorVideo().updateScene(mScene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the loading view is hidden if any entry exists. An
        // empty list means onData has not filled it yet, since the local entry is added together
        // with the data.
        if (!hidden) {
            if (mImageList != null && mImageList.size() > 0) {
                mLoadingView.setVisibility(View.GONE);
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int onBackPressed() {
        // Tells the host to confirm with onSure(false), and always returns -1.
        mListener.onSure(false);
        return -1;
    }

    @Override
    public void onDestroy() {
        // Teardown stops adapter downloads, drops every pending handler message and nulls the
        // handler so a late onData hides the loading view directly, then recycles the data model
        // if one was built.
        super.onDestroy();
        if (mImgAdapter != null)
            mImgAdapter.closeDown();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (null != mSortModel)
            mSortModel.recycle();
    }
}
