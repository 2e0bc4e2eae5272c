/*
 * Binds NewsActivity's title text and recycler view (id rv) into its fields and sends debounced
 * clicks on iv_bac to onc. unbind() nulls the fields, removes the listener and throws if called a
 * second time.
 */
package com.dordeto.jianyi.act.fourfrg;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorlera.edit.R;

/**
 * Looks up the views of NewsActivity by id and wires its click handlers; unbind() undoes it.
 */
public class NewsActivity_ViewBinding implements Unbinder {
  private NewsActivity target;

  private View ivBacView;

  public NewsActivity_ViewBinding(NewsActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public NewsActivity_ViewBinding(final NewsActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_top = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'tv_title_top'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    // The handler here is onc, not onClick or onButtonClick as in the other bindings. Renaming the
    // activity method means changing this call too.
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'onc'");
    ivBacView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_top = null;
    target.mRecyclerView = null;

    ivBacView.setOnClickListener(null);
    ivBacView = null;
  }
}
