/*
 * Gives the effects panel the time-effect category name and turns its filter items, plus an
 * optional time effect, into the EffectInfo list the player takes. init must run before
 * getEFFECT_TIME, which otherwise returns null. getIndex finds items by their number rather than
 * by position.
 */
package com.dalrivio.publik.mvp.model;

import android.content.res.Resources;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.FilterEffectItem;
import com.dalrivio.publik.model.TimeEffectItem;
import com.pelvovik.model.EffectsTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效面板的数据：时间特效分类名，滤镜特效与时间特效合成给播放器的特效列表
 */
public class EffectFragmentModel {

    private String EFFECT_TIME;

    public void init(Resources resources) {
        EFFECT_TIME = resources.getString(R.string.effcet_time);
    }

    /**
     * 时间特效的分类名
     */
    public String getEFFECT_TIME() {
        return EFFECT_TIME;
    }

    /**
     * @return 该编号的特效在列表中的位置，没有为-1
     */
    public int getIndex(List<FilterEffectItem> list, int nId) {
        // Linear scan that returns the first match, so with duplicate numbers the earlier item
        // wins; an empty list gives -1.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNId() == nId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 滤镜特效按列表顺序，有时间特效时放在最后
     */
    public ArrayList<EffectInfo> reloadEffect(List<FilterEffectItem> list, TimeEffectItem timeEffectItem) {
        ArrayList<EffectInfo> effectInfos = new ArrayList<>();
        for (FilterEffectItem item : list) {
            EffectInfo effectInfo = new EffectInfo(item.getFilterId());
            effectInfo.setTimelineRange(item.getStartTime(), item.getEndTime());
            effectInfo.setTag(new EffectsTag(item.getUrl(), item.getName(), item.getEffectType(), item.getNId()));
            effectInfos.add(effectInfo);
        }
        // A null item or a NONE type adds nothing. Otherwise the time effect goes last, so two
        // filter items plus a time effect yield three entries with the time effect at index 2.
        if (timeEffectItem != null && timeEffectItem.getType() != EffectType.NONE) {
            EffectInfo effectInfo = new EffectInfo(timeEffectItem.getType());
            effectInfo.setTimelineRange(timeEffectItem.getStartTime(), timeEffectItem.getEndTime());
            effectInfos.add(effectInfo);
        }
        return effectInfos;
    }
}
