/*
 * Builds the withdraw notice from the message sender's display name; bindView only sets the notice
 * text and does not call the base bindView.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.R;

/**
 * 撤回通知(802)：通知的发送者即撤回消息的人，“你撤回了一条消息”或“某人撤回了一条消息”
 */
public class WithdrawMsgHandler extends UserNoticeBaseMsgHandler {

    public WithdrawMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    @Override
    public void bindView() {
        setNotice(mContext.getString(R.string.chatui_notice_withdraw, getUserName(mMsg.getMsgFrom())));
    }
}
