package com.obtalio.tbcommon.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversion for sizes given in mm, the subunit the layouts are adapted in.
 */
public class DpUtils {

    /**
     * mm to px through the display metrics, whose xdpi the screen adaptation sets, so the value
     * matches an "mm" size in a layout.
     */
    public static int mm2px(Context context, float mm) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
