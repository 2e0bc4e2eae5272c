/*
 * showPopupWindow inflates a three-row drop-down below an anchor view and wires each row to
 * SRConfig.setOrientation. Dimming and brightening both go through toggleBright, which animates
 * the window alpha with the AnimUtil created in showPopupWindow. It flips the shared bright flag
 * whenever an animation ends, so calls must alternate: open, then close.
 */
package com.sr.uisdk.utils.pop;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sr.uisdk.R;
import com.sr.uisdk.utils.AnimUtil;
import com.sr.uisdk.utils.SRConfig;
import com.alvaza.base.lib.utils.CoreUtils;

/**
 * Drop-down for choosing orientation. It stores the choice in SRConfig and notifies the callback;
 * the window is dimmed while it shows and brightened again when it closes.
 */
public class PopOrientationHandler {
  private static final float START_ALPHA = 0.8f;
  private static final float END_ALPHA = 1f;
  private static final long DURATION = 500;//ms
  private Activity mActivity;
  private float bgAlpha = 1f;
  /**
   * False while the window is fully lit; the first toggleBright dims, and its end listener sets
   * this to true so the next call brightens.
   */
  private boolean bright = false;
  private PopListener mCallback;
  private AnimUtil animUtil;


  public PopOrientationHandler(Activity mActivity, PopListener callback) {
    this.mActivity = mActivity;
    mCallback = callback;
  }


  /**
   * A fresh AnimUtil is created on every show, so toggleBright must not run before the first show.
   */
  public void showPopupWindow(View view) {
    animUtil = new AnimUtil();
    View contentView = LayoutInflater.from(mActivity).inflate(
        R.layout.sr_pop_orientation_layout, null);
    // The true argument makes the popup focusable, so it takes input while open.
    final PopupWindow popupWindow = new PopupWindow(contentView,
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT, true);

    View autoLayout = contentView.findViewById(R.id.autoLayout);
    View landscapeLayout = contentView.findViewById(R.id.landscapeLayout);
    View portraitLayout = contentView.findViewById(R.id.portraitLayout);
    autoLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SRConfig.setOrientation(SRConfig.ORIENTATION_AUTO);
        // dismiss() also runs the dismiss listener below, which calls onChanged as well.
        popupWindow.dismiss();
        mCallback.onChanged();
      }
    });
    landscapeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SRConfig.setOrientation(SRConfig.ORIENTATION_LANDSCAPE);
        popupWindow.dismiss();
        mCallback.onChanged();
      }
    });

    portraitLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SRConfig.setOrientation(SRConfig.ORIENTATION_PORTRAIT);
        popupWindow.dismiss();
        mCallback.onChanged();
      }
    });
    popupWindow.setTouchable(true);
    // With outside touches enabled and a background set, a tap outside closes the popup through
    // the dismiss listener.
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    int dpToPixel = CoreUtils.dpToPixel(35);
    popupWindow.showAsDropDown(view, -dpToPixel, 10);
    toggleBright();
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        // Brightens again; onChanged here also covers closing without picking a row.
        toggleBright();
        mCallback.onChanged();
      }
    });
  }


  public void toggleBright() {
    animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
    animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
      @Override
      public void progress(float progress) {
        // For progress between 0.8 and 1, brightening uses it as is, while dimming mirrors it, so
        // 0.8 maps to 1.0 and 1.0 maps to 0.8.
        bgAlpha = bright ? progress : (1.8f - progress);
        backgroundAlpha(bgAlpha);
      }
    });
    animUtil.addEndListner(new AnimUtil.EndListener() {
      @Override
      public void endUpdate(Animator animator) {
        // The flag flips only when an animation ends, not when it starts.
        bright = !bright;
      }
    });
    animUtil.startAnimator();
  }

  private void backgroundAlpha(float alpha) {
    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
    lp.alpha = alpha;
    mActivity.getWindow().setAttributes(lp);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
  }
}
