/*
 * Binds YHQFragment's recycler view (id rv) into mRecyclerView and clears it in unbind(), which
 * throws if called twice.
 */
package com.dordeto.jianyi.act.fourfrg;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dorlera.edit.R;

/**
 * Looks up the views of YHQFragment by id and wires its click handlers; unbind() undoes it.
 */
public class YHQFragment_ViewBinding implements Unbinder {
  private YHQFragment target;

  /**
   * Only the source-view constructor exists because a fragment has no window, so the caller must
   * pass the fragment's inflated root.
   */
  public YHQFragment_ViewBinding(final YHQFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    YHQFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

  }
}
