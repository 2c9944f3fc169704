package com.cydetec.common.utils.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the maker's collection utilities (com.cydetec.common, not here): the members the
 * project calls.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /** The list itself, or a new empty list for null. */
    public static <T> List<T> checkListNull(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }
}
