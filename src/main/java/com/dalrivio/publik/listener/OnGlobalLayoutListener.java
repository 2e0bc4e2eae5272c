package com.dalrivio.publik.listener;

import android.view.ViewTreeObserver;

/**
 * 布局变化监听(输入法弹出等)，移除时恢复界面
 */
public interface OnGlobalLayoutListener extends ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 恢复界面
     */
    void resetUI();
}
