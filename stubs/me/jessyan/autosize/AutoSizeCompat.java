// Stand-in for the AutoSize library's density adapter: scales a Resources' DisplayMetrics to the design size.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import me.jessyan.autosize.unit.Subunits;
import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    /**
     * Makes one design unit the screen's width (or height) divided by the design's: for "mm"
     * through xdpi, for dp and sp through density when those are switched on. Calling it again
     * changes nothing.
     */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        UnitsManager units = config.getUnitsManager();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float screen = config.isBaseOnWidth() ? metrics.widthPixels : metrics.heightPixels;
        float design = config.isBaseOnWidth() ? config.getDesignWidth() : config.getDesignHeight();
        if (screen <= 0 || design <= 0) return;
        float pxPerUnit = screen / design;
        if (units.isSupportDP()) {
            DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
            metrics.density = pxPerUnit;
            metrics.densityDpi = (int) (pxPerUnit * DisplayMetrics.DENSITY_DEFAULT);
            if (units.isSupportSP()) {
                metrics.scaledDensity = pxPerUnit * (system.scaledDensity / system.density);
            }
        }
        if (units.getSupportSubunits() == Subunits.MM) {
            metrics.xdpi = pxPerUnit * 25.4f;
        }
        if (config.isLog()) {
            Log.d("AutoSize", "1 design unit = " + pxPerUnit + " px");
        }
    }
}
