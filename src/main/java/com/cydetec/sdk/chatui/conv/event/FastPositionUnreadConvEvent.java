package com.cydetec.sdk.chatui.conv.event;

/**
 * 会话列表定位到下一个有未读消息的会话
 */
public class FastPositionUnreadConvEvent {
}
