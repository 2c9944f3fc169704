/*
 * Shows every item of its adapter as a child of a vertical LinearLayout, with no recycling and no
 * scrolling. setAdapter links the adapter in both directions, so later setData calls rebuild the
 * children through refresh.
 */
package com.cydetec.sdk.chatui.view.fulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 不滚动的竖直列表：适配器的每条数据一个子视图，全部显示(用于聊天卡片内的短列表)
 */
public class FullListView extends LinearLayout {
    private FullListAdapter<?> mAdapter;

    public FullListView(Context context) {
        this(context, null);
    }

    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(FullListAdapter<?> adapter) {
        // Unlinks the previous adapter, so its later setData calls no longer rebuild this view.
        if (mAdapter != null) {
            mAdapter.attach(null);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        refresh();
    }

    void refresh() {
        // Each refresh rebuilds all children from scratch, so old views are never reused.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(this, i);
            if (child != null) {
                addView(child);
            }
        }
    }
}
