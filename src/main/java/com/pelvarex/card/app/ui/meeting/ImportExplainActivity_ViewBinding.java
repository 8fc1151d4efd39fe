/*
 * Binds the image view of ImportExplainActivity by id and clears it again on unbind; the
 * one-argument constructor searches the activity's window decor view for it.
 */
package com.pelvarex.card.app.ui.meeting;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class ImportExplainActivity_ViewBinding implements Unbinder {
  private ImportExplainActivity target;

  @UiThread
  public ImportExplainActivity_ViewBinding(ImportExplainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportExplainActivity_ViewBinding(ImportExplainActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not an ImageView.
    target.mTvTemplateImg = Utils.findRequiredViewAsType(source, R.id.mTvTemplateImg, "field 'mTvTemplateImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportExplainActivity target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTemplateImg = null;
  }
}
