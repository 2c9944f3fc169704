package com.cydetec.common.utils.java;

/**
 * Stand-in for the maker's java utilities (com.cydetec.common, not here): null checks.
 */
public class Objects {

    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
