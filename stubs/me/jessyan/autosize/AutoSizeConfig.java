// Stand-in for the AutoSize library's settings: design width (manifest meta-data) and the units.
package me.jessyan.autosize;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import me.jessyan.autosize.unit.UnitsManager;

/**
 * The width of the design the screens were drawn for is read from the application's meta-data
 * "design_width_in_dp" (750, the width of the app's layouts, e.g. a 140mm swipe button).
 */
public class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final UnitsManager unitsManager = new UnitsManager();
    private int designWidth;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        return this;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        return this;
    }

    public AutoSizeConfig setLog(boolean log) {
        return this;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }

    public synchronized int getDesignWidth() {
        readDesign();
        return designWidth;
    }

    private void readDesign() {
        if (designWidth > 0) return;
        Context app = currentApplication();
        if (app == null) return;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidth = meta.getInt("design_width_in_dp");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // no design: nothing is scaled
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
