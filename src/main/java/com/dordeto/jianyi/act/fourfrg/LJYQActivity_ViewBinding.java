/*
 * Binds LJYQActivity's refresh layout, recycler view (id rv), tv_ljyq and title text into its
 * fields. Debounced clicks on iv_bac go to onButtonClick. unbind() clears those four fields and
 * the listener, and throws if run twice.
 */
package com.dordeto.jianyi.act.fourfrg;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorlera.edit.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Looks up the views of LJYQActivity by id and wires its click handlers; unbind() undoes it.
 */
public class LJYQActivity_ViewBinding implements Unbinder {
  private LJYQActivity target;

  private View ivBacView;

  public LJYQActivity_ViewBinding(LJYQActivity target) {
    // Searches from the decor view, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  public LJYQActivity_ViewBinding(final LJYQActivity target, View source) {
    this.target = target;

    View view;
    // RefreshLayout is an interface from the SmartRefresh library; the cast succeeds only if the
    // view at this id implements it.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    // The layout id rv is bound to the field named mRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.tv_ljyq = Utils.findRequiredViewAsType(source, R.id.tv_ljyq, "field 'tv_ljyq'", TextView.class);
    target.tv_title_top = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'tv_title_top'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'onButtonClick'");
    ivBacView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LJYQActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mRecyclerView = null;
    target.tv_ljyq = null;
    target.tv_title_top = null;

    // Removing the click listener drops its reference to the activity.
    ivBacView.setOnClickListener(null);
    ivBacView = null;
  }
}
