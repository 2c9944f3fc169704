/*
 * Shows a sent community card on the shared house-card layout, the same layout used by the
 * new-house and second-hand cards. After the base binding, CardMsgHelper.bindCommunityCard fills
 * the house holder and the type label.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 右侧小区卡片(7)，点击走消息点击
 */
public class RightCommunityCardMsgHandler extends BaseRightMsgHandler<RightCommunityCardMsgHandler.ViewHolder> {

    public RightCommunityCardMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_house_card);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The type label view comes from the base right holder, so the helper can set the card's
        // type text.
        CardMsgHelper.bindCommunityCard(mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, mMsg);
    }

    static class ViewHolder extends BaseRightViewHolder {
        final CardMsgHelper.HouseCardViewHolder mDetailHolder;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mDetailHolder = new CardMsgHelper.HouseCardViewHolder(msgContentView);
        }
    }
}
