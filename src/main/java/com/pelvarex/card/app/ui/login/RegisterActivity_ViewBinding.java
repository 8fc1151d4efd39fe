/*
 * Connects RegisterActivity to its layout. The constructor finds the three inputs and three clear
 * icons, assigns them to the activity's fields, and routes clicks from the clear icons and the
 * register button to handle. The views that get listeners are kept here so that unbind can detach
 * them and null the activity's fields.
 */
package com.pelvarex.card.app.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View mClearView;

  private View mClear2View;

  private View mClear3View;

  private View mBtnRegisterView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the lookups fail.
   */
  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the
    // description string names the field in that error.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.mUserName, "field 'mUserName'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.mPassword, "field 'mPassword'", EditText.class);
    target.mRePassword = Utils.findRequiredViewAsType(source, R.id.mRePassword, "field 'mRePassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.mClear, "field 'mClear' and method 'handle'");
    target.mClear = Utils.castView(view, R.id.mClear, "field 'mClear'", ImageView.class);
    mClearView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not call
    // handle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mClear2, "field 'mClear2' and method 'handle'");
    target.mClear2 = Utils.castView(view, R.id.mClear2, "field 'mClear2'", ImageView.class);
    mClear2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mClear3, "field 'mClear3' and method 'handle'");
    target.mClear3 = Utils.castView(view, R.id.mClear3, "field 'mClear3'", ImageView.class);
    mClear3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
    // The register button has no field in the activity; its view is kept only so unbind can remove
    // the listener.
    view = Utils.findRequiredView(source, R.id.mBtnRegister, "method 'handle'");
    mBtnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws, because target was set to null on the first call; nulling target
    // before the rest is what makes that check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
    target.mPassword = null;
    target.mRePassword = null;
    target.mClear = null;
    target.mClear2 = null;
    target.mClear3 = null;

    // Removing the listeners drops their reference to the activity, not just the field references.
    mClearView.setOnClickListener(null);
    mClearView = null;
    mClear2View.setOnClickListener(null);
    mClear2View = null;
    mClear3View.setOnClickListener(null);
    mClear3View = null;
    mBtnRegisterView.setOnClickListener(null);
    mBtnRegisterView = null;
  }
}
