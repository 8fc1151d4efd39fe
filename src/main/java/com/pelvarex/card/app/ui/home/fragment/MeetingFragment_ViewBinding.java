/*
 * Connects MeetingFragment's three @BindView fields to views found in the given root view and
 * sends clicks on the group, template and start-meeting buttons to its handle method through
 * DebouncingOnClickListener. The constructor requires every view to be present. unbind undoes this
 * by clearing the target's fields, removing the three click listeners and releasing the stored
 * views. Because target is set to null on the first call, a second call throws
 * IllegalStateException.
 */
package com.pelvarex.card.app.ui.home.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.weight.BaseSwipeRefreshLayout;

public class MeetingFragment_ViewBinding implements Unbinder {
    private MeetingFragment target;

    /**
     * These button references are kept so unbind can remove their click listeners.
     */
    private View mMettingGroupView;
    private View mMettingTemplateView;
    private View mStartMettingView;

    public MeetingFragment_ViewBinding(MeetingFragment target, View source) {
        this.target = target;


        // The quoted descriptions name the field or method in ButterKnife's error message when a
        // view is missing or has the wrong type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvMeetingCount = Utils.findRequiredViewAsType(source, R.id.mTvMeetingCount, "field 'mTvMeetingCount'", TextView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", BaseSwipeRefreshLayout.class);
        View view;
        // The three buttons share the handle method, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.mMettingGroup, "method 'handle'");
        mMettingGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mMettingTemplate, "method 'handle'");
        mMettingTemplateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mStartMetting, "method 'handle'");
        mStartMettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MeetingFragment target = this.target;
        // A second unbind fails here, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTvMeetingCount = null;
        target.mSwipeRefreshLayout = null;

        mMettingGroupView.setOnClickListener(null);
        mMettingGroupView = null;
        mMettingTemplateView.setOnClickListener(null);
        mMettingTemplateView = null;
        mStartMettingView.setOnClickListener(null);
        mStartMettingView = null;

    }
}
