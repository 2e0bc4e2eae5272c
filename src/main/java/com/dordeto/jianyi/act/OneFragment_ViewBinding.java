/*
 * Connects an already inflated layout to an OneFragment instance. The constructor looks up eleven
 * views by id and stores them in the fragment's fields, then finds fourteen more views and makes
 * each one forward its clicks to the fragment's single onc(View) handler. The clickable views are
 * also kept in this object's own fields so that unbind() can later detach their listeners.
 * Construction must happen after inflation, and unbind() must be called exactly once when the
 * views are discarded, since a second call throws.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.dorlera.edit.R;

public class OneFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind() sets it to null, which is how a repeated unbind is detected.
   */
  private OneFragment target;

  /**
   * Each of these View fields holds one clickable view found in the constructor. It is kept only
   * so unbind() can remove that view's click listener and drop the reference.
   */
  private View llCzView;

  private View tvMore2View;

  private View tvSp1View;

  private View tvSp2View;

  private View tvSp3View;

  private View tvSp4View;

  private View tvSp5View;

  private View tvMvView;

  private View tvTkView;

  private View tv01View;

  private View tv03View;

  private View ivVipView;

  private View tvHypView;

  private View tvHyp2View;

  /**
   * source must be the root of the fragment's inflated layout. Every lookup is required, so a
   * missing id or a view of the wrong class makes the Butter Knife helper throw, and the quoted
   * field or method name appears in that error message.
   */
  public OneFragment_ViewBinding(final OneFragment target, View source) {
    this.target = target;

    // Reused scratch variable: each clickable view is found into it, saved in its own field, then
    // given a listener.
    View view;
    // The typed lookups come first and write directly into the fragment's package-visible fields.
    // The class argument is the type the found view is cast to.
    target.rv_1 = Utils.findRequiredViewAsType(source, R.id.rv_1, "field 'rv_1'", RecyclerView.class);
    target.rv_2 = Utils.findRequiredViewAsType(source, R.id.rv_2, "field 'rv_2'", RecyclerView.class);
    target.ll_zxtx = Utils.findRequiredViewAsType(source, R.id.ll_zxtx, "field 'll_zxtx'", LinearLayout.class);
    target.iv_top = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'iv_top'", ImageView.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tablayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.activityTrainCommon = Utils.findRequiredViewAsType(source, R.id.activity_train_common, "field 'activityTrainCommon'", CommonTabLayout.class);
    target.activityTrainCommon2 = Utils.findRequiredViewAsType(source, R.id.activity_train_common2, "field 'activityTrainCommon2'", CommonTabLayout.class);
    target.ll_xd = Utils.findRequiredViewAsType(source, R.id.ll_xd, "field 'll_xd'", LinearLayout.class);
    target.rl_xd = Utils.findRequiredViewAsType(source, R.id.rl_xd, "field 'rl_xd'", RelativeLayout.class);
    // From here on every view gets its own DebouncingOnClickListener, which drops extra clicks
    // arriving before the first one has been dispatched, so a double tap does not run onc twice.
    // All of them call the same target.onc, so that handler must tell the views apart by id.
    view = Utils.findRequiredView(source, R.id.ll_cz, "method 'onc'");
    llCzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, passed straight through so onc can read its id.
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more2, "method 'onc'");
    tvMore2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sp1, "method 'onc'");
    tvSp1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sp2, "method 'onc'");
    tvSp2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sp3, "method 'onc'");
    tvSp3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sp4, "method 'onc'");
    tvSp4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sp5, "method 'onc'");
    tvSp5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mv, "method 'onc'");
    tvMvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tk, "method 'onc'");
    tvTkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_01, "method 'onc'");
    tv01View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_03, "method 'onc'");
    tv03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip, "method 'onc'");
    ivVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hyp, "method 'onc'");
    tvHypView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hyp2, "method 'onc'");
    tvHyp2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OneFragment target = this.target;
    // Guard for a second call, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields below, so a retry after a failure part-way through also
    // trips the guard instead of running twice.
    this.target = null;

    target.rv_1 = null;
    target.rv_2 = null;
    target.ll_zxtx = null;
    target.iv_top = null;
    target.tablayout = null;
    target.viewPager = null;
    target.nestedScrollView = null;
    target.activityTrainCommon = null;
    target.activityTrainCommon2 = null;
    target.ll_xd = null;
    target.rl_xd = null;

    // Each listener is removed before its reference is dropped. Clearing only the field would
    // leave the view holding an anonymous listener that still references the fragment.
    llCzView.setOnClickListener(null);
    llCzView = null;
    tvMore2View.setOnClickListener(null);
    tvMore2View = null;
    tvSp1View.setOnClickListener(null);
    tvSp1View = null;
    tvSp2View.setOnClickListener(null);
    tvSp2View = null;
    tvSp3View.setOnClickListener(null);
    tvSp3View = null;
    tvSp4View.setOnClickListener(null);
    tvSp4View = null;
    tvSp5View.setOnClickListener(null);
    tvSp5View = null;
    tvMvView.setOnClickListener(null);
    tvMvView = null;
    tvTkView.setOnClickListener(null);
    tvTkView = null;
    tv01View.setOnClickListener(null);
    tv01View = null;
    tv03View.setOnClickListener(null);
    tv03View = null;
    ivVipView.setOnClickListener(null);
    ivVipView = null;
    tvHypView.setOnClickListener(null);
    tvHypView = null;
    tvHyp2View.setOnClickListener(null);
    tvHyp2View = null;
  }
}
