/*
 * Connects VipActivity to its layout by looking up views under a root view, storing seven of them
 * in the activity's fields and attaching listeners that forward events to the activity. Thirteen
 * views send clicks to target.onc and the cb view sends its checked state to
 * target.OnCheckedChangeListener. The private View fields keep only the views that got listeners
 * so that unbind can detach them. After unbind the activity's fields are null, and a second unbind
 * throws.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VipActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes it the marker that the bindings have already been
   * cleared.
   */
  private VipActivity target;

  /**
   * Each of these view fields holds a view that got a listener, so unbind can remove that listener
   * later; the activity never sees these references.
   */
  private View tvYsView;

  private View cbView;

  private View tvTkView;

  private View ivBacView;

  private View tvToYkView;

  private View rlLnView;

  private View vip1View;

  private View vip2View;

  private View vip3View;

  private View vip4View;

  private View vip5View;

  private View vip6View;

  private View vip7View;

  private View vip8View;

  public VipActivity_ViewBinding(VipActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found; setContentView must already have run or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another type, and the quoted text names the field in that message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    // tv_ys is looked up once and then cast, so the view stored in the field is the same instance
    // that gets the click listener.
    view = Utils.findRequiredView(source, R.id.tv_ys, "field 'tv_ys' and method 'onc'");
    target.tv_ys = Utils.castView(view, R.id.tv_ys, "field 'tv_ys'", TextView.class);
    tvYsView = view;
    // The debouncing listener drops a rapid repeat click, so a quick double tap calls onc once
    // rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    target.tv_ln = Utils.findRequiredViewAsType(source, R.id.tv_ln, "field 'tv_ln'", TextView.class);
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
    target.tv_dqsj = Utils.findRequiredViewAsType(source, R.id.tv_dqsj, "field 'tv_dqsj'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImageView.class);
    // cb has no field; it must be a CompoundButton or the cast below throws ClassCastException,
    // and only the new checked flag reaches the activity.
    view = Utils.findRequiredView(source, R.id.cb, "method 'OnCheckedChangeListener'");
    cbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.OnCheckedChangeListener(isChecked);
      }
    });
    // The twelve views from here to the end share onc with tv_ys, and the clicked view passed in
    // is the only thing that tells them apart.
    view = Utils.findRequiredView(source, R.id.tv_tk, "method 'onc'");
    tvTkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'onc'");
    ivBacView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_yk, "method 'onc'");
    tvToYkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_ln, "method 'onc'");
    rlLnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    // vip_1 through vip_8 are bound only for clicks, never stored in the activity.
    view = Utils.findRequiredView(source, R.id.vip_1, "method 'onc'");
    vip1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_2, "method 'onc'");
    vip2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_3, "method 'onc'");
    vip3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_4, "method 'onc'");
    vip4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_5, "method 'onc'");
    vip5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_6, "method 'onc'");
    vip6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_7, "method 'onc'");
    vip7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_8, "method 'onc'");
    vip8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onc(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading and clearing target before anything else makes a second call throw at once rather
    // than dereferencing listener views that are already null.
    VipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no views from this binding, so code in it that runs later will
    // see null here.
    target.mRecyclerView = null;
    target.tv_ys = null;
    target.tv_ln = null;
    target.tv_user = null;
    target.tv_dqsj = null;
    target.tv_money = null;
    target.iv_head = null;

    // Detaching each listener drops the views' references to the anonymous listeners, which
    // capture target.
    tvYsView.setOnClickListener(null);
    tvYsView = null;
    ((CompoundButton) cbView).setOnCheckedChangeListener(null);
    cbView = null;
    tvTkView.setOnClickListener(null);
    tvTkView = null;
    ivBacView.setOnClickListener(null);
    ivBacView = null;
    tvToYkView.setOnClickListener(null);
    tvToYkView = null;
    rlLnView.setOnClickListener(null);
    rlLnView = null;
    vip1View.setOnClickListener(null);
    vip1View = null;
    vip2View.setOnClickListener(null);
    vip2View = null;
    vip3View.setOnClickListener(null);
    vip3View = null;
    vip4View.setOnClickListener(null);
    vip4View = null;
    vip5View.setOnClickListener(null);
    vip5View = null;
    vip6View.setOnClickListener(null);
    vip6View = null;
    vip7View.setOnClickListener(null);
    vip7View = null;
    vip8View.setOnClickListener(null);
    vip8View = null;
  }
}
