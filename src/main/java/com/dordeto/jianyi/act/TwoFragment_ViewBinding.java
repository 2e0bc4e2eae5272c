/*
 * Connects the views of a fragment's inflated layout to that fragment, following the Butter Knife
 * binding pattern. The constructor looks up each required view by id and stores the text and image
 * views in the fragment's own fields. It gives every clickable view a listener that calls back
 * into the fragment's onc or onc2 method. Each clickable view is also kept in a private field of
 * this binder, so unbind() can detach all listeners and drop all references when the fragment's
 * view is torn down.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TwoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is set to null by unbind(), and that null value is how a second
   * unbind() call is detected.
   */
  private TwoFragment target;

  /**
   * Every viewTv* field holds a view only so unbind() can remove its click listener; none of these
   * fields is read anywhere else.
   */
  private View viewTvTk;

  private View viewTvYs;

  private View viewTvVip;

  /**
   * tv_1 and the later tv_* views have no field on the fragment, so these binder fields are the
   * only references through which their listeners can be cleared.
   */
  private View viewTv1;

  private View viewTv2;

  private View viewTv3;

  private View viewTv5;

  private View viewTv6;

  private View viewTv7;

  private View viewTv8;

  private View viewTv9;

  private View viewTv11;

  private View viewTv12;

  private View viewTv14;

  private View viewTv17;

  private View viewTv18;

  private View viewTv19;

  private View viewTv21;

  private View viewTv22;

  private View viewTv23;

  private View viewTv24;

  private View viewTv25;

  private View viewTv26;

  private View viewTv28;

  private View viewTv01;

  private View viewTv03;

  private View viewTv02;

  private View viewTv13;

  private View viewTv131;

  private View viewTv132;

  private View viewTv133;

  /**
   * The fragment's target fields are null until this constructor runs. Construct it only after
   * source holds the inflated layout, because a lookup of a missing id fails immediately.
   */
  public TwoFragment_ViewBinding(final TwoFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws IllegalStateException when the id is absent from source, and
    // the quoted description is used in that message to name the field and method that needed the
    // view.
    view = Utils.findRequiredView(source, R.id.tv_tk, "field 'tv_tk' and method 'onc2'");
    // castView checks the found view against TextView and throws with the id and description if
    // the layout declares another view type there.
    target.tv_tk = Utils.castView(view, R.id.tv_tk, "field 'tv_tk'", TextView.class);
    viewTvTk = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the main thread has run
    // again, so a fast double tap calls onc2 only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc2(v);
      }
    });
    // tv_ys, like tv_tk, is routed to onc2, while tv_vip and the numbered views are routed to onc.
    // A handler that switches on the id must therefore look for each id in the matching method.
    view = Utils.findRequiredView(source, R.id.tv_ys, "field 'tv_ys' and method 'onc2'");
    target.tv_ys = Utils.castView(view, R.id.tv_ys, "field 'tv_ys'", TextView.class);
    viewTvYs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc2(v);
      }
    });
    // user_type has no listener, so it is bound directly with the type check and no binder field
    // is kept for it; unbind() only nulls the fragment's field.
    target.user_type = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'user_type'", TextView.class);
    // tv_vip is stored on the fragment and also clicks through to onc, which is why it needs both
    // a fragment field and a binder field.
    view = Utils.findRequiredView(source, R.id.tv_vip, "field 'tv_vip' and method 'onc'");
    target.tv_vip = Utils.castView(view, R.id.tv_vip, "field 'tv_vip'", TextView.class);
    viewTvVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    // These image views are display-only, so they are bound straight to the fragment without
    // listeners.
    target.iv_vip_bac = Utils.findRequiredViewAsType(source, R.id.iv_vip_bac, "field 'iv_vip_bac'", ImageView.class);
    // The view behind iv__header must be a CircleImageView, because the type check rejects a plain
    // ImageView.
    target.iv__header = Utils.findRequiredViewAsType(source, R.id.iv__header, "field 'iv__header'", CircleImageView.class);
    // From here on, each view is bound for its click alone, with the description naming only the
    // method. The same three steps repeat for every remaining id: look up, keep in a binder field,
    // and attach a debounced call to onc.
    view = Utils.findRequiredView(source, R.id.tv_1, "method 'onc'");
    viewTv1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_2, "method 'onc'");
    viewTv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_3, "method 'onc'");
    viewTv3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_5, "method 'onc'");
    viewTv5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_6, "method 'onc'");
    viewTv6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_7, "method 'onc'");
    viewTv7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_8, "method 'onc'");
    viewTv8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_9, "method 'onc'");
    viewTv9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_11, "method 'onc'");
    viewTv11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_12, "method 'onc'");
    viewTv12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_14, "method 'onc'");
    viewTv14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_17, "method 'onc'");
    viewTv17 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_18, "method 'onc'");
    viewTv18 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_19, "method 'onc'");
    viewTv19 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_21, "method 'onc'");
    viewTv21 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_22, "method 'onc'");
    viewTv22 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_23, "method 'onc'");
    viewTv23 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_24, "method 'onc'");
    viewTv24 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_25, "method 'onc'");
    viewTv25 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_26, "method 'onc'");
    viewTv26 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_28, "method 'onc'");
    viewTv28 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_01, "method 'onc'");
    viewTv01 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_03, "method 'onc'");
    viewTv03 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_02, "method 'onc'");
    viewTv02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_13, "method 'onc'");
    viewTv13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_131, "method 'onc'");
    viewTv131 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_132, "method 'onc'");
    viewTv132 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    // tv_133 is the last lookup. If any earlier id is missing, the constructor throws before
    // reaching it, and the views found so far keep their listeners.
    view = Utils.findRequiredView(source, R.id.tv_133, "method 'onc'");
    viewTv133 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied into a local before the field is cleared, so the rest of the method can
    // still write the fragment's fields.
    TwoFragment target = this.target;
    // A second unbind() finds a null target and throws instead of failing later on the already
    // nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields releases the old view tree, so a fragment that outlives
    // its view does not keep it in memory.
    target.tv_tk = null;
    target.tv_ys = null;
    target.user_type = null;
    target.tv_vip = null;
    target.iv_vip_bac = null;
    target.iv__header = null;

    // Each listener is removed before the reference is dropped, because the anonymous listener
    // captures the fragment. If a detached view kept the listener, it would keep the fragment
    // reachable and could call into it after unbind.
    viewTvTk.setOnClickListener(null);
    viewTvTk = null;
    viewTvYs.setOnClickListener(null);
    viewTvYs = null;
    viewTvVip.setOnClickListener(null);
    viewTvVip = null;
    viewTv1.setOnClickListener(null);
    viewTv1 = null;
    viewTv2.setOnClickListener(null);
    viewTv2 = null;
    viewTv3.setOnClickListener(null);
    viewTv3 = null;
    viewTv5.setOnClickListener(null);
    viewTv5 = null;
    viewTv6.setOnClickListener(null);
    viewTv6 = null;
    viewTv7.setOnClickListener(null);
    viewTv7 = null;
    viewTv8.setOnClickListener(null);
    viewTv8 = null;
    viewTv9.setOnClickListener(null);
    viewTv9 = null;
    viewTv11.setOnClickListener(null);
    viewTv11 = null;
    viewTv12.setOnClickListener(null);
    viewTv12 = null;
    viewTv14.setOnClickListener(null);
    viewTv14 = null;
    viewTv17.setOnClickListener(null);
    viewTv17 = null;
    viewTv18.setOnClickListener(null);
    viewTv18 = null;
    viewTv19.setOnClickListener(null);
    viewTv19 = null;
    viewTv21.setOnClickListener(null);
    viewTv21 = null;
    viewTv22.setOnClickListener(null);
    viewTv22 = null;
    viewTv23.setOnClickListener(null);
    viewTv23 = null;
    viewTv24.setOnClickListener(null);
    viewTv24 = null;
    viewTv25.setOnClickListener(null);
    viewTv25 = null;
    viewTv26.setOnClickListener(null);
    viewTv26 = null;
    viewTv28.setOnClickListener(null);
    viewTv28 = null;
    viewTv01.setOnClickListener(null);
    viewTv01 = null;
    viewTv03.setOnClickListener(null);
    viewTv03 = null;
    viewTv02.setOnClickListener(null);
    viewTv02 = null;
    viewTv13.setOnClickListener(null);
    viewTv13 = null;
    viewTv131.setOnClickListener(null);
    viewTv131 = null;
    viewTv132.setOnClickListener(null);
    viewTv132 = null;
    viewTv133.setOnClickListener(null);
    // After this step, every binder field and the target are null, so this binder cannot be
    // reused; a new binding needs a new instance.
    viewTv133 = null;
  }
}
