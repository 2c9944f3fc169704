/*
 * Plain data holder whose constructor only copies its three arguments into snake-case fields,
 * named like those on the card item types.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 链接参数im_msg_data中的一条消息：类型、内容和消息属性(json)
 */
public class MsgKernelElement {
    public int msg_type;
    public String msg_payload;
    public String msg_attr;

    public MsgKernelElement(int msgType, String msgPayload, String msgAttr) {
        msg_type = msgType;
        msg_payload = msgPayload;
        msg_attr = msgAttr;
    }
}
