package com.pelvovik.utils;

import com.alvaza.models.caption.CaptionObject;
import com.pelvovik.model.WordInfo;

import java.util.ArrayList;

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
            if (caption == null || caption.getTimelineEnd() != Utils.ms2s(info.getEnd())
                    || caption.getTimelineStart() != Utils.ms2s(info.getStart())) {
                info.setTimelineRange(info.getStart(), info.getEnd(), true);
            }
        }
    }
}
