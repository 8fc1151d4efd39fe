/*
 * Connects a UserFragment to its inflated layout: the constructor looks up four text views into
 * the fragment's fields and attaches click listeners to seven more views. Each of those listeners
 * forwards to the fragment's single onClick, which has to tell the views apart by the clicked view
 * itself. The clickable views are kept in this binder's fields so that unbind can detach their
 * listeners later. The constructor runs once, after the layout exists; unbind may then run once
 * and leaves both the fragment and this binder without view references.
 */
package com.pelvarex.card.app.ui.home.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null afterwards marks the binding as released.
   */
  private UserFragment target;

  private View userModifyPwdView;
  private View userRecordView;
  private View userOutLoginView;
  private View mLayoutLanguageView;
  private View userAboutView;
  private View userClearCacheView;
  private View userUpdateView;

  /**
   * Each required lookup throws if the id is missing from source or the view has the wrong type,
   * so a layout lacking any of these views fails here rather than on first use.
   */
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
    target.cacheText = Utils.findRequiredViewAsType(source, R.id.user_clear_cache_text, "field 'cacheText'", TextView.class);
    target.mTvLanguage = Utils.findRequiredViewAsType(source, R.id.mTvLanguage, "field 'mTvLanguage'", TextView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.mTvVersion, "field 'mTvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_modify_pwd, "method 'onClick'");
    userModifyPwdView = view;
    // The debouncing listener drops further clicks on any debounced view until the current click
    // has been handled, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_record, "method 'onClick'");
    userRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_out_login, "method 'onClick'");
    userOutLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLayoutLanguage, "method 'onClick'");
    mLayoutLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_about, "method 'onClick'");
    userAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_clear_cache, "method 'onClick'");
    userClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_update, "method 'onClick'");
    userUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserFragment target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.cacheText = null;
    target.mTvLanguage = null;
    target.mTvVersion = null;

    // Detaching the listeners stops the anonymous handlers, which capture the fragment, from
    // keeping it reachable through the views.
    userModifyPwdView.setOnClickListener(null);
    userModifyPwdView = null;
    userRecordView.setOnClickListener(null);
    userRecordView = null;
    userOutLoginView.setOnClickListener(null);
    userOutLoginView = null;
    mLayoutLanguageView.setOnClickListener(null);
    mLayoutLanguageView = null;
    userAboutView.setOnClickListener(null);
    userAboutView = null;
    userClearCacheView.setOnClickListener(null);
    userClearCacheView = null;
    userUpdateView.setOnClickListener(null);
    userUpdateView = null;
  }
}
