/*
 * Base for centered notice items. getView inflates the shared notice layout and tags it with a
 * ChatNoticeViewHolder, which the base bindView reads back before the subclass sets the text.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;

/**
 * 居中显示的一行通知：时间条和通知文字，子类在bindView()中设置文字
 */
public abstract class ChatNoticeBaseMsgHandler extends ChatMsgHandlerBase<ChatNoticeViewHolder> {

    public ChatNoticeBaseMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    @Override
    public View getView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_chat_item_notice, parent, false);
        return tagged(view, new ChatNoticeViewHolder(view));
    }
}
