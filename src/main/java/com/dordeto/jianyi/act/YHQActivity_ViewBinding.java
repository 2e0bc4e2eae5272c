/*
 * Connects YHQActivity's title, tab-layout and pager fields to views found under a root view, and
 * routes clicks on iv_bac to the activity's to method. unbind nulls those fields and removes the
 * click listener, and it throws IllegalStateException if the bindings were already cleared.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SegmentTabLayout;
import com.dorlera.edit.R;

public class YHQActivity_ViewBinding implements Unbinder {
  private YHQActivity target;

  private View ivBacView;

  public YHQActivity_ViewBinding(YHQActivity target) {
    // Searches from the decor view, so this only works after the activity has set its content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  public YHQActivity_ViewBinding(final YHQActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_top = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'tv_title_top'", TextView.class);
    target.activityTrainCommon = Utils.findRequiredViewAsType(source, R.id.tl_1, "field 'activityTrainCommon'", SegmentTabLayout.class);
    target.activityTrainVp = Utils.findRequiredViewAsType(source, R.id.activity_train_vp, "field 'activityTrainVp'", ViewPager.class);
    // iv_bac has no field, so ivBacView is the only reference kept to it, and unbind uses it to
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'to'");
    ivBacView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.to(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    YHQActivity target = this.target;
    // A second unbind fails here, before ivBacView, which is already null by then, is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_top = null;
    target.activityTrainCommon = null;
    target.activityTrainVp = null;

    ivBacView.setOnClickListener(null);
    ivBacView = null;
  }
}
