/*
 * Holds the centered notice text of a notice list item; it passes no custom detail view to the
 * base, which still looks up the timestamp and avatar views in the same root.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * 居中的通知类消息
 */
public class ChatNoticeViewHolder extends ChatViewHolderBase {
    public final TextView mNoticeMsgTextView;

    public ChatNoticeViewHolder(@NonNull View contentView) {
        super(contentView, null);
        mNoticeMsgTextView = ViewHelper.findView(contentView, R.id.tv_chat_notice);
    }
}
