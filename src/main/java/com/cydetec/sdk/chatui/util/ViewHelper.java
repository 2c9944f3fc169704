/*
 * View shortcuts: a typed findViewById, and the width a view would take when measured without
 * limits.
 */
package com.cydetec.sdk.chatui.util;

import android.view.View;

public class ViewHelper {

    public static <T extends View> T findView(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * View按内容测量的宽度
     */
    public static int getWidth(View view) {
        // Measuring with UNSPECIFIED ignores the parent's limits. It also overwrites the view's
        // measured size until the next layout pass.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }
}
