/*
 * Butter Knife binding for TakeSexDialog. It finds three required views in the dialog's window and
 * attaches debounced listeners that call no-argument methods on the dialog. Each listener calls
 * the method named in the description string of its own lookup. unbind() clears every listener and
 * reference.
 */
package common.me.zjy.base.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class TakeSexDialog_ViewBinding implements Unbinder {
  private TakeSexDialog target;

  private View rlXfqhView;

  private View rlYydlView;

  private View rlWydlView;

  public TakeSexDialog_ViewBinding(TakeSexDialog target) {
    // The decor view is the search root, so the layout must already be set or the required lookups
    // throw.
    this(target, target.getWindow().getDecorView());
  }

  public TakeSexDialog_ViewBinding(final TakeSexDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails fast with this description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.rl_xfqh, "method 'rl_wydl'");
    rlXfqhView = view;
    // The debounce stops a rapid double tap from calling the dialog method twice.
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
    // A cleared target means unbind() already ran, so a second call throws instead of failing on
    // null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are detached before the fields are nulled, so nothing keeps a callback to the
    // dialog.
    rlXfqhView.setOnClickListener(null);
    rlXfqhView = null;
    rlYydlView.setOnClickListener(null);
    rlYydlView = null;
    rlWydlView.setOnClickListener(null);
    rlWydlView = null;
  }
}
