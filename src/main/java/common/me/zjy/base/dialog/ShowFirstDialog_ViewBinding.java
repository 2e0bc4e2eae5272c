/*
 * Butter Knife binding for ShowFirstDialog. It fills tv_tip and sends clicks on iv_close and
 * iv_finish to onc(View). unbind() clears the field and detaches both listeners.
 */
package common.me.zjy.base.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class ShowFirstDialog_ViewBinding implements Unbinder {
  private ShowFirstDialog target;

  private View ivCloseView;

  private View ivFinishView;

  public ShowFirstDialog_ViewBinding(ShowFirstDialog target) {
    // The decor view is the lookup root, so the dialog's layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  public ShowFirstDialog_ViewBinding(final ShowFirstDialog target, View source) {
    this.target = target;

    View view;
    // tv_tip is only a field, not a click source, so it is looked up and cast in one step. The
    // call throws if the id is missing or the view is not a TextView.
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onc'");
    ivCloseView = view;
    // Both listeners forward the clicked view to the same onc, which decides by id. Debouncing
    // stops a double tap from running the App setup twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onc'");
    ivFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local so the binding's reference can be cleared before the
    // dialog's tv_tip. A repeated unbind throws.
    ShowFirstDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tip = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivFinishView.setOnClickListener(null);
    ivFinishView = null;
  }
}
