/*
 * Loads an installed application's icon by package name, and returns null instead of throwing when
 * no such package is installed, so callers must null-check.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * 图片相关的工具
 */
public class PhotoUtils {

    /**
     * @return 应用的图标，应用不存在时为null
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
