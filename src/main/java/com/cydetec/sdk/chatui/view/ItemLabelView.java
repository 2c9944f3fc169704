/*
 * Shows one detail row as two equal-width text columns. When the right text is null, the right
 * column is removed from layout and the left column takes the whole row. Both labels share one
 * size and color, set up in newLabel.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * 卡片详情的一行：一栏或左右两栏的"标题值"文字，没有右栏时左栏占满一行
 */
public class ItemLabelView extends LinearLayout {
    private final TextView mLeftTextView;
    private final TextView mRightTextView;

    public ItemLabelView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // 3dp of vertical padding, converted to pixels for the current screen.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics()));
        setPadding(0, padding, 0, padding);
        mLeftTextView = newLabel(context);
        mRightTextView = newLabel(context);
        // Zero width with weight 1 splits the row evenly between the two columns. Once the right
        // column is GONE, the left column's weight alone fills the row.
        addView(mLeftTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setTextColor(context.getResources().getColor(R.color.chatui_gray_999999));
        return label;
    }

    public void setContentText(CharSequence left, @Nullable CharSequence right) {
        mLeftTextView.setText(left);
        // Only null hides the right column. An empty string keeps an empty half-width column, and
        // the left text stays at half width.
        if (right == null) {
            mRightTextView.setVisibility(View.GONE);
        } else {
            mRightTextView.setVisibility(View.VISIBLE);
            mRightTextView.setText(right);
        }
    }
}
