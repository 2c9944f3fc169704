package com.cydetec.sdk.im.util;

import java.util.Collection;

/**
 * Stand-in for the IM SDK's collection utility (not here).
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
