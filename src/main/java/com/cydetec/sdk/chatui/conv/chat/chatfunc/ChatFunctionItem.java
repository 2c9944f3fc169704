/*
 * A plain data holder with public fields for one function panel entry.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

/**
 * 聊天页功能面板的一项：funcType决定打开的页面，url为其地址
 */
public class ChatFunctionItem {
    public int funcType;
    public String url;
}
