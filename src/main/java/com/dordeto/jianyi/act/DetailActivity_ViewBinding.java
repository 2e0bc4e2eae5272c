/*
 * Attaches the detail screen's top title field and routes the back button to onc through a
 * debounced click listener. unbind nulls the field and removes the listener, and it throws if
 * called twice.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class DetailActivity_ViewBinding implements Unbinder {
  private DetailActivity target;

  private View view7f0a0545;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    // Roots the lookups at the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id or if the view found there is not a TextView.
    target.tv_title_top = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'tv_title_top'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'onc'");
    view7f0a0545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivity target = this.target;
    // Because target is nulled first, a repeated unbind raises IllegalStateException instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_top = null;

    view7f0a0545.setOnClickListener(null);
    view7f0a0545 = null;
  }
}
