package com.dalrivio.publik.widgets;

import android.view.View;

/**
 * 时间线滚动
 */
public interface ScrollViewListener {

    /**
     * 开始滚动
     *
     * @param fromUser 是否由用户拖动
     */
    void onScrollBegin(View view, int scrollX, int scrollY, boolean fromUser);

    /**
     * 滚动中
     */
    void onScrollProgress(View view, int scrollX, int scrollY, boolean fromUser);

    /**
     * 滚动结束
     */
    void onScrollEnd(View view, int scrollX, int scrollY, boolean fromUser);
}
