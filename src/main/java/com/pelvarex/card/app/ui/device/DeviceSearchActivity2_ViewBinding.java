/*
 * Looks up listView once when constructed and clears it in unbind. The one-argument form searches
 * the activity's decor view. unbind nulls target first, so a second call throws instead of
 * clearing fields again.
 */
package com.pelvarex.card.app.ui.device;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

/**
 * ButterKnife binding that looks up listView in the layout; findRequiredViewAsType throws if the
 * view is missing or of another type.
 */
public class DeviceSearchActivity2_ViewBinding implements Unbinder {
    private DeviceSearchActivity2 target;

    public DeviceSearchActivity2_ViewBinding(DeviceSearchActivity2 target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceSearchActivity2_ViewBinding(DeviceSearchActivity2 target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.device_search_listView, "field 'listView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DeviceSearchActivity2 target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}
