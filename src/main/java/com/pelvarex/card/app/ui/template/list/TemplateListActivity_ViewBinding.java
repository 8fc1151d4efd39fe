/*
 * Binds the activity's four annotated view fields by id from a root view, which is the window's
 * decor view by default; each lookup fails if the view is missing or of another type. unbind nulls
 * the fields and the target, and a second call throws IllegalStateException.
 */
package com.pelvarex.card.app.ui.template.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.weight.BaseSwipeRefreshLayout;

public class TemplateListActivity_ViewBinding implements Unbinder {
  private TemplateListActivity target;

  public TemplateListActivity_ViewBinding(TemplateListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TemplateListActivity_ViewBinding(TemplateListActivity target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", BaseSwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutSizeFilter = Utils.findRequiredViewAsType(source, R.id.mLayoutSizeFilter, "field 'mLayoutSizeFilter'", FrameLayout.class);
    target.mTvAllSize = Utils.findRequiredViewAsType(source, R.id.mTvAllSize, "field 'mTvAllSize'", TextView.class);
  }

  @Override
  public void unbind() {
    TemplateListActivity target = this.target;
    // target is cleared right after this check, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mLayoutSizeFilter = null;
    target.mTvAllSize = null;
  }
}
