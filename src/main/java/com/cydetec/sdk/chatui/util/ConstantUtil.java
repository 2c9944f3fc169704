package com.cydetec.sdk.chatui.util;

/**
 * 聊天UI SDK的常量，link的ConstantUtil继承它
 */
public class ConstantUtil {
}
