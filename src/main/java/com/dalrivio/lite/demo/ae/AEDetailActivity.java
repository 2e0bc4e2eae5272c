/*
 * Shows a vertically paged list of template previews, plays the preview video of whichever page is
 * selected, and lets the user pick a template to use. The template list, start position and paging
 * state arrive in the launch intent, and further pages are fetched through ListDataModel, driven
 * by PageDataHandler, either by search text or by category. Picking an item with no local data
 * path downloads its zip, parses it into a refreshed template, and then selects it again. A
 * template that has data opens recording, direct editing or media selection. Results from those
 * screens come back through onActivityResult and are handed to the caller before this screen
 * finishes.
 */
package com.dalrivio.lite.demo.ae;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AEPreviewAdapter;
import com.dalrivio.lite.adapter.BasePageAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.helper.PageDataHandler;
import com.dalrivio.lite.mvp.model.ListDataModel;
import com.dalrivio.lite.ui.exoplayer.ExtExoPlayerView;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.manager.layoutmanager.LinearManager;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.OnViewPagerListener;
import com.dalrivio.publik.ui.ExtProgressDialog;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * AE模板详情页面
 */
public class AEDetailActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Intent extra keys shared by the gotoAEDetail launchers and onCreate; both sides must use the
     * same key or onCreate silently falls back to its defaults.
     */
    private static final String PARAM_DATA = "param_data";
    private static final String PARAM_POSITION = "param_ae_position";
    private static final String PARAM_SAME_STYLE = "param_same_style";
    private static final String PARAM_SEARCH_TEXT = "param_search_text";
    private static final String PARAM_CATEGORY_ID = "param_category_id";

    private static final String PARAM_CURRENT_PAGE = "param_current_page";

    private static final String PARAM_LAST_PAGE = "param_last_page";

    private static final String PARAM_DATA_URL = "param_data_url";


    /**
     * Download in progress, or null once it finishes, fails or is cancelled; onDestroy cancels it
     * if it is still set.
     */
    private DownLoadUtils downLoadUtils;
    private AEPreviewAdapter adapter;
    private ExtButton mBtnNext;
    /**
     * Template last selected with local data; onActivityResult needs it to start editing once
     * media selection returns.
     */
    private AETemplateInfo mAETemplateInfo;

    /**
     * Read from PARAM_SAME_STYLE; chooses the record flow over the edit flow and "recorderAE" over
     * "videoae" as the query type for further pages.
     */
    private boolean isRecordAE = false;
    /**
     * Set when the user taps cancel on the progress dialog, so the failure and cancel callbacks
     * skip the download-failed toast.
     */
    private boolean bCancelByUser = false;
    /**
     * Player of the page played last; the lifecycle methods forward resume, pause and release to
     * it.
     */
    private ExtExoPlayerView mExoPlayerView;
    private RecyclerView recyclerView;
    private TextView tvTitle;

    /**
     * Request codes that onActivityResult uses to tell apart the screens this one launches.
     */
    private final int REQUEST_FOR_PREVIEW_CODE = 600;
    private final int REQUEST_FOR_SELECT_MEDIA = 601;
    private final int REQUEST_FOR_SAME_PREVIEW_CODE = 602;
    private final int RC_ALBUM = 603;


    /**
     * Full launcher that also passes the paging and query state, so this screen keeps loading
     * further pages the same way as the list that opened it. The context is cast to Activity, so
     * it must be one.
     */
    public static void gotoAEDetail(Context context, ArrayList<AETemplateInfo> dataList, int position, boolean isRecordAE, int currentPage, int lastPage, String searchText, String categoryId, String dataUrl, int requestCode) {
        Intent intent = new Intent(context, AEDetailActivity.class);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_SAME_STYLE, isRecordAE);
        intent.putExtra(PARAM_DATA, dataList);
        intent.putExtra(PARAM_CURRENT_PAGE, currentPage);
        intent.putExtra(PARAM_LAST_PAGE, lastPage);
        intent.putExtra(PARAM_SEARCH_TEXT, searchText);
        intent.putExtra(PARAM_CATEGORY_ID, categoryId);
        intent.putExtra(PARAM_DATA_URL, dataUrl);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Short launcher without paging data; onCreate then uses page 1 of 1 and null search text,
     * category and URL.
     */
    public static void gotoAEDetail(Context context, ArrayList<AETemplateInfo> dataList, int position, boolean isRecordAE, int requestCode) {
        Intent intent = new Intent(context, AEDetailActivity.class);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_SAME_STYLE, isRecordAE);
        intent.putExtra(PARAM_DATA, dataList);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }


    private static final String TAG = "AEDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = CoreUtils.getMetrics();
        // Adding 0.0f forces float division; with integers the ratio would truncate to 0. For
        // example, 1080x1920 gives 0.5625, which equals 9/16, so fullscreen applies when the
        // device has a virtual bar.
        if (metrics.widthPixels / (metrics.heightPixels + 0.0f) >= (9f / 16f)) {
            if (CoreUtils.checkDeviceVirtualBar(this))//如果有虚拟按键
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.veliteuisdk_activity_aedetail_layout);
        $(R.id.titlebar_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
        isRecordAE = getIntent().getBooleanExtra(PARAM_SAME_STYLE, false);
        // An empty or absent list ends the screen before any view or adapter is set up, so nothing
        // below runs.
        List<AETemplateInfo> list = getIntent().getParcelableArrayListExtra(PARAM_DATA);
        if (list == null || list.size() == 0) {
            Log.e(TAG, "onCreate:  list is null ");
            finish();
            return;
        }

        mSearchText = getIntent().getStringExtra(PARAM_SEARCH_TEXT);
        mCategoryId = getIntent().getStringExtra(PARAM_CATEGORY_ID);
        mDataUrl = getIntent().getStringExtra(PARAM_DATA_URL);

        initView();
        recyclerView = (RecyclerView) $(R.id.rvAEList);
        LinearManager linearLayoutManager = new LinearManager(this, LinearLayoutManager.VERTICAL, false);
        // Page callbacks pass indexes of attached child views, not adapter positions: the page
        // being released is child 0 when moving forward and child 1 when moving back.
        linearLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onPageRelease(boolean isNext, int position) {
                int index;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Child 0 is taken as the visible page view, while position selects the item data
                // from the adapter.
                playVideo(0, position);
            }
        });
        adapter = new AEPreviewAdapter(this);
        // If the zip is already cached, it is re-parsed so the item carries current template data.
        // If parsing fails, the data path is cleared so onSelectedImp downloads the zip again.
        adapter.setOnItemClickListener((OnItemClickListener<AETemplateInfo>) (position, item) -> {
            String zipFile = getAEFilePath(item);
            if (FileUtils.isExist(zipFile)) {
                AETemplateInfo aeTemplateInfo = initNextAETemplate(zipFile, item);
                if (aeTemplateInfo == null) {
                    item.setDataPath(null);
                } else {
                    item = aeTemplateInfo;
                }
                adapter.updateItem(position, item);
            }
            onSelectedImp(position, item);
        });
        adapter.setRecordAE(isRecordAE);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // Opens on the item the caller tapped; defaults to the first.
        recyclerView.scrollToPosition(getIntent().getIntExtra(PARAM_POSITION, 0));
        $(R.id.ivUpPage).startAnimation(AnimationUtils.loadAnimation(this, R.anim.velite_ae_up_page));
        // PageDataHandler asks for the next page through queryDataImp when the list scrolls far
        // enough.
        mPageDataHandler = new PageDataHandler(adapter, page -> {
            queryDataImp(page);
        });

        // Both default to 1 when the short launcher was used, leaving the handler with a single
        // page.
        int currentPage = getIntent().getIntExtra(PARAM_CURRENT_PAGE, 1);
        int lastPage = getIntent().getIntExtra(PARAM_LAST_PAGE, 1);
        mPageDataHandler.setPage(currentPage, lastPage);
        // The footer state comes from the handler, so the adapter shows loading only while more
        // pages remain.
        adapter.setList(list, mPageDataHandler.getLoading());


        // Callbacks for page requests; onSuccess is left empty and the list data arrives through
        // onData.
        mModel = new ListDataModel(new ListDataModel.PageCallBack<AETemplateInfo>() {

            @Override
            public void onSuccess(List dataList) {

            }

            @Override
            public void onData(List<AETemplateInfo> data, String path, int page, int lastPage) {

                // Clears the handler's pending request before recording the new page bounds from
                // the server.
                mPageDataHandler.onRequstCompleted();
                mPageDataHandler.setPage(page, lastPage);
                // Page 1 replaces the whole list; any later page is appended.
                if (page == 1) {
                    adapter.setList(data, mPageDataHandler.getLoading());
                } else {
                    adapter.addList(data, mPageDataHandler.getLoading());
                }

            }

            @Override
            public void onFailed() {
                // Ends the pending request and puts the footer back to LOADING so another scroll
                // can retry.
                mPageDataHandler.onRequstCompleted();
                adapter.setLoadingStatue(BasePageAdapter.FootLoading.LOADING);
                onToast(R.string.veliteuisdk_load_http_failed);
            }
        });


    }

    private PageDataHandler mPageDataHandler;
    private ListDataModel mModel;
    private String mSearchText;//搜索关键字
    private String mCategoryId; //分类id
    private String mDataUrl;   //地址
    /**
     * Non-empty search text takes precedence over the category id; both queries use mDataUrl. The
     * footer switches to LOADING_ING once the request has been issued.
     */
    private void queryDataImp(int page) {
        String type = isRecordAE ? "recorderAE" : "videoae";
        if (!TextUtils.isEmpty(mSearchText)) {
            mModel.searchList(mDataUrl, type, mSearchText, page);
        } else {
            mModel.getList(mDataUrl, type, mCategoryId, page);
        }
        adapter.setLoadingStatue(BasePageAdapter.FootLoading.LOADING_ING);
    }


    private void releaseVideo(int index) {
        // Wraps the attached child in a fresh ViewHolder only to reach its player and cover views;
        // the cover is shown again so the stopped page displays its still image.
        View itemView = recyclerView.getChildAt(index);
        AEPreviewAdapter.ViewHolder holder = new AEPreviewAdapter.ViewHolder(itemView);
        if (holder.mExoPlayerView != null) {
            holder.mExoPlayerView.releasePlayers();
            holder.mImageView.setVisibility(View.VISIBLE);
        }
    }

    private void playVideo(final int index, final int page) {
        // Does nothing while no child is attached. The cover stays visible and a loading dialog
        // shows until the first frame renders; then both are removed.
        if (recyclerView.getChildCount() > 0) {
            View itemView = recyclerView.getChildAt(index);
            AEPreviewAdapter.ViewHolder holder = new AEPreviewAdapter.ViewHolder(itemView);
            if (holder.mImageView != null) {
                holder.mImageView.setVisibility(View.VISIBLE);
                final AETemplateInfo item = adapter.getItem(page);
                if (item != null) {
                    tvTitle.setText(item.getName());
                    holder.mExoPlayerView.setUrl(item.getVideoUrl());
                    SysAlertDialog.showLoadingDialog(AEDetailActivity.this, "视频加载中");
                    holder.mExoPlayerView.setListener(new ExtExoPlayerView.IPlayerListener() {
                        @Override
                        public void renderFirstFrame() {
                            SysAlertDialog.cancelLoadingDialog();
                            holder.mImageView.setVisibility(View.GONE);
                        }
                    });
                    holder.mExoPlayerView.startPlayer();
                }
                // Tracked even when the item is null, so lifecycle calls reach the player of the
                // visible page.
                mExoPlayerView = holder.mExoPlayerView;
            }
        }
    }


    /**
     * 实时新建  最新数据
     */
    private AETemplateInfo initNextAETemplate(String filePath, AETemplateInfo item) {
        // Parses the zip into a new template and copies the list item's name, icon, cover aspect,
        // media counts, URLs, update time and repeat flag onto it, with the zip path. Returns null
        // when parsing gives nothing or throws a JSON or IO error.
        try {
            AETemplateInfo info = AETemplateUtils.parseAE(filePath);
            if (info != null) {
                info.setEnableRepeat(item.isEnableRepeat());
                info.setName(item.getName());
                info.setIconPath(item.getIconPath());
                info.setZipFile(filePath);
                info.setCoverAsp(item.getCoverAsp(), 0, 0);
                info.setMediaNum(item.getPicNum(), item.getTextNum(), item.getVideoNum());
                info.setVideoUrl(item.getVideoUrl());
                info.setUrl(item.getUrl());
                info.setUpdatetime(item.getUpdatetime());

                return info;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    static String getAEFilePath(@NonNull AETemplateInfo item) {
        // The update time is appended to the MD5 of the URL, so a template with a new update time
        // gets a new file name and an older download is not reused. For example, update time 7
        // gives "<md5>7.zip" under the AE directory.
        return PathUtils.getAEPath() + "/" + MD5.getMD5(item.getUrl()) + item.getUpdatetime() + ".zip";
    }


    /**
     * Download progress dialog, null when none is shown; dismissDialog can therefore be called
     * more than once.
     */
    private ExtProgressDialog mProgressDialog;

    private void dismissDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * No data path means the template must be downloaded first, and only when a network is
     * available; a network type of 0 gets the check-network toast. The screen is kept on during
     * the download. After a successful download the method runs again with the parsed template.
     * With a data path it opens the next screen.
     */
    private void onSelectedImp(final int position, final AETemplateInfo aeItem) {
        if (aeItem == null) {
            onToast(R.string.veliteuisdk_ae_template_error);
            return;
        }
        String dataPath = aeItem.getDataPath();
        if (TextUtils.isEmpty(dataPath)) {
            int networkType = CoreUtils.checkNetworkInfo(AEDetailActivity.this);
            if (networkType == 0) {
                onToast(AEDetailActivity.this.getString(R.string.veliteuisdk_please_check_network));
            } else {
                String zipFile = getAEFilePath(aeItem);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                bCancelByUser = false;
                // The download id is derived from the URL's hashCode, so the callbacks receive the
                // same value as tmpHash.
                downLoadUtils = new DownLoadUtils(AEDetailActivity.this, aeItem.getUrl().hashCode(), aeItem.getUrl(), zipFile);
                // The cancel button marks the cancel as user-initiated before stopping the
                // download, then dismisses the dialog.
                mProgressDialog = SysAlertDialog.showProgressDialog(AEDetailActivity.this, getString(R.string.veliteuisdk_dialog_download_ing), false, false, null, false, v -> {
                    bCancelByUser = true;
                    if (downLoadUtils != null) {
                        downLoadUtils.setCancel();
                        downLoadUtils = null;
                    }
                    dismissDialog();
                });
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setMax(100);
                // Starts at 1 rather than 0 so some progress shows before the first callback.
                mProgressDialog.setProgress(1);

                downLoadUtils.DownFile(new IDownListener() {

                    @Override
                    public void onFailed(long tmpHash, int err) {
                        Log.e(TAG, "onFailed: " + tmpHash + " >" + err);
                        dismissDialog();
                        downLoadUtils = null;

                        // Error -1 always shows the check-network toast. Other errors show the
                        // download-failed toast only while the screen is running and the user did
                        // not cancel.
                        if (err == -1) {
                            onToast(getString(R.string.veliteuisdk_please_check_network));
                        } else if (isRunning && !bCancelByUser) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            onToast(getString(R.string.veliteuisdk_download_failed));
                        }

                    }

                    @Override
                    public void Canceled(long tmpHash) {
                        Log.e(TAG, "Canceled: " + tmpHash);
                        dismissDialog();
                        downLoadUtils = null;
                        if (isRunning && !bCancelByUser) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            onToast(getString(R.string.veliteuisdk_download_failed));
                        }
                    }

                    @Override
                    public void onProgress(long tmpHash, int progress) {
                        // Progress is applied only while a dialog exists and the screen is
                        // running.
                        if (mProgressDialog != null && isRunning) {
                            mProgressDialog.setProgress(progress);
                        }

                    }

                    @Override
                    public void Finished(long tmpHash, String path) {
                        AETemplateInfo info = null;
                        downLoadUtils = null;
                        // Ignored unless the screen is running. The file is located by recomputing
                        // its path from the item rather than from the callback's path argument.
                        if (isRunning) {
                            File file = new File(getAEFilePath(aeItem));
                            if (file.exists()) {
                                info = initNextAETemplate(file.getAbsolutePath(), aeItem);
                            }
                            if (mProgressDialog != null) {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                mProgressDialog.setProgress(100);
                                dismissDialog();
                            }
                            if (info != null) {
                                adapter.updateItem(position, info);
                                // The refreshed template replaces the list entry and is selected
                                // again, which takes the data-path branch if parsing filled it.
                                onSelectedImp(position, info);
                            } else {
                                onToast(R.string.veliteuisdk_unzip_failed);
                                Log.e(TAG, "Finished: " + info);
                            }
                        }

                    }
                });
            }
        } else {
            // Record mode starts recording. A template needing neither pictures nor videos goes
            // straight to editing with no media. Any other template first asks the user for that
            // many pictures and videos.
            mAETemplateInfo = aeItem;
            if (isRecordAE) {
                SdkEntry.recordAE(this, aeItem, REQUEST_FOR_SAME_PREVIEW_CODE);
            } else {
                if (aeItem.getPicNum() == 0 && aeItem.getVideoNum() == 0) {
                    SdkEntry.editAE(this, aeItem, null, aeItem.isEnableRepeat(), REQUEST_FOR_PREVIEW_CODE);
                } else {
                    SelectMediaActivity.onAEMedia(this, aeItem.getPicNum(), aeItem.getVideoNum(), REQUEST_FOR_SELECT_MEDIA, aeItem.isEnableRepeat());
                }
            }
        }
    }

    private void initView() {
        tvTitle = (TextView) $(R.id.tvTitle);
        tvTitle.setText(R.string.veliteuisdk_mode_detail);
        mBtnNext = (ExtButton) $(R.id.btnRight);
        $(R.id.btnLeft).setOnClickListener(v -> {
            onBackPressed();
        });
        mBtnNext.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String editResult;
        switch (requestCode) {
            case REQUEST_FOR_PREVIEW_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    editResult = data.getStringExtra("edit_result");
                    Intent intent = new Intent();
                    intent.putExtra("edit_result", editResult);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case REQUEST_FOR_SELECT_MEDIA:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList mediaList = data.getParcelableArrayListExtra("extra_media_list");
                    SdkEntry.editAE(this, mAETemplateInfo, mediaList, mAETemplateInfo.isEnableRepeat(), REQUEST_FOR_PREVIEW_CODE);
                }
                break;
            case REQUEST_FOR_SAME_PREVIEW_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String videoPath = data.getStringExtra("intent_key_video_path");
                    String pictruePath = data.getStringExtra("intent_key_picture_path");
                    Intent intent = new Intent();
                    intent.putExtra("intent_key_picture_path", pictruePath);
                    intent.putExtra("intent_key_video_path", videoPath);
                    intent.putExtra("intent_key_action", data.getIntExtra("intent_key_action", -1));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (resultCode == 10) {
                    UIConfiguration.Builder builder = new UIConfiguration.Builder();
                    builder.setMediaCountLimit(1);
                    SdkEntry.getSdkService().initConfiguration(null, builder.get());
                    SdkEntry.openAlbum(this, 1, RC_ALBUM);
                }
                break;
            case RC_ALBUM:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> mediaList = data.getStringArrayListExtra("album_result");
                    if (mediaList != null && mediaList.size() >= 1) {
                        Intent intent = new Intent();
                        // Each path is classed as image or video; a later path of the same type
                        // overwrites the earlier extra. Paths that fail to load as media are
                        // skipped.
                        for (String path : mediaList) {
                            try {
                                MediaObject mediaObject = new MediaObject(this, path);
                                if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                                    intent.putExtra("intent_key_picture_path", path);
                                } else {
                                    intent.putExtra("intent_key_video_path", path);
                                }
                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }
                        }

                        // The first album path also goes back as "edit_result". An empty list
                        // finishes the screen without setting a result.
                        intent.putExtra("edit_result", mediaList.get(0));
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scroll listener is attached here and removed in onPause, so page loading only runs
        // while the screen is resumed.
        if (mPageDataHandler != null) {
            mPageDataHandler.addOnScrollListener(recyclerView);
        }
        if (mExoPlayerView != null) {
            mExoPlayerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPageDataHandler != null) {
            mPageDataHandler.removeOnScrollListener(recyclerView);
        }
        if (mExoPlayerView != null) {
            mExoPlayerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any running download and releases the player before the activity is torn down.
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

    private static final int RC_CAMERA_PERM = 123;

    /**
     * Returns true when storage and camera permissions are held. Otherwise it shows an explanation
     * dialog and returns false. Agreeing requests storage, camera and microphone, and the
     * annotation makes EasyPermissions call this method again once all of them are granted.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public boolean cameraTask() {
        if (hasCameraPermission()) {
            // Have permissions, do the thing!
            return true;
        } else {
            commonDialog = new MaterialDialog(this)
                    .setTitle("权限申请")
                    .setMessage("App需要使用以下权限\n1.访问媒体及文件权限使用说明：用于视频剪辑、存储等场景\n2.相机权限使用说明：用于拍摄、录制视频等场景\n3.麦克风权限使用说明：用于录制音频等场景")
                    .setPositiveButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                            EasyPermissions.requestPermissions(AEDetailActivity.this, "用于拍摄、录制视频等场景", RC_CAMERA_PERM, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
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

    /**
     * Permission explanation dialog, kept in a field so its button handlers can dismiss it.
     */
    MaterialDialog commonDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are passed on to EasyPermissions, which calls the grant and deny callbacks below
        // and the annotated method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /**
     * Nothing is done on grant; cameraTask runs again through its annotation instead.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }


}
