/*
 * Binds the paged-list base activity to a ListView taken from the lib_list_content layout (ids
 * refresh and list), adding any header view, and the auto-load footer as a row that cannot be
 * selected.
 */
package com.cydetec.link.im.ui.base;

import android.view.View;
import android.widget.ListView;

import com.cydetec.link.im.R;
import com.cydetec.link.im.ui.view.swipeback.MySwipeRefreshLayout;

/**
 * 适用于ListView
 */
public abstract class BaseListActivity<D, L> extends BaseAdapterViewActivity<D, L, ListView> {
    @Override
    protected MySwipeRefreshLayout initRefreshView() {
        return findViewById(R.id.refresh);
    }

    @Override
    protected void initAdapterView() {
        mAdapterView = findViewById(R.id.list);
        View headerView = initHeaderChildView();
        if (headerView != null) {
            mAdapterView.addHeaderView(headerView);
        }
        // The base onCreate builds autoLoadingView before calling this method, so the footer is
        // normally present here.
        if (autoLoadingView != null) {
            mAdapterView.addFooterView(autoLoadingView, null, false); // 底部加载布局不可选中
        }
        mAdapterView.setOnItemClickListener(this); // 设置item的监听器
        mAdapterView.setOnItemLongClickListener(this); // 设置item长按的监听器
    }

    @Override
    protected void setAdapter() {
        mAdapterView.setAdapter(mAdapter);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.lib_list_content);
    }
}
