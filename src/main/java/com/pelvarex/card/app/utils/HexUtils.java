package com.pelvarex.card.app.utils;

import java.nio.charset.StandardCharsets;

public class HexUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Bytes as lower-case hex, two digits each: {0x04, 0xAB} gives "04ab"; null gives "".
     */
    public static String byte2Hex(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Hex text read back as UTF-8 text: "4142" gives "AB". Text that is not whole hex pairs gives
     * null.
     */
    public static String hexStringToString(String hex) {
        if (hex == null || hex.length() % 2 != 0) return null;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) return null;
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
