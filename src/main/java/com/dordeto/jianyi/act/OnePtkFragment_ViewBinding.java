/*
 * Connects a OnePtkFragment to its inflated layout. The constructor looks up two RecyclerViews, a
 * LinearLayout and an ImageView by resource id and stores them in the fragment's fields. It then
 * attaches click listeners to nine more views, all of which forward to the fragment's single onc
 * handler, so onc must branch on the clicked view's id. References to the clickable views are kept
 * here so unbind can detach their listeners later. Construction needs the layout to exist already,
 * and unbind may run only once; after it, the fragment's view fields are null.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class OnePtkFragment_ViewBinding implements Unbinder {
  private OnePtkFragment target;

  /**
   * Each of these fields holds a clickable view only between construction and unbind, so its
   * listener can be removed later.
   */
  private View llCzView;

  private View tvMore2View;

  private View tvSp1View;

  private View tvSp2View;

  private View tvSp3View;

  private View tvSp4View;

  private View tvSp5View;

  private View tv01View;

  private View tv03View;

  public OnePtkFragment_ViewBinding(final OnePtkFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field in the message, if the
    // id is absent from source or the view is not of the given class.
    target.rv_1 = Utils.findRequiredViewAsType(source, R.id.rv_1, "field 'rv_1'", RecyclerView.class);
    target.rv_2 = Utils.findRequiredViewAsType(source, R.id.rv_2, "field 'rv_2'", RecyclerView.class);
    target.ll_zxtx = Utils.findRequiredViewAsType(source, R.id.ll_zxtx, "field 'll_zxtx'", LinearLayout.class);
    target.iv_top = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'iv_top'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_cz, "method 'onc'");
    llCzView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
    // double tap on any of these views calls onc only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more2, "method 'onc'");
    tvMore2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sp1, "method 'onc'");
    tvSp1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sp2, "method 'onc'");
    tvSp2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sp3, "method 'onc'");
    tvSp3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sp4, "method 'onc'");
    tvSp4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sp5, "method 'onc'");
    tvSp5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_01, "method 'onc'");
    tv01View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_03, "method 'onc'");
    tv03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onc(v);
      }
    });
  }

  @Override
  public void unbind() {
    OnePtkFragment target = this.target;
    // A second unbind finds target already null and throws, rather than clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields leaves the fragment holding no references to views from a layout that
    // is going away.
    target.rv_1 = null;
    target.rv_2 = null;
    target.ll_zxtx = null;
    target.iv_top = null;

    // Each listener is removed before its reference is dropped, so no click can reach the fragment
    // after unbind.
    llCzView.setOnClickListener(null);
    llCzView = null;
    tvMore2View.setOnClickListener(null);
    tvMore2View = null;
    tvSp1View.setOnClickListener(null);
    tvSp1View = null;
    tvSp2View.setOnClickListener(null);
    tvSp2View = null;
    tvSp3View.setOnClickListener(null);
    tvSp3View = null;
    tvSp4View.setOnClickListener(null);
    tvSp4View = null;
    tvSp5View.setOnClickListener(null);
    tvSp5View = null;
    tv01View.setOnClickListener(null);
    tv01View = null;
    tv03View.setOnClickListener(null);
    tv03View = null;
  }
}
