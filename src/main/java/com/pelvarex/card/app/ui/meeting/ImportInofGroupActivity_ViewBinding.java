/*
 * Wires ImportInofGroupActivity to its layout. Five views are looked up by id and stored in the
 * activity, and four views (the group label, the count label, the submit button and the check-all
 * button) send their clicks to handle. References to those four click views are kept so unbind can
 * detach their listeners and release the activity.
 */
package com.pelvarex.card.app.ui.meeting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class ImportInofGroupActivity_ViewBinding implements Unbinder {
  private ImportInofGroupActivity target;

  /**
   * Held only so unbind can remove the click listeners set in the constructor.
   */
  private View mTvGroupView;
  private View mTvChooseNumView;
  private View mBtnSubmitView;
  private View mBtnCheckView;

  @UiThread
  public ImportInofGroupActivity_ViewBinding(ImportInofGroupActivity target) {
    // Without an explicit root, views are searched for in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportInofGroupActivity_ViewBinding(final ImportInofGroupActivity target, View source) {
    this.target = target;

    View view;
    // The lookup first finds the view and then casts it, so one view serves both as a bound field
    // and as a click source; a missing id or a wrong type throws.
    view = Utils.findRequiredView(source, R.id.mTvGroup, "field 'mTvGroup' and method 'handle'");
    target.mTvGroup = Utils.castView(view, R.id.mTvGroup, "field 'mTvGroup'", TextView.class);
    mTvGroupView = view;
    // Clicks go through ButterKnife's debouncing listener, which drops a click that arrives while
    // an earlier one is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
    target.mTvChild = Utils.findRequiredViewAsType(source, R.id.mTvChild, "field 'mTvChild'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.mTvChooseNum, "field 'mTvChooseNum' and method 'handle'");
    target.mTvChooseNum = Utils.castView(view, R.id.mTvChooseNum, "field 'mTvChooseNum'", TextView.class);
    mTvChooseNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
    target.mCheckImg = Utils.findRequiredViewAsType(source, R.id.mCheckImg, "field 'mCheckImg'", ImageView.class);
    // Submit and check-all have no field in the activity; they are bound only for their click
    // handler.
    view = Utils.findRequiredView(source, R.id.mBtnSubmit, "method 'handle'");
    mBtnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnCheck, "method 'handle'");
    mBtnCheckView = view;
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
    ImportInofGroupActivity target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvGroup = null;
    target.mTvChild = null;
    target.mRecyclerView = null;
    target.mTvChooseNum = null;
    target.mCheckImg = null;

    // Detaching the listeners drops the anonymous listener objects that hold the activity, and
    // then the stored view references are cleared.
    mTvGroupView.setOnClickListener(null);
    mTvGroupView = null;
    mTvChooseNumView.setOnClickListener(null);
    mTvChooseNumView = null;
    mBtnSubmitView.setOnClickListener(null);
    mBtnSubmitView = null;
    mBtnCheckView.setOnClickListener(null);
    mBtnCheckView = null;
  }
}
