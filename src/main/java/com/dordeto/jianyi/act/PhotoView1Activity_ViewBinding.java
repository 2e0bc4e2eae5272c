/*
 * Binds PhotoView1Activity's back image into photoViewBackIm and fails if the layout lacks it.
 * unbind() nulls the field and throws if called again.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dorlera.edit.R;

/**
 * Looks up the views of PhotoView1Activity by id and wires its click handlers; unbind() undoes it.
 */
public class PhotoView1Activity_ViewBinding implements Unbinder {
  private PhotoView1Activity target;

  public PhotoView1Activity_ViewBinding(PhotoView1Activity target) {
    // Using the decor view as the search root requires the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoView1Activity_ViewBinding(final PhotoView1Activity target, View source) {
    this.target = target;

    // Only the field is bound; this class sets no listener on the image.
    target.photoViewBackIm = Utils.findRequiredViewAsType(source, R.id.photo_view_back_im, "field 'photoViewBackIm'", ImageView.class);
  }

  @Override
  public void unbind() {
    PhotoView1Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoViewBackIm = null;

  }
}
