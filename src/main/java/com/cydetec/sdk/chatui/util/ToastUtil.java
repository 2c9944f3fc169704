/*
 * Shows a short toast from either a string resource id or a literal string. Each call creates and
 * shows its own toast immediately.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
