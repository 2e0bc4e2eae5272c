/*
 * Binds FXZXActivity's views and clicks in the ButterKnife style. The constructor looks up each
 * required view in the given root, stores the eight labels and the avatar in the activity's
 * fields, and gives the five clickable views debounced listeners. Every listener forwards to the
 * single onButtonClick, which branches on the view id. unbind reverses this by clearing the fields
 * and listeners, and it may run only once.
 */
package com.dordeto.jianyi.act.fourfrg;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FXZXActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; its being null marks the bindings as already
   * cleared.
   */
  private FXZXActivity target;

  private View ivBacView;

  private View tvXmView;

  private View ljkhView;

  private View rlLjyqView;

  private View rlQchcView;

  /**
   * Uses the window's decor view as the root, so the lookups search the whole activity layout.
   */
  public FXZXActivity_ViewBinding(FXZXActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FXZXActivity_ViewBinding(final FXZXActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted text is used only in that error message.
    target.tv_title_top = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'tv_title_top'", TextView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_sy = Utils.findRequiredViewAsType(source, R.id.tv_sy, "field 'tv_sy'", TextView.class);
    target.tv_income = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tv_income'", TextView.class);
    target.tv_level_name = Utils.findRequiredViewAsType(source, R.id.tv_level_name, "field 'tv_level_name'", TextView.class);
    target.tv_Invitation = Utils.findRequiredViewAsType(source, R.id.tv_Invitation, "field 'tv_Invitation'", TextView.class);
    target.tv_Customer = Utils.findRequiredViewAsType(source, R.id.tv_Customer, "field 'tv_Customer'", TextView.class);
    target.civ_p = Utils.findRequiredViewAsType(source, R.id.civ_p, "field 'civ_p'", CircleImageView.class);
    // The clickable views are kept in fields so unbind can detach their listeners later.
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'onc'");
    ivBacView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-loop pass, so a quick double tap triggers onButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_xm, "method 'onc'");
    tvXmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ljkh, "method 'onc'");
    ljkhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_ljyq, "method 'onc'");
    rlLjyqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qchc, "method 'onc'");
    rlQchcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
  }

  /**
   * A second call throws, because target is nulled before the fields are cleared. Nulling the
   * fields and removing the listeners stops the activity and the views from holding each other
   * through this object.
   */
  @Override
  public void unbind() {
    FXZXActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_top = null;
    target.tv_nickname = null;
    target.tv_sy = null;
    target.tv_income = null;
    target.tv_level_name = null;
    target.tv_Invitation = null;
    target.tv_Customer = null;
    target.civ_p = null;

    ivBacView.setOnClickListener(null);
    ivBacView = null;
    tvXmView.setOnClickListener(null);
    tvXmView = null;
    ljkhView.setOnClickListener(null);
    ljkhView = null;
    rlLjyqView.setOnClickListener(null);
    rlLjyqView = null;
    rlQchcView.setOnClickListener(null);
    rlQchcView = null;
  }
}
