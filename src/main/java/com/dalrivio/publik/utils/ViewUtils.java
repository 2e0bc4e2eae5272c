/*
 * Helper that fades a view out and leaves it invisible.
 */
package com.dalrivio.publik.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * 控件显示辅助
 */
public class ViewUtils {

    /**
     * 渐隐并隐藏（播放状态图标开始播放后）
     */
    public static void fadeOut(Context context, View view) {
        // Attaching the animation before hiding lets the fade play while the view ends up
        // INVISIBLE, which keeps its layout space.
        view.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        view.setVisibility(View.INVISIBLE);
    }
}
