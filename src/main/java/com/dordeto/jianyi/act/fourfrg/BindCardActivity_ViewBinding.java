/*
 * Binds BindCardActivity. The name, ID card, bank number, bank name and bank address views each
 * get a TextWatcher that passes the edited text to that view's own activity handler after every
 * change. The cb check box passes its checked state to a handler, and iv_bac and rl_tc share
 * onButtonClick. Watchers and views are kept in fields because removing a watcher needs the same
 * instance that was added. unbind() must run only once, and afterwards the activity's cb,
 * sv_main_content and tv_title_top fields are null.
 */
package com.dordeto.jianyi.act.fourfrg;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorlera.edit.R;

/**
 * Looks up the views of BindCardActivity by id and wires its click handlers; unbind() undoes it.
 */
public class BindCardActivity_ViewBinding implements Unbinder {
  private BindCardActivity target;

  private View ivBacView;
  private View rlTcView;
  private View etNameTView;
  /**
   * Each watcher is stored next to its view so unbind() can pass the same object to
   * removeTextChangedListener; a new instance would not match.
   */
  private TextWatcher etNameWatcher;
  private View etIdcardTView;
  private TextWatcher etIdcardWatcher;
  private View etBanknoTView;
  private TextWatcher etBanknoWatcher;
  private View tvBanknameTView;
  private TextWatcher tvBanknameWatcher;
  private View tvBankaddressTView;
  private TextWatcher tvBankaddressWatcher;
  private View cbCView;

  public BindCardActivity_ViewBinding(BindCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root that is searched. Every lookup here is required and throws if the id is
   * missing or the view has the wrong type.
   */
  public BindCardActivity_ViewBinding(final BindCardActivity target, View source) {
    this.target = target;

    View view;
    // The view is cast to TextView, so the layout must hold a TextView or a subclass such as
    // EditText at this id.
    view = Utils.findRequiredView(source, R.id.et_name, "method 'onNameTextChanged'");
    etNameTView = view;
    etNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only afterTextChanged forwards; the other two callbacks are empty. The handler therefore
        // gets the whole text once per edit: typing "5" after "62" calls it with "625".
        target.onNameTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(etNameWatcher);
    view = Utils.findRequiredView(source, R.id.et_idcard, "method 'onIdcardTextChanged'");
    etIdcardTView = view;
    etIdcardWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onIdcardTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(etIdcardWatcher);
    view = Utils.findRequiredView(source, R.id.et_bankno, "method 'onBankNoTextChanged'");
    etBanknoTView = view;
    etBanknoWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onBankNoTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(etBanknoWatcher);
    // tv_bankname and tv_bankaddress also get watchers, so text set in code with setText still
    // reaches their handlers.
    view = Utils.findRequiredView(source, R.id.tv_bankname, "method 'onBanknameTextChanged'");
    tvBanknameTView = view;
    tvBanknameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onBanknameTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(tvBanknameWatcher);
    view = Utils.findRequiredView(source, R.id.tv_bankaddress, "method 'onBankaddressTextChanged'");
    tvBankaddressTView = view;
    tvBankaddressWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onBankaddressTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(tvBankaddressWatcher);
    view = Utils.findRequiredView(source, R.id.cb, "method 'OnCheckedChangeListener'");
    cbCView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is passed on; the button itself is dropped.
        target.OnCheckedChangeListener(p1);
      }
    });
    // cb was already found above for the listener. This second lookup returns the same view, now
    // typed as CheckBox, and stores it in the activity field.
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
    target.sv_main_content = Utils.findRequiredViewAsType(source, R.id.sv_main_content, "field 'sv_main_content'", NestedScrollView.class);
    target.tv_title_top = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'tv_title_top'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'onButtonClick'");
    ivBacView = view;
    // iv_bac and rl_tc both call onButtonClick, which must branch on the clicked view. Both
    // listeners are debounced.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tc, "method 'onButtonClick'");
    rlTcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is nulled first, a repeated unbind() throws at the check above.
    this.target = null;

    target.cb = null;
    target.sv_main_content = null;
    target.tv_title_top = null;

    // Each listener is removed before its fields are nulled, because the removal needs both the
    // view and the registered watcher.
    ivBacView.setOnClickListener(null);
    ivBacView = null;
    rlTcView.setOnClickListener(null);
    rlTcView = null;
    ((TextView) etNameTView).removeTextChangedListener(etNameWatcher);
    etNameWatcher = null;
    etNameTView = null;
    ((TextView) etIdcardTView).removeTextChangedListener(etIdcardWatcher);
    etIdcardWatcher = null;
    etIdcardTView = null;
    ((TextView) etBanknoTView).removeTextChangedListener(etBanknoWatcher);
    etBanknoWatcher = null;
    etBanknoTView = null;
    ((TextView) tvBanknameTView).removeTextChangedListener(tvBanknameWatcher);
    tvBanknameWatcher = null;
    tvBanknameTView = null;
    ((TextView) tvBankaddressTView).removeTextChangedListener(tvBankaddressWatcher);
    tvBankaddressWatcher = null;
    tvBankaddressTView = null;
    ((CompoundButton) cbCView).setOnCheckedChangeListener(null);
    // The checked-change listener was already removed with setOnCheckedChangeListener(null) just
    // above; this drops the last reference to the view.
    cbCView = null;
  }
}
