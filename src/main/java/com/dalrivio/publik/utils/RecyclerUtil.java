/*
 * Scrolls a list managed by a LinearLayoutManager to a position, either as an animated scroll that
 * brings the item to the list's start edge or as an instant jump.
 */
package com.dalrivio.publik.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Description：recycleView平滑滚动
 */

public class RecyclerUtil {
    public static void smoothRv(int index, LinearLayoutManager layoutManager, Context context) {
        smoothRv(index, layoutManager, context, true);
    }

    public static void smoothRv(int index, LinearLayoutManager layoutManager, Context context, boolean change) {
        // -1 means there is no position, so nothing scrolls.
        if (index != -1) {
            if (change) {
                // A new scroller is made for each call; starting it replaces any smooth scroll
                // already running on the layout manager.
                LinearSmoothScroller smoothScroller = new TopSmoothScroller(context);
                smoothScroller.setTargetPosition(index);
                layoutManager.startSmoothScroll(smoothScroller);
            } else {
                layoutManager.scrollToPosition(index);
            }
        }
    }

    public static class TopSmoothScroller extends androidx.recyclerview.widget.LinearSmoothScroller {
        TopSmoothScroller(Context context) {

            super(context);
        }

        /**
         * 将项目快速滚动到列表的顶部
         */
        @Override
        protected int getHorizontalSnapPreference() {
            // SNAP_TO_START lines up the item's leading edge with the list's leading edge, in
            // horizontal and vertical lists alike.
            return SNAP_TO_START;

        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
