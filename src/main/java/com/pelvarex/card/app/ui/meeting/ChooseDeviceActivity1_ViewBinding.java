/*
 * Connects ChooseDeviceActivity1 to its layout. It assigns the group and child text views, the
 * list and the check image to the activity's fields, and sends clicks from the group label, the
 * chosen-count label, the submit button and the check button to the activity's onClick. unbind
 * clears those fields and listeners and may run only once.
 */
package com.pelvarex.card.app.ui.meeting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;
import com.youzan.titan.TitanRecyclerView;

public class ChooseDeviceActivity1_ViewBinding implements Unbinder {
  private ChooseDeviceActivity1 target;

  private View mTvGroupView;

  private View mTvChooseNumView;

  private View mBtnSubmitView;

  private View mBtnCheckView;

  @UiThread
  public ChooseDeviceActivity1_ViewBinding(ChooseDeviceActivity1 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseDeviceActivity1_ViewBinding(final ChooseDeviceActivity1 target, View source) {
    this.target = target;

    View view;
    // mTvGroup is both a field and a click source, so it is found once, cast, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.mTvGroup, "field 'mTvGroup' and method 'onClick'");
    target.mTvGroup = Utils.castView(view, R.id.mTvGroup, "field 'mTvGroup'", TextView.class);
    mTvGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvChild = Utils.findRequiredViewAsType(source, R.id.mTvChild, "field 'mTvChild'", TextView.class);
    // The field name and the layout id differ here: mRecyclerView is bound to the id
    // titanRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.titanRecyclerView, "field 'mRecyclerView'", TitanRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.mTvChooseNum, "field 'mTvChooseNum' and method 'onClick'");
    target.mTvChooseNum = Utils.castView(view, R.id.mTvChooseNum, "field 'mTvChooseNum'", TextView.class);
    mTvChooseNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCheckImg = Utils.findRequiredViewAsType(source, R.id.mCheckImg, "field 'mCheckImg'", ImageView.class);
    // Submit and check have no activity fields; only their views are kept, so their listeners can
    // be removed later.
    view = Utils.findRequiredView(source, R.id.mBtnSubmit, "method 'onClick'");
    mBtnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnCheck, "method 'onClick'");
    mBtnCheckView = view;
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
    ChooseDeviceActivity1 target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvGroup = null;
    target.mTvChild = null;
    target.mRecyclerView = null;
    target.mTvChooseNum = null;
    target.mCheckImg = null;

    // Listeners are removed as well as fields nulled, so the views keep no path back to the
    // activity.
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
