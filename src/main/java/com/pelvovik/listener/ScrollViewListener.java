/*
 * Reports the horizontal scroll offset together with two fling flags.
 */
package com.pelvovik.listener;

/**
 * 滚动监听
 */
public interface ScrollViewListener {

    void onScrollChanged(int scrollX, boolean isStartFling, boolean isUpFling);
}
