/*
 * A pull-down refresh container that behaves as the platform SwipeRefreshLayout; its two
 * constructors pass straight through for code and XML inflation, and setRefreshStyle colours the
 * progress circle with the app's colorAccent resource.
 */
package com.cydetec.link.im.ui.view.swipeback;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydetec.link.im.R;

/**
 * 下拉刷新的容器
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 刷新样式，只有默认的0：主题强调色的进度圈
     */
    public void setRefreshStyle(int style) {
        setColorSchemeResources(R.color.colorAccent);
    }
}
