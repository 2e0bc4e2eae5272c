/*
 * Exports video and makes cover images. onExport, used by the edit screen, lets the IExport fill a
 * fresh VirtualVideo, adds the configured image watermark if asked, picks an output path from the
 * SDK export configuration, and hands progress, cancel and result to the lite ExportHandler.
 * export rebuilds a VirtualVideo from a saved draft through a temporary EditDataHandler and
 * DataManager.loadPreview, the same loading used for the draft preview, then exports with the
 * draft's aspect ratio. exportCover grabs a video's first frame on a pool thread, writes it as
 * WebP and reports through an ExportListener.
 */
package com.pelvovik.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.Watermark;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.model.ExportInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.utils.PathUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 导出草稿: 按草稿数据重建虚拟视频(与草稿预览相同的加载)，按默认导出设置导出
 */
public class ExportHandler {

    /**
     * 填充要导出的数据源
     */
    public interface IExport extends com.dalrivio.lite.ExportHandler.IExport {
    }

    /**
     * 取消导出后调用方恢复预览
     */
    public interface ExportCallBack extends IExport, com.dalrivio.lite.ExportHandler.ExportCallBack {
    }

    /**
     * 导出成功的结果由调用方处理(否则作为 edit_result 返回并关闭界面)
     */
    public interface ExportStatueCallBack extends ExportCallBack, com.dalrivio.lite.ExportHandler.ExportStatueCallBack {
    }

    /**
     * Set only by export; it holds the rebuilt draft video while the export runs.
     */
    private VirtualVideo mVirtualVideo;
    private Activity mActivity;
    private IExport mExport;

    /**
     * Leaves mActivity and mExport null; onExport needs the two-argument constructor, while export
     * and exportCover work with this one.
     */
    public ExportHandler() {
    }

    /**
     * 编辑界面的导出：数据源由 export 填充
     */
    public ExportHandler(Activity activity, IExport export) {
        mActivity = activity;
        mExport = export;
    }

    /**
     * 按指定参数导出到导出目录，显示进度，可取消
     *
     * @param preview 导出预览(完成后播放，不关闭界面)
     */
    public void onExport(boolean withWatermark, VideoConfig config, boolean preview) {
        ExportConfiguration exportConfig = SdkEntry.getSdkService().getExportConfig();
        // An empty savePath falls back to the default sdcard MP4 name; otherwise the file is
        // placed in savePath with a timestamped name, VIDEO_<millis>.mp4.
        final String outPath = TextUtils.isEmpty(exportConfig.savePath) ? PathUtils.getMp4FileNameForSdcard()
                : PathUtils.getFilePath(exportConfig.savePath, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        VirtualVideo virtualVideo = new VirtualVideo();
        // The data source fills the video first; the watermark is added on top afterwards.
        mExport.addData(virtualVideo);
        if (withWatermark) {
            setWatermark(virtualVideo, exportConfig);
        }
        // 进度、取消与结果同轻量版的导出
        new com.dalrivio.lite.ExportHandler(mActivity, mExport).export(virtualVideo, config, outPath, preview);
    }

    /**
     * 封面：视频第一帧按宽高比截图，保存为 webp
     *
     * @param coverPath 封面保存路径
     * @param videoPath 视频
     * @param asp       宽高比
     */
    public void exportCover(Context context, String coverPath, String videoPath, float asp, ExportListener listener) {
        // The start is reported on the calling thread, before any background work begins.
        listener.onExportStart();
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            // Written on the background thread and read in onEnd. It stays RESULT_SUCCESS unless
            // the snapshot, media setup or file write fails, which sets it to -1.
            private int mResult = VirtualVideo.RESULT_SUCCESS;

            @Override
            public void onBackground() {
                // The shorter side is 320 px and the longer side follows asp, truncated. For asp
                // 16/9 (about 1.778) the frame is 568×320; for asp 0.5 it is 320×640.
                int minSide = 320;
                int width = asp >= 1 ? (int) (minSide * asp) : minSide;
                int height = asp >= 1 ? minSide : (int) (minSide / asp);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                VirtualVideo video = new VirtualVideo();
                try {
                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(new MediaObject(context, videoPath));
                    video.addScene(scene);
                    // Takes the frame at time 0 into the bitmap. On false the early return still
                    // runs the finally block below.
                    if (!video.getSnapshot(context, 0, bitmap)) {
                        mResult = -1;
                        return;
                    }
                    try (FileOutputStream out = new FileOutputStream(coverPath)) {
                        // WebP at quality 80; try-with-resources closes the stream even if
                        // compress throws.
                        bitmap.compress(Bitmap.CompressFormat.WEBP, 80, out);
                    }
                } catch (InvalidArgumentException | IOException e) {
                    e.printStackTrace();
                    mResult = -1;
                } finally {
                    // Runs on every path, including the early return, so the temporary video and
                    // the bitmap are always released.
                    video.release();
                    bitmap.recycle();
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Reports the stored result after the background work has finished.
                listener.onExportEnd(mResult, 0, null);
            }
        });
    }

    /**
     * 导出配置里的图片水印
     */
    private static void setWatermark(VirtualVideo virtualVideo, ExportConfiguration exportConfig) {
        // Does nothing without a config or a watermark path; the display rect is applied only when
        // the config has one.
        if (exportConfig != null && !TextUtils.isEmpty(exportConfig.watermarkPath)) {
            Watermark watermark = new Watermark(exportConfig.watermarkPath);
            watermark.setGravity(exportConfig.mWatermarkGravity);
            if (exportConfig.watermarkShowRectF != null) {
                watermark.setShowRect(exportConfig.watermarkShowRectF);
            }
            virtualVideo.setWatermark(watermark);
        }
    }

    /**
     * @param info          草稿
     * @param path          导出的视频路径
     * @param withWatermark 是否加上导出配置里的水印
     */
    public void export(Context context, ShortVideoInfoImp info, String path, boolean withWatermark, ExportListener listener)
            throws InvalidArgumentException {
        // Temporary handler with no undo or redo buttons; it only carries the draft's data and
        // ending into loadPreview and supplies the aspect ratio for the video config.
        EditDataHandler handler = new EditDataHandler(context, null, null);
        handler.setShortVideoInfo(info);
        info.restoreData(context);
        mVirtualVideo = new VirtualVideo();
        for (Scene scene : info.getSceneList()) {
            mVirtualVideo.addScene(scene);
        }
        // The ending goes in as its own scene after all draft scenes. initEnding also gives the
        // handler the ending, so getThemeLast reports its duration.
        if (info.isEnding()) {
            // 片尾，与预览一致
            MediaObject ending = new MediaObject(context, "asset:///ending.jpg");
            handler.initEnding(ending);
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(ending);
            mVirtualVideo.addScene(scene);
        }
        DataManager.loadPreview(mVirtualVideo, handler, 0, false);
        if (withWatermark) {
            setWatermark(mVirtualVideo, info.getExportConfiguration());
        }
        // The aspect ratio comes from the draft's proportion through setShortVideoInfo; the
        // background color is the handler's default black. Progress and the result go to the
        // caller's listener.
        mVirtualVideo.export(context, path, new ExportInfo().getVideoConfig(handler.getAsp(), handler.getBgColor()), listener);
    }
}
