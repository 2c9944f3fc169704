package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * 常用语有增删，需要重新获取
 */
public class RefreshChatCommonLanguageEvent {
}
