/*
 * Rebuilds caption and sticker objects after a draft or template is loaded. restoreWord first
 * realigns each caption's timeline range with its stored millisecond start and end.
 * restoreTemplate then rescales captions and stickers from the size they were saved against to the
 * current preview size and binds them to the given VirtualVideo and player. It finishes by
 * exporting the stickers through StickerExportHandler.
 */
package com.pelvovik.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionObject;
import com.pelvovik.handler.StickerExportHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿、封面数据还原
 */
public class RestoreShortVideoHelper {

    /**
     * 还原字幕：字幕对象按保存的显示时间重建
     */
    public void restoreWord(ArrayList<WordInfo> list) {
        if (list == null) {
            return;
        }
        for (WordInfo info : list) {
            CaptionObject caption = info.getCaptionObject();
            // Compares the caption's seconds with the stored milliseconds converted by ms2s, using
            // exact float equality; a missing caption or any difference leads to setTimelineRange
            // with the stored values.
            if (caption == null || caption.getTimelineEnd() != Utils.ms2s(info.getEnd())
                    || caption.getTimelineStart() != Utils.ms2s(info.getStart())) {
                info.setTimelineRange(info.getStart(), info.getEnd(), true);
            }
        }
    }

    /**
     * 还原模板(云端备份)：字幕、贴纸按当前预览容器大小重新计算并绑定到播放器
     *
     * @param width  容器宽
     * @param height 容器高
     */
    public void restoreTemplate(Context context, VirtualVideo virtualVideo, VirtualVideoView videoView,
                                EditDataHandler dataHandler, List<Scene> sceneList, int width, int height) {
        ArrayList<WordInfo> words = dataHandler.getWordList();
        restoreWord(words);
        if (words != null) {
            for (WordInfo info : words) {
                CaptionObject caption = info.getCaptionObject();
                if (caption == null) {
                    continue;
                }
                try {
                    Point point = caption.getParentSize();
                    // Sizes of 10 px or less on either side skip scaling. The smaller ratio keeps
                    // the caption inside both sides, e.g. saved parent 1080x1920 shown in 540x1200
                    // scales by min(0.5, 0.625) = 0.5.
                    if (point != null && point.x > 10 && point.y > 10 && width > 10 && height > 10) {
                        caption.offSetScale(Math.min(width * 1.0f / point.x, height * 1.0f / point.y));
                    }
                    // An InvalidArgumentException from binding or apply only skips the rest of
                    // that caption; the loop goes on with the next one.
                    caption.setVirtualVideo(virtualVideo, videoView);
                    caption.apply();
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        ArrayList<WordInfoExt> wordNewList = dataHandler.getWordNewList();
        if (wordNewList != null) {
            for (WordInfoExt info : wordNewList) {
                // Every entry gets the player bound, but only entries whose isFontSize is true
                // have their bubble recovered, their caption registered and refreshed.
                info.setVirtualVideo(virtualVideo, videoView);
                if (info.isFontSize()) {
                    info.recoverBubble();
                    info.registeredCaption();
                    info.getCaption().refresh(false, true);
                }
            }
        }
        ArrayList<StickerInfo> stickers = dataHandler.getStickerInfo();
        // All sticker work, including the export, is skipped when the list is empty or either size
        // is zero or negative.
        if (stickers != null && stickers.size() > 0 && width > 0 && height > 0) {
            for (StickerInfo info : stickers) {
                info.removeListLiteObject(virtualVideo);
                if (info.getParentWidth() > 0 && info.getParentHeight() > 0) {
                    RectF rect = new RectF(info.getRectOriginal());
                    // Each edge is rescaled per axis from the saved parent size to the new one,
                    // unlike captions, which use one ratio for both; e.g. left 100 in a 1000-wide
                    // parent becomes 54 in a 540-wide one.
                    rect.left = rect.left / info.getParentWidth() * width;
                    rect.top = rect.top / info.getParentHeight() * height;
                    rect.right = rect.right / info.getParentWidth() * width;
                    rect.bottom = rect.bottom / info.getParentHeight() * height;
                    info.setRectOriginal(rect);
                }
                // The new size is stored even when the sticker had no saved parent size and its
                // rect was left unchanged.
                info.setParent(width, height);
            }
            new StickerExportHandler(context, stickers, width, height).export(virtualVideo);
        }
    }
}
