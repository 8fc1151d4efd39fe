/*
 * Binds the group list and routes clicks on the new button to addGroup through a debouncing
 * listener, which ignores taps made while a previous click is being handled. The button is kept in
 * a field so unbind can remove its listener and drop the reference to the activity. unbind clears
 * the target's fields and may run only once, because a second call finds target null and throws.
 */
package com.pelvarex.card.app.ui.group;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

/**
 * Links the group list and the "new" button of MeetingGroupActivity.
 */
public class MeetingGroupActivity_ViewBinding implements Unbinder {
    private MeetingGroupActivity target;

    private View mBtnAdd;

    public MeetingGroupActivity_ViewBinding(MeetingGroupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MeetingGroupActivity_ViewBinding(final MeetingGroupActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.mBtnAdd, "method 'addGroup'");
        mBtnAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addGroup();
            }
        });
    }

    @Override
    public void unbind() {
        MeetingGroupActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        mBtnAdd.setOnClickListener(null);
        mBtnAdd = null;
    }
}
