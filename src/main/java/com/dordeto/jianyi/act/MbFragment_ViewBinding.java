/*
 * Connects MbFragment's five view fields, including the CommonTabLayout, to views of its inflated
 * layout by id. unbind clears them again so the fragment drops those references.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.dorlera.edit.R;

public class MbFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private MbFragment target;

  public MbFragment_ViewBinding(MbFragment target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view has another type, so the layout must
    // hold all five views.
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tablayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.pageLayout = Utils.findRequiredViewAsType(source, R.id.pageLayout, "field 'pageLayout'", LinearLayout.class);
    target.fragmentParent = Utils.findRequiredViewAsType(source, R.id.fragmentParent, "field 'fragmentParent'", FrameLayout.class);
    target.activityTrainCommon = Utils.findRequiredViewAsType(source, R.id.activity_train_common, "field 'activityTrainCommon'", CommonTabLayout.class);
  }

  @Override
  public void unbind() {
    MbFragment target = this.target;
    // target is cleared before the fields, so unbind works only once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tablayout = null;
    target.viewPager = null;
    target.pageLayout = null;
    target.fragmentParent = null;
    target.activityTrainCommon = null;
  }
}
