/*
 * Tells whether a transition name belongs to the engine's built-in set by comparing it with the
 * fixed names and with their localized string resources.
 */
package com.dalrivio.publik.mvp.model;

import android.content.Context;

import com.pelvovik.R;
import com.pelvovik.utils.Utils;

/**
 * 转场：内置转场(引擎自带，无需下载)
 */
public class TransitionModel {

    /**
     * 服务器上内置转场的名称
     */
    private static final String[] BUILT_IN = {"叠化", "闪黑", "闪白", "上移", "下移", "左移", "右移"};
    /**
     * Parallel to BUILT_IN by index. The loop is bounded by BUILT_IN.length, so both arrays must
     * keep the same length and order.
     */
    private static final int[] BUILT_IN_EN = {R.string.show_style_item_recovery, R.string.show_style_item_flash_black,
            R.string.show_style_item_flash_white, R.string.show_style_item_to_up, R.string.show_style_item_to_down,
            R.string.show_style_item_to_left, R.string.show_style_item_to_right};

    /**
     * @param name 转场名称(中文或英文)
     * @return 是否为内置转场
     */
    public boolean isBuiltIn(String name) {
        Context context = Utils.getContext();
        for (int i = 0; i < BUILT_IN.length; i++) {
            // Without a Context only the fixed names match.
            if (BUILT_IN[i].equals(name) || (context != null && context.getString(BUILT_IN_EN[i]).equals(name))) {
                return true;
            }
        }
        return false;
    }
}
