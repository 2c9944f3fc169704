package com.cydetec.sdk.chatui.conv.convlist;

/**
 * 会话列表里折叠起来的官方号
 */
public class ConvListFoldedAccountBean {
}
