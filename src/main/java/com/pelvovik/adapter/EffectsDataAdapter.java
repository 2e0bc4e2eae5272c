/*
 * Reuses the freeze adapter's download and click flow, but takes a snapshot only for items of the
 * freeze type instead of every item past position 0. A null item never gets a snapshot.
 */
package com.pelvovik.adapter;

import android.content.Context;

import com.bumptech.glide.RequestManager;
import com.pelvovik.model.EffectFilterInfo;

/**
 * 特效：与定格相同的下载与回调，只有定格类的特效才截取画面
 */
public class EffectsDataAdapter extends FreezeAdapter {

    public EffectsDataAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
    }

    @Override
    protected boolean isSnapshot(int position, EffectFilterInfo item) {
        return item != null && isFreeze(item.getType());
    }

    /**
     * 定格类 (中英文名称)
     */
    public static boolean isFreeze(String type) {
        return "定格".equals(type) || "Freeze-Frame".equals(type);
    }

}
