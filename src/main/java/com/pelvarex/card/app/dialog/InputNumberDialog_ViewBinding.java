/*
 * Binds an InputNumberDialog's text field and right button from the dialog window's decor view or
 * from a given root, and throws if either id is absent or the view has the wrong type. No click
 * handler is wired here. unbind clears both fields and throws if it is called again.
 */
package com.pelvarex.card.app.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class InputNumberDialog_ViewBinding implements Unbinder {
  private InputNumberDialog target;

  @UiThread
  public InputNumberDialog_ViewBinding(InputNumberDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputNumberDialog_ViewBinding(InputNumberDialog target, View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", EditText.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.mTvRight, "field 'mTvRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputNumberDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvRight = null;
  }
}
