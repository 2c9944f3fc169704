/*
 * Immutable event carrying the withdrawn message, fixed once at construction.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * 撤回消息
 */
public class WithdrawMsgEvent {
    public final Msg msg;

    public WithdrawMsgEvent(Msg msg) {
        this.msg = msg;
    }
}
