/*
 * Binds an InputDialog's text field and right button from a view tree and routes taps on the close
 * view to the dialog's onClick. unbind clears all three bindings and throws if it is called a
 * second time. The single-argument constructor searches the dialog window's decor view, and each
 * lookup throws if the id is absent or the view has the wrong type.
 */
package com.pelvarex.card.app.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class InputDialog_ViewBinding implements Unbinder {
  private InputDialog target;

  private View view2131296603;

  @UiThread
  public InputDialog_ViewBinding(InputDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputDialog_ViewBinding(final InputDialog target, View source) {
    this.target = target;

    View view;
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", EditText.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.mTvRight, "field 'mTvRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mIvClose, "method 'onClick'");
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvRight = null;

    // Removing the listener drops the close view's reference to the dialog.
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
  }
}
