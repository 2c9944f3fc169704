/*
 * Builds one score row in code: a fixed-width title, a horizontal bar filled from a value out of
 * 100, and a fixed-width score label on the right. setScoreTitle sets the title. setScoreValue
 * sets the label text and the bar fill separately, so the text shown need not match the fill.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.UiConstant;

/**
 * 评分面板的一项：标题、按分值(0到100，即10分制得分乘10)填充的进度条和分数文字
 */
public class ScorePanelItem extends LinearLayout {
    private final TextView mTitleTextView;
    private final ProgressBar mScoreBar;
    private final TextView mValueTextView;

    public ScorePanelItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 4dp is used both as vertical padding and as the bar's height.
        int dp4 = dp(context, 4);
        setPadding(0, dp4, 0, dp4);

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitleTextView.setTextColor(context.getResources().getColor(R.color.chatui_gray_999999));
        // Fixed 64dp wide, so bars in stacked rows start at the same x.
        addView(mTitleTextView, new LayoutParams(dp(context, 64), LayoutParams.WRAP_CONTENT));

        // The horizontal progress style is what makes this a flat bar, not a spinner.
        mScoreBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mScoreBar.setMax(100);
        mScoreBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(UiConstant.getMainColor())));
        // Zero width with weight 1 lets the bar fill the space between the two fixed-width labels.
        addView(mScoreBar, new LayoutParams(0, dp4, 1));

        mValueTextView = new TextView(context);
        mValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mValueTextView.setTextColor(context.getResources().getColor(R.color.chatui_black_222222_text));
        mValueTextView.setGravity(Gravity.RIGHT);
        // 32dp wide with right alignment, so scores in stacked rows line up on their right edge.
        addView(mValueTextView, new LayoutParams(dp(context, 32), LayoutParams.WRAP_CONTENT));
    }

    private static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public void setScoreTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * @param text  显示的分数
     * @param value 进度条的填充，0到100
     */
    public void setScoreValue(String text, float value) {
        mValueTextView.setText(text);
        // Clamped, then rounded: 87.6 gives 88, 120 gives 100, -3 gives 0, and NaN passes through
        // both clamps and rounds to 0.
        mScoreBar.setProgress(Math.round(Math.max(0, Math.min(100, value))));
    }
}
