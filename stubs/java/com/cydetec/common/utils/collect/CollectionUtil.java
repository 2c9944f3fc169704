package com.cydetec.common.utils.collect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    /** The bean's non-null public fields as strings, by field name (e.g. a request's form fields). */
    public static Map<String, String> parseBean2Map(Object bean) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Field field : bean.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(bean);
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
