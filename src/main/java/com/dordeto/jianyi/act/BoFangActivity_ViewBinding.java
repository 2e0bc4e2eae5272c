/*
 * Binds BoFangActivity's views. The constructor finds bf_but, back_image and tv_dc by id and
 * stores the bf_but image in the activity's field. All three views get click listeners that call
 * the same onClick, which tells them apart by the view passed in. unbind() reverses this and can
 * run only once.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorlera.edit.R;

/**
 * Looks up the views of BoFangActivity by id and wires its click handlers; unbind() undoes it.
 */
public class BoFangActivity_ViewBinding implements Unbinder {
  private BoFangActivity target;

  private View backImageView;
  private View bfButView;
  private View tvDcView;

  public BoFangActivity_ViewBinding(BoFangActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public BoFangActivity_ViewBinding(final BoFangActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bf_but, "field 'bf_but' and method 'onClick'");
    target.bf_but = Utils.castView(view, R.id.bf_but, "field 'bf_but'", ImageView.class);
    bfButView = view;
    // ButterKnife's debouncing listeners ignore a second click that arrives before the previous
    // click has been dispatched, and this holds across all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_image, "method 'onClick'");
    backImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dc, "method 'onClick'");
    tvDcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BoFangActivity target = this.target;
    // A second unbind() fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bf_but = null;

    // Clearing each listener removes its reference to the activity, so the views no longer keep
    // the activity alive.
    backImageView.setOnClickListener(null);
    backImageView = null;
    bfButView.setOnClickListener(null);
    bfButView = null;
    tvDcView.setOnClickListener(null);
    tvDcView = null;
  }
}
