/*
 * An immutable request to send one message, made of its numeric type, its content string and its
 * attribute bean.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.bean.msg.MsgAttrBean;

/**
 * 发送一条消息到当前会话
 */
public class SendMsgEvent {
    public final int mMsgType;
    public final String mMsgContent;
    public final MsgAttrBean mMsgAttrBean;

    public SendMsgEvent(int msgType, String msgContent, MsgAttrBean msgAttrBean) {
        mMsgType = msgType;
        mMsgContent = msgContent;
        mMsgAttrBean = msgAttrBean;
    }
}
