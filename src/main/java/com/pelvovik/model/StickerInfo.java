package com.pelvovik.model;

import com.alvaza.VirtualVideo;
import com.alvaza.models.caption.CaptionLiteObject;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;

/**
 * 贴纸：导出到虚拟视频的图片字幕(每帧一个 CaptionLiteObject)
 */
public class StickerInfo {

    private int id;
    private ArrayList<CaptionLiteObject> mList = new ArrayList<>();

    public StickerInfo() {
        id = Utils.getId();
    }

    public int getId() {
        return id;
    }

    public ArrayList<CaptionLiteObject> getList() {
        return mList;
    }

    /**
     * 复制(同一 id)，图片字幕也各复制一份
     */
    public StickerInfo copy() {
        StickerInfo copy = new StickerInfo();
        copy.id = id;
        for (CaptionLiteObject object : mList) {
            copy.mList.add(new CaptionLiteObject(object));
        }
        return copy;
    }

    /**
     * 把贴纸的图片字幕从虚拟视频移除
     */
    public void removeListLiteObject(VirtualVideo virtualVideo) {
        for (CaptionLiteObject object : mList) {
            virtualVideo.deleteSubtitleObject(object);
        }
    }
}
