/*
 * Copies the item layout's check image, name, time and size views into an
 * ExcelFileAdapter.MyViewHolder when the holder binds itself through ButterKnife, and clears them
 * again on unbind. The constructor must run before unbind, and unbind can succeed only once per
 * binding.
 */
package com.pelvarex.card.app.ui.meeting.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class ExcelFileAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ExcelFileAdapter.MyViewHolder target;

  @UiThread
  public ExcelFileAdapter$MyViewHolder_ViewBinding(ExcelFileAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // is not of the given class.
    target.checked = Utils.findRequiredViewAsType(source, R.id.item_excel_file_checked, "field 'checked'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_excel_file_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_excel_file_time, "field 'time'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.item_excel_file_size, "field 'size'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExcelFileAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checked = null;
    target.name = null;
    target.time = null;
    target.size = null;
  }
}
