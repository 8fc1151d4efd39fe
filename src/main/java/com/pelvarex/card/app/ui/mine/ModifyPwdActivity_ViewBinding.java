/*
 * Binds ModifyPwdActivity's three password fields by id and sends clicks on modify_submit to its
 * onClick through a DebouncingOnClickListener, which drops clicks that come in quick succession.
 * The submit view is kept in a field so that unbind can detach its listener. unbind works once and
 * then throws.
 */
package com.pelvarex.card.app.ui.mine;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class ModifyPwdActivity_ViewBinding implements Unbinder {
  private ModifyPwdActivity target;

  /**
   * Held only so that unbind can remove the click listener and release the view.
   */
  private View view7f0901f1;

  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPwdActivity_ViewBinding(final ModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    target.oldPwd = Utils.findRequiredViewAsType(source, R.id.modify_old_pwd, "field 'oldPwd'", EditText.class);
    target.newPwd = Utils.findRequiredViewAsType(source, R.id.modify_new_pwd, "field 'newPwd'", EditText.class);
    target.confirmPwd = Utils.findRequiredViewAsType(source, R.id.modify_confirm, "field 'confirmPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.modify_submit, "method 'onClick'");
    view7f0901f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPwd = null;
    target.newPwd = null;
    target.confirmPwd = null;

    // Removing the listener drops the anonymous listener's reference back to target.
    view7f0901f1.setOnClickListener(null);
    view7f0901f1 = null;
  }
}
