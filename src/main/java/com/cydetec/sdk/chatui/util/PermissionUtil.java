/*
 * Turns permission names into text a user can read. The single-name overload wraps its argument in
 * a one-element list and delegates to the list overload. The list overload looks up each name
 * through PackageManager and returns labels in input order, with duplicates removed.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 权限名称转为给用户看的说明
 */
public class PermissionUtil {

    public static List<String> transformText(Context context, String permission) {
        return transformText(context, Collections.singletonList(permission));
    }

    /**
     * 系统提供的权限说明，没有时用权限名本身，相同的说明只保留一个
     */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> texts = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (String permission : permissions) {
            // Starts as the raw name, so an unknown permission, or one whose label is null or
            // empty, still produces an entry.
            String text = permission;
            try {
                PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
                CharSequence label = info.loadLabel(packageManager);
                if (label != null && label.length() > 0) {
                    text = label.toString();
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // 未知的权限用权限名
            }
            // Compares the final text, not the permission name, so two permissions that share a
            // label give one entry: three inputs where two load the same label return two strings.
            // The check is a linear scan of the list.
            if (!texts.contains(text)) {
                texts.add(text);
            }
        }
        return texts;
    }
}
