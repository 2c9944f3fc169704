/*
 * Shows a community card on the left in the shared house card layout;
 * CardMsgHelper.bindCommunityCard fills the house card views and the message type label from the
 * message.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 左侧小区卡片(7)，点击走消息点击
 */
public class LeftCommunityCardMsgHandler extends BaseLeftMsgHandler<LeftCommunityCardMsgHandler.ViewHolder> {

    public LeftCommunityCardMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_house_card);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The layout and HouseCardViewHolder are shared with the new-house and second-hand cards,
        // so only this helper call sets this card apart.
        CardMsgHelper.bindCommunityCard(mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, mMsg);
    }

    static class ViewHolder extends BaseLeftViewHolder {
        final CardMsgHelper.HouseCardViewHolder mDetailHolder;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mDetailHolder = new CardMsgHelper.HouseCardViewHolder(msgContentView);
        }
    }
}
