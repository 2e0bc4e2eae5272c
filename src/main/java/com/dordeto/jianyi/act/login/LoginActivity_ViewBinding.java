/*
 * Connects LoginActivity's fields and handlers to the views of its layout and detaches them again.
 * The constructor looks up each view by id and casts it into the matching target field. It then
 * attaches listeners that forward text changes to TextChanged and tv_xx and clicks to onc. unbind
 * reverses this once, nulling the fields and removing every listener it attached.
 */
package com.dordeto.jianyi.act.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These views and watchers are kept only so that unbind can remove exactly the listeners added
   * here.
   */
  private View tvXmView;
  private TextWatcher tvXmWatcher;
  private View tvXxView;
  private TextWatcher tvXxWatcher;
  private View tvToYkView;
  private View tvToZcView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so it only finds the views after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the layout lacks this id. A renamed
    // id therefore surfaces at bind time rather than later as a null field.
    view = Utils.findRequiredView(source, R.id.tv_xm, "field 'tv_xm' and method 'TextChanged'");
    target.tv_xm = Utils.castView(view, R.id.tv_xm, "field 'tv_xm'", EditText.class);
    tvXmView = view;
    tvXmWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only after-text changes are forwarded; the other two callbacks stay empty, so tel is
        // refreshed once per edit with the complete text.
        target.TextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(tvXmWatcher);
    view = Utils.findRequiredView(source, R.id.tv_xx, "field 'tv_xx' and method 'tv_xx'");
    target.tv_xx = Utils.castView(view, R.id.tv_xx, "field 'tv_xx'", EditText.class);
    tvXxView = view;
    tvXxWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.tv_xx(s);
      }
    };
    ((TextView) view).addTextChangedListener(tvXxWatcher);
    view = Utils.findRequiredView(source, R.id.tv_to_yk, "field 'tv_to_yk' and method 'onc'");
    target.tv_to_yk = Utils.castView(view, R.id.tv_to_yk, "field 'tv_to_yk'", TextView.class);
    tvToYkView = view;
    // Both click targets share onc, which tells them apart by view id. The debouncing listener
    // drops a rapid repeat click, so one tap cannot fire onc twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    // These three views are looked up and assigned but get no listener.
    target.type_im = Utils.findRequiredViewAsType(source, R.id.type_im, "field 'type_im'", ImageView.class);
    target.cb_p = Utils.findRequiredViewAsType(source, R.id.cb_p, "field 'cb_p'", CheckBox.class);
    target.cb_code = Utils.findRequiredViewAsType(source, R.id.cb_code, "field 'cb_code'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_to_zc, "field 'tv_to_zc' and method 'onc'");
    target.tv_to_zc = Utils.castView(view, R.id.tv_to_zc, "field 'tv_to_zc'", TextView.class);
    tvToZcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Nulling target before anything else makes a second unbind throw instead of removing the
    // listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_xm = null;
    target.tv_xx = null;
    target.tv_to_yk = null;
    target.type_im = null;
    target.cb_p = null;
    target.cb_code = null;
    target.tv_to_zc = null;

    ((TextView) tvXmView).removeTextChangedListener(tvXmWatcher);
    tvXmWatcher = null;
    tvXmView = null;
    ((TextView) tvXxView).removeTextChangedListener(tvXxWatcher);
    tvXxWatcher = null;
    tvXxView = null;
    // Clearing the click listeners drops the views' references to the anonymous listeners, which
    // hold the activity.
    tvToYkView.setOnClickListener(null);
    tvToYkView = null;
    tvToZcView.setOnClickListener(null);
    tvToZcView = null;
  }
}
