/*
 * An event that carries the tapped image message and the view it was shown in.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import android.view.View;

import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * 点击聊天中的图片
 */
public class ChatImageClickEvent {
    public final Msg msg;
    public final View clickedView;

    public ChatImageClickEvent(Msg msg, View clickedView) {
        this.msg = msg;
        this.clickedView = clickedView;
    }

    /**
     * Describes the message through MsgContentUtils.getDebugString and leaves the View out of the
     * string.
     */
    @Override
    public String toString() {
        return "ChatImageClickEvent{msg=" + MsgContentUtils.getDebugString(msg) + "}";
    }
}
