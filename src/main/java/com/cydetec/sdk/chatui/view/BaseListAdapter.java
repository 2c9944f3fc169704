/*
 * Base for list adapters that keep their items in an owned ArrayList. setDatas replaces the
 * contents and notifies the list, getItem and getCount read from that list, and getItemId returns
 * the position. Subclasses supply only getView, using the shared inflater.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter的基类：持有数据列表，子类只需实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    /**
     * Owned by the adapter. Callers' lists are copied in, so later changes to the caller's list
     * are not shown.
     */
    private final List<T> mDatas = new ArrayList<>();

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 复制给定的数据并刷新，null为清空
     */
    public void setDatas(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        // Refreshes the list even when the data did not change.
        notifyDataSetChanged();
    }

    /**
     * @return 正在显示的数据本身，修改后需调用notifyDataSetChanged
     */
    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }
}
