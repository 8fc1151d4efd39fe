/*
 * Connects ChooseDeviceSearchActivity to its layout. The constructor fills the list and select-all
 * image fields and routes clicks from the select-all and submit buttons to the activity's onClick;
 * unbind reverses this and may run only once.
 */
package com.pelvarex.card.app.ui.meeting;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;
import com.youzan.titan.TitanRecyclerView;

public class ChooseDeviceSearchActivity_ViewBinding implements Unbinder {
  private ChooseDeviceSearchActivity target;

  private View mBtnCheckView;

  private View mBtnSubmitView;

  @UiThread
  public ChooseDeviceSearchActivity_ViewBinding(ChooseDeviceSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseDeviceSearchActivity_ViewBinding(final ChooseDeviceSearchActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if device_search_listView is missing or is not a TitanRecyclerView, naming
    // mRecyclerView in the error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_search_listView, "field 'mRecyclerView'", TitanRecyclerView.class);
    target.mCheckImg = Utils.findRequiredViewAsType(source, R.id.mCheckImg, "field 'mCheckImg'", ImageView.class);
    // These two buttons have no activity fields; their views are kept only so unbind can remove
    // the listeners.
    view = Utils.findRequiredView(source, R.id.mBtnCheck, "method 'onClick'");
    mBtnCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnSubmit, "method 'onClick'");
    mBtnSubmitView = view;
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
    ChooseDeviceSearchActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCheckImg = null;

    mBtnCheckView.setOnClickListener(null);
    mBtnCheckView = null;
    mBtnSubmitView.setOnClickListener(null);
    mBtnSubmitView = null;
  }
}
