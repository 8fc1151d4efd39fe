/*
 * Binds the activity's RecyclerView field from the layout and clears it on unbind. A missing or
 * wrongly typed view fails at bind time with a message naming the field.
 */
package com.pelvarex.card.app.ui.template.add;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class TemplateAddSizeActivity_ViewBinding implements Unbinder {

    private TemplateAddSizeActivity target;

    public TemplateAddSizeActivity_ViewBinding(TemplateAddSizeActivity target) {
        // Searches the window's decor view, so the content layout must be set first.
        this(target, target.getWindow().getDecorView());
    }

    public TemplateAddSizeActivity_ViewBinding(TemplateAddSizeActivity target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TemplateAddSizeActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mRecyclerView = null;
        }
    }
}
