/*
 * Sets the progress bar field of WebH5Fragment from the inflated view and clears it again on
 * unbind. Construction fails if the layout lacks that view.
 */
package com.obtalio.tbcommon.base.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtalio.tbcommon.R;

public class WebH5Fragment_ViewBinding implements Unbinder {
  private WebH5Fragment target;

  @UiThread
  public WebH5Fragment_ViewBinding(WebH5Fragment target, View source) {
    this.target = target;

    target.mWebPro = Utils.findRequiredViewAsType(source, R.id.mWebPro, "field 'mWebPro'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebH5Fragment target = this.target;
    // A second unbind throws, because the target reference has already been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebPro = null;
  }
}
