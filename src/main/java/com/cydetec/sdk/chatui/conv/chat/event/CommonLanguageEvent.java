package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * 打开常用语页面
 */
public class CommonLanguageEvent {
}
