/*
 * Connects the views in choose_template_layout to ChooseTemplateActivity fields and routes clicks
 * on the size label and on the submit button to its handle method. The constructor looks up every
 * view and sets the listeners, and unbind later clears them all.
 */
package com.pelvarex.card.app.ui.meeting;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class ChooseTemplateActivity_ViewBinding implements Unbinder {
  private ChooseTemplateActivity target;

  private View mTvAllSizeView;

  private View mBtnSubmitView;

  public ChooseTemplateActivity_ViewBinding(ChooseTemplateActivity target) {
    // Searches the whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ChooseTemplateActivity_ViewBinding(final ChooseTemplateActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvChooseNum = Utils.findRequiredViewAsType(source, R.id.mTvChooseNum, "field 'mTvChooseNum'", TextView.class);
    target.mLayoutSizeFilter = Utils.findRequiredView(source, R.id.mLayoutSizeFilter, "field 'mLayoutSizeFilter'");
    View view;
    // The size label is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.mTvAllSize, "field 'mTvAllSize' and method 'handle'");
    target.mTvAllSize = Utils.castView(view, R.id.mTvAllSize, "field 'mTvAllSize'", TextView.class);
    mTvAllSizeView = view;
    // The debouncing listener passes rapid repeat taps to handle only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnSubmit, "method 'handle'");
    mBtnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handle(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseTemplateActivity target = this.target;
    // Calling unbind a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTvChooseNum = null;
    target.mLayoutSizeFilter = null;
    target.mTvAllSize = null;

    // Removing the listeners drops their references to the activity, so the views stop holding it.
    mTvAllSizeView.setOnClickListener(null);
    mTvAllSizeView = null;
    mBtnSubmitView.setOnClickListener(null);
    mBtnSubmitView = null;
  }
}
