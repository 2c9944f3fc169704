package com.cydetec.common.utils.base;

import android.text.Html;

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

    /** True for null, empty or only whitespace. */
    public static boolean isBlanks(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Trimmed text; null stays null. */
    public static String trim(String text) {
        return text == null ? null : text.trim();
    }

    /** Fills the format with the values and reads the result as HTML. */
    public static CharSequence getFromHtmlString(String format, Object... values) {
        return Html.fromHtml(String.format(format, values), Html.FROM_HTML_MODE_LEGACY);
    }

    /** Replaces every target with the replacement, then trims; null stays null. */
    public static String replaceAndTrim(String text, String target, String replacement) {
        return text == null ? null : text.replace(target, replacement).trim();
    }

    /** True for null or empty. */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String format(String format, Object... values) {
        return String.format(format, values);
    }
}
