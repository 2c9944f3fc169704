package com.cydetec.common.utils.device;

import android.content.Context;

/**
 * Stand-in for the maker's device utilities (com.cydetec.common, not here): dp to pixels.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
