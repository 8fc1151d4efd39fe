/*
 * Binds the activity's listView to the RecyclerView with the matching id under a given root; the
 * one-argument constructor uses the window's decor view. unbind clears both the field and the
 * target, and a second call throws IllegalStateException.
 */
package com.pelvarex.card.app.ui.device;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class DeviceSearchFilterActivity_ViewBinding implements Unbinder {
    private DeviceSearchFilterActivity target;

    public DeviceSearchFilterActivity_ViewBinding(DeviceSearchFilterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceSearchFilterActivity_ViewBinding(DeviceSearchFilterActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a RecyclerView.
        target.listView = Utils.findRequiredViewAsType(source, R.id.device_manage_listView, "field 'listView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DeviceSearchFilterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}
