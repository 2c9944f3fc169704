/*
 * Thin helpers that read a string resource, or a dimension resource converted to whole pixels,
 * from the given context.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;

public class UIUtil {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * dimen资源的像素值
     */
    public static int getDimens(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }
}
