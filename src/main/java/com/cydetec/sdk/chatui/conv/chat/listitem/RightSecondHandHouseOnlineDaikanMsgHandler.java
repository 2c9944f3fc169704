/*
 * Shows a sent second-hand online daikan card on the shared house-card layout.
 * bindSecondHandHouseCard fills the house holder and sets the type label from the string resource
 * passed in.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 右侧二手房线上带看卡片(2)，点击走消息点击
 */
public class RightSecondHandHouseOnlineDaikanMsgHandler extends BaseRightMsgHandler<RightSecondHandHouseOnlineDaikanMsgHandler.ViewHolder> {

    public RightSecondHandHouseOnlineDaikanMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_house_card);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The same helper serves the rushi handler. Only the label resource differs, so both card
        // types share the same layout and binding.
        CardMsgHelper.bindSecondHandHouseCard(mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView,
                R.string.chatui_chat_card_type_online_daikan, mMsg);
    }

    static class ViewHolder extends BaseRightViewHolder {
        final CardMsgHelper.HouseCardViewHolder mDetailHolder;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mDetailHolder = new CardMsgHelper.HouseCardViewHolder(msgContentView);
        }
    }
}
