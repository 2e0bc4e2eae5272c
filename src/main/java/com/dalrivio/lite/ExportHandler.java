/*
 * Drives an export. The public entry points build a VideoConfig and an output path. The private
 * export creates a fresh VirtualVideo, lets the caller's IExport fill it, and adds an optional
 * trailer and text watermark. The public export then starts the engine with a listener that shows
 * a cancellable progress dialog and keeps the screen on while it runs. When the export ends, the
 * listener releases everything and routes the result by which callback interface the caller
 * implements; mVirtualVideo and mProgressDialog hold only the export in progress.
 */
package com.dalrivio.lite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.Trailer;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.Watermark;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.publik.VideoPreviewActivity;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.FileOutputStream;
import java.io.IOException;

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
    /**
     * Replaced at each export and cleared when it ends; the cancel button and cleanup act on
     * whatever it holds at that moment.
     */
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
        // Megabits to bits per second: 4 becomes 4,000,000.
        config.setVideoEncodingBitRate((int) (exportConfig.videoBitRate * 1000 * 1000));
        config.setVideoFrameRate(exportConfig.videoFrameRate);
        onExport(withWatermark, config);
    }

    /**
     * 按指定参数导出视频到导出目录
     */
    public void onExport(boolean withWatermark, VideoConfig config) {
        // A null or empty saveDir falls back to the default mp4 path in getOutPath.
        String saveDir = BaseSdkEntry.getSdkService().getExportConfig().saveDir;
        export(config, getOutPath(saveDir), false, withWatermark);
    }

    /**
     * 按指定参数导出一段预览，导出完成后播放
     */
    public void onExportPreview(boolean withWatermark, VideoConfig config, String saveDir) {
        // Previews skip the trailer but can still carry the watermark.
        export(config, getOutPath(saveDir), true, withWatermark);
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
        // The shorter side gets minSide. With 720, an asp of 1.5 gives 1080x720 and an asp of 0.5
        // gives 720x1440; an asp of exactly 1 takes the first branch and gives a square.
        if (asp >= 1) {
            config.setVideoSize((int) (minSide * asp), minSide);
        } else {
            config.setVideoSize(minSide, (int) (minSide / asp));
        }
        config.setVideoFrameRate(frame);
        export(config, PathUtils.getGIF(BaseSdkEntry.getSdkService().getExportConfig().saveDir), false, withWatermark);
    }

    /**
     * 导出配置的文字水印画成图片，按配置的对齐方式与偏移放置；未启用时为 null
     */
    private Watermark createTextWatermark(ExportConfiguration config) {
        if (!config.enableTextWatermark || TextUtils.isEmpty(config.textWatermarkContent)) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The size and the offsets below are in dp and go through dip2px.
        paint.setTextSize(CoreUtils.dip2px(mActivity, config.textWatermarkSize));
        paint.setColor(config.textWatermarkColor);
        paint.setShadowLayer(2, 1, 1, config.textWatermarkShadowColor);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The bitmap is the measured text plus 2 pixels in each direction, so text 40.3 wide and
        // 12.6 tall gives 43x15.
        int width = (int) Math.ceil(paint.measureText(config.textWatermarkContent)) + 2;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing the baseline at -ascent puts the top of the tallest glyphs at row 0.
        new Canvas(bitmap).drawText(config.textWatermarkContent, 0, -metrics.ascent, paint);
        String path = PathUtils.getTempFileNameForSdcard("WATERMARK", "png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The bitmap is recycled on every path once the write is tried; on a write error, null
            // is returned instead of a Watermark.
            bitmap.recycle();
        }
        // The Watermark points at the saved PNG and copies the text, the gravity and the converted
        // offsets.
        Watermark watermark = new Watermark(path);
        watermark.setText(config.textWatermarkContent);
        watermark.setGravity(config.mWatermarkGravity);
        watermark.setXAdj(CoreUtils.dip2px(mActivity, config.xAdj));
        watermark.setYAdj(CoreUtils.dip2px(mActivity, config.yAdj));
        return watermark;
    }

    private static String getOutPath(String saveDir) {
        // With a directory, the file name is generated inside it; otherwise PathUtils picks the
        // default location.
        return TextUtils.isEmpty(saveDir) ? PathUtils.getMp4FileNameForSdcard()
                : PathUtils.getTempFileNameForSdcard(saveDir, "VIDEO", "mp4");
    }

    private void export(VideoConfig config, final String outPath, final boolean preview, boolean withWatermark) {
        // Each export gets a fresh VirtualVideo, and the caller fills it before the trailer and
        // watermark are added.
        mVirtualVideo = new VirtualVideo();
        mExport.addData(mVirtualVideo);
        ExportConfiguration exportConfig = BaseSdkEntry.getSdkService().getExportConfig();
        // Trailers are skipped for previews and when no trailer path is set.
        if (!preview && !TextUtils.isEmpty(exportConfig.trailerPath)) {
            mVirtualVideo.setTrailer(new Trailer(exportConfig.trailerPath, exportConfig.trailerDuration,
                    exportConfig.trailerFadeDuration));
        }
        if (withWatermark) {
            // May pass null when the text watermark is off or could not be written.
            mVirtualVideo.setWatermark(createTextWatermark(exportConfig));
        }
        export(mVirtualVideo, config, outPath, preview);
    }

    /**
     * 导出已填充的数据源：显示进度，可取消，结果交给调用方(见 {@link ExportStatueCallBack})
     */
    public void export(VirtualVideo virtualVideo, VideoConfig config, final String outPath, final boolean preview) {
        // Stored so that cancel and cleanup act on this video, even when the caller built it.
        mVirtualVideo = virtualVideo;
        // The screen stays on until onExportEnd clears the flag, whatever the result.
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
                // Outside touches cannot dismiss the dialog; cancelling goes through the cancel
                // button and a confirmation.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelClickListener(new HorizontalProgressDialog.onCancelClickListener() {
                    @Override
                    public void onCancel() {
                        SysAlertDialog.showAlertDialog(mActivity, "", mActivity.getString(R.string.cancel_export),
                                mActivity.getString(R.string.veliteuisdk_no), null,
                                mActivity.getString(R.string.veliteuisdk_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The null check covers an export that ended and released
                                        // the video while the confirmation was open.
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
                // Updates are ignored when no dialog is showing.
                if (mProgressDialog != null) {
                    mProgressDialog.setMax(max);
                    mProgressDialog.setProgress(progress);
                }
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String errorMsg) {
                // Cleanup comes first for every result: the flag, the dialog and the video are all
                // released before the result is handled.
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (mVirtualVideo != null) {
                    mVirtualVideo.release();
                    mVirtualVideo = null;
                }
                // On success the first matching case wins: a preview plays in
                // VideoPreviewActivity, an ExportStatueCallBack gets the path, and otherwise the
                // path goes back as edit_result and the activity finishes.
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
                    // Any non-success result deletes the output file. A cancel reaches onCancel
                    // only for ExportCallBack callers, and other failures show a toast.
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
