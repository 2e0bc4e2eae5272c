/*
 * Connects CommonWebViewActivity to its layout. The constructor looks up each view by id in the
 * given root, stores it in the matching activity field, and sends clicks on iv_bac to on1. unbind
 * then clears those fields and the listener, and it may run only once per binding.
 */
package common.me.zjy.base.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class CommonWebViewActivity_ViewBinding implements Unbinder {
  private CommonWebViewActivity target;

  private View ivBac;

  /**
   * Views are looked up under the window's decor view, so the activity's content must already be
   * set before this is built.
   */
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommonWebViewActivity_ViewBinding(final CommonWebViewActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the error
    // message names the field.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'toolbarTitle'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview1, "field 'mWebView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.webProgressBar, "field 'progressBar'", ProgressBar.class);
    target.ll_incl = Utils.findRequiredViewAsType(source, R.id.ll_incl, "field 'll_incl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_bac, "method 'on1'");
    ivBac = view;
    // The debouncing listener ignores extra clicks that arrive right after one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on1();
      }
    });
  }

  @Override
  public void unbind() {
    CommonWebViewActivity target = this.target;
    // A second call to unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.mWebView = null;
    target.progressBar = null;
    target.ll_incl = null;

    ivBac.setOnClickListener(null);
    ivBac = null;
  }
}
