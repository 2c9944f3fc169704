package com.cydetec.sdk.chatui.util;

import android.content.Context;

public class UIUtil {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
