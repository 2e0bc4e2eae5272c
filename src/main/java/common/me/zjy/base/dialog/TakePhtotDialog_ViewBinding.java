/*
 * Butter Knife binding for TakePhtotDialog. It looks up three required views in the dialog's
 * window and attaches debounced listeners that call the dialog's rl_wydl, rl_yydl and rl_xfqh
 * methods. Here each id is bound to the method of the same name. unbind() removes every listener.
 */
package common.me.zjy.base.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class TakePhtotDialog_ViewBinding implements Unbinder {
  private TakePhtotDialog target;

  private View rlWydlView;

  private View rlYydlView;

  private View rlXfqhView;

  public TakePhtotDialog_ViewBinding(TakePhtotDialog target) {
    // The single-argument form binds against the window's decor view, so the dialog content must
    // be set before it is called.
    this(target, target.getWindow().getDecorView());
  }

  public TakePhtotDialog_ViewBinding(final TakePhtotDialog target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw with the description text, so layout mismatches
    // surface when the dialog binds.
    view = Utils.findRequiredView(source, R.id.rl_wydl, "method 'rl_wydl'");
    rlWydlView = view;
    // Debounced listener: a second tap that arrives before the first click is handled is ignored.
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
    view = Utils.findRequiredView(source, R.id.rl_xfqh, "method 'rl_xfqh'");
    rlXfqhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_xfqh();
      }
    });
  }

  @Override
  public void unbind() {
    // The null target marks a binding that was already cleared. Calling unbind() twice throws
    // rather than touching the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is detached before its field is cleared, so the views stop holding callbacks
    // that reference the dialog.
    rlWydlView.setOnClickListener(null);
    rlWydlView = null;
    rlYydlView.setOnClickListener(null);
    rlYydlView = null;
    rlXfqhView.setOnClickListener(null);
    rlXfqhView = null;
  }
}
