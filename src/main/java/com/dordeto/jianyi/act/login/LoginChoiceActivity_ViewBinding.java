/*
 * Wires LoginChoiceActivity's handlers to its layout without assigning any view fields. A
 * checked-state listener forwards the new boolean to OnCheckedChangeListener. Five views all send
 * their clicks to onc, which must tell them apart by view id. unbind removes each listener and may
 * run only once.
 */
package com.dordeto.jianyi.act.login;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class LoginChoiceActivity_ViewBinding implements Unbinder {
  private LoginChoiceActivity target;

  /**
   * Each view is stored only so that unbind can detach its listener.
   */
  private View cbView;
  private View llWxView;
  private View llPhoneView;
  private View rlWjView;
  private View tvWjmmView;
  private View tvYsView;

  public LoginChoiceActivity_ViewBinding(LoginChoiceActivity target) {
    // Searches from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginChoiceActivity_ViewBinding(final LoginChoiceActivity target, View source) {
    this.target = target;

    View view;
    // Only the boolean reaches the activity; the CompoundButton itself is not passed on.
    view = Utils.findRequiredView(source, R.id.cb, "method 'OnCheckedChangeListener'");
    cbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangeListener(p1);
      }
    });
    // All five click targets go through debouncing listeners into the single onc handler, so a
    // rapid second tap is dropped.
    view = Utils.findRequiredView(source, R.id.ll_wx, "method 'onc'");
    llWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone, "method 'onc'");
    llPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wj, "method 'onc'");
    rlWjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wjmm, "method 'onc'");
    tvWjmmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ys, "method 'onc'");
    tvYsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginChoiceActivity target = this.target;
    // A cleared target marks the bindings as released, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ((CompoundButton) cbView).setOnCheckedChangeListener(null);
    cbView = null;
    llWxView.setOnClickListener(null);
    llWxView = null;
    llPhoneView.setOnClickListener(null);
    llPhoneView = null;
    rlWjView.setOnClickListener(null);
    rlWjView = null;
    tvWjmmView.setOnClickListener(null);
    tvWjmmView = null;
    tvYsView.setOnClickListener(null);
    tvYsView = null;
  }
}
