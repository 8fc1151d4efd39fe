/*
 * Binds AboutActivity's qrIcon field to the about_qr view, found under the window's decor view
 * unless a source view is passed, and clears it again in unbind; unbind works once, and a second
 * call throws IllegalStateException.
 */
package com.pelvarex.card.app.ui.mine;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.qrIcon = Utils.findRequiredViewAsType(source, R.id.about_qr, "field 'qrIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrIcon = null;
  }
}
