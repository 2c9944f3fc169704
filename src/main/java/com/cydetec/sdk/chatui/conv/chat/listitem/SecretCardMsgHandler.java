/*
 * Shows an incoming secret card as a fixed prompt. It reuses the left text message layout and sets
 * a string resource instead of reading the message content.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * 加密卡片的消息(320，只在左侧)：内容不可读，只显示加密卡片的提示
 */
public class SecretCardMsgHandler extends BaseLeftMsgHandler<SecretCardMsgHandler.ViewHolder> {

    public SecretCardMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_text_left);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The message body is never read, so every secret card shows the same prompt whatever it
        // holds.
        mViewHolder.mTextView.setText(R.string.chatui_chat_secret_card_prompt);
    }

    static class ViewHolder extends BaseLeftViewHolder {
        final TextView mTextView;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mTextView = ViewHelper.findView(msgContentView, R.id.tv_chat_text);
        }
    }
}
