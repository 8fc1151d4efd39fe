/*
 * Static helpers that decode fields from a hex-string device payload, turn a battery voltage into
 * percent text, and format percentages. Each string helper reads fixed character offsets. A
 * shorter string throws StringIndexOutOfBoundsException, and non-hex text throws
 * NumberFormatException.
 */
package com.pelvarex.card.app.ui.device;

import java.text.NumberFormat;

public class BlueDeviceInfoUtils {

    /*
     * 版本号
     * */
    public static int getVersion(String data) {
        // Each two-hex-char field at offsets 10, 12 and 14 is parsed as a byte minus 48, the ASCII
        // code of '0', giving one digit each for hundreds, tens and units. Example: "313233" there
        // gives 1, 2, 3, so 123.
        int year = ((Integer.parseInt(data.substring(10, 12), 16)) - 48) * 100;
        int month = ((Integer.parseInt(data.substring(12, 14), 16)) - 48) * 10;
        int day = ((Integer.parseInt(data.substring(14, 16), 16)) - 48);
        return year + month + day;
    }

    /**
     * Battery voltage from the two little-endian hex bytes at offsets 6..10.
     */
    public static float getBatv(String batData) {
        String data1 = batData.substring(6, 8);
        String data2 = batData.substring(8, 10);
        // Low byte plus high byte times 256 gives a raw reading, scaled by 3.6 / 4096. Example:
        // "55" then "0D" gives 85 + 13 * 256 = 3413, and 3413 * 3.6 / 4096 ≈ 2.9997.
        return (Integer.parseInt(data1, 16) + Integer.parseInt(data2, 16) * 256) * 3.6f / 4096;
    }

    /**
     * A percent NumberFormat multiplies by 100 and uses the default locale. intMax caps the
     * integer digits and decimalsNum sets the minimum fraction digits, so 0.5 with 3 and 1 gives
     * "50.0%" in an English locale.
     */
    public static String getPercentFormat(double voltage, int intMax, int decimalsNum) {
        String percentFormat = null;
        //分别对应 整数位数  和小数位数
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMaximumIntegerDigits(intMax);
        numberFormat.setMinimumFractionDigits(decimalsNum);
        percentFormat = numberFormat.format(voltage);
        return percentFormat;
    }

    public static String getVoltageStr(float voltage) {
        // getV returns only the number, so the percent sign is added here.
        String voltageStr = getV(voltage) + "%";
        return voltageStr;

    }

    private static String getV(float voltage) {
        // Maps voltage to a percent in 0.01 V steps, checked from the top. Each test is strictly
        // greater-than, so 2.9997 from the example above skips 3.00, passes 2.99 and gives "98".
        // Any voltage not above 2.76 gives "0".
        if (voltage > 3.00) {
            return "100";
        } else if (voltage > 2.99) {
            return "98";
        } else if (voltage > 2.98) {
            return "93";
        } else if (voltage > 2.97) {
            return "87";
        } else if (voltage > 2.96) {
            return "81";
        } else if (voltage > 2.95) {
            return "76";
        } else if (voltage > 2.94) {
            return "70";
        } else if (voltage > 2.93) {
            return "64";
        } else if (voltage > 2.92) {
            return "59";
        } else if (voltage > 2.91) {
            return "53";
        } else if (voltage > 2.90) {
            return "47";
        } else if (voltage > 2.89) {
            return "40";
        } else if (voltage > 2.88) {
            return "35";
        } else if (voltage > 2.87) {
            return "30";
        } else if (voltage > 2.86) {
            return "25";
        } else if (voltage > 2.85) {
            return "20";
        } else if (voltage > 2.84) {
            return "18";
        } else if (voltage > 2.83) {
            return "16";
        } else if (voltage > 2.82) {
            return "13";
        } else if (voltage > 2.81) {
            return "10";
        } else if (voltage > 2.80) {
            return "8";
        } else if (voltage > 2.79) {
            return "6";
        } else if (voltage > 2.78) {
            return "5";
        } else if (voltage > 2.77) {
            return "3";
        } else if (voltage > 2.76) {
            return "1";
        } else if (voltage > 2.75) {
            return "0";
        } else {
            return "0";
        }
    }
}
