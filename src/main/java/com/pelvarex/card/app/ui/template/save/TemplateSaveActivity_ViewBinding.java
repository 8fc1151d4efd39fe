/*
 * Looks up the name field in the activity's view tree and stores it in mEtName when constructed,
 * then clears it on unbind, which may run only once.
 */
package com.pelvarex.card.app.ui.template.save;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class TemplateSaveActivity_ViewBinding implements Unbinder {
  private TemplateSaveActivity target;

  public TemplateSaveActivity_ViewBinding(TemplateSaveActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public TemplateSaveActivity_ViewBinding(TemplateSaveActivity target, View source) {
    this.target = target;

    target.mEtName = Utils.findRequiredViewAsType(source, R.id.mEtName, "field 'mEtName'", EditText.class);
  }

  @Override
  public void unbind() {
    TemplateSaveActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtName = null;
  }
}
