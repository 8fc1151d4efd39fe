// Stand-in for the AutoSize library's settings: design size (manifest meta-data), the side it scales by, and the units.
package me.jessyan.autosize;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import me.jessyan.autosize.unit.UnitsManager;

/**
 * The design the screens were drawn for is read from the application's meta-data
 * "design_width_in_dp" / "design_height_in_dp"; without it the width is 750 and the height 1334
 * (the sizes of the app's layouts, e.g. a 140mm swipe button).
 */
public class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final UnitsManager unitsManager = new UnitsManager();
    private boolean baseOnWidth = true;
    private boolean customFragment;
    private boolean log;
    private int designWidth;
    private int designHeight;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }

    public AutoSizeConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }

    public boolean isBaseOnWidth() {
        return baseOnWidth;
    }


    public boolean isLog() {
        return log;
    }

    public synchronized int getDesignWidth() {
        readDesign();
        return designWidth;
    }

    public synchronized int getDesignHeight() {
        readDesign();
        return designHeight;
    }

    private void readDesign() {
        if (designWidth > 0) return;
        designWidth = 750;
        designHeight = 1334;
        Context app = currentApplication();
        if (app == null) return;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidth = meta.getInt("design_width_in_dp", designWidth);
                designHeight = meta.getInt("design_height_in_dp", designHeight);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // keeps the defaults
        }
    }

    /** The settings are made with no context at hand, so the running application is asked for. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
