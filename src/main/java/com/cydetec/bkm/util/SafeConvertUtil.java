/*
 * Converts strings to numbers and booleans without throwing. Null or empty input returns the given
 * default (0 for the one-argument forms), and a parse failure prints its stack trace and returns
 * the default. Numeric input is trimmed and has every comma removed before parsing.
 */
package com.cydetec.bkm.util;

public class SafeConvertUtil {

    public static int toInt(String v, int def) {
        if (v == null || v.length() == 0 || v == "null") {
            return def;
        }
        try {
            // "1,234 " parses as 1234, while "12.5" fails and yields def.
            return Integer.parseInt(v.trim().replace(",", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static int toInt(String v, int type, int def) {
        if (v == null || v.isEmpty() || v == "null") {
            return def;
        }
        try {
            // type is the radix, so "ff" with 16 gives 255.
            return Integer.parseInt(v.trim().replace(",", ""), type);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static long toLong(String v, long def) {
        if (v == null || v.length() == 0 || v == "null") {
            return def;
        }
        try {
            return Long.parseLong(v.trim().replace(",", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static float toFloat(String v, float def) {
        if (v == null || v.length() == 0 || v == "null") {
            return def;
        }
        try {
            return Float.parseFloat(v.trim().replace(",", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static double toDouble(String v, double def) {
        if (v == null || v.length() == 0 || v == "null") {
            return def;
        }
        try {
            return Double.parseDouble(v.trim().replace(",", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static boolean toBoolean(String v, boolean def) {
        if (v == null) {
            return def;
        }
        try {
            // Boolean.parseBoolean does not throw. It returns true only for "true" in any letter
            // case, so "yes" or "1" gives false rather than def.
            return Boolean.parseBoolean(v);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static float toFloat(String v) {
        return toFloat(v, 0);
    }

    public static long toLong(String v) {
        return toLong(v, 0);
    }

    public static int toInt(String v) {
        // A value containing a dot goes through toFloat and is truncated toward zero: "3.9" gives
        // 3 and "-2.7" gives -2.
        if (v != null && v.contains(".")) {
            return (int) toFloat(v);
        } else {
            return toInt(v, 0);
        }
    }
}
