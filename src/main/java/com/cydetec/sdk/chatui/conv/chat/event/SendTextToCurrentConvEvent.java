/*
 * Holds the whole link, and the message is read from its query parameter.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * 把链接参数im_msg_data中的消息发送到当前会话
 */
public class SendTextToCurrentConvEvent {
    public final String url;

    public SendTextToCurrentConvEvent(String url) {
        this.url = url;
    }
}
