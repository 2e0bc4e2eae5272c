/*
 * Connects SYZCActivity's annotated fields and handlers to the views of a layout. Each required
 * view is looked up by id, cast to the field's type and assigned. Clickable views get a
 * DebouncingOnClickListener that forwards to onc, and the two text inputs get TextWatchers that
 * forward onTextChanged to afterTextChanged3 and afterTextChanged1. Every view that received a
 * listener is kept so unbind can detach it; unbind works once, and a second call throws
 * IllegalStateException.
 */
package com.dordeto.jianyi.act.fourfrg;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class SYZCActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null as its already-unbound marker.
   */
  private SYZCActivity target;

  /**
   * These view references are kept only so unbind can remove the listeners attached below.
   */
  private View tvYzmView;
  private View tvToYkView;
  private TextWatcher tvSjhTextWatcher;
  private View tvSjhView;
  private View ivBacView;
  private TextWatcher tvCodeTextWatcher;
  private View tvCodeView;

  public SYZCActivity_ViewBinding(SYZCActivity target) {
    // Binds against the activity window's decor view, so id lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public SYZCActivity_ViewBinding(final SYZCActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the string
    // names the field in that error message.
    target.tv_xm = Utils.findRequiredViewAsType(source, R.id.tv_xm, "field 'tv_xm'", TextView.class);
    target.tv_title_top = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'tv_title_top'", TextView.class);
    // tv_yzm is both a field and a click target, so it is looked up once, then cast and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_yzm, "field 'tv_yzm' and method 'onc'");
    target.tv_yzm = Utils.castView(view, R.id.tv_yzm, "field 'tv_yzm'", TextView.class);
    tvYzmView = view;
    // Debouncing collapses rapid repeated taps into a single call to onc.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_yk, "field 'tv_to_yk' and method 'onc'");
    target.tv_to_yk = Utils.castView(view, R.id.tv_to_yk, "field 'tv_to_yk'", TextView.class);
    tvToYkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    target.et_ktye = Utils.findRequiredViewAsType(source, R.id.et_ktye, "field 'et_ktye'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sjh, "field 'tv_sjh' and method 'afterTextChanged3'");
    target.tv_sjh = Utils.castView(view, R.id.tv_sjh, "field 'tv_sjh'", EditText.class);
    tvSjhView = view;
    // Only onTextChanged forwards to the handler; the other two callbacks are empty, so the
    // handler runs once per change and sees the text after that change.
    tvSjhTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // castParam checks and casts the CharSequence to the handler's Editable parameter; the
        // method names and indices are used only in its error message.
        target.afterTextChanged3(Utils.castParam(s, "onTextChanged", 0, "afterTextChanged3", 0, Editable.class));
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(tvSjhTextWatcher);
    // iv_bac has no field, only the click method, so no castView step is needed.
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'onc'");
    ivBacView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    // tv_code likewise has no field; its text reaches the activity only through afterTextChanged1.
    view = Utils.findRequiredView(source, R.id.tv_code, "method 'afterTextChanged1'");
    tvCodeView = view;
    tvCodeTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged1(Utils.castParam(s, "onTextChanged", 0, "afterTextChanged1", 0, Editable.class));
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(tvCodeTextWatcher);
  }

  @Override
  public void unbind() {
    SYZCActivity target = this.target;
    // Unbinding twice fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only views that have a field are cleared; iv_bac and tv_code never had fields assigned.
    target.tv_xm = null;
    target.tv_title_top = null;
    target.tv_yzm = null;
    target.tv_to_yk = null;
    target.et_ktye = null;
    target.tv_sjh = null;

    // Listeners are removed before the retained references are dropped, because the references are
    // needed to reach the views.
    tvYzmView.setOnClickListener(null);
    tvYzmView = null;
    tvToYkView.setOnClickListener(null);
    tvToYkView = null;
    ((TextView) tvSjhView).removeTextChangedListener(tvSjhTextWatcher);
    tvSjhTextWatcher = null;
    tvSjhView = null;
    ivBacView.setOnClickListener(null);
    ivBacView = null;
    ((TextView) tvCodeView).removeTextChangedListener(tvCodeTextWatcher);
    tvCodeTextWatcher = null;
    tvCodeView = null;
  }
}
