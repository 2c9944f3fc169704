/*
 * Repeats the scheme tag and its :// form as plain class constants.
 */
package com.cydetec.link.bus;

public class SchemeChannel {
    public static final String SCHEME_TAG = "lianjiaatom";
    public static final String SCHEME_FULL = SCHEME_TAG + "://";
}
