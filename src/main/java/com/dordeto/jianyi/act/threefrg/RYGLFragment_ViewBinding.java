/*
 * Binds RYGLFragment's recycler view (id rv) into mRecyclerView and clears it in unbind(), which
 * throws if called twice.
 */
package com.dordeto.jianyi.act.threefrg;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dorlera.edit.R;

/**
 * Looks up the views of RYGLFragment by id and wires its click handlers; unbind() undoes it.
 */
public class RYGLFragment_ViewBinding implements Unbinder {
  private RYGLFragment target;

  /**
   * Only the source-view constructor exists because a fragment has no window, so the caller passes
   * the fragment's root view.
   */
  public RYGLFragment_ViewBinding(final RYGLFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RYGLFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

  }
}
