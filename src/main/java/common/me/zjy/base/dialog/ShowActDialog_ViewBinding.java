/*
 * Butter Knife binding for ShowActDialog. It fills the tv_loding field and sends clicks on both
 * tv_loding and iv_close to the dialog's onc(View), which switches on the view id. unbind() clears
 * the field and the listeners.
 */
package common.me.zjy.base.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class ShowActDialog_ViewBinding implements Unbinder {
  private ShowActDialog target;

  private View tvLodingView;

  private View ivCloseView;

  public ShowActDialog_ViewBinding(ShowActDialog target) {
    // Uses the window's decor view as the root, so the dialog's content view has to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public ShowActDialog_ViewBinding(final ShowActDialog target, View source) {
    this.target = target;

    View view;
    // The same view serves as the ImageView field and as a click source. castView throws if the id
    // resolves to a view that is not an ImageView.
    view = Utils.findRequiredView(source, R.id.tv_loding, "field 'tv_loding' and method 'onc'");
    target.tv_loding = Utils.castView(view, R.id.tv_loding, "field 'tv_loding'", ImageView.class);
    tvLodingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, so onc can tell the two sources apart by getId().
        target.onc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onc'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onc(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets this.target be cleared first while the dialog's field can still be nulled
    // below. A second call throws.
    ShowActDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_loding = null;

    tvLodingView.setOnClickListener(null);
    tvLodingView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
