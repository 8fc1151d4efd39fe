// Stand-in for the AutoSize library's unit helpers: design millimetres to pixels through DisplayMetrics.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.util.TypedValue;

import me.jessyan.autosize.AutoSizeCompat;

public final class AutoSizeUtils {

    private AutoSizeUtils() {
    }

    /** An "mm" size of the layouts in pixels, as the adapted DisplayMetrics measure it. */
    public static int mm2px(Context context, float value) {
        AutoSizeCompat.autoConvertDensityOfGlobal(context.getResources());
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, value,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
