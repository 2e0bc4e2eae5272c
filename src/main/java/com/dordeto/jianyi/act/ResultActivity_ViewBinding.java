/*
 * Binds a ResultActivity to its layout: the title text, WebView and progress bar fields are looked
 * up by id, and clicks on the back view go to the activity's to method. unbind clears those
 * fields, detaches the listener, and throws if called a second time.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class ResultActivity_ViewBinding implements Unbinder {
  private ResultActivity target;

  private View ivBacView;

  /**
   * The decor view serves as the lookup root, so setContentView must come before binding.
   */
  public ResultActivity_ViewBinding(ResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResultActivity_ViewBinding(final ResultActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_top = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'tv_title_top'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.webProgressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'to'");
    ivBacView = view;
    // Debouncing drops quick repeat taps, so finish is reached once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.to(v);
      }
    });
  }

  @Override
  public void unbind() {
    ResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_top = null;
    target.webView = null;
    target.progressBar = null;

    ivBacView.setOnClickListener(null);
    ivBacView = null;
  }
}
