/*
 * Binds HomeActivity's bottom tab bar and pager from a source view, by default the window's decor
 * view, and clears both fields again on unbind.
 */
package com.pelvarex.card.app.ui.home;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.BaseNoScrollViewPager;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Binding fails at once if either view is missing or has the wrong type.
    target.pageNavigation = Utils.findRequiredViewAsType(source, R.id.home_tab, "field 'pageNavigation'", PageNavigationView.class);
    target.viewPage = Utils.findRequiredViewAsType(source, R.id.home_viewPage, "field 'viewPage'", BaseNoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageNavigation = null;
    target.viewPage = null;
  }
}
