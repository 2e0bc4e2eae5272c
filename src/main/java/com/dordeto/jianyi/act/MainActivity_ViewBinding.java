/*
 * Binds MainActivity's container, content frame and tab layout into its fields by id, with no
 * listeners. unbind() sets the three fields back to null and can run only once.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dorlera.edit.R;
import com.flyco.tablayout.CommonTabLayout;

/**
 * Looks up the views of MainActivity by id and wires its click handlers; unbind() undoes it.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the decor view, so this must be called after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // The container id comes from the com.sr.uisdk R class, not the app's own R. That id must
    // still exist in the inflated layout, or the lookup throws.
    target.container = Utils.findRequiredViewAsType(source, com.sr.uisdk.R.id.container, "field 'container'", RelativeLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", FrameLayout.class);
    target.commontablayout = Utils.findRequiredViewAsType(source, R.id.commontablayout, "field 'commontablayout'", CommonTabLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared first, any later unbind() fails at the check above.
    this.target = null;

    target.container = null;
    target.contentLayout = null;
    target.commontablayout = null;

  }
}
