package com.cydetec.common.utils.base;

import android.util.Log;

/**
 * Stand-in for the maker's log utility (com.cydetec.common, not here): hands on to android.util.Log.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
