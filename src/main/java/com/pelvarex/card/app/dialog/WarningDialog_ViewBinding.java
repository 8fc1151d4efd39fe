/*
 * Binds the title and content views of a WarningDialog and attaches click handlers to the cancel
 * and sure views that forward to its click method. unbind clears the fields, detaches both
 * handlers and may run only once.
 */
package com.pelvarex.card.app.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class WarningDialog_ViewBinding implements Unbinder {
    private WarningDialog target;

    /**
     * Kept so unbind can detach the listeners from the same two views.
     */
    private View tipsCancelView;
    private View tipsSureView;

    @UiThread
    public WarningDialog_ViewBinding(WarningDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WarningDialog_ViewBinding(final WarningDialog target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.tips_title, "field 'title'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.tips_content, "field 'content'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tips_cancel, "method 'click'");
        tipsCancelView = view;
        // ButterKnife's debouncing listener ignores further taps until the main thread has handled
        // the first, so a rapid double tap does not run click twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tips_sure, "method 'click'");
        tipsSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WarningDialog target = this.target;
        // Nulling target before clearing makes a second unbind throw instead of touching the views
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.content = null;

        tipsCancelView.setOnClickListener(null);
        tipsCancelView = null;
        tipsSureView.setOnClickListener(null);
        tipsSureView = null;
    }
}
