package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * 刷新聊天列表
 */
public class ChatAdapterNotifyEvent {
}
