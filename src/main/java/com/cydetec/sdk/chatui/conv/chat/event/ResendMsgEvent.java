/*
 * An immutable event that carries the failed message object to be sent again.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * 重发发送失败的消息
 */
public class ResendMsgEvent {
    public final Msg msg;

    public ResendMsgEvent(Msg msg) {
        this.msg = msg;
    }
}
