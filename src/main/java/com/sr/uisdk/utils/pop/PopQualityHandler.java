/*
 * Shows a drop-down of three quality rows below an anchor; a tap stores the level with
 * SRConfig.setQuality, closes the popup and calls the PopListener. toggleBright dims the host
 * window on open and restores it on close through one AnimUtil and the bright flag, which flips at
 * the end of each animation.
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
 * 分辨率弹窗
 */
public class PopQualityHandler {
  private static final float START_ALPHA = 0.8f;
  private static final float END_ALPHA = 1f;
  private static final long DURATION = 500;//ms
  private Activity mActivity;
  private float bgAlpha = 1f;
  /**
   * Sets which way the next toggleBright goes: false dims, true brightens.
   */
  private boolean bright = false;
  private PopListener mCallback;
  private AnimUtil animUtil;


  public PopQualityHandler(Activity mActivity, PopListener callback) {
    this.mActivity = mActivity;
    mCallback = callback;
  }


  public void showPopupWindow(View view) {
    // toggleBright uses this instance, so it must run only after showPopupWindow.
    animUtil = new AnimUtil();
    View contentView = LayoutInflater.from(mActivity).inflate(
        R.layout.sr_pop_size_layout, null);
    final PopupWindow popupWindow = new PopupWindow(contentView,
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT, true);

    View fhdLayout = contentView.findViewById(R.id.fhdLayout);
    View hdLayout = contentView.findViewById(R.id.hdLayout);
    View sdLayout = contentView.findViewById(R.id.sdLayout);
    fhdLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SRConfig.setQuality(SRConfig.QUALITY_FHD);
        // dismiss() also runs the dismiss listener, which calls onChanged as well.
        popupWindow.dismiss();
        mCallback.onChanged();
      }
    });
    hdLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SRConfig.setQuality(SRConfig.QUALITY_HD);
        popupWindow.dismiss();
        mCallback.onChanged();
      }
    });
    sdLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SRConfig.setQuality(SRConfig.QUALITY_SD);
        popupWindow.dismiss();
        mCallback.onChanged();
      }
    });
    popupWindow.setTouchable(true);
    // Outside touches plus a background drawable let a tap outside close the popup through the
    // dismiss listener.
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    int dpToPixel = CoreUtils.dpToPixel(25);
    popupWindow.showAsDropDown(view, -dpToPixel, 10);
    toggleBright();
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        // Restores brightness and also reports a close without a selection.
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
        // For progress in 0.8 to 1, brightening uses it unchanged and dimming uses 1.8 - progress,
        // so dimming runs from 1.0 down to 0.8.
        bgAlpha = bright ? progress : (1.8f - progress);
        backgroundAlpha(bgAlpha);
      }
    });
    animUtil.addEndListner(new AnimUtil.EndListener() {
      @Override
      public void endUpdate(Animator animator) {
        // Flips only at the end of the animation, ready for the opposite direction next time.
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
