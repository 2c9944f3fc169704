/*
 * Plain data holder with public fields for the auto-reply settings.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 自动回复设置：enable为1时开启，wait分钟未回复后回复content
 */
public class AutoReplyBean {
    public int enable;
    public int wait;
    public String content;
}
