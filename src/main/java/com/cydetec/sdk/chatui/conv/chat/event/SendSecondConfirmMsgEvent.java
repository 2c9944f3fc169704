/*
 * Carries the previewed message object itself rather than its type and content.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * 确认发送预览中的消息
 */
public class SendSecondConfirmMsgEvent {
    public final Msg mMsg;

    public SendSecondConfirmMsgEvent(Msg msg) {
        mMsg = msg;
    }
}
