/*
 * Switches a FrameLayout between its content children and one loading view that is inflated on
 * first use and kept as an extra child. The loading view is told apart by reference, so every
 * other child counts as content.
 */
package com.cydetec.bkm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cydetec.bkm.R;

/**
 * 包住页面内容的状态布局: 加载中时盖上加载视图 (progresslayout_loading), 加载完显示内容
 */
public class ProgressLayout extends FrameLayout {
    private final int mLoadingLayout;
    private View mLoadingView;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingLayout = R.layout.progresslayout_loading;
    }

    public void showLoading() {
        if (mLoadingView == null) {
            // Inflated once, without attaching, so that its own layout params apply when it is
            // added; later calls reuse it.
            mLoadingView = LayoutInflater.from(getContext()).inflate(mLoadingLayout, this, false);
            addView(mLoadingView);
        }
        // INVISIBLE rather than GONE keeps the content measured and laid out behind the loading
        // view.
        setContentVisibility(INVISIBLE);
        mLoadingView.setVisibility(VISIBLE);
    }

    public void showContent() {
        // Called before any showLoading, this only makes the children visible.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
        }
        setContentVisibility(VISIBLE);
    }

    private void setContentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mLoadingView) {
                getChildAt(i).setVisibility(visibility);
            }
        }
    }
}
