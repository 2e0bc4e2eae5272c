/*
 * Binds a fragment's profile and membership views. Eleven fields are found by id under the root
 * view, and seven clickable views, four of which are also fields, are routed to the fragment's
 * single onc handler. The lookups throw if an id is missing or a view has the wrong type, so the
 * layout and these ids must agree. Each clickable view is kept in its own field here, so unbind
 * can detach its listener after nulling the fragment's fields.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FourFragment_ViewBinding implements Unbinder {
  private FourFragment target;

  private View view7f0a0c61;

  private View view7f0a0576;

  private View view7f0a0c71;

  private View view7f0a0618;

  private View view7f0a0c55;

  private View view7f0a0c72;

  private View view7f0a08fb;

  /**
   * Only this two-argument form exists, because a fragment has no window to take a decor view
   * from, so the root must be passed in.
   */
  @UiThread
  public FourFragment_ViewBinding(final FourFragment target, View source) {
    this.target = target;

    View view;
    // The same view serves both the field and the click listener, so a single lookup covers both.
    view = Utils.findRequiredView(source, R.id.tv_to_login, "field 'tv_to_login' and method 'onc'");
    target.tv_to_login = Utils.castView(view, R.id.tv_to_login, "field 'tv_to_login'", TextView.class);
    view7f0a0c61 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_set, "field 'iv_set' and method 'onc'");
    // The view under iv_set must be a TextView or a subclass of it, or castView throws.
    target.iv_set = Utils.castView(view, R.id.iv_set, "field 'iv_set'", TextView.class);
    view7f0a0576 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    target.tv_isvip = Utils.findRequiredViewAsType(source, R.id.tv_isvip, "field 'tv_isvip'", TextView.class);
    target.tv_dqsj = Utils.findRequiredViewAsType(source, R.id.tv_dqsj, "field 'tv_dqsj'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_vip, "field 'tv_vip' and method 'onc'");
    target.tv_vip = Utils.castView(view, R.id.tv_vip, "field 'tv_vip'", TextView.class);
    view7f0a0c71 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    // The view under this id must be a CircleImageView from the hdodenhof library.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_login, "field 'll_login' and method 'onc'");
    // The view under this id must be a RelativeLayout.
    target.ll_login = Utils.castView(view, R.id.ll_login, "field 'll_login'", RelativeLayout.class);
    view7f0a0618 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    // tv_tell, tv_vipc and rl_tc carry clicks only, with no matching fragment fields. onc receives
    // them through its View argument.
    view = Utils.findRequiredView(source, R.id.tv_tell, "method 'onc'");
    view7f0a0c55 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vipc, "method 'onc'");
    view7f0a0c72 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tc, "method 'onc'");
    view7f0a08fb = view;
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
    FourFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw instead of working on views that were
    // already released.
    this.target = null;

    // Drops the fragment's view references, so the views can be released while the fragment object
    // lives on.
    target.tv_to_login = null;
    target.tv_name = null;
    target.iv_vip = null;
    target.iv_set = null;
    target.tv_isvip = null;
    target.tv_dqsj = null;
    target.tv_vip = null;
    target.cv = null;
    target.ll_login = null;
    target.recyclerView = null;
    target.ll_nodata = null;

    // Each listener is removed through the view reference kept here before that reference is
    // dropped, since the fragment has no field for three of these views.
    view7f0a0c61.setOnClickListener(null);
    view7f0a0c61 = null;
    view7f0a0576.setOnClickListener(null);
    view7f0a0576 = null;
    view7f0a0c71.setOnClickListener(null);
    view7f0a0c71 = null;
    view7f0a0618.setOnClickListener(null);
    view7f0a0618 = null;
    view7f0a0c55.setOnClickListener(null);
    view7f0a0c55 = null;
    view7f0a0c72.setOnClickListener(null);
    view7f0a0c72 = null;
    view7f0a08fb.setOnClickListener(null);
    view7f0a08fb = null;
  }
}
