/*
 * Binds a LoginActivity to its views. The two EditTexts and the remember checkbox go into fields,
 * the login button is stored as a field and also handles clicks, and three views send their clicks
 * to handle. unbind reverses this once, clearing the activity's fields and detaching every
 * listener.
 */
package com.pelvarex.card.app.ui.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View mBtnLoginView;
  private View testView;
  private View toRegisterView;

  /**
   * Used for an activity, where the window's decor view is the root searched for every id.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.mUserName, "field 'mUserName'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.mPassword, "field 'mPassword'", EditText.class);
    // The login button is looked up once and serves as both the mBtnLogin field and a click
    // source, which is why its error description names both.
    view = Utils.findRequiredView(source, R.id.mBtnLogin, "field 'mBtnLogin' and method 'handle'");
    target.mBtnLogin = view;
    mBtnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
    target.mRemberPwd = Utils.findRequiredViewAsType(source, R.id.mRemberPwd, "field 'mRemberPwd'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.test, "method 'handle'");
    testView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toRegister, "method 'handle'");
    toRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
    target.mPassword = null;
    target.mBtnLogin = null;
    target.mRemberPwd = null;

    mBtnLoginView.setOnClickListener(null);
    mBtnLoginView = null;
    testView.setOnClickListener(null);
    testView = null;
    toRegisterView.setOnClickListener(null);
    toRegisterView = null;
  }
}
