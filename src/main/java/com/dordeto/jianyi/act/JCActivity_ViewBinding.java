/*
 * Binds the tab layout and the pager to the course activity's fields, and routes the back button
 * to its to method through a debounced listener. unbind nulls both fields and removes the
 * listener, and it throws if called again.
 */
package com.dordeto.jianyi.act;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.dorlera.edit.R;

public class JCActivity_ViewBinding implements Unbinder {
  private JCActivity target;

  private View view7f0a0545;

  @UiThread
  public JCActivity_ViewBinding(JCActivity target) {
    // Roots the lookups at the decor view, so setContentView must already have run, as JCActivity
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JCActivity_ViewBinding(final JCActivity target, View source) {
    this.target = target;

    View view;
    // The view under activity_train_common must be a CommonTabLayout and the one under
    // activity_train_vp a ViewPager, or the lookup throws.
    target.activityTrainCommon = Utils.findRequiredViewAsType(source, R.id.activity_train_common, "field 'activityTrainCommon'", CommonTabLayout.class);
    target.activityTrainVp = Utils.findRequiredViewAsType(source, R.id.activity_train_vp, "field 'activityTrainVp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'to'");
    view7f0a0545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.to(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JCActivity target = this.target;
    // Nulling target first turns a repeated unbind into an IllegalStateException rather than a
    // second clean-up pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityTrainCommon = null;
    target.activityTrainVp = null;

    view7f0a0545.setOnClickListener(null);
    view7f0a0545 = null;
  }
}
