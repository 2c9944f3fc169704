package com.cydetec.sdk.chatui.util;

import android.view.View;

public class ViewHelper {

    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }
}
