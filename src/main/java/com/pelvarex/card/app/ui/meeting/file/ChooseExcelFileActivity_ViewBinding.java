/*
 * Butter Knife binding that looks up the list view by id, in the activity's decor view or a given
 * root, and assigns it to mRecyclerView. unbind clears both the field and its own target, so a
 * second unbind throws IllegalStateException.
 */
package com.pelvarex.card.app.ui.meeting.file;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class ChooseExcelFileActivity_ViewBinding implements Unbinder {
  private ChooseExcelFileActivity target;

  public ChooseExcelFileActivity_ViewBinding(ChooseExcelFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseExcelFileActivity_ViewBinding(ChooseExcelFileActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.choose_excel_file_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChooseExcelFileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
