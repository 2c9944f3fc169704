package com.cydetec.common.utils.base;

import java.util.List;

/**
 * Stand-in for the maker's string utilities (com.cydetec.common, not here): the members the
 * project calls.
 */
public class StringUtil {

    /** Joins the items with commas; null for no list. */
    public static String stringListToString(List<String> list) {
        return list == null ? null : String.join(",", list);
    }
}
