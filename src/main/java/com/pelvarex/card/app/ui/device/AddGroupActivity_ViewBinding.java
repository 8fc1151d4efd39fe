/*
 * Binds AddGroupActivity's views for ButterKnife. The constructor finds the list and the name
 * field in the given root view (the window's decor view by default) and assigns them to the
 * activity's fields. It also routes clicks on the name field and the add-device view to the
 * activity's onClick. unbind clears the fields and both listeners and may be called only once.
 */
package com.pelvarex.card.app.ui.device;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class AddGroupActivity_ViewBinding implements Unbinder {
  private AddGroupActivity target;

  private View view2;

  private View view3;

  public AddGroupActivity_ViewBinding(AddGroupActivity target) {
    // With no root given, views are searched in the window's decor view, so the content layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AddGroupActivity_ViewBinding(final AddGroupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is missing from the layout, naming
    // the field or method in the message.
    target.deviceListView = Utils.findRequiredViewAsType(source, R.id.add_group_add_device_listView, "field 'deviceListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_group_add_name, "field 'groupNameInput' and method 'onClick'");
    target.groupNameInput = Utils.castView(view, R.id.add_group_add_name, "field 'groupNameInput'", EditText.class);
    view2 = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks until the current one has been
    // handled, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_group_add_device, "method 'onClick'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddGroupActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceListView = null;
    target.groupNameInput = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
