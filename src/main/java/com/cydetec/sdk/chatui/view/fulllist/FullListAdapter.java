/*
 * Supplies the child views of a FullListView from a list of items, with the subclass building one
 * view per item. The view calls attach when this adapter is set and detaches it when it is
 * replaced. While attached, each setData call rebuilds that view's children at once.
 */
package com.cydetec.sdk.chatui.view.fulllist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * FullListView的适配器：每条数据由getView生成一个视图(返回null的条目不显示)。
 * setData会刷新已经设置了本适配器的FullListView
 */
public abstract class FullListAdapter<T> {
    protected Context mContext;
    protected LayoutInflater mInflate;
    protected List<T> mInfos = new ArrayList<>();
    private FullListView mListView;

    public FullListAdapter(Context context) {
        mContext = context;
        mInflate = LayoutInflater.from(context);
    }

    public abstract View getView(ViewGroup parent, int position, T data);

    /**
     * @param infos 新的数据，null即没有数据
     */
    public void setData(List<T> infos) {
        // A null list becomes an empty one, so getCount and getView never see null.
        mInfos = infos == null ? new ArrayList<T>() : infos;
        if (mListView != null) {
            mListView.refresh();
        }
    }

    int getCount() {
        return mInfos.size();
    }

    View getView(ViewGroup parent, int position) {
        return getView(parent, position, mInfos.get(position));
    }

    void attach(FullListView listView) {
        mListView = listView;
    }
}
