/*
 * Reuses the left text rendering and adds a tail label that marks the message as an automatic
 * reply.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 左侧自动回复消息(105)：文本消息，尾部标明“自动回复”
 */
public class LeftAutoReplyMsgHandler extends LeftTextMsgHandler {

    public LeftAutoReplyMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    @Override
    protected void bindView() {
        // The text is bound first; only after that is the tail label set and made visible.
        super.bindView();
        mViewHolder.mCardTailTextView.setText(R.string.chatui_chat_auto_reply);
        mViewHolder.mCardTailTextView.setVisibility(View.VISIBLE);
    }
}
