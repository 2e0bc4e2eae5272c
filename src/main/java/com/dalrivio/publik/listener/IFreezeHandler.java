package com.dalrivio.publik.listener;

import com.pelvovik.model.EffectFilterInfo;

/**
 * 定格特效界面与编辑界面之间的交互
 */
public interface IFreezeHandler {

    /**
     * 保存定格
     */
    void onFreezeEffectSure();

    /**
     * 撤销progress(毫秒)处的定格
     */
    void resetFreeze(int progress);

    /**
     * 放弃，返回主界面
     */
    void onFreezeEffectBackToMain();

    /**
     * 在progress(毫秒)处添加定格
     */
    void updateFreezeEffects(int progress, EffectFilterInfo info);
}
