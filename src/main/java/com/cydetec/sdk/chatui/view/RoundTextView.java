/*
 * Gives a TextView a rounded, outlined background that the view owns. The outline takes the text
 * color at construction time, and setStrokeColor replaces it later.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 圆角描边的TextView(描边按钮)：描边开始时与文字同色，可用setStrokeColor另设
 */
public class RoundTextView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();
    private final int mStrokeWidth;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At least one pixel: density 0.75 rounds to 1, and density 3 gives 3.
        mStrokeWidth = Math.max(1, Math.round(density));
        mBackground.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()));
        // The color is read once here, so a later setTextColor does not change the outline.
        mBackground.setStroke(mStrokeWidth, getCurrentTextColor());
        setBackground(mBackground);
    }

    public void setStrokeColor(int color) {
        mBackground.setStroke(mStrokeWidth, color);
        invalidate();
    }
}
