/*
 * Butter Knife binding for ShareDialog. It finds three required views in the dialog's window and
 * gives each one a debounced click listener that calls a no-argument method on the target. Each
 * listener calls the method named in that lookup's description string. unbind() later detaches
 * every listener and drops the references.
 */
package common.me.zjy.base.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  private View rlXfqhView;

  private View rlYydlView;

  private View rlWydlView;

  public ShareDialog_ViewBinding(ShareDialog target) {
    // The window's decor view is the search root, so the dialog's content view must already be set
    // before this constructor runs, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException carrying the description string when the id
    // is missing. A layout without this id therefore fails at bind time, not on the first click.
    view = Utils.findRequiredView(source, R.id.rl_xfqh, "method 'rl_wydl'");
    rlXfqhView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // processed, so a double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_wydl();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_yydl, "method 'rl_yydl'");
    rlYydlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_yydl();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wydl, "method 'rl_xfqh'");
    rlWydlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_xfqh();
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the "still bound" flag. A second unbind() throws instead of calling
    // setOnClickListener on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed before the fields are cleared, so the views no longer hold callbacks
    // that reference the dialog.
    rlXfqhView.setOnClickListener(null);
    rlXfqhView = null;
    rlYydlView.setOnClickListener(null);
    rlYydlView = null;
    rlWydlView.setOnClickListener(null);
    rlWydlView = null;
  }
}
