/*
 * Wires RegistActivity's views to its fields and forwards their text, click and check events to
 * the activity's handler methods; unbind() later detaches every listener and clears those fields.
 * The constructor looks up each view under the given root, stores the ones the activity keeps as
 * fields, and attaches a listener that calls back into the activity. Views used only for events
 * are kept here too, so unbind() can reach them. The two calls must come in order: bind once,
 * unbind once, since a second unbind() throws.
 */
package com.dordeto.jianyi.act.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class RegistActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a repeated unbind() is detected.
   */
  private RegistActivity target;

  /**
   * Each view is kept next to its listener because removeTextChangedListener needs the same
   * watcher object that was added.
   */
  private View tvXmView;
  private TextWatcher tvXmTextWatcher;
  private View tvXxView;
  private TextWatcher tvXxTextWatcher;
  private View tvToYkView;
  private View tvYzmView;
  private View cbView;
  private View tvWjmmView;
  private View tvYsView;
  private View tvOkYzmView;
  private TextWatcher tvOkYzmTextWatcher;
  private View tvOkTjmView;
  private TextWatcher tvOkTjmTextWatcher;

  public RegistActivity_ViewBinding(RegistActivity target) {
    // The window's decor view is the root, so ids anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when the id is missing from the layout,
    // naming the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.tv_xm, "field 'tv_xm' and method 'TextChanged'");
    target.tv_xm = Utils.castView(view, R.id.tv_xm, "field 'tv_xm'", EditText.class);
    tvXmView = view;
    // Only afterTextChanged forwards, so the activity sees the full Editable once per edit; the
    // other two callbacks are empty.
    tvXmTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.TextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(tvXmTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_xx, "field 'tv_xx' and method 'tv_xx'");
    target.tv_xx = Utils.castView(view, R.id.tv_xx, "field 'tv_xx'", EditText.class);
    tvXxView = view;
    tvXxTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.tv_xx(editable);
      }
    };
    ((TextView) view).addTextChangedListener(tvXxTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_to_yk, "field 'tv_to_yk' and method 'onc'");
    target.tv_to_yk = Utils.castView(view, R.id.tv_to_yk, "field 'tv_to_yk'", TextView.class);
    tvToYkView = view;
    // A debouncing listener ignores a second click posted before the first is handled, so a quick
    // double tap calls onc once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    // Several clickable views call the same target.onc(v), so the activity tells them apart by the
    // view it receives.
    view = Utils.findRequiredView(source, R.id.tv_yzm, "field 'tv_yzm' and method 'onc'");
    target.tv_yzm = Utils.castView(view, R.id.tv_yzm, "field 'tv_yzm'", TextView.class);
    tvYzmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    target.type_im = Utils.findRequiredViewAsType(source, R.id.type_im, "field 'type_im'", ImageView.class);
    // cb is found only to attach a listener and is not stored on the activity; the cast requires a
    // CompoundButton in the layout at this id.
    view = Utils.findRequiredView(source, R.id.cb, "method 'OnCheckedChangeListener'");
    cbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the new checked state is forwarded, not the button.
        target.OnCheckedChangeListener(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wjmm, "method 'onc'");
    tvWjmmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ys, "method 'onc'");
    tvYsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    // tv_ok_yzm and tv_ok_tjm are watched but not stored on the activity, so their text reaches it
    // only through these callbacks.
    view = Utils.findRequiredView(source, R.id.tv_ok_yzm, "method 'tv_ok_yzm'");
    tvOkYzmView = view;
    tvOkYzmTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.tv_ok_yzm(editable);
      }
    };
    ((TextView) view).addTextChangedListener(tvOkYzmTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_ok_tjm, "method 'tv_ok_tjm'");
    tvOkTjmView = view;
    tvOkTjmTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.tv_ok_tjm(editable);
      }
    };
    ((TextView) view).addTextChangedListener(tvOkTjmTextWatcher);
  }

  @Override
  public void unbind() {
    // A local copy is kept so this.target can be cleared first while the activity's fields are
    // still reachable.
    RegistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the views.
    target.tv_xm = null;
    target.tv_xx = null;
    target.tv_to_yk = null;
    target.tv_yzm = null;
    target.type_im = null;

    ((TextView) tvXmView).removeTextChangedListener(tvXmTextWatcher);
    // Each watcher is dropped only after it has been removed from its view.
    tvXmTextWatcher = null;
    tvXmView = null;
    ((TextView) tvXxView).removeTextChangedListener(tvXxTextWatcher);
    tvXxTextWatcher = null;
    tvXxView = null;
    // Passing null removes the click listener, so the view no longer holds the activity through
    // onc.
    tvToYkView.setOnClickListener(null);
    tvToYkView = null;
    tvYzmView.setOnClickListener(null);
    tvYzmView = null;
    ((CompoundButton) cbView).setOnCheckedChangeListener(null);
    cbView = null;
    tvWjmmView.setOnClickListener(null);
    tvWjmmView = null;
    tvYsView.setOnClickListener(null);
    tvYsView = null;
    ((TextView) tvOkYzmView).removeTextChangedListener(tvOkYzmTextWatcher);
    tvOkYzmTextWatcher = null;
    tvOkYzmView = null;
    ((TextView) tvOkTjmView).removeTextChangedListener(tvOkTjmTextWatcher);
    tvOkTjmTextWatcher = null;
    tvOkTjmView = null;
  }
}
