// Stand-in for the AutoSize library's density adapter: scales a Resources' DisplayMetrics to the design size.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.unit.Subunits;
import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    /**
     * Makes one design "mm" the screen's width divided by the design's, through xdpi (dp and sp
     * stay as the system computes them). Calling it again changes nothing.
     */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        UnitsManager units = config.getUnitsManager();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float screen = metrics.widthPixels;
        float design = config.getDesignWidth();
        if (screen <= 0 || design <= 0) return;
        if (units.getSupportSubunits() == Subunits.MM) {
            metrics.xdpi = screen / design * 25.4f;
        }
    }
}
