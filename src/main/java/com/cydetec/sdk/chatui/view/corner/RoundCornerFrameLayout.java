/*
 * Clips everything drawn inside this FrameLayout to a rounded rectangle. The constructor installs
 * an outline provider that reports the view's current bounds with a fixed corner radius, and then
 * turns on clipping to that outline.
 */
package com.cydetec.sdk.chatui.view.corner;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * 把内容裁成圆角的FrameLayout(卡片的内容区)
 */
public class RoundCornerFrameLayout extends FrameLayout {

    public RoundCornerFrameLayout(Context context) {
        this(context, null);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 8dp converted to pixels once, from the display density. For example, at
        // density 2.0 it is 16px.
        final float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
