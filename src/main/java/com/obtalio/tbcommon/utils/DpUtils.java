package com.obtalio.tbcommon.utils;

import android.content.Context;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Unit conversion for sizes given in mm, the subunit the layouts are adapted in.
 */
public class DpUtils {

    /**
     * mm to px as the screen adaptation measures it, so the value matches an "mm" size in a layout.
     */
    public static int mm2px(Context context, float mm) {
        return AutoSizeUtils.mm2px(context, mm);
    }
}
