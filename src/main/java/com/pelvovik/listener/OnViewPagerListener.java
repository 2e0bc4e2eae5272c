/*
 * Full-page swipe callbacks: a page being released, and a page becoming selected.
 */
package com.pelvovik.listener;

/**
 * 整页滑动回调
 */
public interface OnViewPagerListener {

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);

}
