/*
 * Wires an InfoDialog's title, name, left and right views into its fields and routes taps on the
 * close view to its onClick, then undoes both in unbind. The one-argument constructor searches
 * under the dialog window's decor view, and the two-argument one accepts any root. Each lookup
 * throws if the id is absent or the view has the wrong type.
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

public class InfoDialog_ViewBinding implements Unbinder {
  private InfoDialog target;

  /**
   * Kept so that unbind can detach the click listener from the close view.
   */
  private View view2131296603;

  @UiThread
  public InfoDialog_ViewBinding(InfoDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoDialog_ViewBinding(final InfoDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.mTvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", EditText.class);
    target.mTvLeft = Utils.findRequiredViewAsType(source, R.id.mTvLeft, "field 'mTvLeft'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.mTvRight, "field 'mTvRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mIvClose, "method 'onClick'");
    view2131296603 = view;
    // The debouncing wrapper filters out rapid repeat taps before it forwards a click to
    // target.onClick.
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
    InfoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the check above and throw, instead of a
    // NullPointerException on the already-cleared listener view.
    this.target = null;

    target.mTvTitle = null;
    target.mTvName = null;
    target.mTvLeft = null;
    target.mTvRight = null;

    view2131296603.setOnClickListener(null);
    view2131296603 = null;
  }
}
