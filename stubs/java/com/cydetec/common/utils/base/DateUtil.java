package com.cydetec.common.utils.base;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the maker's date utilities (com.cydetec.common, not here): the members the project
 * calls.
 */
public class DateUtil {

    private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS = ThreadLocal.withInitial(HashMap::new);

    /** A SimpleDateFormat of the pattern that only the calling thread uses. */
    public static SimpleDateFormat getSafeSimpleDateFormat(String pattern) {
        return FORMATS.get().computeIfAbsent(pattern, p -> new SimpleDateFormat(p, Locale.CHINA));
    }
}
