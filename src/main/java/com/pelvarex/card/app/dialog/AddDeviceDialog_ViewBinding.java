/*
 * Wires AddDeviceDialog's ButterKnife fields and click handlers from a view tree and undoes that
 * in unbind. Each required id is looked up under source and cast to its field's type. Both
 * clickable views route to the dialog's single onClick, which tells them apart by id. The two
 * listener views are kept here so unbind can detach them after the fields are cleared.
 */
package com.pelvarex.card.app.dialog;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class AddDeviceDialog_ViewBinding implements Unbinder {
  private AddDeviceDialog target;

  private View dialogCloseView;

  private View dialogDeviceToGroupView;

  @UiThread
  public AddDeviceDialog_ViewBinding(AddDeviceDialog target) {
    // Uses the window's decor view as the search root, so the dialog's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDeviceDialog_ViewBinding(final AddDeviceDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this field and method when the id is missing,
    // rather than leaving the field null.
    view = Utils.findRequiredView(source, R.id.dialog_close, "field 'dialogClose' and method 'onClick'");
    target.dialogClose = Utils.castView(view, R.id.dialog_close, "field 'dialogClose'", ImageButton.class);
    dialogCloseView = view;
    // The debouncing listener drops rapid repeat taps, which keeps a double tap from firing
    // onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_device_to_group, "field 'dialogDeviceToGroup' and method 'onClick'");
    target.dialogDeviceToGroup = Utils.castView(view, R.id.dialog_device_to_group, "field 'dialogDeviceToGroup'", TextView.class);
    dialogDeviceToGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.dialog_device_listView, "field 'listView'", RecyclerView.class);
    target.notTextView = Utils.findRequiredViewAsType(source, R.id.dialog_not_device_number, "field 'notTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceDialog target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogClose = null;
    target.dialogDeviceToGroup = null;
    target.listView = null;
    target.notTextView = null;

    dialogCloseView.setOnClickListener(null);
    dialogCloseView = null;
    dialogDeviceToGroupView.setOnClickListener(null);
    dialogDeviceToGroupView = null;
  }
}
