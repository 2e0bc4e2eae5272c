/*
 * Connects the edit screen's views to the activity's fields by looking up each id under the given
 * root and storing the view on the target. Text changes in the edit box are routed to TextChanged,
 * and both the back and confirm buttons are routed to onc. Each wired view is also kept in a field
 * here, so that unbind can detach the listeners it added and null the activity's view fields.
 * Calling unbind a second time throws.
 */
package com.dordeto.jianyi.act;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class DPBJtoActivity_ViewBinding implements Unbinder {
  private DPBJtoActivity target;

  private View view7f0a0407;

  private TextWatcher view7f0a0407TextWatcher;

  private View view7f0a0545;

  private View view7f0a0c60;

  /**
   * Uses the window's decor view as the root, so the activity must have set its content view
   * before this runs.
   */
  @UiThread
  public DPBJtoActivity_ViewBinding(DPBJtoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DPBJtoActivity_ViewBinding(final DPBJtoActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_top = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'tv_title_top'", TextView.class);
    target.tv_titel = Utils.findRequiredViewAsType(source, R.id.tv_titel, "field 'tv_titel'", TextView.class);
    // One lookup serves both the field and the watcher. A missing view throws, with this
    // description naming what needed it.
    view = Utils.findRequiredView(source, R.id.et_nickname, "field 'et_nickname' and method 'TextChanged'");
    target.et_nickname = Utils.castView(view, R.id.et_nickname, "field 'et_nickname'", EditText.class);
    view7f0a0407 = view;
    // Only onTextChanged forwards anything; the other two callbacks stay empty. castParam throws
    // if the changed text is not an Editable.
    view7f0a0407TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.TextChanged(Utils.castParam(p0, "onTextChanged", 0, "TextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0407TextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'onc'");
    view7f0a0545 = view;
    // A debounced listener, so rapid repeat taps are dropped before they reach onc.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to, "method 'onc'");
    view7f0a0c60 = view;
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
    DPBJtoActivity target = this.target;
    // Nulling target first makes a second unbind fail fast instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_top = null;
    target.tv_titel = null;
    target.et_nickname = null;

    ((TextView) view7f0a0407).removeTextChangedListener(view7f0a0407TextWatcher);
    view7f0a0407TextWatcher = null;
    view7f0a0407 = null;

    view7f0a0545.setOnClickListener(null);
    view7f0a0545 = null;
    view7f0a0c60.setOnClickListener(null);
    view7f0a0c60 = null;
  }
}
