/*
 * Fills the four view fields of a RenameDialog from a view tree and clears them again on unbind,
 * which may run only once.
 */
package com.pelvarex.card.app.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class RenameDialog_ViewBinding implements Unbinder {
    private RenameDialog target;

    @UiThread
    public RenameDialog_ViewBinding(RenameDialog target) {
        // Uses the dialog window's decor view as the tree to search, so the dialog content must
        // already be in place.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RenameDialog_ViewBinding(RenameDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has a different type; the text names
        // the field in that error.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.mTvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", EditText.class);
        target.mTvLeft = Utils.findRequiredViewAsType(source, R.id.mTvLeft, "field 'mTvLeft'", TextView.class);
        target.mTvRight = Utils.findRequiredViewAsType(source, R.id.mTvRight, "field 'mTvRight'", TextView.class);
    }

    @Override
    public void unbind() {
        RenameDialog target = this.target;
        // A second unbind throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvName = null;
        target.mTvLeft = null;
        target.mTvRight = null;
    }
}
