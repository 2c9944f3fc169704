/*
 * Left-side row holder built on ChatViewHolderBase that also looks up the card type, left sender
 * name and card tail views, using the same view ids as the card shell holders.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class BaseLeftViewHolder extends ChatViewHolderBase {
    public TextView mMsgTypeTextView;
    public TextView mUserNameTextView;
    public TextView mCardTailTextView;

    /**
     * customDetail is passed straight to the base constructor and may be null.
     */
    public BaseLeftViewHolder(@NonNull View contentView, @Nullable View customDetail) {
        super(contentView, customDetail);

        mMsgTypeTextView = ViewHelper.findView(contentView, R.id.tv_chatui_chat_card_type);
        mUserNameTextView = ViewHelper.findView(contentView, R.id.chatui_chat_tv_user_name_left);
        mCardTailTextView = ViewHelper.findView(contentView, R.id.tv_chat_card_tail);
    }
}
