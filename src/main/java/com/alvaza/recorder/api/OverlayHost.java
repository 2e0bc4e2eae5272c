/*
 * Preview overlay container, a FrameLayout that keeps the current overlay view, its orientation in
 * degrees, and a force flag read through isForce.
 */
package com.alvaza.recorder.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 承载OSD的预览层容器，记下当前OSD视图、方向以及是否强制按方向重新布局
 */
class OverlayHost extends FrameLayout {
    View osdView;
    // 当前方向（角度）
    int orientation;
    private boolean force;

    OverlayHost(Context context) {
        super(context);
    }

    boolean isForce() {
        return force;
    }
}
