package com.pelvarex.card.app.blutooth.utils;

import java.util.Locale;

public class NumberUtils {

    /**
     * A byte value as two upper-case hex digits, e.g. 10 gives "0A" and 255 gives "FF"; larger
     * values get as many digits as they need.
     */
    public static String decimalToHex(int decimal) {
        return String.format(Locale.US, "%02X", decimal);
    }
}
