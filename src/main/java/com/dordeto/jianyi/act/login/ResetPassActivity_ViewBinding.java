/*
 * Connects ResetPassActivity's views to its fields and routes their edits and clicks into the
 * activity's handlers, and unbind() reverses it. The constructor searches the given root for each
 * id, stores the views the activity declares as fields, and attaches a watcher or debounced click
 * listener that calls the matching activity method. Each view is also kept here with its listener
 * so unbind() can detach it. Bind once and unbind once; a second unbind() throws.
 */
package com.dordeto.jianyi.act.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class ResetPassActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null here means the bindings are already gone.
   */
  private ResetPassActivity target;

  /**
   * Watchers are stored because removing one from its view needs the same instance that was added.
   */
  private View tvXmView;
  private TextWatcher tvXmTextWatcher;
  private View tvXxView;
  private TextWatcher tvXxTextWatcher;
  private View tvToYkView;
  private View tvYzmView;
  private View tvWjmmView;
  private View tvOkYzmView;
  private TextWatcher tvOkYzmTextWatcher;

  public ResetPassActivity_ViewBinding(ResetPassActivity target) {
    // Using the decor view as root lets lookups reach any view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public ResetPassActivity_ViewBinding(final ResetPassActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails here with this description, naming the field and the method that need it.
    view = Utils.findRequiredView(source, R.id.tv_xm, "field 'tv_xm' and method 'TextChanged'");
    target.tv_xm = Utils.castView(view, R.id.tv_xm, "field 'tv_xm'", EditText.class);
    tvXmView = view;
    // Only afterTextChanged calls into the activity, so the field text is copied once per edit.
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
    // All three clickable views call target.onc(v), which chooses its action from the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    // tv_yzm is stored so the activity can change its text and enabled state during the countdown.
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
    // tv_wjmm is found only for its click listener and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.tv_wjmm, "method 'onc'");
    tvWjmmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    // tv_ok_yzm is not stored on the activity; its text reaches it only through
    // tv_ok_yzm(editable).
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
  }

  @Override
  public void unbind() {
    // The local copy lets this.target be cleared before the activity's fields are nulled.
    ResetPassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases its references to the views.
    target.tv_xm = null;
    target.tv_xx = null;
    target.tv_to_yk = null;
    target.tv_yzm = null;
    target.type_im = null;

    ((TextView) tvXmView).removeTextChangedListener(tvXmTextWatcher);
    // Each watcher is removed from its view before the stored references are dropped.
    tvXmTextWatcher = null;
    tvXmView = null;
    ((TextView) tvXxView).removeTextChangedListener(tvXxTextWatcher);
    tvXxTextWatcher = null;
    tvXxView = null;
    // A null click listener detaches the view from the activity's onc.
    tvToYkView.setOnClickListener(null);
    tvToYkView = null;
    tvYzmView.setOnClickListener(null);
    tvYzmView = null;
    tvWjmmView.setOnClickListener(null);
    tvWjmmView = null;
    ((TextView) tvOkYzmView).removeTextChangedListener(tvOkYzmTextWatcher);
    // Dropping the last view and watcher leaves this object holding no views or listeners.
    tvOkYzmTextWatcher = null;
    tvOkYzmView = null;
  }
}
