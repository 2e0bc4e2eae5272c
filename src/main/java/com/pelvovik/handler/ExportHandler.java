package com.pelvovik.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.Scene;
import com.alvaza.models.Watermark;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.model.ExportInfo;
import com.pelvovik.model.ShortVideoInfoImp;

/**
 * 导出草稿: 按草稿数据重建虚拟视频(与草稿预览相同的加载)，按默认导出设置导出
 */
public class ExportHandler {

    private VirtualVideo mVirtualVideo;

    /**
     * @param info          草稿
     * @param path          导出的视频路径
     * @param withWatermark 是否加上导出配置里的水印
     */
    public void export(Context context, ShortVideoInfoImp info, String path, boolean withWatermark, ExportListener listener) {
        EditDataHandler handler = new EditDataHandler(context, null, null);
        handler.setShortVideoInfo(info);
        info.restoreData(context);
        mVirtualVideo = new VirtualVideo();
        for (Scene scene : info.getSceneList()) {
            mVirtualVideo.addScene(scene);
        }
        DataManager.loadPreview(mVirtualVideo, handler, 0, false);
        ExportConfiguration exportConfig = info.getExportConfiguration();
        if (withWatermark && exportConfig != null && !TextUtils.isEmpty(exportConfig.watermarkPath)) {
            Watermark watermark = new Watermark(exportConfig.watermarkPath);
            watermark.setGravity(exportConfig.mWatermarkGravity);
            if (exportConfig.watermarkShowRectF != null) {
                watermark.setShowRect(exportConfig.watermarkShowRectF);
            }
            mVirtualVideo.setWatermark(watermark);
        }
        mVirtualVideo.export(context, path, new ExportInfo().getVideoConfig(handler.getAsp(), handler.getBgColor()), listener);
    }
}
