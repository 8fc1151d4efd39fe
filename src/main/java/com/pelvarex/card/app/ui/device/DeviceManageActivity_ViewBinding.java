/*
 * Wires DeviceManageActivity to its views. It fills the listView and allIcon fields and routes
 * clicks on five views to the activity's single onClick, each through a DebouncingOnClickListener.
 * Every clickable view is held in its own field so unbind can detach its listener. The
 * findRequired lookups throw if a view is absent from the layout. unbind clears target first, so
 * it works only once.
 */
package com.pelvarex.card.app.ui.device;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class DeviceManageActivity_ViewBinding implements Unbinder {
    private DeviceManageActivity target;

    private View view7f090082;
    private View view7f090083;
    private View view7f090087;
    private View view7f090084;
    private View view7f090086;

    public DeviceManageActivity_ViewBinding(DeviceManageActivity target) {
        // The window's decor view serves as the root for every lookup below.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceManageActivity_ViewBinding(final DeviceManageActivity target, View source) {
        this.target = target;

        View view;
        target.listView = Utils.findRequiredViewAsType(source, R.id.device_manage_listView, "field 'listView'", RecyclerView.class);
        // This view is both the allIcon field and a click source. castView checks that it is an
        // ImageView before the assignment.
        view = Utils.findRequiredView(source, R.id.device_manage_all, "field 'allIcon' and method 'onClick'");
        target.allIcon = Utils.castView(view, R.id.device_manage_all, "field 'allIcon'", ImageView.class);
        view7f090082 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Every listener calls the same onClick, so the activity must tell the views apart by
        // their ids.
        view = Utils.findRequiredView(source, R.id.device_manage_all_text, "method 'onClick'");
        view7f090083 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The refresh, delete and more views are bound to clicks only, with no field on the
        // activity.
        view = Utils.findRequiredView(source, R.id.device_manage_refresh, "method 'onClick'");
        view7f090087 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_manage_delete, "method 'onClick'");
        view7f090084 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_manage_more, "method 'onClick'");
        view7f090086 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceManageActivity target = this.target;
        // A second unbind throws because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are nulled so it holds no views after unbinding.
        target.listView = null;
        target.allIcon = null;

        // Each stored view loses its listener, which drops the listener's reference to the target,
        // and then the field is cleared.
        view7f090082.setOnClickListener(null);
        view7f090082 = null;
        view7f090083.setOnClickListener(null);
        view7f090083 = null;
        view7f090087.setOnClickListener(null);
        view7f090087 = null;
        view7f090084.setOnClickListener(null);
        view7f090084 = null;
        view7f090086.setOnClickListener(null);
        view7f090086 = null;
    }
}
