/*
 * Binds the shared chat-UI list adapter base to this package and forwards the context unchanged to
 * it.
 */
package com.cydetec.link.im.ui.adapter;

import android.content.Context;

/**
 * 列表页（BaseAdapterViewActivity）的Adapter基类：持有数据列表，子类只需实现getView
 */
public abstract class BaseListAdapter<D> extends com.cydetec.sdk.chatui.view.BaseListAdapter<D> {

    public BaseListAdapter(Context context) {
        super(context);
    }
}
