/*
 * Puts the caption objects that make up each StickerInfo into a VirtualVideo, adding each one and
 * then updating it. One constructor keeps the caller's list, the other wraps a single sticker in a
 * new list. exportReduction reuses the same pass for stickers brought back by undo or redo.
 */
package com.pelvovik.handler;

import android.content.Context;

import com.alvaza.VirtualVideo;
import com.alvaza.models.caption.CaptionLiteObject;
import com.pelvovik.model.StickerInfo;

import java.util.ArrayList;

/**
 * 贴纸导出：把贴纸的图片字幕加入虚拟视频(有播放器时同时加入播放器)
 */
public class StickerExportHandler {

    private ArrayList<StickerInfo> mList;

    public StickerExportHandler(Context context, ArrayList<StickerInfo> list, int width, int height) {
        // Keeps the caller's list by reference, so stickers the caller adds later are also
        // exported.
        mList = list;
    }

    /**
     * 只导出一个贴纸
     */
    public StickerExportHandler(Context context, StickerInfo info, int width, int height) {
        mList = new ArrayList<>();
        mList.add(info);
    }

    public void export(VirtualVideo virtualVideo) {
        for (StickerInfo info : mList) {
            for (CaptionLiteObject object : info.getList()) {
                virtualVideo.addSubtitle(object);
                virtualVideo.updateSubtitleObject(object);
            }
        }
    }

    /**
     * 撤销、重做恢复的贴纸重新加入虚拟视频
     */
    public void exportReduction(VirtualVideo virtualVideo) {
        export(virtualVideo);
    }
}
