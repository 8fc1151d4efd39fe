/*
 * Connects the fields of DeviceRefreshActivity2 to views looked up by id under a root view, and
 * gives six clickable views listeners that all call the activity's handle method with the tapped
 * view. The constructor must run after the layout is inflated, because each lookup throws when its
 * id is missing. unbind reverses the work and may run only once, because the cleared target
 * reference is what marks the binding as used.
 */
package com.pelvarex.card.app.ui.meeting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.weight.drag.DragView;

/**
 * Binds the send screen's views by id and routes the select-all, side, NFC and preview clicks to
 * handle.
 */
public class DeviceRefreshActivity2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call can be detected.
   */
  private DeviceRefreshActivity2 target;

  /**
   * The click views are kept here, apart from the activity's fields, so that unbind can still
   * reach them to remove their listeners.
   */
  private View mBtnCheckView;

  private View mBtnAView;

  private View mBtnBView;

  private View mBtnABView;

  private View textAddDeviceNfcView;

  private View mDragViewTopView;

  public DeviceRefreshActivity2_ViewBinding(DeviceRefreshActivity2 target) {
    // Searches the whole window from the decor view, so the activity's content view must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceRefreshActivity2_ViewBinding(final DeviceRefreshActivity2 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type. The quoted
    // text only names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mCheckImg = Utils.findRequiredViewAsType(source, R.id.mCheckImg, "field 'mCheckImg'", ImageView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.mRadioGroup, "field 'mRadioGroup'", RadioGroup.class);
    // The field name and the layout id differ here: mFrameLayout is bound to edit_template.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.edit_template, "field 'mFrameLayout'", FrameLayout.class);
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.mIvBackground, "field 'mIvBackground'", ImageView.class);
    target.mDragView = Utils.findRequiredViewAsType(source, R.id.mDragView, "field 'mDragView'", DragView.class);
    // The view is only required to exist, because it is used just for its click listener and is
    // never stored on the activity.
    view = Utils.findRequiredView(source, R.id.mBtnCheck, "method 'handle'");
    mBtnCheckView = view;
    // The debouncing listener ignores rapid repeat taps, so handle is not fired twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // handle receives the tapped view itself, which is how one method can serve all six
        // buttons.
        target.handle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnA, "method 'handle'");
    mBtnAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnB, "method 'handle'");
    mBtnBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnAB, "method 'handle'");
    mBtnABView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textAddDeviceNfc, "method 'handle'");
    textAddDeviceNfcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mDragView_top, "method 'handle'");
    mDragViewTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceRefreshActivity2 target = this.target;
    // A second unbind fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from holding views after unbind.
    target.mRecyclerView = null;
    target.mCheckImg = null;
    target.mRadioGroup = null;
    target.mFrameLayout = null;
    target.mIvBackground = null;
    target.mDragView = null;

    // Each listener captures the activity, so removing it breaks the link from the view back to
    // the target.
    mBtnCheckView.setOnClickListener(null);
    mBtnCheckView = null;
    mBtnAView.setOnClickListener(null);
    mBtnAView = null;
    mBtnBView.setOnClickListener(null);
    mBtnBView = null;
    mBtnABView.setOnClickListener(null);
    mBtnABView = null;
    textAddDeviceNfcView.setOnClickListener(null);
    textAddDeviceNfcView = null;
    mDragViewTopView.setOnClickListener(null);
    mDragViewTopView = null;
  }
}
