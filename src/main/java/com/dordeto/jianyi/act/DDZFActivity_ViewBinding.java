/*
 * Connects DDZFActivity's view fields and its click handler to the views of its layout. The
 * constructor looks up each id in the source view and assigns the typed views to the activity's
 * fields. It routes taps on six views to rl_wydl through debouncing listeners and keeps those six
 * views so unbind can detach them. unbind clears the fields and listeners and may be called only
 * once.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class DDZFActivity_ViewBinding implements Unbinder {
  private DDZFActivity target;

  private View rlXxzfView;

  private View ivBacView;

  private View rlWxView;

  private View rlZfbView;

  private View tvToYkView;

  private View rlPView;

  /**
   * Uses the window's decor view as the root, so setContentView must have run first; DDZFActivity
   * binds right after it.
   */
  public DDZFActivity_ViewBinding(DDZFActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DDZFActivity_ViewBinding(final DDZFActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from the layout or the view has another
    // type, so the layout and the fields must stay in step.
    target.tv_title_top = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'tv_title_top'", TextView.class);
    target.tv_my = Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tv_my'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_service_name = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tv_service_name'", TextView.class);
    // rl_xxzf is both a field and a click source, so it is looked up once and then cast to
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_xxzf, "field 'rl_xxzf' and method 'rl_wydl'");
    target.rl_xxzf = Utils.castView(view, R.id.rl_xxzf, "field 'rl_xxzf'", RelativeLayout.class);
    rlXxzfView = view;
    // The debouncing listener ignores rapid repeat taps, so a quick double tap on a row runs
    // rl_wydl only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rl_wydl(v);
      }
    });
    target.tv_sjzf = Utils.findRequiredViewAsType(source, R.id.tv_sjzf, "field 'tv_sjzf'", TextView.class);
    target.checkbox_wx = Utils.findRequiredViewAsType(source, R.id.checkbox_wx, "field 'checkbox_wx'", CheckBox.class);
    target.checkbox_zfb = Utils.findRequiredViewAsType(source, R.id.checkbox_zfb, "field 'checkbox_zfb'", CheckBox.class);
    target.checkbox_xx = Utils.findRequiredViewAsType(source, R.id.checkbox_xx, "field 'checkbox_xx'", CheckBox.class);
    // The remaining clickable views are not fields, so only their listeners and the stored
    // references are set.
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'rl_wydl'");
    ivBacView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rl_wydl(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wx, "method 'rl_wydl'");
    rlWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rl_wydl(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_zfb, "method 'rl_wydl'");
    rlZfbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rl_wydl(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_yk, "method 'rl_wydl'");
    tvToYkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rl_wydl(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_p, "method 'rl_wydl'");
    rlPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rl_wydl(v);
      }
    });
  }

  @Override
  public void unbind() {
    DDZFActivity target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_top = null;
    target.tv_my = null;
    target.tv_name = null;
    target.tv_service_name = null;
    target.rl_xxzf = null;
    target.tv_sjzf = null;
    target.checkbox_wx = null;
    target.checkbox_zfb = null;
    target.checkbox_xx = null;

    // Listeners are removed so that the views no longer reach the activity after unbinding.
    rlXxzfView.setOnClickListener(null);
    rlXxzfView = null;
    ivBacView.setOnClickListener(null);
    ivBacView = null;
    rlWxView.setOnClickListener(null);
    rlWxView = null;
    rlZfbView.setOnClickListener(null);
    rlZfbView = null;
    tvToYkView.setOnClickListener(null);
    tvToYkView = null;
    rlPView.setOnClickListener(null);
    rlPView = null;
  }
}
