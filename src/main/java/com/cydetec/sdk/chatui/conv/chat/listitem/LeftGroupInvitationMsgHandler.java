/*
 * Shows a group invitation card on the left; CardMsgHelper.bindGroupInvitationCard fills the card
 * views, the message type label and the custom detail view from the message.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 左侧群邀请卡片(122)：标题、内容、群头像，点击发出GroupInvitationClickEvent
 */
public class LeftGroupInvitationMsgHandler extends BaseLeftMsgHandler<LeftGroupInvitationMsgHandler.ViewHolder> {

    public LeftGroupInvitationMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_group_invitation_card);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // This also passes mCustomDetail, which none of the house card handlers do, so the helper
        // gets the whole content view as well as the card fields.
        CardMsgHelper.bindGroupInvitationCard(mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView,
                mViewHolder.mCustomDetail, mMsg);
    }

    static class ViewHolder extends BaseLeftViewHolder {
        final CardMsgHelper.GroupInvitationViewHolder mDetailHolder;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mDetailHolder = new CardMsgHelper.GroupInvitationViewHolder(msgContentView);
        }
    }
}
