package com.dalrivio.lite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.publik.VideoPreviewActivity;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

/**
 * 轻量版各界面的导出：由调用方填充数据源，按导出配置导出，显示进度，可取消
 */
public class ExportHandler {

    /**
     * 填充要导出的数据源
     */
    public interface IExport {
        void addData(VirtualVideo virtualVideo);
    }

    /**
     * 取消导出后调用方恢复预览
     */
    public interface ExportCallBack extends IExport {
        void onCancel();
    }

    /**
     * 导出成功的结果由调用方处理(否则作为 edit_result 返回并关闭界面)
     */
    public interface ExportStatueCallBack extends ExportCallBack {
        void onSuccess(String path);
    }

    private final Activity mActivity;
    private final IExport mExport;
    private VirtualVideo mVirtualVideo;
    private HorizontalProgressDialog mProgressDialog;

    public ExportHandler(Activity activity, IExport export) {
        mActivity = activity;
        mExport = export;
    }

    /**
     * 按导出配置的最大边、码率、帧率导出视频
     *
     * @param asp 视频宽高比
     */
    public void onExport(float asp, boolean withWatermark) {
        ExportConfiguration exportConfig = BaseSdkEntry.getSdkService().getExportConfig();
        VideoConfig config = new VideoConfig();
        config.setAspectRatio(exportConfig.videoMaxWH, asp);
        config.setVideoEncodingBitRate((int) (exportConfig.videoBitRate * 1000 * 1000));
        config.setVideoFrameRate(exportConfig.videoFrameRate);
        onExport(withWatermark, config);
    }

    /**
     * 按指定参数导出视频到导出目录
     */
    public void onExport(boolean withWatermark, VideoConfig config) {
        String saveDir = BaseSdkEntry.getSdkService().getExportConfig().saveDir;
        export(config, getOutPath(saveDir), false);
    }

    /**
     * 按指定参数导出一段预览，导出完成后播放
     */
    public void onExportPreview(boolean withWatermark, VideoConfig config, String saveDir) {
        export(config, getOutPath(saveDir), true);
    }

    /**
     * 按指定短边、宽高比与帧率导出GIF到导出目录
     *
     * @param minSide 短边
     * @param asp     宽高比
     * @param frame   帧率
     */
    public void onExportGIF(int minSide, float asp, int frame, boolean withWatermark) {
        VideoConfig config = new VideoConfig();
        if (asp >= 1) {
            config.setVideoSize((int) (minSide * asp), minSide);
        } else {
            config.setVideoSize(minSide, (int) (minSide / asp));
        }
        config.setVideoFrameRate(frame);
        export(config, PathUtils.getGIF(BaseSdkEntry.getSdkService().getExportConfig().saveDir), false);
    }

    private static String getOutPath(String saveDir) {
        return TextUtils.isEmpty(saveDir) ? PathUtils.getMp4FileNameForSdcard()
                : PathUtils.getTempFileNameForSdcard(saveDir, "VIDEO", "mp4");
    }

    private void export(VideoConfig config, final String outPath, final boolean preview) {
        mVirtualVideo = new VirtualVideo();
        mExport.addData(mVirtualVideo);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVirtualVideo.export(mActivity, outPath, config, new ExportListener() {
            @Override
            public void onExportStart() {
                mProgressDialog = SysAlertDialog.showHoriProgressDialog(mActivity,
                        mActivity.getString(R.string.exporting), false, true, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelClickListener(new HorizontalProgressDialog.onCancelClickListener() {
                    @Override
                    public void onCancel() {
                        SysAlertDialog.showAlertDialog(mActivity, "", mActivity.getString(R.string.cancel_export),
                                mActivity.getString(R.string.veliteuisdk_no), null,
                                mActivity.getString(R.string.veliteuisdk_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mVirtualVideo != null) {
                                            mVirtualVideo.cancelExport();
                                        }
                                    }
                                });
                    }
                });
            }

            @Override
            public boolean onExporting(int progress, int max) {
                if (mProgressDialog != null) {
                    mProgressDialog.setMax(max);
                    mProgressDialog.setProgress(progress);
                }
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String errorMsg) {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (mVirtualVideo != null) {
                    mVirtualVideo.release();
                    mVirtualVideo = null;
                }
                if (result >= VirtualVideo.RESULT_SUCCESS) {
                    if (preview) {
                        VideoPreviewActivity.gotoPlay(mActivity, outPath);
                    } else if (mExport instanceof ExportStatueCallBack) {
                        ((ExportStatueCallBack) mExport).onSuccess(outPath);
                    } else {
                        mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("edit_result", outPath));
                        mActivity.finish();
                    }
                } else {
                    PathUtils.deleteFile(outPath);
                    if (result == VirtualVideo.WHAT_EXPORT_CANCEL) {
                        if (mExport instanceof ExportCallBack) {
                            ((ExportCallBack) mExport).onCancel();
                        }
                    } else {
                        Toast.makeText(mActivity, R.string.export_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
