/*
 * Binds EditInfoGroupActivity's views and click handlers. The constructor looks up five required
 * views by id into the activity's fields and routes clicks on mBtnSave and mDragView_top to click;
 * unbind reverses both.
 */
package com.pelvarex.card.app.ui.meeting;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.weight.drag.DragView;

public class EditInfoGroupActivity_ViewBinding implements Unbinder {
  private EditInfoGroupActivity target;

  private View mBtnSaveView;

  private View mDragViewTopView;

  public EditInfoGroupActivity_ViewBinding(EditInfoGroupActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public EditInfoGroupActivity_ViewBinding(final EditInfoGroupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when a view is missing or has the wrong type, naming the field
    // in its message.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.edit_template, "field 'mFrameLayout'", FrameLayout.class);
    target.mDragView = Utils.findRequiredViewAsType(source, R.id.mDragView, "field 'mDragView'", DragView.class);
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.mIvBackground, "field 'mIvBackground'", ImageView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.mTvContent, "field 'mTvContent'", EditText.class);
    target.listViewGroup = Utils.findRequiredViewAsType(source, R.id.list_view_group, "field 'listViewGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mBtnSave, "method 'click'");
    mBtnSaveView = view;
    // The debouncing listener suppresses rapid repeated clicks before calling click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mDragView_top, "method 'click'");
    mDragViewTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditInfoGroupActivity target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.mDragView = null;
    target.mIvBackground = null;
    target.mTvContent = null;
    target.listViewGroup = null;

    // Listeners are removed and references dropped, so the binding holds no views after unbinding.
    mBtnSaveView.setOnClickListener(null);
    mBtnSaveView = null;
    mDragViewTopView.setOnClickListener(null);
    mDragViewTopView = null;
  }
}
