/*
 * Like SendMsgEvent, but it also carries the local path of the recorded audio file along with the
 * message type, content and attributes.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.bean.msg.MsgAttrBean;

/**
 * 发送录好的语音消息到当前会话
 */
public class SendAudioMsgEvent {
    public final int mMsgType;
    public final String mMsgContent;
    public final String mFilePath;
    public final MsgAttrBean mMsgAttrBean;

    public SendAudioMsgEvent(int msgType, String msgContent, String filePath, MsgAttrBean msgAttrBean) {
        mMsgType = msgType;
        mMsgContent = msgContent;
        mFilePath = filePath;
        mMsgAttrBean = msgAttrBean;
    }
}
