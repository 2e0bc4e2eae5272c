/*
 * Butter Knife binding for ShowImgDialog. It assigns the tv_loding ImageView field and directs
 * clicks on tv_loding and iv_close to the dialog's onc(View). unbind() reverses this.
 */
package common.me.zjy.base.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class ShowImgDialog_ViewBinding implements Unbinder {
  private ShowImgDialog target;

  private View tvLodingView;

  private View ivCloseView;

  public ShowImgDialog_ViewBinding(ShowImgDialog target) {
    // The window's decor view is searched, which requires the content view to have been set
    // already.
    this(target, target.getWindow().getDecorView());
  }

  public ShowImgDialog_ViewBinding(final ShowImgDialog target, View source) {
    this.target = target;

    View view;
    // tv_loding is found once and used twice: cast-checked as an ImageView for the field, and
    // given a click listener.
    view = Utils.findRequiredView(source, R.id.tv_loding, "field 'tv_loding' and method 'onc'");
    target.tv_loding = Utils.castView(view, R.id.tv_loding, "field 'tv_loding'", ImageView.class);
    tvLodingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    // iv_close is required only for its click, so the dialog has no field for it.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onc'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // After the null check, clearing this.target makes any later unbind throw. The local still
    // reaches the dialog so its field can be nulled.
    ShowImgDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_loding = null;

    tvLodingView.setOnClickListener(null);
    tvLodingView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
