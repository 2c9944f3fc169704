/*
 * getView creates an item view for a parent. bindView later fills a view for one message at a list
 * position.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * 聊天列表中一种消息的视图：创建和绑定
 */
public interface MsgItemHandler {

    View getView(ViewGroup parent);

    void bindView(@NonNull View convertView, @NonNull Msg msg, int position);
}
