/*
 * Fills the activity's @BindView fields from the view tree, and sends clicks on mBtnAdd to addInfo
 * through a debouncing listener. unbind undoes this by clearing the fields and the listener.
 */
package com.pelvarex.card.app.ui.group;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class MeetingMemberActivity_ViewBinding implements Unbinder {
    private MeetingMemberActivity target;

    private View mBtnAdd;

    public MeetingMemberActivity_ViewBinding(MeetingMemberActivity target) {
        // Looks views up from the window's decor view, so the content layout must be set before
        // this runs.
        this(target,target.getWindow().getDecorView());
    }

    public MeetingMemberActivity_ViewBinding(final MeetingMemberActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.mTvGroupName, "field 'mTvGroupName'", EditText.class);
        View view;
        // Lookups fail with the quoted field or method name when the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.mBtnAdd, "method 'addInfo'");
        mBtnAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addInfo();
            }
        });
    }

    @Override
    public void unbind() {
        MeetingMemberActivity target = this.target;
        // target is nulled below, so a second unbind call reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTvGroupName = null;

        mBtnAdd.setOnClickListener(null);
        mBtnAdd = null;
    }
}
