/*
 * Binds an outgoing link card. The base right-side binding runs first, then UrlCardMsgHelper fills
 * the card views held by the nested ViewHolder and the type label from the bound message.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 右侧链接消息(99)：标签、标题、内容、封面，点击走消息点击
 */
public class RightUrlCardMsgHandler extends BaseRightMsgHandler<RightUrlCardMsgHandler.ViewHolder> {

    public RightUrlCardMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_url_card);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The card binding lives in UrlCardMsgHelper; mMsgTypeTextView is inherited from
        // BaseRightViewHolder because this ViewHolder does not declare it.
        UrlCardMsgHelper.bindView(mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, mMsg);
    }

    static class ViewHolder extends BaseRightViewHolder {
        final UrlCardMsgHelper.UrlCardViewHolder mDetailHolder;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            // Card views are looked up inside the message content view only, not in the whole
            // item.
            mDetailHolder = new UrlCardMsgHelper.UrlCardViewHolder(msgContentView);
        }
    }
}
