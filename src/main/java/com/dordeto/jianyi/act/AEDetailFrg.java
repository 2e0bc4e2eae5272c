/*
 * Shows a vertically paged list of AE templates, each previewed by an auto-playing video, and
 * opens the chosen template for recording, editing or media selection. initData first asks
 * SortModel for categories, then loads the first category's items, converts them with getAEImp and
 * installs AEPreviewAdapter with the paging LinearManager created in onCreateView. The page
 * listener stops the video on the page being left and plays the one landed on, keeping the active
 * player in mExoPlayerView for the lifecycle methods. A tap first passes the permission gate in
 * cameraTask. onSelectedImp then downloads the template zip if it has no data path, parses it
 * through initNextAETemplate and calls itself again with the parsed template.
 */
package com.dordeto.jianyi.act;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.mvp.model.ListDataModel;
import com.dalrivio.lite.ui.exoplayer.ExtExoPlayerView;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.manager.layoutmanager.LinearManager;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.OnViewPagerListener;
import com.pelvovik.model.ISortApi;
import com.dalrivio.publik.model.bean.DataBean;
import com.dalrivio.publik.mvp.model.ICallBack;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.ui.ExtProgressDialog;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dorlera.edit.R;

import common.me.zjy.base.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import com.sdk.dialog.ConfigData;

public class AEDetailFrg extends BaseFragment
        implements EasyPermissions.PermissionCallbacks {
    /**
     * Log tag for the download callbacks in onSelectedImp.
     */
    private static final String TAG = "AEDetailActivity";
    /**
     * Chooses the path for templates that need no pictures or videos: true starts recording
     * through SdkEntry.recordAE, false opens SdkEntry.editAE. The flag is also passed to the
     * adapter.
     */
    private boolean isRecordAE = true;

    @BindView(R.id.rv_1)
    RecyclerView recyclerView;

    @BindView(R.id.ivUpPage)
    ImageView ivUpPage;
    /**
     * Checked by the download callbacks before they touch dialogs, the window or the adapter;
     * nothing in this class sets it false.
     */
    protected boolean isRunning = true;

    AEPreviewAdapter adapter;

    /**
     * Items shown by the adapter; replaced by the second data request in initData, and set to null
     * if that request fails.
     */
    List<AETemplateInfo> mList2 = new ArrayList<>();
    private ExtExoPlayerView mExoPlayerView;
    /**
     * Active template download, or null; cleared when a download ends, when the dialog cancels it,
     * or when the fragment is hidden or destroyed.
     */
    private DownLoadUtils downLoadUtils;
    private ExtProgressDialog mProgressDialog;
    /**
     * Set when the user presses the progress dialog's cancel button, so the failure or cancel
     * callback that follows shows no failure toast.
     */
    private boolean bCancelByUser = false;
    /**
     * Request codes handed to SdkEntry and SelectMediaActivity in onSelectedImp so their results
     * can be told apart.
     */
    private static final int REQUEST_FOR_PREVIEW_CODE = 600;
    private static final int REQUEST_FOR_SELECT_MEDIA = 601;
    private static final int REQUEST_FOR_SAME_PREVIEW_CODE = 602;

    ListDataModel mModel;
    private AETemplateInfo mAETemplateInfo;

    /**
     * Filled from the ConfigData.APP_DATA list requested in onInitData.
     */
    private List<AETemplateInfo> mList;
    private static final int RC_CAMERA_PERM = 123;

    private final int RC_ALBUM = 603;


    /**
     * param1 is ignored; the fragment is returned with no arguments.
     */
    public static AEDetailFrg newInstance(String param1) {
        AEDetailFrg fragment = new AEDetailFrg();
        return fragment;
    }






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DisplayMetrics dm = CoreUtils.getMetrics();

        // 屏幕宽高比>=0.5625且有虚拟导航栏时，设为全屏
        final float ratio = dm.widthPixels / (dm.heightPixels + 0f);
        // Adding 0f forces float division. A 1080 x 1920 screen gives exactly 0.5625 and
        // qualifies, while 1080 x 2340 gives about 0.46 and does not.
        if (ratio >= 0.5625f) {
            if (CoreUtils.checkDeviceVirtualBar(getActivity())) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        View rootView = inflater.inflate(R.layout.vue_veliteuisdk_activity_aedetail_layout,
                container, false);
        // Binding fills recyclerView and ivUpPage; it must run before ivUpPage is animated below.
        ButterKnife.bind(this, rootView);

        initView();

        // Created here but attached to recyclerView only in the data callback of initData, so it
        // must exist before that callback runs.
        manager = new LinearManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        manager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // The index is a child position in recyclerView, not an adapter position: 0 is the
                // first attached child, 1 the one after it.
                int index = 0;

                if (isNext) {
                    //释放的是原先的位置	所以当释放的是上一个的时候 向上滑一一条数据=0(即本身释放)
                    index = 0;
                } else {
                    //释放的是下一个
                    index = 1;
                }

                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                // Plays in the first attached child but takes the template from the adapter at the
                // selected position, relying on the snapped page being child 0.
                playVideo(0, position);
            }
        });

        ivUpPage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.velite_ae_up_page));


        return rootView;
    }

    @Override
    protected void onInitData() {
        // The result lands in mList only; the list shown on screen comes from initData.
        mModel = new ListDataModel(new ICallBack<DataBean>() {
            @Override
            public void onSuccess(List<DataBean> list) {
                mList = getAEImp(list);
            }

            @Override
            public void onFailed() {

            }
        });
        mModel.getList(ConfigData.APP_DATA, "videoae", "46209031", 20);

        initData();


    }

    private void initView() {
    }

    public void initData() {
        // Both URLs come from the SDK's UI configuration: mResTypeUrl for the category list and
        // filterUrl for each category's items.
        final UIConfiguration uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        final String mResTypeUrl = uiConfig.mResTypeUrl;
        final String mDataUrl = uiConfig.filterUrl;
        SortModel.SortAndDataCallBack mcallBack = new SortModel.SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> list) {
                // Only the first category is loaded; a null or empty category list leaves the
                // screen without an adapter.
                if (list != null && list.size() > 0) {
                    new ListDataModel(new ICallBack<DataBean>() {
                        @Override
                        public void onSuccess(List<DataBean> list) {
                            mList2 = getAEImp(list);
                            // A new adapter is built on every successful load, so the click
                            // listener and the record flag must be set on it again here.
                            adapter = new AEPreviewAdapter(mList2, getActivity());
                            adapter.setOnItemClickListener(new OnItemClickListener<AETemplateInfo>() {
                                @Override
                                public void onItemClick(int index, AETemplateInfo info) {
                                    // Without the permissions the tap ends here; the permission
                                    // dialog is shown instead and the item is not opened.
                                    if (!cameraTask()) {
                                        return;
                                    }
                                    // If a cached zip exists, the item is reparsed from it. When
                                    // parsing fails, its data path is cleared so onSelectedImp
                                    // downloads it again; otherwise the parsed template replaces
                                    // the list entry.
                                    final String zipFile = getAEFilePath(info);
                                    if (FileUtils.isExist(zipFile)) {
                                        final AETemplateInfo info1 = initNextAETemplate(zipFile, info);
                                        if (info1 == null) {
                                            info.setDataPath(null);
                                        } else {
                                            //刷新
                                            info = info1;
                                        }
                                        adapter.updateItem(index, info);
                                    }
                                    onSelectedImp(index, info);
                                }
                            });
                            adapter.setRecordAE(isRecordAE);
                            // Attaching the paging manager here is what lets the page listener
                            // from onCreateView start firing.
                            recyclerView.setLayoutManager(manager);
                            recyclerView.setAdapter(adapter);
                            recyclerView.scrollToPosition(0);
                        }

                        @Override
                        public void onFailed() {
                            mList2 = null;
                        }
                    }).getList(mDataUrl, "recorderAE", list.get(0).getId(), 20);

                }
            }

            @Override
            public void onFailed() {
                SysAlertDialog.cancelLoadingDialog();
            }

            @Override
            public void onData(List list, String sortId) {

            }

            @Override
            public void onSuccess(List list) {

            }
        };

        SortModel mSortModel = new SortModel(mcallBack, mResTypeUrl, mDataUrl, "recorderAE");
        mSortModel.getApiSort();
    }

    //-----------------模板相关-------------------

    private List<AETemplateInfo> getAEImp(List<DataBean> list) {
        // Converts server DataBean rows into templates that hold only list metadata; the fields
        // taken from the zip are added later by initNextAETemplate. The input list is cleared
        // afterwards, so callers must not reuse it.
        final ArrayList<AETemplateInfo> mAEList = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            final DataBean dataBean = list.get(i);
            AETemplateInfo info = new AETemplateInfo();
            info.setUrl(dataBean.getFile());
            info.setIconPath(dataBean.getCover());
            info.setName(dataBean.getName());
            info.setUpdatetime(Long.toString(dataBean.getUpdatetime()));
            // Width is cast to float before dividing, so 720 x 1280 gives 0.5625 instead of 0, and
            // a zero height yields Infinity or NaN rather than an exception.
            info.setCoverAsp((float) dataBean.getWidth() / dataBean.getHeight(), dataBean.getWidth(), dataBean.getHeight());
            //添加video预览地址
            info.setVideoUrl(dataBean.getVideo());
            info.setMediaNum(dataBean.getPicture_need(), dataBean.getText_need(),
                    dataBean.getVideo_need());
            mAEList.add(info);
        }
        list.clear();

        return mAEList;
    }

    LinearManager manager;

    /**
     * 停止播放
     */
    private void releaseVideo(int index) {
        // A new ViewHolder is wrapped around the attached child view only to reach its player and
        // cover image.
        View itemView = recyclerView.getChildAt(index);
        AEPreviewAdapter.ViewHolder holder = new AEPreviewAdapter.ViewHolder(itemView);
        holder.mExoPlayerView.releasePlayers();
        holder.mImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 播放
     */
    private void playVideo(int index, int position) {
        if (recyclerView.getChildCount() > 0) {
            View itemView = recyclerView.getChildAt(index);
            AEPreviewAdapter.ViewHolder holder = new AEPreviewAdapter.ViewHolder(itemView);
            // The cover stays visible until the player reports its first rendered frame, which
            // hides it, so no blank frame shows while the video loads.
            holder.mImageView.setVisibility(View.VISIBLE);
            AETemplateInfo tempInfo = adapter.getItem(position);
            if (tempInfo != null) {
                holder.mExoPlayerView.setUrl(tempInfo.getVideoUrl());
                holder.mExoPlayerView.setListener(new ExtExoPlayerView.IPlayerListener() {
                    @Override
                    public void renderFirstFrame() {
                        holder.mImageView.setVisibility(View.GONE);
                    }
                });
                holder.mExoPlayerView.startPlayer();
            }

            // Kept so that onResume, onPause, onHiddenChanged and onDestroy act on the current
            // page's player; it is set even when the template is null.
            mExoPlayerView = holder.mExoPlayerView;
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Works in two phases. With no data path it downloads and returns; the download's Finished
     * callback then calls this method again with the parsed template, which reaches the launch
     * branch at the end.
     */
    private void onSelectedImp(final int index, AETemplateInfo info) {
        if (info == null) {
            showToast("模板加载失败");
            return;
        }
        if (TextUtils.isEmpty(info.getDataPath())) {
            // A network state of 0 is treated as no connection, so no download is attempted.
            if (CoreUtils.checkNetworkInfo(getActivity()) == 0) {
                showToast(getString(R.string.veliteuisdk_please_check_network));
                return;
            }
            final String zipFile = getAEFilePath(info);

            // 下载模板
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Reset for each download so that an earlier cancel does not silence this download's
            // failure toast.
            bCancelByUser = false;
            // The URL's hash code serves as the download id, and the file is written to the cache
            // path from getAEFilePath.
            downLoadUtils = new DownLoadUtils(getActivity(), info.getUrl().hashCode(), info.getUrl(), zipFile);
            mProgressDialog = SysAlertDialog.showProgressDialog(getActivity(), getString(R.string.veliteuisdk_dialog_download_ing), false, false,
                    null, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bCancelByUser = true;
                            if (downLoadUtils != null) {
                                downLoadUtils.setCancel();
                                downLoadUtils = null;
                            }
                            dismissDialog();
                        }
                    });
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMax(100);
            // The dialog runs from 0 to 100 and starts at 1, so it shows activity before the first
            // progress callback.
            mProgressDialog.setProgress(1);
            downLoadUtils.DownFile(new IDownListener() {
                @Override
                public void Finished(long ent, String savePath) {
                    AETemplateInfo tempInfo = null;
                    downLoadUtils = null;
                    if (isRunning) {
                        // The file is located again through getAEFilePath rather than savePath. If
                        // it is missing, parsing is skipped, which ends in the failure toast.
                        final File file = new File(getAEFilePath(info));
                        if (file.exists()) {
                            tempInfo = initNextAETemplate(file.getAbsolutePath(), info);
                        }
                        if (mProgressDialog != null) {
                            // The keep-screen-on flag is cleared here only while the dialog still
                            // exists; after a user cancel the dialog has already been dismissed.
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            mProgressDialog.setProgress(100);
                            dismissDialog();
                        }
                        if (tempInfo != null) {
                            // 更新UI
                            adapter.updateItem(index, tempInfo);
                            onSelectedImp(index, tempInfo);
                        } else {
                            showToast("解压失败");
                            Log.e(TAG, "Finished: " + tempInfo);
                        }
                    }
                }

                @Override
                public void onFailed(long ent, int error) {
                    Log.e(TAG, "onFailed: " + ent + " >" + error);
                    dismissDialog();
                    downLoadUtils = null;
                    // Error -1 shows the network toast regardless of the cancel flag; other errors
                    // show a toast only if the fragment is running and the user did not cancel.
                    if (error == -1) {
                        showToast(getString(R.string.veliteuisdk_please_check_network));
                    } else if (isRunning && !bCancelByUser) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        showToast(getString(R.string.veliteuisdk_download_failed));
                    }
                }

                @Override
                public void Canceled(long ent) {
                    Log.e(TAG, "Canceled: " + ent);
                    // 错误、或者取消
                    dismissDialog();
                    downLoadUtils = null;
                    if (isRunning && !bCancelByUser) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        showToast(getString(R.string.veliteuisdk_download_failed));
                    }
                }

                @Override
                public void onProgress(long ent, int progress) {
                    // Progress values are applied directly against the maximum of 100.
                    if (mProgressDialog != null && isRunning) {
                        mProgressDialog.setProgress(progress);
                    }
                }
            });
            return;
        }
        mAETemplateInfo = info;
        // Templates needing no pictures and no videos start directly; otherwise media selection
        // opens with the required counts and the repeat flag.
        if (info.getPicNum() == 0 && info.getVideoNum() == 0) {
            if (isRecordAE) {
                SdkEntry.recordAE(getActivity(), info, REQUEST_FOR_SAME_PREVIEW_CODE);
            } else {
                SdkEntry.editAE(getActivity(), info, null, info.isEnableRepeat(), REQUEST_FOR_PREVIEW_CODE);
            }
        } else {
            SelectMediaActivity.onAEMedia(getActivity(), info.getPicNum(), info.getVideoNum(),
                    REQUEST_FOR_SELECT_MEDIA, info.isEnableRepeat());
        }
    }

    /**
     * Returns null when the zip cannot be parsed or throws JSON or I/O errors. Otherwise the
     * parsed template receives the list entry's name, icon, cover ratio, media counts, preview
     * URL, download URL and update time, plus the zip path.
     */
    private AETemplateInfo initNextAETemplate(String zipFile, AETemplateInfo info) {
        try {
            final AETemplateInfo info1 = AETemplateUtils.parseAE(zipFile);
            if (info1 != null) {
                // 设置重复
                info1.setEnableRepeat(info.isEnableRepeat());
                info1.setName(info.getName());
                info1.setIconPath(info.getIconPath());
                info1.setZipFile(zipFile);
                info1.setCoverAsp(info.getCoverAsp(), 0, 0);
                info1.setMediaNum(info.getPicNum(), info.getTextNum(), info.getVideoNum());
                //添加video预览地址
                info1.setVideoUrl(info.getVideoUrl());
                info1.setUrl(info.getUrl());
                info1.setUpdatetime(info.getUpdatetime());
                return info1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取模板缓存路径
     *
     * @param data 模板内容
     */
    static String getAEFilePath(AETemplateInfo data) {
        // The MD5 of the URL gives a fixed-form name, and the update time is appended. A template
        // whose update time changes therefore gets a new file name, and the old cached zip no
        // longer matches.
        return PathUtils.getAEPath() + "/" + MD5.getMD5(data.getUrl()) + data.getUpdatetime() + ".zip";
    }

    //------------------生命周期---------------------------------
    @Override
    public void onResume() {
        super.onResume();
        if (mExoPlayerView != null) {
            mExoPlayerView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mExoPlayerView != null) {
            mExoPlayerView.onPause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding cancels any download outright and pauses the player; showing again only resumes
        // playback.
        if (hidden) {
            if (downLoadUtils != null) {
                downLoadUtils.setCancel();
                downLoadUtils = null;
            }
            if (mExoPlayerView != null) {
                mExoPlayerView.onPause();
            }
        } else if (mExoPlayerView != null) {
            mExoPlayerView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Any running download is cancelled, and the player is released and cleared so later
        // lifecycle calls skip it, before the superclass teardown.
        if (downLoadUtils != null) {
            downLoadUtils.setCancel();
            downLoadUtils = null;
        }
        if (mExoPlayerView != null) {
            mExoPlayerView.releasePlayers();
            mExoPlayerView = null;
        }
        super.onDestroy();
    }

    //-----------------权限相关---------------------------------
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public boolean cameraTask() {
        // Returns true at once when the storage and camera permissions are held. Otherwise it
        // shows an explanation dialog and returns false; only the dialog's positive button asks
        // the system for the four permissions under RC_CAMERA_PERM.
        if (hasCameraPermission()) {
            // Have permission, do the thing!
            return true;
        } else {
            // Do not have permissions, request them now
            commonDialog = new MaterialDialog(getActivity())
                    .setTitle("权限申请")
                    .setMessage("App需要使用以下权限\n1.访问媒体及文件权限使用说明：用于视频剪辑、存储等场景\n2.相机权限使用说明：用于拍摄、录制视频等场景\n3.麦克风权限使用说明：用于录制音频等场景")
                    .setPositiveButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                            EasyPermissions.requestPermissions(getActivity(), "用于拍摄、录制视频等场景",
                                    RC_CAMERA_PERM, Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();

                        }
                    });
            commonDialog.show();

            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results are forwarded to EasyPermissions, which calls the callbacks below and, on a full
        // grant, methods annotated with the same request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Checks storage read, storage write and camera; the microphone permission that cameraTask
     * also requests is not needed for a true result.
     */
    private boolean hasCameraPermission() {
        return EasyPermissions
                .hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA);
    }
}
