/*
 * Shows a sent schedule card on its own layout. After the base right binding,
 * CardMsgHelper.bindScheduleCard fills the title, time and place in a schedule holder and sets the
 * type label.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 右侧日程卡片(5)：标题、时间、地点，点击走消息点击
 */
public class RightScheduleCardMsgHandler extends BaseRightMsgHandler<RightScheduleCardMsgHandler.ViewHolder> {

    public RightScheduleCardMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_schedule_card);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The type label view comes from the base right holder, which all the labelled cards
        // share.
        CardMsgHelper.bindScheduleCard(mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, mMsg);
    }

    static class ViewHolder extends BaseRightViewHolder {
        final CardMsgHelper.ScheduleCardViewHolder mDetailHolder;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            // The holder's views are looked up inside the content view.
            mDetailHolder = new CardMsgHelper.ScheduleCardViewHolder(msgContentView);
        }
    }
}
