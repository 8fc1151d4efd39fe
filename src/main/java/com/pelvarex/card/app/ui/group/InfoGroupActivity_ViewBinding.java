/*
 * Binds the label field and the line list, and routes clicks on the add button to addLine through
 * a debouncing listener. The button is kept in a field so unbind can remove its listener. unbind
 * clears the target's fields and may run only once, because a second call finds target null and
 * throws.
 */
package com.pelvarex.card.app.ui.group;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

/**
 * Links the label, the line list and the add-line button of InfoGroupActivity.
 */
public class InfoGroupActivity_ViewBinding implements Unbinder {
    private InfoGroupActivity target;

    /**
     * Kept only so unbind can remove the listener it set.
     */
    private View mBtnAdd;

    public InfoGroupActivity_ViewBinding(InfoGroupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public InfoGroupActivity_ViewBinding(final InfoGroupActivity target, View source) {
        this.target = target;

        target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.mBtnAdd, "method 'addLine'");
        mBtnAdd = view;
        // DebouncingOnClickListener ignores taps that arrive while a previous click is still being
        // handled, so rapid taps add only one line.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addLine();
            }
        });
    }

    @Override
    public void unbind() {
        InfoGroupActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvName = null;
        target.mRecyclerView = null;

        // Removing the listener stops the button from keeping a reference to the closed activity.
        mBtnAdd.setOnClickListener(null);
        mBtnAdd = null;
    }
}
