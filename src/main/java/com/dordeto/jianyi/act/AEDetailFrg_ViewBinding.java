/*
 * Fills the fragment's two view fields by id when ButterKnife binds it, and clears them again on
 * unbind.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class AEDetailFrg_ViewBinding implements Unbinder {
  private AEDetailFrg target;

  @UiThread
  public AEDetailFrg_ViewBinding(AEDetailFrg target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has the
    // wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_1, "field 'recyclerView'", RecyclerView.class);
    target.ivUpPage = Utils.findRequiredViewAsType(source, R.id.ivUpPage, "field 'ivUpPage'", ImageView.class);
  }

  @Override
  public void unbind() {
    AEDetailFrg target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.ivUpPage = null;
  }
}
