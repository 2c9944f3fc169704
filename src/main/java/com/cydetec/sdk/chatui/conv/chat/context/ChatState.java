/*
 * A mutable pair of message markers shared through ChatContext. Both start as null and the setters
 * simply replace them, with no check that a new message is later than the old one.
 */
package com.cydetec.sdk.chatui.conv.chat.context;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * 聊天列表绘制时的状态：最新的已送达和已读消息
 */
public class ChatState {
    private Msg mLatestDeliveredMessage;
    private Msg mLatestReadMessage;

    public Msg getLatestDeliveredMessage() {
        return mLatestDeliveredMessage;
    }

    public void setLatestDeliveredMessage(Msg msg) {
        mLatestDeliveredMessage = msg;
    }

    public Msg getLatestReadMessage() {
        return mLatestReadMessage;
    }

    public void setLatestReadMessage(Msg msg) {
        mLatestReadMessage = msg;
    }
}
