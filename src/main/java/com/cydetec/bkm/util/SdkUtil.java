/*
 * Compares dot-separated version strings by splitting them into integer arrays. One overload
 * compares only the leading number, while the other compares each position in order against an int
 * array and treats missing positions as 0. A segment that is not an integer makes either overload
 * return false.
 */
package com.cydetec.bkm.util;

import android.text.TextUtils;

/**
 * sdk版本比较工具
 */
public final class SdkUtil {
    public static final String PATTERN = "[.]";

    /**
     * Holds {1, 1, 1}, parsed when the class loads.
     */
    private static int[] sSdkVersionNums =
            convert("1.1.1".split(PATTERN));

    private SdkUtil() {
    }

    /**
     * 比较sdk版本（只比较主版本号）
     *
     * @param version
     * @return true表示 本地版本比目标版本高
     */
    public static boolean compare(String version, String target) {

        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(target)) {
            // When either side is empty, the result is true only if version is non-empty.
            return !TextUtils.isEmpty(version);
        }
        try {
            int[] o1 = convert(version.split(PATTERN));
            int[] o2 = convert(target.split(PATTERN));

            int len = Math.max(o1.length, o2.length);
            if (len > 0) {
                // Only the first numbers are compared: "2.0" against "1.9" gives true, and "1.5"
                // against "1.2" gives false.
                int i1 = o1.length > 0 ? o1[0] : 0;
                int i2 = o2.length > 0 ? o2[0] : 0;
                return i1 > i2;
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 比较sdk版本
     *
     * @param version
     * @return true表示 本地版本不高于目标版本
     */
    public static boolean compare(String version, int[] target) {

        if (TextUtils.isEmpty(version) || target.length == 0) {
            return !TextUtils.isEmpty(version);
        }
        try {
            int[] o1 = convert(version.split(PATTERN));
            int len = Math.max(o1.length, target.length);
            // Returns at the first position that differs. "1.1" against {1,1,1} pads its third
            // position to 0, which is less than 1, so it gives true; "1.2" gives false; equal
            // versions give true.
            for (int i = 0; i < len; i++) {
                int i1 = i < o1.length ? o1[i] : 0;
                int i2 = i < target.length ? target[i] : 0;
                if (i1 < i2) {
                    return true;
                } else if (i1 > i2) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static int[] convert(String[] ary) throws NumberFormatException {
        int[] nums = new int[ary.length];
        for (int i = 0; i < ary.length; i++) {
            // Integer.parseInt throws NumberFormatException on a segment such as "0-beta", and
            // both callers catch it.
            nums[i] = Integer.parseInt(ary[i]);
        }
        return nums;
    }


}
