package com.cydetec.common.log;

import android.util.Log;

/**
 * Stand-in for the maker's log utility (com.cydetec.common, not here): hands on to android.util.Log.
 */
public class Logg {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
