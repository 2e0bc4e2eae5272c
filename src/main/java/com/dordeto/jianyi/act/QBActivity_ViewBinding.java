/*
 * Binds a QBActivity to its layout: five view fields are filled by id, and the back and withdraw
 * views get click listeners that call the activity's onc, which tells them apart by id. unbind
 * clears the fields and listeners and may run only once.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dorlera.edit.R;

public class QBActivity_ViewBinding implements Unbinder {
  private QBActivity target;

  private View ivBacView;

  private View tvTxView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must be set
   * before binding.
   */
  public QBActivity_ViewBinding(QBActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QBActivity_ViewBinding(final QBActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_top = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'tv_title_top'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.mRecyclerView_pl = Utils.findRequiredViewAsType(source, R.id.rv_pj, "field 'mRecyclerView_pl'", RecyclerView.class);
    target.tl_time = Utils.findRequiredViewAsType(source, R.id.tl_time, "field 'tl_time'", CommonTabLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    // A missing iv_bac or tv_tx view makes construction throw, with onc named in the message.
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'onc'");
    ivBacView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tx, "method 'onc'");
    tvTxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
  }

  @Override
  public void unbind() {
    QBActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_top = null;
    target.tv_money = null;
    target.mRecyclerView_pl = null;
    target.tl_time = null;
    target.refreshLayout = null;

    // Each listener is detached before its view reference is dropped.
    ivBacView.setOnClickListener(null);
    ivBacView = null;
    tvTxView.setOnClickListener(null);
    tvTxView = null;
  }
}
