/*
 * Wires DeviceGroupActivity to its views: it finds the group list and routes add-button clicks to
 * the activity's onClick through a debouncing listener. unbind reverses both steps and can run
 * only once.
 */
package com.pelvarex.card.app.ui.device;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class DeviceGroupActivity_ViewBinding implements Unbinder {
    private DeviceGroupActivity target;

    private View view7f0900c8;

    public DeviceGroupActivity_ViewBinding(DeviceGroupActivity target) {
        // The window's decor view is used as the root for the view lookups.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceGroupActivity_ViewBinding(final DeviceGroupActivity target, View source) {
        this.target = target;

        View view;
        target.listView = Utils.findRequiredViewAsType(source, R.id.group_manage_listView, "field 'listView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.group_manage_add_new, "method 'onClick'");
        // The button is kept in a field so unbind can remove its listener.
        view7f0900c8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceGroupActivity target = this.target;
        // Clearing target first makes a second unbind call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;

        view7f0900c8.setOnClickListener(null);
        view7f0900c8 = null;
    }
}
