/*
 * Shows a tip inflated from a layout in a fixed-size PopupWindow. Tapping the tip itself dismisses
 * it; touches outside do not.
 */
package com.dalrivio.lite.ui.extrangseekbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 操作提示气泡：显示指定布局，点击气泡关闭
 */
public class PopupDottedTips {

    private final PopupWindow mPopupWindow;

    public PopupDottedTips(Context context, int layoutId, int width, int height) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        mPopupWindow = new PopupWindow(view, width, height);
        mPopupWindow.setOutsideTouchable(false);
        view.setOnClickListener(v -> dismissPopOSD());
    }

    /**
     * 以anchor所在窗口显示
     */
    public void showPopup(View anchor, int x, int y, int gravity) {
        // Deferred to the anchor's message queue. If the anchor has no window token by then,
        // nothing is shown, which avoids the window-token error that showing it anyway would
        // raise.
        anchor.post(() -> {
            if (anchor.getWindowToken() != null) {
                mPopupWindow.showAtLocation(anchor, gravity, x, y);
            }
        });
    }

    public void dismissPopOSD() {
        // Does nothing when the tip is not showing, so it can be called repeatedly.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
