/*
 * Connects JtkFragment's view fields to the views of its inflated layout and clears them again.
 * The constructor looks up each of the eight fields by id in the source view and casts it to the
 * field's type. unbind nulls the same fields so the fragment drops its references to those views.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.alvaza.base.lib.ui.ExtButton;
import com.dorlera.edit.R;

public class JtkFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a second unbind call is detected.
   */
  private JtkFragment target;

  public JtkFragment_ViewBinding(JtkFragment target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view has another type, so the layout must
    // contain all eight views.
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tablayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.titlebar_layout = Utils.findRequiredViewAsType(source, R.id.titlebar_layout, "field 'titlebar_layout'", RelativeLayout.class);
    target.pageLayout = Utils.findRequiredViewAsType(source, R.id.pageLayout, "field 'pageLayout'", LinearLayout.class);
    target.fragmentParent = Utils.findRequiredViewAsType(source, R.id.fragmentParent, "field 'fragmentParent'", FrameLayout.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", ExtButton.class);
    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btnLeft, "field 'btnLeft'", ExtButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    JtkFragment target = this.target;
    // Clearing target before the fields makes unbind one-shot: a second call throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tablayout = null;
    target.viewPager = null;
    target.titlebar_layout = null;
    target.pageLayout = null;
    target.fragmentParent = null;
    target.btnRight = null;
    target.btnLeft = null;
    target.tvTitle = null;
  }
}
