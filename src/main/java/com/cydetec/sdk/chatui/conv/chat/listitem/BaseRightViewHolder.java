/*
 * Holds the right-bubble views that the base handler toggles on every bind: card type label and
 * tail, send-status icon, read tip and blocked prompt. All of them are looked up once under the
 * item root passed to the base holder.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * 右侧（自己发送的）消息：类型标签、尾部、发送状态、已读提示和拦截提示
 */
public class BaseRightViewHolder extends ChatViewHolderBase {
    public TextView mMsgTypeTextView;
    public TextView mCardTailTextView;
    public ImageView mMsgStatusImageView;
    public TextView mReadStatusTextView;
    public TextView mBlockedPromptTextView;

    public BaseRightViewHolder(@NonNull View contentView, @Nullable View customDetail) {
        super(contentView, customDetail);
        // BaseRightMsgHandler hides the type label and tail on each bind, so a subclass that shows
        // them must do so after super.bindView().
        mMsgTypeTextView = ViewHelper.findView(contentView, R.id.tv_chatui_chat_card_type);
        mCardTailTextView = ViewHelper.findView(contentView, R.id.tv_chat_card_tail);
        mMsgStatusImageView = ViewHelper.findView(contentView, R.id.iv_chat_msg_status);
        mReadStatusTextView = ViewHelper.findView(contentView, R.id.tv_chat_msg_read_status);
        mBlockedPromptTextView = ViewHelper.findView(contentView, R.id.tv_chat_blocked_prompt);
    }
}
