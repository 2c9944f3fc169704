package com.cydetec.common.utils.device;

import android.content.Context;

/**
 * Stand-in for the maker's device utilities (com.cydetec.common, not here): the screen's size.
 */
public class DeviceUtil {

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
